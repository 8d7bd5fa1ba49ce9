package MelviRo.Miura.Configuration;

import MelviRo.Miura.MiuraConstant;
import MelviRo.Miura.SerialPortConnectionForMuira;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;

public class MiuraConfigurationHandler implements MiuraConfigurationInterface {
    private static byte[] image_byte_array = null;
    private static boolean isFirstTime = true;
    public static boolean doneSuccess = false;
    private int image_Compare_File_Parts = 0;
    String updateBinary_expected_Data_Len = "";
    private String prepare_P2_Var = "";
    static int inc_Data_Len = 0;
    static int image_Total_File_Size = 0;
    static int remaining_File_Data = 0;
    static int image_No_Of_File_Parts = 0;
    static byte[] final_Msg_Chunk = null;
    static byte[] write_Msg_Chunk = null;
    static int starting_pos_For_Data = 0;
    static int no_Of_Element_Copied = 0;

    MiuraUtils miuraUtils = MiuraUtils.getInstance();
    int readBinary_FileSize = 0;
    int readBinary_MOD = 0;
    public static int readBinary_FileParts = 0;
    static int readBinary_NoOfFileParts = 0;
    String readBinaryLCData = "";
    public static boolean isReadBinary = false;
    public static boolean p2peInitialiseFlag = false;
    public static boolean p2peImportFlag = false;
    public static boolean imageLoadProcess = false;
    public static boolean rkiRequest = false;
    public static boolean rkiResponse = false;
    public static boolean isIdleImageLoadSuccess = false;
    public static int doSelectFile = 0;
    public String tempString = "";
    byte[] tagDFAE01 = null;
    private  Logger logger=null;
    private String key = null;
    private String value = null;
    public static boolean emvPutFiles = false;
    public static boolean upgrade_INST_ARC = false;
    public SerialPortConnectionForMuira spcMiura;
    public static boolean upgrade_MPI = false;
    public static boolean upgrade_CONFIG = false;
    public static boolean startUpgradeOS = false;
    public static boolean upgrade_OS = false;
    public static boolean upgrade_OSUpdate = false;
    public static int mpiChunkSize;
    private boolean keyChangeFlag = false;
    public EVTTransactionManager evttxnmanager;
    private String mpifilename;
    private String conffilename;
    private String OSUpdatefilename;
    private String OSfilename;
    public MiuraCommandParser mCommandParser;
    Hex hex = new Hex();

    public String getTempString() {
        return tempString;
    }

    public void setTempString(String tempString) {
        this.tempString = tempString;
    }
    public String commandName = "";

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public void setMPIFileName(String mpifileName) {
        this.mpifilename = mpifileName;
    }

    public String getMPIFileName() {
        return this.mpifilename;
    }

    public void setConfFileName(String conffileName) {
        this.conffilename = conffileName;
    }

    public String getConfFileName() {
        return this.conffilename;
    }

    public void setOSFileName(String OSfileName) {
        this.OSfilename = OSfileName;
    }

    public String getOSFileName() {
        return this.OSfilename;
    }

    public void setOSUpdateFileName(String OSUpdatefileName) {
        this.OSUpdatefilename = OSUpdatefileName;
    }

    public String getOSUpdateFileName() {
        return this.OSUpdatefilename;
    }

    public MiuraConfigurationHandler(SerialPortConnectionForMuira serialPortConnection) {
        spcMiura = serialPortConnection;
        logger=spcMiura.logger;
        logger.info(" MiuraConfigurationHandler_Logger2"+logger);
        mCommandParser=spcMiura.miuraCommandParser;
        logger.info(" MiuraConfigurationHandler_Logger2"+mCommandParser);
    }

