/*
 * Builds the command frames that configure the terminal's EMV level 2 kernel: contact and
 * contactless AID lists, CA public keys, the data object lists, DF6B payment-system records for
 * the VISAAID RID, user-interface settings and the application-selection mode. Every method reads
 * its settings through the shared YESEFT instance (terminal data, terminal keys and the maps from
 * its EMV data reader) and converts values with the shared Hex helper. It joins the pieces with
 * ingenico350Util.addRequestComponents, and calculateLength1 builds the length field. Each frame
 * has the layout CLA, EMVL2INS, P1, P2, length, data, Le. The methods return the frames for the
 * caller to send and don't read any reply.
 */
package MelviRo.Ingenico.request;

import MelviRo.emv.common.ChipReaderConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jpos.YESEFT;

import sts.common.STSKey;

import yes.util.Hex;

/**
 * Holds no configuration of its own apart from the card inactivity timeout; every other input is
 * read from yeseft each time a prepare method runs.
 */
public class TerminalConfigurationData {

	/**
	 * Shared entry point for every method: terminal data, terminal keys, the EMV data reader and
	 * the request-building utilities are all reached through it, so it must be set before any
	 * prepare method is called.
	 */
	YESEFT yeseft;
	/**
	 * Single Hex converter reused by every method to turn hex strings into bytes and back.
	 */
	Hex hex = new Hex();

	/**
	 * Keeps the caller's YESEFT instance; no configuration is read until a prepare method runs.
	 */
	public TerminalConfigurationData(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	/**
	 * The clear-AIDs frame carries no data: the length field is the fixed ClearAIDsLength constant
	 * and no payload sits between it and Le.
	 */
	public byte[] prepareClearAIDData() {

		byte[] commandData = yeseft.getEVTManager().ingenico350Util
				.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
						TerminalCommandConstants.ClearAIDsP1, TerminalCommandConstants.ClearAIDsP2,
						TerminalCommandConstants.ClearAIDsLength, TerminalCommandConstants.Le);
		return commandData;

	}

