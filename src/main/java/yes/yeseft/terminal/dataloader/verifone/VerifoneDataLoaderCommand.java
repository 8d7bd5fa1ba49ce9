/*
 * Builds byte commands for a terminal, sends each through the driver manager's physicalLayer and
 * turns the reply into a boolean, a byte array or a size. Most commands are a fixed header, then
 * an optional payload (the file name's bytes or a data chunk), then one LRC byte computed over
 * everything before it. Header byte 2 holds a length, and replies are judged by isCorrectResponse.
 * readBinary and updateFile move data in chunks of up to 240 bytes and write the running offset
 * into header bytes 5, 6 and 8. Checked communication failures are logged and reported as false,
 * null or zero.
 */
package yes.yeseft.terminal.dataloader.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.terminal.dataloader.TerminalDataLoaderCommand;
import yes.yeseft.terminal.responseparser.verifone.ConfigurationResponseParser;

/**  
* @see terminal.dataloader.TerminalDataLoaderCommand.java
*/

public class VerifoneDataLoaderCommand implements TerminalDataLoaderCommand{

	/**
	 * Transport for every command in this class. Each call passes it a timeout and
	 * STATUS_NON_INTERACTIVE.
	 */
	private DriverManager driverMgr = null;

	private final String STATUS_NON_INTERACTIVE = "non-interactive";

	private ConfigurationResponseParser responseParser = null;

	private YESEFT yeseft = null;
	
	private Logger terminalLogger;
	
	Hex hex = new Hex();
	
	public VerifoneDataLoaderCommand(DriverManager driverManager,YESEFT yeseft){

		this.driverMgr = driverManager;

		this.yeseft = yeseft;		

		this.responseParser = new ConfigurationResponseParser();
		
		// The logger comes from a chain of calls on yeseft, so the constructor throws if any link
		// in that chain returns null.
		terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();


	}

	/**
	 * see terminal.dataloader.TerminalDataLoaderCommand.java
	 */
	public boolean selectFile(String fileName){

		boolean returnstatus = false;


		try{
			byte[] convertedBytes = hex.fromString(hex.StringToHex(fileName));


			// Byte 4 is 0xA4 and byte 5 is 0x04. Bytes 2 and 7 are placeholders that the next two
			// lines fill in.
			byte[] startBytes = new byte[]{0x01, 0x00, 0x00, 0x00, (byte)0xA4, 0x04, 0x00, 0x00};

			// Byte 7 holds the name length and byte 2 holds that length plus the five header bytes
			// after it. For "ABC", byte 7 is 3 and byte 2 is 8. The casts truncate, so byte 2
			// wraps once a name is longer than 250 characters.
			startBytes[7]=(byte)fileName.length();
			startBytes[2]=(byte)(fileName.length()+5);

			byte[] prefinal = hex.append(startBytes, convertedBytes);

			// The LRC must be computed after the length bytes are set and the name is appended,
			// because it covers every byte that comes before it.
			byte[] lrc = new byte[]{hex.calculateLRC(prefinal)};

			byte[] finalCommand = hex.append(prefinal, lrc);

			terminalLogger.error("Select File Command Request: " +" "+ hex.toString(finalCommand));
			
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("Response of selectFile command: " +" "+hex.toString(response));

			// Any exception, including a reply too short for isCorrectResponse, is caught below
			// and yields false.
			returnstatus = isCorrectResponse(response);


		} catch(Exception ex){
	
			terminalLogger.error("Exception in Select File method "+ ex);
			ex.printStackTrace();

			returnstatus = false;

		}

		return returnstatus;
	}

	
	
	@Override
	public boolean newSelectFile(String fileName) {
		boolean returnstatus = false;


		try{
			byte[] convertedBytes = hex.fromString(hex.StringToHex(fileName));


			// Identical to selectFile except that byte 5 is 0x05 instead of 0x04.
			byte[] startBytes = new byte[]{0x01, 0x00, 0x00, 0x00, (byte)0xA4, 0x05, 0x00, 0x00};

			startBytes[7]=(byte)fileName.length();
			startBytes[2]=(byte)(fileName.length()+5);

			byte[] prefinal = hex.append(startBytes, convertedBytes);

			byte[] lrc = new byte[]{hex.calculateLRC(prefinal)};

			byte[] finalCommand = hex.append(prefinal, lrc);

			terminalLogger.error("New Select File Command Request: " +" "+ hex.toString(finalCommand));
			
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("New Response of selectFile command: " +" "+hex.toString(response));

			returnstatus = isCorrectResponse(response);


		} catch(Exception ex){
	
			terminalLogger.error("Exception in Select File method "+ ex);
			ex.printStackTrace();

			returnstatus = false;

		}

		return returnstatus;
	}

