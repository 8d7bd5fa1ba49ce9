package yes.yeseft.services;

import MelviRo.drivers.common.Hex;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jpos.YESEFTConst;

import sts.businesslogic.STSEMVTerminal;
import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSBerTlvException;
import sts.common.STSEMVConstants;
import sts.common.STSEMVRegistry;
import sts.logging.STSLogging;

/**
 * Class verifies the Stand In condition for Card Transaction.
 *
 */
public class StandInVerifier implements STSEMVConstants,YESEFTConst{
	/**
	 * TVR hex string taken from entry 95 of the data table; it stays empty when that entry is
	 * missing.
	 */
	private String tvrValue="";
	private Hashtable populateDataTable=null;
	private Properties terminalEmvFile=null;
	private STSLogging logging;
	private String result="";
	private long amount;
	private STSBerTlv tlv;
	private STSEMVTerminal terminal;
	private Vector applicationList;
	/**
	 * Card application ID; getStandInValue may replace it with a shorter matching AID from the
	 * application list.
	 */
	private String applicationID="";
	
public StandInVerifier(STSLogging logging,Hashtable hashTable,Properties terminalEmvCodes,STSEMVTerminal terminal,String applicationID) {
		this.logging=logging;
		this.populateDataTable=hashTable;
		this.terminalEmvFile=terminalEmvCodes;
		this.terminal=terminal;
		this.applicationID = applicationID;
	}

