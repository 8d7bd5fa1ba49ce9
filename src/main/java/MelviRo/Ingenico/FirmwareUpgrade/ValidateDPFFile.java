/*
 * Checks a firmware package's descriptor file and returns the configuration parsed from it, or
 * null on any failure. checkFile reads the whole file into an array of lines. At each section
 * header it hands the following lines to getDataFromFile, which stores values into fcd and uses
 * countFile to collect file names. The PROCEDURE section also calls checkDownloadFiles to match
 * those names against the package folder. The file is accepted only when OLDCONFIG, PROCEDURE,
 * NEWCONFIG and END were all seen and each section's counts agree.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateDPFFile {
	
	/**
	 * Created once per instance, so repeated checkFile calls write into the same object that is
	 * returned.
	 */
	FirmawareConfigurationData fcd = new FirmawareConfigurationData();
	private String instanceDir=null;
	private Logger logger = null;
	/**
	 * Set by checkFile so that checkDownloadFiles, called later during parsing, can locate the
	 * package folder.
	 */
	private String packageName ="";
	
	
	public ValidateDPFFile(String baseDir){
		instanceDir=baseDir;
		logger=Logger.getLogger(baseDir+"/logs");
		// Turning additivity off keeps these events out of parent loggers' appenders.
		logger.setAdditivity(false);

	}
	
	public FirmawareConfigurationData checkFile(String firmwareFolderName) throws Exception {
	
		logger.error("Inside checkFile");
		try {
			packageName =firmwareFolderName;
			boolean OLD_Config=false;
			boolean NEW_Config=false;
			boolean Procedure=false;
			boolean EndTag=false;
			
			System.out.println("Inside checkfile");
			
			// Joins instanceDir, the firmware folder constant, the package folder name and the
			// file name constant, in that order.
			String path = instanceDir+PCDConstants.firmwareFolderName+"/"+firmwareFolderName+PCDConstants.firmwareFileName;
			System.out.println("firmwarepath:"+path);
			File f =new File(path);
			if(!f.exists()){
				logger.error("DPF file does not exists");
				return null;
			}

		 /* define the input stream */
		 InputStream fis = new FileInputStream(f);
		
		 /* define the BufferedReader that can read from 
		 input stream line by line*/
		 BufferedReader reader = new BufferedReader(
		 (new InputStreamReader(fis)));
		
		 try{ 
			 /* used to read single line */
			 String nextLine = null;
		
			/* define the list of lines (List<String>) */
			ArrayList<String> lines = new ArrayList<String>();
				
		/* Read the file content line by line */
		while ((nextLine = reader.readLine()) != null) {
		lines.add(nextLine);
		 }
		 	 		
		 fis.close();
		 reader.close();
		 
		Object [] fileData = lines.toArray();
	    String linesArray[] = Arrays.copyOf(fileData,fileData.length,String[].class);
	    
	    for(int i=0;i<linesArray.length;i++){
	    	String line=linesArray[i];
	    	
	    	
	    	if(line==null){
				logger.error("Empty File");

	    		return null;
	    	}
	    	
	    	
	    	if(line.equals("[OLDCONFIG]")){
	    		logger.error("read Old Configuration");

	    		getDataFromFile(i+1,linesArray,"OLDCONFIG");
	    		// The FILETOTAL value must equal the number of FILE entries that countFile
	    		// collected and must not be zero; for example, FILETOTAL=2 with only one FILE line
	    		// fails here.
	    		if((fcd.getOLD_HARDWARE().equals(""))||(fcd.getOLD_VERSION().equals(""))
	    			||(fcd.getOldFiles().size()!=fcd.getOLD_FileTotal())
	    			||(fcd.getOLD_FileTotal()==0)){
					logger.error("Old Configuration data missing");
	    			return null;
	    		}
	    		OLD_Config=true;
	    	}
	    	if(line.startsWith("DLSCRIPT")){
	    		// Takes the value after the first "="; a DLSCRIPT line without "=" throws, and the
	    		// catch turns that into null.
	    		String scriptname[]=line.split("=");
	    		fcd.setDLSCRIPT_NAME(scriptname[1]);
	    	}
	    	if(line.equals("[PROCEDURE]")){
	    		logger.error("read Download Procedure");

	    		getDataFromFile(i+1,linesArray,"PROCEDURE");
	    		// checkDownloadFiles forces DOWNLOADTOTAL to 0 when a listed file is missing from
	    		// the package folder, so that case also returns null here.
	    		if((fcd.getDownloadFiles().size()!=fcd.getDOWNLOADTOTAL())
	    			||(fcd.getDOWNLOADTOTAL()==0)){
					logger.error("Download Procedure data missing");

	    			return null;
	    		}
	    		Procedure=true;
	    	}
	    	if(line.equals("[NEWCONFIG]")){
	    		logger.error("read New Configuration");

	    		getDataFromFile(i+1,linesArray,"NEWCONFIG");
	    		if((fcd.getNEW_HARDWARE().equals(""))||(fcd.getNEW_VERSION().equals(""))
	        			||(fcd.getNewFiles().size()!=fcd.getNEW_FileTotal())
	        			||(fcd.getNEW_FileTotal()==0)){
					logger.error("New Configuration data missing");

	        			return null;
	        		}
	    		NEW_Config=true;
	    	}
	    	if(line.equals("[END]")){
	    		logger.error("Eng Tag is present");
	    		EndTag=true;
	    		}
	    	}
	    	// A file lacking any of the three sections or the END marker is rejected, even if
	    	// every section that was found is valid.
	    	if((OLD_Config&&NEW_Config&&Procedure&&EndTag)==false){
	    		
	    	return null;
	    	}
		 }
		 catch (Exception e) {
			 // Input such as a non-numeric total, or a key line without "=", ends up here and
			 // yields null.
			 logger.error("Exception ::"+e);

		 	return null;
		 }
		 
	
}
	catch (Exception e) {
		 logger.error("Exception ::"+e);

		return null;
	}
	return fcd;
}
	
	public  void getDataFromFile(int index,String[] linesArray,String section) throws Exception {
		
		logger.error("Inside getDataFromFile");

		List<String> listOfFiles=null;
		
		if(section.equals("OLDCONFIG")||section.equals("NEWCONFIG")){
			logger.error("inside section :"+section);

		// Only HARDWARE and VERSION lines may come between the header and FILETOTAL; any other
		// line ends the scan, keeping the values read so far.
		for(int i=index;i<linesArray.length;i++){
			String line=linesArray[i];
			if(line.startsWith("HARDWARE")){
				String HARDWARE[]=line.split("=");

				if(section.equals("OLDCONFIG"))
				fcd.setOLD_HARDWARE(HARDWARE[1]);
				else
				fcd.setNEW_HARDWARE(HARDWARE[1]);
				
			}
			else if(line.startsWith("VERSION")){
				String VERSION[]=line.split("=");
				if(section.equals("OLDCONFIG"))
					fcd.setOLD_VERSION(VERSION[1]);
					else
					fcd.setNEW_VERSION(VERSION[1]);
				
			}
			else if(line.startsWith("FILETOTAL")){
				String FILETOTAL[]=line.split("=");
				if(section.equals("OLDCONFIG"))
				{
					fcd.setOLD_FileTotal(Integer.parseInt(FILETOTAL[1]));
					// countFile starts on the line after FILETOTAL, and the break below ends this
					// section's scan.
					listOfFiles=countFile(fcd.getOLD_FileTotal(), linesArray,++i);
					logger.error("OLD_FileTotal :"+listOfFiles.size());

					fcd.setOldFiles(listOfFiles);
				}
				else
				{
					fcd.setNEW_FileTotal(Integer.parseInt(FILETOTAL[1]));
					listOfFiles=countFile(fcd.getNEW_FileTotal(), linesArray,++i);	
					logger.error("NEW_FileTotal :"+listOfFiles.size());

					fcd.setNewFiles(listOfFiles);
				}
				 
				break;
			}
			else{
				// stop at the first unrecognised line of the section
				break;
			}
		}
		}
	else if(section.equals("PROCEDURE")){
			logger.error("inside section :"+section);

		// Unlike the config sections, unknown lines here are skipped rather than ending the scan.
		for(int i=index;i<linesArray.length;i++){
			String line=linesArray[i];
			// Tested before the DOWNLOAD branch because "DOWNLOADTOTAL" also starts with
			// "DOWNLOAD".
			if(line.startsWith("DOWNLOADTOTAL")){
				String DOWNLOADTOTAL[]=line.split("=");
				fcd.setDOWNLOADTOTAL(Integer.parseInt(DOWNLOADTOTAL[1]));
				logger.error("Total Downlaod Files: "+fcd.getDOWNLOADTOTAL());
			}
			else if(line.startsWith("DELETE")){
				String DELETE[]=line.split("=");
				fcd.setDELETE_NAME(DELETE[1]);
			}
			else if(line.startsWith("DOWNLOAD")){
				// countFile starts on this DOWNLOAD line itself and uses the total read so far, so
				// DOWNLOADTOTAL must appear earlier in the section.
				listOfFiles=countFile(fcd.getDOWNLOADTOTAL(), linesArray,i);
				fcd.setDownloadFiles(listOfFiles);
				System.out.println("Download files :"+listOfFiles.size());

				checkDownloadFiles();
				break;
			}
		}
		
	}

	
	
}

