/*
 * Builds the byte commands for a file download session. Each prepare method passes CLA, INS,
 * DwnldCmdIdentifier, a little-endian length, a sub-command byte and any payload to the shared
 * ingenico350Util on pcdProcess.evtManager, and most then wrap the result through prepareCmdBytes.
 * File names go in as their raw bytes via StringToHexString. The download request takes its size
 * from whichever content the UpgradeFileLoader last loaded. File content is split into chunckSize
 * blocks, with one write-block command per block.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import MelviRo.drivers.common.Hex;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PreparePCDCommands {
	Logger TerminalLogger;
	UpgradeFileLoader upgradeFileLoader;
	PCDprocess pcdProcess;

	public PreparePCDCommands(Logger TerminalLogger, UpgradeFileLoader upgradeFileLoader, PCDprocess pcdProcess) {
		this.TerminalLogger = TerminalLogger;
		this.upgradeFileLoader = upgradeFileLoader;
		this.pcdProcess = pcdProcess;
	}

	public byte[] prepareOpenSession() {
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.openSessionLength,PCDConstants.OpenSession,PCDConstants.openSessionTarget);
		TerminalLogger.error("Open session Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}

	public byte[] prepareCloseSession() {
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,
				PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.closeSessionLength, PCDConstants.CloseSession);		
		TerminalLogger.error("Close session Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}

	/**
	 * The size comes from the download script when the name contains DOWNLDSCRIPT in any letter
	 * case, and otherwise from the last loadFile content. The matching load must have run first.
	 */
	public byte[] prepareFileDwnldReq(String Filename) {
		System.out.println("Inside prepareFileDwnldReq");
		byte[] FileName= Hex.fromString(StringToHexString(Filename));
		System.out.println("File Name :" + Hex.toString(FileName));
		int len = 0;
		if(Filename.toUpperCase().contains(PCDConstants.DwnldScriptReqFileName))
			len=upgradeFileLoader.getDwnldScriptfileContent().length;
		else
			len=upgradeFileLoader.getFileContent().length;
		System.out.println("len ::" + len);
		// The byte swap below assumes the padded array holds exactly four bytes. For example, 2500
		// bytes gives 00 00 09 C4 and is sent as C4 09 00 00.
		byte[] length= pcdProcess.evtManager.ingenico350Util.prepandZeros(Hex.fromString( Integer.toHexString(len)),4);
		// length field is sent least significant byte first
		byte[] reqLengthField = { length[3], length[2], length[1], length[0]};
		System.out.println("Lenght ::" + Hex.toString(length));
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.reqFileDwnldLength,PCDConstants.ReqtoWriteFile,FileName,reqLengthField);		
		TerminalLogger.error("Request File Download Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes( commandData);
		return commandData;
	}

	/**
	 * Each chunk is framed separately with a two-byte length of chunk size plus one for the
	 * sub-command. Unlike the other builders, the results are not passed through prepareCmdBytes.
	 * An empty array yields an empty list.
	 */
	public ArrayList<byte[]> prepareWriteFileBlocks(byte[] FileContent) throws IOException, Exception {
		byte[][]chunckArray = new byte[0][]; 
		ArrayList<byte[]> eachChunkData = new ArrayList<byte[]>();
		if(FileContent.length>0) {
		   chunckArray = divideArray(FileContent, PCDConstants.chunckSize);			
		}
		for(int i=0;i<chunckArray.length;i++)
		{
		System.out.println("chunk len :"+chunckArray[i].length);
		// For a full 1024-byte chunk the value is 1025 (0x0401), which the next line swaps to 01
		// 04.
		byte[] Length= pcdProcess.evtManager.ingenico350Util.prepandZeros(Hex.fromString( Integer.toHexString(chunckArray[i].length+1)),2);		
		System.out.println("Lenght ::" + Hex.toString(Length));
		byte[] reqLength = { Length[1], Length[0]};
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,reqLength,PCDConstants.WriteFileBlock,chunckArray[i]);		
		eachChunkData.add(commandData);
		}		
		return eachChunkData;
	}

	public byte[] prepareAddFile() {		
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.addFileLength,PCDConstants.AddFile);		
		TerminalLogger.error("Add File Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}

	/**
	 * The name's bytes follow the sub-command directly. deleteFileLength fixes the length at 13,
	 * which fits a 12-byte name.
	 */
	public byte[] prepareDeleteFile(String Filename){		
		byte[] FileName= Hex.fromString(StringToHexString(Filename));
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.deleteFileLength,PCDConstants.DeleteFile,FileName);
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}

	public byte[] prepareDefragCFS() {
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.defrageFileLength,PCDConstants.DefregCFS);		
		TerminalLogger.error("De-Fragement Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}
	
	public byte[] prepareListCFSFiles() {
		byte[] commandData = pcdProcess.evtManager.ingenico350Util.addRequestComponents(PCDConstants.CLA,PCDConstants.INS,PCDConstants.DwnldCmdIdentifier,PCDConstants.listCFSFilesLength,PCDConstants.ListCFSFiles);		
		TerminalLogger.error("List CFS Files Commnad Data :" + Hex.toString(commandData));
		commandData = prepareCmdBytes(commandData);
		return commandData;
	}

	/**
	 * Rows are allocated at full chunksize, and only a short last row is replaced. So 2500 bytes
	 * with size 1024 gives rows of 1024, 1024 and 452, while 2048 gives two full rows. An empty
	 * source yields zero rows.
	 */
	public byte[][] divideArray(byte[] source, int chunksize) throws IOException, Exception {
		byte[][] ret = new byte[(int) Math.ceil(source.length / (double) chunksize)][chunksize];
		int start = 0;
		for (int i = 0; i < ret.length; i++) {
			if (start + chunksize > source.length) {
				ret[i] = new byte[source.length - start];
				System.arraycopy(source, start, ret[i], 0, source.length - start);
			} else {
				System.arraycopy(source, start, ret[i], 0, chunksize);
			}
			start += chunksize;
		}
		return ret;
	}

	/**
	 * Passes the framed bytes to createAPDUCommand and decodes the returned hex string back into
	 * bytes.
	 */
	public byte[] prepareCmdBytes(byte[] commandData) {
		String command=pcdProcess.evtManager.ingenico350Util.createAPDUCommand(commandData);
		byte[] cmdByte=Hex.fromString(command);
		return cmdByte;
	}
	private final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
	/**
	 * Uses the platform default charset, so "ABC" becomes "414243" on ASCII-compatible platforms.
	 */
	public String StringToHexString(String input) {
		return asHex(input.getBytes());
	}
	public String asHex(byte[] buf) {
		char[] chars = new char[2 * buf.length];
		for (int i = 0; i < buf.length; ++i) {
			// Masking with 0xF0 and 0x0F strips sign extension, so bytes above 0x7F still index
			// into the 16-entry table; for example, 0xC4 gives "c4".
			chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
			chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
		}
		return new String(chars);
	}

}
