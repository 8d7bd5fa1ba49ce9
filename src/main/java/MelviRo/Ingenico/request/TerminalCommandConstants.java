/*
 * Holds the byte codes and hex-text values used to build command messages for a payment terminal.
 * Each command starts with the shared class byte (CLA) and one instruction byte (INS), followed by
 * P1/P2 selectors. Tags and default values then go into the command's data as tag-length-value
 * items. Nothing here runs; callers read these static fields while assembling a command. Most
 * fields are neither final nor copied on read, so each array is one shared instance that every
 * command must treat as read-only. Every String field holds an even number of hex digits, two per
 * byte.
 */
package MelviRo.Ingenico.request;

/**
 * The INS values defined below are all distinct (0x00, 0x01, 0x04, 0x05, 0x08, 0x09, 0x0D, 0x80,
 * 0x81, 0x84), so CLA plus one INS picks a single command family, and the P1/P2 fields listed
 * beside it narrow it down.
 */
public class TerminalCommandConstants {

    /**
     * Plain byte indices for the five DOL kinds. Each one equals its DOLP2For* byte further down;
     * for example, OnlineDOL is 1 and DOLP2ForOnlineDOL holds 0x01. Keep the two sets in step if
     * either changes.
     */
    public static byte AmountDOL =0;
    public static byte OnlineDOL=1;
    public static byte ResponseDOL=2;
    public static byte ContactLessResponseDOL=3;
    public static byte ContactLessOnlineDOL=4;

    /**
     * The (byte) cast is needed because Java bytes are signed: 0xFF is 255, which does not fit, so
     * it is stored as -1. Literals up to 0x7F, such as 0x02, need no cast; this is why the file
     * casts 0x9F and 0xDF but not 0x15.
     */
    public static byte[] CLA = { (byte) 0xFF };

    public static byte[] EMVL2INS = { (byte) 0x81 };
    /**
     * Under ISO 7816 short encoding, an Le byte of 0x00 asks for up to 256 response bytes rather
     * than none.
     */
    public static byte[] Le = { (byte) 0x00 };

    public static byte[] displayCommandINS = { (byte) 0x05 };
    public static byte[] displayP1         = { (byte) 0x00 };
    public static byte[] displayP2 		    = { (byte) 0x00 };
    /**
     * The final keyword only stops the field from being reassigned; its single element can still
     * be overwritten.
     */
    public static final byte[] displayP3 		    = { (byte) 0x02 };
    public static byte[] displayUsingCodeTabelP2 = { (byte) 0x01 };

    public static byte[] indexForEMVL2CharSet = { (byte) 0x01};

    public static byte[] displayMenuINS = { (byte) 0x0D };
    public static byte[] displayMenuP1 = { (byte) 0x01 };

    public static byte[] displayMenuP2 = { (byte) 0x00 };

    /**
     * These are the three code-table selectors. The two ISO 8859 entries carry the part number as
     * their value, so 8859-1 is 0x01 and 8859-9 is 0x09.
     */
    public static byte[] Ingenico_proprietary_code_table = { (byte) 0x00 };
    public static byte[] ISO_8859_1_code_table = { (byte) 0x01 };
    public static byte[] ISO_8859_9_code_table = { (byte) 0x09 };

    public static byte[] readKeypadINS					= { (byte) 0x09  };
    public static byte[] readKeypadP1					= { (byte) 0x00  };

    public static byte[] readKeypad_Single_Non_numeric_Key_P2	= { (byte) 0x00  };
    public static byte[] readKeypad_Read_Numeric_Data_P2		= { (byte) 0x01  };
    public static byte[] readKeypad_Monetary_Amount_P2			= { (byte) 0x02  };
    public static byte[] readKeypadP1test	 = { (byte) 0x01};

    /**
     * Each multi-language P2 is its single-language counterpart plus 3: numeric data goes from
     * 0x01 to 0x04, and monetary amount goes from 0x02 to 0x05.
     */
    public static byte[] readKeypad_Numeric_data_multiLang_P2		 = { (byte) 0x04  };
    public static byte[] readKeypad_Monetary_Amount_multiLang_P2	 = { (byte) 0x05  };

