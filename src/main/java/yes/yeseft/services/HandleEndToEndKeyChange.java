/*
 * Runs a terminal's end-to-end key change against a remote key service and saves the result to the
 * local key store, the trust store and evtkm.properties. handleEndToEndKeyChange first loads the
 * current key index and random number through getRandomNumber. It then checks the EPOS server link
 * and asks for the key status; on response code "00" it fetches new wrapped keys, rewraps them and
 * commits them in numbered stages. Each stage number is held in processIndicator and written
 * through the rollback object, so the catch block can ask it to undo the stages already reached.
 * The static hex and marshalling helpers are synchronized on the class and shared by all
 * instances.
 */
package yes.yeseft.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import yes.api.client.eftdataset.EFTDatasetClient;
import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.api.eftdataset.objects.KeyChangeRequest;
import yes.api.eftdataset.objects.KeyChangeResponse;
import yes.api.eftdataset.objects.KeyStatusRequest;
import yes.api.eftdataset.objects.KeyStatusResponse;
import yes.api.parameters.request.EFTKeyChangeRequest;
import yes.api.parameters.request.EFTKeyStatusRequest;
import yes.api.parameters.response.CheckEPOSServerConnectionResponse;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.api.parameters.response.EFTKeyStatusResponse;
import yes.util.Base64;
import yes.util.CryptUtils;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.RollBackKeyChangeProcess;
import yes.yeseft.server.TransactionProgressData;
import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.server.hospitality.OfflineStoredTransaction;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.util.CommonUtil;

public class HandleEndToEndKeyChange {


	/**
	 * Key index read from CurrentIndex by getRandomNumber. Zero means no earlier key change, and
	 * several branches then throw for a retry instead of returning quietly.
	 */
	private int currentIndex = 0;
	/**
	 * Base64-decoded CurrentRandomNumber. With the terminal and merchant IDs it derives the key
	 * that unwraps the newly received EKEK.
	 */
	private String oldRandomNo = null;
	private Logger logger;
	/**
	 * Compared with "de" when the key status arrives, to choose localized messages, so it must be
	 * set before handleEndToEndKeyChange runs.
	 */
	private String languageCode = null;

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	private RollBackKeyChangeProcess rollbackObj;
	/**
	 * Last commit stage reached, written to disk after each step. 99 means no key change is in
	 * progress, and it is the value rollback receives if a failure comes before stage 1.
	 */
	private int processIndicator = 99;
	private EVTTransactionManager  eVTTransactionManager ;

	public HandleEndToEndKeyChange() {

	}

	/**
	 * The no-argument constructor leaves logger, rollbackObj and the transaction manager null, so
	 * only this constructor prepares an object for handleEndToEndKeyChange.
	 */
	public HandleEndToEndKeyChange(Logger log,RollBackKeyChangeProcess rollbackObj,EVTTransactionManager eVTTransactionManager) {
		logger = log;
		this.rollbackObj = rollbackObj;
		this.eVTTransactionManager=eVTTransactionManager;
		
	}

	/**
	 * Messages of the exceptions thrown by handleEndToEndKeyChange; callers get them as plain
	 * strings after rollback has run.
	 */
	public static String keyIndex_0 = "0", // Due to Unable to connect to EPOS Server & KeyIndex=0
										   // Retry again 
			Unable_to_parse_keychange_response = "1",// Due to  Unable to parse keychange response & KeyIndex=0  Retry again
			keychange_res_is_null ="2",// Due to keychange res is null . & KeyIndex=0 Retry again
			Multiple_terminal_Installation = "3",// Due to Multiple Terminal Installation
			StusRspnseNull = "4",// Due toResponse status is null & KeyIndex=0 .Retry again
			RspnsStusNtOK = "5";// Due to Response status is Not OK & KeyIndex=0 Retry again
	
	/**
	 * Watchdog timer for the keytool process started by changeTrustStorePassword; a new one
	 * replaces the old on each start.
	 */
	private Timer trustStorePwd;

