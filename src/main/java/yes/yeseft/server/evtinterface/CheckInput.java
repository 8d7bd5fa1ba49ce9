/*
 * Filters and validates a request made of numbered key=value lines; each static entry point builds
 * a fresh instance whose flags record which tags were seen and whether any check failed.
 * iterateInputFile splits the request, runs a format check for each tag and rebuilds a string from
 * the tags it accepts; the private check methods report only through the validationFailed and
 * invoiceValidationFailed fields. isTxnValid then matches the transaction type against the table,
 * no-table and pay-at-counter enums. It must run before checkValidation because it sets the
 * polling flag that checkValidation reads. Callers get the filtered string or a parsed message
 * only when all three steps agree, and otherwise an empty string or null.
 */
package yes.yeseft.server.evtinterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.util.CommonUtil;

/**
 * This class is responsible for request parsing and validation
 *
 *
 */
public final class CheckInput
{
	/**
	 * The logger name comes from CommonUtil.getYesPayhome(), or "." when that returns null.
	 */
	private static Logger logger = Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
	private static final String RECORD_SEPARATOR = "\n";
	/**
	 * Static, so every instance and thread shares it; both entry points reset it to "" after
	 * parsing.
	 */
	private static String residual = "";
	/**
	 * Tag numbers that appear before "=" on each request line; any tag not listed here falls to
	 * the default alphanumeric check in iterateInputFile.
	 */
	private static final int IN_TXN_REF = 1;
	private static final int IN_TXN_TYPE = 2;
	private static final int IN_TXN_AMOUNT = 3;
	private static final int IN_TXN_CB_AMOUNT = 4;
	private static final int IN_PAN = 5;
	private static final int IN_CARD_EXP_DATE = 6;
	private static final int IN_ADDRESS = 8;
	private static final int IN_PGTR = 13;
	private static final int IN_WALLET_REF_NO = 19;
	private static final int IN_REMOVE_FLAG = 25;
	private static final int IN_EPOS_RECEIPT_DATA = 30;
	public static final int IN_TARGET_REF = 97;
	private static final int IN_END = 99;
	private static final int IN_CNP = 12;
	private static final int IN_KEYED = 18;
    /**
     * Set by the check methods when a value fails; once true, iterateInputFile stops at the next
     * line and returns "".
     */
    private boolean validationFailed = false;
    /**
     * Kept apart from validationFailed so that a bad tag 98 drops only that tag instead of
     * rejecting the whole request.
     */
    private boolean invoiceValidationFailed = false;
    private boolean txnType = false;
    private int txnTypeVal=-1;
    private boolean txnEnd = false;
    private boolean txnRef = false;
    private boolean targetRef = false;
    /**
     * Set by tag 3 or tag 4, so a cashback amount on its own also counts as a sale amount for the
     * type 58 rule in checkValidation.
     */
    private boolean isSaleAmountPresent = false;
    /**
     * Set only when getRequestForInvalidCashbackAmount lets a failed tag 4 through.
     */
    private boolean cashBackAmountInvalid = false;
    
    public boolean isCashBackAmountInvalid() {
		return cashBackAmountInvalid;
	}

	/**
	 * Set in isTxnTypeSupportedForTable, and true only for transaction type 42.
	 */
	private boolean polling=false;
    /**
     * notable is set by a valid tag 101 and payAtCounter by a valid tag 107; isTxnValid rejects a
     * request that has both.
     */
    private boolean notable=false;
    private boolean payAtCounter=false;
    private static final String VALID_TRANSACTION_PURPOSE="N";
    private List<Integer> AllSupportedTxn_Type = new ArrayList<Integer>();
    private static final int IN_INVOICE = 98;
    private static final int FILTER_TABLENUMBER = 76;
	private static final int INSTANCE_ID = 101;
	private static final int TRANSACTION_PURPOSE_KEY = 103;
	private static final int PAY_AT_COUNTER = 107;
	/**
	 * Set by any non-empty tag 12 whatever its value, so "12=0" still marks the request as CNP.
	 */
	private boolean cnpIndicator = false;
	
