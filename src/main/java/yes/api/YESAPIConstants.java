package yes.api;

import jpos.YESEFTConst;

/**
 * <h2>YESAPIConstants</h2>
 * Response codes from the jCert server.
 * ISO8583 codes  --> Payment Gateway codes 
 */
public class YESAPIConstants implements YESEFTConst {
	/** The comms with the server is fine */
	public static final int OK = 0;
	/** The system could not get a server response */
	public static final int NO_SERVER_RESPONSE = -1;
	/**
	 * Values repeat across the groups in this class. For example, SYSTEM_ERROR and
	 * TRANSACTION_APPROVED are both 1, so a code can only be read together with the group it came
	 * from.
	 */
	public static final int SYSTEM_ERROR = 1;
	public static final int MERCHANT_STATUS_INVALID = 2;
	public static final int TERMINAL_STATUS_INVALID = 3;
	public static final int CARD_NOT_SUPPORTED = 4;
	public static final int TRANSACTION_NOT_FOUND = 5;
	public static final int TRANSACTION_NOT_AUTHORISED = 6;
	/** Value is passed to EFT with invalid value */
	public static final int INVALID_PARAMETER = 7;
	/**
	 * Same value as CARD_NOT_SUPPORTED, so these two cannot both be case labels in one switch.
	 */
	public static final int TID_ALREADY_IN_USE = 4;

	/* Payment Gateway codes --> Felicas codes */
	/**
	 * Approved transaction
	 */
	public static final int TRANSACTION_APPROVED = 1;
	public static final int TRANSACTION_REFERRAL = 2;
	/**
	 * Capture card
	 */
	public static final int CAPTURECARD = 4;
	/**
	 * Transaction declined: 01
	 */
	public static final int TRANSACTION_DECLINED = 5;
	/**
	 * Expecting amex_cvv. Card not authorised without AVS code
	 */
	public static final int CVV_NOT_PRESENT = 7;
	public static final int AUTHORISATION_IN_PROGRESS = 8;
	/**
	 * Transaction already authorised
	 */
	public static final int AUTHORISED_ALREADY = 9;
	/**
	 * Required AVS information missing or invalid
	 */
	public static final int AVS_DETAILS_NOT_PRESENT = 10;
	public static final int POST_CODE_NOT_PRESENT = 24;
	public static final int CVV_NOT_MATCHED = 25;
	public static final int POST_CODE_NOT_MATCHED = 26;
	public static final int ADDRESS_NOT_MATCHED = 27;
	/**
	 * Error 0
	 */
	public static final int MERCHANT_AUTHENTICATION_FAILURE = 14;/**
	 * Error 1
	 */
	public static final int INVALID_SUBSCRIPTION_REF = 15;/**
	 * Error 2
	 */
	public static final int INVALID_MERCHANT_LOGIN_ID = 16;/**
	 * Error 3
	 */
	public static final int MERCHANT_LOGINID_ALREADY_EXISIS = 17;/**
	 * Error 4
	 */
	public static final int WALLET_AUTHENTICATION_FAILED = 18;/**
	 * Error 5
	 */
	public static final int INVALID_WALLET_LOGIN_ID = 19;/**
	 * Error 6
	 */
	public static final int WALLET_LOGINID_ALREADY_EXISIS = 20;/**
	 * Error 7
	 */
	public static final int INVALID_CARD_REF_NUMBER = 21;/**
	 * Error 8
	 */
	public static final int TRANSACTION_OFFLINE = 9;
	/**
	 * TRANSACTION_OFFLINE and MALFORMED_REQUEST share 9 and 10 with AUTHORISED_ALREADY and
	 * AVS_DETAILS_NOT_PRESENT.
	 */
	public static final int MALFORMED_REQUEST = 10;
	public static final int CERTIFICATE_DOWNLOAD_FLAG_NOT_SET =11;
	public static final int REFUND_AMT_EXCEEDED = 12;
	
