/*
 * Collects the four values for a completion entry (PGTR, card number, expiry and amount) in an
 * undecorated modal dialog laid out with absolute positions, with label text taken from
 * MessageResource and split into tokens by MessageBreak. Clicking a field opens a helper entry
 * dialog, and the text it returns fills that field. The OK handler checks the fields in a fixed
 * order and stores each accepted value through its setter. Only when every check passes does it
 * set approved and dispose the dialog; Cancel clears approved and disposes. Callers show the
 * dialog with setFormLocation, which blocks because the dialog is modal, and then read getApproved
 * and the getters.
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

public class CompletionForm extends JDialog {
    String value;
    public String inputAmount = "", inputStr = "";
    String melviRoHome;
    JLabel yesposver;
    JLabel jlbEmbossLogo;
    String valueText;
    boolean approved;
    Font jbFont;
    public static Font font3 = new Font("Arial", Font.BOLD, 12);
    public static Color colorBlue = new Color(14, 27, 161);
    public static Color myColor = new Color(0, 0, 0);

    private int red, green, blue;

    private String noColor = "";

    private static boolean flagInitKeyboard = true;

    public static boolean FULLSCREEN = false;

    public String[] complToken;

    /**
     * Static, so every instance shares them; setFormLocation writes them and the amount, PGTR and
     * expiry entry dialogs are placed at these coordinates.
     */
    public static int top = 0, left = 0;

    /**
     * Static and overwritten by each constructor call; initComponents reads them to pick the
     * Cancel mnemonic.
     */
    public static String country;
    public static String language;
    /**
     * These four are filled by the setters from btOkActionPerformed and stay null until the
     * matching check passes.
     */
    String pgtr;
    String cardNo;
    String expDate;
    String txnAmount;

    /**
     * Passing true makes the dialog modal, so setVisible(true) in setFormLocation does not return
     * until the dialog is disposed.
     */
    public CompletionForm(JDialog owner) {
        super(owner, true);
        // This array is replaced in initComponents by each MessageBreak result, so its size of 20
        // is not what later indexing relies on.
        complToken = new String[20];
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        initComponents();
    }

    private void initComponents() {
        // When the environment gives no home directory, "." makes the logo path relative to the
        // working directory, for example "./images/emboss_logo_small.JPG".
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }

        // myColor is static, so the colour read here also changes the value every other instance
        // sees.
        myColor = MessageResource.getColor();
        getContentPane().setLayout(new AbsoluteLayout());
        // The header joins elements 0 to 2 of the split message, so the array needs at least three
        // elements or the indexing throws.
        complToken = MessageBreak.getString(MessageResource.getMessage("lblCompletionForm", "CompletionForm"));

        yesposver = new JLabel("<html> " + complToken[0] + " " + complToken[1] + " "
                + complToken[2] + "</html>");
        yesposver.setFont(new Font("Microsoft Sans Serif", 1, 11));
        yesposver.setOpaque(true);
        yesposver.setBackground(new Color(51, 102, 255));
        yesposver.setForeground(myColor);

        jtfValueText = new JTextField("0.00");
        jtfValueText.setBackground(new Color(102, 102, 255));
        jtfValueText.setFont(new Font("Microsoft Sans Serif", 1, 18));
        jtfValueText.setHorizontalAlignment(JTextField.RIGHT);
        jtfValueText.setForeground(myColor);

        jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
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
        // pgtr
        complToken = MessageBreak.getString(MessageResource.getMessage("lblPGTR", "PGTR"));
        lblPgtr = new JLabel("<html>" + complToken[0] + "</html>");
        lblPgtr.setFont(new Font("Arial", Font.BOLD, 12));
        jPanel1.add(lblPgtr, new AbsoluteConstraints(40, 80, 222, 30));

        txtPgtr = new JTextField();
        txtPgtr.setFont(new Font("Microsoft Sans Serif", 1, 14));
        txtPgtr.setBackground(new Color(102, 102, 255));
        txtPgtr.setForeground(myColor);
        txtPgtr.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(txtPgtr, new AbsoluteConstraints(250, 80, 200, 30));
        // cardno
        complToken = MessageBreak.getString(MessageResource.getMessage("lblCardNumber", "CardNumber"));
        // Like the header, this label needs at least three tokens; the amount label below needs
        // four.
        lblCardNo = new JLabel("<html>" + complToken[0] + " " + complToken[1] + " " + complToken[2] + "</html>");
        lblCardNo.setFont(new Font("Arial", Font.BOLD, 12));
        jPanel1.add(lblCardNo, new AbsoluteConstraints(40, 120, 222, 30));

        txtCardNo = new JTextField();
        txtCardNo.setFont(new Font("Microsoft Sans Serif", 1, 14));
        txtCardNo.setBackground(new Color(102, 102, 255));
        txtCardNo.setForeground(myColor);
        txtCardNo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(txtCardNo, new AbsoluteConstraints(250, 120, 200, 30));
        // expdate
        lblExpDate = new JLabel(MessageResource.getMessage("lblExpiryDate(MMYY)", "ExpDate"));
        complToken = MessageBreak.getString(MessageResource.getMessage("lblExpiryDate(MMYY)", "ExpDate"));
        lblExpDate = new JLabel("<html>" + complToken[0] + " " + complToken[1] + " " + complToken[2] + "</html>");
        lblExpDate.setFont(new Font("Arial", Font.BOLD, 12));
        jPanel1.add(lblExpDate, new AbsoluteConstraints(40, 160, 222, 30));

        txtExpDate = new JTextField();
        txtExpDate.setFont(new Font("Microsoft Sans Serif", 1, 14));
        txtExpDate.setBackground(new Color(102, 102, 255));
        txtExpDate.setForeground(myColor);
        txtExpDate.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(txtExpDate, new AbsoluteConstraints(250, 160, 200, 30));
        // amount
        complToken = MessageBreak.getString(MessageResource.getMessage("lblAmtForTransaction", "AmountForTransaction"));
        lblAmount = new JLabel("<html>" + complToken[0] + " " + complToken[1] + " " + complToken[2]
                + " " + complToken[3] + "</html>");
        lblAmount.setFont(new Font("Arial", Font.BOLD, 12));
        jPanel1.add(lblAmount, new AbsoluteConstraints(40, 200, 222, 30));

        txtAmount = new JTextField();
        txtAmount.setFont(new Font("Microsoft Sans Serif", 1, 14));
        txtAmount.setBackground(new Color(102, 102, 255));
        txtAmount.setForeground(myColor);
        txtAmount.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Each mouse listener opens a separate entry dialog and copies its result into the clicked
        // field, replacing what was there.
        txtAmount.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                TxtAmountMouseClicked(evt);
            }
        });
        txtPgtr.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                TxtPgtrtMouseClicked(evt);
            }
        });
        txtCardNo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cardNumberMouseClicked(evt);
            }
        });
        txtExpDate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                expiryDateMouseClicked(evt);
            }
        });
        jPanel1.add(txtAmount, new AbsoluteConstraints(250, 200, 200, 30));

        complToken = MessageBreak.getString(MessageResource.getMessage("btnOk", "Ok"));
        // The first token is underlined and followed by the second, so the message must split into
        // at least two parts; the mnemonic is fixed to O whatever the language.
        btOk = new JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btOk.setFont(jbFont);
        btOk.setMnemonic('O');
        btOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btOkActionPerformed(evt);
            }
        });
        btOk.setActionCommand("Ok");
        jPanel1.add(btOk, new AbsoluteConstraints(130, 280, 80, 40));

        complToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        btCancel = new JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btCancel.setFont(jbFont);
        // Picks the Cancel mnemonic: fr with CA gives A, de with GE or GB gives S, and anything
        // else gives C. If language or country is null, no mnemonic is set at all.
        if (language != null && country != null) {
            if (language.equals("fr") && country.equals("CA")) {
                btCancel.setMnemonic(KeyEvent.VK_A);
            } else if (((country.equals("GE")) || (country.equals("GB")))
                    && language.equals("de")) {
                btCancel.setMnemonic(KeyEvent.VK_S);
            } else {
                btCancel.setMnemonic(KeyEvent.VK_C);
            }
        }

        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        btCancel.setActionCommand("Cancel");
        jPanel1.add(btCancel, new AbsoluteConstraints(260, 280, 115, 40));
        // The panel fills a 485 by 360 area at the origin; being undecorated, the dialog has no
        // title bar, and pack sizes it to the layout.
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 485, 360));
        setUndecorated(true);
        pack();
    }

    /**
     * Checks run in this order: PGTR not empty, card length, card characters, expiry length, no
     * space, expiry digits, amount not empty. Each failure shows a message, focuses the field and
     * returns, so the dialog stays open and approved keeps its earlier value.
     */
    private void btOkActionPerformed(ActionEvent evt) {
        String pgtr = txtPgtr.getText().trim();
        if (pgtr.length() == 0) {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgEnterPgtr",
                    "Please provide PGTR."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtPgtr.requestFocus();
            return;
        }
        setPGTR(txtPgtr.getText());

        String cNumber = txtCardNo.getText().trim();
        // The length is measured on trimmed text: 12 characters is rejected, while 13 through 19
        // pass to the character check.
        if (cNumber.length() < 13 || cNumber.length() > 19) {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgCardNumBetweenDigit",
                "Please provide card number between 13 to 19 digits."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtCardNo.requestFocus();
            return;
        }
        setCardNo(txtCardNo.getText());

        // digits, masked digits ('X', 'x') and '*' are accepted in the card number
        for (int i = 0; i < cNumber.length(); i++) {
            String cardMsg1 = "";
            // For example "1234-5678-9012-3456" is 19 characters and passes the length check, but
            // the first '-' stops the loop here with the message below.
            if (cNumber.charAt(i) == '0' || cNumber.charAt(i) == '1' || cNumber.charAt(i) == '2'
                    || cNumber.charAt(i) == '3' || cNumber.charAt(i) == '4' || cNumber.charAt(i) == '5'
                    || cNumber.charAt(i) == '6' || cNumber.charAt(i) == '7' || cNumber.charAt(i) == '8'
                    || cNumber.charAt(i) == '9' || cNumber.charAt(i) == 'X' || cNumber.charAt(i) == 'x' || cNumber.charAt(i) == '*')
            {

            } else {
                complToken = MessageBreak.getString(MessageResource.getMessage("msgDigitInCard",
                        "Please provide only digits"));
                // The message is joined from seven tokens, so msgDigitInCard must split into at
                // least seven parts.
                cardMsg1 = (complToken[0] + " " + complToken[1] + " " + complToken[2] + " "
                        + complToken[3] + " " + complToken[4] + " " + complToken[5] + " " + complToken[6]);
                JOptionPane.showMessageDialog(this, cardMsg1,"YESEFTInterface Test", JOptionPane.INFORMATION_MESSAGE);

                txtCardNo.requestFocus();
                return;
            }
        }

        // This needs exactly four characters after trimming, so both "123" and "12345" are
        // rejected here.
        if (txtExpDate.getText().trim().length() != 4) {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msg4DigitExpDate",
                    "Please provide minimum 4 digits expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtExpDate.requestFocus();
            return;
        }

        String value = txtExpDate.getText().trim();
        // Trimming removes only outer spaces, so input such as "12 4" keeps length 4 and is
        // stopped here.
        if (value.lastIndexOf(" ") != -1) {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgNotProvideSpace",
                    "Please do not provide any space in expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtExpDate.requestFocus();
            return;
        }

        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '0' || value.charAt(i) == '1' || value.charAt(i) == '2'
                    || value.charAt(i) == '3' || value.charAt(i) == '4' || value.charAt(i) == '5'
                    || value.charAt(i) == '6' || value.charAt(i) == '7' || value.charAt(i) == '8'
                    || value.charAt(i) == '9') {

            } else {
                JOptionPane.showMessageDialog(this, MessageResource.getMessage("msgOnlyDigitInExpDate",
                        "Please give only digits in expiry date"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                txtExpDate.requestFocus();
                return;
            }
        }

        // expiry date is kept in the entered MMYY order
        String value1 = txtExpDate.getText().trim();
        // The earlier checks guarantee four digits, so both substrings are in range; "1234" gives
        // "12" and "34", which join back to "1234".
        String part1 = value1.substring(0, 2);
        String part2 = value1.substring(2, 4);
        String finalVal = part1 + part2;
        setExpdate(finalVal);

        String amount1 = txtAmount.getText().trim();
        // The amount is only checked for being non-empty; its text is stored without being parsed
        // as a number.
        if (amount1.length() == 0) {
            JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsEnterAmt",
                    "please enter amount"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
            txtAmount.requestFocus();
            return;
        }
        setTxnAmount(txtAmount.getText());
        // Only this line sets approved to true, so getApproved is true only after every check
        // above has passed.
        approved = true;
        dispose();
    }

    public void setPGTR(String pgtr) {
        this.pgtr = pgtr;
    }

    public String getPGTR() {
        return this.pgtr;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setExpdate(String expDate) {
        this.expDate = expDate;
    }

    public String getExpDate() {
        return this.expDate;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getTxnAmount() {
        return this.txnAmount;
    }

    public boolean getApproved() {
        return approved;
    }

    private void btCancelActionPerformed(ActionEvent evt) {
        approved = false;
        dispose();
    }

    /**
     * Stores the position in the shared statics and then shows the dialog. The pair left 270, top
     * 200 centres it on screen instead; any other pair, for example 100 and 50, places it at those
     * coordinates. setVisible blocks until OK or Cancel disposes the dialog.
     */
    public void setFormLocation(int left, int top) {
        CompletionForm.left = left;
        CompletionForm.top = top;
        if (top == 200 && left == 270) {
            setLocationRelativeTo(null);
        } else {
            setLocation(left, top);
        }
        setVisible(true);
    }

    /**
     * The amount entry dialog is placed at the shared left and top, and the text it returns
     * replaces the field content.
     */
    private void TxtAmountMouseClicked(MouseEvent evt) {
        String amount = "";
        JDialog jDialog = new JDialog();
        InputAsker1 ip = new InputAsker1(jDialog);
        ip.setFormLocation(left, top);
        amount = ip.getAmount();
        txtAmount.setText(amount);
    }

    private void TxtPgtrtMouseClicked(MouseEvent evt) {

        // The keyboard opens only while the static flagInitKeyboard is true, and that flag is
        // shared by every instance.
        if (flagInitKeyboard) {
            JDialog jDialog = new JDialog();
            KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblPGTR", "PGTR"));
            kb.setFormLocation(left, top);

            // If noColor is "colorNotSet", the keyboard applies its own look and feel; otherwise
            // setKeyBoardColors is called on it.
            if (noColor.equals("colorNotSet")) {
                kb.initLookAndFeel();
            } else {
                this.setKeyBoardColors(kb);
            }
            String pgtr = kb.getStringToReturn();
            txtPgtr.setText(pgtr);
        }
    }

    private void cardNumberMouseClicked(MouseEvent evt) {
        String cardNum = "";
        JDialog jDialog = new JDialog();
        // Unlike the other entry dialogs, the card number dialog uses its own positioning rather
        // than the shared left and top.
        InputAskerForNumber inp = new InputAskerForNumber(jDialog, MessageResource.getMessage("lblCardNumber", "Card Number"));
        inp.setInputAskerForNumberPosition();
        if (noColor.equals("colorNotSet")) {
            inp.initLookAndFeel();
        }
        cardNum = inp.getNumberToReturn();
        txtCardNo.setText(cardNum);
    }

    private void expiryDateMouseClicked(MouseEvent evt) {
        String expiryDt = "";
        JDialog jDialog = new JDialog();
        InputAskerForNumber inp = new InputAskerForNumber(jDialog, MessageResource.getMessage("lblExpiryDate(MMYY)", "Expiry Date"));
        // The expiry dialog is placed at the shared left and top, and its text fills the field
        // unchanged; the OK handler checks it later.
        inp.setFormLocation(left, top);
        if (noColor.equals("colorNotSet")) {
            inp.initLookAndFeel();
        }
        expiryDt = inp.getNumberToReturn();
        int ExpiryDtLength = expiryDt.length();
        txtExpDate.setText(expiryDt);

    }

    /**
     * The body is empty, so calling this leaves the keyboard's colours as they are.
     */
    public void setKeyBoardColors(KeyBoard kb) {
    }

    private JButton btCancel;
    private JButton btOk;

    private JLabel lblPgtr;
    private JLabel lblCardNo;
    private JLabel lblExpDate;
    private JLabel lblAmount;

    private JTextField txtPgtr;
    private JTextField txtCardNo;
    private JTextField txtExpDate;
    private JTextField txtAmount;
    private JTextField jtfValueText;
    private JPanel jPanel1;
}
