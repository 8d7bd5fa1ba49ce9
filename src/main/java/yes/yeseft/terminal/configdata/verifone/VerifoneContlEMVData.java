/*
 * Builds the contactless EMV configuration text for the terminal from a properties file and values
 * supplied by ConfigurationUtilityMgr. getConfigurationData loads the file, records each AID with
 * its dataset code in terminalAIDList, and keeps tag values whose byte length fits configured
 * limits in EMVConfigTag. It then writes a [Global] section, one [Group] section per distinct
 * dataset listing its AIDs, and a [CAPK] section of key file names. The output buffer and both
 * maps are fields, so a second call on the same instance appends to and merges with earlier
 * results. Any exception yields null.
 */
package yes.yeseft.terminal.configdata.verifone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import yes.util.Hex;
import yes.yeseft.terminal.configdata.TerminalConfigurationData;
import yes.yeseft.terminal.dataloader.utils.ConfigurationUtilityMgr;
import yes.yeseft.util.CommonUtil;

public class VerifoneContlEMVData implements TerminalConfigurationData {

	/**
	 * Combined with the home directory as home/properties/terminal.CTLS.emv.properties.
	 */
	private final String COMMON_PROPERTIES_DIR = "/properties";
	private final String CTLS_PROPERTIES_FILE = "/terminal.CTLS.emv.properties";
	private ConfigurationUtilityMgr configUtil = null;
	/**
	 * Holds every loaded property; getRid, readTagData and the group writer look keys up in it
	 * directly.
	 */
	Properties properties = new Properties();
	private String rid = "";
	private Set ctlsProperties = new HashSet();
	/**
	 * Keyed by the tag name as written in the property key, which may carry a suffix, since
	 * lookups use keys like DF8201.<dataset> and 9F1D.<aid>.
	 */
	private Map<String, String> EMVConfigTag = new HashMap<String, String>();
	/**
	 * Maps each AID to its terminal.aid.<aid>.dataset value; the distinct values decide how AIDs
	 * are grouped.
	 */
	private Map<String, String> terminalAIDList = new HashMap<String, String>();
	private Iterator<String> AidDatasetIterator;

	File ctlsFile;
	FileOutputStream stream;
	String lastAidName = " ";
	/**
	 * Shared output buffer; prepareCtlsConfiguration and add append to it, and nothing resets it.
	 */
	StringBuilder ctlsBuilder = new StringBuilder();
	/**
	 * Only these two AIDs receive the fixed block of entries in SchemeWiseCardData.
	 */
	private String MASTERAID = "A0000000041010";
	private String MAESTROAID = "A0000000043060";

	public VerifoneContlEMVData(ConfigurationUtilityMgr configUtil) {
		this.configUtil = configUtil;
	}

	Hex hex = new Hex();

	@Override
	public StringBuilder getConfigurationData() {
		return prepareContlEMVData();
	}

