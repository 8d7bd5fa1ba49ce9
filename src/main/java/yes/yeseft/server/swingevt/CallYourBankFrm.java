/*
 * Modal, undecorated referral dialog that shows card number, amount, merchant ID and two referral
 * telephone numbers, and collects an authorization code of at most six characters. The code is
 * typed into a field capped by AuthCodeLimitValidator, or entered through a KeyBoard popup opened
 * by clicking the field or pressing the keyboard button. Enter or Accept checks that the code is
 * non-blank and only 0-9, A-Z or a-z, then sets accepted and disposes the dialog. Decline disposes
 * it and leaves accepted false. setSynchronousIntraMsgTimer must run before any failed check,
 * because the retry paths use guiTimeOut.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jpos.YESEFT;

import yes.yeseft.server.MessageResource;
import yes.yeseft.server.SynchronousIntraMsgTimer;
import yes.yeseft.util.CommonUtil;

/**
 * This class is used to display the Call Your Bank Message
 */
@SuppressWarnings("serial")
public class CallYourBankFrm extends JDialog implements KeyListener {

    /******************************
     * CLASS DECLARATION *
     ******************************/
    private UIManager.LookAndFeelInfo[] looks;
    /**
     * Index into the installed look-and-feel list; initLookAndFeel sets it to (2 + 1) modulo the
     * list size.
     */
    private int intLAF;
    /**
     * Becomes true only after a code passes both checks in keyPressed or cmdAcceptActionPerformed,
     * just before dispose; a caller reads it once the dialog has closed.
     */
    public boolean accepted;
    private int referralMode;
    // Declaration Of Window Positions
    private int callBanktop;
    private int callBankleft;
    /**
     * red, green and blue hold the last setColor values and are reused to paint each KeyBoard
     * popup's panel; they stay 0 (black) if setColor is never called.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Holds "noColorSet" once initLookAndFeel has run, which makes keyboard popups apply a look
     * and feel instead of the stored RGB colour.
     */
    private String noColor = "";
    /**
     * Copied to each KeyBoard popup so that it matches this dialog's always-on-top setting.
     */
    private boolean alwaysOnTop;
    // Declaration Of User Selected Foreground Color
    // Default Foreground Color
    public Color FOREGROUND_COLOR = Color.BLACK;;
    // Declaration Of User Selected Background Color
    // Default Background Color
    public Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * FULLSCREEN, TOP and LEFT are static, so they are shared by every instance; they must be set
     * before setCallYourBankFrmPosition is called.
     */
    public static boolean FULLSCREEN;
    public static int TOP;
    public static int LEFT;
    private boolean monerisFlag = false;
    private boolean gpcFlag = false;
    private boolean wpFlag = false;
    private boolean midFlag = false;
    /**
     * Null until setSynchronousIntraMsgTimer creates it; every failed validation path calls it.
     */
    SynchronousIntraMsgTimer guiTimeOut;
    private YESEFT yeseft;
    /**
     * Given in seconds and multiplied by 1000 at each timer start.
     */
    private int voiceAuthTimeout;
    /**
     * Overwritten in initComponents with the os.name property, then used to choose how the
     * keyboard button is sized.
     */
    public String nameOS1 = "Win";
    String nameOS = "os.name";
    /******************************
     * VARIABLE DECLARATION *
     ******************************/
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    public javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    public javax.swing.JTextField AuthorizationCode;
    public javax.swing.JLabel lblAmount;
    public javax.swing.JLabel lblCardNumber;
    public javax.swing.JLabel refTele1;
    public javax.swing.JLabel refTele2;
    public boolean forceOnLine;
    public javax.swing.JButton cmdForceOnLine;
    public javax.swing.JButton KBT;
    private javax.swing.JLabel jLabelImg;

