/*
 * Builds receipt text for sales and voids, stores it in per-instance receipt files and sends it to
 * whichever outputs are set up: a network XML printer, the terminal's printer command object, an
 * external printer utility on Windows, or EVTPrintReceipts on other systems. A receipt can also be
 * streamed to one socket client, accepted by a background listener thread started from
 * setYeseftContext. The latest merchant and customer texts are kept so printDuplicateReceipt can
 * reprint them. Callers must first supply the collaborators through setYESEFT, setEVTRef,
 * setYeseftContext and setInstanceId. handleReceipt and handleVoidReceipt use yeseft and
 * EVTManager directly, and the Windows print path needs windowsUtils.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.GPCSimpleReceiptFormater;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.SimpleReceiptFormatterForUK;
import yes.yeseft.server.WindowsUtils;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.ReceiptPrinterInterface;
import yes.yeseft.xmlprinter.XMLPrinter;

/**
 * Holds the receipt state of one terminal instance. The logger is looked up by the instance
 * directory, so each instance writes to its own logger. The receipt-file fields, the last-receipt
 * strings and the socket fields are shared by the handle methods, the duplicate printer and the
 * listener thread.
 */
public class EVTReceiptHandler
{
	/**
	 * Directory passed to yeseft's delete and create calls and to the printer utility. It is the
	 * folder where the receipt files are kept.
	 */
	String receiptDir;
	String mReceiptStr;
	/**
	 * Starts as receiptDir/MerchantReceipt.txt and is replaced by the file returned from
	 * receiptForPrintingMTR on each merchant receipt. printDuplicateReceipt writes into whatever
	 * file this field holds at that moment.
	 */
	File merchantReceipt;
	/**
	 * Same rule as merchantReceipt, for receipt types 0 and 2 and for duplicate type 23.
	 */
	File customerReceipt;
	String oldMerchantReceipt;
	String oldCustomerReceipt;
	String instanceDir;
	private Logger logger;
	/**
	 * Set by the listener thread on each accepted connection and read by sendDataToReceiptPort on
	 * the caller's thread, so only the most recently accepted client receives receipts.
	 */
	Socket connectedSocket = null;
	/**
	 * Overwritten in the constructor by the os.name property. Its first three characters pick the
	 * print path, where "Win" means the external printer utility.
	 */
	String nameOS1 = "Win";
	/**
	 * Read from configuration in setYeseftContext with default 0. Passing 0 to ServerSocket binds
	 * any free port.
	 */
	int receiptPort;
	/**
	 * When true, merchant receipts (type 1) stop after the old file is deleted, so no merchant
	 * text is written, stored, printed or sent.
	 */
	private boolean uptTerminal = false;
	private YeseftContext yeseftContext;
	private WindowsUtils windowsUtils;
	private int instanceId = 0;
	private EVTPrintReceipts evtPrintRecp;
	/**
	 * Set only for Moneris customer receipts whose POS entry mode is not 1, and used to reload the
	 * message bundle before formatting.
	 */
	protected java.util.Locale currentLocale = null;
	protected java.util.Locale currentLocaleDefault;
	private EVTTransactionManager EVTManager;
	/**
	 * This exact placeholder is compared in printDuplicateReceipt. While it is still present, the
	 * duplicate is sent without the DUPLICATE COPY header.
	 */
	private String lastMerchantReceipt = "No Receipt Data Available";        
        private String lastCustomerReceipt = "No Receipt Data Available";        
        /**
         * Created only when setYESEFT finds a non-empty XMLPrinterIP. Every use is guarded by
         * xmlConfigured.
         */
        private XMLPrinter xmlPrinter=null;
        private boolean xmlConfigured = false;
        private String IP="";
        private Properties evtIP=null;
        private YESEFT yeseft;
        private Configuration config;
        /**
         * When true, it blocks the IWL and next-generation device printing of both merchant and
         * customer receipts. XML, utility and socket output are not affected.
         */
        private boolean connectionBreak=false;
        private MelviRoEthernet IPObject = null;
        /**
         * Forces UK formatting in both handle methods and selects the IWL printing branch, which
         * is checked before all other device paths.
         */
        private boolean IWLPrinterFlag = false;
        /**
         * Loop condition of the listener thread, cleared by stopListening.
         */
        private boolean keepListening = false; 
        /**
         * Stored by the listener thread so that closeReceiptConnection can close it. Closing it
         * makes the blocked accept call throw, which ends that thread.
         */
        private ServerSocket socketlistener = null; 
        
        public ServerSocket getListener() {
                return socketlistener;
        }

        public void setListener(ServerSocket socketlistener) {
                this.socketlistener = socketlistener;
        }

	/**
	 * Clears the flag only. A thread blocked in accept keeps waiting until one more client
	 * connects or the server socket is closed.
	 */
	public void stopListening() {
                this.keepListening = false;
        }

        public void setKeepListening(boolean keepListening) {
                this.keepListening = keepListening;
        }
	
        /**
         * Must be called before any receipt takes the Windows print path, because
         * receiptPrinerInitializing uses windowsUtils without a null check.
         */
        public void setInstanceId(int instanceId, String melviroHome) {
		this.instanceId = instanceId;
	
		windowsUtils = new WindowsUtils(melviroHome);
	}
        
        public void setConnectionBreak(boolean connectionBreak) {
        	this.connectionBreak=connectionBreak;
    	}

