/*
 * Runs a keyed or card-not-present entry on a terminal through YESEFT. startCNPTransaction picks a
 * keyed-card-details command, sends it, and reports success when the RESPONSETAG value read back
 * is "9000". checkAVSDetails then, according to two config flags and the AVSRulesCheck value,
 * sends address and ZIP prompt commands with retries. It reads each answer back from
 * yeseft.terminal.iccData and stores a 0x1F-joined AVS string via setAVSDetails. It returns a
 * card-details string. Every send goes through writeCommandOnPort, which also feeds the response
 * parser, and the address and zip fields keep their values between calls.
 */
package yes.yeseft.transaction.keyedcnp;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

import jpos.JposException;
import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.util.Hex;

public class VerifoneKeyedTransaction {


    private YESEFT yeseft = null;
    private byte[] keyedCnpCmd;
    private byte[] keyedCnpCmd1;
    /**
     * Last RESPONSETAG value seen by implementationCNPTransaction.
     */
    private String keyedRes = "";
    /**
     * Set only when AVSRulesCheck names Address, so it can still hold null or a value from an
     * earlier call.
     */
    private String address;
    private String zip;
    private boolean avsDetailsMandatory;
    private boolean useAVS;

    private Logger terminalLogger = null;
    Hex hex = new Hex();


    public VerifoneKeyedTransaction(YESEFT yeseft) {
        this.yeseft = yeseft;
        // Flags are read once here, with defaults of mandatory true and AVS rules false; later
        // config changes are not seen by this instance.
        this.avsDetailsMandatory = yeseft.getConfig().getAvsDetailsMandatory(true);
        this.useAVS = yeseft.getConfig().getUseAvsRules(false);
        terminalLogger = yeseft.getEVTManager().getTerminalInitializerVerifone7816().getLogger();
    }

    /**
     * Non-CNP entries and CNP entries of transaction type 20 use getKeyedCardDetails(2); other CNP
     * entries use getKeyedCardDetails(1).
     */
    public boolean startCNPTransaction(boolean isCNPTransaction) throws JposException {
        if (isCNPTransaction) {
            if (yeseft.getTransactionType() == 20) {
                keyedCnpCmd1 = yeseft.getCommandRequest().getKeyedCardDetails(2);
                terminalLogger.error("----  CNPTransaction  ----");
                terminalLogger.error("startCNPTransaction command Request: "+hex.toString(keyedCnpCmd1));
            } else {
                keyedCnpCmd1 = yeseft.getCommandRequest().getKeyedCardDetails(1);
                terminalLogger.error("startCNPTransaction command Request:  "+hex.toString(keyedCnpCmd1));
            }
        } else {
            keyedCnpCmd1 = yeseft.getCommandRequest().getKeyedCardDetails(2);
            terminalLogger.error("StartKeyedtransaction command Request:  "+hex.toString(keyedCnpCmd1));
        }
        // A failed send leaves null here, which responseLength logs as 0 before the status check
        // runs.
        keyedCnpCmd = writeCommandOnPort(keyedCnpCmd1, true);
        terminalLogger.error("Start transaction command response length:  "+responseLength(keyedCnpCmd));
        return implementationCNPTransaction();
    }


    public String checkAVSDetails() {
        return verifoneAVSDetails();
    }


    /**
     * True only when RESPONSETAG is exactly "9000"; null, empty or any other value gives false.
     */
    private boolean implementationCNPTransaction() throws JposException {
        boolean cnpTransactionStatus = false;
        keyedRes = getTLV("RESPONSETAG");
        if (keyedRes != null && !keyedRes.equals("") && keyedRes.equals("9000")) {
            cnpTransactionStatus = true;
        } else {
            cnpTransactionStatus = false;
        }
        return cnpTransactionStatus;
    }


