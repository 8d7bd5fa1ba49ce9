/*
 * Holds the display texts for pinpad response codes as string constants, one field per code. Each
 * field name is an underscore followed by the code's four hexadecimal digits, and its value is the
 * readable text. No method is declared, so the class supplies only names and texts.
 */
package yes.yeseft.firmwareupgrade;

public class CommandResponseConstant {
	

	
	/**
	 * Every name needs the leading underscore because a Java identifier cannot begin with a digit,
	 * as in _9000. Names such as _9F0A also keep upper-case hex letters, so a code must be written
	 * in that form to match a field name.
	 */
	public static final String _9000 ="SuccessFull";
	public static final String _9F01 ="Invalid LRC";
	public static final String _9F02 ="Invalid DAD";
	public static final String _9F03 ="Invalid 1st block";	
	public static final String _9F04 ="R-block received error 1";
	public static final String _9F05 ="R-block received error 2";
	public static final String _9F06 ="Invalid S(N)";
	public static final String _9F07 ="Inalternate S(N)";
	public static final String _9F08 ="Chains not allowed";
	public static final String _9F09 ="Command APDU type error 1";
	public static final String _9F0A ="Command APDU type error 2";
	public static final String _9F0B ="Command APDU type error 3";
	public static final String _9F0C ="No LEN";
	public static final String _9F0D ="CLA RFU";
	public static final String _9F0F ="Invalid INS byte";
	public static final String _9F10 ="Invalid P1 byte";
	public static final String _9F11 ="Command not supported";
	public static final String _9F12 ="Selection method not supported";
	public static final String _9F13 ="File cannot be opened";
	public static final String _9F14 ="Command incorrectly formatted";
	public static final String _9F15 ="Read binary error";
	public static final String _9F16 ="Not enough space";
	public static final String _9F17 ="Failed to attach module";
	public static final String _9F18 ="No DUKPT keys present";
	public static final String _9F19 ="No DUKPT keys present";
	public static final String _9FFF ="NAD/CMD not currently available";
	
	
	
	
	
	/**
	 * This group's texts are upper-case identifiers joined by underscores rather than sentences,
	 * so anything that shows them to a user shows them in that form.
	 */
	public static final String _9F21 ="NVALID_DATA";
	public static final String _9F22 ="NOT_READY";
	public static final String _9F23 ="NO_CARD";
	public static final String _9F24 ="INVALID_ORDER";
	public static final String _9F25 ="BAD_CARD";
	public static final String _9F26 ="LOGIC_ERROR";
	public static final String _9F27 ="DATA_MISSING";
	public static final String _9F28 ="UNSUPPORTED_CARD";
	public static final String _9F29 ="CANDIDATE_FILE_ERROR";
	public static final String _9F2A ="MISSING_FILE_ICCDATA.DAT";
	public static final String _9F2B ="TAC_FAILURE";
	public static final String _9F2C ="SELECT_FAILED";
	public static final String _9F2D ="INVALID_CARD";
	public static final String _9F2E ="NO_PARMS_FOUND";
	public static final String _9F2F ="MISSING_DOL_FILE";
	public static final String _9F31 ="CTLS_COLLISION";
	public static final String _9F32 ="CTLS_AMT_ZERO";
	public static final String _9F33 ="CTLS_USE_CHIPANDPIN";
	public static final String _9F34 ="CTLS_CARD_LEFT";
	public static final String _9F40 ="KEYHASH_FAILURE";
	public static final String _9F41 ="CANCELLED_AMOUNT";
	public static final String _9F42 ="CASHBACK_NOT_ALLOWED";
	public static final String _9F43 ="CANCELLED_SELECT";
	public static final String _9F50 ="SECURITY_VIOLATION";


	/**
	 * These two codes do not share the 9F prefix of the fields above. Their texts follow the
	 * upper-case identifier style of the preceding group.
	 */
	public static final String _6D00 = "INS_NOT_SUPPORTED";
	public static final String _6A88 = "WRONG_PARAMETERS";

	
	
	
		

}