	/**
	 * This method verifies the Stand In condition for Card Transaction.
	 * @return : Integer : decision read from the action code (1 = Approved / 2 = Referral / 5 = Declined), 0 when no decision was made
	 * @throws STSBerTlvException
	 */
	public int verify() throws STSBerTlvException {
		byte[] StandInActionCodes=null;long SI_FLR_LIMIT=0;byte[] SAC_ACT=null,BLW_ACT=null,ABV_ACT=null;
		int ResultAuthDecision=0; 
		// The tags are read one after another inside a single try, so an exception leaves that tag
		// and every later one at null or 0, and verify carries on with whatever was read.
		try{
			logging.log(this,0,1, "Reading Stand-in Action Codes");
			//	"9F02" - Amount, Authorized (Numeric)
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"9F02");
			amount= tlv.getValueAsLong();
			//	"DF0C" -Stand-in Action Codes
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"DF0C");
			StandInActionCodes=tlv.getValue();
			// "DF1B" -Stand-in Floor Limit: Application 1
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"DF1B");
			SI_FLR_LIMIT=tlv.getValueAsLong();
			// "DF1C" - Stand-in Referral Action code: Application 1
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"DF1C");
			SAC_ACT=tlv.getValue();		
			//"DF1D"- Stand-in Floor Limit Below threshold: Application 1
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"DF1D");
			BLW_ACT=tlv.getValue();
			//"DF1E"-Stand-in Floor Limit Above threshold: Application 1	 
			tlv=STSEMVRegistry.getBerTlv(terminal.terminalData,"DF1E");
			ABV_ACT=tlv.getValue();
			if(populateDataTable!=null && populateDataTable.get("95")!=null)
			tvrValue = (String)populateDataTable.get("95");
		}catch(Exception ex){
			logging.log(this, 0,1, "Exception in getting Stand In tags "+ex.getMessage());
		}
		if(getStandInValue()){
			boolean AndOprtnResult=false;String result="";
			// Both DF0C and the TVR must be present to reach a decision; otherwise 0 is returned.
			if (StandInActionCodes!=null && StandInActionCodes.length>0 && tvrValue!=null && tvrValue.length()>0) {
				//Perform AND operation on TVR and DF0C
				AndOprtnResult = compareTVR(Hex.toString(StandInActionCodes), tvrValue); 
				if(AndOprtnResult)
				{
					//Compare DF1B(SI_FLR_LIMIT) ->Stand-in Floor Limit: Application 
					if(amount<=SI_FLR_LIMIT && BLW_ACT!=null && BLW_ACT.length>0)
					{
						result=Hex.toString(BLW_ACT);
						logging.log(this, 0,1, "Transaction amount is below Stand in floor limit. Returning value of DF1D tag :"+result);
					}
					else if(SAC_ACT!=null && SAC_ACT.length>0)
					{
						result=Hex.toString(SAC_ACT);
						logging.log(this, 0,1, "Transaction amount is above stand in floor limit");
						logging.log(this, 0,1, 	"Referral is not supported. Returning value of DF1C tag :"+result);
					}
				}
				else 
				{
					// A bit set in both DF0C and the TVR always leads to DF1C, whatever the
					// amount; without DF1C the result stays empty and 0 is returned.
					if(SAC_ACT!=null && SAC_ACT.length>0)
					{
						result=Hex.toString(SAC_ACT);
						logging.log(this, 0,1, "Returning value of DF1C tag :"+result);
					}
				}
				if(result!=null && !"".equals(result))
				{
					// The first two characters are parsed as a decimal number, so a code starting
					// "05" gives 5. Those characters must be decimal digits, or parseInt throws
					// NumberFormatException out of verify.
					ResultAuthDecision=getAuthDecesion(result);
					logging.log(this, 0,1, "Received Auth decision from SAC (1= Approved / 2=Referral / 5=Declined) :"+ResultAuthDecision);
					// Only a decision of 1 adds the standInApproved flag to the terminal data.
					if(ResultAuthDecision==1)
						terminal.terminalData.put("standInApproved",new Boolean(true));
					// The hex after the first two characters is turned into bytes and then into a
					// String in the platform charset. That string is stored under TAG8A and also
					// wrapped in an 8A TLV whose length is its character count.
					String arc = new String(Hex.fromString(result.substring(2)));
					logging.log(this, 0,1, "ARC value::"+arc);
                    STSBerTlv arcTlv = new STSBerTlv("8A",arc.length(),arc.getBytes());
                    terminal.issuerData.put("TAG8A",arc);
                    terminal.issuerData.put("8A",arcTlv);
				}
				return ResultAuthDecision;
			}
			else
			{
				logging.log(this, 0,1, 	"StandInAction Codes(DF0C) OR TVR is null ");
				//TVR or StandInAction Codes are missing, no decision is returned
				return ResultAuthDecision;
			}
		}
		else
		{
			//Stand-in value is false, no decision is returned
			logging.log(this, 0,1, 	"Stand-in value is False/Null. Setting transaction result Declined_Offline");
			return ResultAuthDecision;
		}
	}
	/**
	 * Expands both hex strings to bit strings and walks the DF0C bits, returning false at the
	 * first position where both are 1 and true otherwise. For example, DF0C 80 (10000000) with TVR
	 * 40 (01000000) gives true, while TVR C0 (11000000) shares the first bit and gives false. The
	 * TVR must have at least as many hex digits as DF0C, because its bits are indexed by DF0C's
	 * positions.
	 */
	private boolean compareTVR(String tag1, String tag2) {
		String tag1_Binary=HexToBin(tag1),tag2_Binary=HexToBin(tag2);
		char[] first=tag1_Binary.toCharArray();
		char[] second=tag2_Binary.toCharArray();
		boolean compareResult=false;
		for (int i = 0; i < first.length; i++) {
			if(first[i]=='1' && second[i]=='1')
			{
				compareResult=false;
				break;
			}
			else
				compareResult=true;
		}
		logging.log(this, 0,1, 	"TVR and DF0C tag comparison result ::"+compareResult);
		return compareResult;
	}
	/**
	 * Looks up terminal.aid.<AID>.standin in the EMV properties and accepts only yes, in any case.
	 * If the card AID has no yes entry, it retries with the AID found by getStandInValueforAID and
	 * keeps that AID in the field. A null or empty AID, no match or any exception gives false.
	 */
	private boolean getStandInValue() {
		logging.log(this, 0,1, 	"Inside Stand In Value method");
		String standinValue="";
		try {
			if(applicationID==null || "".equals(applicationID))
			{
				logging.log(this,0, 1, 	"Application ID is null");
				return false;
			}
			standinValue=terminalEmvFile.getProperty("terminal.aid."+applicationID+".standin");
			if(standinValue!=null && !"".equals(standinValue) && standinValue.equalsIgnoreCase("yes"))
			{
				logging.log(this,0, 1, 	"Stand in support for application ID "+applicationID+" is "+standinValue);
				return true;
			}
			else
			{
				applicationID=getStandInValueforAID(terminal.applicationList,applicationID);
				if(applicationID!=null && applicationID.length()>0)
				{
					standinValue=terminalEmvFile.getProperty("terminal.aid."+applicationID+".standin");
					if(standinValue!=null && !"".equals(standinValue) && standinValue.equalsIgnoreCase("yes"))
					{
						logging.log(this,0, 1, 	"Stand In support from application list for application ID "+applicationID+" is "+standinValue);
						return true;
					}
					else 
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		} catch (Exception e) {
			logging.log(this, 0,1, 	"Exception in getting stand in value"+e);
			return false;
		}
	}
	/**
	 * Maps each hex digit, in either case, to four bits, so 3F gives 00111111. Characters that are
	 * not hex digits are skipped, and null or empty input gives an empty string.
	 */
	public String HexToBin(String hexString)
	{
		String result="";
		try {
			String h[]={"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
			String b[]={"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111"};
			if(hexString!=null && !"".equals(hexString))
			{
				for (int i = 0; i < hexString.length(); i++) {
					char temp= hexString.charAt(i);
					String temp2=""+temp+"";
					for (int j = 0; j < h.length; j++) {
						if(temp2.equalsIgnoreCase(h[j]))
							result+=b[j];
					}
					
				}
			}
		} catch (Exception ex) {
			logging.log(this, 0,1, 	"Exception in Hex to Binary conversion"+ex);
		}
		return result;
	}
	
	private int getAuthDecesion(String tagData)
	{
		if(tagData!=null && tagData.length()>0)
			return Integer.parseInt(tagData.substring(0, 2));
		else
			return 0; // 0 = unknown,
	}
/**
 * Returns the first list AID, as a hex string, that is a prefix of the card AID and strictly
 * shorter than it, so an AID of equal length is never returned. Each element is cast to STSAid. An
 * empty string comes back when the list or AID is null or empty, when nothing matches, or when an
 * exception occurs.
 */
public String getStandInValueforAID(Vector applicationList,String iccAID)
{
	try
	{
		logging.log(this,0, 1, "Searching card application ID from application list");
		if(applicationList!=null && applicationList.size()>0 && iccAID!=null && iccAID.length()>0)
		{
			for (int i = 0; i < applicationList.size(); i++)
			{
				STSAid aid =(STSAid)applicationList.get(i);
				if(aid!=null)
				{
					byte[] aidByte= aid.getAid();
					if (aidByte!=null && aidByte.length>0)
					{
						String applicationId=Hex.toString(aidByte);
						if(iccAID.length()>applicationId.length())
						{
							boolean result=iccAID.startsWith(applicationId);
							if(result)
							{
								logging.log(this,0, 1, "Application ID :"+applicationId);
								return applicationId;
							}
						}
					}
				}
			}
		}
		return "";
	}
	catch (Exception e)
	{
		logging.log(this,0, 1, "Exception in Searching card application ID from application list"+e);
		return "";
	}
}
}
