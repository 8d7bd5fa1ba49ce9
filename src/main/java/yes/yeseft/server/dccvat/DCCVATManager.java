/*
 * Runs the currency-conversion and VAT-refund exchange for a card transaction against a remote
 * EPOS server. Requests are built by DCCVateEligibilityRequest, sent through DCCVATServerConnector
 * and parsed by DccAndVateResponseParser. processDccVat checks eligibility and, when DCC applies,
 * computes amounts with DCCAmountCalculator and prompts the cardholder. It passes the outcome to
 * later stages through terminalData, under dccOfferAccepted, DccResponse_Cash and a
 * request-processing flag. processVatRefundVoucher asks for a refund voucher on its own.
 * getDCCandVATConfirmationResponse routes voucher text to a printer, receipt port or file, then
 * sends the confirmation on a background thread, using the confirmationRequest field as the
 * hand-off.
 */
package yes.yeseft.server.dccvat;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.api.parameters.response.GetDCCandVATConfirmationResponse;
import yes.api.parameters.response.GetDCCandVATEligibilityResponse;
import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.services.ReceiptPrinterInterface;
import yes.yeseft.util.CommonUtil;

public class DCCVATManager {

    public EVTTransactionManager evtmgr;
    private YESEFT yeseft;
    /**
     * Written just before the confirmation thread starts and cleared by that thread once the
     * server has been called. A second confirmation started before the first thread reads it would
     * replace the pending request.
     */
    private String confirmationRequest;
    private DCCVATServerConnector dccvatServerConnector;
    public static final String DCC_RESPONSE_TIMEOUT = "8E";
    DccAndVateResponseParser dccAndVateResponseParser;
    DCCVateEligibilityRequest dCCVateEligibilityRequest;
    Logger logger;
    /**
     * These outcome fields are filled only through their setters, in processDccVat's prompt
     * branch. Locals of the same names inside processDccVat shadow them, so assigning those locals
     * does not change the fields.
     */
    private String dccCurrencyName;
    private double dccAmount;
    private double exchangeRate;
    private String merchantCurrencyCodes;
    private String transactionAmount;
    private String dccCurrencyCode;
    private boolean issDccOfferAccepted;
    /**
     * Null until processDccVat reaches the DCC branch; after that it always holds a non-null
     * BigDecimal, at least 0.00.
     */
    private BigDecimal offeredAmount = null;
    private double markUp;
    /**
     * Each manager builds its own connector, parser and request builder. Its logger and EVT
     * manager are taken from yeseft at construction.
     */
    public DCCVATManager(YESEFT yeseft) {
        this.yeseft = yeseft;
        evtmgr = yeseft.getEVTManager();
        dccvatServerConnector = new DCCVATServerConnector();
        dccAndVateResponseParser = new DccAndVateResponseParser();
        dCCVateEligibilityRequest = new DCCVateEligibilityRequest();
        logger = yeseft.getEVTManager().getLogger();
    }

    /**
     * Sets up the transaction type, runs the DCC/VAT eligibility processing
     * and then restores the requested amount.
     */
    public void processDCCAndVATTransaction( boolean isDccEligibility, boolean isVatEligibility) throws Exception {
        // Synchronous mode is set first, and the transaction type is copied from the pending
        // request before the eligibility exchange.
        yeseft.setAsyncMode(false);
        int transactionType = evtmgr.request.getTxnType();
        yeseft.setTransactionType(transactionType);
        long cnvDccAmount = 0;

            // The amount is saved before processDccVat and written back afterwards, so whatever
            // the DCC/VAT step does to yeseft's amount does not carry into the rest of the
            // transaction. processDccVat catches its own exceptions, so the restore always runs.
            int amount = yeseft.getAmount(); // the amount the manager set (with the gratuity and a Pennies donation)
            processDccVat();
            
            yeseft.setAmount(amount);

    }

