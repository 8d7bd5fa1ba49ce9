/*
 * Builds a modal, undecorated dialog that collects a user ID, a new password and a confirmation,
 * then registers the user through UserManagement. The constructor lays out the labels, fields and
 * buttons, and setFormLocation then positions and shows the dialog. Pressing OK, or Enter through
 * the default button, runs actionPerformed. It checks the inputs in a fixed order and stops at the
 * first failure with a localized message. Only when every check passes does it call
 * saveUserPassword. Message text comes from Globals.getDisPlayValue first and falls back to
 * MessageResource text split by MessageBreak.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.yeseft.util.CommonUtil;

/**
 * Acts as the listener for both of its own buttons and tells them apart by action command.
 */
class AddUserWindow extends JDialog implements ActionListener {

  public static final Font fontArial = new Font("Arial", Font.BOLD, 20);
  public static Font font1 = new Font("Times New Roman", Font.PLAIN, 25);
  public static Font font3 = new Font("Arial", Font.BOLD, 14);
  public static Color colorBlue = new Color(14, 27, 161);
  public static Color cursorColor = new Color(102, 255, 102, 255);
  public static Color myColor = new Color(0, 0, 0);
  JLabel jlbUserID;
  JLabel jlbNewPass;
  JLabel jlbConfirmPass;
  JTextField yesposver;
  JTextField jtfUserID;
  JPasswordField jtfNewPass;
  JPasswordField jtfConfirmPass;
  JButton jbOk;
  JButton jbCancel;
  JLabel jlbEmbossLogo;
  JPanel jpLabel;
  JPanel jpTop;
  JPanel jpButton;
  JPanel jpBottom;
  /**
   * Looks up the display strings checked before each fallback message.
   */
  Globals tempGlobalObj = new Globals();
  /**
   * Performs the existence check and the save for the new user.
   */
  UserManagement newUserToManage = new UserManagement();
  public UIManager.LookAndFeelInfo[] looks;
  public int intLAF;
  public String strLAF;
  String melviRoHome;
  /**
   * Reused for every message lookup and replaced by each MessageBreak result, so the 20-slot array
   * exists only until the first lookup.
   */
  String addToken[] = new String[20];
  public static String country;
  public static String language;

  public AddUserWindow(JDialog jd) {
    // The second argument makes the dialog modal, so showing it blocks input to the owner dialog.
    super(jd, true);

    // This local value, with "." used when the environment gives none, is what the logo path below
    // is built from.
    String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
    if (melviRoHome == null) {
      melviRoHome = ".";
    }

    intLAF = 2;
    looks = UIManager.getInstalledLookAndFeels();
    intLAF = (intLAF + 1) % looks.length;
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      SwingUtilities.updateComponentTreeUI(this);
    } catch (Exception exl) {
      exl.printStackTrace();
    }

    // Reads colour and locale from MessageResource before any component is built, because the
    // fields and the mnemonic choice below use them.
    myColor = MessageResource.getColor();
    country = MessageResource.getCountry();
    language = MessageResource.getLanguage();

    JPanel conte = new JPanel();
    setContentPane(conte);
    setLayout(new GridBagLayout());
    conte.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
    GridBagConstraints c = new GridBagConstraints();


    addToken[0] = "YESpos 3.0.5";
    yesposver = new JTextField(addToken[0], 40);
    yesposver.setEditable(false);
    yesposver.setBackground(YesPosMainWindow.colorBlue);
    yesposver.setForeground(myColor);
    yesposver.setFont(font3);

    // Each label joins the first four tokens, so the split message must yield at least four
    // entries.
    addToken = MessageBreak.getString(MessageResource.getMessage("lblAddUserID", "UserID"));
    jlbUserID = new JLabel("<html>" + addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + "</html>");
    jlbUserID.setFont(fontArial);

    addToken = MessageBreak.getString(MessageResource.getMessage("lblAddNewPassword", "NewPassword"));
    jlbNewPass = new JLabel("<html>" + addToken[0] + "  " + addToken[1] + " " + addToken[2] + " " + addToken[3] + "</html>");
    jlbNewPass.setFont(fontArial);

    addToken = MessageBreak.getString(MessageResource.getMessage("lblAddConfirmPassword", "ConfirmPassword"));
    jlbConfirmPass = new JLabel("<html>" + addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + "</html>");
    jlbConfirmPass.setFont(fontArial);

    jtfUserID = new JTextField(10);
    jtfUserID.setBackground(colorBlue);
    jtfUserID.setForeground(myColor);
    jtfUserID.setCaretColor(cursorColor);
    jtfUserID.setFont(fontArial);


    jtfNewPass = new JPasswordField(10);
    jtfNewPass.setBackground(colorBlue);
    jtfNewPass.setCaretColor(cursorColor);
    jtfNewPass.setForeground(myColor);
    jtfNewPass.setSelectionColor(new Color(0, 0, 255));
    jtfNewPass.setFont(fontArial);

    jtfConfirmPass = new JPasswordField(10);
    jtfConfirmPass.setBackground(colorBlue);
    jtfConfirmPass.setForeground(myColor);
    jtfConfirmPass.setCaretColor(cursorColor);
    jtfConfirmPass.setSelectionColor(new Color(0, 0, 255));
    jtfConfirmPass.setFont(fontArial);

