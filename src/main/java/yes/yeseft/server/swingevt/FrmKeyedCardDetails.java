/*
 * Shows a modal dialog where a keyed card number, expiry, start date, issue number, CVV and
 * address-verification details are entered, checked and joined into one record. Callers set the
 * public static flags first, since initComponents reads several, then call setDetailMethod, the
 * position and timer setters and showWindow, which blocks until OK or Cancel hides the dialog.
 * Typed card number, expiry and CVV digits live in the static maskValue map while the fields show
 * asterisks. OK validates by the active AVS rule, reports problems by message box or view
 * instruction, and on success stores the record and sets accepted.
 */
package yes.yeseft.server.swingevt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sts.businesslogic.STSEMVTerminal;

import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.SynchronousIntraMsgTimer;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.services.CardUtils;
import yes.yeseft.util.CommonUtil;

/**
 * Most configuration lives in public static fields, so values set for one dialog stay in force for
 * every later instance until a caller changes them; the instance fields hold per-dialog colours,
 * entered values and the result string.
 */
public class FrmKeyedCardDetails extends javax.swing.JDialog {

    /**
     * Both gate the pop-up entry aids: flagInitKeypad the numeric pad for the CVV,
     * flagInitKeyboard the text keyboard for the address lines and zip. They are static and only
     * the AVS checkbox listener changes them, so a tick in one dialog leaves them set for the
     * next.
     */
    private static boolean flagInitKeyboard = false;
    private static boolean flagInitKeypad = false;
    /**
     * Result flag read by the caller after showWindow returns: OK sets it true once all checks
     * pass, while Cancel, or a card-not-present CVV problem found on OK, sets it false.
     */
    public static boolean accepted = false;
    public static boolean isRefund = false;
    /**
     * Together with isRefund, iPPCNP and useAVS this selects which fields setDetailMethod enables
     * and which validation branch runs on OK.
     */
    public static boolean avsDetailsMandatory = false;
    /**
     * When true, the mandatory-AVS path on OK skips the CVV and zip presence check and the CVV
     * format check.
     */
    public static boolean XPIInterfaceCardReader = false;
    private String melviroHome;
    private javax.swing.UIManager.LookAndFeelInfo[] looks;
    private int intLAF;
    private String cardDataStr;
    private int red, green, blue;
    private String noColor = "";
    private String expDate;
    private String startDate;
    private boolean alwaysOnTop;
    /**
     * Full-screen mode centres this dialog and is copied into KeyBoard and InputAskerForNumber so
     * their pop-ups follow the same mode.
     */
    public static boolean FULLSCREEN = false;
    /**
     * Only tested for being non-empty: when set, the OK and Cancel captions become HTML with their
     * first letter underlined.
     */
    public static String LANGUAGE = null;
    /**
     * Read in initComponents to fill the state combo with its keys in sorted order, so it has to
     * be assigned before construction.
     */
    public static Properties STATENAME = null;
    /**
     * Only the values "52" and "53" change behaviour: they show the state combo, route Tab and
     * Enter from the issue number through it, and let enableAVS and disableAVS switch it.
     */
    public static String acqCode = null;
    public static boolean pemMode = false;
    /**
     * The value 20 disables the address lines and zip at construction and, together with acquirer
     * code "52" or "53", the CVV field as well.
     */
    public static int txnType;
    /**
     * Screen position used by setKeyedCardDetailFrmPosition; the exact pair TOP 200 and LEFT 270
     * centres the dialog instead of placing it there.
     */
    public static int TOP;
    public static int LEFT;
    public Color FOREGROUND_COLOR = Color.BLACK;
    public Color BACKGROUND_COLOR = Color.WHITE;
    public Color FOREGROUND_COLOR_1 = Color.BLACK;
    public Color BACKGROUND_COLOR_1 = Color.WHITE;
    /**
     * When true, the card number and expiry fields get no listeners and are disabled, and OK reads
     * card number, expiry and CVV from setCardNumberString, setExpiryDateString and setCvvString
     * instead of from maskValue.
     */
    public static boolean setEventLisDisable = false;
    /**
     * Card-not-present mode: picks the CNP-specific AVS branches on OK, lets the user tick AVS on
     * demand, and turns a missing or wrong-length CVV into a rejected result after the dialog
     * hides.
     */
    public static boolean iPPCNP = false;
    public static boolean useAVS = false;
    /**
     * AVS rule number read by enableAVS1 and by the mandatory-with-rule branch on OK: 0, 3 and 5
     * open every AVS field, 1 leaves only the zip editable, 2 only the address lines, 4 only the
     * CVV.
     */
    public static int avsrul = 0;
    /**
     * True only after the user ticks the AVS checkbox in card-not-present mode; setDetailMethod
     * clears it after its own ticks, so the optional-AVS presence check on OK runs only for a
     * user's choice.
     */
    private boolean dynamicAvsSelected = false;
    /**
     * Both are reset at the start of each OK press and set during validation; after the dialog
     * hides they decide, in card-not-present mode, whether accepted is cleared and which message
     * appears.
     */
    private boolean cvvNotEntered = false;
    private STSEMVTerminal terminal;
    private JVTView view;
    /**
     * Compared with getIssuerCode's result: a match demands a 4-digit CVV, anything else,
     * including the empty string returned when the lookup fails, demands 3 digits.
     */
    private String issuerCodeForAMEX = "012";
    private boolean cvvInvalid = false;
    int parallel;
    private String cardNumberString;
    private String expiryDateString;
    private String CvvString;
    /**
     * Created only by setSynchronousIntraMsgTimer; the message-box prompts on OK and every
     * rejection in validateSpecialCharacter call it, so that setter has to run before the user can
     * press OK.
     */
    SynchronousIntraMsgTimer guiTimeOut;
    /**
     * Timeout in seconds; multiplied by 1000 whenever the timer is started, e.g. 45 gives 45000
     * ms.
     */
    private int cnpAvsDetailsTimeout;
    /**
     * Chooses the error channel: when true, failures go to view.setInstruction as a message key
     * and the OK handler returns at once, and most special-character checks are skipped; when
     * false a JOptionPane is shown.
     */
    public static boolean messagePort = false;
    /**
     * Holds the real digits of card number, expiry and CVV while the fields display asterisks,
     * keyed by the localised labels below. Static and public, it is shared by every instance and
     * by any code using the same label; resetVariable clears and reseeds it.
     */
    public static final HashMap<String, String> maskValue = new HashMap<String, String>();
    /**
     * These localised labels are both the maskValue keys and the titles handed to the numeric
     * pop-up, so the same text names a field in both places.
     */
    private static final String CARD_NUMBER = MessageResource.getMessage("cardNumber", "Card Number");
    private static final String EXPIRY_DATE = MessageResource.getMessage("expiryDate", "Expiry Date");
    private static final String CVV = MessageResource.getMessage("creditCardVerificationNo", "Credit Card Verification Number");

    /**
     * The second super argument makes the dialog modal, so showWindow blocks its caller until OK
     * or Cancel hides it.
     */
    public FrmKeyedCardDetails(JDialog parent, STSEMVTerminal term, JVTView vw) {
        super(parent, true);
        // Colours follow the OS name: names starting with "Win", and a null or empty name, give
        // white text on blue for primary fields and grey for secondary ones; other systems get
        // black text on blue with a white secondary foreground.
        String nameOS1 = System.getProperty("os.name");        
        if(nameOS1!=null && nameOS1.length()>0){
        	 String nameOS = nameOS1.substring(0,3);
        	 if(nameOS.equals("Win")){
        		 FOREGROUND_COLOR = new Color(255,255,255);
        		 BACKGROUND_COLOR = new Color(51,102,255);
        		 FOREGROUND_COLOR_1 = FOREGROUND_COLOR;
        		 BACKGROUND_COLOR_1 = new Color(153,153,153);
        	 }
        	 else { 
        		 BACKGROUND_COLOR = new Color(51,102,255);
        		 FOREGROUND_COLOR = new Color(0,0,0);
        		 FOREGROUND_COLOR_1 = new Color(255,255,255);
        		 BACKGROUND_COLOR_1 = new Color(153,153,153);
        	 }
        }
        	 else{
        		 FOREGROUND_COLOR = new Color(255,255,255);
        		 BACKGROUND_COLOR = new Color(51,102,255);
        		 FOREGROUND_COLOR_1 = FOREGROUND_COLOR;
        		 BACKGROUND_COLOR_1 = new Color(153,153,153);
        	   }
        // Colours have to be chosen before initComponents applies them to every field;
        // resetVariable then seeds maskValue with empty strings for the three masked fields.
        initComponents();
        this.terminal = term;
        this.view = vw;
        resetVariable();
        
    }

    /**
     * Places this dialog and copies the position settings into the static fields of KeyBoard and
     * InputAskerForNumber so their pop-ups open in the matching place; call after TOP, LEFT and
     * FULLSCREEN are set.
     */
    public void setKeyedCardDetailFrmPosition() {
        if (FULLSCREEN) {
            KeyBoard.FULLSCREEN = FULLSCREEN;
            InputAskerForNumber.FULLSCREEN = FULLSCREEN;
            parallel = 398;
            this.setLocationRelativeTo(null);
        } else {
            // The exact pair TOP 200, LEFT 270 means centre on screen; any other pair is an
            // absolute location, e.g. TOP 50, LEFT 100 puts the top-left corner at x 100, y 50.
            if ((TOP == 200) && (LEFT == 270)) {
                this.setLocationRelativeTo(null);
                KeyBoard.TOP = TOP;
                KeyBoard.LEFT = LEFT;
                InputAskerForNumber.TOP = TOP;
                InputAskerForNumber.LEFT = LEFT;

            } else {
                this.setLocation(LEFT, TOP);
                KeyBoard.TOP = TOP;
                KeyBoard.LEFT = LEFT;
                InputAskerForNumber.TOP = TOP;
                InputAskerForNumber.LEFT = LEFT;
            }
        }
    }

