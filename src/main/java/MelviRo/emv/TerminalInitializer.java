/*
 * Configures an EMV chip card reader by sending a fixed series of table and key commands, built
 * from the terminal data and application list carried by a YESEFT object. initialize drives the
 * series. It derives one RID per distinct AID prefix and orders the RIDs by a fixed priority list.
 * It then creates the EST template, clears the CAPK files, writes the EST, AID, CAPK, MVT template
 * and MVT records, and, when contactless is on, writes the EEST, EMVT and ICCT records before
 * starting the contactless reader. The populate helpers read tag values, and a null result from
 * any of them stops the series with false. loadTerminalCtlsFile fills the contactless maps that
 * the later steps read, and updateMvtData resends only the MVT records.
 */
package MelviRo.emv;

import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.MelviRoSerialConnection;
import MelviRo.drivers.common.MelviRoSerialPort;
import MelviRo.emv.common.ChipReaderConstants;
import MelviRo.emv.common.ChipReaderUtils;
import MelviRo.emv.request.AIDUpdateRequest;
import MelviRo.emv.request.CAPKFileCreateRequest;
import MelviRo.emv.request.EESTTableUpdateRequest;
import MelviRo.emv.request.EMVTTableUpdateRequest;
import MelviRo.emv.request.ESTTableUpdateRequest;
import MelviRo.emv.request.ICCTTableUpdateRequest;
import MelviRo.emv.request.MVTTableUpdateRequest;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;
import sts.common.STSKey;

import yes.yeseft.logging.GenericLogger;
import yes.yeseft.util.CommonUtil;

/**
 * Holds the contactless maps and counters that loadTerminalCtlsFile and the EEST/EMVT steps fill
 * and read across calls, so one instance should not run two initializations at the same time.
 */
public class TerminalInitializer {
	
	private MelviRoSerialConnection serialConnection = null;
	private MelviRoSerialPort serialPort = null;
    private Logger logger;
    private String path;
    /**
     * Default log level, replaced by terminalLogging.level from terminal.properties when that
     * property is present and non-empty.
     */
    private int logLevel = 4;
	/**
	 * Joined with the base path and a file name, for example "." + "/properties" +
	 * "/terminal.properties".
	 */
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	private static final String CTLS_PROPERTIES_FILE= "/terminal.CTLS.emv.properties"; 
	/**
	 * Maps an Integer ordinal to an AID string, filled by loadTerminalCtlsFile in sorted key
	 * order; its values feed the EEST records.
	 */
	HashMap aidCtls;
	/**
	 * Maps a contactless tag name, the text between "terminal.tag." and ".value" such as "9F1B" or
	 * "9F1B.I", to its configured value.
	 */
	HashMap tagMapCTLS;
	String VisaTTQ="";
	/**
	 * When true, populateMVTTableUpdateRequest sends "00000000" as the floor limit and skips the
	 * 9F1B lookup check.
	 */
	private boolean cashBackFlag=false;
	/**
	 * Maps AID to scheme name in sorted key order; getRIDMap1 removes every entry from it, so it
	 * is empty after the EMVT step begins.
	 */
	LinkedHashMap aidCtls1;
	/**
	 * Passed into populateEESTTableUpdateRequest, where it only appears in console output.
	 */
	static int recordnumberd17;
	/**
	 * Record counter shared by the EMVT and ICCT loops: reset to 0 before the EMVT loop and not
	 * reset before the ICCT loop, so with two groups EMVT uses 00 and 01 and the ICCT loop goes on
	 * from 2.
	 */
	static int i1234;
	/**
	 * Lets initialize call itself again once after a failed AID update; it is set during the
	 * nested call so that a second failure returns false instead of recursing.
	 */
	private boolean retrying = false;
		

	    /**
	     * Picks the base path in this order: instanceDir if not null, else the home from
	     * CommonUtil, else "."; an empty result also becomes ".". Then reads terminal.properties
	     * under it. A missing file or a non-numeric level makes the constructor throw.
	     */
	    public TerminalInitializer(String instanceDir) throws Exception {
	        String melviroHome  = CommonUtil.getYesPayhome();
	        if (melviroHome == null) {
	            melviroHome = ".";
	        }
	        // The home directory is consulted only when no instanceDir is given.
	        if (instanceDir == null) {
	            path = melviroHome;
	        } else {
	            path = instanceDir;
	        }
	        if (path == null || path.equals("")) {
	            path = ".";
	        }
	        String commonPropFile = path + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
	        
	        System.out.println("commonPropFile:"+commonPropFile);
	        Properties regProp = new Properties();
	        regProp.load(new FileInputStream(commonPropFile));
	        String levelStr = regProp.getProperty("terminalLogging.level");
	        // A missing or empty level keeps the default 4; a non-integer value throws
	        // NumberFormatException out of the constructor.
	        if (levelStr != null && levelStr.length() != 0) {
	            logLevel = Integer.parseInt(levelStr);
	        }
	        	// The log directory is relative to the working directory, not to the base path
	        	// chosen above.
	        	String logDir = "./logs";
	     	    String fileName = "/TerminalInitializer.log";
		    	logger = new GenericLogger().getLogger(logDir, fileName, logLevel);
		     }

	/**
	 * Stores the serial connection and port after the shared setup; initialize and updateMvtData
	 * build their ChipCardReader from the yeseft argument instead of these fields.
	 */
	public TerminalInitializer(MelviRoSerialConnection serialConnection, MelviRoSerialPort serialPort, String instanceDir) throws Exception {
	 this(instanceDir);
	   this.serialConnection = serialConnection;
	 	  this.serialPort = serialPort;	
	}
	
