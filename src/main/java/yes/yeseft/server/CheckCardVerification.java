/*
 * Decides whether the card just read is debit, credit or another type and records it on the YESEFT
 * object as "<type>|Online" or "<type>|Offline". checkCreditDebitOnline checks the primary server,
 * then a standby, sends a card-type request carrying the PAN and whatever encrypted card data the
 * active PED kind supplies, and maps the reply. An unreachable server, a null reply, a non-zero
 * status or most exceptions fall through to checkCreditDebitOffline, which matches the PAN against
 * issuer ranges held in terminalData under "ISSDS". Marshal and validation errors are only logged,
 * leaving the value unset.
 */
package yes.yeseft.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import jpos.YESEFT;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.eftdataset.objects.EFTIssuerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSetList;
import yes.api.epostransaction.objects.EMVGetCardTypeRequest;
import yes.api.parameters.request.GetCardTypeRequest;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.api.parameters.response.GetCardTypeResponse;

public class CheckCardVerification 
{
	/**
	 * Instance constants with constant initializers, so usable as switch labels; the reply switch
	 * matches only CARD_RESPONSE_SUCCESSFUL, so every other status, listed here or not, takes the
	 * offline path.
	 */
	public final int CARD_RESPONSE_SUCCESSFUL 			= 0;
	public final int CARD_RESPONSE_SYSTEM_ERROR 		= 1;
	public final int CARD_RESPONSE_MERCHANT_INVALID 	= 2;
	public final int CARD_RESPONSE_TERMINAL_INVALID 	= 3;
	public final int CARD_RESPONSE_NOT_SUPPORTED    	= 4;
	public final int CARD_RESPONSE_BIN_RANGE_NOT_FOUND 	= 52;
	public final int CARD_RESPONSE_CARD_TYPE_NOT_FOUND  = 53;
	
	private YESEFT yeseft = null;
	private Hashtable populateDataTable;

	
	/**
	 * Every method dereferences yeseft, its terminal and its logging, so these must be set before
	 * either check runs.
	 */
	CheckCardVerification(YESEFT yeseft){
		this.yeseft = yeseft;
	}
	public void checkCreditDebitOnline(){
		
		// Start empty so the trim() calls below have a value when the PED supplies none of these
		// fields.
		String CHDEncryptionData = "";
		String CHDKSN = "";
		String CHDEncryptionType = "";
		String InitializationVector = "";
		try{
			yeseft.terminal.logging.log(this,0,1,"Inside checkCreditDebitOnline method");
			boolean serverStatus = false;
			EPOSTransactionClient client = new EPOSTransactionClient();
			CheckEPOSServerConnectionResponse connectionStatus =  client.isConnectionLive();
			try{
				if(connectionStatus != null)
					serverStatus = connectionStatus.getConnectionStatus();
				if(!serverStatus)
				{
					yeseft.terminal.logging.log(this,0,1,"Primary server is down, attempting secondary server");
					// One retry against the standby; a null reply again counts as down.
					client.setStandbyMode();
					connectionStatus = client.isConnectionLive();
					if(connectionStatus != null)
						serverStatus = connectionStatus.getConnectionStatus();
				}
			}catch(Exception ex){
				// Any failure while checking counts as the server being down.
				serverStatus = false;
			}
			
			if(!serverStatus)
			{
				checkCreditDebitOffline();
				return;
			}
			// Sources are checked in a fixed order, ONGUARD first, then Miura, then Verifone; only
			// the first match sets the encryption fields.
			if(yeseft.getEVTManager().ONGUARD){
				CHDEncryptionType = "INGENICO_ONGUARD";
				if( yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.containsKey("ICCardData")){
					CHDEncryptionData = (String) yeseft.terminal.terminalData.get("ICCardData");
					if(CHDEncryptionData != null && !CHDEncryptionData.equals("") ){
						// A leading non-digit is dropped, e.g. "X123D45" becomes "123D45" and then
						// "123=45"; replace changes every 'D', not only the separator.
						if(!Character.isDigit(CHDEncryptionData.charAt(0)))
							CHDEncryptionData = CHDEncryptionData.substring(1);
						// Encrypted Track2 comes with '=' replaced with 'D'.. so replace it here	
						if(CHDEncryptionData.contains("D"))
							CHDEncryptionData = CHDEncryptionData.replace('D','=');
					}
				}
				if( yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.containsKey("iCKSN")){
					CHDKSN = (String) yeseft.terminal.terminalData.get("iCKSN");
				}
			}else{
			if(yeseft.getEVTManager().Miura){
				CHDEncryptionType = "MIURA_DUKPT_DATA";
				populateDataTable = yeseft.getEVTManager().mtxnHandler.getPopulateDataTable();
				
				if( yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.containsKey("DFAE02")){
					CHDEncryptionData = (String) yeseft.terminal.terminalData.get("DFAE02");
				}
				if( yeseft.terminal.terminalData != null && yeseft.terminal.terminalData.containsKey("DFAE03")){
					CHDKSN = (String) yeseft.terminal.terminalData.get("DFAE03");
				}
					
				}else if(yeseft.isVerifonePed() || yeseft.isVerifoneContactLessPed()){
				// Verifone PEDs read from iccData rather than terminalData and also supply an
				// initialization vector.
				CHDEncryptionType = "INGENICO_DUKPT_PIN";
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF10")){
					CHDEncryptionData = (String) yeseft.terminal.iccData.get("DFDF10");
				}
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF11")){
					CHDKSN = (String) yeseft.terminal.iccData.get("DFDF11");
				}
				if(yeseft.terminal.iccData != null && yeseft.terminal.iccData.containsKey("DFDF12")){
					InitializationVector = (String) yeseft.terminal.iccData.get("DFDF12");
				}
			}
		
			}
			