    /****************************
     * FUNCTION DECLARATION *
     ****************************/
    /**
     * Creates new form CallYourBankFrm
     */
    public CallYourBankFrm(JDialog jd, YESEFT yeseft) {

        // Modal with owner jd, so making the dialog visible blocks the caller until dispose.
        super(jd, true);

        // Must be assigned before initComponents, which reads the card number through yeseft.
        this.yeseft = yeseft;

        // These locals shadow the fields of the same names; only the first three characters of
        // os.name are compared.
        String nameOS = "os.name";
        String nameOS1 = System.getProperty(nameOS);

        // Windows gives white text on blue, any other name gives black on blue, and an empty or
        // missing name falls back to white on blue.
        if (nameOS1 != null && nameOS1.length() > 0) {
            String nameOS2;
            nameOS2 = nameOS1.substring(0, 3);
            if (nameOS2.equals("Win")) {
                FOREGROUND_COLOR = new Color(255, 255, 255);
                BACKGROUND_COLOR = new Color(51, 102, 255);
            } else {
                BACKGROUND_COLOR = new Color(51, 102, 255);
                FOREGROUND_COLOR = new Color(0, 0, 0);
            }
        } else {
            FOREGROUND_COLOR = new Color(255, 255, 255);
            BACKGROUND_COLOR = new Color(51, 102, 255);
        }
        // Runs after the colours are chosen because the title label and the code field take them
        // here.
        initComponents();

    } //end of CallYourBankFrm constructor

    /**
     * Because the dialog is modal, this call returns only after Accept, Enter with a valid code,
     * or Decline disposes it.
     */
    public void showWindow() {
        /********************************************************************
         * FUNCTION NAME : showWindow
         * PURPOSE : This function sets the visibility of CallYourBank window
         * INPUT : None
         * ASSUMPTIONS : None
         * RETURN : None
         ********************************************************************/
        this.setVisible(true);
    } //end of showWindow