    public static byte[] SubmitAIDsP1				= { (byte) 0x00 };
    public static byte[] SubmitAIDsContactP2		= { (byte) 0x00 };
    public static byte[] SubmitAIDsContactLessP2 	= { (byte) 0x02 };

    /**
     * VISAAID and AmexAID are ten hex digits, the five-byte registered provider part alone. MCAID
     * and MAESTROAID are fourteen digits, which adds a two-byte suffix.
     */
    public static String VISAAID		= "A000000003";
    public static String MCAID			= "A0000000041010";
    public static String MAESTROAID		= "A0000000043060";
    public static String AmexAID        ="A000000025";

    /**
     * Each version is four hex digits, the two bytes that the TermAppVer tag (9F09) carries.
     */
    public static String lowestAppVersionVISA	= "0083";
    public static String lowestAppVersionMC		= "0001";
    public static String lowestAppVersion		= "0000";
    /**
     * TTQ1 and TTQ2 are eight hex digits each, so four bytes of value.
     */
    public static String TTQ1 = "B0000000";
    public static String TTQ2 = "32000000";

    public static byte[] magStripUDOL			 = { (byte) 0xDF, 0x54 };
    /**
     * This is the only value in the file written in lowercase hex. It is three bytes long: 9f, 6a
     * and 04.
     */
    public static String magStripUDOLValue		 = "9f6a04";


    public static byte[] magStripAppVersion		 = { (byte) 0x9F, 0x6D };
    public static String magStripAppVersionValue	 = "0100";
    public static String magStripAppVersionAmexValue="C8";



    public static byte[] merchantCatCode            = { (byte) 0x9F, 0x15 };
    public static String merchantCatCodeValue       = "5814";

    /**
     * Under BER-TLV rules this tag runs to three bytes. 0xDF has its low five bits all set, so
     * another byte follows. 0x84 has its top bit set, so one more follows. 0x01 has its top bit
     * clear, so the tag ends there.
     */
    public static byte[] MChipAboveCVMTermCaps		    = { (byte) 0xDF, (byte) 0x84, 0x01 };
    public static String MChipAboveCVMTermCapsValue	    = "60";

    public static byte[] MChipBelowCVMTermCaps		    = { (byte) 0xDF, (byte) 0x84, 0x02 };
    public static String MChipBelowCVMTermCapsValue	    = "08";

    public static byte[] MStripeAboveCVMTermCaps		= { (byte) 0xDF, (byte) 0x84, 0x03 };
    public static String MStripeAboveCVMTermCapsValue	= "10";

    public static byte[] MStripeBelowCVMTermCaps		= { (byte) 0xDF, (byte) 0x84, 0x04 };
    public static String MStripeBelowCVMTermCapsValue	= "00";


    public static byte[] ClessTxnLimit		= { (byte) 0xDF, (byte) 0x84, 0x05 };


    public static byte[] MaxLifeTimeOfTornTxn			= { (byte) 0xDF, (byte) 0x84, 0x06 };
    /**
     * Unlike most defaults, this value is held as raw bytes rather than as hex text.
     */
    public static byte[] MaxLifeTimeOfTornTxnValue		= { (byte) 0x01, (byte) 0x2C };

    public static byte[] MaxRecordOfTornTxnLog			= { (byte) 0xDF, (byte) 0x84, 0x07 };
    public static byte[] MaxRecordOfTornTxnLogValue   	= { (byte) 0x01 };

    public static byte[] ExpresswayKernelVer			= { (byte) 0xDF, (byte) 0x84, 0x08 };
    public static byte[] ExpresswayKernelVerValue		= { (byte) 0x01 };

    public static byte[] ExpresswayUnprdNumRange			= { (byte) 0xDF, (byte) 0x44 };
    public static byte[] EnhancedExpressTermCapability		= { (byte) 0x9F, (byte) 0x6E };

    public static byte[] TermAppVer =  { (byte) 0x9F, 0x09 };

    public static byte[] AID =  { (byte) 0x9F, 0x01 };

