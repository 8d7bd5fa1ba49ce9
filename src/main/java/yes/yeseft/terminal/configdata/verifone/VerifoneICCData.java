/*
 * Builds a text block of terminal chip settings as key=value lines, reading every value through
 * the ConfigurationUtilityMgr given to the constructor. getConfigurationData delegates to
 * prepareICCData, which writes output only when the manager's RID map has at least one key. It
 * then writes the acquirer identifier lines followed by each non-empty tag in a fixed order. Any
 * exception thrown inside its try block makes the method return null instead of a partial buffer.
 */
package yes.yeseft.terminal.configdata.verifone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;

public class VerifoneICCData implements TerminalConfigurationData
{

	/**
	 * Source of the RID map and all tag values; because getRIDMap is called before the try block,
	 * a null manager makes the NullPointerException reach the caller rather than yielding null.
	 */
	private ConfigurationUtilityMgr configUtil = null;

	@Override
	public StringBuilder getConfigurationData() {
		return prepareICCData();
	}

	public VerifoneICCData(ConfigurationUtilityMgr configUtil) {
		this.configUtil = configUtil;
	}

	private StringBuilder prepareICCData()
	{

		StringBuilder iccbuffer = new StringBuilder();
		HashMap ridMap = new HashMap();
		ridMap = configUtil.getRIDMap();

		try
		{
			Set ridset = ridMap.keySet();
			int count = 1;

			// Only the first RID is written out
			Iterator iterator = ridset.iterator();
			// With an empty RID map nothing is appended and an empty builder, not null, is
			// returned; only the first key of the map ever triggers output.
			if (iterator.hasNext()) {

				Object ridValue = iterator.next();

				String rid = (String) ridValue;
				// Only the last two characters of the acquirer identifier are kept and written
				// twice, e.g. "123456" gives "#56" and "9F01=000056"; a value of one character
				// makes substring throw, so the whole result becomes null.
				String acquirerIdentifier = configUtil.getTagValue("9F01");
				if (acquirerIdentifier != null && !acquirerIdentifier.equals("")) {
					int length = acquirerIdentifier.length();
					String stracquirerIdentifier = acquirerIdentifier.substring(length - 2, length);
					iccbuffer.append("#" + stracquirerIdentifier + "\n");
					iccbuffer.append("9F01=0000" + stracquirerIdentifier + "\n");
				} else {
					// A null value fails on length() and an empty one on substring(-2, 0), so a
					// missing 9F01 always ends in the catch block and a null result.
					acquirerIdentifier = configUtil.getTagValue("9F01");
					int length = acquirerIdentifier.length();
					String stracquirerIdentifier = acquirerIdentifier.substring(length - 2, length);
									iccbuffer.append("#" + stracquirerIdentifier + "\n");
					iccbuffer.append("9F01=0000" + stracquirerIdentifier + "\n");
				}

				
				// Every later tag follows the same rule: a null or empty value drops its line
				// instead of writing an empty entry.
				String merchantCategoryCode = configUtil.getTagValue("9F15");
				if(merchantCategoryCode!=null && !merchantCategoryCode.equals(""))
					iccbuffer.append("9F15=" + merchantCategoryCode + "\n");
				
				
				String terminalCountryCode = configUtil.getTagValue("9F1A");
				if(terminalCountryCode!=null && !terminalCountryCode.equals("")) {
					// substring(1, 4) keeps the characters at indexes 1 to 3, e.g. "0124" becomes
					// "124"; a value shorter than four characters throws and nulls the result, and
					// the same trimming applies to 5F2A and 9F3C below.
					terminalCountryCode=terminalCountryCode.substring(1,4);
					iccbuffer.append("9F1A=" + terminalCountryCode + "\n");
				}
				
				
				String terminalType = configUtil.getTagValue("9F35");
				if(terminalType!=null && !terminalType.equals(""))
					iccbuffer.append("9F35=" + terminalType + "\n");
				
			
				String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
				if(TransactionCurrencyCode!=null && !TransactionCurrencyCode.equals("")) {
					TransactionCurrencyCode=TransactionCurrencyCode.substring(1,4);
					iccbuffer.append("5F2A=" + TransactionCurrencyCode + "\n");
				}
	
			
				String transactionCurrencyExponent = configUtil.getTagValue("5F36");
				
				if(transactionCurrencyExponent!=null && !transactionCurrencyExponent.equals(""))
					iccbuffer.append("5F36=" + transactionCurrencyExponent + "\n");
				
				
				String transactionReferenceCurrencyCode = configUtil.getTagValue("9F3C");
				if(transactionReferenceCurrencyCode!=null && !transactionReferenceCurrencyCode.equals("")) {
					transactionReferenceCurrencyCode=transactionReferenceCurrencyCode.substring(1,4);
					iccbuffer.append("9F3C=" + transactionReferenceCurrencyCode + "\n");
				}

				// The following values are written under descriptive keys rather than tag numbers,
				// while being read by tag.
				String TDOL = configUtil.getTagValue("97");
				if(TDOL!=null && !TDOL.equals(""))
					iccbuffer.append("TDOL=" + TDOL + "\n");
				
				
				String MTBRS = configUtil.getTagValue("DF03");
				if(MTBRS!=null && !MTBRS.equals(""))
					iccbuffer.append("MTBRS=" + MTBRS + "\n");
				
				
				String TPRS = configUtil.getTagValue("DF01");
				if(TPRS!=null && !TPRS.equals(""))
					iccbuffer.append("TPRS=" + TPRS + "\n");
				
				
				String TVBRS = configUtil.getTagValue("DF02");
				if(TVBRS!=null && !TVBRS.equals(""))
					iccbuffer.append("TVBRS=" + TVBRS + "\n");
				
				
				String TRCC = configUtil.getTagValue("DF03");
				
				// TRCC is appended without a newline, so the block ends without a line break
				// whenever this value is present.
				if(TRCC!=null && !TRCC.equals(""))
					iccbuffer.append("TRCC=" + TRCC );
				
			}

		} catch (Exception e) {
			// The partial buffer is discarded; callers must treat null as a failed build.
			e.printStackTrace();
			iccbuffer = null;
		}

		return iccbuffer;

	}

}
