/*
 * A modal, undecorated keypad dialog collects a money amount that is always shown with two decimal
 * places. Digits from the on-screen buttons or the keyboard enter at the cents end and push
 * earlier digits left, and backspace shifts them back right. OK runs check, which validates the
 * text, stores it in str2 and closes the dialog. Cancel stores str2 instead. Callers construct the
 * dialog, then call setFormLocation, which shows it and blocks because the dialog is modal, and
 * then read the result with getAmount.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import yes.yeseft.util.CommonUtil;

/**
 * Acts as its own KeyListener on the amount field, so typed characters are reshaped by keyTyped
 * rather than inserted freely.
 */
public class InputAsker1 extends javax.swing.JDialog implements KeyListener {

    /**
     * Text last read from the field by returnValue before validation.
     */
    String value;
    /**
     * Result read by getAmount. The OK and Cancel handlers set it through setAmount.
     */
    public String inputAmount = "";
    String melviRoHome;
    /**
     * Replaced by the parent dialog in the constructor.
     */
    JDialog jD1 = new JDialog();
    /**
     * Outcome of the last check call. It is also what check returns if an exception escapes its
     * body.
     */
    boolean flag = false;
    /**
     * Static, so the last position given to any instance is shared by all of them.
     */
    public static int left;
    public static int top;
    /**
     * Validated amount. check resets it to "0.00" on entry and sets it to the entered text only on
     * success.
     */
    String str2 = "0.00";
    /**
     * Read from MessageResource on each construction and used only to pick the Cancel mnemonic.
     */
    public static String country;
    public static String language;
    private ResourceBundle mesg;
    private Color myColor = new Color(0, 0, 0);
    private Color FOREGROUND_COLOR = Color.BLACK;
    private Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * Pieces of a localized button label as returned by MessageBreak.getString, used to underline
     * the mnemonic part.
     */
    String YesToken[] = new String[20];

    /**
     * Creates new form InputAsker1
     */
    public InputAsker1(JDialog parent) {
        // Modal, so making the dialog visible blocks the caller until dispose is called.
        super(parent, true);
        String nameOS = "os.name";
        String nameOS1 = System.getProperty(nameOS);
        // Windows gets white text and any other OS name gets black text, both on the same blue
        // background. An absent or empty os.name falls back to the Windows colours.
        if (nameOS1 != null && nameOS1.length() > 0) {
            String nameOS2 = nameOS1.substring(0, 3);
            if (nameOS2.equals("Win")) {
                FOREGROUND_COLOR = new Color(255, 255, 255);
                BACKGROUND_COLOR = new Color(0x33, 0x66, 255);
            } else {
                BACKGROUND_COLOR = new Color(0x33, 0x66, 255);
                FOREGROUND_COLOR = new Color(0, 0, 0);
            }
        } else {
            FOREGROUND_COLOR = new Color(255, 255, 255);
            BACKGROUND_COLOR = new Color(0x33, 0x66, 255);
        }
        jD1 = parent;
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        // Runs after the colours are chosen because initComponents applies them to the amount
        // field.
        initComponents();
    }

