/*
 * Shows a modal, undecorated, always-on-top dialog that asks for a password for the user given to
 * the constructor. The constructor switches the application to the cross-platform look and feel
 * and builds a five-row GridBagLayout: title, prompt, password field, buttons and logo.
 * setFormLocation shows the dialog and blocks until it is disposed. On OK, actionPerformed salts
 * and SHA-256-hashes the entry, checks it through UserManagement.checkUserLogin and records the
 * result in approved. Callers read approved after setFormLocation returns.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.util.SecurityUtils;
import yes.yeseft.util.CommonUtil;

class WindowOnRefund extends JDialog  implements ActionListener {
    
     public static final Font fontArial=new Font("Arial", Font.PLAIN, 24);
    public static Font font1=new java.awt.Font("Times New Roman", 0, 25);
    public static Font font3=new java.awt.Font("Arial", Font.BOLD, 14);
    public static Color  colorBlue = new Color(14,27,161);
    public static Color cursorColor = new Color(102,255,102, 255);
    public static Color myColor = new java.awt.Color(0, 0, 0);
    public  static  String currentPswdUsingCheck ="";
    /**
     * Replaced by each MessageBreak.getString call in the constructor.
     */
    String[] windowToken=new String[20];
    
    JLabel jlbText;
    JTextField yesposver;
    JPasswordField jtfPassword;
    JButton jbOk,jbCancel;
    JLabel jlbEmbossLogo;
    JPanel jpLabel, jpBottom, jpButton;
    protected boolean approved;
    
    /**
     * Each dialog holds its own UserManagement, used only for the login check in actionPerformed.
     */
    UserManagement newUserToManage = new UserManagement();
    public  UIManager.LookAndFeelInfo[] looks;
    public   int intLAF ;
    public   String strLAF ;
     String user;
     public static String country, language;

    public WindowOnRefund(JDialog jd, String user) {
        super(jd, true);
       String melviRoHome=CommonUtil.getYESEFTHomeFromEnv();
         if(melviRoHome==null)
             melviRoHome=".";
        this.user = user;
                  intLAF =2;
       looks =  UIManager.getInstalledLookAndFeels();
       // Starts at 2 and moves one step along the installed looks, wrapping: with 4 installed it
       // becomes 3, and with 3 it wraps to 0.
       intLAF = (intLAF + 1) % looks.length;

     try {
                   // UIManager.setLookAndFeel changes the look for the whole application, not just
                   // this dialog; updateComponentTreeUI then restyles this dialog.
                   UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                   SwingUtilities.updateComponentTreeUI(this);
                   } catch (Exception exl) {
                    exl.printStackTrace();
                   }
        myColor=  MessageResource.getColor();
 // These static fields must be set here because the Cancel mnemonic below calls equals on them.
 country = MessageResource.getCountry();
 language = MessageResource.getLanguage();
       JPanel conte=new JPanel();
       setContentPane(conte);
       // JDialog.setLayout forwards to the content pane, so the GridBagLayout applies to conte.
       setLayout(new GridBagLayout());
       conte.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(51,51,51),null));
       
       GridBagConstraints c=new GridBagConstraints();

       yesposver=new JTextField(new String(MessageResource.getMessage("lblSupervisorControl", "Supervisor Control")),41);        
       windowToken=MessageBreak.getString( MessageResource.getMessage("lblSupervisorControl", "Supervisor Control"));
       // This replaces the field built two lines above, using the first two tokens of the same
       // message.
       yesposver=new JTextField(windowToken[0]+" "+windowToken[1],41);
       yesposver.setEditable(false);
       yesposver.setBackground(YesPosMainWindow.colorBlue);
       yesposver.setForeground(myColor);
       yesposver.setFont(font3);

       windowToken=MessageBreak.getString( MessageResource.getMessage("lblEnterSuperPWD", "EnterSuperPWD"));
       // Uses four tokens, so this message must yield at least four entries.
       jlbText=new JLabel("<html>" + windowToken[0]+" "+windowToken[1]+" "+windowToken[2]+" "+windowToken[3] + "</html>");
       jlbText.setFont(fontArial);

       jtfPassword=new JPasswordField(16);
       jtfPassword.setBackground(colorBlue);
       jtfPassword.setForeground(myColor);
       jtfPassword.setCaretColor(cursorColor);
       jtfPassword.setSelectedTextColor(Color.WHITE);
       jtfPassword.setSelectionColor(new Color(0,0,255));
       jtfPassword.setFont(fontArial);
       jtfPassword.setBorder (BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.WHITE,YesPosMainWindow.colorBlue));

       windowToken=MessageBreak.getString( MessageResource.getMessage("btnOk", "Ok"));
       jbOk=new JButton("<html>" + "<u>" + windowToken[0] + "</u>" + windowToken[1] + "</html>");
       jbOk.setFont(font1);
       jbOk.setMnemonic(KeyEvent.VK_O);
       // actionPerformed switches on these command strings, so "ok" and "cancel" must match there.
       jbOk.setActionCommand("ok");
       jbOk.addActionListener ( this );

       windowToken=MessageBreak.getString( MessageResource.getMessage("btnCancel", "Cancel"));
       jbCancel=new JButton("<html>" + "<u>" + windowToken[0] + "</u>" + windowToken[1] + "</html>");
       jbCancel.setFont(font1);
       // Cancel mnemonic depends on the locale's translation of "Cancel"
       if (language.equals("fr") && country.equals("CA")) {
            jbCancel.setMnemonic(KeyEvent.VK_A);
        } else if ((country.equals("GE")||country.equals("GB")) && language.equals("de")) {
            jbCancel.setMnemonic(KeyEvent.VK_S);
        } else {
            jbCancel.setMnemonic(KeyEvent.VK_C);
        }
       jbCancel.setActionCommand("cancel");
       jbCancel.addActionListener ( this );

       jlbEmbossLogo = new JLabel();
            ImageIcon image = new ImageIcon(melviRoHome+"/images/emboss_logo_small.JPG");
            jlbEmbossLogo.setIcon(image);
            jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));        

       jpLabel=new JPanel();
       jpLabel.setLayout(new BoxLayout(jpLabel,BoxLayout.X_AXIS));
       jpLabel.add(yesposver);

       jpBottom=new JPanel();
       jpBottom.add(jlbEmbossLogo);
       jpBottom.add(Box.createRigidArea(new Dimension(306,0)));

       jpButton=new JPanel();
       jpButton.setLayout(new BoxLayout(jpButton,BoxLayout.X_AXIS));
       jpButton.add(Box.createRigidArea(new Dimension(10,0)));
       jpButton.add(jbOk);
       jpButton.add(Box.createRigidArea(new Dimension(30,0)));
       jpButton.add(jbCancel);

       c.gridx=0;
       c.gridy=0;
       // Row 0 uses the default zero insets. Row 1 installs a new Insets that later rows change in
       // place, which is harmless because GridBagLayout copies the constraints on each add.
       c.insets.set(0,0,0,0);
       add(jpLabel,c);
       
       c.gridy=1;
       c.fill=GridBagConstraints.NONE;
       c.insets=new Insets(52,40,23,0);
       add(jlbText,c);
       
       c.gridy=2;
       c.insets.set(10,40,10,0);
       add(jtfPassword,c);
       
       c.gridy=3;
       c.insets.set(10,40,90,0);
       add(jpButton,c);
       
       c.gridy=4;
       c.insets.set(10,0,10,0);
       add(jpBottom,c);
       
       setAlwaysOnTop(true);
       // Must run before pack, since an undecorated flag cannot be set once the dialog is
       // displayable.
       setUndecorated(true);
       pack();
       jtfPassword.requestFocusInWindow();
       // Enter anywhere in the dialog fires jbOk, so typing the password and pressing Enter takes
       // the "ok" path.
       getRootPane().setDefaultButton(jbOk);
       }

   /**
    * The pair (270, 200) centres the dialog; any other pair is the top-left corner. The modal
    * setVisible blocks until actionPerformed disposes the dialog.
    */
   public void setFormLocation(int left, int top)
    {
        if (top == 200 && left == 270) {
            this.setLocationRelativeTo(null);
        } else {
            this.setLocation(left, top);
        }
        this.setVisible(true);
    }
      
   public void actionPerformed(ActionEvent e)
       {
        String source=e.getActionCommand();
        if(source.equals("ok"))
                    {
                             char[] input = jtfPassword.getPassword();
                             String  currentPassword = new String(input);
                             // An empty entry shows a prompt and returns without disposing, so the
                             // user can type again.
                             if (currentPassword.equals("")) {
                                 JOptionPane.showMessageDialog(this, MessageResource.getMessage("txtMsg31", "Pls enter Supervisor Password"));
                                 jtfPassword.requestFocusInWindow();
                                 return;
                             }
                             // The salt is appended after the password before hashing, and only
                             // the resulting hash reaches checkUserLogin.
                             currentPassword = SecurityUtils.getHash(currentPassword+UserManagement.PASSWORD_SALT,"SHA-256");
                             
                            if(newUserToManage.checkUserLogin(user,currentPassword))
                            { approved =  true;
                            }
                            else{
                          	approved = false;
                               }
                    // Disposes whether or not the password matched, so a wrong password closes the
                    // dialog with approved false and no retry.
                    dispose();
                   }
                   else
                   {
                     // Any command other than "ok", in practice Cancel, rejects without checking
                     // the password.
                     approved = false;
		     dispose();
                    }

      }
     
 }
