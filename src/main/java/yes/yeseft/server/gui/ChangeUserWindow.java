/*
 * Shows a modal, undecorated dialog where a user's password is changed: four labelled fields for
 * user ID, old, new and confirm password, with OK and Cancel buttons and a logo. The constructor
 * builds every label from a `MessageResource` message and joins the first tokens that
 * `MessageBreak` returns. On OK, `actionPerformed` runs checks in a fixed order, then verifies the
 * old password hash through `UserManagement` and saves. Each failed check shows a message, moves
 * focus and returns with the dialog still open. The static `YesPosLoginWindow.AdminLogin` and
 * `UserName` decide which checks run and which user is changed.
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.util.SecurityUtils;
import yes.yeseft.util.CommonUtil;

class ChangeUserWindow extends JDialog implements ActionListener {
	public static final Font fontArial = new Font("Arial", Font.BOLD, 20);

	public static Font font1 = new Font("Times New Roman", Font.PLAIN, 25);

	public static Font font3 = new Font("Arial", Font.BOLD, 14);

	public static Color colorBlue = new Color(14, 27, 161);

	public static Color cursorColor = new Color(102, 255, 102, 255);

	public static Color myColor = new Color(0, 0, 0);

	public static Font chgPWD = new Font("Arial", Font.PLAIN, 16);

	JLabel jlbUserID;

	JLabel jlbOldPass;

	JLabel jlbNewPass;

	JLabel jlbConfirmPass;

	JLabel jlbEmbossLogo;

	JTextField yesposver;

	JTextField jtfUserID;

	JPasswordField jtfOldPass;

	JPasswordField jtfNewPass;

	JPasswordField jtfConfirmPass;

	JButton jbOk;

	JButton jbCancel;

	JPanel jpLabel;

	JPanel jpTop;

	JPanel jpButton;

	JPanel jpBottom;

	/**
	 * Supplies per-message display overrides. A result that is empty or "NO_VALUE" means the
	 * built-in `MessageResource` text is used instead.
	 */
	Globals tempGlobalObj = new Globals();

	/**
	 * Performs the user-exists check, both old-password checks and the final save.
	 */
	UserManagement newUserToManage = new UserManagement();

	public UIManager.LookAndFeelInfo looks[];

	public int intLAF;

	public String strLAF;

	String melviRoHome;

	/**
	 * Scratch array that is reassigned to each `MessageBreak` result. Only index 0 of the initial
	 * 20 slots is used, for the version text, before the first reassignment.
	 */
	String[] changToken = new String[20];

	/**
	 * Static and rewritten by every constructor call; it is read only when choosing the Cancel
	 * mnemonic.
	 */
	public static String country;

	public static String language;

	public ChangeUserWindow(JDialog jd) {
		super(jd, true);
		// This local, not the field of the same name, supplies the logo image path further down,
		// and the field stays unset.
		String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}

		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		// With four installed looks and feels this gives (2 + 1) % 4 = 3, and with three it gives
		// 0. The look and feel set just below is always the cross-platform one.
		intLAF = (intLAF + 1) % looks.length;

		try {
			// `UIManager` holds global state, so this changes the look and feel for the whole
			// application; `updateComponentTreeUI` then restyles this dialog.
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception exl) {
			exl.printStackTrace();
		}

		// `myColor` is static, so this also changes the foreground colour for any other code that
		// reads `ChangeUserWindow.myColor`.
		myColor = MessageResource.getColor();

		country = MessageResource.getCountry();
		language = MessageResource.getLanguage();

		JPanel conte = new JPanel();
		setContentPane(conte);
		setLayout(new GridBagLayout());
		conte.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51),
				null));

		GridBagConstraints c = new GridBagConstraints();

		// Version label
		changToken[0] = "YESpos 3.0.5";
		// Reads `changToken` before its first reassignment below, while index 0 still holds the
		// version text set just above.
		yesposver = new JTextField(changToken[0], 40);
		yesposver.setEditable(false);
		yesposver.setBackground(YesPosMainWindow.colorBlue);
		yesposver.setForeground(myColor);
		yesposver.setFont(font3);

		// User ID

		changToken = MessageBreak.getString(MessageResource.getMessage(
				"lblAddUserID", "UserID"));
		// Reads tokens 0 to 3, so the message must break into at least four tokens. The html
		// wrapper lets the label wrap inside its grid cell.
		jlbUserID = new JLabel("<html>" + changToken[0] + " " + changToken[1]
				+ " " + changToken[2] + " " + changToken[3] + "</html>");
		jlbUserID.setFont(fontArial);
		// Old PAssword

		changToken = MessageBreak.getString(MessageResource.getMessage(
				"lblAddOldPassword", "OldPassWord"));
		jlbOldPass = new JLabel("<html>" + changToken[0] + " " + changToken[1]
				+ " " + changToken[2] + " " + changToken[3] + "</html>");

		jlbOldPass.setFont(fontArial);
		// New Password

		changToken = MessageBreak.getString(MessageResource.getMessage(
				"lblAddNewPassword", "NewPassword"));
		jlbNewPass = new JLabel("<html>" + changToken[0] + " " + changToken[1]
				+ " " + changToken[2] + " " + changToken[3] + "</html>");

		jlbNewPass.setFont(fontArial);
		// Confirm new password

		changToken = MessageBreak.getString(MessageResource.getMessage(
				"lblAddConfirmPassword", "ConfirmPassword"));
		jlbConfirmPass = new JLabel("<html>" + changToken[0] + " "
				+ changToken[1] + " " + changToken[2] + " " + changToken[3]
				+ "</html>");

		jlbConfirmPass.setFont(fontArial);

		jtfUserID = new JTextField(10);
		jtfUserID.setBackground(colorBlue);
		jtfUserID.setForeground(myColor);
		jtfUserID.setCaretColor(cursorColor);
		jtfUserID.setFont(fontArial);

		jtfOldPass = new JPasswordField(10);
		jtfOldPass.setBackground(colorBlue);
		jtfOldPass.setForeground(myColor);
		jtfOldPass.setCaretColor(cursorColor);
		jtfOldPass.setFont(fontArial);

		jtfNewPass = new JPasswordField(10);
		jtfNewPass.setBackground(colorBlue);
		jtfNewPass.setForeground(myColor);
		jtfNewPass.setCaretColor(cursorColor);
		jtfNewPass.setFont(fontArial);

		jtfConfirmPass = new JPasswordField(10);
		jtfConfirmPass.setBackground(colorBlue);
		jtfConfirmPass.setForeground(myColor);
		jtfConfirmPass.setCaretColor(cursorColor);
		jtfConfirmPass.setFont(fontArial);

		// Define the Label panel
		jpLabel = new JPanel();
		jpLabel.setLayout(new BoxLayout(jpLabel, BoxLayout.LINE_AXIS));
		jpLabel.add(yesposver);

		// Define the top panel
		jpTop = new JPanel();
		// Four rows of two columns. Components fill the grid row by row, so adding label and field
		// in turn pairs each label with its field; changing the add order would mismatch them.
		jpTop.setLayout(new GridLayout(4, 2, 10, 20));
		jpTop.add(jlbUserID);
		jpTop.add(jtfUserID);
		jpTop.add(jlbOldPass);
		jpTop.add(jtfOldPass);
		jpTop.add(jlbNewPass);
		jpTop.add(jtfNewPass);
		jpTop.add(jlbConfirmPass);
		jpTop.add(jtfConfirmPass);

		// define the button panel
		changToken = MessageBreak.getString(MessageResource.getMessage("btnOk",
				"Ok"));
		// Needs at least two tokens. The first is underlined to hint at the Alt mnemonic set
		// below.
		jbOk = new JButton("<html><u>" + changToken[0] + "</u>"
				+ changToken[1] + "</html>");

		jbOk.setFont(fontArial);
		jbOk.setMnemonic(KeyEvent.VK_O);
		jbOk.setActionCommand("ok");
		jbOk.addActionListener(this);

		changToken = MessageBreak.getString(MessageResource.getMessage(
				"btnCancel", "Cancel"));
		jbCancel = new JButton("<html><u>" + changToken[0] + "</u>"
				+ changToken[1] + "</html>");

		jbCancel.setFont(fontArial);
		// Examples: French in CA gives Alt+A; German in GE or GB gives Alt+S; English in GB or any
		// other locale gives Alt+C.
		if (language.equals("fr") && country.equals("CA")) {
			jbCancel.setMnemonic(KeyEvent.VK_A);
		} else if (country.equals("GE") || country.equals("GB")) {
			if (language.equals("de")) {
				jbCancel.setMnemonic(KeyEvent.VK_S);
			} else {
				jbCancel.setMnemonic(KeyEvent.VK_C);
			}
		} else {
			jbCancel.setMnemonic(KeyEvent.VK_C);
		}
		jbCancel.setActionCommand("cancel");
		jbCancel.addActionListener(this);

		jpButton = new JPanel();
		jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.LINE_AXIS));
		// Leaves a 10 px lead-in before OK and a 30 px gap between the two buttons.
		jpButton.add(Box.createRigidArea(new Dimension(10, 0)));
		jpButton.add(jbOk);
		jpButton.add(Box.createRigidArea(new Dimension(30, 0)));
		jpButton.add(jbCancel);

		jlbEmbossLogo = new JLabel();
		ImageIcon image = new ImageIcon(melviRoHome
				+ "/images/emboss_logo_small.jpg");
		jlbEmbossLogo.setIcon(image);
		jlbEmbossLogo.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		jpBottom = new JPanel();
		jpBottom.add(jlbEmbossLogo);
		// The 310 px spacer pushes the logo to the left of the bottom row.
		jpBottom.add(Box.createRigidArea(new Dimension(310, 0)));
		jpBottom.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 30));

		// Adding component to the Panel
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Right inset is -2, so the version strip overlaps its cell edge by 2 px.
		c.insets.set(0, 0, 1, -2);
		add(jpLabel, c);
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		// Replaces the constraint's `Insets` object with a new one; the `set` calls for rows 2 and
		// 3 then change this new object, and each `add` copies the constraints.
		c.insets = new Insets(10, 0, 23, 0);
		add(jpTop, c);
		c.gridy = 2;
		c.insets.set(5, 0, 5, 0);
		add(jpButton, c);
		c.gridy = 3;
		c.insets.set(5, 0, 5, 0);
		add(jpBottom, c);

		setAlwaysOnTop(true);
		// `setUndecorated` throws once the dialog is displayable, so it must run before `pack()`
		// below.
		setUndecorated(true);

		// Pre-fills the logged-in user's name and locks it for ordinary users. In admin mode the
		// field is cleared and enabled so any user ID can be typed.
		jtfUserID.setText(YesPosLoginWindow.UserName);
		if (YesPosLoginWindow.AdminLogin) {
			jtfUserID.setEnabled(true);
			jtfUserID.setText("");
			jlbOldPass.setEnabled(true);
			jtfOldPass.setEnabled(true);
			jlbOldPass.setFont(fontArial);
		} else {
			jtfUserID.setEnabled(false);
			jlbOldPass.setEnabled(true);
			jtfOldPass.setEnabled(true);
		}

		// Tune up the appearance
		pack();
		jtfUserID.requestFocusInWindow();

		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(jbOk);

	}

	/**
	 * The pair (270, 200) is treated as the default and centres the dialog on screen; any other
	 * pair is used as exact screen coordinates. The dialog is modal, so `setVisible(true)` blocks
	 * until it is disposed.
	 */
	public void setFormLocation(int left, int top) {
		// the default position (270, 200) centres the dialog on screen
		if (top == 200 && left == 270) {
			setLocationRelativeTo(null);
		} else {
			setLocation(left, top);
		}
		setVisible(true);
	}

	/**
	 * Any command other than "ok", which means Cancel, just disposes the dialog. On "ok" the
	 * checks below run in order, and the first failure returns early.
	 */
	public void actionPerformed(ActionEvent e) {

		String Usr;
		String source = e.getActionCommand();
		if (source.equals("ok")) {
			char[] input = jtfOldPass.getPassword();
			String OldPass = new String(input);

			input = jtfNewPass.getPassword();
			String NewPass = new String(input);

			input = jtfConfirmPass.getPassword();
			String ConfirmPass = new String(input);

			jtfUserID.getText();

			// Check user password scenerio's/////////////////////////////////////////////////

			// User ID not entered
			
			String ret_Value=tempGlobalObj.getDisPlayValue("msgUserLogin");
        	
        	String newUser = jtfUserID.getText();
            if(newUser.equals(""))
            {
            	String Ret_msg;  
            	if(ret_Value.equals(null)||ret_Value.equals("")||ret_Value.equals("NO_VALUE"))
                {
            	changToken = MessageBreak.getString(MessageResource.getMessage("msgEnterUser", "Please enter userId"));
                Ret_msg=
	              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4];
                }
            	else
            	{
            		Ret_msg=ret_Value;
            	}
      		    JOptionPane.showMessageDialog(this, Ret_msg);
                jtfUserID.requestFocusInWindow();
               return;
             }
   

//         Please enter old password ;

            if (YesPosLoginWindow.AdminLogin) {
            	
	            if (OldPass.equals("")) {
	            	ret_Value=tempGlobalObj.getDisPlayValue("msgOldPass");
	            	String Ret_msg;  
	            	if(ret_Value.equals(null)||ret_Value.equals("")||ret_Value.equals("NO_VALUE"))
                    {
	             	 changToken = MessageBreak.getString(MessageResource.getMessage(
	             				"msgOldPWD", "Please enter old password"));
	             	
	             	     Ret_msg=              	
		         		            	changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
		         		            			+ " " +changToken[5];
                    }
	            	else
	            	{
	            		Ret_msg=ret_Value;
	            	}
	            	
	                  JOptionPane.showMessageDialog(this, Ret_msg);
	            	
	              jtfOldPass.requestFocusInWindow();
	                return;
	                
	                
            }

          }
//       Please enter new password  ;
            if (NewPass.equals("")) {
            	// Fallback reads tokens 0 to 6.
            	ret_Value=tempGlobalObj.getDisPlayValue("msgNewPass");
            	String Ret_msg;
	            if(ret_Value.equals(null)||ret_Value.equals("")||ret_Value.equals("NO_VALUE"))
                {
            	changToken = MessageBreak.getString(MessageResource.getMessage(
						"msgEnterNewPWD", "Please enter new password"));
            	
                	  Ret_msg=
                		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
                		            			+ " " +changToken[5] + " "+changToken[6];
                }
	            else
	            {
	            	Ret_msg=ret_Value;
	            }
                  JOptionPane.showMessageDialog(this, Ret_msg);
                jtfNewPass.requestFocusInWindow();
                return;
            }

//            Please enter confirm password            ;

            if (ConfirmPass.equals("")) {
                String Ret_msg;
            	
            	 // Fallback reads tokens 0 to 6.
            	 ret_Value=tempGlobalObj.getDisPlayValue("msgConfirmPass");
	            if(ret_Value.equals(null)||ret_Value.equals("")||ret_Value.equals("NO_VALUE"))
                {
	            changToken = MessageBreak.getString(MessageResource.getMessage(
						"msgEnterConPWD", "Please enter confirm password"));
	            
	              Ret_msg=
	            		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
	            		            			+ " " +changToken[5] + " "+changToken[6];
                }
	            else
	            {
	            	Ret_msg=ret_Value;
	            }
                  JOptionPane.showMessageDialog(this, Ret_msg);
                jtfConfirmPass.requestFocusInWindow();
                return;
            }

//          Old password and new password can't be same ;
            
            if (YesPosLoginWindow.AdminLogin) {
                String Ret_msg;
            	
	            // The old and new passwords are compared only in admin mode; for ordinary users,
	            // reusing the old password is not rejected here.
	            if (OldPass.equals(NewPass)) {
	            	 ret_Value=tempGlobalObj.getDisPlayValue("msgSamePass");
	            	 if (ret_Value.equals(null) ||
	            			 ret_Value.equals("") || 
	            			 ret_Value.equals("NO_VALUE")) 
	            	 {
	            	changToken = MessageBreak.getString(MessageResource.getMessage(
								"msgSamePWD", "Old password and new password can't be same"));
	            	
	            	   Ret_msg=
	            		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
	            		            			+ " " +changToken[5] + " "+changToken[6];
	            		              
	            	 }
	            	 else
	            	 {
	            		 Ret_msg=ret_Value;
	            	 }
                  JOptionPane.showMessageDialog(this, Ret_msg);
                jtfNewPass.requestFocusInWindow();
                return;
            }

          }
//         New password and confirm password are not same ;

            if (!NewPass.equals(ConfirmPass)) {
                String Ret_msg;
            	 ret_Value=tempGlobalObj.getDisPlayValue("msgNewConfirm");
	            if(ret_Value.equals(null)|| 
            			ret_Value.equals("") || 
            			ret_Value.equals("NO_VALUE"))
	            {
	            changToken = MessageBreak.getString(MessageResource.getMessage(
						"msgNotSamePWD", "New password and confirm password are not same"));
	            
	              Ret_msg=
	            		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
	            		            			+ " " +changToken[5] + " "+changToken[6] + " "+changToken[7];
	            }
	            else
	            {
	            	Ret_msg=ret_Value;
	            }
                  JOptionPane.showMessageDialog(this, Ret_msg);
                jtfNewPass.requestFocusInWindow();
                return;
            }

            // Password length is 6 or not?????
            if (!SatisfyPwdlength())
                return;
            boolean ReturnVal = false;

//           this User is not Exist!!!!

            ReturnVal = newUserToManage.CheckUserExist(jtfUserID.getText());
            // Uses the typed ID, which for an ordinary user is the locked logged-in name.
            if (!ReturnVal) {
            	String Ret_msg;  
            	 ret_Value=tempGlobalObj.getDisPlayValue("msgLoginNot");
            	if(ret_Value.equals(null)|| 
            			ret_Value.equals("") || 
            			ret_Value.equals("NO_VALUE"))
            	{
                	 changToken = MessageBreak.getString(MessageResource.getMessage(
         					"msgNoUserExit", "Sorry,User not exist"));
                	
                    Ret_msg=
    	            		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3];
		            		            			
            	}
            	else
            	{
            		Ret_msg=ret_Value;
            	}
    	        JOptionPane.showMessageDialog(this, Ret_msg);
                return;
            }
