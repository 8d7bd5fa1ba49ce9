/*
 * Shows a modal, undecorated dialog that collects a card security code. Clicking the text field
 * opens a KeyBoard dialog, and its returned string is copied into the field. OK accepts only
 * trimmed text of exactly four characters with no spaces, then sets the static accepted flag and
 * hides the dialog; Cancel clears the flag and hides it. Static placement settings are copied into
 * KeyBoard so both dialogs open in the same place, and initLookAndFeel decides whether the
 * keyboard is styled by look and feel or by the colour given to setColor.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

public class FrmCardSecurityCode extends javax.swing.JDialog {
	/**
	 * Callers read this after the modal dialog returns. It is static, so it holds the last outcome
	 * of any instance and is not reset when a new dialog is built.
	 */
	public static boolean accepted;
	private String melviroHome;
	private UIManager.LookAndFeelInfo looks[];
	private int intLAF;
	private String cardDataStr;
	private int keyTop,keyLeft;
	private int red,green,blue;
	/**
	 * Stays empty until initLookAndFeel sets the marker that makes the keyboard use the look and
	 * feel instead of the stored RGB colour.
	 */
	private String noColor = "";
	public static boolean alwaysOnTop,FULLSCREEN;
	public static int TOP,LEFT;
	public Color FOREGROUND_COLOR = Color.BLACK;
	public Color BACKGROUND_COLOR = Color.WHITE;
	
	/**
	 * The colours depend on the first three characters of os.name: "Win" gives white on blue, any
	 * other name gives black on blue, and a missing or empty property gives white on blue. They
	 * are chosen before initComponents, which applies them to the text field.
	 */
	public FrmCardSecurityCode(JDialog jd) {
		super(jd,true);
		String nameOS	= "os.name";  
		String nameOS1 	= System.getProperty(nameOS); 
		if((nameOS1!=null)&&(nameOS1.length()>0)){
			String nameOS2 = nameOS1.substring(0,3);
			if (nameOS2.equals("Win")) {
				FOREGROUND_COLOR = new Color(255, 255, 255);
				BACKGROUND_COLOR = new Color(51, 102, 255);
			}else{
				BACKGROUND_COLOR = new Color(51, 102, 255);
				FOREGROUND_COLOR = new Color(0, 0, 0);
			}
		}else{
		FOREGROUND_COLOR = new Color(255, 255, 255);
		BACKGROUND_COLOR = new Color(51, 102, 255);
		}
		initComponents();
	}
	/**
	 * Stored only for setKeyBoardColors; if this is never called, the fields stay 0 and the
	 * keyboard panel turns black.
	 */
	public void setColor(int red,int green, int blue)
	{
	  this.red=red;this.green=green;this.blue=blue;
	}
	/**
	 * Call before showing the dialog. The pair TOP 200, LEFT 270 is treated as a request to centre
	 * the dialog. Any other pair is used as an absolute position. In the full-screen branch only
	 * the flag is passed to KeyBoard.
	 */
	public void setFrmSecurityCodeFrmPosition() {
		if(FULLSCREEN){
			KeyBoard.FULLSCREEN=FULLSCREEN;
			setLocationRelativeTo(null);
		}else{
			if(TOP==200 && LEFT==270)
				{
					//should pop up form in the center the screen
					setLocationRelativeTo(null);
					KeyBoard.TOP=TOP;
					KeyBoard.LEFT=LEFT;
				}
			else{
				setLocation(LEFT, TOP);
				KeyBoard.TOP=TOP;
				KeyBoard.LEFT=LEFT;
			}
		}	
	}
	/**
	 * With four installed looks, (2 + 1) % 4 selects index 3; with two, it selects index 1.
	 * UIManager is global, so later windows are affected too.
	 */
	public void initLookAndFeel() {
		noColor="colorNotSet";
		intLAF = 2;
		looks = UIManager.getInstalledLookAndFeels();
		intLAF = (intLAF + 1) % looks.length;
		try {
			// activate the viable (selected) LookAndFeel
			UIManager.setLookAndFeel(looks[intLAF].getClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAlwaysOnTopFrm(boolean alwaysOnTop) {
		FrmCardSecurityCode.alwaysOnTop=alwaysOnTop;
		this.setAlwaysOnTop(alwaysOnTop);
	}
	public void showWindow(){
		this.setVisible(true);
	}
	/**
	 * The UIManager font defaults are set before the components are created so that they pick up
	 * these fonts; the change is global.
	 */
	private void initComponents() {
		String melviroHome = CommonUtil.getYesPayhome();
		// Falls back to "." so that the image paths resolve against the working directory.
		if (melviroHome == null)
			melviroHome = ".";
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
			UIManager.put("Label.font", new Font(ShowEVTWindow.FONT, Font.BOLD, 30));
			UIManager.put("TextField.font", new Font(ShowEVTWindow.FONT, Font.PLAIN, 40));
			UIManager.put("Button.font", new Font(ShowEVTWindow.FONT, Font.PLAIN, 50));
		}
		else {
			UIManager.put("Label.font", new Font("Microsoft Sans Serif", Font.BOLD, 14));
			UIManager.put("TextField.font", new Font("Microsoft Sans Serif", Font.PLAIN, 18));
			UIManager.put("Button.font", new Font("Microsoft Sans Serif", Font.PLAIN, 14));
		}
		
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jTextField1 = new JTextField();
		cmdAccept = new JButton();
		cmdDecline = new JButton();
		jLabel3 = new JLabel();
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new AbsoluteLayout());

		jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		jPanel1.setLayout(new AbsoluteLayout());

		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(MessageResource.getMessage("C/TOnTextBoxToPopupKeyboard","Click/Touch on the textbox to popup a keyboard"));

		jLabel2.setText(MessageResource.getMessage("cardSecurityCode","Card Security Code:"));

		jTextField1.setBackground(BACKGROUND_COLOR);
		jTextField1.setSelectedTextColor(Color.WHITE);
		jTextField1.setForeground(FOREGROUND_COLOR);
		jTextField1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		jTextField1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jTextField1ActionPerformed(evt);
			}
		});
		jTextField1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent kevt) {
				// Enter only moves focus to OK; it does not accept the code.
				if(kevt.getKeyCode()==KeyEvent.VK_ENTER){
					cmdAccept.requestFocusInWindow();
				}
			}
		});

		cmdAccept.setText(MessageResource.getMessage("ok","OK"));
		cmdAccept.setMnemonic('O');
		cmdAccept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdAcceptActionPerformed(evt);
			}
		});

		cmdDecline.setText(MessageResource.getMessage("cancel","Cancel"));
		cmdDecline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdDeclineActionPerformed(evt);
			}
		});

		jLabel3.setIcon(new ImageIcon(melviroHome+"/images/emboss_logo_small.JPG")); 
		jLabel3.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// There are two fixed layouts: 1150 by 800 for high resolution and 480 by 370 otherwise. A
		// width or height of -1 means the component's preferred size. The icon set just above is
		// replaced in both branches.
		if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
			jLabel3.setIcon(new ImageIcon(melviroHome+"/images/emboss_logo_small_hd.JPG")); 
			jLabel1.setFont(new java.awt.Font(ShowEVTWindow.FONT, 1, 25));			
			jPanel1.add(jLabel1, new AbsoluteConstraints(410, 125, -1, -1));
			jPanel1.add(jLabel2, new AbsoluteConstraints(120, 220, -1, -1));
			jPanel1.add(jTextField1, new AbsoluteConstraints(450, 200, 550, 80));
			jPanel1.add(cmdAccept, new AbsoluteConstraints(300, 450, 250, 80));
			jPanel1.add(cmdDecline, new AbsoluteConstraints(620, 450, 250, 80));
			jPanel1.add(jLabel3, new AbsoluteConstraints(25, 725, -1, -1));
			getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 1150, 800));			
		}
		else {
			jLabel3.setIcon(new ImageIcon(melviroHome+"/images/emboss_logo_small.JPG")); 
			jLabel1.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
			jPanel1.add(jLabel1, new AbsoluteConstraints(120, 90, -1, -1));
			jPanel1.add(jLabel2, new AbsoluteConstraints(70, 140, 150, -1));
			jPanel1.add(jLabel3, new AbsoluteConstraints(25, 300, -1, -1));
			jPanel1.add(jTextField1, new AbsoluteConstraints(240, 130, 160, 30));
			jPanel1.add(cmdAccept, new AbsoluteConstraints(70, 210, 90, 40));
			jPanel1.add(cmdDecline, new AbsoluteConstraints(210, 210, 110, 40));
			getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 480, 370));			
		}
		
		// Decoration can only change while the dialog is not displayable, so this must precede
		// pack.
		this.setUndecorated(true);//it will remove additional features of the frame like minimize, maximize
		pack();
	}

	private void jTextField1ActionPerformed(MouseEvent evt){
		// The keyboard is positioned from the static values that setFrmSecurityCodeFrmPosition
		// copied.
		KeyBoard kb = new KeyBoard(this,MessageResource.getMessage("securityCode","Security Code"));
		kb.setKeyBoardPosition();
		if(noColor.equals("colorNotSet")){
			kb.initLookAndFeel();
		}else{
			setKeyBoardColors(kb);
		}
		kb.setVisible(true);
		// Whatever getStringToReturn gives after setVisible returns replaces the field text.
		String securityCode=kb.getStringToReturn();
		jTextField1.setText(securityCode);
	}
	public void setKeyBoardColors(KeyBoard kb){
		kb.jPanel1.setBackground(new Color(red,green,blue));
	}
	/**
	 * "1234 " trims to "1234" and is accepted. " 12 3" trims to "12 3", which passes the length
	 * check but fails the space check. Hiding the dialog rather than disposing it lets the modal
	 * setVisible call in the caller return.
	 */
	private void cmdAcceptActionPerformed(ActionEvent evt)
	{
		if(jTextField1.getText().trim().length() != 4)
		{
			JOptionPane.showMessageDialog(this, MessageResource.getMessage("provide4DigitsSecurityCode","Please provide 4 digits Security Code."), "Integrated Payment Client", JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			String value = jTextField1.getText().trim();
			if(value.lastIndexOf(" ")!=-1)
			{
				JOptionPane.showMessageDialog(this, MessageResource.getMessage("notProvideSpaceInSecurityCode","Please do not provide any space in Security Code."), "Integrated Payment Client", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				accepted = true;
				this.setVisible(false);
			}
		}
	}

	/**
	 * The flag is set to false here; closing the dialog by other means leaves the previous value.
	 */
	private void cmdDeclineActionPerformed(ActionEvent evt)
	{
		accepted = false;
		this.setVisible(false);
		
	   }
	/**
	 * These are public so other classes can reach them. initComponents creates them, so they stay
	 * null until the constructor has run.
	 */
	public JButton cmdAccept;
	public JButton cmdDecline;
	public JLabel jLabel1;
	public JLabel jLabel2;
	public JLabel jLabel3;
	public JPanel jPanel1;
	public JTextField jTextField1;
		
}
