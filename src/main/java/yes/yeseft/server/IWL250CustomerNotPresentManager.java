/*
 * Collects address verification input from the pinpad for a transaction where the customer is not
 * present, using the terminal command object held by the EVT manager. setRequiredProperties must
 * run first, because it sets the logger and the terminal commands that every other method uses.
 * getAVSRequiredConfirmation asks a yes or no question on the pinpad. getValidAddress and
 * getValidPostCode repeat the single-read methods, prompting again after each empty reply.
 * Terminal exceptions are caught and discarded, so callers get an empty string, null or false
 * rather than an exception.
 */
package yes.yeseft.server;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.Ingenico.request.TerminalCommandConstants;

import org.apache.log4j.Logger;

import yes.util.TextUtil;

public class IWL250CustomerNotPresentManager extends CustomerNotPresentManager {

	private YeseftContext yeseftContext;
	TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
	private Logger logger;
	public boolean iWLCNP;
	/**
	 * Set to true when the confirmation prompt times out; nothing in this class sets it back to
	 * false.
	 */
	public boolean AVSCONFIRMATION_TIMEOUT;
	
	public void setRequiredProperties(YeseftContext yeseftContext){
		this.yeseftContext=yeseftContext;
		this.logger=this.yeseftContext.getYeseft().getEVTManager().getLogger();
		this.terminalTxnCommandsiPP350 = this.yeseftContext.getYeseft().getEVTManager().getTerminalTxnCommandsiPP350();
	}



	@Override
	String getAddressDetails() {
		// Stays "" when the terminal read throws; otherwise whatever the read returns, null
		// included, is passed back.
		String responseAddressString = "";
		try {					
			responseAddressString = terminalTxnCommandsiPP350.readNumericDataWithTimeout(TerminalCommandConstants.ADDRESS);
		}catch (Exception e) {
		
	}
		return responseAddressString;
	}
	
	@Override
	String getPostcodeDetails() {
		String  responsePostCodeString = "";
		try {					
			responsePostCodeString = terminalTxnCommandsiPP350.readNumericDataWithTimeout(TerminalCommandConstants.POST_CODE);
		}catch (Exception e) {
		
	}
		return responsePostCodeString;
	}
	
	@Override
	boolean getAVSRequiredConfirmation() {
		boolean aVSRequired = false;
		String address = MessageResource.getMessage("address", "Address");
		String verification = MessageResource.getMessage("verification", "Verification");
		String required = MessageResource.getMessage("required", "Required");
		String askYesOrNoUK = MessageResource.getMessage("askYesOrNoUK", "NO=RED YES=GREEN");
		
		try {
			// Three lines centred to 16 characters, plus the key hint as the fourth line.
			terminalTxnCommandsiPP350.displayText(TextUtil.centerAlign(address,16),
					TextUtil.centerAlign(verification,16),
					TextUtil.centerAlign(required,16), 
					askYesOrNoUK); 
			Thread.sleep(1000);
			boolean enterOrCancel = false;
			String confirmResponse = "";
			// 0D = enter, 1B = cancel, FF = timeout
			 do {
				 // Passes 60000 as the wait limit for a single key reply.
				 confirmResponse = terminalTxnCommandsiPP350.displayTextWithWaitKey(60000);
				 if (confirmResponse!=null  && (!"".equals(confirmResponse))) {
				
				 // Enter (0D) returns true at once. Cancel (1B) and timeout (FF) end the loop with
				 // false, and timeout also sets AVSCONFIRMATION_TIMEOUT. Any other code, null or
				 // empty reply waits again.
				 if(confirmResponse.equals("0D") || confirmResponse.equals("1B") || confirmResponse.equals("FF")){
					enterOrCancel= true;
				    if(confirmResponse.equals("0D")){
				    	aVSRequired = true;
				    	break;
				    }else if(confirmResponse.equals("FF")){
				    	AVSCONFIRMATION_TIMEOUT = true;
					}	
				 }
					
				 }
				
			}while(!enterOrCancel);
		} catch (Exception ex){
			
		}
		return aVSRequired; 
	}

	@Override
	String getValidAddress(int retry) {
		String address = "";
		try {
			boolean addr = true;
			String plsEnter = MessageResource.getMessage("plsEnter", "Please Enter");
			String avsDetail = MessageResource.getMessage("avsDetail", "AVS Details");int count =1;
			do {
				address = getAddressDetails();
				if(address!=null  && (!"".equals(address))){
					addr = false;
				} else {
					if (count ==  retry){
					addr =false;	
					}else{
					terminalTxnCommandsiPP350.displayText(TextUtil.centerAlign(plsEnter,16),
						TextUtil.centerAlign(avsDetail,16), 
						"", 
						""); 
					count ++;
					}
				}
					
			}while(addr);
			
		} catch (Exception ex){
			
		}
		return address;
	}

	@Override
	String getValidPostCode(int retry) {
		// Works like getValidAddress but reads the postcode: retry is the total number of reads,
		// and the same prompt is shown between empty replies.
		String postCode = "";
		boolean pstcd =true;
		try {
			String plsEnter = MessageResource.getMessage("plsEnter", "Please Enter");
			String avsDetail = MessageResource.getMessage("avsDetail", "AVS Details");
			int count =1;
			do {
				postCode = getPostcodeDetails();
				if(postCode!=null && (!"".equals(postCode))){
					pstcd = false;
				}else{
					if (count ==  retry){
						pstcd = false;	
						}else{
							terminalTxnCommandsiPP350.displayText(TextUtil.centerAlign(plsEnter,16),
						TextUtil.centerAlign(avsDetail,16), 
						"", 
						""); 
						count++;
						}
				}
					
			}while(pstcd);
		} catch (Exception ex){
			
		}
		return postCode;
	}

	

}