    /**
     * Returns "" on any exception, when required address or ZIP input stays empty after three
     * sends, or when DFDB01 or DFDB03 is empty; otherwise it returns the joined card details.
     */
    private String verifoneAVSDetails() {
        byte[] addressCnpCmd=new byte[0];
        byte[] zipCodeCmd=new byte[0];
        String cardDetails = "";

        try {
            // A null value makes contains throw, and the catch below turns that into an empty
            // result.
            String AVSRulesCheck = getTLV("AVSRulesCheck");

            // Mandatory without AVS rules builds both prompt commands; the other two cases build
            // only those named in AVSRulesCheck. With neither flag set, both arrays stay empty,
            // and those empty arrays are what gets sent below.
            if (avsDetailsMandatory && !useAVS) {
                addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
                terminalLogger.error("AddressDetails command " + hex.toString(addressCnpCmd));
                zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
                terminalLogger.error("ZIPDetails command " + hex.toString(zipCodeCmd));
            } else if (avsDetailsMandatory && useAVS) {
                if (AVSRulesCheck.contains("Address")) {
                    addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
                    terminalLogger.error("AddressDetails command " + hex.toString(addressCnpCmd));
                }
                if (AVSRulesCheck.contains("ZipCode")) {
                    zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
                    terminalLogger.error("ZIPDetails command " + hex.toString(zipCodeCmd));
                }
            } else if (!avsDetailsMandatory && useAVS) {
                if (AVSRulesCheck.contains("Address")) {
                    addressCnpCmd = yeseft.getCommandRequest().getAddressDetails();
                    terminalLogger.error("AddressDetails command " + hex.toString(addressCnpCmd));
                }
                if (AVSRulesCheck.contains("ZipCode")) {
                    zipCodeCmd = yeseft.getCommandRequest().getZIPDetails();
                    terminalLogger.error("ZIPDetails command " + hex.toString(zipCodeCmd));
                }
            }

            // Starts at 1 for the first send and is raised once per resend, which happens only
            // when input is mandatory. A value of 3 with an empty address means all three sends
            // came back empty.
            int addcounter = 1;
            if (AVSRulesCheck.contains("Address")) {
                byte[] result = writeCommandOnPort(addressCnpCmd, true);
                terminalLogger.error("Response length of AddressDetails command " + responseLength(result));

                // Address and ZIP are both read from tag DF8301, so each read must directly follow
                // its own send.
                address = getTLV("DF8301");
                address = hex.removeChar(address);
                while (address.equals("") && avsDetailsMandatory && addcounter < 3) {
                    writeCommandOnPort(addressCnpCmd, true);
                    address = getTLV("DF8301");
                    address = hex.removeChar(address);
                    addcounter++;
                }
            }

            int zipcounter = 1;
            if (AVSRulesCheck.contains("ZipCode")) {
                byte[] result = writeCommandOnPort(zipCodeCmd, true);
                terminalLogger.error("Response length of ZIPDetails command " + responseLength(result));

                zip = getTLV("DF8301");
                zip = hex.removeChar(zip);
                while (zip.equals("") && avsDetailsMandatory && zipcounter < 3) {
                    writeCommandOnPort(zipCodeCmd, true);
                    zip = getTLV("DF8301");
                    zip = hex.removeChar(zip);
                    zipcounter++;
                }
            }


            // Because && binds tighter than ||, this tests for a rule other than 3 where either
            // field failed after three sends. Rule 3 fails only when both failed. Example: rule 1
            // with only the ZIP empty after three tries returns "", while rule 3 in the same state
            // goes on.
            if (yeseft.getConfig().getAvsRuleIndex(3) != 3 && (addcounter == 3 &&
                    address.equals("") || (zipcounter == 3 && zip.equals("")))) {
                return "";

            } else if (yeseft.getConfig().getAvsRuleIndex(3) == 3 && addcounter == 3 && address.equals("") &&
                    zipcounter == 3 && zip.equals("")) {
                return "";

            }

            // The CVV from tag DFDB02 leads every AVS string built below.
            String cvv = getTLV("DFDB02");
            cvv = hex.removeChar(cvv);

            // fields are separated by the unit separator character (0x1F)
            String avsDetails = "";
            // Each chain takes the first branch whose getAvsRuleIndex(n) returns n. Rules 0 and 5
            // give cvv, address and zip; rule 1 gives cvv and zip; rule 2 gives cvv and address;
            // rule 3 gives cvv plus the ZIP if present, else the address; rule 4 gives cvv alone.
            // If no branch matches, setAVSDetails is not called.
            if (avsDetailsMandatory && useAVS) {
                if (yeseft.getConfig().getAvsRuleIndex(0) == 0) {
                    avsDetails = cvv + '\u001f' + address + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(1) == 1) {
                    avsDetails = cvv + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(2) == 2) {
                    avsDetails = cvv + '\u001f' + address;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(3) == 3) {
                    // Example: cvv "123", address "10 Main" and zip "" give "123", 0x1F, "10
                    // Main".
                    avsDetails = cvv + '\u001f';
                    if (address != null && !address.equals("")) {
                        if (zip == null || zip.equals(""))
                            avsDetails = avsDetails + address;
                        else
                            avsDetails = avsDetails + zip;
                    } else {
                        avsDetails = avsDetails + zip;
                    }

                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(4) == 4) {
                    avsDetails = cvv;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(5) == 5) {
                    avsDetails = cvv + '\u001f' + address + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                }
            } else if (avsDetailsMandatory && !useAVS) {
                // Without AVS rules, mandatory input always sends all three fields.
                avsDetails = cvv + '\u001f' + address + '\u001f' + zip;
                yeseft.setAVSDetails(avsDetails);
            } else if (!avsDetailsMandatory && useAVS) {
                if (yeseft.getConfig().getAvsRuleIndex(0) == 0) {
                    avsDetails = cvv + '\u001f' + address + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(1) == 1) {
                    avsDetails = cvv + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(2) == 2) {
                    avsDetails = cvv + '\u001f' + address;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(3) == 3) {
                    avsDetails = cvv + '\u001f';
                    if (address != null && !address.equals("")) {
                        if (zip == null || zip.equals(""))
                            avsDetails = avsDetails + address;
                        else
                            avsDetails = avsDetails + zip;
                    } else {
                        avsDetails = avsDetails + zip;
                    }

                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(4) == 4) {
                    avsDetails = cvv;
                    yeseft.setAVSDetails(avsDetails);
                } else if (yeseft.getConfig().getAvsRuleIndex(5) == 5) {
                    avsDetails = cvv + '\u001f' + address + '\u001f' + zip;
                    yeseft.setAVSDetails(avsDetails);
                }


            } else if ((cvv != null && !cvv.equals("")) || (address != null && !address.equals("")) || (zip != null && !zip.equals(""))) {
                avsDetails = cvv;
                yeseft.setAVSDetails(avsDetails);
            }

            // Output begins with a separator, then DFDB01, DFDB03, cvv, address and zip, so the
            // first field is empty. A null tag value throws here and ends in the catch.
            if (!getTLV("DFDB01").equals("") && !getTLV("DFDB03").equals("")) {
                cardDetails = '\u001f' + getTLV("DFDB01") + '\u001f' + getTLV("DFDB03") + '\u001f' + cvv + '\u001f' + address + '\u001f' + zip;
            } else {
                cardDetails = "";
            }

            return cardDetails;

        }catch (Exception e){
            terminalLogger.error("Exception in verifoneAVSDetails method:  " + e);
            e.printStackTrace();
           return "";
        }
    }

