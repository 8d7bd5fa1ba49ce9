/*
 * Modal, undecorated numeric-keypad dialog that builds an amount with two decimals from digits
 * entered on its on-screen buttons or on the keyboard. Digits shift in from the right through two
 * char arrays: first holds up to eight integer digits and second holds two decimals. swap and
 * reverseSwap rebuild finalText from those arrays and write it into a read-only text field, and
 * the button listeners and KeyListener methods all go through them. OK or Enter copies the field
 * text into numberToReturn and sets done true before disposing, while Cancel sets done false. The
 * static lanCode must be set before construction, and FULLSCREEN, TOP and LEFT before
 * setInputAskerForNumberPosition, because every instance reads these shared values.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import yes.yeseft.server.SynchronousIntraMsgTimer;
import yes.yeseft.util.CommonUtil;

/**
 * The dialog registers itself as KeyListener on the text field and on the digit, 00, Clear and
 * Backspace buttons, so keyboard entry works whichever of those holds focus.
 */
public class InputAsker extends JDialog implements KeyListener
{
    
    private String value;
    private String inputAmount;
    private int callBanktop;
    private int callBankleft;
    private int intLAF;
    private String melviroHome =  null;
    private UIManager.LookAndFeelInfo[] looks;
    
    /**
     * Stays null until OK or Enter stores the field text here.
     */
    private String numberToReturn;
    /**
     * Set true when the text field loses focus and false when it regains it; keyPressed ignores
     * Enter while it is true.
     */
    boolean flag = false;
    /**
     * Static, so one setting applies to every dialog positioned afterwards.
     */
    public static boolean FULLSCREEN;
	public static int TOP;
	public static int LEFT;
        /**
         * Read once in initComponents; only "de", in any case, selects the German button labels.
         */
        public static String lanCode;
	
	final char ZERO = '0';
        /**
         * Last rendered amount; the key handlers write it back to the field after most keys to
         * undo anything else that reached it.
         */
        String finalText = ".00";
        /**
         * Integer digits, most significant first; a non-ZERO first[0] means all eight places are
         * used and swap refuses more digits.
         */
        char[] first = {ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO};
        /**
         * The two decimal digits; second[1] is the newest digit entered.
         */
        char[] second = {ZERO, ZERO};
        
        private Color FOREGROUND_COLOR = Color.BLACK;
        private Color BACKGROUND_COLOR = Color.WHITE;

    /**
     * Created only by setSynchronousIntraMsgTimer, so it is null until that is called.
     */
    SynchronousIntraMsgTimer guiTimeOut;
    private int cbAmountTimeout;
    
    private  javax.swing.JTextField ValueText;
    private  javax.swing.JLabel jLabel1;
    private  javax.swing.JPanel jPanel1;
    private  javax.swing.JLabel textLabel;
    
    /**
     * True after OK or Enter, false after Cancel; callers read it once the modal dialog has
     * closed.
     */
    public boolean done;
    public boolean isStrValue;
    public String fieldName;
    
	
    /**
     * Chooses the field colours from the first three letters of the os.name property before
     * building the components that use them.
     */
    public InputAsker(final JDialog jd, String labelToset) {        
        super(jd, true);
        String nameOS = "os.name"; 
        String nameOS1 = System.getProperty(nameOS);
        // Names starting "Win" get a white foreground, other names a black one, and a missing or
        // empty property falls back to white on blue.
        if(nameOS1 != null && nameOS1.length() > 0){
            String nameOS2 = nameOS1.substring(0,3);                           
            if(nameOS2.equals("Win") ){                                        
                FOREGROUND_COLOR = new Color(255, 255, 255);
                BACKGROUND_COLOR = new Color(102, 102, 255); 
            }                                                                   
            else{
               BACKGROUND_COLOR = new Color(51, 102, 255);
               FOREGROUND_COLOR = new Color(0, 0, 0);                                                                                                
            }                                                                     
        }                                                                        
        else {                                                                   
            FOREGROUND_COLOR = new Color(255, 255, 255);
            BACKGROUND_COLOR = new Color(51, 102, 255); 
        }         
        // initComponents reads FOREGROUND_COLOR and BACKGROUND_COLOR and creates textLabel, so it
        // must run after the colour choice and before the label text is set.
        initComponents();
	textLabel.setText(labelToset);
    }
    
    public void setInputAskerForNumberPosition(){
           if(FULLSCREEN) {
                this.setLocationRelativeTo(null);
           }
           else if(TOP == 200 && LEFT == 270){
              this.setLocationRelativeTo(null);
           }else {
		// setLocation takes x then y, so LEFT comes before TOP.
		this.setLocation(LEFT,TOP);
           }
    }
    
