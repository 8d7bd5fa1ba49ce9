/*
 * Converts between a newline-separated tag=value text format, where each tag is a small integer,
 * and InputMessage/OutputMessage objects. parseInput splits a request into entries and hands each
 * known tag to a setter on InputMessage. It returns INPUT_OK as soon as tag 99 appears, or
 * INPUT_INCOMPLETE if the text ends without it; parseOutput does the same for a few response tags
 * into an OutputMessage. prepareOutputMessage and prepareEVTOutputMessage go the other way,
 * writing one tag=value line per set field and closing each message with 99=0. The parse methods
 * share the instance field residualInput and clear it when the end tag is reached.
 */
package yes.yeseft.server.evtinterface;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.server.evtinterface.objects.OutputMessage;
import yes.yeseft.util.CommonUtil;

/**
 * Apart from residualInput it keeps no state; the tag constants are shared by the parse and
 * prepare methods, and some numbers serve both directions, e.g. 99 is both IN_END and OUT_END,
 * while 98 is IN_INVOICE on input but OUT_TXN_REF on output.
 */
public class InterfaceUtils 
{
	/**
	 * The log4j category name is the path returned by CommonUtil.getYesPayhome(), or "." when that
	 * returns null; the getter is called twice.
	 */
	private static Logger logger=Logger.getLogger(CommonUtil.getYesPayhome()!=null?CommonUtil.getYesPayhome():".");
	//Tag Values for INPUT Tags
	public static final int IN_TXN_REF = 1;
	public static final int IN_TXN_TYPE = 2;				
	public static final int IN_TXN_AMOUNT= 3;
	public static final int IN_TXN_CB_AMOUNT= 4;		
	public static final int IN_PAN= 5;
	public static final int IN_CARD_EXP_DATE= 6;
	public static final int IN_CVV= 7;
	public static final int IN_ADDRESS= 8;
	public static final int IN_ZIP = 9;
	public static final int IN_START_DATE = 10;
	public static final int IN_ISSUE_NUMBER= 11;
	public static final int IN_CNP_INDICATOR= 12;
	public static final int IN_PGTR= 13;
	/**
	 * Any tag that has no case in parseInput, such as 14, falls to its default branch and the
	 * entry is skipped.
	 */
	public static final int IN_WALLET_REF_NO = 19;
	public static final int IN_VEHICLE_REG_NO=21;
	public static final int IN_MILEAGE=22;
	public static final int IN_COMPANY_ID=23;
	public static final int IN_FUEL_TRANS=24;
	public static final int IN_REMOVE_FLAG=25;
	/**
	 * The ten product slots use three parallel blocks of tags: 31+n is the code, 41+n the value
	 * and 51+n the quantity of slot n (0 to 9), e.g. tag 43 sets the value of slot 2.
	 */
	public static final int IN_PROD_CODE_1 = 31;
	public static final int IN_PROD_CODE_2 = 32;
	public static final int IN_PROD_CODE_3 = 33;
	public static final int IN_PROD_CODE_4 = 34;
	public static final int IN_PROD_CODE_5 = 35;
	public static final int IN_PROD_CODE_6 = 36;
	public static final int IN_PROD_CODE_7 = 37;
	public static final int IN_PROD_CODE_8 = 38;
	public static final int IN_PROD_CODE_9 = 39;
	public static final int IN_PROD_CODE_10 = 40;
	public static final int IN_PROD_VALUE_1 = 41;
	public static final int IN_PROD_VALUE_2 = 42;
	public static final int IN_PROD_VALUE_3 = 43;
	public static final int IN_PROD_VALUE_4 = 44;
	public static final int IN_PROD_VALUE_5 = 45;
	public static final int IN_PROD_VALUE_6 = 46;
	public static final int IN_PROD_VALUE_7 = 47;
	public static final int IN_PROD_VALUE_8 = 48;
	public static final int IN_PROD_VALUE_9 = 49;
	public static final int IN_PROD_VALUE_10 = 50;
	public static final int IN_PROD_QTY_1 = 51;
	public static final int IN_PROD_QTY_2 = 52;
	public static final int IN_PROD_QTY_3 = 53;
	public static final int IN_PROD_QTY_4 = 54;
	public static final int IN_PROD_QTY_5 = 55;
	public static final int IN_PROD_QTY_6 = 56;
	public static final int IN_PROD_QTY_7 = 57;
	public static final int IN_PROD_QTY_8 = 58;
	public static final int IN_PROD_QTY_9 = 59;
	public static final int IN_PROD_QTY_10 = 60;	
	