    /**
     * Sets a 360000 timeout on the driver manager before each exchange, then sends through
     * physicalLayer in noninteractive mode. When isParseable is set, the raw bytes go to the
     * response parser before return; all callers here pass true. Comm and IO failures are logged
     * and give null.
     */
    private byte[] writeCommandOnPort(byte[] requestCommand, boolean isParseable) {
        byte[] resByte = null;
        try {
            yeseft.getDriverManager().setTimeOut(360000);
            resByte = yeseft.getDriverManager().physicalLayer(requestCommand, 2000, "noninteractive");
            if (isParseable) {
                yeseft.getCommandResponseParsar().setReponseData(resByte);
                return resByte;
            }
        } catch (UnsupportedCommOperationException e) {
            terminalLogger.error("UnsupportedCommOperationException in writeCommandOnPort method:  " + e);
            e.printStackTrace();
        } catch (IOException e) {
            terminalLogger.error("IOException in writeCommandOnPort method:  " + e);
            e.printStackTrace();
        }
        return resByte;
    }


    /**
     * The cast throws ClassCastException if the stored value is not a String.
     */
    private String getTLV(String tagId) {
        return (String) yeseft.terminal.iccData.get(tagId);
    }

    /**
     * Null-safe length used only for log lines, so a failed send logs 0 instead of throwing.
     */
    private static int responseLength(byte[] response) {
        return response == null ? 0 : response.length;
    }

}
