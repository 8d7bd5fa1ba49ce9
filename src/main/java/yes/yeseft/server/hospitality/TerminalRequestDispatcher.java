/*
 * Runs a standalone, menu-driven payment session on a terminal. run loops showing a top menu and
 * collects amounts, card details and passwords through the YESEFT device. It builds a key=value
 * request text and hands the parsed TransactionRequest to the injected TransactionRequestHandler.
 * Setup must happen in order: setYeseftContext and setTransactionHandler before
 * startListeningForRequest, which runs the loop on the calling thread until an exit choice or
 * stopListeningForRequest clears keepListening. Report choices go through handleReport, which
 * fetches batch XML, parses it into the dom field and has GenerateResult format and print an X or
 * Z summary. Refund and admin steps compare a typed password against an MD5 hash stored under the
 * Administrator key of the instance's user.properties file.
 */
package yes.yeseft.server.hospitality;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import yes.api.parameters.request.AttendantPINResetRequest;
import yes.util.SecurityUtils;
import yes.util.TextUtil;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.ReceiptPrinterInterface;
import yes.yeseft.services.objects.BatchReport;
import yes.yeseft.services.objects.Report;

/**
 * Keeps session state in fields: the config, language, resource bundle, device handle, parsed
 * report and last request text. run, the report methods and the setters all share these fields, so
 * the report methods rely on run, initializeReport or the setters having filled them first.
 */
public class TerminalRequestDispatcher implements RequestDispatcher {
	
	/**
	 * Receives every request that run builds; run calls it without a null check, so it must be set
	 * before the first request is sent.
	 */
	TransactionRequestHandler txnHandler = null;
	/**
	 * Source of the YESEFT device and the resource bundle; run and initializeReport read it first,
	 * so it must be set before either is called.
	 */
	private YeseftContext yeseftContext;
	String str1 = "";
	String str2 = "";

	public TerminalRequestDispatcher() {
	}

	/**
	 * Loop guard for run. It is set true by startListeningForRequest and cleared by
	 * stopListeningForRequest or by an exit choice. The loop checks it only at the top of each
	 * pass, so a stop takes effect after the current menu interaction ends.
	 */
	private boolean keepListening = false;
	/**
	 * Instance number that picks the INSTANCE_NN data folder and is passed to the
	 * HospitalityClassFactory that run and initializeReport build.
	 */
	private int instance;
	/**
	 * Localized strings for the menu labels and messages; run and initializeReport replace it with
	 * the context's bundle.
	 */
	public ResourceBundle rb = null;
	/**
	 * Language code read from config, defaulting to en. The value es switches prompts to a
	 * confirm-box-then-input sequence and the report width to Wes.
	 */
	String lng = "";
	/**
	 * Last parsed report document; parseXmlString writes it and GenerateResult reads it straight
	 * afterwards.
	 */
	Document dom;
	String newline = "\n";
	/**
	 * MD5 hashes of the old, new and confirm passwords typed in the admin change-password flow,
	 * kept between the reads and the final comparison.
	 */
	String oldpas = "";
	String newpas = "";
	String confirmpas = "";
	/**
	 * Text form of the last request produced by RequestResponseParser.prepareRequest; every build
	 * path overwrites it.
	 */
	String requestString = "";
	Properties prop;
	/**
	 * Receipt line width in characters for reports in any language other than es; GenerateResult
	 * pads label/value lines and draws dash rules to this width.
	 */
	public int Wen = 32;
	/**
	 * Receipt line width used by GenerateResult when lng is es.
	 */
	public int Wes = 42;
	boolean flag;
	String confirmationRequest;
	/**
	 * Raw XML of the last batch report, returned by getReport(); GenerateResult sets it to empty
	 * when the batch shows no transactions.
	 */
	String XMLreport1 = "";
	/**
	 * Log4j logger named after the instance directory. It is created in run or initializeReport,
	 * or supplied through setLogger. handleReport and CustPrepareRequest write to it without a
	 * null check.
	 */
	private Logger logger;
	YESEFT yeseft;
	JVTClassFactory initialClassFactory;
	JVTClassFactory classFactory;
	Configuration config;
	RequestResponseParser requestParser;

	/**
	 * Creates a dispatcher for one instance; the factory and config are built later when run or
	 * initializeReport starts.
	 */
	public TerminalRequestDispatcher(int instance) {
		this.instance = instance;
	}

	/**
	 * Stores the given factory and configuration; run still replaces config with the one from a
	 * new HospitalityClassFactory for the same instance.
	 */
	public TerminalRequestDispatcher(int instance,
			JVTClassFactory initialClassFactory, Configuration config) {
		this.instance = instance;
		this.initialClassFactory = initialClassFactory;
		this.config = config;
	}

	@Override
	public void setTransactionHandler(TransactionRequestHandler txnHandler) {
		this.txnHandler = txnHandler;
	}

	/**
	 * Sets the loop flag and calls run directly, so this call blocks the caller's thread until the
	 * menu loop ends.
	 */
	@Override
	public void startListeningForRequest() {
		keepListening = true;
		this.run();
	}

	/**
	 * Only clears the flag. A run already waiting on a terminal prompt keeps going until that
	 * prompt returns and the loop re-checks the flag.
	 */
	@Override
	public void stopListeningForRequest() {
		keepListening = false;
	}