	/**
	 * Reconciliation was successful 
	 */
	public static final int RECONCILIATION_SUCCESSFUL = 0;
	/**
	 * Credit totals not matched with the ones in record 
	 */
	public static final int RECON_CREDIT_TOTALS_FAIL = 1;
	/**
	 * Debit totals not matched with the ones in record 
	 */
	public static final int RECON_DEBIT_TOTALS_FAIL = 2;
	/**
	 * Transaction numbers don't match
	 */
	public static final int RECON_TRANS_NO_FAIL = 3;
	/**
	 * The reconciliation results form their own range, 0 to 4, and overlap the server codes above.
	 */
	public static final int RECON_NO_BATCH = 4;
	
// Admin ID
	public static final int ADMIN_ROLE_ID = 1;
	
// Report type
	public static final int X_REPORT = 0;
	public static final int Z_REPORT = 1;
	
// Control parameter for software download
	public static final int PARAM_SW_DOWNLOAD_URL = 423;
	


	/**
	 * These codes are strings, so compare them with equals rather than ==. The digit "2" is not
	 * the int 2.
	 */
	public static final String NOT_APPLICABLE = "0";
	public static final String NOT_CHECKED = "1";
	public static final String MATCHED = "2";
	public static final String NOT_MATCHED = "4";
	
	// Enrollment status
	public static final String ENROLLED = "Y";
	public static final String NOT_ENROLLED = "N";
	
	// Authentication status
	public static final String AUTHENTICATION_SUCCESS = "Y";
	/**
	 * "Y" and "N" also mean enrolled and not enrolled, so the value alone does not say which
	 * status it is.
	 */
	public static final String AUTHENTICATION_FAILED = "N";
	public static final String AUTHENT_NOT_PERFORMED = "U";
	public static final String AUTHENTICATION_ATTEMPT = "A";

	
	//Chase Payment Tech Code
	public static final int PAYMENTECH_INS_CODE = 31;
	/**
	 * NOVA_INS_CODE and EXPIRED_CARD are both 33, so keep institution codes and card response
	 * codes apart.
	 */
	public static final int FDMS_INS_CODE = 32;
	public static final int NOVA_INS_CODE = 33;
	public static final int HSBC_TEST_INS_CODE = 5;
	public static final int CANADIAN_INS_CODE = 38;
    public static final int CARD_ALREADY_ACTIVATED = 94;
	public static final int EXPIRED_CARD = 33;
	public static final int INVALID_SECURITY_CODE = 81;
	public static final int HOT_LISTED_CARD = 43;
	public static final int NO_CARD_RECORD = 56;
	public static final int NOT_SUFFICIENT_FUND = 51;
	public static final int ACCOUNT_NOT_ACTIVE = 104;
	public static final int INVALID_CARD_NUMBER = 14;
	public static final int AGENT_MERCHANT_TERMINAL_INVALID = 15;
		
	// Issuer codes for card specific handling
	public static final String DINERS_ISSUER_CODE = "013";
	/**
	 * Issuer codes are strings with leading zeros. Converting "013" to an int and back gives "13",
	 * which no longer equals the constant.
	 */
	public static final String USDEBIT_ISSUER_CODE = "021";
	
	public static final int HSBC_INS_CODE = 8;
	public static final int DUPLICATE_TRANSMISSION = 84 ;
	
	
	/**
	 * Safe to pass to String.split as-is, because '=' is not a regex metacharacter.
	 */
	public static final String AVS_DETAIL_SEPARATOR = "=";
	
	public static final int TID_LENGTH = 8;
	public static final int MID_LENGTH = 16;
	public static final int MAX_LENGTH = 16;
	
	public static final String ACQUIRE_RESPONSE_CODE = "899";
	public static final String AUTHORISATION_RESPONSE_CODE = "94";
	public static final String ACQUIRER_ISO_RESPNSE_CODE = "84";
    // Indicates whether the encryption scheme being used is Derived Unique Key Per Transaction using PIN key
	public static final String DUKPT_PIN = "DUKPT_PIN";
	/* indicates the onguard version being used */
	public static final String ONGUARD = "INGENICO_ONGUARD";
	/**
	 * Holds the same string as DUKPT_PIN, so the two constants are interchangeable in equals
	 * checks.
	 */
	public static final String ENC_TYPE_DUKT_PIN = "DUKPT_PIN";
	public static final String ENC_TYPE_DUKT_DATA = "MIURA_DUKPT_DATA";
	public static final String ENC_TYPE_DUKT_DATA_VERIFONE = "INGENICO_DUKPT_PIN";
	public static final int HSM_TIMEOUT = 88;
}
