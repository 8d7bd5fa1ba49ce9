/*
 * Builds the key file for the terminal: first a set of global tag lines, then one [RID] section
 * per distinct RID found among the terminal key IDs. Each section holds the RID's data objects, a
 * combined terminal action code, the matching AID entries from getAIDSpecificData, and a
 * [Modulus]/[Exponent] entry for each public key stored under that RID. Key IDs are split into a
 * 10-character RID and a suffix whose first two characters are the key index, and each ID maps to
 * an STSKey holding checksum, modulus and exponent. RID sections follow HashSet iteration order,
 * so their order is not fixed, and an exception inside prepareConfigurationData returns null.
 */
package yes.yeseft.terminal.configdata.verifone;

import MelviRo.emv.common.ChipReaderConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import sts.common.STSKey;

import yes.util.Hex;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

public class VerifoneICCKeys implements TerminalConfigurationData {

	private ConfigurationUtilityMgr configUtil = null;
	/**
	 * Converts between hex text and bytes, used for the key checksum and modulus and for tag 9F16.
	 */
	Hex hex = new Hex();

	@Override
	public StringBuilder getConfigurationData() {
		return prepareConfigurationData();
	}

	public VerifoneICCKeys(ConfigurationUtilityMgr configUtil) {
		this.configUtil = configUtil;
	}

