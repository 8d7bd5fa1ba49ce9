/*
 * Runs the pin-pad steps of a card transaction and writes the results into the terminal's shared
 * iccData and terminalData maps. The steps are amount confirmation with surcharge and gratuity,
 * the S70 request that returns a PIN block and account type, and S66 MAC requests. The credit and
 * debit check methods read flags such as WALLET_FLAG, surchargeAmountFlag, gratuityAmountFlag and
 * amtConfirmFlag from terminalData to choose a branch, and the debit paths end in
 * s70IntreracRequest unless the card was read by chip (posEntryMode 5) with one of two excluded
 * AIDs. The MAC methods build data through yeseft's MAC generator, send it as S66 and store the
 * returned block under "MAC". Amounts stay in cents on yeseft and are divided by 100 only for
 * prompts and request values.
 */
package yes.yeseft.services;

import MelviRo.drivers.common.test;

import jpos.JposException;
import jpos.YESEFT;
import jpos.YESEFTConst;

import sts.applicationlogic.STSTransactionException;
import sts.businesslogic.STSEMVTerminal;
import sts.common.STSEMVConstants;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.util.Hex;
import yes.yeseft.server.MessageResource;

public class XPITransactionProgress implements YESEFTConst,STSEMVConstants
{
	/**
	 * Session object shared by every method: it holds the amount and surcharge in cents, the
	 * transaction type, the configuration flags and the open transaction reference used for cancel
	 * and close.
	 */
	private YESEFT yeseft;
	/**
	 * Pin-pad command channel for S21, S70, S66, S11 and S13. getPinBlock, getMacBlock,
	 * getSurchargeFlag and getAccountType are each called only after the request whose result they
	 * read has returned.
	 */
	private test testVeriFone;
	/**
	 * Gates the XPI paths: without it checkCreditCardCondition does nothing,
	 * checkDebitCardCondition never uses commonFunctionXPI or the service-code confirmation, and
	 * macGenrationForMoneris never sets the floor-limit flag.
	 */
	private boolean XPIInterfaceCardReader;
	/**
	 * Supplies the terminalData and iccData maps that carry flags in and carry PIN block, MAC and
	 * account type out, plus the logger used throughout.
	 */
	private STSEMVTerminal terminal;
	Hex hex= new Hex();
	
	/**
	 * Only stores the four collaborators; nothing is sent to the pin pad until a check or MAC
	 * method is called.
	 */
	public XPITransactionProgress(YESEFT yeseftObj,test testObj,boolean interfaceType,STSEMVTerminal terminalObj)
	{
		this.yeseft=yeseftObj;
		this.testVeriFone=testObj;
		this.XPIInterfaceCardReader=interfaceType;
		this.terminal=terminalObj;
	}
	
	/*
	 * Gets the GPC header; cancels the transaction if there is none
	 */
	public void getHeader()throws Exception
	{
		// Only a null header cancels; an empty string is accepted.
		String header=yeseft.getMACDataGen().getGPCHeader(yeseft);
		
        if(header==null){
            // The open transaction is cancelled before the exception is thrown, so callers only
            // need to handle STSTransactionException.
            yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
            throw new STSTransactionException("Cancel Transaction");
        }
	}

