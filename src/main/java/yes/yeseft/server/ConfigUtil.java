/*
 * Builds and immediately shows a centered Swing window for editing settings: a bordered grid of
 * common fields on top, a tabbed area of per-instance settings in the middle, and a row of Ok,
 * Apply and Cancel buttons at the bottom. The constructor creates the three panels, has a prepare
 * helper fill each one, then stacks them in one column of a GridBagLayout. Every control is held
 * only in a local variable of the helper that builds it, and the text fields and combo boxes start
 * empty.
 */
package yes.yeseft.server;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConfigUtil extends JFrame
{
    /**
     * Starting frame size in pixels; the constructor also uses these two values to center the
     * frame on the screen.
     */
    static final int INIT_WIDTH = 800;
    static final int INIT_HEIGHT = 600;
   
    public ConfigUtil()
    {
        super("ConfigUtil");
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
                
        // Centering offset: on a 1920x1080 screen x = (1920 - 800) / 2 = 560 and y = (1080 - 600)
        // / 2 = 240; on a screen smaller than the frame the result goes negative and the top-left
        // corner lands off screen.
        int xPos = (dimScreen.width - INIT_WIDTH)/2;
        int yPos = (dimScreen.height - INIT_HEIGHT)/2;
        
        setBounds(xPos, yPos, INIT_WIDTH, INIT_HEIGHT);
        
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());

        JPanel pnlCommonProp = new JPanel();
        JPanel pnlTabs = new JPanel();
        JPanel pnlButtons = new JPanel();

        prepareCommonProperties(pnlCommonProp);

        prepareTabs(pnlTabs, 0);
        
        prepareButtons(pnlButtons);

        // One constraints object serves all three panels; GridBagLayout copies the constraints
        // when a component is added, so later changes to its fields only affect components added
        // afterwards.
        GridBagConstraints  gridbag = new GridBagConstraints();

        gridbag.gridx = 0;
        gridbag.gridy = 0;
        gridbag.ipadx = 30;
        gridbag.ipady = 10;
        gridbag.insets = new Insets(2, 2, 2, 2);
        // Vertical weights 0.3, 0.6 and 0 split spare height between rows 0, 1 and 2; for example
        // 90 spare pixels give 30 to the common panel, 60 to the tabs and none to the buttons.
        gridbag.weightx = 0.5;
        gridbag.weighty = 0.3;
        gridbag.anchor = GridBagConstraints.NORTHWEST;
        gridbag.fill = GridBagConstraints.BOTH;

        c.add(pnlCommonProp, gridbag);

        // Only anchor, row and weight change for the next panels; padding, insets, weightx and
        // fill BOTH carry over from the first panel.
        gridbag.anchor = GridBagConstraints.SOUTHWEST;
        gridbag.gridx = 0;
        gridbag.gridy = 1;

        gridbag.weighty = 0.6;
        c.add(pnlTabs, gridbag);

        gridbag.gridx = 0;
        gridbag.gridy = 2;
        // Zero weighty keeps the button row at its preferred height when the window is resized.
        gridbag.weighty = 0;
        c.add(pnlButtons, gridbag);

        show();
    }

    /**
     * Lays out a four-column form with labels in column 0: row 0 holds the classpath field, row 1
     * the base directory field and the Print Receipt box, row 2 the host and port label/field
     * pairs, and row 3 the instance selector. Fields not reset before an add keep their previous
     * value.
     */
    private void prepareCommonProperties(JPanel pnlCommonProp)
    {
        pnlCommonProp.setBorder(new TitledBorder("Common Properties"));

        pnlCommonProp.setLayout(new GridBagLayout());

        JLabel lblClasspath = new JLabel("Classpath");
        JTextField txtClasspath = new JTextField();

        JLabel lblBaseDir = new JLabel("Base Directory");
        JTextField txtBaseDir = new JTextField();

        JCheckBox cbPrintReceiptFlag = new JCheckBox("Print Receipt");

        JLabel lblEVTHost = new JLabel("EVTHost");
        JTextField txtEVTHost = new JTextField();

        JLabel lblEVTPort = new JLabel("EVTPort");
        JTextField txtEVTPort = new JTextField();

        JLabel lblTransDelTime = new JLabel("Delete Transaction after min.");
        JTextField txtTransDelTime = new JTextField();

        JLabel lblInstance = new JLabel("Instance");
        // Created with no items, so the instance selector starts empty.
        JComboBox comInstances = new JComboBox();

        GridBagConstraints  gridbag = new GridBagConstraints();

        gridbag.gridx = 0;
        gridbag.gridy = 0;
        gridbag.ipadx = 5;
        gridbag.ipady = 5;
        gridbag.insets = new Insets(0, 0, 0, 0);
        gridbag.weightx = 0.1;
        gridbag.weighty = 0.1;
        gridbag.anchor = GridBagConstraints.NORTHEAST;
        gridbag.fill = GridBagConstraints.HORIZONTAL;

        pnlCommonProp.add(lblClasspath, gridbag);

        gridbag.weightx = 0.9;
        gridbag.gridx = 1;
        gridbag.gridy = 0;
        // Spanning three columns lets the classpath field reach as far right as the port field;
        // the span is set back to 1 next, otherwise every later component would span three columns
        // as well.
        gridbag.gridwidth = 3;
        pnlCommonProp.add(txtClasspath, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 0;
        gridbag.gridy = 1;
        gridbag.gridwidth = 1;
        pnlCommonProp.add(lblBaseDir, gridbag);

        gridbag.weightx = 0.4;
        gridbag.gridx = 1;
        gridbag.gridy = 1;
        pnlCommonProp.add(txtBaseDir, gridbag);

        // Column 2 of row 1 stays empty, so the checkbox lines up with the port field in column 3.
        gridbag.weightx = 0.5;
        gridbag.gridx = 3;
        gridbag.gridy = 1;
        pnlCommonProp.add(cbPrintReceiptFlag, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 0;
        gridbag.gridy = 2;
        pnlCommonProp.add(lblEVTHost, gridbag);

        gridbag.weightx = 0.4;
        gridbag.gridx = 1;
        gridbag.gridy = 2;
        pnlCommonProp.add(txtEVTHost, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 2;
        gridbag.gridy = 2;
        pnlCommonProp.add(lblEVTPort, gridbag);

        gridbag.weightx = 0.4;
        gridbag.gridx = 3;
        gridbag.gridy = 2;
        pnlCommonProp.add(txtEVTPort, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 0;
        gridbag.gridy = 3;
        pnlCommonProp.add(lblInstance, gridbag);

        gridbag.weightx = 0.4;
        gridbag.gridx = 1;
        gridbag.gridy = 3;
        pnlCommonProp.add(comInstances, gridbag);
    }

    /**
     * Fills the bordered instance area with a tab pane whose only cell has weight 1 in both
     * directions, so the tabs take all the space the panel gets. The Receipt tab is added as an
     * empty panel; the other two are filled by their helpers before being added.
     */
    private void prepareTabs(JPanel pnlTabs, int instance)
    {
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);

        JPanel pnlReceiptProperties = new JPanel();
        JPanel pnlInterfaceProperties = new JPanel();
        JPanel pnlLookNFeel = new JPanel();
        
        prepareLookNFeel(pnlLookNFeel);
        prepareInterfaceProperties(pnlInterfaceProperties);
        
        pnlTabs.setBorder(new TitledBorder("Instance Properties"));
        pnlTabs.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        pnlTabs.add(tabs, gbc);


        tabs.addTab("Receipt", pnlReceiptProperties);
        tabs.addTab("Interfacing", pnlInterfaceProperties);
        tabs.addTab("Look-n-Feel", pnlLookNFeel);
    }

    /**
     * JPanel's default FlowLayout places the buttons in one centered row in the order they are
     * added.
     */
    private void prepareButtons(JPanel pnlButtons)
    {
        JButton btOk = new JButton("Ok");
        JButton btApply = new JButton("Apply");
        JButton btCancel = new JButton("Cancel");
        
        pnlButtons.add(btOk);
        pnlButtons.add(btApply);
        pnlButtons.add(btCancel);
    }
    
    // The controls are created but not yet placed on the panel.
    private void prepareInterfaceProperties(JPanel pnlInterface)
    {
        JLabel lblTop = new JLabel("Top");
        JTextField txtTop = new JTextField();

        JLabel lblLeft = new JLabel("Left");
        JTextField txtLeft = new JTextField();

        JCheckBox cbFullScreen = new JCheckBox("Full Screen");
        JCheckBox cbAlwaysOnTop = new JCheckBox("Always on Top");

        JComboBox comFonts = new JComboBox();

        pnlInterface.setLayout(new GridBagLayout());

        GridBagConstraints  gridbag = new GridBagConstraints();

        gridbag.gridx = 0;
        gridbag.gridy = 0;
        gridbag.ipadx = 5;
        gridbag.ipady = 5;
        gridbag.insets = new Insets(0, 0, 0, 0);
        gridbag.weightx = 0.1;
        gridbag.weighty = 0.1;
        gridbag.anchor = GridBagConstraints.NORTHEAST;
        gridbag.fill = GridBagConstraints.HORIZONTAL;
    }
    
    /**
     * Row 0 holds, left to right, the Full Screen and Always on Top boxes, then the Top and Left
     * label/field pairs in columns 2 to 5; row 1 holds the font combo box, which starts with no
     * items, in column 0.
     */
    private void prepareLookNFeel(JPanel pnlLookNFeel)
    {
        JLabel lblTop = new JLabel("Top");
        JTextField txtTop = new JTextField();

        JLabel lblLeft = new JLabel("Left");
        JTextField txtLeft = new JTextField();

        JCheckBox cbFullScreen = new JCheckBox("Full Screen");
        JCheckBox cbAlwaysOnTop = new JCheckBox("Always on Top");

        JComboBox comFonts = new JComboBox();

        pnlLookNFeel.setLayout(new GridBagLayout());

        GridBagConstraints  gridbag = new GridBagConstraints();

        gridbag.gridx = 0;
        gridbag.gridy = 0;
        gridbag.ipadx = 5;
        gridbag.ipady = 5;
        gridbag.insets = new Insets(0, 0, 0, 0);
        gridbag.weightx = 0.1;
        gridbag.weighty = 0.1;
        gridbag.anchor = GridBagConstraints.NORTHEAST;
        gridbag.fill = GridBagConstraints.HORIZONTAL;

        pnlLookNFeel.add(cbFullScreen, gridbag);

        // Every row-0 cell gets weightx 0.1, so spare width is shared evenly across the six
        // columns.
        gridbag.weightx = 0.1;
        gridbag.gridx = 1;
        gridbag.gridy = 0;
        pnlLookNFeel.add(cbAlwaysOnTop, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 2;
        gridbag.gridy = 0;
        pnlLookNFeel.add(lblTop, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 3;
        gridbag.gridy = 0;
        pnlLookNFeel.add(txtTop, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 4;
        gridbag.gridy = 0;
        pnlLookNFeel.add(lblLeft, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 5;
        gridbag.gridy = 0;
        pnlLookNFeel.add(txtLeft, gridbag);

        gridbag.weightx = 0.1;
        gridbag.gridx = 0;
        gridbag.gridy = 1;
        pnlLookNFeel.add(comFonts, gridbag);
    }
}
