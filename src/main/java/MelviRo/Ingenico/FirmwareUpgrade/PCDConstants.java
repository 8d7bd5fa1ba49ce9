/*
 * Shared byte values and settings for building download commands. PreparePCDCommands passes them
 * in the order CLA, INS, DwnldCmdIdentifier, a two-byte length, a one-byte sub-command and then
 * its payload.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

public class PCDConstants {

	public static String DownloadScriptFile = "DOWNLOAD.CAT";
	public static byte[] CLA = { (byte) 0xFF };
	public static byte[] INS = { (byte) 0x80 };
	public static byte[] DwnldCmdIdentifier = { (byte) 0xEC };
	/**
	 * Block size used to split file content into write-block commands.
	 */
	public static int chunckSize = 1024;
	public static int pinpadRestartTime = 25000;
	public static byte[] OpenSession = { (byte) 0x01 };
	public static byte[] CloseSession = { (byte) 0x02 };
	public static byte[] ReqtoWriteFile = { (byte) 0x03 };
	public static byte[] WriteFileBlock = { (byte) 0x04 };
	public static byte[] DeleteFile = { (byte) 0x05 };
	public static byte[] AddFile = { (byte) 0x06 };
	public static byte[] DefregCFS = { (byte) 0x0C };
	public static byte[] ListCFSFiles = { (byte) 0x0B };
	/**
	 * Length fields are little-endian and count the sub-command byte plus its payload. Open
	 * session is 2 (command and target) and close session is 1.
	 */
	public static byte[] openSessionLength={(byte) 0x02, (byte) 0x00};
	public static byte[] openSessionTarget={(byte) 0x00};
	public static byte[] closeSessionLength={(byte) 0x01, (byte) 0x00};
	/**
	 * 0x11 = 17 = 1 command byte + 12 file-name bytes + 4 file-length bytes. The 12 matches
	 * reqFileLength and the length of both file-name constants.
	 */
	public static byte[] reqFileDwnldLength={(byte) 0x11, (byte) 0x00};
	public static String reqFileDwnldFileName="E2ECFG0001P0";
	public static int reqFileLength=0x0C;
	public static String DwnldScriptReqFileName="DOWNLDSCRIPT";
	public static byte[] addFileLength={(byte) 0x01, (byte) 0x00};
	public static byte[] deleteFileLength={(byte) 0x0D, (byte) 0x00};
	public static byte[] defrageFileLength={(byte) 0x01, (byte) 0x00};
	public static byte[] listCFSFilesLength={(byte) 0x01, (byte) 0x00};
	public static String firmwareFolderName="/FirmwareUpgrade";
	public static String firmwareFileName = "/procfile.dat";
	
	

}
