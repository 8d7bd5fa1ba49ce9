/*
 * Shows a modal, undecorated dialog that collects the details of a void: amount, PGTR, transaction
 * reference, retrieval reference number, and whether the last transaction was a sale or a refund.
 * Clicking a text field opens a numeric or keyboard input dialog, and the text it returns fills
 * that field. The OK handler checks the fields in a fixed order and stops at the first empty or
 * invalid one with a localized message. Each value that passes is stored through its setter, and
 * the dialog closes only when every check passes. Callers show the dialog with setFormLocation,
 * which blocks because the dialog is modal, and then read the results through the getters.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.util.CommonUtil;

/**
 * This Form used for Void Sale <br>
 * It collects the amount, PGTR, transaction reference, retrieval reference
 * number and last transaction type, entered through touch input dialogs <br>
 *
 */
public class VoidForm extends JDialog implements ItemListener{

    String value;
    public String inputAmount = "";
    public String inputStr = "";
    
    String melviRoHome;
    /**
     * The <CODE>yesposver</CODE> for display the form title
     */
    JLabel yesposver;
    
     /**
     * The <CODE>jlbEmbossLogo</CODE> for display emboss logo
     */
    JLabel jlbEmbossLogo;
    
    String valueText;
    
    /**
     * The <CODE>approved</CODE> is cleared when the form is cancelled
     */
    boolean approved;
    /**
     * Holds the last ItemEvent state change seen by itemStateChanged, either SELECTED or
     * DESELECTED.
     */
    public int val = 0;
   
    /**
     * The <CODE>jbFont</CODE> for font of ok and cancel buttons
     */
    Font jbFont;
    public static Font font3 = new Font("Arial", Font.BOLD, 12);
    public static Color colorBlue = new Color(14, 27, 161);
    /**
     * The <CODE>voidToken</CODE> holds the words of the message being displayed
     */
    String[] voidToken = new String[20];
    /**
     * Static, so it is shared by every instance; initComponents overwrites it from MessageResource
     * before any component uses it as its foreground colour.
     */
    public static Color myColor = new Color(0, 0, 0);
    /**
     * The <CODE>top</CODE> is used to Location of the form at Y axis
     */
    public static int top = 0;
    /**
     * The <CODE>left</CODE> is used to Location of the form at X axis
     */
    public static int left = 0;
    /**
     * When it equals "colorNotSet", the input dialogs opened from the fields call initLookAndFeel.
     * Otherwise the keyboard dialogs go through setKeyBoardColors.
     */
    public String noColor = "";
    /**
     * Filled from MessageResource in initComponents and read only to choose the Cancel button
     * mnemonic.
     */
    public static String country;
    public static String language;
   
    /**
     * The five result fields stay null until the OK handler stores them. Each one is written as
     * soon as its own check passes, so a rejected OK can leave the earlier fields set.
     */
    String amount;
     String pgtr;
     String txnRefNo;
     String lastTransType;
     String strRetrivalNo;
    
    private JButton btCancel;
    private JButton btOk;
    private JLabel lblAmount;
    private JLabel lblPgtr;
    private JLabel lblTxnRef;
    private JLabel lblLastTxnType;
    private JLabel lblRetrivalNo;
    private JLabel debitVoid;
    private JLabel creditVoid;
    private JTextField txtVoidAmount;
    private JTextField txtPgtr;
    private JTextField txnRef;
    private JTextField retrivalNo;
    private JTextField jtfValueText;
    private JPanel jPanel1;
    private JCheckBox jb;
    /**
     * Items are added in a fixed order: index 0 is the sale label and index 1 is the refund label.
     * The OK handler depends on this order when it maps the selection to a code.
     */
    private JComboBox lastTxnType;
    
     
    
