/*
 * Shared constants for a card payment terminal flow: EMV tag names as uppercase hex strings,
 * configuration file names, card status and response codes, numbered steps of the transaction
 * sequence, and template bytes. As interface fields they are implicitly public, static and final
 * compile-time constants, so any class that uses them copies the values in at compile time and
 * must be recompiled when one changes. Many names share one value, so a string or int comparison
 * cannot tell those names apart.
 */
package yes.yeseft.transaction.constant;

public interface TransactionConstant {

    /**
     * Tags are uppercase hex text, and String.equals is case-sensitive, so "5f22" will not match
     * TRACK_2_DATA.
     */
    public static final String CARD_STATUS_INFORMATION = "48";
    public static final String TRACK_2_DATA = "5F22";
    public static final String ENCRYPTED_TRACK_2_DATA = "DFDB06";
    public static final String KEYBOARD_STATUS = "DFA205";

    public static final String ATR_IN_RESPONSE = "63";

    public static final String APPLICATION_LABEL = "50";

    public static final String TRACK2_EQUIVALENT_DATA = "57";

    /**
     * The tags beginning DF below, such as DFDB01 and DFDB03, fall in the private class of
     * BER-TLV: first byte 0xDF has class bits 11 and low bits 11111, so the tag runs on into
     * further bytes.
     */
    public static final String APPLICATION_PRIMARY_ACCOUNT_NUMBER = "5A";

    public static final String APPLICATION_EXPIRATION_DATE = "5F24";

    public static final String APPLICATION_CVV = "DFDB02";

    /**
     * CNP_ADDRESS further down holds the same value, DF8301, so either name matches the same tag.
     */
    public static final String APPLICATION_ADDRESS_ZIP = "DF8301";

    public static final String CNP_APPLICATION_PRIMARY_ACCOUNT_NUMBER = "DFDB01";

    public static final String CNP_APPLICATION_EXPIRATION_DATE = "DFDB03";

    public static final String APPLICATION_EFFECTEIVE_DATA = "5F25";

    public static final String ISSUER_COUNTRY_CODE = "5F28";

    public static final String SERVICE_CODE = "5F30";

    public static final String PAN_SEQUENCE_NUMBER = "5F34";

    public static final String APPLICATION_IDENTIFIER = "9F06";

    public static final String APPLICATION_USEGE_CONTROL = "9F07";

    public static final String APPLICATION_VERSION_NUMBER_ICC = "9F08";

    public static final String APPLICATION_VERSION_NUMBER_TERMINAL = "9F09";

    public static final String ISSUER_CODE_TABLE_INDEX = "9F11";

    public static final String APPLICATION_PREFFERED_NAME = "9F12";

    public static final String CASH_BACK_INDICATOR = "C1";

    public static final String TREMINAL_VERIFICATION_RESULTS = "95";

    public static final String APPLICATION_INTERCHANGE_PROFILE = "82";

    public static final String TRANSACTION_CATEGORY_CODE = "9F53";

    public static final String APPLICATION_IDENTIFIER_E6 = "4F";

    /**
     * This is the tag itself; the entry mode values come later, both as strings
     * (POS_ENTRY_MODE_STRIP, POS_ENTRY_MODE_CHIP) and as ints.
     */
    public static final String POS_ENTRY_MODE = "9F39";

    public static final String CASHBACK_NOT_ALLOWED = "9F42";

    public static final String AUTHORISATION_RESPONSE_CODE = "8A";

    public static final String TRANSACTION_STATUS_INFORMATION = "9B";

    public static final String TRANSACTION_TYPE = "9C";

    public static final String ISSUER_ACTION_CODE_DEFAULT = "9F0D";
	public static final String ISSUER_ACTION_CODE_DENIAL = "9F0E";
	public static final String ISSUER_ACTION_CODE_ONLINE = "9F0F";
	
	public static final String ISSUER_APPLICATION_DATA = "9F10";
	public static final String APPLICATION_CRYPTOGRAM = "9F26";
	public static final String CRYPTOGRAM_INFORMATION_DATA = "9F27";
	public static final String TERMINAL_CAPABILITIES = "9F33";
	public static final String CARDHOLDER_VERIFICATION_METHOD_RESULTS = "9F34";
	
