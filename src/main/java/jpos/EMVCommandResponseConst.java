package jpos;

/**
 * Several codes share values. "00" is success, UNKNOWN_CVM and CRYPTO_INFO_DATA_AAC. "01" is both
 * APPROVED_GO_ONLINE and INVALID_COMMAND. "22" and "24" appear again as response codes. A code
 * means something only together with the field it came from. IO2_TIMEOUT_RESPONSE equals
 * TIMED_OUT, and IO2 success is the single digit "0", not "00".
 */
public class EMVCommandResponseConst {

	/**
	 * EMV Response Codes
	 */

	/*
   * The AIP and TVR fields are defined in the EMV 4.x specifications.
   * The contents of these fields shall determine whether the EMV device will
   * indicate the transaction as APPROVED, DECLINED or GO ONLINE to the terminal.
   */
	public static final String APPROVED_GO_ONLINE      = "01";
	/* EMV Response Codes for Offline Devices */
	public static final String OFFLINE_APPROVED  		= "Y1";
	/**
	 * Together with OFFLINE_APPROVED above, Y codes approve and Z codes decline. A final 3 marks
	 * the not-go-online variants.
	 */
	public static final String OFFLINE_DECLINED  		= "Z1";
	public static final String OFFLINE_APPROVED_NOT_GO_ONLINE	= "Y3";
	public static final String OFFLINE_DECLINED_NOT_GO_ONLINE	= "Z3";

	public static final String CVM_CP_PIN  			 = "32";
	public static final String CVM_CP_SIGNATURE  	 = "31";
	public static final String CVM_NOCVM			     = "38";
	public static final String UNKNOWN_CVM			   = "00";


	/* Successful Response */
	public static final String SUCCESSFULL_RESPONSE  	 = "00";

	/**
	 * Same value as SUCCESSFULL_RESP.
	 */
	public static final String SUCCESSFULL_RESPONSE_INGENICO = "9000";

	public static final String SUCCESSFULL_RESP          = "9000";

	/* Chip Error response On Card insertion */
	public static final String CHIP_ERROR  = "22";

	/* Card Swiped Response */
	public static final String CARD_SWIPED  = "21";

	/* This occurs when fallback is allowed and current transaction is above the floor limit */
	public static final String SWIPE_FALLBACK  = "08";

	/* Verify Pin Return Values */

	/*Pin Pad returns these errors.*/
	 //Argument command line error
	public static final String 		INVALID_COMMAND  = "01" ;
	//Invalid data format
	public static final String 		INVALID_DATA_FORMAT  = "02";
	//Response to Main requires packeting
	public static final String 		RES_MORE_PACK  = "03";
	//Last step of this procedure missing
	public static final String		 PRE_STEP_MISSING  = "04";
	//Invalid configuration
	public static final String 		INVALID_CONFI  = "05";
	//Wait for R -command timed out
	public static final String		 TIMED_OUT  = "06";
	//Error clearing the timer
	public static final String		 TIMER_ERROR  = "07";
	//Command receive returned an error (except time out)
	public static final String		 COMM_ERROR  = "09";
	//chip read thrice Failed So Swipe fallback occured. 10 is custom
	public static final String		 CHIP_READ_FALIURE  = "10";


	//Following are another important errors
	//12 to 19 reserved for payment seping errors
	//48 chip data is invalid
	//57 Error on EMV application selection.
	//62 Start a new transaction
	//72 Payment account not found on the card.
	//90 General Error from Pin Pad
	public static final String	 	CARD_REMOVED  = "23";
	//Card Blocked
	public static final String		 CARD_BLOCKED  = "24";
	//Card Not supported
	public static final String		 CARD_NOT_SUPPORTED  = "25";


	public static final String		 CANDIDATE_LIST_EMPTY  = "42";

	public static final String TRACKDATA  = "S20";
	public static final String CONFIRMAMOUNT  = "S11";

	/*
   * This value is used in OportSaleTxnRequest as cryptinfo to
   * specify that host is to take the decision
   */
	public static final String HOST_DECISION 				= "0";

	// Response code to be used if Response code is blank and Cryptoinfo data is returned TC
	public static final String CRYPTO_INFO_DATA_TC 		= "40";

	// Response code to be used if Response code is blank and Cryptoinfo data is returned AAC
	public static final String CRYPTO_INFO_DATA_AAC 		= "00";


	/* This response code is set to RESPONSE_CODE_SWTFALLBCK set in the field ActionCodes of the response */
	public static final String RESPONSE_CODE_99 = "99";

	/* This is used to indicate to PosPayByCadModule that we tried fallback to chip swipe */
	public static final String RESPONSE_CODE_24 = "24";

	/* This response Code is set in case of IO2 response error */
	public static final String RESPONSE_CODE_22 = "22";

	/* This response Code is set in case if signature callabck required flag is set in response on complete */
	public static final String RESPONSE_CODE_91 = "91";

	public static final String ISSUER_VISA = "Visa";

	public static final String ISSUER_MASTERCARD = "MasterCard";

	/**
	 * Four-character flags. Allowed and not allowed differ only in the second character.
	 */
	public static final String FALLBACK_ALLOWED = "0100";

	public static final String FALLBACK_NOTALLOWED = "0000";

	public static final String VISA_DEBIT = "VISA DEBIT";


	// NewPaySepReturn fields
	/* Successfull Response */
	public static final String IO2_SUCCESSFULL_RESPONSE = "0";
	/* UnSuccessfull Response */
	public static final String IO2_UNSUCCESSFULL_RESPONSE = "2";
	/* This Occurs when IO2 is waiting for user to insert a chip */
	public static final String IO2_TIMEOUT_RESPONSE = "06";
	public static final String EMV_Complt_CardRemoved_Res = "8E84";
}
