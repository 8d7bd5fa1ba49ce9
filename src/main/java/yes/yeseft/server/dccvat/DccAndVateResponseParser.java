/*
 * Parses the XML text inside a GetDCCandVATEligibilityResponse and copies the DCC or VAT results
 * into yeseft.terminal.terminalData for later steps. Each parse method returns true only when its
 * flag on yeseft is set and every eligibility check passes. Values are stored as they are read, so
 * an early false return can leave entries from earlier steps in terminalData. Both methods
 * unmarshal through the same instance field and catch any exception as a false result.
 */
package yes.yeseft.server.dccvat;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.api.epostransaction.objects.DCCResponse;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.epostransaction.objects.ErrorDetails;
import yes.api.epostransaction.objects.MainFields;
import yes.api.epostransaction.objects.VATResponse;
import yes.api.epostransaction.objects.VoucherDetails;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;

public class DccAndVateResponseParser {

	private static Logger loggerG = Logger
			.getLogger(DccAndVateResponseParser.class);
	
	
   	/**
   	 * Instance used only as the receiver for unmarshal; each parse reads a fresh result object
   	 * from it.
   	 */
   	DCCandVATEligibilityResponse dCCandVATEligibilityResponse = new DCCandVATEligibilityResponse();
  	
	/**
	 * Fails on a missing response, blank data, a lookup currency code of 0 or less, a non-zero DCC
	 * eligibility code, a DCC amount of 0 or less, or an eligibility serial of 0; the early
	 * returns also skip the closing trace log.
	 */
	public boolean parseDccEligibilityResponse(GetDCCandVATEligibilityResponse dccAndVateResponse,YESEFT yeseft) {
		loggerG.trace("Start of parseDccEligibilityResponse");
		boolean result = false;
		double exchangeRate=0.0;
		
		try {
			
				if (dccAndVateResponse == null) {
				
				result= false;
			} else 
			{
				String responseData =dccAndVateResponse.getResponseData(); 
				if (responseData == null
						|| responseData.trim().equals("")) {
					result= false;
				} 
				else 
				{
					
					StringReader xmlReader = new StringReader(responseData);	
					DCCandVATEligibilityResponse dccAndVateRes = dCCandVATEligibilityResponse
							.unmarshal(xmlReader);
					if (dccAndVateRes == null) {
						result= false;
					} 
					else 
					{
						DCCResponse dccResponse = dccAndVateRes.getDCCResponse();
						dccAndVateRes.getErrorDetails();

						MainFields mainFields = dccAndVateRes.getMainFields();
						
						String DCCCurrencyName = mainFields.getLookupCurrencyName();
						if(DCCCurrencyName != null && !DCCCurrencyName.trim().equals(""))
							yeseft.terminal.terminalData.put("dccCurrencyName", DCCCurrencyName);
						// The currency name and code are stored even when the DCC flag is off, in
						// which case the method still returns false.
						int DCCCurrencyCode = mainFields.getLookupCurrencyCode();
						
						if(DCCCurrencyCode <= 0)
							return false;						
						yeseft.terminal.terminalData.put("dccCurrencyCode", new Integer(DCCCurrencyCode));						
						
						int dccEligibilityCode = mainFields.getDCCEligibilityCode();
						
						String srcId =  mainFields.getDCCSourceId();
						if(srcId != null && !srcId.trim().equals(""))
							yeseft.terminal.terminalData.put("dccSourceId",srcId);
						
						if(yeseft.getDCCFlag())
						{
							if (dccEligibilityCode != 0)
								return false;					
							
							// The amount is widened to long and stored as a Long under
							// "dccAmount".
							int DCCAmount = dccResponse.getDCCAmount();   
							long DCCAmnt = DCCAmount;
							int exponent = dccResponse.getDCCExponent();
							yeseft.terminal.terminalData.put("DccExponent",exponent);
							
							String disclaimer = dccResponse.getPostDisclaimer();
							if(disclaimer!=null)
								yeseft.terminal.terminalData.put("POST_DISCLAIMER",disclaimer);
							
							if(DCCAmnt <= 0)
								return false;					
							yeseft.terminal.terminalData.put("dccAmount", new Long(DCCAmnt));
						
							int dccEligibilitySerial = dccResponse.getDccEligibilitySerial();
							
							if(dccEligibilitySerial == 0)
								return false;	
							// A rate of 0 is not stored, so readers of "EXCHANGE_RATE" must allow
							// for the entry being absent.
							exchangeRate = Double.valueOf(dccResponse.getExchangeRate());
							
							if (exchangeRate != 0)
								yeseft.terminal.terminalData.put("EXCHANGE_RATE",
										exchangeRate);

							yeseft.terminal.terminalData.put("dccEligibilitySerial", new Integer(dccEligibilitySerial));
							
							String rateDateTime = dccResponse.getRateDateTime();
							yeseft.terminal.terminalData.put("rateDateTime", rateDateTime);
							
							
							String issuerName = yeseft.getIssuerName();
							
							
							if (issuerName != null
									&& !"".equals(issuerName)) 
							{
								// The check is whether "Visa" contains the issuer name, so a name
								// such as "Vis" also matches and stores the mark-up.
								if ("Visa".contains(issuerName))
								{
									double markUp = dccResponse.getMarkUp();  
									yeseft.terminal.terminalData.put("markUp", markUp);
								}

							}
							
							result = true;
						}
					}
				}
			}
			
		}
		catch(Exception ex)
		{
			loggerG.error("Exeption in parseDccEligibilityResponse",ex);
			result = false;
		}
		
		loggerG.trace("End of parseDccEligibilityResponse");
		return result;
	}
	
	
	/**
	 * Succeeds only with the VAT flag set, a VAT eligibility code of 0 and a non-zero serial; it
	 * stores the serial, the currency name and the joined voucher text.
	 */
	public boolean parseVatEligibilityResponse(GetDCCandVATEligibilityResponse dccAndVateResponse,YESEFT yeseft) {
		loggerG.trace("Start of parseVatEligibilityResponse");
		boolean result = false;
		double exchangeRate=0.0;
		
		try 
		{
				if (dccAndVateResponse == null) 
				{
				
				result= false;
			} 
			else 
			{
				String responseData =dccAndVateResponse.getResponseData(); 
				if (responseData == null|| responseData.trim().equals(""))
				{
					result= false;
				} 
				else 
				{
					StringReader xmlReader = new StringReader(responseData);
					
					DCCandVATEligibilityResponse dccAndVateRes = dCCandVATEligibilityResponse.unmarshal(xmlReader); 
					loggerG.info("dccAndVateRes ::"+dccAndVateRes);
					
					if (dccAndVateRes == null) 
					{
						result= false;
					} 
					else 
					{
						ErrorDetails errorDetails = dccAndVateRes.getErrorDetails();
						loggerG.info("errorDetails ::"+errorDetails);
						MainFields mainFields = dccAndVateRes.getMainFields();
						loggerG.info("mainFields ::"+mainFields);
						VATResponse vateResponse = dccAndVateRes.getVATResponse();
						loggerG.info("vateResponse ::"+vateResponse);
						
						int VATEligibilityCode = mainFields.getVATEligibilityCode();
						loggerG.info("VATEligibilityCode :: "+VATEligibilityCode);
						
						if(yeseft.getVatFlag())
						{
							if (VATEligibilityCode != 0)
								return false;						
							int vateEligibilitySerial = vateResponse.getVatEligibilitySerial();
							loggerG.info("vateEligibilitySerial ::"+vateEligibilitySerial);
							
							if(vateEligibilitySerial == 0)
								return false;							
							yeseft.terminal.terminalData.put("vatEligibilitySerial", new Integer(vateEligibilitySerial));
							
							String DCCCurrencyName = mainFields.getLookupCurrencyName();
							
							loggerG.info("Vat Currency ::"+DCCCurrencyName);
							
							if((DCCCurrencyName != null) && (!DCCCurrencyName.trim().equals("")))
								yeseft.terminal.terminalData.put("dccCurrencyName", DCCCurrencyName);
							mainFields.getLookupCurrencyCode();
							
							VoucherDetails vouchDetail = vateResponse.getVoucherDetails();
							String [] printLine = vouchDetail.getPrintLine();
							String retValue ="";
							String finalStr="";
							// Joins the voucher print lines, adding a newline after each non-empty
							// line, so ["A", "", "B"] becomes "A\nB\n".
							List list = Arrays.asList(printLine);
							for(int i=0;i<list.size();i++)
							{
								retValue = String.valueOf(list.get(i));
								if(retValue.equals("") || retValue.equals(null))
								{
									
								}
								else
								{
									retValue = retValue+"\n";
								}
								finalStr = finalStr+retValue;
							}
							// Voucher text that is blank after trimming is not stored.
							if(finalStr != null && !finalStr.trim().equals(""))
								yeseft.terminal.terminalData.put("vatResponseData", finalStr);
							
							result = true;
						}
					}
				}

			}
		}
		catch(Exception ex)
		{
			// Unlike the DCC parser, the exception is not logged here, so a parse failure shows up
			// only as a false result.
			result = false;
		}
		
		loggerG.trace("End of parseVatEligibilityResponse");
		return result;
	}
}
