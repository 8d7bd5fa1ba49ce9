/*
 * Shows a modal, undecorated Swing dialog where a card number and a security code are keyed in,
 * through on-screen number and keyboard popups or by typing. The constructor builds the layout in
 * initComponents; callers then set position, colours or look-and-feel and call showWindow, which
 * blocks until OK or Cancel hides the dialog. On OK the inputs are validated, the static accepted
 * flag is set and a separator-delimited string is stored for getCardDetails. The static TOP, LEFT,
 * FULLSCREEN and alwaysOnTop values are shared with the popups, and noColor decides whether the
 * popups get an installed look-and-feel or the stored RGB colour.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.yeseft.server.MessageResource;
import yes.yeseft.util.CommonUtil;

public class FrmGcKeyedCardDetails extends javax.swing.JDialog {
    /**
     * Static, so one result is shared by every instance; true only after OK passes validation,
     * false after Cancel.
     */
    public static boolean accepted;
    private String melviroHome;
    private UIManager.LookAndFeelInfo looks[];
    private int intLAF;
    private String cardDataStr;
    private int keyTop;
    private int keyLeft;
    private int red;
    private int green;
    private int blue;
    /**
     * Holds "colorNotSet" once initLookAndFeel has run; while it stays empty, the popups are given
     * the red, green and blue values instead.
     */
    private String noColor = "";
    /**
     * Static and shared by all instances; setAlwaysOnTopFrm writes it and both popup handlers pass
     * it on.
     */
    public static boolean alwaysOnTop  ;
    public static boolean FULLSCREEN;
    public static int TOP;
    public static int LEFT;


    public FrmGcKeyedCardDetails(JDialog parent) {
        // The true flag makes the dialog modal, so setVisible(true) in showWindow does not return
        // until a button handler hides it.
        super(parent, true);
        initComponents();
    }
    
    public void setGcKeyedCardDetailsFrmPosition(){
        // Resolves the position and copies it into the static fields of KeyBoard and
        // InputAskerForNumber so the popups open in the same place; full screen centres the dialog
        // and only passes FULLSCREEN on.
        if(this.FULLSCREEN){
            KeyBoard.FULLSCREEN = FULLSCREEN;
            InputAskerForNumber.FULLSCREEN = FULLSCREEN;
            this.setLocationRelativeTo(null);                    
        }
        else if((this.TOP == 200)&&(this.LEFT == 270))
        {
            // TOP 200 with LEFT 270 is handled as the default and centres the dialog on screen,
            // yet the raw values still go to the popups.
            this.setLocationRelativeTo(null);
            KeyBoard.TOP = TOP;
            KeyBoard.LEFT = LEFT;
            InputAskerForNumber.TOP = TOP;
            InputAskerForNumber.LEFT = LEFT;            
        }
        else
        {
            // setLocation takes x then y, hence LEFT before TOP.
            this.setLocation(LEFT, TOP) ;  
            KeyBoard.TOP = TOP;
            KeyBoard.LEFT = LEFT;
            InputAskerForNumber.TOP = TOP;
            InputAskerForNumber.LEFT = LEFT; 
        }
    }
    
    /**
     * Only stores the colour; it takes effect when a popup opens and initLookAndFeel has not been
     * called.
     */
    public void setColor(int red ,int green ,int blue){
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
    
    public void initLookAndFeel(){
        // Flipping this flag makes both popup handlers call the popup's own initLookAndFeel
        // instead of applying the stored colour.
        noColor = "colorNotSet";
        intLAF =2;
        looks =  UIManager.getInstalledLookAndFeels();
        // Picks index (2 + 1) mod the number of installed looks, e.g. index 3 with four installed,
        // index 0 with three; the modulo keeps it in range whatever the count.
        intLAF = (intLAF + 1)%looks.length;
         try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            // Re-styles the already-built components of this dialog; a failure is only printed and
            // the current look stays.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void setAlwaysOnTopFrm(boolean alwaysOnTop){
        // Writes the static field through this, so the value the popups receive changes for every
        // instance.
        this.alwaysOnTop = alwaysOnTop;
        setAlwaysOnTop(alwaysOnTop);
    }    
    
    public void setKeyBoardColors(KeyBoard kb){
        // Paints the KeyBoard's own public panel with the stored RGB; with setColor never called
        // this is black (0, 0, 0).
        kb.jPanel1.setBackground(new Color(red, green, blue));
    }

    public void showWindow(){
        this.setVisible(true);
    }
    /**
     * Runs once from the constructor; the home directory falls back to the current directory so
     * the logo image paths still resolve to something.
     */
    private void initComponents() {
        melviroHome = CommonUtil.getYesPayhome();
        if(melviroHome == null) melviroHome = ".";        
        Font objLabelFont ;
        Font objTextFont ;
        Font objButtonFont;
        if(ShowEVTWindow.IS_HIGH_RESOLUTION){
            objLabelFont= new Font(ShowEVTWindow.FONT,Font.BOLD,32);
            objTextFont= new Font(ShowEVTWindow.FONT,Font.PLAIN,40);
            objButtonFont= new Font(ShowEVTWindow.FONT,Font.PLAIN,50);            
            // UIManager.put changes the defaults globally, so components created afterwards
            // anywhere in the program also get these fonts.
            UIManager.put("Label.font",objLabelFont);
            UIManager.put("TextField.font",objTextFont);
            UIManager.put("Button.font",objButtonFont);        
        }
        else {
            objLabelFont= new Font("Microsoft Sans Serif",Font.BOLD,14);
            objTextFont= new Font("Microsoft Sans Serif",Font.PLAIN,18);
            objButtonFont= new Font("Microsoft Sans Serif",Font.PLAIN,18);  
            UIManager.put("Label.font",objLabelFont);
            UIManager.put("TextField.font",objTextFont);
            UIManager.put("Button.font",objButtonFont);
        }        
        intLAF =2;
        looks =  UIManager.getInstalledLookAndFeels();
        // The same index choice as initLookAndFeel, applied before any component exists, so it
        // sets the look for everything built below.
        intLAF = (intLAF + 1)%looks.length;
         try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        cardNumber = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtCardSCode = new javax.swing.JTextField();
        cmdAccept = new javax.swing.JButton();
        cmdDecline = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText(MessageResource.getMessage("C/TOnTextBoxToPopupKeyboard", "Click/Touch on the textbox to popup a keyboard"));

        jLabel2.setText(MessageResource.getMessage("cardNumber", "Card Number:"));

        cardNumber.setBackground(new java.awt.Color(51, 102, 255));
        cardNumber.setSelectedTextColor(java.awt.Color.white);
        cardNumber.setForeground(new java.awt.Color(255, 255, 255));
        cardNumber.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        cardNumber.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // A mouse click, not an action event, opens the numeric popup, since the field is meant to
        // be touched on screen.
        cardNumber.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cardNumberActionPerformed(evt);
            }
        });
        // Enter moves focus to the security code field, and Enter there moves focus to OK, giving
        // a keyboard-only path through the form.
        cardNumber.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent kevt) {
                if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
                    txtCardSCode.requestFocusInWindow();
                }
            }
        });


        jLabel3.setText(MessageResource.getMessage("cardSecurityCode", "Card Security Code:"));

        txtCardSCode.setBackground(new java.awt.Color(51, 102, 255));
        txtCardSCode.setSelectedTextColor(java.awt.Color.white);
        txtCardSCode.setForeground(new java.awt.Color(255, 255, 255));
        txtCardSCode.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        txtCardSCode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        txtCardSCode.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtCardSCodeActionPerformed(evt);
            }
        });
        txtCardSCode.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent kevt) {
                if (kevt.getKeyCode() == KeyEvent.VK_ENTER) {
                    cmdAccept.requestFocusInWindow();
                }
            }
        });

        cmdAccept.setText(MessageResource.getMessage("ok", "OK"));
        cmdAccept.setMnemonic('O');
        cmdAccept.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAcceptActionPerformed(evt);
            }
        });

        cmdDecline.setText(MessageResource.getMessage("cancel", "Cancel"));
        cmdDecline.setMnemonic('C');
        cmdDecline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeclineActionPerformed(evt);
            }
        });

        // The logo is loaded from the images folder under the home directory; a missing file gives
        // an empty ImageIcon rather than an exception.
        jLabel4.setIcon(new javax.swing.ImageIcon(melviroHome+"/images/emboss_logo_small.JPG"));
        jLabel4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        cardNumber.requestFocus();    
        // Two fixed layouts: the high-resolution branch uses a 1150 x 800 panel with larger fonts
        // and the HD logo, the other a 480 x 370 panel.
        if(ShowEVTWindow.IS_HIGH_RESOLUTION){
            jLabel4.setIcon(new javax.swing.ImageIcon(melviroHome+"/images/emboss_logo_small_hd.JPG"));            
            jLabel1.setFont(new java.awt.Font(ShowEVTWindow.FONT, 1, 25));
            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 160, -1, -1));            
            jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 240, -1, -1));
            jPanel1.add(cardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 220, 500, 80));
            jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 370, -1, -1));
            jPanel1.add(txtCardSCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 350, 300, 80));
            jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 550, 250, 80));
            jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 550, 250, 80));
            jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 725, -1, -1));
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 800));
        }
        else {
            jLabel4.setIcon(new javax.swing.ImageIcon(melviroHome+"/images/emboss_logo_small.JPG"));            
            jLabel1.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 70, 280, -1));            
            jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 110, 100, -1));
            jPanel1.add(cardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 100, 230, 30));
            jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 170, 150, -1));
            jPanel1.add(txtCardSCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 160, 110, 30));
            jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 240, 100, 40));
            jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 240, 130, 40));
            jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 330, -1, 30));
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));
        }
        // setUndecorated must come before pack, because pack makes the dialog displayable and
        // Swing rejects the call after that.
        setUndecorated(true);
        pack();
    }

    
    private void cardNumberActionPerformed(java.awt.event.MouseEvent evt) {
        String cardNum = "";
        // Opens a numeric popup owned by this dialog; it is positioned from the statics set in
        // setGcKeyedCardDetailsFrmPosition, then given either a look-and-feel or the colour.
        InputAskerForNumber inp = new InputAskerForNumber(this , MessageResource.getMessage("cardNumber","Card Number"));
        inp.setInputAskerForNumberPosition();
        if (noColor.equals("colorNotSet")){
            inp.initLookAndFeel();
        }
        else{
            inp.setColor(red, green, blue);
        }
        inp.setVisible(true);
        inp.setAlwaysOnTop(alwaysOnTop);
        // Read once setVisible returns; whatever the popup returns replaces the field's text.
        cardNum=inp.getNumberToReturn();
        cardNum.length();
        cardNumber.setText(cardNum);   
    }

    private void txtCardSCodeActionPerformed(java.awt.event.MouseEvent evt) {
        // Same flow as the card number field but with the full keyboard popup, whose panel colour
        // is set through setKeyBoardColors.
        KeyBoard kb = new KeyBoard(this,
                MessageResource.getMessage("securityCode","Security Code"));
        kb.setKeyBoardPosition();
        if ( noColor.equals("colorNotSet")){
            kb.initLookAndFeel();
        }
        else{
            setKeyBoardColors(kb);
        }
        kb.setAlwaysOnTop(alwaysOnTop);
        kb.setVisible(true);
        String securityCode = kb.getStringToReturn();
        this.txtCardSCode.setText(securityCode );
    }

    private void cmdAcceptActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String cNumber = cardNumber.getText().trim();
            // Length is checked on the trimmed text, 12 to 22 characters inclusive; e.g. "4111
            // 1111" trims to 9 characters and gets the length message.
            if (cNumber.length() >= 12 && cNumber.length() <= 22) {
            }
            else {
                JOptionPane.showMessageDialog(this,MessageResource.getMessage("provideCardNumberBetweenDigits","Please provide card number between 13 to 19 digits."),
                    "Integrated Payment Client",JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Each character must be one of '0' to '9'; the first other character, an inner space
            // included, shows a message and returns with the dialog still open.
            for (int i = 0; i < cNumber.length(); i++) {
                if (cNumber.charAt(i) != '0'){
                    if (cNumber.charAt(i) != '1'){
                        if (cNumber.charAt(i) != '2'){
                            if (cNumber.charAt(i) != '3'){
                                if (cNumber.charAt(i) != '4'){
                                    if (cNumber.charAt(i) != '5'){
                                        if (cNumber.charAt(i) != '6'){
                                            if (cNumber.charAt(i) != '7'){
                                                if (cNumber.charAt(i) != '8'){
                                                    if (cNumber.charAt(i) != '9'){
                                                        JOptionPane.showMessageDialog(this,MessageResource.getMessage("provideOnlyDigitsInCardNo","Please provide only digits in card number."),"Integrated Payment Client",JOptionPane.INFORMATION_MESSAGE);
                                                        return;
                                                    }
                                                 }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String sCode = txtCardSCode.getText().trim();
                // A code of 4 to 6 characters must be all digits, checked the same way as the card
                // number.
                if(sCode.length() >= 4 && sCode.length() <= 6){
                    for (int j = 0; j < sCode.length(); j++) {
                        if (sCode.charAt(j) != '0'){
                            if (sCode.charAt(j) != '1'){
                                if (sCode.charAt(j) != '2'){
                                    if (sCode.charAt(j) != '3'){
                                        if (sCode.charAt(j) != '4'){
                                            if (sCode.charAt(j) != '5'){
                                                if (sCode.charAt(j) != '6'){
                                                    if (sCode.charAt(j) != '7'){
                                                        if (sCode.charAt(j) != '8'){
                                                            if (sCode.charAt(j) != '9'){
                                                                JOptionPane.showMessageDialog(this,MessageResource.getMessage("provide4DigitsSecurityCode","Please provide 4 to 6 digits Security Code."),"Integrated Payment Client",JOptionPane.INFORMATION_MESSAGE);
                                                            return;
                                                         }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    }
                }
                else {
                    String value = txtCardSCode.getText().trim();
                    if(value.lastIndexOf(" ") != -1 ){
                        JOptionPane.showMessageDialog(this,MessageResource.getMessage("notProvideSpaceInSecurityCode","Please do not provide any space in Security Code."),"Integrated Payment Client",JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }                
            // Set before the details string is built, so a caller reading accepted after
            // showWindow returns sees true only when every check above passed.
            accepted = true;
            // fields are separated by the unit separator character
            String cardDetails = "\u001F"+cardNumber.getText().trim()+"\u001F0000";
            this.setCardDetails(cardDetails);
            
            // Hiding, not disposing, returns control to the caller blocked in showWindow while the
            // dialog and its text stay available for reading.
            setVisible(false);            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

  
    public void setCardDetails (String cardData){
        this.cardDataStr = cardData;
    }
    
    /**
     * Returns null until OK has succeeded at least once on this instance.
     */
    public String getCardDetails(){
        return this.cardDataStr;
    }
    private void cmdDeclineActionPerformed(ActionEvent evt) {
        // Cancel clears the shared flag but leaves any earlier card details string in place.
        accepted = false;
        setVisible(false);
    }
    /**
     * Public so other code can reach the components directly, just as setKeyBoardColors reaches
     * into KeyBoard's jPanel1.
     */
    public javax.swing.JTextField cardNumber;
    public javax.swing.JButton cmdAccept;
    public javax.swing.JButton cmdDecline;
    public javax.swing.JLabel jLabel1;
    public javax.swing.JLabel jLabel2;
    public javax.swing.JLabel jLabel3;
    public javax.swing.JLabel jLabel4;
    public javax.swing.JPanel jPanel1;
    public javax.swing.JTextField txtCardSCode;

}