	/**
	 * Returns true after the contactless reader starts, or right after the MVT step when
	 * contactless is off. Returns false at the first failed step. Exceptions are printed and
	 * rethrown. Every reader reply is taken as success only when it equals "00".
	 */
	public boolean initialize(YESEFT yeseft) throws Exception { 
		HashMap ridMap1 = null;
		logger.info("Entering in initialize");
		System.out.println("Loading terminal.emv.properties");
		// The reader wraps the serial connection and port held by yeseft.testVeriFone; all
		// commands below go through this one instance.
		ChipCardReader chipCardReader  = new ChipCardReader(yeseft.testVeriFone.YESPayserialConnection, yeseft.testVeriFone.MelviRoSerialPort);
		chipCardReader.setLogger(logger);
		
		String activateResponse = null;
		try {
			
			// Keys are the first 10 characters of each AID's text; values are the name of the
			// first AID seen with that RID. A null result means an empty application list and ends
			// in the outer else with false.
			HashMap ridMap = getRIDMap(yeseft.terminal.applicationList);
			if (ridMap != null && ridMap.size() > 0) {
				// The RID count padded with "0" to three characters, for example 2 RIDs give
				// "002"; it sizes the EST template and later the MVT template.
				String ridLength = ChipReaderUtils.prePad(String.valueOf(ridMap.size()), "0", 3);
				logger.debug("ridLength : " + ridLength);
				
				// Each reader command in this method is preceded or followed by a fixed pause like
				// this one.
				Thread.sleep(1000);
				
				logger.debug("Going to call D16 (Create EST table template) "); 
				// Template type "01" is the EST table; any reply other than "00" aborts before
				// anything else is written.
				String tableTemplateCreateResponse = chipCardReader.createESTAndMVTTemplate("01", ridLength);
				logger.debug("tableTemplateCreateResponse :" + tableTemplateCreateResponse);
				if (tableTemplateCreateResponse != null && tableTemplateCreateResponse.equals("00")) {
					logger.debug("Create EST table template succesful");
				} else {
					logger.error("Create EST table template unsuccesful");
					return false;
				}
				
				Thread.sleep(1000);
				logger.debug("Going to call D12 (Clear CAPK Files) ");
				// Unlike the other steps, a failed clear is only logged and the sequence
				// continues.
				String clearCAPKFileResponse = chipCardReader.clearCAPKFile(ChipReaderUtils.prePad(String.valueOf(ridMap.size()), "0", 2));
				logger.debug("clearCAPKFileResponse :" + clearCAPKFileResponse);
				if (clearCAPKFileResponse != null && clearCAPKFileResponse.equals("00")) {
					logger.debug("Clear CAPK Files succesful");
				} else {					
					logger.debug("Clear CAPK Files unsuccesful");
					
				}
			
				Thread.sleep(1000);
			
				logger.debug("Going to Call D15 (Update EST Table) ");
				
				Set keySet = ridMap.keySet();
				ESTTableUpdateRequest estUpdateReq = null;
				String rid = null;
				String lnNbrOfTransactions=null;
				String szCSNList=null;
				String inEMVTableRecord = null;
				String szCSNListFile = null;
				Integer rec= null;
				
				// Only RIDs in getPriorityMap's fixed list get a priority; a RID outside that list
				// is never matched below, so no EST, AID or MVT record is sent for it.
				HashMap priorityMap = getPriorityMap(ridMap);
				int priority = 0;
				int recordNumber = 0;
				boolean breakLoop = false;
				// Each outer pass scans every RID and sends the one whose priority equals the
				// current priority. Records therefore go out in priority order whatever the
				// HashMap order is. Example: RIDs with priorities 0 and 1 produce record 00 for
				// priority 0 and 01 for priority 1. The outer bound of ridMap.size() passes ends
				// the scan when some RID never matches.
				for (int i=0;i<ridMap.size();i++) {
					logger.debug("i " + i);
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						estUpdateReq = new ESTTableUpdateRequest();
						String key = (String) it.next();
						logger.debug("Key : " + key);
						logger.debug("Priority : " + priority);
						logger.debug("recordNumber : " + recordNumber);
						rec = (Integer)priorityMap.get(key);
						if (rec != null && rec.intValue() == priority) {
							logger.debug("Match");
							estUpdateReq.setRID(key);
							estUpdateReq.setSchemeLabel((String)ridMap.get(key));
							// The same two-digit value is used as the EST record number and as the
							// EMV table record reference.
							String recordNumString = ChipReaderUtils.prePad(String.valueOf(recordNumber), "0", 2);
							estUpdateReq.setRecordNumber(recordNumString); 
							estUpdateReq.setInEMVTableRecord(recordNumString); 
						    logger.debug("Key : " + key);
							// The tag extension is appended to base tag names, such as "DF31" +
							// tagExt, to pick this RID's own values from the terminal data.
							String tagExt = (String)ChipReaderConstants.tagMap.get(key);
							if (tagExt != null && tagExt.trim().length() > 0) {
								logger.debug("Tag Extension : " + tagExt);
								// A null return means one of the required tags was missing, and
								// the whole initialization stops with false.
								estUpdateReq = populateESTTableUpdateRequest(estUpdateReq, yeseft, tagExt);
								if (estUpdateReq != null) {
									String responseCode = chipCardReader.updateESTTable(estUpdateReq);
									logger.debug("Response Code :" + responseCode);
									if (responseCode != null && responseCode.equals("00")) {
										// priority only advances after a successful send, so a
										// matched RID with no tag extension leaves the later
										// priorities unsent.
										recordNumber++;
										priority ++;
										logger.debug("recordNumber : " + recordNumber);
										Thread.sleep(1000);
									} else {
										logger.error("Update EST Table unsuccesful");
										return false;
									}						
								} else {
									logger.error("estUpdateReq is null");
									return false;
								}
							} else {
								logger.error("Tag Extension is Null");
							}
						} 
						
						// Checked after every key, matched or not, so the scan stops as soon as
						// every RID has a record.
						if (ridMap.size() == recordNumber) {
							
							logger.debug("Exit from loop");
							breakLoop = true;
							break;
						}
						
					}
					if (breakLoop) {
						logger.debug("Exit Outer");
						break;
					}
				}
				
				Thread.sleep(1000);
				
				logger.debug("Going to Call D13 (Update AID in EST Table) ");
				// Maps the full AID text to its name; used only to fill the recommended AID name.
				HashMap aidMap = getApplicationIdMap(yeseft.terminal.applicationList);
				if (aidMap != null && aidMap.size() != 0) {


					int recordNum = 0;
					priority = 0;
					breakLoop = false;
					String aidRecordNumber = null;
					// Every RID starts with AID number 1; the counter goes up as each AID under
					// that RID is sent.
					HashMap aidRecordMap = getAIDRecordMap(yeseft.terminal.applicationList);
					// Uses the same priority scan as the EST step. For each matched RID, one AID
					// update is sent per application AID under that RID, and all of them share
					// recordNum, the index of that RID's EST record.
					for (int i=0;i<ridMap.size();i++) {
						Iterator ridIterator = keySet.iterator();
						while (ridIterator.hasNext()) {
							AIDUpdateRequest aidUpdateRequest = null;
							String rid1 = (String) ridIterator.next();
							Integer rec1 = (Integer)priorityMap.get(rid1);
							if (rec1 != null && rec1.intValue() == priority) {
								String tagExt = (String)ChipReaderConstants.tagMap.get(rid1);
								if (tagExt != null && tagExt.trim().length() > 0) {
									

									// The RID came from the same application list, so at least one
									// AID matches it.
									Vector applicationListForRID = getAIDList(yeseft.terminal.applicationList, rid1);
									for (int j=0;j<applicationListForRID.size();j++) {
										// The AID number is read before each send, so a RID with
										// three AIDs sends "01", "02" and "03".
										aidRecordNumber = getAIDNumber(aidRecordMap, rid1);
										aidUpdateRequest = populateAIDUpdateRequest(aidUpdateRequest, yeseft, tagExt, aidRecordNumber, aidMap, rid1, j, recordNum);
										if (aidUpdateRequest == null) {
											logger.error("aidUpdateRequest is null");
											return false;
										}
										
										String aidUpdateResponse = chipCardReader.updateAID(aidUpdateRequest);
										logger.debug("aidUpdateResponse :" + aidUpdateResponse);
										if (aidUpdateResponse != null && aidUpdateResponse.equals("00")) {
											int aidRecordNum = Integer.parseInt(aidRecordNumber);
											// The counter stops at the list size: with 3 AIDs it
											// goes 1, 2, 3 and stays at 3.
											if (aidRecordNum < applicationListForRID.size()) {
												aidRecordNum++;
												aidRecordMap.put(rid1, new Integer(aidRecordNum));
										    }
											Thread.sleep(1000);
										} else {
											logger.error("Update AID in EST Table unsuccesful");
											// On failure this clears the CAPK files with count
											// "00" and reruns the whole initialization once,
											// returning the rerun's result. The finally block
											// clears the guard again whatever the rerun returns or
											// throws.
											chipCardReader.clearCAPKFile("00");
											if (!retrying) {
												retrying = true;
												try {
													return initialize(yeseft);
												} finally {
													retrying = false;
												}
											}
											return false;
											
										}
									}
									// Advanced only after every AID of this RID succeeded, keeping
									// AID records aligned with the EST record numbers above.
									recordNum++;
									priority ++;
								} else {
									logger.error("Tag Extension is Null");
								}
							}
							if (ridMap.size() == recordNum) {
								breakLoop = true;
								break;
							} 
							
						}
						if (breakLoop) {
							break;
						}
					}
					
					Thread.sleep(1000);
					
				logger.debug("Going to call D11 (Create CAPK File) ");
				
				// Each key ID is its RID text (first 10 characters) followed by the key index; a
				// key ID shorter than 10 characters throws, and the outer catch rethrows it.
				Hashtable terminalKeys = yeseft.terminal.terminalKeys;
				Set key = terminalKeys.keySet();
					Iterator iterator = key.iterator();
					while (iterator.hasNext()){	
					
                	String keyID =(String) iterator.next();
					
					logger.debug(" Key Id :" + keyID);
						Iterator it = keySet.iterator();

					while (it.hasNext()) {
						rid = (String) it.next();
						logger.debug(" rid Name :" + rid);
							 
							// Matching is case-insensitive against RIDs from the application list,
							// so keys for RIDs the terminal does not carry are skipped.
							if (rid.equalsIgnoreCase(keyID.substring(0, 10))) {
								logger.debug("Match : " + rid + " " + keyID);
								STSKey stsKey = (STSKey)terminalKeys.get(keyID);
								if (stsKey != null) {
									CAPKFileCreateRequest capkFileCreateRequest = new CAPKFileCreateRequest();
									capkFileCreateRequest.setCheckSum(Hex.toString(stsKey.getChecksum()));
									String exponent = String.valueOf(stsKey.getExponent());
									// For this one RID key index the exponent is fixed at "03"
									// with length "001". Every other key sends the decimal text of
									// getExponent and the length of that text.
									if (stsKey.getRIDKeyIndex().equalsIgnoreCase("A00000000394")){
										capkFileCreateRequest.setExponent("03");	
										capkFileCreateRequest.setExponentLength("001");
									} 
									else {
									capkFileCreateRequest.setExponent(exponent);
									capkFileCreateRequest.setExponentLength(String.valueOf(exponent.length()));}
									

									capkFileCreateRequest.setModulus(Hex.toString(stsKey.getModulus()));
									capkFileCreateRequest.setModulusLength(String.valueOf(stsKey.getModulusLength()));
									// Everything after the 10-character RID is the public key
									// index, and its character count is sent as its length.
									String pkIndex = keyID.substring(10);
									logger.debug("RIDKeyIndex : " + stsKey.getRIDKeyIndex() );
									capkFileCreateRequest.setPKIndex(pkIndex);
									logger.debug("PK Index Length : " + pkIndex.length());
									capkFileCreateRequest.setPKIndexLength(String.valueOf(pkIndex.length()));
									capkFileCreateRequest.setRID(rid);
									capkFileCreateRequest.setRIDLength(String.valueOf(rid.length()));
									String responseCode = chipCardReader.createCAPKFile(capkFileCreateRequest);
									logger.debug("CAPK Create Response : " + responseCode);
									// A shorter pause follows each CAPK create; a non-"00" reply
									// aborts the initialization.
									Thread.sleep(500);
									if (responseCode != null && responseCode.equals("00")) {
										logger.debug("CAPK File Name : " + chipCardReader.getCAPKFileName());
									} else {
										logger.error("Create CAPK File unsuccesful");
										return false;
									}
									
								}
								// the first matching RID finishes this key
								break;
							}
						} // End Inner While
                    } // End Outer While
				
					Thread.sleep(1000);
					
				logger.debug("Going to call D16 (Create MVT (02) table template)");
				// Template type "02" is the MVT table, sized with the same RID count as the EST
				// template.
				String mvtTableTempCreateRes = chipCardReader.createESTAndMVTTemplate("02", ridLength);
				logger.debug("mvtTableTempCreateRes :" + mvtTableTempCreateRes);
				if (mvtTableTempCreateRes != null && mvtTableTempCreateRes.equals("00")) {
					logger.debug("Create MVT table template succesful");
				} else {
					logger.error("Create MVT table template unsuccesful");
					return false;
				}	
				
				Thread.sleep(1000);
				
				logger.debug("Going to call D14 (Update MVT Table) ");
				
				MVTTableUpdateRequest mvtTableUpdateRequest = null;
				// Counters are reset so MVT records are numbered from 00 in the same priority
				// order as the EST records.
				priority = 0;
				recordNumber = 0;
				breakLoop = false;
				for (int i=0;i<ridMap.size();i++) {
					Iterator mvtRidIt = keySet.iterator();
					while (mvtRidIt.hasNext()) {
						mvtTableUpdateRequest = new  MVTTableUpdateRequest();
						String rid1 = (String) mvtRidIt.next();
						logger.debug("RID : " + rid1);
						logger.debug("Key : " + rid1);
						logger.debug("Priority : " + priority);
						logger.debug("Priority : " + priority);
						logger.debug("recordNumber : " + recordNumber);
						Integer rec1 = (Integer)priorityMap.get(rid1);
						if (rec1 != null && rec1.intValue() == priority) {
							logger.debug("Match");
							String tagExt = (String)ChipReaderConstants.tagMap.get(rid1);
							if (tagExt != null && tagExt.trim().length() > 0) {
								logger.debug("Tag Extension : " + tagExt);
								mvtTableUpdateRequest.setRecordNumber(ChipReaderUtils.prePad(String.valueOf(recordNumber), "0", 2));
								// The request passed in is filled in place; the return value is
								// only checked for null, which marks a missing required tag.
								if (populateMVTTableUpdateRequest(mvtTableUpdateRequest, yeseft, tagExt) == null) {
									logger.error("mvtTableUpdateRequest is null");
									return false;
								}
								
								String mvtUpdateResponse = chipCardReader.updateMVTTable(mvtTableUpdateRequest);
								logger.debug("mvtUpdateResponse :" + mvtUpdateResponse);
								if (mvtUpdateResponse != null && mvtUpdateResponse.equals("00")) {
									recordNumber ++;
									priority ++;
									Thread.sleep(1000);
								} else {
									logger.error("Update MVT Table unsuccesful");
									return false;
								}						
							} else {
								logger.error("Tag Extension is Null");
							}		
							
						}							
							if (ridMap.size() == recordNumber) {
								logger.debug("Exit from loop");
								logger.debug("Exit from loop");
								breakLoop = true;
								break;
							}
						
							
					}
					if (breakLoop) {
						logger.debug("Exit Outer");
						break;
					}
								
				}
				
				// With contactless off the method ends here with true (the else at the bottom).
				if (yeseft.getContactless()) {
					// Rebuilds aidCtls, aidCtls1 and tagMapCTLS from the contactless properties
					// file before they are read below.
					loadTerminalCtlsFile();
					System.out.println(aidCtls.size());// for carrying number of aid no
					System.out.println(aidCtls.values());// for carrying AIDlist
					Thread.sleep(1000);
					 
					 //*************Create EEST table template section *********************//
					 
					 logger.debug("Going to call D16 (Create EEST table template) For EEST (03) "); 
						 
					 if (aidCtls !=null && aidCtls.size() >0) {
							// ridLength is reused here for the number of contactless AIDs rather
							// than RIDs.
							ridLength = ChipReaderUtils.prePad(String.valueOf(aidCtls.size()), "0", 3);
							logger.debug("ridLength in D17: " + ridLength);
							
							 				
							// Template type "03" is the EEST table, one record per contactless
							// AID.
							String eestTableTempCreateRes = chipCardReader.createESTAndMVTTemplate("03", ridLength);
							logger.debug("eestTableTempCreateRes :" + eestTableTempCreateRes);
							if (eestTableTempCreateRes != null && eestTableTempCreateRes.equals("00")) 
							{
								logger.debug("Create EEST table template succesful");
							
							Thread.sleep(500);
							EESTTableUpdateRequest eestTableUpdateRequest = null;
							// Resets the distinct-group tracking used by
							// populateEESTTableUpdateRequest, so EMV record numbers restart at 00
							// on each run, including the retry.
							ridcheck.clear();
							count = -1;
                            Set keySet1=aidCtls.keySet();
                            System.out.println("keySet11111111"+keySet1);
                            Set keySet2=aidCtls1.keySet();
                            System.out.println("keySet22222222"+keySet2);
						    
							// Four iterators walk the keys and values of aidCtls and aidCtls1 in
							// step; both maps get exactly one entry per ".name" property, so they
							// have the same size.
							Iterator mvtaidIt = keySet1.iterator();
							Iterator mvtaid = keySet2.iterator();
						
							   Collection c = aidCtls.values();
								           // Obtain an Iterator for Collection
							Collection c1 = aidCtls1.values();
										            
							Iterator itr = c.iterator();
							Iterator itr1 = c1.iterator();
								          	            
							aidCtls.size();
							String aid = null;
							String aidctls1value = null;
							String emvrecord = null;

							int aidno = 0;
							String aidof1 = null;
							
							
							while (mvtaidIt.hasNext()) {
								eestTableUpdateRequest = new  EESTTableUpdateRequest();
								 aid=(String) itr.next();
							     aidctls1value=(String) itr1.next();
							   System.out.println("aidctls1value (aidname):::::::"+aidctls1value);
							   System.out.println("aid"+aid);
								
								
								// The ordinal given by loadTerminalCtlsFile becomes this EEST
								// record's two-digit record number.
								aidno =(int)mvtaidIt.next();
								aidof1 =(String)mvtaid.next();
								System.out.println("aidof1:::::"+aidof1);
								
								System.out.println("aid no.. ::::::;;"+aidno);
								
								

								 eestTableUpdateRequest = populateEESTTableUpdateRequest(eestTableUpdateRequest,aid,aidctls1value,aidno,recordnumberd17,emvrecord);
								
								String eestUpdateResponse = chipCardReader.updateEESTTable(eestTableUpdateRequest);
								logger.debug("eestUpdateResponse :" + eestUpdateResponse);
								Thread.sleep(500);
								// Any reply other than "00" stops the initialization before the
								// EMVT step.
								if (eestUpdateResponse == null || !eestUpdateResponse.equals("00")) {
									logger.error("Update EEST Table unsuccesful");
							    		return false;
									}	
								
								}
							Thread.sleep(500); 
							
							// Builds one entry per distinct RID and name pair from aidCtls1; this
							// also empties aidCtls1.
							ridMap1 = getRIDMap1(aidCtls1);
						
						if (ridMap1 != null && ridMap1.size() > 0) {
							ridLength = ChipReaderUtils.prePad(String.valueOf(ridMap1.size()), "0", 3);
							logger.debug("ridLength : " + ridLength);
							System.out.println("ridMap1.size() :::::"+ridMap1.size());
							// Fixed before the loops so both loops run once per distinct group.
							int tempnw  = ridMap1.size();
							
							logger.debug("Going to call D16 (Create EMVT table template) For EEST (04) "); 
							// Template type "04" is the EMVT table, one record per distinct
							// contactless group.
							String EMVTTableTempCreateRes = chipCardReader.createESTAndMVTTemplate("04", ridLength);
							logger.debug("EMVTTableTempCreateRes :" + EMVTTableTempCreateRes);
							
							if (EMVTTableTempCreateRes != null && EMVTTableTempCreateRes.equals("00")) 
							{
								logger.debug("Create EMVT table template succesful");
								
								Thread.sleep(500);
								logger.debug("Going to call D19 (Update EMVT Table) "); 
								EMVTTableUpdateRequest emvtTableUpdateRequest = null;
	                            Set keySet123=ridMap1.keySet();
							    
								Iterator it123 = keySet123.iterator();
								   Collection c123 = ridMap1.values();
								           // Obtain an Iterator for Collection
								            
								Iterator it1234 = c123.iterator();
								i1234 = 0;
								for (int i=0;i<tempnw;i++)
								{
									emvtTableUpdateRequest = new  EMVTTableUpdateRequest();
									System.out.println("i1234:::::::::::::"+i1234);
									// The values of ridMap1 are scheme names, not RIDs;
									// populateEMVTTableUpdateRequest chooses VISA and interac
									// handling from this name.
									String rid121 = (String) it1234.next();
									logger.debug("RID name : " + rid121);
									String recordNumString = ChipReaderUtils.prePad(String.valueOf(i1234), "0", 2);
									logger.debug("recordNumString : " + recordNumString);
									emvtTableUpdateRequest.setRecordNumber(recordNumString); 
									// The record number also serves as the MVT index for this EMVT
									// record.
									emvtTableUpdateRequest.setMVTIndex(recordNumString);
									if (populateEMVTTableUpdateRequest(emvtTableUpdateRequest, rid121, tagMapCTLS,  yeseft) == null) {
										logger.error("emvtTableUpdateRequest is null");
										return false;
									}
									String emvtUpdateResponse = chipCardReader.updateEMVTTable(emvtTableUpdateRequest);
									logger.debug("EMVTUpdateResponse :" + emvtUpdateResponse);
									Thread.sleep(1000);
									if (emvtUpdateResponse == null || !emvtUpdateResponse.equals("00")) {
										logger.error("Update EMVT Table unsuccesful");
							    		return false;
									}		
							          i1234++;
							          
							     }
								
								Thread.sleep(1000);
								ICCTTableUpdateRequest icctTableUpdateRequest = null;
								keySet123 = ridMap1.keySet();
							    
								it123 = keySet123.iterator();
								   c123 = ridMap1.values();
								           // Obtain an Iterator for Collection
								            
								it1234 = c123.iterator();

								// One ICCT request is created once and refilled in each pass;
								// non-interac names leave it unchanged.
								icctTableUpdateRequest = new ICCTTableUpdateRequest();
								// Only names starting with "interac" send the D20 command; for
								// other names the pass only advances i1234. recordNumString is
								// used here only for logging.
								for(int i=0;i<tempnw;i++){	
									System.out.println("i1234:::::::::::::"+i1234);
									String rid121 = (String) it1234.next();
									logger.debug("RID name : " + rid121);
									
									String recordNumString = ChipReaderUtils.prePad(String.valueOf(i1234), "0", 2);
									logger.debug("recordNumString : " + recordNumString);
									
									 populateICCTTableUpdateRequest(icctTableUpdateRequest, rid121, tagMapCTLS);
									

									 if(rid121.equalsIgnoreCase("interac") || rid121.startsWith("interac") )
									 {
									 logger.debug("Going to call D20 (Initialize contactless reader for ICCT (Interac Flash) ) "); 
										String icctUpdateResponse = chipCardReader.UpdateICCTTable(icctTableUpdateRequest);
										logger.debug("ICCTUpdateResponse :" + icctUpdateResponse);
										if (icctUpdateResponse != null && icctUpdateResponse.equals("00")) {
										System.out.println(":: :: Initialize Contactless Reader For interac Flash :: ::");
										}
								          else {	
								        	  logger.error("CTLS Reader initialisation for Interac Flash is unsuccesful");
								    		return false;
								    			}
									 }
									 i1234++;
								}
								
								Thread.sleep(1000);
								logger.debug("Going to call D18 (Initialize contactless reader) "); 
								// D18 starts the contactless reader after all contactless tables
								// are written; a "00" reply is followed by a 30-second pause and
								// then a true return.
								String InitializeCTLSReaderResponse = chipCardReader.InitializeCTLSReader();
								
								System.out.println("InitializeCTLSReaderResponse........"+InitializeCTLSReaderResponse);
								if (InitializeCTLSReaderResponse != null && InitializeCTLSReaderResponse.equals("00")) {
									logger.error("CTLS Reader initialisation for EMV Processsing is  successfull");
									Thread.sleep(30000);
									return true;
						 	}else{
								            
								          	logger.error("CTLS Reader initialisation for EMV Processsing is  unsuccesful");
								    		return false;
									}
							}else {
								logger.error("Create EMVT table template unsuccesful");
								return false;
							}				
								
						}else{logger.error("RID Map is null ");
						return false;
						}
						
					
					}else {
						logger.error("Create EEST table template unsuccesful");
						return false;
									}				
				}else 
				{
				 logger.error("aidCtls  is null ");	
				return false;
				}			
	      }else {
				return true;
			}
				
		}else {
		       logger.error("AID Map is null ");
			return false;
		}
			
		}else {
	        logger.error("RID Map is null ");
			return false;
		}
			

	 }catch (Exception e) {
		e.printStackTrace();
		throw e;
	}
}


	/**
	 * For names equal to or starting with "interac" (compared case-insensitively after trimming),
	 * fills record "000" and six fields from tags 9F58, 9F59, 9F5A, 9F5D, 9F5E and 9F5F of
	 * tagMapCTLS; other names return the request unchanged. A missing tag key throws
	 * NullPointerException, which is rethrown.
	 */
	private ICCTTableUpdateRequest populateICCTTableUpdateRequest(ICCTTableUpdateRequest icctTableUpdateRequest,String rid, HashMap tagMapCTLS) throws Exception { 
		logger.info("Entering in populateICCTTableUpdateRequest ");
		if (icctTableUpdateRequest == null) {
			icctTableUpdateRequest = new ICCTTableUpdateRequest();
		}
		try {
		 rid = rid.toUpperCase().trim();	
										if (!rid.equalsIgnoreCase("interac") && !rid.startsWith("INTERAC")){
											System.out.println("for visa and mastercard");
											
										}
										else
										{
											System.out.println("Get Rid :---"+rid+"----------------");
											icctTableUpdateRequest.setRecordNumber("000");
											icctTableUpdateRequest.setMerchantType(((String)tagMapCTLS.get("9F58")).trim());
											icctTableUpdateRequest.setTermTranInfo(((String)tagMapCTLS.get("9F59")).trim());
											icctTableUpdateRequest.setTermTranType(((String)tagMapCTLS.get("9F5A")).trim());
											icctTableUpdateRequest.setReqReceiptLimit(((String)tagMapCTLS.get("9F5D")).trim());
											icctTableUpdateRequest.setOptionStatus(((String)tagMapCTLS.get("9F5E")).trim());
											icctTableUpdateRequest.setReaderFloorLimit(((String)tagMapCTLS.get("9F5F")).trim());
										}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		logger.info("Exiting in populateICCTTableUpdateRequest ");
		return icctTableUpdateRequest;
	}	
	
	// maps each RID of the contactless AIDs to its AID name; consumes the keys of aidCtls1
	private HashMap getRIDMap1(HashMap aidCtls1) throws Exception {
		logger.info("Entering in getRIDMap 11111 1111 "+aidCtls1.size());
		LinkedHashMap ridMap1 = null;
		String applicationId1 = null;
		String rid1 = null;
	 
		try {
			if (aidCtls1 != null && aidCtls1.size() > 0) {
				ridMap1 = new LinkedHashMap();	
				Set keySet2 = aidCtls1.keySet();
				keySet2.iterator();
				int temp = aidCtls1.size();
				
				
				// Each pass takes the first remaining key and the first remaining value, which
				// belong to the same entry. Removing that key through the key-set view deletes the
				// entry from aidCtls1, so the next pass sees the next entry and the map ends
				// empty. Example: "visa" under RID R1 then "visa debit" also under R1 keeps only
				// R1 → "visa".
				for (int i=0;i<temp;i++) {
				 
					logger.info("value of i:::::"+i);
					 applicationId1 =(String) keySet2.iterator().next();
					   Collection c1 = aidCtls1.values();
					           // Obtain an Iterator for Collection
					   Iterator itr = c1.iterator();
					   String aidname1=(String) itr.next();
					  
						if (applicationId1 != null) {
						
								if (applicationId1!= null && !applicationId1.equals("")) {
									logger.debug("applicationId : " + applicationId1);
									 // The AID must have at least 10 characters here, or substring
									 // throws.
									 rid1 = applicationId1.substring(0,10);
									
																		
							        // A pair is kept only when both its RID and its name are new;
							        // a new RID with an already-used name is dropped too.
							        if (!ridMap1.containsKey(rid1) && ridMap1.containsValue(aidname1) == false) {
										logger.debug("New RID :" + rid1);
										logger.debug("AID Name :" + aidname1);

										ridMap1.put(rid1,aidname1);
									
										keySet2.remove(applicationId1);
										
									} else {
										logger.debug("Existing RID :" + rid1);
										keySet2.remove(applicationId1);
									}
									logger.debug("applicationId : " + applicationId1);
									logger.debug("RID : " + rid1);
									logger.debug("RID name::::" + ridMap1.values());
								}
							
							
						}
					
				}
			} else {
				logger.error("Application List is null ");
				return ridMap1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		logger.info("Exiting getRIDMap");
		return ridMap1;		
	}
	
	
	/**
	 * Returns null for a null or empty list, which initialize treats as failure; otherwise a map
	 * from each distinct 10-character RID to the name of the first AID with it. Null entries and
	 * empty AIDs are skipped.
	 */
	private HashMap getRIDMap(Vector applicationList) throws Exception {
		logger.info("Entering in getRIDMap");
		HashMap ridMap = null;
		String applicationId = null;
		String rid = null;	
		try {
			if (applicationList != null && applicationList.size() > 0) {
				ridMap = new HashMap();
				for (int i=0;i<applicationList.size();i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							applicationId = Hex.toString(aidByte);
							logger.debug("applicationId : " + applicationId);
							rid = applicationId.substring(0,10);
							if (!ridMap.containsKey(rid)) {
								logger.debug("New RID :" + rid);
								logger.debug("AID Name :" + aid.getName());
								ridMap.put(rid, aid.getName());
								
							} else {
								logger.debug("Existing RID :" + rid);
							}
							logger.debug("applicationId : " + applicationId);
							logger.debug("RID : " + rid);
							
						}
					}
				}
			} else {
				logger.error("Application List is null ");
				return ridMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting getRIDMap");
		return ridMap;		
	}
	
	
	/**
	 * Returns null for a null or empty list; otherwise maps each AID text to its name, with a
	 * later duplicate AID overwriting an earlier one.
	 */
	private HashMap getApplicationIdMap(Vector applicationList) throws Exception {
		logger.info("Entering in getApplicationIdMap");
		HashMap aidMap = null;
		String applicationId = null;
		try {
			if (applicationList != null && applicationList.size() > 0) {
				aidMap = new HashMap();
				for (int i=0;i<applicationList.size();i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							applicationId = Hex.toString(aidByte);
							aidMap.put(applicationId, aid.getName());
						}
					}
				}
			} else {
				logger.error("Application List is null ");
				return aidMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting getApplicationIdMap");
		return aidMap;		
	}	
	
	/**
	 * Looks the tag up in the terminal data through STSEMVRegistry and returns its value as
	 * Hex.toString text. Returns null, after logging, when the tag is absent or its value is
	 * empty; every caller treats null as a missing required value.
	 */
	private String getTagValue(Hashtable terminalData, String tag) throws Exception {
		String value = null;
		STSBerTlv tlv = STSEMVRegistry.getBerTlv(terminalData, tag);
		if (tlv != null) {
			byte[] valueByte = tlv.getValue();
			if (valueByte != null && valueByte.length > 0) {
				value = Hex.toString(valueByte);
			} else {
				logger.error("Tag Value is null");
				return value;
			}
		} else {
			logger.error("TLV for Tag " + tag + " is null");
			return value;
		}	
		
		return value;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise maps every distinct RID to the starting AID
	 * number 1.
	 */
	private HashMap getAIDRecordMap(Vector applicationList) throws Exception {
		logger.info("Entering in getAIDRecordMap");
		HashMap aidRecordMap = null;
		String applicationId = null;
		String rid = null;	
		try {
			if (applicationList != null && applicationList.size() > 0) {
				aidRecordMap = new HashMap();
				for (int i=0;i<applicationList.size();i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							applicationId = Hex.toString(aidByte);
							rid = applicationId.substring(0,10);
							if (!aidRecordMap.containsKey(rid)) {
								
								aidRecordMap.put(rid, new Integer(1));
							}							
						}
					}
				}
			} else {
				logger.error("Application List is null ");
				return aidRecordMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting getAIDRecordMap");
		return aidRecordMap;		
	}	
	
	/**
	 * Returns the RID's current AID number padded with "0" to two characters, for example 1 gives
	 * "01". Returns null, after logging, when the map or the entry is missing;
	 * populateAIDUpdateRequest then returns null.
	 */
	private String getAIDNumber(HashMap aidRecordMap, String rid) {
		String aidRecordNumber = null;		
		if (aidRecordMap != null && aidRecordMap.size() > 0) {
			Integer aidRecordNum = (Integer)aidRecordMap.get(rid);
			if (aidRecordNum != null) {
				aidRecordNumber = ChipReaderUtils.prePad(aidRecordNum.toString(), "0", 2);
			} else {
				logger.error("aidRecordNum is null");
			}
		} else {
			logger.error("aidRecordMap is null");
		}
		return aidRecordNumber;
	}
	
	
	/**
	 * Collects, in list order, every AID whose first 10 characters match the RID
	 * case-insensitively. Returns null rather than an empty Vector when nothing matches or the
	 * list is empty.
	 */
	private Vector getAIDList(Vector applicationList, String rid) throws Exception {
		logger.info("Entering in getAIDList");
		Vector aidList = null;
		String applicationId = null;
		try {
			if (applicationList != null && applicationList.size() > 0) {
				
				for (int i=0;i<applicationList.size();i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if (aid != null) {
						byte[] aidByte = aid.getAid();
						if (aidByte != null && aidByte.length > 0) {
							applicationId = Hex.toString(aidByte);
							if (applicationId.substring(0,10).equalsIgnoreCase(rid)) {
								if (aidList == null) {
									aidList = new Vector();
								}
								aidList.add(applicationId);
							}														
						}
					}
				}
			} else {
				logger.error("Application List is null ");
				return aidList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting getAIDList");
		return aidList;		
	}
	
	
	/**
	 * Reads DF31, DF32 and DF34 with the RID's tag extension and returns null as soon as one is
	 * missing. The first two are checked untrimmed and the third trimmed, and all three are stored
	 * trimmed.
	 */
	private ESTTableUpdateRequest populateESTTableUpdateRequest(ESTTableUpdateRequest estUpdateReq, YESEFT yeseft, String tagExt) throws Exception {
		logger.info("Entering in populateESTTableUpdateRequest ");
		if (estUpdateReq == null) {
			estUpdateReq = new ESTTableUpdateRequest();
		}
		try {
			String lnNbrOfTransactions = getTagValue(yeseft.terminal.terminalData, "DF31"+tagExt);
			if (lnNbrOfTransactions == null || lnNbrOfTransactions.length() <= 0) {
				logger.error("lnNbrOfTransactions Value is null");
				return null;
			} 
			logger.debug("lnNbrOfTransactions Value : " + lnNbrOfTransactions );
			estUpdateReq.setLnNbrOfTransactions(lnNbrOfTransactions.trim());
			
			String szCSNList = getTagValue(yeseft.terminal.terminalData, "DF32"+tagExt);
			if (szCSNList == null || szCSNList.length() <= 0) {
				logger.error("szCSNList Value is null");
				return null;
			} 		
			estUpdateReq.setCSNList(szCSNList.trim());
			
			String szCSNListFile = getTagValue(yeseft.terminal.terminalData, "DF34"+tagExt);
			if (szCSNListFile == null || szCSNListFile.trim().length() <= 0) {
				logger.error("szCSNListFile Value is null");
				return null;
			} 		
			estUpdateReq.setCSNListFile(szCSNListFile.trim());
			
		
				
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting in populateESTTableUpdateRequest ");
		return estUpdateReq;
	}

	/**
	 * Reads each MVT field from the terminal data, mostly as base tag plus tagExt; 97, 9F49, 9F1A,
	 * 5F2A, 9F33, 9F40, 9F35, 9F15, 9F53, 9F1C and 9F16 are read without the extension. The first
	 * missing value returns null, and fields set before it stay on the request object.
	 */
	public MVTTableUpdateRequest populateMVTTableUpdateRequest(MVTTableUpdateRequest mvtTableUpdateRequest, YESEFT yeseft, String tagExt) throws Exception {
		logger.info("Entering in populateMVTTableUpdateRequest ");
		if (mvtTableUpdateRequest == null) {
			mvtTableUpdateRequest = new MVTTableUpdateRequest();
		}
		try {
		
			String schemeRef = getTagValue(yeseft.terminal.terminalData, "DF37"+tagExt);
			if (schemeRef == null || schemeRef.length() <= 0) {
				logger.error("schemeRef Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setSchmRef(schemeRef.trim());
			
			String issuerRef = getTagValue(yeseft.terminal.terminalData, "DF38"+tagExt);
			if (issuerRef == null || issuerRef.length() <= 0) {
				logger.error("issuerRef Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setIssuerRef(issuerRef.trim());
			
			String trmDataPresent = getTagValue(yeseft.terminal.terminalData, "DF39"+tagExt);
			if (trmDataPresent == null || trmDataPresent.trim().length() <= 0) {
				logger.error("trmDataPresent Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTRMDataPresent(trmDataPresent.trim());
			
			String targetRSPercent = getTagValue(yeseft.terminal.terminalData, "DF01"+tagExt);
			logger.debug("DF011111111111111111111"+targetRSPercent);
			if (targetRSPercent == null || targetRSPercent.trim().length() <= 0) {
				logger.error("targetRSPercent Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTargetRSPercent(targetRSPercent.trim());
			
			String floorLimit = getTagValue(yeseft.terminal.terminalData, "9F1B"+tagExt);
			// With the cash-back flag set, the configured floor limit is not checked or used.
			if(cashBackFlag)
			{
				floorLimit="00000000";
				mvtTableUpdateRequest.setFloorLimit(floorLimit.trim());
			}
			else if (floorLimit == null || floorLimit.trim().length() <= 0) {
				logger.error("floorLimit Value is null");
				return null;
			}	
			else
			{
				//reverse BYTE
				floorLimit = reverseBytes(floorLimit);
				mvtTableUpdateRequest.setFloorLimit(floorLimit.trim());
			}	
			
			String rsThreshold = getTagValue(yeseft.terminal.terminalData, "DF02"+tagExt);
			if (rsThreshold == null || rsThreshold.trim().length() <= 0) {
				logger.error("rsThreshold Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setRSThreshold(rsThreshold.trim());
			
			String maxTargetRSPer = getTagValue(yeseft.terminal.terminalData, "DF03"+tagExt);
			if (maxTargetRSPer == null || maxTargetRSPer.trim().length() <= 0) {
				logger.error("maxTargetRSPer Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setMaxTargetRSPercent(maxTargetRSPer.trim());
			
			String merchForceOnlineFlg = getTagValue(yeseft.terminal.terminalData, "DF40"+tagExt);
			if (merchForceOnlineFlg == null || merchForceOnlineFlg.trim().length() <= 0) {
				logger.error("merchForceOnlineFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setMerchForceOnlineFlg(merchForceOnlineFlg.trim());
			
			String blackListCardSupportFlg = getTagValue(yeseft.terminal.terminalData, "DF41"+tagExt);
			if (blackListCardSupportFlg == null || blackListCardSupportFlg.trim().length() <= 0) {
				logger.error("blackListCardSupportFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setBlackListCardSupportFlg(blackListCardSupportFlg.trim());
			
			String fallBackAllowedFlg = getTagValue(yeseft.terminal.terminalData, "DF42"+tagExt);
			if (fallBackAllowedFlg == null || fallBackAllowedFlg.trim().length() <= 0) {
				logger.error("fallBackAllowedFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setFallBackAllowedFlg(fallBackAllowedFlg.trim());
		
			String tacDefault =  getTagValue(yeseft.terminal.terminalData, "DF0D"+tagExt);
			if (tacDefault == null || tacDefault.trim().length() <= 0) {
				logger.error("tacDefault Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTACDefault(tacDefault.trim());
		
			String tacDenial =  getTagValue(yeseft.terminal.terminalData, "DF0E"+tagExt);
			if (tacDenial == null || tacDenial.trim().length() <= 0) {
				logger.error("tacDenial Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTACDenial(tacDenial.trim());
		
			String tacOnline =  getTagValue(yeseft.terminal.terminalData, "DF0F"+tagExt);
			if (tacOnline == null || tacOnline.trim().length() <= 0) {
				logger.error("tacOnline Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTACOnline(tacOnline.trim());
		
			String defaultTDOL =  getTagValue(yeseft.terminal.terminalData, "97");
			if (defaultTDOL == null || defaultTDOL.trim().length() <= 0) {
				logger.error("defaultTDOL Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setDefaultTDOL(defaultTDOL.trim());
		
			String defaultDDOL =  getTagValue(yeseft.terminal.terminalData, "9F49");
			if (defaultDDOL == null || defaultDDOL.trim().length() <= 0) {
				logger.error("defaultDDOL Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setDefaultDDOL(defaultDDOL.trim());
		
			
			String nextRecord =  getTagValue(yeseft.terminal.terminalData, "DF43"+tagExt);
			if (nextRecord == null || nextRecord.trim().length() <= 0) {
				logger.error("nextRecord Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setNextRecord(nextRecord.trim());

			String autoSelectAppl =  getTagValue(yeseft.terminal.terminalData, "DF44"+tagExt);
			if (autoSelectAppl == null || autoSelectAppl.trim().length() <= 0) {
				logger.error("autoSelectAppl Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setAutoSelectAppl(autoSelectAppl.trim());
		
			String emvCounter =  getTagValue(yeseft.terminal.terminalData, "DF45"+tagExt);
			if (emvCounter == null || emvCounter.trim().length() <= 0) {
				logger.error("emvCounter Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setEMVCounter(emvCounter.trim());

			String countryCode =  getTagValue(yeseft.terminal.terminalData, "9F1A");
			if (countryCode == null || countryCode.trim().length() <= 0) {
				logger.error("countryCode Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setCountryCode(countryCode.trim());
			
			String currencyCode =  getTagValue(yeseft.terminal.terminalData, "5F2A");
			if (currencyCode == null || currencyCode.trim().length() <= 0) {
				logger.error("currencyCode Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setCurrencyCode(currencyCode.trim());
			
			String termCapacity =  getTagValue(yeseft.terminal.terminalData, "9F33");
			if (termCapacity == null || termCapacity.trim().length() <= 0) {
				logger.error("termCapacity Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTermCapacity(termCapacity.trim());
			
			String additionalCapacity =  getTagValue(yeseft.terminal.terminalData, "9F40");
			if (additionalCapacity == null || additionalCapacity.trim().length() <= 0) {
				logger.error("additionalCapacity Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setAdditionalCapacity(additionalCapacity.trim());
			
			String termType =  getTagValue(yeseft.terminal.terminalData, "9F35");
			if (termType == null || termType.trim().length() <= 0) {
				logger.error("termType Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTerminalType(termType.trim());
			
			String merchCatCode =  getTagValue(yeseft.terminal.terminalData, "9F15");
			if (merchCatCode == null || merchCatCode.trim().length() <= 0) {
				logger.error("merchCatCode Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setMerchCatCode(merchCatCode.trim());

			
			String terminalCatCode =  getTagValue(yeseft.terminal.terminalData, "9F53");
			if (terminalCatCode == null || terminalCatCode.trim().length() <= 0) {
				logger.error("terminalCatCode Value is null");
				return null;
			} 		
			// Like the floor limit, this value is sent with its byte order reversed.
			terminalCatCode = reverseBytes(terminalCatCode);
			mvtTableUpdateRequest.setTerminalCatCode(terminalCatCode.trim());

			
			String termID =  getTagValue(yeseft.terminal.terminalData, "9F1C");
			if (termID == null || termID.trim().length() <= 0) {
				logger.error("termID Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTerminalID(termID.trim());

			
			String merchID =  getTagValue(yeseft.terminal.terminalData, "9F16");
			if (merchID == null || merchID.trim().length() <= 0) {
				logger.error("merchID Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setMerchantID(merchID.trim());

			
			String acquirerID =  getTagValue(yeseft.terminal.terminalData, "9F01"+tagExt);
			if (acquirerID == null || acquirerID.trim().length() <= 0) {
				logger.error("acquirerID Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setAcquirerID(acquirerID.trim());

			
			String CAPKIndex =  getTagValue(yeseft.terminal.terminalData, "DF48"+tagExt);
			if (CAPKIndex == null || CAPKIndex.trim().length() <= 0) {
				logger.error("CAPKIndex Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setCAPKIndex(CAPKIndex.trim());

			
			String pinBypassFlg =  getTagValue(yeseft.terminal.terminalData, "DF49"+tagExt);
			if (pinBypassFlg == null || pinBypassFlg.trim().length() <= 0) {
				logger.error("pinBypassFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINBypassFlg(pinBypassFlg.trim());

			
			String pinTimout =  getTagValue(yeseft.terminal.terminalData, "DF50"+tagExt);
			if (pinTimout == null || pinTimout.trim().length() <= 0) {
				logger.error("pinTimout Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINTimout(pinTimout.trim());

			
			String pinFormat =  getTagValue(yeseft.terminal.terminalData, "DF51"+tagExt);
			if (pinFormat == null || pinFormat.trim().length() <= 0) {
				logger.error("pinFormat Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINFormat(pinFormat.trim());
	
			
			String pinScriptNumber =  getTagValue(yeseft.terminal.terminalData, "DF52"+tagExt);
			if (pinScriptNumber == null || pinScriptNumber.trim().length() <= 0) {
				logger.error("pinScriptNumber Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINScriptNumber(pinScriptNumber.trim());

			
			String pinMacroNumber =  getTagValue(yeseft.terminal.terminalData, "DF53"+tagExt);
			if (pinMacroNumber == null || pinMacroNumber.trim().length() <= 0) {
				logger.error("pinMacroNumber Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINMacroNumber(pinMacroNumber.trim());

			
			String pinDevriKeyFlg =  getTagValue(yeseft.terminal.terminalData, "DF54"+tagExt);
			if (pinDevriKeyFlg == null || pinDevriKeyFlg.trim().length() <= 0) {
				logger.error("pinDevriKeyFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINDevriKeyFlg(pinDevriKeyFlg.trim());
		
			
			String pinDevriMacroNum =  getTagValue(yeseft.terminal.terminalData, "DF55"+tagExt);
			if (pinDevriMacroNum == null || pinDevriMacroNum.trim().length() <= 0) {
				logger.error("pinDevriMacroNum Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setPINDevriMacroNum(pinDevriMacroNum.trim());
		
			
			String cardStatDisplayFlg =  getTagValue(yeseft.terminal.terminalData, "DF56"+tagExt);
			if (cardStatDisplayFlg == null || cardStatDisplayFlg.trim().length() <= 0) {
				logger.error("cardStatDisplayFlg Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setCardStatDisplayFlg(cardStatDisplayFlg.trim());

			
			String termCurExp =  getTagValue(yeseft.terminal.terminalData, "DF57"+tagExt);
			if (termCurExp == null || termCurExp.trim().length() <= 0) {
				logger.error("termCurExp Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setTermCurExp(termCurExp.trim());

			
			String issAcqflag =  getTagValue(yeseft.terminal.terminalData, "DF58"+tagExt);
			if (issAcqflag == null || issAcqflag.trim().length() <= 0) {
				logger.error("issAcqflag Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setIssAcqflag(issAcqflag.trim());
			
			String noDisplaySupportFlag =  getTagValue(yeseft.terminal.terminalData, "DF59"+tagExt);
			if (noDisplaySupportFlag == null || noDisplaySupportFlag.trim().length() <= 0) {
				logger.error("noDisplaySupportFlag Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setNoDisplaySupportFlag(noDisplaySupportFlag.trim());

			String modifyCandListFlag =  getTagValue(yeseft.terminal.terminalData, "DF70"+tagExt);
			if (modifyCandListFlag == null || modifyCandListFlag.trim().length() <= 0) {
				logger.error("modifyCandListFlag Value is null");
				return null;
			} 		
			mvtTableUpdateRequest.setModifyCandListFlag(modifyCandListFlag.trim());

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting in populateMVTTableUpdateRequest ");
		return mvtTableUpdateRequest;
	}
 
	
	/**
	 * Builds one AID record. The record number is the RID's EST record index, the AID number comes
	 * from the per-RID counter, and the supported AID is the index-th AID of that RID in
	 * application-list order. The recommended name comes from aidMap and is not checked for null.
	 */
	private AIDUpdateRequest populateAIDUpdateRequest(AIDUpdateRequest aidUpdateRequest, YESEFT yeseft, String tagExt,
			                                               String aidRecordNumber, HashMap aidMap, String rid, int index, int recordNum) throws Exception {
		logger.info("Entering in populateAIDUpdateRequest ");
		if (aidUpdateRequest == null) {
			aidUpdateRequest = new AIDUpdateRequest();
		}
		String aid = "";
		String aidName = "";
		String terminalAVN = "";
		String terminalAVNSec = "";
		try {
			String partialNameFlag = getTagValue(yeseft.terminal.terminalData, "DF35"+tagExt);
			Vector applicationListForRID = getAIDList(yeseft.terminal.applicationList, rid);

			// Set before the checks below, so a null return can still leave this field filled on
			// the passed request.
			aidUpdateRequest.setRecordNumber(ChipReaderUtils.prePad(String.valueOf(recordNum), "0", 2));
			
			if (partialNameFlag == null || partialNameFlag.length() <= 0) {
				logger.error("partialNameFlag Value is null");
				return null;
			}
			aidUpdateRequest.setPartialNameFlag(partialNameFlag.trim());
			
			if (aidRecordNumber == null || aidRecordNumber.length() <= 0) {
				logger.error("aidRecordNumber Value is null");
				return null;
			}
			aidUpdateRequest.setAIDNumber(aidRecordNumber.trim());

			// index comes from the caller's loop over the same list, so it is always within range.
			aid = (String)applicationListForRID.get(index);
			aidUpdateRequest.setSupportedAID(aid.trim());

			terminalAVN = getTagValue(yeseft.terminal.terminalData, "9F09"+tagExt);
			if (terminalAVN == null || terminalAVN.length() <= 0) {
				logger.error("terminalAVN Value is null");
				return null;
			}
			aidUpdateRequest.setTermAVN(terminalAVN.trim());

			terminalAVNSec = getTagValue(yeseft.terminal.terminalData, "DF36"+tagExt);
			if (terminalAVNSec == null || terminalAVNSec.trim().length() <= 0) {
				logger.error("terminalAVNSec Value is null");
				return null;
			}
			aidUpdateRequest.setSecTermAVN(terminalAVNSec.trim());

			aidName = (String)aidMap.get(aid);
			aidUpdateRequest.setRecommendAIDName(aidName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		logger.info("Exiting in populateAIDUpdateRequest ");
		return aidUpdateRequest;
	}
	 /**
	  * rno, appflow and transSheme hold the last values computed by
	  * populateEESTTableUpdateRequest. ridcheck and count track the distinct RID and name pairs
	  * across EEST calls, and count starts at -1 so the first new pair gets record 0.
	  */
	 String rno=null;
	 String appflow =null;
	 String transSheme=null;
	 TreeMap ridcheck = new TreeMap();
	 int count=-1;
	
	 /**
	  * Sets fixed values "16" for max AID length, "1" for partial name and "1" for contactless
	  * enable. Account selection is "1" only for names exactly "maestro" or "interac", ignoring
	  * case. Flow and scheme come from the name. The emvrecord argument is only overwritten
	  * locally.
	  */
	 private EESTTableUpdateRequest populateEESTTableUpdateRequest(EESTTableUpdateRequest eestTableUpdateRequest,String aid,String aidname,int aidno,int recordnumberd17,String emvrecord)
				throws Exception {
			logger.info("Entering in populateEESTTableUpdateRequest ");
			if (eestTableUpdateRequest == null) {
				eestTableUpdateRequest = new EESTTableUpdateRequest();
			}
			try {
				
				// The ordinal from loadTerminalCtlsFile padded to two characters, for example 3
				// gives "03".
				rno = ChipReaderUtils.prePad(new Integer(aidno).toString(), "0", 2);
				eestTableUpdateRequest.setRecordNumber(rno);
				eestTableUpdateRequest.setSupportedAid(aid);
				eestTableUpdateRequest.setMaxAidLength("16");
				  appflow=applicationFlow(aidname);
			      eestTableUpdateRequest.setApplicationFlow(appflow);
			      eestTableUpdateRequest.setPartialName("1");
			      if(aidname.equalsIgnoreCase("maestro") || aidname.equalsIgnoreCase("interac"))
			      {
			      eestTableUpdateRequest.setAcctSelFlag("1");
			          }
			      else
			      { eestTableUpdateRequest.setAcctSelFlag("0");}
		              eestTableUpdateRequest.setCTLSEnableFlag("1");  
		              transSheme= transactionScheme(aidname);
		              eestTableUpdateRequest.setTransactionScheme(transSheme);
		              
		              String rid1 = aid.substring(0,10);
					   System.out.println("rid1::::::::::::::::::"+rid1);
					
					   System.out.println("Test2:::::::::"+ridcheck.size());
			            // count advances only for a pair whose RID and name are both new. Example:
			            // AID of RID R1 named "visa" gives "00", a second AID of R1 keeps "00",
			            // and an AID of RID R2 named "mastercard" gives "01".
			            if (!ridcheck.containsKey(rid1) && ridcheck.containsValue(aidname) == false) {
												ridcheck.put(rid1,aidname);
												count = count+1;
												System.out.println("ridcheck.containsKey(rid1) /n"+ ridcheck.containsKey(rid1));
												
												System.out.println("record number is::----------------->> "+count);
											} 
						        	else{
						        		System.out.println("record number is::"+recordnumberd17);
									}
							System.out.println("final count::::::"+count);
							emvrecord = ChipReaderUtils.prePad(new Integer(count).toString(), "0", 2);
						    System.out.println("emvrecord :::::"+emvrecord);
						    eestTableUpdateRequest.setEMVRecordNumber(emvrecord);
				
		  } catch (Exception e) {
				e.printStackTrace();
				throw e;
            }
			logger.info("Exiting in populateESTTableUpdateRequest ");
		      return eestTableUpdateRequest;
	 }
	 
	/**
	 * The rid argument is a scheme name from ridMap1, upper-cased and trimmed. Names starting with
	 * VISA become group "VISA" and send TTQ from 9F66, and all others send "00000000". Interac
	 * names read the ".I" tag variants, the rest read the base tags. Country and currency come
	 * from the terminal data, and a missing one returns null.
	 */
	private EMVTTableUpdateRequest populateEMVTTableUpdateRequest(EMVTTableUpdateRequest emvtTableUpdateRequest, String rid,HashMap tagMapCTLS,YESEFT yeseft) throws Exception { 
		logger.info("Entering in populateEMVTTableUpdateRequest ");
		if (emvtTableUpdateRequest == null) {
			emvtTableUpdateRequest = new EMVTTableUpdateRequest();
		}
		try {
				
					rid = rid.toUpperCase().trim();	
					// The startsWith check already covers "VISA TERM", so any name starting with
					// VISA takes this branch.
					if (rid.equals("VISA TERM") || rid.startsWith("VISA")) {
						
						rid = rid.substring(0,4);
						// Unlike the other contactless values, the TTQ is stored without trimming
						// and may be null if 9F66 is not configured.
						emvtTableUpdateRequest.setVISATTQ(((String)tagMapCTLS.get("9F66")));
					}
					else
					{
						emvtTableUpdateRequest.setVISATTQ("00000000");
					}
					
					emvtTableUpdateRequest.setGroupName(rid);
					if (rid.equalsIgnoreCase("interac") || rid.startsWith("INTERAC") ){
							System.out.println("Get Rid :---"+rid+"----------------");
							System.out.println("((String) tagMapCTLS.get(:---- >>  "+((String)tagMapCTLS.get("9F1B.I")).trim());
							emvtTableUpdateRequest.setCTLSFloorLimit(((String)tagMapCTLS.get("9F1B.I")).trim());
							emvtTableUpdateRequest.setCTLSCVMLimit(((String)tagMapCTLS.get("DF8202.I")).trim());
							emvtTableUpdateRequest.setCTLSTRNLimit(((String)tagMapCTLS.get("DF8201.I")).trim());
							emvtTableUpdateRequest.setCTLSTACDefault(((String)tagMapCTLS.get("DF0D.I")).trim());
							emvtTableUpdateRequest.setCTLSTACDenial(((String)tagMapCTLS.get("DF0E.I")).trim());
							emvtTableUpdateRequest.setCTLSTACOnline(((String)tagMapCTLS.get("DF0F.I")).trim());
							
						}
					else
						{
							emvtTableUpdateRequest.setCTLSFloorLimit(((String)tagMapCTLS.get("9F1B")).trim());
							emvtTableUpdateRequest.setCTLSCVMLimit(((String)tagMapCTLS.get("DF8202")).trim());
							emvtTableUpdateRequest.setCTLSTRNLimit(((String)tagMapCTLS.get("DF8201")).trim());
							emvtTableUpdateRequest.setCTLSTACDefault(((String)tagMapCTLS.get("DF0D")).trim());
							emvtTableUpdateRequest.setCTLSTACDenial(((String)tagMapCTLS.get("DF0E")).trim());
							emvtTableUpdateRequest.setCTLSTACOnline(((String)tagMapCTLS.get("DF0F")).trim());
						}
					// Missing contactless keys here or above throw NullPointerException from trim,
					// which the catch prints and rethrows.
					emvtTableUpdateRequest.setTerminalCapabilities(((String)tagMapCTLS.get("9F33")).trim());
					emvtTableUpdateRequest.setAdditionalTerminalCapabilities(((String)tagMapCTLS.get("9F40")).trim());
					
					String countryCode =  getTagValue(yeseft.terminal.terminalData, "9F1A");
					System.out.println("countryCode;--- "+ countryCode);
					if (countryCode == null || countryCode.trim().length() <= 0) {
						logger.error("countryCode Value is null");
						return null;
					} 	
					
					logger.debug("countryCode Value : " + countryCode);
					emvtTableUpdateRequest.setCountryCode(countryCode.trim());
					
					String currencyCode =  getTagValue(yeseft.terminal.terminalData, "5F2A");
					System.out.println("currencyCode :-- "+currencyCode);
					if (currencyCode == null || currencyCode.trim().length() <= 0) {
						logger.error("currencyCode Value is null");
						return null;
					} 		
					logger.debug("currencyCode Value : " + currencyCode);
					emvtTableUpdateRequest.setCurrencyCode(currencyCode.trim());
					}  catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			logger.info("Exiting in populateEMVTableUpdateRequest ");
			return emvtTableUpdateRequest;
		}
	
	//Reverse Bytes
	public String reverseBytes(String bytes)
	{
		// Copies two-character pairs from the end to the start. For an odd length the first
		// character is dropped, for example "ABC" gives "BC". Returns null for null or blank
		// input.
		StringBuffer bytesBuffer = new StringBuffer(); 
		if(bytes !=null && bytes.trim().length()>0)
		{	
			for(int i=bytes.length();i >=2;i=i-2)
			{
			bytesBuffer.append(bytes.substring(i-2, i));
			}
			return bytesBuffer.toString();
		}
		return null;
	}
	
	/**
	 * Gives each of five fixed RIDs that appears in ridMap the next priority from 0 in the listed
	 * order. Example: a map holding only A000000004 and A000000065 yields 0 and 1. Null or empty
	 * input gives an empty map, not null.
	 */
	public HashMap getPriorityMap(HashMap ridMap) {
		int priority = 0;
		boolean first = true;
		HashMap priorityMap = new HashMap();
		if (ridMap != null && ridMap.size() > 0) {
			
			if (ridMap.containsKey("A000000003")) {
				if (first) {
					priorityMap = new HashMap();
					first = false;
				}
				priorityMap.put("A000000003", new Integer(priority));
				priority++;
			} 
			
			if (ridMap.containsKey("A000000004")) {
				if (first) {
					priorityMap = new HashMap();
					first = false;
				}
				priorityMap.put("A000000004", new Integer(priority));
				priority++;
			}
			
			if (ridMap.containsKey("A000000277")) {
				if (first) {
					priorityMap = new HashMap();
					first = false;
				}
				priorityMap.put("A000000277", new Integer(priority));
				priority++;
			}
			
			if (ridMap.containsKey("A000000025")) {
				if (first) {
					priorityMap = new HashMap();
					first = false;
				}
				priorityMap.put("A000000025", new Integer(priority));
				priority++;
			}
			
			if (ridMap.containsKey("A000000065")) {
				if (first) {
					priorityMap = new HashMap();
					first = false;
				}
				priorityMap.put("A000000065", new Integer(priority));
				priority++;
			}
			
			
		
		}
		logger.debug(" Size of Map : " + priorityMap.size());
		return priorityMap;
		
	}
	
	//load terminal.ctls.emv properties file 
	public void loadTerminalCtlsFile() throws Exception
	
	     {
		
		// Reads terminal.CTLS.emv.properties under the base path and rebuilds aidCtls, aidCtls1
		// and tagMapCTLS. Keys "terminal.aid.<AID>.name" give AIDs and names, and keys
		// "terminal.tag.<tag>.value" give tag values with required ".length.min" and ".length.max"
		// bounds.
		String melviroHome  = CommonUtil.getYesPayhome();
		if (melviroHome == null) {
	            melviroHome = ".";
	       }
	        if (path == null || path.equals("")) {
	            path = ".";
	        }
	      
   
	        String ctlsPropFile = path + COMMON_PROPERTIES_DIR + CTLS_PROPERTIES_FILE;
	        Properties propInst = new Properties();
	        FileInputStream fInst = null;
		
		
		// Opened before the try, so a missing file throws FileNotFoundException without the error
		// log below.
		fInst = new FileInputStream(ctlsPropFile);
	
		try
			{
			// Fresh maps replace any left from an earlier call, so repeated initializations do not
			// accumulate entries.
			tagMapCTLS = new HashMap();
	       	aidCtls = new HashMap();
	         aidCtls1 = new LinkedHashMap();

			String aid = "";
			String name = "";
		    String tagName = "";
			String tagData = "";
		    int tagLengthMin = 0;
		    int tagLengthMax = 0;
		    
		    try 
	           {
			    	// A load failure is only printed; the maps stay empty, and initialize then
			    	// takes its "aidCtls is null" branch and returns false.
			    	propInst.load(fInst);
			   
			   
			   }catch (Exception e) {
			     e.printStackTrace();
		  }          
		    
		   
	           Set<Object> keySet = propInst.keySet();
	        		  
	          // Sorting the keys as strings fixes the order: every "terminal.aid." key precedes
	          // every "terminal.tag." key, and AIDs are numbered in sorted order.
	          TreeSet<Object> sortedSet = new TreeSet<Object>(keySet);
	          
	          Iterator<Object> iterator = sortedSet.iterator();
	        
		   int i=0;
		
		   while(iterator.hasNext())
			{
			String key =(String) iterator.next();
			  
			  
			   
				   if(key.startsWith("terminal.aid.") && key.endsWith(".name"))
				   {
					   
					   // Both prefixes "terminal.aid." and "terminal.tag." are 13 characters long,
					   // so "terminal.aid.ABC123.name" yields "ABC123".
					   aid = key.substring(13, key.indexOf(".name"));
					   name=propInst.getProperty("terminal.aid."+aid+".name");
					   aidCtls.put(i, aid);
					   aidCtls1.put(aid,name);
					   i++;
					   
				   }
				  
				  if(key.startsWith("terminal.tag.")&&(key.endsWith(".value")||key.endsWith(".I.value")))
				  {
					  // For "terminal.tag.9F1B.I.value" this yields "9F1B.I", the form
					  // populateEMVTTableUpdateRequest looks up for interac.
					  tagName = key.substring(13, key.indexOf(".value"));
					 
					  tagData = propInst.getProperty("terminal.tag."+tagName+".value");
					
					  // A tag without numeric length.min and length.max properties throws
					  // NumberFormatException, which the catch logs and rethrows.
					  tagLengthMin=Integer.parseInt(propInst.getProperty("terminal.tag."+tagName+".length.min"));
					
					  tagLengthMax =Integer.parseInt(propInst.getProperty("terminal.tag."+tagName+".length.max"));
					 
					 tagMapCTLS.put(tagName, tagData);
					
				  }
				  
				  // Runs after every key using the most recent tag's value and bounds. Half the
				  // text length counts bytes, for example 8 characters is 4 bytes, which must lie
				  // within min and max. Before any tag is read, the empty value and zero bounds
				  // pass.
				  if ((tagData.length()/2)< tagLengthMin ||(tagData.length()/2)>tagLengthMax)
				   {
					   // The plain Exception is caught below, logged and rethrown to initialize.
					   throw new Exception();
				   }
				  
				  
			}
		 
		 fInst.close();
			 
		 } catch(Exception io) {
			logger.error("Exception in loading terminal.ctls.emv.properties file");
			io.printStackTrace();
			throw io;
		 }finally{
		        try {
		            if (fInst != null) {
		                fInst.close();
		            }
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
		    }
		
		
	
      }

/**
 * Resends only the MVT records with the same priority scan and record numbering as initialize,
 * using 300 ms pauses and no template creation. Returns false if the application list yields no
 * RIDs or a record fails, and true once the loop ends.
 */
public boolean updateMvtData(YESEFT yeseft) throws Exception {
	
	try{
	
	HashMap ridMap = null;
	String ridLength=null;
	
	System.out.println("Loading terminal.emv.properties");
	ChipCardReader chipCardReader  = new ChipCardReader(yeseft.testVeriFone.YESPayserialConnection, yeseft.testVeriFone.MelviRoSerialPort);
	chipCardReader.setLogger(logger);
	
	String activateResponse = null; 
	
	int priority =0;
	int recordNumber = 0;
	boolean breakLoop = false;
	
	ridMap = getRIDMap(yeseft.terminal.applicationList);
	if (ridMap != null && ridMap.size() > 0) {
		 ridLength = ChipReaderUtils.prePad(String.valueOf(ridMap.size()), "0", 3);
		logger.debug("ridLength : " + ridLength);
		
		Set keySet = ridMap.keySet();
		// The priority map is built from the first RID map, and keySet comes from that map while
		// the loop bound uses the second; both are built from the same list.
		HashMap priorityMap = getPriorityMap(ridMap);
		
		ridMap = getRIDMap(yeseft.terminal.applicationList);
		if (ridMap != null && ridMap.size() > 0) {
			 ridLength = ChipReaderUtils.prePad(String.valueOf(ridMap.size()), "0", 3);
			logger.debug("ridLength : " + ridLength);
		
			Thread.sleep(300);
			logger.debug("Going to call D14 (Update MVT Table) ");
		
			MVTTableUpdateRequest mvtTableUpdateRequest = null;
			priority =0;
			recordNumber = 0;
			breakLoop = false;
			for (int i=0;i<ridMap.size();i++) {
				Iterator mvtRidIt = keySet.iterator();
				while (mvtRidIt.hasNext()) {
					mvtTableUpdateRequest = new  MVTTableUpdateRequest();
					String rid = (String) mvtRidIt.next();
					logger.debug("RID : " + rid);
					logger.debug("Key : " + rid);
					logger.debug("Priority : " + priority);
					logger.debug("Priority : " + priority);
					logger.debug("recordNumber : " + recordNumber);
					Integer rec = (Integer)priorityMap.get(rid);
					if (rec != null && rec.intValue() == priority) {
						logger.debug("Match");
						String tagExt = (String)ChipReaderConstants.tagMap.get(rid);
						if (tagExt != null && tagExt.trim().length() > 0) {
							logger.debug("Tag Extension : " + tagExt);
							mvtTableUpdateRequest.setRecordNumber(ChipReaderUtils.prePad(String.valueOf(recordNumber), "0", 2));
							if (populateMVTTableUpdateRequest(mvtTableUpdateRequest, yeseft, tagExt) == null) {
								logger.error("mvtTableUpdateRequest is null");
								return false;
							}
							
							String mvtUpdateResponse = chipCardReader.updateMVTTable(mvtTableUpdateRequest);
							logger.debug("mvtUpdateResponse :" + mvtUpdateResponse);
							if (mvtUpdateResponse != null && mvtUpdateResponse.equals("00")) {
								recordNumber ++;
								priority ++;
								Thread.sleep(300);
							} else {
								logger.error("Update MVT Table unsuccesful");
								return false;
							}						
						} else {
							logger.error("Tag Extension is Null");
						}		
						
					}							
						if (ridMap.size() == recordNumber) {
							logger.debug("Exit from loop");
							logger.debug("Exit from loop");
							breakLoop = true;
							break;
						}
					
						
				}
				if (breakLoop) {
					logger.debug("Exit Outer");
					break;
				}
							
		
	}
				// Returned once the scan ends, even when some RIDs had no priority or tag
				// extension and got no record.
				return true;
	}else
	{
	logger.error("RID Map is null ");
	return false;
	}
			

}else {
        logger.error("RID Map is null ");
	return false;
}
		

 }catch (Exception e) {
	e.printStackTrace();
	throw e;
   }
	
}//end of method 
/**
 * Affects later calls to populateMVTTableUpdateRequest, in initialize or updateMvtData, making
 * them send a floor limit of "00000000".
 */
public void setCashBackFlag(boolean cashBackFlag)
{
   this.cashBackFlag = cashBackFlag;
	
}

/**
 * Holds the last result of applicationFlow.
 */
String aidflow =null;
//this method provides the application flow value for the EEST table
public String applicationFlow(String aidvalue)
{
	// Each prefix is tested in turn, and the last match wins. Example: "visa credit" gives "06",
	// "maestro" and "mastercard" both give "01". A name matching no prefix returns the value from
	// the previous call, or null on the first call.
	aidvalue=aidvalue.toLowerCase().trim();
		if (aidvalue.startsWith("visa")) {
			aidflow="06";
		}
		if(aidvalue.startsWith("mastercard"))
			{
			aidflow="01";}
		if(aidvalue.startsWith("jcb"))
		{
		aidflow="14";}
		if(aidvalue.startsWith("interac"))
		{
		aidflow="00";}
		if(aidvalue.startsWith("maestro"))
		{
		aidflow="01";}
		if(aidvalue.startsWith("mcmstripe"))
		{
		aidflow="03";}
		if(aidvalue.startsWith("amex"))
		{
		aidflow="02";}
		if(aidvalue.startsWith("discover"))
		{
		aidflow="13";}
		return aidflow;
		}
/**
 * Holds the last result of transactionScheme.
 */
String transscheme=null;
public String transactionScheme(String aidname)
{
	// Lower-cased and trimmed before prefix matching. Example: "Interac Flash" gives "128". A name
	// matching no prefix returns the value left by the previous call, or null on the first call.
	aidname=aidname.toLowerCase().trim();	
	if(aidname.startsWith("mastercard"))
	{
	transscheme="193";}
	if(aidname.startsWith("visa"))
	{
	transscheme="192";}
	if(aidname.startsWith("interac"))
	{
	transscheme="128";}
	if(aidname.startsWith("amex"))
	{System.out.println("inside amex:--------------------------------------------------");
	transscheme="194";}
	return transscheme;
	}
  
} //End of terminal initalizer
