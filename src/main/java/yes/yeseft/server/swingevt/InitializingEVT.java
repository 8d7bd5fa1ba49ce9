/*
 * Starts one numbered instance of the payment client. The constructor loads localized message
 * bundles and builds an undecorated splash frame. initialize then applies colors, checks that the
 * base and instance directories exist, and creates the transaction manager on a worker thread.
 * When that succeeds, the splash is hidden and a system tray icon offers Show, Hide and Exit; any
 * failure shows a message, when the mode allows it, and exits. The static instance, ENVIRONMENT
 * and initializingEVT, together with txnManager, tmMap and config, are shared by the nested
 * runnables, the tray listener and the shutdown hook that closes the stored managers.
 */
package yes.yeseft.server.swingevt;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import snoozesoft.systray4j.SysTrayMenu;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.plugins.impl.XMLConfigurationReader;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.util.CommonUtil;

public class InitializingEVT extends JFrame {

    /**
     * Sentinel compared with the configured background color in initialize and with the manager's
     * RED and GREEN values in the Show handler; a match selects the look-and-feel or bevel border
     * instead of a custom color.
     */
    private static int DEFAULT_COLOR_CODE = -2147483633;
    
    /**
     * Instance number from the first program argument; 0 uses the base directory, any other value
     * selects an INSTANCE_NN subdirectory and adds a suffix to the tray tooltip.
     */
    public static int instance;
    String[] cmds = new String[2];
    String processid;
    String properfile = null;
    /**
     * Entry mode read from the instance configuration in initComponents; it is compared with
     * entryModeKiosk and entryModeSemiAttended to decide whether error dialogs are shown.
     */
    public static int ENVIRONMENT;
    private int entryModeKiosk             = 4;
    private int entryModeSemiAttended = 8;
    JVTClassFactory classFactory;
    String nameOS1 = "Win";
    private ResourceBundle messages = null;
    private ResourceBundle secondarymsg = null;
    protected Locale currentLocale = null;
    public static boolean comport = false;
    public static boolean isPinpadConncted = true;
    /**
     * Maps configured country values to the language code of the secondary message bundle; filled
     * in messageResourceLoad.
     */
    private HashMap languageMap = null;
    public String seclangua = null;

    /** Starts the integrated payment client of the instance given as argument (none: instance 0, the base directory). */
    public static void main(String[] args) {
        // With no arguments instance keeps its default of 0; a non-numeric argument throws
        // NumberFormatException before any window is built.
        if (args.length > 0) {
            instance = Integer.parseInt(args[0]);
        }
        // Kept in a static field because TransactionManagerInitializer and displayCommPortError
        // reach the frame through it rather than through this.
        initializingEVT = new InitializingEVT();
        initializingEVT.initialize(initializingEVT);
    }

    public InitializingEVT() {
        // Must run before initComponents: it creates classFactory and config and loads
        // MessageResource, which initComponents uses for the splash texts.
        messageResourceLoad();
        initComponents();
        toFront();
    }

