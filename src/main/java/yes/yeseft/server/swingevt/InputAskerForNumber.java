/*
 * A modal, undecorated, always-on-top numeric keypad dialog that collects digits into finalText
 * and shows them in a read-only text field, with an option to mask them as asterisks. On-screen
 * buttons and physical key presses both go through addChar, removeChar and clearText, so finalText
 * and the field stay in step. OK, by button or Enter, saves the field's displayed text into
 * numberToReturn through returnValue and disposes the dialog; Cancel disposes without saving. In
 * masked mode the real digits are also put into FrmKeyedCardDetails.maskValue under the label
 * text. The static FULLSCREEN, TOP and LEFT are shared by every instance, and initComponents reads
 * FULLSCREEN, so it must be set before construction.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

/**
 * Registers itself as the KeyListener of the field and most keypad buttons, so typing works
 * whichever of them has focus.
 */
public class InputAskerForNumber extends JDialog implements KeyListener {

    private String value;
    /**
     * Starts empty and is only set on OK or Enter, so after Cancel getNumberToReturn returns "" or
     * an earlier result.
     */
    private String numberToReturn = "";
    /**
     * Base directory for the logo image paths; falls back to "." when the home lookup returns
     * null.
     */
    private String melviroHome = null;
    private int inputTop;
    private int inputLeft;
    private int intLAF;

    private UIManager.LookAndFeelInfo[] looks;
    /**
     * True while ValueText does not have focus; keyPressed ignores Enter in that state.
     */
    boolean flag = false;
    /**
     * Shared by all instances; in normal resolution it picks the panel height, and it makes both
     * position methods center the dialog.
     */
    public static boolean FULLSCREEN = false;
    public static int TOP = 0;
    public static int LEFT = 0;
    /**
     * Instance defaults, overwritten in the constructor before initComponents applies them to the
     * field.
     */
    public Color FOREGROUND_COLOR = Color.BLACK;
    public Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * Doubles as the label text and as the key under which real digits are stored in maskValue.
     */
    private String fieldName;
    private boolean activeMask = false;
    private String className;

    /**
     * Modal to askedFor, so the caller's show call blocks until OK or Cancel disposes this dialog.
     */
    public InputAskerForNumber(JDialog askedFor, String labelToset) {
        super(askedFor, true);
        String key = "os.name";
        String osName = System.getProperty(key);
        // Colors must be chosen before initComponents, which copies them onto ValueText. With a
        // "Win" prefix or no os.name the text is white on blue; on other systems it is black on
        // blue.
        if (osName != null && osName.length() > 0) {
            String osPrefix = osName.substring(0, 3);
            if (osPrefix.equals("Win")) {
                FOREGROUND_COLOR = new Color(255, 255, 255);
                BACKGROUND_COLOR = new Color(51, 102, 255);
            } else {
                BACKGROUND_COLOR = new Color(51, 102, 255);
                FOREGROUND_COLOR = new Color(0, 0, 0);
            }
        } else {
            FOREGROUND_COLOR = new Color(255, 255, 255);
            BACKGROUND_COLOR = new Color(51, 102, 255);
        }

        fieldName = labelToset;
        className = askedFor.getClass().toString();
        initComponents();
        // jLabel2 only exists after initComponents, so the label text is set afterwards.
        jLabel2.setText(labelToset);
    }

    /**
     * Picks installed look and feel number (2 + 1) % count: with four installed that is index 3,
     * with three it wraps to index 0. UIManager.setLookAndFeel is global, but only this dialog's
     * tree is refreshed here; failures are just printed.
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

    /**
     * Centers the dialog in full screen or when TOP and LEFT hold 200 and 270; otherwise LEFT is
     * used as x and TOP as y.
     */
    public void setInputAskerForNumberPosition() {
        if (FULLSCREEN) {
            setLocationRelativeTo(null);
        } else {
            if (TOP == 200 && LEFT == 270) {
                setLocationRelativeTo(null);
            } else {
                setLocation(LEFT, TOP);
            }

        }
    }

    /**
     * Changes only the keypad panel, not the field colors.
     */
    public void setColor(int red, int green, int blue) {
        jPanel1.setBackground(new Color(red, green, blue));
    }