    @Override
    public void readConfigurationResponse(boolean flag) {
        try {
            logger.info("readConfigurationResponse :: "+flag);
            if (flag) {
                int templeteStatus = 0;
                logger.info("getstatusSW1SW2 ******** : "+mCommandParser.getstatusSW1SW2());
                if (mCommandParser.getstatusSW1SW2().equals("9000")) {
                    templeteStatus = mCommandParser.getTemplateStatus();
                    logger.info("readConfigurationResponse :: templeteStatus : "+templeteStatus);
                    switch (templeteStatus) {
                        case 1:
                            String bitmap = mCommandParser.getTagDFAE01();
                            if (bitmap != null && bitmap.length() > 0) {
                                logger.info("******** Calling P2PEStatus Command Res ******** : "+bitmap);
                                key = bitmap;
                                value = MiuraUtils.miuraMsgHashTable.get(key);
                                if (!MiuraUtils.checkSREDErrorCode(bitmap)) {
                                    keyChangeFlag = getKeyChangeRequired();
                                    if (!(MiuraUtils.isSREDEnabled(bitmap) && !keyChangeFlag)) {
                                        //when  keyChangeRequired is true we directly goto this block.
                                        logger.info("******** Calling P2PEInitialise Command ******** : "+bitmap);
                                       spcMiura.yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("rki", "Miura RKI Process....."));
                                        this.spcMiura.getP2PEInitialise();
                                    } else {
                                        //when keyChangeRequired is false.
                                        if (MiuraUtils.isSREDEnabled(bitmap)) {
                                         logger.debug(" *** Miura SRED Enabled or PIN Ready *** : "+bitmap);
                                            initializeProcessSuccess();
                                        } else {
                                            initializeProcessFailed();
                                        }
                                    }
                                } else {
                                    //in this case the P2PE status reports an SRED error.
                                   logger.info("*** SRED Error Comes ***");
                                   logger.info(" *** P2PE  Status Error Code *** "+value);
                                    initializeProcessFailed();
                                }
                            } else {
                               logger.info("tagDFAE01 is null.."+getTempString());
                                if (getTempString() != null && getTempString().equalsIgnoreCase(MiuraConstant.MiuraHandler_HardReset)) {
                                    spcMiura.getP2PEStatus(this);
                                } else if (getTempString() != null && getTempString().trim().length() > 0 && getTempString().equalsIgnoreCase("SystemClockHardReset")) {
                                   logger.info("going to call emvConfigEx."+getTempString());
                                    setTempString(null);
                                    this.spcMiura.startEMVConfigurationSetup();
                                } else {
                                   logger.info("*** Other then Hard Reset ***");
                                }
                            }
                            break;
                        case 7:
                            //to handle case for imageLoadProcess
                            if (imageLoadProcess) {
                               logger.info("*** Calling callStreamBinary() for Image Load ***");
                                callStreamBinary();
                            } else if (rkiRequest) {
                                //to handle case for initiateRKIProcess process
                                spcMiura.yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("rki", "Miura RKI Process....."));
                               logger.info("*** Calling initiateRKIProcess() for RKI Process ***");
                                initiateRKIProcess();
                            } else if (rkiResponse) {
                               //to handle case for rkiResponse process.
                               logger.info("*** Calling callStreamBinary() for RKI Process ***");
                                callStreamBinary();
                            } else if (emvPutFiles) {
                                 spcMiura.yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("emvConfig","Miura EMVConfiguration Process....."));
                               logger.info("*** Calling callStreamBinary() for SetupEMVConfiguration Process ***");
                                callStreamBinary();
                            } else if (upgrade_INST_ARC) {
                                spcMiura.yeseft.getEVTManager().startingForm.setStatus(MessageResource.getMessage("firmwareUpgrade", "Miura upgradeINST_ARC Process....."));
                                logger.info("*** Calling callStreamBinary() for upgradeINST_ARC Process ***");
                                callStreamBinary();
                            }else if (upgrade_OS) {
                                logger.info("*** Calling callStreamBinary() for OSUpgrade config Process ***");
                                callStreamBinary();
                            }
                            else if (upgrade_OSUpdate) {
                                logger.info("*** Calling callStreamBinary() for OSUpdateUpgrade config Process ***");
                                callStreamBinary();
                            }
                            else if (upgrade_MPI) {
                                logger.info("*** Calling callStreamBinary() for MPIUpgrade Process ***");
                                callStreamBinary();
                            }
                            else if (upgrade_CONFIG) {
                                logger.info("*** Calling callStreamBinary() for CONFIGUpgrade config Process ***");
                                callStreamBinary();
                            }
                            else {
                               logger.info("all flags are false in 6F Template..");
                            }
                            break;
                    }
                } else {
                   logger.info("inside else of mCommandParser.getStatus().");
                }
            } else {
                logger.info("doSelectFile in false :: "+doSelectFile);
                setupConfiguration();
            }
        } catch (Exception e) {
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            logger.info("Exception in readConfigurationResponse method :: "+stack.toString());
             try {
                spcMiura.checkInitializeError();
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(MiuraConfigurationHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void callStreamBinary() throws Exception {
        if (isFirstTime) {
            isFirstTime = false;
            if(upgrade_OS)
            {
                image_byte_array =spcMiura.getOSMPIData(1);
            }else if(upgrade_OSUpdate){
                image_byte_array =spcMiura.getOSMPIData(2);
            }else if(upgrade_MPI){
                image_byte_array =spcMiura.getOSMPIData(3);
            }else if(upgrade_CONFIG){
                image_byte_array =spcMiura.getOSMPIData(4);
            }
            else if (imageLoadProcess) {
                image_byte_array = MiuraUtils.getInstance().getImageByteArray(getTempString());
            } else if (rkiResponse || emvPutFiles) {
                String temp = spcMiura.responseHashMap.get(getTempString());
                image_byte_array = temp.getBytes("ISO-8859-1");
            }
            else if (upgrade_INST_ARC) {
                String temp = spcMiura.responseHashMap.get(getTempString());
                image_byte_array = temp.getBytes("ISO-8859-1");
            }

            setOSDataModAndFileParts();
        }
        handleUpgrade();
    }

    public void upgradeOSArchive() throws Exception {
        switch (doSelectFile) {
            case 1:
                logger.debug("*** Calling upgradeOSArchive Method ***");
                isFirstTime = true;
                upgrade_OS = true;
                String OS_ARCHIVE = this.getOSFileName();
                OS_ARCHIVE = "/" + OS_ARCHIVE;
                logger.debug("*** OS_ARCHIVE *** "+OS_ARCHIVE);
                setTempString(OS_ARCHIVE);
                spcMiura.selectFile(this, OS_ARCHIVE, "\u0001");
                break;
            case 2:
                logger.debug("*** Calling upgradeOSArchive Method ***");
                isFirstTime = true;
                upgrade_OSUpdate = true;
                String OSUpdate_ARCHIVE = this.getOSUpdateFileName();
                OSUpdate_ARCHIVE = "/" + OSUpdate_ARCHIVE;
                logger.debug("*** OSUpdate_ARCHIVE *** "+OSUpdate_ARCHIVE);
                setTempString(OSUpdate_ARCHIVE);
                spcMiura.selectFile(this, OSUpdate_ARCHIVE, "\u0001");
                break;
            default:
                break;
        }
    }

    public void upgradeMPIArchive() throws Exception {
        switch (doSelectFile) {
            case 1:
                logger.debug("*** Calling upgradeOSMPIArchive Method ***");
                isFirstTime = true;
                upgrade_MPI = true;
                String MPI_ARCHIVE =this.getMPIFileName();
                MPI_ARCHIVE = "/" + MPI_ARCHIVE;
                logger.debug("*** MPI_TEST_ARCHIVE *** "+MPI_ARCHIVE);
                setTempString(MPI_ARCHIVE);
                spcMiura.selectFile(this, MPI_ARCHIVE, "\u0001");
                break;
            case 2:
                logger.debug("*** Calling upgradeOSArchive Method ***");
                isFirstTime = true;
                upgrade_CONFIG = true;
                String MPI_CONF_ARCHIVE =this.getConfFileName();
                MPI_CONF_ARCHIVE = "/" + MPI_CONF_ARCHIVE;
                logger.debug("*** MPI_CONF_TEST_ARCHIVE *** "+MPI_CONF_ARCHIVE);
                setTempString(MPI_CONF_ARCHIVE);
                spcMiura.selectFile(this, MPI_CONF_ARCHIVE, "\u0001");
                break;
            default:
                break;
        }
    }

    public void setupEMVConfiguration() throws Exception {
        logger.info("******** Calling setupEMVConfiguration() & Starting EMVConfiguration Process ********");
        logger.info(" ::: :::: &&&&&&&&&&** doSelectFile **&&&&&&&&  :: :::: "+doSelectFile);
        switch (doSelectFile) {
            case 1:
                if (spcMiura.responseHashMap.get("AACDOL.CFG") != null && spcMiura.responseHashMap.get("AACDOL.CFG").length() > 0) {
                    isFirstTime = true;
                     logger.info("******** Calling Select File for EMV_FILE_AACDOL_CFG ********");
                    setTempString("AACDOL.CFG");
                    spcMiura.selectFile(this, "AACDOL.CFG", "\u0001");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 2:
                if (spcMiura.responseHashMap.get("ARQCDOL.CFG") != null && spcMiura.responseHashMap.get("ARQCDOL.CFG").length() > 0) {
                    isFirstTime = true;
                    setTempString("ARQCDOL.CFG");
                   logger.info("******** AACDOL_CFG Loaded Successfully ********");
                   logger.info("******** Calling Select File for ARQCDOL_CFG ********");
                    spcMiura.selectFile(this, "ARQCDOL.CFG", "\u0001");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 3:
                if (spcMiura.responseHashMap.get("capkeys.cfg") != null && spcMiura.responseHashMap.get("capkeys.cfg").length() > 0) {
                    isFirstTime = true;
                    setTempString("capkeys.cfg");
                    logger.info("******** ARQCDOL_CFG Loaded Successfully ********");
                    logger.info("******** Calling Select File for CAPKEYS_CFG ********");
                    spcMiura.selectFile(this, "capkeys.cfg", "\u0001");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 4:
                if (spcMiura.responseHashMap.get("emv.cfg") != null && spcMiura.responseHashMap.get("emv.cfg").length() > 0) {
                    isFirstTime = true;
                   logger.info("******** CAPKEYS_CFG Loaded Successfully ********");
                   logger.info("******** Calling Select File for EMV_CFG ********");
                    setTempString("emv.cfg");
                    spcMiura.selectFile(this, "emv.cfg", "\u0001");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 5:
                if (spcMiura.responseHashMap.get("P2PEDOL.CFG") != null && spcMiura.responseHashMap.get("P2PEDOL.CFG").length() > 0) {
                    isFirstTime = true;
                    logger.info("******** EMV_CFG Loaded Successfully ********");
                   logger.info("******** Calling Select File for P2PEDOL_CFG ********");
                    setTempString("P2PEDOL.CFG");
                    spcMiura.selectFile(this, "P2PEDOL.CFG", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 6:
                if (spcMiura.responseHashMap.get("TCDOL.CFG") != null && spcMiura.responseHashMap.get("TCDOL.CFG").length() > 0) {
                    isFirstTime = true;
                    logger.info("******** P2PEDOL_CFG Loaded Successfully ********");
                   logger.info("******** Calling Select File for TCDOL_CFG ********");
                    setTempString("TCDOL.CFG");
                    spcMiura.selectFile(this, "TCDOL.CFG", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 7:
                if (spcMiura.responseHashMap.get("TDOL.CFG") != null && spcMiura.responseHashMap.get("TDOL.CFG").length() > 0) {
                    isFirstTime = true;
                    logger.info("******** TCDOL_CFG Loaded Successfully ********");
                   logger.info("******** Calling Select File for TDOL_CFG ********");
                    setTempString("TDOL.CFG");
                    spcMiura.selectFile(this, "TDOL.CFG", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 8:
                if (spcMiura.responseHashMap.get("emv-arc.cfg") != null && spcMiura.responseHashMap.get("emv-arc.cfg").length() > 0) {
                    isFirstTime = true;
                    logger.info("******** TCDOL_CFG Loaded Successfully ********");
                    logger.info("******** Calling Select File for EMV_FILE_EMV_ARC_CFG ********");
                    setTempString("emv-arc.cfg");
                    spcMiura.selectFile(this, "emv-arc.cfg", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 9:
                if (spcMiura.responseHashMap.get("emv-pinbypass.cfg") != null && spcMiura.responseHashMap.get("emv-pinbypass.cfg").length() > 0) {
                    isFirstTime = true;
                    logger.info("******** EMV_FILE_EMV_ARC_CFG Loaded Successfully ********");
                    logger.info("******** Calling Select File for EMV_FILE_EMV_PINBYPASS_CFG ********");
                    setTempString("emv-pinbypass.cfg");
                    spcMiura.selectFile(this, "emv-pinbypass.cfg", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 10:
                if (spcMiura.responseHashMap.get("sred-mag.cfg") != null && spcMiura.responseHashMap.get("sred-mag.cfg").length() > 0) {
                    isFirstTime = true;
                     logger.info("******** EMV_FILE_EMV_PINBYPASS_CFG Loaded Successfully ********");
                     logger.info("******** Calling Select File for EMV_FILE_SRED_MAG_CFG ********");
                    setTempString("sred-mag.cfg");
                    spcMiura.selectFile(this, "sred-mag.cfg", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 11:
                if (spcMiura.responseHashMap.get("capkeys.cfg.sig") != null && spcMiura.responseHashMap.get("capkeys.cfg.sig").length() > 0) {
                    isFirstTime = true;
                     logger.info("******** EMV_FILE_SRED_MAG_CFG Loaded Successfully ********");
                     logger.info("******** Calling Select File for EMV_FILE_CAPKEYS_CFG_SIG ********");
                    setTempString("capkeys.cfg.sig");
                    spcMiura.selectFile(this, "capkeys.cfg.sig", "\u0004");
                } else {
                    doSelectFile++;
                    setupEMVConfiguration();
                }
                break;
            case 12:
                if (spcMiura.responseHashMap.get("TRMDOL.CFG") != null && spcMiura.responseHashMap.get("TRMDOL.CFG").length() > 0) {
                    isFirstTime = true;
                     logger.info("******** EMV_FILE_CAPKEYS_CFG_SIG Loaded Successfully ********");
                    logger.info("******** Calling Select File for TRMDOL_CFG ********");
                    setTempString("TRMDOL.CFG");
                    spcMiura.selectFile(this, "TRMDOL.CFG", "\u0004");
                } else {
                    doneSuccess = false;
                    ++doSelectFile;
                    clearSetUpData();
                    emvPutFiles = false;
                    upgrade_INST_ARC = true;
                   upgradeINSTArchive();
                }
                break;
        }
    }
    public void upgradeINSTArchive() throws Exception {
        logger.info("*** Calling upgradeINSTArchive Method ***");
          logger.info("doSelectFile in upgradeINSTArchive() :: "+doSelectFile);

        if (spcMiura.responseHashMap.get("M000-TESTMPI-Vx-x-INST-V3.tar.gz") != null && spcMiura.responseHashMap.get("M000-TESTMPI-Vx-x-INST-V3.tar.gz").length() > 0) {
            setTempString("M000-TESTMPI-Vx-x-INST-V3.tar.gz");
            logger.info("  ::: ::: upgradeINSTArchive() MiuraConstant.MPI_INST_TEST_ARCHIVE ::: ::: "+"M000-TESTMPI-Vx-x-INST-V3.tar.gz");
            spcMiura.selectFile(this, "M000-TESTMPI-Vx-x-INST-V3.tar.gz", "\u0001");
        } else if (spcMiura.responseHashMap.get("M000-MPI-Vx-x-INST-V3.tar.gz") != null && spcMiura.responseHashMap.get("M000-MPI-Vx-x-INST-V3.tar.gz").length() > 0) {
            setTempString("M000-MPI-Vx-x-INST-V3.tar.gz");
            logger.info("  ::: ::: upgradeINSTArchive() MiuraConstant.MPI_INST_PROD_ARCHIVE ::: ::: "+"M000-MPI-Vx-x-INST-V3.tar.gz");
            spcMiura.selectFile(this, "M000-MPI-Vx-x-INST-V3.tar.gz", "\u0001");
        }else {
            logger.info("No Archive Found.");
        }

    }

    public void setupConfiguration() throws Exception {
        logger.info("doSelectFile in setupConfiguration() :: "+doSelectFile);
        switch (doSelectFile) {
            case 1:
               logger.info("******** Calling Select File for BOOT_IMAGE_LOGO ********");
                setTempString("new-boot-logo.bmp");
                spcMiura.selectFile(this, "../new-boot-logo.bmp", "\u0001");
                break;
            case 2:
                isFirstTime = true;
               logger.info("******** New Boot Logo Image loaded successfully. ********");
               logger.info("******** Calling Select File for IDLE_IMAGE_LOGO ********");
                setTempString("idle-screen.bmp");
                spcMiura.selectFile(this, "../idle-screen.bmp", "\u0001");
                break;
            case 3:
                isFirstTime = true;
                imageLoadProcess = false;
                rkiRequest = true;
                logger.info("******** Idle Image Loaded successfully. ********");
                logger.info("******** Calling Select File for SUGGESTED_IKSN ********");
                spcMiura.selectFile(this, "suggested-iksn.txt", "\u0004");
                break;
            case 4:
                isFirstTime = true;
                logger.info("******** SUGGESTED_IKSN File Loaded Successfully ********");
                logger.info("******** Calling Select File for PROD_SIGN ********");
                spcMiura.selectFile(this, "prod-sign.crt", "\u0004");
                break;
            case 5:
                isFirstTime = true;
                logger.info("******** PROD_SIGN File Loaded Successfully ********");
                logger.info("******** Calling Select File for TERMINAL CRT ********");
                spcMiura.selectFile(this, "terminal.crt", "\u0004");
                break;
            case 6:
                isFirstTime = true;
                logger.info("******** TERMINAL File Loaded Successfully ********");
                logger.info("******** Calling Select File for TEMP_KEYLOAD ********");
                Thread.sleep(2000);
                spcMiura.selectFile(this, "temp-keyload.crt", "\u0004");
                break;
        }		
    }

    public void initiateRKIProcess() throws Exception {
        if (isFirstTime) {
            isFirstTime = false;
            setReadBinaryParts();
        }
        if (readBinary_FileParts > 0) {
            if (readBinary_FileParts == readBinary_NoOfFileParts) {
                try {
                    readBinary_FileParts--;
                    isReadBinary = true;
                    spcMiura.readBinary("\u0000", "\u0000");
                } catch (UnsupportedEncodingException e) {
                    logger.debug("UnsupportedEncodingException in readyBinary() :: "+e);
                }
            } else {
                inc_Data_Len = inc_Data_Len + 252;
                readBinary_FileParts--;
                setReadBinaryContent(inc_Data_Len);
                try {
                    spcMiura.readBinary(new String(hex.fromString(prepare_P2_Var)), new String(hex.fromString(readBinaryLCData),"ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                   logger.info("UnsupportedEncodingException in readyBinary() :: "+e);
                }
            }
            if (readBinary_FileParts == 0 && readBinary_MOD == 0) {
                readBinary_FileParts--;
                doneSuccess = true;
                mCommandParser.resetTemplateStatus();
            }
        } else if (readBinary_MOD > 0 && readBinary_FileParts == 0) {
            isReadBinary = true;
            logger.info("a in MOD:12 ::: "+inc_Data_Len);
           logger.info("readBinary_FileSize inside MOD:: "+readBinary_FileSize);
            if (readBinary_FileSize < 256) {
                try {
                    readBinary_FileParts--;
                     logger.info("inc_Data_Len :1: "+inc_Data_Len);
                     logger.info("readBinary_  prepare_P2_Var:1: "+new String(hex.fromString(prepare_P2_Var)));
                    logger.info("readBinaryLCData :1: "+new String(hex.fromString(readBinaryLCData)));
                    spcMiura.readBinary("\u0000", "\u0000");
                } catch (UnsupportedEncodingException e) {
                    logger.info("UnsupportedEncodingException in readyBinary() :: "+e);
                }
            } else {
                readBinary_FileParts--;
                inc_Data_Len = inc_Data_Len + 252;
                setReadBinaryContent(inc_Data_Len);
                try {
                    logger.info("inc_Data_Len :2: "+inc_Data_Len);
                    logger.info("readBinary_  prepare_P2_Var:2: "+new String(hex.fromString(prepare_P2_Var)));
                    logger.info("readBinaryLCData :2: "+new String(hex.fromString(readBinaryLCData)));
                    spcMiura.readBinary(new String(hex.fromString(prepare_P2_Var)), new String(hex.fromString(readBinaryLCData),"ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                    logger.info("UnsupportedEncodingException in readyBinary() :: "+e);
                }
            }

            doneSuccess = true;
            logger.info("mCommandParser : 1234567890 : "+mCommandParser);
            mCommandParser.resetTemplateStatus();
        }
    }

    public void processKeyInjection() throws Exception {
         logger.info("******** Calling processKeyInjection() & Starting RKI Process ********");
        switch (doSelectFile) {
            case 1:
                isFirstTime = true;
                logger.info("******** Calling Select File for HSM_CRT ********");
                 setTempString("HSM.crt");
                spcMiura.selectFile(this, "HSM.crt", "\u0001");
                break;
            case 2:
                isFirstTime = true;
                logger.info("******** HSM_CRT Loaded Successfully ********");
                logger.info("******** Calling Select File for DKPT_SRED ********");
                setTempString("dukpt-sred-0001.tr31");
                spcMiura.selectFile(this, "dukpt-sred-0001.tr31", "\u0001");
                break;
            case 3:
                isFirstTime = true;
                logger.info("******** DKPT_SRED Loaded Successfully ********");
                logger.info("******** Calling Select File for DKPT_SRED_IKSN ********");
                setTempString("dukpt-sred-iksn-0001.txt");
                spcMiura.selectFile(this, "dukpt-sred-iksn-0001.txt", "\u0004");
                break;
            case 4:
                isFirstTime = true;
                logger.info("******** DKPT_SRED_IKSN Loaded Successfully ********");
                logger.info("******** Calling Select File for KBPK_RSA ********");
                setTempString("kbpk-0001.rsa");
                spcMiura.selectFile(this, "kbpk-0001.rsa", "\u0004");
                break;
            case 5:
                isFirstTime = true;
                logger.info("******** KBPK_RSA Loaded Successfully ********");
                logger.info("******** Calling Select File for KBPK_RSA_SIG ********");
                setTempString("kbpk-0001.rsa.sig");
                spcMiura.selectFile(this, "kbpk-0001.rsa.sig", "\u0004");
                break;
        }
    }

    public void setReadBinaryParts() throws Exception {
        if (mCommandParser.getTag81() != null && mCommandParser.getTag81().length() > 0) {
            readBinary_FileSize = hex.hexToDecimal(mCommandParser.getTag81());
            logger.info("readBinary_FileSize :: "+readBinary_FileSize);
            readBinary_MOD = (readBinary_FileSize % 252);
            readBinary_FileParts = (readBinary_FileSize / 252);
            readBinary_NoOfFileParts = readBinary_FileParts;
            logger.info("readBinary_MOD :: "+readBinary_MOD);
            logger.info("readBinary_FileParts :: "+readBinary_FileParts);
        } else {
            logger.info("Select file response does not contail file size in setReadBinaryParts method ::");
        }
    }

    public void setReadBinaryContent(int readedData) throws Exception {
        String val = null;
        byte[] tempArray = null;
        prepare_P2_Var = "";
        readBinaryLCData = "";
        if (readedData > 0) {
            val = Integer.toHexString(readedData);
            tempArray = hex.fromString(val);
            if (tempArray.length > 1) {
                prepare_P2_Var = hex.byteToString(tempArray[0]);
                readBinaryLCData = hex.byteToString(tempArray[1]);
            } else {
                prepare_P2_Var = "00";
                readBinaryLCData = hex.byteToString(tempArray[0]);
            }
        } else {
           logger.info("readedData is less than Zero in setReadBinaryContent method ::");
        }
    }

    public void setOSDataModAndFileParts() throws Exception {
        logger.debug("ENTERING=> setOSDataModAndFileParts()");
        if (image_Total_File_Size == 0) {
            image_Total_File_Size = image_byte_array.length;
        }
        logger.debug("readFileSize :: "+image_Total_File_Size);
        if (final_Msg_Chunk == null) {
            final_Msg_Chunk = new byte[(image_Total_File_Size)];
            final_Msg_Chunk = image_byte_array;

            remaining_File_Data = (image_Total_File_Size % mpiChunkSize);
            image_No_Of_File_Parts = (image_Total_File_Size / mpiChunkSize);
            image_Compare_File_Parts = image_No_Of_File_Parts;
            logger.debug("Mod :: "+remaining_File_Data);
            logger.debug("fileParts :: "+image_No_Of_File_Parts);
        }
        logger.debug("EXITING=> setOSDataModAndFileParts()");
    }

    private void handleUpgrade() throws Exception {
        logger.info("ENTERING=> handleUpgrade()");
        byte[] mpiRawData = null;
        byte[] valueOffSet301 = null;
        byte[] valueFileSize302 = null;
        if (image_No_Of_File_Parts > 0) {
            if (image_Compare_File_Parts == image_No_Of_File_Parts) {
                mpiRawData = prepareOSFileLoadData();
                valueOffSet301 = hex.fromString("000000");
                valueFileSize302 = hex.fromString(MiuraUtils.calculat3ByteLength(mpiChunkSize));
                spcMiura.streamBinary(valueOffSet301, valueFileSize302);
            } else {
                valueOffSet301 = hex.fromString(MiuraUtils.calculat3ByteLength(starting_pos_For_Data));
                mpiRawData = prepareOSFileLoadData();
                inc_Data_Len += mpiChunkSize;
                valueFileSize302 = hex.fromString(MiuraUtils.calculat3ByteLength(mpiChunkSize));
                spcMiura.streamBinary(valueOffSet301, valueFileSize302);
            }
            if (image_No_Of_File_Parts == 0 && remaining_File_Data == 0) {
                doneSuccess = true;
            }
        } else if (remaining_File_Data > 0 && image_No_Of_File_Parts == 0) {
            if(image_Total_File_Size < mpiChunkSize)
            {
                image_No_Of_File_Parts = -1;
                mpiRawData = prepareOSFileLoadData();
                valueOffSet301 = hex.fromString("000000");
                valueFileSize302 = hex.fromString(MiuraUtils.calculat3ByteLength(remaining_File_Data));
                spcMiura.streamBinary(valueOffSet301, valueFileSize302);
                remaining_File_Data = -1;
                doneSuccess = true;
            }else {
                inc_Data_Len += mpiChunkSize;
                image_No_Of_File_Parts = -1;
                mpiRawData = prepareOSFileLoadData();
                valueOffSet301 = hex.fromString(MiuraUtils.calculat3ByteLength(starting_pos_For_Data));
                valueFileSize302 = hex.fromString(MiuraUtils.calculat3ByteLength(remaining_File_Data));
                remaining_File_Data = -1;
                doneSuccess = true;
                spcMiura.streamBinary(valueOffSet301, valueFileSize302);
            }
        }
        if (mpiRawData != null) {
            spcMiura.serialPort.physicalLayerWriteOnly(mpiRawData, 100);
        }
        logger.info("EXITING=> handleUpgrade()");
    }

    public byte[] prepareOSFileLoadData() throws Exception {
        int chunkSize = mpiChunkSize;

        if (remaining_File_Data == 0) {
            if (image_Total_File_Size <= mpiChunkSize && image_No_Of_File_Parts == 1) {
                write_Msg_Chunk = new byte[(chunkSize)];
                System.arraycopy(final_Msg_Chunk, 0, write_Msg_Chunk, 0, (final_Msg_Chunk.length));
                image_No_Of_File_Parts--;
                return write_Msg_Chunk;
            } else {
                if (image_No_Of_File_Parts > 0) {
                    no_Of_Element_Copied = chunkSize;
                    write_Msg_Chunk = new byte[(chunkSize)];
                    System.arraycopy(final_Msg_Chunk, starting_pos_For_Data, write_Msg_Chunk, 0, no_Of_Element_Copied);
                    starting_pos_For_Data += mpiChunkSize;
                    image_No_Of_File_Parts--;
                    return write_Msg_Chunk;
                }
                write_Msg_Chunk = new byte[(chunkSize)];
                System.arraycopy(final_Msg_Chunk, 0, write_Msg_Chunk, 0, (final_Msg_Chunk.length));
                return write_Msg_Chunk;
            }

        }

        if (image_No_Of_File_Parts > 0) {
            no_Of_Element_Copied = chunkSize;
            write_Msg_Chunk = new byte[(chunkSize)];
            System.arraycopy(final_Msg_Chunk, starting_pos_For_Data, write_Msg_Chunk, 0, no_Of_Element_Copied);
            starting_pos_For_Data += mpiChunkSize;
            image_No_Of_File_Parts--;
        } else {
            write_Msg_Chunk = new byte[(remaining_File_Data)];
            System.arraycopy(final_Msg_Chunk, starting_pos_For_Data, write_Msg_Chunk, 0, remaining_File_Data);
        }


        return write_Msg_Chunk;
    }

    public boolean getKeyChangeRequired() {
        logger.info("ENTERING=> getKeyChangeRequired()");
        boolean keyChangeFlag = false;
        String keyChangeRequired = null;
        keyChangeRequired = MiuraUtils.getRKIRequiredPrefrence("KEY_CHANGE_REQUIRED");
        if (keyChangeRequired != null && keyChangeRequired.trim().length() > 0) {
            if (keyChangeRequired.equalsIgnoreCase("YES")) {
                keyChangeFlag = true;
            } else if (keyChangeRequired.equalsIgnoreCase("NO")) {
                keyChangeFlag = false;
            }
        } else {
            logger.debug("keyChangeRequired :: "+keyChangeFlag);
        }
        logger.info("EXITING=> getKeyChangeRequired()");
        return keyChangeFlag;
    }

    public void initializeProcessSuccess() throws Exception {
        logger.debug("ENTERING=> initializeProcessSuccess()");
         logger.debug("RKI Process is done ::");
        clearSetUpData();
        spcMiura.setupComplete = true;
        doSelectFile = 0;
        rkiRequest = false;
        rkiResponse = false;
        isReadBinary = false;
        emvPutFiles = false;
        spcMiura.setupStart = false;
        spcMiura.mconfHandler = null;
        logger.debug("EXITING=> initializeProcessSuccess()");
    }

    public void initializeProcessFailed() throws Exception {
        clearSetUpData();
        doSelectFile = 0;
        rkiRequest = false;
        emvPutFiles = false;
        imageLoadProcess = false;
        upgrade_INST_ARC = false;
        spcMiura.setupStart = false;
        setTempString("");
        setCommandName("");

        if (!spcMiura.configError) {
            logger.debug("*** Calling conforRKIProcessFailed() and Reset all variables ***");
            spcMiura.rkiprocessError = true;
        }
    }

    public void clearSetUpData() {        
        logger.info("clearSetUpData() :: ");
        logger.info("calling setupEMVConfiguration() with more files : : "+doSelectFile);
        image_byte_array = null;
        isFirstTime = true;
        doneSuccess = false;
        image_Compare_File_Parts = 0;
        updateBinary_expected_Data_Len = "";
        prepare_P2_Var = "";
        inc_Data_Len = 0;
        image_Total_File_Size = 0;
        remaining_File_Data = 0;
        image_No_Of_File_Parts = 0;
        final_Msg_Chunk = null;
        write_Msg_Chunk = null;
        starting_pos_For_Data = 0;
        no_Of_Element_Copied = 0;
        readBinary_FileSize = 0;
        readBinary_MOD = 0;
        readBinary_FileParts = 0;
        readBinary_NoOfFileParts = 0;
        readBinaryLCData = "";
        p2peInitialiseFlag = false;
        p2peImportFlag = false;
        setTempString("");
        setCommandName("");
        upgrade_OS = false;
        upgrade_OSUpdate= false;
        upgrade_MPI = false;
        upgrade_CONFIG = false;
        startUpgradeOS = false;
    }
}