	/**
	 * Holds the tag 2 value only if it passed the numeric check; otherwise it stays null, which
	 * parseTxnType maps to -1.
	 */
	private String transactionType;


	/**
	 * This method will return Transaction type of input message
	 * @return
	 */
	public String getTransactionType()
	{
		return transactionType;
	}

	/**
	 * set Transaction Type for input message
	 * @param transactionType
	 */
	public void setTransactionType(String transactionType)
	{
		this.transactionType = transactionType;
	}

	/**
	 * This method checks parsed message contains all mandatory tags
	 * @param request
	 * @return
	 */
	public static String checkInput(String request)
    {
		logger.trace("Start of checkInput");
		String inputstring = "";
		if (request == null || request.equals(""))
		{
			return inputstring;
		}

		// A new instance for each call, so the per-request flags start from their defaults and
		// cannot carry over between requests.
		CheckInput checkInput = new CheckInput();

		// It iterates over the input and checks it.
		try
		{
			// false keeps the cashback amount under the normal rule, so a malformed tag 4 fails
			// the whole request.
			inputstring = checkInput.iterateInputFile(request, false);
		}
		catch (Exception e)
		{
			// Any exception gives "", the same result as an invalid request.
			return inputstring;
		}

		residual = "";

		// Order matters: isTxnValid runs first and sets polling, which checkValidation reads;
		// because of &&, checkValidation is skipped once isTxnValid fails.
		if (inputstring != null && !inputstring.equals("") && checkInput.isTxnValid() && checkInput.checkValidation())
		{
			logger.error("Txn is valid");
			return inputstring;
		}
		else
		{
			inputstring = "";
		}

		logger.trace("End of checkInput");
		return inputstring;
	}
	
