/*
 * Builds the XML request text for a DCC and VAT eligibility check, and the later confirmation
 * request, from a YESEFT transaction object and an EVTTransactionManager.
 * prepareDCCVateEligibilityRequest always writes a CommonFields block, then adds a DCCFields block
 * and a VATFields block depending on the DCC and VAT flags and the transaction type, with type 8
 * excluded from the PAN, DCC and card-expiry parts. Both builders format the message time the same
 * way, as the transaction date, a space, then a six-digit HHmmss time. The eligibility builder
 * also writes the merchant ID into yeseft.terminal.terminalData as a side effect.
 */
package yes.yeseft.server.dccvat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import jpos.DCCVateConstants;
import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.Version;
import yes.yeseft.cps.ConnectorUtilsForUK;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.TransactionResponse;

/**
 * Implements DCCVateConstants only to inherit its constants; no interface method is implemented
 * here.
 */
public class DCCVateEligibilityRequest implements DCCVateConstants{

	/**
	 * Shared helper used to turn raw track 2 bytes into text before the PAN is cut out.
	 */
	Hex hex = new Hex();
	/**
	 * Used only when evt.ONGUARD is set, to append extra fields to the common block.
	 */
	ConnectorUtilsForUK connectorUtilsForUK = new ConnectorUtilsForUK();

