/*
 * Shows a modal, undecorated keypad dialog that builds an amount with two decimals and hands the
 * accepted text back to the caller. Digit keys feed addDigit, which shifts the existing digits one
 * place left and appends the new digit, so keys 5, 3, 7 give 0.05, 0.53, 5.37. OK runs
 * returnValue, whose check validates the field text, stores it in resultValue and disposes the
 * dialog on success. Cancel stores resultValue and disposes the dialog. The caller constructs the
 * dialog, calls setFormLocation, which blocks while the modal dialog is visible, and then reads
 * getAmount.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class InputAsker extends javax.swing.JDialog {

    String value;
    /**
     * Amount handed back to the caller. OK stores returnValue's result here, which is null when
     * validation fails, and Cancel stores resultValue.
     */
    public String inputAmount = "";
    String melviRoHome;
    JDialog jD1 = new JDialog();
    /**
     * Outcome of the most recent check; returnValue reads it to choose between resultValue and
     * null.
     */
    boolean flag = false;
    /**
     * Last position passed to setFormLocation, kept in static fields so every instance shares it.
     */
    public static int left;
    public static int top;
    /**
     * Last accepted amount. check resets it to "0.00" before validating and overwrites it only
     * when the text passes.
     */
    String resultValue = "0.00";
    /**
     * Foreground colour for the amount field, replaced in initComponents by
     * MessageResource.getColor().
     */
    public Color myColor = new java.awt.Color(0, 0, 0);

    /**
     * Passing the owner with modal set to true makes setVisible block its caller until dispose is
     * called.
     */
    public InputAsker(JDialog jd) {
        super(jd, true);
        jD1 = jd;
        initComponents();
    }

    private void initComponents() {
        // Base directory for the logo image; falls back to the working directory when CommonUtil
        // returns null.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }
        myColor = MessageResource.getColor();

        jPanel1 = new JPanel();
        // Starts at "0.00" because addDigit splits the text at its dot and needs at least two
        // digits after it.
        ValueText = new JTextField("0.00");
        NumKey1 = new JButton();
        NumKey2 = new JButton();
        NumKey3 = new JButton();
        NumKey4 = new JButton();
        NumKey5 = new JButton();
        NumKey6 = new JButton();
        NumKey7 = new JButton();
        NumKey8 = new JButton();
        NumKey9 = new JButton();
        NumKey0 = new JButton();
        NumKey00 = new JButton();
        btCancel = new JButton();
        Clear = new JButton();
        NumKeyEqual = new JButton();
        jLabel1 = new JLabel();

        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
        jPanel1.setLayout(new AbsoluteLayout());

        ValueText.setBackground(new Color(102, 102, 255));
        ValueText.setFont(new Font("Microsoft Sans Serif", 1, 18));
        ValueText.setHorizontalAlignment(SwingConstants.RIGHT);
        ValueText.setForeground(myColor);
        ValueText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        ValueText.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ValueTextActionPerformed(evt);
            }
        });
        jPanel1.add(ValueText, new AbsoluteConstraints(40, 30, 488, 40));

        // Keys 1 to 9 form a three-by-three grid of 122x60 cells at x 40, 162, 284 and y 80, 140,
        // 200, aligned with the field's left edge.
        NumKey1.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey1.setText("1");
        NumKey1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey1ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey1, new AbsoluteConstraints(40, 80, 122, 60));

        NumKey2.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey2.setText("2");
        NumKey2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey2ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey2, new AbsoluteConstraints(162, 80, 122, 60));

        NumKey3.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey3.setText("3");
        NumKey3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey3ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey3, new AbsoluteConstraints(284, 80, 122, 60));

        NumKey4.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey4.setText("4");
        NumKey4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey4ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey4, new AbsoluteConstraints(40, 140, 122, 60));

        NumKey5.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey5.setText("5");
        NumKey5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey5ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey5, new AbsoluteConstraints(162, 140, 122, 60));

        NumKey6.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey6.setText("6");
        NumKey6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey6ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey6, new AbsoluteConstraints(284, 140, 122, 60));

        NumKey7.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey7.setText("7");
        NumKey7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey7ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey7, new AbsoluteConstraints(40, 200, 122, 60));

        NumKey8.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey8.setText("8");
        NumKey8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey8ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey8, new AbsoluteConstraints(162, 200, 122, 60));

        NumKey9.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey9.setText("9");
        NumKey9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey9ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey9, new AbsoluteConstraints(284, 200, 122, 60));

        NumKey0.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey0.setText("0");
        NumKey0.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey0ActionPerformed(evt);
            }
        });
        // 0 and 00 fill a fourth column as two keys 90 pixels tall, together spanning the same
        // height as the three digit rows.
        jPanel1.add(NumKey0, new AbsoluteConstraints(406, 80, 122, 90));

        NumKey00.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey00.setText("00");
        NumKey00.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKey00ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey00, new AbsoluteConstraints(406, 170, 122, 90));

        btCancel.setFont(new Font("Microsoft Sans Serif", 1, 22));
        btCancel.setText("<html><b><u>C</u>ancel</b></html>");
        // Each mnemonic letter matches the underlined letter in its HTML label, so the mnemonic
        // keys for C, L and O trigger Cancel, Clear and OK.
        btCancel.setMnemonic('C');
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btCancel, new AbsoluteConstraints(40, 260, 162, 50));

        Clear.setFont(new Font("Microsoft Sans Serif", 1, 22));
        Clear.setText("<html><b>C<u>l</u>ear</b></html>");
        Clear.setMnemonic('l');
        Clear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });
        jPanel1.add(Clear, new AbsoluteConstraints(202, 260, 163, 50));

        NumKeyEqual.setFont(new Font("Microsoft Sans Serif", 1, 22));
        NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
        NumKeyEqual.setMnemonic('O');
        NumKeyEqual.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NumKeyEqualActionPerformed(evt);
            }
        });
        jPanel1.add(NumKeyEqual, new AbsoluteConstraints(365, 260, 163, 50));

        jLabel1.setIcon(new ImageIcon(melviRoHome + "/images/emboss_logo_small.JPG"));
        jLabel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(jLabel1, new AbsoluteConstraints(20, 340, -1, 30));

        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 572, 399));

        // Without decorations there is no title bar or close button, so the dialog is left through
        // Cancel or an OK that passes check. pack sizes the dialog to the 572x399 panel.
        setUndecorated(true);
        pack();
    }

    /**
     * Records the requested position, centres the dialog on screen for the pair (270, 200) and
     * otherwise places it at those coordinates, then shows it. Because the dialog is modal, this
     * call returns only after Cancel or a successful OK disposes it, so getAmount should be read
     * afterwards.
     */
    public void setFormLocation(int left, int top) {
        InputAsker.left = left;
        InputAsker.top = top;
        if (top == 200 && left == 270) {
            setLocationRelativeTo(null);
        } else {
            setLocation(left, top);
        }
        setVisible(true);
    }
    private void ValueTextActionPerformed(ActionEvent evt) {
    }
    private void NumKey1ActionPerformed(ActionEvent evt) {
        addDigit(1);
    }
    private void NumKey2ActionPerformed(ActionEvent evt) {
        addDigit(2);
    }
    private void NumKey3ActionPerformed(ActionEvent evt) {
        addDigit(3);
    }
    private void NumKey4ActionPerformed(ActionEvent evt) {
        addDigit(4);
    }
    private void NumKey5ActionPerformed(ActionEvent evt) {
        addDigit(5);
    }
    private void NumKey6ActionPerformed(ActionEvent evt) {
        addDigit(6);
    }
    private void NumKey7ActionPerformed(ActionEvent evt) {
        addDigit(7);
    }
    private void NumKey8ActionPerformed(ActionEvent evt) {
        addDigit(8);
    }
    private void NumKey9ActionPerformed(ActionEvent evt) {
        addDigit(9);
    }
    private void NumKey0ActionPerformed(ActionEvent evt) {
        addDigit(0);
    }
    /**
     * 00 is two single-digit shifts in a row, e.g. 0.05 becomes 0.50 and then 5.00.
     */
    private void NumKey00ActionPerformed(ActionEvent evt) {
        addDigit(0);
        addDigit(0);
    }
    /**
     * Stores resultValue, which is "0.00" unless an earlier check accepted an amount, so getAmount
     * normally reports an empty string after Cancel.
     */
    private void btCancelActionPerformed(ActionEvent evt) {
        setAmount(resultValue);
        dispose();

    }
    /**
     * Leaves the field empty. The next digit key treats blank text as "0.00", while OK on blank
     * text is rejected with error messages.
     */
    private void ClearActionPerformed(ActionEvent evt) {
        ValueText.setText("");
    }
    /**
     * Does not close the dialog itself. check disposes it on success; on failure the field is
     * reset and null is stored as the amount.
     */
    private void NumKeyEqualActionPerformed(ActionEvent evt) {
        setAmount(returnValue());
    }

    public void setAmount(String inputAmount) {
        this.inputAmount = inputAmount;
    }

    /**
     * Validates the current field text and returns the accepted amount from resultValue, or null
     * when check rejects it.
     */
    public String returnValue() {

        value = ValueText.getText();
        flag = check(value);
        if (flag) {
            String val = getValue();
            return val;
        }
        return null;
    }

    public String getValue() {
        return resultValue;
    }

    /**
     * Validates text in two stages and returns whether it was accepted, setting resultValue and
     * disposing the dialog on acceptance. Every path that returns false resets the field to
     * "0.00". An exception, such as one from null text, is swallowed and the current flag is
     * returned.
     */
    public boolean check(String text) {

        try {

            // testVar1 marks text as rejected, testVar counts passes of the while loop, nullCheck
            // counts '0' and '.' characters and checkDot counts dots.
            int intVar = 0, nullCheck = 0, checkDot = 0, testVar1 = 0, testVar = 0;
            resultValue = "0.00";

            if (text.length() != 0) {
                for (int count = 0; count <= text.length() - 1; count++) {

                    // 48 and 46 are the character codes of '0' and '.'.
                    if ((text.charAt(count) == 48) || (text.charAt(count) == 46)) {

                        if (text.charAt(count) == 46) {
                            checkDot++;
                        }

                        // A second dot rejects the input at once and stops the scan.
                        if (checkDot == 2) {
                            text = "0.00";
                            testVar1 = 1;
                            JOptionPane.showMessageDialog(this, "More Dot Value Enter",
                                    "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                            ValueText.setText("0.00");
                            break;
                        }
                        nullCheck++;
                    }

                    // nullCheck equals the length only at the last character of text made wholly
                    // of zeros and dots, such as "0.00" or "00". That case shows a warning, but
                    // testVar1 stays 0, so the text is still accepted as "0.00".
                    if (text.length() == nullCheck) {
                        text = "0.00";
                        testVar1 = 0;
                        JOptionPane.showMessageDialog(this, "Enter Valid Amount",
                                "YESEFTInterface", JOptionPane.WARNING_MESSAGE);
                        break;
                    }
                }
            } else {
                // Empty text is rejected. Because testVar1 is set to 1, the loop below then also
                // shows the numeric-value error.
                text = "0.00";
                testVar1 = 1;
                JOptionPane.showMessageDialog(this, "Delete All Value",
                        "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                ValueText.setText("0.00");
            }

            // Runs at most twice. The first pass accepts text that is still unmarked; otherwise
            // testVar becomes 1, and the second pass shows "Enter Only Numeric Value" and stops.
            // For "1a.00", 'a' (97) marks the text on pass one and pass two shows the error.
            while (true) {

                for (int testCount = 0; testCount < text.length(); testCount++) {
                    // Only character codes 46 to 57, '.' through '9', pass this scan.
                    if ((text.charAt(testCount) < 46) || (text.charAt(testCount) > 57)) {
                        testVar1 = 1;
                        flag = false;
                        break;
                    }
                }

                if ((testVar != 0) && (testVar1 == 1)) {
                    text = "0.00";
                    JOptionPane.showMessageDialog(this, "Enter Only Numeric Value",
                            "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
                    flag = false;
                    ValueText.setText("0.00");
                    break;
                }

                // Reached with testVar still 0 only on the first pass, so accepted text such as
                // "53.72" becomes resultValue without a second scan.
                if ((testVar1 == 0) && (testVar != 1)) {
                    dispose();
                    resultValue = text;
                    flag = true;
                    return flag;
                }
                testVar++;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Shifts the amount one decimal place left and appends digit as the new last decimal, keeping
     * two decimals: keys 5, 3, 7, 2 take "0.00" to "0.05", "0.53", "5.37" and "53.72". Text
     * without a dot, or with fewer than two decimals, makes substring or charAt throw. The
     * exception is swallowed and the field keeps its text.
     */
    private void addDigit(int digit) {
        try {
            String temp = ValueText.getText();
            if (temp == null || temp.trim().equals("")) {
                temp = "0.00";
            }
            String newstr = null;
            String[] decpart = new String[2];
            int ind = temp.indexOf(".");
            decpart[0] = temp.substring(0, ind);
            decpart[1] = temp.substring(ind + 1);
            // shift the digits one place to the left and append the new one
            if (decpart[0].equals("0")) {
                // Integer part and first decimal are both zero, so only the decimals shift: "0.07"
                // plus 1 gives "0.71".
                if (decpart[1].startsWith("0")) {
                    String secChar = "" + (decpart[1]).charAt(1);
                    decpart[1] = secChar + String.valueOf(digit);
                    newstr = decpart[0] + "." + decpart[1];
                } else {
                    // Integer part is zero but the first decimal is not, so that decimal replaces
                    // the zero: "0.53" plus 7 gives "5.37" rather than "05.37".
                    String firstChar = "" + (decpart[1]).charAt(0);
                    String secChar = "" + (decpart[1]).charAt(1);
                    decpart[0] = firstChar;
                    decpart[1] = secChar + String.valueOf(digit);
                    newstr = decpart[0] + "." + decpart[1];
                }
            } else {
                // A non-zero integer part gains the first decimal on its right: "5.37" plus 2
                // gives "53.72".
                String firstChar = "" + (decpart[1]).charAt(0);
                String secChar = "" + (decpart[1]).charAt(1);
                decpart[0] = decpart[0] + firstChar;
                decpart[1] = secChar + String.valueOf(digit);
                newstr = decpart[0] + "." + decpart[1];
            }
            ValueText.setText(newstr);
        } catch (Exception e) {
        }

    }

    private void removeDigit(String text) {

        try {
            String temp1 = text;
            boolean check = false;
            String finalText = text;
            String newstr1 = null;


            int ind1 = temp1.indexOf(".");
            String dotPart = temp1.substring(ind1);
            if (dotPart.length() != 3) {
                if (dotPart.length() != 2) {
                    check = false;
                } else {
                    check = true;
                }
            } else {
                check = true;
            }
            if (check == true) {
                String temp = text;
                // Position of dot character

                String newstr = null;


                int ind = temp.indexOf(".");
                if (ind == 1) {

                    String onlyChar = "" + temp.charAt(0);

                    String secondChar = "" + temp.charAt(ind + 1);

                    newstr = "0." + onlyChar + secondChar;
                } else {
                    String[] decpart = new String[2];
                    ind = temp.indexOf(".");
                    decpart[0] = temp.substring(0, ind);
                    decpart[1] = temp.substring(ind + 1);
                    String lastChar = "" + (decpart[0]).charAt(ind - 1);
                    decpart[0] = (decpart[0]).substring(0, ind - 1);
                    int deconelength = decpart[1].length();
                    decpart[1] = lastChar + (decpart[1]).substring(0, deconelength - 1);

                    newstr = decpart[0] + "." + decpart[1];
                }
                ValueText.setText(newstr);
            } else {
                finalText = ValueText.getText();
                ValueText.setText(finalText.substring(0, finalText.length() - 1));
            }
        } catch (Exception e) {

            ValueText.setText("0.00");
        }

    }

    /**
     * Turns a "0.00" amount into an empty string. The == test compares references. It matches the
     * "0.00" literals this class stores, which are interned to one instance, but not an equal
     * string built at runtime and passed to setAmount.
     */
    public String getAmount() {
        if (inputAmount == "0.00") {
            inputAmount = "";
        }
        return inputAmount;


    }
    private JButton Clear;
    private JButton NumKey0;
    private JButton NumKey00;
    private JButton NumKey1;
    private JButton NumKey2;
    private JButton NumKey3;
    private JButton NumKey4;
    private JButton NumKey5;
    private JButton NumKey6;
    private JButton NumKey7;
    private JButton NumKey8;
    private JButton NumKey9;
    private JButton NumKeyEqual;
    /**
     * Amount field. It is public, so callers can read or preset its text. addDigit works only on
     * text that contains a dot followed by at least two digits.
     */
    public JTextField ValueText;
    private JButton btCancel;
    private JLabel jLabel1;
    private JPanel jPanel1;
}
