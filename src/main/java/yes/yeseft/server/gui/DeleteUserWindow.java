/*
 * Builds a modal, undecorated, always-on-top dialog that asks for a user ID and deletes that user
 * through UserManagement after the user confirms. The constructor stacks four rows with
 * GridBagLayout: a read-only version banner, the ID label and field, the OK and Cancel buttons,
 * and a logo. setFormLocation positions and shows the dialog, and button clicks come back to
 * actionPerformed through the action commands "ok" and "cancel". Each message first tries the text
 * from Globals.getDisPlayValue and otherwise falls back to a MessageResource text that
 * MessageBreak splits and that is rejoined here with spaces.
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
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.yeseft.util.CommonUtil;

/**
 * The dialog is its own ActionListener for both buttons, so actionPerformed tells them apart only
 * by their action command strings.
 */
class DeleteUserWindow extends JDialog implements ActionListener
{


    public static final Font fontArial = new Font("Arial", Font.PLAIN, 24);
    public static Font font1 = new Font("Times New Roman", Font.PLAIN, 25);
    public static Font font3 = new Font("Arial", Font.BOLD, 14 );
    public static Color colorBlue = new Color(14, 27 , 161);
    public static Color cursorColor =  new Color(102, 255, 102, 255);
    public static Color myColor =  new Color(0, 0, 0 );

    JLabel jlbUserID;
    JTextField yesposver;
    /**
     * This field is static, so every instance shares it and it always refers to the text field of
     * the most recently built dialog.
     */
    public static JTextField jtfUserID;
    JButton jbOk;
    JButton jbCancel;
    JLabel jlbEmbossLogo;
    JPanel jpLabel;
    JPanel jpTop;
    JPanel jpButton;
    JPanel jpBottom;
    Globals tempGlobalObj = new Globals();
    UserManagement newUserToManage = new UserManagement();
    public UIManager.LookAndFeelInfo[] looks;
    public int intLAF;
    public String strLAF;
    String melviRoHome;
    /**
     * Each assignment below replaces this 20-slot array with MessageBreak's result. That result
     * must hold at least as many tokens as the code then indexes: two for a button label and up to
     * nine for the confirmation text. Otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    String delToken [] = new String [20];
    /**
     * Every constructor overwrites these static values from MessageResource. They must be non-null
     * when the mnemonic choice below calls equals on them.
     */
    public static String country;
    public static String language;