    /**
     * The P1 values for AID and key management run 0x00 (submit AIDs) through 0x04 (clear keys).
     * ConfigureUserInterfaceP1 (0x06) and DOLConfigDataP1 (0x07) continue that numbering, and
     * ApplicationSelectionP1 takes 0x05.
     */
    public static byte[] ClearAIDsP1	 	= { (byte) 0x01  };
    public static byte[] ClearAIDsP2		= { (byte) 0x00  };
    /**
     * This length field is two bytes, while Keypad_length below is a single byte. A value of
     * 0x0000 means the command carries no data.
     */
    public static byte[] ClearAIDsLength	= { (byte) 0x00, (byte) 0x00  };

    public static byte[] SubmitPublicKeyP1 = { (byte) 0x02  };
    public static byte[] SubmitPublicKeyP2 = { (byte) 0x00  };

    public static byte[] RevokePublicKeyP1		= { (byte) 0x03  };
    public static byte[] RevokePublicKeyP2		= { (byte) 0x00  };
    /**
     * A two-byte length of 0x00 0x06, telling the terminal that six data bytes follow.
     */
    public static byte[] RevokePublicKeyLength	= { (byte) 0x00, (byte) 0x06  };

    public static byte[] ClearPublicKeysP1 		= { (byte) 0x04  };
    public static byte[] ClearPublicKeysP2		= { (byte) 0x00  };
    public static byte[] ClearPublicKeysLength	= { (byte) 0x00, (byte) 0x00  };

    public static byte[] DOLConfigDataP1	= { (byte) 0x07  };

    public static byte[] DOLP2ForAmountDOL 			= { (byte) 0x00  };
    public static byte[] DOLP2ForOnlineDOL 			= { (byte) 0x01  };
    public static byte[] DOLP2ForResponseDOL 		= { (byte) 0x02  };
    public static byte[] DOLP2ForContactLessResponseDOL	= { (byte) 0x03  };
    public static byte[] DOLP2ForContactLessOnlineDOL	= { (byte) 0x04  };

    public static byte[] PaymentSysSpecificP1	= { (byte) 0x22  };
    public static byte[] PaymentSysSpecificP2	= { (byte) 0x01  };

    /**
     * This holds the same two bytes as magStripAppVersion, but in a separate array, so changing
     * one leaves the other untouched.
     */
    public static byte[] MagStripAppVerNO		= { (byte) 0x9F, (byte) 0x6D  };


    public static byte[] Reader_Risk_Parameter_Record	= { (byte) 0xDF, 0x6B  };

    public static byte[] TransactionDataP1		= { (byte) 0x13  };
    public static byte[] TransactionDataP2		= { (byte) 0x00  };

    public static byte[] StartTxnP1		= { (byte) 0x10  };

    /**
     * The P2 values are not in name order: contactless is 0x00, contact 0x02, swipe 0x03, contact
     * plus contactless 0x04, and chip 0x06. Pick each value by name rather than by arithmetic.
     */
    public static byte[] StartTxnContactP2				= { (byte) 0x02  };
    public static byte[] StartTxnContactLessP2 			= { (byte) 0x00  };
    public static byte[] StartTxnContactCHIPP2			= { (byte) 0x06  };
    public static byte[] StartTxnContactSWIPEP2			= { (byte) 0x03  };
    public static byte[] StartTxnContactAndCTLSP2		= { (byte) 0x04  };

    public static byte[] TxnCurrencyCode	= { (byte) 0x5F,  0x2A  };

    /**
     * This is a one-byte tag because the low five bits of 0x81 (00001) are not all set. It is a
     * different array from EMVL2INS, even though both hold 0x81.
     */
    public static byte[] AmountAuthorisedBinary	= { (byte) 0x81  };

    public static byte[] TxnType	= { (byte) 0x9C  };

    /**
     * In EMV, 9F02 and 9F03 carry amounts as six-byte BCD, while 81 and 9F04 carry them as
     * four-byte binary. For example, 12.34 in minor units becomes 00 00 00 00 12 34 in BCD and 00
     * 00 04 D2 in binary (1234 = 0x4D2).
     */
    public static byte[] AmountAuthorisedNumeric	= { (byte) 0x9F,  0x02  };
    public static byte[] AmountOtherNumeric			= { (byte) 0x9F,  0x03  };
    public static byte[] AmountOtherBinary			= { (byte) 0x9F,  0x04  };

