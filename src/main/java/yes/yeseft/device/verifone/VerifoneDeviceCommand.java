/*
 * Sends commands to an attached card terminal and reads its replies through a driver manager taken
 * from the shared YESEFT object. Each public action asks the command request builder for a byte
 * command, then writeCommandOnPort sends it with a fixed timeout and, when asked, hands the reply
 * to the shared response parser. Card status, mag reader enabling and remove-card handling also
 * send an ICC disable command afterwards when the current transaction is flagged for ICC fallback.
 * getDeviceData only reads from the port, and before logging a reply it replaces card digits found
 * after known markers with 'A' characters; the unmasked bytes are still the ones that get parsed
 * and returned.
 */
package yes.yeseft.device.verifone;

import MelviRo.drivers.common.DriverManager;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;
import yes.yeseft.device.DeviceCommand;
import yes.yeseft.terminal.command.CommandRequest;
import yes.yeseft.terminal.responseparser.CommandResponseParser;

/**
 * This class implements the methods required for interaction with the attached registered device.
 */

public class VerifoneDeviceCommand implements DeviceCommand {
    private CommandRequest commandRequest = null;
    private DriverManager driverManager = null;
    /**
     * Mode string passed on every physicalLayer call from writeCommandOnPort.
     */
    private static final String NONINTERACTIVECOMMAND = "noninteractive";
    /**
     * Flags passed to writeCommandOnPort choosing whether the reply is fed to the shared response
     * parser.
     */
    private final boolean ALLOWED_PARSING = true;
    private final boolean NOT_ALLOWED_PARSING = false;
    private CommandResponseParser responseParser = null;
    private Logger terminalLogger = null;
    private YESEFT yeseft = null;
    Hex hex = new Hex();

    /**
     * All collaborators come from the given YESEFT object, so its EVT manager and that manager's
     * terminal initializer must already exist or construction fails with a NullPointerException.
     */
    public VerifoneDeviceCommand(YESEFT yeseft) {
        this.yeseft = yeseft;
        commandRequest = yeseft.getCommandRequest();
        responseParser = yeseft.getCommandResponseParsar();
        driverManager = yeseft.getDriverManager();
        terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
    }

    public void displayMessage(String DisplaYESEFTView, String message) {
        // The reply is only logged, never parsed, so the parser keeps the data of the last parsed
        // command.
        byte[] displayCommand = commandRequest.displayMessage(DisplaYESEFTView, message);
        terminalLogger.error("Command of displayMessage " + hex.toString(displayCommand));
        byte[] displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
        terminalLogger.error("Response of displayMessage " + hex.toString(displayCmdResp));
    }

    public void displayMessage(String DisplaYESEFTView, String message, String time) {
        byte[] displayCommand = commandRequest.displayMessage(DisplaYESEFTView, message, time);
        terminalLogger.error("Request of displayMessage for three parameters" + hex.toString(displayCommand));
        byte[] displayCmdResp = writeCommandOnPort(displayCommand, NOT_ALLOWED_PARSING);
        terminalLogger.error("Response of displayMessage for three parameters" + hex.toString(displayCmdResp));

    }

    public void displayMenu(String... menuItems) {
    }

    public void displayConfirmationBox(String message) {
    }

