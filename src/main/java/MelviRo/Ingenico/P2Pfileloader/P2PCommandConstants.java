package MelviRo.Ingenico.P2Pfileloader;

/**
 * Byte values used to frame CFS commands. The fields are public, static and mutable, so a change
 * affects every user. Lengths are two bytes, low byte first; open session's {2,0} is 2, the opcode
 * plus the target byte.
 */
public class P2PCommandConstants {
	/**
	 *	CLA and INS are Reserved Data Bytes for CFS Commands
	 **/
	public static byte[] CLA = {(byte) 0xFF};	
	public static byte[] INS = {(byte) 0x80};
	
	/**
	 *	DwnldCmdIdentifier is P2P Specific Code
	 **/
	public static byte[] 	DwnldCmdIdentifier	= {(byte) 0xEC}; // Command Specifier for Download Commands
	/**
	 *	Chunck Size
	 **/
	public static int chunckSize = 1024;
	/**
	 * Smaller block size, chosen instead of chunckSize elsewhere; a block size change alters how
	 * many blocks writeFileBlocks sends.
	 */
	public static int chunkSizeForLinux = 768;
	/**
	 * Time to wait for the pinpad to restart, in milliseconds
	 **/
	public static int pinpadRestartTime = 30 * 1000;
	
	/**
	 * To Open a New Session
	 **/
	public static byte[] OpenSession = {(byte) 0x01};
	
	/**
	 * To Close an Opened Session
	 **/
	public static byte[] CloseSession = {(byte) 0x02};
	
	/**
	 * To Ask for Write Access on a File
	 **/
	public static byte[] ReqtoWriteFile = {(byte) 0x03};
	
	/**
	 * To Write File blocks on the device
	 **/
	public static byte[] WriteFileBlock = {(byte) 0x04};
	
	/**
	 * To Delete a File on the device	
	 **/
	public static byte[] DeleteFile = {(byte) 0x05};
	
	/**
	 * To Add a File on the device
	 **/
	public static byte[] AddFile = {(byte) 0x06};
	
	/**
	 * To De-fragement on the device
	 **/
	public static byte[] DefregCFS = {(byte) 0x0C};
	
	/**
	 * To List CFS Files on the device
	 **/
	public static byte[] ListCFSFiles = {(byte) 0x0B};
	
	/**
	 *	openSessionLength to get OP and NN
	 **/
	public static byte[] openSessionLength = {0x02,0x00};
	
	/**
	 * Target Byte is always equal to 00
	 **/
	public static byte[] openSessionTarget = {0x00};
	
	/**
	 *	CloseSessionacLength to get OP and NN
	 **/
	public static byte[] closeSessionLength = {0x01,0x00};
	
	/**
	 *	reqFileDwnldLength to get OP and NN
	 **/
	public static byte[] reqFileDwnldLength = {0x11,0x00};
	
	/**
	 * Name of the download file
	 **/
	public static String  reqFileDwnldFileName = "E2ECFG0001P0";
	
	/**
	 *	addFileLength to get OP and NN
	 **/
	public static byte[] addFileLength = {0x01,0x00};
	
	/**
	 *	deleteFileLength to get OP and NN
	 **/
	public static byte[] deleteFileLength = {13, 0};
	
	/**
	 *	defrageFileLength to get OP and NN
	 **/
	public static byte[] defrageFileLength = {1,0};
	
	/**
	 *	listCFSFilesLength to get OP and NN
	 **/
	public static byte[] listCFSFilesLength = {1,0};
	
}