/// checking if ADMINISTRATOR login then check the adminpassword //////// Admin Login////
            if (YesPosLoginWindow.AdminLogin) {
                Usr = jtfUserID.getText();
                // In admin mode, the old password is verified only when the typed ID is
                // ADMINISTRATOR in one of these three casings. Any other typed ID goes straight to
                // the save with no old-password check.
                if (Usr.equals("ADMINISTRATOR") || Usr.equals("Administrator") 
                		|| Usr.equals("administrator")) {
                    // Hashes the typed old password with the shared salt appended, using SHA-256,
                    // before comparing it with the stored admin credentials.
                    OldPass = SecurityUtils.getHash(OldPass+ UserManagement.PASSWORD_SALT,"SHA-256");
                    ReturnVal = newUserToManage.CheckAdminLogin(jtfUserID.getText(), OldPass);
                    if (!ReturnVal) {
                    	String Ret_msg;  
                    	 ret_Value=tempGlobalObj.getDisPlayValue("msgNotAdmin");
                    	if(ret_Value.equals(null)|| 
                    			ret_Value.equals("") || 
                    			ret_Value.equals("NO_VALUE"))
                    	{
                    		 changToken = MessageBreak.getString(MessageResource.getMessage(
                					"msgAdminWrong", "Sorry, Admin password is wrong ! "));
                    	        Ret_msg=
                    	          changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
                    	      		            			+ " " +changToken[5] + " "+changToken[6]+ " " +changToken[7] + " "+changToken[8];
                    	}
                    	else
                    	{
                    		Ret_msg=ret_Value;
                    	}
                      JOptionPane.showMessageDialog(this, Ret_msg);
                        jtfOldPass.setText("");
                        jtfOldPass.requestFocusInWindow();
                        return;
                    }

                }

            } else {
                // This result for the typed ID is replaced by the check just below against
                // `YesPosLoginWindow.UserName`. Because the ID field is locked to that name for
                // ordinary users, both normally name the same user.
                ReturnVal = newUserToManage.CheckOthersLogin(
                                                             jtfUserID.getText(),
                                                             SecurityUtils.getHash(OldPass + UserManagement.PASSWORD_SALT,"SHA-256"));
                // compare the old password with the one stored for the
                // logged-in user.
                if(newUserToManage.CheckOthersLogin(YesPosLoginWindow.UserName,SecurityUtils.getHash(OldPass + UserManagement.PASSWORD_SALT,"SHA-256")))
                	ReturnVal=true;
                else{
                	
                ReturnVal=false;
                	
                if (!ReturnVal) {
                    String Ret_msg;
                    
                    ret_Value=tempGlobalObj.getDisPlayValue("msgNotPass");
                    
                    if(ret_Value.equals(null)|| 
                    		ret_Value.equals("") || 
                    		ret_Value.equals("NO_VALUE"))
                   {
                    	changToken = MessageBreak.getString(MessageResource.getMessage(
            					"msgPWDWrong", "Sorry, Your password is wrong ! "));
                		     Ret_msg=
                		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
                       		      		            			+ " " +changToken[5] + " "+changToken[6]+ " " +changToken[7] + " "+changToken[8];
                    }
                    else
                    {
                    	Ret_msg=ret_Value;
                    }
                  JOptionPane.showMessageDialog(this, Ret_msg);
                    // Clears only the old password, so the user can retype it without re-entering
                    // the new one.
                    jtfOldPass.setText("");
                    jtfOldPass.requestFocusInWindow();

                    return;
                }
                }
            }