    /**
     * Does nothing until txnManager exists. Otherwise it closes the reader, ends the printer
     * process on Windows, shows the welcome text on an iPP350 terminal, closes the IP link when
     * enabled, and closes the manager last, because the earlier steps still use its objects.
     */
    public void closeIPCConnection() {
        if(txnManager != null){
            System.out.println("Inside closeIPCConnection....");
            txnManager.closeVerifoneReader();
            String nameOS1 = CommonUtil.getOsName();
            if (nameOS1 != null && nameOS1.length() > 0) {
                String os_name = nameOS1.toLowerCase();
                // Lower-casing lets a name such as "Windows 10" match "win".
                if (os_name.indexOf("win") >= 0) {
                    String printerCommand = txnManager.getInstancePrinterString(instance);
                    if (printerCommand == null || printerCommand.trim().equals("")) {
                        printerCommand = melviroHome;
                    }
                    // Builds a tab-separated command; a printer string "prn.exe" gives
                    // "taskkill\t/im\tprn.exe /f". Failures are only printed, so closing
                    // continues.
                    String command1 = "taskkill" + "\t" + "/im" + "\t" + printerCommand + " /f";
                    try {
                        CommonUtil.execute(command1);
                        System.out.println("Kill process Successfully");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Exceptions from the terminal display are swallowed so the IP and manager close steps
            // below still run.
            try {
                if (txnManager.iPP350 || txnManager.iPP350_CTLS) {
                    txnManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
                    String msg = MessageResource.getMessage("welcomeMsg", "WELCOME");
                    txnManager.terminalTxnCommandsiPP350.displayText("", msg, "", "");
                }
            } catch (Exception e) {
            }
            if (EVTTransactionManager.IPPRAM_IP) {
                txnManager.IPObject.closeConnection();
            }
            txnManager.close();
        }
    }

    /* To intitialize the look and feel of the GUI */
    public void initLookAndFeel() {

        // The index starts at 2 and advances one step modulo the installed count: with 5 looks it
        // picks index 3, with 3 looks it wraps to index 0.
        intLAF = 2;
        looks = UIManager.getInstalledLookAndFeels();
        intLAF = (intLAF + 1) % looks.length;
        try {
            UIManager.setLookAndFeel(looks[intLAF].getClassName());
            // Reapplies the new look to the components initComponents has already created.
            SwingUtilities.updateComponentTreeUI(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* To load the message resource */
    public void messageResourceLoad() {
        // The factory takes this frame; the config it returns is later read by initialize and by
        // the tray handlers.
        classFactory = new EVTClassFactory(this);
        config = classFactory.getConfiguration();
        // A missing language or country falls back to "en" and "CA".
        String language = config.getLanguage(null) == null ? "en" : config.getLanguage(null);
        String country = config.getCountry(null) == null ? "CA" : config.getCountry(null);
        languageMap = new HashMap();
        languageMap.put("AU", "at");
        languageMap.put("CZ", "cz");
        languageMap.put("GE", "de");
        languageMap.put("FI", "fi");
        languageMap.put("NL", "nl");
        languageMap.put("HU", "hu");
        languageMap.put("NO", "no");
        languageMap.put("PL", "pl");
        languageMap.put("SE", "se");
        languageMap.put("FR", "fr");
        languageMap.put("FR", "fr");
        languageMap.put("SW", "de"); //swiss
        languageMap.put("BL", "fl"); //belgiumn
        languageMap.put("FR", "fr");

        try {
            if (languageMap != null && languageMap.size() > 0) {
                // Only mapped countries load a secondary bundle: country "SW" gives seclangua
                // "de", locale de_SW, and the secondary MessageResource is loaded; "CA" loads
                // none.
                if ((String) languageMap.get(country) != null) {
                    seclangua = (String) languageMap.get(country);
                    if (seclangua != null && !seclangua.equals("")) {
                        System.out.println("--------------------" + seclangua);
                        setSeclangua(seclangua);
                    }
                    currentLocale = new Locale(seclangua, country);
                    secondarymsg = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
                    MessageResource.loadSecondry("JVTMessageBundle", currentLocale);
                }
            }

            // Chooses the primary locale: English with a listed country becomes en_CA, French with
            // SW or BL becomes fr_FR, German with GB becomes de_GE, and anything else is used as
            // configured. Example: en and PL gives primary en_CA while the secondary bundle above
            // is pl_PL.
            if (language.equals("en") && (country.equals("AT") || country.equals("PL") || country.equals("FR") || country.equals("SE") || country.equals("CZ") || country.equals("HU") || country.equals("NO") || country.equals("FI") || country.equals("AU") || country.equals("NL") || country.equals("GE"))) {
                country = "CA";
                currentLocale = new Locale(language, country);
            } else if (language.equals("fr") && (country.equals("SW") || country.equals("BL"))) {
                country = "FR";
                currentLocale = new Locale(language, country);
            } else if(language.equals("de") && country.equals("GB")){
                country = "GE";
                currentLocale = new Locale(language, country);
                System.out.println("language########"+language);
                System.out.println("country#######"+country);
            }else {
                currentLocale = new Locale(language, country);
            }

            // ResourceBundle falls back to less specific bundle files when no file matches the
            // exact locale.
            messages = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
            MessageResource.load("JVTMessageBundle", currentLocale);
        } catch (Exception e) {
            try {
                currentLocale = new Locale(language, country);
                currentLocale = Locale.CANADA;
                Locale.setDefault(currentLocale);
                messages = ResourceBundle.getBundle("JVTMessageBundle", currentLocale);
                MessageResource.load("JVTMessageBundle", currentLocale);
            } catch (Exception ex) {
                System.out.println("--Exception when not pick default--");
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Home used for the configuration path and the logo; initialize later replaces it with the
        // value from getYESEFTHomeFromEnv. "." resolves against the working directory.
        melviroHome = CommonUtil.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }

        String configurationFile = melviroHome + "/conf/YESEFTConfiguration.xml";
        // Reads the configuration for the current instance, so main must set instance before
        // constructing the frame.
        Configuration tempConfiguration = new XMLConfigurationReader(configurationFile).readConfig(instance);

        ENVIRONMENT = tempConfiguration.getEnvironment(1);
        // Copies the mode into the receipt formatter's static field, so receipts follow the same
        // entry mode.
        SimpleReceiptFormatter.ENVIRONMENT = ENVIRONMENT;

        // The window ignores the close button; the program ends through the tray Exit item, an
        // error path or the JVM shutdown.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        jPSplash = new JPanel();
        lblStarting = new JLabel();
        lblPicture1 = new JLabel();
        lblStatus = new JLabel();

        getContentPane().setLayout(new AbsoluteLayout());

        jPSplash.setLayout(new AbsoluteLayout());
        String starting = MessageResource.getMessage("startingEVT", "Starting Integrated Payment Client");
        // Titles longer than 32 characters get 14 point so they fit the 300-pixel slot; the
        // English default "Starting Integrated Payment Client" has 34 characters and gets 14.
        if (starting.length() > 32) {
            lblStarting.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14)); // NOI18N
        } else {
            lblStarting.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 16)); // NOI18N
        }
        lblStarting.setHorizontalAlignment(SwingConstants.CENTER);
        lblStarting.setText(starting);
        lblStarting.setHorizontalAlignment(SwingConstants.CENTER);
        // AbsoluteConstraints take x, y, width and height; -1 keeps the component's preferred size
        // on that axis.
        jPSplash.add(lblStarting, new AbsoluteConstraints(10, 80, 300, -1));

        lblPicture1.setIcon(new ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));
        lblPicture1.setBorder(BorderFactory.createBevelBorder(1));
        jPSplash.add(lblPicture1, new AbsoluteConstraints(20, 160, -1, 30));

        lblStatus.setFont(new java.awt.Font("Microsoft Sans Serif", 0, 12)); // NOI18N
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText(MessageResource.getMessage("creatingPaymentSubsystem", "Creating Payment Subsystem"));
        jPSplash.add(lblStatus, new AbsoluteConstraints(10, 110, 290, -1));

        getContentPane().add(jPSplash, new AbsoluteConstraints(0, 0, 320, 210));

        java.awt.Dimension dim = getToolkit().getScreenSize();
        // Puts the frame about one third of the way across and down the screen; with a 1920x1080
        // screen and a 0x0 frame, the top-left corner is (640, 360).
        setLocation(dim.width / 3 - this.getWidth() / 3, dim.height / 3 - this.getHeight() / 3);

        // setUndecorated has to be called while the frame is not yet displayable, so it must come
        // before pack, which makes it displayable.
        setUndecorated(true);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Needs config from the constructor. It exits the JVM when the base or instance directory is
     * missing; otherwise it starts the manager thread and registers the shutdown hook.
     */
    public void initialize(InitializingEVT initializingEVT) {
        melviroHome = CommonUtil.getYESEFTHomeFromEnv();

        if (melviroHome == null) {
            melviroHome = ".";
        }

        boolean alwaysOnTop = config.getAlwaysOnTop(false);

        // Parses the configured background as a decimal integer; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        int color = new Integer(config.getBackGroundColor("16777215")).intValue();

        // Condition added to check whether any color is set for background else default color will be used
        if (color == DEFAULT_COLOR_CODE) {
            // initialize lookandfeel
            initializingEVT.initLookAndFeel();
        } else {
            ColorUtility colorUtility = new ColorUtility();
            // ColorUtility splits the same configured string into red, green and blue components
            // for the splash panel.
            int rgb[] = colorUtility.getRGBColor(config.getBackGroundColor("16777215"));
            setColor(rgb[0], rgb[1], rgb[2]);
        }

        // When the transaction screen is disabled, the splash stays hidden for the whole startup.
        if (!config.getEnableEvtScreen(true))
            initializingEVT.setVisible(false);
        else {
            initializingEVT.setAlwaysOnTop(alwaysOnTop);
            initializingEVT.setVisible(true);
        }

        String basePropertiesDir = config.getBaseDirectory("");
        File baseFile = new File(basePropertiesDir);

        // An existing base directory continues startup. Otherwise always-on-top is dropped so the
        // error dialog is not covered, the dialog is skipped in kiosk mode, and the program exits.
        if (baseFile.isDirectory()) {

        } else {
             if (ENVIRONMENT != entryModeKiosk) {
                initializingEVT.setAlwaysOnTop(false);
                JOptionPane.showMessageDialog(this,MessageResource.getMessage("baseDirNtExist", "Base dir doesn't exist..."),"YESEFTInterface",JOptionPane.ERROR_MESSAGE);
             }
            System.exit(0);
        }

        // A missing or unreadable currency file is only printed, and startup continues.
        loadCurrencyCodes(basePropertiesDir + "/properties/currency.codes.properties");

        // The "00" pattern pads the suffix: instance 3 gives INSTANCE_03 and instance 12 gives
        // INSTANCE_12.
        DecimalFormat df = new DecimalFormat("00");
        File configDir;

        if (instance == 0) {
            configDir = new File(basePropertiesDir);
        } else {
            configDir = new File(basePropertiesDir + "/INSTANCE_" + df.format(instance));
        }

        if (configDir.exists() && configDir.isDirectory()) {

            // The manager is built on its own thread, and that thread also hides the splash and
            // adds the tray icon.
            TransactionManagerInitializer starter = new TransactionManagerInitializer();
            Thread t = new Thread(starter);
            t.start();
            // Registers the instance key in tmMap; the worker stores its manager under the same
            // key.
            tmMap.put(new Integer(instance), null);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }

        } else {
            if (ENVIRONMENT != entryModeKiosk) {
                JOptionPane.showMessageDialog(this,MessageResource.getMessage("instanceDirNtExist", "Instance dir doesn't exist..."), "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
            }
            System.exit(0);
        }
        // The hook runs on every JVM exit, including the System.exit calls here and in the worker,
        // and closes the managers in tmMap.
        Thread shutThread = new Thread(new ShutdownHandler());
        Runtime.getRuntime().addShutdownHook(shutThread);
    }
    private Properties currencyCodes = new Properties();
    /**
     * Integer instance number to its EVTTransactionManager; read by ShutdownHandler.
     */
    private HashMap tmMap = new HashMap();
    private String melviroHome = null;
    private static InitializingEVT initializingEVT;
    /**
     * Transaction window kept by the Show handler and used by Hide when the manager has no
     * registered window.
     */
    private ShowEVTWindow evtWindow;
    EVTTransactionManager txnManager;
    private SysTrayMenu menu;

    /**
     * Called from the worker thread once the manager exists. Without tray support it only prints a
     * line, and the client keeps running with no tray controls.
     */
    public void putIconOnSystemTray() {

        if (SystemTray.isSupported()) {
            // get the SystemTray instance
            SystemTray tray = SystemTray.getSystemTray();
            // load an image
            Image image = Toolkit.getDefaultToolkit().getImage(melviroHome + "/images/emboss16x16.jpg");

            // This local menu shadows the menu field.
            PopupMenu menu = new PopupMenu();
            MenuItem show = new MenuItem(MessageResource.getMessage("show", "Show"));
            MenuItem hide = new MenuItem(MessageResource.getMessage("hide", "Hide"));
            MenuItem exit = new MenuItem(MessageResource.getMessage("exit", "Exit"));

            // Enlarges the menu fonts to 25 point on high-resolution screens.
            if (ShowEVTWindow.IS_HIGH_RESOLUTION)
            {
                show.setFont(new java.awt.Font(ShowEVTWindow.FONT, 0, 25));
                hide.setFont(new java.awt.Font(ShowEVTWindow.FONT, 0, 25));
                exit.setFont(new java.awt.Font(ShowEVTWindow.FONT, 0, 25));
            }

            // Every callback is empty, so mouse actions on the icon have no effect of their own.
            MouseListener mouseListener = new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            };


            // One listener serves the three menu items and the tray icon and tells them apart by
            // the event source; an action from the icon itself matches none of the checks.
            ActionListener actionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == exit) {
                        // Closes the terminal link and the manager before exiting; the shutdown
                        // hook then runs over tmMap.
                        closeIPCConnection();
                        System.exit(0);
                    }
                    if (e.getSource() == show) {
                        // The window is shared through static accessors on EVTTransactionManager,
                        // so Show and Hide work on the same frame the manager uses.
                        evtWindow = EVTTransactionManager.GetWindowFrame();
                        if (evtWindow == null) {
                            evtWindow.WATERMARK = txnManager.WATERMARK;
                            // Builds a new transaction window bound to the current manager and
                            // places it.
                            evtWindow = new ShowEVTWindow();
                            evtWindow.txnManager = txnManager;
                            evtWindow.setEVTPosition();
                            // Custom colors apply unless both RED and GREEN equal the sentinel; in
                            // that case the panel only gets a raised bevel border.
                            if (txnManager.RED != DEFAULT_COLOR_CODE || txnManager.GREEN != DEFAULT_COLOR_CODE)
                                evtWindow.setColor(txnManager.RED, txnManager.GREEN, txnManager.BLUE);
                            else
                                evtWindow.jPanel4.setBorder(BorderFactory.createBevelBorder(0));


                            if (!config.getEnableEvtScreen(true))
                                evtWindow.setVisible(false);
                            else
                                evtWindow.setVisible(true);
                           
                            // Cancel is always greyed out and disabled on a newly built window.
                            evtWindow.btCancel.setForeground(new Color(153, 153, 153));
                            evtWindow.btCancel.setEnabled(false);
                            // Outside kiosk mode the other action buttons stay visible but are
                            // greyed out and disabled; in kiosk mode they are hidden.
                            if(ENVIRONMENT != entryModeKiosk)
                            {
                            evtWindow.btAccept.setForeground(new Color(153, 153, 153));
                            evtWindow.btAccept.setEnabled(false);
                            evtWindow.btCashBackNo.setForeground(new Color(153, 153, 153));
                            evtWindow.btCashBackNo.setEnabled(false);
                            evtWindow.btReject.setForeground(new Color(153, 153, 153));
                            evtWindow.btReject.setEnabled(false);
                            evtWindow.DuplicateReceipt.setForeground(new Color(153, 153, 153));
                            evtWindow.DuplicateReceipt.setEnabled(false);
                            evtWindow.ContinueButton.setForeground(new Color(153, 153, 153));
                            evtWindow.ContinueButton.setEnabled(false);
                            evtWindow.btCashBackYes.setForeground(new Color(153, 153, 153));
                            evtWindow.btCashBackYes.setEnabled(false);
                            evtWindow.pinBypassButton.setForeground(new Color(153, 153, 153));
                            evtWindow.pinBypassButton.setEnabled(false);
                            evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
                            evtWindow.btManualEntry.setEnabled(false);
                            }else
                            {
                                evtWindow.btAccept.setVisible(false);
                                evtWindow.btReject.setVisible(false);
                                evtWindow.btCashBackNo.setVisible(false);
                                evtWindow.DuplicateReceipt.setVisible(false);
                                evtWindow.ContinueButton.setVisible(false);
                                evtWindow.btCashBackYes.setVisible(false);
                                evtWindow.btManualEntry.setVisible(false);
                                evtWindow.pinBypassButton.setVisible(false);
                            }

                            // Registers the new window so later Show and Hide actions reuse it
                            // instead of building another.
                            EVTTransactionManager.SetWindowFrame(evtWindow);
                        } else {
                            if (!config.getEnableEvtScreen(true)) 
                                evtWindow.setVisible(false);
                            else
                                evtWindow.setVisible(true);
                        }
                    }


                    if (e.getSource() == hide) {
                        // Hides the registered window when there is one, otherwise the cached
                        // field, and registers that window again.
                        ShowEVTWindow evtWindow1 = EVTTransactionManager.GetWindowFrame();
                        if (evtWindow1 == null) {
                            evtWindow.setVisible(false);
                            EVTTransactionManager.SetWindowFrame(evtWindow);
                        } else {
                            evtWindow1.setVisible(false);
                            EVTTransactionManager.SetWindowFrame(evtWindow1);
                        }
                    }
                }

            };

            // Show and Hide are offered only when the transaction screen is enabled; Exit is
            // always added.
            if (config.getEnableEvtScreen(true)) {
                show.addActionListener(actionListener);
                menu.add(show);
                hide.addActionListener(actionListener);
                menu.add(hide);
            }

            exit.addActionListener(actionListener);

            menu.add(exit);

            // construct a TrayIcon
            String instaceNo = "";
            // Tooltip suffix: instance 0 adds nothing, 7 gives "_07" and 15 gives "_15".
            if (instance != 0) {
                if (instance < 10)
                    instaceNo = "_0" + String.valueOf(instance);
                else
                    instaceNo = "_" + String.valueOf(instance);
            }
            TrayIcon trayIcon = new TrayIcon(image, "Powered By Acme Payments" + instaceNo, menu);
            // set the TrayIcon properties
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener(actionListener);
            trayIcon.addMouseListener(mouseListener);

            // add the tray image
            try {
                // AWTException is thrown when the tray is unavailable; it is only printed.
                tray.add(trayIcon);
            } catch (AWTException e) {

                e.printStackTrace();
            }
        } else {
            System.out.println("tray not supported");
        }
    }

    /**
     * Uses the same color for the splash background and its 4-pixel line border, so the border is
     * the same color as the panel.
     */
    public void setColor(int Red, int Green, int Blue) {
        jPSplash.setBackground(new Color(Red, Green, Blue));
        jPSplash.setBorder(BorderFactory.createLineBorder(new Color(Red, Green, Blue), 4));
    }

    /**
     * JOptionPane's UI breaks message lines longer than getMaxCharactersPerLineCount; the standard
     * value is Integer.MAX_VALUE, so 90 makes long error texts wrap.
     */
    class NarrowOptionPane extends JOptionPane {

        public int getMaxCharactersPerLineCount() {
            return 90;
        }
    }

    /**
     * done is set to true before anything can fail, so the loop body runs once: it either stores
     * the manager or shows an error and exits.
     */
    class TransactionManagerInitializer implements Runnable {

        @Override
        public void run() {
            boolean done = false;
            int trycount = 0;
            while (!done) {

                try {
                    done = true;
                    // Can throw, for example when the terminal port cannot be opened. On success
                    // it stores the manager, hides the splash, adds the tray icon and sleeps 3
                    // seconds.
                    txnManager = new EVTTransactionManager(classFactory, null);
                    tmMap.put(new Integer(instance), txnManager);
                    initializingEVT.setVisible(false);
                    putIconOnSystemTray();
                    Thread.sleep(3000);

                } catch (Exception e) {
                    System.out.println("Unable to create instance " + instance + ". Reason " + e);
                    initializingEVT.setAlwaysOnTop(false);

                    String message = e.getMessage();
                    done = true;
                    message = e.getMessage();
                    System.out.println(" Message..!!!#####"+message);
                    // Turns the exception text into a localized message. Port and upgrade codes
                    // match anywhere in the text; the other codes must match it exactly. Any other
                    // non-empty text becomes the generic startup failure, then a newline, then the
                    // raw text.
                    if (message != null && !message.equals("")) {

                        if (message.contains("NoSuchPort")) {
                            message = MessageResource.getMessage("NoSuchPortException", "Comm port error : No such Port.");
                        } else if (message.contains("PortInUse")) {
                            message = MessageResource.getMessage("PortInUseException", "Comm port error :Port is already in use.");
                        } else if (message.contains("mpiupgradefail")) {
                            message = MessageResource.getMessage("", "Error in MPI Upgrade");
                        } else if (message.contains("osupgradefail")) {
                            message = MessageResource.getMessage("", "Error in OS Upgrade");
                        } else if (message != null && !message.equals("") && message.equals("UnabletosetlinkwithPED")) {
                            message = MessageResource.getMessage("UnabletosetlinkwithPED", "Unable to set link with PED");
                        } else if (message != null && !message.equals("") && message.equals("UnabletoloadEFTDatasets")) {
                            message = MessageResource.getMessage("UnabletoloadEFTDatasets", "Unable to load EFT Datasets.");
                        } else if (message.equals("errorinphysicallayeradv")) {
                            message = MessageResource.getMessage("errorinphysicallayeradv", "Error in physicalLayerAdvanced :");
                        }else if (message.equals("serialportclose")) {
                            message = MessageResource.getMessage("serialportclose", "Serial port is closed");
                        }else if (message.equals("unabletolaodtxnlog")) {
                            message= MessageResource.getMessage("unabletolaodtxnlog", "Unable to load transaction log");
                        }else if (message.equals("errorinphysicallayeradvwrite")) {
                            message = MessageResource.getMessage("errorinphysicallayeradvwrite", "Error in write method in physicalLayerAdvanced :");
                        }else if(message.equals("Unable to upgrade firmware"))
                        {
                            message = MessageResource.getMessage("unableToUpgradeFirmware", "Unable to upgrade firmware...");
                        }else if(message.equals("Unable to upgrade firmware, Please check COM port..."))
                        {
                            message = MessageResource.getMessage("ComportErrorUpgradeFirmware", "Unable to upgrade firmware, Please check COM port...");
                        }
                        else {
                            message = MessageResource.getMessage("unableToInitializeEVT", "Unable to initialize Integrated Payment Client") + "\n" + message;
                        }

                    } else if (isPinpadConncted != true) {
                        message = MessageResource.getMessage("comPortError", " Unable to open Integrated Payment Client, Please check COM port...");
                    
                    } else {
                        if (message == null) {
                            message = "";
                        }
                        message = MessageResource.getMessage("unableToInitializeEVT", "Unable to initialize Integrated Payment Client") + "\n" + message;
                    }

                    // Kiosk and semi-attended modes get no dialog and exit silently after the
                    // stack trace is printed.
                    if (ENVIRONMENT != entryModeKiosk && ENVIRONMENT != entryModeSemiAttended) {

                        JOptionPane optionPane = new NarrowOptionPane();

                        optionPane.setMessage(message);
                        optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
                        // With a null parent the dialog is placed on the screen rather than over
                        // the splash. It is modal, so System.exit waits until the user closes it.
                        JDialog dialog = optionPane.createDialog((JFrame) null, "YESEFTInterface");

                        dialog.setVisible(true);
                    }
                    e.printStackTrace();
                    done = true;
                    // txnManager may still be null when the constructor itself threw, so close
                    // runs only on an existing manager.
                    if (txnManager != null)
                    {
                        txnManager.close();
                    }
                    System.exit(0);

                }
            }
        }
    }

    /**
     * Runs as the JVM shutdown hook: it closes each manager in tmMap and then waits 500 ms. Any
     * exception is swallowed, so the hook never throws during exit.
     */
    protected class ShutdownHandler implements Runnable {

        public ShutdownHandler() {
        }

        @Override
        public void run() {
            try {
                Iterator iter = tmMap.values().iterator();
                while (iter.hasNext()) {
                    EVTTransactionManager tm = (EVTTransactionManager) iter.next();
                    tm.close();
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads key=value pairs in Properties format into currencyCodes. A missing file prints a stack
     * trace and leaves the table as it was; the stream is closed in finally whether or not loading
     * succeeded.
     */
    private void loadCurrencyCodes(String currencyCodeFileName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(currencyCodeFileName);
            currencyCodes.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }
    private JLabel lblPicture1;
    private JLabel lblStarting;
    private JLabel lblStatus;
    private JPanel jPSplash;
    /**
     * Installed looks and the chosen index, both set by initLookAndFeel.
     */
    private UIManager.LookAndFeelInfo[] looks;
    private int intLAF;
    private String strLAF;
    /**
     * Set in messageResourceLoad; initialize and the tray handlers read it, so the constructor
     * must have completed before either runs.
     */
    Configuration config;

    public void setStatus(String status) {
        // Replaces the second line of the splash text.
        lblStatus.setText(status);
    }

    public void closeEVT() {
        // Requires txnManager to exist; it closes the manager and then ends the JVM, which also
        // runs the shutdown hook.
        txnManager.close();
        System.exit(0);
    }

    public static boolean isComPort() {
        return comport;
    }

    public static void setComPort(boolean aComport) {
        comport = aComport;
    }

    public void setSeclangua(String aSeclanguage) {
        seclangua = aSeclanguage;
    }

    public String getSeclangua() {
        return seclangua;
    }

    /**
     * Acts only while the splash is visible, and otherwise does nothing. Outside mode 4, the kiosk
     * value, it shows an always-on-top modal error dialog; in kiosk mode it writes the text to
     * logs/evterr.txt. Both paths then close the manager and exit.
     */
    public void displayCommPortError() {

        if (initializingEVT.isVisible()) {
            if (ENVIRONMENT != 4) {
                JOptionPane pane = new JOptionPane(MessageResource.getMessage("comPortError", "Unable to open Integrated Payment Client, Please check COM port..."), JOptionPane.ERROR_MESSAGE);
                JDialog dialog = pane.createDialog(MessageResource.getMessage("yeseftInterface", "YESEFTInterface"));
                dialog.setAlwaysOnTop(true);
                dialog.setVisible(true);
            } else {
                // FileOutputStream without append replaces any earlier contents; an IOException,
                // such as a missing logs directory, is ignored and the exit still follows.
                try (FileOutputStream fos = new FileOutputStream(new File(melviroHome + "/logs/evterr.txt"))) {
                    fos.write(new String("Unable to open Integrated Payment Client, Please check COM port...").getBytes());
                    fos.flush();
                } catch (IOException e) {
                }
            }
            if (txnManager != null)
                txnManager.close();
            System.exit(0);
        }
    }
}