    // When flag is set, the newest digit is shown briefly before it is masked too.
    private void setMaskedNumber(String value, final JTextField field, boolean flag) {
        // With flag true, value must be non-empty; addChar guarantees this because it appends
        // before calling. Example: "123" shows "**3", then the one-shot timer replaces it with
        // "***" after 200 ms on the event thread.
        String tempString = "";
        if (flag) {
            char lastChar = value.charAt(value.length() - 1);
            for (int i = 0; i < value.length() - 1; i++) {
                tempString += "*";
            }
            field.setText(tempString + lastChar);
            // One more asterisk than tempString, so last matches value's full length.
            final String last = tempString + "*";
            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    field.setText(last);
                }
            };
            Timer timer = new Timer(200, listener);
            timer.setRepeats(false);
            timer.start();
        } else {
            for (int i = 0; i < value.length(); i++) {
                tempString += "*";
            }
            field.setText(tempString);
        }
    }

    /**
     * Must be set before digits are entered, since addChar and the backspace paths choose masked
     * or plain display on each call.
     */
    public void setActiveMaskFlag(boolean flag) {
        this.activeMask = flag;
    }

    public boolean getActiveMaskFlag() {
        return this.activeMask;
    }

    /**
     * Builds a four-column keypad grid with AbsoluteLayout, sized for either the high-resolution
     * or the normal screen mode.
     */
    private void initComponents() {
        melviroHome = CommonUtil.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }
        // xAxis and yAxis are each button's width and height, and startAxis is the left offset of
        // the first column.
        int xAxis = 110;
        int yAxis = 60;
        int startAxis = 20;
        if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
            xAxis = 225;
            yAxis = 120;
            startAxis = 125;
            // UIManager.put changes the default fonts for every component created after this, not
            // just this dialog.
            UIManager.put("Label.font", new java.awt.Font(ShowEVTWindow.FONT, Font.PLAIN, 25));
            UIManager.put("TextField.font", new java.awt.Font(ShowEVTWindow.FONT, Font.PLAIN, 40));
            UIManager.put("Button.font", new java.awt.Font(ShowEVTWindow.FONT, Font.BOLD, 50));
        } else {
            UIManager.put("Label.font", new java.awt.Font("Microsoft Sans Serif", Font.PLAIN, 12));
            UIManager.put("TextField.font", new java.awt.Font("Microsoft Sans Serif", Font.PLAIN, 23));
            UIManager.put("Button.font", new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 22));
        }
        jPanel1 = new JPanel();
        ValueText = new JTextField("");
        // Key listeners go on the field and the digit, Clear and Backspace buttons, but not on
        // Cancel, OK or the blank button.
        ValueText.addKeyListener(this);
        final JButton NumKey1 = new JButton();
        final JButton NumKey2 = new JButton();
        final JButton NumKey3 = new JButton();
        final JButton NumKey4 = new JButton();
        final JButton NumKey5 = new JButton();
        final JButton NumKey6 = new JButton();
        final JButton NumKey7 = new JButton();
        final JButton NumKey8 = new JButton();
        final JButton NumKey9 = new JButton();
        final JButton NumKey0 = new JButton();
        final JButton NumKey00 = new JButton();
        final JButton btCancel = new JButton();
        final JButton Clear = new JButton();
        final JButton NumKeyEqual = new JButton();
        final JButton btnBackSpace = new JButton();
        final JButton NumKeyBlank = new JButton();
        NumKey1.addKeyListener(this);
        NumKey2.addKeyListener(this);
        NumKey3.addKeyListener(this);
        NumKey4.addKeyListener(this);
        NumKey5.addKeyListener(this);
        NumKey6.addKeyListener(this);
        NumKey7.addKeyListener(this);
        NumKey8.addKeyListener(this);
        NumKey9.addKeyListener(this);
        NumKey0.addKeyListener(this);
        NumKey00.addKeyListener(this);
        Clear.addKeyListener(this);
        btnBackSpace.addKeyListener(this);
        JLabel jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        // The close operation only hides, but the OK and Cancel handlers call dispose themselves.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(51, 51, 51), null));
        jPanel1.setLayout(new AbsoluteLayout());

        ValueText.setBackground(BACKGROUND_COLOR);
        ValueText.setHorizontalAlignment(SwingConstants.RIGHT);
        ValueText.setSelectedTextColor(Color.WHITE);
        ValueText.setForeground(FOREGROUND_COLOR);
        ValueText.setBorder(BorderFactory.createBevelBorder(1));
        // Tracks whether the field owns focus, which decides whether Enter confirms.
        ValueText.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                flag = false;
            }

            @Override
            public void focusLost(FocusEvent e) {
                flag = true;
            }
        });

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setPreferredSize(new Dimension(50, 35));

        NumKey1.setText("1");
        NumKey1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey1ActionPerformed(evt);
            }
        });

        NumKey2.setText("2");
        NumKey2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey2ActionPerformed(evt);
            }
        });

        NumKey3.setText("3");
        NumKey3.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey3ActionPerformed(evt);
            }
        });

        NumKey4.setText("4");
        NumKey4.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey4ActionPerformed(evt);
            }
        });

        NumKey5.setText("5");
        NumKey5.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey5ActionPerformed(evt);
            }
        });

        NumKey6.setText("6");
        NumKey6.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey6ActionPerformed(evt);
            }
        });

        NumKey7.setText("7");
        NumKey7.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey7ActionPerformed(evt);
            }
        });

        NumKey8.setText("8");
        NumKey8.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey8ActionPerformed(evt);
            }
        });

        NumKey9.setText("9");
        NumKey9.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey9ActionPerformed(evt);
            }
        });

        NumKey0.setText("0");
        NumKey0.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey0ActionPerformed(evt);
            }
        });

        NumKey00.setText("00");
        NumKey00.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey00ActionPerformed(evt);
            }
        });

        btCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        Clear.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });
        NumKeyEqual.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKeyEqualActionPerformed(evt);
            }
        });

        btnBackSpace.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BackSpaceActionPerformed(evt);
            }
        });

        // Placeholder that fills the grid slot left of OK; both listeners are empty, so pressing
        // it does nothing.
        NumKeyBlank.setText("--");
        NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

            }
        });
        NumKeyBlank.setText("--");
        NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

            }
        });

        jLabel1.setBorder(BorderFactory.createBevelBorder(1));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setPreferredSize(new Dimension(50, 35));
        ValueText.requestFocus();
        // Each caption is localized with an English fallback, and its underlined letter becomes
        // the Alt mnemonic.
        String cancel = MessageResource.getMessage("cancel", "Cancel");
        String clear = MessageResource.getMessage("clear", "Clear");
        NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
        String backSpace = MessageResource.getMessage("backspace", "Backspace");
        // The first letter of the Cancel caption is underlined, so the caption must be at least
        // one character long.
        String firstchar = cancel.substring(0, 1);
        String remaingStr = cancel.substring(1);
        btCancel.setText("<html><b><u>" + firstchar + "</u>" + remaingStr + "</b></html>");
        char ch = firstchar.charAt(0);
        btCancel.setMnemonic(ch);

        // Clear underlines its second character, so the caption needs at least two characters.
        // With the defaults, Cancel takes C, Clear takes l and Backspace takes B.
        firstchar = clear.substring(0, 1);
        String secondchar = clear.substring(1, 2);
        remaingStr = clear.substring(2);
        Clear.setText("<html><b>" + firstchar + "<u>" + secondchar + "</u>" + remaingStr + "</b></html>");
        ch = secondchar.charAt(0);
        Clear.setMnemonic(ch);
        // Matches the underlined O in the OK caption's HTML.
        NumKeyEqual.setMnemonic('O');

        firstchar = backSpace.substring(0, 1);
        remaingStr = backSpace.substring(1);
        btnBackSpace.setText("<html><b><u>" + firstchar + "</u>" + remaingStr + "</b></html>");
        ch = firstchar.charAt(0);
        btnBackSpace.setMnemonic(ch);

        // Row n's top edge is yAxis * n - yAxis / 2. With the normal 110 by 60 buttons, rows sit
        // at y 90, 150, 210, 270 and columns at x 20, 130, 240, 350; the action keys take the
        // right-hand column.
        jPanel1.add(NumKey1, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, (yAxis * 2 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey2, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis), (yAxis * 2 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey3, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 2), (yAxis * 2 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(btCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 3), (yAxis * 2 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey4, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, (yAxis * 3 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey5, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis), (yAxis * 3 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey6, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 2), (yAxis * 3 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(Clear, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 3), (yAxis * 3 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey7, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, (yAxis * 4 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey8, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis), (yAxis * 4 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey9, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 2), (yAxis * 4 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(btnBackSpace, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 3), (yAxis * 4 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey0, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, (yAxis * 5 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKey00, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis), (yAxis * 5 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKeyBlank, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 2), (yAxis * 5 - yAxis / 2), xAxis, yAxis));
        jPanel1.add(NumKeyEqual, new org.netbeans.lib.awtextra.AbsoluteConstraints((startAxis + xAxis * 3), (yAxis * 5 - yAxis / 2), xAxis, yAxis));
        if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
            jLabel1.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small_hd.JPG"));
            jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 15, 125 + (xAxis * 4), 40));
            jPanel1.add(ValueText, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 70, 900, 80));
            // Style 1 is Font.BOLD; the Backspace caption is given a smaller font than the other
            // buttons.
            btnBackSpace.setFont(new java.awt.Font(ShowEVTWindow.FONT, 1, 35));

            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 725, -1, -1));
            // The high-resolution panel is fixed at 1150 by 800.
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 800));
        } else {


            jLabel1.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));
            jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 10, xAxis * 4, 15));
            jPanel1.add(ValueText, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 35, 440, 40));
            btnBackSpace.setFont(new java.awt.Font(ShowEVTWindow.FONT, 1, 14));

            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 35 + yAxis * 5, -1, -1));
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));
        }
        // Adding jPanel1 again removes it from the content pane and re-adds it, so these
        // constraints win in normal resolution: 480 by 370, or 480 by 398 when FULLSCREEN.
        if (!ShowEVTWindow.IS_HIGH_RESOLUTION && !FULLSCREEN) {
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));
        } else if (!ShowEVTWindow.IS_HIGH_RESOLUTION) {
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 398));
        }
        // setUndecorated is only allowed before the dialog becomes displayable, so it must come
        // before pack.
        setUndecorated(true);
        setAlwaysOnTop(true);
        // Read-only, so the field's text can change only through addChar, removeChar, clearText
        // and the backspace button.
        ValueText.setEditable(false);
        ValueText.requestFocusInWindow();
        pack();
    }

    private void NumKey1ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('1');
    }

    private void NumKey2ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('2');

    }

    private void NumKey3ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('3');

    }

    private void NumKey4ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('4');
    }

    private void NumKey5ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('5');
    }

    private void NumKey6ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('6');
    }

    private void NumKey7ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('7');
    }

    private void NumKey8ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('8');
    }

    private void NumKey9ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('9');
    }

    private void NumKey0ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('0');
    }

    /**
     * Two addChar calls, so in masked mode the second zero is the one briefly shown.
     */
    private void NumKey00ActionPerformed(java.awt.event.ActionEvent evt) {
        addChar('0');
        addChar('0');
        doubleZero = true;
    }

    /**
     * Leaves numberToReturn unchanged.
     */
    private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
        done = false;
        this.dispose();
    }

    private void ClearActionPerformed(java.awt.event.ActionEvent evt) {
        clearText();
        ValueText.requestFocusInWindow();
    }

    /**
     * In masked mode maskValue gets the real digits, while numberToReturn gets the field text,
     * which is asterisks.
     */
    private void NumKeyEqualActionPerformed(java.awt.event.ActionEvent evt) {
        if (getActiveMaskFlag()) {
            FrmKeyedCardDetails.maskValue.put(fieldName, finalText);
        }

        setnumberToReturn(returnValue());
        done = true;

        this.dispose();
    }

    /**
     * Trims by the field's length instead of finalText's. Masked example: finalText "1234" shows
     * "****", temp becomes "***", finalText becomes "123", and it is redrawn fully masked with no
     * digit shown.
     */
    private void BackSpaceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!ValueText.getText().equals("") && ValueText.getText().length() > 0) {
            String temp = ValueText.getText();
            temp = temp.substring(0, ValueText.getText().length() - 1);
            if (getActiveMaskFlag()) {
                ValueText.requestFocusInWindow();
                finalText = finalText.substring(0, temp.length());
                setMaskedNumber(finalText, ValueText, false);
            } else {
                finalText = temp;
                ValueText.setText(temp);
            }
        }
    }

    /**
     * Centers when called with (270, 200) or in full screen; otherwise passes top and left to
     * setLocation in that order.
     */
    public void setEVTPosition(int top, int left) {
        inputTop = top;
        inputLeft = left;
        if (inputTop == 270 && inputLeft == 200) {
            setLocationRelativeTo(null);
        } else {
            if (FULLSCREEN) {
                setLocationRelativeTo(null);
            } else {
                setLocation(inputTop, inputLeft);
            }
        }

    }
    /**
     * The real digits typed so far, which are unmasked even when the field shows asterisks.
     */
    String finalText = "";
    /**
     * Set by the 00 key and read only in the Enter branch of keyPressed.
     */
    boolean doubleZero;
    private JTextField ValueText;
    private JLabel jLabel2;
    public JPanel jPanel1;
    private boolean done;

    /**
     * Appends first, then redraws. Masked example: with finalText "45", adding '6' shows "**6"
     * until the timer masks it.
     */
    void addChar(char c) {
        finalText = finalText + Character.toString(c);
        if (getActiveMaskFlag()) {
            ValueText.requestFocusInWindow();
            setMaskedNumber(finalText, ValueText, true);
        } else {
            ValueText.setText(finalText);
        }
    }

    /**
     * Empties both the digits and the field in either mode.
     */
    void clearText() {
        finalText = "";
        ValueText.setText(finalText);
    }

    public void setnumberToReturn(String inputAmount) {
        numberToReturn = inputAmount;
    }

    /**
     * Reads the text shown in the field and caches it in value; in masked mode this is asterisks,
     * or the last digit if read within the 200 ms reveal.
     */
    public String returnValue() {

        value = ValueText.getText();
        String val = this.getValue();

        return val;
    }

    public String getValue() {
        return value;
    }

    public String getNumberToReturn() {

        return numberToReturn;
    }

    /**
     * All key handling is in keyPressed, so typed characters are not handled twice.
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Does nothing on empty input; in masked mode the shorter value is redrawn fully masked, with
     * no digit revealed.
     */
    void removeChar() {

        int len = finalText.length();
        if (len >= 1) {
            finalText = finalText.substring(0, len - 1);
            if (getActiveMaskFlag()) {
                setMaskedNumber(finalText, ValueText, false);
            } else {
                ValueText.setText(finalText);
            }
        }
    }

    /**
     * Space moves focus back to the field instead of acting on a focused button. Enter confirms
     * like OK, but only while the field has focus.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if ((code == KeyEvent.VK_SPACE)) {          
            ValueText.requestFocusInWindow();
            return;
        }
        if (code == KeyEvent.VK_ENTER) {
            // Both branches return, so Enter is ignored when focus is elsewhere, whether or not 00
            // was pressed.
            if (flag) {
                if (doubleZero) {                 
                    return;
                }    
                return;
            }           
            if (getActiveMaskFlag()) {
                FrmKeyedCardDetails.maskValue.put(fieldName, finalText);
            }
            
            setnumberToReturn(returnValue());
            done = true;
            this.dispose();
        }
        // Delete is ignored and never clears digits.
        if (code == KeyEvent.VK_DELETE) {
            return;
        }
        e.getKeyChar();
        if (code == KeyEvent.VK_BACK_SPACE) {
            removeChar();
        } else if (((code >= KeyEvent.VK_0) && (code <= KeyEvent.VK_9)) || ((code >= KeyEvent.VK_NUMPAD0) && (code <= KeyEvent.VK_NUMPAD9))) {           
            if (e.getKeyChar() >= '0' && e.getKeyChar() <= '9') addChar(e.getKeyChar());

        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
        }
    }

    /**
     * On releasing space, the field is refocused and, when unmasked, redrawn from finalText so it
     * matches the stored digits.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            ValueText.requestFocusInWindow();
            if (!getActiveMaskFlag()) {
                ValueText.setText(finalText);
            }
            return;
        }
    }
}
