/*
 * Keeps the shared client state (configuration, current transaction and localized display strings)
 * and the helpers built on it. Call initialize first: it resolves the home directory, creates the
 * transaction record, loads the XML configuration when that type is selected, fills
 * configuration_g and then loads the message bundle for the configured language and country. Later
 * calls read these fields. parseMessage turns number=value response lines into transaction fields.
 * getNextTxnReference builds references from the clock and a running counter. The printing helpers
 * send text or file contents to TextPrinter line by line.
 */
package yes.yeseft.server.gui;

import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import yes.yeseft.util.CommonUtil;

/**
 * Holds state for one client instance, so every method here reads or changes the fields below
 * rather than taking them as parameters.
 */
public class Globals extends JFrame {
	DateFormat dateFormat;
	Date date;

	/**
	 * Replaced with a freshly loaded instance by each loadDisplayStrings call; getDisplayString
	 * and getDisPlayValue both read from whichever instance is current.
	 */
	CProperties displayStrings = new CProperties();

	ConfigUtils tempConfigUtilsObject = new ConfigUtils();

	boolean initialized = false;

	//properties of the current application instance
	boolean startDirectlyInPos;

	//global variables
	clsTransactionInfo transaction_g = null;
	/**
	 * Created on first use by loadConfiguration; the other methods that use configuration_g
	 * dereference it directly, so loadConfiguration must run before them.
	 */
	CInstanceData configuration_g = null;
	/**
	 * InterfaceMethod defaults to 0 in loadConfiguration, which is the value of INTERFACE_SOCKET.
	 */
	static final int INTERFACE_SOCKET = 0;
	static final int INTERFACE_FILE = 1;

	boolean waitingForResponse_g;

	public final int IN_TXN_REF = 1;
	public final int IN_TXN_TYPE = 2;
	public final int IN_TXN_AMOUNT = 3;
	public final int IN_TXN_CB_AMOUNT = 4;

	public final int IN_PAN = 5;
	public final int IN_CARD_EXP_DATE = 6;
	public final int IN_CVV = 7;
	public final int IN_ADDRESS = 8;
	public final int IN_ZIP = 9;
	public final int IN_START_DATE = 10;
	public final int IN_ISSUE_NUMBER = 11;
	public final int IN_CNP_INDICATOR = 12;
	public final int IN_PGTR = 13;
	public final int IN_VOID = 10;
	public static final int IN_WALLET_REF_NO = 19;
	public final int IN_GIVEX_INDICATOR = 20;
	
	public final int IN_GIFT_SALE  = 0;

	public final int IN_END = 99;

	public final int ISO_GOODSnSERVICES = 0;
	public final int ISO_REFUND = 20;
	public final int ISO_CASHBACK = 9;
	public final int ISO_CHECKCARD = 30;
	public final int ISO_PREAUTH = 1;
	public final int ISO_COMPLETION = 2;
	public final int ISO_CANCEL = 3;
	public final int ISO_INTERNET_AUTH = 31;
	public final int ISO_INTERNET_REFUND = 32;
	public final int ISO_INTERNET_COMPLETION = 33;
	public final int ISO_CHECKSTATUS = 34;
	
	public static final int ISO_CHARGE_WALLET = 12;
	public static final int ISO_CHARGE_REFUND_WALLET = 13;

	
	
	public final int TRANS_TYPE_LAST_TXN_STATUS = 35;
	public final int X_REPORT = 36;
	public final int Z_REPORT = 37;
	public final int ISO_POLL = 40;

	public final int DELETE_FROM_QUEUE = 41;

	public final int INPUT_OK = 0;
	public final int INPUT_INCOMPLETE = 1;

