/*
 * Shows a modal, undecorated dialog offering a card button, a card-token button and cancel, built
 * with the same localized labels and look-and-feel setup as the batch start dialog but without any
 * socket. A card click opens the ReadOutputCSV window and a token click opens the
 * ReadOutputCSVToken window. Each choice is recorded in the static flags cardS and cardTS before
 * the dialog is disposed. setFormLocation positions and shows the dialog, blocking until a handler
 * disposes it.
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.yeseft.client.manualtrans.ReadOutputCSV;
import yes.yeseft.client.manualtrans.ReadOutputCSVToken;
import yes.yeseft.util.CommonUtil;

class BatchProStus extends JDialog implements ActionListener 
{

	public static final Font fontArial = new Font( "Arial", Font.PLAIN, 20 );
	public static Font font1 = new Font( "Times New Roman", Font.PLAIN, 20 );
	public static Font font3 = new Font( "Arial", Font.BOLD, 14 );
	public static Color colorBlue = new Color(14,27,161);
	public static Color cursorColor	= new Color( 102, 255, 102, 255 );
	/**
	 * Static and shared by every instance; each constructor overwrites myColor with
	 * MessageResource.getColor().
	 */
	public static Color myColor=new Color(0,0,0);

	JTextField  yesposver;
         JButton btnCardPro;
	 JButton btnCardToknPro;
	JButton btnCancel ; 
	JLabel jlbEmbossLogo;
	JPanel jpLabel,jpTop,jpButton,jpBottom;
	
	Globals tempGlobalObj=new Globals();
	UserManagement newUserToManage=new UserManagement();
	public UIManager.LookAndFeelInfo[] looks;
	public int intLAF;
	public String strLAF;

	
	
	String melviRoHome;
	
	String[] delToken=new String[20];
	
	public static String country;
	public static String language;
        /**
         * Record which button was chosen last: after a card or token click exactly one is true,
         * and both stay false until then. Being static, they remain readable after the dialog is
         * disposed.
         */
        static boolean cardS;
        static boolean cardTS;
         public JTextField jtfConnection;
	
	
	public BatchProStus(JDialog jd) 
	{
		
		// Modal with jd as owner, so setVisible(true) in setFormLocation blocks until dispose is
		// called.
		super(jd, true);
		// Home directory for the logo image; it falls back to "." when
		// CommonUtil.getYESEFTHomeFromEnv returns null.
		String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
		if (melviRoHome == null)
		{
			melviRoHome = ".";
		}

        intLAF=2;
        looks = UIManager.getInstalledLookAndFeels();
        intLAF = (intLAF+1) %  looks.length;
		try
		{
			UIManager.setLookAndFeel((UIManager.getCrossPlatformLookAndFeelClassName()));
			SwingUtilities.updateComponentTreeUI( this );

		}
		catch ( Exception exl )
		{
			exl.printStackTrace();
		}

		
		// country and language must be non-null, because the token and cancel mnemonic choices
		// call equals on them.
		myColor=MessageResource.getColor();
		country= MessageResource.getCountry();
		language=MessageResource.getLanguage();

		JPanel conte = new JPanel();
		setContentPane (conte);
		setLayout(new GridBagLayout()); 

		conte.setBorder( BorderFactory.createEtchedBorder(new Color(51,51,51),null ));

		GridBagConstraints c=new GridBagConstraints();
		
		yesposver= new JTextField("YESpos 3.0.5",40);
		yesposver.setEditable(false);
		yesposver.setBackground(YesPosMainWindow.colorBlue);
		yesposver.setForeground(myColor);
		yesposver.setFont(font3);

		jpLabel= new JPanel();
		jpLabel.setLayout(new BoxLayout(jpLabel, BoxLayout.LINE_AXIS));		
		jpLabel.add(yesposver);
				
		jtfConnection = new JTextField();
		jtfConnection.setText(MessageResource.getMessage("waiting", "waiting"));
		jtfConnection.setEnabled(true);
		jtfConnection.setEditable(false);
		jtfConnection.setBackground(YesPosMainWindow.colorBlue);
		jtfConnection.setForeground(myColor);
		jtfConnection.setFont( font3 );
		jtfConnection.setOpaque(true);
		jtfConnection.setBorder(BorderFactory.
				createBevelBorder(BevelBorder.LOWERED,java.awt.Color.WHITE, YesPosMainWindow.colorBlue));
		jtfConnection.setVisible(true);

		jpLabel.add(yesposver);
		jpLabel.setLayout(new BoxLayout(jpLabel, BoxLayout.LINE_AXIS));
		
			
		jpTop=new JPanel();
		jpTop.setLayout(new GridLayout(1,2,10,20));
		
		// The message must split into at least three pieces, and the token label below into four,
		// or indexing throws ArrayIndexOutOfBoundsException.
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCardPro", "Card P rocess"));
		btnCardPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+"</html>");
		btnCardPro.setFont(font1);
			
		// Alt+P in every locale here; only the token and cancel buttons vary by locale.
		btnCardPro.setMnemonic(KeyEvent.VK_P);
		btnCardPro.setActionCommand( "Card P rocess" );
		btnCardPro.addActionListener( this );
		
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCardToknPro", "Card T oken Process"));
		btnCardToknPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+" "+delToken[3]+"</html>");
		btnCardToknPro.setFont(font1);
		if( country.equals("GE") || country.equals("GB"))
		{
			if (language.equals("de") )
			{
				// The German replacement button is built before the mnemonic and listener are
				// attached, so it receives both.
				delToken=MessageBreak.getString(MessageResource.getMessage("btnCardToknPro", "Karte T oken bearbeiten"));
			
				btnCardToknPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+" "+delToken[3]+"</html>");
				btnCardToknPro.setFont(font1);
			}
			btnCardToknPro.setMnemonic(KeyEvent.VK_T);
		}
		else
		{
			btnCardToknPro.setMnemonic(KeyEvent.VK_T);
		}
		// The command has no spaces, and actionPerformed compares against exactly this text.
		btnCardToknPro.setActionCommand( "CardTokenProcess");
		btnCardToknPro.addActionListener( this );
		
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCancel", "C ancel"));
		btnCancel =new JButton("<html><u>"+delToken[0]+"</u>"+delToken[1]+"</html>");
		btnCancel.setFont(font1);
		
		// Cancel mnemonic: French in CA gives Alt+A, German in GE or GB gives Alt+S, and
		// everything else gives Alt+C.
		if(language.equals("fr") && country.equals("CA"))
			{
				btnCancel.setMnemonic(KeyEvent.VK_A);
			}
		else
		{
			if( country.equals("GE") || country.equals("GB"))
			{
				if (language.equals("de") )
				{
					btnCancel.setMnemonic(KeyEvent.VK_S);
				}
				else
				{
					btnCancel.setMnemonic(KeyEvent.VK_C);
				}	
			}
			else
			{
				btnCancel.setMnemonic(KeyEvent.VK_C);
			}
		}

		btnCancel.setActionCommand( "C ancel" );
		btnCancel.addActionListener( this );

		jpButton= new JPanel();
		jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.LINE_AXIS));
		// 4-pixel struts pad both ends of the button row, with 10 pixels between buttons.
		jpButton.add(Box.createRigidArea(new Dimension(4,0)));
		jpButton.add(btnCardPro);
		jpButton.add(Box.createRigidArea(new Dimension(10,0)));
		jpButton.add(btnCardToknPro);
		jpButton.add(Box.createRigidArea(new Dimension(10,0)));
		jpButton.add(btnCancel);
		jpButton.add(Box.createRigidArea(new Dimension(4,0)));


		
		jlbEmbossLogo = new JLabel();
		ImageIcon image = new ImageIcon( melviRoHome + "/images/emboss_logo_small.jpg");
		jlbEmbossLogo.setIcon( image );
		jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		jpBottom=new JPanel();
		jpBottom.add(jlbEmbossLogo);
		jpBottom.add(Box.createRigidArea(new Dimension(310,0)));
		jpBottom.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 30));



		// GridBagLayout copies the constraints on each add, so later changes to c and its insets
		// do not affect components already placed.
		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.HORIZONTAL;
		 c.insets.set(0,0,1,-2);
		add(jpLabel,c);
		
		c.gridy=1;
		c.insets.set(25,0,1,0);
		add(jtfConnection,c);
		
		c.gridy=1;
		c.fill=GridBagConstraints.NONE ;

		// Replaces the shared Insets object; the following insets.set calls change this new
		// instance.
		c.insets=new Insets(50,0, 10, 0);
		add(jpTop,c);

		c.gridy=2;
		c.insets.set(50,0,60,0);	
		add(jpButton,c);


		c.gridy=3;
		c.insets.set(10,0,10,0);
		
		add(jpBottom, c);

		// Must run before pack makes the dialog displayable, or Swing throws
		// IllegalComponentStateException.
		setUndecorated(true);
		setAlwaysOnTop(false);

		pack();
		
		
	}
	
	/**
	 * The pair left 270, top 200 centres the dialog on screen, and any other pair is used as an
	 * absolute position; setVisible blocks while the modal dialog is open.
	 */
	public void setFormLocation(int left, int top) 
	{
	
	if (top == 200 && left == 270 )
	{
		setLocationRelativeTo(null);
	}
	else
	{
		setLocation( left, top );
	}
	setVisible( true );
	}
	
	
	
	public void actionPerformed (ActionEvent e) 
	{
		String source = e.getActionCommand();
			// The status text changes for every command, Cancel included, before the dialog
			// closes.
			jtfConnection.setText(MessageResource.getMessage("Processing", "Processing..."));
			
			// Here the flags are set before the card window is opened, so code run by
			// createAndShowGUI sees cardS already true.
			if(source.equals("Card P rocess"))
			{
                            cardS=true;
                            cardTS=false;
                         ReadOutputCSV.createAndShowGUI();
                        dispose();
			}
			// Here the window is opened first, so cardS and cardTS change only after
			// createAndShowGUIT returns. A Cancel click falls through to the else and simply
			// closes the dialog.
			if(source.equals("CardTokenProcess"))
                        {
                   ReadOutputCSVToken.createAndShowGUIT();
                   cardS=false;
                   cardTS=true;
                    dispose();     
                        }
			else
			{
                            dispose();
			}
				
		
		

	}
	


	
}