	/**
	 * DF8129 and TAG_DF8129 hold this same value, so all three are interchangeable in any
	 * comparison.
	 */
	public static final String OUTCOME_PARAMETER_SET = "DF8129";
	
	/**
	 * "9F35" is also the value of RESPONSE_CODE_9F35 and ERROR_CONSUMER_CVM, so a string equal to
	 * it matches a tag name and two response names alike; the caller's context decides which is
	 * meant.
	 */
	public static final String TERMINAL_TYPE = "9F35";
	public static final String APPLICATION_TRANSACTION_COUNTER = "9F36";
	public static final String UNPREDICTABLE_NUMBER = "9F37";
	public static final String TERMINAL_FLOOR_LIMIT = "9F1B";
	
	public static final String DFDF28 = "DFDF28";
	
	public static final String DFDF29 = "DFDF29";
	
	public static final String DFDF2A = "DFDF2A";
	
	public static final String DF8129 = "DF8129";

	public static final String PIN_RESULT_DFA20A = "DFA20A";
	
	public static final String TRANSACTION_STATUS = "C3";
	
	public static final String TRANSACTION_STATUS_MESSAGE = "C4";
	
	public static final String TPIN_RETRIES_COUNT = "C5";
	
	/**
	 * Configuration file names are kept whole with their extensions (.CFG, .KEY, .DAT); a name
	 * built from parts must come out exactly the same to refer to the same file.
	 */
	public static final String CFG_ARQCDOL = "ARQCDOL.CFG";
	
	public static final String CFG_TRMDOL = "TRMDOL.CFG";
	
	public static final String CFG_TCDOL = "TCDOL.CFG";
	
	public static final String CFG_AACDOL = "AACDOL.CFG";
	
	public static final String CFG_ICCKEYS = "ICCKEYS.KEY";
	
	public static final String CFG_ICCDATA = "ICCDATA.DAT";
	
	public static final String CFG_CARDAPP = "CARDAPP.CFG";
	public static final String CFG_GUIAPP = "GUIAPP.CFG";
	public static final String CFG_CRQCDOL = "CRQCDOL.CFG";
	public static final String CFG_CTCDOL = "CTCDOL.CFG";
	
	/*
	 * Contactless Constants
	 */
	
	public static final String 		CFG_CONTLEMV = "CONTLEMV.CFG";
	public static final String 		CFG_MAPP = "MAPP.CFG";
	public static final String 		CFG_CONTL_HINTS = "CONTL_HINTS.CFG";
	public static final String 		TAG_DF8129 = "DF8129";
	public static final String 		TAG_9F53 = "9F53";
	public static final String 		TAG_FF81 = "FF81";
	public static final String 		TAG_DF81 = "DF81";
	public static final String 		CONTACTLESS_DISPLAY_HINT_INDEX = "DFC03B";
	public static final String 		TAG_DFDF30 = "DFDF30";
	public static final String 		TAG_DFDF6F = "DFDF6F";
	public static final String 		TAG_9F6E = "9F6E";
	public static final String 		TRANSACTION_TIME = "9F21";
	public static final String 		TRANSACTION_DATE = "9A";
	public static final String 		AMOUNT_AUTHORISED = "9F02";
	public static final String 		AMOUT_OTHER = "9F03";
	
	public static final String 		DEDICATED_FILE_NAME = "84";
	public static final String 		INTERFACE_DEVICE_SERIAL_NUMBER = "9F1E";
	public static final String 		TREMINAL_COUNTRY_CODE = "9F1A";
	public static final String 		TRANSACTION_CURRENCY_CODE = "5F2A";
	public static final String 		TERMINAL_RISK_MANAGEMENT_DATA = "9F1D";
	public static final String 		TAG_5F21 = "5F21";
	public static final String 		TAG_9F6D = "9F6D";
	