//           save the password with new updates////
            ReturnVal = newUserToManage.saveUserPassword(jtfUserID.getText(),                                                         
            		NewPass);
            if (ReturnVal) {
                String Ret_msg;  
                 ret_Value=tempGlobalObj.getDisPlayValue("msgLoginInfoUpd");
                if(ret_Value.equals(null)|| 
                		ret_Value.equals("") || 
                		ret_Value.equals("NO_VALUE"))
	           {
                	changToken = MessageBreak.getString(MessageResource.getMessage(
       					"msgUpdate", "Login information updated successfully !"));
           		     Ret_msg=
           		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
          		      		            			+ " " +changToken[5] + " "+changToken[6]+ " " +changToken[7] + " "+changToken[8];
	           }
                else
                {
                	Ret_msg=ret_Value;
                }
                 JOptionPane.showMessageDialog(this, Ret_msg);
            } else {
                  String Ret_msg;  
                  ret_Value=tempGlobalObj.getDisPlayValue("msgLoginInfoNotUpd");
                 if(ret_Value.equals(null)|| 
                		 	ret_Value.equals("") || 
                		 	ret_Value.equals("NO_VALUE"))
                {
                		changToken = MessageBreak.getString(MessageResource.getMessage(
       					                          "msgNotUpdate", "Login information not updated !"));
                        Ret_msg=
	           		         changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
	          		      		            			+ " " +changToken[5] + " "+changToken[6]+ " " +changToken[7] + " "+changToken[8];
                }
	           else
               {
	                Ret_msg=ret_Value;
               }              
                JOptionPane.showMessageDialog(this, Ret_msg);
            }
            // After the success or failure message the dialog closes, unlike the validation
            // failures above, which keep it open.
            dispose();
        } else {  
          dispose();
        }
    }

    /**
     * Builds its message before it knows whether it is needed; the fallback reads tokens 0 to 9.
     * The check counts characters of any kind, so "abc12" (5) fails and "abcdef" (6) passes. On
     * failure it clears both new and confirm fields and returns false.
     */
    public boolean SatisfyPwdlength() {
        String Ret_msg;
        String ret_Value=tempGlobalObj.getDisPlayValue("msgPass6Char");
        if(ret_Value.equals(null)|| 
        		ret_Value.equals("") || 
        		ret_Value.equals("NO_VALUE"))
        {        
        	
       changToken = MessageBreak.getString(MessageResource.getMessage(
						"msgSixDigitPWD", "Please enter six digit password"));
	              Ret_msg=
		              changToken[0] + " " +changToken[1] + " " +changToken[2] + " " +changToken[3] + " "+changToken[4]
		            			+ " " +changToken[5] + " "+changToken[6]+ " " +changToken[7] + " "+changToken[8]
		            			                                                       + " " +changToken[9];
        }
        else
        {
        	 Ret_msg=ret_Value;
        }
    
        boolean SatisfyPwdlength = false;

        char[] input = jtfNewPass.getPassword();
        String NewPass = new String(input);

        if (NewPass.length() < 6) {
        	
             JOptionPane.showMessageDialog(this, Ret_msg);
            jtfNewPass.setText("");
            jtfConfirmPass.setText("");
            jtfNewPass.requestFocusInWindow();

            return SatisfyPwdlength;
        } else {
            SatisfyPwdlength = true;
            return SatisfyPwdlength;

        }
    }

  
}
