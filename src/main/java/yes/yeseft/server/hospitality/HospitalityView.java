/*
 * Drives hospitality payment prompts on the pin pad and terminal, and runs a side TCP channel for
 * exchanging short text messages with another process. openIntraMessagePort starts a thread that
 * reads a bind address from evtIP.properties, opens a ServerSocket and hands each accepted
 * connection to its own DoComms reader thread. Readers skip "HB" heartbeats, set
 * cancelConfirmation on "Cancel" and otherwise call notifyAll on lock. The most recently accepted
 * socket is kept in the shared server field, which setInstruction uses to push "info:" text back
 * out. Signature, referral and gratuity prompts return 0 or 1 codes, or an amount, to the caller.
 */
package yes.yeseft.server.hospitality;

import com.worldpay.wpk.common.wpkenum.ResponseCodes;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import yes.util.TextUtil;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.util.CommonUtil;

public class HospitalityView implements JVTView {

	String instruction;
	String information;
	boolean cancelAvailable;
	boolean printReceiptAvailable;
	boolean acceptRejectAvailable;
	private YeseftContext yeseftContext;
	
	public static final String REFERRAL_CANCEL = "1B";
	public static final String REFERRAL_TIMEOUT="8E";
	
	// Variables for intra messaging
	private Socket server;
	/**
	 * Monitor that reader threads call notifyAll on when any message other than "HB" or "Cancel"
	 * arrives.
	 */
	private Object lock = new Object();
	/**
	 * Shared by all reader threads; each read overwrites it, so it only holds the latest message
	 * from any connection.
	 */
	private String input = "";
	ServerSocket listener = null;
	/**
	 * Replaced by the port passed to openIntraMessagePort before the listener binds.
	 */
	private int intraMsgCommPort = 8000;
	private String IP = "";
	/**
	 * Set by an incoming "Cancel" and cleared on every successful send, so only a cancel received
	 * after the latest outgoing message stays set.
	 */
	private boolean cancelConfirmation = false;
	
	/**
	 * Replaced later, either by setlogger or by openIntraMessagePort.
	 */
	private Logger logger = Logger.getLogger(HospitalityView.class); // the manager hands on its own with the message port (setlogger)
	/**
	 * Checked only between accepts, so stop() alone does not unblock a waiting accept; close()
	 * does this by closing the listener.
	 */
	private boolean keepListening;
	private int instanceId;
	public void stop(){
		keepListening = false;
	}
	public void start(){
		keepListening = true;
	}
	
	@Override
	public void update() {		
	}
	
	/**
	 * Builds the properties path from the home directory, or "." if unset; for example instanceId
	 * 3 reads "<home>/INSTANCE_03/properties/evtIP.properties", while instance 0 reads from the
	 * home directory itself. A missing file is only logged, leaving IP unchanged.
	 */
	private void loadEvtPortsIP() {
		String baseDir = CommonUtil.getYesPayhome();
		Properties evtIP = null;
		
		if (baseDir == null)
			baseDir = ".";
		
		DecimalFormat df = new DecimalFormat("00");;
		if (instanceId == 0) {
			baseDir = baseDir;
		} else {
			baseDir = baseDir + "/" + "INSTANCE_" + df.format(instanceId);
		}
		
		logger.error("loadEvtPortsIP....." + baseDir);
		try (FileInputStream fis = new FileInputStream( baseDir + "/properties/evtIP.properties")) {
			evtIP = new Properties();
			evtIP.load(fis);
			IP = evtIP.getProperty("evtIP");
			
		
		} catch (Exception e) {
			logger.error("Exception occurs while loading RequestProcesserThread of Intramessaging: " + e);
		}
	}
	
	// Code to open port for External Usage
	@Override
	public void openIntraMessagePort(int msgPort) {
		intraMsgCommPort = msgPort;
		// Logger is named after the home directory path rather than this class.
		logger = Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
		// Binding and accepting run on their own thread so the caller returns immediately.
		Thread requestProcessor = new Thread(new RequestProcesserThread());
		requestProcessor.start();
	}
	
