/*
 * Holds default values and fixed codes for the application's settings: connection interface and
 * ports, timeouts, locale, gratuity and receipt options, directories, environment codes and pin
 * pad model names. Every field is a constant expression of primitive or String type, so Java
 * copies each value into the classes that read it, and a change here only takes effect once those
 * classes are recompiled too. Implementing classes can use the names unqualified. A few values are
 * built from others, so editing a base value also changes the values derived from it.
 */
package config;

public interface ConfigConstants {
	public  static final  int    DEFAULT_INSTANCE_ID		        = 0x00;
	/**
	 * Interface selectors are 0 for socket and 1 for file. DEFAULT_INTERFACE aliases the socket
	 * value, so changing SOCKET_INTERFACE also changes the default.
	 */
	public  static final  int    SOCKET_INTERFACE                 = 0x00;
	public  static final  int    FILE_INTERFACE                   = 0x01;
	public  static final  int    DEFAULT_INTERFACE                = SOCKET_INTERFACE;
	/**
	 * 0x1e is 30, which lies inside MINIMUM_CARD_INACTIVITY_TIMEOUT (10) and
	 * MAXIMUM_CARD_INACTIVITY_TIMEOUT (90) declared below.
	 */
	public  static final  int    DEFAULT_CARD_INACTIVITY_TIMEOUT  = 0x1e;
	/**
	 * 0x78 is 120.
	 */
	public  static final  int    DEFAULT_RESPONSE_TIMEOUT         = 0x78;
	/**
	 * Language and country use the lower-case and upper-case two-letter forms that
	 * java.util.Locale accepts.
	 */
	public  static final  String DEFAULT_LANGUAGE                 = "en";
	public  static final  String DEFAULT_COUNTRY                  = "GB";
	/**
	 * 0x2710 is 10000.
	 */
	public  static final  int    DEFAULT_PORT                     = 0x2710;
	public  static final  boolean DEFAULT_ASK_GRATUITY            = false;
	public  static final  boolean DEFAULT_PRE_CONFIGURE_GRATUITY  = false;
	public  static final  String DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION1  = "0";
	public  static final  String DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION2  = "0";
	public  static final  String DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION3  = "0";
	/**
	 * Joins the three option strings with commas, giving "0,0,0". The result is still a constant
	 * expression, so it is inlined like the others.
	 */
	public  static final  String DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION =DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION1+","+DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION2+","+DEFAULT_PRE_CONFIGURE_GRATUITY_OPTION3;
	public  static final  boolean DEFAULT_UPT                     = false;
	/**
	 * 0x0a is 10.
	 */
	public  static final  int    DEFAULT_CHECK_CARD_TIMEOUT       = 0x0a;
	public  static final  String DEFAULT_CLASSPATH                = "C:/YESEFT/melviro-cps-2.0.6.jar";
	/**
	 * 0x1e is 30. It equals the card inactivity default but is declared on its own, so the two can
	 * diverge.
	 */
	public  static final  int DEFAULT_DELETE_TRANS_AFTER_MIN	  = 0x1e;
	public  static final  int	DEFAULT_EVT_PORT			 	 	  = 9000;
	public  static final  String DEFAULT_POS_INTEGRATOR_HOST	  = "localhost";
	public  static final  boolean  DEFAULT_PRINT_RECEIPT		  = false;
	public  static final  String DEFAULT_DIR					  = "C:/YESEFT";
	/**
	 * A separate literal equal to DEFAULT_DIR, not derived from it. Changing DEFAULT_DIR leaves
	 * this receipt directory unchanged, unlike DEFAULT_LOGO_FILE.
	 */
	public  static final  String DEFAULT_RECEIPT_DIR			  = "C:/YESEFT";
	public  static final  boolean  DEFAULT_TXN_RESULT_MANDATORY   = false;
	public  static final  boolean  DEFAULT_DISABLE_CANCEL		  = false;
	public  static final  String DEFAULT_PRINTER				  = "HP LaserJet 6L";
	/**
	 * Environment codes run from 1 to 6 with no gaps, and DEFAULT_ENVIRONMENT points at the
	 * hospitality code, 2.
	 */
	public  static final  int	POS_ENVIRONMENT 		  	  = 1;
	public  static final  int	HOSPITALITY_ENVIRONMENT	  	  = 2;
	public  static final  int	PETROL_ENVIRONMENT		  	  = 3;
	public  static final  int	KIOSK_ENVIRONMENT		  	  = 4;
	public  static final  int	INTERNET_ENVIRONMENT	  	  = 5;
	public  static final  int	STANDALONE_ENVIRONMENT	  	 = 6;
	public  static final  int	DEFAULT_ENVIRONMENT 		  = HOSPITALITY_ENVIRONMENT;
	//DEFAULT_ENVIRONMENT ENVIRONMENT CODES:
	//posEnvironment=1
	//kioskEnvironment=4
	//hospEnvironment=2
	//petrolEnvironment=3
	//internetEnvironment=5
	public  static final  boolean	DEFAULT_REFREABLE_WARNING 	  = true;
	public  static final  boolean	DEFAULT_ALWAYS_ON_TOP 	  	  = false;
	public  static final  boolean	DEFAULT_COMBI_READER 	   	  = false;
	public  static final  boolean	DEFAULT_DEBUG 			   	  = false;
	public  static final  boolean	DEFAULT_FULL_SCREEN 	   	  = false;
	public  static final  boolean	DEFAULT_EXTENDED_DEBUG 		  = false;
	public  static final  boolean	DEFAULT_USA_CREDITDEBIT 	  = false;
	public  static final  boolean	DEFAULT_CARDHASH_VALUE 	  	  = true;
	public  static final  boolean	DEFAULT_AMOUNT_CONFIRMATION_REQUIRED = false;
	public  static final  boolean	DEFAULT_ASK_CASHBACK_AMOUNT   = false;
	public  static final  boolean	DEFAULT_CREDIT_ONLY   = false;