    /**
     * Positions the dialog from the static FULLSCREEN, TOP and LEFT values and copies the same
     * values into KeyBoard, so the keyboard popup is placed the same way.
     */
    public void setCallYourBankFrmPosition() {
        /********************************************************************
         * FUNCTION NAME : setCallYourBankFrmPosition
         * PURPOSE : This function adjusts the position of CallYourBank window
         * INPUT : None
         * ASSUMPTIONS : None
         * RETURN : None
         ********************************************************************/
        if (FULLSCREEN) {
            KeyBoard.FULLSCREEN = FULLSCREEN;

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the 480 x 370 content: on a 1024 x 768 screen the location is (512 - 240,
            // 384 - 185) = (272, 199).
            setLocation(dim.width / 2 - 240, dim.height / 2 - 185);
        } else {
            // TOP 200 with LEFT 270 is treated as the default position and centres the dialog on
            // screen; any other pair is used as x = LEFT, y = TOP.
            if (TOP == 200 && LEFT == 270) {
                KeyBoard.TOP = TOP;
                KeyBoard.LEFT = LEFT;
                setLocationRelativeTo(null);
            } else {
                setLocation(LEFT, TOP);
            } // if
        } // if
    }//end of setCallYourBankFrmPosition()


    public void setAlwaysOnTopFrm(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
        setAlwaysOnTop(alwaysOnTop);
    } //end of setAlwaysOnTopFrm

    /**
     * UIManager.setLookAndFeel changes the look and feel for the whole process, and
     * updateComponentTreeUI then restyles this dialog. With five installed looks, (2 + 1) % 5
     * selects index 3; with three it wraps to index 0. A failure is printed and leaves the current
     * look in place.
     */
    public void initLookAndFeel() {
        noColor = "noColorSet";
        intLAF = 2;
        looks = UIManager.getInstalledLookAndFeels();
        intLAF = (intLAF + 1) % looks.length;
        try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//end of initLookAndFeel

    /**
     * Paints both panels and stores the values for keyboard popups; noColor is not reset here, so
     * after initLookAndFeel the popups still take the look and feel.
     */
    public void setColor(int red, int green, int blue) {

        this.red = red;
        this.green = green;
        this.blue = blue;
        jPanel1.setBackground(new Color(red, green, blue));
        jPanel2.setBackground(new Color(red, green, blue));

    } //setColor

    /**
     * Builds every component on absolute layouts; the content panel is 480 x 370, which
     * setCallYourBankFrmPosition's centring offsets assume.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        lblCardNumber = new javax.swing.JLabel();
        lblAmount = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        refTele1 = new javax.swing.JLabel();
        refTele2 = new javax.swing.JLabel();
        AuthorizationCode = new javax.swing.JTextField();
        // Caps typed and pasted input at six characters without upper-casing.
        AuthorizationCode.setDocument(new AuthCodeLimitValidator(6));
        cmdForceOnLine = new javax.swing.JButton();
        jLabelImg = new javax.swing.JLabel();

        cmdForceOnLine.setText(MessageResource.getMessage("ok", "OK"));
        cmdForceOnLine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdForceOnLineActionPerformed(evt);
            }
        });
        KBT = new javax.swing.JButton();


        // Refreshes the field from the system property; the check near the end of this method
        // reads it to size the keyboard button.
        nameOS1 = System.getProperty(nameOS);
        // Falls back to the working directory when no home is configured, so both image paths
        // become relative paths.
        String yesPayhome = CommonUtil.getYESEFTHomeFromEnv();
        if (yesPayhome == null) {
            yesPayhome = ".";
        }
        String path = yesPayhome + "/images/keyboard1.JPG";
        ImageIcon img = new ImageIcon(path);
        KBT.setIcon(img);
        // The keyboard button opens the same KeyBoard popup that clicking the code field opens.
        KBT.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AuthorizationCodeActionPerformed(evt);
            }
        });

        // Placeholder amount shown until the caller sets lblAmount.
        lblAmount.setText("0.00");

        setUndecorated(true);

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder
                (new java.awt.Color(0, 0, 0), null));
        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setBackground(BACKGROUND_COLOR);
        jLabel1.setForeground(FOREGROUND_COLOR);
        jLabel1.setText(MessageResource.getMessage("callYourBank", "Call Your Bank"));
        jLabel1.setOpaque(true);

        jButton1.setText(MessageResource.getMessage("decline", "Decline"));
        jButton1.setMnemonic('D');
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDeclineActionPerformed(evt);
            }
        });

        jButton2.setText(MessageResource.getMessage("accept", "Accept"));
        jButton2.setMnemonic('A');
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAcceptActionPerformed(evt);
            }
        });

        jLabel2.setText(MessageResource.getMessage("cardNumber", "Card Number"));
        jLabel3.setText(MessageResource.getMessage("amount", "Amount"));
        jLabel4.setText(MessageResource.getMessage("merchantID", "Merchant ID"));

        jLabel8.setForeground(new java.awt.Color(102, 153, 255));
        String texttop = MessageResource.getMessage("C/TOnTextBoxToPopupKeyboard", "Click/Touch on Text box to popup a keyboard");
        String part2 = "";
        String part1 = "";
        String st1[] = null;
        try {
            if (texttop.length() > 43) {
                int i = 42;
                part1 = texttop.substring(0, i);
                part2 = texttop.substring(i, texttop.length());
                jLabel8.setText(part1 + part2);

            } else {
                jLabel8.setText(texttop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        jLabel9.setText(MessageResource.getMessage("authorizationCode", "Authorization Code"));
        jLabel10.setText(MessageResource.getMessage("referralTelephone1", "Referral telephone1"));
        jLabel11.setText(MessageResource.getMessage("referralTelephone2", "Referral telephone2"));

        AuthorizationCode.setBackground(BACKGROUND_COLOR);
        AuthorizationCode.setForeground(FOREGROUND_COLOR);
        AuthorizationCode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        AuthorizationCode.setFocusable(true);

        AuthorizationCode.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                AuthorizationCodeMouseClicked(evt);
            }
        });
        // The dialog itself handles keys from the field, so Enter in keyPressed acts as Accept.
        AuthorizationCode.addKeyListener(this);
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());


        AuthorizationCode.requestFocus();
        // Any exception inside this block is printed by the catch below, and every later add,
        // setAlwaysOnTop and pack in the block is skipped.
        try {

            String nameOS = CommonUtil.getOsName();
            // The PAN length only chooses font sizes: longer than 16 digits drops the card number
            // and amount to 15 points on Windows or 14 elsewhere; otherwise both use 16.
            String getPAN = yeseft.getApplPAN();
            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(1, 1, 480, 15));
            jLabel1.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 12));

            jPanel1.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 280, 110, 50));
            jPanel1.add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 280, 110, 50));

            jPanel2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 15, 150, 50));
            jLabel2.setFont(new java.awt.Font("Tahoma", 1, 16));

            jPanel2.add(lblCardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 15, 200, 50));
            // This check uses CommonUtil's OS name and looks for "Win" anywhere in it, unlike the
            // prefix check on the os.name property below.
            if (nameOS != null && nameOS.length() > 0 && nameOS.contains("Win")) {
                if (getPAN.length() > 16) {
                    lblCardNumber.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 15));
                } else {
                    lblCardNumber.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));
                }//end of else 
            } else {
                if (getPAN.length() > 16) {
                    lblCardNumber.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
                } else {
                    lblCardNumber.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));
                }
            }//end of else

            jPanel2.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 45, 150, 50));
            jLabel3.setFont(new java.awt.Font("Tahoma", 1, 16));

            jPanel2.add(lblAmount, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 45, 200, 50));
            if (nameOS != null && nameOS.length() > 0 && nameOS.contains("Win")) {
                if (getPAN.length() > 16) {
                    lblAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 15));
                } else {
                    lblAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));
                }//end of else
            } else {
                if (getPAN.length() > 16) {
                    lblAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
                } else {
                    lblAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));
                }//end of else
            }//end of else

            jPanel2.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 150, 50));
            jLabel4.setFont(new java.awt.Font("Tahoma", 1, 16));

            jPanel2.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 75, 200, 50));
            jLabel6.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));

            jPanel2.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 200, 50));
            jLabel9.setFont(new java.awt.Font("Tahoma", 1, 16));

            jPanel2.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 130, 273, 8));
            jLabel8.setFont(new java.awt.Font("Tahoma", 1, 10));

            // The code field and the keyboard button are added only when os.name is non-empty; on
            // Windows the button is fixed at 60 pixels wide, elsewhere it takes its preferred
            // size.
            if (nameOS1 != null && nameOS1.length() > 0) {
                String nameOS2;
                nameOS2 = nameOS1.substring(0, 3);
                if (nameOS2 != null && nameOS2.equals("Win")) {
                    jPanel2.add(AuthorizationCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 145, 165, 30));
                    AuthorizationCode.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 18));
                    jPanel2.add(KBT, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 145, 60, -1));
                } else {
                    jPanel2.add(AuthorizationCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 145, 165, 30));
                    AuthorizationCode.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 18));
                    jPanel2.add(KBT, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 145, -1, -1));
                }
            }


            jPanel2.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 150, 30));
            jLabel10.setFont(new java.awt.Font("Tahoma", 1, 12));

            jPanel2.add(refTele1, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 170, 200, 50));
            refTele1.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));

            jPanel2.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 205, 150, 30));
            jLabel11.setFont(new java.awt.Font("Tahoma", 1, 12));

            jPanel2.add(refTele2, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 200, 150, 50));
            refTele2.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16));

            // Adding a component again to the same container replaces its earlier constraints, so
            // Decline ends up at x = 325 rather than 320.
            jPanel1.add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 280, 110, 50));
            jButton2.setFont(new java.awt.Font("Tahoma", 1, 14));
            jPanel1.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 280, 110, 50));
            jButton1.setFont(new java.awt.Font("Tahoma", 1, 14));

            // Places the detail panel at (8, 30), inside the 480 x 370 outer panel and above the
            // button row at y = 280.
            jPanel1.add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(8, 30, 463, 240));

            jLabelImg.setIcon(new ImageIcon(yesPayhome + "/images/emboss_logo_small.jpg"));
            jPanel1.add(jLabelImg, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 335, -1, -1));
            cmdForceOnLine.setFont(new java.awt.Font(ShowEVTWindow.FONT, 1, 17));


            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));

            this.setUndecorated(true);

            // Always-on-top is forced here, whatever value setAlwaysOnTopFrm later sets.
            setAlwaysOnTop(true);
            this.pack();
        } catch (Exception e) {
            e.printStackTrace();
        }



    } //end of initComponents

    public void keyTyped(KeyEvent e) {
    } //end of keyTyped

    /**
     * Only Enter is handled. Blank or whitespace-only input shows a prompt but keeps the field
     * text. Input with a character outside 0-9, A-Z and a-z shows a prompt and clears the field.
     * In both cases the timer is restarted when it reports that no attempt is allowed.
     */
    public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            if (((String) AuthorizationCode.getText()).trim().equals("")) {

                JLabel optionLabel = new JLabel(MessageResource.getMessage("pleaseEnterAuthCode",
                        "Please Enter Authorization Code"));
                JOptionPane.showMessageDialog(this, optionLabel, MessageResource.getMessage("referral", "Referral"),
                        JOptionPane.INFORMATION_MESSAGE);
                if (!guiTimeOut.isAttemptAllowed()) {
                    // Restarts for a full period: with voiceAuthTimeout 30 the timer gets 30000.
                    guiTimeOut.startSynchronousIntraMsgTimer(voiceAuthTimeout * 1000);
                }
                return;
            }//end of if

            if (checkChars()) {

                JLabel optionLabel = new JLabel(MessageResource.getMessage("authCodeCharsCheck",
                        "Please Enter Alpha Numeric characters only"));
                JOptionPane.showMessageDialog(this, optionLabel, MessageResource.getMessage("referral", "Referral"),
                        JOptionPane.INFORMATION_MESSAGE);
                AuthorizationCode.setText("");
                AuthorizationCode.requestFocusInWindow();
                if (!guiTimeOut.isAttemptAllowed()) {
                    guiTimeOut.startSynchronousIntraMsgTimer(voiceAuthTimeout * 1000);
                }
                return;
            }//end of if
            // Set before dispose so that the caller sees true as soon as the modal call returns.
            accepted = true;
            this.dispose();

        }//end of if


    } //end of keyPressed

