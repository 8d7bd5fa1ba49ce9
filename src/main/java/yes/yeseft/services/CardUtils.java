package yes.yeseft.services;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jpos.YESEFTConst;

import sts.logging.STSLogging;

import yes.api.eftdataset.objects.DefProduct;
import yes.api.eftdataset.objects.DefaultProducts;
import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTFuelCardDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.ProdSalesControlFlags;
import yes.api.eftdataset.objects.ProdSalesTableSelect;
import yes.api.eftdataset.objects.ProdSelection;
import yes.api.eftdataset.objects.Product;
import yes.yeseft.services.objects.CardDetails;
import yes.yeseft.util.BinRangeUSDebitUtility;

/**
 * Different utility methods to handle card data.
 */
public class CardUtils implements YESEFTConst
{
	/**
	 * Result of the last US debit BIN check, kept between calls on this instance.
	 */
	public boolean binSearchResult=false;

	/**
	 * Set for UK terminals; disables the debit card type lookup for service code 120.
	 */
	public boolean ukTerminal=false;

	/**
	 * When set, chip cards are not rejected during service code checks.
	 */
	public boolean refundChip=false;
	
	/**
	 * Gets the CardDetails based on the PAN passed.
	 * 
	 * @param pan Card number.
	 * @param logging Logging object.
	 * @param issuerDataset IssuerDataset.
	 * @param acquirerDataset AcquirerDataset.
	 */
	public CardDetails getCardDetails1(String pan, STSLogging logging,EFTIssuerDataSet []issuerDataset,EFTAcquirerDataSet []acquirerDataset) throws CardDetailsException
	{
		// Null or empty PAN returns null. An unknown range throws 7, but a missing acquirer is
		// stored as null without error.
		if((pan == null) || (pan.length() == 0))
			return null;
		CardDetails card_details = new CardDetails (true);
		EFTIssuerDataSet range_details = getRangeDetailsForPAN(pan,issuerDataset);
		if(range_details == null)
			throw(CardDetailsExceptionFactory.getCardDetailsException(7));
		card_details.setRangeDetails(range_details);
		EFTAcquirerDataSet acquirer_details = getAcquirerDetails(String.valueOf(range_details.getAcquirer()),acquirerDataset);
		card_details.setAcquirerDetails(acquirer_details);	
		return card_details;
	}