    /**
     * Moves each integer digit one place left, losing first[0]; the caller must fill the last slot
     * afterwards.
     */
    void swapFirst(){
        for(int i = 0; i < first.length-1; i++)
            first[i] = first[i+1];
    }//End of swapFirst
    
    /**
     * Shifts every digit one place left and appends newChar as the last decimal. Starting from
     * ".00", keys 1, 2, 3 give ".01", ".12", then "1.23", with the 1 moved from second[0] into
     * first[7].
     */
    public void swap(char newChar)    {
    	String firstPart = "";
        String secondPart = "";
        
	// Capacity guard: once first[0] holds a digit, ten digits are in use, and the key only
	// redisplays the current finalText.
	if(first[0] == ZERO)    {
        swapFirst();
            first[first.length-1] = second[0];
            second[0] = second[1];
            second[1] = newChar;
            
            secondPart = Character.toString(second[0]) + Character.toString(second[1]);
            
            for(int i = 0; i < first.length; i++)
                firstPart = firstPart + Character.toString(first[i]);
            
            // Strips leading zeros from the integer part; if every integer digit is zero the
            // result has no integer digits, so values read like ".05", not "0.05".
            int j;
            for (j=0; j<firstPart.length(); j++)
                if (firstPart.charAt(j) != ZERO) break;
            
            firstPart = firstPart.substring(j);
        
        	finalText = firstPart + "." + secondPart;
            ValueText.setText(finalText);
        }
        else
            ValueText.setText(finalText);
    }//End of swap
        
    /**
     * Moves each integer digit one place right, from the end down, so no digit is overwritten
     * before it is copied; first[0] keeps its old value until the caller resets it.
     */
    void reverseSwapFirst(){
        for(int i = first.length; i >= 2; i--)
            first[i-1] = first[i-2];
    }//End of reverseSwapFirst
        
    /**
     * Undoes one digit by shifting everything right and dropping the last decimal; from "1.23" the
     * result is ".12". At ".00" it leaves the value unchanged.
     */
    void reverseSwap(){
            second[1] = second[0];
            second[0] = first[first.length-1];
            
            reverseSwapFirst();
            
            // Filling the top slot with ZERO frees one place, so swap accepts a digit again after
            // a full entry.
            first[0] = ZERO;
            
            String firstPart = "";
            String secondPart = "";
            
            secondPart = Character.toString(second[0]) + Character.toString(second[1]);
            
            for(int i = 0; i < first.length; i++)
                firstPart = firstPart + Character.toString(first[i]);
            
            int j;
            for (j=0; j<firstPart.length(); j++) if (firstPart.charAt(j) != ZERO) break;
            
            firstPart = firstPart.substring(j);
            
			finalText = firstPart + "." + secondPart;
            
        	
	    ValueText.setText(finalText);
	}//End of reverseSwap
		

    /**
     * Returns null unless OK or Enter has been used.
     */
    public String getNumberToReturn(){
        return numberToReturn;
    }
    
    public void setnumberToReturn(String inputAmount){
        numberToReturn = inputAmount;
    }
        /**
         * Changes only the keypad panel background; the text field keeps its constructor colours.
         */
        public void setColor(int iRed, int iGreen, int iBlue) {
            jPanel1.setBackground(new Color(iRed, iGreen, iBlue));
        }
	
	/**
	 * Selects an installed look and feel by index (2 + 1) modulo the installed count, so index 3
	 * when four or more are installed and index 0 when three are.
	 */
	public void initLookAndFeel(){
                intLAF = 2;
		this.looks = UIManager.getInstalledLookAndFeels(); 
        	this.intLAF = (this.intLAF +1) % this.looks.length; 
        	try {                   
                        // setLookAndFeel changes the default for the whole application, but
                        // updateComponentTreeUI refreshes only this dialog's components; any
                        // failure is printed and the previous look remains.
                        UIManager.setLookAndFeel(looks[this.intLAF].getClassName()); 
                        SwingUtilities.updateComponentTreeUI(this);        
                } 
		catch (Exception ex) {
                    ex.printStackTrace();
                }
	}
        