	/**
	 * Returns the full eligibility XML as one string, or null if any step throws, for example a
	 * non-numeric country code.
	 */
	public String prepareDCCVateEligibilityRequest(YESEFT yeseft,EVTTransactionManager evt) {
		try {
			
			StringBuffer xmlString = new StringBuffer();

			SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
			String time = null;
			// For type 8 the current clock time is used; for other types the stored transaction
			// time is used unless it is 0.
			if (yeseft.getTransactionType() != 8) 
			{
				if(yeseft.getTransactionTime()!=0)
				{
					time = String.valueOf(yeseft.getTransactionTime());
				}
				else
				{
					time = sdf2.format(new Date());
				}
			} else
			{
				time = sdf2.format(new Date());
			}

			String txn_time;
			// Left-pads the time to six digits, e.g. "93015" has length 5, so
			// "000000".substring(5) gives "0" and the result is "093015".
			if(time.length()<6)
			{
				txn_time="000000".substring(time.length())+time;
			}
			else
			{
				txn_time=time;
			}

			int tansactionDate = yeseft.getTransactionDate();
			
			String txn_date = String.valueOf(tansactionDate);
			// Adds at most one leading zero, so 12345 becomes "012345".
			if(txn_date.length()<6)
				txn_date = "0"+txn_date;
			String txn_date_time = txn_date+" "+txn_time;
			
			String pan  = null;
			String expiryDate = null;
			SimpleDateFormat sdf = new SimpleDateFormat("MMyy");
			// The manual path takes the card number and expiry already held on the manager, so no
			// expiry is formatted here.
			if (evt.isDccManual)
			{
				System.out.println("Enter in Dcc Manual");
				pan = evt.cardNoForFintrax;
				// A single leading zero is dropped from the stored PAN.
				if(pan.startsWith("0"))
					pan = pan.substring(1);
				expiryDate = evt.expiryDateForFintrax;
			}
			else
			{
				pan = yeseft.getApplPAN();
				// With no application PAN, the PAN is taken from track 2 as everything before the
				// first 'D', or left as "" when there is no track 2 data.
				if(pan == null || pan.equals(""))
				{
					byte[] track2Data = yeseft.getTrack2EquivalentData();
					if (track2Data != null && track2Data.length > 0) 
					{
						String track2 = hex.toString(track2Data);

						// PAN ends at the 'D' field separator of track 2
						int endIndex = track2.indexOf('D');
						pan = track2.substring(0, endIndex);
					} 
					else
						pan ="";
					
				}
				else
				{
					if(pan.startsWith("0"))
						pan = pan.substring(1);
				}
				
				// The expiry is written as MMyy, and stays null when the manager has no expiry
				// date.
				Date expDate = evt.getExpiryDate();
				if (expDate != null) {
					expiryDate = sdf.format(expDate);
				}

			}
			
			Date stDate = evt.getApplEffectiveDate();
			String startDate = null;
			if (stDate != null) {
				startDate = sdf.format(stDate);
			}

			// Common Fields

			xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlString.append("<DCCandVATEligibilityRequest>");
			xmlString.append("<CommonFields>");
			
			xmlString.append("<TID>").append(yeseft.getTerminalID()).append("</TID>");
			// The MID element uses the manager's merchant ID, while terminalData's "MID" entry is
			// set from yeseft's own merchant ID.
			xmlString.append("<MID>").append(evt.getMerchantId()).append("</MID>");
			//updating MID
			yeseft.terminal.terminalData.put("MID", yeseft.getMerchantID());
			
			xmlString.append("<TerminalSerial>").append(evt.IngenicoPinpadSerialNumber).append("</TerminalSerial>");
			String countryCode = yeseft.getFintraxCountryCode();
			// The country code is parsed as an integer, so "044" is sent as 44; a blank or null
			// code omits the element.
			if(countryCode !=null && !countryCode.trim().equals(""))
			xmlString.append("<CountryCode>").append(Integer.parseInt(countryCode)).append("</CountryCode>");
			xmlString.append("<CurrencyCode>").append(yeseft.getCurrencyCode()).append("</CurrencyCode>");
			xmlString.append("<Amount>").append(evt.getAmount()).append("</Amount>");
			xmlString.append("<MsgDateTime>").append(txn_date_time).append("</MsgDateTime>");			
			xmlString.append("<POSVersion>").append(YESEFT.getVersionNo()).append("</POSVersion>");
			// In this mode the PAN sent is the masked form built from terminalData, and the
			// encrypted fields are placed inside CommonFields before the PAN.
			if(evt.ONGUARD){
			pan=maskedPANData(yeseft.terminal.terminalData);
			xmlString=connectorUtilsForUK.addEncryptedData(yeseft.terminal.terminalData, xmlString);
			}
			// PAN
			if (yeseft.getTransactionType() != 8) {
				xmlString.append("<PAN>").append(pan).append("</PAN>");
			}

			xmlString.append("<ClerkId>").append("0").append("</ClerkId>");
			xmlString.append("<TillID>").append("0").append("</TillID>");

			xmlString.append("</CommonFields>");

			// DCC Fields
			
			if (yeseft.getDCCFlag() && yeseft.getTransactionType() != 8) 
			{
			xmlString.append("<DCCFields>");

				// Entry type is 2 for manual entry, 3 when getChipStripeOrKeyed() returns 2, and 0
				// otherwise.
				if (evt.isDccManual) {
					xmlString.append("<EntryType>").append(2).append("</EntryType>");
				} else if (yeseft.getChipStripeOrKeyed() == 2) 
				{
					xmlString.append("<EntryType>").append(3).append("</EntryType>");
				} 
				else
				{
					xmlString.append("<EntryType>").append(0).append("</EntryType>");
				}
				
				// Only types 0 and 20 produce a TransactionType element, mapped to 0 and 4; any
				// other type leaves it out.
				if(yeseft.getTransactionType() == 0){
					xmlString.append("<TransactionType>").append(0).append("</TransactionType>");
				}
				else if(yeseft.getTransactionType() == 20){
					xmlString.append("<TransactionType>").append(4).append("</TransactionType>");
				}
				
				xmlString.append("<PreReceipt>").append(true).append("</PreReceipt>");
				xmlString.append("<Disclaimer>").append(true).append("</Disclaimer>");
				
			xmlString.append("</DCCFields>");
			}
			// Vat Fields
			if (yeseft.getVatFlag() && (yeseft.getTransactionType() == 8 || yeseft.getTransactionType()==0)) 
			{
				xmlString.append("<VATFields>");

				// For Line items Nodes
				xmlString.append("<NumberOfItems>").append(1).append("</NumberOfItems>");

				if (yeseft.getTransactionType() == 8)
					xmlString.append("<PaymentMethod>").append(1).append("</PaymentMethod>");
				else
					xmlString.append("<PaymentMethod>").append(4).append("</PaymentMethod>");
				
				String issuerName = yeseft.getIssuerName();
				// Type 8 always gets "0703"; otherwise the code depends on an exact issuer-name
				// match, with "0000" for any unknown or missing issuer.
				if (yeseft.getTransactionType() == 8)
					xmlString.append("<RefundOptionCode>").append("0703").append("</RefundOptionCode>");
				else if(issuerName!=null && !issuerName.equals("") && (issuerName.equals("Visa")))
					xmlString.append("<RefundOptionCode>").append("0103").append("</RefundOptionCode>");
				else if(issuerName!=null && !issuerName.equals("") && (issuerName.equals("MasterCard")))
					xmlString.append("<RefundOptionCode>").append("0104").append("</RefundOptionCode>");
				else if(issuerName!=null && !issuerName.equals("") && (issuerName.equals("Diners")))
					xmlString.append("<RefundOptionCode>").append("0102").append("</RefundOptionCode>");
				else if(issuerName!=null && !issuerName.equals("") && (issuerName.equals("Amex")))
					xmlString.append("<RefundOptionCode>").append("0101").append("</RefundOptionCode>");
				else if(issuerName!=null && !issuerName.equals("") && (issuerName.equals("JCB")))
					xmlString.append("<RefundOptionCode>").append("0105").append("</RefundOptionCode>");
				else
					xmlString.append("<RefundOptionCode>").append("0000").append("</RefundOptionCode>");
				

				if (startDate != null)
					xmlString.append("<CardStartDate>").append(startDate).append("</CardStartDate>");
				if (yeseft.getTransactionType() != 8) 
				{
					xmlString.append("<CardExpiryDate>").append(expiryDate).append("</CardExpiryDate>");
				}

				xmlString.append("<InvoiceNumber>").append(evt.receiptno).append("</InvoiceNumber>");

				// A single fixed line item is sent, with gross and item value set to the
				// transaction amount.
				xmlString.append("<LineItemsNode>");
				// For Line items
				xmlString.append("<ItemDescription>").append("Goods").append("</ItemDescription>");
				xmlString.append("<VatRateIndex>").append(1).append("</VatRateIndex>");
				xmlString.append("<NetAmount>").append(1).append("</NetAmount>");
				xmlString.append("<GrossAmount>").append(evt.getAmount()).append("</GrossAmount>");
				xmlString.append("<VatAmount>").append(1).append("</VatAmount>");
				xmlString.append("<IndividualItemValue>").append(evt.getAmount()).append("</IndividualItemValue>");
				xmlString.append("<ItemQuantity>").append(1).append("</ItemQuantity>");

				xmlString.append("</LineItemsNode>");
				
				xmlString.append("</VATFields>");
			}
			
			xmlString.append("</DCCandVATEligibilityRequest>");

			return xmlString.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Rebuilds a display PAN from the stored first and last parts with 'x' in between, e.g.
	 * PANLength "16" gives 16 - 10 = 6 x characters; returns "" when "PANFirstDigit" is absent.
	 */
	private static String maskedPANData(Hashtable terminalData) {
		String pan = "";
		if (terminalData.get("PANFirstDigit") != null) {
			StringBuffer pan1 = new StringBuffer();
			String panFirstDigit = (String) terminalData.get("PANFirstDigit");
			String panLastDigit = (String) terminalData.get("PANLastDigit");
			int panLength = Integer.parseInt((String) terminalData.get("PANLength"));
			char[] panDigits = new char[panLength - (4 + 6)];
			for (int i = 0; i < panDigits.length; i++) {
				panDigits[i] = 'x';
			}
			pan1.append(panFirstDigit);
			pan1.append(panDigits);
			pan1.append(panLastDigit);
			pan = pan1.toString();
		}
		return pan;
	}
	
	/**
	 * Builds the confirmation message that reports back the eligibility serials and whether the
	 * DCC offer was taken; unlike the eligibility request it never returns null from a catch.
	 */
	public String prepareConfirmationRequest(TransactionResponse txnResponse,EVTTransactionManager evtTrans)
	{
		
		StringBuffer xmlString = new StringBuffer();
		xmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlString.append("<DCCandVATConfirmationRequest>");
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
		
		String time = null;
		
		// Type 8 uses the current clock time; other types always use the stored time, even when it
		// is 0, which pads to "000000".
		if (evtTrans.getTransactionType() == 8) 
			time = sdf2.format(new Date());
		else
			time = String.valueOf(evtTrans.getTransactionTime());

		String txn_time;
		if(time.length()<6)
		{
			txn_time="000000".substring(time.length())+time;
		}
		else
		{
			txn_time=time;
		}

		int tansactionDate = evtTrans.getTransactionDate();
		String txn_date = String.valueOf(tansactionDate);
		if(txn_date.length()<6)
			txn_date = "0"+txn_date;
		
		String txn_date_time = txn_date+" "+txn_time;
		
		// MID and TID are written only when present, so either element can be missing from the
		// message.
		if(evtTrans.getMerchantId()!=null)
			xmlString.append("<MID>").append(evtTrans.getMerchantId()).append("</MID>");
		
		if(txnResponse.getTid() != null)
			xmlString.append("<TID>").append(txnResponse.getTid()).append("</TID>");
		
		String version=Version.getVersion();
		
		xmlString.append("<POSVersion>").append(version).append("</POSVersion>");
		
		int vatEliSer = evtTrans.getVatEligibilitySerial();
		System.out.println("Vat Eligibility Serial in Confirmation request::"+vatEliSer);
		xmlString.append("<VatEligibilitySerial>").append(vatEliSer).append("</VatEligibilitySerial>");
		
		int dccEliSer = evtTrans.getDCCEligibilitySerial();
		xmlString.append("<DccEligibilitySerial>").append(dccEliSer).append("</DccEligibilitySerial>");
		
		boolean isDccOfferAccepted = evtTrans.isDccOfferAccepted();
		// The flag is inverted into the message: an accepted offer is sent as 0 and a declined one
		// as 1.
		if(isDccOfferAccepted)
			xmlString.append("<DccAccepted>").append(0).append("</DccAccepted>");
		else
			xmlString.append("<DccAccepted>").append(1).append("</DccAccepted>");
		
		xmlString.append("<MsgDateTime>").append(txn_date_time).append("</MsgDateTime>");

		xmlString.append("</DCCandVATConfirmationRequest>");
		
		return xmlString.toString();
	}
}