	public static final String 		TAG_56 = "56";/*Tag 56 Track1 Equivlant Data */
	public static final String 		TAG_9F6B = "9F6B";/*Tag 9F6B Track2 Equivlant Data */
	public static final String 		TAG_DF8115 = "DF8115";
	public static final String 		TRACK1_DISCRETIONARY_DATA = "9F1F";
	public static final String 		TRACK2_DISCRETIONARY_DATA = "9F20";
	
	
	public static final String	CTQ	= "9F6C";
	
	
	/**
	 * CARD_IN_ATR and CTLS_EMV_CARD_TAPPED are both 300, and CARD_OUT_MSR, CTLS_MSD_CARD_TAPPED
	 * and CASH_BACK_COMPLETED are all 5, so one switch cannot use two of them as case labels,
	 * because Java rejects duplicate labels.
	 */
	public static final int NO_CARD_IN_STOL =     0;
	public static final int CARD_IN_ATR =     300;
	public static final int CARD_OUT_MSR = 5;
	public static final int CARD_OUT_MSR_1 = 7;
	public static final int CARD_OUT_MSR_2 = 15;
	public static final int CARD_IN =   100;
	
	public static final int REMOVE_CARD =   1;
	/**
	 * Several response codes have twin names: "9F23" for both no-card names, "9F41" for
	 * RESPONSE_CODE_9F41 and CANCEL_BUTTON_PRESSED, "9F25" for BAD_CARD and ERROR_BAD_CARD, "9F28"
	 * for this one and ERROR_UNSUPPORTED_CARD.
	 */
	public static final String RESPONSE_CODE_9F28 = "9F28"; // Unsupported Card Technology
	public static final String RESPONSE_CODE_9F35 = "9F35"; //Contactless
	/**
	 * 9000 is the ISO 7816 success status word; RESPONSECODE_9000 below holds the same string.
	 */
	public static final String RESPONSE_CODE_9000 = "9000";
	public static final String BAD_CARD = "9F25"; //Bad card
	public static final String CANDIDATE_FILE_ERROR = "9F29";
	public static final String INVALID_CARD = "9F2D"; //Invalid card
	public static final String KEYHASH_FAILURE = "9F40";//Keyhash failure
	public static final String RESPONSE_CODE_9F41 = "9F41"; //Cancel Button pressed
	public static final String RESPONSE_CODE_NO_CARD = "9F23";
	public static final String RESPONSE_NO_CARD_IN_SLOT = "9F23";
	
	/**
	 * Steps are numbered 1 to 10, with 99 as the end value; PIN_ENTER_REQUIRED further down is
	 * also 10, equal to HOST_CONTINUE_COMPLETED, so these two step sets cannot share one variable
	 * and stay distinguishable.
	 */
	public static final int INIT_TRANSACTION = 1;
	public static final int APPLICATION_SELECTION = 2;
	public static final int APPLICATION_SELECTED = 3;
	public static final int ASK_CASH_BACK = 4;
	public static final int CASH_BACK_COMPLETED = 5;
	public static final int CONTINUE_TRANSACTION = 6;
	public static final int PIN_ENTRY_REQUIRED = 7;
	public static final int PIN_ENTRY_COMPLETED = 8;
	public static final int HOST_CONTINUE = 9;
	public static final int HOST_CONTINUE_COMPLETED = 10;

	public static final int END_TRANSACTION = 99;
	
	
	public static final String CANCEL_BUTTON_PRESSED = "9F41"; //Cancel Button pressed
	
	public static final String RESPONSE_STATUS = "RESPONSETAG";
	public static final String RESPONSE_ERROR_CODE = "ERRORCODE";
	
	public static final String CASH_BACK_ALLOWED ="01";
	/**
	 * As bytes, 0x80, 0x82 and 0x90 all have 10 in their top two bits, while 0x40 has 01 and 0x00
	 * has 00; masking with 0xC0 maps all three online values to 0x80, whereas equality on the
	 * strings needs all three listed.
	 */
	public static final String GO_ONLINE ="80";
	public static final String GO_ONLINE_1 ="82";
	public static final String GO_ONLINE_2 ="90";
	public static final String APPROVED_OFFLINE ="40";
	public static final String DECLINED_OFFLINE ="00";

	/**
	 * The cast is needed because 0xE0 is the int 224, outside the byte range; stored as a byte it
	 * is -32, so comparing it with an unmasked int read of 224 fails unless that read is cast or
	 * the byte is masked with 0xFF.
	 */
	public static final byte TEMPLATE_E0 = (byte) 0xE0;
	