	/**
	 * This Method prepares the per-AID data, with extra entries for the Mastercard
	 * and Maestro AIDs and the scheme limits of the given dataset
	 * 
	 * @param tagExt
	 * @param aid
	 * @return
	 * @throws Exception
	 */
	private StringBuilder SchemeWiseCardData(String tagExt, String aid) throws Exception {
		// This local builder shadows the field; it is returned and the caller appends it to the
		// field.
		StringBuilder ctlsBuilder = new StringBuilder();
		if (aid != null && !aid.equals("")) {

			// The Mastercard and Maestro blocks are identical except for 1FFE, which is D0 here
			// and 50 for Maestro. Any other AID gets none of these lines.
			if (aid.equals(MASTERAID)) {
				ctlsBuilder.append("97=9F0802").append("\n");
				ctlsBuilder.append("1FF2").append("=").append("00").append("\n");
				ctlsBuilder.append("1FFC").append("=").append("9F37049F47018F019F3201").append("\n");
				ctlsBuilder.append("1FFD").append("=").append("01").append("\n");
				ctlsBuilder.append("1FFE").append("=").append("D0").append("\n");

				ctlsBuilder.append("9F09").append("=").append("0002").append("\n");
				ctlsBuilder.append("9F6D").append("=").append("0001").append("\n");
				ctlsBuilder.append("DF811E").append("=").append("10").append("\n");
				ctlsBuilder.append("DF812C").append("=").append("00").append("\n");
				ctlsBuilder.append("DF8119").append("=").append("08").append("\n");
				ctlsBuilder.append("DF8118").append("=").append("20").append("\n");
				ctlsBuilder.append("DF811B").append("=").append("20").append("\n");
				ctlsBuilder.append("DF8117").append("=").append("60").append("\n");
				ctlsBuilder.append("DF811F").append("=").append("08").append("\n");

			} else if (aid.equals(MAESTROAID)) {
				ctlsBuilder.append("97=9F0802").append("\n");
				ctlsBuilder.append("1FF2").append("=").append("00").append("\n");
				ctlsBuilder.append("1FFC").append("=").append("9F37049F47018F019F3201").append("\n");
				ctlsBuilder.append("1FFD").append("=").append("01").append("\n");
				ctlsBuilder.append("1FFE").append("=").append("50").append("\n");

				ctlsBuilder.append("9F09").append("=").append("0002").append("\n");
				ctlsBuilder.append("9F6D").append("=").append("0001").append("\n");
				ctlsBuilder.append("DF811E").append("=").append("10").append("\n");
				ctlsBuilder.append("DF812C").append("=").append("00").append("\n");
				ctlsBuilder.append("DF8119").append("=").append("08").append("\n");
				ctlsBuilder.append("DF8118").append("=").append("20").append("\n");
				ctlsBuilder.append("DF811B").append("=").append("20").append("\n");
				ctlsBuilder.append("DF8117").append("=").append("60").append("\n");
				ctlsBuilder.append("DF811F").append("=").append("08").append("\n");

			} 
		}
		// 9F15, 9F53 and 5F36 come from configUtil and are left out for dataset V, as is DF8124
		// below.
		String merchantCategoryCode = configUtil.getTagValue("9F15");
		if (merchantCategoryCode != null && !merchantCategoryCode.equals("") && !(tagExt.equals("V"))) {
			ctlsBuilder.append("9F15=" + merchantCategoryCode + "\n");
		}
		String terminalCategoryCode = configUtil.getTagValue("9F53");
		if (terminalCategoryCode != null && !terminalCategoryCode.equals("") && !(tagExt.equals("V"))) {
			ctlsBuilder.append("9F53=" + terminalCategoryCode + "\n");
		}

		String transactionCurrencyExponent = configUtil.getTagValue("5F36");
		if (transactionCurrencyExponent != null && !transactionCurrencyExponent.equals("")
				&& !(tagExt.equals("V"))) {
			ctlsBuilder.append("5F36=" + transactionCurrencyExponent + "\n");
		}
		String ContactlessTransactionNoOnDeviceLimit = EMVConfigTag.get("DF8201." + tagExt);
		if (ContactlessTransactionNoOnDeviceLimit != null && !ContactlessTransactionNoOnDeviceLimit.equals("")
				&& !(tagExt.equals("V"))) {
			// Written as the int that hex.hexToDecimal returns; dataset V gets this limit as
			// TranLimit in its group section instead.
			int ContactlessTransactionLimit = hex.hexToDecimal(ContactlessTransactionNoOnDeviceLimit);
			ctlsBuilder.append("DF8124").append("=").append("" + ContactlessTransactionLimit).append("\n");
		}
				// DF8125 and 9F1D are written for every dataset, V included. 9F1D is looked up per
				// AID rather than per dataset.
				String ContactlessTransactionOnDeviceLimit = EMVConfigTag.get("DF8405." + tagExt);

				if (ContactlessTransactionOnDeviceLimit != null && !ContactlessTransactionOnDeviceLimit.equals("")) {
					int ContactlessTransactionLimit = hex.hexToDecimal(ContactlessTransactionOnDeviceLimit);
					ctlsBuilder.append("DF8125").append("=").append("" + ContactlessTransactionLimit).append("\n");
				}
				String TerminalRiskMangData = EMVConfigTag.get("9F1D." + aid);

				if (TerminalRiskMangData != null && !TerminalRiskMangData.equals("")) {
					ctlsBuilder.append("9F1D").append("=").append(TerminalRiskMangData).append("\n");
				}
		
		
		return ctlsBuilder;
	}