    /**
     * Stores the RGB values passed to the numeric pop-ups and used for the keyboard panel
     * background, but only while noColor is not "colorNotSet"; unset values stay 0, which is
     * black.
     */
    public void setColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Switches the application-wide Swing look and feel and marks noColor, so every pop-up opened
     * later runs its own initLookAndFeel instead of receiving the RGB colour.
     */
    public void initLookAndFeel() {
       noColor = "colorNotSet";
       
       looks = javax.swing.UIManager.getInstalledLookAndFeels();
        intLAF = 2;

        // Picks installed look and feel number (2 + 1) modulo the count: with four installed it
        // takes index 3, with three it wraps to index 0.
        intLAF = (intLAF + 1) % looks.length;

        try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            javax.swing.SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets which AVS controls are visible and enabled from isRefund, iPPCNP, avsDetailsMandatory
     * and useAVS; call after construction and before showWindow. A tick made here fires
     * AVSDetailsFlagItemStateChanged, which also sets the pop-up flags and enables fields.
     */
    public void setDetailMethod() {
        if (isRefund == true) {
            // Refunds hide the AVS checkbox and disable the CVV and every address input, so no AVS
            // data can be entered.
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            jtfCvv.setEnabled(false);
            Address1.setEnabled(false);
            Address2.setEnabled(false);
            Zipcode.setEnabled(false);
            // The state combo is only switched for acquirer codes "52" and "53", the only codes
            // for which it is shown.
            if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
                jcbStateName.setEnabled(false);
            }
        } else {
            if (iPPCNP) {
                // Card-not-present with mandatory AVS but no rule: the box is ticked and hidden so
                // it cannot be unticked, and enableAVS opens every AVS field.
                if (avsDetailsMandatory && (useAVS == false)) {
                    AVSDetailsFlag.setSelected(true);
                    AVSDetailsFlag.setVisible(false);
                    AVSDetailsFlag.setEnabled(false);
                    enableAVS();
                } else if (((avsDetailsMandatory == false) && (useAVS == true)) || ((avsDetailsMandatory == true) && (useAVS == true))) {
                    AVSDetailsFlag.setSelected(true);
                    enableAVS1();
                } else {
                    // Optional AVS: the checkbox stays usable, a CVV field that already has text
                    // keeps it but becomes read-only and recoloured, and the address fields wait
                    // for a tick.
                    AVSDetailsFlag.setVisible(true);
                    AVSDetailsFlag.setEnabled(true);
                    if (!jtfCvv.getText().equals("")) {
                        jtfCvv.setBackground(BACKGROUND_COLOR);
                        jtfCvv.setEnabled(false);
                        jtfCvv.setEditable(false);
                    } else {
                        jtfCvv.setEnabled(false);
                    }
                    Address1.setEnabled(false);
                    Address2.setEnabled(false);
                    Zipcode.setEnabled(false);
                    if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
                        jcbStateName.setEnabled(false);
                    }
                }
            } else {
                // Outside card-not-present mode, mandatory AVS only ticks the box and the listener
                // enables the fields; otherwise the checkbox and all AVS inputs are disabled.
                if (avsDetailsMandatory) {
                    AVSDetailsFlag.setSelected(true);
                } else {
                    AVSDetailsFlag.setEnabled(false);
                    jtfCvv.setEnabled(false);
                    Address1.setEnabled(false);
                    Address2.setEnabled(false);
                    Zipcode.setEnabled(false);
                    if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
                        jcbStateName.setEnabled(false);
                    }
                }
            }
        }

        // Undoes the flag that the ticks above set through the item listener, so only a later user
        // tick counts as a dynamic AVS choice.
        if (iPPCNP) {
            dynamicAvsSelected = false;
        }
    }

    /**
     * Remembered as well as applied, because every pop-up opened from this dialog copies it.
     */
    public void setAlwaysOnTopFrm(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
        this.setAlwaysOnTop(alwaysOnTop);
    }

    /**
     * Returns only once OK or Cancel calls setVisible(false), since the dialog is modal; read
     * accepted and getCardDetails afterwards.
     */
    public void showWindow() {
        this.setVisible(true);
    }

    /**
     * Builds and wires every control; it runs from the constructor, so acqCode, txnType,
     * setEventLisDisable, STATENAME and LANGUAGE must already hold their final values.
     */
    public void initComponents() {

        // Base directory for the logo image, falling back to the current directory.
        melviroHome = CommonUtil.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }
        // Font defaults go into the global UIManager table, so they also reach components created
        // later elsewhere in the application.
        if (ShowEVTWindow.IS_HIGH_RESOLUTION) {

            UIManager.put("Label.font", new Font(ShowEVTWindow.FONT, Font.PLAIN, 32));
            UIManager.put("TextField.font", new Font(ShowEVTWindow.FONT, Font.PLAIN, 40));
            UIManager.put("Button.font", new Font(ShowEVTWindow.FONT, Font.BOLD, 50));
            UIManager.put("CheckBox.font", new Font(ShowEVTWindow.FONT, Font.PLAIN, 25));

        } else {
            UIManager.put("Label.font", new Font("Microsoft Sans Serif", Font.PLAIN, 11));
            UIManager.put("TextField.font", new Font("Microsoft Sans Serif", Font.PLAIN, 18));
            UIManager.put("Button.font", new Font("Microsoft Sans Serif", Font.PLAIN, 14));
            UIManager.put("CheckBox.font", new Font("Microsoft Sans Serif", Font.PLAIN, 10));

        }
        // nameOS already holds "os.name" because field initializers run before the constructor
        // body, so this replaces the "Win" default with the real OS name used for the compact
        // layout below.
        nameOS1 = System.getProperty(nameOS);
        intLAF = 2;
        looks = javax.swing.UIManager.getInstalledLookAndFeels();
        // Same look-and-feel pick as initLookAndFeel, installed index 3 modulo the count, but
        // noColor is left unchanged.
        intLAF = (intLAF + 1) % looks.length;
        try {
            javax.swing.UIManager.setLookAndFeel(looks[intLAF].getClassName());
            javax.swing.SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jPanel1 = new javax.swing.JPanel();
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        AVSDetailsFlag = new javax.swing.JCheckBox();
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
        cardNumber =  new javax.swing.JTextField();
        javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
        jtfCvv =  new javax.swing.JTextField();
        javax.swing.JLabel jLabel4 = new javax.swing.JLabel();
        expiryDate =  new javax.swing.JTextField();
        javax.swing.JLabel jLabel5 = new javax.swing.JLabel();
        Address1 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jtfStartDate = new javax.swing.JTextField("");
        javax.swing.JLabel jLabel7 = new javax.swing.JLabel();
        Address2 = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        issueNumber = new javax.swing.JTextField("");
        javax.swing.JLabel jLabel9 = new javax.swing.JLabel();
        Zipcode = new javax.swing.JTextField();
        javax.swing.JLabel jLabel11 = new javax.swing.JLabel();
        jcbStateName = new javax.swing.JComboBox();

        cmdAccept = new javax.swing.JButton();
        cmdDecline = new javax.swing.JButton();
        javax.swing.JLabel jLabel10 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Undecorated means no title bar, so OK and Cancel are the controls for leaving the
        // dialog.
        setUndecorated(true);

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(new java.awt.Color(51, 51, 51), null));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jLabel1.setForeground(new java.awt.Color(102, 102, 255));
        jLabel1.setText(MessageResource.getMessage("C/TOnTextBoxToPopupKeyboard", "Click/Touch on the textbox to popup a keyboard"));
        AVSDetailsFlag.setText(MessageResource.getMessage("AVS", "Address Verification Required (AVS)"));
        // Ticking or unticking the AVS checkbox, whether by the user or by setDetailMethod,
        // enables or clears the AVS fields through AVSDetailsFlagItemStateChanged.
        AVSDetailsFlag.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                AVSDetailsFlagItemStateChanged(evt);
            }
        });
        jLabel2.setText(MessageResource.getMessage("cardNumber", "Card Number"));
        cardNumber.setBackground(BACKGROUND_COLOR);
        cardNumber.setForeground(FOREGROUND_COLOR);
        cardNumber.setSelectedTextColor(Color.WHITE);
        cardNumber.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // In setEventLisDisable mode the card number gets no listeners and is disabled; its value
        // must come from setCardNumberString.
        if (!setEventLisDisable) {
            cardNumber.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                        // Clears the stored digits before the pop-up opens, so the stored number
                        // starts fresh for the pop-up entry.
                        maskValue.put(CARD_NUMBER, "");
                        cardNumberMouseClicked(evt);
                }
            });
            // Tab order is fixed on focus: card number, expiry, start date, issue number, then
            // state combo or CVV, Address1, Address2, zip and OK; Enter in each field moves along
            // the same chain.
            cardNumber.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                        cardNumber.setNextFocusableComponent(expiryDate);
                }
            });
            // Enter moves focus to the expiry field rather than pressing OK.
            cardNumber.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        expiryDate.requestFocusInWindow();
                    }
                }

                // Runs after the document listener has already recorded the typed character: a
                // paste replaces the stored value wholesale, a permitted key goes to checkEvent
                // for masking, and anything else empties the field and its stored value.
                public void keyReleased(KeyEvent e) {
                    // Ctrl+V makes the whole current field text the stored value.
                    if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
                        maskValue.put(CARD_NUMBER, cardNumber.getText());
                    } else {
                        // Permitted keys are digits 0-9, Backspace, Enter and the Ctrl, Alt and
                        // Shift modifiers, so pressing a modifier alone does not count as invalid
                        // input.
                        if (e.getKeyChar() == '0' || e.getKeyChar() == '1' || e.getKeyChar() == '2' || e.getKeyChar() == '3' || e.getKeyChar() == '4' || e.getKeyChar() == '5' || e.getKeyChar() == '6' || e.getKeyChar() == '7'
                                || e.getKeyChar() == '8' || e.getKeyChar() == '9' || e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                            checkEvent(cardNumber, CARD_NUMBER, e.getKeyCode());
                        } else {
                            // Any other key is rejected outright; field and stored digits are both
                            // emptied so they stay in step.
                            javax.swing.JOptionPane.showMessageDialog(rootPane, "Invalid Input", "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                           maskValue.put(CARD_NUMBER, "");
                            cardNumber.setText("");
                            cardNumber.requestFocus();
                            return;
                        }
                    }
                }

            });
            // Each insertion appends the last character of the field text to maskValue unless it
            // is '*', which captures typed digits and ignores checkEvent's asterisk rewrite.
            // Removals are tracked by checkEvent's Backspace branch, so removeUpdate does nothing.
            cardNumber.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    setMaskedNumber(cardNumber.getText(), CARD_NUMBER, cardNumber, true);
                }

                public void removeUpdate(DocumentEvent e) {

                }

                public void changedUpdate(DocumentEvent e) {

                }

            });
        } else {
            cardNumber.setEnabled(false);
            cardNumber.setEditable(false);
        }
        jLabel3.setText(MessageResource.getMessage("CVV", "CVV"));
        jtfCvv.setBackground(BACKGROUND_COLOR_1);
        jtfCvv.setSelectedTextColor(Color.WHITE);
        jtfCvv.setForeground(FOREGROUND_COLOR);
        jtfCvv.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Because && binds tighter than ||, listeners are attached when the acquirer is "52"/"53"
        // and txnType is not 20 whatever setEventLisDisable says, or when the acquirer is anything
        // else and setEventLisDisable is false; otherwise the CVV field is disabled.
        if ((acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53")) && (txnType != 20)) || ((acqCode == null) || acqCode.equals("") || (!acqCode.equals("52") && !acqCode.equals("53"))) && !setEventLisDisable) {
            jtfCvv.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                        maskValue.put(CVV, "");
                         CvvMouseClicked(evt);
                }
            });
            jtfCvv.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                        jtfCvv.setNextFocusableComponent(Address1);
                }
            });

            jtfCvv.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        Address1.requestFocusInWindow();
                    }
                }

                public void keyReleased(KeyEvent e) {
                    if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
                        maskValue.put(CVV, jtfCvv.getText());
                    } else {
                        if (e.getKeyChar() == '0' || e.getKeyChar() == '1' || e.getKeyChar() == '2' || e.getKeyChar() == '3' || e.getKeyChar() == '4' || e.getKeyChar() == '5' || e.getKeyChar() == '6' || e.getKeyChar() == '7'
                                || e.getKeyChar() == '8' || e.getKeyChar() == '9' || e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                            checkEvent(jtfCvv, CVV, e.getKeyCode());
                        } else {
                            javax.swing.JOptionPane.showMessageDialog(rootPane, "Invalid Input", "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                            maskValue.put(CVV, "");
                            jtfCvv.setText("");
                            jtfCvv.requestFocus();
                            return;
                        }
                    }
                }
            });
            jtfCvv.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    setMaskedNumber(jtfCvv.getText(), CVV, jtfCvv, true);
                }

                public void removeUpdate(DocumentEvent e) {

                }

                public void changedUpdate(DocumentEvent e) {

                }

            });
        } else {
            jtfCvv.setEnabled(false);
            jtfCvv.setEditable(false);
        }

        // OK expects four digits here in MMYY order and swaps them to YYMM.
        jLabel4.setText(MessageResource.getMessage("expiryDate", "Expiry Date (MMYY):"));
        expiryDate.setBackground(BACKGROUND_COLOR);
        expiryDate.setForeground(FOREGROUND_COLOR);
        expiryDate.setSelectedTextColor(Color.WHITE);
        expiryDate.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Same masking wiring as the card number: digits stored in maskValue, asterisks on screen,
        // Enter moving to the start date.
        if (!setEventLisDisable) {
            expiryDate.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                        maskValue.put(EXPIRY_DATE, "");
                        expiryDateMouseClicked(evt);
                }
            });
            expiryDate.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                        expiryDate.setNextFocusableComponent(jtfStartDate);
                }
            });
            expiryDate.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        jtfStartDate.requestFocusInWindow();
                    }
                }

                public void keyReleased(KeyEvent e) {
                    if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
                        maskValue.put(EXPIRY_DATE, expiryDate.getText());
                    } else {
                        if (e.getKeyChar() == '0' || e.getKeyChar() == '1' || e.getKeyChar() == '2' || e.getKeyChar() == '3' || e.getKeyChar() == '4' || e.getKeyChar() == '5' || e.getKeyChar() == '6' || e.getKeyChar() == '7'
                                || e.getKeyChar() == '8' || e.getKeyChar() == '9' || e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT || e.getKeyCode() == KeyEvent.VK_SHIFT) {
                            checkEvent(expiryDate, EXPIRY_DATE, e.getKeyCode());
                        } else {
                            javax.swing.JOptionPane.showMessageDialog(rootPane, "Invalid Input", "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                            maskValue.put(EXPIRY_DATE, "");
                            expiryDate.setText("");
                            expiryDate.requestFocus();
                            return;
                        }
                    }
                }
            });
            expiryDate.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {

                    setMaskedNumber(expiryDate.getText(), EXPIRY_DATE, expiryDate, true);
                }

                public void removeUpdate(DocumentEvent e) {

                }

                public void changedUpdate(DocumentEvent e) {

                }

            });
        } else {
            expiryDate.setEnabled(false);
            expiryDate.setEditable(false);
        }
        jLabel5.setText(MessageResource.getMessage("address1", "Address1:"));
        Address1.setBackground(BACKGROUND_COLOR_1);
        Address1.setForeground(FOREGROUND_COLOR);
        Address1.setSelectedTextColor(Color.WHITE);
        Address1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // With txnType 20 the address lines and zip are disabled and receive no listeners.
        if (txnType != 20) {
            Address1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    // Rules 1 and 4 make the address lines read-only in enableAVS1, so no keyboard
                    // pop-up is offered for them.
                    if ((avsrul != 1) && (avsrul != 4)) {
                        Address1MouseClicked(evt);
                    }
                }
            });
            Address1.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                    Address1.setNextFocusableComponent(Address2);
                }
            });
            Address1.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        Address2.requestFocusInWindow();
                    }
                }
            });
        } else {
            Address1.setEnabled(false);
            Address1.setEditable(false);
        }
        jLabel6.setText(MessageResource.getMessage("startDate", "Start Date (MMYY):"));
        jtfStartDate.setBackground(BACKGROUND_COLOR);
        jtfStartDate.setForeground(FOREGROUND_COLOR);
        jtfStartDate.setSelectedTextColor(Color.WHITE);
        jtfStartDate.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Start date and issue number are not masked; their text is read directly on OK, and they
        // get listeners whatever setEventLisDisable says.
        jtfStartDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                StartDateMouseClicked(evt);
            }
        });
        jtfStartDate.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent fevt) {
                jtfStartDate.setNextFocusableComponent(issueNumber);
            }
        });
        jtfStartDate.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent kevt) {
                if (kevt.getKeyCode() == kevt.VK_ENTER) {
                    issueNumber.requestFocusInWindow();
                }
            }
        });
        jLabel7.setText(MessageResource.getMessage("address2", "Address2:"));
        Address2.setBackground(BACKGROUND_COLOR_1);
        Address2.setForeground(FOREGROUND_COLOR);
        Address2.setSelectedTextColor(Color.WHITE);
        Address2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        if (txnType != 20) {
            Address2.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    if ((avsrul != 1) && (avsrul != 4)) {
                        Address2MouseClicked(evt);
                    }
                }
            });
            Address2.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                    Address2.setNextFocusableComponent(Zipcode);
                }
            });
            Address2.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        Zipcode.requestFocusInWindow();
                    }
                }
            });
        } else {
            Address2.setEnabled(false);
            Address2.setEditable(false);
        }
        jLabel8.setText(MessageResource.getMessage("issueNo", "Issue No:"));
        issueNumber.setBackground(BACKGROUND_COLOR);
        issueNumber.setForeground(FOREGROUND_COLOR);
        issueNumber.setSelectedTextColor(Color.WHITE);
        issueNumber.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        issueNumber.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                issueNumberMouseClicked(evt);
            }
        });
        // For acquirer codes "52"/"53" Tab and Enter go from the issue number to the state combo
        // when it is enabled; otherwise to the CVV when enabled, else straight to OK.
        if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
            issueNumber.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                    if (jcbStateName.isEnabled()) {
                        issueNumber.setNextFocusableComponent(jcbStateName);
                    } else {
                        issueNumber.setNextFocusableComponent(cmdAccept);
                    }
                }
            });
            issueNumber.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        if (jcbStateName.isEnabled()) {
                            jcbStateName.requestFocusInWindow();

                        } else {

                            cmdAccept.requestFocusInWindow();
                        }
                    }
                }
            });
        } else {
            issueNumber.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                    if (jtfCvv.isEnabled()) {
                        issueNumber.setNextFocusableComponent(jtfCvv);
                    } else {
                        issueNumber.setNextFocusableComponent(cmdAccept);
                    }
                }
            });
            issueNumber.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        if (jtfCvv.isEnabled()) {
                            jtfCvv.requestFocusInWindow();

                        } else {

                            cmdAccept.requestFocusInWindow();
                        }
                    }
                }
            });
        }
        // The state label and combo are hidden for every other acquirer code.
        if ((acqCode == null) || acqCode.equals("") || (!acqCode.equals("52") && !acqCode.equals("53"))) {
            jLabel11.setVisible(false);
            jcbStateName.setVisible(false);
        }

        // A placeholder item comes first, then STATENAME's keys in natural String order through a
        // TreeSet; if STATENAME is null the exception is printed and only the placeholder remains.
        try {
        	jcbStateName.addItem("State Name");
        	STATENAME.keys();
        	Set keySet = STATENAME.keySet();
        	TreeSet sortedSet = new TreeSet(keySet);
        	Iterator stateName = (Iterator) sortedSet.iterator();
        	while(stateName.hasNext()){
        		jcbStateName.addItem(stateName.next());
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        jLabel11.setText(MessageResource.getMessage("StateName", "State Name"));
        jcbStateName.setSelectedIndex(0);
        jcbStateName.setBackground(BACKGROUND_COLOR);
        jcbStateName.setForeground(Color.black);
        jcbStateName.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // From the state combo, Tab and Enter continue to the CVV if it is enabled, otherwise to
        // OK.
        jcbStateName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent fevt) {
                if (jtfCvv.isEnabled()) {
                    jcbStateName.setNextFocusableComponent(jtfCvv);
                } else {
                    jcbStateName.setNextFocusableComponent(cmdAccept);

                }
            }
        });
        jcbStateName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent kevt) {

                if (kevt.getKeyCode() == kevt.VK_ENTER) {
                    if (jtfCvv.isEnabled()) {
                        jtfCvv.requestFocusInWindow();

                    } else {

                        cmdAccept.requestFocusInWindow();

                    }
                }
            }
        });

        jLabel9.setText(MessageResource.getMessage("zipCode", "Zip Code"));
        Zipcode.setBackground(BACKGROUND_COLOR_1);
        Zipcode.setForeground(FOREGROUND_COLOR);
        Zipcode.setSelectedTextColor(Color.WHITE);
        Zipcode.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        if (txnType != 20) {
            Zipcode.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    // Rules 2 and 4 leave the zip disabled and read-only, so no keyboard pop-up is
                    // offered for it.
                    if ((avsrul != 4) && (avsrul != 2)) {
                        ZipcodeMouseClicked(evt);
                    }
                }
            });
            // The zip is the last input: Tab and Enter go to OK.
            Zipcode.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent fevt) {
                    Zipcode.setNextFocusableComponent(cmdAccept);
                }
            });
            Zipcode.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent kevt) {
                    if (kevt.getKeyCode() == kevt.VK_ENTER) {
                        cmdAccept.requestFocusInWindow();
                    }
                }
            });
        } else {
            Zipcode.setEnabled(false);
            Zipcode.setEditable(false);
        }
        // The caption's first character becomes the mnemonic; e.g. "OK" gives
        // "<html><b><u>O</u></b>K</html>" with Alt+O as shortcut.
        char firstok = ' ';
        String remainok = null;
        String okButtonText = MessageResource.getMessage("ok", "OK");
        firstok = okButtonText.charAt(0);
        remainok = okButtonText.substring(1, okButtonText.length());
        // The HTML caption is used only when LANGUAGE is set and the caption is longer than one
        // character; the mnemonic is set again just below in every case.
        if (!(LANGUAGE == null || LANGUAGE.equals("")) && !remainok.equals("")) {
            cmdAccept.setText("<html><b><u>" + firstok + "</u></b>"
                    + remainok + "</html>");
            cmdAccept.setMnemonic(firstok);
        }
        cmdAccept.setMnemonic(firstok);
        cmdAccept.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAcceptActionPerformed(evt);
            }
        });


        char firstcancel = ' ';
        String remaincancel = null;
        String cancelButtonText = MessageResource.getMessage("cancel", "Cancel");
        firstcancel = cancelButtonText.charAt(0);
        remaincancel = cancelButtonText.substring(1, cancelButtonText.length());
        // Unlike OK, the Cancel mnemonic is set only when LANGUAGE is set.
        if (!(LANGUAGE == null || LANGUAGE.equals(""))) {
            cmdDecline.setText("<html><b><u>" + firstcancel + "</u></b>"
                    + remaincancel + "</html>");
            cmdDecline.setMnemonic(firstcancel);
        }
        cmdDecline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDeclineActionPerformed(evt);
            }
        });

        cardNumber.requestFocus();
        // Two fixed AbsoluteLayout designs: a large one on a 1150x800 panel for high-resolution
        // screens and a compact one on 480x370; only the compact one places the state label and
        // combo.
        if (ShowEVTWindow.IS_HIGH_RESOLUTION) {

            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 30, -1, 60));
            jLabel1.setFont(new java.awt.Font(ShowEVTWindow.FONT, Font.BOLD, 25));

            jPanel1.add(AVSDetailsFlag, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 70, 450, 30));

            jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 135, 250, 75));
            jPanel1.add(cardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 125, 480, 80));
            jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 135, 100, 75));
            jPanel1.add(jtfCvv, new org.netbeans.lib.awtextra.AbsoluteConstraints(890, 125, 210, 80));

           

            jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 255, -1, 75));
            jPanel1.add(expiryDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 240, 150, 80));
            jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 255, 250, 75));
            jPanel1.add(Address1, new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 240, 375, 80));

            jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 365, 350, 75));
            jPanel1.add(jtfStartDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 350, 150, 80));
            jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 365, 250, 75));
            jPanel1.add(Address2, new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 350, 375, 80));
            jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 475, 250, 75));
            jPanel1.add(issueNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 460, 100, 80));
            jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 475, 250, 75));
            jPanel1.add(Zipcode, new org.netbeans.lib.awtextra.AbsoluteConstraints(725, 460, 375, 80));
            jLabel10.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small_hd.JPG"));
            
            jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 725, -1, -1));
            jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 625, 250, 80));
            jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 625, 250, 80));

            jLabel10.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 800));

        } else {
            jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            jLabel2.setPreferredSize(new Dimension(50, 35));

            jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 5, 350, 20));
            // In the compact layout the AVS checkbox and card number label positions depend on
            // whether the OS name starts with "Win"; with an empty or null name neither is added.
            if(nameOS1!=null && nameOS1.length()>0){
           	 String nameOS2 = nameOS1.substring(0,3);
           	 if(nameOS2!=null && nameOS2.equals("Win")){           		 
           		jPanel1.add(AVSDetailsFlag, new org.netbeans.lib.awtextra.AbsoluteConstraints(253, 35, 195, -1));
           		jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 62, 28));
           	 } 
           	 else{
           		jPanel1.add(AVSDetailsFlag, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 35, 300, -1));
           		jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 100, 28));
           	 }
            }
            jPanel1.add(cardNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 70, 175, 28));
            jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 70, 30, 28));
            jPanel1.add(jtfCvv, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 70, 70, 28));

            jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 112, 28));
            jPanel1.add(expiryDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 120, 85, 28));
            jPanel1.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 120, 74, 28));
            jPanel1.add(Address1, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 120, 150, 28));

            jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 165, 115, 28));
            jPanel1.add(jtfStartDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 165, 85, 28));
            jPanel1.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 165, 74, 28));
            jPanel1.add(Address2, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 165, 150, 28));

            jPanel1.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 64, 28));
            jPanel1.add(issueNumber, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 210, 40, 28));
            jPanel1.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 210, 74, 28));
            jPanel1.add(Zipcode, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 210, 150, 28));
            jPanel1.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 255, 112, 28));
            jPanel1.add(jcbStateName, new org.netbeans.lib.awtextra.AbsoluteConstraints(125, 255, 180, 28));

            jLabel10.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));
            jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 335, -1, -1));
            jPanel1.add(cmdAccept, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 300, 112, 45));
            jPanel1.add(cmdDecline, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 300, 112, 45));
            getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 480, 370));
        }

        // Always-on-top is forced here; setAlwaysOnTopFrm can change it later and also passes its
        // value to the pop-ups.
        setUndecorated(true);
        setAlwaysOnTop(true);
        cardNumber.requestFocusInWindow();
        pack();
    }

    /**
     * Expiry in YYMM order as computed on OK, e.g. typed "0927" is stored as "2709".
     */
    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Read instead of maskValue when setEventLisDisable is true; OK trims these values, so they
     * must be set before OK is pressed in that mode.
     */
    public void setCardNumberString(String number){
        this.cardNumberString = number;
    }
    
    public String getCardNumberString(){
        return this.cardNumberString;
    }
    
    public void setExpiryDateString(String date){
        this.expiryDateString = date;
    }
    
    public String getExpiryDateString(){
        return this.expiryDateString;
    }
    
    public void setCvvString(String cvv){
        this.CvvString = cvv;
    }
    
    public String getCvvString(){
        return this.CvvString;
    }
    /**
     * With flag true, from the document listener, it records input: a missing entry is seeded with
     * the whole value, otherwise the last character is appended unless it is '*'. With flag false,
     * from checkEvent, it rewrites the field as one asterisk per character. Example: stored "4",
     * field "*", user types 1, field "*1", '1' appended gives "41"; checkEvent then sets "**",
     * whose insert ends in '*' and adds nothing.
     */
    private void setMaskedNumber(String value, String name, JTextField field, boolean flag) {
    	if(flag) {
    		char lastChar = value.charAt(value.length() - 1);
    		if (maskValue.get(name) == null) {
                maskValue.put(name, value);
            } else {
            	if(!Character.toString(lastChar).equals("*")){
            	maskValue.put(name, maskValue.get(name) + lastChar);
            }
            }
    	} else {
    		String tempString = "";
    		for(int i=0; i<value.length(); i++){
    			tempString = tempString + "*";
    		}
    		field.setText(tempString);
    	}
    }
    
    /**
     * Empties maskValue and reseeds the three masked keys with "", so later get calls on them
     * return "" rather than null and setMaskedNumber appends instead of seeding.
     */
    private void resetVariable() {
    	maskValue.clear();
    	maskValue.put(CARD_NUMBER, "");
    	maskValue.put(EXPIRY_DATE, "");
    	maskValue.put(CVV, "");
    }
   
    /**
     * Called from keyReleased after a permitted key. Backspace trims the stored value to the
     * field's new length, e.g. stored "4111" with field "***" after the deletion gives "411". Any
     * other permitted key pauses the event thread 100 ms and then masks a non-empty field with
     * asterisks.
     */
    private void checkEvent(JTextField field, String keyName, int keyValue) {
    	if(keyValue == KeyEvent.VK_BACK_SPACE) {
    		int len = field.getText().length();
    		if(len>0) {
    		maskValue.put(keyName, maskValue.get(keyName).substring(0, (len)));
    		} else {
    			maskValue.put(keyName, "");
    		}
    	} else {
    		try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            	 
            }
    		// An empty field is left alone, so Enter or a modifier on an empty field rewrites
    		// nothing.
    		if(field.getText().length() !=0) {
            setMaskedNumber(field.getText(), keyName, field, false); 
    		}
    	}
    }
    
    /**
     * Runs the OK checks in order: card number, expiry, the AVS branch chosen by the flags, then
     * start date. The first failure shows a message or sends a view instruction, often clears the
     * offending field, and returns with the dialog open. On success it builds the card details,
     * writes real values back into the fields, sets accepted and hides. An exception before hiding
     * is printed and leaves the dialog open.
     */
    private void cmdAcceptActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            cvvNotEntered = false;
            cvvInvalid = false;
            String cNumber = "";
             // The number comes from maskValue when the fields are live, or from
             // setCardNumberString in setEventLisDisable mode.
             if(!setEventLisDisable) {
            cNumber = maskValue.get(CARD_NUMBER);
            if(cNumber == null) {
            	cNumber = "";
            }
             } else {
            	 cNumber = getCardNumberString().trim();
             }
            // Accepts 12 to 19 characters, e.g. 16 digits pass while 11 or 20 clear the field and
            // stop.
            if (cNumber.length() < 12 || cNumber.length() > 19) {
                javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideCardNumberBetweenDigits", "Please provide card number between 12 to 19 digits."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
               maskValue.put(CARD_NUMBER, "");
                cardNumber.setText("");
                cardNumber.requestFocus();
                return;
            } else {

                // Every character must be an ASCII digit 0-9; the first other character clears the
                // field and stops.
                for (int i = 0; i < cNumber.length(); i++) {
                    if (cNumber.charAt(i) == '0' || cNumber.charAt(i) == '1' || cNumber.charAt(i) == '2' || cNumber.charAt(i) == '3' || cNumber.charAt(i) == '4' || cNumber.charAt(i) == '5' || cNumber.charAt(i) == '6' || cNumber.charAt(i) == '7'
                            || cNumber.charAt(i) == '8' || cNumber.charAt(i) == '9') {
                    } else {
                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideOnlyDigitsInCardNo", "Please provide only digits in card number."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                       maskValue.put(CARD_NUMBER, "");
                        cardNumber.setText("");
                        cardNumber.requestFocus();
                        return;
                    }
                }


                // Four characters are required; in setEventLisDisable mode the length comes from
                // the expiry field's text, otherwise from the stored digits.
                if (expiryDate.getText().trim().length() != 4 && setEventLisDisable) {
                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideMini4DigitsExpDate", "Please provide minimum 4 digits expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                    return;
                } else if (maskValue.get(EXPIRY_DATE).trim().length() != 4 && !setEventLisDisable) {
                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideMini4DigitsExpDate", "Please provide minimum 4 digits expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                    maskValue.put(EXPIRY_DATE, "");
                    expiryDate.setText("");
                    expiryDate.requestFocus();
                    return;
                }
                String value = "";
                if(!setEventLisDisable) {
                	value = maskValue.get(EXPIRY_DATE);
                } else {
                	value = getExpiryDateString().trim();
                }
                // The space and digit checks run on the value chosen just above, which in
                // setEventLisDisable mode is the setExpiryDateString value.
                if (value.lastIndexOf(" ") != -1) {
                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("NotProvideSpaceInExpDate", "Please do not provide any space in expiry date."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                   maskValue.put(EXPIRY_DATE, "");
                    expiryDate.setText("");
                    expiryDate.requestFocus();
                    return;
                } else {
                    for (int i = 0; i < value.length(); i++) {
                        if (value.charAt(i) == '0' || value.charAt(i) == '1' || value.charAt(i) == '2' || value.charAt(i) == '3' || value.charAt(i) == '4' || value.charAt(i) == '5' || value.charAt(i) == '6' || value.charAt(i) == '7'
                                || value.charAt(i) == '8' || value.charAt(i) == '9') {
                        } else {
                            javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("giveOnlyDigitsInExpDate", "Please give only digits in expiry date"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                           maskValue.put(EXPIRY_DATE, "");
                            expiryDate.setText("");
                            expiryDate.requestFocus();
                            return;
                        }
                    }
                 String value1 = "";
                 if(!setEventLisDisable) {
                	 value1 = maskValue.get(EXPIRY_DATE);
                 } else {
                	 value1 = getExpiryDateString().trim();
                 }
                    // Swaps MMYY to YYMM for setExpDate: "0927" becomes "27" + "09" = "2709".
                    String part1 = value1.substring(0, 2);
                    String part2 = value1.substring(2, 4);
                    String finalVal = part2 + part1;
                    this.setExpDate(finalVal);

                    //Avs details valiadtions
                    if ((isRefund == false) && (avsDetailsMandatory == true) && (iPPCNP == false)) {

                        // Mandatory AVS outside card-not-present mode: unless
                        // XPIInterfaceCardReader is true, CVV and zip must both be filled and the
                        // CVV must be 3 or 4 digits; then the address fields must pass
                        // validateSpecialCharacter.
                        if (((XPIInterfaceCardReader == false) && ((jtfCvv.getText().trim().equals("")) || Zipcode.getText().trim().equals("")))) {

                            // With messagePort the prompt goes to the view as a message key and
                            // the handler returns before touching the timer; otherwise a message
                            // box is shown and the timer may restart.
                            if (messagePort) {
                                view.setInstruction("enterAddressVerificationDetails \n ClearInstruction");
                                return;
                            } else {
                                javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("enterAddressVerificationDetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                            }
                            // Restarts guiTimeOut for cnpAvsDetailsTimeout seconds, e.g. 30 gives
                            // 30000 ms, when isAttemptAllowed reports false; every AVS prompt
                            // below follows the same pattern.
                            if (!guiTimeOut.isAttemptAllowed()) {
                                guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                            }
                            return;
                        }
                        // The CVV comes from maskValue when fields are live, or from setCvvString
                        // in setEventLisDisable mode, as with the card number.
                        String cvvVal = "";
                        if(!setEventLisDisable )  {
                        	 cvvVal = maskValue.get(CVV);
                        } else {
                        	 cvvVal = getCvvString().trim();
                        }
                        // Length is tested before spaces and digits, so "12 4" fails for its space
                        // while "12" fails on length.
                        if (XPIInterfaceCardReader == false) {
                            if ((cvvVal.length() != 3) && (cvvVal.length() != 4)) {
                                javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("provideCVV3To4Digits", "Please provide CVV 3 to 4 digits."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                maskValue.put(CVV, "");
                                jtfCvv.setText("");
                                jtfCvv.requestFocus();
                                return;
                            } else if (cvvVal.lastIndexOf(" ") != -1) {
                                javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("notProvideAnySpaceInCVVDetail", "Please do not provide any space in CVV detail."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                maskValue.put(CVV, "");
                                jtfCvv.setText("");
                                jtfCvv.requestFocus();
                                return;
                            } else {
                                for (int i = 0; i < cvvVal.length(); i++) {

                                    if (cvvVal.charAt(i) == '0' || cvvVal.charAt(i) == '1' || cvvVal.charAt(i) == '2' || cvvVal.charAt(i) == '3' || cvvVal.charAt(i) == '4' || cvvVal.charAt(i) == '5' || cvvVal.charAt(i) == '6' || cvvVal.charAt(i) == '7'
                                            || cvvVal.charAt(i) == '8' || cvvVal.charAt(i) == '9') {
                                    } else {
                                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("enterOnlyDigitsInCVVDetail", "Please enter only digits in CVV detail."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                       maskValue.put(CVV, "");
                                        jtfCvv.setText("");
                                        jtfCvv.requestFocus();
                                        return;
                                    }
                                }
                            }
                        }

                        //VALIDATE THE ADDRESS1
                        if (messagePort == false) {
                            // Address lines and zip must not contain any character from
                            // validateSpecialCharacter's set; the first failing field gets focus.
                            if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                Address1.requestFocus();
                                return;
                            }

                            if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                Address2.requestFocus();
                                return;
                            }
                            if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                Zipcode.requestFocus();
                                return;
                            }
                        }
                    }
                    //Validation for CnP avs rule
                    if (iPPCNP) {
                        // Card-not-present with optional AVS that the user ticked: at least one of
                        // CVV, zip, Address1 or Address2 must be filled.
                        if ((avsDetailsMandatory == false) && (useAVS == false) && dynamicAvsSelected) {
                            // e.g. only the zip filled is enough to pass this presence check.
                            if ((jtfCvv.getText().trim().equals("")) && Zipcode.getText().trim().equals("") && Address1.getText().trim().equals("") && Address2.getText().trim().equals("")) {
                                if (messagePort) {
                                    view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                    return;
                                } else {
                                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                }
                                if (!guiTimeOut.isAttemptAllowed()) {
                                    guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                }
                                return;
                            }else{
                                // Once any AVS input exists, the address fields get the
                                // special-character check unless messagePort is set.
                                if (messagePort == false) {
                                    if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                        Address1.requestFocus();
                                        return;
                                    }

                                    if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                        Address2.requestFocus();
                                        return;
                                    }
                                    if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                        Zipcode.requestFocus();
                                        return;
                                    }
                                }
                                
                                //validation for cvv
                                if( (jtfCvv.getText() != null) && (!jtfCvv.getText().trim().equals("")) ){
                                	// The CVV length is checked only when something was typed; the
                                	// required length depends on the card's issuer code, and a
                                	// mismatch only sets cvvInvalid, so the dialog still hides and
                                	// accepted is cleared afterwards.
                                	String issuercode = "";
                                    String cvvVal = "";
                                    if(!setEventLisDisable ) {
                                  	  issuercode = getIssuerCode(maskValue.get(CARD_NUMBER));
                                  	  cvvVal = maskValue.get(CVV);
                                    } else {
                                  	  issuercode = getIssuerCode(getCardNumberString().trim());
                                  	  cvvVal = getCvvString().trim();
                                    }
                                    if (issuercode.equals(issuerCodeForAMEX)) { // CVV code 4 digits for amex card
                                        if (cvvVal.length() != 4) {
                                            cvvInvalid = true;  
                                        }
                                    } else {
                                        if (cvvVal.length() != 3) {// CVV code 3 digits for non amex card
                                            cvvInvalid = true;  
                                        }
                                        
                                    }
                                }
                                
                                
                            }
                            
                        } else if ((isRefund == false) && (avsDetailsMandatory == true) && (useAVS == false)) {
                            // Mandatory AVS without a rule in card-not-present mode: a blank CVV
                            // only sets cvvNotEntered, while the address needs Address1 and the
                            // zip. The all-empty case, a blank Address1 and a blank zip each get
                            // their own prompt, in that order.
                            if (jtfCvv.getText().trim().equals("")) {
                                cvvNotEntered = true;
                            }
                            if (Zipcode.getText().trim().equals("") && Address1.getText().trim().equals("") && Address2.getText().trim().equals("")) {
                                if (messagePort) {
                                    view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                    return;
                                } else {
                                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                }
                                if (!guiTimeOut.isAttemptAllowed()) {
                                    guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                }
                                return;
                            }
                            // Address2 alone does not satisfy this branch: with zip and Address2
                            // filled but Address1 blank, this prompt is shown.
                            if (Address1.getText().trim().equals("")) {
                                if (messagePort) {
                                    view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                    return;
                                } else {
                                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                }
                                if (!guiTimeOut.isAttemptAllowed()) {
                                    guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                }
                                return;
                            }
                            // The zip is required too, with its own message key.
                            if (Zipcode.getText().trim().equals("")) {
                                if (messagePort) {
                                    view.setInstruction("enterzipcodeverification \n ClearInstruction");
                                    return;
                                } else {
                                    javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("enterzipcodeverification", "Please enter zip code verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                }
                                if (!guiTimeOut.isAttemptAllowed()) {
                                    guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                }
                                return;
                            }

                            // Here the CVV length is checked even when blank; a blank CVV then
                            // sets both flags, and the not-entered message wins after the dialog
                            // hides.
                            String issuercode = "";
                            String cvvVal = "";
                            if(!setEventLisDisable ) {
                          	  issuercode = getIssuerCode(maskValue.get(CARD_NUMBER));
                          	  cvvVal = maskValue.get(CVV);
                            } else {
                          	  issuercode = getIssuerCode(getCardNumberString().trim());
                          	  cvvVal = getCvvString().trim();
                            }
                            if (issuercode.equals(issuerCodeForAMEX)) { // CVV code 4 digits for amex card
                                if (cvvVal.length() != 4) {
                                    cvvInvalid = true;  
                                }
                            } else {
                                if (cvvVal.length() != 3) {// CVV code 3 digits for non amex card
                                    cvvInvalid = true;  
                                }
                                
                            }
                            // The special-character checks run only after the presence checks and
                            // the CVV flags.
                            if (messagePort == false) {
                                if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                    Address1.requestFocus();
                                    return;
                                }

                                if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                    Address2.requestFocus();
                                    return;
                                }
                                if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                    Zipcode.requestFocus();
                                    return;
                                }
                            }
                        } else if ((isRefund == false) && (avsDetailsMandatory == true) && (useAVS == true)) {
                            // Rules 0, 3 and 5 need address input and then share the issuer-based
                            // CVV length check below.
                            if ((avsrul == 0) || (avsrul == 3) || (avsrul == 5)) {
                                if ((avsrul == 0) || (avsrul == 5)) {
                                    if (jtfCvv.getText().trim().equals("")) {
                                        cvvNotEntered = true;
                                    }

                                    // Rules 0 and 5 need the zip plus at least one address line:
                                    // zip with only Address2 passes, zip with both lines blank
                                    // fails.
                                    if (Zipcode.getText().trim().equals("") || ((Address1.getText().trim().equals("")) && Address2.getText().trim().equals(""))) {
                                        if (messagePort) {
                                            view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                            return;
                                        } else {
                                            javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                        }
                                        if (!guiTimeOut.isAttemptAllowed()) {
                                            guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                        }
                                        return;
                                    }

                                    if (messagePort == false) {
                                        if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                            Address1.requestFocus();
                                            return;
                                        }

                                        if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                            Address2.requestFocus();
                                            return;
                                        }
                                        if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                            Zipcode.requestFocus();
                                            return;
                                        }
                                    }
                                } else {
                                    // Rule 3: a blank CVV is only flagged, and any one of zip,
                                    // Address1 or Address2 suffices, e.g. Address2 alone passes.
                                    if (jtfCvv.getText().trim().equals("")) {
                                        cvvNotEntered = true;
                                    }
                                    if (Zipcode.getText().trim().equals("") && Address1.getText().trim().equals("") && Address2.getText().trim().equals("")) {
                                        if (messagePort) {
                                            view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                            return;
                                        } else {
                                            javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                        }
                                        if (!guiTimeOut.isAttemptAllowed()) {
                                            guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                        }
                                        return;
                                    }
                                    if (messagePort == false) {

                                        if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                            Address1.requestFocus();
                                            return;
                                        }

                                        if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                            Address2.requestFocus();
                                            return;
                                        }
                                        if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                            Zipcode.requestFocus();
                                            return;
                                        }
                                    }
                                }

                                // Reached by rules 0, 3 and 5 once their address checks pass.
                                String issuercode = "";
                                String cvvVal = "";
                                if(!setEventLisDisable ) {
                              	  issuercode = getIssuerCode(maskValue.get(CARD_NUMBER));
                              	  cvvVal = maskValue.get(CVV);
                                } else {
                              	  issuercode = getIssuerCode(getCardNumberString().trim());
                              	  cvvVal = getCvvString().trim();
                                }
                                if (issuercode.equals(issuerCodeForAMEX)) { // CVV code 4 digits for amex card
                                    if (cvvVal.length() != 4) {
                                        cvvInvalid = true;  
                                    }
                                } else {
                                    if (cvvVal.length() != 3) {// CVV code 3 digits for non amex card
                                        cvvInvalid = true;  
                                    }

                                }
                            }

                            // Rule 1 requires only the zip, the one editable address field
                            // enableAVS1 leaves for this rule.
                            if (avsrul == 1) {
                                if (jtfCvv.getText().trim().equals("")) {
                                    cvvNotEntered = true;
                                }
                                if (Zipcode.getText().trim().equals("")) {
                                    if (messagePort) {
                                        view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                        return;
                                    } else {
                                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    if (!guiTimeOut.isAttemptAllowed()) {
                                        guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                    }
                                    return;
                                } else if (messagePort == false) {
                                    if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                        Zipcode.requestFocus();
                                        return;
                                    }
                                }
                            }
                            // Rule 2 requires at least one address line and ignores the zip, which
                            // enableAVS1 disables for this rule.
                            if (avsrul == 2) {
                                if (jtfCvv.getText().trim().equals("")) {
                                    cvvNotEntered = true;
                                }
                                if ((Address1.getText().trim().equals("")) && Address2.getText().trim().equals("")) {
                                    if (messagePort) {
                                        view.setInstruction("plsentraddressverificationdetails \n ClearInstruction");
                                        return;
                                    } else {
                                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("plsentraddressverificationdetails", "Please enter address verification details."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    if (!guiTimeOut.isAttemptAllowed()) {
                                        guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                                    }
                                    return;
                                } else if (messagePort == false) {
                                    if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                        Address1.requestFocus();
                                        return;
                                    }

                                    if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                        Address2.requestFocus();
                                        return;
                                    }

                                }
                            }
                            // Rule 4 asks for no address; only a blank CVV is flagged.
                            if (avsrul == 4) {
                                if (jtfCvv.getText().trim().equals("")) {
                                    cvvNotEntered = true;
                                }
                            }
                            
                            // For every rule other than 0, 3 and 5, including values enableAVS1
                            // does not handle, the issuer-based CVV length check runs here
                            // instead.
                            if ((avsrul != 5) && (avsrul != 0) && (avsrul != 3)) {
                            	String issuercode = "";
                                String cvvVal = "";
                                if(!setEventLisDisable ) {
                              	  issuercode = getIssuerCode(maskValue.get(CARD_NUMBER));
                              	  cvvVal = maskValue.get(CVV);
                                } else {
                              	  issuercode = getIssuerCode(getCardNumberString().trim());
                              	  cvvVal = getCvvString().trim();
                                }
                                if (issuercode.equals(issuerCodeForAMEX)) { // CVV code 4 digits for amex card
                                    if (cvvVal.length() != 4) {
                                        cvvInvalid = true;  
                                    }
                                } else {
                                    if (cvvVal.length() != 3) {// CVV code 3 digits for non amex card
                                        cvvInvalid = true;  
                                    }
                                    
                                }
                            }


                        } else if ((isRefund == false) && (avsDetailsMandatory == false) && (useAVS == true)) {
                            // Optional AVS with a rule in use: nothing is required, but whatever
                            // was typed must pass the special-character check.
                            if (messagePort == false) {
                                if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                    Address1.requestFocus();
                                    return;
                                }

                                if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                    Address2.requestFocus();
                                    return;
                                }
                                if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                    Zipcode.requestFocus();
                                    return;
                                }
                            }
                        } else if ((isRefund == false) && (avsDetailsMandatory == false) && (useAVS == true)) {
                            if (messagePort == false) {
                                if (validateSpecialCharacter(Address1.getText().trim()) == false) {
                                    Address1.requestFocus();
                                    return;
                                }

                                if (validateSpecialCharacter(Address2.getText().trim()) == false) {
                                    Address2.requestFocus();
                                    return;
                                }
                                if (validateSpecialCharacter(Zipcode.getText().trim()) == false) {
                                    Zipcode.requestFocus();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            String sDate;
            // The start date is optional; when present it must be exactly four digits in MMYY
            // order and is stored swapped, as the expiry is.
            if (!jtfStartDate.getText().trim().equals("") && jtfStartDate.getText() != null) {
                sDate = jtfStartDate.getText().trim();
                // e.g. "321" is rejected with a request for four digits or none.
                if (sDate.length() != 4) {
                    if (messagePort) {
                        view.setInstruction("enterStartDateExactly4DigitsOrLeaveItBlank \n ClearInstruction");
                    } else {
                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("enterStartDateExactly4DigitsOrLeaveItBlank", "Please enter start date exactly 4 digits or leave it blank."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                    }
                    return;
                }
                if (sDate.lastIndexOf(" ") != -1) {
                    if (messagePort) {
                        view.setInstruction("enterStartDateExactly4DigitsOrLeaveItBlank \n ClearInstruction");
                    } else {
                        javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("enterStartDateExactly4DigitsOrLeaveItBlank", "Please enter start date exactly 4 digits or leave it blank."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                // Every character of the start date must be a digit 0-9.
                for (int i = 0; i < sDate.length(); i++) {
                    if (sDate.charAt(i) == '0' || sDate.charAt(i) == '1' || sDate.charAt(i) == '2' || sDate.charAt(i) == '3' || sDate.charAt(i) == '4' || sDate.charAt(i) == '5' || sDate.charAt(i) == '6' || sDate.charAt(i) == '7'
                            || sDate.charAt(i) == '8' || sDate.charAt(i) == '9') {
                    } else {
                        if (messagePort) {
                            view.setInstruction("giveOnlyDigitsInStartDate \n ClearInstruction");
                        } else {
                            javax.swing.JOptionPane.showMessageDialog(this, MessageResource.getMessage("giveOnlyDigitsInStartDate", "Please give only digits in start date"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                        }
                        return;
                    }
                }
                // e.g. "0321" gives "21" + "03" = "2103".
                String part1 = sDate.substring(0, 2);
                String part2 = sDate.substring(2, 4);
                String finalVal = part2 + part1;

                this.setStartDate(finalVal);
            }
            new SimpleDateFormat("yyMM");
            // Fields are joined with character 31, the ASCII unit separator, which precedes each
            // one: card number, expiry, then issue number and start date when present, e.g. US
            // "4111111111111111" US "2709".
            String cardDetails_g="";
            if(!setEventLisDisable ) {
            	// Live-field mode uses the swapped YYMM expiry; setEventLisDisable mode uses the
            	// setExpiryDateString value as given, without swapping.
            	cardDetails_g = (char) 31 + maskValue.get(CARD_NUMBER).trim() + (char) 31 + this.getExpDate();
           } else {
        	   cardDetails_g = (char) 31 + this.getCardNumberString().trim() + (char) 31 + this.getExpiryDateString().trim();
           }
            // Emptiness is judged on the trimmed issue number, but the untrimmed text is appended.
            if (!issueNumber.getText().trim().equals("")) {
                cardDetails_g = cardDetails_g + (char) 31 + issueNumber.getText();
            }
            // The start date is appended in the YYMM form stored by setStartDate.
            if (!jtfStartDate.getText().trim().equals("")) {
                cardDetails_g = cardDetails_g + (char) 31 + this.getStartDate();
            }
            // Kept for getCardDetails, which the caller reads after showWindow returns.
            this.setCardDetails(cardDetails_g);

            // Writes the real values back into the visible fields. resetVariable has to come after
            // these setText calls: each fires the document listener, which appends to maskValue,
            // and the reset discards that.
            if(!setEventLisDisable ) {
            	 cardNumber.setText(maskValue.get(CARD_NUMBER).trim());
            	 expiryDate.setText(maskValue.get(EXPIRY_DATE).trim());
            	 jtfCvv.setText(maskValue.get(CVV).trim());
            	 resetVariable();
            } else {
           	 cardNumber.setText(this.getCardNumberString().trim());
           	 expiryDate.setText(this.getExpiryDateString().trim());
           	 jtfCvv.setText(this.getCvvString().trim());
            }
            // accepted is set before hiding, then cleared again in card-not-present mode when the
            // CVV was blank or had the wrong length for the issuer; the message dialog is
            // always-on-top and disposes on close.
            accepted = true;
            setVisible(false);
            JOptionPane pane = null;
            JDialog dialog = null;
            // A blank CVV takes priority; the invalid-CVV message appears only when a CVV was
            // entered.
            if(iPPCNP && cvvNotEntered){
            	accepted = false;
                pane = new JOptionPane(MessageResource.getMessage("cvvnotenter", "CVV NOT Entered"), JOptionPane.INFORMATION_MESSAGE);
                dialog = pane.createDialog("YESEFTInterface");
                dialog.setAlwaysOnTop(true);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
            }
            if(iPPCNP && cvvInvalid && !cvvNotEntered){
            	accepted = false;
                pane = new JOptionPane(MessageResource.getMessage("cvvinvalid", "CVV INVALID"), JOptionPane.INFORMATION_MESSAGE);
                dialog = pane.createDialog("YESEFTInterface");
                dialog.setAlwaysOnTop(true);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        

    }

    /**
     * Holds the separator-joined record built by OK; null until OK succeeds on this instance.
     */
    public void setCardDetails(String cardData) {
        this.cardDataStr = cardData;
    }

    public String getCardDetails() {
        return cardDataStr;
    }

    /**
     * Opens the numeric pop-up titled with the card number label and copies its returned text into
     * the field, where the document listener sees it. The pop-up gets its own look and feel if
     * initLookAndFeel ran on this dialog, otherwise this dialog's RGB colour.
     */
    private void cardNumberMouseClicked(java.awt.event.MouseEvent evt) {
        String cardNum = "";
        JDialog jd = new JDialog();
        InputAskerForNumber.FULLSCREEN = FULLSCREEN;
    	InputAskerForNumber inp = new InputAskerForNumber(this,CARD_NUMBER);
    	// The mask flag is raised on the pop-up before it opens and lowered after its value has
    	// been copied into the field.
    	inp.setActiveMaskFlag(true);
        inp.setInputAskerForNumberPosition();
        if(noColor.equals("colorNotSet")) {
        inp.initLookAndFeel();
        } else {
        	inp.setColor(this.red, this.green, this.blue);
        }
        inp.setAlwaysOnTop(alwaysOnTop);
        inp.setVisible(true);
        // Read right after setVisible(true) returns.
        cardNum = inp.getNumberToReturn();
        int length = cardNum.length();
        cardNumber.setText(cardNum);
        inp.setActiveMaskFlag(false);
        
    }

    
    /**
     * Same pop-up flow as the card number, using the expiry label as title.
     */
    private void expiryDateMouseClicked(java.awt.event.MouseEvent evt) {
        String expiryDt = "";        
        InputAskerForNumber.FULLSCREEN = FULLSCREEN;
        JDialog jd = new JDialog();
   	    InputAskerForNumber inp = new InputAskerForNumber(this,EXPIRY_DATE);
        inp.setActiveMaskFlag(true);
        inp.setInputAskerForNumberPosition();
        if(noColor.equals("colorNotSet"))
         inp.initLookAndFeel();
        else{
        	inp.setColor(this.red, this.green, this.blue);
        	}
        inp.setAlwaysOnTop(alwaysOnTop);
        inp.setVisible(true);
        expiryDt = inp.getNumberToReturn();
        int length = expiryDt.length();
        expiryDate.setText(expiryDt);
        inp.setActiveMaskFlag(false);
    }

    /**
     * No mask flag is set and the field has no masking listener, so the returned text is shown as
     * is.
     */
    private void StartDateMouseClicked(java.awt.event.MouseEvent evt) {
        String startDt = "";
        JDialog jd = new JDialog();
        InputAskerForNumber.FULLSCREEN = FULLSCREEN;
    	InputAskerForNumber inp = new InputAskerForNumber(this,MessageResource.getMessage("startDate", "Start Date"));
            inp.setInputAskerForNumberPosition();
            if(noColor.equals("colorNotSet"))
            inp.initLookAndFeel();
            else{
            	inp.setColor(this.red, this.green, this.blue);
            	}
            inp.setAlwaysOnTop(alwaysOnTop);

            inp.setVisible(true);
            startDt = inp.getNumberToReturn();
            jtfStartDate.setText(startDt);
        
    }

    private void issueNumberMouseClicked(java.awt.event.MouseEvent evt) {
        String issueNum = "";
        JDialog jd = new JDialog();
        InputAskerForNumber.FULLSCREEN = FULLSCREEN;
    	InputAskerForNumber inp = new InputAskerForNumber(this,MessageResource.getMessage("issueNumber", "Issue Number"));
            inp.setInputAskerForNumberPosition();
            if(noColor.equals("colorNotSet"))
            inp.initLookAndFeel();
            else{
            	inp.setColor(this.red, this.green, this.blue);
            	}
            inp.setAlwaysOnTop(alwaysOnTop);
            inp.setVisible(true);
            issueNum = inp.getNumberToReturn();
            int length = issueNum.length();
            // The issue number is capped at two characters, e.g. "123" becomes "12".
            if (length > 2) {
                issueNumber.setText(issueNum.substring(0, 2));
            } else {
                issueNumber.setText(issueNum);
            }
    }

    private void CvvMouseClicked(java.awt.event.MouseEvent evt) {        
        
        // The CVV pad opens only once the AVS checkbox has been ticked, in this or an earlier
        // dialog, since flagInitKeypad is static.
        if(flagInitKeypad){      
        	 JDialog jd = new JDialog();
        	 InputAskerForNumber.FULLSCREEN = FULLSCREEN;
        	 InputAskerForNumber inp = new InputAskerForNumber(this,CVV);
        	 inp.setActiveMaskFlag(true);
             inp.setInputAskerForNumberPosition();
             if(noColor.equals("colorNotSet"))
              inp.initLookAndFeel();
             else{
             	inp.setColor(this.red, this.green, this.blue);
             	}
             inp.setAlwaysOnTop(alwaysOnTop);
             inp.setVisible(true);
             jtfCvv.setText(inp.getNumberToReturn());
             inp.setActiveMaskFlag(false);
        }
        
    }

    /**
     * Only the keyboard's panel background takes the RGB colour.
     */
    public void setKeyBoardColors(KeyBoard kb) {
        kb.jPanel1.setBackground(new java.awt.Color(red, green, blue));

    }

    private void Address1MouseClicked(java.awt.event.MouseEvent evt) {
        String addressline1 = "";
        // The keyboard pop-up opens only after the AVS checkbox has set flagInitKeyboard; its
        // returned text replaces the address line.
        if(flagInitKeyboard) {
        	JDialog jd = new JDialog();
        	KeyBoard.FULLSCREEN = FULLSCREEN;
            KeyBoard kb = new KeyBoard(this, MessageResource.getMessage("addressLine1", "Address Line 1"));
            kb.setKeyBoardPosition();
            if(noColor.equals("colorNotSet"))
            kb.initLookAndFeel();
            else{
            	setKeyBoardColors(kb);

            	}
            kb.setAlwaysOnTop(alwaysOnTop);
            kb.setVisible(true);
            addressline1 = kb.getStringToReturn();
            Address1.setText(addressline1);
        }
    }

    /**
     * Same keyboard flow as Address1, for the second address line.
     */
    private void Address2MouseClicked(java.awt.event.MouseEvent evt) {
        String addressline2 = "";
        if(flagInitKeyboard) {
        JDialog jd = new JDialog();
        KeyBoard.FULLSCREEN = FULLSCREEN;
        KeyBoard kb = new KeyBoard(this, MessageResource.getMessage("addressLine2", "Address Line 2"));
            kb.setKeyBoardPosition();
            if(noColor.equals("colorNotSet"))
            kb.initLookAndFeel();
            else{
            	setKeyBoardColors(kb);

            	}
            kb.setAlwaysOnTop(alwaysOnTop);

            kb.setVisible(true);
            addressline2 = kb.getStringToReturn();
            Address2.setText(addressline2);
        }
    }

    /**
     * Same keyboard flow as the address lines, for the zip code.
     */
    private void ZipcodeMouseClicked(java.awt.event.MouseEvent evt) {
        String zipcode = "";
        if(flagInitKeyboard) {
        JDialog jd = new JDialog();
        KeyBoard.FULLSCREEN = FULLSCREEN;
        KeyBoard kb = new KeyBoard(this, MessageResource.getMessage("zipcode", "Zip code"));
            kb.setKeyBoardPosition();
            if(noColor.equals("colorNotSet"))
            kb.initLookAndFeel();
            else{
            	setKeyBoardColors(kb);

            	}
            kb.setAlwaysOnTop(alwaysOnTop);

            kb.setVisible(true);
            zipcode = kb.getStringToReturn();
            Zipcode.setText(zipcode);
        }
    }

    /**
     * Cancel clears accepted and the stored digits; a card details string from an earlier OK on
     * this instance is left in place.
     */
    private void cmdDeclineActionPerformed(java.awt.event.ActionEvent evt) {
        accepted = false;
        setVisible(false);
        resetVariable();
    }

    /**
     * Ticking sets both pop-up flags and enables fields, by rule through enableAVS1 when useAVS is
     * set in card-not-present mode, otherwise all of them through enableAVS; unticking clears the
     * flags and disableAVS empties and disables the fields.
     */
    private void AVSDetailsFlagItemStateChanged(java.awt.event.ItemEvent evt) {
        if (iPPCNP) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                flagInitKeypad = true;
                flagInitKeyboard = true;
                // Set only in card-not-present mode; it lets the optional-AVS presence check on OK
                // run.
                dynamicAvsSelected = true;
                if (useAVS) {
                    enableAVS1();
                } else {
                    enableAVS();
                }
            } else {
                flagInitKeypad = false;
                flagInitKeyboard = false;
                dynamicAvsSelected = false;
                disableAVS();
            }
        } else {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                flagInitKeypad = true;
                flagInitKeyboard = true;
                enableAVS();
            } else {
                flagInitKeypad = false;
                flagInitKeyboard = false;
                disableAVS();
            }
        }
    }

    /**
     * Enables CVV, both address lines and zip with the primary background, plus the state combo
     * for acquirer codes "52"/"53". In card-not-present mode with setEventLisDisable the CVV stays
     * disabled, so a value supplied through the setter cannot be edited.
     */
    public void enableAVS() {
        jtfCvv.setBackground(BACKGROUND_COLOR);
        if (iPPCNP) {
            if(!(setEventLisDisable)) {
            	jtfCvv.setEnabled(true); 
                } else {
            	  jtfCvv.setEnabled(false);
                }
        } else {
            jtfCvv.setEnabled(true);
        }

        Address1.setBackground(BACKGROUND_COLOR);
        Address1.setEnabled(true);

        Address2.setBackground(BACKGROUND_COLOR);
        Address2.setEnabled(true);

        Zipcode.setBackground(BACKGROUND_COLOR);
        Zipcode.setEnabled(true);

        if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
            jcbStateName.setBackground(BACKGROUND_COLOR);    
            jcbStateName.setEnabled(true);            
        }
    }

    /**
     * Applies the field set of one AVS rule and hides the checkbox; rules 0, 3 and 5 match
     * enableAVS, and any other value changes nothing.
     */
    public void enableAVS1() {
        if (avsrul == 0) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            enableAVS();
        }
        // Rule 1: CVV and zip usable; the address lines stay enabled but read-only and keep their
        // background.
        if (avsrul == 1) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            jtfCvv.setBackground(BACKGROUND_COLOR);
            jtfCvv.setEnabled(true);

            Address1.setEnabled(true);
            Address1.setEditable(false);

            Address2.setEnabled(true);
            Address2.setEditable(false);

            Zipcode.setBackground(BACKGROUND_COLOR);
            Zipcode.setEnabled(true);
        }
        // Rule 2: CVV and both address lines usable; the zip is disabled and read-only.
        if (avsrul == 2) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            jtfCvv.setBackground(BACKGROUND_COLOR);
            jtfCvv.setEnabled(true);

            Address1.setBackground(BACKGROUND_COLOR);
            Address1.setEnabled(true);


            Address2.setBackground(BACKGROUND_COLOR);
            Address2.setEnabled(true);
        
            Zipcode.setEnabled(false);
            Zipcode.setEditable(false);
        }
        if (avsrul == 3) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            enableAVS();
        }
        // Rule 4: only the CVV is usable; the address lines and zip are disabled, read-only and
        // greyed.
        if (avsrul == 4) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            jtfCvv.setBackground(BACKGROUND_COLOR);
            jtfCvv.setEnabled(true);


            Address1.setEnabled(false);
            Address2.setEnabled(false);
            Zipcode.setEnabled(false);
            Address1.setBackground(BACKGROUND_COLOR_1);

            Address2.setBackground(BACKGROUND_COLOR_1);

            Zipcode.setBackground(BACKGROUND_COLOR_1);
            Address1.setEditable(false);
            Address2.setEditable(false);
            Zipcode.setEditable(false);
        }
        if (avsrul == 5) {
            AVSDetailsFlag.setVisible(false);
            AVSDetailsFlag.setEnabled(false);
            enableAVS();
        }
    }

    /**
     * Returns true for null or empty input and for text with none of the listed characters; on a
     * match it reports invalid input by message box or view instruction, restarts the timer when
     * no attempt is allowed, and returns false. Any exception inside also yields false.
     */
    public boolean validateSpecialCharacter(String param) {
        boolean isValid = true;
        if((param != null) && (!param.equals(""))){
            try{
                // The set is ! , ' : ; + = ? < > { } * | / ~ ` # $ % ^ & ( ); letters, digits,
                // spaces, hyphen, full stop and backslash pass. E.g. "12 High St" is valid, "12
                // High St, Flat 3" fails on the comma.
                Pattern specialChar = Pattern.compile("[!,':;+=?<>{}*\\|/~`#$%^&*()]");
                Matcher m = specialChar.matcher(param);
                if (!m.find()) {
                   isValid = true;
                } else {
                    isValid = false;
                    if (messagePort) {
                        view.setInstruction("invalidInput \n ClearInstruction");
                    } else {
                        javax.swing.JOptionPane.showMessageDialog(this, "Invalid Input", "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
                    }
                    if (!guiTimeOut.isAttemptAllowed()) {
                            guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);
                        }
                }
            }catch(Exception e){
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Empties, greys and disables CVV, address lines and zip. In card-not-present mode with
     * setEventLisDisable the CVV keeps its text and is greyed and disabled only if already empty.
     * For acquirer codes "52"/"53" an empty item is added to the state combo and the combo is
     * disabled.
     */
    public void disableAVS() {
        if (iPPCNP) {
            if(!(setEventLisDisable)) {
            jtfCvv.setText("");
            jtfCvv.setBackground(BACKGROUND_COLOR_1);
            jtfCvv.setEnabled(false); 
            } else if(jtfCvv.getText().equals("")) {
          	  jtfCvv.setBackground(BACKGROUND_COLOR_1);
          	  jtfCvv.setEnabled(false);
            }
        } else {
            jtfCvv.setText("");
            jtfCvv.setBackground(BACKGROUND_COLOR_1);
            jtfCvv.setEnabled(false);
        }

        Address1.setText("");
        Address1.setBackground(BACKGROUND_COLOR_1);
        Address1.setEnabled(false);


        Address2.setText("");
        Address2.setBackground(BACKGROUND_COLOR_1);
        Address2.setEnabled(false);

        Zipcode.setText("");
        Zipcode.setBackground(BACKGROUND_COLOR_1);
        Zipcode.setEnabled(false);
        if (acqCode != null && !acqCode.equals("")  && (acqCode.equals("52") || acqCode.equals("53"))) {
            jcbStateName.addItem("");
            jcbStateName.setBackground(BACKGROUND_COLOR_1);
            jcbStateName.setEnabled(false);
        }
    }

    /**
     * Finds the issuer code for a card number from the issuer data set list stored under "ISSDS"
     * and the CardUtils stored under "CardUtilsObject" in the terminal data, asking CardUtils for
     * the range matching the number. If any step throws, the stack trace is printed and "" is
     * returned, which the CVV checks treat as a non-matching issuer.
     */
    public String getIssuerCode(String cardNo) {
        String issuerCode = "";
        try {
            EFTIssuerDataSetList list =  (EFTIssuerDataSetList) terminal.terminalData.get("ISSDS");
            EFTIssuerDataSet[] issuerDataset = list.getEFTIssuerDataSet();

            CardUtils cardutils = null;


            cardutils = (CardUtils) terminal.terminalData.get("CardUtilsObject");
            EFTIssuerDataSet rangeDetails = cardutils.getRangeDetailsForPAN(cardNo,
                    issuerDataset);
            issuerCode = rangeDetails.getCode();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return issuerCode;
    }

 // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox AVSDetailsFlag;
    /**
     * Public, so code outside this class can reach these controls directly; the AVS checkbox alone
     * is private.
     */
    public javax.swing.JTextField Address1;
    public javax.swing.JTextField Address2;
    public javax.swing.JTextField Zipcode;
    public javax.swing.JButton cmdAccept;
    public javax.swing.JButton cmdDecline;
    public javax.swing.JTextField cardNumber;
    public javax.swing.JTextField expiryDate;
    public javax.swing.JTextField jtfCvv;
    public javax.swing.JTextField jtfStartDate;
    public javax.swing.JTextField issueNumber;
    public javax.swing.JComboBox jcbStateName;
    public javax.swing.JLabel jLabel6;
    public javax.swing.JLabel jLabel8;
    public javax.swing.JPanel jPanel1;
    /**
     * The "Win" default is replaced in initComponents by the value of the system property named in
     * nameOS.
     */
    public String nameOS1 = "Win";
    String nameOS = "os.name";
    // End of variables declaration//GEN-END:variables
    public void setSynchronousIntraMsgTimer(int cnpAvsDetailsTimeout) {
        // Stores the timeout and starts a new timer bound to this dialog for that many seconds
        // times 1000, e.g. 60 gives 60000 ms; it has to run before OK can reach any prompt that
        // uses guiTimeOut.
        this.cnpAvsDetailsTimeout = cnpAvsDetailsTimeout;
        guiTimeOut = new SynchronousIntraMsgTimer(this);
        guiTimeOut.startSynchronousIntraMsgTimer(cnpAvsDetailsTimeout * 1000);

    }
}