	/**
	 * Method to verify that the response
	 * carries the status word 9000
	 * @param response
	 */
	private boolean isCorrectResponse(byte[] response){

		boolean reponseStatus = false;

		StringBuffer buffer  = new StringBuffer(hex.toString(response));

		// Drops the last two hex characters, which are the trailing byte, and keeps the four
		// before them. A reply whose text is shorter than six characters throws
		// StringIndexOutOfBoundsException to the caller.
		String result = buffer.substring(buffer.length()-6, buffer.length()-2);	
		
		

		// True only when those four characters are exactly "9000".
		if(result !=null && !result.equals("") && result.equals("9000")){

			reponseStatus = true;

		}else{

			reponseStatus = false;

		}

		return reponseStatus;

	}


	/**
	 * see terminal.dataloader.TerminalDataLoaderCommand.java
	 */
	public boolean deleteFile(String fileName) {
		boolean returnstatus = false;	

		try{

			// The initial values 0x10 and 0x0b are overwritten by the next two lines, so only the
			// 0xAB at byte 4 matters.
			byte[] startBytes = new byte[]{0x01, 0x00, 0x10, 0x00,(byte)0xAB, 0x00, 0x00, 0x0b};

			startBytes[7]=(byte)fileName.length();
			startBytes[2]=(byte)(fileName.length()+5);		


			byte[] convertedBytes = hex.fromString(hex.StringToHex(fileName));

			byte[] prefinal = hex.append(startBytes, convertedBytes);

			byte[] lrc = new byte[]{hex.calculateLRC(prefinal)};

			byte[] finalCommand = hex.append(prefinal, lrc);
			
			terminalLogger.error("DeleteFile Command Request: " +" "+ hex.toString(finalCommand));
						 
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("Response of Delete File command: "+" " +hex.toString(response));

			// Only the two checked exceptions are caught here, so a too-short reply makes
			// isCorrectResponse's exception propagate out of this method.
			returnstatus =isCorrectResponse(response);


		}catch(IOException ex){

			terminalLogger.error("Exception in Delete File method "+ ex);

			returnstatus = false;

		} catch (UnsupportedCommOperationException ex) {
			terminalLogger.error("Exception in Delete File method "+ ex);

			returnstatus = false;
			
		}

		return returnstatus;
	}


	/**
	 * see terminal.dataloader.TerminalDataLoaderCommand.java
	 */
	public byte[] readBinary(String fileName,int fileSize) {

		// Each chunk is copied into this array at its running offset. On a checked exception the
		// array is replaced by null.
		byte[] fileContent =new byte[fileSize];

		try{
			int uploadedByte=0;

			int chunckSize=240;	

			// The loop ends when chunkSize drops to 0. For fileSize 500 it reads 240 bytes at 0,
			// 240 at 240 and 20 at 480, then computes a chunk of 0 and stops. For fileSize 0
			// nothing is sent and an empty array is returned.
			while (uploadedByte <= fileSize && chunckSize > 0) {

				if (uploadedByte + chunckSize >= fileSize) {

					chunckSize = (fileSize - uploadedByte);

				}

				if(chunckSize>0){

					// Byte 9 is the requested chunk size. A size of 240 is stored as the signed
					// byte -16 but is sent as 0xF0.
					byte[] startBytes = new byte[]{0x01, 0x00, 0x07, 0x00,(byte)0xB0, (byte)0x80, 0x00, 0x01, 0x00, (byte)chunckSize};

					// The offset's bytes as returned by hex.fromString are placed by count. With
					// one byte it goes to byte 8, with two bytes the high byte goes to byte 6 and
					// the low byte to byte 8, and with three bytes the top byte is added to byte
					// 5's base.
					byte[] b = hex.fromString(Integer.toHexString(uploadedByte));

					int offset = 0x00;

					if(b.length==1)
						startBytes[8]=b[0];

					if(b.length==2){
						startBytes[8]=b[1];
						startBytes[6]=b[0];
					}
					if(b.length==3){
						startBytes[8]=b[2];
						startBytes[6]=b[1];

						// Byte.valueOf unboxes to the signed byte value. Adding 0x80 puts it on
						// top of the 0x80 base in byte 5, so a top byte of 1 gives 0x81.
						offset = Byte.valueOf(b[0]);
						offset+=0x80;

						startBytes[5]=(byte)offset;
					}

					byte[] updateLrc =new byte[]{hex.calculateLRC(startBytes)};					

					byte[] updateFinalCommand = hex.append(startBytes, updateLrc);

					terminalLogger.error("readBinary Command Request: "+" " + hex.toString(updateFinalCommand));
										
					byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000, STATUS_NON_INTERACTIVE);
					
					terminalLogger.error("Response of readBinary command: "+" " +hex.toString(response));

					// Byte 2 of the reply is a length that includes two trailing status bytes. The
					// data starts at index 3, so length-2 bytes are copied into the buffer.
					int length = hex.hexToDecimal(hex.toString(new byte[]{response[2]}));			

					System.arraycopy(response, 3, fileContent, uploadedByte, length-2);
					
					// Advances by the requested size, not by the number of bytes copied.
					uploadedByte+= chunckSize;

				}

			}


		}catch(IOException ex){


			terminalLogger.error("Exception in readBinary method "+ ex);
				
			ex.printStackTrace();

			fileContent = null;


		} catch(UnsupportedCommOperationException ex){

			terminalLogger.error("Exception in readBinary method "+ ex);
				
			ex.printStackTrace();

			fileContent = null;

		}