    public DeleteUserWindow(JDialog owner)
    {
        // Passing true makes the dialog modal, so setVisible(true) in setFormLocation blocks the
        // caller until dispose is called.
        super(owner, true);

        // This local shadows the field of the same name, and only the logo path below uses it.
        // When the environment gives no home, "." stands for the working directory.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();

        if (melviRoHome == null) {
            melviRoHome = ".";
        }

        intLAF= 2;
        looks = UIManager.getInstalledLookAndFeels();
        // With four installed look-and-feels, intLAF becomes (2 + 1) % 4 = 3. The look actually
        // applied is the cross-platform one set next.
        intLAF = (intLAF + 1) % looks.length;

        try
        {
            // If setting the look-and-feel fails, the stack trace is printed and the dialog is
            // still built with the current look.
            javax.swing.UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
            SwingUtilities.updateComponentTreeUI(this);
        } catch( Exception exl ) {
            exl.printStackTrace();
        }



        myColor=MessageResource.getColor();
        country=MessageResource.getCountry();
        language=MessageResource.getLanguage();
        JPanel conte = new JPanel();
        setContentPane(conte);
        setLayout(new GridBagLayout());
        conte.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));

        GridBagConstraints c = new GridBagConstraints();

        yesposver = new JTextField("YESpos 3.0.5",40);
        yesposver.setEditable(false);
        yesposver.setBackground(YesPosMainWindow.colorBlue);
        yesposver.setForeground(myColor);
        yesposver.setFont(font3);
        jpLabel = new JPanel();
        jpLabel.setLayout(new BoxLayout(jpLabel, BoxLayout.LINE_AXIS));
        jpLabel.add(yesposver);

        jlbUserID = new JLabel(MessageResource.getMessage("lblAddUserID", "AddUserID"), JLabel.CENTER);
        jlbUserID.setFont(fontArial);

        jtfUserID = new JTextField(10);
        jtfUserID.setBackground(colorBlue);
        jtfUserID.setForeground(myColor);
        jtfUserID.setFont(fontArial);

        jpTop = new JPanel();
        jpTop.setLayout(new GridLayout(1, 2, 10, 20));
        jpTop.add(jlbUserID);
        jpTop.add(jtfUserID);

        delToken = MessageBreak.getString(MessageResource.getMessage("btnOk", "Ok"));
        // The first token is wrapped in HTML underline tags so it shows as the mnemonic hint,
        // which is why the label needs at least two tokens.
        jbOk = new JButton("<html><u>"+delToken[0]+"</u>"+delToken[1]+"</html>");
        jbOk.setFont(font1);
        jbOk.setMnemonic(KeyEvent.VK_O);
        // actionPerformed tests this command string, not the button object.
        jbOk.setActionCommand("ok");
        jbOk.addActionListener(this);

        delToken = MessageBreak.getString(MessageResource.getMessage("btnCancel", "Cancel"));
        jbCancel = new JButton("<html><u>"+delToken[0]+"</u>"+delToken[1]+"</html>");
        jbCancel.setFont(font1);

        // Cancel's mnemonic depends on the locale. French with CA gives Alt+A, German with GE or
        // GB gives Alt+S, and every other pair, including French outside CA, gives Alt+C.
        if(language.equals("fr") && country.equals("CA")){
            jbCancel.setMnemonic(KeyEvent.VK_A);
        }

        else if((country.equals("GE") || country.equals("GB")) && language.equals("de")){
            jbCancel.setMnemonic(KeyEvent.VK_S);
        } else{
            jbCancel.setMnemonic(KeyEvent.VK_C);
        }
        jbCancel.setActionCommand("cancel");
        jbCancel.addActionListener(this);

        jpButton = new JPanel();
        jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.LINE_AXIS));
        jpButton.add(Box.createRigidArea(new Dimension(10, 0)));
        jpButton.add(jbOk);
        jpButton.add(Box.createRigidArea(new Dimension(30, 0)));
        jpButton.add(jbCancel);

        jlbEmbossLogo = new JLabel();
        ImageIcon image = new ImageIcon(melviRoHome+"/images/emboss.jpg");
        jlbEmbossLogo.setIcon(image);
        jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        jpBottom = new JPanel();
        jpBottom.add(jlbEmbossLogo);
        jpBottom.add(Box.createRigidArea(new Dimension(310, 0)));
        jpBottom.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        // The layout uses one column, and gridy values 0 to 3 stack the banner, entry row, buttons
        // and logo from top to bottom.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // set changes the Insets object already held by c, and it gives the banner a right inset
        // of minus 2 pixels.
        c.insets.set(0, 0, 1, -2);
        add(jpLabel, c);

        c.gridy = 1;
        // NONE keeps the entry row at its preferred width and centered, instead of stretching it
        // like the banner.
        c.fill = GridBagConstraints.NONE;
        // A fresh Insets is assigned here, and the later set calls change this object.
        // GridBagLayout stores its own copy of the constraints at each add, so rows already added
        // keep their values.
        c.insets = new Insets(50, 0, 10, 0);
        add(jpTop, c);

        c.gridy = 2;

        c.insets.set(50, 0, 60, 0);
        add(jpButton, c);

        c.gridy = 3;
        c.insets.set(10, 0, 10, 0);
        add(jpBottom, c);

        // Both calls must come before pack, because setUndecorated is rejected once the dialog is
        // displayable.
        setUndecorated(true);
        setAlwaysOnTop(true);

        pack();
        // The focus request is recorded now and honoured when the window is shown, so typing
        // starts in the ID field.
        jtfUserID.requestFocusInWindow();
        // Pressing Enter anywhere in the dialog fires OK.
        getRootPane().setDefaultButton(jbOk);
    }

    public void setFormLocation(int left, int top)
    {
        // The default position (270, 200) centers the dialog on screen
        if ((top == 200) && (left == 270))
            setLocationRelativeTo(null);
        else
            setLocation(left, top);
        // The call blocks here while the modal dialog stays open.
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String Ret_msg;
        String source = e.getActionCommand();

        if (source.equals("ok")) {

            // Each message lookup tries the Globals text first. A null, empty or NO_VALUE result
            // falls back to the localized resource text.
            String ret_Value = tempGlobalObj.getDisPlayValue("msgUserLogin");
            String newUser = jtfUserID.getText();


            // An empty ID returns without disposing, so the dialog stays open with focus back in
            // the field.
            if (newUser.equals("")) {
                if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                {
                    delToken = MessageBreak.getString(MessageResource.getMessage("msgEnterUserID","Please enter userId"));
                    // For example, the tokens Please, enter and userId join into "Please enter
                    // userId".
                    Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2];
                }
                else
                {
                    Ret_msg = ret_Value;
                }
                JOptionPane.showMessageDialog(this, Ret_msg);
                jtfUserID.requestFocusInWindow();
                return;
            }

            boolean ReturnVal = false;
            // The existence check runs before the Administrator check, so an unknown ID never
            // reaches the confirmation.
            ReturnVal = newUserToManage.CheckUserExist(newUser);
            if(!ReturnVal) {
                ret_Value = tempGlobalObj.getDisPlayValue("msgLoginNot");
                if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                {

                    delToken = MessageBreak.getString(MessageResource.getMessage("msgUserNotExist","SorryUser not exist"));
                    Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2]+" "+delToken[3] +" "+delToken[4] +" "+ delToken[5];
                }
                else
                {
                    Ret_msg = ret_Value;
                }
                JOptionPane.showMessageDialog(this, Ret_msg);
                // This returns without disposing, leaving the rejected ID in the field to be
                // corrected.
                return;
            }
            else {


                String Usr = jtfUserID.getText();
                // The Administrator login may never be deleted
                if(Usr.equals("Administrator")) {
                    ret_Value = tempGlobalObj.getDisPlayValue("msgAdminLoginNot");
                    if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                    {

                        delToken = MessageBreak.getString(MessageResource.getMessage("msgAdminNotDelete","Sorry, Administrator login can not be delete !"));
                        Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2]+" "+delToken[3] +" "+delToken[4] +" "+ delToken[5];
                    }
                    else
                    {
                        Ret_msg = ret_Value;
                    }
                    JOptionPane.showMessageDialog(this, Ret_msg);
                    // After the refusal the field is cleared, and execution continues to the
                    // dispose call below, which closes the dialog.
                    jtfUserID.setText("");
                    jtfUserID.requestFocusInWindow();
                } else {

                    ret_Value = tempGlobalObj.getDisPlayValue("msgDeleteLogin");
                    if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                    {
                        delToken = MessageBreak.getString(MessageResource.getMessage("msgUserDelete","Are you Sure to delete user ? "));
                        Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2]+" "+delToken[3] +" "+delToken[4] +" "+ delToken[5]+" "+delToken[6] +" "+delToken[7] +" "+ delToken[8];
                    }
                    else
                    {
                        Ret_msg = ret_Value;
                    }
                    int result = JOptionPane.showConfirmDialog(this, Ret_msg);
                    // showConfirmDialog returns 0 for Yes. No, Cancel or closing the box skips the
                    // deletion and goes straight to dispose.
                    if(result == 0) {
                        // The ID is read again from the field, and the boolean from deleteUser
                        // picks the success or failure message.
                        ReturnVal = newUserToManage.deleteUser(jtfUserID.getText());
                        if (ReturnVal) {
                            ret_Value = tempGlobalObj.getDisPlayValue("msgUsrDeleted");
                            if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                            {

                                delToken = MessageBreak.getString(MessageResource.getMessage("msgUserDeleted","User deleted successfully!"));
                                Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2]+" "+delToken[3] +" "+delToken[4] +" "+ delToken[5];
                            }
                            else
                            {
                                Ret_msg = ret_Value;
                            }
                            JOptionPane.showMessageDialog(this, Ret_msg);

                        } else {

                            ret_Value = tempGlobalObj.getDisPlayValue("msgUsrNotDeleted");
                            if(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE"))
                            {

                                delToken = MessageBreak.getString(MessageResource.getMessage("msgUserNotDelete","User not Deleted !"));
                                Ret_msg = delToken[0] +" "+delToken[1] +" "+ delToken[2]+" "+delToken[3] +" "+delToken[4] +" "+ delToken[5];
                            }
                            else
                            {
                                Ret_msg = ret_Value;
                            }
                            JOptionPane.showMessageDialog(this, Ret_msg);
                        }
                    }
                }
            }

            // This is reached after an Administrator refusal, a declined confirmation or any
            // delete attempt. Only the empty-ID and unknown-user paths returned earlier.
            dispose();
        } else {
            // Cancel, or any command other than "ok", closes the dialog without changing anything.
            dispose();
        }
    }
}
