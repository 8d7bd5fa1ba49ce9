/*
 * A modal, undecorated dialog collects a wallet reference number and a transaction amount.
 * initComponents builds localized labels from MessageResource text split by MessageBreak and
 * places every widget at fixed coordinates. Clicking either field opens a pop-up entry dialog
 * (KeyBoard for the reference, InputAsker1 for the amount), and that dialog's result is copied
 * into the field. Ok stores both values and sets approved only when both fields are non-blank,
 * while Cancel clears approved. A caller shows the dialog through setFormLocation and then reads
 * getWalletRefNo, getTxnAmount and getApproved.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.util.CommonUtil;

/**
 * This class displays customer Wallet Reference Number and Charging Amount
 */
public class ChargeWalletForm extends JDialog {
    String value;
    public String  inputAmount = "";
    public String  inputStr = "";
    String melviRoHome;
    JLabel yesposver, jlbEmbossLogo;

    String valueText;
    boolean approved;
    Font jbFont;
    public static Font font3 = new Font("Arial", Font.BOLD, 12);
    public static Color colorBlue = new Color(14, 27, 161);
    public static Color myColor = new Color(0, 0, 0);
    private int red;
    private int green;
    private int blue;
    private String noColor = "";
    private static boolean flagInitKeyboard = true;
    public static boolean FULLSCREEN;
    /**
     * Scratch array that holds the split pieces of one message at a time. Each label reads indices
     * 0 to 2, and the amount label reads up to 3, so MessageBreak.getString must return at least
     * that many entries.
     */
    public String complToken[] = new String[20];
    /**
     * Static, so one position is shared by every instance. setFormLocation writes it, and the two
     * pop-up handlers use it to place their dialogs.
     */
    public static int top = 0;
    public static int left = 0;
    public static String country;
    public static String language;
    private JButton btCancel;
    private JButton btOk;
    private JLabel lblCardNo;
    private JLabel lblAmount;
    private JTextField txtCardNo;
    private JTextField txtAmount;
    private JTextField jtfValueText;
    private JPanel jPanel1;

    /**
     * Written by Ok only after validation. After Cancel they keep whatever they held before, which
     * is an empty string unless a caller used the public setters.
     */
    String walletRefNo = "";
    String txnAmount = "";

    /**
     * The second argument makes the dialog modal over jd. Country and language are read before
     * initComponents because the Cancel mnemonic is chosen from them.
     */
    public ChargeWalletForm(javax.swing.JDialog jd) {
        super(jd, true);
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        initComponents();
    }

