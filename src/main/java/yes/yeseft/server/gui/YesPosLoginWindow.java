/*
 * Shows the undecorated login dialog of the point-of-sale program and, after a good login, opens
 * the main window. main schedules createAndShowGUI on the event thread; that method builds the
 * dialog and then reads the window position. The dialog's constructor loads configuration and
 * messages, enforces a single running instance through a lock file and lays out the fields.
 * actionPerformed checks the user name, the password hash and the admin flag, then hands off to
 * YesPosMainWindow. The public static fields UserName, AdminLogin, top, left, country, language
 * and jtfUserId carry state between these steps and can be read from outside the class.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.util.SecurityUtils;
import yes.yeseft.util.CommonUtil;

public class YesPosLoginWindow extends javax.swing.JDialog implements ActionListener
{
        /**
         * Set to the login name after a successful login and stays empty until then.
         */
        public static String UserName = "";
        /**
         * Set to true when the admin check succeeds; nothing in this class sets it back to false.
         */
        public static Boolean AdminLogin = false;
        public static Font font3 = new Font("Arial",Font.BOLD,14);

        JLabel jlbUserId;
        JLabel jlbPassword;
        /**
         * Static so that createAndShowGUI can give it focus after the dialog is shown.
         */
        public static JTextField jtfUserId;
        JTextField yesposver;
        JPasswordField jtfPassword;

        javax.swing.JButton jbOk;
        javax.swing.JButton jbCancel;
        JLabel jlbPicture;
        JPanel jpLabel;
        JPanel jpTop;
        JPanel jpMiddle;
        JPanel jpBottom;

        String melviRoHome;

        /* Held open for the life of the process so the lock file stays in use */
        private static FileWriter lockWriter;

        Font jlbFont;
        Font jbFont;
        Font jtfFont;
        Font jtfFontCA;

        Color colorBlue;
        /**
         * A green caret is used in both entry fields so it shows against their blue background.
         */
        public static Color cursorColor = new Color(102,255,102,255);

        public UserManagement newUserToManage = null;

        /* L & F management */
        public javax.swing.UIManager.LookAndFeelInfo[] looks;
        public int intLAF;
        public String strLAF;

        private ResourceBundle messages;

        public static String country;
        public static String language;

        Globals tempGlobalObj = new Globals();

        /**
         * Scratch array reused for every split message; each assignment replaces it with the array
         * that MessageBreak.getString returns.
         */
        String[] yesToken = new String[20];
        
        public static Color myColor = new Color(0,0,0);// Text Color

        /**
         * Window position from configuration. A pair of 0,0 means none was set and is replaced by
         * 200,270, the pair that is treated as centered on screen.
         */
        public static int top = 0;
        public static int left = 0;

        /**
         * Needs tempGlobalObj initialized first, because it reads language and country from that
         * object's configuration. The bundle kept in messages and the one MessageResource loads
         * share that locale.
         */
        public void messageResourceLoad()
        {
            language = tempGlobalObj.configuration_g.language;
            country = tempGlobalObj.configuration_g.country;

            Locale currentLocale = new Locale(language, country);
            messages = ResourceBundle.getBundle("YESMessageBundle", currentLocale);
            MessageResource.load("YESMessageBundle", currentLocale);

        }

        /**
         * Order matters here: configuration is initialized before messages load, and messages load
         * before any label text is fetched or the lock message can be shown.
         */
        public YesPosLoginWindow()
        {
            // This local variable, not the field of the same name, holds the home directory used
            // below. It falls back to the current directory when the environment gives none.
            String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
            if (melviRoHome == null )
            { melviRoHome = "."; }

            tempGlobalObj.initialize(0);

            /* Load message resources */
            messageResourceLoad();
            myColor = MessageResource.getColor();

             /* To set default UI as Swing UI */
            intLAF =2;
            looks = UIManager.getInstalledLookAndFeels();
            // With four installed looks intLAF becomes 3, and with three it becomes 0. The look
            // actually set below is the cross-platform one in every case.
            intLAF = (intLAF + 1) % looks.length;
            try
            {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    // Refreshes components already attached to this dialog so they pick up the new
                    // look.
                    SwingUtilities.updateComponentTreeUI(this);
            }
            catch (Exception exception)
            {                    exception.printStackTrace();            }

            colorBlue = new Color(14,27,161);

            /* A lock file that cannot be deleted means another instance is running */
            try
            {
                    // If the file can be deleted, no running instance holds it, so a leftover lock
                    // is cleared. Any exception in this check is ignored and startup goes on.
                    File lockfile = new File(melviRoHome.trim()+ "/YESPos.lock");
                    if(lockfile.exists())
                    {
                    if(!lockfile.delete())
                    {
                        JOptionPane.showMessageDialog(this,MessageResource.getMessage("megAlreadyRunningPos","An Instance of Application is already running Please stop application then retry"));
                        System.exit(0);
                    }
                    }
            }
            catch(Exception e1)
            {/*Lock File Exception*/}

            try {
                // Opening the writer creates or truncates the lock file. If that fails, startup
                // continues with no lock held.
                lockWriter = new FileWriter(melviRoHome.trim() + "/YESPos.lock");

            } catch (IOException e) {
            } 

            jlbFont = new Font("Arial",Font.PLAIN,35);

            jbFont = new Font("Arial",Font.PLAIN,25);

            jtfFont = new Font("Arial",Font.PLAIN,25);

            jtfFontCA= new Font("Arial",Font.BOLD,23);

            yesToken = MessageBreak.getString(MessageResource.getMessage("lblUserName","Username"));
            // The label joins the first two entries of the split message after three spaces of
            // indent; the password label below joins three.
            jlbUserId = new JLabel("   "+yesToken[0]+" "+yesToken[1]);

            yesToken = MessageBreak.getString(MessageResource.getMessage("lblPassWord","Password"));
            jlbPassword = new JLabel("   "+yesToken[0]+" "+yesToken[1]+" "+yesToken[2]);

            // Canadian settings use the bold 23-point font for the labels, and all other countries
            // use the plain 35-point one.
            if (country.equals("CA"))
            { jlbUserId.setFont(jtfFontCA); }
            else
            { jlbUserId.setFont(jlbFont); }
            
            jlbUserId.setOpaque(true);

            if (country.equals("CA"))
            {
                jlbPassword.setFont(jtfFontCA);
            }
            else
            {   jlbPassword.setFont(jlbFont); }

            jlbPassword.setOpaque(true);

            jtfUserId = new JTextField(10);
            jtfUserId.setBackground(colorBlue);
            jtfUserId.setForeground(myColor);
            jtfUserId.setCaretColor(cursorColor);
            jtfUserId.setFont(jtfFont);

            jtfPassword = new JPasswordField(10);
            jtfPassword.setBackground(colorBlue);
            jtfPassword.setForeground(myColor);
            jtfPassword.setCaretColor(cursorColor);
            jtfPassword.setFont(jtfFont);

            yesToken = MessageBreak.getString(MessageResource.getMessage("btnOk","Ok"));
            // The HTML underlines the first token; the mnemonic is set separately and does not
            // depend on the text.
            jbOk = new javax.swing.JButton("<html><u>"+yesToken[0]+"</u>"+yesToken[1]+"</html>");
            jbOk.setFont(jbFont);
            jbOk.setMnemonic(KeyEvent.VK_O);
            jbOk.addActionListener(this);
            jbOk.setActionCommand("Ok");

            yesToken = MessageBreak.getString(MessageResource.getMessage("btnCancel","Cancel"));
            jbCancel = new javax.swing.JButton("<html><u>"+yesToken[0]+"</u>"+yesToken[1]+"</html>");
            jbCancel.setFont(jbFont);
            // Cancel's mnemonic follows the locale: Alt+A for CA, Alt+S for German with country GE
            // or GB, and Alt+C otherwise.
            if(country.equals("CA"))
            { jbCancel.setMnemonic(KeyEvent.VK_A);}
            else if ((country.equals("GE") || country.equals("GB")) && language.equals("de"))
            { jbCancel.setMnemonic(KeyEvent.VK_S);}
            else 
            { jbCancel.setMnemonic(KeyEvent.VK_C);}
            jbCancel.addActionListener(this);
            jbCancel.setActionCommand("Cancel");

            ImageIcon image = new ImageIcon(melviRoHome+"/images/emboss.jpg");
            jlbPicture = new javax.swing.JLabel ();
            jlbPicture.setHorizontalAlignment(SwingConstants.CENTER);
            jlbPicture.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
            jlbPicture.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            jlbPicture.setIcon(image);

            // Overwrites only the first slot of the array left from the Cancel message, to hold
            // the fixed version text.
            yesToken[0] = "YESpos 3.0.5";
            yesposver = new javax.swing.JTextField(yesToken[0],40);
            yesposver.setEditable(false);
            // The background comes from YesPosMainWindow's static colorBlue, not from this class's
            // colorBlue field.
            yesposver.setBackground(YesPosMainWindow.colorBlue);
            yesposver.setForeground(myColor);
            yesposver.setFont(font3);

            jpLabel = new JPanel();
            jpLabel.setLayout (new BoxLayout (jpLabel, BoxLayout.LINE_AXIS));
            jpLabel.add(yesposver);

            jpTop = new JPanel ();
            // Three rows of two cells: an empty spacer row, then the user label and field, then
            // the password label and field.
            jpTop.setLayout(new GridLayout (3,2,10,20));
            jpTop.add(new javax.swing.JLabel (""));
            jpTop.add(new javax.swing.JLabel (""));
            jpTop.add(jlbUserId);
            jpTop.add(jtfUserId);
            jpTop.add(jlbPassword);
            jpTop.add(jtfPassword);

            jpMiddle = new JPanel ();
            jpMiddle.setLayout (new BoxLayout (jpMiddle, BoxLayout.LINE_AXIS));

            jpMiddle.add (jbOk);
            jpMiddle.add (Box.createRigidArea (new Dimension (20, 0)));
            jpMiddle.add (jbCancel);

            jpBottom = new JPanel ();
            jpBottom.add(jlbPicture);
            jpBottom.add (Box.createRigidArea (new Dimension (300, 0)));

            JPanel newContentPane = new JPanel();
            newContentPane.setOpaque(true); //content panes must be opaque
            newContentPane.setLayout (new GridBagLayout ());
            // One column in GridBag rows 0 to 3, top to bottom: version bar, entry fields,
            // buttons, picture.
            GridBagConstraints c = new GridBagConstraints ();
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            // The negative top and right insets pull the version bar up and out to the right edge.
            c.insets.set(-8,0,1,-4);// top, left, bottom, right..
            newContentPane.add (jpLabel, c);
            c.gridy = 1;
            c.fill = GridBagConstraints.NONE;
            c.insets= new Insets(0,0,10,0);
            newContentPane.add (jpTop, c);
            c.gridy = 2;

            c.insets.set(30,0,30,0);
            newContentPane.add (jpMiddle, c);
            c.gridy = 3;
            c.insets.set(40,0,0,0);
            newContentPane.add (jpBottom, c);

            newContentPane.setBorder (BorderFactory.createEtchedBorder(new Color (51, 51, 51), null));

            //set the content pane on the frame
            setContentPane(newContentPane);
            // Make Ok the default button
            getRootPane().setDefaultButton(jbOk);
        }

        /**
         * Dispatches on the command strings set on the buttons. For "Ok" the checks run in order
         * and stop at the first failure: empty name, unknown user, empty password, wrong password.
         * Each failure shows a message and puts focus back on the field to retry.
         */
        public void actionPerformed(ActionEvent e)
        {
            String source = e.getActionCommand ();

            if (source.equals ("Ok"))  {
                    newUserToManage = new UserManagement();

                    /* Creating an Object for Globals */
                    Globals newGlobalObj = new Globals();
                    String CurrentUser =jtfUserId.getText();
                // The name is not trimmed, so a name of only spaces counts as filled in and goes
                // on to the existence check.
                if (CurrentUser.equals(""))
                    {   jtfUserId.setText("");
                        jtfPassword.setText("");

                        yesToken = MessageBreak.getString(MessageResource.getMessage("msgEnterUser","Please enter user name"));
                        String Ret_msg =yesToken[0]+" "+yesToken[1]+" "+yesToken[2]+" "+yesToken[3]+" "+yesToken[4];

                        JOptionPane.showMessageDialog(this, Ret_msg);
                        jtfUserId.requestFocusInWindow();
                        return;
                        }
                else
                {
                    Boolean retVal1 = newUserToManage.CheckUserExist(CurrentUser);
                    if(retVal1==false)
                    {
                        String ret_Value = newGlobalObj.getDisPlayValue("msgNoSuch");
                        String Ret_msg;
                        // A display value from Globals is used unless it is empty or "NO_VALUE";
                        // otherwise the text is built from the first five tokens of the bundle
                        // message.
                        if(!(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")))
                        {  Ret_msg = ret_Value; }
                        else
                        {                /* Below Lines Executes when there is no values in property for this field*/
                            yesToken = MessageBreak.getString(MessageResource.getMessage("msgNoUserExit","Sorry, No Such User Exist"));
                            Ret_msg =yesToken[0]+" "+yesToken[1]+" "+yesToken[2]+" "+yesToken[3]+" "+yesToken[4];
                        }
                        JOptionPane.showMessageDialog(this,Ret_msg);

                        jtfUserId.setText("");
                        jtfPassword.setText("");
                        jtfUserId.requestFocusInWindow();
                    }
                    else
                    {
                        char[] input = jtfPassword.getPassword();
                        String CurrentPassword = new String(input);

                        // Unlike the name, the password is trimmed before this check, so a
                        // password of only spaces counts as empty.
                        if(CurrentPassword.trim().equals(""))
                        {
                            yesToken = MessageBreak.getString(MessageResource.getMessage("msgEnterPWD","Pls enter the Password...."));
                            String entPWD=yesToken[0]+" "+yesToken[1]+" "+yesToken[2]+" "+yesToken[3];

                            JOptionPane.showMessageDialog(this,entPWD);
                            jtfPassword.requestFocusInWindow();
                            return;
                        }
                        // Only the SHA-256 hash of the password with the shared salt appended is
                        // passed to the login checks.
                        CurrentPassword = SecurityUtils.getHash(CurrentPassword + UserManagement.PASSWORD_SALT, "SHA-256");
                        Boolean retVal2 = false;
                        // The admin check runs first. A user who passes it is logged in with
                        // AdminLogin set, and the ordinary user check is skipped.
                        if(newUserToManage.CheckAdminLogin(CurrentUser,CurrentPassword))
                        {   AdminLogin=true;
                            retVal2 = true;
                        }
                        else
                        {  if(newUserToManage.checkUserLogin(CurrentUser,CurrentPassword))
                            {                            retVal2 = true;}
                        }

                        if(retVal2)
                        {
                            UserName = CurrentUser;
                            JDialog mainFrame = new JDialog();
                            mainFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            mainFrame.setAlwaysOnTop(false);
                            JComponent contentpane = new YesPosMainWindow(mainFrame,CurrentUser);
                            contentpane.setOpaque(true);
                            mainFrame.setContentPane(contentpane);
                            mainFrame.pack();

                            // top and left are 200 and 270 when no position was configured, as
                            // createAndShowGUI sets them, so the main dialog is then centered just
                            // like the login dialog.
                            if (top==200 && left==270)
                            {
                            mainFrame.setLocationRelativeTo(null); //Default location: centered on screen
                            }
                            else
                            {
                            mainFrame.setLocation(left,top); //Configured location
                            }

                            // The login dialog is only hidden here, not disposed.
                            setVisible(false);
                            return;
                        }
                        else
                        {                          
                            String ret_Value = newGlobalObj.getDisPlayValue("msgIncorrectPass");
                            String Ret_msg;
                            if(!(ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")))
                            {  Ret_msg = ret_Value; }
                            else
                            {
                                yesToken = MessageBreak.getString(MessageResource.getMessage("msgIncorrectPWD","Incorrect Password"));
                                Ret_msg =yesToken[0]+" "+yesToken[1]+" "+yesToken[2];
                            }

                            JOptionPane.showMessageDialog(this, Ret_msg);
                            jtfPassword.setText("");
                            jtfPassword.requestFocusInWindow();
                            return;
                        }
                            }
                }
            }
            /* CANCEL BUTTON PRESSED */
            else if (source.equals ("Cancel"))   { System.exit (0); }

    }


    /**
     * The position is read after the dialog is built and is applied after pack, so centering uses
     * the dialog's final size.
     */
    private static void createAndShowGUI()
    {
            JDialog frame = new YesPosLoginWindow();

            /* Load position, language and country from the configuration */
            Globals tempGlobalObj = new Globals();
            tempGlobalObj.initialize(0);

            String topStr = tempGlobalObj.configuration_g.top;
            String leftStr = tempGlobalObj.configuration_g.left;

            language = tempGlobalObj.configuration_g.language;
            country = tempGlobalObj.configuration_g.country;

            // A missing or non-numeric value leaves the position fields unchanged; if only left
            // fails to parse, top keeps its new value.
            try{
            top = Integer.parseInt(topStr);
            left = Integer.parseInt(leftStr);
            }
            catch(Exception e)
            {

            }
            // setUndecorated may only be called while the dialog is not yet displayable, which is
            // why it comes before pack.
            frame.setUndecorated(true);

            //Display the window.
            frame.pack();

            // Examples: configured values "0" and "0" become 200,270 and the dialog is centered;
            // top 50 and left 100 give setLocation(100, 50), x first. A configured 200,270 is also
            // treated as centered.
            if (top==0 && left==0) // No position configured: use the default
            {top=200;
            left=270;}

            if (top==200 && left==270)
            { frame.setLocationRelativeTo(null); } //Default location: centered on screen
            else
            { frame.setLocation(left,top);} //Configured location

            frame.setVisible(true);
            // Focus is requested after setVisible, because a component has to be showing before it
            // can take focus in its window.
            jtfUserId.requestFocusInWindow();
         }

    /**
     * The GUI is built on the event-dispatching thread through invokeLater rather than on the main
     * thread.
     */
    public static void main(String[] args)
    {
        //Schedule a job for the event-dispatching thread: creating and showing this application's GUI.
        EventQueue.invokeLater(new Runnable()  {
        public void run() { createAndShowGUI(); }
        });
    }
}
