/*
 * Drives one card sale on the PIN pad behind spcMiura and hands the outcome to the yeseft object's
 * EVT manager. handleMiuraTransactions opens and resets the pad, then either runs a check-card
 * pass for type 30 through miuraCheckCard or the full contact flow through contactTxn. It then
 * maps the short status string they return into a C32 result, a pad event, doTransaction or the
 * error exit. Both flows prompt for a card and read status codes out of hex replies with
 * checkChangeStatus, checkPinStatus and checkErrorStatus. Chip reads run startTxn, then
 * continueTxn, and their parsed tags land in populateDataTable; much of the state is static,
 * shared across instances, and reset by clearLibData.
 */
package MelviRo.Miura.Transaction;

import MelviRo.Miura.Configuration.MiuraCommandParser;
import MelviRo.Miura.Configuration.MiuraUtils;
import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;
import MelviRo.emv.common.ChipReaderConstants;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.comm.UnsupportedCommOperationException;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.TransactionRequest;

public class MiuraTransactionHandler{
	/**
	 * Static, so shared by every handler instance. It is set once the first insert/swipe prompt
	 * has run, so a recursive or repeated call to contactTxn or miuraCheckCard skips that prompt.
	 * Only clearLibData resets it.
	 */
	private static boolean insertPromptFlag = false;
	/**
	 * Static. amountConfirmation sets it when the customer confirms with 0D. contactTxn then
	 * treats the amount as confirmed and also skips its card prompt, so the value holds for the
	 * rest of the sale until clearLibData.
	 */
	private static boolean amountConfirmFlag = false;
	/**
	 * Static count of re-insert passes. Neither contactTxn nor miuraCheckCard resets it, so passes
	 * add up across calls until clearLibData. Reaching 3 without a chip status switches the sale
	 * to swipe fallback.
	 */
	private static int wrongInsertCardCounter = 0;
	/**
	 * Per-instance bound for the prompt loops: the first card prompt stops before 2, and the
	 * re-insert and fallback loops run while it is at most 2.
	 */
	private int wrongSwipeCardCounter = 0;
	/**
	 * Counts PIN tries in continueTxn. It is reset to 1 when the first PIN prompt is seen, and the
	 * PIN loop allows at most three passes.
	 */
	private int pinentryCounter = 1;
	private static int gratuityAmount;
	private static int donationAmount;
	/**
	 * Static, so setTrack2 on any instance writes the one shared value.
	 */
	private static String track2 = "";
	/**
	 * Static. handleMiuraTransactions sets it for labels containing DEBIT or MAESTRO and for every
	 * type 9 request; clearLibData clears it.
	 */
	public static boolean forcedOnlineFlag = false;
	/**
	 * Last template seen in a reply: 2 or 6 from startTxn, 4 or 6 from continueTxn. It is only
	 * overwritten when one of those templates is found, so an earlier value can carry into the
	 * next check.
	 */
	public int templateStatus;
	/**
	 * True while the sale is in swipe fallback. It steers contactTxn into the swipe loop and makes
	 * handleMiuraTransactions report a fallback result.
	 */
	public boolean fall_back = false;
	private String commandStatus = "";
	public static int cashamount;
	public static String authResponseCode;
	public static byte[] issuerData;
	public static byte[] issuerScript;
	public static int amount;
	public static int txnType;
	public static boolean removecardFlag = false;
	private String autoSensing = "false";
	private String swpCBPAN = null;
	public static String errormsg = "";
	private boolean chipenable = false;
	private String exdate = null;
	public boolean pinErorr = false;
	MiuraUtils miuraUtils=MiuraUtils.getInstance();
	/**
	 * Static and reassigned by every constructor, so all instances log to the logger named after
	 * the base directory of the most recently built handler.
	 */
	private static Logger logger = null;
	public SerialPortConnectionForMuira spcMiura;
	public YESEFT yeseft;
	public String instanceDir = null;
	/**
	 * Tag-to-value table for the current card read, keyed by tag hex such as 4F, 9F27 or 9F39. The
	 * constructor passes this object to MiuraCommandParser. setPopulateDataTable swaps in another
	 * object, which does not change the reference passed there. getPopulateDataTable hands out the
	 * live table, so puts on the result change it.
	 */
	private Hashtable populateDataTable = new Hashtable();
	/**
	 * Rebuilt for each command: either the start-transaction tags from loadStartTxnCmdData or the
	 * second-stage tags from loadnextCCmdData.
	 */
	private Hashtable<String, String> populatecmdDTable;
	/**
	 * Static. It is true between a type 30 request that read a card and the next request, which
	 * then reuses the saved data instead of prompting again.
	 */
	public static boolean MiuraCheckCard = false;
	/**
	 * Static handle on the table saved by the check-card pass. It is the same object as
	 * populateDataTable when taken, and it also carries EMV_START_RESPONSE, the miuraCheckCard
	 * result 00 or 02.
	 */
	private static Hashtable populateDataTableForCheckCard = null;
	private String Stand_in_FloorLimite;
	/**
	 * Filled by loadMiura_SupportedTxn after each successful reset. Each call appends the same
	 * sixteen values again, and contains is not affected by the repeats.
	 */
	private List<Integer> supportedTxn = new ArrayList<Integer>();
	private String Stand_in_DF0Ctag;
	public boolean fall_back_txn = false;
	/**
	 * Card-status scratch: csCmdRes holds the raw last reply and csRes the code checkChangeStatus
	 * found in it. Both survive between calls on one instance, and the later steps of contactTxn
	 * read them.
	 */
	private String csCmdRes = "";
	private String csRes = "";
	/**
	 * Scratch strings reused by startTxn and continueTxn for the status code, the two-character
	 * template and the two-character length read from a reply.
	 */
	private String tagdata = "";
	private String template = "";
	private String length = "";
	private String taglen = "";
	/**
	 * Static. They record which kind of card the check-card pass read, so contactTxn takes the
	 * matching path on the follow-up request and clearLibData keeps the saved table.
	 */
	public static boolean chipCheckCard = false;
	public static boolean swipeCheckCard = false;
	private static String currencyCode = null;
	private Logger TerminalLogger;
	public boolean pedOff = false;
	private String changeStatus;
	private String errorStatus;
	public MiuraCommandParser miuraCP;
	Hex hex = new Hex();

	/**
	 * Only sets the base directory and the shared static logger; the four-argument constructor
	 * completes the setup.
	 */
	public MiuraTransactionHandler(String baseDir) throws FileNotFoundException, IOException {
		this.instanceDir = baseDir;
		logger = Logger.getLogger(this.instanceDir+"/logs");
	}

	/**
	 * Needs a non-null connection, because its logger is read at once. The command parser receives
	 * this handler and the current populateDataTable.
	 */
	public MiuraTransactionHandler(EVTTransactionManager evtManager, YESEFT yeseftt, String baseDir, SerialPortConnectionForMuira smh) throws FileNotFoundException, IOException, Exception {
		this(baseDir);
		this.spcMiura = smh;
		this.yeseft = yeseftt;
		TerminalLogger = spcMiura.logger;
		miuraCP=new MiuraCommandParser(this,populateDataTable);
	}

	/** The chip cannot be read: the till, when the instance talks to it (IntraMessageFlag), allows the swipe or not (2=408). */
	private boolean fallBackAllowed() {
		// With intramessage false the view is never consulted and fallback is allowed.
		return !yeseft.getEVTManager().transactionProgressData.intramessage || yeseft.getView().getFallBackVerification() == 0;
	}