	/**
	 * Starts the external printer utility only when printFlag is true, passing the instance id,
	 * receipt directory and type "M" or "C". Its exceptions are printed and swallowed, so the
	 * caller still goes on to its 2000 ms pause.
	 */
	public void receiptPrinerInitializing(boolean printFlag, String type) {
		logger.trace("Start of receiptPrinerInitializing");
		
		if (printFlag) {
			try {
				windowsUtils.startPrinterUtility(instanceId, receiptDir, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		logger.trace("End of receiptPrinerInitializing");
	}
	
        /**
         * Uses C:/YESEFT as both the receipt and instance directory, with the UPT and print flags
         * off.
         */
        public EVTReceiptHandler() {
                this("C:/YESEFT",false,false,"C:/YESEFT");
	}

	/**
	 * Both branches build the same two file paths; printFlag only adds a log line naming the
	 * directory.
	 */
	public EVTReceiptHandler(String receiptDir,boolean uptTerminal,boolean printFlag,String instanceDir) {
		this.receiptDir = receiptDir;
		this.uptTerminal = uptTerminal;
		this.instanceDir=instanceDir;
		logger = Logger.getLogger(instanceDir);
		if(printFlag) {
			logger.error("Print the receipt inside : " + receiptDir);
			merchantReceipt = new File(receiptDir + "/MerchantReceipt.txt");
			customerReceipt = new File(receiptDir +"/CustomerReceipt.txt");
					
		} else {	
			merchantReceipt = new File(receiptDir + "/MerchantReceipt.txt");
			customerReceipt = new File(receiptDir +"/CustomerReceipt.txt");
			
		}
		// The printer used for file-based printing on non-Windows systems and on pay-at-counter
		// paths.
		evtPrintRecp = new EVTPrintReceipts ();
		
		String nameOS = "os.name";
		nameOS1 = System.getProperty(nameOS);
	}

/**
 * Formats and outputs a void receipt. receiptType 1 is the merchant copy, 0 the customer copy and
 * 2 a duplicate, which shares the customer file. The steps run in order: choose UK formatting,
 * replace the receipt file, pick a formatter, write the file, record the text for duplicates, send
 * to the XML printer, print on the device, then send to the socket.
 */
public void handleVoidReceipt(ReceiptDetails receipt,int receiptType) throws Exception {
    logger.trace("Start of handleVoidReceipt");
    String recType = null;

    SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
    receiptFormatter.setWidth(receipt.getWidth());
    // Only the standard formatter gets the "\r\n" line ending; the UK formatter keeps its own.
    receiptFormatter.setEndOfLineChar("\r\n");
    SimpleReceiptFormatterForUK  receiptFormatterUK=new SimpleReceiptFormatterForUK();
    receiptFormatterUK.setWidth(receipt.getWidth());
    logger.error("IWLPrinterFlag :"+IWLPrinterFlag);
    boolean UKFlag = false;        
    // getPinPad820 must not be null here, since it is used without a check. Example: "iPP350-UK-A"
    // matches startsWith, and "vx700-uk" matches because Vx700-UK is compared ignoring case. IWL
    // or next-generation Verifone devices set the flag whatever the pin pad string is.
    if(receipt.getPinPad820().startsWith("VX820-XPI-UK") || receipt.getPinPad820().equalsIgnoreCase("Vx700-UK") || receipt.getPinPad820().startsWith("iPP350-UK") || receipt.getPinPad820().startsWith("Miura-UK") ||IWLPrinterFlag ||EVTManager.nextGenVerifoneDeviceWpk){
        UKFlag = true;
    } 
            
    File receiptFile = null;
    File newReceiptfile = null;
    // Deleting first and then asking yeseft for a new file means the merchantReceipt field, which
    // duplicates reuse, always points at the newest file.
    if (receiptType == 1){
        recType = "M";
        yeseft.deleteExistingReceiptsMerchantReceipt(receiptDir);
        newReceiptfile = yeseft.receiptForPrintingMTR(receiptType,receiptDir);
        merchantReceipt = newReceiptfile;
        receiptFile = merchantReceipt;                
    } else if(receiptType == 0 || receiptType == 2) {
        yeseft.deleteExistingReceiptsCustomerReceipt(receiptDir);
        newReceiptfile = yeseft.receiptForPrintingMTR(receiptType,receiptDir);
        customerReceipt = newReceiptfile;                
        receiptFile = customerReceipt;                
        recType = "C";

        if (receipt.getMonerisInterface() && receipt.getPosEntryMode() != 1) {
            String language = receipt.getLanguageIndicator();
            String country = receipt.getCountryCode();

            currentLocale = new java.util.Locale(language, country);
            MessageResource.load("JVTMessageBundle", currentLocale);
        }
    }
    // If yeseft returns no file, nothing is formatted, stored, printed or sent.
    if (receiptFile == null) {
        return;
    }
    if (receiptType == 1 && uptTerminal) {
        return;
    }                
    FileOutputStream fos = null;
    try {
        fos = new FileOutputStream(receiptFile);
    } catch (Exception e) {
        logger.error("EX :FoS:" + e.getMessage());
        fos = null;
    }
    String retVal = null;
   // Formatter order: Moneris first. Next come non-Worldpay-US receipts whose acquirer code is
   // null, empty or anything but 52 or 53. Everything else uses the US void layout. Example:
   // acquirer code "53" with the Moneris flag off goes to formatVoidReceiptUS, while "" goes to
   // the middle block.
   if (receipt.getMonerisInterface()) {
        logger.error("Calling formatMonerisVoidReceipt :");
        try {
            retVal = receiptFormatter.formatMonerisVoidReceipt(receipt, receiptType);
        } catch (Exception e) {
            retVal = receiptFormatter.formatMonerisVoidReceipt(receipt, receiptType);
        }
    } else if (!receipt.getPinPadWorldpayUS() && (receipt.getAcqCode() == null || receipt.getAcqCode().equals("") || (!receipt.getAcqCode().equals("52") && !receipt.getAcqCode().equals("53")))) {
           
   	// Requires the Canada XPI flag plus US credit/debit or Elevon. Inside, UKFlag wins, then FDMS
   	// applies only for pin pad exactly "VX820-XPI" with the FDMS interface.
   	if((receipt.getUsaCreditDebit() || receipt.getElevonTerminal()) && (receipt.isCanadaXPIReaderFlag())){
            logger.error("Calling formatVoidReceipt :");
            try {
                if (UKFlag ){
                    logger.error("Calling formatVoidReceipt Of UK :");
                    retVal = receiptFormatterUK.formatVoidReceipt(receipt, receiptType); 
                }else if (receipt.getPinPad820() != null && !receipt.getPinPad820().equals("") && receipt.getPinPad820().equals("VX820-XPI") && receipt.getFdmsInterface() && receipt.isCanadaXPIReaderFlag()) {                                
                    retVal = receiptFormatter.formatFdmsVoidReceipt(receipt, receiptType);
                } else {
                    retVal = receiptFormatter.formatVoidReceipt(receipt, receiptType);
                }
            } catch (Exception e) {
                // Even when the UK formatter was tried first, the catch calls the standard
                // formatter. An exception from this call leaves the method before the file is
                // written.
                retVal = receiptFormatter.formatVoidReceipt(receipt, receiptType);
            }
	}else if ((receipt.isCanadaXPIReaderFlag() && receipt.isDebitTransaction()) ){
            logger.error("Calling formatCanadaVoidReceipt :");
            try {
                retVal = receiptFormatter.formatCanadaVoidReceipt(receipt, receiptType);
            } catch (Exception e) {
                retVal = receiptFormatter.formatCanadaVoidReceipt(receipt, receiptType);
            }
	}  else if ((yeseft.isVerifonePed() || (receipt.getElevonTerminal() && UKFlag)) && (receipt.getTxnType() == 12 || receipt.getTxnType() == 13) ){
            logger.error("Calling EVTWalletformatReceipt of UK:");
            retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt, receiptType);
	} else {
            try {
                if ((receipt.getElevonTerminal() && UKFlag) || yeseft.isVerifonePed()) {
                    logger.error("Calling formatVoidReceipt Of UK :");
                    retVal = receiptFormatterUK.formatVoidReceipt(receipt, receiptType);
                } else {
                    retVal = receiptFormatter.formatVoidReceipt(receipt, receiptType);
                }
            } catch (Exception e) {
                retVal = receiptFormatter.formatVoidReceipt(receipt, receiptType);
            }
        }

    } else {
            
        logger.error("Calling formatVoidReceiptUS :");
        try {
            retVal = receiptFormatter.formatVoidReceiptUS(receipt, receiptType);
        } catch (Exception e) {
            retVal = receiptFormatter.formatVoidReceiptUS(receipt, receiptType);
        }
    }
    // getBytes uses the platform default charset. The catch repeats the write once, and a second
    // IOException propagates to the caller.
    try {
        fos.write(retVal.getBytes(), 0, retVal.getBytes().length);
    } catch (IOException ioe) {
        logger.error("Write Receipts  : " + ioe.getMessage());
        fos.write(retVal.getBytes(), 0, retVal.getBytes().length);
    }
    try {
        fos.close();
    } catch (Exception ex) {
        logger.error("Close Receipts  : " + ex.getMessage());
        fos.close();
    }
    logger.error("Data successfully written to file : "+translateCode(receiptType));
            
    
  // The receipt details are always handed over. The text itself is stored only for types 0 and 1,
  // so a type-2 duplicate never replaces the saved customer text.
  EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceipt(receipt);                
         
    if (receiptType == 1){
    	setLastMerchantReceipt(retVal);
    	EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceiptMerchant(retVal);
    } else if (receiptType == 0){
        setLastCustomerReceipt(retVal);                                
        EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceiptCustmr(retVal);
    }

    // The file is deleted only when the printer's last status contains "Print complete". Any
    // exception is logged and processing continues, so device printing still follows.
    if ( isXMLPrinterConfigred()){
        try{
            if(xmlPrinter.isConnectionReachable()){
                xmlPrinter.sendReceiptDataToPrinter(retVal);
                    if(xmlPrinter.getLastStatus().contains("Print complete"))
                    {
                        receiptFile.delete();
                    }
                logger.error("Data successfully Send to XML printer : " + xmlPrinter.getLastStatus());                            
            }else{
                logger.error("Printer is not available on LAN : ");
            }
        }catch (Exception ex){
            logger.error("Exception occured during XML Printing "+ex);                        
        }
    }                
    
    // Branch order: IWL first, then next-generation Verifone, otherwise printing chosen by
    // operating system. Type 2 receipts print only on the operating-system path.
    if (receipt.getPrintFlag() || IWLPrinterFlag || EVTManager.nextGenVerifoneDeviceWpk) {
            if(IWLPrinterFlag){
                    if (receiptType == 1 && !connectionBreak) {
                            initializePrinting(retVal);
                    } else if (receiptType == 0){
						if(!connectionBreak){
	                        if (EVTManager.isConfigureForInterMessageComm()) {
	                            EVTManager.view.setInstruction("Press_enter_to_cust_receipt \n Print_customer_receipt");
	                       	 }
	                        // With the prompt setting off (default false), the customer copy
	                        // prints at once; otherwise the pin pad asks first.
	                        if(!EVTManager.getYeseftContext().getConfig().getCustRecepitPrompt(false)) {
						initializePrinting(retVal);
					} else {                                       
						boolean enterOrCancel = false;
						String confirmResponse = null;                        
                        // Each pass shows the prompt and waits with a 30000 timeout value. Only
                        // "0D" prints. "1B" and "FF" end the loop without printing, and a null or
                        // any other response shows the prompt again.
                        do{
                            	EVTManager.terminalTxnCommandsiPP350.displayText("Press Enter", "To Print","Customer Receipt", " ");
                            	confirmResponse = EVTManager.terminalTxnCommandsiPP350.displayTextWithWaitKey(30000);
                            	if(confirmResponse != null && (confirmResponse.equals("0D") || confirmResponse.equals("1B") || confirmResponse.equals("FF")))
                            	{
                                	enterOrCancel = true;
					if(confirmResponse.equals("0D"))
						 initializePrinting(retVal);

                            	}
			}while(!enterOrCancel);
                        
                    }}
                }
            }else if (EVTManager.nextGenVerifoneDeviceWpk){
                // The merchant copy prints from the file through evtPrintRecp when pay-at-counter
                // and the print setting are both on, with the response timer stopped and restarted
                // at 120000000 around it. Otherwise it goes to the printer command object.
                if(receiptType == 1 && !connectionBreak) {
                    if (yeseft.getEVTManager().isPayAtCounterEnabled() && EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true)) {
                        yeseft.getEVTManager().stopResponseTimer();
                        evtPrintRecp.init(receiptFile);
                        yeseft.getEVTManager().startResponseTimer(120000000);
                    } else {
                        initializePrinting(retVal);
                    }
                }else if (receiptType == 0 && !connectionBreak) {
                    // The decision defaults to true and is asked on the HTML page only when both
                    // the print setting and the customer prompt are on. With pay-at-counter on,
                    // the print setting must also be on, or nothing is printed.
                    boolean printReceiptDecision = true;
                    if (EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true) && EVTManager.getYeseftContext().getConfig().getCustRecepitPrompt(false)) {
                        printReceiptDecision = handlingHTMLPagesforCustomerReceipt();
                    }
                    if (printReceiptDecision && !yeseft.getEVTManager().isPayAtCounterEnabled()) {
                        initializePrinting(retVal);
                    } else if (printReceiptDecision && yeseft.getEVTManager().isPayAtCounterEnabled()
                            && EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true)) {
                        yeseft.getEVTManager().stopResponseTimer();
                        evtPrintRecp.init(receiptFile);
                        yeseft.getEVTManager().startResponseTimer(120000000);
                    }

                }
            } else {
                    if(nameOS1 != null)
                    {
                            
                            if (nameOS1.length() > 0)
                            {
                                    // Example: "Windows 10" gives "Win" and starts the utility
                                    // with type "M" or "C". "Linux" gives "Lin" and prints the
                                    // file through evtPrintRecp.
                                    String nameOS2 = nameOS1.substring(0, 3);
                                    if(nameOS2.equals("Win"))
                                    {
                                            receiptPrinerInitializing(receipt.getPrintFlag(), recType);
                                            // Here an InterruptedException from the 2000 ms pause
                                            // propagates out of the method, unlike in
                                            // handleReceipt.
                                            Thread.sleep(2000);
                                    }else{
                                            yeseft.getEVTManager().stopResponseTimer();
                                            evtPrintRecp.init(receiptFile);
                                yeseft.getEVTManager().startResponseTimer(120000000);
                                    }
                            }
                    }
            }
    }
    // The localized MERCHANT or CUSTOMER label is added after the text was stored, so stored
    // duplicates carry no label. Type 2 gets the customer label.
    if (receipt.isSendReceiptOnSocket()) {
        logger.error("Calling sendDataToReceiptPort");
        if (receiptType == 1)
            retVal = MessageResource.getMessage("merchant_receipt", "MERCHANT :") + retVal;
        else
            retVal = MessageResource.getMessage("customer_receipt", "CUSTOMER :") + retVal;
        sendDataToReceiptPort(retVal);
    }

