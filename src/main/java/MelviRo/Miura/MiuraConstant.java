package MelviRo.Miura;

public class MiuraConstant {

	public static final String BASE_CLASSm = "\u0000";
	public static final String SYSTEM_CLASSm = "Ð";
	public static final String UI_CLASSm = "Ò";
	public static final String EMV_CLASSm = "Þ";
	public static final String P2PE_CLASSm = "î";
	public static final byte BER_TLV81 = (byte) 0x81;
	public static final String NADm = "\u0001";
	public static final String PCBm = "\u0000";

	public static final String ABORT_CLASS = "D0";
	public static final String RESET_CLASS = "D0";
	public static final String ENTER_KEY_PRESSED = "0D";
	public static final String CANCEL_KEY_PRESSED = "1B";
	public static final String NUM_KEY_PRESSED = "00";
	public static final String ARROW_KEY_PRESSED = "82";
	public static final String BYTE_FORMAT = "ISO-8859-1";

	/**
	 * macros for intruction byte of APDU
	 */
	public static final String _INS00m = "\u0000";
	public static final String _INSFFm = "\u00FF";
	public static final String _INSCAm = "Ê";
	public static final String _INS01m = "\u0001";

	public static final String _INSD1m = "Ñ";
	public static final String _INSD2m = "Ò";
	public static final String _INS60m = "`";
	public static final String _INS61m = "a";
	public static final String _INS04m = "\u0004";
	public static final String _INS10m = "\u0010";

	public static final String _INSB0m = "°";
	public static final String _INSD6m = "Ö";
	public static final String _INSDAm = "Ú";
	public static final String _INSA4m = "¤";
	public static final String _INSE0m = "à";
	public static final String _INSE1m = "á";
	public static final String _INSE2m = "â";
	public static final String _INSE3m = "ã";
	public static final String _INSD7m = "×";

	/**
	 * macros for P1-byte of APDU
	 */
	public static final String _P00m = "\u0000";
	public static final String _P01m = "\u0001";
	public static final String _P0Bm = "\u000B";
	public static final String _P84m = "\u0084";
	public static final String _P9Fm = "\u009F";
	public static final String _P07m = "\u0007";
	public static final String _P9Bm = "\u009B";
	public static final String _PDFm = "ß";