	/**
	 * Gets the CardDetails based on track data, keyed data passed.
	 * 
	 * @param cardData Track data or Keyed data.
	 * @param logging Logging object.
	 * @param issuerDataset IssuerDataset.
	 * @param acquirerDataset AcquirerDataset.
	 * @param XPIInterfaceCardReader Whether the XPI card reader interface is used.
	 */
	public CardDetails getCardDetails(byte []cardData, STSLogging logging, EFTIssuerDataSet []issuerDataset, EFTAcquirerDataSet []acquirerDataset,boolean XPIInterfaceCardReader,boolean usaFlag,boolean processAsDebit) throws CardDetailsException
	{
		// cardData validation
		boolean checkStartDate = false;
		boolean checkIssueNo = false;

		logging.log(null,0,1,"Checking card details.");
		if(cardData == null || cardData.length == 0)
			return null;
		logging.log(null,0,1,"Card data length : " + cardData.length);

		logging.log(null,0,1,"Checking for keyed");

		// Check if keyed card data
		CardDetails card_details = null;
		byte []pan,expiry_date;
		if(cardData[0] == 31) // Keyed data, starts with a unit separator
		{
			logging.log(null,0,1,"Keyed card data.");
			// Check for Unit Separator
			int us_index = 0;
			// The keyed layout is 0x1F, PAN, 0x1F, four-byte YYMM expiry, and optionally 0x1F
			// followed by either a 4-byte start date or a 1-2 digit issue number.
			for(int index = 1; index < cardData.length; index++) {
				if(cardData[index] == 31) {
					us_index = index;
					break;
				}
			}
			logging.log(null,0,1,"Card Details Length : " + cardData.length);
			if(us_index == 0)
				throw(CardDetailsExceptionFactory.getCardDetailsException(1));

			// Check for length
			if(cardData.length < us_index + 5)
				throw(CardDetailsExceptionFactory.getCardDetailsException(2));

			card_details = new CardDetails(true);

			// Set PAN
			pan = new byte[us_index-1];
			System.arraycopy(cardData,1,pan,0,pan.length);
			card_details.setPan(pan);

			// Check for length
			if(cardData.length < pan.length + 5)
				throw(CardDetailsExceptionFactory.getCardDetailsException(2));

			// Set Expiry Date
			expiry_date = new byte[4];
			System.arraycopy(cardData,us_index+1,expiry_date,0,4);
			card_details.setExpiryDate(expiry_date);

			//Start date and Issue number are mutually exclusive
			if(cardData.length >= us_index + 6 && cardData[us_index+5] == 31) {
				// The optional field is read only when its leading 0x1F is present. Any length
				// other than 4, 2 or 1 is logged and ignored.
				int last_element_len = cardData.length-(us_index+6);
				//Start date
				if(last_element_len == 4) {
					checkStartDate = true;
					byte []st_date = new byte[last_element_len];
					System.arraycopy(cardData,us_index+6,st_date,0,st_date.length);
					card_details.setStartDate(st_date);
					logging.log(null,0,1,"Start Date : ");
				}
				//Issue number(2 or 1 digit number)
				else if (last_element_len == 2 || last_element_len == 1) {
					checkIssueNo = true;
					byte issue[] = new byte[last_element_len];
					System.arraycopy(cardData,us_index+6,issue,0,issue.length);
					card_details.setIssueNumber(issue);
					logging.log(null,0,1,"Issue No : "+new String(issue));
				}
				else
					logging.log(null,0,1,"EVT can't process Issue no and Start date in same request");
			}

			// Set track2 data
			card_details.setTrack2Data(cardData);
		}
		else if(cardData[0] == ';') // swiped transaction
	  	{
			logging.log(null,0,1,"Swiped card transaction");
			card_details = new CardDetails(false);

			card_details.setTrack2Data(cardData);

			// Check for Start Sentinel
			logging.log(null,0,1,"Checking start sentinel");
			if(cardData[0] != ';')
				throw(CardDetailsExceptionFactory.getCardDetailsException(3));

			// Check for Account Number Separator
			int account_sep_index = 0;
			for(int index=1; index<cardData.length; index++) {
			    if(cardData[index] == '=') {
					account_sep_index = index;
					break;
				}
			}
			if(account_sep_index == 0)
				throw(CardDetailsExceptionFactory.getCardDetailsException(4));

			// Create new card details object
			card_details = new CardDetails(false);
			card_details.setTrack2Data(cardData);

			// Set the PAN
			logging.log(null,0,1,"Setting PAN");
			pan = new byte[account_sep_index-1];
			System.arraycopy(cardData,1,pan,0,pan.length);
			card_details.setPan(pan);

			// Set the Expiry Date
			logging.log(null,0,1,"Setting Expiry Date");
			expiry_date = new byte[4];
			// The swiped layout is ';', PAN, '=', YYMM expiry, then the service code.
			System.arraycopy(cardData,account_sep_index+1,expiry_date,0,4);
			card_details.setExpiryDate(expiry_date);

			// Set the service code
			try {
				// Gift card transactions never get a service code. For others, a track too short
				// for three bytes after the expiry leaves the service code unset instead of
				// failing.
				if (!isGiftCardTransaction()) {
					logging.log(null,0,1,"Setting Service Code");
					byte []service_code = new byte[3];
					System.arraycopy(cardData,account_sep_index+5,service_code,0,3);
					card_details.setServiceCode(service_code);
				}
			} catch(Exception ex) {
				logging.log(null,0,1,"Service Code not present");
			}
	  	}
	  	else {
			throw(CardDetailsExceptionFactory.getCardDetailsException(5));
		}

		String pan_str = new String(card_details.getPan());

		EFTIssuerDataSet range_details = null;
		if(XPIInterfaceCardReader && usaFlag==true)
   		{
		   	// Stored on the instance and overwritten only on this path. On other paths the result
		   	// of an earlier call stays visible.
		   	binSearchResult=BinRangeUSDebitUtility.checkBinRangeForUSDebit(pan_str);

		   	// US debit range is used only when the BIN matches and debit processing was requested
		   	if(binSearchResult && processAsDebit)
		   		range_details = getRangeDetailsForUSDebit(issuerDataset);
		   	else
		   		range_details = getRangeDetailsForPAN(pan_str,issuerDataset);
   		}
   		else
   		{
			String serviceCodeChecking=null;
			if( card_details.getServiceCode()!=null && card_details.getServiceCode().length > 0)
    			serviceCodeChecking=new String(card_details.getServiceCode());


			boolean condition=false;
			// On an XPI reader, a service code of exactly "120" on a non-UK terminal picks the
			// first debit ("D") range instead of matching the PAN.
			if(XPIInterfaceCardReader && (serviceCodeChecking !=null) && serviceCodeChecking.length() > 0 && serviceCodeChecking.equals("120") && ukTerminal == false)
	   			condition=true;

			if (condition)
    		{
				range_details = getRangeDetailsForDebitCardType(issuerDataset);
			}
    		else
	   			range_details = getRangeDetailsForPAN(pan_str,issuerDataset);
     	}

		// Unlike getCardDetails1 and the gift card path, a missing range is not an error here. The
		// details come back without range or acquirer, so callers must check for them.
		if(range_details == null)
		{
			logging.log(null,0,1,"No supported card range found ");
			return card_details;
		}
		card_details.setRangeDetails(range_details);

		// Set acquirer details
		EFTAcquirerDataSet acquirer_details = getAcquirerDetails(String.valueOf(range_details.getAcquirer()),acquirerDataset);
		if(acquirer_details == null)
		{
			logging.log(null,0,1,"Acquirer not found for rangeDetails");
			throw(CardDetailsExceptionFactory.getCardDetailsException(7));
		}
		card_details.setAcquirerDetails(acquirer_details);

		// Set issue number
		if(!card_details.isKeyedCardDetails())
		{
			// For non keyed data, we need to read issue number and start date based on the card range specified.
			if(range_details.getIssLen() != 0)
			{
				byte []issue_number = new byte[range_details.getIssLen()];
				// The configured issue index is shifted by one position into cardData. The PAN
				// copy also starts at position 1, after the ';' at position 0.
				System.arraycopy(cardData,range_details.getIssIndex()+1,issue_number,0,issue_number.length);
				card_details.setIssueNumber(issue_number);
			}

			// Set start date
			if(range_details.getChkStDate() == true)
			{
				byte []st_date = new byte[4];
				int len = range_details.getStDtLen();
				if(len == 2) // we read validity period
				{
					byte []val_period = new byte[2];
					System.arraycopy(cardData,range_details.getStDtIndex()+1,val_period,0,val_period.length);
					logging.log(null,0,1,"Validity Period : " + new String(val_period));
					// Derives a YYMM start date from a two-digit validity period in months and the
					// YYMM expiry. For example, validity "14" with expiry "2503" gives 1 year 2
					// months and a start of "2401". Validity "05" with expiry "2503" borrows a
					// year and gives "2410".
					int val_months = (((int)val_period[0] - (int)'0') * 10) + ((int)val_period[1]-(int)'0');
					int val_years = val_months / 12;
					val_months = val_months % 12;
					int expiry_month = (((int)expiry_date[2] - (int)'0') * 10) + ((int)expiry_date[3]-(int)'0');
					int expiry_year = (((int)expiry_date[0] - (int)'0') * 10) + ((int)expiry_date[1]-(int)'0');
					// When the leftover months exceed the expiry month, a year is borrowed and the
					// month wraps back from 12. For example, 5 months before month 3 is month
					// 12-(5-3) = 10.
					if(val_months > expiry_month)
					{
						val_years++;
						st_date[2] = (byte)(((12-(val_months-expiry_month)) / 10) + (int)'0');
						st_date[3] = (byte)(((12-(val_months-expiry_month)) % 10) + (int)'0');
					}
					else
					{
						expiry_month = expiry_month - val_months;
						if(expiry_month >= 10)
						{
							st_date[2] = '1';
							st_date[3] = (byte)((expiry_month % 10) + (int)'0');
						}

						else
						{
							st_date[2] = '0';
							st_date[3] = (byte)(expiry_month + (int)'0');
						}
					}
					// For example, expiry "0102" with validity "36" gives 3 years back from year
					// 1. That becomes 101-3 = 98, so the start year is "98".
					if(val_years > expiry_year) // in this case we assume that expiry year is in the next century
						expiry_year += 100;
					expiry_year = expiry_year - val_years;
					st_date[0] = (byte)((expiry_year / 10) + (int)'0');
					st_date[1] = (byte)((expiry_year % 10) + (int)'0');
					logging.log(null,0,1,"Start Date : ");
				}
				else
					System.arraycopy(cardData,range_details.getStDtIndex()+1,st_date,0,st_date.length);
				card_details.setStartDate(st_date);
			}
		}
		return card_details;
	}