	/**This method extracts the InputMessage if cashback amount is invalid
	 * @param request
	 * @param parser
	 * @return
	 */
	public static InputMessage getRequestForInvalidCashbackAmount(String request,InterfaceUtils parser)
    {
		logger.trace("Start of checkInput");
		String inputstring = "";
		if (request == null || request.equals(""))
		{
			return null;
		}

		CheckInput checkInput = new CheckInput();

		// It iterates over the input and checks it.
		try
		{
			// true keeps a malformed tag 4 in the output and sets cashBackAmountInvalid instead of
			// failing the request.
			inputstring = checkInput.iterateInputFile(request, true);
			residual = "";

			if (inputstring != null && !inputstring.equals("") && checkInput.isTxnValid() && checkInput.checkValidation())
			{
				// A message comes back only when everything else is valid and the cashback amount
				// alone failed; a fully valid request gives null here.
				if(checkInput.isCashBackAmountInvalid())
				{
					InputMessage inputData = new InputMessage();
					// The parsed message is returned only when parseInput returns 0; any other
					// code gives null.
					if(parser.parseInput(inputstring, inputData,true) == 0)
					{
						return inputData;
					}
					else
					{
						return null;
					}
				}
				return null;
			}
			logger.trace("End of checkInput");
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**This method validate Request parameters on the basis of its transaction type
	 * 
	 * @return
	 */
	private boolean isTxnValid()
	{
		// The branches are tried in order. Example: a notable request with type 1 is not in the
		// no-table list, skips the pay-at-counter branch, matches the table list and then fails at
		// the notable check.
		if (notable == true && payAtCounter == true)
		{
			logger.error("Invalid Request");
			return false;
		}
		else if (notable == true && isTxnTypeSupportedForNotable(getTransactionType()))
		{
			logger.error("notable::" + notable);
			return true;
		}
		else if (payAtCounter == true)
		{
			logger.error("payAtCounter::" + payAtCounter);
			if(isTxnTypeSupportedForPayAtCounter(getTransactionType()))
			{
				return true;
			}
			else
			{
				logger.error("Transaction type is not supported");
				return false;
			}
		}
		else if (isTxnTypeSupportedForTable(getTransactionType()))
		{
			// A table transaction needs either a valid tag 97 target reference or type 42
			// (polling), and neither notable nor payAtCounter may be set.
			if (targetRef || polling == true)
			{
				if (notable == true || payAtCounter == true)
				{
					logger.error("targetRef 1::" + targetRef);
					logger.error("polling 1::" + polling);
					return false;
				}
				logger.error("targetRef::" + targetRef);
				logger.error("polling::" + polling);
				return true;
			}
			
			logger.error("targetRef 1::" + targetRef);
			logger.error("polling 1::" + polling);
			return false;
		}
		else
		{
			logger.error("targetRef 2::" + targetRef);
			logger.error("polling 2::" + polling);
			return false;
		}
	}
	
	/**This method reset request validation flag status
	 * 
	 */
	private void resetFlag()
	{
		 validationFailed = false;
		 txnType = false;
		 txnEnd = false;
    }
	
	/**This method validates mandatory tags for EVT Requests
	 * @return
	 */
	private boolean checkValidation()
	{
		logger.trace("Start of checkValidation");

		// The branches are ordered and the first rule that matches decides; the mandatory-tag
		// checks below are reached only for requests without tag 12.
		if (validationFailed == false)
		{
			// Rejects a zero auth (type 58) that carries tag 3 or tag 4.
			if(isSaleAmountPresent && "58".equals(getTransactionType()))
			{
				logger.error("Sale amount field with ZERO auth Request");
				isSaleAmountPresent = false;
				return false;
			}
			else if(cnpIndicator && targetRef == false && !"3".equals(getTransactionType()) && (notable || payAtCounter))
			{
				// CNP is accepted only without a target reference, for any type but 3, and in
				// no-table or pay-at-counter mode; the next branch rejects every other CNP
				// request.
				logger.info("CNP transaction with no table/PayAtCounter");
				return true;
			}
			else if(cnpIndicator)
			{
				logger.info("CNP transaction with table no or without no table ");
				return false;
			}
			else if (txnType == true && txnEnd == true && txnRef == true && targetRef == true)
			{
				if (polling == false && notable == false && payAtCounter == false)
				{
					return true;
				}
				else
				{
					logger.info("Poll Request / Notable / PayAtCounter transaction with table no");
					return false;
				}
			}
			else if (txnType == true && txnEnd == true && txnRef == true && targetRef == false && (polling == true || notable == true || payAtCounter == true))
			 {
				// Without a target reference, tags 1, 2 and 99 are enough when the request is a
				// poll (type 42), no-table or pay-at-counter.
				logger.info("Poll Request / Notable / PayAtCounter transaction ");
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			logger.trace("End of checkValidation");
			return false;
		}

	}
	
	/**This method iterates all fields one by one and validate its value and return only those fields which has correct format
	 * @param request
	 * @return
	 */
	private String iterateInputFile(String request, boolean ignoreCashbackAmountValidation)
	{
		logger.trace("Start of iterateInputFile");
		StringBuffer validInputString = new StringBuffer();
		// Splits on runs of newlines, trimming spaces and tabs around them, but only where the
		// next line starts with a 1 to 3 digit tag and "=". The lookaheads cancel the split when
		// the text after "=" reaches "}" before any "{", or "]" before any bracket, so a
		// multi-line braced or bracketed value stays one record. Example: "98={a\n1=b}" stays
		// whole because "b}" follows the second "=".
		String[] arrRequest = request.split("\\h*\\n+\\h*(?=\\d{1,3}=(?![^{}]*})(?![^\\]\\[]*]))");
		int id;
		for(String reqLine : arrRequest)
		{
			// A failure on the previous line ends parsing here and discards everything accepted so
			// far.
			if(validationFailed)
			{
				return "";
			}
			String[] arrkeyValue= reqLine.split("=", 2);
			try
			{
				// Lines without "=" or of a single character are skipped, and so are keys that are
				// not integers, below.
				if(reqLine.trim().length()==1 || arrkeyValue.length != 2)
				{
					continue;
				}
				try{
				id = Integer.parseInt(arrkeyValue[0].trim());
				}catch(Exception e)
				{
					continue;
				}
				String value= arrkeyValue[1].trim();
				// Tag 98 keeps its line breaks because its braced body may span lines; every other
				// value loses its CR and LF characters.
				if(id!=98)
				{
					value=value.replaceAll("/r", "").replaceAll("/n", "").replaceAll("\r", "").replaceAll("\n", "");
				}
				
				// An empty value skips the tag entirely, so it is neither copied nor sets its
				// flag; for example "97=" leaves targetRef false.
				if(reqLine.indexOf("=") + 1 == 0 || value == null || value.trim().equals(""))
				{
					continue;
				}
				
				switch (id)
				{
					case IN_TXN_REF:
						checkAlphaNumericSpecialCharcter(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						txnRef=true;
						break;
	
					case IN_TXN_TYPE:
						checkInteger(value);
						if (!validationFailed)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
							// transactionType is stored only for a numeric value, and isTxnValid
							// reads it later.
							setTransactionType(value.trim());
						}
	
						txnType=true;
						break;
					case IN_TXN_AMOUNT:
					case IN_TXN_CB_AMOUNT:
						checkAmount(value);
						// Marked present even when the amount fails, and for a cashback amount on
						// its own.
						isSaleAmountPresent = true;
						
						if (!validationFailed)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						}
						else
						{
							// Only tag 4 can be excused; clearing validationFailed lets parsing
							// continue with the bad amount kept in the output.
							if(ignoreCashbackAmountValidation && id == IN_TXN_CB_AMOUNT)
							{
								validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
								cashBackAmountInvalid = true;
								validationFailed = false;
							}	
						}
						
						break;
	
					case IN_PAN:
					case IN_WALLET_REF_NO:
					case IN_PGTR:
						checkAlphaNumericString(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						break;
	
					case IN_CARD_EXP_DATE:
						checkInteger(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						break;
	
					case IN_END:
						checkInteger(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						txnEnd=true;
						break;
	
					case IN_TARGET_REF:
						checkAlphaNumericString(value);
	
						// A longer reference is dropped without failing the request and leaves
						// targetRef false; a 13-character value is one example.
						if (!validationFailed && value.length()<=12)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
							targetRef=true;
						}
						break;
					// Tags 30, 8 and 25 are accepted but never copied to the output.
					case IN_EPOS_RECEIPT_DATA:
					case IN_ADDRESS:
					case IN_REMOVE_FLAG:
						break;
					case IN_INVOICE:
						// Reports only through invoiceValidationFailed, so a bad invoice is simply
						// left out of the output.
						checkInvoiceContent(value);
						if(!invoiceValidationFailed && value.contains("{") && value.contains("}"))
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						}
						break;
					case IN_CNP:
						checkInteger(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						cnpIndicator = true;
						break;
					case FILTER_TABLENUMBER:
						checkFilterContent(value);
						logger.info("In Filter Table Request ");
						if(!validationFailed)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						}
						break;	
					case INSTANCE_ID:
						checkInstanceIdFormat(value);
						if(!validationFailed)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
							notable = true;
						}
						break;
					case IN_KEYED:
						checkInteger(value);
						// A keyed entry (value 1) rejects the whole request; any other numeric
						// value passes through.
						if(value.equals("1"))
						{
							logger.error("Keyed Request are not allowed");
							validationFailed=true;
						}
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						break;
					case TRANSACTION_PURPOSE_KEY:
						checkTransactionPurpose(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						break;
					case PAY_AT_COUNTER:
						checkInstanceIdFormat(value);
						if(!validationFailed)
						{
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
							payAtCounter=true;
						}
						break;
					// Any other numbered tag must be strictly alphanumeric.
					default:
						checkAlphaNumericString(value);
						if (!validationFailed)
							validInputString.append(id).append("=").append(value).append(RECORD_SEPARATOR);
						break;
				}
			}
			
			catch (Exception ex)
			{
				// Any runtime exception inside a check counts as a validation failure.
				validationFailed = true;
			}
		}
		if ((validationFailed == true) && !invoiceValidationFailed)
		{
			return "";
		}

		logger.trace("End of iterateInputFile");
		return validInputString.toString();
	}
	
	/**This method validate transaction purpose value in request
	 * 
	 * @param value
	 */
	private void checkTransactionPurpose(String value)
	{

		// Assigns the flag instead of only setting it: any non-empty value other than "N" fails,
		// and null or empty clears it.
		if (value != null && !"".equals(value) &&  !value.equals(VALID_TRANSACTION_PURPOSE) ) {
			validationFailed = true;
		}
		else
			validationFailed = false;
		
	}

	/**This method validate Instance id prefix i.e "INST" in notable request and ensure id is within range of 1-999
	 * 
	 * @param value
	 */
	private void checkInstanceIdFormat(String value)
	{
		logger.trace("Start of checkInstanceIdFormat");

		if (value.startsWith("INST"))
		{
			// After "INST" is removed, the rest must be 1 to 999 with no leading zero: "INST42"
			// passes, while "INST0", "INST042" and "INST1000" fail. A value without the prefix
			// fails.
			value = value.replace("INST", "");
			validationFailed = !Pattern.matches("[1-9]([0-9]{0,2})", value);
		}
		else
		{
			validationFailed = true;
		}

		logger.trace("End of checkInstanceIdFormat");
	}
	
	/**This method check request body with prefix "{" and suffix "}.This method handles multiple steps for the same.
	 * 
	 * @param inputTokenizer
	 * @param builder
	 * @return String
	 */
	private String extractRequestBody(StringTokenizer inputTokenizer, StringBuilder builder){
		logger.trace("Start of extractRequestBody");
		// Reads more tokens only while the builder has no "}"; each token is appended with a
		// newline until a token containing "}" is appended bare and ends the loop. If the tokens
		// run out first, the partial body is returned.
		if(!builder.toString().contains("}"))
		{
			while(inputTokenizer.hasMoreElements())
			{
				String bodyLine = inputTokenizer.nextToken();
				
				if (bodyLine.indexOf("}") >= 0)
				{
					builder.append(bodyLine);
					break;
				}
				else
				{
					builder.append(bodyLine+"\n");
				}
			}
		}
		logger.trace("end of extractRequestBody");
		return builder.toString();
	}
	
	/**This would check the string is containing only alpha numeric characters
	 * @param value
	 */
	private void checkAlphaNumericString(String value)
	{
		logger.trace("Start of checkAlphaNumericString");
			Pattern pattern = Pattern.compile(".*[^0-9A-Za-z].*");
			// Matches when any character is outside A-Z, a-z and 0-9; this method only ever sets
			// the flag and never clears it.
			if (pattern.matcher(value).matches())
			 {
				 validationFailed = true;
			 }
		
		logger.trace("End of checkAlphaNumericString");
	}
	
	/**This method validate string contains only numeric value
	 * 
	 * @param value
	 */
	private void checkInteger(String value)
	{
		logger.trace("Start of checkInteger");
			Pattern pattern = Pattern.compile(".*[^0-9].*");
			// Digits only, so a sign or a decimal point fails, for example "-1" or "1.0".
			if (pattern.matcher(value).matches())
			 {
				 validationFailed = true;
			 }
	
		logger.trace("End of checkInteger");
	}
	
	/**This would convert amount to number for validation and check for alphabet
	 * 
	 * @param value
	 */
	private void checkAmount(String value)
	{
		logger.trace("Start of checkAmount");
	
		try
		{
			Pattern pattern = Pattern.compile(".*[^0-9.,].*");
			// Converts to minor units by multiplying by 100 and rounding, so "12.345" becomes
			// 1235.
			long result = Math.round(Double.parseDouble(value.trim())*100);
		
			// Fails on any character other than digits, "." and ",", or when the minor-unit value
			// reaches Integer.MAX_VALUE, as "21474836.47" does. A comma passes the pattern but
			// makes Double.parseDouble throw, and the catch turns that into a failure.
			if (pattern.matcher(value).matches() || result >= 2147483647L)
			{
				 validationFailed = true;
			}
		}
		catch(NumberFormatException e)
		{
			logger.error("Error in parsing amount");
			validationFailed=true;
		}
		
		logger.trace("End of checkAmount");
	}
	
	/**This is used for alphanumeric characters with underscore and hyphen (no "--").
	 * 
	 * @param value
	 */
	private void checkAlphaNumericSpecialCharcter(String value)
	{
		logger.trace("Start of checkAlphaNumericSpecialCharcter");
		
			Pattern pattern = Pattern.compile(".*[^0-9A-Za-z_-].*");
			// Letters, digits, "_" and "-" are allowed, but not two hyphens together: "AB-1_2"
			// passes and "AB--1" fails.
			if (pattern.matcher(value).matches() || value.contains("--"))
			 {
				 validationFailed = true;
			 }
	
		
		logger.trace("End of checkAlphaNumericSpecialCharcter");
	}
	
	/**This method validate Table number.
	 * 
	 * @param value
	 */
	public static boolean validateTableNumber(String value)
	{
		logger.trace("Start of validateTableNumber");
		// Static, and returns its result instead of touching the instance flags; an empty string
		// counts as valid because the pattern needs a disallowed character to match.
		boolean isValidTableNo = true;
		
			Pattern pattern = Pattern.compile(".*[^0-9A-Za-z].*");
			if (pattern.matcher(value).matches() || value.contains("--"))
			 {
				 isValidTableNo = false;
			 }
		logger.trace("End of validateTableNumber");
		
		return isValidTableNo;
	}
	
	/**Restrict <,>,;,& and ! characters in transaction data content.
	 * 
	 * @param value
	 */
	private void checkInvoiceContent(String value)
	{
		logger.trace("Start of checkInvoiceContent");
			// Reset on each call, so only the latest tag 98 decides.
			invoiceValidationFailed = false;
			Pattern pattern = Pattern.compile("^[^<>;&!]*$");
			if (!pattern.matcher(value).matches())
			 {
			 invoiceValidationFailed = true;
			 }
		 if (!invoiceValidationFailed){
			 // The trimmed value must start with "{", contain "}" and hold non-blank text between
			 // that "{" and the last "}": "{a}" passes, while "{ }" and "x{a}" fail.
			 if(value.contains("{") && value.contains("}") && 
				value.trim().indexOf("{") == 0)
			 {
				 invoiceValidationFailed = !(value.trim().substring(1,value.trim().lastIndexOf("}")).trim().length() > 0);
			 }
			 else{
				 invoiceValidationFailed = true;
			 }
		 }
		
		logger.trace("End of checkInvoiceContent");
	}
	
	/**This method validates the correct format of value of parameter 76 i.e 
	 * "[23434,23443]". Also checks that each table is at most 12 characters long.
	 * 
	 * @param value
	 */
	private void checkFilterContent(String value)
	{
		logger.trace("Start of checkFilterContent");
logger.error("inside checkFilterContent");
			// Expects a bracketed, comma-separated list of alphanumeric table numbers such as
			// "[T1,T22]"; "[]", spaces and a trailing comma fail.
			String regex = "^\\[[A-Za-z0-9]+(,[a-zA-Z0-9]+)*\\]";
			Pattern pattern = Pattern.compile(regex);
			
			if(!pattern.matcher(value).matches())
			{
				validationFailed = true;
			}
			else
			{
				String newValue = value.substring(1,value.length()-1);
				
				// Each entry, or the single entry, may be at most 12 characters, so
				// "[ABCDEFGHIJKLM]" with 13 fails.
				if(value.contains(","))
				{
					List<String> closedTableList = Arrays.asList(newValue.split(","));
					for(String closeTable : closedTableList)
					{
						if (closeTable.length() > 12)
						{
							validationFailed = true;
						}
					}
				}
				else
				{
					if(newValue.length() > 12)
					{
						validationFailed = true;
					}
				}
			}		
		logger.trace("End of checkFilterContent");
	}

	/**Enum created for transaction type
	 *
	 */
	enum TransactionTypeForTable
	{

		/**
		 * Transaction type codes accepted with a table number; 42 is the one that marks a poll.
		 */
		ISO_GOODSnSERVICES(0), ISO_PREAUTH(1), ISO_REFUND(20), ISO_COMPLETION(2), ISO_CANCEL(3), CLOSE_EVT(99), POLL_REQUEST(40), DELETE_FROM_QUEUE(41), POLL_REQUEST_CLOSE_TABLE_CACHE(
				42), CLOSE_TXN_REQUEST(43);
		private int tableValue;

		private TransactionTypeForTable(int tableValue)
		{
			this.tableValue = tableValue;
		}

	}

	/**This method validates the transaction type value,for the transaction type must be with table no( will have correct value with polling request).
	 * 
	 * @param transactionType
	 * @return whether the transaction type is supported; also sets the polling flag
	 */
	private boolean isTxnTypeSupportedForTable(String transactionType)
	{
		int txntype = parseTxnType(transactionType);
		for (TransactionTypeForTable value : TransactionTypeForTable.values())
		{
			if (value.tableValue == txntype)
			{
				// Reached only for a listed type; an unlisted type returns false below and leaves
				// polling as it was.
				if (txntype == 42)
				{
					polling = true;
				}
				else
				{
					polling = false;
				}
				return true;
			}
		}
		return false;

	}

	/**This enum indicates all values of No table transaction
	 *
	 */
	enum TransactionTypeForNoTable
	{

		/**
		 * Codes accepted in no-table mode (tag 101); compared with the table list, this adds 64,
		 * 12 and 13 and leaves out 1, 2 and 42.
		 */
		ISO_GOODSnSERVICES(0), ISO_REFUND(20), ISO_CANCEL(3), CLOSE_EVT(99), POLL_REQUEST(40), DELETE_FROM_QUEUE(41), CASHBACK_AMOUNT(64), ISO_CHARGE_WALLET(12), ISO_CHARGE_REFUND_WALLET(
				13), CLOSE_TXN_REQUEST(43);
		private int noTableValue;

		private TransactionTypeForNoTable(int noTableValue)
		{
			this.noTableValue = noTableValue;
		}

	}

	/**This method validate request for No table transaction
	 * 
	 * @param transactionType
	 * @return
	 */
	private boolean isTxnTypeSupportedForNotable(String transactionType)
	{
		int txntype = parseTxnType(transactionType);
		for (TransactionTypeForNoTable value : TransactionTypeForNoTable.values())
		{
			if (value.noTableValue == txntype)
			{
				return true;
			}
		}
		return false;
	}
	
	/**This enum indicates list of transaction supported for PayAtCounter request
	 *
	 */
	enum TransactionTypeForPayAtCounter
	{
		/**
		 * Codes accepted in pay-at-counter mode (tag 107); it is the only list that contains 58,
		 * 36, 37 and 66.
		 */
		ISO_GOODSnSERVICES(0), ISO_REFUND(20), ISO_CANCEL(3), ISO_CHARGE_WALLET(12), ISO_CHARGE_REFUND_WALLET(13),ISO_ZERO_AUTH(58),CASHBACK_AMOUNT(64), X_REPORT(36), Z_REPORT(37), AUTHORIZE_SIGNATURE(66);
		private int payAtCounterValue;

		private TransactionTypeForPayAtCounter(int payAtCounterValue)
		{
			this.payAtCounterValue = payAtCounterValue;
		}

	}

	/**This method validate the transaction type supported by PayAtCounter request
	 * @param transactionType
	 * @return boolean
	 */
	private boolean isTxnTypeSupportedForPayAtCounter(String transactionType)
	{
		int txntype = parseTxnType(transactionType);
		for (TransactionTypeForPayAtCounter value : TransactionTypeForPayAtCounter.values())
		{
			if (value.payAtCounterValue == txntype)
			{
				return true;
			}
		}
		return false;
	}

	/**Parses the transaction type, returning -1 when it is missing or not a valid int
	 * @param transactionType
	 * @return int
	 */
	private static int parseTxnType(String transactionType)
	{
		try
		{
			// A null or non-numeric type throws NumberFormatException and maps to -1, which no
			// enum list contains, so the type is unsupported.
			return Integer.parseInt(transactionType);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