	/**
	 * Tag 97 carries the target reference in both directions, and 99 ends a message in both
	 * directions.
	 */
	public static final int IN_TARGET_REF=97;
	public static final int IN_END=99;
	public static final int IN_INVOICE = 98;
	/**
	 * Tag 76 carries a table number that may be wrapped in square brackets; parseInput strips the
	 * brackets before storing it.
	 */
	public static final int	FILTER_TABLENUMBER=76;
	
	/**
	 * Private input tags 101 and 107 have public output counterparts with the same numbers,
	 * OUT_INSTANCE_ID and OUT_PAY_AT_COUNTER_INSTANCE_ID.
	 */
	private static final int IN_INSTANCE_ID=101; 
	
	
	private static final int IN_PAY_AT_COUNTER=107; 
	
	
	//Tag Values for OUTPUT Tags
	public static final int OUT_CHIP_STRIPE_KEYED=1;
	public static final int OUT_TXN_TYPE  =2;
	public static final int OUT_TXN_RESULT =3;
	public static final int OUT_AUTH_CODE =4;
	public static final int OUT_APPL_PAN =5;
	public static final int OUT_APPL_LABEL =6;
	public static final int OUT_APPL_EFFECTIVE_DATE =7;
	public static final int OUT_TXN_DATE =8;
	public static final int OUT_TXN_TIME =9;
	public static final int OUT_CARD_HOLDER_NAME =10;
	public static final int OUT_CARD_HOLDER_NAME_EXT= 11;	
	public static final int OUT_MID=12;
	public static final int OUT_TID=13;
	public static final int OUT_CARD_VERIFICATION_METHOD=14;
	public static final int OUT_START_DATE=15;
	public static final int OUT_TOTAL_DEBIT_NO_TRANS=16;
	public static final int OUT_TOTAL_CREDIT_NO_TRANS=17;
	public static final int OUT_TOTAL_DEBITS= 18;
	public static final int OUT_TOTAL_CREDITS= 19;
	public static final int OUT_RECON_STATUS= 20;
	public static final int OUT_TXN_SEQ_NO= 21;
	public static final int OUT_MERCHANT_ADDRESS= 22;
	public static final int OUT_MERCHANT_NAME= 23;
	public static final int OUT_SERVER_DATE_TIME= 24;
	public static final int OUT_BATCH_NUMBER= 25;
	public static final int OUT_REFERRAL_TELEPHONE1= 26;
	public static final int OUT_REFERRAL_TELEPHONE2= 27;
	public static final int OUT_PGTR= 28;
	public static final int OUT_APPL_ID = 29;
	public static final int OUT_APPL_PAN_SEQ_NUMBER=30;
	public static final int OUT_TSI=31;
	public static final int OUT_TVR= 32;
	public static final int OUT_RETAINTION_REMINDER= 33;
	public static final int OUT_DECLARATION= 34;
	public static final int OUT_ADDITIONAL_RESPONSE_DATA= 35;
	public static final int OUT_RECEIPT_NUMBER= 36;
	public static final int OUT_CARD_EXPIRY_DATE= 37;
	public static final int OUT_TOTAL_AMOUNT= 38;
	public static final int OUT_CASH_AMOUNT= 39;
	public static final int OUT_GRATUITY_AMOUNT= 40;
	public static final int OUT_CARD_TYPE= 41;
	public static final int OUT_PRODS_ALLOWED= 42;
	public static final int OUT_VEH_REG_NO_REQD= 43;
	public static final int OUT_MILEAGE_REQD= 44;
	public static final int OUT_COMPANY_ID_REQD= 45;
	public static final int OUT_TRACK2_DATA= 46;
	public static final int OUT_FUEL_CARD_TYPE= 47;
	/**
	 * Tags 95 to 99 sit apart from the 1 to 47 range; parseOutput reads 95, 97 and 98 into
	 * OutputMessage.
	 */
	public static final int OUT_CONTINUE_TRANS=95;
	public static final int OUT_TRANS_LIST=96;
	public static final int OUT_TARGET_REF=97;
	public static final int OUT_TXN_REF = 98;
	/**
	 * Issuer code uses tag 60, which parseInput reads as the tenth product quantity; only
	 * prepareOutputMessage writes this output tag.
	 */
	private static final int OUT_ISSUER_CODE=60;
	public static final int OUT_END = 99;
	/**
	 * Every line written by the prepare methods ends with this separator, and parseOutput
	 * tokenizes on it, so text after a newline inside a value is read back as a separate line.
	 */
	public static final String RECORD_SEPARATOR="\n";
	
	/**
	 * Return codes of both parse methods: INPUT_OK when the end tag 99 was reached,
	 * INPUT_INCOMPLETE when the text ran out first.
	 */
	public static final int INPUT_OK= 0;
	public static final int INPUT_INCOMPLETE= 1;
	