	public final int NO_COMMON_AID = 0;
	public final int APPROVED_ONLINE = 1;
	public final int APPROVED_OFFLINE = 2;
	public final int APPROVED_MANUAL = 3;
	public final int DECLINED_ONLINE = 4;
	public final int DECLINED_OFFLINE = 5;
	public final int WAITING_MAN_CVM = 6;
	public final int WAITING_MANUAL = 7;
	public final int WAITING_CVM = 8;
	public final int CANCELLED = 9;
	public final int WAITING_AMOUNT = 10;
	public final int WAITING_MANUAL_CARD = 11;	
	public final int WAITING_CASHBACK = 12;
	public final int ICC_FALLBACK = 13;
	public final int STRIPE_FALLBACK = 14;
	public final int PROMPT_FOR_ICC = 15;
	public final int CAPTURE_CARD = 16;
	public final int WAITING_CONFIRMATION = 18;
	public final int TRANSACTION_ABORTED = 19;
	public final int PRE_SALES_COMPLETED = 20;
	public final int PRE_SALES_REJECTED = 21;
	public final int CARDNUMBER_MISMATCH = 22;
	public final int EXPIRYDATE_MISMATCH = 23;
	public final int INVALID_PROCESSING_CODE = 24;
	public final int INVALID_TXN_TYPE    = 25;
	public final int INVALID_TXN_REFERENCE = 26;
	public final int IN_KEYED_SALE = 18;
	public final int LAST_TXN_TYPE = 17;

	/**
	 * Field numbers that parseMessage matches against the number before the '=' on each response
	 * line; only some of them cause a value to be stored.
	 */
	public final int OUT_CHIP_STRIPE_KEYED = 1;
	public final int OUT_TXN_TYPE = 2;
	public final int OUT_TXN_RESULT = 3;
	public final int OUT_AUTH_CODE = 4;
	public final int OUT_APPL_PAN = 5;
	public final int OUT_APPL_LABEL = 6;
	public final int OUT_APPL_EFFECTIVE_DATE = 7;
	public final int OUT_TXN_DATE = 8;
	public final int OUT_TXN_TIME = 9;
	public final int OUT_CARD_HOLDER_NAME = 10;
	public final int OUT_CARD_HOLDER_NAME_EXT = 11;
	public final int OUT_MID = 12;
	public final int OUT_TID = 13;
	public final int OUT_CARD_VERIFICATION_METHOD = 14;
	public final int OUT_START_DATE = 15;
	public final int OUT_TOTAL_DEBIT_NO_TRANS = 16;
	public final int OUT_TOTAL_CREDIT_NO_TRANS = 17;
	public final int OUT_TOTAL_DEBITS = 18;
	public final int OUT_TOTAL_CREDITS = 19;
	public final int OUT_RECON_STATUS = 20;
	public final int OUT_TXN_SEQ_NO = 21;
	public final int OUT_MERCHANT_ADDRESS = 22;
	public final int OUT_MERCHANT_NAME = 23;
	public final int OUT_SERVER_DATE_TIME = 24;
	public final int OUT_BATCH_NUMBER = 25;
	public final int OUT_REFERRAL_TELEPHONE1 = 26;
	public final int OUT_REFERRAL_TELEPHONE2 = 27;
	public final int OUT_PGTR = 28;
	public final int OUT_APPL_ID = 29;
	public final int OUT_APPL_PAN_SEQ_NUMBER = 30;
	public final int OUT_TSI = 31;
	public final int OUT_TVR = 32;
	public final int OUT_RETAINTION_REMINDER = 33;
	public final int OUT_DECLARATION = 34;
	public final int OUT_ADDITIONAL_RESPONSE_DATA = 35;
	public final int OUT_RECEIPT_NUMBER = 36;
	public final int OUT_CARD_EXPIRY_DATE = 37;
	
	public final int OUT_BATCH_REPORT = 48;
	public static final int OUT_SUBSCRIPTION_ID = 61;

	//gift card response codes
	public final int GIFT_ACTIVATED_ACCOUNT = 61;
	public final int GIFT_ACCOUNT_NOT_FOUND = 36;
	public final int GIFT_NO_CARD_RECORD = 36;
	public final int GIFT_EXPIRED_CARD = 31;
	public final int GIFT_INVALID_SECURITY_CODE = 65;
	public final int GIFT_HOTLISTED_CARD = 63;
	public final int GIFT_INVALIDISS_MER_AGENT = 28;
	public final int GIFT_NOT_SUFFICIENT_FUNDS = 64;
	public final int GIFT_ACCOUNT_NOT_ACTIVATE = 62;
	public final int GIFT_INVALID_CARD_NUMBER = 36;