	/**
	 * Throws an exception for an ICC card unless magnetic stripe fallback
	 * is allowed or refundChip is set.
	 */
	public void checkIfICCCard(byte []service_code,boolean chipMSFallbackEnabled) throws CardDetailsException
	{
		// Only the first service code digit is examined. 2 or 6 marks a chip card.
		int service_code_byte = (int)((int)service_code[0] - (int)'0');
		if( (service_code_byte == 2 ||  service_code_byte == 6) && chipMSFallbackEnabled == false && refundChip==false)
			throw(CardDetailsExceptionFactory.getCardDetailsException(19));
	}

	/**
	 * Used for determining it is ICC card.
	 * <p>If value of service_code_byte is 2 or 6 then
	 * the card is ICC card otherwise it is not ICC card.
	 */	
	public boolean checkIfICCCard(byte []service_code)
	{
		int service_code_byte = (int)((int)service_code[0] - (int)'0');
		if(service_code_byte == 2 ||  service_code_byte == 6)//ICC card
			return true;
		else//Non-ICC card
			return false;
	}


	/**
	 * Checks the three digits of the service code.
	 * An exception is thrown for an invalid service code or for a chip card
	 * that may not be processed from the magnetic stripe; otherwise 0, 1, 2 or 3
	 * is returned depending on the digits and flags.
	 *
	 * @param trans_type Input transaction type
	 * @param service_code Input service code
	 * @param chipMSFallbackEnabled Flag to determine whether chip fall back case
	 * @param usaFlag Input usaFlag
	 * @param UKFlag Input UK flag
	 * @param useXPIandUSACommFlags_XPI Input XPI card reader flag
	 */
	public int validateServiceCode(int trans_type,byte []service_code,boolean chipMSFallbackEnabled,boolean usaFlag,boolean UKFlag,boolean useXPIandUSACommFlags_XPI) throws CardDetailsException
	{
		// Check for Service Code

		int return_value = 0;
		// Each digit is taken as its character minus '0'. A non-digit therefore lands in a default
		// branch and throws exception 21. The first digit sets the base result: 1 for 0, 3-5 and
		// 7-9, and 0 for 1, 2 and 6.
		switch((int)service_code[0]-(int)'0')
		{
			case 0:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
				return_value = 1;
				break;
			case 1:
				break;
			case 2:
				// On a UK terminal, first digit 2 is accepted as is. Otherwise it falls through to
				// the same chip check as 6, which throws 19 unless fallback, refundChip or usaFlag
				// is set.
				if(UKFlag == true)
				{
					break;
				}
			case 6:
				if(chipMSFallbackEnabled==false && refundChip==false && usaFlag==false)
				{
					throw(CardDetailsExceptionFactory.getCardDetailsException(19));
				}
				break;
			default:
				throw(CardDetailsExceptionFactory.getCardDetailsException(21));
		}
		// A non-zero second digit forces the result to 1. Digit 0 keeps the result from the first
		// digit.
		switch((int)service_code[1]-(int)'0')
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				return_value = 1;
				break;
			case 0:
				break;
			default:
				throw(CardDetailsExceptionFactory.getCardDetailsException(21));
		}
		// The third digit can return early, and those returns override both earlier digits. For
		// example, "221" with fallback enabled returns 1, "101" returns 0, and "xx3" returns 2, or
		// 3 when usaFlag is set.
		switch((int)service_code[2]-(int)'0')
		{
			case 0:
				// For digit 0, usaFlag wins first, then the XPI flag. isMaestro or refundChip
				// turns a 2 into 3 on the XPI path and into 0 otherwise.
				if( usaFlag ==true)
					return 3;
				if(useXPIandUSACommFlags_XPI)
				{
					if(UKFlag && refundChip==false && isMaestro==false)
						return 2;
					return 3;
				}
				if(refundChip==false && isMaestro==false)
					return 2;
				return 0;
			case 1:
			case 6:
				break;
			case 2:
			case 5:
			case 7:
				if(trans_type == 9)
					return 2;
				break;
			case 3:
				if( usaFlag ==true)
					return 3;

				return 2;
			case 4:
				if(trans_type != 1)
					return 2;
				break;
			case 8:
			case 9:
				return 1;
			default:
				throw(CardDetailsExceptionFactory.getCardDetailsException(21));
		}
		return return_value;
	}

	/**
	 * Check if cashback is allowed for the card.
	 *
	 * @param service_code Service code that is used.
	 */
	public boolean isCashBackAllowed(byte []service_code)
	{
		// Cashback is allowed only for a third service code digit of 1 or 6.
		switch((int)service_code[2]-(int)'0')
		{
			case 1:
			case 6: return(true);
		}
		return(false);
	}

	// currently expiry date is in YYMM format
	public byte[] getExpiryDate(byte []expiry_date) throws CardDetailsException
	{
		int year = (((int)expiry_date[0] - (int)'0')*10) + ((int)expiry_date[1] - (int)'0');
		int month = (((int)expiry_date[2] - (int)'0')*10) + ((int)expiry_date[3] - (int)'0');
		// Find last day of the month
		int last_day = 0;
		// A month outside 1..12 would index outside LAST_DAY_OF_MONTH, so it is rejected with
		// exception 12.
		if(month < 1 || month > 12)
			throw(CardDetailsExceptionFactory.getCardDetailsException(12));
		last_day = LAST_DAY_OF_MONTH[month-1];
		// The two-digit year is treated as a leap year when divisible by 4, which adds one day to
		// the table value for February. Year "00" also counts as a leap year.
		if(year % 4 == 0)
			if(month == 2)
				last_day++;
		byte []exp_date = new byte[6];
		System.arraycopy(expiry_date,0,exp_date,0,4);
			exp_date[4] = (byte)((last_day/10)+(int)'0');
		exp_date[5] = (byte)((last_day%10)+(int)'0');
		return(exp_date);
	}

	// currently expiry date is in YYMM format
	public byte[] getExpiryDate(byte []expiry_date,boolean ExpDate_GiftCard,boolean ONGUARD) throws CardDetailsException
	{
		byte[] exp_date=null;
		// For gift cards or ONGUARD, the input array itself is returned, unexpanded.
		if(ExpDate_GiftCard != true && ONGUARD != true)
			exp_date=getExpiryDate(expiry_date);
		else
			exp_date=expiry_date;

		return(exp_date);
	}

	public byte[] getStartDate(byte []start_date)
	{
		// YYMM becomes YYMM01, the first day of that month.
		if(start_date == null || start_date.length == 0)
			return(new byte[0]);
		// Currently the start date is in YYMM format.
		// Make the date the first day of the month and return it
		byte []st_date = new byte[6];
		System.arraycopy(start_date,0,st_date,0,4);
		st_date[4] = (byte)'0';
		st_date[5] = (byte)'1';
		return(st_date);
	}

	/**
	 * Checks the expiration date.
	 * @return true if valid expiration date.
	 */
	public boolean checkExpirationDate(byte []exp_date) throws CardDetailsException
	{
		try {
			// Only 4-byte YYMM input is expanded to the last day of the month. Other lengths are
			// parsed as given.
			if(exp_date != null && exp_date.length == 4)
				exp_date = getExpiryDate(exp_date);
			// A "yy" pattern places the year within 80 years before and 20 years after the current
			// date. The date parses to midnight at the start of that day. Any failure, including
			// null input, surfaces as exception 12.
			SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
			Date dt1 = df.parse(new String(exp_date));
			Date dt2 = new Date();
			if(dt2.after(dt1) == true)
				return(false);
		}
		catch(Exception ex) {
			throw(CardDetailsExceptionFactory.getCardDetailsException(12));
		}
		return(true);
	}

	public boolean chkFutureExpiryDate(byte []exp_date) throws CardDetailsException
	{
		try {
			if(exp_date != null && exp_date.length == 4)
				exp_date = getExpiryDate(exp_date);
			SimpleDateFormat df = new SimpleDateFormat("yyyy");
			Date dt1 = df.parse(new String(exp_date));
			Date dt2= new Date();
			String curDate = "";
			Calendar obj = Calendar.getInstance();
			int temp_year = obj.get(Calendar.YEAR);
			curDate = temp_year + "";
			curDate = curDate.substring(2);
			String expDate= new String(exp_date);
			expDate = expDate.substring(0, 2);
			// Only the two-digit years are compared, and the month is ignored. For example, in
			// 2025 an expiry "2412" returns false and "2501" returns true.
			if(Integer.parseInt(curDate) > Integer.parseInt(expDate))
				return false;
		}
		catch(Exception ex) {
			throw(CardDetailsExceptionFactory.getCardDetailsException(12));
		}
		return true;
	}

	public void checkStartDate(byte []st_date, int checkStartDate, STSLogging logging) throws CardDetailsException
	{
		try {

		// Every input, whatever its length, is cut to its first four bytes plus "01". Null or
		// empty input gives an empty string, which fails to parse (exception 22) only when the
		// check is enabled.
		String start_day = new String(getStartDate(st_date));
		logging.log(null,0,1,"Start Day : " + start_day);
		// The start day is logged even when the check is disabled. A start date later than now
		// throws 23.
		if(checkStartDate <= 0)
			return;
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
		Date dt1 = df.parse(start_day);
		Date dt2 = new Date();
		if(dt2.before(dt1) == true)
			throw(CardDetailsExceptionFactory.getCardDetailsException(23));
	 	}
		catch(CardDetailsException cde) {
			throw(cde);
		}
		catch(Exception ex) {
		throw(CardDetailsExceptionFactory.getCardDetailsException(22));
		}
	}

	public boolean checkStartDate(byte []st_date, int checkStartDate) throws CardDetailsException
	{
		try {
			// Unlike the logging overload, only 4-byte input is expanded. Longer input is parsed
			// as given, and a future date returns false instead of throwing.
			if(st_date != null && st_date.length == 4)
				st_date = getStartDate(st_date);
			String start_day = new String(st_date);
			if(checkStartDate <= 0)
				return(true);
			SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
			Date dt1 = df.parse(start_day);
			Date dt2 = new Date();
			if(dt2.before(dt1) == true)
				return(false);
		}
		catch(Exception ex) {
			throw(CardDetailsExceptionFactory.getCardDetailsException(22));
		}
		return(true);
	}

	/**
	 * Checks the Luhn check digit of a card number.
	 */
	public boolean isCheckDigitValid(String cardNumber)
	{
		int cardLength = cardNumber.length();

		//convert the card number into an array of digits
		int[] cardDigits = new int[cardLength];
		// Character.digit returns -1 for a non-digit, which feeds straight into the sum. An empty
		// string fails at the check digit read with ArrayIndexOutOfBoundsException.
		for (int counter0 = 0; counter0 < cardLength; counter0++)
			cardDigits[counter0] = Character.digit(cardNumber.charAt(counter0), 10);

		//last digit should be the check digit
		int checkDigit = cardDigits[cardLength - 1];

		// This is the Luhn sum over the digits left of the check digit, with every second one
		// doubled from the right. A doubled value of 10 or more adds its digit sum. For example,
		// "79927398713" sums to 67, and 10-7 = 3 matches the check digit.
		int luhnCheck = 0;

		// check all the digits from right to left
		for (int counter1 = cardLength - 2; counter1 >= 0; counter1 -= 2)
		{
			//double every second digit
			int tempVar = cardDigits[counter1] * 2;

			//add doubled digit to total
			if (tempVar >= 10)
				luhnCheck += 1 + (tempVar % 10);
			else luhnCheck += tempVar;

			//break after the first digit
			if (counter1 == 0) break;

			//add normal digit to total
			luhnCheck += cardDigits[counter1 - 1];

			//break after the first digit
			if ((counter1-1) == 0) break;
		}

		//valid if the sum is evenly divisible by 10 and the check digit is 0
		if (luhnCheck % 10 == 0 && checkDigit == 0)
			return true;

		//subtract luhn check from 10 and see if you get the check digit

		if (10 - (luhnCheck % 10) == checkDigit)
			return true;
		return false;
	}



	/**
	 * The first range whose card type equals "D" in any case is returned. Null is returned when
	 * there is none.
	 */
	public EFTIssuerDataSet getRangeDetailsForDebitCardType(EFTIssuerDataSet []issuerDataset)
	{
		String cardTypePAN= null;
		for(int i=0;i<issuerDataset.length;i++)
		{
			if(issuerDataset[i].getCardType() != null)
				cardTypePAN = new String(issuerDataset[i].getCardType());
			if(cardTypePAN!= null && cardTypePAN.equals("")==false && cardTypePAN.equalsIgnoreCase("D"))
				return(issuerDataset[i]);
		}
		return(null);
	}

	public EFTIssuerDataSet getRangeDetailsForUSDebit(EFTIssuerDataSet []issuerDataset)
	{
		String cardTypePAN= null;
		for(int i=0;i<issuerDataset.length;i++)
		{
			if(issuerDataset[i].getCardType() != null)
				cardTypePAN = new String(issuerDataset[i].getCardType());
			if(cardTypePAN!= null && cardTypePAN.equals("")==false && cardTypePAN.equalsIgnoreCase("D"))
				return(issuerDataset[i]);
		}
		return(null);
	}

	public EFTIssuerDataSet getRangeDetailsForPAN(String pan_str,EFTIssuerDataSet []issuerDataset)
	{
		for(int i=0;i<issuerDataset.length;i++)
		{

			// The IIN prefix is compared as a string against the inclusive start and end. This
			// orders correctly only while start, end and prefix have the same length. The first
			// entry that matches wins, so the dataset order matters. A PAN shorter than the IIN
			// size throws StringIndexOutOfBoundsException.
			String iin = pan_str.substring(0,issuerDataset[i].getIINSize());
			int compareStart = iin.compareTo(issuerDataset[i].getIINStart());
			if(compareStart >= 0)
			{
				int compareEnd = iin.compareTo(issuerDataset[i].getIINEnd());
				if(compareEnd <= 0)
					return(issuerDataset[i]);
			}
		}
		return(null);
	}

	public EFTIssuerDataSet getRangeDetailsForGivexCardType(EFTIssuerDataSet []issuerDataset)
	{
		String cardTypePAN= null;
		for(int i=0;i<issuerDataset.length;i++)
		{
			if(issuerDataset[i].getCardType() != null)
				cardTypePAN = new String(issuerDataset[i].getCardType());
			if(cardTypePAN!= null && cardTypePAN.equals("")==false && cardTypePAN.equalsIgnoreCase("G"))
				return(issuerDataset[i]);
		}
		return(null);
	}

	public EFTAcquirerDataSet getAcquirerDetails(String acquirerId,EFTAcquirerDataSet []acquirerDataset)
	{
		for(int i=0;i<acquirerDataset.length;i++)
		{
			// The acquirer code must equal the string form of the range's acquirer number exactly.
			// The first match is returned.
			if(acquirerDataset[i].getCode().compareTo(acquirerId) == 0)
				return(acquirerDataset[i]);
		}
		return(null);
	}

	public java.util.Collection getFuelProducts(byte []track2Data, EFTFuelCardDataSet cardFuelProducts,STSLogging logging) throws CardDetailsException
	{
		logging.log(null,0,2,"In getFuelProducts()...");
		// Type 3 is handled the same as type 1. Any other type throws exception 27.
		switch(cardFuelProducts.getCardType())
		{
			case 1 : return(getProductsRestricted(track2Data,cardFuelProducts,logging));
			case 2 : return(getProductsAllowable(track2Data,cardFuelProducts,logging));
			case 3 : return(getProductsOverdrive(track2Data,cardFuelProducts,logging));
		}
		throw(CardDetailsExceptionFactory.getCardDetailsException(27));
	}


	private java.util.Collection getProductsRestricted(byte []track2Data, EFTFuelCardDataSet cardFuelProducts,STSLogging logging)
	{
		logging.log(null,0,2,"In getProductsRestricted()...");
		java.util.ArrayList products = new java.util.ArrayList();
		return(addSelectedProducts(products, track2Data,cardFuelProducts,logging));
	}

	private java.util.Collection addSelectedProducts(java.util.Collection products, byte []track2Data, EFTFuelCardDataSet cardFuelProducts,STSLogging logging)
	{
		logging.log(null,0,2,"In addSelectedProducts()...");
		ProdSalesTableSelect prodSalesTableSelect = cardFuelProducts.getProdSalesTableSelect();
		int track2Pos = prodSalesTableSelect.getTrack2Pos();
		// Track positions here are used directly as indices into track2Data, without the +1 offset
		// used for issue number and start date.
		int prodSalesSelectFieldValue = (int)track2Data[track2Pos] - (int)'0';
		logging.log(null,0,2,"Field value:" + prodSalesSelectFieldValue);
		boolean selectionReqd = true;
		int prodSelectionCount = prodSalesTableSelect.getProdSelectionCount();
		for(int i = 0 ; i < prodSelectionCount ; i++)
		{
			ProdSelection prodSelection = prodSalesTableSelect.getProdSelection(i);
			// Only the first selection entry with a matching value counts. With no match,
			// selectionReqd stays true and the per-product bit test is applied.
			if(prodSalesSelectFieldValue == prodSelection.getValue())
			{
				selectionReqd = prodSelection.getSelectionRequired();
				break;
			}
		}
		if(selectionReqd)
		{
			logging.log(null,0,2,"Performing product selection...");
			ProdSalesControlFlags controlFlags = cardFuelProducts.getProdSalesControlFlags();
			int prodCount = controlFlags.getProductCount();
			for(int j = 0 ; j < prodCount ; j++)
			{
				Product prod = controlFlags.getProduct(j);
				int reqdVal = prod.getValue();
				int actualVal = (int)track2Data[prod.getTrack2Pos()] - (int)'0';
				// A product is allowed when its track digit contains every bit of the required
				// value. For example, required 2 with actual 3 passes, and required 2 with actual
				// 4 fails.
				if((reqdVal & actualVal) == reqdVal)
				{
					logging.log(null,0,2,"Adding product code:" + prod.getProdCode() + " for " + prod.getProdName());
					products.add(prod.getProdCode());
				}
			}
		}
		else
		{
			// For card type 2 (allowable) without selection, nothing is added here, so only the
			// default products from addDefaultProducts remain.
			if(cardFuelProducts.getCardType() != 2)
			{
				logging.log(null,0,2,"All products are allowed...");
				ProdSalesControlFlags controlFlags = cardFuelProducts.getProdSalesControlFlags();
				int prodCount = controlFlags.getProductCount();
				for(int j = 0 ; j < prodCount ; j++)
				{
					Product prod = controlFlags.getProduct(j);
					logging.log(null,0,2,"Adding product code:" + prod.getProdCode() + " for " + prod.getProdName());
					products.add(prod.getProdCode());
				}
			}
		}
		return(products);
	}

	private java.util.Collection getProductsAllowable(byte []track2Data, EFTFuelCardDataSet cardFuelProducts,STSLogging logging)
	{
		logging.log(null,0,2,"In getProductsAllowable()...");
		java.util.ArrayList products = new java.util.ArrayList();
		products = (java.util.ArrayList)addDefaultProducts(products,cardFuelProducts,logging);
		return(addSelectedProducts(products,track2Data,cardFuelProducts,logging));
	}

	private java.util.Collection getProductsOverdrive(byte []track2Data, EFTFuelCardDataSet cardFuelProducts,STSLogging logging)
	{
		logging.log(null,0,2,"In getProductsOverdrive()...");
		return(getProductsRestricted(track2Data,cardFuelProducts,logging));
	}

	private java.util.Collection addDefaultProducts(java.util.Collection products,EFTFuelCardDataSet cardFuelProducts,STSLogging logging)
	{
		DefaultProducts defProds = cardFuelProducts.getDefaultProducts();
		if(defProds != null)
		{
			for(int i = 0 ; i < defProds.getDefProductCount() ; i++)
			{
				DefProduct defProd = defProds.getDefProduct(i);
				logging.log(null,0,2,"Adding default product code:" + defProd.getProdCode() + " for " + defProd.getProdName());
				products.add(defProd.getProdCode());
			}
		}
		return(products);
	}

	public CardDetails getCardDetailsForGiftCard(byte []cardData, STSLogging logging, EFTIssuerDataSet []issuerDataset, EFTAcquirerDataSet []acquirerDataset,boolean XPIInterfaceCardReader, boolean isGivexTxn) throws CardDetailsException
	{
		// cardData validation
		boolean checkStartDate = false;
		boolean checkIssueNo = false;
		boolean isGivex=isGivexTxn;

		logging.log(null,0,1,"Checking card details.");
		if(cardData == null || cardData.length == 0)
			return null;
		logging.log(null,0,1,"Card data length : " + cardData.length);

		logging.log(null,0,1,"Checking for keyed");

		// Check if keyed card data
		CardDetails card_details = null;
		byte []pan,expiry_date;
		if(cardData[0] == 31) // Keyed data, starts with a unit separator
		{
			// Check for Unit Separator
			int us_index = 0;
			for(int index = 1; index < cardData.length; index++) {
				if(cardData[index] == 31) {
					us_index = index;
					break;
				}
			}
			logging.log(null,0,1,"Card Details Length : " + cardData.length);
			if(us_index == 0)
				throw(CardDetailsExceptionFactory.getCardDetailsException(1));

			// Check for length
			if(cardData.length < us_index + 5)
				throw(CardDetailsExceptionFactory.getCardDetailsException(2));

			card_details = new CardDetails(true);

			// Set PAN
			pan = new byte[us_index-1];
			System.arraycopy(cardData,1,pan,0,pan.length);
			card_details.setPan(pan);

			// Check for length
			if(cardData.length < pan.length + 5)
				throw(CardDetailsExceptionFactory.getCardDetailsException(2));

			// Set Expiry Date
			expiry_date = new byte[4];
			System.arraycopy(cardData,us_index+1,expiry_date,0,4);
			card_details.setExpiryDate(expiry_date);

			//Start date and Issue number are mutually exclusive
			if(cardData.length >= us_index + 6 && cardData[us_index+5] == 31) {
				int last_element_len = cardData.length-(us_index+6);
				//Start date
				if(last_element_len == 4) {
					checkStartDate = true;
					byte []st_date = new byte[last_element_len];
					System.arraycopy(cardData,us_index+6,st_date,0,st_date.length);
					card_details.setStartDate(st_date);
					logging.log(null,0,1,"Start Date : ");
				}
				//Issue number(2 or 1 digit number)
				else if (last_element_len == 2 || last_element_len == 1) {
					checkIssueNo = true;
					byte issue[] = new byte[last_element_len];
					System.arraycopy(cardData,us_index+6,issue,0,issue.length);
					card_details.setIssueNumber(issue);
					logging.log(null,0,1,"Issue No : "+new String(issue));
				}
				else
					logging.log(null,0,1,"EVT can't process Issue no and Start date in same request");
			}

			// Set track2 data
			card_details.setTrack2Data(cardData);
		}
		else if(cardData[0] == ';') // swiped transaction
	  	{
			logging.log(null,0,1," Swiped card transaction ");
			card_details = new CardDetails(false);

			card_details.setTrack2Data(cardData);

			// Check for Start Sentinel
			if(cardData[0] != ';')
				throw(CardDetailsExceptionFactory.getCardDetailsException(3));
			// Check for Account Number Separator ('?' for Givex cards)
			int account_sep_index = 0;
			// Givex data ends the PAN at '?' instead of '='. No expiry is set on the details for
			// Givex.
			if(isGivex == true)
			{
				for(int index=1; index<cardData.length; index++) {
			        if(cardData[index] == '?') {
						account_sep_index = index;
						break;
					}
				}
			}
			else
			{
				for(int index=1; index<cardData.length; index++) {
					if(cardData[index] == '=') {
						account_sep_index = index;
						break;
					}
				}
			}
				if(account_sep_index == 0)
					throw(CardDetailsExceptionFactory.getCardDetailsException(4));
			// Create new card details object
			card_details = new CardDetails(false);
			card_details.setTrack2Data(cardData);

			// Set the PAN
			logging.log(null,0,1,"Setting PAN");
			pan = new byte[account_sep_index-1];
			System.arraycopy(cardData,1,pan,0,pan.length);
			card_details.setPan(pan);

			// Set the Expiry Date
			logging.log(null,0,1,"Setting Expiry Date");
			expiry_date = new byte[4];
			if(isGivex != true)
			{
				System.arraycopy(cardData,account_sep_index+1,expiry_date,0,4);
				card_details.setExpiryDate(expiry_date);
			}
		}
		else {
			throw(CardDetailsExceptionFactory.getCardDetailsException(5));
		}

		String pan_str = new String(card_details.getPan());

		EFTIssuerDataSet range_details = null;
		// Givex cards take the first range with card type "G", whatever the PAN. Other cards match
		// by PAN.
		if(isGivex == true)
		{
			range_details = getRangeDetailsForGivexCardType(issuerDataset);
		}
		else
		{
			range_details = getRangeDetailsForPAN(pan_str,issuerDataset);
		}
		// Here a missing range or acquirer throws exception 7, unlike getCardDetails.
		if(range_details == null)
		{
			logging.log(null,0,1,"No supported card range found");
			throw(CardDetailsExceptionFactory.getCardDetailsException(7));
		}
		card_details.setRangeDetails(range_details);

		// Set acquirer details
		EFTAcquirerDataSet acquirer_details = getAcquirerDetails(String.valueOf(range_details.getAcquirer()),acquirerDataset);
		if(acquirer_details == null)
		{
			logging.log(null,0,1,"Acquirer not found for rangeDetails");
			throw(CardDetailsExceptionFactory.getCardDetailsException(7));
		}


		card_details.setAcquirerDetails(acquirer_details);

		// Set issue number
		if(isGivex != true)
		{
			if(!card_details.isKeyedCardDetails())
			{
				// For non keyed data, we need to read issue number and start date based on the card range specified.
				if(range_details.getIssLen() != 0)
				{
					byte []issue_number = new byte[range_details.getIssLen()];
					System.arraycopy(cardData,range_details.getIssIndex()+1,issue_number,0,issue_number.length);
					card_details.setIssueNumber(issue_number);
				}

				// Set start date
				if(range_details.getChkStDate() == true)
				{
					byte []st_date = new byte[4];
					int len = range_details.getStDtLen();
					if(len == 2) // we read validity period
					{
						byte []val_period = new byte[2];
						System.arraycopy(cardData,range_details.getStDtIndex()+1,val_period,0,val_period.length);
						logging.log(null,0,1,"Validity Period : " + new String(val_period));
						int val_months = (((int)val_period[0] - (int)'0') * 10) + ((int)val_period[1]-(int)'0');
						int val_years = val_months / 12;
						val_months = val_months % 12;
						int expiry_month = (((int)expiry_date[2] - (int)'0') * 10) + ((int)expiry_date[3]-(int)'0');
						int expiry_year = (((int)expiry_date[0] - (int)'0') * 10) + ((int)expiry_date[1]-(int)'0');
						if(val_months > expiry_month)
						{
							val_years++;
							st_date[2] = (byte)(((12-(val_months-expiry_month)) / 10) + (int)'0');
							st_date[3] = (byte)(((12-(val_months-expiry_month)) % 10) + (int)'0');
						}
						else
						{
							expiry_month = expiry_month - val_months;
							if(expiry_month >= 10)
							{
								st_date[2] = '1';
								st_date[3] = (byte)((expiry_month % 10) + (int)'0');
							}

							else
							{
								st_date[2] = '0';
								st_date[3] = (byte)(expiry_month + (int)'0');
							}
						}
						if(val_years > expiry_year) // in this case we assume that expiry year is in the next century
							expiry_year += 100;
						expiry_year = expiry_year - val_years;
						st_date[0] = (byte)((expiry_year / 10) + (int)'0');
						st_date[1] = (byte)((expiry_year % 10) + (int)'0');
						logging.log(null,0,1,"Start Date : ");
					}
					else
						System.arraycopy(cardData,range_details.getStDtIndex()+1,st_date,0,st_date.length);
					card_details.setStartDate(st_date);
				}
			}
		}
		return card_details;
	}

	/**
	 * Read by validateServiceCode for a third service code digit of 0.
	 */
	public boolean isMaestro=false;
	public boolean checkIsMaestro(boolean flag)
	{
		isMaestro=flag;
		return isMaestro;
	}

	//gift card
	public boolean giftCardTransaction=false;
	/**
	 * When set, swiped card parsing skips the service code.
	 */
	public boolean isGiftCardTransaction() {
		return giftCardTransaction;
	}

	public void setGiftCardTransaction(boolean flag) {
		giftCardTransaction=flag;
	}

	/**
	 * The first range whose name matches ignoring case is returned. Null is returned when no range
	 * matches.
	 */
	public EFTIssuerDataSet getRangeDetailsForName(STSLogging logging, String name, EFTIssuerDataSet []issuerDataset)
	{
		String nameType= null;
		for(int i=0;i<issuerDataset.length;i++)
		{
			if(issuerDataset[i].getName() != null)
				nameType = new String(issuerDataset[i].getName());
			if(nameType!= null && nameType.equals("")==false && nameType.equalsIgnoreCase(name))
				return(issuerDataset[i]);
		}
		return(null);
	}
}