	/*
	 * Performs common functions related to Credit Card Transactions
	 */
	public void checkCreditCardCondition()throws STSTransactionException
	{
		double amt,origAmount;
		Boolean surchargeAmountFlag,gratuityAmountFlag,amtConfirmFlag;
		boolean walletflag=false;
		// A missing WALLET_FLAG counts as false; when it is true the amount shown to the
		// cardholder is 0 instead of yeseft's amount.
		if(terminal.terminalData.get("WALLET_FLAG")!=null)
		{
			walletflag = (Boolean)terminal.terminalData.get("WALLET_FLAG");
		}
		String returnResponse=null;
		int lanCode = yeseft.getLanguageForCommands();
		// Without the XPI reader the whole method is a no-op and returns normally.
		if (XPIInterfaceCardReader) /* XPI/MSM Card Reader */
		{
	            try
	            {
	            	if(walletflag)
	            	{
	            		amt = 0;
	            	}
	            	else
	            	{
	            		amt = yeseft.getAmount();
	            	}
	                // Cents to currency units for the prompt, e.g. 1250 becomes 12.5.
	                origAmount = (double) amt / 100.00;
	                surchargeAmountFlag = (Boolean) terminal.terminalData.get("surchargeAmountFlag");
	                gratuityAmountFlag  = (Boolean) terminal.terminalData.get("gratuityAmountFlag");

	                // A missing surcharge flag is treated as surcharge off.
	                if(surchargeAmountFlag == null) surchargeAmountFlag = new Boolean(false);

	                if(surchargeAmountFlag) /* Surcharge on */
	                {
	                	double surAmt2 = yeseft.getSurchargeAmount();
                        surAmt2 = (double)surAmt2/100.00;
						// The surcharge is added before the prompt, e.g. amount 1000 and surcharge
						// 150 give origAmount 10.0, surAmt2 1.5 and a stored amount of 1150.
						yeseft.setAmount(yeseft.getAmount() + yeseft.getSurchargeAmount());
						if(gratuityAmountFlag == null) gratuityAmountFlag = new Boolean(false);
						if(!gratuityAmountFlag ) {
							Thread.sleep(300);
							// S21 with 1 and surAmt2 as the last two arguments; the surcharge-off
							// path passes 0 and 0.00 instead.
							returnResponse=testVeriFone.confirmAmountWithFlag("S21",lanCode,origAmount,0,0,1,surAmt2);
							returnResponse = returnResponse.trim();
							// The surcharge flag is tested before the reply code. A 0 takes the
							// surcharge back out (1150 back to 1000), zeroes it and cancels,
							// whatever the reply was.
							if(testVeriFone.getSurchargeFlag() ==0 )
							{
								yeseft.setAmount(yeseft.getAmount()-yeseft.getSurchargeAmount());
								yeseft.setSurchargeAmount(0);
								yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
								throw new STSTransactionException("Cancel Transaction");
							}
							// An accepted surcharge without gratuity ends the method here.
							if(returnResponse.equals("00"))
							{
								return;
							}
							else
							{
								yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
								throw new STSTransactionException("Cancel Transaction");
							}
						}
						else {
							Thread.sleep(300);
							returnResponse = testVeriFone.confirmAmountWithFlag("S21",lanCode,origAmount,0,0,1,surAmt2);
							returnResponse = returnResponse.trim();
							if(testVeriFone.getSurchargeFlag() ==0 )
							{
								yeseft.setAmount(yeseft.getAmount()-yeseft.getSurchargeAmount());
								yeseft.setSurchargeAmount(0);
								yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
								throw new STSTransactionException("Cancel Transaction");
							}
							// With gratuity on, a non-"00" reply cancels before any gratuity step
							// runs.
							if(!returnResponse.equals("00"))
							{
								yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
								throw new STSTransactionException("Cancel Transaction");
							}
							// Gratuity entry is skipped when isPinPad("VX820-XPI") is true; the
							// surcharge already added stays on the amount either way.
							if(!yeseft.isPinPad("VX820-XPI")) {
								yeseft.doGratuity(1);
								yeseft.setGratuityFields();
							}
							return;
						}
	                }
	                else /* Surcharge off */
	                {
	                    if(gratuityAmountFlag == null) gratuityAmountFlag = new Boolean(false);

	                    if(!gratuityAmountFlag) //No gratuity: confirm the amount only when configured
	                    {
	                    	// Missing amtConfirmFlag means no confirmation, so the method returns
	                    	// without contacting the pin pad.
	                    	amtConfirmFlag = (Boolean) terminal.terminalData.get("amtConfirmFlag");
                            if (amtConfirmFlag == null) amtConfirmFlag = new Boolean(false);
                            if(!amtConfirmFlag) {
                            	return;
                            }

	                        Thread.sleep(300);

	                        // When getElavonTerm() is true, the confirmation screen replaces S21
	                        // and its outcome is not checked here.
	                        if(yeseft.getElavonTerm()) {
                                yeseft.showConfirmationScreen();
                                return;
                            }
                            returnResponse=testVeriFone.confirmAmountWithFlag("S21",lanCode,origAmount,0,0,0,0.00);
	                        returnResponse = returnResponse.trim();

	                        if(returnResponse.equals("00"))
							{
								return;
							}
							else
							{
								yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
								throw new STSTransactionException("Cancel Transaction");
							}
	                    }
	                    else //Gratuity enabled,so go for gratuity
	                    {
	                    	// Gratuity without surcharge has no amount confirmation and leaves the
	                    	// try block without an explicit return.
	                    	Thread.sleep(300);
	    					if(!yeseft.isPinPad("VX820-XPI")) {
	    						yeseft.doGratuity(1);
	                        	yeseft.setGratuityFields();
	    					}
	                    }
	                } /* End Surcharge off */
	            }
	            catch(STSTransactionException ste)
	            {
	                // The open transaction is closed (after any cancel above), the error is logged
	                // and the same exception is rethrown. Other exceptions, including
	                // InterruptedException from Thread.sleep, are closed and wrapped with only
	                // their message kept.
	                yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
	                terminal.logging.log(ste,0,1,"Exception in checkCreditCardCondition");
	                throw ste;
	            }
	            catch(Exception e)
	            {
	                yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
	                throw new STSTransactionException(e.getMessage());
	            }

		}
	}