    jpLabel = new JPanel();
    jpLabel.setLayout(new BoxLayout(jpLabel, BoxLayout.X_AXIS));
    jpLabel.add(yesposver);

    jpTop = new JPanel();
    // Three rows by two columns; components are added label first, then field, so each label sits
    // left of its field.
    jpTop.setLayout(new GridLayout(3, 2, 10, 20));
    jpTop.add(jlbUserID);
    jpTop.add(jtfUserID);
    jpTop.add(jlbNewPass);
    jpTop.add(jtfNewPass);
    jpTop.add(jlbConfirmPass);
    jpTop.add(jtfConfirmPass);

    addToken = MessageBreak.getString(MessageResource.getMessage("btnOk", "Ok"));
    // The first token is underlined to show the mnemonic letter beside it, and the second token
    // follows plainly.
    jbOk = new JButton("<html><u>" + addToken[0] + "</u>" + addToken[1] + "</html>");
    jbOk.setFont(fontArial);
    jbOk.setMnemonic('O');
    jbOk.setActionCommand("ok");
    jbOk.addActionListener(this);

    addToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
    jbCancel = new JButton("<html><u>" + addToken[0] + "</u>" + addToken[1] + "</html>");
    jbCancel.setFont(fontArial);

    // Picks the Cancel mnemonic from the locale: German in GE or GB gives 'S', French in CA gives
    // 'A', and any other combination gives 'C'.
    if ((country.equals("GE") || country.equals("GB")) && language.equals("de")) {
      jbCancel.setMnemonic('S');
    } else if (language.equals("fr") && country.equals("CA")) {
      jbCancel.setMnemonic('A');
    } else {
      jbCancel.setMnemonic('C');
    }

    jbCancel.setActionCommand("cancel");
    jbCancel.addActionListener(this);