	/**
	 * Synchronized on the instance, so only one key change per object runs at a time. Any failure
	 * inside the outer try is rolled back and then rethrown, while success and codes 01 and 02
	 * return normally.
	 */
	public synchronized void handleEndToEndKeyChange(int instanceid,
			String melviroHome, String terminalID, String merchantID,
			TransactionProgressData ld, JVTView view) throws Exception {

		try {

			String oldTrustStorepwdforkeystore = null;

			KeyStoreUtility keyStoreUtility = new KeyStoreUtility(eVTTransactionManager);

			logger.error("Inside handleEndtoEndkeychange...");
			EFTDatasetClient client = new EFTDatasetClient();
			EPOSTransactionClient client1 = new EPOSTransactionClient();
			// Must run first: it fills currentIndex and oldRandomNo, which every later branch and
			// the key unwrapping depend on.
			getRandomNumber(melviroHome);
			// The terminal ID arrives hex-encoded. For example "3132" gives the bytes 0x31 0x32,
			// which become the text "12" under the platform charset.
			byte[] bystr2 = fromString(terminalID);
			String terminalID1 = new String(bystr2);

			// When a key already exists, a YESEFTTransactionManager is built before any server
			// call, and its transaction log count is stored for this instance id through
			// OfflineStoredTransaction.
			if (currentIndex > 0) {
				YESEFTTransactionManager an = new YESEFTTransactionManager(
						melviroHome, terminalID1, merchantID);
				an.encryptFile();
				if (an == null) {
					logger.error("CPS Interface : unable to load transaction log");
					throw new Exception(MessageResource.getMessage(
							"unabletolaodtxnlog",
							"Unable to load transaction log"));
				}
				int count = an.getTransactionLogCount();
				OfflineStoredTransaction.setOfflineStoredCount(instanceid,
						count);
				an.writeEncrypted();
			}

			try {

				// On a dead link the client is switched to standby and checked once more; only a
				// second failure stops the key change.
				CheckEPOSServerConnectionResponse res = client1
						.isConnectionLive();

			
							logger.error("Connection Status::"
									+ res.getConnectionStatus());
							if (!res.getConnectionStatus()) {
								client1.setStandbyMode();
								res = client1.isConnectionLive();
								if (!res.getConnectionStatus()) {
									logger.error("EPOS Server seems to be down.");
									// With an existing key the method returns without rollback and
									// the old keys stay in use; with index zero it throws so the
									// caller can retry.
									if (currentIndex > 0) {
										logger.error("KeyIndex>0");
										return;
									} else {
										logger.error("Retrying again due to keyIndex=0");
										throw new Exception(keyIndex_0);
									}
								}
							} else {
								logger.error("EPOS Server Live");
							}
						
			
			} catch (Exception e) {

				// Every exception in this block, including the keyIndex_0 one thrown just above,
				// reaches the outer catch and rollback with the message "keyIndex=0" instead.
				logger.error("Error : " + e.getMessage());
				throw new Exception("keyIndex=0");

			}

			String keyChangeReq = "";
			String errorMessage = null;

			TrustStrorePwd tustPwd = new TrustStrorePwd(melviroHome
					+ "/properties");
			// The current trust-store password is needed to open the key store and as the old
			// password for the later keytool call, so it is captured before anything changes.
			String oldTrustStorepwd = tustPwd.generateTrustStorePassword();

			oldTrustStorepwdforkeystore = oldTrustStorepwd;

			EFTKeyStatusRequest statusReq = new EFTKeyStatusRequest();
			EFTKeyStatusResponse statusRes = new EFTKeyStatusResponse();
			KeyStatusRequest keyStatusReq = new KeyStatusRequest();

			String newRandomNo = null;
			String newEKEK = null;
			String newEFEK = null;
			int newIndex = 0;

			keyStatusReq.setMID(merchantID);
			keyStatusReq.setTID(terminalID1);
			// The status request carries the current index, and the server's response code decides
			// what follows.
			keyStatusReq.setKeyIndex(currentIndex);
			logger.error("Current key Index " + keyStatusReq.getKeyIndex());
			StringWriter xmlStrg = new StringWriter();
			marshalKeyStatusReq(keyStatusReq, xmlStrg);

			String keyStausStr = xmlStrg.toString();

			statusReq.setRequestData(keyStausStr);
			statusRes = client.getKeyStatus(statusReq);

			// Status 0 with a non-blank body is the only way to parsing. The response code then
			// selects a key change (00), nothing to do (01, 02) or failure (anything else).
			if (statusRes != null && statusRes.getStatus() == 0) {
				logger.error("Status Response::" + statusRes.getStatus());
				String responseStr = statusRes.getResponseData();

				if (responseStr != null && !responseStr.trim().equals("")) {

					StringReader reader = new StringReader(responseStr);

					KeyStatusResponse statusResponse = GetkeyStatusResponse(reader);

					keyChangeReq = statusResponse.getResponseCode();
					errorMessage = statusResponse.getMessage();

					// Localized texts replace the server message only when the language code is
					// "de" and the message is not a single space. Codes 03 and 04 are checked
					// before the message text.
					if (errorMessage != null && !errorMessage.equals(" ")) {

						  if(getLanguageCode().equals("de")){

								if (keyChangeReq != null
										&& !keyChangeReq.equals("")
										&& keyChangeReq.equals("03")) {
									errorMessage = MessageResource.getMessage(
											"MultipleInstallation",
											"Multiple Terminal Installation");
								} else if (keyChangeReq != null
										&& !keyChangeReq.equals("")
										&& keyChangeReq.equals("04")) {

									errorMessage = MessageResource.getMessage(
											"invalid_key_index",
											"InvldKeyIndex");

								} else if (errorMessage != null
										&& !errorMessage.equals(" ")
										&& errorMessage
												.equalsIgnoreCase("StusResponseNull")) {
									errorMessage = MessageResource.getMessage(
											"status_resp_null", "StusRspnseNull");
								} else if (errorMessage != null
										&& !errorMessage.equals(" ")
										&& errorMessage
												.equalsIgnoreCase("RspnsStusNtOK")) {

									errorMessage = MessageResource.getMessage(
											"resp_status_not_ok",
											"RspnsStusNtOK");

								}

							
					}
					}

					logger.error("Message from server:" + errorMessage);

					logger.error("KeyChange Required:" + keyChangeReq);

					// Code 00 starts the key change itself; from here each step is either
					// committed in order or undone by the outer catch.
					if (keyChangeReq.equals("00")) {
						logger.error("Sending request for keys");

						EFTKeyChangeResponse keyChangeRes = new EFTKeyChangeResponse();
						EFTKeyChangeRequest keyChangeObj = new EFTKeyChangeRequest();
						KeyChangeRequest request = new KeyChangeRequest();

						request.setMID(merchantID);
						request.setTID(terminalID1);
						request.setKeyIndex(currentIndex);
						StringWriter xmlStrg1 = new StringWriter();
						marshalKeyChangeReq(request, xmlStrg1);
						keyChangeObj.setRequestData(xmlStrg1.toString());
						keyChangeRes = client.getKeyChange(keyChangeObj);

						// A null response or a status other than 0 goes to the else branch, which
						// throws only when currentIndex is zero.
						if (keyChangeRes != null && keyChangeRes.getStatus() == 0) {

							if (ld.intramessage) {
								view.setInstruction("KEYCHANGE IN PROGRESS");
							}
							String keyChangeResStr = keyChangeRes
									.getResponseData();

							if (keyChangeResStr != null
									&& !keyChangeResStr.trim().equals("")) {

								CryptUtils cryptUtils = new CryptUtils();
								logger.error("KeyChange Response Received from server");
								StringReader keyChangeReader = new StringReader(
										keyChangeResStr);

								KeyChangeResponse keyChangeResponse = GetkeyChangeResponse(keyChangeReader);

								newEKEK = keyChangeResponse.getEKEK();
								newEFEK = keyChangeResponse.getEFEK();
								newRandomNo = keyChangeResponse
										.getRandomNumber1();
								newIndex = keyChangeResponse.getKeyIndex();

								// The old random number gives the master key that decrypts the new
								// EKEK into newKEK, and a master key derived from that result
								// decrypts the EFEK. The EFEK result is converted and dropped; the
								// still-encrypted newEFEK is what gets stored.
								byte lastIKEK[] = CryptUtils.getKey(
										terminalID1, merchantID, oldRandomNo);
								byte lastKey[] = CryptUtils
										.getMasterKey(lastIKEK);
								byte decByte[] = CryptUtils.decrypt(
										fromString(newEKEK), lastKey,
										2);

								String newKEK = toString(decByte);

								byte[] key = CryptUtils.getMasterKey(decByte);
								decByte = CryptUtils.decrypt(fromString(newEFEK),
										key, 2);
								toString(decByte);

								// newKEK is rewrapped under a master key from the new random
								// number, so the stored EKEK pairs with the TempRandomNumber and
								// CurrentRandomNumber written below, not with the old one.
								byte newIKEK[] = CryptUtils.getKey(terminalID1,
										merchantID, newRandomNo);
								byte ikekKey[] = CryptUtils.getMasterKey(newIKEK);

								String encryptedEKEK = toString(cryptUtils
										.encrypt(fromString(newKEK), ikekKey,
												2));

								// Creating backup of the key files as well as
								// trsanction log file
								createBackup(melviroHome);

								// createBackup above runs before any store is touched; a failure
								// there reaches the outer catch while processIndicator is still
								// 99. Existing keys are read with the old password so they are
								// written back next to the new Temp entries, and if either one is
								// missing both slots are written empty.
								String kek = keyStoreUtility.getSecretKey(melviroHome, "EKEK", oldTrustStorepwdforkeystore);
							    String fek = keyStoreUtility.getSecretKey(melviroHome, "EFEK", oldTrustStorepwdforkeystore);
								
							    if(fek!=null && kek!=null){
							    	keyStoreUtility.loadSecretKeyStore(melviroHome, "EKEK", kek, "EFEK", fek, "TempEKEK",
												encryptedEKEK, "TempEFEK", newEFEK,oldTrustStorepwdforkeystore,logger);	
							    }else{
							    	keyStoreUtility.loadSecretKeyStore(melviroHome, "EKEK", "", "EFEK", "", "TempEKEK",
												encryptedEKEK, "TempEFEK", newEFEK,oldTrustStorepwdforkeystore,logger);
							    }
							    
								
								// Backup created
								// write keyreader= 1 in evtkm.properties 
								FileInputStream fis = null;
								FileOutputStream fout = null;
								// The properties are loaded before the FileOutputStream is opened,
								// because opening it truncates evtkm.properties; reversing the two
								// would lose every existing key.
								String evtProps = melviroHome
										+ "/properties/evtkm.properties";
								Properties prop = new Properties();
								fis = new FileInputStream(evtProps);
								prop.load(fis);
								String base64RandomNo = getBase64RandomNo(newRandomNo);
								
								fout = new FileOutputStream(evtProps);
								// The new index and random number go to the Temp keys first; the
								// Current keys are only overwritten at stage 4.
								prop.setProperty("TempIndex", new String(""
										+ newIndex));
								prop.setProperty("TempRandomNumber",
										base64RandomNo);

								prop.setProperty(
										"KeyReaderIndicator",
										""
												+ 1);
								
								prop.store(fout, null);
								
								fout.close();
								fis.close();

								// reencrypt transaction log with the new keys
								if (currentIndex != 0) {
									// Only with a previous key is the log handled here, between
									// KeyReaderIndicator 2 and stage 1; with index zero it is
									// handled after the password changes instead.
									YESEFTTransactionManager an = new YESEFTTransactionManager(
											melviroHome, terminalID1, merchantID);
									an.encryptFile();
									if (an == null) {
										throw new IOException();
									}
									fis = null;
									fout = null;
									evtProps = melviroHome
											+ "/properties/evtkm.properties";
									prop = new Properties();
									fis = new FileInputStream(evtProps);
									prop.load(fis);
									fout = new FileOutputStream(evtProps);
									prop.setProperty(
											"KeyReaderIndicator",
											""
													+ 2);
									prop.store(fout, null);
									
									
									fout.close();
									fis.close();
									// key reader indicator = 2
                                     processIndicator = 1 ;
									rollbackObj.writeProcessIndicator(melviroHome, processIndicator);
									logger.error("processIndicator = 1");
									an.writeEncrypted();
								}

								
								
								// Stage 2 is recorded before the EKEK and EFEK slots get the new
								// values, so a failure during that write is rolled back from stage
								// 2.
								processIndicator = 2 ;
								
								rollbackObj.writeProcessIndicator(melviroHome, processIndicator);
								logger.error("processIndicator = 2");
								keyStoreUtility.loadSecretKeyStore(melviroHome, "EKEK", encryptedEKEK, "EFEK", newEFEK ,"TempEKEK",
										encryptedEKEK, "TempEFEK", newEFEK,oldTrustStorepwdforkeystore,logger);
								processIndicator = 3 ;
								logger.error("processIndicator = 3");

								rollbackObj.writeProcessIndicator(melviroHome, processIndicator);

								fis = null;
								fout = null;
								evtProps = melviroHome
										+ "/properties/evtkm.properties";
								prop = new Properties();
								fis = new FileInputStream(evtProps);
								prop.load(fis);
								fout = new FileOutputStream(evtProps);
								// Stage 4 copies the new index and the Base64 random number into
								// the Current keys and sets KeyReaderIndicator back to 1; for
								// example, a newIndex of 3 is stored as the string "3".
								prop.setProperty("CurrentIndex",
										String.valueOf(newIndex));
								prop.setProperty("CurrentRandomNumber",
										base64RandomNo);
								prop.setProperty(
										"KeyReaderIndicator",
										""
												+ 1);

								prop.store(fout, null);
								
								fout.close();
								fis.close();
								
								
								
								
								processIndicator = 4;
								logger.error("processIndicator = 4");

								rollbackObj.writeProcessIndicator(melviroHome, processIndicator);
							
								// A fresh trust-store password is generated and applied through
								// keytool. The key store password is changed to match only after
								// stage 5 is recorded.
								String newTrustStorepwd = tustPwd
										.generateTrustStorePassword();

								changeTrustStorePassword(melviroHome,
										oldTrustStorepwd, newTrustStorepwd);
								
								// The flag is cleared by a non-zero keytool exit or by the
								// 90-second watchdog; either one makes this throw and roll back.
								if (!isTrustStorePwdChanged) {
									throw new Exception(MessageResource
											.getMessage("tuststore_pswd",
													"TrustStore password is not changed"));
								}

								processIndicator = 5;
								logger.error("processIndicator = 5");

								rollbackObj.writeProcessIndicator(melviroHome, processIndicator);

								keyStoreUtility.changekeyStorePassword(melviroHome,oldTrustStorepwd,newTrustStorepwd);
								

								if (currentIndex == 0) {
									YESEFTTransactionManager an = new YESEFTTransactionManager(
											melviroHome, terminalID1, merchantID);
									an.encryptFile();
									an.writeEncrypted();
								}

								// Going back to 99 and deleting the Temp backup marks a finished
								// change, so a later rollback has nothing to undo.
								processIndicator = 99;
								logger.error("processIndicator = 99");

								String baseDirPath = melviroHome;
								String tempPath = baseDirPath + "/properties/Temp";

								rollbackObj.deleteTempFolder(tempPath);

								rollbackObj.writeProcessIndicator(melviroHome, processIndicator);

								
								try{
									// Only instance 1 puts the new password into the JVM-wide SSL
									// trust-store property. A failure here is only logged and does
									// not roll back the committed change.
									if(instanceid == 1){
										logger.error("Setting trustStore password for instance :"
												+ instanceid + " while keychange.");
										System.setProperty("javax.net.ssl.trustStorePassword",newTrustStorepwd);
									}
								}catch(Exception ex){
									logger.error("TrustStore Password Not Set", ex);
								}

								return;

							} else {
								// A blank key-change body writes errorMessage to logs/evterr.txt,
								// replacing earlier contents, and throws
								// Unable_to_parse_keychange_response whatever the key index.
								logger.error("###Retrying again due to Unable to parse keychange response ###");
								try {
									FileOutputStream fos = new FileOutputStream(
											new File(melviroHome
													+ "/logs/evterr.txt"));
									if (errorMessage != null) {
										fos.write(errorMessage.getBytes());
										System.out
												.println("Error occured while parsing keychange response");
										logger.error("Error occured : "
												+ errorMessage);
									}
									fos.flush();
									fos.close();
								} catch (IOException e) {

								}
								throw new Exception(
										Unable_to_parse_keychange_response);
							}

						} else {
							logger.error("###Retrying again due to keychange res is null/status is Not Ok###");
							// With index zero the failure is shown, written to evterr.txt and
							// thrown for a retry. With a higher index nothing is thrown, and the
							// method returns with the old keys.
							if (currentIndex == 0) {
								if (ld.intramessage) {

									try{
										errorMessage = "StusRspnseNull";
										view.setInstruction("STATUS RESPONSE IS NULL");
										FileOutputStream fos = new FileOutputStream(
												new File(melviroHome
														+ "/logs/evterr.txt"));
										if (errorMessage != null) {
											fos.write(errorMessage.getBytes());
											System.out
											.println("Keychange response is null.");
											logger.error("Keychange response is null.");
										}
										fos.flush();
										fos.close();
										// The two-second pause keeps the instruction on screen
										// before the exception ends the flow.
										Thread.sleep(2000);
									}catch (IOException | InterruptedException e) {
								}
									

								} else {
									try {
										FileOutputStream fos = new FileOutputStream(
												new File(melviroHome
														+ "/logs/evterr.txt"));
										if (errorMessage != null) {
											fos.write(errorMessage.getBytes());
											System.out
													.println("Keychange error occured due to : "
															+ errorMessage);
											logger.error("Keychange error occured due to : "
													+ errorMessage);
										}
										fos.flush();
										fos.close();
									} catch (IOException e) {

									}

								}
							
							
								throw new Exception(keychange_res_is_null);
							}
						}

					} else {

						// Codes 01 and 02 end the call normally without touching any file.
						if (keyChangeReq.equals("01")) {
							logger.error("### Key change not required ###");

							return;
						} else if (keyChangeReq.equals("02")) {

							logger.error("### Terminal already initialised ###");

							return;
						} else {

							logger.error("### No key change ###");

							// Codes 03 and 04 get their own on-screen text. Any other code keeps
							// the server message and still throws Multiple_terminal_Installation.
							if (ld.intramessage) {
								try{
									if (keyChangeReq != null
											&& !keyChangeReq.equals("")
											&& keyChangeReq.equals("03")) {
										
										errorMessage = "MultipleInstallation";
										view.setInstruction("MULTIPLE INSTALLATION");
									} else if (keyChangeReq != null
											&& !keyChangeReq.equals("")
											&& keyChangeReq.equals("04")) {
										
										errorMessage = "InvldKeyIndex";
										view.setInstruction("INVALID KEY INDEX");
									}

									FileOutputStream fos = new FileOutputStream(
											new File(melviroHome
													+ "/logs/evterr.txt"));
									if (errorMessage != null) {
										fos.write(errorMessage.getBytes());
										System.out
												.println("Keychange error occured : "
														+ errorMessage);
										logger.error("Keychange error occured : "
												+ errorMessage);
									}
									fos.flush();
									fos.close();
									Thread.sleep(2000);
								}
								catch (IOException | InterruptedException e) {

								}
								
							}else{

								try {
									FileOutputStream fos = new FileOutputStream(
											new File(melviroHome
													+ "/logs/evterr.txt"));
									if (errorMessage != null) {
										fos.write(errorMessage.getBytes());
										System.out
												.println("Keychange error occured : "
														+ errorMessage);
										logger.error("Keychange error occured : "
												+ errorMessage);
									}
									fos.flush();
									fos.close();
								} catch (IOException e) {

								}
							}

							throw new Exception(Multiple_terminal_Installation);
						}
					}

				} else {
					logger.error("### Staus Response is null ###");
					// A blank status body counts as an error only when no key exists yet;
					// otherwise the method returns quietly.
					if (currentIndex == 0) {
						if (ld.intramessage) {

							try{
								errorMessage = "StusRspnseNull";
								view.setInstruction("STATUS RESPONSE IS NULL");
								FileOutputStream fos = new FileOutputStream(
										new File(melviroHome + "/logs/evterr.txt"));
								if (errorMessage != null) {
									fos.write(errorMessage.getBytes());
									System.out
											.println("Keychange response is null");
									logger.error("Keychange response is null");
								}
								fos.flush();
								fos.close();
								Thread.sleep(2000);
							}catch (IOException | InterruptedException e) {
						}
						} else {
							try {
								FileOutputStream fos = new FileOutputStream(
										new File(melviroHome + "/logs/evterr.txt"));
								if (errorMessage != null) {
									fos.write(errorMessage.getBytes());
									System.out
											.println("Keychange error occured : "
													+ errorMessage);
									logger.error("Keychange error occured : "
											+ errorMessage);
								}
								fos.flush();
								fos.close();
							} catch (IOException e) {

							}

						}
						
						logger.error("Retrying again due to Response status is null");
						throw new Exception(StusRspnseNull);
					}
				}

			} else {
				// The same index rule applies to a missing or failed status response: throw for a
				// retry at index zero, return quietly otherwise.
				if (currentIndex == 0) {
					logger.error("### Response Status is not Ok ###");
					if (ld.intramessage) {

						try{
							errorMessage = "RspnsStusNtOK";
							view.setInstruction("RESPONSE STATUS IS NOT OK");
							FileOutputStream fos = new FileOutputStream(new File(
									melviroHome + "/logs/evterr.txt"));
							if (errorMessage != null) {
								fos.write(errorMessage.getBytes());
								System.out
										.println("Response Status is not OK");
								logger.error("Response Status is not OK");
							}
							fos.flush();
							fos.close();
							Thread.sleep(2000);
						}catch (IOException | InterruptedException e) {
					}
					} else {
						try {
							FileOutputStream fos = new FileOutputStream(new File(
									melviroHome + "/logs/evterr.txt"));
							if (errorMessage != null) {
								fos.write(errorMessage.getBytes());
								System.out
										.println("Keychange error occured : "
												+ errorMessage);
								logger.error("Keychange error occured : "
										+ errorMessage);
							}
							fos.flush();
							fos.close();
						} catch (IOException e) {

						}

					}
				
						logger.error("Retrying again due to Response status is not OK");
						throw new Exception(RspnsStusNtOK);
					
				}
			}
		} catch (Exception ex) {
			// Rollback gets the last recorded stage, then KeyReaderIndicator is reset to 1 and the
			// stage file to 99. If any of that fails, the stage reached is written back so a later
			// run still knows where it stopped.
			logger.error("### Exception occured in keychange process ###" + ex);
			System.out.println("Keychange error occured.");
			try{
				
				

				rollbackObj.rollbackKeyChangeProcess(melviroHome,
						processIndicator);
				writeKeyIndicator(melviroHome, "" + 1);
				rollbackObj.writeProcessIndicator(melviroHome, 99);

				String baseDirPath = melviroHome;
				String tempPath = baseDirPath + "/properties/Temp";

				rollbackObj.deleteTempFolder(tempPath);
			}catch(Exception e){
				
				try {
					rollbackObj.writeProcessIndicator(melviroHome,
							processIndicator);
				} catch (Exception e1) {
					
				}
			}
			
			// The original exception, whose message may be one of the codes above, is rethrown
			// after cleanup.
			throw ex;
		}

	}