    public static byte[] TxnCurrencyExponent	= { (byte) 0x5F,  0x36  };

    public static byte[] TxnDate 			= { (byte) 0x9A  };

    public static byte[] TxnTime			= { (byte) 0x9F, 0x21  };

    public static byte[] TerminalCountryCode		= { (byte) 0x9F,  0x1A  };
    public static byte[] TerminalCapability			= { (byte) 0x9F,  0x33  };
    public static byte[] TerminalType				= { (byte) 0x9F,  0x35  };
    public static byte[] PEM						= { (byte) 0x9F,  0x39  };
    public static byte[] AddTerminalCapability		= { (byte) 0x9F,  0x40  };
    public static byte[] TID						= { (byte) 0x9F,  0x1C  };

    public static byte[] ContactLessTxnLimit		= { (byte) 0xDF, (byte) 0x65  };

    public static byte[] DefaultDDOL					= { (byte) 0xDF, (byte) 0x15  };
    public static byte[] DefaultDDOL_PropFile			= { (byte) 0xDF, (byte) 0x06  };
    public static byte[] AuthResponseCodeList			= { (byte) 0xDF, (byte) 0x16  };
    /**
     * Twenty bytes, an even count, so the list splits into ten two-byte entries.
     */
    public static byte[] AuthResponseCodeListValue		= { 0x59, 0x31, 0x5A, 0x31, 0x59, 0x32, 0x5A, 0x32, 0x59, 0x33, 0x5A, 0x33, 0x30, 0x30, 0x30, 0x35, 0x30, 0x31, 0x30, 0x34  };

    public static byte[] Retry_Config_Flag				= { (byte) 0xDF, (byte) 0x74  };
    public static byte[] Terminal_Risk_Management		= { (byte) 0xDF, (byte) 0x0B  };
    public static byte[] Terminal_Risk_Management_value	= { (byte) 0x01  };
    public static byte[] TxnTypeMsg						= { (byte) 0xDF, (byte) 0x70  };
    public static byte[] TerminalRiskMgtData 	       	= { (byte) 0x9F,  0x1D  };
    /**
     * Sixteen hex digits, giving eight bytes for tag 9F1D.
     */
    public static String  TerminalRiskMgtDataValue		= "2CB8000000000000";

    public static byte[] Progress_Message					= { (byte) 0xDF, (byte) 0x68  };
    public static byte[] Progress_Message_value				= { (byte) 0x01  };

    public static byte[] CompleteTxnP1		= { (byte) 0x15  };
    public static byte[] CompleteTxnP2		= { (byte) 0x00  };

    /**
     * These are one-byte completion results written as hex text, so "01", "02" and "00" must be
     * compared as two-character strings.
     */
    public static String Online_completed	 = "01";
    public static String offline		 	 = "02";
    public static String referral		 	 = "00";
    /**
     * A two-byte status word as four hex digits. The error words further down (8E81, C10B, C10A)
     * use the same form.
     */
    public static String SuccessfulResponse  = "9000";

    public static byte[] ContctLessSignChkResult	= { (byte) 0xDF, (byte) 0x6E  };
    /**
     * The contactless signature check result is one byte long, which matches the one-byte
     * SignatureAccepted ("01") and SignatureNotAccepted ("00") values below.
     */
    public static int contLessSignChkResLen			= 1;

    public static String SignatureAccepted		= "01";
    public static String SignatureNotAccepted	= "00";

    public static byte[] StopTxnP1		= { (byte) 0x16  };
    public static byte[] StopTxnP2		= { (byte) 0x00  };

    public static byte[] altRemoveCardMsg	= { (byte) 0xDF, (byte) 0x73  };

    public static byte[] FloorLimit		= { (byte) 0x9F,  0x1B  };
    public static byte[] CVMLimit		= { (byte) 0xDF, (byte) 0x82, 0x02  };
    public static byte[] CTLSTxnLimit	= { (byte) 0xDF, (byte) 0x82, 0x01  };

    public static byte[] Threshold_value		= { (byte) 0xDF, (byte) 0x07  };
    public static byte[] Threshold_value_NEW	= { (byte) 0xDF, (byte) 0x02  };

