/*
 * Builds the byte commands sent to a payment terminal to manage its file store: opening and
 * closing a session, requesting a file download, writing the file in blocks, adding, deleting and
 * listing files, and defragmenting. Every command starts from the same class, instruction and
 * download-identifier bytes and is assembled by the ingenico350Util reached through the
 * CFSCommands object given to the constructor. Single commands are then wrapped by
 * prepareCmdBytes. The write blocks come back as a list of assembled blocks without that wrapping.
 * The file name comes from P2PCommandConstants and the content from FileLoader, so the same file
 * drives the download request, the blocks and the delete.
 */
package MelviRo.Ingenico.P2Pfileloader;

import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

public class PrepareCFSCommands {
	
	/**
	 * Must be set through setTerminalLogger before most prepare methods run, since they log each
	 * assembled command through it.
	 */
	Logger TerminalLogger;
	

	CFSCommands cfscommands;
	
	public Logger getTerminalLogger() {
		return TerminalLogger;
	}

	public void setTerminalLogger(Logger terminalLogger) {
		TerminalLogger = terminalLogger;
	}
	
	public PrepareCFSCommands(CFSCommands cfscommands){
		
		this.cfscommands = cfscommands;
	}
	
	public byte[] prepareOpenSession(){
		
		byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.openSessionLength,P2PCommandConstants.OpenSession,P2PCommandConstants.openSessionTarget);
    	TerminalLogger.error("Open session Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}
	
	public byte[] prepareCloseSession(){
		
		 byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.closeSessionLength,P2PCommandConstants.CloseSession);
    	TerminalLogger.error("Close session Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}
	
	public byte[] prepareFileDwnldReq(){

		// The name bytes are the file name's characters turned into hex text and back, which gives
		// the name's bytes in the platform default charset.
		byte[] FileName = Hex.fromString(StringToHexString(P2PCommandConstants.reqFileDwnldFileName));
    	// The declared size is the whole file content length, the total that the write blocks
    	// later carry.
    	int len = FileLoader.getFileContent().length;
    	
    	// The size is turned into hex bytes and brought to four bytes by prepandZeros. The next
    	// line reverses them so the low byte comes first, e.g. 00 00 12 34 is sent as 34 12 00 00.
    	byte[] length = cfscommands.evtManager.ingenico350Util.prepandZeros(Hex.fromString(Integer.toHexString(len)), 4);
    	
    	//reverse
    	byte[] reqLengthField = new byte[] {length[3],length[2],length[1],length[0]};	
    	
    	byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.reqFileDwnldLength,P2PCommandConstants.ReqtoWriteFile,FileName,reqLengthField);
    	TerminalLogger.error("Request File Download Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}
	
	public ArrayList<byte[]> prepareWriteFileBlocks() throws IOException, Exception{

    	
    	 byte[][] chunckArray = null;
    	 ArrayList<byte[]> eachChunkData = new ArrayList<byte[]>();
    	 byte[] commandData;
    	 byte[] FileContent = FileLoader.getFileContent();
    	 int chunkSize=P2PCommandConstants.chunckSize;
    	 String nameOS = "os.name";
    	 String OS = CommonUtil.getOsName();
         OS = OS.toLowerCase();
         // Windows names keep chunckSize and names containing nix, nux or aix switch to
         // chunkSizeForLinux. Any other OS name keeps the default set above.
         if(OS.indexOf("win") >= 0){
         	chunkSize=P2PCommandConstants.chunckSize;
         }else if((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0) || (OS.indexOf("aix") >= 0)){
        	 chunkSize=P2PCommandConstants.chunkSizeForLinux;
         }
		
        // chunckArray is filled only when there is content, so the loop below needs at least one
        // byte of file content.
        if(FileContent.length > 0){
    		chunckArray = divideArray(FileContent,chunkSize);
		}
        
    	for(int i=0;i<chunckArray.length;i++){
 
    		// Each block's length field is the chunk length plus one, as two bytes. For example, a
    		// 200-byte chunk gives 201 (hex c9), which the reversal below sends as c9 00.
    		byte[] Length = cfscommands.evtManager.ingenico350Util.prepandZeros(Hex.fromString(Integer.toHexString(chunckArray[i].length+1)), 2);
    		// send length in reverse order due to little endian
    		byte[] reqLength = new byte[] {Length[1],Length[0]};

    		commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,reqLength,P2PCommandConstants.WriteFileBlock,chunckArray[i]);
    		// Blocks are added in file order, so the caller must send the list in index order.
    		eachChunkData.add(commandData);
    		TerminalLogger.error("Write File Block chunk "+i+" Commnad Data :"+ Hex.toString(commandData));
    		
    	}
		return eachChunkData;
	}
	
	
	
	public byte[] prepareAddFile(){
		
		 byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.addFileLength,P2PCommandConstants.AddFile);
    	TerminalLogger.error("Add File Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}

	public byte[] prepareDeleteFile(){

		byte[] FileName = Hex.fromString(StringToHexString(P2PCommandConstants.reqFileDwnldFileName));
    	
    	byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.deleteFileLength,P2PCommandConstants.DeleteFile,FileName);
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}

	public byte[] prepareDefragCFS(){
		
		 byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.defrageFileLength,P2PCommandConstants.DefregCFS);
    	TerminalLogger.error("De-Fragement Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}
	
public byte[] prepareListCFSFiles(){
		
		 byte[] commandData = cfscommands.evtManager.ingenico350Util.addRequestComponents(P2PCommandConstants.CLA,P2PCommandConstants.INS,P2PCommandConstants.DwnldCmdIdentifier,P2PCommandConstants.listCFSFilesLength,P2PCommandConstants.ListCFSFiles);
    	TerminalLogger.error("List CFS Files Commnad Data :"+ Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);

		return commandData;
	}

/**
 * Splits source into ceil(length / chunksize) pieces of chunksize bytes, with the last piece cut
 * to the bytes left. For example, 10 bytes with chunksize 4 gives pieces of 4, 4 and 2. chunksize
 * must be positive.
 */
public byte[][] divideArray(byte[] source, int chunksize) throws IOException, Exception{

    byte[][] ret = new byte[(int) Math.ceil((double) source.length / (double) chunksize)][chunksize]; 
    int start = 0;

    for(int i = 0; i < ret.length; i++) {
        if(start + chunksize > source.length) {
        	// The last short piece is reallocated to the exact remainder, replacing the full-size
        	// row made above, so no padding zeros reach the final block.
        	ret[i] = new byte[source.length-start];
            System.arraycopy(source, start, ret[i], 0, source.length-start);
        } else {
            System.arraycopy(source, start, ret[i], 0, chunksize);
        } 
        start += chunksize;
    } 
    return ret;
} 

	/**
	 * Passes the assembled bytes to createAPDUCommand, which returns hex text, and converts that
	 * text back into bytes.
	 */
	public byte[] prepareCmdBytes(byte[] commandData){
		//create APDU command
		String command = cfscommands.evtManager.ingenico350Util.createAPDUCommand(commandData);
		byte[] cmdByte = Hex.fromString(command);	
		return cmdByte;
	}

	 private final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	    public String StringToHexString(String input) {
	       return asHex(input.getBytes());
	    }

	    /**
	     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xF0 and
	     * 0x0F keeps negative bytes in range, so 0xAB gives "ab" and the text "AB" gives "4142".
	     */
	    public String asHex(byte[] buf) {
	       char[] chars = new char[2 * buf.length];
	       for (int i = 0; i < buf.length; ++i) {
	          chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
	          chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
	       }
	       return new String(chars);
	    }
}
