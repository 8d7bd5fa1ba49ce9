package yes.yeseft.server.plugins.impl;

import jpos.JposException;
import jpos.YESEFT;

import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;
import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.MACDataGen;
import yes.yeseft.services.YESEFTTransaction;

/**
 * Builds the data strings that the MAC is generated over for Paymentech.
 */
public class PaymentTechMACDataGen implements MACDataGen 
{
	
	Hex hex=new Hex();

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getGPCHeader(jpos.YESEFT)
	 */
	public String getGPCHeader(YESEFT eft) {
		// nothing to do here
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#
	 * setRetrievalRefNumber(jpos.YESEFT)
	 */
	public void setRetrievalRefNumber(YESEFT eft) throws Exception {
		// nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getKeyChangeMAC(yes.api.eftdataset.objects.EFTDatasetStatus,yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString)
	 */
	public String getKeyChangeMAC(EFTDatasetStatus eftDataset,
			EFTDatasetStatusKeyResponseString ksnsDataSet) {

		// Result is the TPK followed by the TAK. It is null if either is null or empty, and also
		// when ksnsDataSet itself is null.
		String data = null;

		if (ksnsDataSet != null) {
			// now check for TPK
			String tpk = ksnsDataSet.getTPK();

			if (tpk != null && tpk.length() > 0) {
				data = tpk;
			} else {
				return null;
			}

			// now check for TAK
			String tak = ksnsDataSet.getTAK();

			if (tak != null && tak.length() > 0) {
				data += tak;
			} else {
				return null;
			}
		}

		return data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getEMVCreditMAC()
	 */
	public String getEMVCreditMAC() {
		// nothing to do here
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getEMVDebitMAC()
	 */
	public String getEMVDebitMAC() {
		// nothing to do here
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getAuthReqMAC(jpos.YESEFT)
	 */
	public String getAuthReqMAC(YESEFT eft) throws Exception {

		// The fields are appended in this order: MID, terminal ID, transaction code, PAN, amount,
		// retrieval ref, account type. A missing field returns null rather than a partial string.
		String macData = null;

		try {

			if (eft == null) {
				return macData;
			}

			YESEFTTransaction yesEftTxn = eft.getYESEFTTransaction();

			if (yesEftTxn == null) {
				return macData;
			}

			// get the mid
			String mid = eft.getPNSMerchantID();
						
			// The MAC needs a 12-character merchant ID. A 15-character ID drops its first three
			// characters ("123456789012345" becomes "456789012345"), a 12-character ID is used as
			// it is, and any other length aborts with null.
			if (mid != null && mid.length() == 15) {
				mid = mid.substring(3);

				macData = mid;
			} else if (mid != null && mid.length() == 12) {

				macData = mid;
			} else {
				return null;
			}
			// get the terminal id
			String termId = eft.getPNSTerminalID();

			// tid to be filled at this position
			if (termId != null && termId.length() > 0) {
				macData += termId;
			} else {
				return null;
			}

			// get the transaction code
			String tcode = eft.getTransactionCode();

			// tcode to be filled at this position
			if (tcode != null && tcode.length() > 0) {
				macData += tcode;
			} else {
				System.out.println("Transaction Code : " + tcode);
				return null;
			}

			// now for PAN
			// get pan
			String pan = eft.getApplPAN();

			// here pan must be left justifed and if required padding can be done
			if (pan != null && pan.length() > 0) {

				int panLen = pan.length();

				// The PAN is left justified and space padded to 19 characters, so a 16-digit PAN
				// gets three trailing spaces. A longer PAN is not truncated.
				if (panLen < 19) {
					// we have to pad here
					for (int i = 0; i < (19 - panLen); i++) {
						pan = pan + " ";
					}
				}

				macData += pan;
			} else {
				return null;
			}

			// now amount

			long amount = eft.getAmount();

			String amtStr = Long.toString(amount);

			int amtLen = amtStr.length();

			// The amount is zero padded on the left to 12 digits, e.g. 1250 becomes
			// "000000001250". Longer values are not truncated.
			if (amtLen < 12) {

				for (int i = 0; i < (12 - amtLen); i++) {
					amtStr = "0" + amtStr;
				}
			}

			macData += amtStr;

			// now for retrieval ref number
			String retrivalRefNumber = null;

			// Transaction type 10 keeps its retrieval reference under "RetRefNO" and all other
			// types under "RetrievalRefNumber". The response MAC reads the same keys.
			if (eft.getTransactionType() == 10) {
				// indicates that we need to pick up the Retref no from terminal
				// data
				retrivalRefNumber = (String) eft.terminal.terminalData
						.get("RetRefNO");
			} else {
				retrivalRefNumber = (String) eft.terminal.terminalData
						.get("RetrievalRefNumber");
			}
			if (retrivalRefNumber != null && retrivalRefNumber.length() > 0) {
				macData += retrivalRefNumber;
			} else {
				return null;
			}
			// now for the issuer account selection response
			int cardEntryMode = eft.getChipStripeOrKeyed();
					
			String accType = null;
			if (cardEntryMode == 5
					&& eft.terminal.iccData.get("50") != null) {
				accType = (String) eft.terminal.iccData
						.get("50");
			}

			// Chip transactions (mode 5) whose trimmed AID starts with A000000277 or equals
			// A0000000043060 use the account selection response. Everything else sends "*D".
			if (cardEntryMode == 5
					&& (yesEftTxn.getAid().trim().startsWith("A000000277") || yesEftTxn
							.getAid().trim().equals("A0000000043060"))) {
				accType = yesEftTxn.getAccountSelResponse();
			} else {
				accType = "*D";
			}

			if (accType != null && accType.length() > 0) {
				macData += accType;
			} else {
				return null;
			}

		} catch (JposException je) {
			// The JposException is logged and rethrown. Other exceptions propagate without
			// logging.
			System.out.println("Exception Occured :" + je.getMessage());
			throw je;
		}

		return macData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see yes.yeseft.server.plugins.interfaces.MACDataGen#getAuthResMAC(jpos.YESEFT)
	 */
	public String getAuthResMAC(YESEFT eft) throws Exception {
		// The fields are host ref, retrieval ref, a 6-character auth code, an 8-character trace
		// number, then the TPK and TAK serials. Only the host ref, TPK and TAK are mandatory.
		String macData = null;

		try {
			if (eft == null) {
				return macData;
			}

			// get host ref number
			String hostTxnRef = null;

			if (eft.terminal.iccData.get("HostTransactionRefNumber") != null) {
				hostTxnRef = (String) eft.terminal.iccData
						.get("HostTransactionRefNumber");
			}

			if (hostTxnRef != null && hostTxnRef.length() > 0) {
				macData = hostTxnRef;
			} else {
				return null;
			}

			// get the retrieval ref number
			String retRef = null;
			int txnType = eft.getTransactionType();

			if (txnType == 10) {

				if (eft.terminal.terminalData.get("RetRefNO") != null) {
					retRef = (String) eft.terminal.terminalData.get("RetRefNO");
				}

			} else {
				if (eft.terminal.terminalData.get("RetrievalRefNumber") != null) {
					retRef = (String) eft.terminal.terminalData
							.get("RetrievalRefNumber");
				}

			}

			// set the retrival ref number

			if (retRef != null && retRef.length() > 0) {
				macData += retRef;
			}

			// for the auth code
			String authCode = null;

			Boolean isRevarsal = (Boolean) eft.terminal.iccData
					.get("RevarsalCheck");

			boolean isReversalTxn = false;

			// A missing "RevarsalCheck" entry counts as not a reversal.
			if (isRevarsal != null) {
				isReversalTxn = isRevarsal.booleanValue();
			}

			int autDescision = eft.getYESEFTTransaction().getAuthDecition();

			// check the authdecition
			authCode = eft.getAuthCode();

			// The real auth code goes in only for a non-type-10, decision-1, non-reversal
			// transaction. Every other case sends six spaces.
			if (txnType != 10) {
				if (autDescision == 1 && !isReversalTxn) {
					// we have to send the auth code

					if (authCode != null && authCode.length() > 0) {
						int len = authCode.length();

						// pad something if required
						if (len < 6) {
							// A short code is space padded on the right to 6, e.g. "A12" becomes
							// "A12   ". A longer code is not truncated.
							for (int i = 0; i < (6 - len); i++) {
								authCode += " ";
							}
						}
						macData += authCode;
					} else {
						// send blank filled string
						macData += "      ";
					}
				} else {
					// auth code is not found
					// send blank filled string

					macData += "      ";
				}
			} else {
				// auth code is not sent
				// send blank filled string
				macData += "      ";
			}

			String debitTraceNumber = null;

			// Reversals take the trace number from "DebitTraceNumberRev", others from
			// "DebitTraceNumber". If it is absent, eight zeros are sent.
			if (isReversalTxn) {
				if (eft.terminal.iccData
						.get("DebitTraceNumberRev") != null) {
					debitTraceNumber = (String) eft.terminal.iccData
							.get("DebitTraceNumberRev");
				}

				// now set
				if (debitTraceNumber != null && debitTraceNumber.length() > 0) {
					macData += debitTraceNumber;
				} else {
					// zero filled string should be sent

					macData += "00000000";
				}

			} else {
				if (eft.terminal.iccData.get("DebitTraceNumber") != null) {
					debitTraceNumber = (String) eft.terminal.iccData
							.get("DebitTraceNumber");
				}

				// now set
				if (debitTraceNumber != null && debitTraceNumber.length() > 0) {
					macData += debitTraceNumber;
				} else {
					// zero filled string should be sent
					macData += "00000000";
				}
			}

			String tpkSrl = null;

			String takSrl = null;

			// now add the serial nos

			if (eft.terminal.iccData.get("TPK") != null) {
				tpkSrl = (String) eft.terminal.iccData.get("TPK");
			}

			// now set
			if (tpkSrl != null && tpkSrl.length() > 0) {
				macData += tpkSrl;
			} else {
				return null;
			}

			if (eft.terminal.iccData.get("TAK") != null) {
				takSrl = (String) eft.terminal.iccData.get("TAK");
			}

			// now set
			if (takSrl != null && takSrl.length() > 0) {
				macData += takSrl;
			} else {
				return null;
			}

		} catch (JposException je) {
			// Here the JposException is logged and not rethrown, so whatever macData was built
			// before it is returned.
			System.out.println("Excetion occourred  :" + je.getMessage());
		}

		return macData;
	}

}