    /**
     * The _PropFile tags and the plain tags reuse numbers: DF03 is both TAC_Default and
     * Max_Target_percentage_PropFile. Tags from the two sets cannot share one TLV list without
     * becoming ambiguous.
     */
    public static byte[] Target_percentage		= { (byte) 0xDF, (byte) 0x08  };
    public static byte[] Target_percentage_PropFile= { (byte) 0xDF, (byte) 0x01  };
    public static byte[] Max_Target_percentage		= { (byte) 0xDF, (byte) 0x09  };
    public static byte[] Max_Target_percentage_PropFile= { (byte) 0xDF, (byte) 0x03  };

    public static byte[] TAC_Default		= { (byte) 0xDF, (byte) 0x03  };
    public static byte[] TAC_Denial		    = { (byte) 0xDF, (byte) 0x04  };
    public static byte[] TAC_Online		    = { (byte) 0xDF, (byte) 0x05  };
    public static byte[] TAC_Default_PropFile = { (byte) 0xDF, (byte) 0x0D  };
    public static byte[] TAC_Denial_PropFile  = { (byte) 0xDF, (byte) 0x0E  };
    public static byte[] TAC_Online_PropFile  = { (byte) 0xDF, (byte) 0x0F  };

    public static byte[] Transaction_forced_online		= { (byte) 0xDF, (byte) 0x1C  };

    /**
     * This holds the same P1 byte, 0x15, as CompleteTxnP1, but in its own array.
     */
    public static byte[] EMVCompleteP1		= { (byte) 0x15  };
    public static byte[] EMVCompleteP2		= { (byte) 0x00  };

    /**
     * This tag is kept as hex text, whereas the other tags in the file are byte arrays, so it must
     * be converted before it is placed beside them.
     */
    public static String ISSUER_SCRIPT_WRAPPER 	= "DF0C";

    public static String CardReaderGenError	= "8E81";
    public static String CardBlocked   		= "C10B";
    public static String ApplicationBlocked	= "C10A";

    public static byte[] ConfigureUserInterfaceP1			= { (byte) 0x06  };
    public static byte[] ConfigureUserInterfaceBasicP2		= { (byte) 0x00  };
    public static byte[] ConfigureUserInterfaceExtendedP2	= { (byte) 0x01  };
    public static byte[] defaultLanguage					= { 0x65, 0x6E  };

    public static byte[] EMVPINBYPassP1		= { (byte) 0x14  };
    public static byte[] EMVPINBYPassP2		= { (byte) 0x00  };

    public static byte[] ApplicationSelectionP1				= { (byte) 0x05  };
    public static byte[] AppSelctByExternalDevice			= {0x00};
    public static byte[] AppSelctByPINPAD					= {0x01};

    public static byte[] E2EEINS			                        = { (byte) 0x84  };
    public static byte[] encryptedDataStatusP1		                = { (byte) 0x00  };
    public static byte[] encryptedDataStatusP2		                = { (byte) 0x00  };
    public static byte[] cardDataKeyEntryP1		                    = { (byte) 0x01  };
    /**
     * P2 sets which items the card-data key entry prompts for. Two choices are defined, 0x00 and
     * 0x01.
     */
    public static byte[] cardDataKeyEntryP2_PrmptALLDataItem		= { (byte) 0x00  };
    public static byte[] cardDataKeyEntryP2_PrmptPANExpDate			= { (byte) 0x01  };

    //For Reader subfunction command:
    public static byte[] readerCommandINS                  = { (byte) 0x00  };
    public static byte[] readVersionP1		               = { (byte) 0x01  };
    public static byte[] readVersionP2		               = { (byte) 0x00  };
    /**
     * These are single bytes rather than arrays, unlike the neighbouring command fields.
     */
    public static byte ADDRESS                        	= (byte) 0x0F;
    public static byte POST_CODE                         = (byte) 0x0E;


    //For Card Phy commands

    public static byte[] cardPHYCmdsINS         = { (byte) 0x01  };
    public static byte[] waitcardRemovalP1		= { (byte) 0x02  };
    public static byte[] waitcardRemovalP2		= { (byte) 0x00  };
    public static byte[] checkServiceCodeP1		= { (byte) 0x03  };
    public static byte[] checkServiceCodeP2		= { (byte) 0x00  };
    /**
     * Five checks, which matches the count of checkBitMap arrays that follow. Keep the two in step
     * if a bitmap is added or removed.
     */
    public static byte[] NumberOfChecks			= { (byte) 0x05  };