	/**
	 * Entry point for one request. It connects and resets the pad, then takes the check-card
	 * branch for type 30 or runs contactTxn, and turns the returned code into the next step.
	 * Failure paths call resetRequestData, then handleEVTError. Success paths either call
	 * doTransaction or set a C32 result and a pad event for the caller to act on.
	 */
	public void handleMiuraTransactions() throws Exception {
		String resetresp = "";
		logger.error(":: Go for Miura Connection ...... ::");
		TerminalLogger.error("--- command to EMV Start Transaction ---");
		// With neither serial handle set, no connection is tried, resetresp stays empty, and every
		// later branch that needs a reset is skipped.
		if ((spcMiura.serialPort != null) || (spcMiura.YESPayserialConnection != null)) {
			yeseft.getEVTManager().displayUserMessage("");
			yeseft.getEVTManager().displayAdditionalMessage("");
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("well_comeMiura", "Connecting to Miura... "));
			logger.error("Before spcMiura.open(instanceDir)");
			spcMiura.open(instanceDir);
			logger.error("After spcMiura.open(instanceDir)");
			// A non-empty reply to reset is taken as a live pad, and the supported-type list is
			// only filled then.
			resetresp = spcMiura.reset("\0");
			if (resetresp != null && !resetresp.equals("")) {
				loadMiura_SupportedTxn();
			} else {
				// With no reply, the manager's sleepmode, wakeupmode and nosuchport flags are
				// checked in that order to pick the message. The matched flag is cleared so its
				// message shows once, then the remove-card flag is set.
				if (yeseft.getEVTManager().sleepmode){
					yeseft.getEVTManager().sleepmode = false;
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("miura_bluetoothConnection", "Either Bluetooth_Conn Is Not Available"));
					yeseft.getEVTManager().displayAdditionalMessage("Or Sleep Mode ");
					Thread.sleep(4000);
				}else{
					if (yeseft.getEVTManager().wakeupmode){
						yeseft.getEVTManager().wakeupmode = false;
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("portUsed", "Port Already In Use Mode"));
						Thread.sleep(3000);
					}else{
						if (yeseft.getEVTManager().nosuchport){
							yeseft.getEVTManager().nosuchport = false;
							yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("miura_bluetoothConnection", "Either Bluetooth Connection Is Not Available"));
							Thread.sleep(4000);
						}
					}
				}

				logger.error("Miura Connection Not Sucessfully Done ::");
				setRemovecardFlag(true);
			}
		}
		String response = "";

		// Amount and type are copied into static fields before either flow, because
		// loadStartTxnCmdData and the support check read them through getAmount and getTxnType.
		setAmount(yeseft.getEVTManager().request.getAmount());
		setTxnType(yeseft.getEVTManager().request.getTxnType());
		yeseft.getCardUtils().ukTerminal = true;
		logger.error("yeseft.getEVTManager().request.getAmount() :: " + yeseft.getEVTManager().request.getAmount());
		logger.error("!MiuraCheckCard :: " + !MiuraCheckCard);
		// Type 30 runs the check-card pass only when no earlier check card is pending. With
		// MiuraCheckCard already set it falls through to contactTxn, which reuses the saved data.
		if ((getTxnType() == 30) && !MiuraCheckCard && resetresp != null && !resetresp.equals("")) {
			yeseft.getEVTManager().stopWaitingForCard();
			response = miuraCheckCard();
			logger.error(" Response of  Check Card EMV_StartTxn  : " + response);
			if ((response != null) && (!response.equals("")) && (response.equals("00") || response.equals("02"))) {
				if (response.equals("00")) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("chipCardInserted", "CHIP : PLEASE WAIT"));
				}

				// getPopulateDataTable returns the live table, so the EMV_START_RESPONSE put below
				// also lands in populateDataTable. With the request's remove flag set, the saved
				// handle is dropped and MiuraCheckCard stays false, so the next request prompts
				// again.
				populateDataTableForCheckCard = getPopulateDataTable();
				if ((populateDataTableForCheckCard != null) && populateDataTableForCheckCard.containsKey("5A")) {
					yeseft.terminal.terminalData.put("5A", populateDataTableForCheckCard.get("5A"));
				}

				if (!yeseft.getEVTManager().request.getRemoveFlag()) {
					populateDataTableForCheckCard.put("EMV_START_RESPONSE", response);
				} else {
					populateDataTableForCheckCard = null;
				}

				yeseft.getEVTManager().transactionProgressData.WaitForCardRead_g = false;
				if (yeseft.getEVTManager().evtWindow != null) { // the EVT window is made when first shown
				yeseft.getEVTManager().evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
				yeseft.getEVTManager().evtWindow.btManualEntry.setEnabled(false);
				}
				yeseft.setTerminalIccFlag(false);
				yeseft.getEVTManager().displayAdditionalMessage("");
				logger.error("request.getRemoveFlag()::" + yeseft.getEVTManager().request.getRemoveFlag());
				logger.error("response::" + response);
				if (!yeseft.getEVTManager().request.getRemoveFlag()) {
					MiuraCheckCard = true;
					logger.error("MiuraCheckCard ::" + MiuraCheckCard);
					logger.error("Waiting for next transaction request with check card ::" + response);
					// Example: a swipe returns 02 and sets swipeCheckCard. On the next request
					// contactTxn skips the card prompt, still runs amountConfirmation, and then
					// takes its swipe branch without parsing a new reply.
					if(response.equals("02")) {
						swipeCheckCard = true;
						logger.error("swipeCheckCard ::" + swipeCheckCard);
					} else if (response.equals("00")) {
						chipCheckCard = true;
						logger.error("chipCheckCard ::" + chipCheckCard);
					}
				}
				yeseft.getEVTManager().doTransaction();
				return;
			}
			// Empty, 1B, 9F30 and 9F41 are treated as cancels. They set the request's remove flag
			// before the common error exit, while 9FFF is only logged as a timeout.
			if ((response.equals("")) || (response.equals("1B")) || (response.equals("9F30")) || (response.equals("9F41"))) {
				yeseft.getEVTManager().request.setRemoveFlag(true);
				logger.error("Transaction cancelled by User / PIN_Entry Cancel / Application Selection Cancel :MiuraCheckCard: " + response);
			} else if (response.equals("9FFF")) {
				logger.error("Transaction Time Out :MiuraCheckCard: " + response);
			}

			yeseft.getEVTManager().unSuccessfulResponseC30 = true;
			yeseft.getEVTManager().printVoidReceiptFlag = true;
			yeseft.getEVTManager().resetRequestData();
			yeseft.getEVTManager().handleEVTError();
			return;
		}

		if((yeseft.getEVTManager().Miura) && resetresp != null && !resetresp.equals("")) {
			logger.error(":: Done Miura Connection ...... ::");
			response = contactTxn();
		} else if ((yeseft.getEVTManager().Miura_CTLS) && resetresp != null && !resetresp.equals("")) {
		}

		logger.error(" Response of  EMV_StartTxn  : " + response);
		// 00 is the completed chip result from contactTxn; populateDataTable now holds the card's
		// tags, including 9F39 and 9F27.
		if ((response != null) && (!response.equals("")) && (response.equals("00"))) {
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("chipCardInserted", "CHIP : PLEASE WAIT"));
			yeseft.getEVTManager().checkIsMasterCard();
			// A card whose label starts with VISA DEBIT is refused when the manager's visOptedOut
			// setting is the text true, in any letter case.
			if (((yeseft.getXpiApplLabel() != null) && yeseft.getXpiApplLabel().toUpperCase().startsWith("VISA DEBIT")) && (yeseft.getEVTManager().visOptedOut != null) && !yeseft.getEVTManager().visOptedOut.trim().equals("") && yeseft.getEVTManager().visOptedOut.trim().equalsIgnoreCase("True")) {
				yeseft.getEVTManager().resetRequestData();
				yeseft.setChipStripeOrKeyed(5);
				yeseft.getEVTManager().handleEVTError();
				return;
			}

			String response1 = ""; 
			String PEM_CL = "";
			PEM_CL = (String) getPopulateDataTable().get("9F39");
			logger.error("PEM_CL ::" + PEM_CL);
			if (yeseft.getEVTManager().request.getTxnType() == 1) {
				yeseft.setLastCallPreAuth(true);
			}
			int gratuity = 0;
			// This reduces to: no gratuity prompt pending, and either amountConfirmRequired or
			// both card flags tested with it. The PEM_CL tests cannot change the outcome, since
			// the first clause is already true whenever askGratuity_g is false.
			if ((!yeseft.getEVTManager().transactionProgressData.askGratuity_g || (PEM_CL == null) || PEM_CL.equals("") || PEM_CL.equals("07")) && !yeseft.getEVTManager().transactionProgressData.askGratuity_g && (yeseft.getEVTManager().transactionProgressData.amountConfirmRequired || (yeseft.getMoneris() && yeseft.getIsInteracCard()))) {
				logger.error("1111111111111111");
				yeseft.showConfirmationScreen();
			}

			yeseft.setGratyityAmountFlag(false);
			// For types 0 and 9 the 9F07 value is turned into a bit string by HexToBin, and the
			// characters at indexes 8 and 9 are tested together with the application label. Only
			// type 9 is stopped here when the test fails; type 0 continues either way.
			if ((yeseft.getEVTManager().request.getTxnType() == 0) || (yeseft.getEVTManager().request.getTxnType() == 9)) {
				String tag = "9F07";
				String AUC = (String) getPopulateDataTable().get(tag);
				logger.error("AUC::" + AUC);
				if ((AUC != null) && !AUC.equals("")) {
					AUC = yeseft.getEVTManager().HexToBin(AUC);
					char c1 = AUC.charAt(8);
					char c2 = AUC.charAt(9);
					logger.error("yeseft.getXpiApplLabel()" + yeseft.getXpiApplLabel()); 
					// Example: a label containing DEBIT with '0' at index 8 and '1' at index 9
					// passes. The same label with '1' at index 8 fails, as does any label without
					// one of the four words.
					boolean cashbackCapable = ((yeseft.getXpiApplLabel() != null) && (yeseft.getXpiApplLabel().toUpperCase().contains("DEBIT") || yeseft.getXpiApplLabel().toUpperCase().contains("MAESTRO") || yeseft.getXpiApplLabel().toUpperCase().contains("ELECTRON") || yeseft.getXpiApplLabel().toUpperCase().contains("LASER"))) && c1 != '1' && c2 == '1';
					if (cashbackCapable) {

					}

					if (!cashbackCapable && (yeseft.getEVTManager().request.getTxnType() != 0)) {
						logger.error(" Card is not cashback capable::: ");
						yeseft.getEVTManager().resetRequestData();
						yeseft.getEVTManager().handleEVTError();
						return;
					}
				}
			}

			if (yeseft.getXpiAidVal().equals("A0000000043060")) {

			}

			if (yeseft.getTransactionType() == 9) {
				setTxnType(9);
			}

			// Labels matched here, and every type 9 request, set the shared forced-online flag,
			// which clearLibData resets.
			if((yeseft.getXpiApplLabel().toUpperCase().contains("DEBIT") || yeseft.getXpiApplLabel().toUpperCase().contains("MAESTRO")) || (yeseft.getEVTManager().request.getTxnType() == 9)) {
				logger.error("Setting Force online Flag.");
				forcedOnlineFlag = true;
			}

			// PEM_CL 5 is the value contactTxn writes after a completed chip read, and only then
			// are DCC and VAT processed. A failure there is logged and the sale goes on.
			if ((PEM_CL != null) && !PEM_CL.equals("") && PEM_CL.equals("5")) {
				int txnType = yeseft.getEVTManager().request.txnType;
				TransactionRequest request = yeseft.getEVTManager().request;
				if (txnType != 9) {
					int txnType1 = yeseft.getEVTManager().request.txnType;
					TransactionRequest request1 = yeseft.getEVTManager().request;
				}

				boolean isDccEligibility = yeseft.getDCCFlag();
				boolean isVatEligibility = yeseft.getVatFlag();
				if (isDccEligibility || isVatEligibility) {
					try {
						yeseft.getEVTManager().dccvatm.processDCCAndVATTransaction(isDccEligibility, isVatEligibility);
					} catch (Exception e) {
						logger.error("Exception while processing DCC and VAT transaction");
					}
				}
			}

			// Any PEM_CL other than 07 takes this branch. A 9F27 of 40, or any type 20 request,
			// which is forced to 40, ends here with result Y1 and event (0,2), without
			// doTransaction.
			if ((PEM_CL == null) || PEM_CL.equals("") || !PEM_CL.equals("07")) {
				Hashtable populateDataTab = new Hashtable();
				populateDataTab = getPopulateDataTable();
				if (populateDataTab.get("9F27") != null) {
					String Cryptogram = (String) populateDataTab.get("9F27");
					logger.error("1st GEN AC::" + Cryptogram);
					if(yeseft.getEVTManager().request.getTxnType() == 20) {
						logger.error("Refund transaction putting CID = 40");
						Cryptogram = "40";
						populateDataTab.put("9F27", "40");
						response1 = "Y1";
						spcMiura.setEvents(0, 2);
						yeseft.setC32Result(response1);
						return;
					}

					if ((Cryptogram != null) && !Cryptogram.equals("") && Cryptogram.equals("40")) {
						response1 = "Y1";
						spcMiura.setEvents(0, 2);
						yeseft.setC32Result(response1);
						return;
					}
				}

				logger.error("EMVTransactionData Auth Template Status :: " + getTemplateStatus());
				logger.error("EMVTransactionData cmdstatus Status :: " + miuraCP.getstatusSW1SW2());
				// Otherwise the parser's last status word must equal the success constant. It is
				// cleared first, so the next sale's check does not see it. The result then becomes
				// 01, manual entry is disabled, and doTransaction continues the sale.
				if(miuraCP.getstatusSW1SW2().equals(MiuraConstant.SUCCESSFULL_RESPONSE_Miura)) {
					miuraCP.setstatusSW1SW2("");
					yeseft.setC32Result("01");
					yeseft.getEVTManager().transactionProgressData.WaitForCardRead_g = false;
					if (yeseft.getEVTManager().evtWindow != null) { // the EVT window is made when first shown
					yeseft.getEVTManager().evtWindow.btManualEntry.setForeground(new Color(153, 153, 153));
					yeseft.getEVTManager().evtWindow.btManualEntry.setEnabled(false);
					}
					yeseft.setChipStripeOrKeyed(5);
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("chipCardInserted", "CHIP : PLEASE WAIT"));
					yeseft.setTerminalIccFlag(false);
					yeseft.getEVTManager().displayAdditionalMessage("");
					yeseft.getEVTManager().doTransaction();
					return;
				} else {
					yeseft.getEVTManager().unSuccessfulResponseC30 = true;
					logger.error("Invalid Response of EMVTransactionRequest(C32)");
					yeseft.getEVTManager().resetRequestData();
					yeseft.getEVTManager().handleEVTError();
					return;
				}

			} else {
				// PEM_CL 07 branch: the terminal data gets fixed pin-pad names. A 9F27 of 80 gives
				// result 01, and 40 (or any type 20) gives Y1, each with event (0,2) and no
				// doTransaction here. Any other cryptogram aborts the sale, and with no 9F27 at
				// all the method just returns.
				Hashtable populateDataTable = new Hashtable();
				yeseft.terminal.terminalData.put("PINPAD_NAME", "Miura-UK-CTLS");
				yeseft.terminal.terminalData.put("PEM_VX820", "07");
				populateDataTable = getPopulateDataTable();
				if (populateDataTable.get("9F27") != null) {
					String Cryptogram = (String) populateDataTable.get("9F27");
					logger.error("1st GEN AC :Cryptogram ::" + Cryptogram);
					if(yeseft.getEVTManager().request.getTxnType() == 20) {
						logger.error("Refund transaction putting CID = 40");
						Cryptogram = "40";
						populateDataTable.put("9F27", "40");
					}

					if ((Cryptogram != null) && !Cryptogram.equals("") && Cryptogram.equals("80")) {
						response1 = "01";
						spcMiura.setEvents(0, 2);
						yeseft.setC32Result(response1);
					} else if ((Cryptogram != null) && !Cryptogram.equals("") && Cryptogram.equals("40")) {
						response1 = "Y1";
						spcMiura.setEvents(0, 2);
						yeseft.setC32Result(response1);
					}else {
						logger.error("Transaction cancelled due to cryptogram failled ");
						yeseft.getEVTManager().resetRequestData();
						yeseft.getEVTManager().handleEVTError();
						return;
					}
				}
			}
		} else {
			// Swipe result: C32 result 02 and event (0,3) leave the rest to the caller.
			// unSuccessfulResponseC30 is cleared so the request is not counted as failed.
			if (response.equals("02")) {
				yeseft.setC32Result("02");
				logger.error(" Card Swiped ");
				String PEM = (String) getPopulateDataTable().get("9F39");
				if ((PEM != null) && !PEM.equals("") && PEM.equals("91")) {
					yeseft.setGratyityAmountFlag(false);
				}
	
				yeseft.getEVTManager().unSuccessfulResponseC30 = false;
				spcMiura.setEvents(0, 3);
				return;
			}

			// Checked after the plain swipe code. contactTxn returns empty or 9F28 with fall_back
			// set once a fallback swipe is read, and this branch flags the receipt as ICC
			// fallback.
			if (fall_back || response.equals("9F28")) {
				fall_back_txn = true;
				yeseft.setC32Result("02");
				logger.error("Enter in Fallback");
				yeseft.getEVTManager().stopWaitingForCard();
				yeseft.getEVTManager().transactionProgressData.getReceipt().setIccFallback(true);
				yeseft.getEVTManager().transactionProgressData.transDone_g = false;
				yeseft.getEVTManager().unSuccessfulResponseC30 = false;
				spcMiura.setEvents(0, 3);
				return;
			}
	
			// Every other code is a failure: the pending check card is dropped, a message is
			// chosen from the code, and the common error exit runs.
			MiuraCheckCard = false;
			if (response.equals("37")) {
				logger.error("Invalid Req Type For Miura ::  "+response);
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidReqTypeM", "INVALID REQUEST FOR MIURA"));
				yeseft.getEVTManager().displayAdditionalMessage("");
			} else if ((response.equals("")) || (response.equals("1B")) || (response.equals("9F30")) || (response.equals("9F41"))) {
				logger.error("Transaction cancelled by User / PIN_Entry Cancel / Application Selection Cancel "+response);
			} else if ((response.equals("9FFF")) || response.equals("05")) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("txnTimeout", "TXN TIMED OUT"));
				Thread.sleep(500);
				logger.error("Transaction Time Out :: "+response);
			} else if (response.equals("DFAE")) {
				logger.error("RKI ERROR :: ");
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidReqTypeM", "RKI KEY's ARE NOT AVAILABLE"));
				yeseft.getEVTManager().displayAdditionalMessage("PLEASE RE-INITIALIZE MIURA PED");
				Thread.sleep(2000);
			} else if (response.equals("9F23")) {
				logger.error("Card is Removed ....." +response);
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cardRemoved", "CARD REMOVED"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				// pinErorr is set when continueTxn reports 9F23 after PIN entry, which adds
				// CANCELLED to the pad text.
				if (pinErorr) { 
					spcMiura.putText("\n\n    CARD REMOVED\n    CANCELLED");
				} else {
					spcMiura.putText("\n\n    CARD REMOVED");
				}
			} else if (response.equals("9F25") || response.equals("9F26")) {
				logger.error("Invalid Card....." +response);
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("invalidcard", "INVALID CARD"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				spcMiura.putText("\n\n    INVALID CARD");
			} else {
				if (!yeseft.getEVTManager().manualTransPerformFlag) {
					logger.error("Invalid Response of start_Contect Transaction");
				}
			}
	
			yeseft.getEVTManager().unSuccessfulResponseC30 = true;
			yeseft.getEVTManager().resetRequestData();
			yeseft.getEVTManager().handleEVTError();
			return;
		}
	}

	/**
	 * Runs the contact flow and returns a short code: 00 chip read done, 02 swipe or type 20 chip,
	 * 37 unsupported type, 1B cancel, 9F23/9F25/9F28/9FFF and similar device codes, or empty. The
	 * steps run in order: card prompt, re-insert loop, fallback swipe loop, amount confirmation,
	 * chip or swipe branch, and a final mapping of leftover states. It calls itself once when the
	 * chip asks for fallback, and the static flags make that call skip the card prompt.
	 */
	public String contactTxn() throws Exception {
		String resDFA205 = "";
		boolean scStatus = false;
		logger.error("Inside contactTxn() :: ");
		logger.error("getTxnType() :: " + getTxnType());
		// The list stays empty until a reset succeeds, so before that every type is refused here
		// with 37.
		if (!isTxnTypeSupported(getTxnType())) {
			yeseft.setTransactionType(getTxnType());
			setRemovecardFlag(true);
			return "37";
		}
			
		// The prompt runs only on a fresh sale. A confirmed amount, an active fallback or a
		// pending check card skip straight to the later steps.
		if (!insertPromptFlag && !amountConfirmFlag && !fall_back && !MiuraCheckCard) {
			insertPromptFlag = true;
			transactionFlow();
			spcMiura.keyBoardStatus();
			csCmdRes = spcMiura.cardStatusCheckAI();
			csRes = checkChangeStatus(csCmdRes);
			logger.error("CARD STATUS RESPONSE : 1 : " + csRes);
			// 0000 from the first status query is treated as no card yet. The pad is told to
			// prompt, and its reply to that prompt becomes the new status.
			if (csRes.equals("0000")) {
				yeseft.getEVTManager().promptForInsertCard();
				yeseft.getEVTManager().stopWaitingForCard();
				csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
				TerminalLogger.error("INSERT/SWIPE CARD csCmdRes :2: " + csCmdRes);
			}
				
			// At most two passes, since the counter starts at 0 on a new instance or after
			// clearLibData and rises once per pass. 0100 or 0300 ends the wait, and so do a
			// timeout or 1B. 0005 ends it only when checkServiceCode is false; otherwise the
			// customer is asked to insert instead.
			while (!csCmdRes.equals("") && (wrongSwipeCardCounter < 2)) {
				csRes = checkChangeStatus(csCmdRes);
				logger.error("CARD STATUS RESPONSE : 2 :" + csRes);
				if (csRes.equals("") || csRes.equals("1B")) {
					logger.error("INSERT/SWIPE CARD Response TimeOut/Cancel " + csRes);
					break;
				} else if (csRes.equals("0100")) {
					yeseft.getEVTManager().stopWaitingForCard();
					break;
				} else if (csRes.equals("0300")) {
					yeseft.getEVTManager().stopWaitingForCard();
					break;
				} else if (csRes.equals("0005")) {
					// Re-reading the same reply yields the same code; the service code in its
					// track data decides whether this swipe is kept.
					csRes = checkChangeStatus(csCmdRes);
					scStatus = checkServiceCode(csCmdRes);
					logger.error("CARD STATUS -- Service Code 3: " + scStatus);
					logger.error("CARD STATUS RESPONSE 3 :" + csRes);
					if (csRes.equals("0005") && (scStatus == false)) {
						break;
					}

					if (csRes.equals("0005")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
						csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
					}
				} else {
					csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
				}

				wrongSwipeCardCounter++;
				logger.error("CARD STATUS RESPONSE : wrongSwipeCardCounter :" + wrongSwipeCardCounter);
			}
		}

		// 0100 with the keypad flag set starts the re-insert loop, which the log calls a chip
		// error. It runs while wrongInsertCardCounter is at most 3, and a 0300 reply ends it so
		// the chip path follows.
		if ((spcMiura.isKeyBoard) && (csRes.equals("0100"))) {
			spcMiura.isKeyBoard = false;
			wrongSwipeCardCounter = 0;
			while (wrongInsertCardCounter <= 3) {
				logger.error("Chip_Error Re-Insert Card ::" + csRes);
				logger.error(" wrongInsertCardCounter :: " + wrongInsertCardCounter);
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please Re-inser card", "PLEASE RE-INSERT CARD"));
				spcMiura.serialPort.setTimeOut(30000);
				csCmdRes = spcMiura.display("\n\nPLEASE RE-INSERT CARD");
				csRes = checkChangeStatus(csCmdRes);
				TerminalLogger.error("spcMiura.isKeyBoard csCmdRes :: " + csCmdRes);
				if (csRes.equals("0300")) {
					break;
				}

				// A swipe here does not count as a failed insert: the counter is stepped back,
				// then the customer is asked to insert again while 0005 or 0000 keeps coming,
				// until the swipe counter passes 2.
				if (csRes.equals("0005")) {
					wrongInsertCardCounter--;
					while ((csRes.equals("0005") || csRes.equals("0000")) && (wrongSwipeCardCounter <= 2)) {
						logger.error(" wrongInsertCardCounter :0005 :: " + wrongInsertCardCounter);
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
						csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
						csRes = checkChangeStatus(csCmdRes);
						logger.error(" wrongSwipeCardCounter :SWIPE :: " + wrongSwipeCardCounter);
						if (!csRes.equals("0005") || (wrongSwipeCardCounter > 2)) {
							break;	
						}

						wrongSwipeCardCounter++;
					}
				} 
				
				if (csRes.equals("") || csRes == null) {
					logger.error("Card Inactivity TimeOut :: " + csRes);
					break;
				} else if (csRes.equals("00") || csRes.equals("0D") || csRes.equals("82")) {
					wrongInsertCardCounter++;
					wrongSwipeCardCounter++;
					continue;
				} else if ((wrongInsertCardCounter == 3) && !csRes.equals("0300")) {
					logger.error(" wrongInsertCardCounter :!csRes.equals(0300) :: " + wrongInsertCardCounter);
					fall_back = true;
					break;
				} else if (csRes.equals("1B") || (wrongSwipeCardCounter > 2)) {
					logger.error("Cancel_key_pressed || wrongSwipeCardCounter > 2 :: " + csRes);
					csRes = "";
					break;
				}

				wrongInsertCardCounter++;
				wrongSwipeCardCounter++;
			}
		}

		// Fallback swipe loop, run while wrongSwipeCardCounter is at most 2 after being reset to
		// 0. Example: a re-swipe pass adds 1 in its branch and 1 at the loop end. One such pass
		// leaves the counter at 2, a second leaves it at 4, and the loop stops.
		if (fall_back) {
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please swipe card", "PLEASE SWIPE CARD"));
			spcMiura.display("\n\n  PLEASE SWIPE CARD");
			spcMiura.serialPort.setTimeOut(30000);
			csCmdRes = spcMiura.cardStatus();
			int timeout = 1;
			wrongSwipeCardCounter = 0;
			while (!csCmdRes.equals("") && (wrongSwipeCardCounter <= 2)) {
				TerminalLogger.error("fall_back csCmdRes :: " + csCmdRes);
				csRes = checkChangeStatus(csCmdRes);
				logger.error("Fall back Transaction :: csRes :: " + csRes);
				logger.error("Fall back Transaction :: wrongSwipeCardCounter :: " + wrongSwipeCardCounter);	
				if (csRes.equals("0005")) {
					break;
				} else if (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82")) {
					while (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82") || csRes.equals("0000")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCard", "PLEASE SWIPE CARD"));
						csCmdRes = spcMiura.display("\n\n  PLEASE SWIPE CARD");
						csRes = checkChangeStatus(csCmdRes);
						logger.error("Fall back Transaction :: csRes :: " + csRes);
						logger.error("wrongSwipeCardCounter :: " + wrongSwipeCardCounter);	
						if (csRes.equals("0005") || csRes.equals("0305") || csRes.equals("") || csRes.equals("1B") || (wrongSwipeCardCounter > 2)) {
							break;
						}
						
						wrongSwipeCardCounter++;
					}

				} else if (csRes.equals("0305")) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCorrectCard", "PLEASE SWIPE CORRECT CARD"));
					csCmdRes = spcMiura.display("\n\n    PLEASE SWIPE\n    CORRECT CARD");
				} else if ((csRes.equals("0000") && (csCmdRes.length() < 35) && (timeout == 1)) || (csRes.equals("")) || (csRes.equals("1B"))) {
					spcMiura.serialPort.cancelNotify();
					fall_back = false;
					break;
				} else if (csRes.equals("0000")) {
					wrongSwipeCardCounter++;
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("reswipeCard", "PLEASE RE-SWIPE CARD"));
					csCmdRes = spcMiura.display("\n\n PLEASE RE-SWIPE CARD");
				} else if ((csRes.equals("") || csRes == null)) {
					logger.error("Card Inactivity TimeOut fall_back :: " + csRes);
					break;
				}

				timeout++;	
				wrongSwipeCardCounter++;
			}
		}

		// A swipe status gets amount confirmation only while no chip has been read in this sale
		// (chipenable). A pending check card always gets it, whatever the status.
		if ((csRes.equals("0005") && !chipenable) || MiuraCheckCard) {
			if (!MiuraCheckCard) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
			}

			resDFA205 = amountConfirmation("0005");
			if (resDFA205.equals("1B") && (fall_back == true)) {
				fall_back = false;
				logger.error("Cancel Fall_Back Txn... ");
			}
		} else if ((csRes.equals("0300") && (fall_back != true)) || MiuraCheckCard) {
			chipenable = true;
			if (!MiuraCheckCard) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
			}

			yeseft.setChipStripeOrKeyed(5);
			resDFA205 = amountConfirmation("0300");
		}

		// Java precedence groups this as (not check card and (not fallback or counter above 2) and
		// reply not 0D) or amount not confirmed. Unless the amount is confirmed, only a 1B reply
		// acts here, and other replies fall to the final mapping. A confirmed 0D reply, a pending
		// check card or an active fallback reaches the branches below.
		if (((MiuraCheckCard == false) && ((fall_back != true) || (wrongSwipeCardCounter > 2))) && !resDFA205.equals("0D") || (amountConfirmFlag != true)) {
			if (resDFA205.equals("1B")) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cncelAmtConfirmation", "CANCEL AMOUNT CONFIRMATION"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				spcMiura.putText("\n\n    CANCEL AMOUNT \n    CONFIRMATION");
				if (csRes.equals("0005")) {
					logger.error("***** Swipe Cancel Key Pressed *****");
					setRemovecardFlag(true);
				} else if (csRes.equals("0300")) {
					logger.error("***** CHIP Cancel Key Pressed *****");
				}

				return "1B";
			}
		} else if ((fall_back != true) && (swipeCheckCard != true) && ((csRes.equals("")) || !csRes.equals("0005"))) {
			// chipCheckCard means the chip data came from the earlier check-card pass; otherwise
			// status 0300 selects the chip path.
			if (chipCheckCard || (!csRes.equals("") && (csRes.equals("0300")))) {
				logger.error("Chip Txn Progress... ");
				chipCheckCard = false;
				String PEM = new String();
				String responsestxn = null;
				String responsectxn = null;
				logger.error("MiuraCheckCard :::: " + MiuraCheckCard);
				// A fresh sale sends the start command. A pending check card instead reuses the
				// saved table and its stored result, then clears MiuraCheckCard so continueTxn
				// still runs below.
				if (!MiuraCheckCard) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
					yeseft.getEVTManager().displayAdditionalMessage("");
					spcMiura.putText("\n\n      PLEASE WAIT");
					setTrack2("");
					responsestxn = startTxn();
					TerminalLogger.error("responsestxn :::: " + responsestxn);
				} else  {
					MiuraCheckCard = false;
					logger.error("Transaction Progress In MiuraCheckCard :::: " + MiuraCheckCard);
					responsestxn = (String) populateDataTableForCheckCard.get("EMV_START_RESPONSE");
					setPopulateDataTable(populateDataTableForCheckCard);
				}

				// 9F28 asks for fallback. If the till allows it, contactTxn runs again with
				// fall_back set to take the swipe; its result is dropped and 9F28 is returned, so
				// the caller treats the sale as a fallback.
				if (responsestxn.equals("9F28")) {
					if (!fallBackAllowed()) {
						return "1B";
					}
					fall_back = true;
					contactTxn();
					return "9F28";
				} else if (responsestxn.equals("9F30")) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleasewait", "CANCEL APPLICATION SELECTION"));
					yeseft.getEVTManager().displayAdditionalMessage("");
					spcMiura.putText("\n\n   CANCEL\n   APP SELECTION");
					return responsestxn;
				} else if (responsestxn.equals("9F23")) {
					return responsestxn;
				} else if (responsestxn.equals("9F25")) {
					return responsestxn;
				} else if (responsestxn.contains("9F26")) {
					return responsestxn;
				} else if (responsestxn.equals("9FFF")) {
					return responsestxn;
				} else if (responsestxn.equals("DFAE")) {
					return responsestxn;
				} else if (!responsestxn.equals("") && responsestxn.contains("E2")) {
					miuraCP.CommandParsing(responsestxn);
				} else if ((responsestxn == null) && MiuraCheckCard) {
					return "";
				}

				// Type 20 stops after the start step: it is reported as swiped, with PEM 2 and
				// result 02, and refundChip is set, so continueTxn is never sent.
				if(getTxnType() == 20) {
					spcMiura.putText("\n\n SWIPED : PLEASE WAIT ");
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
					yeseft.getEVTManager().displayAdditionalMessage("");
					PEM = new String();
					PEM = String.valueOf(2);
					populateDataTable.put("9F39", PEM);
					yeseft.setChipStripeOrKeyed(2);
					yeseft.getCardUtils().refundChip = true;
					return "02";
				}

				if (!MiuraCheckCard) {
					responsectxn = continueTxn();
					TerminalLogger.error(" ::::Continue Txn responsectxn :::: " + responsectxn);
					if (responsectxn.equals("9F28")) {
						if (!fallBackAllowed()) {
							return "1B";
						}
						fall_back = true;
						contactTxn();
						TerminalLogger.error(" ::::Continue Txn data Fall_Back_Swipe_status :::: 9F28");
						return responsectxn;
					} else if (responsectxn.equals("9F41")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pincancel", "CANCEL PIN ENTRY "));
						yeseft.getEVTManager().displayAdditionalMessage("");
						return responsectxn;
					} else if (responsectxn.equals("9F23")) {
						pinErorr = true;
						return responsectxn;
					} else if (responsectxn.equals("9FFF")) {
						yeseft.getEVTManager().displayUserMessage("");
						return responsectxn;
					} else if (responsectxn.equals("05")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("wrongPin", "WRONG PIN CANCEL TXN "));
						return responsectxn;			
					} else if (!responsectxn.equals("") && (responsectxn.contains("E4") || responsectxn.contains("E5"))) {
						miuraCP.CommandParsing(responsectxn);
					} else if (((responsectxn == null) && MiuraCheckCard) || responsectxn.equals("")) {
						return "";
					}
					spcMiura.putText("\n\n  CHIP : PLEASE WAIT ");
					PEM = String.valueOf(5);
					populateDataTable.put("9F39", PEM);
					getMiuraExtendedTagforEMVTxn();
					setPopulateDataTable(populateDataTable);
					return "00";
				}
			}
		} else {
			// Swipe branch, also reached by a confirmed fallback swipe. The raw status reply is
			// parsed only on a fresh read, because a pending swipe check card already holds its
			// data. In fallback no 02 is returned, so the caller's fall_back test handles it.
			logger.error("Swipe Txn Progress... ");
			swipeCheckCard = false;
			if (!MiuraCheckCard) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				setTrack2("");
				miuraCP.CommandParsing(csCmdRes);
			}

			spcMiura.putText("\n\n SWIPED : PLEASE WAIT ");
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
			yeseft.getEVTManager().displayAdditionalMessage("");
			String PEM = new String();
			PEM = String.valueOf(2);
			populateDataTable.put("9F39", PEM);
			yeseft.setChipStripeOrKeyed(2);
			if (fall_back != true) {
				return "02";
			}
		}

		// Leftover states are mapped as follows, with the remove-card flag set first. 1B stays 1B,
		// and an empty status becomes 9FFF. An empty confirmation on a chip becomes 9FFF with the
		// flag cleared unless pedOff is set; on a swipe it becomes 9FFF and ends fallback. A 0000
		// confirmation becomes 9F23.
		if ((csRes.equals("") || csRes.equals("1B")) || (resDFA205.equals("")) || (resDFA205.equals("0000"))) {
			setRemovecardFlag(true);
			if (csRes.equals("1B")) {
				return "1B";
			} else if (csRes.equals("")) {
				return "9FFF";
			} else if ((resDFA205.equals("")) && (pedOff != true) && (csRes.equals("0300"))) {
				pedOff = false;
				setRemovecardFlag(false);
				return "9FFF";
			} else if ((resDFA205.equals("")) && csRes.equals("0005")) {
				fall_back = false;
				return "9FFF";
			} else if (resDFA205.equals("0000")) {
				return "9F23";
			}
		}

		return "";
	}

	/**
	 * Aborts whatever the pad was doing, then reads its configuration; both flows call it just
	 * before the first card prompt.
	 */
	public void transactionFlow() throws Exception {
		logger.error("ENTERING => transactionFlow()");
		spcMiura.abort();
		spcMiura.getConfigration();
	}

	/**
	 * Shows the amount with a 30 second timeout and loops until a decisive code. It returns 0D
	 * (confirmed, also setting amountConfirmFlag), 1B (cancel), 0000 when the status clears during
	 * a chip read (res 0300), or empty on timeout. Wrong keys 00 or 82 re-prompt and set pedOff,
	 * and card-status codes just re-prompt.
	 */
	public String amountConfirmation(String res) throws Exception {
		logger.error("AmountConfirmation :: ");
		String response = "";
		String Amount = "";
		String tagDFA205 = "";
		Amount = displayAmount();
		spcMiura.serialPort.setTimeOut(30000);
		response = spcMiura.display("\n" + "  'TICK' TO CONFIRM" + "\n" + Amount + "    'X'" + " TO CANCEL");
		tagDFA205 = checkChangeStatus(response);
		logger.error("AmountConfirmation Respons :: " + tagDFA205);
		while (!tagDFA205.equals("")) {
			if (tagDFA205.equals("0D")) {
				amountConfirmFlag = true;
				return tagDFA205;
			} else if (tagDFA205.equals("1B")) {
				return tagDFA205;
			} else if (tagDFA205.equals("00") || tagDFA205.equals("82")) {
				yeseft.getEVTManager().displayUserMessage("WRONG KEY PRESSED,PRESS CORRECT");
				response = spcMiura.display("\n" + "  'TICK' TO CONFIRM" + "\n" + Amount + "    'X'" + " TO CANCEL");
				yeseft.getEVTManager().displayUserMessage("");
				pedOff = true;
			} else if (tagDFA205.equals("0000") && res.equals("0300")) {
				response = spcMiura.putText("\n" + "    PLEASE WAIT");
				return tagDFA205;
			} else if (tagDFA205.equals("0305") || tagDFA205.equals("0300") || tagDFA205.equals("0005") || tagDFA205.equals("0000") || tagDFA205.equals("0100")) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("confirmAmount", "CONFIRM AMOUNT"));
				response = spcMiura.display("\n" + "  'TICK' TO CONFIRM" + "\n" + Amount + "    'X'" + " TO CANCEL");
			}

			tagDFA205 = checkChangeStatus(response);
		}

		return tagDFA205;
	}

	/**
	 * Sends the start command built from the sale. It returns the reply only when it holds an E2
	 * template with a two-digit length of 51 or more. Otherwise it returns a four-character code
	 * from checkErrorStatus, or empty with the remove-card flag set.
	 */
	public String startTxn() throws JposException, Exception {
		logger.error("call start_Txn");
		String responseparsed = "";
		int lastindex = 00;
		int start = 06;
		int intlen = 0;
		boolean flag = false;
		populatecmdDTable = new Hashtable<String, String>();
		populatecmdDTable = loadStartTxnCmdData();
		responseparsed = spcMiura.startTransaction(populatecmdDTable);
		while (!responseparsed.equals("")) {
			tagdata = checkChangeStatus(responseparsed);
			TerminalLogger.error(" start_Txn called resString :: " + responseparsed);
			// A card-status code in the reply means a swipe came in during the chip read, so the
			// pad is polled again for the real reply.
			if(tagdata.equals("0305") || tagdata.equals("0300")) {
				logger.error("startTxn :: CARD SWIPED IN BETWEEN CHIP TXN");
				responseparsed = spcMiura.display("\n");
			}

			// The template is read at characters 6 and 7, so the reply must be at least 8
			// characters long. E2 marks the data reply, E6 a prompt status, and anything else goes
			// to the error check.
			template = responseparsed.substring(start, start + 2);
			if (!template.equals("") && template.equals("E2")) {
				setTemplateStatus(2);
				break;
			} else if (!template.equals("") && template.equals("E6")) {
				setTemplateStatus(6);
				break;
			} else {
				errormsg = checkErrorStatus(responseparsed);
				if (!errormsg.equals("") && errormsg.length() == 4) {
					logger.error("errormsg start_Txn  : 1 :" + errormsg);
					return errormsg;
				}
				break;
			}
		}

		// An E6 status whose C3 value is 03 means application selection is running, and the reply
		// after the choice replaces the status.
		if (getTemplateStatus() == 6) {
			tagdata = checkPinStatus(responseparsed);
			if (tagdata.equals("03")) {
				logger.error("Prompt For Application Selection ::");
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("applicationSelection", "APPLICATION SELECTION "));
				yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("pleasewait", "PLEASE WAIT"));
				spcMiura.serialPort.setTimeOut(30000);
				responseparsed = spcMiura.display("\n\n");
			}
		}

		// Scans each E2 and reads the next two characters as a decimal length with
		// Integer.parseInt. Example: E260 gives 60, which is 51 or more, so the reply returns if
		// its template at 6 is E2. A length under 51 keeps scanning until no E2 is left, and flag
		// and intlen hold the last match.
		if (responseparsed.contains("E2")) {
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleasewait", "PLEASE WAIT"));
			yeseft.getEVTManager().displayAdditionalMessage("");
			int currentindex = 0;
			while (currentindex >= 0) {
				currentindex = responseparsed.indexOf("E2", lastindex);
				if (currentindex != -1) {
					length = responseparsed.substring(currentindex + 2, currentindex + 4);
					lastindex = currentindex + 2;
				}

				flag = hex.isNumber(length);
				if (flag) {
					intlen = Integer.parseInt(length);
					if (intlen >= 51) {
						TerminalLogger.error(" ::: startTxn :intlen >= 51 :: " + responseparsed);
						start = 0;
						template = responseparsed.substring(start + 6, start + 8);
						if (template.equals("E2")) {
							return responseparsed;
						}

						break;
					}
				}
			}
		}

		errormsg = checkErrorStatus(responseparsed);
		if (!errormsg.equals("") && errormsg.length() == 4) {
			logger.error("errormsg start_Txn  : 2 :" + errormsg);
			if (errormsg.equals("9FFF")) {
				setRemovecardFlag(true);
			}

			return errormsg;
		}

		// A numeric length of 50 or less means the data is not complete. The pad is polled once
		// more with a PLEASE WAIT display, and that reply is then checked for E2.
		if ((flag == true) && (intlen <= 50)) {
			responseparsed = spcMiura.display("\n\n  PLEASE WAIT ");
		}

		// Anything without E2 is treated as no data: the result is empty and the remove-card flag
		// is set.
		if (((responseparsed == null) && (responseparsed.equals(""))) || !responseparsed.contains("E2")) {
			responseparsed = "";
			setRemovecardFlag(true);
		}

		return responseparsed;
	}

	/**
	 * Sends the continue command with the AID from tag 4F and walks the replies through PIN entry.
	 * It returns the reply once it holds an E4 or E5 template with a two-digit length of at least
	 * 82. Otherwise it returns a PIN outcome (05, or empty after three wrong PINs), a
	 * four-character error code, or empty with the remove-card flag set.
	 */
	public String continueTxn() throws JposException, Exception {
		logger.error("callContinueTransaction()");
		Hashtable populateDataTable = new Hashtable();
		populateDataTable = getPopulateDataTable();
		byte[] aid = hex.fromString((String) populateDataTable.get("4F"));
		String responseparsed = "";
		int intlen = 0;
		int currentindex = 0;
		int lastindex = 0;
		boolean flag = false;
		int pintimeout = 0;
		int start = 06;
		// Without a 4F value no command is sent and the reply stays empty, which ends in an empty
		// result.
		if ((aid != null) && (aid.length > 0)) {
			responseparsed = spcMiura.continueTransaction(aid);
		} else {
			logger.debug("Inside else of continueTxn");
		}

		TerminalLogger.error("continueTxn called resString :: " + responseparsed);
		while (!responseparsed.equals("")) {
			tagdata = checkChangeStatus(responseparsed);
			// Card-status codes mid-read are skipped by polling again, and 0000 ends the loop with
			// the reply as it is.
			if (tagdata.equals("0305") || tagdata.equals("0300")) {
				logger.error("continueTxn :: CARD SWIPED IN BETWEEN CHIP TXN");
				responseparsed = spcMiura.display("\n");
			} else if (tagdata.equals("0000")){
				break;
			}

			template = responseparsed.substring(start, start + 2);
			if (!template.equals("") && template.equals("E4")) {
				setTemplateStatus(4);
				break;
			} else if (!template.equals("") && template.equals("E5")) {
				break;
			} else if (!template.equals("") && template.equals("E6")) {
				setTemplateStatus(6);
				// A 9F reply is kept when it holds 9F23. Otherwise it is cut to start at 0140, and
				// the template test repeats on that part.
				break;
			} else if (!template.equals("") && template.equals("9F")) {
				if (responseparsed.contains("9F23")) {
					break;
				}

				responseparsed = responseparsed.substring(responseparsed.indexOf("0140"));
			} else {
				errormsg = checkErrorStatus(responseparsed);
				if (!errormsg.equals("") && errormsg.length() == 4) {
					logger.error("errormsg continueTxn  : 1 :" + errormsg);
					return errormsg;
				}
			}
		}

		// E6 with C3 value 02 is the PIN prompt. The EVT screen shows ENTER PIN, the reply after
		// entry is awaited with a 30 second timeout, and the counters restart for this PIN
		// session.
		if (getTemplateStatus() == 6) {
			tagdata = checkPinStatus(responseparsed);
			if (tagdata.equals("02")) {
				logger.error("Prompt For Pin Entry ::");
				logger.error("First PIN Entry :: ");
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("EnterPin", "ENTER PIN"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				spcMiura.serialPort.setTimeOut(30000);
				responseparsed = spcMiura.display("\n\n    PLEASE WAIT");
				pintimeout = 1;
				errormsg = "";
				pinentryCounter = 1;
			}

			// Up to three passes driven by the DFA102 result: 02 accepted, 03 wrong, 05 passed
			// back. Example: a 03 with the counter at 1 asks again, and a 03 at 2 shows the
			// last-chance text. A 03 at 3 cancels the notification and returns empty.
			while (!responseparsed.equals("") && (pinentryCounter <= 3)) {
				TerminalLogger.error("Prompt For Pin Entry responseparsed :: " + responseparsed);
				tagdata = checkChangeStatus(responseparsed);
				TerminalLogger.error("tagdata DFA102 :A1: " + tagdata);
				if (tagdata.equals("") || tagdata.equals("0000")) {
					errormsg = checkErrorStatus(responseparsed);
				} else if (tagdata.equals("0305")) {
					responseparsed = responseparsed.substring(responseparsed.indexOf("0305"));
					tagdata = checkChangeStatus(responseparsed);
				}

				// A 9FFF on the first pass gets one more read before the code tests below.
				if ((pintimeout == 1) && errormsg.equals("9FFF")) {
					pedOff = true;
					spcMiura.serialPort.setTimeOut(30000);
					responseparsed = spcMiura.display("\n");
					tagdata = checkChangeStatus(responseparsed);
				}

				if (tagdata.equals("02")) {
					logger.error("PIN Entry OK :: ");
					pedOff = false;
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("PinOk", "PIN OK"));
					yeseft.getEVTManager().displayAdditionalMessage("");
					responseparsed = spcMiura.readDataFromPort();
					TerminalLogger.error("PIN Entry OK :1111: " + responseparsed);
					// A reply of 51 to 81 characters, or one under 82 still holding 9FFF without
					// both templates, is read once more to wait for the full E4 or E5 data.
					if (((responseparsed.length() > 50) && (responseparsed.length() < 82)) || ((!responseparsed.contains("E4") || !responseparsed.contains("E5")) && (responseparsed.length() < 82) && responseparsed.contains("9FFF"))) {
						responseparsed = spcMiura.readDataFromPort();
						TerminalLogger.error("responseparsed  ::: PIN OK :2222:  " + responseparsed);
					}

					break;
				} else if (tagdata.equals("03") && (pinentryCounter < 2)) {
					logger.error("Second PIN Entry :: ");
					pedOff = true;
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("inCorrectPin", " INCORRECT PIN"));
					yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("pleaseentercorrectpin", "PLEASE ENTER CORRECT PIN"));
					responseparsed = spcMiura.readDataFromPort2();
				} else if (tagdata.equals("03") && (pinentryCounter == 2)) {
					logger.error("Thired PIN Entry :: ");
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("inCorrectPin", " INCORRECT PIN"));
					yeseft.getEVTManager().displayAdditionalMessage(MessageResource.getMessage("lastchancepinEntr", "LAST CHANCE ENTER CORRECT PIN"));
					spcMiura.putText("\nLAST CHANCE ENTR\nCORRECT PIN");
					Thread.sleep(500);
					spcMiura.serialPort.setTimeOut(30000);
					pedOff = true;
					responseparsed = spcMiura.display("\n");
				} else if (tagdata.equals("03") && (pinentryCounter == 3)) {
					logger.error("Thired Time Wrong PIN Entry Card Blocked");
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cardBloked", "SORRY YOUR CARD BLOCKED"));
					spcMiura.serialPort.cancelNotify();
					Thread.sleep(100);
					return "";
				} else if (tagdata.equals("05")) {
					return "05";
				} else if (errormsg.equals("9F23") || errormsg.equals("9F41") || errormsg.equals("9FFF") || errormsg.equals("")) {
					logger.error("errormsg at PIN Entry ::  " + errormsg);
					return errormsg;
				}

				pinentryCounter++;
				pintimeout++;
			}
		}

		// The two characters after each E4 are read as a decimal length. Exactly 82, or above 82
		// with E4 at index 6, returns the reply. Below 82 with an E5 present, the E5 matches are
		// scanned needing exactly 82. The indexes are reset afterwards so the next scan starts
		// from the beginning.
		if (responseparsed.contains("E4")) {
			while (currentindex >= 0) {
				currentindex = responseparsed.indexOf("E4", lastindex);
				if (currentindex != -1) {
					length = responseparsed.substring(currentindex + 2, currentindex + 4);
					lastindex = currentindex + 2;
				}

				flag = hex.isNumber(length);
				if (flag) {
					intlen = Integer.parseInt(length);
				}

				if (intlen == 82) {
					TerminalLogger.error(" ::: responseparsed :intlen == 82 :: " + responseparsed);
					start = 0;
					template = responseparsed.substring(start + 6, start + 8);
					if (template.equals("E4")) {
						return responseparsed;
					} 

					break;
				} else if (responseparsed.contains("E5")) {
					while (currentindex >= 0) {
						currentindex = responseparsed.indexOf("E5", lastindex);
						if (currentindex != -1) {
							length = responseparsed.substring(currentindex + 2, currentindex + 4);
							lastindex = currentindex + 2;
						}

						flag = hex.isNumber(length);
						if (flag) {
							intlen = Integer.parseInt(length);
						}

						if (intlen == 82) {
							TerminalLogger.error(" ::: responseparsed :intlen == 82 :: " + responseparsed);
							start = 0;
							template = responseparsed.substring(start + 6, start + 8);
							if (template.equals("E5")) {
								return responseparsed;
							}

							break;
						}
					}
				} else if (intlen > 82) {
					TerminalLogger.error(" ::: responseparsed :intlen > 82 :: " + responseparsed);
					start = 0;
					template = responseparsed.substring(start + 6, start + 8);
					if (template.equals("E4")) {
						return responseparsed;
					}

					break;
				}
			}

			currentindex = 0;
			lastindex = 0;
		}

		// The last scan accepts any decimal E5 length of 82 or more, provided the template at
		// index 6 is E5.
		if (responseparsed.contains("E5")) {
			while (currentindex >= 0) {
				currentindex = responseparsed.indexOf("E5", lastindex);
				if (currentindex != -1) {
					length = responseparsed.substring(currentindex + 2, currentindex + 4);
					lastindex = currentindex + 2;
				}

				flag = hex.isNumber(length);
				if (flag) {
					intlen = Integer.parseInt(length);
				}

				if (intlen >= 82) {
					TerminalLogger.error(" ::: responseparsed :intlen >= 82 :: " + responseparsed);
					start = 0;
					template = responseparsed.substring(start + 6, start + 8);
					if (template.equals("E5")) {
						return responseparsed;
					}

					break;
				}
			}
		}

		errormsg = checkErrorStatus(responseparsed);
		if (!errormsg.equals("") && errormsg.length() == 4) {
			logger.error("errormsg continueTxn  : 2 :" + errormsg);
			return errormsg;
		}

		// A numeric length of 81 or less means more data is due, so the pad is polled once more.
		if ((flag == true) && (intlen <= 81)) {
			responseparsed = spcMiura.display("\n\n  PLEASE WAIT ");
			TerminalLogger.error(" :::: inside E4 :: PLEASE WAIT :1: " + responseparsed);
		}

		if ((responseparsed == null) && (responseparsed.equals("")) || !responseparsed.contains("E4") && !responseparsed.contains("E5")) {
			responseparsed = "";
			setRemovecardFlag(true);
		} else {
			TerminalLogger.error(" :::: inside E4 :: PLEASE WAIT :2: " + responseparsed);
		}

		return responseparsed;
	}

	public void getMiuraExtendedTagforEMVTxn() throws Exception {
		logger.error("Enter in getMiuraExtendedTagforEMV_Txn ");
		String aid = null;
		String rid = null;
		String tagExt = null;
		populateDataTable = getPopulateDataTable();
		if (populateDataTable.get("4F") != null) {
			aid = (String) populateDataTable.get("4F");
			rid = aid.substring(0, 10);
			tagExt = (String) ChipReaderConstants.tagMap.get(rid);
		}

		Properties props1 = new Properties();
		String properfile1 = null;
		FileInputStream fin = null;
		String yesPayhome = spcMiura.path;
		// The base folder is '.' when the config dir is null or empty, whatever spcMiura.path
		// holds. Otherwise it is spcMiura.path, or the config dir when that path is null.
		if (yeseft.getConfigDir() == null || yeseft.getConfigDir().equals("")) {
			yesPayhome = ".";
		} else if (yesPayhome == null) {
			yesPayhome = yeseft.getConfigDir();
		}

		properfile1 = yesPayhome + "/properties/terminal.emv.properties";
		// Any exception is swallowed, so values set before the error stay and the rest keep their
		// earlier contents.
		try {
			fin = new FileInputStream(properfile1);
			props1.load(fin);
			String tacOnline = "terminal.tag.DF0F" + tagExt + ".value";
			String tacOnlinevalue = props1.getProperty(tacOnline);
			String tacDenial = "terminal.tag.DF0E" + tagExt + ".value";
			String tacDenialvalue = props1.getProperty(tacDenial);
			String tacDefault = "terminal.tag.DF0D" + tagExt + ".value";
			String tacDefaultvalue = props1.getProperty(tacDefault);
			String FloorLimit = "terminal.tag.DF1B.value";
			String FloorLimitvalue = props1.getProperty(FloorLimit);
			String DF0Ctag = "terminal.tag.DF0C.value";
			String DF0Cvalue = props1.getProperty(DF0Ctag);
			if (tacOnlinevalue != null) {
				yeseft.terminal.terminalData.put("9F0F", tacOnlinevalue);
				populateDataTable.put("9F0F", tacOnlinevalue);
				populateDataTable.put("DF0F", tacOnlinevalue);
			}

			if (tacDenialvalue != null) {
				yeseft.terminal.terminalData.put("9F0E", tacDenialvalue);
				populateDataTable.put("9F0E", tacDenialvalue);
				populateDataTable.put("DF0E", tacDenialvalue);
			}

			if (tacDefaultvalue != null) {
				yeseft.terminal.terminalData.put("9F0D", tacDefaultvalue);
				populateDataTable.put("9F0D", tacDefaultvalue);
				populateDataTable.put("DF0D", tacDefaultvalue);
			}

			if (FloorLimitvalue != null) {
				logger.error("FloorLimitvalue :: " + FloorLimitvalue);
				setStand_in_FloorLimite(FloorLimitvalue);
			} else {
				FloorLimitvalue = "0";
				setStand_in_FloorLimite(FloorLimitvalue);
			}

			if (DF0Cvalue != null) {
				setStand_in_DF0Ctag(DF0Cvalue);
			}

		}  catch (Exception e) {            
		
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
				 
			} 
		}
	}

	/**
	 * Builds the start-command tag table from date, terminal ID, time, amount and transaction
	 * type, plus DFA203 and DFA204 set to the tag01 constant. Each key and value goes through
	 * miuraUtils.getTagValue.
	 */
	private Hashtable loadStartTxnCmdData() throws JposException, Exception {
		populatecmdDTable = new Hashtable<String, String>();
		String date = "";
		String time = "";
		String numzeroForAmount = "";
		date = DateTimeUtils.getCurrentDate();
		byte[] transactionDate = hex.fromString(date);
		time = DateTimeUtils.getTodaysTime();
		byte[] transactionTime = hex.fromString(time);
		// The amount in minor units is left-padded with zeros to 12 characters. Example: 1234
		// gives 000000001234, and 0 gives twelve zeros.
		int diffForAmount = 12 - String.valueOf(getAmount()).length();
		for (int i = 0; i < diffForAmount; i++) {
			numzeroForAmount = numzeroForAmount + "0";
		}
				
		String amountNumeric = numzeroForAmount + String.valueOf(getAmount());
		byte[] transactionAmount = hex.fromString(amountNumeric);
		byte[] transactionType = null;
		// Types 1, 9 and 30 are sent as type 0. Any other type is sent as its decimal digits, so
		// 20 goes as 20.
		if (getTxnType() == 1 || getTxnType() == 9 || getTxnType() == 30) {
			transactionType = hex.fromString(String.valueOf("0"));
		} else {
			transactionType = hex.fromString(String.valueOf(getTxnType()));
		}

		byte[] tid = hex.fromString(yeseft.getTerminalID());
		logger.error("amountNumeric :: " + amountNumeric);
		logger.error("getAmount(loadStartTxnCmdData) :: " + getAmount());
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9A), miuraUtils.getTagValue(transactionDate));
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F1C), miuraUtils.getTagValue(tid));	
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F21), miuraUtils.getTagValue(transactionTime));
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9F02), miuraUtils.getTagValue(transactionAmount));
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag9C), miuraUtils.getTagValue(transactionType));	
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA203), miuraUtils.getTagValue(MiuraConstant.tag01));
		populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tagDFA204), miuraUtils.getTagValue(MiuraConstant.tag01));	
		return populatecmdDTable;
	}

	/**
	 * Builds the second-stage command from the host reply held in static fields: the response code
	 * in 8A, issuer authentication data in 91, and an issuer script in 71 or 72. The values are
	 * also written into MiuraConstant's static fields, where any other reader sees them.
	 */
	public Hashtable loadnextCCmdData() throws JposException, UnsupportedEncodingException, Exception {
		populatecmdDTable = new Hashtable<String, String>();
		byte[] issuerScriptData = new byte[0];
		Hashtable populateDataTable = new Hashtable();
		populateDataTable = getPopulateDataTable();
		String aide = (String) populateDataTable.get("4F");
		byte[] aid = hex.fromString(aide);
		String AID = new String(aid, "ISO-8859-1");
		MiuraConstant.AUTH_RESPONSE_CODE = getAuthResponseCode();
		// With issuer data present and non-empty, 8A and 91 are both sent, while codes Z3 and Y3
		// send only 8A. Any other code without issuer data sends 8A. When the AID's first ten
		// characters equal A000000004, it also sends a 91 built from twenty zero hex digits.
		if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && !MiuraConstant.AUTH_RESPONSE_CODE.equals("") && (getIssuerData() != null)) {
			MiuraConstant.ISSUER_AUTHENTICATION_DATA = hex.toString(getIssuerData());
			if (!MiuraConstant.AUTH_RESPONSE_CODE.equals("") && !MiuraConstant.ISSUER_AUTHENTICATION_DATA.equals("")) {
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(hex.fromString(MiuraConstant.ISSUER_AUTHENTICATION_DATA)));
			} else if (MiuraConstant.AUTH_RESPONSE_CODE.equals("Z3")) {
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
			} else if (MiuraConstant.AUTH_RESPONSE_CODE.equals("Y3")) {
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
			} else if (!MiuraConstant.AUTH_RESPONSE_CODE.equals("") && MiuraConstant.ISSUER_AUTHENTICATION_DATA.equals("")) {
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
				if ((AID != null) && (AID.trim().length() > 9)) {
					AID = AID.substring(0, 10);
				}

				if ((AID != null) && AID.trim().equalsIgnoreCase("A000000004")) {
					byte[] iad = hex.fromString("00000000000000000000");
					populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(iad));
				}
			}
		} else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && MiuraConstant.AUTH_RESPONSE_CODE.equals("Z3")) {
			populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
		} else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && MiuraConstant.AUTH_RESPONSE_CODE.equals("Y3")) {
			populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
		} else if ((MiuraConstant.AUTH_RESPONSE_CODE != null) && !MiuraConstant.AUTH_RESPONSE_CODE.equals("")) {
			populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag8A), MiuraConstant.AUTH_RESPONSE_CODE);
			if ((AID != null) && (AID.trim().length() > 9)) {
				AID = AID.substring(0, 10);
			}

			if ((AID != null) && AID.trim().equalsIgnoreCase("A000000004")) {
				byte[] iad = hex.fromString("00000000000000000000");
				populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag91), miuraUtils.getTagValue(iad));
			}
		}

		if (getIssuerScript() != null) {
			MiuraConstant.ISSUER_SCRIPT_DATA = hex.toString(getIssuerScript());
			if (!MiuraConstant.ISSUER_SCRIPT_DATA.equals("") && (MiuraConstant.ISSUER_SCRIPT_DATA.trim().length() > 0)) {
				// The first two characters name the script tag, and the first four (tag plus one
				// length byte) are dropped. Example: 7103AABBCC sends AABBCC under 71. A script
				// starting with neither 71 nor 72 is not sent.
				issuerScriptData = hex.fromString(MiuraConstant.ISSUER_SCRIPT_DATA.substring(4, MiuraConstant.ISSUER_SCRIPT_DATA.length()));
				if (MiuraConstant.ISSUER_SCRIPT_DATA.substring(0, 2).equalsIgnoreCase("71")) {
					populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag71), miuraUtils.getTagValue(issuerScriptData));
				} else if (MiuraConstant.ISSUER_SCRIPT_DATA.substring(0, 2).equalsIgnoreCase("72")) {
					populatecmdDTable.put(miuraUtils.getTagValue(MiuraConstant.tag72), miuraUtils.getTagValue(issuerScriptData));
				}
			}
		}

		return populatecmdDTable;
	}

	 /*******************************************************************************
	  * This method checks the change status in the response  
	  * @throws Exception
	  *************************************************************************************/
	public String checkChangeStatus(String res) throws Exception {
		// Three scans run in order: the DFA205 key code, the 48 card status and the DFA102 PIN
		// result. A listed hit returns at once. If none hits, the last value read by any scan is
		// returned, such as 0000 from a 48 status, which callers treat as no card.
		int currentindex = 0;
		int lastindex = 0;
		String response = "";
		if ((res != null) && !res.equals("")) {
			// The code sits eight characters after the tag start, six for DFA205 and two for its
			// length. Example: DFA205010D gives 0D. Only 0D, 1B, 00 and 82 return here.
			if (res.contains("DFA205")) {
				logger.error("Inside PinPed Selection....");
				currentindex = 0;
				while (currentindex >= 0) {
					currentindex =res.indexOf("DFA205", lastindex);
					if (currentindex != -1) {
						response = res.substring(currentindex + 8, currentindex + 10);
						lastindex = currentindex + 6;
					}

					TerminalLogger.error("Inside PinPed Selection(DFA205) :: " + response);
					if (response.equals("0D")) {
						return response;
					} else if (response.equals("1B")) {
						return response;
					} else if (response.equals("00")) {
						return response;
					} else if (response.equals("82")) {
						return response;
					}
				}
			}

			// The search matches 48 anywhere in the hex text. A trailing 48 is dropped first, then
			// four characters are read starting four after each match. Example: 48020300 gives
			// 0300. Only 0300, 0005, 0100 and 0305 return here.
			if (res.contains("48")) {
				logger.error("Inside 48_tag Selection....");
				String resp = res.substring(res.length() - 2);
				if (resp.equals("48")) {
					res = res.substring(0, res.length() - 2);
				}

				currentindex = 0;
				lastindex = 0;
				while (currentindex >= 0) {
					currentindex =res.indexOf("48", lastindex);
					if (currentindex != -1) {
						response = res.substring(currentindex + 4, currentindex + 8);
						lastindex = currentindex + 2;
					}

					TerminalLogger.error("Inside 48_tag Selection(48) :: " + response);
					if (response.equals("0000")) {	
					}
					
					if (response.equals("0300")) {
						return response;
					} else if (response.equals("0005")) {
						return response;
					} else if (response.equals("0100")) {
						return response;
					} else if (response.equals("0305")) {
						return response;
					}
				}
			}

			if (res.contains("DFA102")) {
				logger.error(" Inside After Pin Selection ....");
				currentindex = 0;
				lastindex = 0;
				while (currentindex >= 0) {
					currentindex = res.indexOf("DFA102", lastindex);
					if (currentindex != -1) {
						response = res.substring(currentindex + 8, currentindex + 10);
						lastindex = currentindex + 6;
					}

					TerminalLogger.error("Inside After Pin Selection(DFA102) :: " + response);	
					// A 01 or 04 result is skipped: the reply is cut after the first DFA102 and
					// scanned again from its start, so a later DFA102 can still give 02, 03 or 05.
					if ((currentindex != -1) && (response.equals("01") || response.equals("04"))) {
						currentindex = 0;
						lastindex = 0;
						res = res.substring(res.indexOf("DFA102") + 6);
						logger.error(" Inside After Pin Selection Res...." + res);
					} 
					
					if (response.equals("02")) {
						return response;
					} else if (response.equals("03")) {
						return response;
					} else if (response.equals("05")) {
						return response;
					}
				}
			} else if (res.equals("010002900093")) {
				return response;
			}
		}

		return response;
	}

	/**
	 * Returns the two characters four after the first C3 whose value is 01, 02, 03, 0A or 0B.
	 * Otherwise it returns the last value read, or empty with no C3. Example: C30103 gives 03.
	 */
	private String checkPinStatus(String res) throws Exception {
		int currentindex = 0;
		int lastindex = 0;
		String response = "";
		if (res.contains("C3")) {
			logger.error(" Inside Before Application/Pin Selection Res....");
			while (currentindex >= 0) {
				currentindex = res.indexOf("C3", lastindex);
				if (currentindex != -1) {
					response = res.substring(currentindex + 4, currentindex + 6);
					lastindex = currentindex + 2;
				}

				TerminalLogger.error("Inside Before Application/Pin Selection(C3) :: " + response);
				if (response.equals("01")) {
					return response;
				} else if (response.equals("02")) {
					return response;
				} else if (response.equals("03")) {
					return response;
				} else if (response.equals("0A")) {
					return response;
				} else if (response.equals("0B")) {
					return response;
				}
			}
		}

		return response;
	}

   /*******************************************************************************
	* This method checks the error status in a response  * 
	* @throws Exception
	**************************************************************************************/

	public String checkErrorStatus(String responseparsed) throws UnsupportedCommOperationException, IOException, Exception {
		// Maps a reply to the first error code it contains, in the order below, so a reply holding
		// both 9F21 and 9F23 gives 9F21. 9F26 counts only under 14 characters, 9F41 at most 25,
		// and 9FFF at most 16. 9F23 also sets the remove-card flag.
		TerminalLogger.error("checkErrorStatus :: " + responseparsed);
		if ((responseparsed != null) && !responseparsed.equals("")) {
			if (responseparsed.contains("9F21")) {
				logger.error("Invalid data in command APDU  :: " + responseparsed);
				responseparsed = "9F21";
				return responseparsed;
			} else if (responseparsed.contains("9F22")) {
				logger.error("Terminal Not Ready.... " + responseparsed);
				responseparsed = "9F22";
				return responseparsed;
			} else if (responseparsed.contains("9F23")) {
				logger.error("Card is Removed.... " + responseparsed);
				setRemovecardFlag(true);
				responseparsed = "9F23";
				return responseparsed;
			} else if (responseparsed.contains("9F25")) {
				logger.error("Invalid Card :: " + responseparsed);
				responseparsed = "9F25";
				return responseparsed;
			} else if (responseparsed.contains("9F26") && (responseparsed.length() < 14)) {
				logger.error("Txn Already in Progress :: " + responseparsed);
				responseparsed = "9F26";
				return responseparsed;
			} else if (responseparsed.contains("9F28")) {
				logger.error("After pin entry card go on Fall_back_swipe :: " + responseparsed);
				responseparsed = "9F28";
				return responseparsed;
			} else if (responseparsed.contains("9F30")) {
				logger.error("Application Selection cancel.... " + responseparsed);
				responseparsed = "9F30";
				return responseparsed;
			} else if (responseparsed.contains("9F40")) {
				logger.error("Invalid issuer public key, hash check failed.... " + responseparsed);
				responseparsed = "9F40";
				return responseparsed;
			} else if (responseparsed.contains("9F41") && responseparsed.length() <= 25) {
				logger.error("Txn Cancel without PinEntry :: " + responseparsed);
				responseparsed = "9F41";
				return responseparsed;
			} else if (responseparsed.contains("9FFF") && responseparsed.length() <= 16) {
				logger.error("pin entry timeout:: " + responseparsed);
				responseparsed = "9FFF";
				return responseparsed;
			} else if (!responseparsed.contains("DFAE02") || !responseparsed.contains("DFAE03")) {
				TerminalLogger.error("checkErrorStatus responseparsed :12345: " + responseparsed);
				String RKI_status = spcMiura.getP2PEStatus();
				if (RKI_status.contains("DFAE01")) {
					String rkibit = RKI_status.substring(RKI_status.indexOf("DFAE01") + 8, RKI_status.indexOf("DFAE01") + 10);
					if (rkibit.equals("04")) {
						return responseparsed;
					} else {
						logger.error("RKI Keys Are Not Available,Please ReInitialize Miura PED");
						responseparsed = "DFAE";
						return responseparsed;
					}
				}
			}
		}

		TerminalLogger.error("checkErrorStatus responseparsed return :: " + responseparsed);
		return responseparsed;
	}

	/**
	 * Builds the pad line for amountConfirmation and fills the two EVT message lines. Example:
	 * 1234 minor units gives 12.34, five characters, so (20 - 5) / 2 = 7 spaces go on each side.
	 * Code 0826 is shown with a pound sign. Code 0978 puts character 0080 on the pad text and a
	 * euro sign on the screen.
	 */
	private String displayAmount() throws JposException, Exception {
		String message = "";
		String AmountEU = "";
		int amountLen = 0;
		double amt;
		amt = (double)yeseft.getAmount() / 100;
		DecimalFormat formatter = new DecimalFormat("0.00");		
		amountLen = formatter.format(amt).length();
		for (int i = 0; i < (int) (20 - amountLen) / 2; i++) {
			message = message + " ";
		}

		currencyCode = yeseft.getEVTManager().terminalEmvCodes.getProperty("terminal.tag.5F2A.value");
		 
		if ((currencyCode != null) && currencyCode.equals("0826")) {
			message = message + "\u00a3" + formatter.format(amt) + message;
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("confirmAmount", "CONFIRM AMOUNT"));
			yeseft.getEVTManager().displayAdditionalMessage(message.trim());
		} else if ((currencyCode != null) && currencyCode.equals("0978")) {
			message = message + "\u0080" + formatter.format(amt) + message;
			AmountEU = "\u20ac" + formatter.format(amt);
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("confirmAmount", "CONFIRM AMOUNT"));
			yeseft.getEVTManager().displayAdditionalMessage(AmountEU.trim());
		}

		return message;
	}

	/**
	 * Reads the service code from a swipe reply. The track data sits under DFAE22, with its length
	 * byte after the six-character tag, or failing that under 5F22, after four characters. The hex
	 * becomes text, and the three characters starting five after '=' are taken. A first digit of 2
	 * or 6 gives true, which makes contactTxn ask for an insert.
	 */
	public static boolean checkServiceCode(String response) throws Exception {
		logger.error("ENTERING ======> checkServiceCode");
		boolean flag = false;
		String serviceCode = null;
		String trackTaglen = null;
		String trackdata = null;
		if (response != null && response.length() > 0 && (response.contains("DFAE22"))) {
			trackTaglen = response.substring(response.indexOf("DFAE22") + 6, response.indexOf("DFAE22") + 8);
			// Example: DFAE2203 followed by six hex characters; the length 03 is read as hex, so 3
			// bytes means 6 characters of track data.
			trackdata = response.substring(response.indexOf("DFAE22") + 8, response.indexOf("DFAE22") + 8 + Integer.parseInt(trackTaglen, 16) * 2);
			trackdata = hexToString(trackdata);
			serviceCode = trackdata.substring(trackdata.indexOf("=") + 5, trackdata.indexOf("=") + 8);
		} else if (response != null && response.length() > 0 && (response.contains("5F22"))) {
			trackTaglen = response.substring(response.indexOf("5F22") + 4, response.indexOf("5F22") + 6);
			trackdata = response.substring(response.indexOf("5F22") + 6, response.indexOf("5F22") + 6 + Integer.parseInt(trackTaglen, 16) * 2);
			trackdata = hexToString(trackdata);
			serviceCode = trackdata.substring(trackdata.indexOf("=") + 5, trackdata.indexOf("=") + 8);
		}

		if (serviceCode != null && serviceCode.length() > 0) {
			if (serviceCode.substring(0, 1).equals("2") || serviceCode.substring(0, 1).equals("6")) {
				flag = true;
			} else {
				logger.debug("*** Service code is neither 2 nor 6 ***");
			}    
		} else {
			logger.debug("*** Service code is null in checkServiceCode method ***");
		}

		logger.error("EXITING ======> checkServiceCode");
		return flag;
	}

	/**
	 * Converts pairs of hex digits to bytes, then to text in the platform charset. Byte.parseByte
	 * accepts only 00 to 7F, so a pair from 80 to FF throws and is caught. That leaves a zero byte
	 * in its place, since the index was already advanced. The input must have even length.
	 */
	public static String hexToString(String txtInHex) {
		byte[] txtInByte = new byte[txtInHex.length() / 2];
		int j = 0;
		for (int i = 0; i < txtInHex.length(); i += 2) {
			try {
				txtInByte[j++] = Byte.parseByte(txtInHex.substring(i, i + 2), 16);
			} catch (NumberFormatException e) {
			}
		}

		return new String(txtInByte);
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack2() {
		return track2;
	}

	public void setChangeStatus(String cStatus) {
		this.changeStatus = cStatus;
	}

	public String getChangeStatus() {
		return changeStatus;
	}

	public void setErrorStatus(String eStatus) {
		this.errorStatus = eStatus;
	}

	public String getErrorStatus() {
		return errorStatus;
	}

	public Hashtable getPopulateDataTable() {
		return populateDataTable;
	}

	public void setPopulateDataTable(Hashtable populateDataTable) {
		this.populateDataTable = populateDataTable;
	}

	public void closeCancelConnection() throws Exception {
		spcMiura.closeConnection();
	}

	public int getTemplateStatus() {
		return templateStatus;
	}

	public void setTemplateStatus(int tempstatus) {
		templateStatus = tempstatus;
	}

	public String getcmdstatus() {
		return commandStatus;
	}

	public void setcmdstatus(String sw1sw2) {
		commandStatus = sw1sw2;
	}
	
	public static int getDonationAmount() {
		return donationAmount;
	}

	public static void setDonationAmount(int aDonationAmount) {
		donationAmount = aDonationAmount;
	}
	
	public static int getGratuityAmount() {
		return gratuityAmount;
	}
	
	public static void setGratuityAmount(int aGratuityAmount) {
		gratuityAmount = aGratuityAmount;
	}

	public static void setCashAmount(int cashAmount) {
		cashamount = cashAmount;
	}

	public static int getAmount() {
		return amount;
	}

	public static void setAmount(int amount) {
		MiuraTransactionHandler.amount = amount;
	}

	public static int getTxnType() {
		return txnType;
	}

	/**
	 * Writes the shared static type even though it is called on an instance.
	 */
	public void setTxnType(int txnType) {
		this.txnType = txnType;
	}

	public static String getAuthResponseCode() {
		return authResponseCode;
	}

	public static void setAuthResponseCode(String authResponseCode) {
		MiuraTransactionHandler.authResponseCode = authResponseCode;
	}

	public static byte[] getIssuerData() {
		return issuerData;
	}

	public static void setIssuerData(byte[] issuerData) {
		MiuraTransactionHandler.issuerData = issuerData;
	}

	public static byte[] getIssuerScript() {
		return issuerScript;
	}

	public static void setIssuerScript(byte[] issuerScript) {
		MiuraTransactionHandler.issuerScript = issuerScript;
	}

	public static boolean getRemovecardFlag() {
		return removecardFlag;
	}

	public static void setRemovecardFlag(boolean removecardFlag) {
		MiuraTransactionHandler.removecardFlag = removecardFlag;
	}

	public void setCashBkPan(String swpCBPAN) {
		this.swpCBPAN = swpCBPAN;
	}

	public String getCashBkPan() {
		return swpCBPAN;
	}

	public void setExpirydate(String expirydate) {
		this.exdate = expirydate;
	}

	public String getExpirydate() {
		return exdate;
	}

	public void setStand_in_FloorLimite(String Stand_in_FloorLimite) {
		this.Stand_in_FloorLimite = Stand_in_FloorLimite;
	}

	public String getStand_in_FloorLimite() {
		return Stand_in_FloorLimite;
	}

	public void setStand_in_DF0Ctag(String Stand_in_DF0Ctag) {
		this.Stand_in_DF0Ctag = Stand_in_DF0Ctag;
	}

	public String getStand_in_DF0Ctag() {
		return Stand_in_DF0Ctag;
	}
	
	/**
	 * Resets the per-sale state between transactions. The check-card flags are left alone, and
	 * while either is set, MiuraCheckCard, the parser status and the tag table are kept too, so
	 * the follow-up request can use the card read by the check-card pass.
	 */
	public void clearLibData() throws JposException, Exception {
		pinErorr = false;
		removecardFlag = false;
		spcMiura.isKeyBoard = false;
		insertPromptFlag = false;
		fall_back = false;
		chipenable = false; // a sale's chip read: the next sale takes a swipe again
		wrongInsertCardCounter = 0;
		wrongSwipeCardCounter = 0;
		forcedOnlineFlag = false;
		amountConfirmFlag = false;
		setRemovecardFlag(false);
		spcMiura.serialPort.setRemovecardFlag(false);
		setCashAmount(0);
		setDonationAmount(0);
		setGratuityAmount(0);
		setIssuerScript(new byte[0]);
		setIssuerData(new byte[0]);
		setAuthResponseCode("");
		yeseft.getCardUtils().refundChip = false;
		if (!chipCheckCard && !swipeCheckCard) {
			MiuraCheckCard = false;
			miuraCP.setstatusSW1SW2("");
			setPopulateDataTable(new Hashtable());
		}
	}
	
	/**
	 * Card read for a type 30 request. It uses the same prompt, re-insert and fallback loops as
	 * contactTxn, but with no amount confirmation and only the start step of a chip read. It
	 * returns 00 for a chip read with tags parsed, 02 for a swipe, or 1B, an error code, 9FFF or
	 * empty. handleMiuraTransactions saves the result and table for the next request.
	 */
	public String miuraCheckCard() throws Exception {
		String resDFA205 = "";
		boolean scStatus = false;
		logger.error("Inside miuraCheckCard() :: ");
		if (!insertPromptFlag && !amountConfirmFlag && !fall_back) {
			insertPromptFlag = true;
			transactionFlow();
			spcMiura.keyBoardStatus();
			csCmdRes = spcMiura.cardStatusCheckAI();
			csRes = checkChangeStatus(csCmdRes);
			logger.error("CARD STATUS RESPONSE : 1 : " + csRes);
			if (csRes.equals("0000")) {
				yeseft.getEVTManager().promptForInsertCard();
				yeseft.getEVTManager().stopWaitingForCard();
				csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
			}
				
			// Unlike the matching loop in contactTxn, the counter is not advanced here, so this
			// wait ends only through one of its break branches.
			while (!csCmdRes.equals("") && (wrongSwipeCardCounter < 2)) {
				csRes = checkChangeStatus(csCmdRes);
				logger.error("CARD STATUS RESPONSE : 2 :" + csRes);
				if (csRes.equals("") || csRes.equals("1B")) {
					logger.error("INSERT/SWIPE CARD Response TimeOut/Cancel " + csRes);
					break;
				} else if (csRes.equals("0100")) {
					yeseft.getEVTManager().stopWaitingForCard();
					break;
				} else if (csRes.equals("0300")) {
					yeseft.getEVTManager().stopWaitingForCard();
					break;
				} else if (csRes.equals("0005")) {
					csRes = checkChangeStatus(csCmdRes);
					scStatus = checkServiceCode(csCmdRes);
					logger.error("CARD STATUS -- Service Code 3: " + scStatus);
					logger.error("CARD STATUS RESPONSE 3 :" + csRes);
					if (csRes.equals("0005") && (scStatus == false)) {
						break;
					}

					if (csRes.equals("0005")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
						csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
					}
				} else {
					csCmdRes = spcMiura.display("\n\n  INSERT/SWIPE CARD");
				}
			}
		}
		
		if ((spcMiura.isKeyBoard) && (csRes.equals("0100"))) {
			spcMiura.isKeyBoard = false;
			wrongSwipeCardCounter = 0;
			while (wrongInsertCardCounter <= 3) {
				logger.error("Chip_Error Re-Insert Card ::" + csRes);
				logger.error(" wrongInsertCardCounter :: " + wrongInsertCardCounter);
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please Re-inser card", "PLEASE RE-INSERT CARD"));
				spcMiura.serialPort.setTimeOut(30000);
				csCmdRes = spcMiura.display("\n\nPLEASE RE-INSERT CARD");
				csRes = checkChangeStatus(csCmdRes);
				TerminalLogger.error("spcMiura.isKeyBoard csCmdRes :: " + csCmdRes);
				if (csRes.equals("0300")) {
					break;
				}

				if (csRes.equals("0005")) {
					wrongInsertCardCounter--;
					while ((csRes.equals("0005") || csRes.equals("0000")) && (wrongSwipeCardCounter <= 2)) {
						logger.error(" wrongInsertCardCounter :0005 :: " + wrongInsertCardCounter);
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please_inser_card", " PLEASE INSERT CARD"));
						csCmdRes = spcMiura.display("\n\n PLEASE INSERT CARD ");
						csRes = checkChangeStatus(csCmdRes);
						logger.error(" wrongSwipeCardCounter :SWIPE :: " + wrongSwipeCardCounter);
						if (!csRes.equals("0005") || (wrongSwipeCardCounter > 2)) {
							break;	
						}

						wrongSwipeCardCounter++;
					}
				} 
				
				if (csRes.equals("") || csRes == null) {
					logger.error("Card Inactivity TimeOut :: " + csRes);
					break;
				} else if (csRes.equals("00") || csRes.equals("0D") || csRes.equals("82")) {
					wrongInsertCardCounter++;
					wrongSwipeCardCounter++;
					continue;
				} else if ((wrongInsertCardCounter == 3) && !csRes.equals("0300")) {
					logger.error(" wrongInsertCardCounter :!csRes.equals(0300) :: " + wrongInsertCardCounter);
					fall_back = true;
					break;
				} else if (csRes.equals("1B") || (wrongSwipeCardCounter > 2)) {
					logger.error("Cancel_key_pressed || wrongSwipeCardCounter > 2 :: " + csRes);
					csRes = "";
					break;
				}

				wrongInsertCardCounter++;
				wrongSwipeCardCounter++;
			}
		}
		
		if (fall_back) {
			yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("Please swipe card", "PLEASE SWIPE CARD"));
			spcMiura.display("\n\n  PLEASE SWIPE CARD");
			spcMiura.serialPort.setTimeOut(30000);
			csCmdRes = spcMiura.cardStatus();
			int timeout = 1;
			wrongSwipeCardCounter = 0;
			while (!csCmdRes.equals("") && (wrongSwipeCardCounter <= 2)) {
				TerminalLogger.error("fall_back csCmdRes :: " + csCmdRes);
				csRes = checkChangeStatus(csCmdRes);
				logger.error("Fall back Transaction :: csRes :: " + csRes);
				logger.error("Fall back Transaction :: wrongSwipeCardCounter :: " + wrongSwipeCardCounter);	
				if (csRes.equals("0005")) {
					break;
				} else if (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82")) {
					while (csRes.equals("0300") || csRes.equals("0100") || csRes.equals("00") || csRes.equals("0D") || csRes.equals("82") || csRes.equals("0000")) {
						yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCard", "PLEASE SWIPE CARD"));
						csCmdRes = spcMiura.display("\n\n  PLEASE SWIPE CARD");
						csRes = checkChangeStatus(csCmdRes);
						logger.error("Fall back Transaction :: csRes :: " + csRes);
						logger.error("wrongSwipeCardCounter :: " + wrongSwipeCardCounter);	
						if (csRes.equals("0005") || csRes.equals("0305") || csRes.equals("") || csRes.equals("1B") || (wrongSwipeCardCounter > 2)) {
							break;
						}
						
						wrongSwipeCardCounter++;
					}

				} else if (csRes.equals("0305")) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("swipeCorrectCard", "PLEASE SWIPE CORRECT CARD"));
					csCmdRes = spcMiura.display("\n\n    PLEASE SWIPE\n    CORRECT CARD");
				} else if ((csRes.equals("0000") && (csCmdRes.length() < 35) && (timeout == 1)) || (csRes.equals("")) || (csRes.equals("1B"))) {
					spcMiura.serialPort.cancelNotify();
					fall_back = false;
					break;
				} else if (csRes.equals("0000")) {
					wrongSwipeCardCounter++;
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("reswipeCard", "PLEASE RE-SWIPE CARD"));
					csCmdRes = spcMiura.display("\n\n PLEASE RE-SWIPE CARD");
				} else if ((csRes.equals("") || csRes == null)) {
					logger.error("Card Inactivity TimeOut fall_back :: " + csRes);
					break;
				}

				timeout++;	
				wrongSwipeCardCounter++;
			}
		}

		logger.error("getTxnType() :: " + getTxnType());
		yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
		yeseft.getEVTManager().displayAdditionalMessage("");
		spcMiura.putText("\n\n      PLEASE WAIT");
		if (!fall_back && (csRes.equals("") || !csRes.equals("0005"))) {
			if (!csRes.equals("") && (csRes.equals("0300"))) {
				logger.error("Chip CHECK_CARD... ");
				setTrack2("");	
				String PEM = new String();
				PEM = String.valueOf(5);
				populateDataTable.put("9F39", PEM);
				logger.error("Chip CheckCard PEM... " + populateDataTable.get("9F39"));
				yeseft.setChipStripeOrKeyed(5);
				String responsestxn = startTxn();
				// On 9F28, if fallback is allowed, the method calls itself with fall_back set. The
				// prompt is skipped and the fallback swipe loop runs, normally ending in the swipe
				// result.
				if (responsestxn.equals("9F28")) {
					if (!fallBackAllowed()) {
						return "1B";
					}
					fall_back = true;
					return miuraCheckCard();
				} else if (responsestxn.equals("9F30")) {
					yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("pleasewait", "CANCEL APPLICATION SELECTION"));
					yeseft.getEVTManager().displayAdditionalMessage("");
					spcMiura.putText("\n\n   CANCEL\n   APP SELECTION");
					return responsestxn;
				} else if (responsestxn.equals("9F23")) {
					return responsestxn;
				} else if (responsestxn.equals("9F25")) {
					return responsestxn;
				} else if (responsestxn.contains("9F26")) {
					return responsestxn;
				} else if (responsestxn.equals("9FFF")) {
					return responsestxn;
				} else if (!responsestxn.equals("") && responsestxn.contains("E2")) {
					miuraCP.CommandParsing(responsestxn);
				}

				// Only the start step runs in a check card; continueTxn is left for the follow-up
				// request through contactTxn.
				spcMiura.putText("\n\n  CHIP : PLEASE WAIT ");
				getMiuraExtendedTagforEMVTxn();
				setPopulateDataTable(populateDataTable);
				System.out.println("Check Card data :::: " + getPopulateDataTable().keySet());
				return "00";
			} else if (resDFA205.equals("1B")) {
				yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("cncelAmtConfirmation", "CANCEL AMOUNT CONFIRMATION"));
				yeseft.getEVTManager().displayAdditionalMessage("");
				spcMiura.putText("\n\n    CANCEL AMOUNT \n    CONFIRMATION");
				if (csRes.equals("0005")) {
					logger.error("***** Swipe Cancel Key Pressed *****");
					setRemovecardFlag(true);
				} else if (csRes.equals("0300")) {
					logger.error("***** CHIP Cifancel Key Pressed *****");
				}

				return "1B";
			} else if ((csRes.equals("") || csRes.equals("1B")) || (resDFA205.equals("")) || (resDFA205.equals("0000"))) {
				setRemovecardFlag(true);
				if (csRes.equals("1B")) {
					return "1B";
				} else if (csRes.equals("")) {
					return "9FFF";
				} else if ((resDFA205.equals("")) && (csRes.equals("0300"))) {
					setRemovecardFlag(false);
					return "9FFF";
				} else if ((resDFA205.equals("")) && csRes.equals("0005")) {
					fall_back = false;
					return "9FFF";
				} else if (resDFA205.equals("0000")) {
					return "9F23";
				}
			}

			return "";
		} 

		// Reached with fall_back set or a 0005 status. The raw status reply is parsed for the
		// track data and PEM 2 is recorded.
		logger.error("Swipe CHECK_CARD ... ");
		setTrack2("");
		miuraCP.CommandParsing(csCmdRes);
		spcMiura.putText("\n\n SWIPED : PLEASE WAIT ");
		yeseft.getEVTManager().displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
		yeseft.getEVTManager().displayAdditionalMessage("");
		String PEM = new String();
		PEM = String.valueOf(2);
		populateDataTable.put("9F39", PEM);
		logger.error("Swipe CheckCard PEM... " + populateDataTable.get("9F39"));
		yeseft.setChipStripeOrKeyed(2);
		return "02";
	}

	/**
	 * Sixteen types are accepted. The list is appended on every successful reset, so it can hold
	 * repeats.
	 */
	private void loadMiura_SupportedTxn() {
		supportedTxn.add(0);
		supportedTxn.add(1);
		supportedTxn.add(20);
		supportedTxn.add(30);
		
		supportedTxn.add(2);
		supportedTxn.add(3);
		supportedTxn.add(22);
		supportedTxn.add(23);
		supportedTxn.add(99);
		supportedTxn.add(8);
		
		supportedTxn.add(34);
		supportedTxn.add(35);
		supportedTxn.add(36);
		supportedTxn.add(37);
		
		supportedTxn.add(90);
		supportedTxn.add(91);
	}

	private boolean isTxnTypeSupported(int transactionType){
		if (supportedTxn.contains(transactionType)) {
			return true;
		}

		return false;
	}
}
