/*
 * String and int codes used in gate transaction processing: processing states, transaction type
 * codes, default field values, FCR and batch states, credit and debit markers, field length limits
 * and integer API result codes. Values repeat across groups. For example, "0" is the inserted
 * processing code, the default valid code, the open FCR state and the opened batch state. A code
 * therefore has meaning only when compared with constants of its own group.
 */
package yes.services.gatetransaction;

//Gate Transaction Constants
public class GateTransactionConstants
{ 
    //TRANS PROC CODE
    public static final String TRANS_PROC_CODE_INSERTED             = "0";
    public static final String INVALID_TRANS_PROC_CODE             = "1";
    /**
     * Same value "A" as TRANS_TYPE_SALE, so only the context tells the two apart.
     */
    public static final String AUTHORISED_TRANS_PROC_CODE           = "A";
    public static final String VALID_TRANS_PROC_CODE                = "2";
    public static final String SETTLE_TRANS_PROC_CODE               = "3";
    public static final String ACRHIVED_TRANS_PROC_CODE             = "4";
    public static final String PREAUTH_TRANS_PROC_CODE              = "7";
    /**
     * Same value "8" as TOTALS_ERROR.
     */
    public static final String DUPLICATE_TRANS_PROC_CODE            = "8";
    public static final String VOID_TRANS_PROC_CODE                 = "9";
    public static final String SUSPECT_DUPLICATE_TRANS_PROC_CODE    = "D";
    /**
     * Same value "C" as CREDIT_TYPE.
     */
    public static final String CANCEL_TRANS_PROC_CODE               = "C";
    public static final String AWAITING_CONFIRMATION                = "W"; //MAC
    public static final String PROCESSING_CONFIRMATION              = "P"; //MAC

    //TRANS TYPE CODE 
    public static final String TRANS_TYPE_SALE           = "A";
    public static final String TRANS_TYPE_CASHBACK       = "B";
    public static final String TRANS_TYPE_REFUND         = "R";

    
    
    //Default Values
    public static final String  TRANS_SOURCE_WEB_TYPE            = "W";
    public static final String  DEFAULT_TRANS_VALID_CODE            = "0";    
    /**
     * Same value "N" as FCR_ERROR_PROC.
     */
    public static final String  DEFAUL_ERROR_CODE                   = "N";  //NONZERO
    /**
     * A date pattern of six digits, two each for year, month and day, with no century.
     */
    public static final String  DATE_FORMAT                         = "yyMMdd";
    public static final String  CARD_TYPE_ICC                       = "S"; 
    public static final String  CARD_TYPE_MAGNETIC                  = "M"; 

 

    public static final String  FCR_OPEN = "0";
    public static final String  FCR_VALIDATION_FAILED = "1";
    public static final String  FCR_CLOSED = "2";
    public static final String  FCR_SETTLED = "3";
    public static final String  FCR_ARCHIVED = "4";
    public static final String  TEST_FCR = "T";
    public static final String  FCR_ERROR_PROC = "N";
    
    public static final String  BATCH_OPENED = "0";
    public static final String  BATCH_CLOSED = "1";
    
    public static final String TOTALS_ERROR = "8";

    public static final String CREATE_CODE_YESEFT = "Y";
    
    //TRANSACTION TYPES
    public static final String CREDIT_TYPE = "C";
    public static final String DEBIT_TYPE = "D";  
    
    //SPECIFICATIONS
    public static final int PAN_LENGTH = 19;    //MASK PAN
    public static final int TERMINAL_BATCH_NUMBER_LENGTH = 5;   //1-99999
    //API result codes
    public static final int API_SUCCESSFUL = 0;
    public static final int FAILED_BATCH_CLOSED = 1;
    public static final int FAILED_INVALID_PGTR = 2;
    public static final int FAILED_DATA_MISMATCH = 3;
    public static final int FAILED_INVALID_TXN_STATE = 4;
    public static final int FAILED_INVALID_TXN_TYPE = 5;    
    public static final int FAILED_PAN_MISMATCH = 6;    
    public static final int FAILED_EXPDATE_MISMATCH = 7;
    /**
     * The general failure result, kept apart from the specific failures 1 to 7, while 0 means
     * success.
     */
    public static final int API_FAILED = 99;  
    
    public static final int DEFAULT_TRANS_AMNT = 0;
}
