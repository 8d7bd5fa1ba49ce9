/*
 * Shows a modal, undecorated, always-on-top keypad dialog that collects a digit string from
 * on-screen buttons or the keyboard. Digit buttons append to the text field through addChar, and
 * Clear empties it. OK, or Enter while the field has not lost focus, copies the field text into
 * numberToReturn and disposes the dialog; Cancel disposes it without copying. Because the dialog
 * is modal, the setVisible(true) inside setFormLocation or setInputAskerForNumberPosition blocks
 * until the dialog is disposed, and the caller then reads getNumberToReturn. The static top and
 * left are shared by every instance, so a placement set on one dialog is reused by later ones.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Acts as its own KeyListener so the same handlers serve the text field and the digit buttons
 * registered on it.
 */
public class InputAskerForNumber extends JDialog implements KeyListener {

    //Declaration
    private String value;            //value is returned to be store in message
    /**
     * Holds the confirmed entry. Within this class only the OK and Enter paths set it, so after
     * Cancel or closing the window it stays "".
     */
    private String numberToReturn = "";
    /**
     * Base directory for the logo image; set to "." when the system property is absent.
     */
    private String melviroHome = null;
    /**
     * Position last passed to setEVTPosition.
     */
    private int inputTop;
    private int inputLeft;
    /**
     * Index into the installed look-and-feel list chosen by initLookAndFeel.
     */
    private int intLAF;
    private UIManager.LookAndFeelInfo looks[];
    /**
     * True after the text field loses focus and false again once it regains focus; keyPressed
     * ignores Enter while it is true.
     */
    boolean flag = false;
    /**
     * When set, setEVTPosition always centers the dialog.
     */
    public static boolean FULLSCREEN;
    /**
     * Shared by all instances: setFormLocation writes them and setInputAskerForNumberPosition
     * reads them, with 0/0 meaning never set.
     */
    public static int top;
    public static int left;
    public boolean alwaysOnTop = true;
    /**
     * Words of a localized button caption as split by MessageBreak; reused for Cancel and then for
     * Clear.
     */
    String YesToken[] = new String[20];
    /**
     * Text field foreground, replaced in initComponents by the OS-dependent color from
     * MessageResource.
     */
    public Color myColor = new Color(0, 0, 0);
    /**
     * Copied from MessageResource on each construction and used to choose the Cancel mnemonic.
     */
    public static String country;
    public static String language;

    //Constructor
    public InputAskerForNumber(JDialog jd, String labelToset) {
        // Modal on the owner dialog, so showing it blocks the caller until dispose.
        super(jd, true);
        // These must be read before initComponents, which compares country and language when
        // choosing the Cancel mnemonic.
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        initComponents();
        // jLabel2 exists only after initComponents, so the header text is set afterward.
        jLabel2.setText(labelToset);
    }

