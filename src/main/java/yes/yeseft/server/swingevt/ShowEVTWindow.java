/*
 * Builds and drives an undecorated Swing dialog that shows payment-transaction messages and the
 * buttons an operator presses at each step. The constructor reads static settings (resolution
 * mode, font, watermark, logo, always-on-top) to choose sizes, fonts and images, so they must be
 * assigned before a window is built; setEVTPosition reads the position settings later. The layout
 * nests panels: an absolute-layout outer panel, which can paint a watermark through the inner
 * DisplayPanelImage class, holds a title bar, a logo panel and a grid-bag control panel. The
 * control panel holds the message fields, overlapping buttons, a status label and a progress bar.
 * Button handlers forward to the EVTTransactionManager in txnManager, and setLive enables, greys
 * and raises the buttons that belong to a step.
 */
package yes.yeseft.server.swingevt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.verifyP2PE.P2PEdao;
import yes.yeseft.util.CommonUtil;

/**
 * A modeless dialog, since the no-argument JDialog constructor gives it no owner. Its buttons,
 * fields and progress bar are public so callers can drive them directly. The layout is fixed once
 * in the constructor. The methods after it change only text, colours, position, enablement,
 * z-order and visibility.
 */
public class ShowEVTWindow extends JDialog {

    /**
     * Text and background colours for the two message fields. The constructor overwrites both
     * defaults according to the operating system before applying them to the fields.
     */
    public Color FOREGROUND_COLOR = Color.BLACK;
    public Color BACKGROUND_COLOR = Color.WHITE;

    private UIManager.LookAndFeelInfo[] looks;

    private int intLAF;
    private String strLAF;

    /**
     * Accept and Reject answer the signature check. Cancel, ByPass PIN and Duplicate Receipt
     * forward to txnManager, and Continue closes the receipt step.
     */
    public javax.swing.JButton btAccept;
    public javax.swing.JButton btCashBackNo;

    public JButton DuplicateReceipt;
    public JButton ContinueButton;
    public JButton btCancel;
    public JButton btCashBackYes;
    public javax.swing.JButton btManualEntry;
    public javax.swing.JButton btReject;
    public JButton pinBypassButton;
    private javax.swing.JLabel jLabel1;

    /**
     * A panel that paints an optional image under its children in one of three styles, fixed by
     * the constructor. A null image leaves only the normal panel background.
     */
    class DisplayPanelImage extends JPanel {

        /**
         * Style codes compared in paintComponent; any other value draws no image at all.
         */
        public static final int TILED = 0;
        public static final int SCALED = 1;
        public static final int ACTUAL = 2;

        private int style;
        private BufferedImage image;
        /**
         * Fractions of the free space placed left of and above the image in ACTUAL style; 0.5 on
         * both axes centres it.
         */
        private float alignmentX = 0.5f;
        private float alignmentY = 0.5f;

        /**
         * DisplayPanel class Constructor
         *
         * @param image the image to be displayed as wallpaper
         * @param style the style for the wallpaper image, one of the TILED,
         * SCALED or ACTUAL
         */
        public DisplayPanelImage(BufferedImage image, int style) {
            this.image = image;
            this.style = style;

            // BorderLayout is only the starting layout: the dialog's constructor replaces it with
            // an absolute layout when this class is the outer panel.
            setLayout(new BorderLayout());
        }
        //
        //  Add a JComponent to this container using the specified constraints
        //  and make all components transparent

        public void add(JComponent component, Object constraints) {
            // Clearing opacity lets the background image show through the child. For a scroll
            // pane, the viewport and its view are cleared as well, because each of those layers
            // would otherwise paint its own background over the image.
            component.setOpaque(false);
            if (component instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) component;
                JViewport viewport = scrollPane.getViewport();
                viewport.setOpaque(false);
                Component c = viewport.getView();
                if (c instanceof JComponent) {
                    ((JComponent) c).setOpaque(false);
                }
            }

            super.add(component, constraints);
        }
        //  Paint the image in the background

        protected void paintComponent(Graphics g) {

            // The superclass call paints the panel's own background first. The image is then drawn
            // over it, and beneath the children, which Swing paints after this method returns.
            super.paintComponent(g);
            if (image == null) {
                return;
            }

            switch (style) {
                case TILED:
                    drawTiled(g);
                    break;
                case SCALED:
                    // SCALED stretches the image to the panel's current size without keeping its
                    // aspect ratio: a 200x100 image in a 485x300 panel is drawn 485x300.
                    Dimension d = getSize();
                    g.drawImage(image, 0, 0, d.width, d.height, null);
                    break;
                case ACTUAL:
                    drawActual(g);
                    break;
            }
        }
        //
        //  Custom painting code for TILED

        private void drawTiled(Graphics g) {
            Dimension d = getSize();

            int width = image.getWidth(null);
            int height = image.getHeight(null);

            // Tiles start at the top-left corner and repeat every image width and height until the
            // panel is covered. A 500-pixel-wide panel with a 200-pixel image gets tiles at x = 0,
            // 200 and 400, with the last one clipped at the edge.
            for (int x = 0; x < d.width; x += width) {
                for (int y = 0; y < d.height; y += height) {
                    g.drawImage(image, x, y, null, null);
                }
            }

        }
        //  Custom painting code for ACTUAL