	private void initComponents() {
		
		/** Sizes and fonts depend on whether a high resolution monitor is used */
        melviroHome = CommonUtil.getYesPayhome();
        // Falls back to the working directory, so the logo image paths still resolve relative to
        // it.
        if (melviroHome == null) {
            melviroHome = ".";
        }

        // Button width, row height and left margin for the 4x4 keypad grid; the high-resolution
        // values roughly double them.
        int xAxis = 110;
        int yAxis = 60;
        int startAxis = 20;

        if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
            xAxis = 225;
            yAxis = 120;
            startAxis = 125;
            // UIManager.put changes application-wide defaults, and they are set before the
            // components below are created so those components pick the fonts up.
            UIManager.put("Label.font", new java.awt.Font(ShowEVTWindow.FONT, 0, 25));
            UIManager.put("TextField.font", new java.awt.Font(ShowEVTWindow.FONT, 0, 40));
            UIManager.put("Button.font", new java.awt.Font(ShowEVTWindow.FONT, Font.BOLD, 50));
        } else {
            UIManager.put("Label.font", new java.awt.Font("Microsoft Sans Serif", 0, 12));
            UIManager.put("TextField.font", new java.awt.Font("Microsoft Sans Serif", 0, 23));
            UIManager.put("Button.font", new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 22));
        }
		
        jPanel1 = new JPanel();
        ValueText = new JTextField("");
        ValueText.setText(".00");
     	// Key listeners on the field and buttons route typed digits to the same swap and
     	// reverseSwap logic as the buttons.
     	ValueText.addKeyListener(this);
	JButton NumKey1 = new JButton();
        JButton NumKey2 = new JButton();
        JButton NumKey3 = new JButton();
        JButton NumKey4 = new JButton();
        JButton NumKey5  = new JButton();
        JButton NumKey6  = new JButton();
        JButton NumKey7 = new JButton();
        JButton NumKey8 = new JButton();
        JButton NumKey9 = new JButton();
        JButton NumKey0 = new JButton();
        JButton NumKey00 = new JButton();
	JButton btCancel = new JButton();
        JButton Clear  = new JButton();
        JButton NumKeyEqual = new JButton();
        JButton btnBackSpace = new JButton();
        JButton NumKeyBlank = new JButton();
	NumKey1.addKeyListener(this);
        NumKey2.addKeyListener(this);
        NumKey3.addKeyListener(this);
        NumKey4.addKeyListener(this);
        NumKey5.addKeyListener(this);
        NumKey6.addKeyListener(this);
        NumKey7.addKeyListener(this);
        NumKey8.addKeyListener(this);
        NumKey9.addKeyListener(this);
        NumKey0.addKeyListener(this);
        NumKey00.addKeyListener(this);
        Clear.addKeyListener(this);
	btnBackSpace.addKeyListener(this);
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        textLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // AbsoluteConstraints.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(new java.awt.Color(51, 51, 51), null));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        ValueText.setBackground(BACKGROUND_COLOR);
        ValueText.setHorizontalAlignment(SwingConstants.RIGHT);
        ValueText.setSelectedTextColor(Color.WHITE);
        ValueText.setForeground(FOREGROUND_COLOR);
	ValueText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Tracks focus on the field for the Enter check in keyPressed.
        ValueText.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
	        flag =false;                    
            }
            public void focusLost(FocusEvent e) {
		flag = true;
            }
        });
	textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	textLabel.setPreferredSize(new java.awt.Dimension(50, 35));

	NumKey1.setText("1");
        NumKey1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey1ActionPerformed(evt);
            }
        });
	NumKey2.setText("2");
        NumKey2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey2ActionPerformed(evt);
            }
        });
	NumKey3.setText("3");
        NumKey3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey3ActionPerformed(evt);
            }
        });
	NumKey4.setText("4");
        NumKey4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey4ActionPerformed(evt);
            }
        });
	NumKey5.setText("5");
        NumKey5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey5ActionPerformed(evt);
            }
        });
	NumKey6.setText("6");
        NumKey6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey6ActionPerformed(evt);
            }
        });
	NumKey7.setText("7");
        NumKey7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey7ActionPerformed(evt);
            }
        });
	NumKey8.setText("8");
        NumKey8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey8ActionPerformed(evt);
            }
        });
	NumKey9.setText("9");
        NumKey9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey9ActionPerformed(evt);
            }
        });
	NumKey0.setText("0");
        NumKey0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey0ActionPerformed(evt);
            }
        });
	NumKey00.setText("00");
        NumKey00.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKey00ActionPerformed(evt);
            }
        });


	btCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });

        Clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });
        NumKeyEqual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumKeyEqualActionPerformed(evt);
            }
        });
	btnBackSpace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BackSpaceActionPerformed(evt);
            }
        });
	// The "--" key only fills the grid slot; its listeners do nothing.
	NumKeyBlank.setText("--");
	NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
	NumKeyBlank.setText("--");
	NumKeyBlank.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });

        jLabel1.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	textLabel.setPreferredSize(new java.awt.Dimension(50, 35));
	ValueText.requestFocus();
	// German labels use S, l, O and R mnemonics; the English ones use C, l, O and B.
	if(lanCode!=null && !lanCode.equalsIgnoreCase("") 
					&& lanCode.equalsIgnoreCase("de")){
		btCancel.setText("<html><b><u>S</u>tornieren</b></html>");
		Clear.setText("<html><b>K<u>l</u>ar</b></html>");
		NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
		btnBackSpace.setText("<html><b><u>R</u>ucktaste</b></html>");
		btCancel.setMnemonic('S');
		Clear.setMnemonic('l');
		NumKeyEqual.setMnemonic('O');
		btnBackSpace.setMnemonic('R');
	}
	else{
		btCancel.setText("<html><b><u>C</u>ancel</b></html>");
		Clear.setText("<html><b>C<u>l</u>ear</b></html>");
		NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
		btnBackSpace.setText("<html><b><u>B</u>ackspace</b></html>");
		btCancel.setMnemonic('C');
		Clear.setMnemonic('l');
		NumKeyEqual.setMnemonic('O');
		btnBackSpace.setMnemonic('B');
	}

	// Row n (1 to 4) sits at y = yAxis*(n+1) - yAxis/2 and column c (0 to 3) at startAxis +
	// xAxis*c. With the normal sizes the rows fall at 90, 150, 210 and 270 and the columns at 20,
	// 130, 240 and 350.
	jPanel1.add(NumKey1, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, yAxis*2 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey2, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis, yAxis*2 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey3, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis * 2, yAxis*2 - yAxis/2, xAxis, yAxis));
	jPanel1.add(btCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis *3, yAxis*2 - yAxis/2, xAxis, yAxis));

	jPanel1.add(NumKey4, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, yAxis*3 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey5, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis, yAxis*3 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey6, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis * 2, yAxis*3 - yAxis/2, xAxis, yAxis));
	jPanel1.add(Clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis *3, yAxis*3 - yAxis/2, xAxis, yAxis));

	jPanel1.add(NumKey7, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, yAxis*4 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey8, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis, yAxis*4 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey9, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis * 2, yAxis*4 - yAxis/2, xAxis, yAxis));
	jPanel1.add(btnBackSpace, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis *3, yAxis*4 - yAxis/2, xAxis, yAxis));

	jPanel1.add(NumKey0, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis, yAxis*5 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKey00, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis, yAxis*5 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKeyBlank, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis * 2, yAxis*5 - yAxis/2, xAxis, yAxis));
	jPanel1.add(NumKeyEqual, new org.netbeans.lib.awtextra.AbsoluteConstraints(startAxis + xAxis * 3, yAxis*5 - yAxis/2, xAxis, yAxis));
		
	/** Layout for high resolution monitors */
	if (ShowEVTWindow.IS_HIGH_RESOLUTION) {
            // High-resolution layout widens the label to 125 + 4*225 = 1025, uses a 900x80 field
            // and a 1150x800 panel.
            jLabel1.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small_hd.JPG"));
            jPanel1.add(textLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 15, (125 + xAxis * 4), 40));
            jPanel1.add(ValueText, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 70, 900, 80));
            btnBackSpace.setFont(new java.awt.Font(ShowEVTWindow.FONT, Font.BOLD, 35));
            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 725, -1, -1));
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 800));
	
	} else {
		jLabel1.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));
		jPanel1.add(textLabel,new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 10, xAxis*4, 15));
		jPanel1.add(ValueText,new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 35, 440, 40));
		btnBackSpace.setFont(new java.awt.Font(ShowEVTWindow.FONT, Font.BOLD, 14));
		// Places the logo just below the last row: 35 + 60*5 = 335 within the 370-high panel.
		jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 35+yAxis*5, -1, -1));
	        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));
	}

            // setUndecorated must come before pack, because pack makes the dialog displayable and
            // undecoration cannot be changed after that.
            setUndecorated(true);
	    setAlwaysOnTop(true);
	    // The field cannot be typed into directly; its text changes only when the code sets it.
	    ValueText.setEditable(false);
	    this.ValueText.requestFocusInWindow();
            pack();
	
        }

        /**
         * Same effect as the Backspace key: drops the last decimal digit.
         */
        private void BackSpaceActionPerformed(java.awt.event.ActionEvent evt) {
		this.reverseSwap();
        }

	private void NumKey1ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('1');
        }

	private void NumKey2ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('2');
        }

	private void NumKey3ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('3');
        }

	private void NumKey4ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('4');
        }

	private void NumKey5ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('5');
        }

	private void NumKey6ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('6');
        }

	private void NumKey7ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('7');
        }

	private void NumKey8ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('8');
        }

	private void NumKey9ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('9');
        }

        private void NumKey0ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('0');
        }

	/**
	 * Two single-zero shifts; when only one place is free, the second shift is refused by the
	 * capacity guard in swap.
	 */
	private void NumKey00ActionPerformed(java.awt.event.ActionEvent evt) {
		this.swap('0');
		this.swap('0');
        }

        /**
         * Disposing releases the modal wait for the caller, which then sees done false and
         * numberToReturn unchanged.
         */
        private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
		done = false;
                this.dispose();
	}

        /**
         * Resets every digit and the displayed text to the ".00" starting state.
         */
        private void ClearActionPerformed(java.awt.event.ActionEvent evt) {
                finalText = ".00";
                second[0] = ZERO; second[1] = ZERO;
                for(int i = 0; i < first.length; i++) first[i] = ZERO;
                ValueText.setText(finalText);
	}

        /**
         * Stores the displayed text, for example "1.23" or ".05", as the result before closing.
         */
        private void NumKeyEqualActionPerformed(java.awt.event.ActionEvent evt) {
               this.setnumberToReturn(this.returnValue());
                done = true;
		this.dispose();
        }
        /**
         * Held apart from the keypad digits; getAmount returns it unchanged.
         */
        public void setAmount(String str){
		this.inputAmount = str;
	}

	/**
	 * Copies the current field text into value and returns it through getValue.
	 */
	public String returnValue(){
    		value = this.ValueText.getText(); 
    		String val = getValue();      
		return val;                   
        }

	public String getValue(){
    		return value;                            
        }
	@Override
	    public void keyTyped(KeyEvent e) {
	    }
           /**
            * Handles keyboard entry: Space refocuses the field, Enter confirms, Delete and
            * unrelated keys restore finalText, Backspace removes a digit and digit keys add one.
            */
           @Override
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
		
		// Focusing the field also clears flag through the focus listener, so a later Enter is
		// accepted.
		if(code == KeyEvent.VK_SPACE){
			ValueText.requestFocusInWindow();
			return;
		}
                // Confirms only while the field has focus; after disposing, control continues to
                // the final branch, which rewrites finalText into the field.
                if(code == KeyEvent.VK_ENTER){
			if(flag) return;
                	this.setnumberToReturn(this.returnValue());
                	done = true;
			this.dispose();
                }
		// Delete does not clear the amount; it only redisplays the current finalText.
		if (code == KeyEvent.VK_DELETE) {	
			this.ValueText.setText(finalText);
			return;
    		}
    		// Both top-row and numpad key codes are accepted, but the typed char must also be '0'
    		// to '9', so shifted top-row keys are ignored.
    		char newChar = e.getKeyChar();
    
    		// if backspace key pressed
    		if (code == KeyEvent.VK_BACK_SPACE) {
            		this.reverseSwap();
                   
                        
    		} else if ((e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) || (e.getKeyCode() >= KeyEvent.VK_NUMPAD0  && e.getKeyCode() <= KeyEvent.VK_NUMPAD9)){
                        // Only allow numbers and back space            
            		   if (newChar >= '0' && newChar <= '9') this.swap(newChar);             
       			} else {
			   	// Arrow keys leave the field text as it is; any other key redisplays finalText.
			   	if(e.getKeyCode()==KeyEvent.VK_RIGHT||e.getKeyCode()==KeyEvent.VK_LEFT)return;
                                ValueText.setText(finalText);
	       	}
	 }
		/**
		 * Rewrites finalText on release of any key except Space and the arrows, so the field
		 * always matches the digit arrays.
		 */
		public void keyReleased(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_SPACE){
				this.ValueText.requestFocusInWindow();
				this.ValueText.setText(this.ValueText.getText());
				return;
			}
			if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) return;
		   else
                             ValueText.setText(finalText);
	    }
	    
	  public String getAmount() {
		return inputAmount;
	 }
	  
	  /**
	   * Takes a timeout in seconds and starts a new SynchronousIntraMsgTimer for this dialog with
	   * it in milliseconds, so 30 becomes 30000; each call creates another timer.
	   */
	  public void setSynchronousIntraMsgTimer(int cbAmountTimeout) {
        	this.cbAmountTimeout = cbAmountTimeout;
        	guiTimeOut = new SynchronousIntraMsgTimer(this);
        	guiTimeOut.startSynchronousIntraMsgTimer(cbAmountTimeout * 1000);
        }

}