	/**
	 * This Method Prepare data for EMV Contactless Transaction for verifone
	 * terminal
	 * 
	 * @return the configuration, or null on error
	 */
	private StringBuilder prepareContlEMVData() {
		try {
			// Order matters: getRid and readTagData fill terminalAIDList and EMVConfigTag, which
			// prepareCtlsConfiguration then reads.
			Set PropertiesOfFile = loadCtlsFile();
			getRid(PropertiesOfFile);

			readTagData(PropertiesOfFile);

			return prepareCtlsConfiguration();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * This class is for comparing aid on the basis of aidName
	 * 
	 *
	 */
	class AIDByName implements Comparator<String> {
		/**
		 * Compares the dataset codes in reverse, so sorting puts higher codes first (V before M)
		 * and AIDs sharing a code become adjacent. An AID with no dataset code throws
		 * NullPointerException here.
		 */
		public int compare(String o1, String o2) {
			String AidName = terminalAIDList.get(o1);
			String AidName1 = terminalAIDList.get(o2);
			return AidName1.compareTo(AidName);
		}
	}

	/**
	 * This method uses the loaded ctls properties and prepares the ctls config
	 * 
	 * @return the configuration, or null on error
	 */
	private StringBuilder prepareCtlsConfiguration() {
		try {
			// 9C, 9F1A, 5F2A and 9F35 come from configUtil; the remaining global entries come from
			// EMVConfigTag. An absent or empty value leaves its line out.
			ctlsBuilder.append("[Global]").append("\n");
			String transactionType = configUtil.getTagValue("9C");
			if (transactionType != null && !transactionType.equals("")) {
				ctlsBuilder.append("9C").append("=").append(transactionType).append("\n");
			}
			String terminalCountryCode = configUtil.getTagValue("9F1A");
			if (terminalCountryCode != null && !terminalCountryCode.equals("")) {
				ctlsBuilder.append("9F1A").append("=").append(terminalCountryCode).append("\n");
			}

			String TransactionCurrencyCode = configUtil.getTagValue("5F2A");
			if (TransactionCurrencyCode != null && !TransactionCurrencyCode.equals("")) {
				ctlsBuilder.append("5F2A=" + TransactionCurrencyCode + "\n");
			}

			String terminalType = configUtil.getTagValue("9F35");
			if (terminalType != null && !terminalType.equals("")) {
				ctlsBuilder.append("9F35=" + terminalType + "\n");
			}
			String terminalCapabilities = EMVConfigTag.get("9F33");
			if (terminalCapabilities != null && !terminalCapabilities.equals("")) {
				ctlsBuilder.append("9F33=" + terminalCapabilities + "\n");
			}

			String additionalTerminalCapabilities = EMVConfigTag.get("9F40");
			if (additionalTerminalCapabilities != null && !additionalTerminalCapabilities.equals("")) {
				ctlsBuilder.append("9F40=" + additionalTerminalCapabilities + "\n");
			}

			String CVMReqLimit = EMVConfigTag.get("DF8202");
			if (CVMReqLimit != null && !CVMReqLimit.equals("")) {
				// Unsuffixed limits go into the global section; dataset-suffixed versions are
				// written inside each group.
				int CVMReqLimitDec = hex.hexToDecimal(CVMReqLimit);

				ctlsBuilder.append("CVMReqLimit=").append(CVMReqLimitDec).append("\n");
			}
			String floorLimit = EMVConfigTag.get("9F1B");
			if (floorLimit != null && !floorLimit.equals("")) {
				int floorLimitDec = hex.hexToDecimal(floorLimit);

				ctlsBuilder.append("FloorLimit=").append(floorLimitDec).append("\n");
			}
			ctlsBuilder.append("\n");

			// Collections.sort is stable, so AIDs with equal codes keep HashMap key order.
			List<String> aid = new ArrayList<String>(terminalAIDList.keySet());
			Collections.sort(aid, new AIDByName());
			// Holds one entry per distinct dataset code, so the while loop runs once per dataset;
			// the iterator's values themselves are not used.
			Set<String> AidDataset = new LinkedHashSet<>();
			for (Map.Entry<String, String> entry : terminalAIDList.entrySet()) {
				AidDataset.add(entry.getValue());

			}
			AidDatasetIterator = AidDataset.iterator();

			while (AidDatasetIterator.hasNext()) {

				// Each pass snapshots the AIDs still unwritten, so aidArray[0] starts the next
				// dataset. Example: V for A0000000031010 and M for the two Mastercard AIDs sort as
				// V, M, M. Pass one writes the V AID and stops at the first M; pass two writes
				// both M AIDs.
				String[] aidArray = aid.toArray(new String[aid.size()]);
				AidDatasetIterator.next();
				String tagExt = terminalAIDList.get(aidArray[0]);
				ctlsBuilder.append("#--------------------------------------------------").append("\n");
				ctlsBuilder.append("[Group]").append("\n");

				String cardType = properties.getProperty("terminal.aid." + aidArray[0] + ".name");
				ctlsBuilder.append("Name =" + cardType + "\n");
				String TTQ = EMVConfigTag.get("9F66");
				// TTQ 9F66 is left out for dataset M.
				if (TTQ != null && !TTQ.equals("") && !(tagExt.equals("M"))) {
					ctlsBuilder.append("9F66").append("=").append(TTQ).append("\n");
				}

				// TranLimit is written only for dataset V; other datasets get this limit as DF8124
				// per AID in SchemeWiseCardData.
				String ContactlessTransactionLimitForVisa = EMVConfigTag.get("DF8201." + tagExt);
				if (ContactlessTransactionLimitForVisa != null && !ContactlessTransactionLimitForVisa.equals("")
						&& (tagExt.equals("V"))) {
					int ContactlessTransactionLimit = hex.hexToDecimal(ContactlessTransactionLimitForVisa);
					ctlsBuilder.append("TranLimit").append("=").append("" + ContactlessTransactionLimit)
							.append("\n");
				}

				// The CVM limit, the floor limit and the three TAC values below all use entries
				// suffixed with this group's dataset code.
				String CVMReqLimitForVisa = EMVConfigTag.get("DF8202." + tagExt);
				if (CVMReqLimitForVisa != null && !CVMReqLimitForVisa.equals("")) {
					int CVMReqLimitVisa = hex.hexToDecimal(CVMReqLimitForVisa);
					ctlsBuilder.append("CVMReqLimit=").append(CVMReqLimitVisa).append("\n");
				}

				String floorLimitForVisa = EMVConfigTag.get("9F1B." + tagExt);
				if (floorLimitForVisa != null && !floorLimitForVisa.equals("")) {
					int floorLimitVisa = hex.hexToDecimal(floorLimitForVisa);
					ctlsBuilder.append("FloorLimit=").append(floorLimitVisa).append("\n");
				}

				String TAC_Denial = EMVConfigTag.get("DF0E." + tagExt);
				if (TAC_Denial != null && !TAC_Denial.equals("")) {
					ctlsBuilder.append("TAC_Denial").append("=").append(TAC_Denial).append("\n");
				}

				String TAC_Online = EMVConfigTag.get("DF0F." + tagExt);
				if (TAC_Online != null && !TAC_Online.equals("")) {
					ctlsBuilder.append("TAC_Online").append("=").append(TAC_Online).append("\n");
				}

				String TAC_Default = EMVConfigTag.get("DF0D." + tagExt);
				if (TAC_Default != null && !TAC_Default.equals("")) {
					ctlsBuilder.append("TAC_Default").append("=").append(TAC_Default).append("\n");
				}

				lastAidName = terminalAIDList.get(aidArray[0]);
				// Walks the array copy, so removing written AIDs from aid does not disturb it.
				// Stops at the first AID of a different dataset; a null code on either side does
				// not stop it.
				for (String it : aidArray) {

					String finalAid = it;
					String AidName = terminalAIDList.get(finalAid);
					if (lastAidName != null && AidName != null && (!(AidName.equals(lastAidName)))) {
						break;
					}
					ctlsBuilder.append("\n");
					ctlsBuilder.append("AID=").append(finalAid).append("\n");
					// Each AID entry carries fixed PartialAllowed=1 and MaxAIDLen=10 before its
					// scheme-specific lines.
					ctlsBuilder.append("PartialAllowed=").append("1").append("\n");
					ctlsBuilder.append("MaxAIDLen=").append("10").append("\n");
					aid.remove(it);
					ctlsBuilder.append(SchemeWiseCardData(AidName, finalAid));
					lastAidName = AidName;
				}

				ctlsBuilder.append("\n");
			}
			// The [CAPK] section is appended after all groups.
			add();
			return ctlsBuilder;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists key files for RIDs A000000004 and A000000003 only. Each key must be at least 12
	 * characters: the first 10 are the RID and the next two the key index, so key A00000000405
	 * gives File=A000000004.05. A shorter key makes substring throw.
	 */
	void add() throws Exception {

		Hashtable terminalKeys = configUtil.getTerminalKeys();
		Iterator<String> it = terminalKeys.keySet().iterator();
		ctlsBuilder.append("[CAPK]").append("\n");
		while (it.hasNext()) {

			String terminalKey = it.next();

			String rid = terminalKey.substring(0, 10);
			String keyIndex = terminalKey.substring(10, 12);
			if (rid != null && !rid.equals("")&& (rid.equals("A000000004")||rid.equals("A000000003"))) {
				ctlsBuilder.append("File" + "=" + rid + "." + keyIndex + "\n");

			}

		}

	}

	/***
	 * This Method load the CTLS config file and put all property in Set
	 * 
	 * @return
	 * @throws Exception
	 */
	private Set loadCtlsFile() throws Exception {
		// A null home directory falls back to the current directory, giving
		// ./properties/terminal.CTLS.emv.properties.
		String melviroHome = CommonUtil.getYesPayhome();
		if (melviroHome == null) {
			melviroHome = ".";
		}

		String ctlsPropFile = new StringBuilder().append(melviroHome).append(COMMON_PROPERTIES_DIR)
				.append(CTLS_PROPERTIES_FILE).toString();
		FileInputStream fInst = null;

		try {
			fInst = new FileInputStream(ctlsPropFile);
			properties.load(fInst);
			// entrySet is a live view of the Properties. Each element's toString is key=value,
			// which getRid and readTagData parse.
			ctlsProperties = properties.entrySet();
		} catch (Exception e) {
			throw e;
		}

		return ctlsProperties;
	}

	/***
	 * This method collects every configured aid with its dataset into
	 * terminalAIDList
	 * 
	 * @param allProperties
	 * @throws Exception
	 */
	private void getRid(Set allProperties) throws Exception {
		// aid and TagExt persist across iterations. For entries that are not .name keys, the
		// lookups reuse the last AID seen, so the put repeats it with the same dataset.
		String aid = "";
		String TagExt = "";
		for (Iterator iterator = allProperties.iterator(); iterator.hasNext();) {
			String key = iterator.next().toString();
			if (key.startsWith("terminal.aid.") && key.contains(".name")) {
				// The prefix terminal.aid. is 13 characters, so terminal.aid.A0000000041010.name
				// gives rid A000000004 and aid A0000000041010.
				rid = key.substring(13, 23);
				aid = key.substring(13, key.indexOf(".name"));
			}
			TagExt = properties.getProperty("terminal.aid." + aid + ".dataset");
			String cardType = properties.getProperty("terminal.aid." + aid + ".name");
			// Only AIDs with a name property are recorded; their dataset is null if that property
			// is absent.
			if (cardType != null) {

				terminalAIDList.put(aid, TagExt);

			}

		}

	}

	/***
	 * This method reads all tag values within their length limits and stores them
	 * in EMVConfigTag
	 * 
	 * @param allProperties
	 * @throws Exception
	 */
	private void readTagData(Set allProperties) throws Exception {
		String tagName = "";
		int tagLengthMin = 0;
		int tagLengthMax = 0;
		String tagValue = "";
		for (Iterator iterator = allProperties.iterator(); iterator.hasNext();) {

			String nextElement = iterator.next().toString();
			// For terminal.tag.9F33.value=E0F8C8, the name is the text between the 13-character
			// prefix and .value. The value is the text after the first = and before any second
			// one.
			if (nextElement.startsWith("terminal.tag.") && nextElement.contains(".value")) {

				tagName = nextElement.substring(13, nextElement.indexOf(".value"));
				String[] valueTag = nextElement.split("=", -1);
				tagValue = valueTag[1];
				// Both limits must exist and be integers, or parseInt throws and the whole
				// configuration comes back null.
				tagLengthMin = Integer
						.parseInt(properties.getProperty("terminal.tag." + tagName + ".length.min"));
				tagLengthMax = Integer
						.parseInt(properties.getProperty("terminal.tag." + tagName + ".length.max"));
				// Length is counted in bytes at two hex characters each, rounding down: E0F8C8 is
				// 6 characters, 3 bytes, and is kept only if min <= 3 <= max. Out-of-range values
				// are dropped silently.
				if (tagValue.length() / 2 >= tagLengthMin && tagValue.length() / 2 <= tagLengthMax) {
					EMVConfigTag.put(tagName, tagValue);
				}

			}

		}

	}
}