	/**
	 * A missing file or missing keys fall back to "0" for both values. Any parse or decode error
	 * is swallowed and leaves the fields as they were, for example currentIndex keeps its old
	 * value if CurrentIndex is not a number.
	 */
	public void getRandomNumber(String melviRoHome) {
		FileInputStream fis = null;
		String trustStorePassword = null;
		try {
			String evtProps = melviRoHome + "/properties/evtkm.properties";
			Properties prop = new Properties();

			try {
				fis = new FileInputStream(evtProps);
				prop.load(fis);
			} catch (Exception e) {
				// On a load failure the stream is closed here and the method goes on with an empty
				// Properties, so the defaults apply.
				e.printStackTrace();
				try {
					fis.close();
				} catch (Exception ignore) {
				}
			}
			String currentBase64RandomNo = prop.getProperty("CurrentRandomNumber", "0");
			String currentInd = prop.getProperty("CurrentIndex","0");
			if(currentInd!=null && !currentInd.trim().equals("")){
				currentIndex = Integer.parseInt(currentInd);
			}
            if(currentBase64RandomNo!=null && !currentBase64RandomNo.trim().equals("")){            	
            	oldRandomNo = new String(Base64.decode(currentBase64RandomNo));
            }			
            

		} catch (Exception e) {
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copies the key properties, key store, trust store and transaction log into properties/Temp
	 * before any change. An existing Temp directory only causes a log line, and the -tmp log is
	 * copied only when it exists.
	 */
	private void createBackup(String melviRoHome) {
		String baseDirPath = melviRoHome;
		String sourceStr = null;
		String destStr = null;

		File fileObj = new File(baseDirPath);
		if (!fileObj.exists()) {
			logger.error("ERROR: Base dir does not exist: " + baseDirPath);
		}

		try {

			String tempPath = baseDirPath + "/properties/Temp";

			logger.error("Creating Temp directory: " + tempPath);

			fileObj = new File(tempPath);
			if (!fileObj.mkdir()) {
				logger.error("Could not create Temp dir: " + tempPath);
			}

			sourceStr = baseDirPath + "/properties/evtkm.properties";
			destStr = baseDirPath + "/properties/Temp/evtkm.properties";
			rollbackObj.copyFile(sourceStr, destStr);

			sourceStr = baseDirPath + "/properties/jce.BKSkeystore";
			destStr = baseDirPath + "/properties/Temp/jce.BKSkeystore";
			rollbackObj.copyFile(sourceStr, destStr);

			sourceStr = baseDirPath + "/properties/truststore";
			destStr = baseDirPath + "/properties/Temp/truststore";
			rollbackObj.copyFile(sourceStr, destStr);

			sourceStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
			destStr = baseDirPath
					+ "/properties/Temp/YESEFTTransactionLog.xml";
			rollbackObj.copyFile(sourceStr, destStr);

			sourceStr = baseDirPath + "/conf/YESEFTTransactionLog-tmp.xml";
			File inputFile = new File(sourceStr);
			if (inputFile.exists()) {

				destStr = baseDirPath
						+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
				rollbackObj.copyFile(sourceStr, destStr);
			}
		} catch (Exception e) {
			logger.error("Enter in Exception:: Unable to create Backup ");
			e.printStackTrace();
			// Wrapping the error as RuntimeException sends it to the outer catch of
			// handleEndToEndKeyChange, which rolls back with processIndicator still at 99.
			throw new RuntimeException(e);
		}

	}

	/**
	 * ipass1 is the current password and ipass2 the new one. Without a Java home, keytool is taken
	 * from the PATH.
	 */
	public void changeTrustStorePassword(String melviroHome, String ipass1,
			String ipass2) throws Exception {

		String osName = "Win";
		String osNameKey = "os.name";
		
		String property = CommonUtil.getJavaHome();
		String changePswd = "";
		
		osName = System.getProperty(osNameKey);

		if (property == null || property.equals("")) {
			changePswd = "keytool -storepasswd -new " + ipass2
					+ " -keystore " + melviroHome
					+ "/properties/truststore -storepass " + ipass1 + "";
		} else {
			String javaPath = property + "/bin/";
			if (osName != null && osName.length() > 0) {
				String osPrefix = osName.substring(0, 3);
				// Only on Windows is the trust-store path quoted, so a home directory with spaces
				// works there.
				if (osPrefix != null && osPrefix.equals("Win")) {
					changePswd = javaPath + "keytool -storepasswd -new "
							+ ipass2 + " -keystore \"" + melviroHome
							+ "/properties/truststore\" -storepass "
							+ ipass1 + "";
				} else {
					changePswd = javaPath + "keytool -storepasswd -new "
							+ ipass2 + " -keystore " + melviroHome
							+ "/properties/truststore -storepass " + ipass1
							+ "";
				}
			}
		}
		try {
			// The flag starts true and is cleared only by a non-zero exit or by the watchdog; the
			// caller reads it after this method returns.
			isTrustStorePwdChanged = true;
			startTrustStorePwdCheckTimer();
			// The class lock stops instances from running keytool on the trust store at the same
			// time. pr is shared with the watchdog task.
			synchronized (HandleEndToEndKeyChange.class) {
				logger.error("Inside HandleEndToEndKeyChange  synchronized Block ");
				pr = CommonUtil.execute(changePswd);
				if (pr.waitFor() != 0) {
					isTrustStorePwdChanged = false;
				}
			}
			stopTrustStorePwdCheckTimer();
		} catch (Exception e) {
			logger.error("Enter in Exception of changeTrustStorePassword::"
					+ e);
			// On failure the process is destroyed before the exception is passed on.
			pr.destroy();
			throw e;
		}

	}

	/**
	 * Volatile because the Timer thread writes it while the key-change thread reads it.
	 */
	private volatile boolean isTrustStorePwdChanged = true;

	Process pr = null;

	public void startTrustStorePwdCheckTimer() {
		// Cancelling any earlier timer first keeps at most one watchdog per instance.
		stopTrustStorePwdCheckTimer();
		trustStorePwd = new Timer();
		// Fires once, after 90000 ms, that is 90 seconds.
		trustStorePwd.schedule(new TrustStorePwdCheckTimerTask(), 90000);
	}

	public void stopTrustStorePwdCheckTimer() {
		logger.error("Inside stopTrustStorePwdCheckTimer");
		if (trustStorePwd != null) {
			trustStorePwd.cancel();
		}
	}

	class TrustStorePwdCheckTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// exitValue throws IllegalThreadStateException while the process still runs. A
				// keytool that has not ended by then is destroyed and the change reported as
				// failed; a finished process leaves the flag alone.
				pr.exitValue();
			} catch (Exception e) {
				logger.error("TrustStorePwdCheckTimerTask Exception " + e);
				pr.destroy();
				isTrustStorePwdChanged = false;
			}
		}
	}

	/**
	 * Uses the same load-then-truncate order as handleEndToEndKeyChange. Only KeyReaderIndicator
	 * changes, and every other key is rewritten as loaded.
	 */
	private void writeKeyIndicator(String melviroHome, String keyReader)
			throws IOException {
		FileInputStream fis = null;
		FileOutputStream fout = null;

		try {

			String evtProps = melviroHome + "/properties/evtkm.properties";
			fis = new FileInputStream(evtProps);
			Properties prop = new Properties();

			prop.load(fis);
			fout = new FileOutputStream(evtProps);
			prop.setProperty("KeyReaderIndicator", keyReader);
			prop.store(fout, null);
			
		} catch (IOException e) {
			throw e;
		} finally {

			try {
				fis.close();
				fout.close();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Each byte becomes two uppercase hex digits. The mask after >>> 4 drops the sign extension,
	 * so (byte)0xBC, which is -68, gives 'B' then 'C'.
	 */
	public synchronized static String toString(byte b[], int offset, int length) {
		char digits[] = new char[length * 2];
		int pos = 0;
		for (int i = offset; i < offset + length; i++) {
			byte value;
			digits[pos++] = hexDigits[(value = b[i]) >>> 4 & 0xf];
			digits[pos++] = hexDigits[value & 0xf];
		}

		return new String(digits);
	}

	public synchronized static String toString(byte b[]) {
		return toString(b, 0, b.length);
	}

	/**
	 * An odd-length string takes its first digit as a whole byte. For example "ABC" gives a buffer
	 * of (3+1)/2 = 2 bytes, 0x0A then 0xBC, which toString turns back into "0ABC".
	 */
	public synchronized static byte[] fromString(String hex) {
		int len = hex.length();
		byte buf[] = new byte[(len + 1) / 2];
		int i = 0, j = 0;
		if (len % 2 == 1)
			buf[j++] = (byte) fromDigit(hex.charAt(i++));
		while (i < len) {
			buf[j++] = (byte) (fromDigit(hex.charAt(i++)) << 4 | fromDigit(hex
					.charAt(i++)));
		}
		return buf;
	}

	/**
	 * Accepts either case. 48, 65 and 97 are the character codes of '0', 'A' and 'a', so 'c' gives
	 * 99-97+10 = 12.
	 */
	public synchronized static int fromDigit(char ch) {
		if (ch >= '0' && ch <= '9')
			return ch - 48;
		if (ch >= 'A' && ch <= 'F')
			return (ch - 65) + 10;
		if (ch >= 'a' && ch <= 'f')
			return (ch - 97) + 10;
		else
			throw new IllegalArgumentException(
					"Hex.fromDigit : Not a valid Hex character - " + ch);
	}

	// code added for unmarshalling keyStatusResponse

	private synchronized static KeyStatusResponse GetkeyStatusResponse(
			StringReader reader) throws Exception {

		return KeyStatusResponse.unmarshal(reader);

	}

	// code added for unmarshalling keyChangeResponse
	private synchronized static KeyChangeResponse GetkeyChangeResponse(
			StringReader reader) throws Exception {

		return KeyChangeResponse.unmarshal(reader);

	}

	/**
	 * Uppercase table, so toString output never contains a-f even though fromDigit accepts them.
	 */
	private static final char hexDigits[] = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Encodes the random number's bytes in the platform default charset; getRandomNumber reverses
	 * this with Base64.decode and new String.
	 */
	private synchronized static String getBase64RandomNo(String newRandomNo)
			throws Exception {
		// Base64-encoding the random number

		String base64RandomNo = new String(Base64.encodeBytes(newRandomNo
				.getBytes()));

		return base64RandomNo;

	}

	/**
	 * Writes the request as XML into the given writer, whose text the caller then sends as request
	 * data.
	 */
	private synchronized static void marshalKeyStatusReq(
			KeyStatusRequest keyStatusReq, StringWriter xmlStrg)
			throws Exception {

		keyStatusReq.marshal(xmlStrg);
	}

	private synchronized static void marshalKeyChangeReq(
			KeyChangeRequest request, StringWriter xmlStrg1) throws Exception {

		request.marshal(xmlStrg1);
	}

}