			EMVGetCardTypeRequest request = new EMVGetCardTypeRequest();		
			GetCardTypeRequest typeRequest = new GetCardTypeRequest();
			request.setMID(yeseft.getEMVPropsMerchantID());
			request.setTID(yeseft.getTerminalID());
			request.setPAN(yeseft.getApplPAN());
			// The nesting sends encrypted data in the same three cases chosen above, and the IV
			// only for Verifone; with none of them set, the request carries just MID, TID and PAN.
			if(! yeseft.getEVTManager().ONGUARD)
				{
					if(! yeseft.getEVTManager().Miura)
					{
				
						if( yeseft.isVerifonePed() || yeseft.isVerifoneContactLessPed()) 
						{
							request.setCHDEncryptionData(CHDEncryptionData.trim());
							request.setCHDEncryptionType(CHDEncryptionType.trim());
							request.setCHDKSN(CHDKSN.trim());
							request.setInitializationVector(InitializationVector.trim());
					}
					}else {
						request.setCHDEncryptionData(CHDEncryptionData.trim());
						request.setCHDEncryptionType(CHDEncryptionType.trim());
						request.setCHDKSN(CHDKSN.trim());
					}
			}else
			{
				request.setCHDEncryptionData(CHDEncryptionData.trim()); 
				request.setCHDEncryptionType(CHDEncryptionType.trim());
				request.setCHDKSN(CHDKSN.trim());		
			}

			StringWriter writer = new StringWriter();
			// The marshalled XML becomes the request payload; a MarshalException or
			// ValidationException here is only logged below, with no offline fallback.
			request.marshal(writer);
			typeRequest.setRequestData(writer.toString());			
			GetCardTypeResponse typeResponse = client.getCardTypeDetails(typeRequest);
			if(typeResponse != null){
				yeseft.terminal.logging.log(this,0,1,"check card api response : " +typeResponse.getStatus());
				switch (typeResponse.getStatus()) {
					case CARD_RESPONSE_SUCCESSFUL : 
						// A blank card type sets nothing; "F" in any case, once trimmed, is
						// reported as "D", and any other value as itself, e.g. "C" gives
						// "C|Online".
						if(typeResponse.getCardType() !=null && !typeResponse.getCardType().trim().equals("")){
							if (typeResponse.getCardType().trim().toUpperCase().equals("F"))
								yeseft.setCreditDebitValue("D|Online");
							else
								yeseft.setCreditDebitValue(typeResponse.getCardType().trim()+"|Online");
						}
						break;
					default:
						checkCreditDebitOffline();
						break;
					} 
			}else{
				yeseft.terminal.logging.log(this,0,1,"check card api : Null Response");
				checkCreditDebitOffline();
			}
		} catch (MarshalException e) {
			yeseft.terminal.logging.log(this,0,1,"Exception : " +e.getMessage());
		} catch (ValidationException e) {
			yeseft.terminal.logging.log(this,0,1,"Exception : " +e.getMessage());
		} 
		catch (Exception e) {
			// The offline fallback runs before the log call; if it fails too, its own handler logs
			// that.
			checkCreditDebitOffline();
			yeseft.terminal.logging.log(this,0,1,"Exception : " +e.getMessage());
			e.printStackTrace();
		}
	}
	public void checkCreditDebitOffline(){
		try{
			yeseft.terminal.logging.log(this,0,1,"Inside checkCreditDebitOffline method");
			// A missing "ISSDS" entry leaves list null so the next line throws, ending in the
			// catch with nothing set.
			EFTIssuerDataSetList list = (EFTIssuerDataSetList)yeseft.terminal.terminalData.get("ISSDS");
			EFTIssuerDataSet []issuerDataset = list.getEFTIssuerDataSet();
			EFTIssuerDataSet rangeDetails = yeseft.getCardUtils().getRangeDetailsForPAN(yeseft.getApplPAN(), issuerDataset);
			// Name matches are case-insensitive and need a non-null code; a name hit wins over the
			// code test, so a range coded "090" and named "Debit Card" gives D, not G. Otherwise a
			// non-blank code gives G for "090" and C for anything else, and a blank code sets
			// nothing.
			if(rangeDetails.getCode() != null && rangeDetails.getName() != null &&  !rangeDetails.getName().trim().equals("") &&
					(rangeDetails.getName().toUpperCase().contains("MAESTRO") || rangeDetails.getName().toUpperCase().contains("DEBIT") ||  rangeDetails.getName().toUpperCase().contains("ELECTRON") ||  rangeDetails.getName().toUpperCase().contains("LASER")) ){					
						yeseft.setCreditDebitValue("D|Offline");
			}else if(rangeDetails.getCode() != null && !rangeDetails.getCode().trim().equals("") && rangeDetails.getCode().trim().equals("090")){
					yeseft.setCreditDebitValue("G|Offline");
			}else if (rangeDetails.getCode() != null && !rangeDetails.getCode().trim().equals("")){
					yeseft.setCreditDebitValue("C|Offline");
			}
		}catch(Exception err){
			StringWriter stack = new StringWriter();
			err.printStackTrace(new PrintWriter(stack));
			yeseft.terminal.logging.log(this,0,1,"Error in locally Cr/Dr : " +stack.toString());
		}
	}	
	
}