	public  static final  String	DEFAULT_EVT_HOST ="127.0.0.1";

	/**
	 * Window position defaults are strings, so callers must parse them before using them as
	 * numbers.
	 */
	public  static final  String	DEFAULT_LEFT = "270";
	public  static final  String	DEFAULT_TOP = "200";
	//Printer logo image by default the image is kept in the specified file
	public  final static String DEFAULT_LOGO_FILE   = DEFAULT_DIR+"/melviro_logo.jpg";

	public  static final  boolean	DEFAULT_PIN_BYPASS  	      = false;
	public  final static  int 	    DEFAULT_RECEIPT_WIDTH 		  = 32;
	public  static final  boolean	DEFAULT_SEND_RECEIPT 	 	  = false;
	public  static final  String	DEFAULT_FONT		 		  = "Arial";
	public  static final  String	DEFAULT_WATERMAREIMAGE		  = "";
	public  static final  boolean   DEFAULT_AVSDETAILS			  = true;
	public  static final  boolean	DEFAULT_USEAVS 				  = false;
	public  static final  int		DEFAULT_AVSRULEINDEX		  = 0;
	public  static final  int		DEFAULT_REFERRALMODE		  = 1; //POS TRAN
	public  static final  boolean	DEFAULT_Vx670Printer		  = false;
	public  static final  boolean   DEFAULT_AUTOUPGRADE			  = true;
	public  static final  boolean   DEFAULT_CHECKUPGRADE		  = false;
	public  static final  boolean   DEFAULT_EXTENDPINMESG		  = false;
	public  static final  String    DEFAULT_PINPAD                = "Verifone sc5000";
	public  static final  String    DEFAULT_COMPORT               = "COM1";
	public  static final  String    DEFAULT_BACKGROUND     = "13421772";
	public  static final  int	DEFAULT_PINPADPORT            = 5000;
	public  static final  boolean	DEFAULT_ALLOWSPLIT		 	  = false;
	public  static final  boolean   DEFAULT_ALLOWEQUALSPLIT      =false ;
	public  static final  boolean   DEFAULT_SHOWCONFIRMATION		  = false;
	public  static final  boolean   DEFAULT_REMOTETABLECLOSURE    = false;
	public static final boolean DEFAULT_CASH_AT_TABLE = false;
	public static final boolean DEFAULT_OPT_WAITERID = false;
	public static final boolean DEFAULT_WAITERID = false;
	public static final int DEFAULT_WINDOWSIZE = 100;
	public static final int REASON_EVT_ERROR = 10;
	public static final int DEFAULT_RECEIPT_PORT = 20000;
	/**
	 * This and DEFAULT_CARDHASH_VALUE are two independent constants that both default to true.
	 */
	public static final boolean DEFAULT_CARDNO_HASH_VALUE = true;
	// Minimum Card Inactivity timeout value
	public static final int MINIMUM_CARD_INACTIVITY_TIMEOUT = 10;
	// Maximum Card Inactivity timeout value
	public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT = 90;
	
	public static final int CLOSE_EASYV_TERMINAL = 99;
	
	/**
	 * A larger upper bound, 120, than MAXIMUM_CARD_INACTIVITY_TIMEOUT's 90, kept as its own
	 * constant.
	 */
	public static final int MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK = 120;
	
	public  static final  boolean	DEFAULT_MID  	      = false;
	
	public static final boolean PRINT_MERCHANT_RECEIPT = false;
	
	public static final int AMOUNT_UNIT = 1;

	public static final int CASHBACK_AND_GRATUITY = 1;
    
	public static final boolean CUSTOMER_RECEIPT_PROMPT=false;
	
	public static final boolean PRINT_DUPLICATE_RECEIPT=false;
	
	public static final boolean PRESET_NO_FLAG=false;
	public static final boolean CHECK_READ_RECEIPT=false;
	public static final boolean READ_RECEIPT=true;
	/**
	 * Ends with a slash, so a file name can be appended straight to it.
	 */
	public static final String READ_FILE="E:/YESEFT/ReceiptBackup/";
	
	public static final int READ_PORT=6000;
	public static final int EPOS_RECEIPT_TIMEOUT=10;
	
	public static final int STORED_TXN_LIMIT=20;

	public static final int NUMBER_OF_LOG_FILES=20;

	/**
	 * The combined model strings are plain literals that repeat P400, V240m, IP or CHM with a
	 * hyphen, as in "P400-IP". They are not built from those constants, so changing one does not
	 * change the others.
	 */
	public static final String P400_USB = "P400-USB/SERIAL";
	public static final String P400_CHM = "P400-CHM";
	public static final String P400_IP = "P400-IP";
	public static final String V240m_USB = "V240m-USB";
	public static final String V240m_IP = "V240m-IP";
	public static final String P400 = "P400";
	public static final String V240m = "V240m";

	/**
	 * Intra-message support defaults to off, with port 0.
	 */
	public  static final  boolean	DEFAULT_INTRA_MESSAGE_FLAG	= false;
	public  static final  int       DEFAULT_INTRA_MESSAGE_PORT	= 0;

	public  static final  String    IP                = "IP";
	public  static final  String    CHM               = "CHM";

}
