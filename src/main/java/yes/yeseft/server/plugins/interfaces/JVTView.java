/*
 * Contract for the user-facing screen driven by the transaction flow. Setters change the
 * instruction text, the information text and which actions are offered, and update() refreshes the
 * display. Prompt methods return the user's answer as an int, boolean or String. The constants are
 * result codes, prompt type ids and field positions for request and response messages.
 */
package yes.yeseft.server.plugins.interfaces;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;

public interface JVTView {

	/**
	 * Several result groups reuse 0 and 1, so a 0 only has meaning within its own group.
	 */
	public static final int SIGNATURE_OK = 0;
	public static final int SIGNATURE_NOT_OK = 1;
	
	public static final int REFERRAL_APPROVE = 0;
	public static final int REFERRAL_DECLINE = 1;
	public static final int REFERRAL_FORCEONLINE = 2;
	
	public static final int OK = 0;
	public static final int NOT_OK = 1;
	
	public static final int ALLOW_SWIPEFALLBACK = 0;
	public static final int NOT_ALLOW_SWIPEFALLBACK = 1;
	public static final int RESPONSE_WAIT_TIMEOUT = 60;
	
        /**
         * Interface fields are implicitly public, static and final, so these two behave like the
         * explicitly declared ones.
         */
        boolean ALLOW = true;
	boolean NOT_ALLOW = false;

	/**
	 * Prompt ids run consecutively from 400 to 409.
	 */
	public static final int REFERRAL_CONFIRMATION			= 400;
	public static final int SIGNATURE_VERIFICATION			= 401;
	public static final int FALLBACK_CONFIRMATION			= 402;
	public static final int CNP_CONFIRMATION				= 403;
	public static final int DCC_CONFIRMATION				= 404;
	public static final int CASHBACK_CONFIRMATION			= 405;
	public static final int SECURITY_CODE_PROMPT			= 406;
	public static final int ADDRESS_ZIPCODE_PROMPT 			= 407;
	public static final int FALLBACK_PROMPT					= 408;
	public static final int PAPEROUT_PROMPT					= 409;
	
	/**
	 * Request and response positions both begin at 2 for the message type; from 3 onward the same
	 * index names different fields depending on direction.
	 */
	public static final int REQ_MSGTYPE= 2;
	public static final int REQ_MESSAGE = 3;
	public static final int REQ_MID= 11;
	public static final int REQ_PHONE_NO= 12;
	
	
	public static final int RES_MSGTYPE= 2;
	public static final int RES_RESULT= 3;
	public static final int RES_AUTHCODE= 4;
	public static final int RES_CASHBACK_AMOUNT= 5;
	public static final int RES_SECURITY_CODE= 6;
	public static final int RES_ADDRESS= 7;
	public static final int RES_ZIP_CODE= 8;
        
	
	
	void setInstruction(java.lang.String instruction);
	
	void setInformation(java.lang.String information);
	
	void setCancelAvailable(boolean cancelAvailable);

	void setPrintReceiptAvailable(boolean receiptScreen);

	void setAcceptRejectAvailable(boolean acceptRejectAvailable);
	
	void update();
	
	int getSignatureVerification();
	
	int callBank();

	void setYeseftContext(YeseftContext context);	

	int getGratuityAmount(int mode);
	
	void openIntraMessagePort(int port);
	
	boolean getFallBackConfirmation();
	
	boolean getDCCConfirmation(String content);

	/**
	 * StringBuffer arguments are mutable, so an implementation can fill responseData and result
	 * for the caller to read back.
	 */
	boolean getCNPConfirmation(StringBuffer requestData, StringBuffer responseData, StringBuffer result);

	int askCashBackAmount(String content);
	
	String getSecurityCode();
	
	void close();

	int getCNPDetails(String string);
	
	int getFallBackVerification();
	
	int getPaperOutMessage();
	boolean getCancelConfirmation();

	void setlogger(Logger logger);

	void setInstanceId(int instanceId);
	
	
}