	public static final byte TEMPLATE_E2 = (byte) 0xE2;
	public static final byte TEMPLATE_E3 = (byte) 0xE3;
	public static final byte TEMPLATE_E4 = (byte) 0xE4;
	public static final byte TEMPLATE_E5 = (byte) 0xE5;
	public static final byte TEMPLATE_E6 = (byte) 0xE6;
	public static final byte TEMPLATE_E1 = (byte) 0xE1;
	public static final byte TEMPLATE_E7 = (byte) 0xE7;

	/**
	 * The digits in a name do not sit in one place in its value: CARD_STATUS_03 is "0300" but
	 * CARD_STATUS_05 is "0005", so compare against these constants rather than a string built from
	 * the number.
	 */
	public static final String CARD_STATUS_00 = "0000";
	public static final String CARD_STATUS_03 = "0300";
	public static final String CARD_STATUS_05 = "0005";
	public static final String CARD_STATUS_01 = "0100";
	
	/**
	 * The int 7 drops the leading zero of "07", so String.valueOf(7) gives "7" and never equals
	 * POS_ENTRY_MODE_CHIP, while String.valueOf(91) does equal POS_ENTRY_MODE_STRIP.
	 */
	public static final String POS_ENTRY_MODE_STRIP = "91";
	public static final String POS_ENTRY_MODE_CHIP = "07";

	public static final String TRANSACTION_STATUS_RESPONSE_03 ="03";
	public static final String TRANSACTION_STATUS_RESPONSE_02 ="02";
	public static final String TRANSACTION_STATUS_RESPONSE_01 ="01";
	
	public static final String TRANS_RESULT = "DF07";
	
	/**
	 * START_APP_SELECT is also 20, the same as this constant, so the two names are equal in any
	 * comparison.
	 */
	public static final int APPLICATION_SELECTION_REQUIRED = 20;
	public static final int APPLICATION_SELECTION_COMPLETE = 21;
	public static final int PIN_ENTER_COMPLETE =13;
	public static final int PIN_ENTER_REQUIRED =10;
	public static final int START_APP_SELECT = 20;
	
	public static final String RESPONSECODE_9000 = "9000";
	public static final String RESPONSECODE_9FFF = "9FFF";
	public static final String RESPONSE_TEMPLATE = "RESPONSETEMPLATE";
	public static final String CNP_ADDRESS = "DF8301";
	public static final int   ASK_CVV =1;
	public static final int   NO_CVV =2;
	
	public static final String CASH_BACK_AMOUNT_TAG = "DFA208";
	
	public static final String PINPAD_VERIFONE = "Verifone VX820";
	public static final String VERIFONE_PAD = "VERIFONE";
	public static final String CTLS_POS = "CTLS_POS";
	public static final String VERIFONE_CTLS_PAD = "VERIFONE CTLS";
	public static final String PINPAD_NAME = "PINPAD_NAME";
	/**
	 * These two values equal TERMINAL_CAPABILITIES ("9F33") and
	 * CARDHOLDER_VERIFICATION_METHOD_RESULTS ("9F34").
	 */
	public static final String CTLS_FALL_FORWARD_TAG_3 = "9F33";
	public static final String CTLS_FALL_FORWARD_TAG_4 = "9F34";
	public static final String ERROR_CONSUMER_CVM = "9F35";
	public static final String ERROR_BAD_CARD = "9F25";
	public static final String ERROR_UNSUPPORTED_CARD = "9F28";
	public static final String ERROR_COLLISION = "9F31";
	public static final int CTLS_FALL_FORWARD = 9;
	public static final int POS_ENTRY_MODE_STRIPE = 2;
	public static final int POS_ENTRY_MODE_EMV_CTLS = 7;
	public static final int POS_ENTRY_MODE_MSD_CTLS = 91;
	/**
	 * "02" is also the value of TRANSACTION_STATUS_RESPONSE_02 and CARD_WHITELISTED, so a bare
	 * "02" alone does not show which meaning applies.
	 */
	public static final String TIMEOUT_OCCURRED = "02";
	public static final String TIMEOUT_TAG = "DF30";
	/**
	 * These carry a "TAG" prefix, unlike the bare hex tags above, so a plain "91" or "8A" will not
	 * equal them.
	 */
	public static final String ISSUER_AUTHENTICATION_DATA ="TAG91";
	public static final String AUTH_RESPONSE_CODE ="TAG8A";
	public static final String ISSUER_SCRIPT_TEMPLATE_2 ="TAG72";
	public static final String ISSUER_SCRIPT_TEMPLATE_1 ="TAG71";
	public static final int MAX_PIN_TRY_LIMIT = 3;
	public static final int CTLS_EMV_CARD_TAPPED =300;
	public static final int CTLS_MSD_CARD_TAPPED =5;
	public static final String TRANSACTION_REFERENCE = "transactionReference";
	public static final String CARD_STATUS_07 = "0007";
	public static final int START_TRANSACTION = 11;
	public static final String OPERATION_PENDING = "FA";
	