    /**
     * On every failure path (empty request, server down or null reply, any exception), DCC and VAT
     * are marked as not processed in terminalData. Only a parsed reply can set the flags true.
     */
    public void processDccVat() {
        yeseft.terminal.logging.log(this, 0, 1, "processing DccVatTransactions");
        boolean dccOfferAccepted = false;
        double reqAmount = 0.00;
        double exchangeRate = 0;
        String dccCurrencyName = null;
        String dccCurrencyCode= null;
        String transactionType = "";
        String rateDateTime = null;
        double markUp = 0;

        dccAndVateResponseParser = new DccAndVateResponseParser();
        try {

            // An exception from the card check or any later step lands in the catch at the end,
            // which resets the three terminalData flags.
            yeseft.checkCard(evtmgr.request.getTxnReference(), 2000);
            String fintraxRequest = dCCVateEligibilityRequest.prepareDCCVateEligibilityRequest(yeseft, evtmgr);
            if(fintraxRequest != null && !fintraxRequest.equals("")) {
            GetDCCandVATEligibilityResponse dccAndVateResponse = null;

            // When the server cannot be reached, even after the connector's standby retry, the
            // reply stays null and the null branch below resets the flags.
            if (dccvatServerConnector.isConnected()) {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server Live");
                dccAndVateResponse = dccvatServerConnector.getDCCandVATEligibilityResponse(fintraxRequest);
            } else {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server seems to be down.");
            }

            if (dccAndVateResponse != null) {
                boolean dccResponse = dccAndVateResponseParser.parseDccEligibilityResponse(dccAndVateResponse, yeseft);
                boolean vatResponse = dccAndVateResponseParser.parseVatEligibilityResponse(dccAndVateResponse, yeseft);
                yeseft.terminal.logging.log(this, 0, 1, "Received Response of DCC : " + dccResponse);
                yeseft.terminal.logging.log(this, 0, 1, "Received Response of VAT : " + vatResponse);
                // The parsed DCC result is stored even when the DCC flag is off, in which case no
                // offer is made and dccOfferAccepted is not written in this run.
                yeseft.terminal.terminalData.put("DccResponse_Cash", dccResponse);
                if (dccResponse) {
                    if (yeseft.getDCCFlag())  //only for DCC
                    {
                        DCCAmountCalculator dccAmountCalculator = new DCCAmountCalculator(yeseft);
                        // getOfferedAmount never returns null, so offeredAmount.doubleValue()
                        // further down cannot fail on null.
                        offeredAmount = dccAmountCalculator.getOfferedAmount();
                        reqAmount = dccAmountCalculator.getReqAmount();
                        if (yeseft.terminal.terminalData.get("dccCurrencyName") != null) {
                            dccCurrencyName = (String) yeseft.terminal.terminalData.get("dccCurrencyName");
                        }
                        if (yeseft.terminal.terminalData.get("dccCurrencyCode") != null) {
                            // The code is stored as an Integer and left-padded to four characters,
                            // for example 40 becomes "0040".
                            dccCurrencyCode = String.valueOf((Integer) yeseft.terminal.terminalData.get("dccCurrencyCode"));
                            dccCurrencyCode = changeCurrencyCode(dccCurrencyCode);
                        }
                        String reqCurrencyName = yeseft.getCurrencyAbbr();
                        if (yeseft.terminal.terminalData.get("EXCHANGE_RATE") != null) {
                            exchangeRate = (Double) yeseft.terminal.terminalData.get("EXCHANGE_RATE");
                        }
                        // This rate text is rebuilt below with different spacing; the later form
                        // is the one used for the offer lines.
                        evtmgr.rateStr = "1" + reqCurrencyName + " : " + dccCurrencyName + " " + exchangeRate;
                        // The processing flag is set true here and put back to false if the offer
                        // is not accepted.
                        yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(true));

                        int dccSerialNo = 0;
                        if (yeseft.terminal.terminalData.get("dccEligibilitySerial") != null) {
                            Integer dccSerial = (Integer) yeseft.terminal.terminalData.get("dccEligibilitySerial");
                            dccSerialNo = dccSerial;
                        }
                        // Only the presence of rateDateTime is checked; the formatted value is the
                        // current local time, not the stored one.
                        if (yeseft.terminal.terminalData.get("rateDateTime") != null) {
                            Format formatter = new SimpleDateFormat("EEE dd MMM yy,hh:mm");
                            rateDateTime = formatter.format(new Date());
                        }

                        if (yeseft.terminal.terminalData.get("markUp") != null) {
                            markUp = (Double) yeseft.terminal.terminalData.get("markUp");
                        }


                        yeseft.terminal.logging.log(this, 0, 1, "DccSerialNo:: " + dccSerialNo);

                         String line1 = "PAY:" +dccCurrencyName+ " "+ evtmgr.dccAmountCalculation(String.valueOf(offeredAmount));
                         // String.valueOf on a double can leave one decimal digit, for example
                         // "12.5"; requesetdAmountCalculation pads it to "12.50".
                         String line2 = reqCurrencyName + " " +requesetdAmountCalculation(String.valueOf(reqAmount));
                         String line3 = "";
                        evtmgr.rateStr = "1" + reqCurrencyName + ": " + dccCurrencyName + exchangeRate;
                         line3 = evtmgr.rateStr;
                        evtmgr.displayUserMessage("DCC OFFER ");
                            // offerStr takes the form "<request currency> 12.50 = <DCC currency>
                            // <offered amount>" and is shown in the view when intra-messaging is
                            // on.
                            evtmgr.offerStr = reqCurrencyName + " " +requesetdAmountCalculation(String.valueOf(reqAmount)) + " = " +dccCurrencyName+ " "+evtmgr.dccAmountCalculation(String.valueOf(offeredAmount));

                            if(evtmgr.transactionProgressData.intramessage){
                                evtmgr.view.setInstruction("DCC OFFER - "+ evtmgr.offerStr +" ");
                            }
                      
                            // The cardholder prompt and the recording of its result happen only
                            // when the EVT manager's next-generation device flag is set. Otherwise
                            // dccOfferAccepted stays false and the offer counts as declined.
                            if(yeseft.getEVTManager().nextGenVerifoneDeviceWpk){
                                yeseft.terminal.logging.log(this,0,1,"reqAmount" +reqAmount);
                                yeseft.terminal.logging.log(this,0,1, "offeredAmount " +offeredAmount);
                                yeseft.terminal.logging.log(this,0,1,"reqCurrencyName " +reqCurrencyName);
                                yeseft.terminal.logging.log(this,0,1,"dccCurrencyName " +dccCurrencyName );
                                yeseft.terminal.logging.log(this,0,1,"exchangeRate" +exchangeRate );
                                yeseft.terminal.logging.log(this,0,1,"transactionType" +transactionType );
                                yeseft.terminal.logging.log(this,0,1,"DCCVATManager markUp = " + markUp);
                                // The offered amount goes to the prompt as a BigDecimal at the
                                // exponent's scale, while the requested amount goes as a double.
                                dccOfferAccepted = yeseft.DCCPrompt(reqAmount, offeredAmount, reqCurrencyName, dccCurrencyName, exchangeRate, markUp);
                                setDccCurrencyName(dccCurrencyName);
                                setDccCurrencyCode(dccCurrencyCode);
                                setDccAmount(offeredAmount.doubleValue());
                                setExchangeRate(exchangeRate);
                                setIssDccOfferAccepted(dccOfferAccepted);
                                setMerchantCurrencyCodes(yeseft.getFintraxCountryCode());
                                // Concatenating a double gives Java's default form, so 12.5 is
                                // stored as "12.5", not "12.50".
                                setTransactionAmount(reqAmount + "");
                            }
                          
                            if (!dccOfferAccepted) {
                                dccOfferAccepted = false;
                                yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(false));
                            }

                        yeseft.terminal.logging.log(this, 0, 1, "dccOfferAccepted ::" + dccOfferAccepted);
                        // Later stages read this key to decide whether the payment proceeds in the
                        // cardholder's currency.
                        yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(dccOfferAccepted));

                        String dccMsgResponse = "";

                        evtmgr.displayUserMessage(MessageResource.getMessage("waitingMsg", "PLEASE WAIT"));
                        evtmgr.displayAdditionalMessage("");
                        // The wait message is shown and the cancel button greyed out and disabled
                        // before control goes back to the caller.
                        yeseft.displayMessage("0E");
                        String cancelButton = "<html><u>C</u>ancel";
                        if (evtmgr.evtWindow != null) { // the EVT client's window; none on the pad-only hospitality server
                        evtmgr.evtWindow.btCancel.setText(cancelButton);
                        evtmgr.evtWindow.btCancel.setForeground(new java.awt.Color(153, 153, 153));
                        evtmgr.evtWindow.btCancel.setEnabled(false);
                        }

                    }

                } else {
                    // A negative DCC eligibility result also counts as a declined offer for later
                    // stages.
                    yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(false));
                    yeseft.terminal.logging.log(this, 0, 1, "No Response received for DCC from Fintrax Server");
                }