	public final int ISO_DUPMERCHANTRECEIPT=22;
	public final int ISO_DUPCUSTOMERRECEIPT=23;
	public final int STATUS_BUSY = 42;
	public final int STATUS_NOT_BUSY = 43;

	/**
	 * When parseMessage reads this field number, it stops at once and returns 0.
	 */
	public final int OUT_END = 99;

	/**
	 * Set only when the configuration type is XML. It is then passed unchanged to every
	 * GetStringSetting call in loadConfiguration.
	 */
	public boolean loadok;

	/**
	 * Serves as the base for the default logo path and the default receipt directory; falls back
	 * to the current directory when the environment gives no home.
	 */
	String melviRoHome;

	/**
	 * Returns the raw lookup result with no fallback, unlike getDisplayString, which swaps in a
	 * default for empty or NO_VALUE results.
	 */
	public String getDisPlayValue(String DisplayName) {
		String getDisPlayValue = displayStrings.getValue(DisplayName);
		return getDisPlayValue;
	}

	/**
	 * The order matters: loadConfiguration must fill configuration_g before loadDisplayStrings
	 * reads its language and country.
	 */
	public void initialize(int instancenum){

		melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
		if ( melviRoHome == null )
			melviRoHome = ".";

		if (!initialized) {
				initialized = true;
		}

		startDirectlyInPos = true;

		// Each call replaces the transaction record, so referenceCounter restarts from whatever a
		// new clsTransactionInfo holds.
		transaction_g=new clsTransactionInfo();

		tempConfigUtilsObject.confType_g = tempConfigUtilsObject.getConfigurationType();
		// configuration type 1 is XML
		if (tempConfigUtilsObject.confType_g == 1) {
			xmlConfig tempxmlConfigObj = new xmlConfig();
			// For any other configuration type, loadok keeps its earlier value, which is false on
			// the first call.
			loadok = tempxmlConfigObj.loadConfig(xmlConfig.confFile_g);
		}

		loadConfiguration(loadok,instancenum);

		loadDisplayStrings();
	}

	/**
	 * Builds or reuses configuration_g and fills every setting under a name derived from the
	 * instance number, so each instance reads its own settings.
	 */
	public void loadConfiguration(boolean loadok, int instancenumb) {
		try
		{
			
			// Calling equals on a null reference throws NullPointerException, and the catch then
			// creates the object. An existing configuration is reused and overwritten field by
			// field.
			configuration_g.equals(null);
		}
		catch (Exception e){
			configuration_g = new CInstanceData();
		}
		
		configuration_g.instance = 0;
		if (instancenumb != 0) {
			configuration_g.instance = instancenumb;
		}
		configuration_g.applName = "Integrated Payment Client";
		// The suffix is zero-padded below ten: instance 7 appends _07, and instance 12 appends 12.
		// Instance 0 keeps the base name.
		if (configuration_g.instance != 0) {
			if (configuration_g.instance  < 10) {
				configuration_g.applName = configuration_g.applName + "_0" + instancenumb;
			}
			else {
				configuration_g.applName = configuration_g.applName + instancenumb;
			}
		}

		//Popup properties
		configuration_g.top = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Top", "200");

		configuration_g.left = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Left", "270");
		configuration_g.logoFile = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "LogoFile",melviRoHome + "/melviro_logo.jpg");

