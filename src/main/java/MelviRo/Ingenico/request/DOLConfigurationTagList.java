/*
 * Holds EMV data-object tags as byte arrays, each paired with an int length, for use when building
 * or reading tag lists for the terminal. The fields are public, static and not final, so any code
 * can reassign them. Each array is shared, so changing one of its bytes changes it for every user.
 * One-, two- and three-byte tags sit side by side. Their byte count follows the BER-TLV rule that
 * a first byte whose low five bits are all ones continues into further bytes.
 */
package MelviRo.Ingenico.request;

public class DOLConfigurationTagList {
	
	/**
	 * 0x5A & 0x1F is 0x1A, not 0x1F, so this tag is a single byte; 0x57, 0x50, 0x95, 0x9B and 0x82
	 * are single-byte tags for the same reason.
	 */
	public static byte[] PAN = new byte[]{(byte) 0x5A};
	public static int PANLen = 10;

	/**
	 * 0x5F & 0x1F is 0x1F, so a second byte follows. The same holds for every tag here starting
	 * with 0x9F or 0xDF.
	 */
	public static byte[] APPExpDate = new byte[]{(byte) 0x5F, (byte) 0x24};
	public static int APPExpDateLen = 3; 

	public static byte[] APPEffectiveDate = new byte[]{(byte) 0x5F, (byte) 0x25};
	public static int APPEffectiveDateLen = 3; 

	public static byte[] AID = new byte[]{(byte) 0x9F, (byte) 0x06};
	public static int AIDLen = 16; 

	public static byte[] PANSeqNo = new byte[]{(byte) 0x5F, (byte) 0x34};
	public static int PANSeqNoLen = 1; 

	public static byte[] AppLabel = new byte[]{(byte) 0x50};
	public static int AppLabelLen = 16; 

	public static byte[] AppPrefferedName = new byte[]{(byte) 0x9F, (byte) 0x12};
	public static int AppPrefferedNameLen = 16; 

	public static byte[] cardholderName = new byte[]{(byte) 0x5F, (byte) 0x20};
	public static int cardholderNameLen = 26; 

	public static byte[] Track2eqvData = new byte[]{(byte) 0x57};
	public static int Track2eqvDataLen = 19; 
	
	public static byte[] AUC = new byte[]{(byte) 0x9F, (byte) 0x07};
	public static int AUCLen = 2; 

	public static byte[] AVN = new byte[]{(byte) 0x9F, (byte) 0x09};
	public static int AVNLen = 2; 

	public static byte[] TransVerifResult = new byte[]{(byte) 0x95};
	public static int TransVerifResultLen = 5; 

	public static byte[] AppCryptogram = new byte[]{(byte) 0x9F, (byte) 0x26};
	public static int AppCryptogramLen = 8; 

	public static byte[] CryptoInfoData = new byte[]{(byte) 0x9F, (byte) 0x27};
	public static int CryptoInfoDataLen = 1; 

	public static byte[] UnpredNum = new byte[]{(byte) 0x9F, (byte) 0x37};
	public static int UnpredNumLen = 4; 
	
	public static byte[] CVM = new byte[]{(byte) 0x9F, (byte) 0x34};
	public static int CVMLen = 3; 

	public static byte[] IAD = new byte[]{(byte) 0x9F, (byte) 0x10};
	public static int IADLen = 32; 

	public static byte[] AppTxnCounter = new byte[]{(byte) 0x9F, (byte) 0x36};
	public static int AppTxnCounterLen = 2; 

	public static byte[] TxnStatusInfo = new byte[]{(byte) 0x9B};
	public static int TxnStatusInfoLen = 2; 

	public static byte[] IACDefault = new byte[]{(byte) 0x9F, (byte) 0x0D};
	public static int IACDefaultLen = 5; 

	public static byte[] IACDenial = new byte[]{(byte) 0x9F, (byte) 0x0E};
	public static int IACDenialLen = 5; 

	public static byte[] IACOnline = new byte[]{(byte) 0x9F, (byte) 0x0F};
	public static int IACOnlineLen = 5; 

	public static byte[] termType = new byte[]{(byte) 0x9F, (byte) 0x35};
	public static int termTypeLen = 1; 

	public static byte[] AIP = new byte[]{(byte) 0x82};
	public static int AIPLen = 2; 

	public static byte[] TermCapability = new byte[]{(byte) 0x9F, (byte) 0x33};
	public static int TermCapabilityLen = 3; 
	
	/**
	 * Has the same tag byte and length as TransVerifResult, so either name yields 0x95 with 5.
	 */
	public static byte[] TVR  = new byte[]{(byte) 0x95};
	public static int TVRLen = 5; 

	/**
	 * Has the same tag byte and length as TxnStatusInfo, so either name yields 0x9B with 2.
	 */
	public static byte[] TranStatusInfo  = new byte[]{(byte) 0x9B};
	public static int TranStatusInfoLen = 2; 

	
	public static byte[] terDecisionAfterAC = new byte[]{(byte) 0xDF, (byte) 0x31};
	public static int terDecisionAfterACLen = 1; 

	public static byte[] CVMOUTResult = new byte[]{(byte) 0xDF, (byte) 0x38};
	public static int CVMOUTResultLen = 2; 

	public static byte[] Track2DataMC = new byte[]{(byte) 0x9F, (byte) 0x6B};
	public static int Track2DataMCLen = 19; 

	public static byte[] PEM = new byte[]{(byte) 0x9F, (byte) 0x39};
	public static int PEMLen = 1; 

	public static byte[] ContactLessInfoOut = new byte[]{(byte) 0xDF, (byte) 0x6F};
	public static int ContactLessInfoOutLen = 2; 
	
	public static byte[] VisaConLessOfflineAmount = new byte[]{(byte) 0x9F, (byte) 0x5D};
	public static int VisaConLessOfflineAmountLen = 6; 
	
	public static byte[] ServiceCode = new byte[]{(byte) 0x5F, (byte) 0x30};
	public static int serviceCodeLen = 3;
	
	public static byte[] issuerCountryCode = new byte[]{(byte) 0x5F, (byte) 0x28};
	public static int issuerCountryCodelLen = 2;
	
	public static byte[] Expresspay_Pseudo_Track2_Data = new byte[]{(byte) 0xDF, (byte) 0x46};
	public static int Expresspay_Pseudo_Track2_DataLen = 39;
	
	/**
	 * The second byte 0x84 has its top bit set, which by the BER-TLV rule means one more tag byte
	 * follows. 0x0A has the top bit clear and ends the tag, making this the only three-byte tag
	 * here.
	 */
	public static byte[] Length_of_Form_Factor_Indicator = new byte[]{(byte) 0xDF, (byte) 0x84, (byte) 0x0A};
	public static int Length_of_Form_Factor_Indicator_Len = 1;

	public static byte[] Form_Factor_Indicator = new byte[]{(byte) 0x9F, (byte) 0x6E};
	public static int Form_Factor_Indicator_Len = 32;
	
	public static byte[] Customer_Exclusive_Data = new byte[]{(byte) 0x9F, (byte) 0x7C};
	public static int Customer_Exclusive_Data_Len = 32;

	/**
	 * Has the same tag bytes and length as issuerCountryCode with issuerCountryCodelLen.
	 */
	public static byte[] Issuer_Country_Code = new byte[]{(byte) 0x5F, (byte) 0x28};
	public static int Issuer_Country_code_Len = 2;
}