	/**
	 * macros for EMV tag in HashTable
	 */
	public static final byte[] tag9A = { (byte) 0x9A };
	public static final byte[] tag9C = { (byte) 0x9C };
	public static final byte[] tag9F1C = { (byte) 0x9F, (byte) 0x1C };
	public static final byte[] tag9F02 = { (byte) 0x9F, (byte) 0x02 };
	public static final byte[] tag9F21 = { (byte) 0x9F, (byte) 0x21 };
	public static final byte[] tagDFA203 = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x03 };
	public static final byte[] tagDFA204 = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x04 };
	public static final byte[] tag9F53 = { (byte) 0x9F, (byte) 0x53 };
	public static final byte[] tag9F06 = { (byte) 0x9F, (byte) 0x06 };
	public static final byte[] tag9F17 = { (byte) 0x9F, (byte) 0x17 };
	public static final byte[] tagC0 = { (byte) 0xC0 };

	public static final byte[] tag8A = { (byte) 0x8A };
	public static final byte[] tag71 = { (byte) 0x71 };
	public static final byte[] tag91 = { (byte) 0x91 };
	public static final byte[] tag01 = { (byte) 0x01 };
	public static final byte[] tag72 = { (byte) 0x72 };

	/*---Values------*/
	public static final byte[] tagDFA206 = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x06 };
	public static final byte[] tagDFA207 = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x07 };
	public static final byte[] tagDFA208 = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x08 };
	public static final byte[] tagDFA206Value = { (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x0D, (byte) 0x00, (byte) 0x00 };
	public static final byte[] tagDFA207Value = { (byte) 0x04, (byte) 0x00 };

	public static final byte[] tagDFA301 = { (byte) 0xDF, (byte) 0xA3,
			(byte) 0x01 };

	public static final byte[] tagDFA302 = { (byte) 0xDF, (byte) 0xA3,
			(byte) 0x02 };

	public static final byte[] tagDFA303 = { (byte) 0xDF, (byte) 0xA3,
			(byte) 0x03 };

	public static final byte[] tagDFA20E = { (byte) 0xDF, (byte) 0xA2,
			(byte) 0x0E };

	public static final byte E0_TEMP = (byte) 0xE0;
	public static final byte E1_TEMP = (byte) 0xE1;
	public static final byte E6_TEMP = (byte) 0xE6;

	public static final byte _ED = (byte) 0xED;

	public static final byte _EF = (byte) 0xEF;

	public static final byte _1A = (byte) 0x1A;

	public static final byte _1E = (byte) 0x1E;

	public static final byte _7F = (byte) 0x7F;

	public static final byte _0D = (byte) 0x0D;

	public static final byte _DF = (byte) 0xDF;

	public static final byte _AE = (byte) 0xAE;

	public static final byte _22 = (byte) 0x22;

	public static final byte _9F = (byte) 0x9F;

	public static final byte _1C = (byte) 0x1C;

	public static final byte _81 = (byte) 0x81;

	public static final byte _82 = (byte) 0x82;

	public static final byte _83 = (byte) 0x83;

	public static final byte _84 = (byte) 0x84;

	public static final byte _5F = (byte) 0x5F;

	public static final byte _34 = (byte) 0x34;

	public static final byte _9B = (byte) 0x9B;

	public static final byte _57 = (byte) 0x57;

	public static final byte _5A = (byte) 0x5A;

	public static final byte _41 = (byte) 0x41;

	public static final byte _48 = (byte) 0x48;

	public static final byte _33 = (byte) 0x33;

	public static final byte _35 = (byte) 0x35;

	public static final byte _36 = (byte) 0x36;

	public static final byte _37 = (byte) 0x37;

	public static final byte _40 = (byte) 0x40;

	public static final byte _0 = (byte) 0x0;

	public static final byte _1 = (byte) 0x1;

	public static final byte _2 = (byte) 0x2;

	public static final byte _3 = (byte) 0x3;

	public static final byte _90 = (byte) 0x90;

	public static final byte _C0 = (byte) 0xC0;

	public static final byte _C2 = (byte) 0xC2;

	public static final byte _C3 = (byte) 0xC3;
	public static final byte _C4 = (byte) 0xC4;
	public static final byte _C5 = (byte) 0xC5;

	public static final byte _A1 = (byte) 0xA1;
	public static final byte _A2 = (byte) 0xA2;
	public static final byte _A3 = (byte) 0xA3;

	public static final byte _01 = (byte) 0x01;
	public static final byte _02 = (byte) 0x02;
	public static final byte _03 = (byte) 0x03;
	public static final byte _04 = (byte) 0x04;
	public static final byte _05 = (byte) 0x05;
	public static final byte _06 = (byte) 0x06;
	public static final byte _07 = (byte) 0x07;
	public static final byte _08 = (byte) 0x08;
	public static final byte _09 = (byte) 0x09;
	public static final byte _10 = (byte) 0x10;

	public static final byte _26 = (byte) 0x26;

	public static final byte _27 = (byte) 0x27;

	public static final byte _28 = (byte) 0x28;

	public static final byte _2A = (byte) 0x2A;

	public static final byte _50 = (byte) 0x50;

	public static final byte _20 = (byte) 0x20;
	public static final byte _30 = (byte) 0x30;
	public static final byte _24 = (byte) 0x24;

	public static final byte _95 = (byte) 0x95;
	public static final byte _9A = (byte) 0x9A;
	public static final byte _9C = (byte) 0x9C;

	public static final byte _25 = (byte) 0x25;
	public static final int _TAG_ED = 0xED;
	public static final int _TAG_EF = 0xEF;
	public static final int _8A = (byte) 0x8A;
	public static final int _91 = (byte) 0x91;
	public static final int _71 = 0x71;
	public static final int _72 = 0x72;
	public static final int _FE = (byte) 0xFE;

	public static final byte _12 = (byte) 0x12;
	public static final int E0_STATUS = 0;
	public static final int E1_STATUS = 1;
	public static final int E2_STATUS = 2;
	public static final int E3_STATUS = 3;
	public static final int E4_STATUS = 4;
	public static final int E5_STATUS = 5;
	public static final int E6_STATUS = 6;
	public static final int STATUS_6F = 7;

	public static final int EF_STATUS = 0;
	public static final int ED_STATUS = 1;
	public static final byte TEMP_6F = (byte) 0x6F;

	public static final String P1_05m = "\u0005";
	public static final String P1_04m = "\u0004";
	public static final String P1_01m = "\u0001";

	public static final byte _80 = (byte) 0x80;
	public static final byte _85 = (byte) 0x85;
	public static final byte _86 = (byte) 0x86;
	public static final byte _87 = (byte) 0x87;

	public static String LEm = "ü";
	public static String LCm = "\u0001";
	public static String P1_80 = "80";
	public static String P1_80m = "\u0080";
	public static final String DATA = "00";
	public static final String RKI_FILE_SUGGESTED_IKSN ="suggested-iksn.txt";
	public static final String RKI_FILE_PROD_SIGN = "prod-sign.crt";
	public static final String RKI_FILE_TERMINAL = "terminal.crt";
	public static final String RKI_FILE_TEMP_KEYLOAD = "temp-keyload.crt";
	public static final String RKI_FILE_HSM_CRT = "HSM.crt";
	public static final String RKI_FILE_DKPT_SRED = "dukpt-sred-0001.tr31";
	public static final String RKI_FILE_DKPT_SRED_IKSN = "dukpt-sred-iksn-0001.txt";
	public static final String RKI_FILE_KBPK_RSA = "kbpk-0001.rsa";
	public static final String RKI_FILE_KBPK_RSA_SIG = "kbpk-0001.rsa.sig";
	public static final String EMV_FILE_AACDOL_CFG = "AACDOL.CFG";
	public static final String EMV_FILE_ARQCDOL_CFG = "ARQCDOL.CFG";
	public static final String EMV_FILE_CAPKEYS_CFG = "capkeys.cfg";
	public static final String EMV_FILE_EMV_CFG = "emv.cfg";
	public static final String EMV_FILE_P2PEDOL_CFG = "P2PEDOL.CFG";
	public static final String EMV_FILE_TCDOL_CFG = "TCDOL.CFG";
	public static final String EMV_FILE_TDOL_CFG = "TDOL.CFG";
	public static final String EMV_FILE_EMV_ARC_CFG = "emv-arc.cfg";
	public static final String EMV_FILE_EMV_PINBYPASS_CFG = "emv-pinbypass.cfg";
	public static final String EMV_FILE_SRED_MAG_CFG = "sred-mag.cfg";
	public static final String EMV_FILE_TRMDOL_CFG = "TRMDOL.CFG";
	public static final String EMV_FILE_CAPKEYS_CFG_SIG = "capkeys.cfg.sig";

	public static final int CONST_EMV_FILE_AACDOL_CFG = 1;
	public static final int CONST_EMV_FILE_ARQCDOL_CFG = 2;
	public static final int CONST_EMV_FILE_CAPKEYS_CFG = 3;
	public static final int CONST_EMV_FILE_EMV_CFG = 4;
	public static final int CONST_EMV_FILE_P2PEDOL_CFG = 5;
	public static final int CONST_EMV_FILE_TCDOL_CFG = 6;
	public static final int CONST_EMV_FILE_TDOL_CFG = 7;
	public static final int CONST_EMV_FILE_EMV_ARC_CFG = 8;
	public static final int CONST_EMV_FILE_EMV_PINBYPASS_CFG = 9;
	public static final int CONST_EMV_FILE_SRED_MAG_CFG = 10;
	public static final int CONST_EMV_FILE_CAPKEYS_CFG_SIG = 11;
	public static final int CONST_EMV_FILE_TRMDOL_CFG = 12;
	public static final int CONST_BOOT_IMAGE_LOGO = 1;
	public static final int CONST_IDLE_SCREEN_IMAGE = 2;
	public static final int CONST_RKI_FILE_SUGGESTED_IKSN = 3;
	public static final int CONST_RKI_FILE_PROD_SIGN = 4;
	public static final int CONST_RKI_FILE_TERMINAL = 5;
	public static final int CONST_RKI_FILE_TEMP_KEYLOAD = 6;
	public static final int CONST_RKI_FILE_HSM_CRT = 1;
	public static final int CONST_RKI_FILE_DKPT_SRED = 2;
	public static final int CONST_RKI_FILE_DKPT_SRED_IKSN = 3;
	public static final int CONST_RKI_FILE_KBPK_RSA = 4;
	public static final int CONST_RKI_FILE_KBPK_RSA_SIG = 5;
	public static final String NEW_BOOT_IMAGE_LOGO = "new-boot-logo.bmp";
	public static final String NEW_IDLE_IMAGE_LOGO = "idle-screen.bmp";
	public static final String BOOT_IMAGE_LOGO = "../new-boot-logo.bmp";
	public static final String IDLE_SCREEN_IMAGE = "../idle-screen.bmp";

	public static final String P2PE_ERROR_CODE_9FE0 = "9FE0";
	public static final String P2PE_ERROR_CODE_9FE1 = "9FE1";
	public static final String P2PE_ERROR_CODE_9FE2 = "9FE2";
	public static final String P2PE_ERROR_CODE_9FE3 = "9FE3";
	public static final String P2PE_ERROR_CODE_9FE4 = "9FE4";
	public static final String P2PE_ERROR_CODE_9FE5 = "9FE5";
	public static final String P2PE_ERROR_CODE_9FE6 = "9FE6";

	public static final String MPI_INST_TEST_ARCHIVE = "M000-TESTMPI-Vx-x-INST-V3.tar.gz";
	public static final String CONST_MPI_INST_ARCHIVE = "upgrade.txt";
	public static final String MPI_INST_PROD_ARCHIVE = "M000-MPI-Vx-x-INST-V3.tar.gz";	
	public static final int CONST_MPI_FILE = 3;
	public static final int CONST_CONFIG_FILE = 4;
	public static final int CONST_OS_FILE = 1;
	public static final int CONST_OSUpdate_FILE = 2;
	public static final String MIURA_OS_TEST_MODE = "TEST";
	public static final String MIURA_OS_PROD_MODE = "OS";
	public static final String KEY_CHANGE_REQUIRED = "KEY_CHANGE_REQUIRED";
	public static final String APPLICATION_RESOURCE_OBJECT = "PREFS_APPLICATION_RESOURCE";
	public static int WAIT_FOR_MIURA_UPGRADE = 80000;
	public static final int CURRENT_MPI_VERSION = 1;
	public static final int CURRENT_MPI_VERSION2 = 22;

	public static final int CURRENT_OS_VERSION = 6;
	public static final int CURRENT_OS_VERSION2 = 5;
	public static String MiuraHandler_HardReset = "HardReset";

	public static String MiuraHandler_RESET = "RESET";
	
	public static final String REMOVE_CARD = "    CARD REMOVED";
	
	/* Issuer */
	public static final String ISSUER_VISA = "Visa";
	public static final String ISSUER_MASTERCARD = "MasterCard";
	public static final String VISA_DEBIT = "VISA DEBIT";

	public static String Online_completed = "01";

	public static String offline = "02";

	public static String referral = "00";

	public static String AUTH_CODE = "";

	public static String AUTH_DECISION = "";

	public static String AUTH_ID = "";

	public static String AUTH_RESPONSE_CODE = "";

	public static String ISSUER_AUTHENTICATION_DATA = "";

	public static String ISSUER_SCRIPT_DATA = "";

	public static String KEY_CHANGE = "getKeyChange";
	public static String KEY_STATUS = "getKeyStatus";

	public static String CANCEL_RESPONSE = "";

	public static String SuccessfulResponse = "00";

	
	public static final String CONFIRM_AMOUNT = "  'TICK'";
	public static final String X_CANCEL = "    'X'";

	public static final String APPROVED_ONLINE = "01";

	public static final String OFFLINE_APPROVED = "Y1";

	public static final String OFFLINE_DECLINED = "Z1";

	public static final String OFFLINE_APPROVED_NOT_GO_ONLINE = "Y3";

	public static final String OFFLINE_DECLINED_NOT_GO_ONLINE = "Z3";

	public static final String CVM_CP_PIN = "32";

	public static final String CVM_CP_SIGNATURE = "31";

	public static final String CVM_NOCVM = "38";

	/*
	 * Applet states
	 */
	public static final String SUCCESSFULL_RESPONSE = "00";
	public static CharSequence SUCCESSFULL_RESPONSE_Miura = "9000";
	public static final String EMV_CARD_REMOVED = "9F23";

	public static final String FALLBACK_RES = "9F28";

	public static final String TIMED_OUT = "9FFF";

	public static final String INVALID_CARD = "9F25";

	public static final String TXN_PROGRESS = "9F26";

	public static final String CANCEL_APP_SELECTION = "9F30";

	public static final String CANCEL_PIN_SELECTION = "9F41";

	public static final String Blank_RES = "";

	public static final String CHIP = "0300";

	public static final String SWIPE = "0005";

	public static final String FALLBACK = "0100";

	public static final String INVALID_RES = "0000";

	public static final String UNWANTED_SWIPE = "0305";

	public static final String CARD_CHIP_RES = "00";

	public static final String CARD_SWIPED_RES = "02";

	public static final String APP_SELECTION = "03";

	public static final String PIN_SELECTION = "02";

	public static final String PIN_OK = "02";

	public static final String PIN_INCORRECT = "03";

	public static final String CMD_DATA = "E0";

	public static final String RES_DATA = "E1";

	public static final String DECISION_REQ = "E2";

	public static final String TXN_APPROVED = "E3";

	public static final String ONLINE_AUTH_REQ = "E4";

	public static final String TXN_DECLINED = "E5";

	public static final String STATUS_CHANGE = "E6";
}
