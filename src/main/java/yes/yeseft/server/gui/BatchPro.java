/*
 * Shows a modal, undecorated dialog that lets the user start a card batch or a card-token batch
 * from a CSV file under the home directory, or cancel. The constructor builds the localized
 * buttons and a GridBag layout, and setFormLocation positions and shows the dialog. Because the
 * dialog is modal, that call blocks until a button handler disposes it. Each click first runs
 * connectToEvt, which reuses or opens a socket to localhost, then passes the matching file to
 * CSVHandler.readTransaction. When socket mode was requested and no connection exists, the handler
 * sets the static sokerrFlag instead of reading.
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
import java.net.Socket;
import java.util.Timer;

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

import yes.yeseft.client.manualtrans.CSVHandler;
import yes.yeseft.util.CommonUtil;

public class BatchPro extends JDialog implements ActionListener 
{
	/**
	 * Field initializers run before the constructor body, and trim() below needs this value to be
	 * non-null, or construction throws NullPointerException.
	 */
	String melviroHome = CommonUtil.getYesPayhome();
	/**
	 * Input file for the card batch, read when the "Card P rocess" command fires.
	 */
	String inCsvFile = melviroHome.trim()+"/input-card-batch.csv";
	/**
	 * Input file for the token batch, read when the "Card T oken Process" command fires.
	 */
	String inCsvFile1 = melviroHome.trim()+"/input-token-batch.csv";
	
	 Timer refreshStatusTimer=new Timer();
	JTextField  yesposver;
	 public JTextField jtfConnection;
	
	CProperties displayStrings=new CProperties();
	public static final Font fontArial = new Font( "Arial", Font.PLAIN, 20 );
	public static Font font1 = new Font( "Times New Roman", Font.PLAIN, 20 );
	public static Font font2 = new Font( "Arial", Font.BOLD, 18 );
	public static Font font3 = new Font( "Arial", Font.BOLD, 14 );
	public static Color colorBlue = new Color(14,27,161);
	public static Color cursorColor	= new Color( 102, 255, 102, 255 );
	/**
	 * These fonts and colours are static, so every instance shares them; each constructor
	 * overwrites myColor with MessageResource.getColor().
	 */
	public static Color myColor=new Color(0,0,0);

	JButton jbCardPro; 
	JButton jbCardToknPro;
	JButton jbCancel ; 

	JLabel jlbEmbossLogo;
	JPanel jpLabel,jpTop,jpButton,jpBottom;

	
	Globals tempGlobalObj=new Globals();
	UserManagement newUserToManage=new UserManagement();
	public UIManager.LookAndFeelInfo[] looks;
	public int intLAF;
	public String strLAF;
	/**
	 * Holds the pieces of the current button label; it is reassigned from MessageBreak.getString
	 * before each button is built.
	 */
	String[] delToken=new String[20];
	public static String country;
	public static String language;
  
	 GridBagConstraints c;
	private Object device;
	/**
	 * The socket and its status are kept across clicks so connectToEvt can reuse a live connection
	 * instead of opening a new one each time.
	 */
	Socket requestSocket;
	 boolean sckConnected;
        /**
         * Set when socket mode was requested but no connection could be made; being static, it
         * keeps its value after the dialog is disposed.
         */
        static boolean sokerrFlag;
        /**
         * Copy of the constructor's sokectcon argument; being static, the most recently
         * constructed dialog's value applies to every instance.
         */
        static boolean sss;

	public BatchPro (JDialog jd,boolean sokectcon) 
	{
		
		// Modal with jd as owner, so setVisible(true) in setFormLocation does not return until the
		// dialog is disposed.
		super(jd, true);
                sss=sokectcon;
		
		c=new GridBagConstraints();
		
				
		// This home directory is used only for the logo image path; when
		// CommonUtil.getYESEFTHomeFromEnv returns null, the current directory "." is used instead.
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
			// Sets the cross-platform look and feel on the global UIManager, so components created
			// afterwards use it; a failure is printed and the previous look stays.
			UIManager.setLookAndFeel((UIManager.getCrossPlatformLookAndFeelClassName()));
			SwingUtilities.updateComponentTreeUI( this );

		}
		catch ( Exception exl )
		{
			exl.printStackTrace();
		}

		
		// country and language must be non-null, because the mnemonic choices below call equals on
		// them.
		myColor=MessageResource.getColor();
		country= MessageResource.getCountry();
		language=MessageResource.getLanguage();

		JPanel conte = new JPanel();
		setContentPane (conte);
		setLayout(new GridBagLayout()); 

		conte.setBorder( BorderFactory.createEtchedBorder(new Color(51,51,51),null ));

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
		jtfConnection.setFont( font2 );
		jtfConnection.setOpaque(true);
		jtfConnection.setBorder(BorderFactory.
				createBevelBorder(BevelBorder.LOWERED,java.awt.Color.WHITE, YesPosMainWindow.colorBlue));
		jtfConnection.setVisible(true);
		
		jpTop=new JPanel();
		jpTop.setLayout(new GridLayout(1,2,10,20));
		
		// The HTML underlines delToken[1] between delToken[0] and delToken[2], so the message must
		// split into at least three pieces or indexing throws ArrayIndexOutOfBoundsException.
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCardPro", "Card P rocess"));
		jbCardPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+"</html>");
		jbCardPro.setFont(font1);
		
		// German in GE or GB gets Alt+B; every other locale gets Alt+P, e.g. country "GB" with
		// language "en" gives Alt+P.
		if( country.equals("GE") || country.equals("GB"))
		{
			if (language.equals("de") )
			{
				jbCardPro.setMnemonic(KeyEvent.VK_B);
			}
			else
			{
				jbCardPro.setMnemonic(KeyEvent.VK_P);
			}	
		}
		else
		{
			jbCardPro.setMnemonic(KeyEvent.VK_P);
		}
		// The action command is fixed text rather than the localized label, so actionPerformed
		// matches it in every language.
		jbCardPro.setActionCommand( "Card P rocess" );
		jbCardPro.addActionListener( this );
		
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCardToknPro", "Card T oken Process"));
		// This label uses four pieces, indexes 0 to 3, with delToken[1] underlined.
		jbCardToknPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+" "+delToken[3]+"</html>");
		jbCardToknPro.setFont(font1);
		
		if( country.equals("GE") || country.equals("GB"))
		{
			if (language.equals("de") )
			{
				// For German the button is rebuilt from the same key with a German fallback; this
				// happens before the mnemonic and listener are attached, so the replacement
				// receives both.
				delToken=MessageBreak.getString(MessageResource.getMessage("btnCardToknPro", "Karte T oken bearbeiten"));
			
				jbCardToknPro =new JButton("<html>"+delToken[0]+" <u>"+delToken[1]+"</u>"+delToken[2]+" "+delToken[3]+"</html>");
				jbCardToknPro.setFont(font1);
			
			}
			jbCardToknPro.setMnemonic(KeyEvent.VK_T);
		}
		else
		{
			jbCardToknPro.setMnemonic(KeyEvent.VK_T);
		}
		jbCardToknPro.setActionCommand( "Card T oken Process" );
		jbCardToknPro.addActionListener( this );
		
		delToken=MessageBreak.getString(MessageResource.getMessage("btnCancel", "C ancel"));
		jbCancel =new JButton("<html><u>"+delToken[0]+"</u>"+delToken[1]+"</html>");
		jbCancel.setFont(font1);
		
		// Cancel mnemonic: French in CA gives Alt+A, German in GE or GB gives Alt+S, and
		// everything else gives Alt+C.
		if(language.equals("fr") && country.equals("CA"))
			{
				jbCancel.setMnemonic(KeyEvent.VK_A);
			}
		else
		{
			if( country.equals("GE") || country.equals("GB"))
			{
				if (language.equals("de") )
				{
					jbCancel.setMnemonic(KeyEvent.VK_S);
				}
				else
				{
					jbCancel.setMnemonic(KeyEvent.VK_C);
				}	
			}
			else
			{
				jbCancel.setMnemonic(KeyEvent.VK_C);
			}
		}
		
		jbCancel.setActionCommand( "C ancel" );
		jbCancel.addActionListener( this );

		jpButton= new JPanel();
		jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.LINE_AXIS));
		jpButton.add(jbCardPro);
		jpButton.add(Box.createRigidArea(new Dimension(10,0)));
		jpButton.add(jbCardToknPro);
		jpButton.add(Box.createRigidArea(new Dimension(10,0)));
		jpButton.add(jbCancel);

		
		jlbEmbossLogo = new JLabel();
		ImageIcon image = new ImageIcon( melviRoHome + "/images/emboss_logo_small.jpg");
		jlbEmbossLogo.setIcon( image );
		jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		jpBottom=new JPanel();
		jpBottom.add(jlbEmbossLogo);
		jpBottom.add(Box.createRigidArea(new Dimension(310,0)));
		jpBottom.setBorder(BorderFactory.createEmptyBorder(0, 10, 20, 10));


		// A single column with rows 0 to 4: version banner, status field, the empty jpTop, the
		// button row and the logo. GridBagLayout copies the constraints on add, so changing c and
		// its insets afterwards does not move components that were already added.
		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.HORIZONTAL;
		 c.insets.set(0,0,1,-2);
		add(jpLabel,c);
          
                
		c.gridy=1;
		c.insets.set(25,0,1,0);
		add(jtfConnection,c);

		c.gridy=2;
		c.fill=GridBagConstraints.NONE ;

		// Replaces the shared Insets object; the later insets.set calls change this new instance.
		c.insets=new Insets(30,0, 10, 0);
		add(jpTop,c);
		
		
		
		
		c.gridy=3;
		c.insets.set(50,0,60,0);	
		
		add(jpButton,c);


		c.gridy=4;
		c.insets.set(10,0,10,0);
		
		add(jpBottom, c);

		setLocation(265,225);        
	     // setUndecorated must run before pack, which makes the dialog displayable; calling it
	     // afterwards throws IllegalComponentStateException.
	     setUndecorated(true);
		setLocationRelativeTo(null);
		
		setAlwaysOnTop(false);

		pack();
		
		// Pressing Enter fires the card-batch button.
		getRootPane().setDefaultButton(jbCardPro); 
	}
	
	/**
	 * The pair left 270, top 200 centres the dialog on screen, and any other pair is used as an
	 * absolute position; because the dialog is modal, the final setVisible blocks until it is
	 * disposed.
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
	
	/**
	 * Returns sckConnected. A non-null socket that is connected and not closed is reused;
	 * otherwise xmlConfig.Port is parsed and a new socket to localhost is opened. A failure here,
	 * such as a non-numeric port or a refused connection, is swallowed and the field is not
	 * reassigned, so the result is whatever the field held before (false if no connection has ever
	 * succeeded).
	 */
	public boolean connectToEvt()
	{
		try
				{
					
					if(null!=requestSocket && requestSocket.isConnected() && !requestSocket.isClosed())
					{
						sckConnected= true;
					}
					else
					{
						try
						{
							int porttoconnect=Integer.parseInt(xmlConfig.Port);
							requestSocket = new Socket("localhost", porttoconnect);
							sckConnected= requestSocket.isConnected();
						}
						catch(Exception e)
						{
							
						}
					}
						
				}
				catch(Exception ex1)
				{
                               ex1.printStackTrace();	
                                }
		return sckConnected;
	}
	
	/**
	 * The connection attempt and the "Processing" text happen for every command, Cancel included.
	 */
	public void actionPerformed (ActionEvent e) 
	{
		String source = e.getActionCommand();
		boolean ckcon;
				

		ckcon=connectToEvt();
		jtfConnection.setText(MessageResource.getMessage("Processing", "Processing..."));
		
		CSVHandler csvHandler=CSVHandler.call();
				
		// Example: sss is true and nothing listens on the port, so ckcon is false; sokerrFlag is
		// set and the dialog closes without reading a file. In every other case a message box is
		// shown and blocks until dismissed, then the token file is read.
		if(source.equals("Card T oken Process"))
		{
			
						if(sss)
                                                {
                                                    if(!ckcon)
                                                    {
                                                        sokerrFlag=true;
                                                       dispose(); 
                                                    }
                                                    else
                                                    {
                                                        JOptionPane.showMessageDialog(this, MessageResource.getMessage("tokenprostat", "your Token process start now ----------"));
						// The second argument is true only on this socket-mode path; the
						// non-socket path passes false.
						csvHandler.readTransaction(inCsvFile1,true);
						dispose();
                                                    }
                                                }
                                                else
                                                {
                                                    JOptionPane.showMessageDialog(this, MessageResource.getMessage("tokenprostat", "your Token process start now ----------"));
						csvHandler.readTransaction(inCsvFile1,false);
						dispose();
                                                }
					
					
		}
		// Mirrors the token branch but uses inCsvFile. Cancel reaches the else below and closes
		// the dialog without reading anything.
		if(source.equals("Card P rocess"))
		{
			
						if(sss)
                                                {
                                                   if(!ckcon)
                                                   {
                                                       System.out.println("testing 10 + value of check con flag is false"+ckcon);
                                                       sokerrFlag=true;
                                                       dispose();
                                                   }
                                                   else
                                                   {
                                                      JOptionPane.showMessageDialog(this, MessageResource.getMessage("batchprostat", "your Batch process start now"));
						csvHandler.readTransaction(inCsvFile,true);
						dispose(); 
                                                   }
                                                }
                                                else
                                                {
                                                     JOptionPane.showMessageDialog(this, MessageResource.getMessage("batchprostat", "your Batch process start now"));
						csvHandler.readTransaction(inCsvFile,false);
						dispose(); 
                                                }
                                                
                                              
					
		}
		else
		{
                    dispose();
		}

	}
	

}