                // The VAT check runs after the DCC step, so a positive VAT result sets the
                // processing flag true even when the DCC offer was declined above.
                if (vatResponse) {
                    // Processing for VAT
                    int vatSerial1 = 0;
                    if (yeseft.terminal.terminalData.get("vatEligibilitySerial") != null) {
                        Integer vatSerial = (Integer) yeseft.terminal.terminalData.get("vatEligibilitySerial");
                        vatSerial1 = vatSerial;
                    }
                    yeseft.terminal.logging.log(this, 0, 1, "VatSerialNo:: " + vatSerial1);
                    yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(true));

                }

            } else {
                // A null reply, including one caused by the server being down, clears all three
                // flags.
                yeseft.terminal.logging.log(this, 0, 1, "Response Received from Fintrax Server is Null");
                yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(false));
                yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(false));
                yeseft.terminal.terminalData.put("DccResponse_Cash", new Boolean(false));

            }
        } else {
                // An empty or null request clears the same three flags as a null reply.
                yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(false));
                yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(false));
                yeseft.terminal.terminalData.put("DccResponse_Cash", new Boolean(false));

            yeseft.terminal.logging.log(this, 0, 1, "Exception in Preparing DccAndVateEligibility Request");
            }
        } catch (Exception ex) {
            yeseft.terminal.logging.log(this, 0, 1, "Exception in handleDccVatTransactions:");
            yeseft.terminal.terminalData.put("dccOfferAccepted", new Boolean(false));
            yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(false));
            yeseft.terminal.terminalData.put("DccResponse_Cash", new Boolean(false));
            // The stack trace goes to the log4j logger, and the terminal log gets only the short
            // message above.
            logger.error("Exception in processDccVat():", ex);
        }
    }
    
    /**
     * Uses the eligibility request builder but calls the voucher endpoint instead. Success sets
     * the processing flag and calls sendOutputMessage and gotoInitState in that order. An empty
     * request, unreachable server, null reply, negative parse or exception each end in
     * handleEVTError.
     */
    public void processVatRefundVoucher() {
        try {
            yeseft.displayMessage("0E");

            String vateRequest = dCCVateEligibilityRequest.prepareDCCVateEligibilityRequest(yeseft, evtmgr);
            
            if(vateRequest != null && !vateRequest.equals("")) {
            
            GetDCCandVATEligibilityResponse dccAndVateResponse = null;

            if (dccvatServerConnector.isConnected()) {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server Live");
                dccAndVateResponse = dccvatServerConnector.getVATRefundVoucherResponse(vateRequest);
            } else {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server seems to be down.");
            }

            yeseft.terminal.logging.log(this, 0, 1, "dccAndVateResponse : " + dccAndVateResponse);

            if (dccAndVateResponse != null) {
                yeseft.terminal.logging.log(this, 0, 1, "dccAndVateResponse Not null ");

                boolean res = dccAndVateResponseParser.parseVatEligibilityResponse(dccAndVateResponse, yeseft);

                if (res) {
                    yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(true));
                    
                    evtmgr.sendOutputMessage(12);
                    
                    evtmgr.gotoInitState();

                } else {
                    evtmgr.handleEVTError();
                }
            } else {
                evtmgr.handleEVTError();
            }
        } else {
            evtmgr.handleEVTError();
            }
        } catch (Exception ex) {
            logger.error("Exception in processVatRefundVoucher():", ex);
            yeseft.terminal.terminalData.put("isFintraxRequestPro", new Boolean(false));
            evtmgr.handleEVTError();
        }
    }

    /**
     * Voucher output runs only when the transaction result is 1 and the EVT manager holds
     * non-empty voucher text. The confirmation request is then always prepared and sent, whatever
     * the result. Sending happens on a daemon thread, so this method returns without waiting for
     * the server.
     */
    public void getDCCandVATConfirmationResponse(TransactionResponse response, boolean flag) {
        String finalVatResp = "";
        String retVal = "";
        if (response.getTxnResult() == 1) {
            if (evtmgr.isFintraxResponseProcessing() != null && !evtmgr.isFintraxResponseProcessing().equals("")) {
                String melviroHome = CommonUtil.getYesPayhome();

                    if (melviroHome == null) {
                        // If the home directory is not set, the fallback file is written to the
                        // working directory as ./VATRefundVoucher.txt.
                        melviroHome = ".";
                    }


                    finalVatResp = evtmgr.isFintraxResponseProcessing();
                    if (evtmgr.getReceiptHandler().isXMLPrinterConfigred()) {
                        if (evtmgr.getReceiptHandler().getXMLPrinter().isConnectionReachable()) {

                            try {
                                // A failing XML print, or an XML printer that cannot be reached,
                                // falls back to writing the voucher file, which replaces any
                                // earlier voucher.
                                evtmgr.getReceiptHandler().getXMLPrinter().sendVATVoucherDataToPrinter(finalVatResp);
                            } catch (Exception e) {
                                yeseft.terminal.logging.log(this, 0, 1, "Exception occured during XML Printing " + e);
                                String inputFile = melviroHome + "/VATRefundVoucher.txt";
                                writeInFile(inputFile, finalVatResp);
                            }
                        } else //If XML Printer is configured but not reachable
                        {
                            yeseft.terminal.logging.log(this, 0, 1, "XML Printer is not reachable");
                            String inputFile = melviroHome + "/VATRefundVoucher.txt";
                            writeInFile(inputFile, finalVatResp);
                        }

                        }else if (evtmgr.transactionProgressData.SendReceipt_g == true) {
                        yeseft.terminal.logging.log(this,0,1,"Send VATRefundVoucher Data To Receipt Port");
                        // On the receipt-port path the text is sent with a label prefix,
                        // "VATREFUNDVOUCHER:" by default, followed by the voucher data.
                        retVal = MessageResource.getMessage("vatrefundvaoucher", "VATREFUNDVOUCHER") + ":" +  finalVatResp;
                        evtmgr.getReceiptHandler().sendDataToReceiptPort(retVal);
                    } else {
                           String inputFile = melviroHome + "/VATRefundVoucher.txt";
                            writeInFile(inputFile, finalVatResp);
                        }


                    yeseft.terminal.logging.log(this,0,1, "VATRefundVoucher is successfully generated");
                

            }
           
            // This block is outside the voucher-data check, so with a result of 1 the printer is
            // called even with an empty string.
            if (evtmgr.IWLPrinterFlag) {
                try {
                    evtmgr.setAlwaysOnTop(false);
                    // replaceAll takes a regex; the pattern is a single NUL character, so each NUL
                    // in the voucher becomes a space before printing.
                    finalVatResp = finalVatResp.replaceAll("\0", " ");
                    ReceiptPrinterInterface printerCommand = evtmgr.getReceiptPrinterCommandObj();
                    printerCommand.vatReceipt(finalVatResp);
                    evtmgr.setAlwaysOnTop(true);

                } catch (Exception e) {
                    // Always-on-top is restored on both the success and exception paths, so a
                    // printer failure cannot leave the window below others.
                    evtmgr.setAlwaysOnTop(true);
                    yeseft.terminal.logging.log(this, 0, 1, "Exception ::" + e);
                }
            }
        }
        flag = true;
         // BUSY is set before the thread starts, and nothing in this method clears it.
         evtmgr.BUSY = true;
        yeseft.terminal.logging.log(this, 0, 1, "Sending Confirmation Request");
        // The request must be in the shared field before the thread starts, because the thread
        // reads it without any other synchronisation.
        confirmationRequest = dCCVateEligibilityRequest.prepareConfirmationRequest(response, evtmgr);

        yeseft.terminal.logging.log(this, 0, 1, "Start Thread ");
        Thread confirmationResponse = new Thread(new ConfirmationResponse());
        // As a daemon, the thread does not keep the JVM running if the application exits before
        // the server replies.
        confirmationResponse.setDaemon(true);
        confirmationResponse.start();
        yeseft.displayMessage("");
    }

    /**
     * Pads a one-digit fraction to two digits: "12.5" becomes "12.50", while "12.34" and "12.345"
     * are returned unchanged. Input without a dot makes substring(0, -1) throw, so the original
     * string is returned.
     */
    private String requesetdAmountCalculation(String amount) {
        try {
            String requestedAmount=String.valueOf(amount);
            int index = requestedAmount.indexOf('.');
            String firstPart = requestedAmount.substring(0, index);
            String lastpart = requestedAmount.substring(index + 1);
            int len = lastpart.length();
            if (len==1){
                lastpart = lastpart + "0";
            }
            requestedAmount = firstPart + "." + lastpart;
            return requestedAmount;
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * FileWriter opens in overwrite mode, so each call replaces the file's contents. The finally
     * block closes both writers, which is harmless after the explicit close. Failures are printed
     * to standard error only.
     */
    private static boolean writeInFile(String fName, String fData) {
        FileWriter fstream = null;
        BufferedWriter out = null;

        try {
            // Create file
            fstream = new FileWriter(fName);
            out = new BufferedWriter(fstream);

            out.write(fData);
            // Close the output stream
            out.close();

        } catch (Exception e) {//Catch exception if any
            System.err.println("Error: " + e.getMessage());
            return true;
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }

        }

        return true;
    }

    public void setDccCurrencyName(String dccCurrencyName) {
        this.dccCurrencyName = dccCurrencyName;
    }

    public void setDccAmount(double dccAmount) {
        this.dccAmount = dccAmount;
    }

    public BigDecimal getOfferedAmount() {
        return offeredAmount;
    }

    public void setOfferedAmount(BigDecimal offeredAmount) {
        this.offeredAmount = offeredAmount;
    }

    public String getDccCurrencyName() {
        return dccCurrencyName;
    }

    public double getDccAmount() {
        return dccAmount;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getMerchantCurrencyCodes() {
        return merchantCurrencyCodes;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getDccCurrencyCode() {
        return dccCurrencyCode;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setMerchantCurrencyCodes(String merchantCurrencyCodes) {
        this.merchantCurrencyCodes = merchantCurrencyCodes;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setDccCurrencyCode(String dccCurrencyCode) {
        this.dccCurrencyCode = dccCurrencyCode;
    }

    /**
     * Reflects the most recent prompt only when the next-generation device branch ran; otherwise
     * it keeps its previous value or false.
     */
    public boolean isIssDccOfferAccepted() {
        return issDccOfferAccepted;
    }

    public void setIssDccOfferAccepted(boolean issDccOfferAccepted) {
        this.issDccOfferAccepted = issDccOfferAccepted;
    }

    /**
     * Filled only through setMarkUp; processDccVat passes its own local mark-up to the prompt and
     * does not store it here.
     */
    public double getMarkUp() {
        return markUp;
    }

    public void setMarkUp(double markUp) {
        this.markUp = markUp;
    }

    /**
     * An inner, non-static class, so it reads the manager's connector and the confirmationRequest
     * field directly.
     */
    class ConfirmationResponse implements Runnable {

        @Override
         public void run() {
            GetDCCandVATConfirmationResponse confirmationResult = null;
            // If the server is down no request is sent, and the logged status is null.
            if (dccvatServerConnector.isConnected()) {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server Live");
                confirmationResult = dccvatServerConnector.getDCCandVATConfirmationResponse(confirmationRequest);
            } else {
                yeseft.terminal.logging.log(this, 0, 1, "EPOS Server seems to be down.");
            }
            // Cleared whether or not the server was reached, so a pending request is used at most
            // once.
            confirmationRequest = null;
            yeseft.terminal.logging.log(this, 0, 1,
                    "Confirmation Response: " + (confirmationResult != null ? confirmationResult.getStatus() : null));

        }
     }

    /**
     * Left-pads a numeric currency code with zeros to four characters: "7" becomes "0007" and "40"
     * becomes "0040". Codes of zero, four or more characters are returned unchanged.
     */
    private String changeCurrencyCode(String currencyCode) {
        switch (currencyCode.length()) {

            case 1:
                currencyCode = "000" + currencyCode;
                break;
            case 2:
                currencyCode = "00" + currencyCode;
                break;
            case 3:
                currencyCode = "0" + currencyCode;
                break;
        }
        return currencyCode;
    }
    
}