    public void initLookAndFeel() {
        intLAF = 2;
        looks = UIManager.getInstalledLookAndFeels();
        // Starting from 2, this picks index 3 modulo the number of installed looks: with four
        // installed it uses index 3, with three it wraps to index 0.
        intLAF =  (intLAF + 1) % looks.length;
        try {
            // Changes the global look and feel, then refreshes this dialog's component tree. A
            // failure is printed and the previous look stays.
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the position in the shared statics so later dialogs reuse it. The pair Left 270, Top
     * 200 is treated as a request to center the dialog on screen.
     */
    public void setFormLocation(int Left, int Top) {
        top = Top;
        left = Left;
        if ((Top == 200) && (Left == 270)) {
            this.setLocationRelativeTo(null);
        } else {
            setLocation(left, top);
        }
        // Blocks here until OK, Enter or Cancel disposes the dialog.
        setVisible(true);
    }

    /**
     * Places the dialog from the shared top and left. When neither has been set, both being 0,
     * they become 200/270, which centers it. Example: after setFormLocation(100, 50), a later
     * dialog opens at x=100, y=50.
     */
    public void setInputAskerForNumberPosition()
    {
        if((top==0) && (left==0))
        {
            top= 200;
            left=270;
        }
        if ((top == 200) && (left == 270)) {
            this.setLocationRelativeTo(null);
        }
        else
        {
            setLocation(left,top);
        }
        setVisible(true);
    }

    /**
     * Tints only the keypad panel. Values outside 0–255 make Color throw IllegalArgumentException.
     */
    public void setColor(int inRgb, int greenRgb, int blueRgb) {
        jPanel1.setBackground(new Color(inRgb, greenRgb, blueRgb));
    }
    /*
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        melviroHome = System.getProperty("MELVIRO_HOME");
        if (melviroHome == null) {
            melviroHome = ".";
        }

        // White on Windows and black elsewhere, as decided in MessageResource.getColor.
        myColor=MessageResource.getColor();

        jPanel1 = new JPanel();
        ValueText = new JTextField();
        // The field and the digit buttons share this listener, so Backspace and space are handled
        // wherever focus sits among them.
        ValueText.addKeyListener(this);

        final JButton NumKey1 = new JButton ();
        final JButton NumKey2 = new JButton ();
        final JButton NumKey3 = new JButton ();
        final JButton NumKey4 = new JButton ();
        final JButton NumKey5 = new JButton ();
        final JButton NumKey6 = new JButton ();
        final JButton NumKey7 = new JButton ();
        final JButton NumKey8 = new JButton ();
        final JButton NumKey9 = new JButton ();
        final JButton NumKey0 = new JButton ();
        final JButton NumKey00 = new JButton();
        JButton btCancel = new JButton();
        JButton Clear = new JButton();
        final JButton NumKeyEqual = new JButton ();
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

        final JLabel jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        // Absolute layout: every child below is placed by x, y, width and height constraints, so
        // moving a control means editing its numbers.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        ValueText.setBackground(new Color(51, 102, 255));
        ValueText.setFont(new Font("Microsoft Sans Serif", 1, 18));
        ValueText.setHorizontalAlignment(SwingConstants.RIGHT);
        ValueText.setForeground(myColor);
        ValueText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Keeps flag in step with the field's focus; Enter is acted on only while flag is false.
        ValueText.addFocusListener(new FocusListener(){
        	
            public void focusGained(FocusEvent e){
            	flag = false;
            }

            public void focusLost(FocusEvent e){
            	flag = true;
            }
        	
        });
        jLabel2.setFont(new Font("Microsoft Sans Serif", 1, 11));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setPreferredSize(new Dimension(50, 35));
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 10, 445, 10)); //header
        // The field spans x 32 to 452, the same right edge as the 0/00 column and the bottom
        // button row.
        jPanel1.add(ValueText, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 30, 420, 40)); //amount

        NumKey1.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey1.setText("1");
        NumKey1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey1ActionPerformed(evt);
            }
        });
        // Digits 1–9 form a 3x3 grid of 110x60 buttons at x 32, 142 and 252 and y 80, 140 and 200.
        jPanel1.add(NumKey1, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 80, 110, 60));

        NumKey2.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey2.setText("2");
        NumKey2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey2ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey2, new org.netbeans.lib.awtextra.AbsoluteConstraints(142, 80, 110, 60));

        NumKey3.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey3.setText("3");
        NumKey3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey3ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey3, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 80, 110, 60));

        NumKey4.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey4.setText("4");
        NumKey4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey4ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey4, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 140, 110, 60));

        NumKey5.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey5.setText("5");
        NumKey5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey5ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey5, new org.netbeans.lib.awtextra.AbsoluteConstraints(142, 140, 110, 60));

        NumKey6.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey6.setText("6");
        NumKey6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey6ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey6, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 140, 110, 60));

        NumKey7.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey7.setText("7");
        NumKey7.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey7ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey7, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 200, 110, 60));
        
        NumKey8.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey8.setText("8");
        NumKey8.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey8ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey8, new org.netbeans.lib.awtextra.AbsoluteConstraints(142, 200, 110, 60));

        NumKey9.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey9.setText("9");
        NumKey9.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey9ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey9, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 200, 110, 60));

        NumKey0.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey0.setText("0");
        NumKey0.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey0ActionPerformed(evt);
            }
        });
        // 0 and 00 take a 90x90 column at x 362 beside the grid, stacked at y 80 and 170.
        jPanel1.add(NumKey0, new org.netbeans.lib.awtextra.AbsoluteConstraints(362, 80, 90, 90));

        NumKey00.setFont(new Font("Microsoft Sans Serif", 1, 36));
        NumKey00.setText("00");
        NumKey00.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKey00ActionPerformed(evt);
            }
        });
        jPanel1.add(NumKey00, new org.netbeans.lib.awtextra.AbsoluteConstraints(362, 170, 90, 90));

        // MessageBreak pads the result to at least 20 empty strings, so indexes 1 and 2 are safe
        // even for a one-word caption.
        YesToken =   MessageBreak.getString(
        							MessageResource.getMessage(
        						"btnCancel", "Cancel"));
        // Underlines the first word and appends the second; with the default "Cancel" the label
        // becomes <html><u>Cancel</u></html>.
        btCancel=new JButton("<html><u>" +  YesToken[0] + "</u>" + YesToken[1] + "</html>");
        btCancel.setFont(new Font("Microsoft Sans Serif", 1, 20));
        // German with country GE or GB gets S as the shortcut, everyone else C. This needs
        // MessageResource.load to have run, since country is null before it.
        if((country.equals("GE") || country.equals("GB")) && language.equals("de") ) {
            btCancel.setMnemonic('S');
        }
        else{
            btCancel.setMnemonic('C');
        }
        btCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 260, 140, 50));

        ////////////////////////////////////////Clear Button

        YesToken =   MessageBreak.getString(
        							MessageResource.getMessage(
        						"btnClear", "Clear"));
        // Underlines the second word and shows the first and third plainly; a one-word caption
        // leaves the underlined part empty.
        Clear=new JButton(
        		"<html>" +  YesToken[0] + "<u>" + YesToken[1] + "</u>" + YesToken[2] + "</html>");
        Clear.setFont(new Font("Microsoft Sans Serif", 1, 20));
        Clear.setMnemonic('l');

        Clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ClearActionPerformed(evt);
            }
        });
        jPanel1.add(Clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(172, 260, 140, 50));

        NumKeyEqual.setFont(new Font("Microsoft Sans Serif", 1, 20));
        NumKeyEqual.setText("<html><b><u>O</u>K</b></html>");
        NumKeyEqual.setMnemonic('O');

        NumKeyEqual.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NumKeyEqualActionPerformed(evt);
            }
        });
        jPanel1.add(NumKeyEqual, new org.netbeans.lib.awtextra.AbsoluteConstraints(312, 260, 140, 50));

        // The logo path is built from the base directory resolved at the start of this method.
        jLabel1.setIcon(new ImageIcon(melviroHome + "/images/emboss_logo_small.JPG")); // NOI18N
        jLabel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(32, 320, -1, 30));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));

        // Must run before pack makes the dialog displayable, or Swing throws
        // IllegalComponentStateException.
        setUndecorated(true);
        setAlwaysOnTop(true);
        ValueText.setEditable(true);
        ValueText.requestFocusInWindow();
        pack();
    }

    private void NumKey1ActionPerformed(ActionEvent evt) {
              addChar('1');
    }

    private void NumKey2ActionPerformed(ActionEvent evt) {
            addChar('2');
    }

    private void NumKey3ActionPerformed(ActionEvent evt) {
            addChar('3');
    }

    private void NumKey4ActionPerformed(ActionEvent evt) {
            addChar('4');
    }

    private void NumKey5ActionPerformed(ActionEvent evt) {
            addChar('5');
    }

    private void NumKey6ActionPerformed(ActionEvent evt) {
            addChar('6');
    }

    private void NumKey7ActionPerformed(ActionEvent evt) {
            addChar('7');
    }

    private void NumKey8ActionPerformed(ActionEvent evt) {
            addChar('8');
    }

    private void NumKey9ActionPerformed(ActionEvent evt) {
            addChar('9');
    }

    private void NumKey0ActionPerformed(ActionEvent evt) {
            addChar('0');
    }

    private void NumKey00ActionPerformed(ActionEvent evt) {
               addChar('0');
               // Two zeros are appended one by one, so field "12" becomes "1200".
               addChar('0');
               doubleZero = true;
    }

    /**
     * Leaves numberToReturn untouched, so a caller reading it after Cancel gets "" unless a value
     * was set earlier.
     */
    private void btCancelActionPerformed(ActionEvent evt) {
        done=false;
        this.dispose();
    }

    /**
     * Working copy of the field text used by removeChar and clearText; addChar refreshes it from
     * the field each time.
     */
    String finalText = "";
    /**
     * Set when 00 is pressed and never reset in this class.
     */
    boolean doubleZero;

    private javax.swing.JTextField ValueText;
    private javax.swing.JLabel jLabel2;
    public javax.swing.JPanel jPanel1;
    /**
     * True after OK or Enter, false after Cancel.
     */
    private boolean done;

    /**
     * Empties both the field and finalText, so a later Backspace starts from nothing.
     */
    private void ClearActionPerformed(ActionEvent evt) {
        ValueText.setText("");
        finalText = "";
    }

    private void NumKeyEqualActionPerformed(ActionEvent evt) {
      // Reads the current field text rather than finalText, so digits typed on the keyboard count
      // too.
      setnumberToReturn(returnValue());
        done=true;

        this.dispose();
    }

    /**
     * Centers the dialog when given Top 270 and Left 200, or when FULLSCREEN is set. Otherwise Top
     * is passed as x and Left as y to setLocation.
     */
    public void setEVTPosition(int Top, int Left) {
        inputTop = Top;
        inputLeft = Left;
        if ((inputTop == 270) && (inputLeft== 200)) {
            this.setLocationRelativeTo(null);
        }
        else if(FULLSCREEN){
            this.setLocationRelativeTo(null);
        }
        else {
            setLocation(inputTop,inputLeft);
        }
    }

    void addChar(char c) {
        // Appends to whatever the field shows now, including keyboard input, and keeps finalText
        // equal to the result: field "45" plus '6' gives "456".
        finalText = ValueText.getText() + Character.toString(c);

        ValueText.setText(finalText);
    }

    void clearText() {
        try{
            // With a one-character finalText, only finalText is emptied. Otherwise the field loses
            // its last character, so "789" becomes "78". An empty field makes substring(0, -1)
            // throw, and the catch leaves everything unchanged.
            if(finalText.length() == 1 ){
                finalText = "";
            } else {
                finalText = ValueText.getText( );
                ValueText.setText(finalText.substring(0, finalText.length() - 1));
            }
        } catch(StringIndexOutOfBoundsException e){}
    }
    
    public void setnumberToReturn(String inputAmount) {
        numberToReturn = inputAmount;
    }

        public String returnValue() {
        // Snapshots the field text into value; getValue later returns that same snapshot.
        value = ValueText.getText();
        String val = getValue();
        return val;
    }

    public String getValue() {
        return value;
    }

    public String getNumberToReturn() {
        return numberToReturn;
    }

    public void keyTyped(KeyEvent e) {
    }

    void removeChar() {
        int len;
        len = finalText.length();
        // An empty finalText is left alone. Callers must refresh finalText from the field first,
        // as keyPressed does before calling this.
        if (len >= 1) {
            finalText = finalText.substring(0, len - 1);
            ValueText.setText(finalText);
        }
    }


    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
    // 32 is the space key code. Focus goes back to the field, and keyReleased strips the space
    // that was typed.
    if(code==32){
       ValueText.requestFocusInWindow();
        return;
    }
    if (code== 10) {//keyEnter
    	// After the field has lost focus, Enter is ignored whatever doubleZero holds.
    	if (flag) {
    		if(doubleZero){
    			return;
    		} else {
    			return;
    		}
    	} else {
    		// Same commit as the OK button: store the field text, mark done and close.
    		setnumberToReturn(returnValue());
        	done = true;
        	this.dispose();
    	}
    }
        // Delete returns before the Backspace handling. Main-row digits (48–57), numpad digits
        // (96–105) and the arrow keys also get no special handling, so the text field edits them
        // normally.
        if (code== 127) { //KeyDelete
            return;
        }
        
        char c = e.getKeyChar();
        // Trims one character here and consumes the event so the text field does not delete a
        // second one: "345" becomes "34".
        if (code== 8) { //KeyEvent.VK_BACK_SPACE=8
            finalText = ValueText.getText();
            removeChar();
            e.consume();
        } else if (((code >= 48) && (code <= 57)) || ((code >= 96) && (code <= 105))) {
	    }
        else if (e.getKeyCode() == 39) { //KeyEvent.VK_RIGHT=39
            return;
        }
        else if (e.getKeyCode() == 37) { //KeyEvent.VK_LEFT=37
            return;
        }
        else {
        }
    }


    public void keyReleased(KeyEvent e) {
    	// Runs after the space has reached the field. It returns focus there and removes every
    	// space, so "12 " becomes "12" and finalText matches the field.
    	if(e.getKeyCode()==32){
             ValueText.requestFocusInWindow();
             finalText = ValueText.getText().replace(" ", "");
             ValueText.setText(finalText);
        return;
        }
    }
}