        private void drawActual(Graphics g) {
            Dimension d = getSize();

            // The free space on each axis is multiplied by the alignment. A 485-wide panel and a
            // 285-wide image give (485 - 285) * 0.5 = 100, so the image is centred. An image wider
            // than the panel gives a negative offset and is cropped equally on both sides.
            float x = (d.width - image.getWidth()) * alignmentX;
            float y = (d.height - image.getHeight()) * alignmentY;

            g.drawImage(image, (int) x, (int) y, this);
        }
    }
    /**
     * Status line in row 3 of the control panel. It starts empty, and its font size depends on the
     * resolution mode.
     */
    public JLabel lblStatus = new JLabel();
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    public JPanel jPanel4;
    /**
     * Progress bar in row 3 beside the status label. The constructor hides it, so it stays
     * invisible until a caller shows it.
     */
    public JProgressBar progressBar_g = new JProgressBar();
    private JLabel jTxtLabel;
    public JTextField jTxtMessage;
    public JTextField txtAdditionalMessage;
    /**
     * Base directory for the two small logo images at the bottom. The constructor falls back to
     * "." when none is configured.
     */
    private String melviroHome = null;
    /**
     * Static settings shared by every instance. TOP, LEFT and FULLSCREEN are read on each
     * setEVTPosition call. The others below are read by the constructor, so changing them later
     * does not alter a window already built.
     */
    public static int TOP; //Application windows top
    public static int LEFT; //Application windows left
    public static String WATERMARK;
    public static String FONT;
    public static boolean FULLSCREEN; // Default windows layout type 
    public static String LOGO_IMAGE;
    public static boolean ALWAYS_ON_TOP;
    public static String LANGUAGE;
    /**
     * When true, the constructor uses larger fonts, sizes, offsets and the _hd logo images. When
     * false, it builds the compact layout.
     */
    public static boolean IS_HIGH_RESOLUTION = false;
    public JButton btConfirm;
    /** The manager of the instance, whose steps the buttons serve (set when the tray's Show opens the window). */
    public EVTTransactionManager txnManager;

    /**
     * Paints the content pane and all four panels in one RGB colour and gives the control panel a
     * raised bevel in that colour. Each component must lie in 0-255, or the Color constructor
     * throws IllegalArgumentException. The panels must already exist, which the constructor
     * guarantees.
     */
    public void setColor(int red, int green, int blue) {

        getContentPane().setBackground(new Color(red, green, blue));
        jPanel1.setBackground(new Color(red, green, blue));
        jPanel2.setBackground(new Color(red, green, blue));
        jPanel3.setBackground(new Color(red, green, blue));
        jPanel4.setBackground(new Color(red, green, blue));
        jPanel4.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new Color(red, green, blue), new Color(red, green, blue)));
    }

    /**
     * This method determines screen and position from properties
     */
    public void setEVTPosition() {

        // Full-screen mode takes priority over any position: the bounds become the default
        // toolkit's screen size at origin 0,0.
        if (FULLSCREEN) {
            setBounds(new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize()));
        } else if (TOP == 200 && LEFT == 270) {
            setLocationRelativeTo(null);
        } else {
            setLocation(LEFT, TOP);
        }
    }
    /**
     * Scratch values reused while the constructor builds each button label. Every label build
     * overwrites them, so after construction they hold only leftovers of the last labels built.
     */
    String temp[] = null;
    String firstWord = null;
    String firstchar = null;
    String remaingStr = null;
    String secondStr = null;
    String thirdStr = null;
    char ch;

    public ShowEVTWindow() {

        // getYesPayhome may return null. Falling back to "." keeps the image paths below relative
        // to the working directory instead of starting with the text "null".
        melviroHome = CommonUtil.getYesPayhome();
        if (melviroHome == null) {
            melviroHome = ".";
        }

        int sizeIncrese = 0;
        int hightIncrese = 0;
        // These UIManager puts change global defaults for every component created afterwards in
        // the application, not just this dialog. They run before the fields and buttons are
        // created so that those components pick up these fonts and colours when they are built.
        if (IS_HIGH_RESOLUTION == true) {
            System.out.println("System configured For Higher Resolution");
            UIManager.put("TextField.font", new java.awt.Font(FONT, 1, 40));
            UIManager.put("Button.font", new java.awt.Font(FONT, 1, 50));
            UIManager.put("Button.background", new java.awt.Color(236, 233, 216));
            sizeIncrese = 650;
            // hightIncrese is added to base heights in high-resolution mode: a 20-pixel button
            // becomes 80 pixels high and a 10-pixel message field becomes 70.
            hightIncrese = 60;// this variable is used for increase those components for higher resoluation
        } else {
            UIManager.put("TextField.font", new java.awt.Font(FONT, 1, 22));
            UIManager.put("Button.font", new java.awt.Font(FONT, 1, 12));
        }

        String nameOS = "os.name";
        // The first three characters of os.name pick the colour scheme. A name shorter than three
        // characters would make substring throw StringIndexOutOfBoundsException, while a missing
        // or empty name takes the final else.
        String nameOS1 = System.getProperty(nameOS);


        // The global text-field colours are set on every platform. On the two message fields, they
        // are overridden below by FOREGROUND_COLOR and BACKGROUND_COLOR.
        UIManager.put("TextField.background", new Color(51, 102, 255));
        UIManager.put("TextField.foreground", new Color(255, 255, 255));

        if (nameOS1 != null && nameOS1.length() > 0) {
            String nameOS2 = nameOS1.substring(0, 3);
            if (nameOS2.equals("Win")) {
                FOREGROUND_COLOR = new Color(255, 255, 255);
                BACKGROUND_COLOR = new Color(51, 102, 255);
            } else if (nameOS2.equals("Mac")) {
                System.out.println("we r in mac os ");
                try {
                    UIManager.put("Button.background", new Color(209, 211, 218));
                    // The look-and-feel switch is attempted by class name. Each of the four
                    // failures only prints its stack trace and keeps the current look and feel,
                    // and the colours below are set either way.
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                } catch (InstantiationException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (UnsupportedLookAndFeelException ex) {
                    ex.printStackTrace();
                }
                BACKGROUND_COLOR = new Color(51, 102, 255);
                FOREGROUND_COLOR = new Color(0, 0, 0);
            } else {
                BACKGROUND_COLOR = new Color(51, 102, 255);
                FOREGROUND_COLOR = new Color(0, 0, 0);
            }
        } else {
            FOREGROUND_COLOR = new Color(255, 255, 255);
            BACKGROUND_COLOR = new Color(51, 102, 255);

        }
        // Closing the dialog disposes it and releases its native resources; a later
        // setVisible(true) makes it displayable again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Both message fields are display-only, so the operator cannot type into them.
        jTxtMessage = new JTextField();
        txtAdditionalMessage = new JTextField();
        jTxtMessage.setEditable(false);
        txtAdditionalMessage.setEditable(false);

        // Each label comes from MessageResource with an English fallback and is split into its
        // first character and the rest. The HTML text underlines the same character that
        // setMnemonic binds, so the visible cue and the keyboard shortcut match. An empty message
        // would make substring(0, 1) throw.
        String accept = "Accept";
        accept = MessageResource.getMessage("accept", accept);
        firstchar = accept.substring(0, 1);
        remaingStr = accept.substring(1);
        ch = firstchar.charAt(0);

        btAccept = new JButton("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");
        btAccept.setMnemonic(ch);
        btAccept.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


        String cancel = "Cancel";
        cancel = MessageResource.getMessage("cancel", cancel);
        firstchar = cancel.substring(0, 1);
        remaingStr = cancel.substring(1);

        btCancel = new JButton("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");
        ch = firstchar.charAt(0);
        btCancel.setMnemonic(ch);
        btCancel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


        String no = "No";
        no = MessageResource.getMessage("no", no);
        firstchar = no.substring(0, 1);
        remaingStr = no.substring(1);
        btCashBackNo = new JButton("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");
        ch = firstchar.charAt(0);
        btCashBackNo.setMnemonic(ch);

        btCashBackNo.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        // No uses an anonymous listener and the other buttons use method references; both forms
        // just forward the event to the private handler.
        btCashBackNo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCashBackNoActionPerformed(evt);
            }
        });
        btCancel.addActionListener(this::btCancelActionPerformed);
        btAccept.addActionListener(this::btAcceptActionPerformed);

        BufferedImage image = null;

        // A configured watermark file turns the outer panel into a DisplayPanelImage that paints
        // it at actual size, centred. A missing path, a directory or a read failure falls back to
        // a plain panel. A null WATERMARK makes new File throw NullPointerException, which the
        // catch also turns into a plain panel.
        try {

            File waterMarkImage = new File(WATERMARK);
            if (waterMarkImage.isFile()) {

                // ImageIO.read returns null for a file whose format it cannot read; the panel is
                // still created and then simply paints no image.
                image = ImageIO.read(waterMarkImage);
                jPanel1 = new DisplayPanelImage(image, DisplayPanelImage.ACTUAL);
            } else {
                jPanel1 = new JPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            jPanel1 = new JPanel();
        }
        jPanel2 = new javax.swing.JPanel();
        jTxtLabel = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        DuplicateReceipt = new JButton();
        ContinueButton = new JButton();
        btCashBackYes = new JButton();
        btManualEntry = new javax.swing.JButton();
        btReject = new javax.swing.JButton();
        pinBypassButton = new JButton();
        btConfirm = new JButton();
        btReject.addActionListener(this::btRejectActionPerformed);
        pinBypassButton.addActionListener(this::pinBypassButtonActionPerformed);
        DuplicateReceipt.addActionListener(this::DuplicateReceiptActionPerformed);
        ContinueButton.addActionListener(this::ContinueButtonActionPerformed);

        // Each button gets equal preferred, minimum and maximum sizes, so the layout gets the same
        // size whichever one it asks for. In high-resolution mode, Accept and Cancel are fixed at
        // 250x80. The others add btnSizeIncrese and hightIncrese to their base size; Reject, for
        // example, becomes 80 + 155 = 235 wide by 20 + 60 = 80 high.
        if (IS_HIGH_RESOLUTION == true) {
            int btnSizeIncrese = 155;
            btAccept.setSize(250, 80);
            btAccept.setPreferredSize(new java.awt.Dimension(250, 80));
            btAccept.setMaximumSize(new java.awt.Dimension(250, 80));
            btAccept.setMinimumSize(new java.awt.Dimension(250, 80));

            btCancel.setSize(250, 80);
            btCancel.setPreferredSize(new java.awt.Dimension(250, 80));
            btCancel.setMaximumSize(new java.awt.Dimension(250, 80));
            btCancel.setMinimumSize(new java.awt.Dimension(250, 80));

            btCashBackNo.setSize(77 + btnSizeIncrese, 20 + hightIncrese);
            btCashBackNo.setPreferredSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btCashBackNo.setMaximumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btCashBackNo.setMinimumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));


            DuplicateReceipt.setSize(80 + btnSizeIncrese, 20 + hightIncrese);
            DuplicateReceipt.setPreferredSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            DuplicateReceipt.setMaximumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            DuplicateReceipt.setMinimumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));

            ContinueButton.setSize(74 + btnSizeIncrese, 20 + hightIncrese);
            ContinueButton.setPreferredSize(new java.awt.Dimension(74 + btnSizeIncrese, 20 + hightIncrese));
            ContinueButton.setMaximumSize(new java.awt.Dimension(74 + btnSizeIncrese, 20 + hightIncrese));
            ContinueButton.setMinimumSize(new java.awt.Dimension(74 + btnSizeIncrese, 20 + hightIncrese));


            btCashBackYes.setSize(85 + btnSizeIncrese, 20 + hightIncrese);
            btCashBackYes.setPreferredSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));
            btCashBackYes.setMaximumSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));
            btCashBackYes.setMinimumSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));

            btManualEntry.setSize(80 + btnSizeIncrese, 20 + hightIncrese);
            btManualEntry.setPreferredSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btManualEntry.setMaximumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btManualEntry.setMinimumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));

            btReject.setSize(80 + btnSizeIncrese, 20 + hightIncrese);
            btReject.setPreferredSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btReject.setMaximumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            btReject.setMinimumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));

            pinBypassButton.setSize(80 + btnSizeIncrese, 20 + hightIncrese);
            pinBypassButton.setPreferredSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            pinBypassButton.setMaximumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));
            pinBypassButton.setMinimumSize(new java.awt.Dimension(80 + btnSizeIncrese, 20 + hightIncrese));

            btConfirm.setSize(85 + btnSizeIncrese, 20 + hightIncrese);
            btConfirm.setPreferredSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));
            btConfirm.setMaximumSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));
            btConfirm.setMinimumSize(new java.awt.Dimension(85 + btnSizeIncrese, 20 + hightIncrese));
        } else {
            // Compact mode uses the base sizes with no increments, all 20 pixels high. Widths run
            // from 74 (Continue) to 85 (Accept, Cancel, Yes and Confirm).
            btAccept.setSize(85, 20);
            btAccept.setPreferredSize(new java.awt.Dimension(85, 20));
            btAccept.setMaximumSize(new java.awt.Dimension(85, 20));
            btAccept.setMinimumSize(new java.awt.Dimension(85, 20));

            btCancel.setSize(85, 20);
            btCancel.setPreferredSize(new java.awt.Dimension(85, 20));
            btCancel.setMaximumSize(new java.awt.Dimension(85, 20));
            btCancel.setMinimumSize(new java.awt.Dimension(85, 20));

            btCashBackNo.setSize(77, 20);
            btCashBackNo.setPreferredSize(new java.awt.Dimension(80, 20));
            btCashBackNo.setMaximumSize(new java.awt.Dimension(80, 20));
            btCashBackNo.setMinimumSize(new java.awt.Dimension(80, 20));


            DuplicateReceipt.setSize(80, 20);
            DuplicateReceipt.setPreferredSize(new java.awt.Dimension(80, 20));
            DuplicateReceipt.setMaximumSize(new java.awt.Dimension(80, 20));
            DuplicateReceipt.setMinimumSize(new java.awt.Dimension(80, 20));

            ContinueButton.setSize(74, 20);
            ContinueButton.setPreferredSize(new java.awt.Dimension(74, 20));
            ContinueButton.setMaximumSize(new java.awt.Dimension(74, 20));
            ContinueButton.setMinimumSize(new java.awt.Dimension(74, 20));


            btCashBackYes.setSize(85, 20);
            btCashBackYes.setPreferredSize(new java.awt.Dimension(85, 20));
            btCashBackYes.setMaximumSize(new java.awt.Dimension(85, 20));
            btCashBackYes.setMinimumSize(new java.awt.Dimension(85, 20));

            btManualEntry.setSize(80, 20);
            btManualEntry.setPreferredSize(new java.awt.Dimension(80, 20));
            btManualEntry.setMaximumSize(new java.awt.Dimension(80, 20));
            btManualEntry.setMinimumSize(new java.awt.Dimension(80, 20));

            btReject.setSize(80, 20);
            btReject.setPreferredSize(new java.awt.Dimension(80, 20));
            btReject.setMaximumSize(new java.awt.Dimension(80, 20));
            btReject.setMinimumSize(new java.awt.Dimension(80, 20));

            pinBypassButton.setSize(80, 20);
            pinBypassButton.setPreferredSize(new java.awt.Dimension(80, 20));
            pinBypassButton.setMaximumSize(new java.awt.Dimension(80, 20));
            pinBypassButton.setMinimumSize(new java.awt.Dimension(80, 20));

            btConfirm.setSize(85, 20);
            btConfirm.setPreferredSize(new java.awt.Dimension(85, 20));
            btConfirm.setMaximumSize(new java.awt.Dimension(85, 20));
            btConfirm.setMinimumSize(new java.awt.Dimension(85, 20));
        }

        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        // The content pane holds only the outer panel, which is added at the end of the
        // constructor with GridBag constraints.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, javax.swing.UIManager.getDefaults().getColor("Button.focus"), null));
        // The outer and title panels use absolute positioning, so every child added to them
        // carries an explicit x, y, width and height. A width or height of -1 means the child's
        // preferred size.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTxtLabel.setOpaque(true);
        // The title bar keeps a fixed blue background on every platform; only its text colour
        // follows FOREGROUND_COLOR.
        jTxtLabel.setBackground(new Color(51, 102, 255));
        jTxtLabel.setForeground(FOREGROUND_COLOR);
        String currentVersion = yes.yeseft.Version.getEVTVersion();
        String version_g = "";
        // The title text is the version from yes.yeseft.Version. The P2PE value is appended after
        // a dash when it is neither null nor empty.
        String P2PEVersion = P2PEdao.getP2PE_Value();
        if (P2PEVersion != null && !P2PEVersion.equals("")) {
            version_g = " Integrated Payment Client " + currentVersion + "-" + P2PEVersion;
        } else {
            version_g = " Integrated Payment Client " + currentVersion;
        }


        jTxtLabel.getSize();

        String pad = "";
        String Instance = "";
        // The instance number is formatted at least two digits wide: 3 becomes "03", 12 stays
        // "12", and 123 prints all three digits. Instance 0 shows no tag at all.
        DecimalFormat df = new DecimalFormat("00");
        if (InitializingEVT.instance != 0) {
            Instance = " INSTANCE_" + df.format(InitializingEVT.instance);
        }
        int val = 0;
        // val is the target title length in characters; it is larger in high-resolution mode
        // because the title bar there is 1150 pixels wide instead of 478.
        if (IS_HIGH_RESOLUTION == true) {
            val = 154;
        } else {
            val = 80;

        }
        // pad with spaces so the instance label sits at the right edge
        val = val - version_g.length() - Instance.length();
        // Example: a 40-character title and the 12-character tag " INSTANCE_03" in compact mode
        // get 80 - 40 - 12 = 28 spaces. When the two already exceed the target, val is negative,
        // the loop does not run and no padding is added.
        for (int i = 0; i < val; i++) {
            pad = pad + " ";
        }
        version_g = version_g + pad + Instance;
        jTxtLabel.setText(version_g);

        jPanel3.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        // The logo panel lines its children up horizontally; it only ever receives the logo label.
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.LINE_AXIS));

        java.awt.image.BufferedImage currentImage = null;
        // The logo is loaded only when a non-blank path is configured. A read error is printed and
        // leaves currentImage null, as does a format ImageIO cannot read; in both cases the logo
        // panel is never added.
        if (LOGO_IMAGE != null && !LOGO_IMAGE.trim().equals("")) {
            File selectedFile = new File(LOGO_IMAGE);
            try {
                currentImage = ImageIO.read(selectedFile);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
            if (currentImage != null) {
            jLabel1.setIcon(new javax.swing.ImageIcon(currentImage));

            jPanel3.setSize(jLabel1.getSize());
            jPanel3.add(jLabel1);
            int width = currentImage.getWidth();
            // Compact mode caps the logo cell at 248x65. A 300x50 image gets a 248x50 cell, and
            // because the icon itself is not scaled, the label may clip the image.
            if (width >= 248) {
                width = 248;
            }
            int height = currentImage.getHeight();
            if (height >= 65) {
                height = 65;
            }
            if (IS_HIGH_RESOLUTION == true) {
                // High-resolution mode always uses a fixed 505x138 cell at 620,50 and ignores the
                // capped width and height.
                jPanel1.add(jPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 50, 505, 138));
            } else {
                jPanel1.add(jPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 35, width, height));
            }
            }
        }
        // The control panel uses GridBagLayout. Rows 0 and 1 hold the two message fields spanning
        // ten columns, row 2 holds the buttons, row 3 holds the status label and progress bar, and
        // row 5 holds a small logo.
        jPanel4.setLayout(new java.awt.GridBagLayout());

        // The message fields take the platform colours chosen earlier, overriding the global
        // text-field defaults.
        jTxtMessage.setBackground(BACKGROUND_COLOR);
        jTxtMessage.setForeground(FOREGROUND_COLOR);
        jTxtMessage.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        txtAdditionalMessage.setBackground(BACKGROUND_COLOR);
        txtAdditionalMessage.setForeground(FOREGROUND_COLOR);
        txtAdditionalMessage.setText("");
        txtAdditionalMessage.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        String reject = "Reject";
        reject = MessageResource.getMessage("reject", reject);
        firstchar = reject.substring(0, 1);
        remaingStr = reject.substring(1);

        btReject.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");
        ch = firstchar.charAt(0);
        btReject.setMnemonic(ch);
        btReject.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        // The ByPass PIN label shows at most two words; any words after the second are dropped.
        // With "ByPass PIN", the B is underlined and becomes the mnemonic, followed by "yPass
        // PIN".
        String byPassPin = "ByPass PIN";
        byPassPin = MessageResource.getMessage("byPassPIN", byPassPin);
        if (byPassPin.contains(" ")) {
            temp = byPassPin.split(" ");
        } else {
            temp = new String[]{byPassPin};
        }
        firstWord = temp[0];
        firstchar = firstWord.substring(0, 1);
        remaingStr = firstWord.substring(1);
        secondStr = temp.length > 1 ? temp[1] : "";

        pinBypassButton.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + " " + secondStr + "</center></html>");
        ch = firstchar.charAt(0);
        pinBypassButton.setMnemonic(ch);

        pinBypassButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        String printDupReceipt = "Print Duplicate Receipt";
        printDupReceipt = MessageResource.getMessage("printDuplicateReceipt", printDupReceipt);
        // The Print Duplicate Receipt label is split on single spaces. With three words, the third
        // goes on a second line of the button via <br>; with two, it stays on one line; any fourth
        // word is dropped.
        temp = printDupReceipt.split(" ");
        firstWord = temp[0];
        firstchar = firstWord.substring(0, 1);
        remaingStr = firstWord.substring(1);

        secondStr = temp.length > 1 ? temp[1] : "";
        if (temp.length > 2) {
            thirdStr = temp[2];
            DuplicateReceipt.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + " " + secondStr + "<br>" + thirdStr + "</center></html>");
        } else {
            DuplicateReceipt.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + " " + secondStr + "</center></html>");
        }
        ch = firstchar.charAt(0);
        DuplicateReceipt.setMnemonic(ch);
        DuplicateReceipt.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        String manualEntry = "Manual Entry";
        manualEntry = MessageResource.getMessage("manualEntry", manualEntry);
        // Manual Entry shows at most two words, and the first letter of the first word is
        // underlined and used as the mnemonic.
        temp = manualEntry.split(" ");
        firstWord = temp[0];
        firstchar = firstWord.substring(0, 1);
        remaingStr = firstWord.substring(1);
        secondStr = temp.length > 1 ? temp[1] : "";

        btManualEntry.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + " " + secondStr + "</center></html>");
        ch = firstchar.charAt(0);
        btManualEntry.setMnemonic(ch);

        btManualEntry.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


        String confirm = "Confirm";
        confirm = MessageResource.getMessage("confirmMsg", confirm);
        firstchar = confirm.substring(0, 1);
        remaingStr = confirm.substring(1);

        btConfirm.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");
        // The mnemonic here is taken from the whole label's first character, which is the same
        // character as firstchar.
        ch = confirm.charAt(0);
        btConfirm.setMnemonic(ch);

        btConfirm.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        String yes = "Yes";
        yes = MessageResource.getMessage("yes", yes);
        firstchar = yes.substring(0, 1);
        remaingStr = yes.substring(1);

        btCashBackYes.setText("<html><center><u>" + firstchar + "</u>" + remaingStr + "</center></html>");

        ch = firstchar.charAt(0);
        btCashBackYes.setMnemonic(ch);
        btCashBackYes.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


        String continuebt = "Continue";
        continuebt = MessageResource.getMessage("continue", continuebt);
        firstchar = continuebt.substring(0, 1);
        // substring(1, 2) needs a label of at least two characters; a one-character translation
        // would throw StringIndexOutOfBoundsException.
        String secondChar = continuebt.substring(1, 2);
        remaingStr = continuebt.substring(2);

        // the mnemonic is the second letter of the label
        ContinueButton.setText("<html><center>" + firstchar + "<u>" + secondChar + "</u>" + remaingStr + "</center></html>");
        ch = secondChar.charAt(0);
        ContinueButton.setMnemonic(ch);
        ContinueButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        btConfirm.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btCashBackYes.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btManualEntry.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btReject.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pinBypassButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        DuplicateReceipt.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        ContinueButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


        // The two small logo labels get sunken bevel borders around their icons.
        jLabel3.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jLabel4.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));


        java.awt.GridBagConstraints gridBagConstraints;
        // High-resolution layout: larger paddings, insets and fixed sizes, with componetGap as the
        // vertical gap between rows of the control panel.
        if (IS_HIGH_RESOLUTION == true) {
            int componetGap = 25;// this value used for set the components gap in the 4th layer
            jTxtLabel.setPreferredSize(new java.awt.Dimension(60, 30));
            // The title label and its panel are both 1150 wide and 35 high, placed at the top-left
            // corner of the outer panel.
            jPanel2.add(jTxtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 35));
            jPanel1.add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1150, 35));

            jTxtLabel.setFont(new java.awt.Font(FONT, 1, 22));


            java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridwidth = 10;
            gridBagConstraints1.ipadx = 340;
            gridBagConstraints1.ipady = 28;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(0, 30, 0, 30);
            jPanel4.add(jTxtMessage, gridBagConstraints1);
            jTxtMessage.setSize(735, 10);
            jTxtMessage.setPreferredSize(new java.awt.Dimension(735, 10 + hightIncrese));
            jTxtMessage.setMaximumSize(new java.awt.Dimension(735, 10 + hightIncrese));
            jTxtMessage.setMinimumSize(new java.awt.Dimension(735, 10 + hightIncrese));

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.gridwidth = 10;
            gridBagConstraints1.ipadx = 340;
            gridBagConstraints1.ipady = 28;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 30, 0, 20); // top left bottom right
            jPanel4.add(txtAdditionalMessage, gridBagConstraints1);
            txtAdditionalMessage.setSize(735, 10);
            txtAdditionalMessage.setPreferredSize(new java.awt.Dimension(735, 10 + hightIncrese));
            txtAdditionalMessage.setMaximumSize(new java.awt.Dimension(735, 10 + hightIncrese));
            txtAdditionalMessage.setMinimumSize(new java.awt.Dimension(735, 10 + hightIncrese));

            // Cancel, Confirm, Accept and Yes all go into the same cell (column 0, row 2), and No,
            // Manual Entry, Reject and ByPass PIN share column 2. Swing draws the child with the
            // lowest index on top. So until setLive reorders them, Cancel is drawn over its cell
            // and No over its cell, because each was added first.
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 35, 0, 0);
            jPanel4.add(btCancel, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 35, 0, 0);
            jPanel4.add(btConfirm, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 35, 0, 0);
            jPanel4.add(btAccept, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 35, 0, 0);
            jPanel4.add(btCashBackYes, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(btCashBackNo, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(btManualEntry, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(btReject, gridBagConstraints1);

            // In high-resolution mode, ByPass PIN uses the 40-point text-field font rather than
            // the 50-point button font, and Duplicate Receipt gets its own 35-point font. Neither
            // is reset by the common font block further down.
            pinBypassButton.setFont(javax.swing.UIManager.getFont("TextField.font"));
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(pinBypassButton, gridBagConstraints1);

            DuplicateReceipt.setFont(new java.awt.Font(FONT, 1, 35));
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 6;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(DuplicateReceipt, gridBagConstraints1);

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 7;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.ipadx = 29;
            gridBagConstraints1.ipady = 29;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(componetGap, 0, 0, 0);
            jPanel4.add(ContinueButton, gridBagConstraints1);

            // The status text is 20 point here and 9 point in compact mode.
            lblStatus.setFont(new java.awt.Font(FONT, 1, 20));
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 3;
            gridBagConstraints1.gridheight = 2;
            gridBagConstraints1.ipadx = 6;
            gridBagConstraints1.ipady = 6;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(40, 20, 0, 0);
            jPanel4.add(lblStatus, gridBagConstraints1);

            // The progress bar spans eight columns starting at column 1 of row 3; its fixed 460x25
            // size is set only in high-resolution mode.
            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 3;
            gridBagConstraints1.gridwidth = 8;
            gridBagConstraints1.ipadx = 300;
            gridBagConstraints1.ipady = 1;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(40, 20, 0, -2);
            jPanel4.add(progressBar_g, gridBagConstraints1);
            progressBar_g.setSize(460, 25);
            progressBar_g.setPreferredSize(new java.awt.Dimension(460, 25));
            progressBar_g.setMaximumSize(new java.awt.Dimension(460, 25));
            progressBar_g.setMinimumSize(new java.awt.Dimension(460, 25));
            // Logo paths are built from the home directory. ImageIcon does not throw for a missing
            // file, so a missing image just leaves the label with no visible icon.
            jLabel3.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small_hd.JPG"));

            gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 5;
            gridBagConstraints1.gridwidth = 3;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new java.awt.Insets(50, 50, -1, -1);
            jPanel4.add(jLabel3, gridBagConstraints1);
            jLabel4.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/melviro_logo_small_hd.jpg"));

           // The second small logo sits directly on the outer panel at 850,680 at its preferred
           // size. The control panel fills 1110x570 starting at 18,200.
           jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 680, -1, -1));
            jPanel1.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(18, 200, 1110, 570));
        } else {
            // Compact layout: the title label is 478x17 inside a 485x17 panel. Further down, the
            // control panel fills 460x250 from 10,110, and the second logo sits at 360,310 as
            // 95x28.
            jPanel2.add(jTxtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 478, 17));
            jPanel1.add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 485, 17));
            // The compact title uses its own fixed font face at 12 point bold instead of the FONT
            // setting.
            jTxtLabel.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 12));

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 10;
            gridBagConstraints.ipadx = 340;
            gridBagConstraints.ipady = 28;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10); // top left bottom right
            jPanel4.add(jTxtMessage, gridBagConstraints);
            jTxtMessage.setSize(105, 10);
            jTxtMessage.setPreferredSize(new java.awt.Dimension(105, 10));
            jTxtMessage.setMaximumSize(new java.awt.Dimension(105, 10));
            jTxtMessage.setMinimumSize(new java.awt.Dimension(105, 10));

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 10;
            gridBagConstraints.ipadx = 340;
            gridBagConstraints.ipady = 28;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10); // top left bottom right
            jPanel4.add(txtAdditionalMessage, gridBagConstraints);
            txtAdditionalMessage.setSize(105, 10);
            txtAdditionalMessage.setPreferredSize(new java.awt.Dimension(105, 10));
            txtAdditionalMessage.setMaximumSize(new java.awt.Dimension(105, 10));
            txtAdditionalMessage.setMinimumSize(new java.awt.Dimension(105, 10));

            // Cancel uses a horizontal padding of 39 and Accept and Yes use 38, against 29 for
            // Confirm. The overlapping buttons in column 0 therefore do not all have the same
            // size.
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 39;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
            jPanel4.add(btCancel, gridBagConstraints);


            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
            jPanel4.add(btConfirm, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 38;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
            jPanel4.add(btAccept, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 38;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 0);
            jPanel4.add(btCashBackYes, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(btCashBackNo, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(btManualEntry, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(btReject, gridBagConstraints);


            // Compact mode gives ByPass PIN the button font, the same one the common block gives
            // the other buttons.
            pinBypassButton.setFont(javax.swing.UIManager.getFont("Button.font"));
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(pinBypassButton, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 6;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 29;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(DuplicateReceipt, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 7;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.ipadx = 25;
            gridBagConstraints.ipady = 29;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
            jPanel4.add(ContinueButton, gridBagConstraints);

            lblStatus.setFont(new java.awt.Font(FONT, 1, 9));
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridheight = 2;
            gridBagConstraints.ipadx = 6;
            gridBagConstraints.ipady = 6;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 8, 0, 0);
            jPanel4.add(lblStatus, gridBagConstraints);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 8;
            gridBagConstraints.ipadx = 300;
            gridBagConstraints.ipady = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, -2);
            jPanel4.add(progressBar_g, gridBagConstraints);
            jLabel3.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/emboss_logo_small.JPG"));

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 5;
            gridBagConstraints.gridwidth = 3;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new java.awt.Insets(10, 17, 12, 0);
            jPanel4.add(jLabel3, gridBagConstraints);
            jLabel4.setIcon(new javax.swing.ImageIcon(melviroHome + "/images/melviro_logo_small.jpg"));

            jPanel1.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 310, 95, 28));
            jPanel1.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 460, 250));
        }
        // Both layouts start with an empty status line and a hidden progress bar.
        lblStatus.setText("");

        // progressBar_g and lblStatus are created by field initializers, which run before this
        // constructor body and so before the possible look-and-feel switch. updateUI reinstalls
        // the bar's delegate from the current look and feel.
        progressBar_g.updateUI();
        progressBar_g.setVisible(false);

        // Fonts are copied from the UIManager defaults onto each button, so the buttons keep them
        // even if the defaults change later. Duplicate Receipt and ByPass PIN keep the fonts set
        // in the layout branches.
        ContinueButton.setFont(javax.swing.UIManager.getFont("Button.font"));
        btAccept.setFont(javax.swing.UIManager.getFont("Button.font"));
        btCancel.setFont(javax.swing.UIManager.getFont("Button.font"));

        btCashBackNo.setFont(javax.swing.UIManager.getFont("Button.font"));
        btCashBackYes.setFont(javax.swing.UIManager.getFont("Button.font"));
        btManualEntry.setFont(javax.swing.UIManager.getFont("Button.font"));
        btReject.setFont(javax.swing.UIManager.getFont("Button.font"));
        btConfirm.setFont(javax.swing.UIManager.getFont("Button.font"));


        jTxtMessage.setFont(javax.swing.UIManager.getFont("TextField.font"));
        txtAdditionalMessage.setFont(javax.swing.UIManager.getFont("TextField.font"));

        // Backgrounds come from Button.background, which the high-resolution branch or the
        // platform branch may have replaced at the top of the constructor.
        btAccept.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btCancel.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btCashBackNo.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btConfirm.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btCashBackYes.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btManualEntry.setBackground(javax.swing.UIManager.getColor("Button.background"));
        btReject.setBackground(javax.swing.UIManager.getColor("Button.background"));
        pinBypassButton.setBackground(javax.swing.UIManager.getColor("Button.background"));


        DuplicateReceipt.setBackground(javax.swing.UIManager.getColor("Button.background"));
        ContinueButton.setBackground(javax.swing.UIManager.getColor("Button.background"));
        // The outer panel is the content pane's only child. It is laid out 7 pixels narrower and
        // 10 pixels taller than its preferred size.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.ipadx = -7;
        gridBagConstraints.ipady = 10;
        getContentPane().add(jPanel1, gridBagConstraints);

        if (ALWAYS_ON_TOP) {
            setAlwaysOnTop(true);
        }
        // setUndecorated must run before pack, because pack makes the dialog displayable and
        // changing decoration after that throws IllegalComponentStateException.
        setUndecorated(true);
        // pack sizes the dialog to its content's preferred size. setEVTPosition may then replace
        // the location or, in full-screen mode, the whole bounds.
        pack();
        jTxtMessage.requestFocusInWindow();
    }

    /**
     * Puts the text in the main message field and shows the dialog. Because the dialog is
     * modeless, the call returns at once, and calling it again while shown only replaces the text.
     */
    public void showMessage(String msg) {
        jTxtMessage.setText(msg);
        setVisible(true);
    }

    /**
     * Sets the second message line without changing visibility; an empty string clears it.
     */
    public void DisplayAdditionalMessage(String msg) {
        txtAdditionalMessage.setText(msg);
    }

    /**
     * Makes the buttons of a step live, or greys them (153,153,153) as InitializingEVT does; a live
     * button comes to the front of the cell it shares with others (Cancel, Confirm, Accept, Yes; No,
     * Manual Entry, Reject, ByPass PIN).
     */
    public void setLive(boolean live, JButton... buttons) {
        for (JButton button : buttons) {
            // Greyed buttons get 153,153,153 text, while live ones take the look and feel's
            // Button.foreground again.
            button.setForeground(live ? UIManager.getColor("Button.foreground") : new Color(153, 153, 153));
            button.setEnabled(live);
            if (live) {
                // Index 0 is painted last, so the live button is drawn over the others in its
                // cell. If several live buttons share a cell, the last one in the argument list
                // ends up on top.
                jPanel4.setComponentZOrder(button, 0);
            }
        }
        // One repaint after the loop redraws the panel with the new order and colours.
        jPanel4.repaint();
    }

    /** The signature check's answer (2=401), given here before the till's. */
    private void answerSignature(int answer) {
        if (txnManager != null && txnManager.view instanceof EVTView) {
            ((EVTView) txnManager.view).answer("2=401\n3=" + answer + "\n99=0");
        }
        // Accept and Reject are greyed whether or not an answer could be sent, so a second press
        // has no effect until they are made live again.
        setLive(false, btAccept, btReject);
    }

    private void btAcceptActionPerformed(java.awt.event.ActionEvent evt) {
        // Accept answers with SIGNATURE_OK and Reject with SIGNATURE_NOT_OK; both go through
        // answerSignature, which also greys both buttons.
        answerSignature(yes.yeseft.server.plugins.interfaces.JVTView.SIGNATURE_OK);
    }

    private void btCashBackNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void btCashBackYesActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void DuplicateReceiptActionPerformed(java.awt.event.ActionEvent evt) {
        if (txnManager != null) {
            // Printing runs on its own named thread, so the Swing event thread is not held while
            // it runs. Each press starts a new thread, so repeated presses can print more than
            // once.
            new Thread(txnManager::printDuplicateReceipt, "duplicate receipt").start();
        }
    }

    /** Closes the receipt step: its buttons greyed, its messages cleared. */
    private void ContinueButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Greys both receipt buttons and clears the two message lines and the status text; it
        // neither hides the dialog nor touches the progress bar.
        setLive(false, DuplicateReceipt, ContinueButton);
        jTxtMessage.setText("");
        txtAdditionalMessage.setText("");
        lblStatus.setText("");
    }

    private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Without a manager, Cancel does nothing. Otherwise the cancellation is handed to the
        // manager directly on the Swing event thread.
        if (txnManager != null) {
            txnManager.cancelFromWindow();
        }
    }

    private void btManualEntryActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void btRejectActionPerformed(java.awt.event.ActionEvent evt) {
        answerSignature(yes.yeseft.server.plugins.interfaces.JVTView.SIGNATURE_NOT_OK);
    }

    private void pinBypassButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Like Cancel, ByPass PIN calls the manager on the Swing event thread, so the window does
        // not respond until bypassPinFromWindow returns.
        if (txnManager != null) {
            txnManager.bypassPinFromWindow();
        }
    }

    private void confirmButtonActionPerformed(ActionEvent evt) {
    }
}