    /**
     * This is in interface method which is used to check whether card is
     * inserted or not on the device.
     */
    public void getCardStatus() {
        try {
            // The reply is parsed first, so the parser holds the card status before any ICC
            // disable command is sent.
            byte[] resetCommand = commandRequest.prepareCardStatus();
            terminalLogger.error("Command of getCardStatus " + hex.toString(resetCommand));
            byte[] resetCmdResp = writeCommandOnPort(resetCommand, ALLOWED_PARSING);
            terminalLogger.error("Response of getCardStatus " + hex.toString(resetCmdResp));
             // In ICC fallback the chip reader is switched off straight after the status request,
             // so the card has to be read another way.
             if (yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g) {
                disableIccReader();
            } 
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }
    
    /**
     * Enables Magnetic Reader Facility for the device.
     */
    public void enableMagReader() {
        try {
            // Same sequence as getCardStatus: send, parse the reply, then disable ICC if the
            // transaction is in fallback.
            byte[] resetCommand = commandRequest.prepareEnablingMagReaderCommand();
            terminalLogger.error("Command of Enabling Mag Reader" + hex.toString(resetCommand));
            byte[] resetCmdResp = writeCommandOnPort(resetCommand, ALLOWED_PARSING);
            terminalLogger.error("Response of Enabling Mag Reader " + hex.toString(resetCmdResp));
             if (yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g) {
                disableIccReader();
            } 
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    public void getStatusAtRemoveCard() {
        try {
            byte[] resetCommand = commandRequest.prepareCommandToHandleRemoveCardEvent();
            terminalLogger.error("Command of getMultipleActionsOnRemoveCard " + hex.toString(resetCommand));
            byte[] resetCmdResp = writeCommandOnPort(resetCommand, ALLOWED_PARSING);
            terminalLogger.error("Response of getMultipleActionsOnRemoveCard " + hex.toString(resetCmdResp));
           if (yeseft.getEVTManager() != null && yeseft.getEVTManager().transactionProgressData.iccFallback_g) {
                disableIccReader();
            } 
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    /**
     * The reply is not parsed, so the card status held by the parser stays as set by the previous
     * parsed command.
     */
    public void disableIccReader() {
        try {
            byte[] command = commandRequest.prepareDisableIccCardStatus();
            terminalLogger.error("disableIccReader Command " + hex.toString(command));
            writeCommandOnPort(command, NOT_ALLOWED_PARSING);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void disableMagReader() {
        try {
            byte[] command = commandRequest.prepareDisableMagReaderCommand();
            terminalLogger.error("DisableMagReader Command " + hex.toString(command));
            writeCommandOnPort(command, NOT_ALLOWED_PARSING);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public void getAmountFromTerminal(String msg) {
    }

    public void askCashBackAmount(String message) {
    }

    /**
     * Waits 2000 for the reply in noninteractive mode. Every exception is caught here, so callers
     * get null when nothing was read, or the read bytes when a later step such as parsing failed.
     */
    private byte[] writeCommandOnPort(byte[] requestCommand, boolean parseData) {
        byte[] resByte = null;
        try {
            resByte = driverManager.physicalLayer(requestCommand, 2000, NONINTERACTIVECOMMAND);
            terminalLogger.error("Command Response " + hex.toString(resByte));
            if (parseData) {
                parseData(resByte);
            }
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure still returns whatever response was read
        }
        return resByte;
    }

    /**
     * Parse the data
     *
     * @param responseCommand Data to be parsed
     */
    private void parseData(byte[] responseCommand) {
        responseParser.setReponseData(responseCommand);
    }

    /**
     * Refer interface <code>DeviceCommand</code>
     */
    public byte[] getDeviceData(int timeOut) {
        byte[] resByte = null;
        byte[] resByte1 = null;
        // Stays true unless the first marker is found, and goes back to true only after masking
        // succeeds; while false, the plain-log branches below write nothing.
        boolean panMasked = true;
        try {
            resByte = driverManager.physicalLayerReadOnly(timeOut);
            // Replies that are null or no longer than two bytes are returned as they are, without
            // logging or parsing.
            if (resByte != null) {
                if (resByte.length > 2) {
                    String commandResponse = hex.toString(resByte);
                    if (commandResponse.contains("9F6B")) {
                        panMasked = false;
                        try {
                            int index = commandResponse.indexOf("9F6B");
                            // Skips the four marker characters and the next two hex characters,
                            // then takes 20 hex characters and cuts at the first 'D'. For
                            // "1234567890123456D789" after that byte, the 16 digits before 'D' are
                            // replaced by 16 'A's.
                            int startIndex = index + 6;
                            int endIndex = startIndex + 20;
                            String getRequiredPAN = commandResponse.substring(startIndex,
                                    endIndex);
                            // With no 'D' in the 20 characters indexOf gives -1, substring throws,
                            // and the catch below logs only a notice, leaving panMasked false.
                            int finalIndex = getRequiredPAN.indexOf('D');
                            getRequiredPAN = getRequiredPAN.substring(0, finalIndex);
                            if (commandResponse.contains(getRequiredPAN)) {
                                String getRequiredPANFinal = allStar(getRequiredPAN);
                                String finalcommandResponse = commandResponse.replace(getRequiredPAN, getRequiredPANFinal);
                                resByte1 = hex.fromString(finalcommandResponse);
                                panMasked = true;
                            }
                        } catch (Exception e) {
                            terminalLogger.error("getDeviceData Response :: card data could not be masked, response not logged");
                        }
                    }
                    String loggerReponse = commandResponse;
                    if (loggerReponse != null && !loggerReponse.equals("")) {
                        // When this marker is present, the reply is logged only from inside the
                        // masking path below, and nothing is logged if that path fails.
                        if (loggerReponse.contains("DFDB06")) {
                            try {
                                int index = loggerReponse.indexOf("DFDB06");
                                // The two hex characters after the marker give a byte count;
                                // doubling it gives the count of hex characters. For "10", 16
                                // bytes become 32 characters.
                                String lengthValue = loggerReponse.substring(index + 6,
                                        index + 8);
                                int length = hex.hexToDecimal(lengthValue);
                                length = (int) (length * 2);
                                terminalLogger.error("length " + length);
                                // Data starts ten characters after the marker: six for the marker,
                                // two for the length, and two more that are skipped.
                                String track2 = loggerReponse.substring(index + 10);
                                if (track2 != null && !track2.equals("")) {
                                    track2 = track2.substring(0, length);
                                    // Only the part before the first "3D" is masked; if "3D" is
                                    // missing, substring throws and the empty catch drops the log
                                    // line.
                                    int finalIndex1 = track2.indexOf("3D");
                                    String getRequiredtrac2 = track2.substring(0, finalIndex1);
                                    
                                    if (getRequiredtrac2 != null && !getRequiredtrac2.equals("")) {
                                        if (loggerReponse.contains(getRequiredtrac2)) {
                                            String getRequiredPANFinal = getMaskTrack2(getRequiredtrac2);
                                            if (getRequiredPANFinal != null && !getRequiredPANFinal.equals("")) {

                                                // replace changes every place the digit string
                                                // occurs in the reply, not just the one after the
                                                // marker.
                                                String finalcommandResponse = loggerReponse.replace(getRequiredtrac2,
                                                        getRequiredPANFinal);
                                                resByte1 = hex.fromString(finalcommandResponse);
                                                terminalLogger.error("getDeviceData Response :: " + hex.toString(resByte1));
                                                loggerReponse=null;
                                                resByte1=null;
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                            }
                        } else if (panMasked) {
                            terminalLogger.error("getDeviceData Response :: " + hex.toString(resByte1 != null ? resByte1 : resByte));
                        }
                    }else if (panMasked)
                    {
                        terminalLogger.error("getDeviceData Response :: " + hex.toString(resByte1 != null ? resByte1 : resByte));
                    }

                    // The unmasked reply is parsed and returned; masking only affects what is
                    // logged.
                    parseData(resByte);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resByte;
    }
     /**
      * Strings of up to 20 characters are fully replaced by 'A'. Longer ones keep the first 12 and
      * last 8 characters; for 24 characters the result is 12 kept, 4 'A', 8 kept. Any failure
      * falls back to masking all of it.
      */
     private String getMaskTrack2(String pan) {
        try {
            if (pan.length() <= 20) {
                return allStar(pan);
            }
            String firstPart = pan.substring(0, 12);
            String lastPart = pan.substring((pan.length() - 8), pan.length());
            String midPart = "";
            for (int i = 12; i < (pan.length() - 8); i++) {
                midPart += "A";
            }

            String finalPart = firstPart + midPart + lastPart;
            return finalPart;
        } catch (Exception ex) {
            return allStar(pan);
        }
    }

    /*
     * Masks the given string by replacing every character with 'A'.
     */
    public String allStar(String s) {

        // Output has the same length as the input, so the masked text can stand in place of the
        // original in the hex reply string.
        StringBuilder sb = new StringBuilder(s.length());

        for (int i = 0; i < s.length(); i++) {

            sb.append('A');

        }

        return sb.toString();

    }

    public void disableEnterCancelClearButton() {
        try {
            // The reply is neither parsed nor returned to the caller; failures are only printed.
            byte[] command = commandRequest.disableEnterCancelClearBtn();
            terminalLogger.error("disableEnterCancelClearButton Command " + hex.toString(command));
            writeCommandOnPort(command, NOT_ALLOWED_PARSING);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
