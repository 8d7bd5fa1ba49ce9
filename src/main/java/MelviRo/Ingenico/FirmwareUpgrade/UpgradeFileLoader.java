/*
 * Reads upgrade files from disk into memory. Every path is baseDir, then /FirmwareUpgrade, then
 * firmwarePth and the file name, so set firmwarePth before loading if the files sit in a
 * subfolder. loadDownloadFile keeps the script bytes when the name contains DOWNLOAD and splits
 * the content into per-line name entries. loadFile keeps the content of a single file.
 * FirmWareVersion is static and shared by every instance, and is set from a properties file or its
 * setter.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import MelviRo.drivers.common.Hex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpgradeFileLoader {
	String baseDir; 
	String FileName;
	String path;
	private byte[] dwnldScriptfileContent;
	public static String FirmWareVersion="";
	private String[] downloadFileName;
	private byte[] fileContent;
	private String firmwarePth = "";

	public UpgradeFileLoader() {
		
	}

	public UpgradeFileLoader(String baseDir) {
		this.baseDir = baseDir;
	}

	public void loadDownloadFile(String FileName) throws IOException {
		this.FileName = FileName;
		path=this.baseDir+PCDConstants.firmwareFolderName+"/"+firmwarePth+"/"+FileName;
		 byte[] fileData = read(path);
		 // The test ignores letter case, and the name list below is parsed whatever the file name
		 // is.
		 if(FileName.toUpperCase().contains("DOWNLOAD"))
			 setDwnldScriptfileContent(fileData);
		 // the script lists one file name per CRLF-terminated line
		 String fileNames = Hex.toString(fileData);
		 // The entries stay as hex digit strings, not decoded text, and split drops trailing empty
		 // entries. If no 0D0A is present, the previous name array is kept.
		 if(fileNames.contains("0D0A")){
			 String[] files =  fileNames.split("0D0A");
			 setDownloadFileName(files);  
		 }
	}
	
	public void loadFile(String FileName) throws IOException {
		this.FileName = FileName;
		path=this.baseDir+PCDConstants.firmwareFolderName+"/"+firmwarePth+"/"+FileName;
		System.out.println("path of file ::"+path);
		 byte[] fileData = read(path);
		 setFileContent(fileData);
	}
	
	public byte[] read(String aInputFileName) throws IOException {
	    System.out.println("Reading in binary file named : " + aInputFileName);	
	    File file = new File(aInputFileName);
	    System.out.println("File size: " + file.length());
	    // The buffer is sized from file.length() before the file is opened, so the loop reads
	    // until exactly that many bytes are in place. Reads that return zero or less add nothing.
	    byte[] result = new byte[(int)file.length()];
	    try {
	      InputStream input = null;
	      try {
	        int totalBytesRead = 0;
	        input = new BufferedInputStream(new FileInputStream(file));
	        while(totalBytesRead < result.length){
	          int bytesRemaining = result.length - totalBytesRead;
	          int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
	          if (bytesRead > 0){
	            totalBytesRead = totalBytesRead + bytesRead;
	          }
	        }
	      }
	      finally {
	        System.out.println("Closing input stream.");
	        if (input != null) {
	          input.close();
	        }
	      }
	    }
	    catch (FileNotFoundException ex) {
	      throw ex;
	         } catch (IOException ex) {
	      System.out.println(ex);
	      throw ex;
	    }
	    return result;
	  }

	public void loadFUpropertyFile() throws FileNotFoundException, IOException {
		FileInputStream fis = null;
		String FUFileName="";
		FUFileName = this.baseDir+ "/RAM-Firmware/FUInfo.properties";
		fis = new FileInputStream(FUFileName);
		Properties FUproperty = new Properties();
		FUproperty.load(fis);
		// A missing "version" key yields an empty string. The value goes into the static field, so
		// all loaders see it.
		FirmWareVersion = FUproperty.getProperty("version","");	
		System.out.println("FirmWareVersion ::"+FirmWareVersion);
	}

	public byte[] getDwnldScriptfileContent() {
		return dwnldScriptfileContent;
	}

	public void setDwnldScriptfileContent(byte[] dwnldScriptfileContent) {
		this.dwnldScriptfileContent = dwnldScriptfileContent;
	}

	public String getFirmWareVersion() {
		return FirmWareVersion;
	}

	public void setFirmWareVersion(String firmWareVersion) {
		FirmWareVersion = firmWareVersion;
	}

	public String[] getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String[] downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	
	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public void setFirmwarePath(String path) {
		this.firmwarePth = path;		
	}

	public String getFirmwarePath() {		
		return this.firmwarePth;
	}

}