	private StringBuilder prepareConfigurationData() {

		int counter = 0;
		StringBuilder iccKeys = new StringBuilder();
		HashMap ridMap = new HashMap();
		Hashtable terminalKeys;

		try {

			// Each key ID must have at least 10 characters; a shorter one makes substring(0, 10)
			// throw and the whole result becomes null.
			terminalKeys = configUtil.getTerminalKeys();
			ridMap = configUtil.getRIDMap();
			Set keyID = terminalKeys.keySet();
			// ridSet removes duplicate RIDs so each gets one section, while list keeps the full
			// key IDs for matching keys to RIDs later.
			HashSet ridSet = new HashSet();
			ArrayList<String> list = new ArrayList<String>();

			for (Iterator iterator = keyID.iterator(); iterator.hasNext();) {
				Object aidValue = iterator.next();
				String key = (String) aidValue;
				list.add(key);
				ridSet.add(key.substring(0, 10));
			}

			Iterator it1 = ridSet.iterator();

			ArrayList pkIndex = null;
			HashMap ridIndex = new HashMap();

			// These tags are written once, before any RID section.
			String terminalCapabilities = configUtil.getTagValue("9F33");
			if (terminalCapabilities != null && !terminalCapabilities.equals(""))
				iccKeys.append("9F33=" + terminalCapabilities + "\n");

			String additionalTerminalCapabilities = configUtil.getTagValue("9F40");
			if (additionalTerminalCapabilities != null && !additionalTerminalCapabilities.equals(""))
				iccKeys.append("9F40=" + additionalTerminalCapabilities + "\n");

			String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
			if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")) {
				// Same trimming as elsewhere: characters 1 to 3 are kept, e.g. "0124" becomes
				// "124".
				TransactionCurrencyCode = TransactionCurrencyCode.substring(1, 4);
				iccKeys.append("5F2A=" + TransactionCurrencyCode + "\n");
			}

			String transactionReferenceCurrencyCode = configUtil.getTagValue("9F3C");
			if (transactionReferenceCurrencyCode != null && !transactionReferenceCurrencyCode.equals("")) {}

			String transactionCurrencyExponent = configUtil.getTagValue("5F36");

			if (transactionCurrencyExponent != null && !transactionCurrencyExponent.equals(""))
				iccKeys.append("5F36=" + transactionCurrencyExponent + "\n");

			String MerchantIdentifier = hex.convertHexToString(configUtil.getTagValue("9F16"));
			if (MerchantIdentifier != null && !MerchantIdentifier.equals("")) {}

			String terminalType = configUtil.getTagValue("9F35");
			if (terminalType != null && !terminalType.equals("")) {}

			String MTBRS = configUtil.getTagValue("DF03");
			if (MTBRS != null && !MTBRS.equals(""))
				iccKeys.append("MTBRS=" + MTBRS + "\n");

			String TPRS = configUtil.getTagValue("DF01");
			if (TPRS != null && !TPRS.equals(""))
				iccKeys.append("TPRS=" + TPRS + "\n");

			String TVBRS = configUtil.getTagValue("DF02");
			if (TVBRS != null && !TVBRS.equals(""))
				iccKeys.append("TVBRS=" + TVBRS + "\n");

			String TRCC = configUtil.getTagValue("DF03");
			if (TRCC != null && !TRCC.equals(""))
				iccKeys.append("TRCC=" + TRCC);

			
			// Ends the last global line, which has no newline when TRCC is present; the counter
			// check below adds one more newline, so only the first [RID] is preceded by a blank
			// line.
			iccKeys.append("\n");
			while (it1.hasNext()) {
				String rid = (String) it1.next();
				// The suffix looked up for the RID is added to tag names so RID-specific values
				// are read; when there is none the plain tag is used, and 9F53 is only written
				// when the suffix is ".M".
				String tagExt = (String) (ChipReaderConstants.tagMap.get(rid));

			
				
				if(tagExt == null)
					tagExt = "";
				
				if(counter++ == 0)
						iccKeys.append("\n");
	
				
				iccKeys.append("[RID]\n" + rid + "\n");
				
				
				String TDOL = configUtil.getTagValue("97");

				if (TDOL != null && !TDOL.equals(""))
					iccKeys.append("TDOL=" + TDOL + "\n");

				String DDOL = configUtil.getTagValue("9F49");

				if (DDOL != null && !DDOL.equals(""))
					iccKeys.append("DDOL=" + DDOL + "\n");
				
				
				
				String terminalCountryCode = configUtil.getTagValue("9F1A");
				if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
					terminalCountryCode = terminalCountryCode.substring(1, 4);
					iccKeys.append("9F1A=" + terminalCountryCode + "\n");
				}
				
				
				String terminalCategoryCode = configUtil.getTagValue("9F53");

				if (terminalCategoryCode != null && !terminalCategoryCode.equals("") && tagExt.equals(".M"))
					iccKeys.append("9F53=" + terminalCategoryCode + "\n");	
				
							
				String terminalActionCodeDefault = configUtil.getTagValue("DF0D" + tagExt);
				String terminalActionCodeDenial = configUtil.getTagValue("DF0E" + tagExt);
				String terminalActionCodeOnline = configUtil.getTagValue("DF0F" + tagExt);
				// The three action codes are combined into one value; a result of "nullnullnull"
				// is treated like an empty value and omitted, and the 9FTAC line gets its newline
				// from the append below.
				String terminalActionCode = configUtil.getTerminalActionCodeValue(terminalActionCodeDefault, terminalActionCodeDenial, terminalActionCodeOnline);

				if (terminalActionCode != null && !terminalActionCode.equals("") && !terminalActionCode.equals("nullnullnull"))
					iccKeys.append("9FTAC=" + terminalActionCode);

				
				// Adds the AID entries whose text contains this RID, wrapped in newlines.
				String AIDData =  getAIDSpecificData(rid);

				iccKeys.append("\n"+AIDData+"\n");
				
				// Collects the suffix after the 10-character RID for each key ID starting with
				// this RID, e.g. "AAAAAAAAAA05" gives "05".
				pkIndex = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++)
				{

					if(rid.equals(list.get(i).substring(0, 10))) {
						
						pkIndex.add(list.get(i).substring(10));
					}
				}

				ridIndex.put(rid, pkIndex);

