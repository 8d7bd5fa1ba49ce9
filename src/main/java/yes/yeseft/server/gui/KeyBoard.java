/*
 * Builds a modal, undecorated, always-on-top dialog whose buttons append letters, digits and
 * spaces to a text field, with Back, Clear, Cancel and OK keys. Calling setFormLocation or
 * setKeyBoardPosition shows it. Because the dialog is modal, that call returns only once a button
 * or key has disposed it, and only then should the caller read the result. The last position is
 * kept in static fields shared by every instance.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.util.CommonUtil;

/**
 * On-screen keyboard of the YESpos forms: a modal dialog with the letters and digits
 * for entering a PGTR, a transaction or wallet reference on a touch screen. The text
 * confirmed with OK is given by getStringToReturn(); Cancel gives an empty string.
 */
public class KeyBoard extends JDialog {

    /**
     * Each string is one row of keys, top to bottom. initComponents makes one button per
     * character, placed by a fixed row and column formula.
     */
    private static final String[] ROWS = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };

    /**
     * Stays empty unless OK or Enter sets it, so a caller reading it after the dialog closes any
     * other way gets an empty string.
     */
    private String stringToReturn = "";
    private String melviroHome = null;
    private int intLAF;
    private UIManager.LookAndFeelInfo looks[];
    /**
     * Static, so a position set on one keyboard becomes the starting position for every later one.
     * Both start at 0, which setKeyBoardPosition treats as never placed.
     */
    public static int top;
    public static int left;
    /**
     * Reused for the Cancel and Clear labels; the 20-element array is replaced by whatever
     * MessageBreak.getString returns.
     */
    String YesToken[] = new String[20];
    public Color myColor = new Color(0, 0, 0);

    private JTextField ValueText;
    private JLabel jLabel2;
    public JPanel jPanel1;

    /**
     * Modal to the given dialog, which blocks input to that owner until this one is disposed. The
     * label is set after initComponents because jLabel2 is created there.
     */
    public KeyBoard(JDialog jd, String labelToset) {
        super(jd, true);
        initComponents();
        jLabel2.setText(labelToset);
    }

    /**
     * Starts from 2 and moves one on, so it picks installed look-and-feel index 3 modulo the
     * count: with 4 installed that is index 3, with 3 installed it wraps to 0. If setting it
     * fails, the error is printed and the look is left as it was.
     */
    public void initLookAndFeel() {
        intLAF = 2;
        looks = UIManager.getInstalledLookAndFeels();
        intLAF = (intLAF + 1) % looks.length;
        try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Shows the keyboard at the given place; (270, 200) centres it on screen. */
    public void setFormLocation(int Left, int Top) {
        top = Top;
        left = Left;
        setKeyBoardPosition();
    }

    /** Shows the keyboard where it was last placed, centred the first time. */
    public void setKeyBoardPosition() {
        // (0, 0) is the static fields' starting value, taken to mean never placed, and replaced by
        // the centring pair.
        if ((top == 0) && (left == 0)) {
            top = 200;
            left = 270;
        }
        // Because (270, 200) is tested as a marker, the dialog can never sit at exactly x 270, y
        // 200; any other pair is used as the screen position.
        if ((top == 200) && (left == 270)) {
            this.setLocationRelativeTo(null);
        } else {
            setLocation(left, top);
        }
        // For a modal dialog, setVisible(true) blocks until dispose, so this method returns only
        // after OK or Cancel has set stringToReturn.
        setVisible(true);
    }

    public String getStringToReturn() {
        return stringToReturn;
    }

    private void initComponents() {
        // Without a home directory from the environment, the logo image is looked up under the
        // working directory.
        melviroHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviroHome == null) {
            melviroHome = ".";
        }
        myColor = MessageResource.getColor();

        jPanel1 = new JPanel();
        ValueText = new JTextField();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
        jPanel1.setLayout(new AbsoluteLayout());

        ValueText.setBackground(new Color(51, 102, 255));
        ValueText.setFont(new Font("Microsoft Sans Serif", 1, 18));
        ValueText.setForeground(myColor);
        ValueText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // The buttons never take focus, so this field keeps it and these keys stay live: Enter
        // acts as OK and Escape as Cancel.
        ValueText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okActionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelActionPerformed();
                }
            }
        });
        jLabel2.setFont(new Font("Microsoft Sans Serif", 1, 11));
        jPanel1.add(jLabel2, new AbsoluteConstraints(10, 8, 670, 16)); //header
        jPanel1.add(ValueText, new AbsoluteConstraints(10, 28, 670, 40));

        // Keys are 60 by 60, and each row is shifted 30 px right of the one above: x = 10 + row*30
        // + col*60, y = 78 + row*60. So 'Q' (row 1, col 0) sits at (40, 138), and 'M' (row 3, col
        // 6) ends at x 520, where Space begins.
        for (int row = 0; row < ROWS.length; row++) {
            for (int col = 0; col < ROWS[row].length(); col++) {
                // Copied into a final local so each anonymous listener appends its own character.
                final char c = ROWS[row].charAt(col);
                JButton key = keyButton(String.valueOf(c), 24, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        ValueText.setText(ValueText.getText() + c);
                    }
                });
                jPanel1.add(key, new AbsoluteConstraints(10 + row * 30 + col * 60, 78 + row * 60, 60, 60));
            }
        }

        jPanel1.add(keyButton(MessageResource.getMessage("btnSpace", "Space"), 16, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ValueText.setText(ValueText.getText() + " ");
            }
        }), new AbsoluteConstraints(520, 258, 160, 60));
        // Back sits at x 620, just past the digit row, which ends at 10 + 9*60 + 60 = 610. On an
        // empty field it does nothing.
        jPanel1.add(keyButton(MessageResource.getMessage("btnBack", "Back"), 14, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String text = ValueText.getText();
                if (text.length() > 0) {
                    ValueText.setText(text.substring(0, text.length() - 1));
                }
            }
        }), new AbsoluteConstraints(620, 78, 60, 60));

        // The Cancel label underlines the first element returned and appends the second, so it
        // needs that array to hold at least two elements.
        YesToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        JButton btCancel = keyButton("<html><u>" + YesToken[0] + "</u>" + YesToken[1] + "</html>", 20, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed();
            }
        });
        jPanel1.add(btCancel, new AbsoluteConstraints(10, 328, 200, 50));

        YesToken = MessageBreak.getString(MessageResource.getMessage("btnClear", "Clear"));
        jPanel1.add(keyButton("<html>" + YesToken[0] + YesToken[1] + "</html>", 20, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ValueText.setText("");
            }
        }), new AbsoluteConstraints(245, 328, 200, 50));

        // Alt+O triggers OK through the mnemonic even though the button cannot take focus.
        JButton btOk = keyButton("<html><b><u>O</u>K</b></html>", 20, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed();
            }
        });
        btOk.setMnemonic('O');
        jPanel1.add(btOk, new AbsoluteConstraints(480, 328, 200, 50));

        JLabel jLabel1 = new JLabel();
        jLabel1.setIcon(new ImageIcon(melviroHome + "/images/emboss_logo_small.JPG")); // NOI18N
        jLabel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(jLabel1, new AbsoluteConstraints(10, 388, -1, 30));

        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 690, 430));

        // Swing allows setUndecorated only before the dialog is displayable, so it must stay
        // before pack, which makes it displayable.
        setUndecorated(true);
        setAlwaysOnTop(true);
        ValueText.requestFocusInWindow();
        pack();
    }

    private JButton keyButton(String text, int size, ActionListener listener) {
        JButton key = new JButton(text);
        key.setFont(new Font("Microsoft Sans Serif", 1, size));
        // Without this, clicking a key would pull focus off ValueText, and the Enter and Escape
        // handling would stop.
        key.setFocusable(false);
        key.setMargin(new Insets(0, 0, 0, 0));
        key.addActionListener(listener);
        return key;
    }

    private void okActionPerformed() {
        // Trimmed, so spaces typed at either end are dropped. Text of only spaces comes back
        // empty, the same as Cancel.
        stringToReturn = ValueText.getText().trim();
        dispose();
    }

    private void cancelActionPerformed() {
        // Dispose alone ends the modal wait in setKeyBoardPosition, returning control to the
        // caller.
        stringToReturn = "";
        dispose();
    }
}