    jpButton = new JPanel();
    jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.X_AXIS));
    jpButton.add(Box.createRigidArea(new Dimension(10, 0)));
    jpButton.add(jbOk);
    jpButton.add(Box.createRigidArea(new Dimension(30, 0)));
    jpButton.add(jbCancel);

    jlbEmbossLogo = new JLabel();
    ImageIcon image = new ImageIcon(melviRoHome + "/images/emboss_logo_small.jpg");
    jlbEmbossLogo.setIcon(image);
    jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    jpBottom = new JPanel();
    jpBottom.add(jlbEmbossLogo);
    jpBottom.add(Box.createRigidArea(new Dimension(310, 0)));
    jpBottom.setBorder(BorderFactory.createEmptyBorder(0, 10, 20, 10));


    // One constraints object is reused for every row. GridBagLayout copies the constraints when
    // each component is added, so changing gridy and insets afterwards does not move rows already
    // placed.
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.set(0, 0, 1, -2);
    add(jpLabel, c);

    c.gridy = 1;
    c.fill = GridBagConstraints.NONE;
    // Gives the field grid a 50-pixel top gap and stops it from stretching to the full width.
    c.insets = new Insets(50, 0, 10, 0);
    add(jpTop, c);

    c.gridy = 2;
    c.insets.set(10, 0, 10, 0);
    add(jpButton, c);

    c.gridy = 3;
    c.insets.set(10, 0, 10, 0);
    add(jpBottom, c);

    setAlwaysOnTop(true);
    // Must run before pack, because pack makes the window displayable and Swing rejects
    // setUndecorated after that.
    setUndecorated(true);
    pack();

    jtfUserID.requestFocusInWindow();
    // Makes Enter trigger OK from any field.
    getRootPane().setDefaultButton(jbOk);

  }

  /**
   * The pair left 270, top 200 is treated as a request to centre the dialog on screen, and any
   * other pair is an absolute position. For example, (270, 200) centres it, while (270, 201)
   * places it at those coordinates.
   */
  public void setFormLocation(int left, int top) {
    if ((top == 200) && (left == 270)) {
      setLocationRelativeTo(null);
    } else {
      setLocation(left, top);
    }
    // Because the dialog is modal, this call does not return until the dialog is disposed.
    setVisible(true);
  }

  /**
   * Validation order is: user ID present, new password present, confirmation present, length of at
   * least six, the two passwords equal, user not already existing, then save. Each failing step
   * shows a message and returns, and most of them move focus to the field to correct.
   */
  public void actionPerformed(ActionEvent e) {

    String source = e.getActionCommand();

    // Any command other than "ok", which here means Cancel, just disposes the dialog.
    if (source.equals("ok")) {
      String ret_Value = tempGlobalObj.getDisPlayValue("msgUserLogin");
      String newUser = jtfUserID.getText();
      if (newUser.equals("")) {
        String Ret_msg;
        // A usable Globals value is shown as is; otherwise the default text is split and its first
        // five tokens are rejoined.
        if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
          addToken = MessageBreak.getString(MessageResource.getMessage("msgEnterUser", "Please enter userId"));
          Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4];
        } else {
          Ret_msg = ret_Value;
        }

        JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
        jtfUserID.requestFocusInWindow();
        return;
      }


      char[] input = jtfNewPass.getPassword();
      String NewPassword = new String(input);
      if (NewPassword.equals("")) {
        ret_Value = tempGlobalObj.getDisPlayValue("msgNewPass");
        String Ret_msg;
        if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
          addToken = MessageBreak.getString(MessageResource.getMessage("msgEnterNewPWD", "Please enter new password"));
          Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5] + " " + addToken[6];
        } else {
          Ret_msg = ret_Value;
        }

        JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
        jtfNewPass.requestFocusInWindow();
        return;
      }


      input = jtfConfirmPass.getPassword();
      String ConfirmPassword = new String(input);
      if (ConfirmPassword.equals("")) {
        ret_Value = tempGlobalObj.getDisPlayValue("msgConfirmPass");
        String Ret_msg;
        if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
          addToken = MessageBreak.getString(MessageResource.getMessage("msgEnterConPWD", "Please enter confirm password"));
          Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5] + " " + addToken[6];
        } else {
          Ret_msg = ret_Value;
        }

        JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
        jtfConfirmPass.requestFocusInWindow();
        return;
      }

      // SatisfyPwdlength shows its own message and clears the fields, so a false result only needs
      // to stop here.
      boolean pwdlength = SatisfyPwdlength();
      if (pwdlength == false) {
        return;
      }

      // Runs after the length check, so a short confirmation can fail only here as a mismatch. A
      // different length, or the same length with different characters, both count as a mismatch.
      if (!NewPassword.equals(ConfirmPassword)) {
        ret_Value = tempGlobalObj.getDisPlayValue("msgNewConfirm");
        String Ret_msg;
        if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
          addToken = MessageBreak.getString(MessageResource.getMessage("msgNotSamePWD", "New password and confirm password are not same"));
          Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5] + " " + addToken[6] + " " + addToken[7] + " " + addToken[8];
        } else {
          Ret_msg = ret_Value;
        }

        JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
        // Focus goes back to the new password field, not the confirmation, and neither field is
        // cleared.
        jtfNewPass.requestFocusInWindow();
        return;
      }

      boolean ReturnVal = false;

      ReturnVal = newUserToManage.CheckUserExist(newUser);
      // An existing user clears all three fields and closes the dialog rather than letting the
      // user pick another ID.
      if (ReturnVal == true) {
        ret_Value = tempGlobalObj.getDisPlayValue("msgLoginAlready1");
        String Ret_msg;
        if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
          addToken = MessageBreak.getString(MessageResource.getMessage("msgUserExist", "Sorry, User already exist"));
          Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5];
        } else {
          Ret_msg = ret_Value;
        }

        jtfNewPass.setText("");
        jtfConfirmPass.setText("");
        jtfUserID.setText("");
        JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
        AddUserWindow.this.dispose();
        return;
      }

      // The success message is prepared before saving but is shown only if the save reports true.
      ret_Value = tempGlobalObj.getDisPlayValue("msgUserAdded");
      String Ret_msg;
      if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
        addToken = MessageBreak.getString(MessageResource.getMessage("msgUserAdd", "User added successfully!"));
        Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5] + " " + addToken[6];
      } else {
        Ret_msg = ret_Value;
      }

      ReturnVal = newUserToManage.saveUserPassword(newUser, NewPassword);
      // On a failed save the dialog stays open with its inputs kept and focus on the user ID; no
      // message is shown here.
      if (ReturnVal == false) {
        jtfUserID.requestFocusInWindow();
        return;
      }
      JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
      AddUserWindow.this.dispose();


    } else {
      AddUserWindow.this.dispose();
    }


  }

  /**
   * Returns true when the new password has at least six characters. A shorter password shows the
   * message, clears both password fields, refocuses the new one and returns false. For example,
   * "abc12" has length 5 and returns false, while "abc123" returns true.
   */
  public boolean SatisfyPwdlength() {

    // The message is built before the length is tested, so its lookup runs even when the password
    // is long enough.
    String ret_Value = tempGlobalObj.getDisPlayValue("msgPass6Char");
    String Ret_msg;
    if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
      addToken = MessageBreak.getString(MessageResource.getMessage("msgSixDigitPWD", "Please enter six digit password"));
      Ret_msg = addToken[0] + " " + addToken[1] + " " + addToken[2] + " " + addToken[3] + " " + addToken[4] + " " + addToken[5] + " " + addToken[6] + " " + addToken[7];
    } else {
      Ret_msg = ret_Value;
    }


    boolean SatisfyPwdlength = false;

    // Reads the field again instead of taking the caller's string, so the method only sees what is
    // currently in the field.
    char[] input = jtfNewPass.getPassword();
    String NewPassword = new String(input);

    if (NewPassword.length() < 6) {

      JOptionPane.showMessageDialog(AddUserWindow.this, Ret_msg);
      jtfNewPass.setText("");
      jtfConfirmPass.setText("");
      jtfNewPass.requestFocusInWindow();
      return SatisfyPwdlength;
    } else {
      SatisfyPwdlength = true;
    }

    return SatisfyPwdlength;
  }
}