	/**
	 * Handles incoming request
	 */
	class RequestProcesserThread implements Runnable {
		public void run() {
			try {
				loadEvtPortsIP();			
				start();
				// getProperty returns null when the key is absent, hence the null check before the
				// empty and wildcard checks.
				if(IP != null && !IP.equals("") && !IP.equals("0.0.0.0")){
					InetAddress addr = InetAddress.getByName(IP);
					// Backlog of 50 pending connections, bound to the configured address only.
					listener = new ServerSocket(intraMsgCommPort, 50, addr);
				} else {
					listener = new ServerSocket(intraMsgCommPort);
				}
				
				
				// Loop continuously to accept new connections
				while (keepListening) {
					// Each new connection replaces the shared server field, so outgoing messages
					// always go to the newest client.
					server = listener.accept();
					
					// Create new thread to handle incoming connection
					Thread t = new Thread(new DoComms(server));
					t.start();
				}
			} catch (Exception e) {
				logger.error("Exception occurs inside RequestProcesserThread of Intramessaging: " + e);
			}
		}
	}
	
	 
	  
	class DoComms implements Runnable {
		  private Socket server;
		  DoComms(Socket server) {
			  this.server = server; 
		  }

		  public void run () {
		    boolean done = false;
		    // Get input from client
			
		    try (BufferedInputStream in = new BufferedInputStream(server.getInputStream())) {
		      while (!done) {
		        try {
		        	// A fresh zeroed buffer per read means a 2-byte "HB" leaves 4094 zero bytes;
		        	// new String decodes them and trim() strips them, since trim removes
		        	// characters up to the space. Messages longer than 4096 bytes arrive split
		        	// across reads.
		        	byte[] inBuff = new byte[4096];
		        	int len = in.read(inBuff, 0, inBuff.length);
		        	logger.error("Length inside DoComms thread: " +len);
		        	if(len > 0){
		        		input = (new String(inBuff)).trim();
		        		
		        		if(input != null && !"".equals(input))
		        		{
		        			String inputLog = input;
		        			inputLog = inputLog.replaceAll("\n", "");
		        			inputLog = inputLog.replaceAll("\r", "");
		        			logger.error("Input inside DoComms thread: " +inputLog);
		        		}
		        		if(!(input.trim().equals("HB")))
		        		{
		        			// notify back
							if (input.trim().equalsIgnoreCase("Cancel"))
								cancelConfirmation = true;
		        			else
			        			synchronized (lock) {
			        				Thread.sleep(10);
			        				lock.notifyAll(); 
			        			}
		        		}
		        	}else if(len == -1){
		        		done = true;
		        		server.close();
		        	}
		        } catch (Exception e) {
		          // Any failure in a read or in the notify step ends this reader.
		          done = true;
		          logger.error("Exception occurs inside DoComms thread: " +e);
		        }
		      }
		      logger.error("Intramessage port disconnected");
		    } catch (IOException ioe) {
		      done = true;
		      logger.error("IOException " + ioe + " on socket in thread: " +
		                  Thread.currentThread().getName());
		    }
		  }
	}
	
	
	/**
	 * Returns 0 when the signature is accepted and 1 when it is rejected, times out, is cancelled
	 * or an exception occurs. A "Remove Card" line is added only when getChipStripeOrKeyed() is 5
	 * and ICC tag "9F39" holds "5".
	 */
	@Override
	public int getSignatureVerification() {
		try{
			
			ResourceBundle rb = yeseftContext.getResourceBundle();
			boolean b = false;logger.error("inside getSignatureVerification:: Instance: " + yeseftContext.getYeseft().getinstanceId());
			String PEM = (String) yeseftContext.getYeseft().terminal.iccData.get("9F39");
			// In pay-at-counter mode the pin pad only shows a waiting message and the decision
			// comes from getSignatureVerificationEVT.
			if(yeseftContext.getYeseft().getEVTManager().isPayAtCounterEnabled()) {
				if(yeseftContext.getYeseft().getChipStripeOrKeyed() == 5 && PEM != null && !PEM.equals("") && PEM.equals("5")){
					String [] displayMessage = {rb.getString("removeCard"), rb.getString("Waiting_for_signature") };				
					yeseftContext.getYeseft().getPinPadInterface().displayMessageOnHtml(displayMessage,"");
				}				
				else{
					String [] displayMessage = {rb.getString("Waiting_for_signature")};				
					yeseftContext.getYeseft().getPinPadInterface().displayMessageOnHtml(displayMessage,"");
				}
				b = yeseftContext.getYeseft().getSignatureVerificationEVT();
			}
			else{
				Map<String, String>sign=new HashMap<String, String>();
				Map<String, Object>displayHtmlMap=null;
				
				if(yeseftContext.getYeseft().getChipStripeOrKeyed() == 5 && PEM != null && !PEM.equals("") && PEM.equals("5")){
					sign.put("displaymsg1", "Remove Card");
					sign.put("displaymsg2", "Is signature OK?");
					// 180000 ms gives the operator three minutes to answer the HTML screen.
					displayHtmlMap = yeseftContext.getYeseft().getPinPadInterface().displayHTMLScreen("sign_ok.html", sign, 180000, true);
				
				}				
				else{
					sign.put("displaymsg1", "Is signature OK?");
					displayHtmlMap = yeseftContext.getYeseft().getPinPadInterface().displayHTMLScreen("sign_ok.html", sign, 180000, true);
				}
				
				// Only a result of "1" accepts; any other button leaves b false.
				if((ResponseCodes.SUCCESS).equals(displayHtmlMap.get("response_code")) && displayHtmlMap.get("button_or_result")!=null){
					if(displayHtmlMap.get("button_or_result").toString().equals("1")){
						b=true;
					}
				}
				else if((ResponseCodes.DISPLAY_HTML_TIMEOUT).equals(displayHtmlMap.get("response_code"))){
					b=false;
					
				}
				else if((ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED).equals(displayHtmlMap.get("response_code"))){
					b=false;
				}
				else if((ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR).equals(displayHtmlMap.get("response_code"))){
					
					// When the HTML screen file cannot be selected, the same question falls back
					// to a terminal message box.
					if(yeseftContext.getYeseft().getChipStripeOrKeyed() == 5 && PEM != null && !PEM.equals("") && PEM.equals("5")){
						String [] displayMessage = {"Remove Card", rb.getString("signatureOk_T")};				
						b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(displayMessage, 180000);
					
					}				
					else{
						String [] displayMessage = {rb.getString("signatureOk_T")};				
						b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(displayMessage, 180000);
					}
				}
			}	
			if (!b) 
				return 1;	
				return 0;
		}
		catch(Exception e) {
			// Any exception, including a null displayHtmlMap, is treated as a rejected signature.
			logger.error("Exception Occured getSignatureVerification:: Instance: " + yeseftContext.getYeseft().getinstanceId() + " "+ e);
			return 1;	
		}
		
	}
	/**
	 * Returns 0 only after an auth code has been entered and stored, otherwise 1.
	 */
	@Override
	public int callBank() {
		
		try{
		String input = yeseftContext.getYeseft().displayMessageBoxOnTerminalForReferral("", TextUtil.centerAlign("Call Bank",16) ,"", 
				60000);
		// REFERRAL_CANCEL ("1B") on the first "Call Bank" screen aborts before the phone numbers
		// are shown.
		if(input.equalsIgnoreCase(REFERRAL_CANCEL))
			return 1;
		
		// Referral telephone screen is always shown at least once
		input = REFERRAL_TIMEOUT;
		// The phone-number screen is redisplayed for as long as it returns REFERRAL_TIMEOUT
		// ("8E").
		while(input.equalsIgnoreCase(REFERRAL_TIMEOUT)){
		input = yeseftContext.getYeseft().displayMessageBoxOnTerminalForReferral(
			TextUtil.centerAlign(yeseftContext.getYeseft().getReferralTelephone1(),16) ,
			TextUtil.centerAlign(yeseftContext.getYeseft().getReferralTelephone2(),16) ,
			TextUtil.centerAlign("Accept?",16), 
			60000);
		}
		
		if(input.equalsIgnoreCase(REFERRAL_CANCEL))
			return 1;	
	
		int resp = 0;
		// A menu result of 0 re-shows the menu; 1 is "Enter Auth Code" and 2 is "Reject".
		while(resp == 0){
			resp = yeseftContext.getYeseft().displayMenuOnTerminal("Enter Auth Code;Reject", 60000);	
		}	
		if(resp == 2){
			return 1;
		}
		else if(resp == 1){
			String authCode = yeseftContext.getYeseft().getAuthCodeFromTerminal();
			// "no_response" from the auth code entry is treated as a rejection.
			if(authCode.equals("no_response"))
				return 1;
			
			yeseftContext.getYeseft().setAuthCode(authCode);
			return 0;
		}
		else{
			return 1;		
		}
		}		
		catch(Exception e) {
			return 1;			
		}
	}
	