    //these bitmaps correspond to :  ServiceCodeCheck, DeviceFirstSafeFourDigitsCheck,
    //                               DeviceLastDigitCheck, ChecksumDisplay, LuhnDigitDisplay, ExpirationDateCheck
    public static byte[] checkBitMap1		= { 0x00,0x46,0x00,0x25,0x00,0x42  };
    //                                                  P1     P2     P3    P4     P5    P6
    public static byte[] checkBitMap2		= { 0x00,0x47,0x00,0x17,0x00,(byte)0xA4  };
    //                                                  P1     P2     P3    P4     P5    P6
    public static byte[] checkBitMap3		= { 0x00,0x46,0x00,0x15,0x00,(byte)0x10  };
    //                                                  P1     P2     P3    P4     P5    P6
    public static byte[] checkBitMap4		= { 0x00,0x44,0x00,0x00,0x00,0x00  };
    //                                                  P1     P2     P3    P4     P5    P6
    public static byte[] checkBitMap5		= { 0x00,0x00,0x00,0x00,0x00,0x09  };
    //                                                  P1     P2     P3    P4     P5    P6

    public static byte[] checkExpDateP1		= { (byte) 0x02  };
    public static byte[] checkExpDateP2_onlyExpCheck		= { (byte) 0x00  };

    /**
     * These are single identifier bytes, not arrays, like ADDRESS and POST_CODE above.
     */
    public static byte tableNumber			= (byte) 0x22;
    public static byte waiterId			= (byte) 0x20;
    public static byte authCode			= (byte)0x3A  ;
    public static byte identityCode        = (byte)0x4D  ;


    /**
     * Key results are two uppercase hex digits. ENTER_KEY_PRESSED and CANCEL_KEY_PRESSED are
     * final, so unlike Cancelled they cannot be reassigned.
     */
    public static String Cancelled		= "FF";
    public static final String ENTER_KEY_PRESSED          = "0D";
    public static final  String CANCEL_KEY_PRESSED         = "1B";

    public static byte[] normalFormat = {0x00};
    public static byte[] boldFormat   = {0x01};

    /**
     * The font selectors run 0x00 through 0x06 with no gaps.
     */
    public static byte[] standardFont24col         = {0x00};
    public static byte[] doubleWidthFont12col      = {0x01};
    public static byte[] doubleHeightFont12col     = {0x02};
    public static byte[] doubleSizeFont12col       = {0x03};
    public static byte[] quadrupleSizeFont06col    = {0x04};
    public static byte[] font48col                 = {0x05};
    public static byte[] font42col                 = {0x06};

    public static byte[] Keypad_INS             = { (byte) 0x08  };
    public static byte[] Keypad_P1              = { (byte) 0x00  };
    public static byte[] Keypad_P2              = { (byte) 0x00  };
    /**
     * This length is a single byte of 0x04, unlike the two-byte lengths used by the AID and key
     * commands.
     */
    public static byte[] Keypad_length          = { (byte) 0x04  };
    public static byte[] Keypad_le    			= { (byte) 0x00  };

    public static byte[] DFS_INS                = { (byte) 0x80  };

    /**
     * addcmdindetifier and imageDwnldCmdIdentifier both hold 0xED, each in its own array.
     */
    public static byte[] addcmdindetifier       = { (byte) 0xED  };
    public static byte[] addDFSsubcommand       = { (byte) 0x06  };
    public static byte[] listOfDFSsubcommand    = { (byte) 0x0B  };
    public static byte[] deleteDFSsubcommand    = { (byte) 0x09  };


    public static byte[] imageDwnldCmdIdentifier = { (byte) 0xED  };
    /**
     * This is a plain int, not a byte array, so it is never sent as part of a command header.
     */
    public static int chunckSize 	   		  = 512;
    public static byte[] WriteFileBlockDFS	   		  = { (byte) 0x05  };
    public static byte[] ScreenCommandINS       = { (byte) 0x04  };



}
