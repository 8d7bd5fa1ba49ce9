/*
 * Shows a modal, undecorated dialog that collects three text entries for a wallet refund: a PGTR,
 * a wallet reference and an amount. The constructor reads the locale and builds a fixed-position
 * layout. Clicking a field opens a pop-up keyboard or amount dialog, and the returned text is
 * copied into that field. Callers open the form with setFormLocation, which blocks until the
 * dialog is disposed. They then read getApproved and the three getters. Those values are stored
 * only as OK checks each field in turn; Cancel closes the form with approved false.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.util.CommonUtil;

public class WalletRefundForm extends JDialog  {

    String value,melviRoHome;
    public String inputAmount="", inputStr="";
    
    JLabel yesposver,jlbEmbossLogo;
    String valueText;
    boolean approved;
    Font jbFont;
    public static Font font3=new java.awt.Font("Arial", Font.BOLD, 12);
    public static Color  colorBlue = new Color(14,27,161);
    public static Color myColor = new java.awt.Color(0, 0, 0);
    private int red, green, blue;
    private String noColor = "";
    private static boolean flagInitKeyboard = true;
    public static boolean FULLSCREEN = false;
    /**
     * Each MessageBreak.getString call below replaces this array, so the initial 20-slot array is
     * never read.
     */
    public String[] complToken = new String[20];
    /**
     * These are static, so every instance shares the last position set by any form; the mouse
     * handlers use them to place their pop-up dialogs at the same spot.
     */
    public static int top=0, left=0;
   /**
    * Static and overwritten by each constructor; the Cancel mnemonic choice in initComponents
    * reads them.
    */
   public static String country, language;
    private JButton btCancel;
    private JButton btOk;
    private JLabel lblPgtr;
    private JLabel lblCardNo;
    private JLabel lblAmount;
    private JTextField txtPgtr;
    private JTextField txtCardNo;
    private JTextField txtAmount;
    private JTextField jtfValueText;
    private JPanel jPanel1;
    /**
     * These stay null until OK validation reaches the matching setter, so a cancelled form returns
     * null from all three getters.
     */
    String pgtr,walletRefNo,txnAmount;
    public  WalletRefundForm(JDialog jd)
    {
        // Passing true makes the dialog modal, so setVisible in setFormLocation does not return
        // until dispose is called.
        super(jd, true);
        country = MessageResource.getCountry();
        language = MessageResource.getLanguage();
        initComponents();
    }
    
    private void initComponents()
    {
        // Images load from the home directory. If the environment gives none, they load relative
        // to the working directory.
        String melviRoHome=CommonUtil.getYESEFTHomeFromEnv();
        if(melviRoHome==null)
        melviRoHome=".";
        myColor=  MessageResource.getColor();
       
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // AbsoluteConstraints, so every position below is in fixed pixels.
        getContentPane().setLayout(new AbsoluteLayout());
       
        complToken = MessageBreak.getString(MessageResource.getMessage("lblWalletRefundForm", "Wallet Refund Form"));
        // Joins the first three returned tokens with spaces, so the message for this key must
        // yield an array with at least three entries.
        yesposver = new javax.swing.JLabel("<html> "+complToken[0]+" "+complToken[1]+" "+complToken[2]+"</html>");
        yesposver.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
        yesposver.setOpaque(true);
        yesposver.setBackground(new java.awt.Color(51, 102, 255));
        yesposver.setForeground(myColor);

          jtfValueText=new JTextField("0.00");
          jtfValueText.setBackground(new java.awt.Color(102, 102, 255));
          jtfValueText.setFont(new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 18));
          // 4 is SwingConstants.RIGHT, which right-aligns the amount text.
          jtfValueText.setHorizontalAlignment(4);
          jtfValueText.setForeground(myColor);

        jPanel1=new JPanel();
        jPanel1.setBorder(BorderFactory.createEtchedBorder(new java.awt.Color(51,51,51),null));
        jPanel1.setLayout(new AbsoluteLayout());
        jbFont=new Font("Arial",Font.BOLD,16);

      
        
        jPanel1.add(yesposver, new AbsoluteConstraints(1, 1, 500, 25));

        jlbEmbossLogo = new JLabel();
        jlbEmbossLogo.setFont(jlbEmbossLogo.getFont().deriveFont(Font.ITALIC));
        // 0 is SwingConstants.CENTER.
        jlbEmbossLogo.setHorizontalAlignment(0);
        jlbEmbossLogo.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        // This replaces the empty border set on the line above, so only the lowered bevel applies.
        jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        ImageIcon icon2 = new ImageIcon(melviRoHome+"/images/emboss_logo_small.JPG");
        jlbEmbossLogo.setIcon(icon2);
        jPanel1.add(jlbEmbossLogo, new AbsoluteConstraints(0,400, 500, 25));

        complToken = MessageBreak.getString(MessageResource.getMessage("lblPGTR", "PGTR"));
         lblPgtr = new JLabel("<html>"+complToken[0]+"</html>");
         lblPgtr.setFont(new Font("Arial",Font.BOLD,12));
         jPanel1.add(lblPgtr, new AbsoluteConstraints(40, 100, 222, 30));

         txtPgtr = new JTextField();
         txtPgtr.setFont(new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 14));
         txtPgtr.setBackground(new Color(102, 102, 255));
         txtPgtr.setForeground(myColor);
         txtPgtr.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
         jPanel1.add(txtPgtr, new AbsoluteConstraints(250, 100, 200, 30));
                               
         complToken = MessageBreak.getString(MessageResource.getMessage("lblWalletRef", "Wallet Reference"));
         lblCardNo = new JLabel("<html>"+complToken[0]+" "+complToken[1]+" "+complToken[2]+"</html>");
         lblCardNo.setFont(new Font("Arial",Font.BOLD,12));
         jPanel1.add(lblCardNo, new AbsoluteConstraints(40, 140, 222, 30));

         txtCardNo = new JTextField();
         txtCardNo.setFont(new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 14));
         txtCardNo.setBackground(new Color(102, 102, 255));
         txtCardNo.setForeground(myColor);
         txtCardNo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
         jPanel1.add(txtCardNo, new AbsoluteConstraints(250, 140, 200, 30));
        //----------------------Amount--------------------------------------

        complToken = MessageBreak.getString(MessageResource.getMessage("lblAmtForTransaction", "AmountForTransaction"));
        // This label uses four tokens, so its message must yield at least four entries.
        lblAmount = new JLabel("<html>"+complToken[0]+" "+complToken[1]+" "+complToken[2]+" "+complToken[3]+"</html>");
        lblAmount.setFont(new Font("Arial",Font.BOLD,12));
        jPanel1.add(lblAmount, new AbsoluteConstraints(40, 180, 222, 30));

        txtAmount = new JTextField();
        txtAmount.setFont(new java.awt.Font("Microsoft Sans Serif", Font.BOLD, 14));
        txtAmount.setBackground(new Color(102, 102, 255));
        txtAmount.setForeground(myColor);
        txtAmount.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // The three fields are meant to be filled by clicking; each listener opens a pop-up and
        // overwrites the field with what it returns.
        txtAmount.addMouseListener(new java.awt.event.MouseAdapter() {
              public void mouseClicked(java.awt.event.MouseEvent evt) {
                  TxtAmountMouseClicked(evt);
              }
          });
        txtPgtr.addMouseListener(new java.awt.event.MouseAdapter() {
              public void mouseClicked(java.awt.event.MouseEvent evt) {
                  TxtPgtrtMouseClicked(evt);
              }
          });
        txtCardNo.addMouseListener(new java.awt.event.MouseAdapter() {
              public void mouseClicked(java.awt.event.MouseEvent evt) {
                  cardNumberMouseClicked(evt);
              }
          });
        jPanel1.add(txtAmount, new AbsoluteConstraints(250, 180, 200, 30));

       
        complToken =MessageBreak.getString(MessageResource.getMessage ("btnOk", "Ok"));
        // The first token is underlined to match the O mnemonic set below.
        btOk=new JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btOk.setFont(jbFont);
        btOk.setMnemonic(KeyEvent.VK_O);
        btOk.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(java.awt.event.ActionEvent evt) {
        btOkActionPerformed(evt);
           }
       });
        btOk.setActionCommand("Ok");
        jPanel1.add(btOk,new AbsoluteConstraints(130,280,80,40));

        complToken =MessageBreak.getString(MessageResource.getMessage ("btnCancel", "Cancel"));
        btCancel=new JButton("<html><u>" + complToken[0] + "</u>" + complToken[1] + "</html>");
        btCancel.setFont(jbFont);
        // Cancel mnemonic depends on the locale's translation of "Cancel"
        if (language != null && country != null) {
            if (language.equals("fr") && country.equals("CA")) {
                btCancel.setMnemonic(KeyEvent.VK_A);
            } else if ((country.equals("GE")||country.equals("GB")) && language.equals("de")) {
                btCancel.setMnemonic(KeyEvent.VK_S);
            } else {
                btCancel.setMnemonic(KeyEvent.VK_C);
            }
        }
        btCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelActionPerformed(evt);
            }
        });
        btCancel.setActionCommand("Cancel");
        jPanel1.add(btCancel,new AbsoluteConstraints(260,280,115,40));


       getContentPane().add(jPanel1, new AbsoluteConstraints(0,0, 485, 360));
        // setUndecorated only works while the dialog is not yet displayable, so it must come
        // before pack, which makes it displayable.
        setUndecorated(true);
        pack();
    }
    /**
     * Checks PGTR, then wallet reference, then amount. At the first empty one (after trimming), it
     * shows a message, focuses that field and returns with the dialog still open.
     */
    private void btOkActionPerformed(java.awt.event.ActionEvent evt) {
      String pgtr= txtPgtr.getText().trim();
    if(pgtr.length()!=0){
         // Stores the untrimmed text, so an entry of " 12 " passes the check and is returned with
         // its spaces.
         setPGTR(txtPgtr.getText());
    }else{
         JOptionPane.showMessageDialog( (Component) this, MessageResource.getMessage("msgEnterPgtr", "Please provide PGTR."), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
         txtPgtr.requestFocus();
	 return;
    }
         String cNumber= txtCardNo.getText().trim();
    if(cNumber.length()!=0){
         setWalletRefNo(txtCardNo.getText());
    }else{
         JOptionPane.showMessageDialog( (Component) this, MessageResource.getMessage("provideWalletRefernceno", "Please provide Wallet Reference Number"), "YESEFTInterface",JOptionPane.INFORMATION_MESSAGE);
         txtCardNo.requestFocus();
       return;
    }
         String amount= txtAmount.getText().trim();
    if(amount.length()!=0){
         setTxnAmount(txtAmount.getText());
    }else{
         JOptionPane.showMessageDialog((Component)this,MessageResource.getMessage("plsEnterAmt", "please enter amount"), "YESEFTInterface", JOptionPane.INFORMATION_MESSAGE);
         txtAmount.requestFocus();
       return;
    }
         // approved becomes true only here, after all three fields are non-empty. Fields stored
         // before a failed check keep their values if the user retries.
         approved=true;
         dispose();
    }
    public void setPGTR(String pgtr){
        this.pgtr = pgtr;

    }

    public String getPGTR(){
        return pgtr;
    }

    public void setWalletRefNo(String cardNo){
        this.walletRefNo  = cardNo;

    }

    public String getWalletRefNo(){
        return walletRefNo;
    }

    public void setTxnAmount(String txnAmount){
        this.txnAmount  = txnAmount;

    }

    public String getTxnAmount(){
        return txnAmount;
    }



    public boolean getApproved() {
        return approved;
    }

    /**
     * Leaves any stored values untouched and marks the form as not approved.
     */
    private void btCancelActionPerformed(ActionEvent evt){
   approved=false;
   dispose();
}
   /**
    * Writes the shared static position, then shows the dialog. Because the dialog is modal, the
    * call returns only after OK or Cancel disposes it.
    */
   public void setFormLocation(int left, int top)
    {
        this.left = left;
        this.top = top;
        // This exact pair centres the dialog on screen instead of placing it at those coordinates;
        // any other pair, such as (100, 50), is used as the top-left corner.
        if (top == 200 && left == 270) {
            this.setLocationRelativeTo(null);
        } else {
            this.setLocation(left, top);
        }
        this.setVisible(true);
    }
    
    /**
     * Builds a fresh owner-less JDialog as parent and shows InputAsker1 at the shared position.
     * Whatever getAmount returns afterwards replaces the amount field.
     */
    private void TxtAmountMouseClicked(java.awt.event.MouseEvent evt) {
           String amount = "";
	     javax.swing.JDialog jDialog = new javax.swing.JDialog();
             InputAsker1 ip = new InputAsker1(jDialog);
             ip.setFormLocation(left, top);
             amount = ip.getAmount();
	     txtAmount.setText(amount);
    }
    private void TxtPgtrtMouseClicked(java.awt.event.MouseEvent evt) {

            //Check if Keyboard clicking is enable
            if (flagInitKeyboard) {
                // A new owner-less parent dialog is created on every click, so each keyboard is
                // independent of this form's window.
                javax.swing.JDialog jDialog = new javax.swing.JDialog();
                KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblPGTR", "PGTR"));
                kb.setFormLocation(left, top);
                if (noColor.equals("colorNotSet")) {
                    kb.initLookAndFeel();
                } else {
                    setKeyBoardColors(kb);
                }
                // Whatever the keyboard returns replaces the PGTR field, so an empty return clears
                // it.
                String pgtr = kb.getStringToReturn();
                txtPgtr.setText(pgtr);
            }
    }

    /**
     * Unlike the PGTR handler, this does not check flagInitKeyboard, so the keyboard always opens
     * on click.
     */
    private void cardNumberMouseClicked(java.awt.event.MouseEvent evt) {

        String cardNum = "";
        javax.swing.JDialog jDialog = new javax.swing.JDialog();
        KeyBoard kb = new KeyBoard(jDialog, MessageResource.getMessage("lblWalletRef", "Wallet Reference"));
        kb.setFormLocation(left, top);
        if (noColor.equals("colorNotSet")) {
            kb.initLookAndFeel();
        }

        cardNum = kb.getStringToReturn();
        if(cardNum.length()>17)
        {
           }       
           // The keyboard result replaces the wallet reference field whatever its length.
           txtCardNo.setText(cardNum);           

    }
    public void setKeyBoardColors(final KeyBoard kb) {
         
    }

}