    public void keyReleased(KeyEvent keyevent) {
    } //end of keyReleased

    /**
     * Applies the same checks as Enter, except that a blank entry also clears the field and
     * returns focus to it.
     */
    private void cmdAcceptActionPerformed(java.awt.event.ActionEvent evt) {
        if (((String) AuthorizationCode.getText()).trim().equals("")) {

            JLabel optionLabel = new JLabel(MessageResource.getMessage("pleaseEnterAuthCode",
                    "Please Enter Authorization Code"));
            JOptionPane.showMessageDialog(this, optionLabel, MessageResource.getMessage("referral", "Referral"),
                    JOptionPane.INFORMATION_MESSAGE);
            AuthorizationCode.setText("");
            AuthorizationCode.requestFocusInWindow();
            if (!guiTimeOut.isAttemptAllowed()) {
                guiTimeOut.startSynchronousIntraMsgTimer(voiceAuthTimeout * 1000);
            }
            return;
        }//end of if
        if (checkChars()) {

            JLabel optionLabel = new JLabel(MessageResource.getMessage("authCodeCharsCheck",
                    "Please Enter Alpha Numeric characters only"));
            JOptionPane.showMessageDialog(this, optionLabel, MessageResource.getMessage("referral", "Referral"),
                    JOptionPane.INFORMATION_MESSAGE);
            AuthorizationCode.setText("");
            AuthorizationCode.requestFocusInWindow();
            if (!guiTimeOut.isAttemptAllowed()) {
                guiTimeOut.startSynchronousIntraMsgTimer(voiceAuthTimeout * 1000);
            }
            return;
        }//end of if
        accepted = true;
        this.dispose();
    } //end of cmdAccept