	public static final String AUTHORISATION_CODE = "AuthorisationCode";
	public static final String AUTHORISATION_DECESION ="AuthorisationDecision";
	public static final String AVSRULESCHECK ="AVSRulesCheck";
	
	public static final String SOFT_RESET ="SOFTRESET";
	public static final String HARD_RESET ="HARDRESET";
	public static final String PIN_TIMEOUT ="PIN_TIMEOUT";
	public static final String APPLICATION_SELECTION_TIMEOUT ="APPLICATION_SELECTION_TIMEOUT";
	public static final String KEYBOARD_STATUS_CANCEL_BUTTON_PRESSED = "1B";

	public static final String CHDENCRYPTIONDATA = "DFDF10";
	public static final String CHDKSN = "DFDF11";
	public static final String INITIALIZATIONVECTOR = "DFDF12";
	public static final String TAG_DFDF05 ="DFDF05";
	public static final String TAG_DFDF20 = "DFDF20";
	public static final String P2P_TEMPLATE_TAGS = "FF7F";
	public static final String PAN_TEMPLATE_TAGS = "FF7E";
	/**
	 * These names are not hex tags and contain letters outside 0-9 and A-F, so they can never
	 * equal a tag string; the timeout values that follow are strings and need Integer.parseInt
	 * before arithmetic.
	 */
	public static final String TIME_OUT_NUMERIC = "TIMEOUT_NUMERIC_ENTRY";
	public static final String TIME_OUT_ALPHA_NUMERIC = "TIMEOUT_ALPHANUMERIC_ENTRY";
	public static final String NUMERIC_TIME_OUT = "180";
	public static final String ALPHA_NUMERIC_TIME_OUT = "120";
	/**
	 * Unlike the string timeouts above, this one is an int and can be passed straight to numeric
	 * parameters.
	 */
	public static final int VERIFONE_DRIVER_CARD_DATA_ENTRY_TIMEOUT = 360000;
	public static final String PIN_RETRY_COUNT_ZERO = "00";
	public static final String REFUND_COMPLETED = "51";
	
	public static final int POS_ENTRY_MODE_EMV_TAP = 7;
	public static final int POS_ENTRY_MODE_MSD_TAP = 91;

	/**
	 * In BER-TLV a length byte of 0x81 means the real length is in the one byte that follows,
	 * which covers lengths 128 to 255.
	 */
	public static final String LENGTH_INDICATOR = "81";
	/**
	 * Same value as APPLICATION_LABEL, so either name matches tag 50.
	 */
	public static final String APPL_LABEL = "50";
	
	public static final String AVAILABLE_OFFLINE_SPENDING_AMOUNT = "9F5D";
	public static final String ENCRYPTION_STATUS = "DFDB0F";
	public static final String CARD_WHITELISTED = "02";
	public static final String VFLOGO = "vfLogo.png";
	
	public static final String LUHNCHECK = "LuhnCheck";
	public static final String FALLBACK_FALLFORWARD = "FallBackFallForward";
	
	/**
	 * Each value is ten hex characters, which is five bytes, the size of a registered application
	 * provider identifier; a full AID can be longer, so a prefix test with startsWith matches
	 * where equals would not.
	 */
	public static final String AID_VISA ="A000000003";
	public static final String AID_MasterCard ="A000000004";
	
	/**
	 * These are plain text names rather than hex values, so none of them can equal a tag string.
	 */
	public static final String CHARGE_WALLET_CARDNO = "CHARGE_WALLET_CARDNO";
	public static final String CHARGE_WALLET_CARDSCHEME = "CHARGE_WALLET_CARDSCHEME";
}