		return fileContent;
	}


	/**
	 * see terminal.dataloader.TerminalDataLoaderCommand.java
	 */
	public boolean updateFile(String fileName,byte[] updateData,int index){

		// Starts true and is ANDed with each chunk's result, so one failed chunk makes the result
		// false while the remaining chunks are still sent.
		boolean returnstatus = true;

		try{

			byte[] updatesBytes = new byte[]{0x01, 0x00,0x00,0x00,(byte)0xD6, (byte)0x80, 0x00, 0x00, 0x01};

			int uploadedByte=0;

			int chunckSize=240;


			// With empty updateData, no command is sent and the method returns true.
			while (uploadedByte < updateData.length) {

				if (uploadedByte + chunckSize >= updateData.length) {

					chunckSize = (updateData.length - uploadedByte);

				}

				byte[] subBytes = new byte[chunckSize];

				System.arraycopy(updateData, uploadedByte, subBytes, 0, chunckSize);

				// Byte 7 counts the chunk plus the offset byte at position 8, and byte 2 adds five
				// more header bytes. A 240-byte chunk gives 241 and 246.
				updatesBytes[7] = (byte)(subBytes.length+1);
				updatesBytes[2] = (byte)(subBytes.length+6);	

				// The device offset is the caller's index plus the bytes already sent, encoded the
				// same way as in readBinary.
				byte[] b = hex.fromString(Integer.toHexString(index + uploadedByte));

				int offset = 0x00;

				if(b.length==1)
					updatesBytes[8]=b[0];

				if(b.length==2){
					updatesBytes[8]=b[1];
					updatesBytes[6]=b[0];
				}
				if(b.length==3){
					updatesBytes[8]=b[2];
					updatesBytes[6]=b[1];

					offset = Byte.valueOf(b[0]);
					offset+=0x80;

					updatesBytes[5]=(byte)offset;
				}


				byte[] updateRreFinal = hex.append(updatesBytes, subBytes);

				byte[] updateLrc = new byte[]{hex.calculateLRC(updateRreFinal)};

				byte[] updateFinalCommand = hex.append(updateRreFinal, updateLrc);

				terminalLogger.error("updateFile Command Request: " +" "+ hex.toString(updateFinalCommand));
				
				
				byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000, STATUS_NON_INTERACTIVE);

				terminalLogger.error("Response of updateFile command: " +" "+hex.toString(response));
				
				returnstatus = isCorrectResponse(response) && returnstatus;
				
				uploadedByte += chunckSize;
				
			}
			if(uploadedByte != updateData.length)
				returnstatus = false;


		}catch (Exception ex) {
			
			terminalLogger.error("Exception in Update File method "+ ex);

			returnstatus = false;
							
			ex.printStackTrace();
			
		} 

		return returnstatus;

	}


	public boolean initilizeContactLessReader(){

		try {

			// A status query is sent first. Its result is not checked, and this method's outcome
			// depends only on the next command.
			this.getContactLessstatus();
			
			// Takes no file name, so the fixed length in byte 2 already matches the four bytes
			// after it.
			byte[] command  = new byte[] {0x01,0x00,0x04,(byte)0xC0,0x01,0x00,0x00};

			byte[] updateLrc = new byte[]{hex.calculateLRC(command)};

			byte[] updateFinalCommand = hex.append(command, updateLrc);
			
			terminalLogger.error("initilizeContactLessReader Command Request: " +" "+ hex.toString(updateFinalCommand));
										
			byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("Response of initilizeContactLessReader command: "+" " +hex.toString(response));
			

			return isCorrectResponse(response);

		}catch (Exception ex) {
									
			terminalLogger.error("Exception in initilizeContactLessReader method "+ ex);
			
		} 
		return false;

	}

	private boolean getContactLessstatus(){

		try {

			byte[] command  = new byte[] {0x01,0x00,0x04,(byte)0xC0,0x00,0x00,0x00};

			byte[] updateLrc = new byte[]{hex.calculateLRC(command)};

			byte[] updateFinalCommand = hex.append(command, updateLrc);
			
			terminalLogger.error("getContactLessstatus Command Request: "+ " " + hex.toString(updateFinalCommand));
			
			byte[] response = driverMgr.physicalLayer(updateFinalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("Response of getContactLessstatus command: "+" " +hex.toString(response));
			

		}catch (Exception ex) {
			
			terminalLogger.error("Exception in getContactLessstatus method "+ ex);
			
		} 
		// Returns true whatever happens, even when the send fails.
		return true;

	}


	@Override
	public int readFileContent(String fileName) {

		int readFileSize = 0;

		try{

			// Byte 4 is 0xC0. Bytes 2 and 7 are replaced by the name-based lengths, just as in
			// deleteFile.
			byte[] startBytes = new byte[]{0x01, 0x00, 0x00, 0x00,(byte)0xC0, 0x00, 0x00, 0x0b};
			
			startBytes[7]=(byte)fileName.length();
			startBytes[2]=(byte)(fileName.length()+5);		
			
			byte[] convertedBytes = hex.fromString(hex.StringToHex(fileName));
			
			byte[] prefinal = hex.append(startBytes, convertedBytes);
					
			byte[] lrc = new byte[]{hex.calculateLRC(prefinal)};
			
			byte[] finalCommand = hex.append(prefinal, lrc);
			
			terminalLogger.error("readFileContent Command Request: "+" " + hex.toString(finalCommand));
			
			byte[] response = driverMgr.physicalLayer(finalCommand, 2000, STATUS_NON_INTERACTIVE);
			
			terminalLogger.error("Response of readFileContent command: "+" " +hex.toString(response));
			
			// The file size is taken from the parsed reply. It stays 0 when a checked exception
			// skips this line.
			readFileSize = responseParser.parserResponseData(response);

		}catch(IOException ex){
			
			terminalLogger.error("Exception in readFileContent method "+ ex);
			
			ex.printStackTrace();


		} catch(UnsupportedCommOperationException ex){
			
			terminalLogger.error("Exception in readFileContent method "+ ex);
			
			ex.printStackTrace();

		}

		return readFileSize;

	}

	/**
	 * Method to Hard Reset the verifone device.
	 */
	public void restartDevice(){


		try {
			
			// Uses a 40000 timeout instead of the 2000 used elsewhere, and sends the prebuilt
			// command without adding an LRC here.
			byte[] response = driverMgr.physicalLayer(prepareHardResetDeviceCommand(), 
					40000, STATUS_NON_INTERACTIVE);
		
			terminalLogger.error("Response of PrepareHardResetDeviceCommand command: "+" " +hex.toString(response));
			
				
		} catch (UnsupportedCommOperationException e) {
			
			terminalLogger.error("Exception in restartDevice method "+ e);
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			terminalLogger.error("Exception in restartDevice method "+ e);
			
			e.printStackTrace();
		
		}

	}

	/**
	 * Method to generate the hard reset device command
	 * @return
	 */
	private byte[] prepareHardResetDeviceCommand() {

		// The reset bytes come entirely from yeseft's command request builder, with "HARDRESET" as
		// the argument.
		byte[] command = yeseft.getCommandRequest().prepareResetDeviceCommand("HARDRESET");
		
		terminalLogger.error("PrepareHardResetDeviceCommand Command: "+" " +hex.toString(command));
		
		return command;

	}

	
	@Override
	public void prepareFile(String prepreFile, StringBuilder prepareData) {
		
		try{
			
			// Only writes the name and contents to the log; nothing is sent to the device.
			terminalLogger.error("Prepare file name:--- "+ prepreFile);
			terminalLogger.error("------Start file--- ");
			terminalLogger.error("\n"+ prepareData.toString());
			terminalLogger.error("------End of the file--- ");
							
		}catch (Exception e) {
			
			e.printStackTrace();
		
		}
	
	}

 

}