	/**
	 * Card type codes; prepareOutputMessage writes its fuel-only tags when getCardType() equals 1,
	 * the value of FUEL_CARD_TYPE.
	 */
	public static final int NON_FUEL_CARD_TYPE= 0;
	public static final int FUEL_CARD_TYPE= 1;
	public static final int NOT_SUPPORTED_CARD_TYPE= 2;
	/**
	 * Output tag 53 carries getCacheResponse(); 101 and 105 carry the instance id and the waiter
	 * id.
	 */
	public static final int TABLE_CLOSURE_RESPONSE=53;
	public static final int OUT_INSTANCE_ID=101;
	public static final int OUT_WAITER_ID=105;
	
	/**
	 * Input tags 103 and 106 carry the transaction purpose and the waiter-id validation response;
	 * 107 is also the output tag for the pay-at-counter instance id.
	 */
	private static final int IN_TRANSACTION_PURPOSE=103;
	public static final int IN_WAITER_ID_RESPONSE=106;
	public static final int OUT_PAY_AT_COUNTER_INSTANCE_ID=107; 
	/**
	 * Last line parseOutput examined, starting empty. Both parse methods reset it to empty when
	 * they meet tag 99, so after a complete message it is empty; after an incomplete parseOutput
	 * call on non-empty text it holds the final line.
	 */
	private String residualInput = "";
	
	/**
	 * Reads a response line by line into outputData, returning INPUT_OK at the first 99= line and
	 * INPUT_INCOMPLETE if none appears; only tags 2, 3, 95, 97 and 98 are stored, other tags are
	 * read and dropped.
	 */
	public int parseOutput(String message, OutputMessage outputData)
	{
		logger.trace("Start of parseOutput ");
		// StringTokenizer treats a run of newlines as one separator, so blank lines produce no
		// token and lineCount counts only non-empty lines.
		StringTokenizer inputLines= new StringTokenizer(message, RECORD_SEPARATOR);
		int lineCount  = inputLines.countTokens();
		
		for(int lineCounter = 0; lineCounter < lineCount; lineCounter++){
			String currLine = inputLines.nextToken();
			// Splitting on "=" yields exactly two tokens only for a line like "3=0"; a line with
			// an empty value ("3=") or a second "=" in the value ("97=a=b") gives one or three
			// tokens and is skipped without error.
			StringTokenizer nameValue = new StringTokenizer(currLine, "=");
			// Recorded before the tag test, so even a skipped line becomes the residual.
			residualInput = currLine;
			if(nameValue.countTokens() == 2){
				// Neither part is trimmed: a non-numeric tag, or a non-numeric value for tags 2, 3
				// and 95, throws NumberFormatException out of this method, leaving any fields
				// already set on outputData.
				int name = Integer.parseInt(nameValue.nextToken());
				String value = nameValue.nextToken();
				switch(name){
					// Matched by value 99, the same number as OUT_END, so the 99=0 line written by
					// the prepare methods stops parsing here and later lines are not read.
					case IN_END:
						residualInput = "";
						return INPUT_OK;
					case OUT_TXN_TYPE:
						outputData.setTransactionType(Integer.parseInt(value));
						break;
					case OUT_TXN_RESULT:
						outputData.setTransactionResult(Integer.parseInt(value));
						break;
					case OUT_CONTINUE_TRANS:
						outputData.setContinueTrans(Integer.parseInt(value));
						break;
					case OUT_TARGET_REF:
						outputData.setTargetRef(value);
						break;
					case OUT_TXN_REF:
						outputData.setTxnReference(value);
						break;
					default:
						break;
				}
			}
		}
		// Reached only when no 99 entry was found.
		logger .trace("End of parseOutput ");
		return INPUT_INCOMPLETE;
	}