	@Override
	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
	}

	@Override
	public void setFlag(boolean condition) {
		// nothing to set here
	}

	/**
	 * Sets up the session, then repeats the same pass. The pass shows the top menu, reloads the
	 * admin hash and builds at most one TransactionRequest from the chosen flow. It then sends the
	 * request, shows the outcome and waits for card removal. Each failed check uses continue to
	 * drop back to the top menu with nothing sent. Any exception is printed and the loop also
	 * restarts.
	 */
	public void run() {
		yeseft = yeseftContext.getYeseft();
		RequestResponseParser parser = new RequestResponseParser();
		// Built by at most one branch per pass and reset to null at the end of each pass, so a
		// pass that builds nothing sends nothing.
		TransactionRequest txnRequest = null;
		rb = yeseftContext.getResourceBundle();
		int txntype;
		double mainamount;
		String requestMsg;
		int i, j, k, l;
		
		// Fixed value sent as key 1 in every request this loop builds; it does not change between
		// passes.
		int random_number = 1111;
		String hashValue = " ";
		String newFolder="";
		// Single-digit instances get a zero pad: instance 7 gives INSTANCE_07 and instance 12
		// gives INSTANCE_12.
		if(instance<10)
			 newFolder = "INSTANCE_0"+instance;
		else
			 newFolder = "INSTANCE_"+instance;
		// A fresh factory is built here, and its configuration replaces any config given to the
		// constructor.
		classFactory = new HospitalityClassFactory(instance);
		config = classFactory.getConfiguration();
		lng = config.getLanguage("en");
		String dataFolder= config.getBaseDirectory("");
		String instanceDir = dataFolder + "/" + newFolder;
        logger = Logger.getLogger(instanceDir);
        // Marks the device as standalone for the whole loop; the two exit branches clear the flag
        // again before returning.
        yeseft.setStandAloneFlag(true); 
		
		while (keepListening) {
			try {
				String min,max;
				boolean accept;
				// Environment code 6 selects the four-entry top menu without Exit; any other code
				// adds Exit as a fifth entry.
				int h = config.getEnvironment(2);
				
				
				if (h == 6) {
					// k picks the branch below: 1 customer present, 2 customer not present, 3
					// reports, 4 admin, 5 exit, 6 no action. Any other value also ends the loop.
					k = yeseft.displayMenuOnTerminal(rb
							.getString("T_CustomerPresent")
							+ ";"
							+ rb.getString("T_CustnotPresent")
							+ ";"
							+ rb.getString("T_Reports")
							+ ";"
							+ rb.getString("T_Admin")
							+ ";",
							65535);
				} else {
					k = yeseft.displayMenuOnTerminal(rb
							.getString("T_CustomerPresent")
							+ ";"
							+ rb.getString("T_CustnotPresent")
							+ ";"
							+ rb.getString("T_Reports")
							+ ";"
							+ rb.getString("T_Admin") + ";"
							+ rb.getString("T_Exit"), 65535);
				}
				// The properties file is reread on every pass, so a password changed or reset in
				// the admin menu applies to the next check. If the file cannot be read, the error
				// is only printed and props stays empty.
				Properties props = new Properties();
				String path = dataFolder+ "/"+ newFolder + "/properties/user.properties";
				try {
					FileInputStream filepath = new FileInputStream(path);
					props.load(filepath);
					filepath.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// With an empty props this is null. The later compareToIgnoreCase or
				// equalsIgnoreCase call on it then throws, and the outer catch turns that into a
				// restart of the loop.
				hashValue = props.getProperty("Administrator");

				if (k == 1) {
					//Customer Present Menu
					String expiryDate = "";
					String cardno = "";
					String issueNo = "";
					String startDate = "";

					 // Six entries: sale, refund, keyed sale, keyed refund, refund voucher and
					 // exit. i selects the flow and is also passed to getAmountFromTerminal in the
					 // first two flows.
					 i = yeseft.displayListMenuOnTerminal(rb
							.getString("T_Sale")
							+ ";"
							+ rb.getString("T_Refund")
							+ ";"
							+ rb.getString("KeyedSale")
							+ ";"
							+ rb.getString("KeyedRefund")+ ";"
							+ rb.getString("R_refundVoucher")+ ";"
							+ rb.getString("T_Exit"),
							65535);
					
					if (i == 1) {
						//sale
						txntype = 0;
						// In Spanish a confirmation box comes first. Declining it shows the
						// invalid-amount message, pauses half a second and returns to the top menu
						// before any amount is read.
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							mainamount = yeseft.getAmountFromTerminal(i);
						} else {
							mainamount = yeseft.getAmountFromTerminal(i);
						}
						// A zero amount is rejected. The amount is left unscaled here because
						// CustPrepareRequest divides by 100 itself.
						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Card-present sale sends only transaction number, type 0 and amount; e.g.
						// 1250 from the terminal is sent as 3=12.5.
						txnRequest = CustPrepareRequest(mainamount, random_number,txntype);
					} else if (i == 2) {    // refund general
						min = "5";
						max = "8";
						// Type 20 is used for the refunds in the customer-present, keyed and
						// not-present menus alike.
						txntype = 20;
						String refundPass = "";
						if (lng != null && lng.equals("es")) {
							// In Spanish, declining the box only changes the message shown; the
							// password is read in both cases.
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ADMINPASS"),16), "", "", 30000);
							if (accept) {
								refundPass = yeseft.getInputFromTerminal(min, max, 57);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDADMINPASS"),16), "", "", "");
								refundPass = yeseft.getInputFromTerminal(min, max, 57);
							}
						} else {
							refundPass = yeseft.getInputFromTerminal(min, max, 57);
						}
						// no_response from an input call is treated as a cancel and returns to the
						// top menu.
						if (refundPass.equals("no_response")) {
							continue;
						}
						String temp = String.valueOf(refundPass);
						// The typed password is hashed with MD5 and compared case-insensitively
						// with the stored hex hash. Only a compare result of 0 lets the refund
						// continue; any other value shows the not-authorized message.
						String result = SecurityUtils.getHash(temp, "MD5");
						int compare = 0;
						compare = hashValue.compareToIgnoreCase(result);
						if (compare == 0) {}
						else {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_NOTAUTHORIZES"),16), "", "", "");
							continue;
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							mainamount = yeseft.getAmountFromTerminal(i);
						} else {
							mainamount = yeseft.getAmountFromTerminal(i);
						}

						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Sent through the same helper as the sale, with the same amount handling;
						// only the type differs.
						txnRequest = CustPrepareRequest(mainamount, random_number,txntype);
					} else if (i == 3) {  // keyed sale
						// Keyed sale collects the card data by hand and builds the full request
						// text here instead of using CustPrepareRequest.
						txntype = 0;
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							// The amount call gets the literal 1 here, the same value the sale
							// flow passes.
							mainamount = yeseft.getAmountFromTerminal(1);
						} else {
							mainamount = yeseft.getAmountFromTerminal(1);
						}
						
						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid ",16), TextUtil.centerAlign("Amount",16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Scaled here because this path skips CustPrepareRequest: 1250 becomes
						// 12.5.
						mainamount = (double) mainamount / 100;

						// min and max are passed as 16, but the check below accepts any card
						// number of 13 to 19 characters.
						min = "16";
						max = "16";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
							if (accept) {
								cardno = yeseft.getInputFromTerminal(min, max,13);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
								cardno = yeseft.getInputFromTerminal(min, max,13);
							}
						} else {
							cardno = yeseft.getInputFromTerminal(min, max,13);
						}

						// A cancel or a length outside 13 to 19 abandons the sale; e.g. a
						// 12-character entry returns to the top menu.
						if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
							continue;
						}
						min = "4";
						max = "4";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
							if (accept) {
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							}
						} else {
							expiryDate = yeseft.getInputFromTerminal(min, max,14);
						}

						// Because && binds tighter than ||, this continues on no_response. It also
						// continues when the entry is not 4 characters long and contains
						// InvalidDate.
						if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
							continue;
						} 

						// The single-pass loop runs its body only when the Spanish box is
						// accepted, so declining leaves issueNo empty. Issue number and start date
						// are optional, and no_response becomes an empty string rather than a
						// cancel.
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
							for (int m = 1; m <= 1 && accept; m++) {
								issueNo = yeseft.getInputFromTerminal("", "",49);
							}
						} else {
							issueNo = yeseft.getInputFromTerminal("", "",49);
						}
						if (issueNo.equals("no_response")){
							issueNo = "";
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
							for (int n = 1; n <= 1 && accept; n++) {
								startDate = yeseft.getInputFromTerminal("","",50);
							}
						} else {
							startDate = yeseft.getInputFromTerminal("", "",50);
						}
						if (startDate.equals("no_response")) {
							startDate = "";
						}
						// Same precedence rule as the expiry check: only a value that is not 4
						// characters long and contains InvalidDate aborts, so an empty start date
						// passes.
						if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
							continue;
						}
						yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT",16), "", "", "");
						// Keys carry the collected values: 1 transaction number, 2 type, 3 scaled
						// amount, 5 card number, 6 expiry, 11 issue number and 10 start date.
						// Fixed pairs 18=1 and 99=0 follow, and each pair ends with a newline.
						requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate+ "\n11=" + issueNo+ "\n10="+ startDate + "\n18=1\n99=0\n";

						// The text is parsed, rendered back into requestString by prepareRequest
						// and parsed again, so the request sent is built from the parser's own
						// output. On an exception txnRequest stays null and nothing is sent this
						// pass.
						try {
							TransactionRequest request = parser.parseRequest(requestMsg);
							requestString = parser.prepareRequest(request);
							TransactionRequest request1 = parser.parseRequest(requestString);
							txnRequest =  request1;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					//keyed refund
					else if (i == 4) {    
						// Keyed refund asks for the admin password straight away, with no Spanish
						// confirmation box. It then repeats the keyed sale steps with type 20.
						min = "5";
						max = "8";
						txntype = 20;
						String refundPass = yeseft.getInputFromTerminal(min, max, 57);
						if (refundPass.equals("no_response")) {
							continue;
						}
						String temp = String.valueOf(refundPass);
						String result = SecurityUtils.getHash(temp, "MD5");
						int compare = 0;
						compare = hashValue.compareToIgnoreCase(result);
						if (compare == 0) {}
						else {
							// This path shows a fixed English text rather than a bundle string.
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("NOT AUTORIZES",16), "", "", "");
							continue;
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							// The amount call receives 2, as in the other refund flows.
							mainamount = yeseft.getAmountFromTerminal(2);
						} else {
							mainamount = yeseft.getAmountFromTerminal(2);
						}

						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid ",16), TextUtil.centerAlign("Amount",16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Scaled by 100 before it goes into the message, e.g. 1250 becomes 12.5.
						mainamount = (double) mainamount / 100;

						min = "16";
						max = "16";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
							if (accept) {
								cardno = yeseft.getInputFromTerminal(min, max,13);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
								cardno = yeseft.getInputFromTerminal(min, max,13);
							}
						} else {
							cardno = yeseft.getInputFromTerminal(min, max,13);
						}

						if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
							continue;
						}
						min = "4";
						max = "4";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
							if (accept) {
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							}
						} else {
							expiryDate = yeseft.getInputFromTerminal(min, max,14);
						}

						if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
							continue;
						} 

						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
							for (int m = 1; m <= 1 && accept; m++) {
								issueNo = yeseft.getInputFromTerminal("", "",49);
							}
						} else {
							issueNo = yeseft.getInputFromTerminal("", "",49);
						}
						if (issueNo.equals("no_response")){
							issueNo = "";
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
							for (int n = 1; n <= 1 && accept; n++) {
								startDate = yeseft.getInputFromTerminal("","",50);
							}
						} else {
							startDate = yeseft.getInputFromTerminal("", "",50);
						}
						if (startDate.equals("no_response")) {
							startDate = "";
						}
						if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
							continue;
						}

						yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT",16), "", "", "");
						// Same key layout as the keyed sale; only key 2 differs, carrying 20.
						requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate+ "\n11=" + issueNo+ "\n10="+ startDate + "\n18=1\n99=0\n";

						try {
							TransactionRequest request = parser.parseRequest(requestMsg);
							requestString = parser.prepareRequest(request);
							TransactionRequest request1 = parser.parseRequest(requestString);
							txnRequest = request1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					else if (i == 5) {    // refund voucher
						// Refund voucher uses type 8 and asks only for password and amount. The
						// card fields are still written into the message, but they hold the empty
						// strings set at the start of the branch.
						min = "5";
						max = "8";
						txntype = 8;
						String refundPass = yeseft.getInputFromTerminal(min, max, 57);
						if (refundPass.equals("no_response")) {
							continue;
						}
						String temp = String.valueOf(refundPass);
						String result = SecurityUtils.getHash(temp, "MD5");
						int compare = 0;
						compare = hashValue.compareToIgnoreCase(result);
						if (compare == 0) {}
						else {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("NOT AUTORIZES",16), "", "", "");
							continue;
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							mainamount = yeseft.getAmountFromTerminal(2);
						} else {
							mainamount = yeseft.getAmountFromTerminal(2);
						}

						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign("Invalid ",16), TextUtil.centerAlign("Amount",16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Scaled by 100 as in the keyed flows before the message is built.
						mainamount = (double) mainamount / 100;
						yeseft.displayMessageOnTerminal(TextUtil.centerAlign("PLEASE WAIT",16), "", "", "");

						// Keys 5, 6, 11 and 10 are therefore sent empty, e.g. 5= with nothing
						// after the equals sign.
						requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate+ "\n11=" + issueNo+ "\n10="+ startDate + "\n18=1\n99=0\n";

						try {
							TransactionRequest request = parser.parseRequest(requestMsg);
							requestString = parser.prepareRequest(request);
							TransactionRequest request1 = parser.parseRequest(requestString);
							txnRequest = request1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (i == 6) {
						// Exit entry returns to the top menu without building a request.
						continue;
					}
				}
				else if (k == 2) { //Customer Not Present Menu 

					 // Sale, refund and exit. The card fields declared below start empty on every
					 // pass.
					 j = yeseft.displayMenuOnTerminal(rb
							.getString("T_Sale")
							+ ";"
							+ rb.getString("T_Refund")
							+ ";"
							+ rb.getString("T_Exit"),
							65535);
					String expiryDate = "";
					String cardno = "";
					String cvv = "";
					String zipcode = "";
					String address = "";
					String issueNo = "";
					String startDate = "";
					// sale request of cnp
					if (j == 1) {
						// Not-present sale: the amount is checked, then the card fields asked
						// depend on the AVS settings read below.
						txntype = 0;
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							mainamount = yeseft.getAmountFromTerminal(j);
						} else {
							mainamount = yeseft.getAmountFromTerminal(j);
						}
						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
							Thread.sleep(500);
							continue;
						}
						// Scaled by 100 before card entry, e.g. 1250 becomes 12.5.
						mainamount = (double) mainamount / 100;
						// When AVS details are mandatory, every field is prompted for: card,
						// expiry, optional issue number and start date, CVV, address and zip code.
						// This check takes precedence over the AVS rule settings below.
						boolean value1 = config.getAvsDetailsMandatory(false);
						if(value1){
							min = "16";
							max = "16";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
								if (accept) {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}
							} else {
								cardno = yeseft.getInputFromTerminal(min, max, 13);
							}

							if (cardno.equals("no_response")|| cardno.length() < 13 || cardno.length() > 19) {
								continue;
							}
							min = "4";
							max = "4";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
								if (accept) {
									expiryDate = yeseft.getInputFromTerminal(min,max,14);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
									expiryDate = yeseft.getInputFromTerminal(min,max,14);
								}
							} else {
								expiryDate = yeseft.getInputFromTerminal(min, max, 14);
							}

							if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
								continue;
							} 
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
								for (int m = 1; m <= 1 && accept; m++) {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
							} else {
								issueNo = yeseft.getInputFromTerminal("", "",49);
							}
							if (issueNo.equals("no_response")){
								issueNo = "";
							}
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
								for (int n = 1; n <= 1 && accept; n++) {
									startDate = yeseft.getInputFromTerminal("","",50);
								}
							} else {
								startDate = yeseft.getInputFromTerminal("", "",50);
							}
							if (startDate.equals("no_response")) {
								startDate = "";
							}
							if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
								continue;
							}
							
							min = "3";
							max = "3";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
								if (accept) {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
							} else {
								cvv = yeseft.getInputFromTerminal(min, max, 15);
							}
							// A cancel or the literal result Invalid CVV abandons the sale.
							if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
								continue;
							}

							// Address may be 0 to 15 characters and is optional: no_response
							// becomes empty.
							min = "0";
							max = "15";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERADDRESS"),16), "", "", 30000);
								for (int p = 1; p <= 1 && accept; p++) {
									address = yeseft.getInputFromTerminal(min, max, 127);
								}
							} else {
								address = yeseft.getInputFromTerminal(min, max, 127);
							}
							if (address.equals("no_response")){
								address = "";
							}

							min = "0";
							max = "10";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_ZIPCODE"),16), "", "", 30000);
								if (accept) {
									zipcode = yeseft.getInputFromTerminal(min, max, 126);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTER_ZIPCODE"),16), "", "", "");
									zipcode = yeseft.getInputFromTerminal(min, max, 126);
								}
							} else {
								zipcode = yeseft.getInputFromTerminal(min, max, 126);
							}
							// In this mandatory-details path a cancelled zip code abandons the
							// sale, whereas the AVS-rule paths below accept it as empty.
							if (zipcode.equals("no_response")){
								continue;
							}

							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
							// Not-present requests send 12=1 where card-present keyed requests
							// send 18=1. They also add key 7 CVV, key 8 address and key 9 zip
							// code.
							requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode+ "\n99=0\n";
							try {
								TransactionRequest request = parser.parseRequest(requestMsg);
								requestString = parser.prepareRequest(request);
								TransactionRequest request1 = parser.parseRequest(requestString);
								txnRequest = request1;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if(config.getUseAvsRules(false) == true) {
							// getAvsRuleIndex is called again for each comparison, each time with
							// the default 5.
							if(config.getAvsRuleIndex(5)== 0){  // numeric, address and zipcode
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept) {
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}

								min = "3";
								max = "3";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
									if (accept) {
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									}
								} else {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
								if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
									continue;
								}

								min = "0";
								max = "15";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERADDRESS"),16), "", "", 30000);
									for (int p = 1; p <= 1 && accept; p++) {
										address = yeseft.getInputFromTerminal(min, max, 127);
									}
								} else {
									address = yeseft.getInputFromTerminal(min, max, 127);
								}
								if (address.equals("no_response")){
									address = "";
								}

								min = "0";
								max = "10";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_ZIPCODE"),16), "", "", 30000);
									if (accept) {
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTER_ZIPCODE"),16), "", "", "");
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									}
								} else {
									zipcode = yeseft.getInputFromTerminal(min, max, 126);
								}
								// Zip code is optional in this rule; no_response becomes empty and
								// is sent as an empty key 9.
								if (zipcode.equals("no_response")){
									zipcode = "";
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode+ "\n99=0\n";

								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}   
							else if(config.getAvsRuleIndex(5)== 1){  // both numeric and zipcode
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept) {
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}
								min = "3";
								max = "3";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
									if (accept) {
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									}
								} else {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
								if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
									continue;
								}
								min = "0";
								max = "10";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_ZIPCODE"),16), "", "", 30000);
									if (accept) {
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTER_ZIPCODE"),16), "", "", "");
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									}
								} else {
									zipcode = yeseft.getInputFromTerminal(min, max, 126);
								}
								if (zipcode.equals("no_response")){
									zipcode = "";
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								// Key 8 is left out entirely in this rule rather than sent empty.
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n7=" + cvv + "\n9=" + zipcode+ "\n99=0\n";

								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}  
							else if(config.getAvsRuleIndex(5)== 2){  // both numeric and address
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept) {
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}
								min = "3";
								max = "3";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
									if (accept) {
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									}
								} else {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
								if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
									continue;
								}

								min = "0";
								max = "15";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERADDRESS"),16), "", "", 30000);
									for (int p = 1; p <= 1 && accept; p++) {
										address = yeseft.getInputFromTerminal(min, max, 127);
									}
								} else {
									address = yeseft.getInputFromTerminal(min, max, 127);
								}
								if (address.equals("no_response")){
									address = "";
								}


								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								// Key 9 is left out in this rule.
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n7=" + cvv + "\n8=" + address +"\n99=0\n";

								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}   

							else if(config.getAvsRuleIndex(5)== 3){  // both numeric and address and zipcode
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept){
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}
								min = "3";
								max = "3";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
									if (accept){
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									}
								} else {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
								if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
									continue;
								}

								min = "0";
								max = "15";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERADDRESS"),16), "", "", 30000);
									for (int p = 1; p <= 1 && accept; p++) {
										address = yeseft.getInputFromTerminal(min, max, 127);
									}
								} else {
									address = yeseft.getInputFromTerminal(min, max, 127);
								}
								if (address.equals("no_response")){
									address = "";
								}


								min = "0";
								max = "10";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_ZIPCODE"),16), "", "", 30000);
									if (accept) {
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTER_ZIPCODE"),16), "", "", "");
										zipcode = yeseft.getInputFromTerminal(min, max, 126);
									}
								} else {
									zipcode = yeseft.getInputFromTerminal(min, max, 126);
								}
								if (zipcode.equals("no_response")){
									zipcode = "";
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								// Rule 3 builds the same message as rule 0.
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n7=" + cvv + "\n8=" + address + "\n9=" + zipcode+ "\n99=0\n";

								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}   

							else if(config.getAvsRuleIndex(5)== 4){   // only numeric
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept) {
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}
								min = "3";
								max = "3";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTER_CVV"),16), "", "", 30000);
									if (accept) {
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDCVV"),16), "", "", "");
										cvv = yeseft.getInputFromTerminal(min, max, 15);
									}
								} else {
									cvv = yeseft.getInputFromTerminal(min, max, 15);
								}
								if (cvv.equals("no_response")|| cvv.equals("Invalid CVV")){
									continue;
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								// Only CVV is added to the base card fields.
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno+ "\n6="+expiryDate+ "\n11=" + issueNo+ "\n10=" + startDate + "\n12=1\n7=" + cvv+ "\n99=0\n";

								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}    
							else if(config.getAvsRuleIndex(5)== 5){   //No numeric
								min = "16";
								max = "16";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
									if (accept) {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}
								} else {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}

								if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
									continue;
								}
								min = "4";
								max = "4";
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
									if (accept){
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									} else {
										yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
										expiryDate = yeseft.getInputFromTerminal(min,max,14);
									}
								} else {
									expiryDate = yeseft.getInputFromTerminal(min, max,14);
								}

								if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
									continue;
								} 
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
									for (int m = 1; m <= 1 && accept; m++) {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
								} else {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
								if (issueNo.equals("no_response")){
									issueNo = "";
								}
								if (lng != null && lng.equals("es")) {
									accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
									for (int n = 1; n <= 1 && accept; n++) {
										startDate = yeseft.getInputFromTerminal("","",50);
									}
								} else {
									startDate = yeseft.getInputFromTerminal("", "",50);
								}
								if (startDate.equals("no_response")) {
									startDate = "";
								}
								if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
									continue;
								}

								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
								// No AVS keys: the message matches the keyed card-present one
								// except that 12=1 replaces 18=1.
								requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno+ "\n6="+expiryDate+ "\n11=" + issueNo+ "\n10=" + startDate + "\n12=1\n99=0\n";
								try {
									TransactionRequest request = parser.parseRequest(requestMsg);
									requestString = parser.prepareRequest(request);
									TransactionRequest request1 = parser.parseRequest(requestString);
									txnRequest = request1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}  
							else{     // AVS rules having no value..
									// Any index outside 0 to 5 falls here and behaves exactly like
									// rule 5.
									min = "16";
									max = "16";
									if (lng != null && lng.equals("es")) {
										accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
										if (accept) {
											cardno = yeseft.getInputFromTerminal(min, max,13);
										} else {
											yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
											cardno = yeseft.getInputFromTerminal(min, max,13);
										}
	                                 } else {
										cardno = yeseft.getInputFromTerminal(min, max,13);
									}

									if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
										continue;
									}
									min = "4";
									max = "4";
									if (lng != null && lng.equals("es")) {
										accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
										if (accept){
											expiryDate = yeseft.getInputFromTerminal(min,max,14);
										} else {
											yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
											expiryDate = yeseft.getInputFromTerminal(min,max,14);
										}
									} else {
										expiryDate = yeseft.getInputFromTerminal(min, max,14);
									}

									if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")){
										continue;
									} 
									if (lng != null && lng.equals("es")) {
										accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
										for (int m = 1; m <= 1 && accept; m++) {
											issueNo = yeseft.getInputFromTerminal("", "",49);
										}
									} else {
										issueNo = yeseft.getInputFromTerminal("", "",49);
									}
									if (issueNo.equals("no_response")){
										issueNo = "";
									}
									if (lng != null && lng.equals("es")) {
										accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
										for (int n = 1; n <= 1 && accept; n++) {
											startDate = yeseft.getInputFromTerminal("","",50);
										}
									} else {
										startDate = yeseft.getInputFromTerminal("", "",50);
									}
									if (startDate.equals("no_response")) {
										startDate = "";
									}
									if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
										continue;
									}

									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
									requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate + "\n11=" + issueNo+ "\n10=" + startDate + "\n12=1\n99=0\n";

									try {
										TransactionRequest request = parser.parseRequest(requestMsg);
										requestString = parser.prepareRequest(request);
										TransactionRequest request1 = parser.parseRequest(requestString);
										txnRequest = request1;
									} catch (Exception e) {
										e.printStackTrace();
									} 
								} // end of else                           

						}
						else
						{
							// With AVS rules switched off, the sale asks for card data only, as in
							// rule 5.
							min = "16";
							max = "16";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
								if (accept) {
									cardno = yeseft.getInputFromTerminal(min, max,13);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
									cardno = yeseft.getInputFromTerminal(min, max,13);
								}
                             } else {
								cardno = yeseft.getInputFromTerminal(min, max,13);
							}

							if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
								continue;
							}
							min = "4";
							max = "4";
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
								if (accept){
									expiryDate = yeseft.getInputFromTerminal(min,max,14);
								} else {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
									expiryDate = yeseft.getInputFromTerminal(min,max,14);
								}
							} else {
								expiryDate = yeseft.getInputFromTerminal(min, max,14);
							}

							if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")){
								continue;
							}
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
								for (int m = 1; m <= 1 && accept; m++) {
									issueNo = yeseft.getInputFromTerminal("", "",49);
								}
							} else {
								issueNo = yeseft.getInputFromTerminal("", "",49);
							}
							if (issueNo.equals("no_response")){
								issueNo = "";
							}
							if (lng != null && lng.equals("es")) {
								accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
								for (int n = 1; n <= 1 && accept; n++) {
									startDate = yeseft.getInputFromTerminal("","",50);
								}
							} else {
								startDate = yeseft.getInputFromTerminal("", "",50);
							}
							if (startDate.equals("no_response")) {
								startDate = "";
							}
							if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
								continue;
							}

							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
							requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" +cardno+ "\n6="+expiryDate+ "\n11=" + issueNo+ "\n10=" + startDate+ "\n12=1\n99=0\n";
							try {
								TransactionRequest request = parser.parseRequest(requestMsg);
								requestString = parser.prepareRequest(request);
								TransactionRequest request1 = parser.parseRequest(requestString);
								txnRequest = request1;
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
					}     // end of sale
					// cnp refund sale request
					else if (j == 2) {
						// Not-present refund follows the customer-present refund steps: password
						// check, amount, then card data. It asks no AVS fields and sends 12=1.
						min = "5";
						max = "8";
						txntype = 20;
						String refundPass = "";
						
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ADMINPASS"),16), "", "", 30000);
							if (accept) {
								refundPass = yeseft.getInputFromTerminal(min, max, 57);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDADMINPASS"),16), "", "", "");
								refundPass = yeseft.getInputFromTerminal(min, max, 57);
							}
                         } else {
							refundPass = yeseft.getInputFromTerminal(min, max, 57);
						}
						if (refundPass.equals("no_response")) {
							continue;
						}

						String temp = String.valueOf(refundPass);
						String result = SecurityUtils.getHash(temp, "MD5");
						int compare = 0;
						compare = hashValue.compareToIgnoreCase(result);
						if (compare == 0) {
						} else {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_NOTAUTHORIZES"),16), "", "", "");
							continue;
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("EnterAmount"),16), "", "", 30000);
							if (accept == false) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
								Thread.sleep(500);
								continue;
							}
							// The amount call receives j, which is 2 in this branch.
							mainamount = yeseft.getAmountFromTerminal(j);
						} else {
							mainamount = yeseft.getAmountFromTerminal(j);
						}

						if (mainamount == 0) {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_Invalid"),16), TextUtil.centerAlign(rb.getString("R_Amount"),16), "", "");
							Thread.sleep(500);
							continue;
						}
						mainamount = (double) mainamount / 100;
						min = "16";
						max = "16";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCARD"),16), "", "", 30000);
							if (accept) {
								cardno = yeseft.getInputFromTerminal(min, max,13);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("ENTERVALIDPAN"),16), "", "", "");
								cardno = yeseft.getInputFromTerminal(min, max,13);
							}
						} else {
							cardno = yeseft.getInputFromTerminal(min, max,13);
						}

						if (cardno.equals("no_response")|| cardno.length()<13 || cardno.length()>19) {
							continue;
						}
						min = "4";
						max = "4";
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEREXPIRY"),16), "", "", 30000);
							if (accept) {
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							} else {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("INVALIDEXPIRYDATE"),16), "", "", "");
								expiryDate = yeseft.getInputFromTerminal(min,max,14);
							}
						} else {
							expiryDate = yeseft.getInputFromTerminal(min, max,14);
						}

						if (expiryDate.equals("no_response")|| (expiryDate.length() != 4)&& expiryDate.contains("InvalidDate")) {
							continue;
						} 

						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ISSUENO"),16), "", "", 30000);
							for (int m = 1; m <= 1 && accept; m++) {
								issueNo = yeseft.getInputFromTerminal("", "",49);
							}
						} else {
							issueNo = yeseft.getInputFromTerminal("", "",49);
						}
						if (issueNo.equals("no_response")){
							issueNo = "";
						}
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_START_DATE"),16), "", "", 30000);
							for (int n = 1; n <= 1 && accept; n++) {
								startDate = yeseft.getInputFromTerminal("","",50);
							}
						} else {
							startDate = yeseft.getInputFromTerminal("", "",50);
						}
						if (startDate.equals("no_response")){
							startDate = "";
						}
						if ((startDate.length() != 4)&& startDate.contains("InvalidDate")){
							continue;
						}

						yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
						requestMsg = "1=" + random_number + "\n2=" + txntype + "\n3=" + mainamount + "\n5=" + cardno + "\n6=" + expiryDate+ "\n11=" + issueNo+ "\n10="+ startDate + "\n12=1\n99=0\n";

						try {
							TransactionRequest request = parser.parseRequest(requestMsg);
							requestString = parser.prepareRequest(request);
							TransactionRequest request1 = parser.parseRequest(requestString);
							txnRequest = request1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}             // end of refund
					else if (j == 3) {
							// Exit entry returns to the top menu.
							continue;
						}
				} // end of k==2 CNP module	
				// handle batch reports
				else if (k == 3) {
					// X report maps to type 36 and Z report to 37; handleReport turns 36 into
					// report type 0 and any other value into 1.
					int txntype1; 
					// Any entry other than the two report entries falls to the exit case below.
					l = yeseft.displayMenuOnTerminal(rb.getString("T_XReports") + ";"+ rb.getString("T_ZReports")+ ";" + rb.getString("T_Exit"),65535);
					if(l==1){
						txntype1=36;
						yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
						handleReport(txntype1);
					}
					else if(l==2){
						txntype1=37;
						yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("pleaseWait"),16), "", "", "");
						handleReport(txntype1);
					}
					else  // for exit case
						continue;
				}
				// end of k==3 batch report module		
				else if (k==4) {  //Admin Menu
					// Change password, reset password and exit.
					j = yeseft.displayMenuOnTerminal(rb.getString("T_ChangePassword") + ";" + rb.getString("T_Resetpassword") + ";"
							+ rb.getString("T_Exit"),65535);
					if (j == 1) {
						// Old, new and confirm passwords are read with min 5 and max 8 and hashed
						// as soon as read. Any cancel returns to the top menu with nothing
						// changed.
						min = "5";
						max = "8";
						String oldpasswaord = "";
						String newpswd = "";
						String confimpswd = "";
						 // oldpassword
						if (lng != null && lng.equals("es")) {
							// In Spanish, declining any of the three confirmation boxes also
							// returns to the top menu.
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTEROLDPASS"),16), "", "", 30000);
							if (accept == false) {
								continue;
							}
							oldpasswaord = yeseft.getInputFromTerminal(min, max, 121);
						} else {
							oldpasswaord = yeseft.getInputFromTerminal(min, max, 121);
						}

						if (oldpasswaord.equals("no_response")) {
							continue;
						} 
						String temp = String.valueOf(oldpasswaord);
						oldpas = SecurityUtils.getHash(temp, "MD5");

						// new password
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERNEWPASS"),16), "", "", 30000);
							if (accept == false) {
								continue;
							}
							newpswd = yeseft.getInputFromTerminal(min, max, 122);
						} else {
							newpswd = yeseft.getInputFromTerminal(min, max, 122);
						}

						if (newpswd.equals("no_response")) {
							continue;
						} 
						String temp1 = String.valueOf(newpswd);
						newpas = SecurityUtils.getHash(temp1, "MD5");
					 // confirm password
						if (lng != null && lng.equals("es")) {
							accept = yeseft.displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("T_ENTERCONPASS"),16), "", "", 30000);
							if (accept == false) {
								continue;
							}
							confimpswd = yeseft.getInputFromTerminal(min, max, 123);
						} else {
							confimpswd = yeseft.getInputFromTerminal(min, max, 123);
						}
						if (confimpswd.equals("no_response")) {
							continue;
						} 
						String temp12 = String.valueOf(confimpswd);
						confirmpas = SecurityUtils.getHash(temp12, "MD5");
						
						// Checks run in order: the old password must match the stored hash, new
						// and confirm must match, and new must differ from old. Only then is the
						// file rewritten. Example: a correct old password with a differing confirm
						// shows the not-same message and writes nothing.
						if ((hashValue.equalsIgnoreCase(oldpas)) && (oldpas != null)){
							if (!newpas.equalsIgnoreCase(confirmpas)) {
								yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_NEWPASSWORDANDCON"),16), TextUtil.centerAlign(rb.getString("T_FIRMPASSWORD"),16), TextUtil.centerAlign(rb.getString("T_ARENOTSAME"),16), "");
							} else {
								if (oldpas.equalsIgnoreCase(newpas)) {
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_SAMEPASSWORDIS"),16), TextUtil.centerAlign(rb.getString("T_NOTALLOWED"),16), "","");
								} else {
                                 //Change in admin password
									Properties props1 = new Properties();
									// The file is loaded before the FileOutputStream is opened on
									// the same path, because opening that stream truncates the
									// file. In the other order only the new key would be stored.
									FileInputStream filepath12 = new FileInputStream(path);
									props1.load(filepath12);
									FileOutputStream fileout = new FileOutputStream(path);	
									props1.setProperty("Administrator", newpas);
									// store writes back every loaded property together with the
									// new Administrator hash; the next pass reads the change back.
									props1.store(fileout, null);
									 
									yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_ADMINPASSWORD"),16), TextUtil.centerAlign(rb.getString("T_CHANGEDSUCCESSFULLY"),16), TextUtil.centerAlign(rb.getString("T_CHANGEDSUCCESSFULLY_1"),16), "");
									// Keeps the success message on screen for about five seconds
									// before the streams are closed and the menu returns.
									Thread.sleep(5000);
									filepath12.close();
									fileout.close();
								}
							}
						} else {
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_SORRYADMINPASS"),16), TextUtil.centerAlign(rb.getString("T_WORDISWORNG"),16), "", "");
						}	
					} else if (j == 2) {
						//Reset Password
						AttendantPINResetRequest pinReset = new AttendantPINResetRequest();
						String merchantId = yeseft.getMerchantID();
						String terminalId = yeseft.getTerminalID();
						pinReset.setTerminalId(terminalId);
						pinReset.setMerchantId(merchantId);

						Boolean result1 = yeseft.doAttendantPINReset(pinReset);
						if (result1 == true) {
							// Fixed hash written as the Administrator value after a successful
							// reset; later checks compare typed passwords against it in the same
							// way.
							String reset = "e10adc3949ba59abbe56e057f20f883e";
							Properties props1 = new Properties();
							// Same load-before-open order as in the change-password branch.
							FileInputStream filepath123 = new FileInputStream(path);
							props1.load(filepath123);
							FileOutputStream fileout12 = new FileOutputStream(path);
							props1.setProperty("Administrator", reset);
							props1.store(fileout12, null);

							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_YOURPASSWORDHAS"),16), TextUtil.centerAlign(rb.getString("T_BEENRESETTED"),16), "", "");
							filepath123.close();
							fileout12.close();
						} else {
							// A false result leaves the stored hash untouched and only shows the
							// try-again message.
							yeseft.displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("T_NOTRESETPLZ"),16),TextUtil.centerAlign(rb.getString("T_TRYAGAIN"),16), "", "");
						}
					}		            
					else if (j == 3) {
						continue;
					}			
				}	
				else if (k==5) {
					// Exit ends the loop and the method, clearing the standalone flag that run set
					// at startup.
					keepListening = false;
					yeseft.setStandAloneFlag(false);
					return;
				}
				else if (k == 6) {
				} 
				else {
					// Any other top-menu value is treated like exit.
					keepListening = false;
					yeseft.setStandAloneFlag(false);
					return;
				}
				// At most one request per pass reaches the handler; the standalone flag is set
				// again before sending.
				if (txnRequest != null) {
					yeseft.setStandAloneFlag(true);
					TransactionResponse txnResponse = txnHandler.handleTransactionRequest(txnRequest);
					int txnResult = txnResponse.getTxnResult();
					// Result 19 suppresses the outcome message; every other code is shown through
					// displayResponseMessage.
					if(txnResult != 19){
						displayResponseMessage(txnResponse);
					}
					
					// Polls once a second, showing the remove-card prompt, until the device
					// reports no card; the menu does not come back before then.
					while(yeseft.getCardPresentFlag() == true){
						yeseft.displayMessage(rb.getString("RMOVE_CARD"));
						try{
							Thread.sleep(1000);
						}catch(Exception e){}
					}
				}
				// Cleared so the next pass starts without a request.
				txnRequest = null;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	

	}

	/**
	 * Maps the handler's result code to a bundle message. Codes 1 to 5 each have their own text, 9
	 * and 37 both show cancelled, and any other code shows declined. The message stays for about
	 * two seconds before control returns.
	 */
	private void displayResponseMessage(TransactionResponse response) {
		int txnResult = response.getTxnResult();
		String responseMessage = "";

		switch (txnResult) {
		case 1:
			responseMessage = rb.getString("approvedOnline_T");
			break;
		case 2:
			responseMessage = rb.getString("approvedOffline_T");
			break;
		case 3:
			responseMessage = rb.getString("approvedManual_T");
			break;
		case 4:
			responseMessage = rb.getString("declinedOnline_T");
			break;
		case 5:
			responseMessage = rb.getString("declinedOffline_T");
			break;
		case 9:
		case 37:
			responseMessage = rb.getString("cancelled_T");
			break;
		default:
			responseMessage = rb.getString("declined_T");
			break;
		}
		yeseft.displayMessage(responseMessage);
		try{
			Thread.sleep(2000);
		}catch(Exception e){}
		
	}

	/**
	 * Takes 36 for an X report and any other value for a Z report, and sets the device's report
	 * type to 0 or 1 to match. It fetches the batch totals XML and passes it to GenerateResult,
	 * which reads the same type back to pick the heading.
	 */
	public void handleReport(int i) {
		logger.debug("Entering in handleReport of TerminalRequestDispatcher");
		logger.error("Inside handleReport");
		String XmlReport="";
		if (i == 36)
			yeseft.setReportType(0);
		else
			yeseft.setReportType(1);
		try {
			// Up to three attempts, stopping at the first string that is not blank. If the last
			// result is null or empty, GenerateResult shows the unable-to-get-report message.
			for(int count =0;count<3;count++){
				logger.error("Sending request to server for try :"+count);
				XmlReport=yeseft.getBatchTotalsReport();
				if(XmlReport != null && !XmlReport.trim().equals(""))
					break;
			}
			// Kept for getReport(). An exception leaves XMLreport1 unchanged and XmlReport at
			// whatever the last call returned.
			XMLreport1=XmlReport;
		} catch (Exception e2) {
			logger.error("error in handleReport ",e2);
		}
		GenerateResult(XmlReport);
		yeseft.getReportType();

	}

	/**
	 * Builds and prints a plain-text batch summary from report XML: a heading, then batch,
	 * terminal, date and time lines. One block per card scheme follows, then the grand totals.
	 * Null or empty input only shows an error, and XML with no ReportDate element shows the
	 * no-transactions message instead of printing.
	 */
	public void GenerateResult(String Report1) {
		if (Report1 == null || Report1.length() == 0) {
			try {
				yeseft.displayMessage(rb.getString("T_UnabletogetReport"));
				String [] reportMessage = {rb.getString("T_UnabletogetReport")};
				yeseft.displayHospMessageOnHtml(reportMessage, "");
				Thread.sleep(500);
			} catch (Exception ep) {
				logger
						.debug("inside Get Report Exception"
								+ ep);
			}
			return;
		}
		// Parses into the dom field, which the rest of this method reads.
		this.parseXmlString(Report1);
		BatchReport MainBatch = new BatchReport();
		// The configured width is overridden just below: es uses Wes (42), other languages use Wen
		// (32).
		int Width = config.getReceiptWidth(40);
		if (lng != null && lng.equals("es")) {
			Width = Wes;
		} else {
			Width = Wen;
		}
		config.getAvsDetailsMandatory(true);
		config.getAvsDetailsMandatory(false);
		config.getPINByPass(true);
		Element docEle = dom.getDocumentElement();
		DecimalFormat Amount = new DecimalFormat("0.00");
		NodeList n2 = docEle.getElementsByTagName("ReportDate");
		Element e2 = (Element) n2.item(0);
		// The presence of ReportDate decides between printing and the no-transactions message.
		// When it is present, an FCR element with a text child is read without a check, so one
		// must exist.
		if (e2 != null && !e2.equals("")) {
			e2.getNodeName();
			String val = e2.getFirstChild().getNodeValue();
			NodeList n3 = docEle.getElementsByTagName("FCR");
			Element e3 = (Element) n3.item(0);
			e3.getNodeName();
			String val2 = e3.getFirstChild().getNodeValue();
			MainBatch.setFCR(val2);
			MainBatch.setReportDate(val);
			new Report();
			NodeList nl = docEle.getElementsByTagName("Report");
			int relengtn = nl.getLength();
			// One Report per Report element, in document order. The array is handed to MainBatch
			// on each pass, so after the loop MainBatch holds all the entries.
			Report[] report = new Report[relengtn];
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					Element el = (Element) nl.item(i);
					Report e = this.getReport(el);
					report[i] = e;
					MainBatch.setReport(report);
				}
			}
			String reportString = "";
			Report[] Result = new Report[relengtn];
			Result = MainBatch.getReport();
			// Grand totals are accumulated as longs in raw units and divided only once, for the
			// summary.
			Long grandTotalCreditAmount = 0l;
			Long grandTotalCreditCount = 0l;
			Long grandTotalDebitAmount = 0l;
			Long grandTotalDebitCount = 0l;
			// The heading follows the report type the device holds: 0 gives the X-report title and
			// any other value the Z-report title.
			int type = yeseft.getReportType();
			if (type == 0) {
				reportString = reportString + rb.getString("R_X-Report") + newline;
			}
			else {
				reportString = reportString + rb.getString("R_Z-Report") + newline;
			}
			
			if (MainBatch.getFCR() != null) {
				reportString = reportString + rb.getString("R_Batch")+ MainBatch.getFCR() + newline;
			}
			// A failure reading the terminal ID only drops that line.
			try{
			if (yeseft.getTerminalID()!= null) {
				reportString = reportString + rb.getString("R_tid")+ yeseft.getTerminalID() + newline;
			}
			}catch(Exception e1){}
			if (MainBatch.getReportDate() != null) {
			   // Insert slashes after the second and fourth digit of the report date.
			    String date = MainBatch.getReportDate();
			    // Needs at least 8 characters; e.g. 12345678 becomes 12/34/5678.
			    String datenew = date.substring(0,2);
			    datenew = datenew+"/";
			    datenew = datenew+date.substring(2,4);
			    datenew = datenew+"/";
			    datenew = datenew+date.substring(4,8);
			    reportString = reportString + rb.getString("R_Date") + datenew + newline;
				
			}
			//Getting current time
			SimpleDateFormat sdf2 = new SimpleDateFormat ("hh:mm:ss");
			
			
			
			// Time is the current time in the default time zone, in 12-hour hh:mm:ss form with no
			// AM/PM marker.
			reportString = reportString + rb.getString("R_time")+ sdf2.format(new Date()) + newline;
			// Rule line of Width dashes, e.g. 32 dashes when Wen applies.
			for (int j = 0; j < Width; j++)
				reportString = reportString + "-";
			reportString = reportString + newline;
			// With no report array in the batch, the three no-transactions strings are appended
			// and the saved XML is cleared.
			if (Result == null) {
				reportString = reportString
						+ rb.getString("R_NoTransactionsincurrentbatch")+ rb.getString("R_NoTransactionsincurrentbatch2")+ rb.getString("R_NoTransactionsincurrentbatch1")+ newline;
				XMLreport1="";
			}

			// Per-scheme totals arrive as whole numbers, are divided by 100.0 and are formatted
			// with two decimals: 1250 prints as 12.50. Counts are printed as they are.
			for (int i = 0; i < Result.length; i++) {
				reportString = reportString + newline;
				reportString = reportString + Result[i].getCardScheme()
						+ newline;
				double Totaldebit = (Result[i].getDebitTotals()) / 100.0;
				String totaldebit = Amount.format(Totaldebit);
				reportString = reportString
						+ this.MakePrintString(Width, rb
								.getString("R_TotalSaleAmount"), totaldebit)
						+ newline;
				int Debitcount = Result[i].getDebitCount();
				String DebitCount1 = "" + Debitcount;
				reportString = reportString
						+ this.MakePrintString(Width, rb
								.getString("R_TotalSaleCount"), DebitCount1)
						+ newline;
				double Totalcredit = Result[i].getCreditTotals() / 100.0;
				String totalcreidt = Amount.format(Totalcredit);
				reportString = reportString
						+ this.MakePrintString(Width, rb
								.getString("R_TotalRefundAmount"), totalcreidt)
						+ newline;
				int Creditcount = Result[i].getCreditCount();
				String Creditcount1 = "" + Creditcount;
				reportString = reportString
						+ this.MakePrintString(Width, rb
								.getString("R_TotalRefundCount"), Creditcount1)
						+ newline;
				// Grand totals add the raw values before any division, so the summary is formatted
				// once at the end: 1250 plus 500 gives 1750, printed as 17.50.
				grandTotalCreditAmount = grandTotalCreditAmount
						+ Result[i].getCreditTotals();
				grandTotalCreditCount = grandTotalCreditCount
						+ Result[i].getCreditCount();
				grandTotalDebitAmount = grandTotalDebitAmount
						+ Result[i].getDebitTotals();
				grandTotalDebitCount = grandTotalDebitCount
						+ Result[i].getDebitCount();
			}
			for (int j = 0; j < Width; j++)
				reportString = reportString + "-";
			reportString = reportString + newline;
			reportString = reportString + newline;
			reportString = reportString + rb.getString("R_Summary")
					+ newline;
			// Same scaling as the per-scheme lines, applied to the accumulated sums.
			double grandTotalDeaount = grandTotalDebitAmount / 100.0;
			String totaldebitamount = Amount.format(grandTotalDeaount);
			double grandTotalCredaount = grandTotalCreditAmount / 100.0;
			String totalcreditamount = Amount.format(grandTotalCredaount);
			reportString = reportString
					+ this.MakePrintString(Width, rb
							.getString("R_TotalSaleAmount"), totaldebitamount)
					+ newline;
			String GrandtotalDebitCount = "" + grandTotalDebitCount;
			reportString = reportString
					+ this.MakePrintString(Width, rb
							.getString("R_TotalSaleCount"),
							GrandtotalDebitCount) + newline;
			reportString = reportString
					+ this.MakePrintString(Width, rb
							.getString("R_TotalRefundAmount"),
							totalcreditamount) + newline;
			String GrandtotalCreditCount = "" + grandTotalCreditCount;
			reportString = reportString
					+ this.MakePrintString(Width, rb
							.getString("R_TotalRefundCount"),
							GrandtotalCreditCount) + newline;
	
			try {
				ReceiptPrinterInterface printerCommand = yeseft
						.getReceiptPrinterCommand();
				try {
					// The whole text is upper-cased and split into pieces by the printer's
					// receiptChunk. Each piece is printed in order, then the paper is fed. Print
					// errors are logged, not shown on the terminal.
					ArrayList<String> result = printerCommand.receiptChunk(reportString.toUpperCase());
					for(String s : result)
					printerCommand.printData(s);
					printerCommand.paperFeed();
				  
				} catch (Exception ex) {
					logger.error("Error in printing receipt ",ex);
				}
			} catch (Exception e6) {
				e6.printStackTrace();
			}

		} else {
			// Without ReportDate, three no-transactions lines are shown, each centered to 16
			// characters. The saved XML is cleared so getReport() returns empty.
			String[] msg = { TextUtil.centerAlign(rb.getString("R_NoTransactionsincurrentbatch"),16), TextUtil.centerAlign(rb.getString("R_NoTransactionsincurrentbatch2"),16),
					TextUtil.centerAlign(rb.getString("R_NoTransactionsincurrentbatch1"),16)};
			yeseft.displayHospMessageOnHtml(msg, "");
			XMLreport1 = "";
			try {
				Thread.sleep(500);
			} catch (Exception r) {
			}
		}
	} // end of generate result

	/**
	 * Parses the string into the dom field with DOCTYPE declarations rejected. On any failure the
	 * stack trace is printed and dom keeps the document from the previous call, or stays null on
	 * the first call.
	 */
	public void parseXmlString(String Xmlstring) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Disallow DOCTYPE declarations so external entities cannot be resolved.
			String feature = "http://apache.org/xml/features/disallow-doctype-decl";
			dbf.setFeature(feature, true);			
			DocumentBuilder db = dbf.newDocumentBuilder();
			dom = db.parse(new InputSource(new StringReader(Xmlstring)));

		} catch (Exception pce) {
			pce.printStackTrace();
		}
	}

	/**
	 * Reads the five child values of one Report element into a Report object. Each count and total
	 * must be present and parse as an int, because getIntValue has no fallback.
	 */
	public Report getReport(Element empEl) {
		String name = getTextValue(empEl, "CardScheme");
		int Creditcount = getIntValue(empEl, "CreditCount");
		int CreditTotals = getIntValue(empEl, "CreditTotals");
		int DebitCount = getIntValue(empEl, "DebitCount");
		int DebitTotals = getIntValue(empEl, "DebitTotals");

		Report object = new Report();
		object.setCardScheme(name);
		object.setCreditCount(Creditcount);
		object.setCreditTotals(CreditTotals);
		object.setDebitCount(DebitCount);
		object.setDebitTotals(DebitTotals);

		return object;
	}

	/**
	 * Right-aligns value against label within width by padding with spaces. Width 32, label TOTAL
	 * and value 12.50 give TOTAL, 22 spaces, then 12.50. When label plus value reach or exceed
	 * width, value moves to its own line instead.
	 */
	private String MakePrintString(int width, String label, String value) {
		int Spaceno = 0;
		String space = " ";
		Spaceno = width - (label.length() + value.length());
		String Result;
		if (width <= label.length() + value.length()) {
			Result = label + newline + value;
		} else {
			Result = label;
			for (int i = 0; i < Spaceno; i++) {
				Result = Result + space;
			}
			Result = Result + value;
		}

		return Result;
	}

	/**
	 * Returns the text of the first descendant with the tag, or null when there is none. A
	 * matching element must have a child node, because its first child is read directly.
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}
		return textVal;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a missing tag (null text) or non-numeric
	 * text, and nothing here catches it.
	 */
	private int getIntValue(Element ele, String tagName) {
		return Integer.parseInt(getTextValue(ele, tagName));
	}

	/**
	 * Divides the amount by 100 and builds the minimal request text with keys 1, 2, 3 and 99. It
	 * round-trips that text through the parser like the keyed flows, leaving the text in
	 * requestString. For amount 1250, txnno 1111 and type 0 the lines are 1=1111, 2=0, 3=12.5 and
	 * 99=0. Returns null if parsing fails, so the caller sends nothing.
	 */
	private TransactionRequest CustPrepareRequest(double amount,int txnno, int txntype) {
		logger.debug("Entering in CustPrepareRequest of TerminalRequestDispatcher");
		amount = (double) amount / 100;
		RequestResponseParser parser = new RequestResponseParser();
		
		String requestMsg = "1=" + txnno + "\n2=" + txntype + "\n3=" + amount+ "\n99=0\n";
		try {
			TransactionRequest request = parser.parseRequest(requestMsg);
			requestString = parser.prepareRequest(request);
			TransactionRequest request1 = parser.parseRequest(requestString);
			return request1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Repeats run's setup of device, bundle, config, language and logger without entering the menu
	 * loop, so handleReport and GenerateResult can be used on their own. setYeseftContext must be
	 * called first.
	 */
	public void initializeReport() {
		yeseft = yeseftContext.getYeseft();
		rb = yeseftContext.getResourceBundle();
		String newFolder="";
		if(instance<10)
			 newFolder = "INSTANCE_0"+instance;
		else
			 newFolder = "INSTANCE_"+instance;
		classFactory = new HospitalityClassFactory(instance);
		config = classFactory.getConfiguration();
		lng = config.getLanguage("en");
		String dataFolder= config.getBaseDirectory("");
		String instanceDir = dataFolder + "/" + newFolder;
        logger = Logger.getLogger(instanceDir);
	}

	/**
	 * Supplies the device directly, as an alternative to initializeReport, for callers that use
	 * the report methods without a context.
	 */
	public void setYeseft(YESEFT yeseft) {
		this.yeseft = yeseft;

	}

	/**
	 * Supplies the logger that handleReport and CustPrepareRequest write to.
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;

	}

	/**
	 * Supplies the bundle that the report and message methods read their strings from.
	 */
	public void setResourseBundle(ResourceBundle resourseBundle) {
		rb = resourseBundle;

	}

	/**
	 * Supplies the configuration that GenerateResult reads the receipt width from.
	 */
	public void setConfig(Configuration config) {
		this.config = config;

	}
	
	/**
	 * Returns the raw XML of the last fetched report. It is empty before any fetch and after a
	 * no-transactions result.
	 */
	public String getReport(){
		return XMLreport1;
	}

	/**
	 * Returns a fixed 0.
	 */
	@Override
	public int getCashBackAmountResult() {
		return 0;
	}

	/**
	 * Returns a fixed 0.
	 */
	@Override
	public int getSignatureVerificationResult() {
		return 0;
	}
	
	
}