/**
	 * Collects the file names listed from the given line onwards.
	 * @param FILETOTAL
	 * @param linesArray
	 * @param index
	 * @return
	 */
	public List<String> countFile(int FILETOTAL,String[] linesArray,int index) {
		logger.error("inside countFile");

		int count=index;List<String> files = new ArrayList<String>();
		// Each line whose value is non-empty and does not start with ";" lowers the count, and the
		// loop stops once the count passes zero, so one extra valued line is consumed. For
		// example, total 2 with FILE1=a, FILE2=b, [NEWCONFIG], HARDWARE=x stops after HARDWARE=x
		// and returns [a, b].
		while(FILETOTAL!=-1 && count<linesArray.length){
			String[] file=linesArray[count].split("=");
			String fileName="";
			if(file.length>1){
			 fileName =file[1];
			}
			if(!(fileName.equals(""))&&!(fileName.startsWith(";")))
				FILETOTAL--;
			// Only the key DOWNLOAD, or keys starting with FILE, are collected, including entries
			// whose value is empty or starts with ";", so those still add to the list size.
			if((file[0].equals("DOWNLOAD"))||(file[0]).startsWith("FILE")){
				
			files.add(fileName);
			}
			count++;
		}
		return files;
	}
	
	
	private void checkDownloadFiles() {
		
		logger.error("inside checkDownloadFiles");
		
		int counter=0;
		File f = new File(instanceDir+PCDConstants.firmwareFolderName+"/"+packageName);
		// list gives null when the folder cannot be read, and the loop then throws into
		// checkFile's catch.
		String[] filsList=f.list();
	    List list =	fcd.getDownloadFiles();		
	    for(int i=0;i<list.size();i++){
			String fileName = (String) list.get(i);
	    	// A download entry counts once for every folder entry that is a prefix of it; for
	    	// example, folder entries "app" and "app.bin" both match "app.bin".
	    	for(String name:filsList)
	    		if(fileName.startsWith(name)){
	    			counter++;
	    		}
	    		}
	    System.out.println("counter ::"+counter);
	    // A zero total makes checkFile's PROCEDURE check fail.
	    if(counter!=list.size()){
	    	fcd.setDOWNLOADTOTAL(0);
	    }
	}
	
	
}