	/**
	 * Fills inputData from a request and returns INPUT_OK at the first entry with tag 99,
	 * INPUT_INCOMPLETE otherwise; when ignoreCashBackAmount is true, tag 4 is not stored. Entries
	 * after tag 99 are never applied, and an unparsable value for a numeric tag throws out of the
	 * method, leaving the fields set so far in place.
	 */
	public  int parseInput(String message, InputMessage inputData, boolean ignoreCashBackAmount) throws Exception
	{
		logger.trace("Start of parseInput()");
		// Split only at line breaks that start a new "tag=" entry outside of {...} and [...] blocks
		String[] arrRequest = message.split("\\h*\\n+\\h*(?=\\d{1,3}=(?![^{}]*})(?![^\\]\\[]*]))");
		String reqLine = null;
		String[] arrkeyValue=null;
		for (int refCounter=0;refCounter<arrRequest.length;refCounter++) {
			reqLine=arrRequest[refCounter];
			// Limit 2 splits only at the first "=", so values may contain "="; an entry with no
			// "=" yields one element and is skipped.
			arrkeyValue=reqLine.split("=", 2);
			if (arrkeyValue.length==2) {
				int name;
				String value;
				// Tag and value are trimmed first; only a non-numeric tag is caught here, which
				// skips the entry, while parse errors on values further down are not caught.
				try {
					 name = Integer.parseInt(arrkeyValue[0].trim());
					 value = arrkeyValue[1].trim();
				}
				catch (Exception e) {
					 continue;
				}
				switch(name){
				case IN_TXN_REF:	
					if(value!=null&&!value.trim	().equals(""))
					inputData.setTxnReference(value.trim());
					break;
				case IN_TXN_TYPE:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setTxnType(Integer.parseInt(value.trim()));
					break;
				case IN_TXN_AMOUNT:
					// The decimal amount is scaled to hundredths and rounded to a long, so "12.34"
					// becomes 1234 and "5" becomes 500; a non-numeric amount throws
					// NumberFormatException.
					if(value!=null&&!value.trim	().equals("")){
						logger.info("setting in input data: " + Math.round(Double.parseDouble(value.trim()) * 100));
						inputData.setTxnAmount(Math.round	(Double.parseDouble(value.trim()) * 100));
						logger.info("amount received in request: " + value.trim());
					}
					break;
				case IN_TXN_CB_AMOUNT:
					// Cash-back uses the same hundredths scaling but is dropped entirely when the
					// caller passes ignoreCashBackAmount as true.
					if(value!=null&&!value.trim	().equals("")&&!ignoreCashBackAmount)
					inputData.setCashAmount	(Math.round(Double.parseDouble(value.trim()) * 100));
					break;
				case IN_PAN:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setCardNumber	(value.trim());
					
					break;
				case IN_CARD_EXP_DATE:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setExpiryDate	(value.trim());
					
					break;
				case IN_CVV:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setCvv	(value.trim());
					
					break;
				case IN_ADDRESS:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setAddress(value.trim());
					
						break;
				case IN_ZIP:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setZip	(value.trim());
					
					break;
				case IN_START_DATE:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setStartDate	(value.trim());
					
					break;
				case IN_ISSUE_NUMBER:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setIssueNumber(value.trim());
					
					break;
				case IN_CNP_INDICATOR:
					// Boolean.parseBoolean yields true only for "true" in any letter case, so "1"
					// or "yes" store false.
					if(value!=null&&!value.trim	().equals(""))
					inputData.setCNPIndicator(Boolean.parseBoolean(value.trim()));
					break;
				case IN_PGTR:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setPgtr(value.trim());
					
						break;
				case IN_WALLET_REF_NO:
					// Only the presence of a wallet reference is recorded, as setWallet(true); the
					// reference text is not stored, and a blank value leaves the flag unchanged.
					if(value!=null&&!value.trim	().equals("")){
						inputData.setWallet(true);
					}
					break;
				// Tags 21 to 60 skip the blank check: a blank vehicle number is stored as an empty
				// string, and a blank numeric value makes parseLong throw NumberFormatException.
				case IN_VEHICLE_REG_NO:
					inputData.setVehicleRegNo	(value);
					break;
				case IN_MILEAGE:
					inputData.setMileage(Long.parseLong(value));
					break;
				case IN_COMPANY_ID:
					// Tags 23 to 25 store false for any text other than "true", blank included.
					inputData.setCompanyID(Boolean.parseBoolean(value));
					break;
				case IN_FUEL_TRANS:
					inputData.setFuelTrans(Boolean.parseBoolean(value));
					break;
				case IN_REMOVE_FLAG:
					inputData.setRemoveFlag(Boolean.parseBoolean(value));
					break;
				// Each slot index is the tag minus 31 for codes, minus 41 for values or minus 51
				// for quantities; these are stored as plain longs without the hundredths scaling
				// used for amounts, so "45=250" stores 250 in slot 4.
				case IN_PROD_CODE_1:
					inputData.setProdCode(0, Long.parseLong(value));
					break;
				case IN_PROD_CODE_2:
					inputData.setProdCode(1, Long.parseLong(value));
					break;
				case IN_PROD_CODE_3:
					inputData.setProdCode(2, Long.parseLong(value));
					break;
				case IN_PROD_CODE_4:
					inputData.setProdCode(3, Long.parseLong(value));
					break;
				case IN_PROD_CODE_5:
					inputData.setProdCode(4, Long.parseLong(value));
					break;
				case IN_PROD_CODE_6:
					inputData.setProdCode(5, Long.parseLong(value));
					break;
				case IN_PROD_CODE_7:
					inputData.setProdCode(6, Long.parseLong(value));
					break;
				case IN_PROD_CODE_8:
					inputData.setProdCode(7, Long.parseLong(value));
					break;
				case IN_PROD_CODE_9:
					inputData.setProdCode(8, Long.parseLong(value));
					break;
				case IN_PROD_CODE_10:
					inputData.setProdCode(9, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_1:
					inputData.setProdValue(0, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_2:
					inputData.setProdValue(1, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_3:
					inputData.setProdValue(2, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_4:
					inputData.setProdValue(3, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_5:
					inputData.setProdValue(4, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_6:
					inputData.setProdValue(5, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_7:
					inputData.setProdValue(6, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_8:
					inputData.setProdValue(7, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_9:
					inputData.setProdValue(8, Long.parseLong(value));
					break;
				case IN_PROD_VALUE_10:
					inputData.setProdValue(9, Long.parseLong(value));
					break;
				case IN_PROD_QTY_1:
					inputData.setProdQuantity(0, Long.parseLong(value));
					break;
				case IN_PROD_QTY_2:
					inputData.setProdQuantity(1, Long.parseLong(value));
					break;
				case IN_PROD_QTY_3:
					inputData.setProdQuantity(2, Long.parseLong(value));
					break;
				case IN_PROD_QTY_4:
					inputData.setProdQuantity(3, Long.parseLong(value));
					break;
				case IN_PROD_QTY_5:
					inputData.setProdQuantity(4, Long.parseLong(value));
					break;
				case IN_PROD_QTY_6:
					inputData.setProdQuantity(5, Long.parseLong(value));
					break;
				case IN_PROD_QTY_7:
					inputData.setProdQuantity(6, Long.parseLong(value));
					break;
				case IN_PROD_QTY_8:
					inputData.setProdQuantity(7, Long.parseLong(value));
					break;
				case IN_PROD_QTY_9:
					inputData.setProdQuantity(8, Long.parseLong(value));
					break;	
				case IN_PROD_QTY_10:
					inputData.setProdQuantity(9, Long.parseLong(value));
					break;
				case FILTER_TABLENUMBER:
					if(value!=null&&!value.trim	().equals("")){
						// Every "[" and "]" is removed, not only the outer pair, and the result is
						// not trimmed again, so "[\n12\n]" is stored as "\n12\n" with its
						// newlines.
						String	tablenumber=value.replace("]", "");
						tablenumber=tablenumber.replace("[", "");
						inputData.setFilterTableNumber(tablenumber);
					}
					break;
				case IN_TARGET_REF:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setTargetRef(value.trim());
					break;
				case IN_INVOICE:
					if(value!=null&&!value.trim	().equals(""))
					inputData.setInvoice(value);
					break;
				// Stops at the first end tag, so entries after it are not applied, and clears
				// residualInput.
				case IN_END:
					residualInput = "";
					return INPUT_OK;
				case IN_PAY_AT_COUNTER:
					// A non-blank value stores the pay-at-counter id and sets the flag; a blank
					// value explicitly sets the flag to false, whereas most tags leave the field
					// untouched when blank.
					if(value!=null&&!value.trim().equals("")){
						inputData.setPayAtCounterinstanceID(value.trim());
						inputData.setPayAtCounterTxn(true);
					}else{
						inputData.setPayAtCounterTxn(false);
					}
					break;
				case IN_INSTANCE_ID:
					// Same pattern for tag 101: a non-blank id is stored with setNotableTxn(true),
					// while a blank one sets setNotableTxn(false) and leaves any earlier id in
					// place.
					if(value!=null&&!value.trim().equals("")){
						inputData.setInstanceID(value.trim());
						inputData.setNotableTxn(true);
					}else{
							inputData.setNotableTxn(false);
							}
					break;
				case IN_TRANSACTION_PURPOSE:
					if(value!=null&&!value.trim().equals("")){
						inputData.setTransactionPurpose(value.trim());
					}
					break;
				case IN_WAITER_ID_RESPONSE:
					if(value!=null&&!value.trim().equals(""))
					inputData.setWaiterIdValidationResponse (value.trim());
					break;
					
				default:
					break;
				}
			}
		}
		// Reached when the entries run out without tag 99; fields already set on inputData stay
		// set.
		logger.trace("End of parseIutput");
		return INPUT_INCOMPLETE;
	}

	/**
	 * Appends tokens to builder until it has appended one containing "}", then returns the
	 * builder's text; tokens are joined with nothing between them, no token is consumed if builder
	 * already holds "}", and if the tokenizer runs out first the text is returned without a
	 * closing brace.
	 */
	@SuppressWarnings("unused")
	private String extractRequestBody(StringTokenizer inputTokenizer, StringBuilder	builder) 
	{
		logger.trace("Start of extractRequestBody ");
		if(!builder.toString().contains("}")){
			while(inputTokenizer.hasMoreElements()){
				String bodyLine = inputTokenizer.nextToken();
				if(bodyLine.indexOf("}") >= 0){
					builder.append(bodyLine);
					break;
				}else{
					builder.append(bodyLine);
				}
			}
		}
		logger.trace("End of extractRequestBody ");
		return builder.toString();
	}
	
	/**
	 * Builds a fixed three-line reply: tag 2 with the literal 911, tag 96 with transList inserted
	 * unchanged, then 99=0; e.g. transList "A" gives "2=911\n96=A\n99=0\n".
	 */
	public String prepareEVTOutputMessage(String transList)
	{
		logger.trace("Start of prepareEVTOutputMessage");
		StringBuffer outputMessage = new StringBuffer();
		
		outputMessage.append(OUT_TXN_TYPE)
					 .append("=")
					 .append(911)
					 .append(RECORD_SEPARATOR);
		
		
		outputMessage.append(OUT_TRANS_LIST)
		 .append("=")
		 .append(transList)
		 .append(RECORD_SEPARATOR);

		
		outputMessage.append(OUT_END)
					 .append("=")
					 .append("0")
					 .append(RECORD_SEPARATOR);
		
		logger.trace("end of prepareEVTOutputMessage");
		return outputMessage.toString(); 

	}
	
	
	/**
	 * Writes one tag=value line per populated field of outputData and ends with 99=0. A string
	 * counts as populated when non-null and not blank after trimming, an int when it differs from
	 * its unset marker: -1 for transaction type, chip/stripe/keyed and card type, 0 for the rest.
	 * Lines follow the order of the checks, not tag order, and values are written untrimmed.
	 */
	public String prepareOutputMessage(OutputMessage outputData)
	{
		logger.trace("Start of prepareOutputMessage");
		logger.error("Going to prepare output message");
		
		
		StringBuffer outputMessage = new StringBuffer();
		
		if(outputData.getTransactionType() != -1){
			outputMessage = outputMessage.append(OUT_TXN_TYPE)
										 .append("=")
										 .append(outputData.getTransactionType())
								 	 	 .append(RECORD_SEPARATOR);
		}
		if(outputData.getApplEffectiveDate() != null && !outputData.getApplEffectiveDate().trim().equals("")){
			outputMessage = outputMessage.append(OUT_APPL_EFFECTIVE_DATE)
										 .append("=")
										 .append(outputData.getApplEffectiveDate())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getApplId() != null && !outputData.getApplId().trim().equals("")){
			outputMessage = outputMessage.append(OUT_APPL_ID)
										 .append("=")
										 .append(outputData.getApplId())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getApplLabel() != null && !outputData.getApplLabel().trim().equals("")){
			outputMessage = outputMessage.append(OUT_APPL_LABEL)
										 .append("=")
										 .append(outputData.getApplLabel())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getApplPan() != null && !outputData.getApplPan().trim().equals("")){
			outputMessage = outputMessage.append(OUT_APPL_PAN)
										 .append("=")
										 .append(outputData.getApplPan())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getAuthorizationCode() != null && !outputData.getAuthorizationCode().trim().equals("")){
			outputMessage = outputMessage.append(OUT_AUTH_CODE)
										 .append("=")
										 .append(outputData.getAuthorizationCode())
										 .append(RECORD_SEPARATOR);
		}		
		if(outputData.getCardHolderName() != null && !outputData.getCardHolderName().trim().equals("")){
			outputMessage = outputMessage.append(OUT_CARD_HOLDER_NAME)
										 .append("=")
										 .append(outputData.getCardHolderName())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getCardHolderNameExtended() != null && !outputData.getCardHolderNameExtended().trim().equals("")){
			outputMessage = outputMessage.append(OUT_CARD_HOLDER_NAME_EXT)
										 .append("=")
										 .append(outputData.getCardHolderNameExtended())
										 .append(RECORD_SEPARATOR);
		}
		// Card verification method counts as unset at 0 rather than -1.
		if(outputData.getCardVerificationMethod() != 0){
			outputMessage = outputMessage.append(OUT_CARD_VERIFICATION_METHOD)
										 .append("=")
										 .append(outputData.getCardVerificationMethod())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getChipStripeOrKeyed() != -1){
			outputMessage = outputMessage.append(OUT_CHIP_STRIPE_KEYED)
										 .append("=")
										 .append(outputData.getChipStripeOrKeyed())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getMerchantAddress() != null && !outputData.getMerchantAddress().trim().equals("")){
			outputMessage = outputMessage.append(OUT_MERCHANT_ADDRESS)
										 .append("=")
										 .append(outputData.getMerchantAddress())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getMerchantId() != null && !outputData.getMerchantId().trim().equals("")){
			outputMessage = outputMessage.append(OUT_MID)
										 .append("=")
										 .append(outputData.getMerchantId())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getMerchantName() != null && !outputData.getMerchantName().trim().equals("")){
			outputMessage = outputMessage.append(OUT_MERCHANT_NAME)
										 .append("=")
										 .append(outputData.getMerchantName())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getPgtr() != null && !outputData.getPgtr().trim().equals("")){
			outputMessage = outputMessage.append(OUT_PGTR)
										 .append("=")
										 .append(outputData.getPgtr())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getReferralTelephone1() != null && !outputData.getReferralTelephone1().trim().equals("")){
			outputMessage = outputMessage.append(OUT_REFERRAL_TELEPHONE1)
										 .append("=")
										 .append(outputData.getReferralTelephone1())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getReferralTelephone2() != null && !outputData.getReferralTelephone2().trim().equals("")){
			outputMessage = outputMessage.append(OUT_REFERRAL_TELEPHONE2)
										 .append("=")
										 .append(outputData.getReferralTelephone2())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getStartDate() != null && !outputData.getStartDate().trim().equals("")){
			outputMessage = outputMessage.append(OUT_START_DATE)
										 .append("=")
										 .append(outputData.getStartDate())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTerminalId() != null && !outputData.getTerminalId().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TID)
										 .append("=")
										 .append(outputData.getTerminalId())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTransactionDate() != null && !outputData.getTransactionDate().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TXN_DATE)
										 .append("=")
										 .append(outputData.getTransactionDate())
										 .append(RECORD_SEPARATOR);
		}
		// A zero result is normally left out, but transaction types 42 and 43 always carry tag 3,
		// so type 42 with result 0 yields "2=42" first and "3=0" further down.
		if(outputData.getTransactionResult() != 0){
			outputMessage = outputMessage.append(OUT_TXN_RESULT)
										 .append("=")
										 .append(outputData.getTransactionResult())
										 .append(RECORD_SEPARATOR);
		}else if((outputData.getTransactionType() == 42 ||outputData.getTransactionType() == 43) &&outputData.getTransactionResult()==0){
			outputMessage = outputMessage.append(OUT_TXN_RESULT)
										 .append("=")
										 .append(outputData.getTransactionResult())
										 .append(RECORD_SEPARATOR);
		}			
		// Cache response and waiter id are checked for null only, so an empty string still
		// produces a line such as "53=" or "105=".
		if(outputData.getCacheResponse() !=null){
			outputMessage = outputMessage.append(TABLE_CLOSURE_RESPONSE)
										 .append("=")
										 .append(outputData.getCacheResponse())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getWaiterId() !=null ){
			outputMessage = outputMessage.append(OUT_WAITER_ID)
										 .append("=")
										 .append(outputData.getWaiterId())
										 .append(RECORD_SEPARATOR);
		}
		if (outputData.getTransactionSeqNo() != 0) {
			outputMessage = outputMessage.append(OUT_TXN_SEQ_NO)
										 .append("=")
										 .append(outputData.getTransactionSeqNo())
										 .append(RECORD_SEPARATOR);
		}		
		if(outputData.getTransactionTime() != null && !outputData.getTransactionTime().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TXN_TIME)
										 .append("=")
										 .append(outputData.getTransactionTime())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getCustomerDeclaration() != null && !outputData.getCustomerDeclaration().trim().equals("")){
			outputMessage = outputMessage.append(OUT_DECLARATION)
										 .append("=")
										 .append(outputData.getCustomerDeclaration())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getRetaintionReminder() != null && !outputData.getRetaintionReminder().trim().equals("")){
			outputMessage = outputMessage.append(OUT_RETAINTION_REMINDER)
										 .append("=")
										 .append(outputData.getRetaintionReminder())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getAdditionalResponseData() != null && !outputData.getAdditionalResponseData().trim().equals("")){
			outputMessage = outputMessage.append(OUT_ADDITIONAL_RESPONSE_DATA)
										 .append("=")
										 .append(outputData.getAdditionalResponseData())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getReceiptNumber() != null && !outputData.getReceiptNumber().trim().equals("")){
			outputMessage = outputMessage.append(OUT_RECEIPT_NUMBER)
										 .append("=")
										 .append(outputData.getReceiptNumber())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getExpiryDate() != null && !outputData.getExpiryDate().trim().equals("")){
			outputMessage = outputMessage.append(OUT_CARD_EXPIRY_DATE)
										 .append("=")
										 .append(outputData.getExpiryDate())
										 .append(RECORD_SEPARATOR);
		}
		logger.info("outputData.getTotalAmount() ::"+outputData.getTotalAmount());
		// Amounts are appended as stored, with no conversion from hundredths, so a total of 1234
		// appears as "38=1234".
		if(outputData.getTotalAmount() != 0){
			outputMessage = outputMessage.append(OUT_TOTAL_AMOUNT)
										 .append("=")
										 .append(outputData.getTotalAmount())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getCashAmount() != 0){
			outputMessage = outputMessage.append(OUT_CASH_AMOUNT)
										 .append("=")
										 .append(outputData.getCashAmount())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getGratuityAmount() != 0){
			outputMessage = outputMessage.append(OUT_GRATUITY_AMOUNT)
										 .append("=")
										 .append(outputData.getGratuityAmount())
										 .append(RECORD_SEPARATOR);
		}
		
		if(outputData.getCardType() != -1){
			outputMessage = outputMessage.append(OUT_CARD_TYPE)
										 .append("=")
										 .append(outputData.getCardType())
										 .append(RECORD_SEPARATOR);
		}

		// Card type 1 adds the fuel-only block: products allowed when present, then the
		// vehicle-number, mileage and company-id requirement values and the fuel card type, all
		// four written whatever their values.
		if(outputData.getCardType() == 1){
			if(outputData.getProdsAllowed() != null && !outputData.getProdsAllowed().trim().equals("")){
				outputMessage = outputMessage.append(OUT_PRODS_ALLOWED)
											 .append("=")
											 .append(outputData.getProdsAllowed())
											 .append(RECORD_SEPARATOR);
			}
			
			outputMessage = outputMessage.append(OUT_VEH_REG_NO_REQD)
							 .append("=")
							 .append(outputData.getVehicleRegNoReqd())
							 .append(RECORD_SEPARATOR);
			
			outputMessage = outputMessage.append(OUT_MILEAGE_REQD)
										 .append("=")
										 .append(outputData.getMileageReqd())
										 .append(RECORD_SEPARATOR);
			
			outputMessage = outputMessage.append(OUT_COMPANY_ID_REQD)
										 .append("=")
										 .append(outputData.getCompanyIDReqd())
										 .append(RECORD_SEPARATOR);
			
			outputMessage = outputMessage.append(OUT_FUEL_CARD_TYPE)
										 .append("=")
										 .append(outputData.getFuelCardType())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTrack2Data() != null && !outputData.getTrack2Data().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TRACK2_DATA)
							 .append("=")
							 .append(outputData.getTrack2Data())
							 .append(RECORD_SEPARATOR);
		}
		
		if(outputData.getApplPANSeqNumber() != null && !outputData.getApplPANSeqNumber().trim().equals("")){
			outputMessage = outputMessage.append(OUT_APPL_PAN_SEQ_NUMBER)
										 .append("=")
										 .append(outputData.getApplPANSeqNumber())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTsi() != null && !outputData.getTsi().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TSI)
										 .append("=")
										 .append(outputData.getTsi())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTvr() != null && !outputData.getTvr().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TVR)
										 .append("=")
										 .append(outputData.getTvr())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTargetRef()!=null && !outputData.getTargetRef().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TARGET_REF)
										 .append("=")
										 .append(outputData.getTargetRef())
										 .append(RECORD_SEPARATOR);
		}
		if(outputData.getTxnReference() != null && !outputData.getTxnReference().trim().equals("")){
			outputMessage = outputMessage.append(OUT_TXN_REF)
										 .append("=")
										 .append(outputData.getTxnReference())
										 .append(RECORD_SEPARATOR);
		}		
		if(outputData.getInstanceId() != null && !outputData.getInstanceId().trim().equals("")){
			outputMessage = outputMessage.append(OUT_INSTANCE_ID)
										 .append("=")
										 .append(outputData.getInstanceId())
										 .append(RECORD_SEPARATOR);
		}	
		if(outputData.getPayAtCounterinstanceId() != null && !outputData.getPayAtCounterinstanceId().trim().equals("")){
			outputMessage = outputMessage.append(OUT_PAY_AT_COUNTER_INSTANCE_ID)
										 .append("=")
										 .append(outputData.getPayAtCounterinstanceId())
										 .append(RECORD_SEPARATOR);
		}	
		if(outputData.getIssuerCode() != null && !outputData.getIssuerCode().trim().equals("")){
			outputMessage = outputMessage.append(OUT_ISSUER_CODE)
										 .append("=")
										 .append(outputData.getIssuerCode())
										 .append(RECORD_SEPARATOR);
		}
		
		// Always the last line, so parseOutput stops at this point when it reads a reply built
		// here.
		outputMessage = outputMessage.append(OUT_END)
									 .append("=")
									 .append("0")
									 .append(RECORD_SEPARATOR);
		
		logger.trace("End of prepareOutputMessage");
		return outputMessage.toString(); 
	}
}
