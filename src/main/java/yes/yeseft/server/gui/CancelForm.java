/*
 * Modal, undecorated Swing dialog that gathers a PGTR, card number, transaction reference and
 * expiry date for a cancel request. Every caption comes from MessageResource, is split into word
 * tokens by MessageBreak and is rebuilt as HTML. Clicking a text field opens an on-screen KeyBoard
 * or InputAskerForNumber whose result fills that field. The OK handler validates the fields in a
 * fixed order, stores the accepted values and disposes the dialog, while Cancel clears approved
 * and disposes it. Callers show the dialog with setFormLocation, which blocks because the dialog
 * is modal, and then read getApproved and the getters.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.util.CommonUtil;

public class CancelForm extends JDialog
{
    public String inputAmount;
    public String inputStr;
    String melviRoHome;
    String pgtr;
    String txnRefNo;
    String lastTransType;
    String strRetrivalNo;
    String expDate;
    String cardNumber;
    String value;
    String valueText;
    /**
     * Starts true in the constructor; OK sets it true and Cancel sets it false, and callers read
     * it through getApproved after the dialog closes.
     */
    boolean approved;
    public int val;
    /**
     * Scratch array that is reassigned to each MessageBreak result in turn, so the 20-element
     * array made in the constructor is replaced before use. Captions read fixed indexes, so each
     * message must split into at least as many tokens as its caption reads, for example three for
     * the title.
     */
    String[] voidToken;
    public static String country;
    public static String language;
    /**
     * Holds the tokens for the Cancel button caption, which reads indexes 0 and 1.
     */
    String[] YesToken;
    private JLabel yesposver;
    private JLabel jlbEmbossLogo;
    private JLabel lblAmount;
    private JLabel lblPgtr;
    private JLabel lblTxnRef;
    private JLabel lblLastTxnType;
    private JLabel lblExpiryDate;
    private JLabel debitVoid;
    private JLabel creditVoid;
    private JLabel lblCardNumber;
    private JTextField txtVoidAmount;
    private JTextField txtPgtr;
    private JTextField jtfCardNumber;
    private JTextField txnRef;
    private JTextField lastTxnType;
    private JTextField jtfExpiryDate;
    private JTextField jtfValueText;
    private JPanel jPanel1;
    private JCheckBox jb;
    private JButton btCancel;
    private JButton btOk;
    public static Font font3;
    public static Color colorBlue;
    public static Color myColor;
    /**
     * Static, so the last position passed to setFormLocation is shared by every CancelForm.
     */
    public static int top;
    public static int left;
    /**
     * Public and empty by default. Only the value colorNotSet makes the pop-up entry dialogs call
     * initLookAndFeel; any other value sends KeyBoard pop-ups to setKeyBoardColors instead.
     */
    public String noColor;
    public Font jbFont;
    
    /**
     * The dialog is modal to jd. country and language are read before initComponents because the
     * Cancel button mnemonic depends on them.
     */
    public CancelForm(final JDialog jd) {
        super(jd, true);
        this.inputAmount = "";
        this.inputStr = "";
        this.approved = true;
        this.val = 0;
        this.voidToken = new String[20];
        this.YesToken = new String[20];
        this.noColor = "";
        CancelForm.country = MessageResource.getCountry();
        CancelForm.language = MessageResource.getLanguage();
        this.initComponents();
    }
    
    private void initComponents() {
        // Without a configured home directory, "." makes the logo load from the images folder
        // under the working directory.
        this.melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (this.melviRoHome == null) {
            this.melviRoHome = ".";
        }
        CancelForm.myColor = MessageResource.getColor();
        this.getContentPane().setLayout(new AbsoluteLayout());
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("lblCancelForm", "Cancel Form"));
        // The title joins the first three tokens inside html tags so the label renders them as
        // HTML.
        this.yesposver = new JLabel("<html>" + this.voidToken[0] + " " + this.voidToken[1] + " " + this.voidToken[2] + "</html>");
        this.yesposver.setFont(new Font("Microsoft Sans Serif", 1, 14));
        this.yesposver.setOpaque(true);
        this.yesposver.setBackground(new Color(51, 102, 255));
        this.yesposver.setForeground(CancelForm.myColor);
        this.jtfValueText = new JTextField("0.00");
        this.jtfValueText.setForeground(CancelForm.myColor);
        (this.jPanel1 = new JPanel()).setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
        this.jPanel1.setLayout(new AbsoluteLayout());
        this.jbFont = new Font("Arial", 1, 16);
        this.jPanel1.add(this.yesposver, new AbsoluteConstraints(1, 1, 500, 25));
        this.jlbEmbossLogo = new JLabel();
        this.jlbEmbossLogo.setFont(this.jlbEmbossLogo.getFont().deriveFont(2));
        this.jlbEmbossLogo.setHorizontalAlignment(0);
        this.jlbEmbossLogo.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        this.jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(1));
        final ImageIcon icon2 = new ImageIcon(this.melviRoHome + "/images/emboss_logo_small.JPG");
        this.jlbEmbossLogo.setIcon(icon2);
        this.jPanel1.add(this.jlbEmbossLogo, new AbsoluteConstraints(0, 400, 500, 25));
      
        // Each caption and field pair follows the same pattern: the label at x=40 and a 200-wide
        // bevelled blue field at x=250, in rows 40 pixels apart starting at y=80.
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("lblPGTR", "PGTR"));
        this.lblPgtr = new JLabel("<html>" + this.voidToken[0] + " " + this.voidToken[1] + "</html>");
        this.lblPgtr.setFont(new Font("Arial", 1, 12));
        this.jPanel1.add(this.lblPgtr, new AbsoluteConstraints(40, 80, 222, 30));
        this.txtPgtr = new JTextField();
        this.txtPgtr.setFont(new Font("Microsoft Sans Serif", 1, 14));
        this.txtPgtr.setBackground(new Color(102, 102, 255));
        this.txtPgtr.setForeground(CancelForm.myColor);
        this.txtPgtr.setBorder(BorderFactory.createBevelBorder(1));
        this.jPanel1.add(this.txtPgtr, new AbsoluteConstraints(250, 80, 200, 30));
          
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("lblCardNumber", "Card Number"));
        this.lblCardNumber = new JLabel("<html>" + this.voidToken[0] + " " + this.voidToken[1] + "</html>");
        this.lblCardNumber.setFont(new Font("Arial", 1, 12));
        this.jPanel1.add(this.lblCardNumber, new AbsoluteConstraints(40, 120, 200, 30));
        this.jtfCardNumber = new JTextField();
        this.jtfCardNumber.setFont(new Font("Microsoft Sans Serif", 1, 14));
        this.jtfCardNumber.setBackground(new Color(102, 102, 255));
        this.jtfCardNumber.setForeground(CancelForm.myColor);
        this.jtfCardNumber.setBorder(BorderFactory.createBevelBorder(1));
        this.jPanel1.add(this.jtfCardNumber, new AbsoluteConstraints(250, 120, 200, 30));
         
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("lblTransactionRef", "TransactionReference"));
        this.lblTxnRef = new JLabel("<html>" + this.voidToken[0] + " " + this.voidToken[1] + "</html>");
        this.lblTxnRef.setFont(new Font("Arial", 1, 12));
        this.jPanel1.add(this.lblTxnRef, new AbsoluteConstraints(40, 160, 222, 30));
        this.txnRef = new JTextField();
        this.txnRef.setFont(new Font("Microsoft Sans Serif", 1, 14));
        this.txnRef.setBackground(new Color(102, 102, 255));
        this.txnRef.setForeground(CancelForm.myColor);
        this.txnRef.setBorder(BorderFactory.createBevelBorder(1));
        this.jPanel1.add(this.txnRef, new AbsoluteConstraints(250, 160, 200, 30));
           
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("lblExpiryDate(MMYY)", "Expiry Date"));
        this.lblExpiryDate = new JLabel("<html>" + this.voidToken[0] + " " + this.voidToken[1] + "</html>");
        this.lblExpiryDate.setFont(new Font("Arial", 1, 12));
        this.jPanel1.add(this.lblExpiryDate, new AbsoluteConstraints(40, 200, 222, 30));
        this.jtfExpiryDate = new JTextField();
        this.jtfExpiryDate.setFont(new Font("Microsoft Sans Serif", 1, 14));
        this.jtfExpiryDate.setBackground(new Color(102, 102, 255));
        this.jtfExpiryDate.setForeground(CancelForm.myColor);
        this.jtfExpiryDate.setBorder(BorderFactory.createBevelBorder(1));
        this.jPanel1.add(this.jtfExpiryDate, new AbsoluteConstraints(250, 200, 200, 30));

        // A click on any of the four fields opens a pop-up entry dialog whose result replaces that
        // field's text.
        this.txtPgtr.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                CancelForm.this.TxtPgtrtMouseClicked(evt);
            }
        });
        this.txnRef.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                CancelForm.this.txnRefMouseClicked(evt);
            }
        });
        this.jtfCardNumber.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                CancelForm.this.cardNumberMouseClicked(evt);
            }
        });
        this.jtfExpiryDate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                CancelForm.this.expiryDateMouseClicked(evt);
            }
        });
        
        this.voidToken = MessageBreak.getString(MessageResource.getMessage("btnOk", "Ok"));
        // Underlines the first token and appends the second, so the message must split into at
        // least two tokens. Mnemonic 79 is the O key code (KeyEvent.VK_O).
        this.btOk = new JButton("<html><u>" + this.voidToken[0] + "</u>" + this.voidToken[1] + "</html>");
        this.btOk.setFont(this.jbFont);
        this.btOk.setMnemonic(79);
        this.btOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                CancelForm.this.btOkActionPerformed(evt);
            }
        });
        this.btOk.setActionCommand("Ok");
        this.jPanel1.add(this.btOk, new AbsoluteConstraints(130, 280, 80, 40));
        this.YesToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        this.btCancel = new JButton("<html><u>" + this.YesToken[0] + "</u>" + this.YesToken[1] + "</html>");
        this.btCancel.setFont(this.jbFont);
        // German with country GE or GB gets mnemonic 83, the S key; every other locale gets 67,
        // the C key.
        if ((CancelForm.country.equals("GE") || CancelForm.country.equals("GB")) && CancelForm.language.equals("de")) {
            this.btCancel.setMnemonic(83);
        }
        else {
            this.btCancel.setMnemonic(67);
        }
        this.btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                CancelForm.this.btCancelActionPerformed(evt);
            }
        });
        this.btCancel.setActionCommand("Cancel");
        this.jPanel1.add(this.btCancel, new AbsoluteConstraints(260, 280, 115, 40));
        // The panel fills the 500x350 content area under AbsoluteLayout. With setUndecorated there
        // is no window close button, so the OK and Cancel handlers are what dispose the dialog.
        this.getContentPane().add(this.jPanel1, new AbsoluteConstraints(0, 0, 500, 350));
        this.setUndecorated(true);
        this.pack();
    }
    
    /**
     * Checks run in the order PGTR, card number, transaction reference, expiry date. The first
     * failure shows a message, focuses that field and leaves the dialog open. Each setter runs as
     * soon as its check passes, so after a later failure the earlier values are already stored.
     * The setters receive the untrimmed text, while the checks use trimmed text.
     */
    private void btOkActionPerformed(final ActionEvent evt) {
        final String pgtr = this.txtPgtr.getText().trim();
        if (pgtr.length() != 0) {
            this.setPGTR(this.txtPgtr.getText());
            final String cNumber = this.jtfCardNumber.getText().trim();
            // Length is measured after trimming, so 13 to 19 characters pass; a 16-character
            // number, for example, is accepted.
            if (cNumber.length() < 13 || cNumber.length() > 19) {
                JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgCardNumBetweenDigit", "Please provide card number between 13 to 19 digits."), "YESEFTInterface", 1);
                this.jtfCardNumber.requestFocus();
            }
            else {
                this.setCardNumber(this.jtfCardNumber.getText());
                // Accepts digits plus X, x and *, so a masked number such as 411111******1111
                // passes, while an inner space fails.
                for (int i = 0; i < cNumber.length(); ++i) {
                    String cardMsg1 = "";
                    if (cNumber.charAt(i) != '0' && cNumber.charAt(i) != '1' && cNumber.charAt(i) != '2' && cNumber.charAt(i) != '3' && cNumber.charAt(i) != '4' && cNumber.charAt(i) != '5' && cNumber.charAt(i) != '6' && cNumber.charAt(i) != '7' && cNumber.charAt(i) != '8' && cNumber.charAt(i) != '9' && cNumber.charAt(i) != 'X' && cNumber.charAt(i) != 'x' && cNumber.charAt(i) != '*') {
                        this.voidToken = MessageBreak.getString(MessageResource.getMessage("msgDigitInCard", "Please provide only digits"));
                        // The message is rebuilt from seven tokens, at indexes 0 to 6.
                        cardMsg1 = this.voidToken[0] + " " + this.voidToken[1] + " " + this.voidToken[2] + " " + this.voidToken[3] + " " + this.voidToken[4] + " " + this.voidToken[5] + " " + this.voidToken[6];
                        JOptionPane.showMessageDialog(this, cardMsg1, "YESEFTInterface Test", 1);
                        this.jtfCardNumber.requestFocus();
                        return;
                    }
                }
                final String txnref = this.txnRef.getText().trim();
                if (txnref.length() != 0) {
                    this.setTransactionRef(this.txnRef.getText());
                    // Exactly four characters are required after trimming, so MMYY such as 1225
                    // passes and 125 fails.
                    if (this.jtfExpiryDate.getText().trim().length() != 4) {
                        JOptionPane.showMessageDialog(this, MessageResource.getMessage("msg4DigitExpDate", "Please provide minimum 4 digits expiry date."), "YESEFTInterface", 1);
                        this.jtfExpiryDate.requestFocus();
                    }
                    else {
                        String value = this.jtfExpiryDate.getText().trim();
                        // Trimming has already removed outer spaces, so this catches an inner one
                        // such as "12 5", which has length 4 and passes the length check.
                        if (value.lastIndexOf(" ") != -1) {
                            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgNotProvideSpace", "Please do not provide any space in expiry date."), "YESEFTInterface", 1);
                            this.jtfExpiryDate.requestFocus();
                        }
                        else {
                            for (int i = 0; i < value.length(); ++i) {
                                if (value.charAt(i) != '0' && value.charAt(i) != '1' && value.charAt(i) != '2' && value.charAt(i) != '3' && value.charAt(i) != '4' && value.charAt(i) != '5' && value.charAt(i) != '6' && value.charAt(i) != '7' && value.charAt(i) != '8' && value.charAt(i) != '9') {
                                    JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgOnlyDigitInExpDate", "Please give only digits in expiry date"), "YESEFTInterface", 1);
                                    this.jtfExpiryDate.requestFocus();
                                    return;
                                }
                            }
                            value = this.jtfExpiryDate.getText().trim();
                            // Splitting at index 2 and rejoining gives back the same four
                            // characters: 1225 becomes part1 "12" and part2 "25", and finalVal is
                            // "1225".
                            final String part1 = value.substring(0, 2);
                            final String part2 = value.substring(2, 4);
                            final String finalVal = part1 + part2;
                            this.setExpDate(finalVal);
                            // approved is set only after every check passes; dispose then ends the
                            // modal wait inside setFormLocation.
                            this.approved = true;
                            this.dispose();
                        }
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, MessageResource.getMessage("TxnRefernceno", "Please provide Transaction Reference."), "YESEFTInterface", 1);
                    this.txnRef.requestFocus();
                }
            }
        }
        else {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgEnterPgtr", "Please provide PGTR."), "YESEFTInterface", 1);
            this.txtPgtr.requestFocus();
        }
    }
    
    private void btCancelActionPerformed(final ActionEvent evt) {
        // Fields already stored by earlier OK attempts keep their values after Cancel.
        this.approved = false;
        this.dispose();
    }
     
    public void setPGTR(final String pgtr) {
        this.pgtr = pgtr;
    }
    
    public String getPGTR() {
        return this.pgtr;
    }
    
    public void setTransactionRef(final String txnRefNo) {
        this.txnRefNo = txnRefNo;
    }
    
    public String getTransactionRef() {
        return this.txnRefNo;
    }
    
    public void setExpDate(final String expDate) {
        this.expDate = expDate;
    }
    
    public String getExpDate() {
        return this.expDate;
    }
    
    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }
    
    public String getCardNumber() {
        return this.cardNumber;
    }
     
    public boolean getApproved() {
        return this.approved;
    }
    
    /**
     * The pair left 270, top 200 requests centring on the screen; any other pair is used as an
     * absolute position. Because the dialog is modal, setVisible(true) returns only once the
     * dialog is hidden, as when OK or Cancel disposes it.
     */
    public void setFormLocation(final int left, final int top) {
        CancelForm.left = left;
        CancelForm.top = top;
        if (top == 200 && left == 270) {
            this.setLocationRelativeTo(null);
        }
        else {
            this.setLocation(left, top);
        }
        this.setVisible(true);
    }
     
    private void TxtAmountMouseClicked(final MouseEvent evt) {
        String amount = "";
        CancelForm.left = 150;
        CancelForm.top = 320;
        final JDialog jDialog = new JDialog();
        final InputAsker1 ip = new InputAsker1(jDialog);
        ip.setFormLocation(CancelForm.left, CancelForm.top);
        amount = ip.getAmount();
        this.txtVoidAmount.setText(amount);
    }
    
    /**
     * Opens a KeyBoard titled with the PGTR caption and owned by a fresh JDialog, then copies
     * getStringToReturn into the field.
     */
    private void TxtPgtrtMouseClicked(final MouseEvent evt) {
        final JDialog jDialog = new JDialog();
        final KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblPGTR", "PGTR"));
        kb.setKeyBoardPosition();
        if (this.noColor.equals("colorNotSet")) {
            kb.initLookAndFeel();
        }
        else {
            this.setKeyBoardColors(kb);
        }
        final String retrivalNo = kb.getStringToReturn();
        this.txtPgtr.setText(retrivalNo);
    }
    
    /**
     * Has an empty body, so KeyBoard pop-ups get no colour setup when noColor is not colorNotSet.
     */
    public void setKeyBoardColors(final KeyBoard kb) {
    }
     
    private void txnRefMouseClicked(final MouseEvent evt) {
        final JDialog jDialog = new JDialog();
        final KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblTransactionRef", "Transaction Reference"));
        kb.setKeyBoardPosition();
        if (this.noColor.equals("colorNotSet")) {
            kb.initLookAndFeel();
        }
        else {
            this.setKeyBoardColors(kb);
        }
        final String txnRef = kb.getStringToReturn();
        this.txnRef.setText(txnRef);
    }
    
    /**
     * Unlike the KeyBoard handlers there is no else branch, so number pop-ups never reach
     * setKeyBoardColors. The card number is only validated when OK is pressed.
     */
    private void cardNumberMouseClicked(final MouseEvent evt) {
        String retrivalNum = "";
        final JDialog jDialog = new JDialog();
        final InputAskerForNumber inp = new InputAskerForNumber(jDialog, MessageResource.getMessage("lblCardNumber", "Card Number"));
        inp.setInputAskerForNumberPosition();
        if (this.noColor.equals("colorNotSet")) {
            inp.initLookAndFeel();
        }
        retrivalNum = inp.getNumberToReturn();
        this.jtfCardNumber.setText(retrivalNum);
    }
    
    /**
     * The expiry date uses the same numeric pop-up, and its text is checked as MMYY only when OK
     * is pressed.
     */
    private void expiryDateMouseClicked(final MouseEvent evt) {

        String expiryDate = "";
        final JDialog jDialog = new JDialog();
        final InputAskerForNumber inp = new InputAskerForNumber(jDialog, MessageResource.getMessage("lblExpiryDate(MMYY)", "Expiry Date"));
        inp.setInputAskerForNumberPosition();
        if (this.noColor.equals("colorNotSet")) {
            inp.initLookAndFeel();
        }
        expiryDate = inp.getNumberToReturn();
        this.jtfExpiryDate.setText(expiryDate);
    }
    
    
	static {
        // Class-wide defaults. myColor starts black, and since it is static, each new form's
        // initComponents overwrites it with MessageResource.getColor() for all forms.
        CancelForm.font3 = new Font("Arial", 1, 12);
        CancelForm.colorBlue = new Color(14, 27, 161);
        CancelForm.myColor = new Color(0, 0, 0);
        CancelForm.top = 0;
        CancelForm.left = 0;
    }
}