	/**
	 * The frame data is the count of AIDs followed by one record per AID: AID length, AID bytes,
	 * terminal application version, a lowest version of 00 00, priority and an application-select
	 * flag of 01. Exceptions from the reader calls are rethrown to the caller unchanged.
	 */
	public byte[] prepareSubmitAIDData() throws Exception {

		byte[] aidLength = new byte[0];
		byte[] TermAppVer = new byte[0];
		byte[] LowestAppVer = new byte[0];
		byte[] Priority = new byte[0];
		byte[] AppSelect = new byte[] { 0x01 };

		// terminalKeys is read here but nothing in this method uses it.
		Hashtable terminalKeys = yeseft.terminal.terminalKeys;
		HashMap priorityMap = null;
		String command = "";
		byte[] cmdByte = new byte[0];
		byte[] acknowledgement = new byte[0];
		HashMap aidMap = new HashMap();
		byte[] eachAidData = new byte[0];
		// The AID map, RID map and priority map all come from terminal.applicationList; the
		// priority map is derived from the RID map, so the two calls must stay in this order.
		try {
			aidMap = yeseft.getEmvDataReader().getApplicationIdMap(yeseft.terminal.applicationList);
			HashMap ridMap = yeseft.getEmvDataReader().getRIDMap(yeseft.terminal.applicationList);
			priorityMap = yeseft.getEmvDataReader().getPriorityMap(ridMap);
		} catch (Exception ex) {
			throw ex;
		}
		// The AID strings in this key set drive the loop, and its size becomes the count at the
		// front of the data.
		Set aidset = aidMap.keySet();
		ArrayList<byte[]> TLVDataList = new ArrayList<>();
		// The AID count is written as Integer.toHexString of the set size, so 12 AIDs become "c"
		// before hex.fromString converts it.
		byte[] totalAIDs = hex.fromString(Integer.toHexString(aidset.size()));
		for (Object aidValue : aidset) {
			String aid = (String) aidValue;
			// The AID length byte is the number of bytes in the decoded AID, so a 14-character hex
			// AID gives 7.
			int aidLen = hex.fromString(aid).length;
			aidLength = hex.fromString(Integer.toHexString(aidLen));

			// The first 10 hex characters (the 5-byte RID) select the priority; every AID must be
			// at least 10 characters long, and a RID with no priority entry makes the Integer
			// unboxing in toHexString throw NullPointerException.
			Integer prior = (Integer) priorityMap.get(aid.substring(0, 10));
			Priority = hex.fromString(Integer.toHexString(prior));
			// tagExt is the suffix that the RID selects from ChipReaderConstants.tagMap; appended
			// to a tag name, it picks the scheme-specific value from terminal data.
			String tagExt = (String) ChipReaderConstants.tagMap.get(aid.substring(0, 10));

			String termAppVersion = yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData, "9F09" + tagExt);
			// When no scheme-specific 9F09 value exists, the plain 9F09 value is used instead, so
			// one shared application version can serve every scheme.
			if (termAppVersion == null) {
				TermAppVer = hex.fromString(
						yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData, "9F09"));
			} else {
				TermAppVer = hex.fromString(yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData, "9F09" + tagExt));
			}
			// Lowest application version is always sent as two zero bytes.
			LowestAppVer = new byte[] { 0x00, 0x00 };

			// Passing eachAidData as the first component carries the records already built into
			// this call, so records accumulate in set iteration order.
			eachAidData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(eachAidData, aidLength,
					hex.fromString(aid), TermAppVer, LowestAppVer, Priority, AppSelect);
		}
		// The AID count goes in front of all the accumulated records.
		byte[] totalDATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(totalAIDs,eachAidData);
	// The length field is computed from the full size of count plus records.
	byte[] totalLength = yeseft.getEVTManager().ingenico350Util.calculateLength1(hex.fromString(Integer.toHexString(totalDATA.length)));
	// SubmitAIDsContactP2 marks this as the contact AID list; preparesubmitAIDsForContactLess
	// builds the same header with SubmitAIDsContactLessP2.
	byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.SubmitAIDsP1, TerminalCommandConstants.SubmitAIDsContactP2,
				totalLength, totalDATA, TerminalCommandConstants.Le);
	
	return commandData;

	}

	/**
	 * Builds one submit-public-key frame per entry in terminal.terminalKeys and returns them in a
	 * list, one element per key; the list order follows Hashtable iteration, which Java leaves
	 * unspecified. An empty key table gives an empty list.
	 */
	public ArrayList<byte[]> prepareSubmitPublicKeysData() {
		byte[] commandData = new byte[0];
		Hashtable terminalKeys = yeseft.terminal.terminalKeys;
		// The keys of terminalKeys are strings holding the RID and key index, optionally followed
		// by a dot and a suffix.
		Set keyID = terminalKeys.keySet();
		ArrayList<byte[]> eachRIDData = new ArrayList<>();
		STSKey stsKey = (STSKey) terminalKeys.get(keyID);

		// Each key's frame is built on its own with its own length field, so a large modulus
		// affects only that frame.
		for (Object ridObject : keyID) {
			byte[] length = new byte[0];
			byte[] data = new byte[0];
			byte[] eachRidData = new byte[0];
			ArrayList<byte[]> DataList = new ArrayList<>();
			String rid = (String) ridObject;
			STSKey stsKey1 = (STSKey) terminalKeys.get(rid);
			// The modulus length goes in as the hex of getModulusLength, followed by the modulus
			// bytes themselves.
			byte[] ModLength = hex.fromString(Integer.toHexString(stsKey1.getModulusLength()));
			byte[] Modulus = stsKey1.getModulus();
			byte[] KeyExponent = new byte[0];
			int keyexponent = stsKey1.getExponent();
			// Exponents 65537 and 2 are both sent as the single byte 0xFF; any other exponent is
			// sent as its own hex bytes, so an exponent of 3 goes through toHexString as "3".
			if (keyexponent == 65537 || keyexponent == 2) {
				KeyExponent = new byte[] { (byte) 0xFF };
			} else {
				KeyExponent = hex.fromString(Integer.toHexString(keyexponent));
			}
			// Anything from the first dot onward is dropped, so the index is taken from the
			// RID-plus-index part only.
			if (rid.contains(".")) {
				rid = rid.substring(0, rid.indexOf("."));
			}
			// The index is the last two hex characters of the remaining key; for a key
			// "1234567890AB.2" the cut gives "1234567890AB", the index "AB" and the RID
			// "1234567890".
			String index = rid.substring(rid.length() - 2, rid.length());
			byte[] KeyChecksum = stsKey1.getChecksum();

			// Data order is RID (first 10 hex characters, 5 bytes), index, modulus length,
			// modulus, exponent, checksum.
			byte[] totalDATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
					hex.fromString(rid.substring(0, 10)), hex.fromString(index), ModLength, Modulus, KeyExponent,
					KeyChecksum);
			// Length covers only this key's data, which is why it is recomputed inside the loop.
			byte[] totalLength = yeseft.getEVTManager().ingenico350Util
					.calculateLength1(hex.fromString(Integer.toHexString(totalDATA.length)));
			commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.SubmitPublicKeyP1,
					TerminalCommandConstants.SubmitPublicKeyP2, totalLength, totalDATA, TerminalCommandConstants.Le);
			// commandData is overwritten on every pass, so each frame has to be added to the list
			// before the next iteration.
			eachRIDData.add(commandData);
		}

		return eachRIDData;
	}

	/**
	 * Like the clear-AIDs frame, this one has a fixed length constant and no data.
	 */
	public byte[] prepareClearPublicKeyData() {

		byte[] commandData = yeseft.getEVTManager().ingenico350Util
				.addRequestComponents(TerminalCommandConstants.CLA, TerminalCommandConstants.EMVL2INS,
						TerminalCommandConstants.ClearPublicKeysP1, TerminalCommandConstants.ClearPublicKeysP2,
						TerminalCommandConstants.ClearPublicKeysLength, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Data is RID followed by index, but the length field is the fixed RevokePublicKeyLength
	 * constant rather than one computed from the data, so callers must pass RID and index arrays
	 * whose combined size matches that constant.
	 */
	public byte[] prepareRevokePublicKey(byte[] RID, byte[] index) {
		byte[] data = yeseft.getEVTManager().ingenico350Util.addRequestComponents(RID, index);
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.RevokePublicKeyP1,
				TerminalCommandConstants.RevokePublicKeyP2, TerminalCommandConstants.RevokePublicKeyLength, data,
				TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * DOL Configuration Commands for chip card
	 */
	public byte[] prepareAmountDOLData() {

		// The DOL data is a run of tag and length pairs; per EMV DOL rules, the terminal later
		// returns the listed objects in this order with these lengths, so reordering or resizing
		// entries changes the layout the response parser receives.
		byte[] DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANLen)),
				DOLConfigurationTagList.APPExpDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.AID, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIDLen)),
				DOLConfigurationTagList.PANSeqNo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)),
				DOLConfigurationTagList.AppLabel,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppLabelLen)),
				DOLConfigurationTagList.AppPrefferedName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.Track2eqvData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.AUC, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AUCLen)),
				DOLConfigurationTagList.AVN, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AVNLen)),
				DOLConfigurationTagList.Issuer_Country_Code,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Issuer_Country_code_Len)));
		// The length field covers the whole list of tag and length pairs, each length coming from
		// an int constant through toHexString, so a length constant of 16 becomes "10".
		byte[] Length = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
		// DOLP2ForAmountDOL tells the terminal which DOL this list replaces; the other DOL methods
		// differ only in their tag list and P2.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForAmountDOL, Length, DATA, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Response DOL for contact transactions: the list requests verification results, cryptogram
	 * data, action codes, terminal type and capabilities, and the terminal decision after the AC.
	 */
	public byte[] prepareResponseDOLData() {
		// Entries here use TransVerifResult and TxnStatusInfo, while the online DOL uses TVR and
		// TranStatusInfo for its first entries; both must keep matching whatever parses the
		// returned data.
		byte[] DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
				DOLConfigurationTagList.TransVerifResult,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TransVerifResultLen)),
				DOLConfigurationTagList.AppCryptogram,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.CryptoInfoData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.UnpredNum,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)), DOLConfigurationTagList.CVM,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMLen)), DOLConfigurationTagList.IAD,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IADLen)),
				DOLConfigurationTagList.AppTxnCounter,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppTxnCounterLen)),
				DOLConfigurationTagList.TxnStatusInfo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TxnStatusInfoLen)),
				DOLConfigurationTagList.IACDefault,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDefaultLen)),
				DOLConfigurationTagList.IACDenial,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDenialLen)),
				DOLConfigurationTagList.IACOnline,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACOnlineLen)),
				DOLConfigurationTagList.termType,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.termTypeLen)), DOLConfigurationTagList.AIP,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIPLen)),
				DOLConfigurationTagList.TermCapability,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.terDecisionAfterAC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)));

		// Computed from the full size of the tag and length list, exactly as in the other DOL
		// methods.
		byte[] Length = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
		// DOLP2ForResponseDOL selects the response DOL slot.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForResponseDOL, Length, DATA, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Online DOL for contact transactions: it adds card identity data (PAN, sequence number, track
	 * 2 equivalent, dates) and the CVM output result to the response-style entries.
	 */
	public byte[] prepareOnlineDOLData() {
		// Order here differs from the response DOL even where the tags overlap, and the returned
		// data follows this order.
		byte[] DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(DOLConfigurationTagList.TVR,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TVRLen)),
				DOLConfigurationTagList.TranStatusInfo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.PAN, hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANLen)),
				DOLConfigurationTagList.AppCryptogram,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.CryptoInfoData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.terDecisionAfterAC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.CVM, hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMLen)),
				DOLConfigurationTagList.CVMOUTResult,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)),
				DOLConfigurationTagList.IAD, hex.fromString(Integer.toHexString(DOLConfigurationTagList.IADLen)),
				DOLConfigurationTagList.UnpredNum,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)),
				DOLConfigurationTagList.PANSeqNo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)),
				DOLConfigurationTagList.Track2eqvData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.APPExpDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.IACDefault,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDefaultLen)),
				DOLConfigurationTagList.IACDenial,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACDenialLen)),
				DOLConfigurationTagList.IACOnline,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.IACOnlineLen)),
				DOLConfigurationTagList.termType,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.termTypeLen)), DOLConfigurationTagList.AIP,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIPLen)),
				DOLConfigurationTagList.TermCapability,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.AppTxnCounter,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppTxnCounterLen)));

		// Length covers every tag and length pair listed above.
		byte[] Length = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
		// DOLP2ForOnlineDOL selects the online DOL slot.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForOnlineDOL, Length, DATA, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Contactless response DOL: card identity fields first, then cryptogram and CVM data, the form
	 * factor and customer data entries, and the pseudo track 2 data at the end.
	 */
	public byte[] prepareContactLessResponseDOLData() {
		// This tag list is identical, entry for entry, to the one in
		// prepareContactLessOnlineDOLData, so a change to one list usually needs the same change
		// in the other.
		byte[] DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANLen)),
				DOLConfigurationTagList.APPExpDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.AID, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIDLen)),
				DOLConfigurationTagList.PANSeqNo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)),
				DOLConfigurationTagList.AppLabel,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppLabelLen)),
				DOLConfigurationTagList.AppPrefferedName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.TVR, hex.fromString(Integer.toHexString(DOLConfigurationTagList.TVRLen)),
				DOLConfigurationTagList.AppCryptogram,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.AppTxnCounter,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppTxnCounterLen)),
				DOLConfigurationTagList.CryptoInfoData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.CVM, hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMLen)),
				DOLConfigurationTagList.CVMOUTResult,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)),
				DOLConfigurationTagList.IAD, hex.fromString(Integer.toHexString(DOLConfigurationTagList.IADLen)),
				DOLConfigurationTagList.UnpredNum,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)),
				DOLConfigurationTagList.Track2eqvData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.Track2DataMC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2DataMCLen)),
				DOLConfigurationTagList.PEM, hex.fromString(Integer.toHexString(DOLConfigurationTagList.PEMLen)),
				DOLConfigurationTagList.AIP, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIPLen)),
				DOLConfigurationTagList.TranStatusInfo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.TermCapability,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.ContactLessInfoOut,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.ContactLessInfoOutLen)),
				DOLConfigurationTagList.VisaConLessOfflineAmount,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.VisaConLessOfflineAmountLen)),
				DOLConfigurationTagList.terDecisionAfterAC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.Length_of_Form_Factor_Indicator,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Length_of_Form_Factor_Indicator_Len)),
				DOLConfigurationTagList.Form_Factor_Indicator,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Form_Factor_Indicator_Len)),
				DOLConfigurationTagList.Customer_Exclusive_Data,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Customer_Exclusive_Data_Len)),
				DOLConfigurationTagList.Expresspay_Pseudo_Track2_Data,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Expresspay_Pseudo_Track2_DataLen)));
		// Length covers the whole contactless tag and length list.
		byte[] Length = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
		// DOLP2ForContactLessResponseDOL is the only difference in the frame from the contactless
		// online DOL.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForContactLessResponseDOL, Length, DATA, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Contactless online DOL; it sends the same tag list as the contactless response DOL under a
	 * different P2.
	 */
	public byte[] prepareContactLessOnlineDOLData() {
		// Entry order matches prepareContactLessResponseDOLData exactly.
		byte[] DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(DOLConfigurationTagList.PAN,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANLen)),
				DOLConfigurationTagList.APPExpDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPExpDateLen)),
				DOLConfigurationTagList.APPEffectiveDate,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.APPEffectiveDateLen)),
				DOLConfigurationTagList.AID, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIDLen)),
				DOLConfigurationTagList.PANSeqNo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.PANSeqNoLen)),
				DOLConfigurationTagList.AppLabel,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppLabelLen)),
				DOLConfigurationTagList.AppPrefferedName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppPrefferedNameLen)),
				DOLConfigurationTagList.cardholderName,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.cardholderNameLen)),
				DOLConfigurationTagList.TVR, hex.fromString(Integer.toHexString(DOLConfigurationTagList.TVRLen)),
				DOLConfigurationTagList.AppCryptogram,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppCryptogramLen)),
				DOLConfigurationTagList.AppTxnCounter,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.AppTxnCounterLen)),
				DOLConfigurationTagList.CryptoInfoData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CryptoInfoDataLen)),
				DOLConfigurationTagList.CVM, hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMLen)),
				DOLConfigurationTagList.CVMOUTResult,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.CVMOUTResultLen)),
				DOLConfigurationTagList.IAD, hex.fromString(Integer.toHexString(DOLConfigurationTagList.IADLen)),
				DOLConfigurationTagList.UnpredNum,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.UnpredNumLen)),
				DOLConfigurationTagList.Track2eqvData,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2eqvDataLen)),
				DOLConfigurationTagList.Track2DataMC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Track2DataMCLen)),
				DOLConfigurationTagList.PEM, hex.fromString(Integer.toHexString(DOLConfigurationTagList.PEMLen)),
				DOLConfigurationTagList.AIP, hex.fromString(Integer.toHexString(DOLConfigurationTagList.AIPLen)),
				DOLConfigurationTagList.TranStatusInfo,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TranStatusInfoLen)),
				DOLConfigurationTagList.TermCapability,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.TermCapabilityLen)),
				DOLConfigurationTagList.ContactLessInfoOut,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.ContactLessInfoOutLen)),
				DOLConfigurationTagList.VisaConLessOfflineAmount,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.VisaConLessOfflineAmountLen)),
				DOLConfigurationTagList.terDecisionAfterAC,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.terDecisionAfterACLen)),
				DOLConfigurationTagList.Length_of_Form_Factor_Indicator,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Length_of_Form_Factor_Indicator_Len)),
				DOLConfigurationTagList.Form_Factor_Indicator,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Form_Factor_Indicator_Len)),
				DOLConfigurationTagList.Customer_Exclusive_Data,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Customer_Exclusive_Data_Len)),
				DOLConfigurationTagList.Expresspay_Pseudo_Track2_Data,
				hex.fromString(Integer.toHexString(DOLConfigurationTagList.Expresspay_Pseudo_Track2_DataLen)));
		// Length covers the whole contactless tag and length list.
		byte[] Length = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
		// DOLP2ForContactLessOnlineDOL selects the contactless online DOL slot.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.DOLConfigDataP1,
				TerminalCommandConstants.DOLP2ForContactLessOnlineDOL, Length, DATA, TerminalCommandConstants.Le);
		return commandData;
	}

	/**
	 * Builds the payment system specific command that submits the DF6B
	 * records for the Visa RID.
	 * 
	 * @return the command, or an empty array if it could not be built
	 * @throws Exception
	 */

	public byte[] prepareSubmitRIDData() throws Exception {

		// Stays empty unless every step below succeeds, so any failure produces the empty array
		// documented above.
		byte[] commandData = new byte[0];
		try {
			// Six DF6B records are built; record 1 carries the limits and TTQ from contactless
			// settings, record 2 the TTQ2 constant, and records 3 to 6 one application program ID
			// each, with the same limits.
			String TagDF6B = "DF6B";
			String RecordFormat = "01";
			String ZeroCheckEnabled = "01";
			String APID_1 = "3182682640";
			String APID_2 = "3182682612000003";
			String APID_3 = "3182682612";
			String APID_4 = "3182682600";
			String UsageControl1 = "2E00";
			String UsageControl2 = "0220";
			String UsageControl3 = "AC00";

			// All limits and TTQ below are read from this contactless tag map, with the ".V"
			// suffix selecting the VISAAID-specific floor and CVM limits.
			Hashtable tagMapCTLS = yeseft.getEmvDataReader().getTagMapCTLS();

			// The RID is sent in front of the DF6B records so that the terminal can tell which
			// payment system they belong to.
			byte[] RID = hex.fromString(TerminalCommandConstants.VISAAID);
			byte[] TLVData = new byte[0];
			byte[] DATA = new byte[0];
			byte[] Length = new byte[0];
			byte[] DefaultDDOLValue = hex.fromString("9F37049F02065F2A029F6905");
			byte[] defaultDDOLLength = hex.fromString(Integer.toHexString(DefaultDDOLValue.length));
			// Floor and CVM limits both go through prepandZeros with a target of 4, and the
			// records use them in the order CVM limit then floor limit.
			byte[] FloorLimit = yeseft.getEVTManager().ingenico350Util
					.prepandZeros(hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS, "9F1B.V")), 4);
			byte[] CVMLimit = yeseft.getEVTManager().ingenico350Util
					.prepandZeros(hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS, "DF8202.V")), 4);
			// TTQ is taken as stored under 9F66, with no padding.
			byte[] TTQ = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS, "9F66"));
			// Record 1 layout: record format, usage control, zero-check flag, CVM limit, floor
			// limit, TTQ.
			String DF6B_Data_1 = RecordFormat + UsageControl1 + ZeroCheckEnabled + hex.toString(CVMLimit)
					+ hex.toString(FloorLimit) + hex.toString(TTQ);
			// Record 2 carries only record format, usage control and the TTQ2 constant, with no
			// limits.
			String DF6B_Data_2 = RecordFormat + UsageControl2 + TerminalCommandConstants.TTQ2;
			// Records 3 to 6 share UsageControl3 and differ only in the application program ID,
			// which is preceded by its byte count: 10 hex characters give 5 bytes, and APID_2's 16
			// characters give 8.
			String DF6B_Data_3 = RecordFormat + UsageControl3
					+ hex.toString(hex.fromString(Integer.toHexString(APID_1.length() / 2))) + APID_1 + ZeroCheckEnabled
					+ hex.toString(CVMLimit) + hex.toString(FloorLimit);
			String DF6B_Data_4 = RecordFormat + UsageControl3
					+ hex.toString(hex.fromString(Integer.toHexString(APID_2.length() / 2))) + APID_2 + ZeroCheckEnabled
					+ hex.toString(CVMLimit) + hex.toString(FloorLimit);
			String DF6B_Data_5 = RecordFormat + UsageControl3
					+ hex.toString(hex.fromString(Integer.toHexString(APID_3.length() / 2))) + APID_3 + ZeroCheckEnabled
					+ hex.toString(CVMLimit) + hex.toString(FloorLimit);
			String DF6B_Data_6 = RecordFormat + UsageControl3
					+ hex.toString(hex.fromString(Integer.toHexString(APID_4.length() / 2))) + APID_4 + ZeroCheckEnabled
					+ hex.toString(CVMLimit) + hex.toString(FloorLimit);
			/*
			 * Records are formatted as below. Tag1 (DF6B) + Length1 + Data1
			 * + Tag2 (DF6B) + Length2 + Data2 + Tag3 (DF6B) + Length3 + Data3 +
			 * Tag4 (DF6B) + Length4 + Data4 + Tag5 (DF6B) + Length5 + Data5 +
			 * Tag6 (DF6B) + Length6 + Data6
			 */
			String DF6BTLVData = TagDF6B + hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_1.length() / 2)))
					+ DF6B_Data_1 + TagDF6B + hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_2.length() / 2)))
					+ DF6B_Data_2 + TagDF6B
					+ hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_3.length() / 2))) + DF6B_Data_3 + TagDF6B
					+ hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_4.length() / 2))) + DF6B_Data_4 + TagDF6B
					+ hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_5.length() / 2))) + DF6B_Data_5 + TagDF6B
					+ hex.toString(hex.fromString(Integer.toHexString(DF6B_Data_6.length() / 2))) + DF6B_Data_6;

			// Each record's length byte is its hex string length divided by two, so a 14-character
			// record gives 7; the concatenated string is converted to bytes only once, here.
			byte[] TagDF6BData = hex.fromString(DF6BTLVData);
			// Data is RID followed by all six TLV records.
			DATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(RID, TagDF6BData);
			// Length covers the RID plus all six records.
			Length = yeseft.getEVTManager().ingenico350Util
					.calculateLength1(hex.fromString(Integer.toHexString(DATA.length)));
			// PaymentSysSpecificP1 and P2 route this frame to the payment-system-specific settings
			// rather than to the AID list.
			commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.PaymentSysSpecificP1,
					TerminalCommandConstants.PaymentSysSpecificP2, Length, DATA, TerminalCommandConstants.Le);

		} catch (Exception ex) {
			// Failures are printed and the method falls through to return the empty commandData.
			ex.printStackTrace();
		}
		return commandData;
	}

	/**
	 * Builds the contactless AID list: a count followed by one record per AID, each with fixed
	 * fields plus a length-prefixed TLV block whose tags depend on whether the AID's RID matches
	 * VISAAID or AmexAID, or whether the full AID equals MCAID or MAESTROAID. Any exception,
	 * including a non-numeric firmware version, is printed and yields an empty array.
	 */
	public byte[] preparesubmitAIDsForContactLess() {

		try {

			// AIDs come from the contactless AID map; contactless limits and capabilities come
			// from tagMapCTLS, while versions, thresholds and percentages come from
			// terminal.terminalData.
			HashMap aidCtls = yeseft.getEmvDataReader().getAidCtls();
			Hashtable tagMapCTLS = yeseft.getEmvDataReader().getTagMapCTLS();

			byte[] aidLength = new byte[0];
			byte[] TermAppVer = new byte[0];
			byte[] LowestAppVer = new byte[0];
			byte[] Priority = new byte[0];
			byte[] AppSelect = new byte[] { 0x01 };
			byte[] FloorLimit = new byte[0];
			byte[] CVMLimit = new byte[0];
			byte[] TxnLimit = new byte[0];
			byte[] TermCaps = new byte[0];
			byte[] AID = new byte[0];
			byte[] Threshold = new byte[0];
			byte[] TerminalRiskData = new byte[0];
			byte[] MaxTargetPerc = new byte[0];
			byte[] TargetPerForRandomSel = new byte[0];
			byte[] Expresspay_Unpred_Num_Range = new byte[0];
			byte[] eachAidData = new byte[0];
			byte[] TerminalActionDenial = new byte[0];
			byte[] TerminalActionDefault = new byte[0];
			byte[] TerminalActionOnline = new byte[0];
			byte[] AddTermCapability = new byte[0];
			byte[] TermType = new byte[0];
			byte[] TermCapability = new byte[0];

			// TLVLength starts as two zero bytes and is recomputed for each AID from its TLV
			// block.
			byte[] TLVLength = new byte[] { 0x00, 0x00 };

			Set aidset = aidCtls.keySet();
			byte[] TLVData = new byte[0];

			// These seven TLV fields are declared outside the loop, so they are reset to null for
			// each AID before use.
			byte[] TLVDATADF8401 = null;
			byte[] TLVDATADF8402 = null;
			byte[] TLVDATADF8403 = null;
			byte[] TLVDATADF8404 = null;
			byte[] TLVDATADF8405 = null;
			byte[] TLVDATADF8406 = null;
			byte[] TLVDATADF8407 = null;
			// Firmware versions below this number don't receive AmexAID entries.
			int firmware_ver_1606 = 1606;
			byte[] MaxTransFloorLimitForCVMValue = null;
			HashMap priorityMap = null;
			byte[] enhancedExpressTermCapability = new byte[0];
			// The RAM version string is parsed as a decimal integer below, so a non-numeric value
			// throws NumberFormatException and ends in the catch block.
			String FirmwareVersion = yeseft.getEVTManager().terminalTxnCommandsiPP350.getRAMVersion();

			// This iterator over aidset is used only for the firmware check.
			Iterator aidCtlsItr = aidset.iterator();

			/*
			 * Restricting to send Amex Data if Firmware version is less than
			 * 1606
			 */

			if (Integer.parseInt(FirmwareVersion) < firmware_ver_1606) {
				// Removing through aidset removes the entry from the map getAidCtls returned, and
				// only the first AID containing AmexAID is dropped; the break is required because
				// calling next() after a removal made outside the iterator would throw
				// ConcurrentModificationException.
				while (aidCtlsItr.hasNext()) {
					Object aidCtlsObj = aidCtlsItr.next();
					if (aidCtlsObj != null) {
						String aidString = (String) aidCtlsObj;
						if (aidString != null) {
							if (aidString.contains(TerminalCommandConstants.AmexAID)) {
								aidset.remove(aidCtlsObj);
								break;
							}
						}
					}

				}
			}

			// The count is taken after any AmexAID removal, so it matches the number of records
			// the loop produces.
			byte[] totalAIDs = hex.fromString(Integer.toHexString(aidset.size()));
			// Each pass appends one AID record to eachAidData; the TLV block for that AID is built
			// from scratch inside the pass.
			for (Object aidValue : aidset) {
				String aid = (String) aidValue;
				int aidLen = hex.fromString(aid).length;
				aidLength = hex.fromString(Integer.toHexString(aidLen));
				// The priority map is rebuilt from the contactless RID map on every pass; as in
				// the contact list, a RID with no priority entry throws NullPointerException on
				// unboxing.
				priorityMap = yeseft.getEmvDataReader().getPriorityMap(yeseft.getEmvDataReader().getRIDMapCTLS());
				Integer prior = (Integer) priorityMap.get(aid.substring(0, 10));
				Priority = hex.fromString(Integer.toHexString(prior));

				String tagExt = (String) ChipReaderConstants.tagMap.get(aid.substring(0, 10));
				// Unlike the contact list, there is no fallback to the plain tag here: the lookup
				// always uses the TermAppVer tag with the scheme suffix.
				String termAppVersion = yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData,
						hex.toString(TerminalCommandConstants.TermAppVer) + tagExt);
			
				TermAppVer = hex.fromString(termAppVersion);

				LowestAppVer = new byte[] { 0x00, 0x00 };

				// VISAAID records send zero floor and CVM limits in the AID record; that scheme's
				// limits go out in the DF6B records of prepareSubmitRIDData.
				if (aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					FloorLimit = new byte[] { 0x00, 0x00, 0x00, 0x00 };
					CVMLimit = new byte[] { 0x00, 0x00, 0x00, 0x00 };
				} else {
					FloorLimit = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.FloorLimit) + tagExt));
					CVMLimit = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.CVMLimit) + tagExt));

				}
				// The transaction limit is read under the scheme-suffixed tag for every AID,
				// VISAAID included.
				TxnLimit = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
						hex.toString(TerminalCommandConstants.CTLSTxnLimit) + tagExt));
				// Terminal capabilities are read without a scheme suffix, so every AID starts from
				// the same three bytes; fewer than three bytes makes the indexing below throw.
				TermCaps = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
						hex.toString(TerminalCommandConstants.TerminalCapability)));

				byte[] TermCapWithNoCVM = null;
				byte[] TermCapWithCVM = null;
				byte[] magStripAppVersion = new byte[0];

				/*
				 * TermCapWithNoCVM is the configured terminal capabilities.
				 * TermCapWithCVM keeps bytes 1 and 3 and only the high nibble of
				 * byte 2; for Amex only bits 8 and 5 of byte 2 are kept.
				 */

				TermCapWithNoCVM = TermCaps;
				// Example: with capabilities E0 F8 C8 the record gets E0 F0 C8, and for AmexAID E0
				// 90 C8; the unmasked bytes go into the 9F33 TLV instead.
				TermCapWithCVM = new byte[] { TermCaps[0], (byte) (TermCaps[1] & 0xF0), TermCaps[2] };

				if (aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					TermCapWithCVM = new byte[] { TermCaps[0], (byte) (TermCaps[1] & 0x90), TermCaps[2] };
				}

				byte[] TLVDataDF07 = null;
				byte[] TLVDataDF08 = null;
				byte[] TLVDataDF09 = null;
				byte[] TLVData9F1D = null;
				// Terminal risk management data (9F1D) is looked up per full AID, using a "."
				// separator rather than tagExt, and only for AIDs that match neither VISAAID nor
				// AmexAID.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)
						&& !aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {

					TerminalRiskData = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.TerminalRiskMgtData) + "." + aid));
					TLVData9F1D = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TerminalRiskMgtData,
							hex.fromString(String.valueOf(TerminalRiskData.length)), TerminalRiskData);
				}

				// Threshold, target percentage and maximum target percentage are read from
				// terminal data under scheme-suffixed property tags, then written under the
				// separate tag constants used in the TLV block.
				Threshold = hex.fromString(yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData,
						hex.toString(TerminalCommandConstants.Threshold_value_NEW) + tagExt));
				// Each TLV here is tag, length, value; the length comes from String.valueOf of the
				// byte count, parsed as hex.
				TLVDataDF07 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
						TerminalCommandConstants.Threshold_value,
						hex.fromString(String.valueOf(Threshold.length)), Threshold);

				TargetPerForRandomSel = hex
						.fromString(
								yeseft.getEmvDataReader()
										.getTagValue(yeseft.terminal.terminalData,
												hex.toString(TerminalCommandConstants.Target_percentage_PropFile)
														+ tagExt));
				TLVDataDF08 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
						TerminalCommandConstants.Target_percentage,
						hex.fromString(String.valueOf(TargetPerForRandomSel.length)), TargetPerForRandomSel);

				MaxTargetPerc = hex
						.fromString(
								yeseft.getEmvDataReader()
										.getTagValue(yeseft.terminal.terminalData,
												hex.toString(TerminalCommandConstants.Max_Target_percentage_PropFile)
														+ tagExt));
				TLVDataDF09 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
						TerminalCommandConstants.Max_Target_percentage,
						hex.fromString(String.valueOf(MaxTargetPerc.length)), MaxTargetPerc);

				byte[] TLVDATA9F01 = null;
				// The AID value read here uses the plain AID tag with no suffix, so every record
				// gets the same 9F01 value whichever AID is being built.
				AID = hex.fromString(yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData,
						hex.toString(TerminalCommandConstants.AID)));
				TLVDATA9F01 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
						TerminalCommandConstants.AID, hex.fromString(String.valueOf(AID.length)), AID);

				byte[] TLVDATADF04 = null;
				byte[] TLVDATADF05 = null;
				byte[] TLVDATADF03 = null;
				// Terminal action codes for denial, online and default are sent for every AID
				// except VISAAID, each read under its scheme-suffixed property tag.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					TerminalActionDenial = hex
							.fromString(yeseft.getEmvDataReader()
									.getTagValue(tagMapCTLS,
											hex.toString(TerminalCommandConstants.TAC_Denial_PropFile) + tagExt));
					TLVDATADF04 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TAC_Denial,
							hex.fromString(String.valueOf(TerminalActionDenial.length)), TerminalActionDenial);

					TerminalActionOnline = hex
							.fromString(yeseft.getEmvDataReader()
									.getTagValue(tagMapCTLS,
											hex.toString(TerminalCommandConstants.TAC_Online_PropFile) + tagExt));
					TLVDATADF05 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TAC_Online,
							hex.fromString(String.valueOf(TerminalActionOnline.length)), TerminalActionOnline);
					TerminalActionDefault = hex
							.fromString(yeseft.getEmvDataReader()
									.getTagValue(tagMapCTLS,
											hex.toString(TerminalCommandConstants.TAC_Default_PropFile) + tagExt));
					TLVDATADF03 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TAC_Default,
							hex.fromString(String.valueOf(TerminalActionDefault.length)), TerminalActionDefault);
				}

				byte[] TLVDATA9F40 = null;

				// Additional terminal capabilities are sent only for AIDs that match neither
				// AmexAID nor VISAAID, and read without a suffix.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)
						&& !aid.substring(0, 10).equals(TerminalCommandConstants.VISAAID)) {
					AddTermCapability = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.AddTerminalCapability)));
					TLVDATA9F40 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.AddTerminalCapability,
							hex.fromString(String.valueOf(AddTermCapability.length)), AddTermCapability);

				}
				byte[] TLVDataDF44 = null;
				byte[] TLVData9F6E = null;
				byte[] TLVDATA9F6D = null;
				byte[] TLVDATADF8408 = null;
				// AmexAID records add the unpredictable number range, the enhanced terminal
				// capabilities and the mag stripe application version, all read from tagMapCTLS.
				if (aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					Expresspay_Unpred_Num_Range = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.ExpresswayUnprdNumRange)));
					TLVDataDF44 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.ExpresswayUnprdNumRange,
							hex.fromString(String.valueOf(Expresspay_Unpred_Num_Range.length)),
							Expresspay_Unpred_Num_Range);

					enhancedExpressTermCapability = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
							hex.toString(TerminalCommandConstants.EnhancedExpressTermCapability)));
					TLVData9F6E = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.EnhancedExpressTermCapability,
							hex.fromString(String.valueOf(enhancedExpressTermCapability.length)),
							enhancedExpressTermCapability);

					// This lookup uses a new EMVDataReader and Hex instead of the shared ones, so
					// it reads tagMapCTLS without going through yeseft's reader.
					magStripAppVersion = new Hex()
							.fromString(new EMVDataReader().getTagValue(tagMapCTLS,
									new Hex().toString(TerminalCommandConstants.magStripAppVersion)));

					// The length byte comes from the size of the magStripAppVersionAmexValue
					// constant while the value comes from tagMapCTLS, so the configured value must
					// have that same size.
					TLVDATA9F6D = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.magStripAppVersion,
							hex.fromString(Integer
									.toHexString(hex.fromString(TerminalCommandConstants.magStripAppVersionAmexValue).length)),
							magStripAppVersion);
				}

				byte[] TLVDATA9F35 = null;
				TermType = hex.fromString(yeseft.getEmvDataReader().getTagValue(yeseft.terminal.terminalData,
						hex.toString(TerminalCommandConstants.TerminalType)));

				TLVDATA9F35 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
						TerminalCommandConstants.TerminalType, hex.fromString(String.valueOf(TermType.length)),
						TermType);

				byte[] TLVDATA9F33 = null;
				// AmexAID records get no 9F33 TLV; every other AID gets the unmasked terminal
				// capabilities here.
				if (!aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {
					TLVDATA9F33 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.TerminalCapability,
							hex.fromString(String.valueOf(TermCapWithNoCVM.length)), TermCapWithNoCVM);
				}

				/*
				 * MasterCard additionally gets the mag stripe application version,
				 * mag stripe UDOL and merchant category code; MasterCard, Maestro
				 * and Amex get the capabilities above/below the CVM limit, the
				 * contactless limit and the torn transaction settings.
				 */

				byte[] TLVDATADF54 = null;
				byte[] TLVDATA9F15 = null;
				// Matched on the whole AID, not on the 10-character RID, so only an AID exactly
				// equal to MCAID receives these constant values.
				if (aid.equals(TerminalCommandConstants.MCAID)) {

					TLVDATA9F6D = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.magStripAppVersion,
							hex.fromString(Integer
									.toHexString(hex.fromString(TerminalCommandConstants.magStripAppVersionValue).length)),
							hex.fromString(TerminalCommandConstants.magStripAppVersionValue));

					TLVDATADF54 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.magStripUDOL,
									hex.fromString(Integer
											.toHexString(hex.fromString(TerminalCommandConstants.magStripUDOLValue).length)),
									hex.fromString(TerminalCommandConstants.magStripUDOLValue));

					TLVDATA9F15 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.merchantCatCode,
									hex.fromString(Integer
											.toHexString(hex.fromString(TerminalCommandConstants.merchantCatCodeValue).length)),
									hex.fromString(TerminalCommandConstants.merchantCatCodeValue));

				}
				// Clearing these fields stops a previous MCAID, MAESTROAID or AmexAID record's
				// values from leaking into a later AID that doesn't set them.
				TLVDATADF8401 = null;
				TLVDATADF8402 = null;
				TLVDATADF8403 = null;
				TLVDATADF8404 = null;
				TLVDATADF8405 = null;
				TLVDATADF8406 = null;
				TLVDATADF8407 = null;
				// DF8401 to DF8404, DF8406 and DF8407 are built from constants; only DF8405
				// depends on configuration, and only for MCAID and MAESTROAID.
				if (aid.equals(TerminalCommandConstants.MCAID) || aid.equals(TerminalCommandConstants.MAESTROAID)
						|| aid.substring(0, 10).equals(TerminalCommandConstants.AmexAID)) {

					TLVDATADF8401 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.MChipAboveCVMTermCaps,
									hex.fromString(Integer.toHexString(hex
											.fromString(TerminalCommandConstants.MChipAboveCVMTermCapsValue).length)),
									hex.fromString(TerminalCommandConstants.MChipAboveCVMTermCapsValue));

					TLVDATADF8402 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.MChipBelowCVMTermCaps,
									hex.fromString(Integer.toHexString(hex
											.fromString(TerminalCommandConstants.MChipBelowCVMTermCapsValue).length)),
									hex.fromString(TerminalCommandConstants.MChipBelowCVMTermCapsValue));

					TLVDATADF8403 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.MStripeAboveCVMTermCaps,
									hex.fromString(Integer.toHexString(hex
											.fromString(TerminalCommandConstants.MStripeAboveCVMTermCapsValue).length)),
									hex.fromString(TerminalCommandConstants.MStripeAboveCVMTermCapsValue));

					TLVDATADF8404 = yeseft.getEVTManager().ingenico350Util
							.addRequestComponents(TerminalCommandConstants.MStripeBelowCVMTermCaps,
									hex.fromString(Integer.toHexString(hex
											.fromString(TerminalCommandConstants.MStripeBelowCVMTermCapsValue).length)),
									hex.fromString(TerminalCommandConstants.MStripeBelowCVMTermCapsValue));
										
					byte[] clessLimit = null;
					// AmexAID enters this block too but skips this lookup, so clessLimit stays
					// null and its records get no DF8405.
					if (aid.equals(TerminalCommandConstants.MCAID) || aid.equals(TerminalCommandConstants.MAESTROAID)) {
						clessLimit = hex.fromString(yeseft.getEmvDataReader().getTagValue(tagMapCTLS,
								hex.toString(TerminalCommandConstants.ClessTxnLimit) + ".M"));
					}

					// An empty or missing limit leaves DF8405 null; otherwise the bytes go through
					// convertLimitInlittleendianFormat before being wrapped.
					if (clessLimit != null && clessLimit.length > 0) {
						clessLimit = yeseft.getEVTManager().ingenico350Util.convertLimitInlittleendianFormat(clessLimit);
						TLVDATADF8405 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
								TerminalCommandConstants.ClessTxnLimit,
								hex.fromString(Integer.toHexString(clessLimit.length)), clessLimit);
					}

					// Torn-transaction lifetime and log size are byte-array constants, and their
					// lengths come from those arrays.
					TLVDATADF8406 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.MaxLifeTimeOfTornTxn,
							hex.fromString(Integer.toHexString(TerminalCommandConstants.MaxLifeTimeOfTornTxnValue.length)),
							TerminalCommandConstants.MaxLifeTimeOfTornTxnValue);

					TLVDATADF8407 = yeseft.getEVTManager().ingenico350Util.addRequestComponents(
							TerminalCommandConstants.MaxRecordOfTornTxnLog,
							hex.fromString(Integer.toHexString(TerminalCommandConstants.MaxRecordOfTornTxnLogValue.length)),
							TerminalCommandConstants.MaxRecordOfTornTxnLogValue);
				}

				// The TLV block order is fixed here; tags that don't apply to this AID stay null
				// in the list.
				TLVData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TLVDataDF07, TLVDataDF08,
						TLVDataDF09, TLVDATA9F01, TLVDATADF04, TLVDATADF05, TLVDATADF03, TLVDATA9F40, TLVDataDF44,
						TLVData9F6E, TLVDATA9F35, TLVDATA9F33, TLVDATA9F6D, TLVDATADF54, TLVDATA9F15, TLVDATADF8401,
						TLVDATADF8402, TLVDATADF8403, TLVDATADF8404, TLVDATADF8405, TLVDATADF8406, TLVDATADF8407,TLVData9F1D);

				// The TLV length field is computed for each AID from that AID's own TLV block.
				TLVLength = yeseft.getEVTManager().ingenico350Util
						.calculateLength1(hex.fromString(Integer.toHexString(TLVData.length)));

				// Fixed record fields come first, then TermCapWithCVM, the TLV length and the TLV
				// block; passing eachAidData first carries the earlier records along.
				eachAidData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(eachAidData, aidLength,
						hex.fromString(aid), TermAppVer, LowestAppVer, Priority, AppSelect, FloorLimit, CVMLimit,
						TxnLimit, TermCapWithCVM, TLVLength, TLVData);

				// Both are reset after use, so the next AID starts from two zero length bytes and
				// an empty block.
				TLVLength = new byte[] { 0x00, 0x00 };
				TLVData = new byte[0];

			}

			// The AID count, taken after the AmexAID filter, goes in front of all records.
			byte[] totalDATA = yeseft.getEVTManager().ingenico350Util.addRequestComponents(totalAIDs ,eachAidData);
			byte[] totalLength = yeseft.getEVTManager().ingenico350Util
					.calculateLength1(hex.fromString(Integer.toHexString(totalDATA.length)));

			// SubmitAIDsContactLessP2 marks this as the contactless list, sent with the same P1 as
			// the contact list.
			byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
					TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.SubmitAIDsP1,
					TerminalCommandConstants.SubmitAIDsContactLessP2, totalLength, totalDATA,
					TerminalCommandConstants.Le);
			return commandData;
		} catch (Exception ex) {
			// Any failure, including a bad firmware string or a missing map entry, ends here and
			// the method returns an empty array.
			ex.printStackTrace();
		}

		return new byte[0];
	}

	/**
	 * Data layout: card insertion timeout, merchant language, number of languages, cardholder
	 * language list, then fixed single-byte options for menu, PIN pad, currency formatting,
	 * grouping, backlight and cancel on card insertion.
	 */
	public byte[] prepareConfigureUserInterface() {

		// The timeout comes from this object's field, default 30000, and can be changed with the
		// setter before this call.
		int cardinactivityTimeOut = getCardInactivityTimeOut();

		// With the default, toHexString gives "7530" before it is converted to bytes.
		byte[] cardInsertionTimeOut = hex.fromString(Integer.toHexString(cardinactivityTimeOut));
		byte[] defaultMerchantLangCode = null;
		byte[] cardholderLangList = null;

		// Only "de" and "en" are recognised, case-insensitively.
		String lang = yeseft.getLanguageCode();

		// For a null, empty or unrecognised language, both language fields stay null when passed
		// to addRequestComponents.
		if (lang != null && !lang.equals("")) {
			if (lang.equalsIgnoreCase("de")) {
				defaultMerchantLangCode = new byte[] { 0x64, 0x65 };
				cardholderLangList = new byte[] { 0x64, 0x65 };
			} else if (lang.equalsIgnoreCase("en")) {
				defaultMerchantLangCode = new byte[] { 0x65, 0x6E };
				cardholderLangList = new byte[] { 0x65, 0x6E };
			}
		}
		// Exactly one cardholder language is declared, matching the single two-byte code set
		// above.
		byte[] NoOfLang = new byte[] { 0x01 };
		byte[] cardholderLangMenu = new byte[] { 0x00 };
		byte[] pinpadOption = new byte[] { 0x01 };
		byte[] currencyFormatting = new byte[] { 0x00 };
		byte[] currencyGrouping = new byte[] { 0x00 };
		byte[] backLightOption = new byte[] { 0x00 };
		byte[] cancelAtCardInsertion = new byte[] { 0x01 };

		// Field order is fixed by the terminal's expected layout; the length below is computed
		// from whatever this produces.
		byte[] Data = yeseft.getEVTManager().ingenico350Util.addRequestComponents(cardInsertionTimeOut,
				defaultMerchantLangCode, NoOfLang, cardholderLangList, cardholderLangMenu, pinpadOption,
				currencyFormatting, currencyGrouping, backLightOption, cancelAtCardInsertion);
		byte[] Lenght = yeseft.getEVTManager().ingenico350Util
				.calculateLength1(hex.fromString(Integer.toHexString(Data.length)));

		// ConfigureUserInterfaceExtendedP2 selects the extended form that carries the timeout and
		// language fields.
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.ConfigureUserInterfaceP1,
				TerminalCommandConstants.ConfigureUserInterfaceExtendedP2, Lenght, Data,
				TerminalCommandConstants.Le);
		return commandData;

	}

	/**
	 * Sends the application-selection command with AppSelctByPINPAD as P2 and no data.
	 */
	public byte[] prepareApplicationSelectionFlag() {
		// Two zero bytes give the data length, since this frame carries no payload.
		byte[] Lenght = new byte[] { 0x00, 0x00 };
		byte[] commandData = yeseft.getEVTManager().ingenico350Util.addRequestComponents(TerminalCommandConstants.CLA,
				TerminalCommandConstants.EMVL2INS, TerminalCommandConstants.ApplicationSelectionP1,
				TerminalCommandConstants.AppSelctByPINPAD, Lenght, TerminalCommandConstants.Le);
		return commandData;

	}
	
	/**
	 * Card insertion timeout used by prepareConfigureUserInterface; it starts at 30000 and is sent
	 * as the hex form of this int.
	 */
	private int cardInactivityTimeOut=30000;

	/**
	 * Read by prepareConfigureUserInterface every time it builds its frame.
	 */
	public int getCardInactivityTimeOut() {
		return cardInactivityTimeOut;
	}

	/**
	 * No range check is made; the value is written into the frame as the hex of whatever int is
	 * set.
	 */
	public void setCardInactivityTimeOut(int cardInactivityTimeOut) {
		this.cardInactivityTimeOut = cardInactivityTimeOut;
	}

}