    /**
     * Closes without touching accepted, so it stays false on this path.
     */
    private void cmdDeclineActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    } //end of cmdDecline

    private void cmdForceOnLineActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Opens a KeyBoard popup and copies its returned string into the field once setVisible
     * returns. The popup is styled with the look and feel if initLookAndFeel ran, otherwise with
     * the stored RGB colour.
     */
    private void AuthorizationCodeMouseClicked(java.awt.event.MouseEvent evt) {

        String authCode = "";
        JDialog jd = new JDialog();
        KeyBoard key = new KeyBoard(this, MessageResource.getMessage("authorizationCode", "Authorisation Code"), true);
        key.setKeyBoardPosition();
        if (noColor.equals("noColorSet")) {
            key.initLookAndFeel();
        } else {
            key.jPanel1.setBackground(new Color(red, green, blue));
        }//end of else
        key.setAlwaysOnTop(alwaysOnTop);
        key.setVisible(true);
        authCode = key.getStringToReturn();
        // Only the first six characters are kept, matching the field's limit: "ABC1234" becomes
        // "ABC123".
        int length = authCode.length();
        if (length > 6) {
            AuthorizationCode.setText(authCode.substring(0, 6));
        } else {
            AuthorizationCode.setText(authCode);
        }//end of if

    } //end of AuthorizationCodeMouseClicked

    /**
     * Runs the same keyboard flow as a click on the field, but is triggered by the keyboard
     * button.
     */
    private void AuthorizationCodeActionPerformed(java.awt.event.ActionEvent evt) {
        String authCode = "";
        KeyBoard key = new KeyBoard(this, MessageResource.getMessage("authorizationCode", "Authorisation Code"), true);
        key.setKeyBoardPosition();
        if (noColor.equals("noColorSet")) {
            key.initLookAndFeel();
        } else {
            key.jPanel1.setBackground(new Color(red, green, blue));
        } // if
        key.setAlwaysOnTop(alwaysOnTop);
        key.setVisible(true);
        authCode = key.getStringToReturn();
        int length = authCode.length();
        if (length > 6) {
            AuthorizationCode.setText(authCode.substring(0, 6));
        } else {
            AuthorizationCode.setText(authCode);
        }//end of else
    } //end of AuthorizationCodeActionPerformed

    public void setMonerisFlag(boolean flag) {
        this.monerisFlag = flag;
    } //end of setMonerisFlag

    public void setGPCFlag(boolean flag) {
        this.gpcFlag = flag;
    } //end of setGPCFlag

    public void setWorldpayFlag(boolean flag) {
        this.wpFlag = flag;
    } //end of setWorldpayFlag

    /**
     * Each character is tested against three exclusive ranges: '/' < c < ':' is 0-9, '@' < c < '['
     * is A-Z, and '`' < c < '{' is a-z. The method returns true at the first character outside all
     * three, so "A1-" returns true at '-', and "AB12" returns false.
     */
    public boolean checkChars() {

        /**
         * ****************************************************************************
         * FUNCTION NAME : checkChars
         * PURPOSE : This method check the data entered in the AuthCode field
         * INPUT : None
         * ASSUMPTIONS : None
         * RETURN : true if a character other than 0-9, A-Z or a-z is found
         ******************************************************************************
         */
        for (int j = 0; j < AuthorizationCode.getText().trim().length(); j++) {
            if (!((AuthorizationCode.getText().charAt(j) > '/' && AuthorizationCode.getText().charAt(j) < ':')
                    || (AuthorizationCode.getText().charAt(j) > '@' && AuthorizationCode.getText().charAt(j) < '[')
                    || (AuthorizationCode.getText().charAt(j) > '`' && AuthorizationCode.getText().charAt(j) < '{'))) {
                return true;
            }

        } //end of for

        return false;
    } //end of checkChars

    /**
     * Must be called before the dialog is shown: it stores the timeout in seconds, binds a new
     * timer to this dialog and starts it for voiceAuthTimeout * 1000.
     */
    public void setSynchronousIntraMsgTimer(int voiceAuthTimeout) {

        this.voiceAuthTimeout = voiceAuthTimeout;
        guiTimeOut = new SynchronousIntraMsgTimer(this);
        guiTimeOut.startSynchronousIntraMsgTimer(voiceAuthTimeout * 1000);
    } //end of setSynchronousIntraMsgTimer
} //end of class