    private void initComponents() {

        // The logo image is loaded relative to this directory, which is the current directory when
        // the environment gives none.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }
        jPanel1 = new javax.swing.JPanel();
        // addDigit, addDigitChar and removeDigit all assume the text has a '.' followed by at
        // least two characters, which this initial value satisfies.
        ValueText = new javax.swing.JTextField("0.00");
        NumKey1 = new javax.swing.JButton();
        NumKey2 = new javax.swing.JButton();
        NumKey3 = new javax.swing.JButton();
        NumKey4 = new javax.swing.JButton();
        NumKey5 = new javax.swing.JButton();
        NumKey6 = new javax.swing.JButton();
        NumKey7 = new javax.swing.JButton();
        NumKey8 = new javax.swing.JButton();
        NumKey9 = new javax.swing.JButton();
        NumKey0 = new javax.swing.JButton();
        NumKey00 = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();
        Clear = new javax.swing.JButton();
        NumKeyEqual = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        // AbsoluteLayout places every component at fixed pixel coordinates, so moving one button
        // means editing its constraints by hand.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(new java.awt.Color(51, 51, 51), null));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        ValueText.setBackground(BACKGROUND_COLOR);
        ValueText.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 18));
        ValueText.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        ValueText.setForeground(FOREGROUND_COLOR);
        // Every keystroke in the field passes through keyTyped before the field handles it.
        ValueText.addKeyListener(this);
        ValueText.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        ValueText.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ValueTextActionPerformed(evt);
            }
        });

        jPanel1.add(ValueText, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 470, 40));

        // Digits 1 to 9 form a 3x3 grid with columns at x 20, 140 and 260 and rows at y 80, 140
        // and 200.
        NumKey1.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey1.setText("1");
        NumKey1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey1ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 122, 60));

        NumKey2.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey2.setText("2");
        NumKey2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey2ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 122, 60));

        NumKey3.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey3.setText("3");
        NumKey3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey3ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey3, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 80, 122, 60));

        NumKey4.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey4.setText("4");
        NumKey4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey4ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 122, 60));

        NumKey5.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey5.setText("5");
        NumKey5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey5ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey5, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, 122, 60));

        NumKey6.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey6.setText("6");
        NumKey6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey6ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey6, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 140, 122, 60));

        NumKey7.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey7.setText("7");
        NumKey7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey7ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey7, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, 122, 60));

        NumKey8.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey8.setText("8");
        NumKey8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey8ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey8, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 122, 60));

        NumKey9.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey9.setText("9");
        NumKey9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey9ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey9, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 200, 122, 60));

        NumKey0.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey0.setText("0");
        NumKey0.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey0ActionPerformed(evt);
            }
        });

        // 0 and 00 sit in a fourth, taller column at x 380.
        jPanel1.add(NumKey0, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 80, 110, 90));

        NumKey00.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 36));
        NumKey00.setText("00");
        NumKey00.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey00ActionPerformed(evt);
            }
        });

        jPanel1.add(NumKey00, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 170, 110, 90));

        // The Cancel label underlines its first piece and appends the second, so the message must
        // split into at least two pieces.
        YesToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        btCancel = new JButton("<html><u>" + YesToken[0] + "</u>" + YesToken[1] + "</html>");
        btCancel.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 22));

        // By operator precedence this reads (not GE and not GB) or not "de". So 'S' is chosen only
        // when the language is "de" and the country is GE or GB. For example GB with "en" gets
        // 'C'.
        if (!country.equals("GE") && !country.equals("GB") || !language.equals("de")) {
            btCancel.setMnemonic('C');
        } else {
            btCancel.setMnemonic('S');
        }
        btCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });

        jPanel1.add(btCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 260, 162, 50));

        // The Clear label needs three pieces, and the middle one is the underlined part matching
        // mnemonic 'l'.
        YesToken = MessageBreak.getString(MessageResource.getMessage("btnClear", "Clear"));
        Clear = new JButton("<html>" + YesToken[0] + "<u>" + YesToken[1] + "</u>" + YesToken[2] + "</html>");
        Clear.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 22));
        Clear.setMnemonic('l');
        Clear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });

        jPanel1.add(Clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 260, 163, 50));

        NumKeyEqual.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 22));
        // OK is the only button that validates, and it does so through check.
        NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
        NumKeyEqual.setMnemonic('O');
        NumKeyEqual.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKeyEqualActionPerformed(evt);
            }
        });

        jPanel1.add(NumKeyEqual, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 260, 160, 50));

        jLabel1.setIcon(new javax.swing.ImageIcon(melviRoHome + "/images/emboss_logo_small.JPG")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 320, -1, 20));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 370));
        // Must be called before pack, because a frame's decoration can't be changed once it is
        // displayable.
        this.setUndecorated(true);
        pack();
    }

    /**
     * The pair (270, 220) acts as a sentinel that centres the dialog on screen. Any other pair is
     * used as absolute screen coordinates.
     */
    public void setFormLocation(int left, int top) {
        this.left = left;
        this.top = top;
        if (top == 220 && left == 270) {
            this.setLocationRelativeTo(null);
        } else {
            this.setLocation(left, top);
        }
        // Because the dialog is modal, this call returns only after OK succeeds or Cancel is
        // pressed.
        this.setVisible(true);
    }

    /**
     * Pressing Enter in the field does nothing, so only the OK button validates.
     */
    private void ValueTextActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void NumKey1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(1);
    }

    private void NumKey2ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(2);
    }

    private void NumKey3ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(3);
    }

    private void NumKey4ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(4);
    }

    private void NumKey5ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(5);
    }

    private void NumKey6ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(6);
    }

    private void NumKey7ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(7);
    }

    private void NumKey8ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(8);
    }

    private void NumKey9ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(9);
    }

    private void NumKey0ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(0);
    }

    /**
     * Two single-zero shifts. For example "0.05" becomes "0.50" and then "5.00".
     */
    private void NumKey00ActionPerformed(java.awt.event.ActionEvent evt) {
        this.addDigit(0);
        this.addDigit(0);
    }

    /**
     * Stores whatever str2 holds, which is "0.00" unless an earlier check succeeded. getAmount
     * then reports "0.00" as an empty string.
     */
    private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {

        setAmount(str2);
        this.dispose();
    }

    /**
     * An empty field is treated as "0.00" by the digit methods, but check rejects it with the
     * "Delete All Value" message.
     */
    private void ClearActionPerformed(java.awt.event.ActionEvent evt) {
        ValueText.setText("");
    }

    /**
     * On failure returnValue gives null, which becomes the stored amount, and the dialog stays
     * open.
     */
    private void NumKeyEqualActionPerformed(java.awt.event.ActionEvent evt) {
        setAmount(this.returnValue());
    }

    public void setAmount(String inputAmount) {

        this.inputAmount = inputAmount;
    }

    /**
     * Returns the validated amount from str2 when check passes and null otherwise. A pass also
     * disposes the dialog as a side effect of check.
     */
    public String returnValue() {
        value = ValueText.getText();

        flag = check(value);
        if (flag) {
            String val = getValue();
            return val;
        } else {
            return null;
        }

    }

    /**
     * Holds a meaningful value only after a successful check.
     */
    public String getValue() {
        return str2;
    }

    /**
     * Validates the entered amount; on success closes the dialog and keeps
     * the amount in str2.
     */
    public boolean check(String str1) {
        // Works in two stages. First a scan rejects empty text, a second '.', or text made only of
        // '0' and '.'. Then a loop rejects any character outside '.' to '9'. A rejected amount has
        // its str1 replaced by "0.00" and testVar1 set to 1.
        try {
            int intVar = 0;
            int nullCheck = 0;
            int checkDot = 0;
            int testVar1 = 0;
            int testVar = 0;
            // Reset first so that a failed check leaves "0.00" for Cancel and getValue.
            str2 = "0.00";
            if ((str1.length()) != 0) {
                // nullCheck counts every '0' and '.' seen so far, and checkDot counts only the
                // dots.
                for (int count = 0; (count <= str1.length() - 1); count++) {
                    if (str1.charAt(count) == '0' || str1.charAt(count) == '.') {
                        if (str1.charAt(count) == '.') {
                            checkDot++;
                        }
                        // A second dot stops the scan at once. For example "1..2" fails at index
                        // 2.
                        if (checkDot == 2) {
                            str1 = "0.00";
                            testVar1 = 1;
                            JOptionPane.showMessageDialog(this,
                                    MessageResource.getMessage("morDotValue", "More Dot Value Enter"),
                                    "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                            ValueText.setText("0.00");
                            break;
                        } else {
                            nullCheck++;
                        }
                    }
                    // nullCheck can equal the full length only when every character is '0' or '.',
                    // so "0.00" and "000" trigger this warning while "0.50" does not.
                    if (str1.length() == nullCheck) {
                        str1 = "0.00";
                        testVar1 = 1;
                        JOptionPane.showMessageDialog(this,
                                MessageResource.getMessage("enterValidAmt", "Enter Valid Amount"),
                                "YESEFTInterface", JOptionPane.WARNING_MESSAGE);
                        break;
                    }
                }
            } else {
                // Empty text, for example after Clear, is rejected and the field is put back to
                // "0.00".
                str1 = "0.00";
                testVar1 = 1;
                JOptionPane.showMessageDialog(this,
                        MessageResource.getMessage("dltAllValue", "Delete All Value"),
                        "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                ValueText.setText("0.00");
            }
            // Runs at most twice. The first pass either accepts, rejects a non-numeric character,
            // or increments testVar. On the second pass an earlier rejection (testVar1 == 1 with
            // testVar 1) resets the field silently and breaks.
            while (true) {
                int testVar2 = 0;
                int testCount;
                for (testCount = 0; testCount < str1.length(); testCount++) {
                    // Accepts '.', '/' and '0' to '9', since that is the character range tested.
                    // For example "1a" fails here on 'a'.
                    if ((str1.charAt(testCount) < '.') || (str1.charAt(testCount) > '9')) {
                        testVar1 = 1;
                        testVar2 = 1;
                        flag = false;
                        break;
                    }
                }

                // Reached only on the second pass, after a first-stage rejection that already
                // showed its own message.
                if (testVar != 0 && testVar1 == 1) {
                    str1 = "0.00";
                    flag = false;
                    ValueText.setText("0.00");
                    break;
                } else if (testVar != 0 && testVar1 == 1 || testVar2 == 1) {
                    str1 = "0.00";
                    JOptionPane.showMessageDialog(this,
                            MessageResource.getMessage("enterOnlyNumeric", "Enter Only Numeric Value"),
                            "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                    flag = false;
                    ValueText.setText("0.00");
                    break;
                } else if (testVar1 == 0 && testVar != 1) {
                    this.dispose();
                    str2 = str1;
                    flag = true;
                    break;
                }
                testVar++;
            }
        } catch (Exception e) {
        }
        // Any exception in the body is swallowed, so the result is whatever flag held before.
        return flag;
    }

    /**
     * Shifts the amount one place to the left and appends the digit as the last cent.
     */
    private void addDigit(int digit) {
        // For example "0.05" with 3 gives "0.53", then with 7 gives "5.37", then with 2 gives
        // "53.72".
        String temp = ValueText.getText();
        // Blank text restarts from "0.00".
        if (temp == null || temp.trim().equals("")) {
            temp = "0.00";
        }
        String newstr = null;
        String[] decpart = new String[2];
        // Needs a '.' with at least two fraction characters after it, which every result of this
        // method keeps.
        int ind = temp.indexOf(".");
        decpart[0] = temp.substring(0, ind);
        decpart[1] = temp.substring(ind + 1);

        // While the whole part is "0", a leading fraction zero is dropped ("0.05" becomes "0.5x").
        // Otherwise the first fraction digit replaces the zero ("0.53" becomes "5.3x"), so no
        // leading zero builds up.
        if (decpart[0].equals("0")) {
            if (decpart[1].startsWith("0")) {
                String secChar = "" + decpart[1].charAt(1);
                decpart[1] = secChar + String.valueOf(digit);
                newstr = decpart[0] + "." + decpart[1];
            } else {
                String firstChar = "" + decpart[1].charAt((0));
                String secChar = "" + decpart[1].charAt(1);
                decpart[0] = firstChar;
                decpart[1] = secChar + String.valueOf(digit);
                newstr = decpart[0] + "." + decpart[1];
            }
        } else {
            // A non-zero whole part grows by the first fraction digit, so the amount has no upper
            // bound on its length.
            String firstChar = "" + decpart[1].charAt((0));
            String secChar = "" + decpart[1].charAt(1);
            decpart[0] = decpart[0] + firstChar;
            decpart[1] = secChar + String.valueOf(digit);
            newstr = decpart[0] + "." + decpart[1];
        }
        ValueText.setText(newstr);
    }

    /**
     * Same shift as addDigit, but for a typed character, and the last character of the result is
     * dropped.
     */
    private void addDigitChar(char digit) {
        String temp = ValueText.getText();
        if (temp == null || temp.trim().equals("")) {
            temp = "0.00";
        }
        String newstr = null;
        String[] decpart = new String[2];
        int ind = temp.indexOf(".");
        decpart[0] = temp.substring(0, ind);
        decpart[1] = temp.substring(ind + 1);

        if (decpart[0].equals("0")) {
            if (decpart[1].startsWith("0")) {
                String secChar = "" + decpart[1].charAt(1);
                decpart[1] = secChar + String.valueOf(digit);
                newstr = decpart[0] + "." + decpart[1];
            } else {
                String firstChar = "" + decpart[1].charAt((0));
                String secChar = "" + decpart[1].charAt(1);
                decpart[0] = firstChar;
                decpart[1] = secChar + String.valueOf(digit);
                newstr = decpart[0] + "." + decpart[1];
            }
        } else {
            String firstChar = "" + decpart[1].charAt((0));
            String secChar = "" + decpart[1].charAt(1);
            decpart[0] = decpart[0] + firstChar;
            decpart[1] = secChar + String.valueOf(digit);
            newstr = decpart[0] + "." + decpart[1];
        }
        // The typed digit is not consumed in keyTyped, so the field itself adds it after this. For
        // example "0.53" plus '7' gives "5.37", and "5.3" is set here for the typed '7' to
        // complete.
        ValueText.setText(newstr.substring(0, (newstr.length()) - 1));
    }

    /**
     * Reverses addDigit by moving the last whole digit into the fraction and dropping the last
     * cent. For example "53.72" becomes "5.37" and "5.37" becomes "0.53". keyTyped calls it on
     * backspace.
     */
    private void removeDigit(String str3) {
        try {
            String temp1 = str3;
            boolean check = false;
            String finalText = str3;
            String newstr1 = null;
            int ind1 = temp1.indexOf(".");
            // This local hides the str2 field, which stays unchanged here. It holds the dot and
            // the digits after it.
            String str2 = temp1.substring(ind1);
            // A length of 3 or 2 means two or one fraction digits. Any other length, including no
            // dot, takes a different path.
            if (str2.length() == 3 || str2.length() == 2) {
                check = true;
            } else {
                check = false;
            }
            if (check) {
                String temp = str3;
                String newstr = null;

                int ind = temp.indexOf(".");
                // With one whole digit the result becomes "0." followed by that digit and the
                // first fraction digit.
                if (ind == 1) {
                    String onlyChar = "" + temp.charAt(0);
                    String secondChar = "" + temp.charAt(ind + 1);
                    newstr = "0." + onlyChar + secondChar;
                } else {
                    // Longer whole parts give their last digit to the front of the fraction, which
                    // loses its last digit.
                    String[] decpart = new String[2];
                    ind = temp.indexOf(".");
                    decpart[0] = temp.substring(0, ind);
                    decpart[1] = temp.substring(ind + 1);
                    String lastChar = "" + decpart[0].charAt(ind - 1);
                    decpart[0] = decpart[0].substring(0, (ind - 1));
                    int deconelength = decpart[1].length();
                    decpart[1] = lastChar + decpart[1].substring(0, (deconelength - 1));
                    newstr = decpart[0] + "." + decpart[1];
                }
                ValueText.setText(newstr);
            } else {
                // Other shapes simply lose the last character of the current field text.
                finalText = ValueText.getText();
                ValueText.setText(finalText.substring(0, (finalText.length()) - 1));
            }
        } catch (Exception e) {
            // Any failure, such as text with no dot (substring(-1) throws) or a leading dot,
            // resets the field to "0.00".
            ValueText.setText("0.00");
        }
    }

    /**
     * An amount of "0.00", which Cancel usually stores, is reported as an empty string.
     */
    public String getAmount() {
        if (inputAmount.equals("0.00")) {
            inputAmount = "";
        }
        return inputAmount;
    }

    /**
     * Runs before the field processes the typed character, so consuming the event stops the field
     * from inserting it.
     */
    public void keyTyped(KeyEvent e) {


        e.getKeyChar();
        char c = e.getKeyChar();
        String temp2 = ValueText.getText();
        // A '0' is appended first so that the text passed to removeDigit has the two-decimal form
        // that removeDigit expects.
        if (c == '\b') {
            ValueText.setText(temp2 + "0");
            this.removeDigit(ValueText.getText());

        }

        // Digits go through addDigitChar and are then inserted by the field. Every other
        // character, including the backspace handled just above, beeps and is consumed.
        if ((c >= '0') && (c <= '9')) {
            this.addDigitChar(c);
        } else {
            getToolkit().beep();
            e.consume();
        }
    }

    /**
     * Key presses and releases are ignored. All handling happens in keyTyped.
     */
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    private javax.swing.JButton Clear;
    private javax.swing.JButton NumKey0;
    private javax.swing.JButton NumKey00;
    private javax.swing.JButton NumKey1;
    private javax.swing.JButton NumKey2;
    private javax.swing.JButton NumKey3;
    private javax.swing.JButton NumKey4;
    private javax.swing.JButton NumKey5;
    private javax.swing.JButton NumKey6;
    private javax.swing.JButton NumKey7;
    private javax.swing.JButton NumKey8;
    private javax.swing.JButton NumKey9;
    private javax.swing.JButton NumKeyEqual;
    private javax.swing.JTextField ValueText;
    private javax.swing.JButton btCancel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
}
