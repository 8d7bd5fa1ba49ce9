/*
 * Gathers the pin pad's serial number and firmware version for a heartbeat and posts them to a
 * notification service. processingPEDCmnds first waits for any running transaction to finish. It
 * then picks a path by pin pad name and tags the device type. Some paths query the device, while
 * others only raise the heartbeat flag. The serial and firmware values are then read back from the
 * shared transaction manager, and the notification is sent only when both are non-blank. Every
 * attempt ends in resetHBVariables, which blanks those shared values.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.transaction.wrapper.verifone.VerifoneTransactionWrapper;

public class HeartBeatProcessor
{
    public String PEDSerialno;
    public String PEDfirmwareVersion;

    TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
    DriverManager driverManager;
    HeartBeatAPIData HBData;
    public Logger logger;

    EVTTransactionManager evtTxnManager;

    HeartBeatProcessor(TerminalTxnProcessingCommands terminalTxnCommandsiPP350, DriverManager driverManager, HeartBeatAPIData HBData, Logger logger)
    {
        this.terminalTxnCommandsiPP350 = terminalTxnCommandsiPP350;
        // The manager comes from the commands object, so both constructors leave evtTxnManager
        // set.
        this.evtTxnManager = terminalTxnCommandsiPP350.yeseft.getEVTManager();
        this.driverManager = driverManager;
        this.HBData = HBData;
        this.logger = logger;
    }

    /**
     * This constructor leaves terminalTxnCommandsiPP350 and driverManager null, and the VX820
     * branch falls back to driverManager only when evtTxnManager is null.
     */
    HeartBeatProcessor(EVTTransactionManager evtTxnManager, HeartBeatAPIData HBData, Logger logger)
    {
        this.evtTxnManager = evtTxnManager;
        this.HBData = HBData;
        this.logger = logger;
    }

    //this will check the Transaction status and if it is not in progress then it will get the PinPadSerialno and FirmwareVersion no and will call notificationAPI
    public void processingPEDCmnds()
    {
        try
        {

            logger.error("Inside processingPEDCmnd ");
            String pinpadName = HBData.getpinpadName();
            // Blocks before any device access, so the heartbeat never queries the pin pad
            // mid-transaction.
            transactionStatus();
            if (pinpadName != null && !pinpadName.equals("") && (pinpadName.contains("iPP350-UK") || pinpadName.contains("iWL250-IP")))
            {

                transactionStatusOK();
                // Goes through the manager's own commands object rather than the field set by the
                // first constructor.
                evtTxnManager.getTerminalTxnCommandsiPP350().readTerminalCapabilities();
                evtTxnManager.getTerminalTxnCommandsiPP350().readVersion();
                HBData.setDeviceTypeIdentifier("IWL250");
            }
            else if (pinpadName != null && !pinpadName.equals("") && pinpadName.contains("Verifone VX820"))
            {
                logger.error("Inside 7816");
                // Index 0 is taken as the serial and index 4 as the firmware; a list shorter than
                // five throws into the catch, which still resets.
                java.util.List<String> info = VerifoneTransactionWrapper.getTerminalInfoData(evtTxnManager != null ? evtTxnManager.getDriverManager() : driverManager);
                evtTxnManager.setPEDSerialNumberForHB(info.get(0));
                evtTxnManager.setPEDFirmwareVerionForHB(info.get(4));
                HBData.setDeviceTypeIdentifier("VX820");
            }
            else if (pinpadName != null && !pinpadName.equals("") && (pinpadName.equals("P400-IP")||pinpadName.equals("P400-CHM")|| pinpadName.equals("P400-USB/SERIAL")))
            {
                transactionStatusOK();
                evtTxnManager.updatePedDetailsHB(null);
                HBData.setDeviceTypeIdentifier("P400");
            }
            else if (pinpadName != null && !pinpadName.equals("") && (pinpadName.equals("V240m-IP") || pinpadName.equals("V240m-USB"))){
	        transactionStatusOK();
		HBData.setDeviceTypeIdentifier("V240m");
	    }
            else
            {


                // Any unrecognised name, including null or empty, is tagged VX820 without querying
                // the device, so whatever serial the manager already holds is used.
                transactionStatusOK();
                HBData.setDeviceTypeIdentifier("VX820");
            }
            PEDSerialno = evtTxnManager.getPEDSerialNumberForHB();
            PEDfirmwareVersion = evtTxnManager.getPEDFirmwareVerionForHB();
            HBData.setPinPadSerialno(PEDSerialno);
            HBData.setfirmwareVersion(PEDfirmwareVersion);
            // Both values must be non-null and non-empty; for example, a serial with a blank
            // firmware skips the notification.
            if (PEDSerialno != null && PEDfirmwareVersion != null && !PEDSerialno.equals("") && !PEDfirmwareVersion.equals(""))
            {
                // Clears the flag raised by transactionStatusOK before the network call.
                evtTxnManager.setHeartBeatStatus(false);
                serverConnector ServConn = new serverConnector(HBData, logger);
                ServConn.notificationAPI();
            }
            else
            {
                System.out.println("PinPad Serial no Blank..... PED is not Present");
                logger.error("inside blank pinpadserial no");
                logger.error("NO HeartBeat ..PED is Not Present");
            }
            // Runs whether or not a notification went out; the catch repeats it and also clears
            // the heartbeat flag, since an exception may skip that step.
            resetHBVariables();
        }
        catch (Exception e)
        {
            resetHBVariables();
            evtTxnManager.setHeartBeatStatus(false);
            logger.error("HeartBeat server seems to be down..");
            logger.error("P2PE : Exception : " + e.getMessage());
            logger.error("P2PE : Exception cause: " + e.getCause());
        }
    }

    // Waits while a transaction is in progress
    public void transactionStatus() throws InterruptedException
    {
        logger.error("Inside checking Transaction Status for HB ");
        // Polls every 500 ms with no timeout and returns only when the manager is not busy and the
        // event status is false.
        while ((evtTxnManager.isBUSY()) || (evtTxnManager.getYeseftContext().getYeseft().getEvtStatus()))
        {
            Thread.sleep(500);
        }
    }

    // Waits until no transaction status check is running, then marks the heartbeat as active
    public void transactionStatusOK() throws InterruptedException
    {
        while (evtTxnManager.isCheckTxnStatus())
        {
            Thread.sleep(200);
        }
        // Raised only once the status-check loop ends, and cleared by processingPEDCmnds before
        // notifying or in its catch.
        evtTxnManager.setHeartBeatStatus(true);
    }

    // After each heartbeat attempt the variables are reset to blank i.e PEDSerialno .....
    public void resetHBVariables()
    {
        logger.error(" Inside Reset HB Variables ");
        // Marks the heartbeat as sent even when no notification was made.
        evtTxnManager.setHeartBeatSent(true);
        evtTxnManager.setPEDSerialNumberForHB("");
        evtTxnManager.setPEDFirmwareVerionForHB("");
    }

}