	/*
	 * Performs common functions related to Debit Card Transactions
	 */
	public void checkDebitCardCondition(int posEntryMode)throws STSTransactionException, JposException
	{
		double amt,origAmount;
		boolean walletflag=false;
		terminal.logging.log(this,0,1,"Inside checkDebitCardCondition");
		if(terminal.terminalData.get("WALLET_FLAG")!=null)
		{
			walletflag = (Boolean)terminal.terminalData.get("WALLET_FLAG");
		}
		String returnResponse=null;
		// lanCode starts at 0. On the getMoneris or getIntrac path only a languageselect of "fr"
		// in any case gives 1, and a missing or other value keeps 0. Other setups take
		// getLanguageForCommands.
		int lanCode=0;
		if(yeseft.getMoneris() || yeseft.getIntrac())
		{

			System.out.println("inside checkDebitCardCondition :: ");
			String lanCodeTemp = (String)terminal.terminalData.get("languageselect");
			if((lanCodeTemp !=null && !lanCodeTemp.equals("") && lanCodeTemp.equalsIgnoreCase("fr")))
    		{
    			lanCode = 1;
    		}
		}
		else
		{
			lanCode = yeseft.getLanguageForCommands();
		}
		// The XPI path is taken only for transaction types 0 and 9. Every other type, and every
		// call without the XPI reader, falls into the else branch.
		if (XPIInterfaceCardReader && (this.yeseft.getTransactionType()==0 || this.yeseft.getTransactionType()==9))
		{
		            try
		            {
		            	if(walletflag)
		            	{
		            		amt = 0;
		            	}
		            	else
		            	{
		            		amt = yeseft.getAmount();
		            	}
		                origAmount = (double) amt/ 100.00;
		                // commonFunctionXPI re-reads the amount and flags itself and does its own
		                // confirmation, gratuity and S70 steps.
		                commonFunctionXPI(posEntryMode);
		            }
		            catch(STSTransactionException ste)
		            {
		                yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		                terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
		                throw ste;
		            }
		            catch(Exception e)
		            {
		                yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		                throw new STSTransactionException(e.getMessage());
		            }
		}
		else
		{
			
			try
			{
				// Confirmation here needs the XPI reader and a non-empty service code whose last
				// character is '0', e.g. "220" qualifies and "221" does not.
				if(XPIInterfaceCardReader && yeseft.getServiceCode1()!=null && !yeseft.getServiceCode1().equals("") && yeseft.getServiceCode1().charAt(yeseft.getServiceCode1().length()-1) == '0') 
				{
      				Boolean amtConfirmFlag = null;
      				if(terminal.terminalData.get("amtConfirmFlag")!=null)
      				{
      					amtConfirmFlag = (Boolean) terminal.terminalData.get("amtConfirmFlag");
      				}
      				
                      // A missing amtConfirmFlag is treated as false, so no confirmation screen is
                      // shown.
                      if(amtConfirmFlag == null) amtConfirmFlag = new Boolean(false);
                      //no amount confirmation here for Moneris refund/void
                      if(amtConfirmFlag && !(yeseft.getMoneris() &&
                      		(yeseft.getTransactionType() == 20 || yeseft.getTransactionType() == 10))){

                    	  yeseft.showConfirmationScreen();
                      }
				}
				
				// no S70 request for chip cards with these AIDs
				if(posEntryMode !=5||
						!(yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")||
						yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060"))
						){
					// Reached for any posEntryMode other than 5, or for mode 5 when the trimmed
					// AID neither starts with A000000277 nor equals A0000000043060. The first test
					// is a prefix match and the second an exact match.
					s70IntreracRequest();
					}
				
			}
			catch(STSTransactionException ste)
			{
				// Same close, log and rethrow pattern as the XPI branch. A failure inside
				// s70IntreracRequest passes through this catch as well, so close runs at each
				// level it unwinds through.
				yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
				terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
				throw ste;
			}
			catch(Exception e)
			{
				yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
				throw new STSTransactionException(e.getMessage());
			}
		}
	}


	/**
	 * Debit counterpart of checkCreditCardCondition: it confirms surcharge, runs gratuity and then
	 * sends S70, but it has no amtConfirmFlag or getElavonTerm() checks. Without surcharge or
	 * gratuity it goes straight to the S70 decision.
	 */
	public void commonFunctionXPI(int posEntryMode)throws STSTransactionException
	{

		  double amt,origAmount;
		  boolean walletflag=false;
		  if(terminal.terminalData.get("WALLET_FLAG")!=null)
		  {
		   walletflag = (Boolean)terminal.terminalData.get("WALLET_FLAG");
		  }
		  terminal.logging.log(null,0,1,"Call commonFunctionXPI ");
		  String returnResponse=null;
		  int lanCode = yeseft.getLanguageForCommands();
		  try
		  {
				String label =null;
			   if(posEntryMode==5 && terminal.iccData.get("50")!=null)
			   {
			     label = (String)terminal.iccData.get("50");
			   }
			   
			    
			   if(walletflag)
			   {
			    amt = 0;
			   }
			   else
			   {
			    amt = yeseft.getAmount();
			   }
			   origAmount = (double) amt/ 100.00;

			    double surAmt2;
			    Boolean surchargeAmountFlag = (Boolean) terminal.terminalData.get("surchargeAmountFlag");
			    Boolean gratuityAmountFlag  = (Boolean) terminal.terminalData.get("gratuityAmountFlag");

			    if(surchargeAmountFlag == null) surchargeAmountFlag = new Boolean(false);

			    if(surchargeAmountFlag) /* Surcharge on */
			    {
			      double surAmt2_temp = yeseft.getSurchargeAmount();
			         surAmt2 = (double)surAmt2_temp/100.00;
			      // As in the credit path, the surcharge is added to yeseft's amount before the
			      // prompt, so the S70 sent later carries the surcharged amount.
			      yeseft.setAmount(yeseft.getAmount() + yeseft.getSurchargeAmount());


			     if(gratuityAmountFlag == null) gratuityAmountFlag = new Boolean(false);
			     if(!gratuityAmountFlag ) {
			      Thread.sleep(300);
			      returnResponse=testVeriFone.confirmAmountWithFlag("S21",lanCode,origAmount,0,0,1,surAmt2);
			      returnResponse = returnResponse.trim();
			      if(testVeriFone.getSurchargeFlag() ==0 )
						  {
						   yeseft.setAmount(yeseft.getAmount()-yeseft.getSurchargeAmount());
						   yeseft.setSurchargeAmount(0);
						   // Unlike the credit path, message "15" is displayed and given 300 ms
						   // before the cancel when the surcharge is refused.
						   yeseft.displayMessage("15");
						   Thread.sleep(300);
						   yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
						   throw new STSTransactionException("Cancel Transaction");
						  }

			      if(returnResponse.equals("00"))
						  {
			    	  // For chip entry with either excluded AID, an accepted surcharge ends here
			    	  // without S70; every other card sends S70 and returns.
			    	  if(posEntryMode==5 && (yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")|| (yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060"))))
					    {
	             	        return;
					     }
						   s70IntreracRequest();
						   return;
						  }
						  else
						  {
						   yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
						   throw new STSTransactionException("Cancel Transaction");
						  }
					 }

			     else {
			      Thread.sleep(300);
			      returnResponse=testVeriFone.confirmAmountWithFlag("S21",lanCode,origAmount,0,0,1,surAmt2);
			      returnResponse = returnResponse.trim();
			      if(testVeriFone.getSurchargeFlag() ==0 )
						  {
						   yeseft.setAmount(yeseft.getAmount()-yeseft.getSurchargeAmount());
						   yeseft.setSurchargeAmount(0);
						   yeseft.displayMessage("15");
						   Thread.sleep(300);
						   yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
						   throw new STSTransactionException("Cancel Transaction");
						  }

			      if(!returnResponse.equals("00"))
						  {
						   yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
						   throw new STSTransactionException("Cancel Transaction");
						  }
			      // Gratuity is skipped for chip entry (posEntryMode 5) as well as when
			      // isPinPad("VX820-XPI") is true.
			      if(posEntryMode != 5 ) {

			    	  if(!yeseft.isPinPad("VX820-XPI")){
			    		  yeseft.doGratuity(1);
			    		  yeseft.setGratuityFields();
			    	  }
			     	}

			      if(posEntryMode==5 && (yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")|| (yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060"))))
			       {
			     	return;
			       }
			      s70IntreracRequest();
					 }

			    }
			     else /* Surcharge off */
				     {

			      if(gratuityAmountFlag == null) gratuityAmountFlag = new Boolean(false);
			      // Without surcharge or gratuity there is no amount confirmation here; the only
			      // remaining step is the S70 decision.
			      if(!gratuityAmountFlag)
			      {
			         if(posEntryMode==5&& (yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")|| (yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060"))))
	       		     {
	       		     	return;
	       		     }

				 s70IntreracRequest();
				 return;
			      }
			      else
			      {

				     Thread.sleep(300);

				     if(posEntryMode != 5 ) {
				    	 if(!yeseft.isPinPad("VX820-XPI"))
				    	 {
				    		 yeseft.doGratuity(1);
				    		 yeseft.setGratuityFields();
				    		 // Only this branch follows gratuity with showCashBackScreen; the
				    		 // surcharge-with-gratuity branch does not call it.
				    		 yeseft.showCashBackScreen();
				    	 }
				     }


				      if(posEntryMode==5&& (yeseft.getYESEFTTransaction().getAid().trim().startsWith("A000000277")|| (yeseft.getYESEFTTransaction().getAid().trim().equals("A0000000043060"))))
				       {
				       		     	return;
				       		     }

					     s70IntreracRequest();
				        return;
			      }
			    }
		  } catch(STSTransactionException ste)
		  {
		   // Closes and rethrows without logging; the calling check method logs when the exception
		   // reaches it.
		   yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		   throw ste;
		  }
		  catch(Exception e)
		  {
		   yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		   throw new STSTransactionException(e.getMessage());
		  }
	 }

	 /**
	  * Sends S70 to obtain the PIN block and account type. It then obtains the MAC either through
	  * a separate S66 request when yeseft.fdmsFlag is set, or directly from getMacBlock when it is
	  * not.
	  */
	 private void s70IntreracRequest()throws STSTransactionException
	 {
	  try
	  {
	   boolean walletflag = false;
	      if(terminal.terminalData.get("WALLET_FLAG")!=null)
	   {
	    walletflag = (Boolean)terminal.terminalData.get("WALLET_FLAG");
	   }
	   double amt,origAmount;
	   if(walletflag)
	   {
	    amt = 0;
	   }
	   else
	   {
	    amt = yeseft.getAmount();
	   }
	   origAmount = (double) amt/ 100.00;
	   int lanCode=0;
	   if(yeseft.getMoneris() || yeseft.getIntrac())
	   {
	    String lanCodeTemp = (String)terminal.terminalData.get("languageselect");
	    if((lanCodeTemp !=null && !lanCodeTemp.equals("") && lanCodeTemp.equalsIgnoreCase("fr")))
	    {
	     lanCode = 1;
	    }
	   }
	   else
	   {
	    lanCode = yeseft.getLanguageForCommands();
	   }
	   // Double's default string form is used, not a fixed two-decimal format: 1000 cents becomes
	   // "10.0", and after a 150 surcharge has been added by the caller, 1150 becomes "11.5".
	   String origAmountStr = origAmount+"";
	   terminal.logging.log(this,0,1,"origAmountStr  ::"+origAmountStr);
	   Thread.sleep(300);
	   // The MAC data argument is built by s70RequestMAC from yeseft's state at the moment of this
	   // call.
	   String responseRequestTransacation=testVeriFone.performRequestTransaction("S70",lanCode,yeseft.getTransactionNameID(),origAmountStr,yeseft.getApplPAN(),s70RequestMAC() );
	   terminal.logging.log(this,0,1,"responseRequestTransacation (S70) ::"+responseRequestTransacation);
	   responseRequestTransacation = responseRequestTransacation.trim();

	   // The reply code is appended to the message, e.g. a reply of 05 gives "Cancel
	   // Transaction05".
	   if(!responseRequestTransacation.equals("00"))
	   {
	 	   terminal.logging.log(this,0,1,"Response of S70 is UnsuccessFul");
	    yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
	    throw new STSTransactionException("Cancel Transaction"+responseRequestTransacation);
	   }
	   terminal.logging.log(this,0,1,"In  s70IntreracRequest responseRequestTransacation is Successfull ");
		String pinblockStr = testVeriFone.getPinBlock();
	   terminal.logging.log(this,0,1,"PinBlock received");
	   // The PIN block goes into iccData under "PINBLOCK", and the account type is stored in
	   // terminalData as a decimal string, e.g. 2 becomes "2".
	   terminal.iccData.put("PINBLOCK",pinblockStr);
	   String accountType = Integer.toString(testVeriFone.getAccountType()); 
	   terminal.terminalData.put("AccountType", accountType); 
	   //MAC generation for FDMS is performed after S70
	   if(yeseft.fdmsFlag){	
		   String MACstr = null;
		   // The MAC data is built a second time, after S70 has succeeded, before being sent as
		   // S66 through requestMAC.
		   String macData = s70RequestMAC();
		   String response = testVeriFone.requestMAC("S66",macData);
		   if(!(response.trim()).equals("00"))
		   {
			   terminal.logging.log(this,0,1,"Response of S70 is UnsuccessFul");
			   yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
			   throw new STSTransactionException("Cancel Transaction"+response);
		   }else{
			   MACstr = testVeriFone.getMacBlock();
			   terminal.logging.log(this,0,1,"MACstr in XPITranscationProgeress ::::"+MACstr);
			   terminal.iccData.put("MAC", MACstr);
		   }		
	   }else{
		   // No S66 is sent on this path; the block is read from the pin pad as it stands after
		   // S70.
		   String MACstr = testVeriFone.getMacBlock();
		   terminal.iccData.put("MAC", MACstr);
	   }
	  }
	  catch(STSTransactionException ste)
	  {
	   yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
	   terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
	   throw ste;
	  }
	  catch(Exception e)
	  {
	   yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
	   throw new STSTransactionException(e.getMessage());
	  }
	 }

	 /**
	  * Builds the MAC data for the S70 request
	  * @return the MAC data, or an empty string on failure
	  */
	 public String s70RequestMAC()
	 {
		 String MACData ="";
		 try
		 {
			 terminal.logging.log(this,0,1,"--- Inside s70RequestMAC ---");
             MACData = this.yeseft.getMACDataGen().getAuthReqMAC(this.yeseft);
		 }
		 catch(Exception ex)
		 {
		 }

		 return MACData;
	 }
	 /*
	  * MAC genration for Moneris
	  */
	 public void macGenrationForMoneris(int posEntryMode)throws STSTransactionException
	 {
		 boolean walletflag=false;
		 boolean credit_Ref_Void=false;
		 boolean grat_Flag=false;
		 if(terminal.terminalData.get("WALLET_FLAG")!=null)
		 {
			 walletflag = (Boolean)terminal.terminalData.get("WALLET_FLAG");
		 }

		 try
		 {
			 terminal.logging.log(this,0,1,"Inside macGenrationForMoneris");
			 // CREDIT_REF_VOID and gratuityAmountFlag default to false when absent.
			 if(terminal.terminalData.get("CREDIT_REF_VOID")!=null) {
				 credit_Ref_Void = (Boolean)terminal.terminalData.get("CREDIT_REF_VOID");
			 }
			 if(terminal.terminalData.get("gratuityAmountFlag")!=null) {
				 grat_Flag = (Boolean)terminal.terminalData.get("gratuityAmountFlag");
			 }

			    EPOSTransactionClient authClient = new EPOSTransactionClient();
			
			    try
			    {	
			    	// A failed check switches the client to standby and checks once more; only a
			    	// second failure reaches the floor-limit decision.
			    	CheckEPOSServerConnectionResponse connectionStatus = authClient.isConnectionLive();
			    	if(!connectionStatus.getConnectionStatus())
			    	{
			    		authClient.setStandbyMode();
			    		connectionStatus = authClient.isConnectionLive();
			    		//If EPOS server is down allow floor limit purchase.
						if(!connectionStatus.getConnectionStatus())
						{
							terminal.logging.log(this,0,1,"EPOS Server seems to be down.");
							boolean isDebit=false;
							if(terminal.iccData.get("isDebit")!=null)
								isDebit = (Boolean)terminal.iccData.get("isDebit");

							boolean isEMVDebit=false;
							if(terminal.terminalData.get("isEMVDebit")!=null)
								isEMVDebit = (Boolean)terminal.terminalData.get("isEMVDebit");

							// "True" is stored as FLOOR_LIMIT_CONST only with the XPI reader,
							// transaction type 0 or 20, and neither isDebit (iccData) nor
							// isEMVDebit (terminalData) set. Nothing in this method clears it.
							if(this.XPIInterfaceCardReader)
							{
								if((yeseft.getTransactionType()==0 || yeseft.getTransactionType()==20)){
									if(!isDebit && !isEMVDebit)
										terminal.terminalData.put("FLOOR_LIMIT_CONST", "True");
								}
							}
						}
			    	}else
			    		terminal.logging.log(this,0,1,"EPOS Server Live");
					
			    }catch(Exception ex){
			    	// Connection errors are only logged, and the method continues to the
			    	// confirmation step.
			    	terminal.logging.log(this,0,1,"Error : " + ex.getMessage());
			    }

			 double confirmAmount;
			 if(walletflag)
			 {
				 confirmAmount = 0;
			 }
			 else
			 {
				 confirmAmount = yeseft.getAmount();
			 }
			 String accountSelResponse="";
			 boolean selectAccountType = false;
			 confirmAmount = (double) confirmAmount/ 100.00;
			 // Threshold in currency units, compared after the division by 100. For example, 1250
			 // cents gives 12.5, which is below it and uses S11, while 100000.00 or more uses the
			 // S13 menu.
			 Double amt=100000.00;
			 String message=null,message3=null;

				// LastCallPreAuth must be present. A missing value fails on unboxing, and the
				// outer catch closes the transaction and rethrows it as STSTransactionException.
				if((Boolean)terminal.terminalData.get("LastCallPreAuth"))
				{
					// The pre-auth label takes priority over the transaction type. Otherwise type
					// 0 gives the sale label, 20 refund, 10 void and any other type sale; only
					// types 0 and 20 are upper-cased. The leading padding in message3 depends on
					// which translated label came back.
					message =MessageResource.getMessage("R_preauth", "Pre-Auth");
					if(message.equals("PRE-AUT"))
						message3="         "+message;
					else
						message3="        "+message;
				}
				else
				{
					if(yeseft.getTransactionType() == 0)
					{
						message =MessageResource.getMessage("R_sale", "Sale");
						message=message.toUpperCase();
						if(message.equals("VENTE"))
							message3="           "+message;
						else
							message3="            "+message;
					}
					else if(yeseft.getTransactionType() == 20)
					{
						message =MessageResource.getMessage("R_refund", "Refund");
						message=message.toUpperCase();
						if(message.equals("REMBOURS"))
							message3="        "+message;
						else
							message3="          "+message;
					}
					else if(yeseft.getTransactionType() == 10)
					{
						message =MessageResource.getMessage("void", "Void");
						if(message.equals("ANNULER"))
							message3="        "+message;
						else
							message3="           "+message;
					}
					else
					{
						message =MessageResource.getMessage("R_sale", "Sale");
						if(message.equals("VENTE"))
							message3="           "+message;
						else
							message3="            "+message;
					}

				}
			 String displayMessage="OK=OUI ?";
			 String displayMessageAmount="$"+confirmAmount;
			 String message2="                 ";
			 // Adds a missing trailing zero: 12.5 gives "$12.5", the text after '.'+2 is empty,
			 // and the result is "$12.50". 12.0 likewise becomes "$12.00", while 12.35 stays
			 // "$12.35".
			 String lastDigit = displayMessageAmount.substring(displayMessageAmount.indexOf('.') + 2, displayMessageAmount.length());

			 if(lastDigit.equals("") || lastDigit.equals("0"))
	         {
	        	 displayMessageAmount = displayMessageAmount+"0";
	         }

			 String confirmResponse = "" ;
	         System.out.println("posEntryMode:::::"+posEntryMode);
			 // Confirmation needs CREDIT_REF_VOID, getAmountConfirmRequiredFlag, magnetic entry
			 // (posEntryMode 2) and gratuity off; otherwise the method goes straight to account
			 // selection.
			 if(credit_Ref_Void && yeseft.getAmountConfirmRequiredFlag())
			 {
				 if(posEntryMode == 2)
				 {
					 if(!grat_Flag) {
						 if(confirmAmount < amt)
						 {
							 // S11 shows the label and the amount with " OK?" appended, e.g.
							 // "$12.50 OK?".
							 displayMessageAmount=displayMessageAmount+" OK?";
							 confirmResponse=testVeriFone.displayMsgWaitKey("S11",message,displayMessageAmount);
						 }
						 else
						 {
							 boolean Response = true;
								 // repeat the S13 menu until a known key response arrives
								 while(Response)
								 {
									 terminal.logging.log(this,0,1,"message..."+message);
									 terminal.logging.log(this,0,1,"messageamount..."+displayMessageAmount);
									 terminal.logging.log(this,0,1,"display message amount....."+displayMessage);
									 confirmResponse = testVeriFone.displayMenu("S13","","",message2,message3,displayMessageAmount,displayMessage);
									 System.out.println("after s13........");
									 System.out.println("value of response"+confirmResponse);
									 terminal.logging.log(this,0,1,"ConfirmResponse  S13:"+confirmResponse);
									 // Only "00", "01", "03" or "04" ends the loop; any other
									 // reply shows S13 again with no retry limit.
									 if (!(confirmResponse.equals("00") || confirmResponse.equals("01") || confirmResponse.equals("03") || confirmResponse.equals("04"))
								    )
								    {
								    	confirmResponse = "";
								    	Response = true;
								    }else {
								    	Response =false;
								    }

								 }
						 }
						 terminal.logging.log(this,0,1,"ConfirmResponse  S11:"+confirmResponse);
						 // The null check comes first so that a null reply cancels instead of
						 // throwing NullPointerException. Of the replies accepted above, only "00"
						 // lets the transaction continue.
						 if(confirmResponse==null || confirmResponse.equals("") || !confirmResponse.equals("00"))
						    {
						   	 terminal.logging.log(this,0,1,"Response of confirmResponse is UnsuccessFul");
						     yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
						     throw new STSTransactionException("Cancel Transaction");
						    }
					 }
			 }

			 }

				 // Account selection is fixed at "4" and set on the transaction now, but it is
				 // written to terminalData only after the MAC succeeds.
				 accountSelResponse="4";
				 selectAccountType = true;
				 yeseft.getYESEFTTransaction().setAccountSelResponse(accountSelResponse.trim());
			 yeseft.displayMessage("0E");
			 String macData = s70RequestMAC();
			 // S66 goes through requestMACForMoneris rather than requestMAC and uses fresh MAC
			 // data from s70RequestMAC.
			 String response = testVeriFone.requestMACForMoneris("S66",macData);
			 terminal.logging.log(this,0,1,"After Calling  S66 Response : "+response);

			 if(!(response.trim()).equals("00"))
			 {
				 terminal.logging.log(this,0,1,"Response of S70 is UnsuccessFul");
			     yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
			     throw new STSTransactionException("Cancel Transaction"+response);
			 }
			 else
			 {
				 String MACstr = testVeriFone.getMacBlock();
				 terminal.logging.log(this,0,1,"MACstr for Moneris in XPI First / Second :::::"+MACstr);
				 terminal.iccData.put("MAC", MACstr);
				 terminal.terminalData.put("AccountType", accountSelResponse);
			 }
			}
			catch(STSTransactionException ste)
			{
				yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
				terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
				throw ste;
			}
			catch(Exception e)
			{
				yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
				throw new STSTransactionException(e.getMessage());
			}
			// Logged only on success, since both catch blocks rethrow.
			terminal.logging.log(this,0,1,"Exiting macGenrationForMoneris");
	 }

	 /**
	  * Marks the card as EMV debit and runs checkDebitCardCondition, which may send S70. It then
	  * shows message "0E" and requests a MAC by S66 through requestMAC.
	  */
	 public void macGenrationForDebit(int posEntryMode)throws STSTransactionException
	 {
		String response;
		try
		{
			// Set before any pin-pad step, so it stays true even if a later step fails.
			yeseft.setEMVDebitCard(true);
			checkDebitCardCondition(posEntryMode);
			yeseft.displayMessage("0E");
			String macData = s70RequestMAC();

            // MAC data is built only after checkDebitCardCondition has finished, so it reflects
            // any surcharge added there.
            response = testVeriFone.requestMAC("S66",macData);
            terminal.logging.log(this,0,1,"response  macGenrationForDebit S66 : "+response);
            if(!(response.trim()).equals("00"))
            {
            	terminal.logging.log(this,0,1,"Response of macGenrationForDebit S66 is UnsuccessFul");
            	yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
            	throw new STSTransactionException("Cancel Transaction"+response);
            }
            else
            {
            	String MACstr = testVeriFone.getMacBlock();
            	terminal.logging.log(this,0,1,"MACstr for Debit ::::"+MACstr);
            	// Overwrites any "MAC" entry left by s70IntreracRequest during
            	// checkDebitCardCondition.
            	terminal.iccData.put("MAC", MACstr);
            }
		 }
		 catch(STSTransactionException ste)
		   {
		    yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		    terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
		    throw ste;
		   }
		   catch(Exception e)
		   {
		    yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
		    throw new STSTransactionException(e.getMessage());
		   }
		 terminal.logging.log(this,0,1,"Exiting macGenrationForDebit");
	 }

	 /**
	  * Builds MAC data through getAuthReqMAC the same way as s70RequestMAC, without logging, and
	  * returns an empty string if building throws.
	  */
	 public String outOfSinkRequestMac()
	 {
	  String MACData = "";
	  try
	     {
	      MACData = this.yeseft.getMACDataGen().getAuthReqMAC(this.yeseft);
	     }
	  catch(Exception ex)
	     {

	     }
	              return MACData;
	 }

	 /**
	  * Loads RetrievalRefNumber from yeseft's own terminal data as the next sequence number, then
	  * builds MAC data and requests it through requestMACForMoneris. A missing key passes null to
	  * setNextSequenceNumber.
	  */
	 public void macGenerationOutOfSink()throws STSTransactionException
	 {
		 try
			 {
			 terminal.logging.log(this,0,1,"Inside macGenerationOutOfSink");

        	  String rrn = (String)yeseft.terminal.terminalData.get("RetrievalRefNumber");
        	  // Runs before outOfSinkRequestMac, so the MAC data is built after the sequence
        	  // number has been updated.
        	  yeseft.setNextSequenceNumber(rrn);
			  String macData = outOfSinkRequestMac();
			  String response = testVeriFone.requestMACForMoneris("S66",macData);
			  terminal.logging.log(this,0,1,"After Calling  S66 Response : "+response);
			  if(!(response.trim()).equals("00"))
			  {
			     terminal.logging.log(this,0,1,"Response of S70 is UnsuccessFul");
			     yeseft.getYESEFTTransaction().cancelTransaction(yeseft.getYESEFTTransaction().openTransactionReference);
			     throw new STSTransactionException("Cancel Transaction"+response);
			  }
			  else
			  {
			     String MACstr = testVeriFone.getMacBlock();
			     terminal.logging.log(this,0,1,"MACstr for OUt Of Sink ::::"+MACstr);
			     terminal.iccData.put("MAC", MACstr);
			  }
			 }
			 catch(STSTransactionException ste)
			   {
			    yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
			    terminal.logging.log(ste,0,1,"Exception in checkDebitCardCondition");
			     throw ste;
			   }
			   catch(Exception e)
			   {
			    yeseft.getYESEFTTransaction().close(yeseft.getYESEFTTransaction().openTransactionReference);
			    throw new STSTransactionException(e.getMessage());
			   }
			 terminal.logging.log(this,0,1,"Exiting macGenerationCredit");
	 }

	 /**
	  * Fixes account selection to "4" on the transaction and in yeseft's terminal data, then
	  * requests a MAC through requestMACForMoneris. Unlike the other MAC methods, a non-"00" reply
	  * neither cancels nor closes the transaction; the caller only receives the exception.
	  */
	 public void macGenerationCredit()throws STSTransactionException
	 {
		 try
		 {
            String accountSelResponse="4";
            yeseft.getYESEFTTransaction().setAccountSelResponse(accountSelResponse.trim());
            // Written before the MAC request, so AccountType stays "4" even when the request
            // fails.
            yeseft.terminal.terminalData.put("AccountType", accountSelResponse);
		 terminal.logging.log(this,0,1,"Inside macGenerationCredit");
		 String macData = outOfSinkRequestMac();
		 String response = testVeriFone.requestMACForMoneris("S66",macData);
		 terminal.logging.log(this,0,1,"After Calling  S66 Response : "+response);
		 if(!(response.trim()).equals("00"))
		 {
			 throw new STSTransactionException("Cancel Transaction"+response);
		 }
		 else
		 {
			 String MACstr = testVeriFone.getMacBlock();
			 terminal.logging.log(this,0,1,"MACstr for credit ::::"+MACstr);
			 terminal.iccData.put("MAC", MACstr);
		 }
		 }
		 catch(STSTransactionException ste)
		   {

		     throw ste;
		   }
		   catch(Exception e)
		   {

		    throw new STSTransactionException(e.getMessage());
		   }
		 terminal.logging.log(this,0,1,"Exiting macGenerationCredit");
	 }

}