	@Override
	public int askCashBackAmount(String message) {
		return 0;
	}
	
	/**
	 * Returns the entered tip once it is within maxAmount; for example with maxAmount 500,
	 * entering 600 shows the limit error and re-prompts, then entering 400 returns 400. Declining
	 * the first prompt or any exception returns 0.
	 */
	@Override
	public int getGratuityAmount(int maxAmount) {
		try{
		ResourceBundle rb = yeseftContext.getResourceBundle();
		boolean b = yeseftContext.getYeseft().displayMessageBoxOnTerminal(TextUtil.centerAlign(rb.getString("askGratuity1_T"),21),TextUtil.centerAlign(
				rb.getString("askGratuity2_T"),21), TextUtil.centerAlign(rb.getString("askGratuity3_T"),21), 60000);
			if(b) {
				boolean done = false;
				// This loop exits only through a return or an exception.
				while(!done){
					int amount = yeseftContext.getYeseft().getGratuityAmountFromTerminal();
					if ( amount <= maxAmount )
						return amount;
					else
						yeseftContext.getYeseft().displayMessageOnTerminal(TextUtil.centerAlign(rb.getString("maxLimitError_T"),21),TextUtil.centerAlign(
								rb.getString("pleaseReEnter_T"),21), "", "" );
					
					
				}
				return 0;
			}		
			return 0;
		}
		catch(Exception e) {
			return 0;
		}
	}
	