    logger.trace("End of handleVoidReceipt");
}

	/**
	 * Formats and outputs a sale receipt in the same order as handleVoidReceipt. It differs in the
	 * formatter selection, the Miura-UK match (ignoring case instead of startsWith), the locale
	 * being loaded before the file is replaced, and IWL merchant copies printing from the file.
	 */
	public void handleReceipt(ReceiptDetails receipt,int receiptType) throws Exception {
		logger.trace("Start of handleReceipt");
		
		String recType = null;
		
		SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
                GPCSimpleReceiptFormater receiptFormatterGPC = new GPCSimpleReceiptFormater();
		SimpleReceiptFormatterForUK  receiptFormatterUK=new SimpleReceiptFormatterForUK();
		receiptFormatter.setWidth(receipt.getWidth());
		receiptFormatter.setEndOfLineChar("\r\n");
		receiptFormatterUK.setWidth(receipt.getWidth());
                boolean UKFlag = false;
		// Example: "Miura-UK" or "MIURA-UK" matches, but "Miura-UK-2" does not, whereas the void
		// path accepts any string starting with "Miura-UK".
		if(receipt.getPinPad820().startsWith("VX820-XPI-UK") || receipt.getPinPad820().equalsIgnoreCase("Vx700-UK") || receipt.getPinPad820().startsWith("iPP350-UK") ||receipt.getPinPad820().equalsIgnoreCase("Miura-UK")||IWLPrinterFlag || EVTManager.nextGenVerifoneDeviceWpk)
    		{	UKFlag = true;
		
    		} 
			
		File receiptFile = null;
		File newReceiptfile =null;
		if(receiptType == 1){
			
			yeseft.deleteExistingReceiptsMerchantReceipt(receiptDir);
			newReceiptfile = yeseft.receiptForPrintingMTR(receiptType,receiptDir);
			merchantReceipt = newReceiptfile; 
			receiptFile = merchantReceipt;
			recType = "M";
			
		}else if(receiptType == 0 || receiptType == 2){
			
			if (receipt.getMonerisInterface()) {
        	
    			if (receipt.getPosEntryMode() != 1) {
    				String language = receipt.getLanguageIndicator();
    				String country = receipt.getCountryCode();
    				
    				currentLocale = new java.util.Locale(language, country);
    				MessageResource.load("JVTMessageBundle", currentLocale);
    			} 
    		}
		
			yeseft.deleteExistingReceiptsCustomerReceipt(receiptDir);
			newReceiptfile = yeseft.receiptForPrintingMTR(receiptType,receiptDir);
			customerReceipt = newReceiptfile; 
			receiptFile = customerReceipt;
			recType = "C";
			
		}
		
		if (receiptFile == null) {
			return;
		}
		
		if (receiptType == 1 && uptTerminal) {
			return;
		}
		
		String serviceCode = receipt.getServiceCode();
		// The placeholder "abc" lets the later startsWith tests run, and it matches neither "2"
		// nor "6".
		if(serviceCode==null){
    		serviceCode = "abc";
		}
		FileOutputStream fos = null;
                try {
			fos = new FileOutputStream(receiptFile);
		} catch (Exception e) {
			logger.error("EX :FoS:" + e.getMessage());
			fos = null;
			// The open is tried a second time, and a second failure propagates to the caller.
			fos = new FileOutputStream(receiptFile);
		}
		String retVal = null;
		// Formatter order: GPC, then Elevon with UKFlag and accepted DCC (Fintrax), then the UK
		// wallet layout for types 12 and 13. After that come the catch-all UK branch, the standard
		// wallet types 11–13, Worldpay US, and finally the Canada, Moneris and FDMS block.
		if(receipt.getGPCIndicator()) {
			logger.error("Calling formatEMVCanadaReceipt for GPC Txn :::");
			retVal = receiptFormatterGPC.formatReceiptGPC(receipt, receiptType);
		} else if(receipt.getElevonTerminal() && UKFlag && receipt.isDccOfferAccepted()) {
        	logger.error("Calling FormatFintraxReceipt of UK: 1");
        	retVal = receiptFormatterUK.FormatFintraxReceipt(receipt, receiptType);
        }else if ((yeseft.isVerifonePed() || (receipt.getElevonTerminal() && UKFlag)) && (receipt.getTxnType() == 12 || receipt.getTxnType() == 13)){
        	logger.error("Calling EVTWalletformatReceipt of UK: 2");
        	retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt, receiptType);
        }else if ((receipt.getElevonTerminal() && UKFlag && (receipt.getTxnType() == 12 || receipt.getTxnType() == 13))){
        	logger.error("Calling EVTWalletformatReceipt of UK: 3");
        	retVal = receiptFormatterUK.EVTWalletformatReceipt(receipt, receiptType);
        }else if (((receipt.getElevonTerminal() || receipt.getPinPad820().equals("VX820-XPI") || yeseft.isVerifonePed() || UKFlag)&& (receipt.getTxnType() == 51 || (receipt.getTxnType() == 52 || receipt.getTxnType() == 53 || receipt.getTxnType() == 55) ))||(yeseft.isVerifonePed() || UKFlag)){
        	logger.error("Calling EVTFormatReceipt ");
                retVal = receiptFormatterUK.EVTformatReceipt(receipt, receiptType);
        	                
        }else if (receipt.getTxnType() == 11){
			logger.error("Calling EVTWalletformatReceipt for Create Wallet :");
			retVal = receiptFormatter.EVTWalletformatReceipt(receipt, receiptType);
        }else if (receipt.getTxnType() == 12 ){
			logger.error("Calling EVTWalletformatReceipt For Charge Wallet :");
			retVal = receiptFormatter.EVTWalletformatReceipt(receipt, receiptType);
        }else if (receipt.getTxnType() == 13 ){
			logger.error("Calling EVTWalletformatReceipt for Refund Wallet :");
			retVal = receiptFormatter.EVTWalletformatReceipt(receipt, receiptType);
        }else if (receipt.getPinPadWorldpayUS() || (receipt.getAcqCode() != null && (!receipt.getAcqCode().equals("") && (receipt.getAcqCode().equals("52") || receipt.getAcqCode().equals("53"))))) {
			logger.error("Calling formatEMVWorldpayUSReceipt :");
			retVal = receiptFormatter.formatEMVWorldpayUSReceipt(receipt, receiptType);
		}
		else if((!receipt.getUsaCreditDebit() && !receipt.getElevonTerminal()) || (!receipt.isCanadaXPIReaderFlag())) {
			if (receipt.getMonerisInterface()) {
				// POS entry modes 5 and 7 get the Moneris EMV layout; every other mode gets the
				// credit/debit layout.
				if (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) {
					logger.error("Calling formatEMVMonerisReceipt :");
					retVal = receiptFormatter.formatEMVMonerisReceipt(receipt, receiptType);
				}else{
					logger.error("Calling formatMonerisCreditDebitReceipt :");
					retVal = receiptFormatter.formatMonerisCreditDebitReceipt(receipt, receiptType);
				}
			}else if (receipt.getPinPad820() != null && !receipt.getPinPad820().equals("") && receipt.getPinPad820().equals("VX820-XPI") &&receipt.isCanadaXPIReaderFlag() && receipt.getFdmsInterface()) {
			    logger.error("Calling EVTFdmsformatReceipt ::::::::::::::");
			    retVal = receiptFormatter.EVTFdmsformatReceipt(receipt, receiptType);
			}
				else if(receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) && receipt.getTxnType() == 10){
				logger.error("Calling formatCanadaReceipt 11:");
				retVal = receiptFormatter.formatCanadaReceipt(receipt, receiptType);
				}
				else if(receipt.isCanadaXPIReaderFlag() && receipt.isDebitTransaction()){
				logger.error("Calling formatCanadaReceipt 22:");
				retVal = receiptFormatter.formatCanadaReceipt(receipt, receiptType);
				} 
			else if(receipt.isCanadaXPIReaderFlag() && (serviceCode.startsWith("2") || serviceCode.startsWith("6")) && receipt.getIccFallback()) {
	                    logger.error("Calling formatEMVCanadaReceipt 11:");
	                    retVal = receiptFormatter.formatEMVCanadaReceipt(receipt, receiptType);
                        }else if(receipt.isCanadaXPIReaderFlag() && !serviceCode.startsWith("2") && !serviceCode.startsWith("6") && receipt.getIccFallback()) {
                            logger.error("Calling EVTformatReceipt 11:");
                            retVal = receiptFormatter.EVTformatReceipt(receipt, receiptType);
                    }else if (receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) && receipt.getEMVDebitCard()) {
                        logger.error(" Calling formatCanadaReceipt 33");
                        retVal = receiptFormatter.formatCanadaReceipt(receipt,receiptType);
                    }else if(receipt.isCanadaXPIReaderFlag() && (receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7)){
				logger.error("Calling formatEMVCanadaReceipt 22:");
				retVal = receiptFormatter.formatEMVCanadaReceipt(receipt, receiptType);
			
			}else{
				logger.error("Calling EVTformatReceipt 22:");
				retVal = receiptFormatter.EVTformatReceipt(receipt, receiptType);
			}     
		}
		else{
			logger.error("Calling EVTformatReceipt :");
			retVal = receiptFormatter.EVTformatReceipt(receipt, receiptType);
		}
				
		try {
			
			fos.write(retVal.getBytes(), 0, retVal.getBytes().length);
		} catch (IOException ioe) {
			logger.error("Write Receipts  : " + ioe.getMessage());
			fos.write(retVal.getBytes(), 0, retVal.getBytes().length);
		}
		try {
			fos.close();
		} catch (Exception ex) {
			logger.error("Close Receipts  : " + ex.getMessage());
			fos.close();
		}
		
		logger.error("Data successfully written to file : "+translateCode(receiptType));
		                
        	// As in the void path, only types 0 and 1 replace the text that is kept for
        	// duplicates.
        	EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceipt(receipt);                
                          
            if (receiptType == 1){
            	setLastMerchantReceipt(retVal);
            	EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceiptMerchant(retVal);
            } else if (receiptType == 0){
                setLastCustomerReceipt(retVal);
                EVTManager.getYeseftContext().getYeseft().setDuplicatePrintReceiptCustmr(retVal);
            }        
                
		if ( isXMLPrinterConfigred()){
			try{
				if(xmlPrinter.isConnectionReachable()){
                                    xmlPrinter.sendReceiptDataToPrinter(retVal);
                                    if(xmlPrinter.getLastStatus().contains("Print complete"))
                                    {
                                        receiptFile.delete();
                                    }
					logger.error("Data successfully Send to XML printer : " + xmlPrinter.getLastStatus());
				}else{
					logger.error("Printer is not available on LAN : ");
				}
			}catch (Exception ex){
				logger.error("Exception occured during XML Printing "+ex);
			}
		}
		
		// Unlike the void path, IWL merchant copies print from the file through evtPrintRecp.
		// Customer copies are skipped when avoidPrintReceiptCmdPrompt is set, and they show
		// messages that are cleared after the prompt.
		if (receipt.getPrintFlag() || IWLPrinterFlag||EVTManager.nextGenVerifoneDeviceWpk) {
                    if (IWLPrinterFlag) {
                        if (receiptType == 1 && !connectionBreak) {
                            yeseft.getEVTManager().stopResponseTimer();
                            evtPrintRecp.init(receiptFile);
                            yeseft.getEVTManager().startResponseTimer(120000000);
	                } else if (receiptType == 0 && !connectionBreak && !EVTManager.avoidPrintReceiptCmdPrompt){
	                        if (EVTManager.isConfigureForInterMessageComm()) {
	                            EVTManager.view.setInstruction("Press_enter_to_cust_receipt \n Print_customer_receipt");
	                        }
	                        EVTManager.displayUserMessage(MessageResource.getMessage("Press_enter_to_cust_receipt", "Press Enter"));
	                        EVTManager.displayAdditionalMessage(MessageResource.getMessage("Print_customer_receipt", "To Print Customer Receipt"));                        
	                        
	                        if(!EVTManager.getYeseftContext().getConfig().getCustRecepitPrompt(false)) {
	                        	initializePrinting(retVal);
	                        } else {
	                        	
	                        	  boolean enterOrCancel = false;
	                          	String confirmResponse = null;                        
	                        // Same prompt loop as in the void path: "0D" prints, "1B" or "FF" ends
	                        // the loop without printing, and anything else repeats the prompt.
	                        do{
	                              	EVTManager.terminalTxnCommandsiPP350.displayText("Press Enter", "To Print","Customer Receipt", " ");
	                              	confirmResponse = EVTManager.terminalTxnCommandsiPP350.displayTextWithWaitKey(30000);
	                              	if(confirmResponse != null && (confirmResponse.equals("0D") || confirmResponse.equals("1B") || confirmResponse.equals("FF")))
	                              	{
	                                  	enterOrCancel = true;
						if(confirmResponse.equals("0D"))
						             	 initializePrinting(retVal);

	                              	}
	                    	}while(!enterOrCancel);
	                                  
	                        }
						
	                        // Clears both message lines whether or not the receipt was printed.
	                        EVTManager.displayUserMessage("");                        
	                        EVTManager.displayAdditionalMessage("");                        
	                    }
                        
	                } else if (EVTManager.nextGenVerifoneDeviceWpk ){
	                    if(receiptType == 1 && !connectionBreak) {
	                        if (yeseft.getEVTManager().isPayAtCounterEnabled() && EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true)) {
	                            yeseft.getEVTManager().stopResponseTimer();
	                            evtPrintRecp.init(receiptFile);
	                            yeseft.getEVTManager().startResponseTimer(120000000);
	                        } else {
	                            initializePrinting(retVal);
	                        }
	                    } else if (receiptType == 0 && !connectionBreak) {
	                        boolean printReceiptDecision = true;
	                        if (EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true) && EVTManager.getYeseftContext().getConfig().getCustRecepitPrompt(false)) {
	                            printReceiptDecision = handlingHTMLPagesforCustomerReceipt();
	                        }
	                        if (printReceiptDecision && !yeseft.getEVTManager().isPayAtCounterEnabled()) {
	                            initializePrinting(retVal);
	                        } else if (printReceiptDecision && yeseft.getEVTManager().isPayAtCounterEnabled()
	                                && EVTManager.getYeseftContext().getConfig().getPrintReceiptFlag(true)) {
	                            yeseft.getEVTManager().stopResponseTimer();
	                            evtPrintRecp.init(receiptFile);
	                            yeseft.getEVTManager().startResponseTimer(120000000);
	                        }
	                    }
            } else {
                if(nameOS1 != null){
                    if (nameOS1.length() > 0){
                        String nameOS2 = nameOS1.substring(0, 3);
                        if(nameOS2.equals("Win")){
                            receiptPrinerInitializing(receipt.getPrintFlag(), recType);
	                        // The pause's exceptions are swallowed here, so an interrupt does not
	                        // stop the socket send that follows.
	                        try{
	                                Thread.sleep(2000);
	                        } catch (Exception ex) {
	                        }
                        } else {
                            yeseft.getEVTManager().stopResponseTimer();
                            evtPrintRecp.init(receiptFile);
                            yeseft.getEVTManager().startResponseTimer(120000000);
                        }	
	            }
		}
        }
		}

	
		
		if (receipt.isSendReceiptOnSocket()) {
			logger.error("Calling sendDataToReceiptPort");
			if (receiptType == 1)
				retVal = MessageResource.getMessage("merchant_receipt", "MERCHANT :") + retVal;
			else
				retVal = MessageResource.getMessage("customer_receipt", "CUSTOMER :") + retVal;
			sendDataToReceiptPort(retVal);
		}

		logger.trace("End of handleReceipt");
	}
	/**
	 * Shows customer_receipt.html with no parameters and a 60000L timeout. Returns true only for
	 * SUCCESS with button_or_result "1". Timeout, cancel and unknown codes return false. On a page
	 * or display error it asks through a message box with a 5000 value, and an exception there
	 * returns true, so the receipt prints.
	 */
	private boolean handlingHTMLPagesforCustomerReceipt(){
            logger.error("inside handlingHTMLPagesforCustomerReceipt");
            boolean printReceiptDecision = false;
            Map<String,String> receiptC1=new HashMap<>();
            Map<String, Object> map = yeseft.getPinPadInterface().displayHTMLScreen("customer_receipt.html", receiptC1, 60000L, true);
            if (ResponseCodes.SUCCESS.equals(map.get("response_code"))) {
                if (map.get("button_or_result") != null ){
                    if(map.get("button_or_result").toString().equals("1")) {
                        printReceiptDecision = true;
                    }
                }
            }else if (ResponseCodes.DISPLAY_HTML_TIMEOUT.equals(map.get("response_code"))) {
                printReceiptDecision = false;
            }else if (ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED.equals(map.get("response_code"))) {
                printReceiptDecision = false;
            }else if (ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(map.get("response_code")) || ResponseCodes.DISPLAY_HTML_FAILURE.equals(map.get("response_code"))){
                logger.error("Error in display html page for Customer Receipt");
                try{
                    String message[] = {"Press Enter","To Print","Customer Receipt"};
                    printReceiptDecision = yeseft.getPinPadInterface().displayMessageBoxOnTerminal(message,5000);
                }catch(Exception e){
                    logger.error("error in getting print receipt decision ");
                    printReceiptDecision = true;
                }

               
            }
            return printReceiptDecision;
        }

	/**
	 * Maps receipt types to log names; any other value is returned as its number, for example 5
	 * becomes "5".
	 */
	public String translateCode(int code)
	{
		logger.trace("Inside translateCode");

		switch(code)
		{
			case 0: return("Customer Receipt");
			case 1: return("Merchant Receipt");
			case 2: return("Duplicate Receipt");
		}
		return(code+"");
	}

	/**
	 * Does nothing until a client has connected. PrintStream methods do not throw IOException, so
	 * the catch covers only getOutputStream. The stream is left open because closing it would also
	 * close the client's socket.
	 */
	public void sendDataToReceiptPort(String data) {
		logger.trace("Start of sendDataToReceiptPort");
		
		try {
	        if (connectedSocket != null) {
	            final PrintStream out = new PrintStream(connectedSocket.getOutputStream());
	            out.write(data.getBytes(), 0, data.getBytes().length);
	            out.flush();
	        }
		} catch (IOException ioe) {
			logger.trace("Exception in sendDataToReceiptPort " + ioe.getMessage());
		}
		
		logger.trace("End of sendDataToReceiptPort");
	}

	/**
	 * Starts the listener only when the send-receipt setting is on (default false). Calling this
	 * again with it on starts another listener, whose bind on the same port fails and is only
	 * logged.
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {
		logger.trace("Start of setYeseftContext");
		
		this.yeseftContext = yeseftContext;
		this.config = this.yeseftContext.getConfig();
		if (config.getSendReceipt(false)) {
			receiptPort = yeseftContext.getConfig().getReceiptPort(0);
			final Thread t = new Thread(new ReceiptConnectionListenerThread());
			t.start();
		}
		
		logger.trace("End of setYeseftContext");
	}
	/**
	 * Must be set before either handle method or initializePrinting runs, since all of them use
	 * EVTManager without a check.
	 */
	public void setEVTRef(EVTTransactionManager EVTManager)
	{
		this.EVTManager = EVTManager;
	}
	
	/**
	 * Accepts receipt-socket clients one after another, keeping only the latest in
	 * connectedSocket.
	 */
	class ReceiptConnectionListenerThread implements Runnable {
    	
    	@Override
        public void run() {
    		// The flag is set at the start of run, so a stopListening call made before the thread
    		// runs is undone.
    		setKeepListening(true); 
            // try-with-resources closes the server socket when the loop ends or accept throws.
            try (ServerSocket listener = new ServerSocket(receiptPort)) {
                setListener(listener); 
                
                while (keepListening) {
                	
                    // accept blocks until a client connects. Each new client replaces the previous
                    // one in connectedSocket.
                    connectedSocket = listener.accept(); 
                    }
                
            }catch (IOException ioe) {
			// Closing the listener from closeReceiptConnection lands here as a SocketException,
			// which ends the thread.
			logger.error("Exception occurs in ReceiptConnectionListenerThread: " + ioe);
                }
                
    	}
    }
       /**
        * Closes the server socket first, which ends the listener thread through the exception in
        * accept, and then closes the client. stopListening runs only when a client was connected.
        */
       public void closeReceiptConnection() {
        
        if (getListener() != null) {
             try {
            getListener().close(); 
            } catch (IOException e1) {
                logger.error("Exception occurs in getListener: " + e1);
            }
        }
        if (connectedSocket != null) {
        	try {
        		
        		connectedSocket.close();
        	} catch (IOException e) {
        		logger.error("Exception while closing send receipt to socket connectedSocket" + e);
        	}
        	stopListening();
        }
    }
        
     /**
      * Type 22 reprints the merchant copy; every other value reprints the customer copy. Example:
      * type 23 takes the stored customer text, adds the DUPLICATE COPY line with a "\n" ending,
      * sends it to the socket without a label, and writes it into the current customer file for
      * printing.
      */
     public void printDuplicateReceipt(int transactionType)
     {
        logger.trace("Start of printDuplicateReceipt");
        
        String duplicateReceipt = "";
        String recType = null;

        if(transactionType == 22)
        {
            recType = "M";
            if (getLastMerchantReceipt().equals("No Receipt Data Available"))
                duplicateReceipt = getLastMerchantReceipt();
            else
                duplicateReceipt = "         DUPLICATE COPY \n" + getLastMerchantReceipt();
                
        }        
        else
        {
            recType = "C";
            if (getLastCustomerReceipt().equals("No Receipt Data Available"))
                duplicateReceipt = getLastCustomerReceipt();
            else
                duplicateReceipt = "         DUPLICATE COPY \n" + getLastCustomerReceipt();
        }

	    try
	    {
	        sendDataToReceiptPort(duplicateReceipt);
	        // The XML printer takes priority. When it is set up, the file is not rewritten and
	        // device printing is skipped, even when the network printer is unreachable.
	        if(isXMLPrinterConfigred())
	        {
	            if (xmlPrinter.isConnectionReachable()) 
	            {
	            	xmlPrinter.sendReceiptDataToPrinter(duplicateReceipt);
	            	logger.error("Data successfully Send to XML printer : " + xmlPrinter.getLastStatus());
	            } 
                    else
                    {
                        logger.error("Printer is not available on LAN : ");
                    }
	        }
	        else if ((transactionType == 22)||(transactionType == 23))
	        {
		    // Uses the file the handle methods last set, or the constructor default if no receipt
		    // has been handled yet.
		    File receiptFile = null;

		    if (transactionType == 22)
			receiptFile = merchantReceipt;
					
		    else if(transactionType == 23)
			receiptFile = customerReceipt;

                    
                    
		    try(FileOutputStream fos = new FileOutputStream(receiptFile)) {
		    	fos.write(duplicateReceipt.getBytes(), 0, duplicateReceipt.getBytes().length);
		    }
                                
                    // Reads the configuration held by yeseftContext, so setYeseftContext must have
                    // been called first.
                    if (yeseftContext.getConfig().getPrintReceiptFlag(true))
                    {
		    	 if (IWLPrinterFlag){
		     		 initializePrinting(duplicateReceipt);
		     	}	else {
	    	        if(nameOS1 != null)
	    	        {
	    	            if (nameOS1.length() > 0)
	    	            {
	    	                String nameOS2 = nameOS1.substring(0, 3);
	    	        		if(nameOS2.equals("Win"))
	    	        		{
	    	                	// The utility is always started here, because the print check has
	    	                	// already passed on the line before.
	    	                	receiptPrinerInitializing(true, recType);
	    	                	Thread.sleep(2000);
	    	        		}
	    	                else
	    	                {
	    	             		yeseft.getEVTManager().stopResponseTimer();
	    	                	evtPrintRecp.init(receiptFile);
	    			 	yeseft.getEVTManager().startResponseTimer(120000000);
	    	                }
	    	            }
	    	        }
		     	}
		    }
	        }
	} catch (Exception e) {
		// Catches every failure in this method, including file writes, printing and the pause, and
		// logs them under the same label.
		logger.error("Sleep :  " + e.getMessage());
	}

	logger.trace("End of printDuplicateReceipt");
}

    /**
     * Removes every NUL character from the text, then sends it to the terminal's receipt printer
     * command object. The window loses always-on-top while printing, and the finally block
     * restores it and restarts the response timer with the transaction's timeout, even when
     * printing fails.
     */
    public void initializePrinting(String retVal) {

        logger.trace("Start of initializePrinting");

        try {
            logger.error("Calling receipt printing commands.");
            // replaceAll treats the pattern as a regular expression, but a lone NUL character has
            // no special meaning there, so each occurrence is simply removed.
            retVal = retVal.replaceAll("\0", "");
            
            if (EVTTransactionManager.GetWindowFrame() != null) {
                EVTTransactionManager.GetWindowFrame().setAlwaysOnTop(false);
            }
            EVTManager.stopResponseTimer();
            ReceiptPrinterInterface printerCommand = EVTManager.getReceiptPrinterCommandObj();
            printerCommand.printData(retVal);
        } catch (Exception ex) {
            logger.error("Write Receipts::", ex);
        } finally{
            EVTManager.startResponseTimer(EVTManager.transactionProgressData.responseTimeout);
            if (EVTTransactionManager.GetWindowFrame() != null) {
                EVTTransactionManager.GetWindowFrame().setAlwaysOnTop(true);
            }
        }
        logger.trace("End of initializePrinting");
    }        
    
    private void setLastMerchantReceipt(String lastMerchantReceipt) {
        this.lastMerchantReceipt= lastMerchantReceipt;
    }
    private String getLastMerchantReceipt() {
        return this.lastMerchantReceipt;
    }
    private void setLastCustomerReceipt(String lastCustomerReceipt) {
        this.lastCustomerReceipt= lastCustomerReceipt;
    }
    private String getLastCustomerReceipt() {
        return this.lastCustomerReceipt;
    }
    /**
     * True only after setYESEFT found a non-empty XMLPrinterIP.
     */
    public boolean isXMLPrinterConfigred()
    {
        return this.xmlConfigured;
    }
    public XMLPrinter getXMLPrinter()
    {
        return xmlPrinter;
    }

    private void setXMLPrinterConfigred(boolean value)
    {
        this.xmlConfigured = value;
    }
    /**
     * Loads properties/terminal.properties under the YESEFT config directory. If the file is
     * missing or unreadable the error is logged, the IP stays empty and the XML printer stays off.
     * Example: a value of "  " trims to "" and leaves it off.
     */
    public void setYESEFT(YESEFT yeseft){
    	this.yeseft = yeseft;
    	evtIP = new Properties(); // the network XML receipt printer the instance names (XMLPrinterIP of its terminal.properties)
    	try (java.io.FileInputStream in = new java.io.FileInputStream(yeseft.getConfigDir() + "/properties/terminal.properties")) {
    		evtIP.load(in);
    	} catch (IOException e) {
    		logger.error("terminal.properties not read: " + e);
    	}
    	IP = evtIP.getProperty("XMLPrinterIP", "").trim();
    	if (IP.length() > 0) {
    		xmlPrinter = new XMLPrinter();
    		xmlPrinter.setIPAddress(IP);
    		xmlPrinter.setLogger(logger);
    		setXMLPrinterConfigred(true);
    	}
    }
    /**
     * Stores the same field as setIPRef.
     */
    public void setRef(MelviRoEthernet IPObject){
    	this.IPObject = IPObject;
    }
    /**
     * Changes the UK formatting choice and the print branch for every receipt handled after this
     * call.
     */
    public void setIWLPrinterFlag(boolean IWLPrinterFlag){
		this.IWLPrinterFlag = IWLPrinterFlag;
	}
    public void setIPRef(MelviRoEthernet IPObject) {
        this.IPObject = IPObject;
    }
}