    /**
     * This Constructor for Form
     */
    public VoidForm(JDialog jd) {
        // Passing true makes the dialog modal under jd, so setVisible(true) in setFormLocation
        // does not return until OK or Cancel disposes it.
        super(jd, true);
        initComponents();
    }
    
   
	private void initComponents() {
        // This local hides the field of the same name. If no home directory is found in the
        // environment, it falls back to ".", so the logo image path becomes relative to the
        // working directory.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}
		country = MessageResource.getCountry();
		language = MessageResource.getLanguage();
		myColor = MessageResource.getColor();
        getContentPane().setLayout(new AbsoluteLayout());
		// MessageBreak.getString returns the message as an array of words, and the title shows
		// only its first three entries joined by spaces.
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"lblVoidForm", "VoidForm"));
		yesposver = new JLabel("<html>" + voidToken[0] + " " + voidToken[1]
				+ " " + voidToken[2] + "</html>");
		yesposver.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
		yesposver.setOpaque(true);
		yesposver.setBackground(new java.awt.Color(51, 102, 255));
        yesposver.setForeground(myColor);
		jtfValueText = new JTextField("0.00");
		jtfValueText.setForeground(myColor);
		jPanel1 = new JPanel();
		jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(
				new java.awt.Color(51, 51, 51), null));
		jPanel1.setLayout(new AbsoluteLayout());
		jbFont = new java.awt.Font("Arial", 0, 25);
		// AbsoluteConstraints takes x, y, width and height, so every component has a fixed pixel
		// position and size inside the 500 by 350 panel added at the end.
		jPanel1.add(yesposver, new AbsoluteConstraints(1, 1, 500, 25));

		jlbEmbossLogo = new javax.swing.JLabel();
		jlbEmbossLogo.setFont(jlbEmbossLogo.getFont().deriveFont(
				java.awt.Font.ITALIC));
		jlbEmbossLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jlbEmbossLogo.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		jlbEmbossLogo.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		ImageIcon icon2 = new ImageIcon(melviRoHome + "/images/emboss_logo_small.JPG");
		jlbEmbossLogo.setIcon(icon2);
		jPanel1.add(jlbEmbossLogo, new AbsoluteConstraints(0, 400, 500, 25));
        
        
         //Amount
        voidToken = MessageBreak.getString(MessageResource.getMessage("lblAmount", "Amount"));
        // Each field label joins the first two words of its message inside HTML, so a longer
        // message is cut to two words.
        lblAmount = new JLabel("<html>"+voidToken[0]+" "+voidToken[1]+"</html>");
        lblAmount.setFont(new Font("Arial",1,12));
        jPanel1.add(lblAmount,new AbsoluteConstraints(40, 60, 222, 30));
        
        txtVoidAmount = new JTextField();
        txtVoidAmount.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
		txtVoidAmount.setBackground(new java.awt.Color(102, 102, 255));
		txtVoidAmount.setForeground(myColor);
		txtVoidAmount.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
        jPanel1.add(txtVoidAmount,new AbsoluteConstraints(250, 60, 200, 30));
		// Clicking the amount field does not allow typing. It opens a numeric input dialog and
		// puts the returned text into the field.
		txtVoidAmount.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				TxtAmountMouseClicked(evt);
			}
		});
    
	
		// PGTR
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"lblPGTR", "PGTR"));
		lblPgtr = new JLabel("<html>" + voidToken[0] + " " + voidToken[1]
				+ "</html>");
		lblPgtr.setFont(new Font("Arial", 1, 12));
		jPanel1.add(lblPgtr, new AbsoluteConstraints(40, 100, 233, 30));
        
		txtPgtr = new JTextField();
		txtPgtr.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
		txtPgtr.setBackground(new java.awt.Color(102, 102, 255));
		txtPgtr.setForeground(myColor);
		txtPgtr.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
		jPanel1.add(txtPgtr, new AbsoluteConstraints(250, 100, 200, 30));
        
		
		// Transaction Reference Number
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"lblTransactionReference", "TransactionReference"));
		lblTxnRef = new JLabel("<html>" + voidToken[0] + " " + voidToken[1]
				+ "</html>");
		lblTxnRef.setFont(new Font("Arial", 1, 12));
		jPanel1.add(lblTxnRef, new AbsoluteConstraints(40, 140, 222, 30));
		//textReference Number
		txnRef = new JTextField();
		txnRef.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
		txnRef.setBackground(new java.awt.Color(102, 102, 255));
		txnRef.setForeground(myColor);
		txnRef.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
        jPanel1.add(txnRef,new AbsoluteConstraints(250, 140, 200, 30));
        
         // Retrival Reference Number
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"lblRetrivalRefNo", "RetrivalRefNo"));
		lblRetrivalNo = new JLabel("<html>" + voidToken[0] + " " + voidToken[1]
				+ "</html>");
		lblRetrivalNo.setFont(new Font("Arial", 1, 12));
		jPanel1.add(lblRetrivalNo, new AbsoluteConstraints(40, 180, 222, 30));
        
        //Text Retrival Reference Number
		retrivalNo = new JTextField();
		retrivalNo.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 14));
		retrivalNo.setBackground(new java.awt.Color(102, 102, 255));
		retrivalNo.setForeground(myColor);
		retrivalNo.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
        jPanel1.add(retrivalNo,new AbsoluteConstraints(250, 180, 200, 30));
		
		// Last Transaction Type
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"lblLastTransType", "LastTransType"));
		lblLastTxnType = new JLabel("<html>" + voidToken[0] + " " + voidToken[1]
				+ "</html>");
		lblLastTxnType.setFont(new Font("Arial", 1, 12));
		jPanel1.add(lblLastTxnType,
				new AbsoluteConstraints(40, 220, 222, 30));
        
        // ComboBox For SaleMenu RefundMenu
		lastTxnType = new JComboBox();
		// The sale and refund labels keep only the first word of their messages.
		voidToken = MessageBreak.getString(MessageResource.getMessage("sale",
				"sale"));
		final String saleMenu = voidToken[0];
		voidToken = MessageBreak.getString(MessageResource.getMessage("refund",
				"refund"));
		final String refundMenu = voidToken[0];
		lastTxnType.addItem(saleMenu);
		lastTxnType.addItem(refundMenu);
		lastTxnType.setFont(new Font("Microsoft Sans Serif", 1, 14));
		lastTxnType.setBackground(new Color(102, 102, 255));
		lastTxnType.setForeground(myColor);
		lastTxnType.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
        jPanel1.add(lastTxnType,
				new AbsoluteConstraints(250,220, 200, 30));
		// PGTR and transaction reference open the full keyboard, while retrieval number and amount
		// open the numeric asker.
		txtPgtr.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				TxtPgtrtMouseClicked(evt);
			}
		});
        txnRef.addMouseListener(new MouseAdapter(){

       public void mouseClicked(MouseEvent evt)
       {
           txnRefMouseClicked(evt);
       }
   });
       retrivalNo.addMouseListener(new MouseAdapter(){

       public void mouseClicked(MouseEvent evt)
       {
         retrivalNoMouseClicked(evt);
       }
   });
       
      
	
    //Ok Button
        voidToken = MessageBreak.getString(MessageResource.getMessage("btnOk","Ok"));
		// The first word of the message is underlined to match the mnemonic. For example, the
		// default "Ok" gives an underlined "Ok" followed by the second array entry.
		btOk = new JButton("<html><u>"+voidToken[0]+"</u>"+voidToken[1]+"</html>");
		btOk.setFont(jbFont);
		btOk.setMnemonic('O');
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btOkActionPerformed(evt);
			}
		});
		btOk.setActionCommand("Ok");
		jPanel1.add(btOk, new AbsoluteConstraints(130, 280, 80, 40));

		// Cancel Button
		voidToken = MessageBreak.getString(MessageResource.getMessage(
				"btnCancel", "Cancel"));
		btCancel = new JButton("<html><u>" + voidToken[0] + "</u>"
				+ voidToken[1] + "</html>");
		btCancel.setFont(jbFont);
		// For French in Canada the Cancel mnemonic is 'A' instead of 'C'. Every other locale uses
		// 'C'.
		if (language.equals("fr") && country.equals("CA"))
			btCancel.setMnemonic('A');
		else
			btCancel.setMnemonic('C');
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btCancelActionPerformed(evt);
			}
		});
		btCancel.setActionCommand("Cancel");
		jPanel1.add(btCancel, new AbsoluteConstraints(260, 280, 115, 40));
        
        
		
		getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 500, 350));
		// This must come before pack, because pack makes the dialog displayable, and Swing throws
		// IllegalComponentStateException when setUndecorated is called on a displayable dialog.
		setUndecorated(true);

		pack();

    }
   
    private void btOkActionPerformed(java.awt.event.ActionEvent evt){
       // The checks run in this order: amount, PGTR, transaction reference, retrieval number. An
       // empty field shows its message, puts focus back on that field and returns without closing
       // the dialog.
       if(!txtVoidAmount.getText().equals(null) && !txtVoidAmount.getText().equals(""))
           {
           String cNumber = txtVoidAmount.getText();
            // Only the digits 0 to 9 pass, so the amount must be entered without a decimal point.
            // For example, "1250" passes, while "12.50" stops at index 2 and shows the six-word
            // message.
            for (int i = 0; i < cNumber.length(); i++)
            {
                if ((cNumber.charAt(i) != '0') && (cNumber.charAt(i) != '1')
                        && (cNumber.charAt(i) != '2') && (cNumber.charAt(i) != '3')
                        && (cNumber.charAt(i) != '4') && (cNumber.charAt(i) != '5')
                        && (cNumber.charAt(i) != '6') && (cNumber.charAt(i) != '7')
                        && (cNumber.charAt(i) != '8') && (cNumber.charAt(i) != '9'))
                {
                    voidToken = MessageBreak.getString(MessageResource.getMessage("msgEnterNumber","Please Enter Only Number For Amount"));
                      String Msg1 = "";
                       Msg1 = voidToken[0] + " " + voidToken[1] + " " + voidToken[2]
                    +" " + voidToken[3] +" " + voidToken[4] +" "+ voidToken[5];
                    JOptionPane.showMessageDialog(this,Msg1);
                    txtVoidAmount.requestFocus();
                    return;
                }
            }
            
            // The amount is stored before the later fields are checked, so it stays set even if a
            // later check fails.
            setVoidAmount(txtVoidAmount.getText());
          if(!txtPgtr.getText().equals(null) && !txtPgtr.getText().equals(""))
          {
              setPGTR(txtPgtr.getText());
              if(!txnRef.getText().equals(null) && !txnRef.getText().equals(""))
              {
                  setTransactionRef(txnRef.getText());
                  // Index 0 (sale) stores "0" and index 1 (refund) stores "20". Any other index
                  // leaves the earlier value unchanged.
                  int item = lastTxnType.getSelectedIndex();
                    if (item == 0)
                     {
                        setLastTxnType("0");
                    }
                    if (item == 1)
                     {
                        setLastTxnType("20");
                    }
                  if(!retrivalNo.getText().equals(null) && !retrivalNo.getText().equals(""))
                  {
                      setRetrivalRefNo(retrivalNo.getText());
                  }else{
                      voidToken = MessageBreak.getString(MessageResource.getMessage("msgEnterTxnRefNo","Please enter Retrival Reference number"));
                        String Msg1 = "";
                      Msg1 = voidToken[0] + " " + voidToken[1] + " " + voidToken[2]
                         +" " + voidToken[3] +" " + voidToken[4];
                    JOptionPane.showMessageDialog(this,Msg1);
                    retrivalNo.requestFocus();
                    return;
                  }
                 
              }else{
                   voidToken = MessageBreak.getString(MessageResource.getMessage("msgEnterTxnRefNo","Pl"));
                        String Msg1 = "";
                    Msg1 = voidToken[0] + " " + voidToken[1] + " " + voidToken[2]
                     +" " + voidToken[3] +" " + voidToken[4];
                    JOptionPane.showMessageDialog(this, Msg1);
                    txnRef.requestFocus();
                    return;
              }
              
          }else{
               voidToken = MessageBreak.getString(MessageResource.getMessage("msgEnterPgtr","Please enter PGTR"));
                String Msg1 = "";
                 Msg1 = voidToken[0] + " " + voidToken[1] + " " + voidToken[2];
                JOptionPane.showMessageDialog(this, Msg1);
                txtPgtr.requestFocus();
                return;
          }
          
           }else{
               
                 voidToken = MessageBreak.getString(MessageResource.getMessage("msgEnterAmount","Please Enter Amonut........."));
                String Msg1 = "";
                Msg1 = voidToken[0] + " " + voidToken[1] + " " + voidToken[2];
                JOptionPane.showMessageDialog(this, Msg1);
                txtVoidAmount.requestFocus();
                return;
           }
        
        // This is reached only when all four text fields pass. Disposing ends the modal wait in
        // setFormLocation, so the caller can then read the getters.
        dispose();
    }
    
    
     /**
     * setVoidAmount method used for set the amount
     */
   
    public void setVoidAmount(String amount) {
        this.amount =amount;
    }
    
     /**
     * getVoidAmount method used to get the amount
     */
   

    public String getVoidAmount() {
        // Returns null if the OK handler has not stored an amount yet, for example after Cancel on
        // the first showing.
        return amount;
    }
    
    /**
     * The OK handler calls this with the non-empty PGTR field text. Any later successful OK
     * replaces the value.
     */
    public void setPGTR(String pgtr) {
        this.pgtr =pgtr;
    }

    public String getPGTR() {
        return pgtr;
    }
    
    public void setTransactionRef(String txnRefNo) {
        this.txnRefNo =txnRefNo;
    }

    public String getTransactionRef() {
        return txnRefNo;
    }
    
    public void setLastTxnType(String lastTransType) {
        this.lastTransType =lastTransType;
    }

    /**
     * Returns "0" for sale or "20" for refund, set from the combo box index. It is null if OK
     * never got past the transaction reference check.
     */
    public String getLastTxnType() {
        return lastTransType;
    }
    
    public void setRetrivalRefNo(String strRetrivalNo) {
        this.strRetrivalNo =strRetrivalNo;
    }

    /**
     * This is the last value stored by the OK handler, and it is set only when all four text
     * fields passed.
     */
    public String getRetrivalRefNo() {
        return strRetrivalNo;
    }
    
         /**
     * @param evt  the event calls the Cancel button of this form
     */

    private void btCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel closes the dialog without storing anything. Values stored by an earlier, rejected
        // OK attempt are still returned by the getters.
        approved = false;
        dispose();
    }
    
     /**
     * setFormLocation method used to getting the location of the form for top and left
     */
  
    public void setFormLocation(int left,int top) {
        // Both coordinates are written to the static fields before positioning the dialog.
        this.top = top;
        this.left = left;
        // The pair (270, 200) is treated as a request to centre the dialog, because a null
        // argument to setLocationRelativeTo centres it on the screen. Any other pair, such as
        // (100, 50), places the dialog's top-left corner at exactly that point.
        if(top==200&&left==270)
            setLocationRelativeTo(null);
        else
            setLocation(left,top);
        // The dialog is modal, so this call blocks until OK or Cancel disposes it.
        setVisible(true);
    }
    
      /**
     * <code>TxtAmountMouseClicked</code> method used to show input asker form
     */
  
    private void TxtAmountMouseClicked(java.awt.event.MouseEvent evt) {
      String amount = "";
      // A new ownerless JDialog is created on each click as the parent of the numeric input
      // dialog.
      JDialog jDialog = new JDialog();
      InputAskerForNumber inp = new InputAskerForNumber(jDialog,MessageResource.getMessage("lblAmount", "Amount"));
      inp.setInputAskerForNumberPosition();
      // The returned text replaces the field text completely, with no check here. The digit check
      // happens only when OK is pressed.
      amount = inp.getNumberToReturn();
      txtVoidAmount.setText(amount);
    }
    
        private void TxtPgtrtMouseClicked(java.awt.event.MouseEvent evt) {
        JDialog jDialog = new JDialog();
		KeyBoard kb = new KeyBoard(jDialog,MessageResource.getMessage("lblPGTR","PGTR"));
        // The keyboard is always placed with the same coordinates, whatever the position of this
        // form.
        kb.setFormLocation(270, 200);
        if(noColor.equals("colorNotSet")){
            kb.initLookAndFeel();
        }else{
            setKeyBoardColors(kb);
        }
		// Although the local is called retrivalNo, it holds the PGTR text and goes only into the
		// PGTR field.
		String retrivalNo = kb.getStringToReturn();
		txtPgtr.setText(retrivalNo);
    }
        
        private void txnRefMouseClicked(MouseEvent evt){
       JDialog jDialog = new JDialog();
		KeyBoard kb = new KeyBoard(jDialog,MessageResource.getMessage("lblTransactionRef","Transaction Reference"));
		kb.setFormLocation(270, 200);
		if(noColor.equals("colorNotSet"))
                {
                   kb.initLookAndFeel();
            }else{
                setKeyBoardColors(kb);
            }
		// The keyboard result replaces the transaction reference text. The OK handler later
		// rejects it only if it is empty.
		String txnRef1 = kb.getStringToReturn();
		txnRef.setText(txnRef1);
   }
       
       private void retrivalNoMouseClicked(java.awt.event.MouseEvent evt){
           String retrivalNum = "";
           JDialog jDialog = new JDialog();
           // The numeric asker for the retrieval number uses the "cardNumber" message as its
           // title.
           InputAskerForNumber inp = new InputAskerForNumber(jDialog,MessageResource.getMessage("cardNumber","Card Number"));
           inp.setInputAskerForNumberPosition();
           // Unlike the keyboard handlers, there is no other branch here, so when colours are set
           // the asker keeps its own defaults.
           if(noColor.equals("colorNotSet"))
                {
                   inp.initLookAndFeel();
            }
           retrivalNum = inp.getNumberToReturn();
           retrivalNo.setText(retrivalNum);
       }
       
       public void setKeyBoardColors(KeyBoard kb)
       {
    
      }
       /**
        * For DESELECTED, the credit label is shown and the debit label hidden; any other state
        * shows debit and hides credit. The last transaction type row is made visible in both
        * cases.
        */
       public void itemStateChanged(ItemEvent e) {    
      val = e.getStateChange();
        if(val == ItemEvent.DESELECTED)
        {
            creditVoid.setVisible(true);
            debitVoid.setVisible(false);
            lblLastTxnType.setVisible(true);
            lastTxnType.setVisible(true);
        }
        else{
            creditVoid.setVisible(false);
            debitVoid.setVisible(true);
            lblLastTxnType.setVisible(true);
        lastTxnType.setVisible(true);
         }
      }
}