	@Override
	public int getCNPDetails(String AVSRulesFields) {
		return 0;
	}
	@Override
	public int getFallBackVerification() {
		return 0;
	}
	@Override
	public int getPaperOutMessage() {
		return 0;
	}
	@Override
	public boolean getCancelConfirmation() {
		return false;
	}

	@Override
	public boolean getFallBackConfirmation() {
		return false;
	}

	@Override
	public boolean getDCCConfirmation( String message) {
		return false;
	}

	@Override
	public boolean getCNPConfirmation(StringBuffer cvvMatch, StringBuffer addressMatch, StringBuffer zipMatch) {
		return false;
	}

	@Override
	public String getSecurityCode() {
		
		return null;
	}
	
	/**
	 * Closing the listener makes a blocked accept throw, which ends RequestProcesserThread; only
	 * the newest connection is closed, since server holds just that one.
	 */
	@Override
	public void close() {
		stop();		
		if(listener!=null){
			try {
				listener.close();
			} catch (IOException e) {
				logger.error("Exception while closing intramessage listener" +e);
			}
		}
		
		if(server!=null){
			try {
				server.close();
			} catch (IOException e) {
				logger.error("Exception while closing intramessage server" +e);
			}
		}
	}
	
	@Override
	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;

	}

	
	public String getInstruction() {
		return instruction;
	}

	@Override
	public void setInstruction(String instructions) {
		this.instruction = instructions;
		// "99=0" is appended with no separator, so "Insert card" is sent as "info:Insert
		// card99=0".
		sendMessageToServerSocketPort("info:"+instruction + "99=0");
		
	}
	
	
	public String getInformation() {
		return information;
	}
	@Override
	public void setInformation(String information) {
		this.information = information;
	}
	
	public boolean getCancelAvailable() {
		return cancelAvailable;
	}
	
	@Override
	public void setCancelAvailable(boolean cancelAvailable) {
		this.cancelAvailable = cancelAvailable;		
	}

	public boolean getPrintReceiptAvailable() {
		return printReceiptAvailable;
	}

	@Override
	public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
		this.printReceiptAvailable = printReceiptAvailable;
	}
	public boolean getAcceptRejectAvailable() {
		return acceptRejectAvailable;
	}
	@Override
	public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
		this.acceptRejectAvailable = acceptRejectAvailable;
	}

	@Override
	public void setlogger(Logger logger) {
		this.logger = logger;
	}
	@Override
	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;		
	}
	
	/**
	 * Does nothing unless a client socket is open and connected, so messages sent before the first
	 * connection are dropped.
	 */
	public void sendMessageToServerSocketPort(String socketStr){

		PrintStream ostream = null;
		try {	
			if(server!=null && (!server.isClosed()) && (server.isConnected())){
				cancelConfirmation=false;
				int len = 0;
				ostream= new PrintStream(server.getOutputStream());
				// getBytes() encodes with the platform default charset.
				ostream.write(socketStr.getBytes());
				ostream.flush();	
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurs sendMessageToServerSocketPort"+e);
			try{
				// A failed write closes the socket, so later sends are skipped until a new client
				// connects.
				server.close();
			}catch(Exception e1){
				logger.error("Exception while closing intramessage socket"+e1);
			}
		}
	}
}