				for (int j = 0; j < pkIndex.size(); j++) {

					String ridIN = rid + pkIndex.get(j);
					STSKey stsKey1 = (STSKey) terminalKeys.get(ridIN);
					// The key index is the two characters after the RID; a key ID of 10 or 11
					// characters makes this throw and nulls the result.
					String keyIndex = ridIN.substring(10, 12);

		 
					// Only keys with a checksum produce output; the checksum follows the index on
					// a "#" line.
					if (keyIndex != null && stsKey1.getChecksum() != null) {

						iccKeys.append("#" + keyIndex + " " + hex.toString(stsKey1.getChecksum()) + "\n");

						// Modulus is written in lines of 32 hex characters
						String tempModule = hex.toString(stsKey1.getModulus());
						StringBuffer modulusText = new StringBuffer();
						int beg = 0;
						int end = 32;
						int toalLen = tempModule.length();

						// For a 70-character modulus the loop runs twice, writing [0,32) and
						// [32,64); on the last pass end becomes 64+6=70 and toalLen 6, so [64,70)
						// is written after the loop. A multiple of 32 leaves toalLen 0, while a
						// modulus shorter than 32 characters makes substring(0, 32) throw.
						for (int i = 1; i <= (tempModule.length() / 32); i++) {
							toalLen -= 32;
							modulusText.append(tempModule.substring(beg, end) + "\n");
							beg = end;
							if (i == tempModule.length() / 32)
								end += toalLen;
							else
								end += 32;
						}

						if (toalLen > 0) {
							modulusText.append(tempModule.substring(beg, end) + "\n");
						}
							
						iccKeys.append("[Modulus]\n" + "19980101-20491231\n" + modulusText.toString() + "\n");

						// A one-digit exponent gets a leading zero, e.g. 3 becomes "03", while
						// values such as 65537 are written unchanged.
						if (Integer.toString(stsKey1.getExponent()).length() == 1) {
							iccKeys.append("[Exponent]\n" + "0" + stsKey1.getExponent() + "\n\n");
						} else
							iccKeys.append("[Exponent]\n" + stsKey1.getExponent() + "\n\n");
					}

				}
			}

		} catch (NullPointerException e) {
			// Both handlers discard the buffer and return null.
			e.printStackTrace();
			System.out.println("NullPointerException in getRIDSpecificData" + e.getMessage());
			iccKeys = null;
		}

		catch (Exception e) {

			System.out.println("Exception in getRIDSpecificData" + e.getMessage());
			iccKeys = null;
		}
		return iccKeys;

	}

	/**
	 * Returns the AID entries for one RID as text, or an empty string if the AID map cannot be
	 * fetched, because that failure is swallowed and the empty map is kept. An AID matches when
	 * the RID appears anywhere in it. Each entry writes the AID and its map value, two fixed
	 * lines, and then optional 9F09, 9F1D and floor-limit values. If an exception occurs inside
	 * the loop, the text built so far is returned.
	 */
	private String getAIDSpecificData(String rid) throws IOException, Exception {

		HashMap aidMap = new HashMap();
		StringBuffer aidBuffer = new StringBuffer();
		
		try
		{
			aidMap = configUtil.getApplicationIdMap();
		} catch(Exception e) {
		}
		
		
		try {
			Set aidset = aidMap.keySet();
			
			for (Iterator iterator = aidset.iterator(); iterator.hasNext();) {
			
				Object aidValue = iterator.next();
				
				String aid = (String) aidValue;
				if (aid.contains(rid))
				{
					aidBuffer.append("\n[AID]\n" + aid + "-" + aidMap.get(aid) + "\n");
					aidBuffer.append("PARTIAL\n");
					aidBuffer.append("[Active]\n");
					aidBuffer.append("20031009-20181231\n");
					
					
					// The suffix comes from the AID's first 10 characters; if there is no entry it
					// is null and string concatenation produces keys such as "9F09null". An AID
					// shorter than 10 characters throws here.
					String tagExt = (String) (ChipReaderConstants.tagMap.get(aid.substring(0, 10)));
					
					String applicationVersionNumber = configUtil.getTagValue("9F09"+tagExt);
					if(applicationVersionNumber!=null && !applicationVersionNumber.equals(""))
						aidBuffer.append("[9F09]\n"+applicationVersionNumber+"\n");
					
					String terminalRiskMngData = configUtil.getTagValue("9F1D");
					if(terminalRiskMngData!=null && !terminalRiskMngData.equals(""))
						aidBuffer.append("[9F1D]\n"+terminalRiskMngData+"\n");
					
					String floorLimit = configUtil.getTagValue("9F1B"+tagExt);
					if(floorLimit!=null && !floorLimit.equals(""))
						aidBuffer.append("[Floor]\n"+floorLimit+"\n");
				}

			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return(aidBuffer.toString());
	}

}