		//Printer properties
		configuration_g.printerName = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Printer", "zzzyyy");
		configuration_g.receiptDir = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "ReceiptDir",melviRoHome);
		// Both receipt paths follow receiptDir, so a directory of /tmp/r gives
		// /tmp/r/MainReceipt.txt and /tmp/r/CustomerReceipt.txt.
		configuration_g.mainReceiptFile = configuration_g.receiptDir + "/MainReceipt.txt";
		configuration_g.customerReceiptFile = configuration_g.receiptDir + "/CustomerReceipt.txt";

		//Message properties
		configuration_g.interfaceMethod = Integer.parseInt(tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "InterfaceMethod", "0"));
		configuration_g.port = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Port", "10000");
		configuration_g.outputDir = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "OutputDir", "");
		configuration_g.inputDir = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "InputDir", "");

		//Miscellaneous properties
		configuration_g.backgroundColor = Long.parseLong(tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "BackGroundColor", "0"));
		// This one setting is read under a fixed name rather than applName, so every instance
		// shares it. Boolean.parseBoolean ignores case, so True gives true and any other text
		// gives false.
		configuration_g.printReceiptFlag =Boolean.parseBoolean(tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", "EasyVTerminal", "PrintReceiptFlag","True"));
		configuration_g.receiptWidth = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "ReceiptWidth", "40");

		configuration_g.language = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Language", "en");
		configuration_g.country = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "Country", "US");
		// Only the text true, in any case, turns sending on; any other value gives false.
		configuration_g.sendReciept=Boolean.parseBoolean(tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo",configuration_g.applName, "SendReceipt","False"));
		configuration_g.receiptPort = tempConfigUtilsObject.GetStringSetting(loadok, "MelviRo", configuration_g.applName, "ReceiptPort", "20000");

	}

	/**
	 * Picks the bundle file from the configured language and country and reloads displayStrings
	 * from it.
	 */
	public void loadDisplayStrings() {
		// replaced below depending on language choice
		String fileName = "nonexistentfile";
		// Uses the static home in ConfigUtils, not the melviRoHome field, and fills it from the
		// environment or the current directory only when it is still empty.
		if (ConfigUtils.melviroHome_g.equals("")) {
			ConfigUtils.melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
			if (ConfigUtils.melviroHome_g == null || ConfigUtils.melviroHome_g.equals("")) {
				ConfigUtils.melviroHome_g = ".";
			}
		}

		// Only when both values are missing does it fall back to en and US.
		if ( (configuration_g.language == null || configuration_g.language.equals("")) && (configuration_g.country == null || configuration_g.country.equals("")) ) {
			configuration_g.language = "en";
			configuration_g.country = "US";
		}

		// With language fr and country CA this yields
		// <home>/properties/YESMessageBundle_fr_CA.properties. If only one of the two is empty,
		// fileName keeps its placeholder value.
		if (!configuration_g.language.equals("") && !configuration_g.country.equals("")) {
			fileName = ConfigUtils.melviroHome_g + "/properties/YESMessageBundle_" + configuration_g.language + "_" + configuration_g.country + ".properties";
		}
		displayStrings = new CProperties();
		displayStrings.load(fileName);
	}

	/**
	 * Checks that the configured printer exists among the installed print services and shows an
	 * error dialog when it does not. An empty name is first replaced by the default printer.
	 */
	public void setPrinter() {

		PrintService[] service =
		PrintServiceLookup.lookupPrintServices(null, null);
		// An empty printer name is resolved to the PrinterJob default service, whose name then
		// becomes the configured printer.
		if (configuration_g.printerName.equals("")) {
			PrinterJob pj = PrinterJob.getPrinterJob();
			PrintService ps = pj.getPrintService();
			configuration_g.printerName = ps.getName();
		}

		// The match is exact and case-sensitive on the service name; the first match returns
		// without any message.
		for (int i = 0; i < service.length; i++) {
			if (service[i].getName().equals(configuration_g.printerName))
				return;
		}

		String ret_Value = getDisPlayValue("msgPrinterNot");
		String Ret_msg;
		if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
			String Ret_msg1 = "Printer not found";
		} else {
			Ret_msg = ret_Value;
		}

		// Uses the localized msgPrinterNot text, or a fixed English fallback when the bundle gives
		// nothing usable.
		Ret_msg = getDisplayString("msgPrinterNot","Printer not found");
		JOptionPane.showMessageDialog(null, Ret_msg, "",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Falls back to DefaultValue when the bundle returns an empty string or the text NO_VALUE.
	 */
	public String getDisplayString(String DisplayName, String DefaultValue) {
		String ret_Value = displayStrings.getValue(DisplayName);
		if (ret_Value.equals(null) || ret_Value.equals("") || ret_Value.equals("NO_VALUE")) {
			ret_Value = DefaultValue;
		}
		String getDisplayString = ret_Value;
		return getDisplayString;
	}

	/**
	 * An empty string prints nothing. Any other text is split on newlines and passed to
	 * TextPrinter as the body, under a single empty header.
	 */
	public void SendToPrinter(String getString) {

		if (getString.equals("")) {
			return;
		}

		// String.split drops trailing empty strings, so blank lines at the very end of the text
		// are not printed.
		String[] inputLines = getString.split("\n");

		try {

			TextPrinter tp = new TextPrinter();
			List lines = new ArrayList();

			int linelen = inputLines.length;

			for (int i = 0; i <= linelen-1; i++) {
				lines.add(inputLines[i]);
			}

			String[] headers = new String[1];
			headers[0] = "";
			String[] body = new String[lines.size()];
			for (int ix = 0; ix < lines.size(); ix++) {
				body[ix] = (String) lines.get(ix);
			}
			// Any exception from printing is printed to standard error and swallowed, so callers
			// get no failure signal.
			tp.doPrint(headers, body, true);
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Builds a reference from the current day, month, hour and minute followed by the running
	 * counter. For example, at 14:07 on 5 March with counter 4 it returns 0503140705.
	 */
	public String getNextTxnReference() {
		dateFormat = new SimpleDateFormat("ddMM");
		date = new Date();
		String dt=dateFormat.format(date);

		dateFormat = new SimpleDateFormat("HHmm");
		String tm = dateFormat.format(date);

		// An empty counter starts at 1; otherwise the counter is parsed as an int and incremented,
		// and it is kept on transaction_g between calls.
		if (transaction_g.referenceCounter.equals("")) {transaction_g.referenceCounter = "1";}
		else {
			transaction_g.referenceCounter = Integer.toString((Integer.parseInt(transaction_g.referenceCounter) + 1));
		}
		String getNextTxnReference = dt+tm+transaction_g.referenceCounter;
		return getNextTxnReference;
	}

	/**
	 * Reads newline-separated number=value lines into the given transaction. It returns 0 as soon
	 * as the OUT_END field is seen, and 1 if the text runs out first. For example, 3=0, 5=1234 and
	 * 99=1 on separate lines set transactionResult to 0 and cardNumber to 1234, then return 0.
	 */
	public int parseMessage(String message, clsTransactionInfo transaction) {
		String residualInput = "";
		String[] inputLines = message.split("\n");
		int lineCount = inputLines.length;
		for (int lineCounter = 0; lineCounter <= lineCount-1; lineCounter++) {
			String[] nameValue;
			if (lineCounter == 0) {
				nameValue = (residualInput + inputLines[lineCounter]).split("=");
				residualInput = residualInput + inputLines[lineCounter];
			} else {
				nameValue = inputLines[lineCounter].split("=");
				residualInput = inputLines[lineCounter];
			}

			// Only lines that split into exactly two parts are used. A value containing '=' gives
			// more parts and is skipped. A line such as 5= splits into a single part, because
			// trailing empty strings are dropped, so it is skipped too.
			if ((nameValue.length - 1) == 1) {
				// A field number that is not an integer throws NumberFormatException out of
				// parseMessage. The same happens for the Long and int fields whose values are not
				// numeric.
				int name = Integer.parseInt(nameValue[0]);
				String value = nameValue[1];

				switch (name) {
				case (OUT_CHIP_STRIPE_KEYED) :
					// not used
					break;
				case (OUT_TXN_TYPE) :
					//not used
					break;
				case (OUT_TXN_RESULT) :
					transaction.transactionResult = Integer.parseInt(value);
					break;
				case (OUT_AUTH_CODE) :
					break;
				case (OUT_APPL_PAN) :
					transaction.cardNumber = value;
					break;
				case (OUT_APPL_LABEL) :
					break;
				case (OUT_APPL_EFFECTIVE_DATE) :
					break;
				case (OUT_TXN_DATE) :
					break;
				case (OUT_TXN_TIME) :
					break;
				case (OUT_CARD_HOLDER_NAME) :
					break;
				case (OUT_CARD_HOLDER_NAME_EXT) :
					break;
				case (OUT_MID) :
					break;
				case (OUT_TID) :
					break;
				case (OUT_CARD_VERIFICATION_METHOD) :
					break;
				case (OUT_START_DATE) :
					break;
				case (OUT_TOTAL_DEBIT_NO_TRANS) :
					transaction.totalDebitNoTrans = Long.parseLong(value);
					break;
				case (OUT_TOTAL_CREDIT_NO_TRANS) :
					transaction.totalCreditNoTrans = Long.parseLong(value);
					break;
				case (OUT_TOTAL_DEBITS) :
					transaction.totalDebits = Long.parseLong(value);
					break;
				case (OUT_TOTAL_CREDITS) :
					transaction.totalCredits = Long.parseLong(value);
					break;
				case (OUT_RECON_STATUS) :
					break;
				case (OUT_TXN_SEQ_NO) :
					break;
				case (OUT_MERCHANT_ADDRESS) :
					break;
				case (OUT_MERCHANT_NAME) :
					break;
				case (OUT_SERVER_DATE_TIME) :
					break;
				case (OUT_BATCH_NUMBER) :
					transaction.batchNumber = Long.parseLong(value);
					break;
				case (OUT_REFERRAL_TELEPHONE1) :
					break;
				case (OUT_REFERRAL_TELEPHONE2) :
					break;
				case (OUT_PGTR) :
					transaction.pgtr = value;
					break;
				case (OUT_APPL_ID) :
					break;
				case (OUT_APPL_PAN_SEQ_NUMBER) :
					break;
				case (OUT_TSI) :
					break;
				case (OUT_TVR) :
					break;
				case (OUT_RETAINTION_REMINDER) :
					break;
				case (OUT_DECLARATION) :
					break;
				case (OUT_ADDITIONAL_RESPONSE_DATA) :
					break;
				case (OUT_RECEIPT_NUMBER) :
					break;
				case (OUT_BATCH_REPORT) :
					transaction.batchReport = value;
					break;
				case (OUT_SUBSCRIPTION_ID) :
					transaction.subscriptionId = value;
					break;
				case (OUT_CARD_EXPIRY_DATE) :
					transaction.cardExpiryDate = value;
					break;
				case (OUT_END) :
					{
							residualInput = "";
							return 0;
					}
				}
			}
		}
		// No OUT_END line was found, so the caller gets 1; fields set from earlier lines stay set
		// on the transaction.
		return 1;
	}

	/**
	 * Opens a WindowOnRefund inside a new JDialog for the given user, places it at left and top,
	 * and returns its approved flag as read after setFormLocation.
	 */
	public boolean getSupervisorApproval(int left, int top, String user) {
		boolean getSupervisorApproval = false;
		boolean retVal = false;
		String user1 = WindowOnRefund.currentPswdUsingCheck;
		JDialog jDialog = new JDialog();
		WindowOnRefund windowOnRef = new WindowOnRefund(jDialog, user);
		windowOnRef.setFormLocation(left, top);
		if (windowOnRef.approved) {
			retVal = true;
		} else {
			retVal = false;
		}
		getSupervisorApproval = retVal;
		return getSupervisorApproval;
	}

	/**
	 * Reads the whole file line by line, ending each line with a newline, prints the text and
	 * returns it. It uses the platform default charset.
	 */
	public String printFile(String fileName) {
		String printFile = "";
		String fileContent = "";
		FileInputStream fileStream;
		try {
			// If the file cannot be opened or read, the exception is swallowed and only the text
			// read so far is kept. A missing file therefore gives an empty string, which
			// SendToPrinter ignores.
			fileStream = new FileInputStream(fileName);
			try (DataInputStream in = new DataInputStream(fileStream)) {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
					String strData = "";
					while ((strData = br.readLine()) != null) {
						fileContent = fileContent + strData + "\n";
					}
				}
			}
		} catch (Exception ex) {
		}

		SendToPrinter(fileContent);

		printFile = fileContent;
		return printFile;
	}
}