    private void initComponents() {
        // This local shadows the field. Falling back to "." makes the logo path relative to the
        // working directory.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null)
            melviRoHome = ".";
        myColor = MessageResource.getColor();
        getContentPane().setLayout(new AbsoluteLayout());
        complToken = MessageBreak.getString(MessageResource.getMessage("lblChargeWalletForm", "Charge Wallet Form"));
        yesposver = new JLabel("<html> " + complToken[0] + " " + complToken[1] + " " + complToken[2] + "</html>");
        yesposver.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
        yesposver.setOpaque(true);
        yesposver.setBackground(new Color(51, 102, 255));
        yesposver.setForeground(myColor);
        jtfValueText = new JTextField("0.00");
        jtfValueText.setBackground(new Color(102, 102, 255));
        jtfValueText.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 18));
        jtfValueText.setHorizontalAlignment(JTextField.RIGHT);
        jtfValueText.setForeground(myColor);
        jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(51, 51, 51), null));
        jPanel1.setLayout(new AbsoluteLayout());
        jbFont = new Font("Arial", Font.BOLD, 16);
        jPanel1.add(yesposver, new AbsoluteConstraints(1, 1, 500, 25));

        jlbEmbossLogo = new JLabel();
        jlbEmbossLogo.setFont(jlbEmbossLogo.getFont().deriveFont(Font.ITALIC));
        jlbEmbossLogo.setHorizontalAlignment(SwingConstants.CENTER);
        jlbEmbossLogo.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        ImageIcon icon2 = new ImageIcon(melviRoHome + "/images/emboss_logo_small.JPG");
        jlbEmbossLogo.setIcon(icon2);
        jPanel1.add(jlbEmbossLogo, new AbsoluteConstraints(0, 400, 500, 25));
        // Vertical cursor for the rows: the reference row sits at y 120, the amount row at 160,
        // and both buttons at 280.
        int y = 120;
        complToken = MessageBreak.getString(MessageResource.getMessage("lblWalletRef", "Wallet Reference"));
        lblCardNo = new JLabel("<html>" + complToken[0] + " " + complToken[1] + " " + complToken[2] + "</html>");
        lblCardNo.setFont(new Font("Arial", java.awt.Font.BOLD, 12));
        jPanel1.add(lblCardNo, new AbsoluteConstraints(40, y, 222, 30));
        txtCardNo = new JTextField();
        txtCardNo.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtCardNo.setBackground(new Color(102, 102, 255));
        txtCardNo.setForeground(myColor);
        txtCardNo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(txtCardNo, new AbsoluteConstraints(250, y, 200, 30));

        y += 40;
        complToken = MessageBreak.getString(MessageResource.getMessage("lblAmtForTransaction", "Transaction Amount"));
        lblAmount = new JLabel("<html>" + complToken[0] + " " + complToken[1] + " " + complToken[2] + " " + complToken[3] + "</html>");
        lblAmount.setFont(new Font("Arial", java.awt.Font.BOLD, 12));
        jPanel1.add(lblAmount, new AbsoluteConstraints(40, y, 222, 30));
        txtAmount = new JTextField();
        txtAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
        txtAmount.setBackground(new Color(102, 102, 255));
        txtAmount.setForeground(myColor);
        txtAmount.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // Entry is driven by mouse clicks, so typing into a field never opens a pop-up. Only a
        // click replaces its text.
        txtAmount.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                TxtAmountMouseClicked(evt);
            }
        });
        txtCardNo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cardNumberMouseClicked(evt);
            }
        });
        jPanel1.add(txtAmount, new AbsoluteConstraints(250, y, 200, 30));

        y += 120;

        complToken = MessageBreak.getString(MessageResource.getMessage("btnOk", "Ok"));
        // The first token is underlined and the second follows it, so the button text is built
        // from exactly two message pieces.
        btOk = new javax.swing.JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btOk.setFont(jbFont);
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });
        btOk.setActionCommand("Ok");

        jPanel1.add(btOk, new AbsoluteConstraints(130, y, 80, 40));

        complToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        btCancel = new javax.swing.JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btCancel.setFont(jbFont);
        // Example: language "de" with country "GB" gives Alt+S, "fr" with "CA" gives Alt+A, and
        // any other pair gives Alt+C. If either value is null, no mnemonic is set at all.
        if (language != null && country != null) {
            if (language.equals("fr") && country.equals("CA"))
                btCancel.setMnemonic(KeyEvent.VK_A);
            else if ((country.equals("GE") || country.equals("GB")) && language.equals("de"))
                btCancel.setMnemonic(KeyEvent.VK_S);
            else
                btCancel.setMnemonic(KeyEvent.VK_C);
        }
        btCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        btCancel.setActionCommand("Cancel");
        jPanel1.add(btCancel, new AbsoluteConstraints(260, y, 115, 40));
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 485, 360));
        // setUndecorated has to run before pack. Pack makes the dialog displayable, and Swing
        // rejects decoration changes on a displayable dialog.
        setUndecorated(true);
        pack();
    }

    /**
     * The reference number is checked before the amount, so at most one prompt appears per click.
     * Blank checks use trimmed text, but the untrimmed text is stored: " 42 " is accepted and
     * saved with its spaces. On a blank field, the dialog stays open and focus moves to that
     * field.
     */
    private void btOkActionPerformed(ActionEvent evt) {
        String cNumber = txtCardNo.getText().trim();
        if (cNumber.length() != 0) {
            setWalletRefNo(txtCardNo.getText());
            String amount1 = txtAmount.getText().trim();
            if (amount1.length() != 0) {
                setTxnAmount(txtAmount.getText());
                approved = true;
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsEnterAmt", "please enter amount"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                txtAmount.requestFocus();
            }
        } else {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideWalletRefernceno", "Please provide Wallet Reference Number"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtCardNo.requestFocus();
        }
    }

    public void setWalletRefNo(String cardNo) {
        walletRefNo = cardNo;
    }

    public String getWalletRefNo() {
        return walletRefNo;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    /**
     * False until a successful Ok, so a dialog closed any other way reports not approved.
     */
    public boolean getApproved() {
        return approved;
    }

    /**
     * Cancel closes the dialog without touching the stored reference or amount. Callers must check
     * getApproved rather than the getters.
     */
    private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
        approved = false;
        dispose();
    }

    /**
     * The values are written to the static fields, so later instances and pop-ups inherit them.
     * The pair left 270, top 200 is treated as a request to center on screen, and any other pair
     * is used as an absolute position. Because the dialog is modal, setVisible(true) returns only
     * after Ok or Cancel disposes it, and then the results can be read.
     */
    public void setFormLocation(int left, int top) {
        this.left = left;
        this.top = top;
        if (top == 200 && left == 270) {
            this.setLocationRelativeTo(null);
        } else
            this.setLocation(left, top);
        this.setVisible(true);
    }

    /**
     * Opens an InputAsker1, owned by a fresh ownerless JDialog, at the shared left/top. Whatever
     * getAmount returns overwrites the amount field, including an empty string.
     */
    private void TxtAmountMouseClicked(java.awt.event.MouseEvent evt) {
        String amount = "";
        JDialog jDialog = new JDialog();
        InputAsker1 ip = new InputAsker1(jDialog);
        ip.setFormLocation(left, top);

        amount = ip.getAmount();
        txtAmount.setText(amount);
    }

    /**
     * Same pattern as the amount handler, using KeyBoard titled with the wallet reference message.
     * Its initLookAndFeel runs only when noColor equals "colorNotSet", and the returned string
     * then replaces the field text.
     */
    private void cardNumberMouseClicked(java.awt.event.MouseEvent evt) {
        String cardNum = "";
        JDialog jDialog = new JDialog();
        KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblWalletRef", "Wallet Reference"));
        kb.setFormLocation(left, top);
        if (noColor.equals("colorNotSet"))
            kb.initLookAndFeel();
        cardNum = kb.getStringToReturn();
        cardNum.length();
        txtCardNo.setText(cardNum);
    }

    public void setKeyBoardColors(KeyBoard kb) {
    }
}
