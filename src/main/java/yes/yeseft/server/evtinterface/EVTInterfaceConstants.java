/*
 * Holds the shared string and integer codes used across the EVT interface. They cover transaction
 * status labels, ISO processing and message types, EVT request, poll and queue codes, approval
 * outcomes, cache flags and map keys.
 */
package yes.yeseft.server.evtinterface;

public class EVTInterfaceConstants {

	/**
	 * Status values are plain strings, so their exact spelling and spacing are the value itself.
	 */
	public static final String STATUS_PENDING = "Pending"; 
	public static final String STATUS_AUTH_IN_PROGRESS = "Auth in Progress"; 
	public static final String STATUS_COMPLETE = "Complete"; 
	public static final String STATUS_PARTIAL_COMPLETE = "Partial Complete"; 
	public static final String STATUS_CANCELLED = "Cancelled"; 
	public static final String STATUS_BUSY = "Busy"; 
	
	//Processing codes
	public static final int ISO_GOODSnSERVICES= 0;
	public static final int ISO_CASHONLY = 1;
	public static final int ISO_CASHBACK = 9;
	public static final int ISO_REFUND = 20;
	public static final int ISO_CHECKCARD = 30;  
	
	//Message/Request types
	public static final int ISO_PREAUTH = 1;
	public static final int ISO_COMPLETION = 2;
	
	public static final int EVT_REQUEST_FOR_TRANS = 900;
	public static final int EVT_REQUEST_FOR_ALL_TRANS = 901;
	public static final int EVT_RESPONSE_FOR_ALL_TRANS = 911;
	public static final int EVT_REQUEST_CLOSED_TABLE= 902;	
	
	public static final int CASHBACK__AMOUNT_REQUEST_JVT = 912;
	
	public static final int POLL_REQUEST = 40;
	
	public static final int DELETE_FROM_QUEUE = 41;
	
	public static final int POLL_REQUEST_CLOSE_TABLE_CACHE_WAITERID = 42;
	
	public static final int CLOSE_TXN_REQUEST = 43;

	public static final String ERROR_MESSAGE = "99=0";
	
	public static final int APPROVED_ONLINE= 1;
	public static final int APPROVED_OFFLINE = 2;
	public static final int APPROVED_MANUAL = 3;
	public static final int DECLINED_ONLINE= 4;
	public static final int DECLINED_OFFLINE = 5;
	
	/**
	 * Result codes 44 to 49 follow on from the poll and queue codes 40 to 43. TRANS_BUSY reuses 42
	 * and TRANS_CANCELLED is 9, so a number alone does not tell a request from a result.
	 */
	public static final int TRANS_PENDING = 44;
	public static final int TRANS_PARTIAL_COMPLETE = 45;
	public static final int TRANS_DELETED_FROM_QUEUE = 46;
	public static final int TRANS_NOT_FOUND_IN_QUEUE = 47;
	public static final int TRANS_IN_PROGRESS = 48;
	public static final int TRANS_COMPLETED = 49;
	public static final int TRANS_CANCELLED = 9;
	
	public static final int SUCCESS = 0;
	public static final int TRANS_BUSY = 42;
	public static final int ERROR_RESPONSE = 11;
	
	
	/**
	 * A SimpleDateFormat-style pattern: two-digit day and month, four-digit year, then 24-hour
	 * time with seconds.
	 */
	public static final String TRANS_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
	
	//Transaction cache flags 
	public static final int SET_TEMP_TRANS = 1;
	public static final int REMOVE_TEMP_TRANS = 2;
	public static final int ADD_TEMP_TRANS = 3;
	
	
	//Hash map keys
	public static final String TxnPolling = "TxnPolling";
	public static final String TxnNoTable = "TxnNoTable";
	public static final String TableClosPolling = "TableClosPolling";
	
	public static final String DeleteFromQueueKey= "DeleteFromQueueKey";
	public static final String CloseTxnKey= "CloseTxnKey";
	
	public static final String EVT_PAY_AT_COUNTER_DUPLICATE_KEY = "107";
	/**
	 * String form of TRANS_BUSY (42).
	 */
	public static final String  BUSY_RESPONSE = "42";
	
	/**
	 * This code (63) sits outside the 900-range of EVT request codes above.
	 */
	public static final int EVT_REQUEST_FOR_CASHBACKAMOUNT = 63;
}
