/*
 * Builds the XML request strings a card terminal sends to the host: EMV authorisation and capture,
 * load, balance enquiry, activation and gift-card authorisation, plus XPI variants that read EMV
 * tag values straight from the iccData table. Each public builder reads from an
 * STSEMVAPACSDataAccess accessor (the capture builders construct an STSEMVAPACSDataAccess1 from
 * the iccData, issuerData and terminalData tables), appends elements in a fixed order to a
 * StringBuffer, and returns the text. Shared helpers normalise values (stripGarbage, calculateLRC,
 * maskedPANData, convertPanSeqToHexString), add one encrypted cardholder-data block chosen by
 * pinpad type, and add form-factor and discretionary data. The only instance state is the hex
 * helper. The builders also write back into terminalData, resetting entries such as
 * ActivationCode, SurchargeAmount and OrigAuthRefNo after reading them, so a later call on the
 * same table sees empty or zero values.
 */
package yes.yeseft.cps;

import com.worldpay.wpk.common.wpkenum.TransactionProcessedStatus;

import java.util.Hashtable;

import jpos.YESEFT;
import jpos.YESEFTConst;

import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSEMVAPACSDataAccess;
import sts.businesslogic.STSEMVAPACSDataAccess1;

import yes.util.Hex;
import yes.util.TextUtil;
import yes.yeseft.services.FuelCardDetails;
import yes.yeseft.services.ProductDetails;
import yes.yeseft.util.CommonUtil;

/**
 * Implements YESEFTConst so that constants such as ISO_CASHONLY can be used without qualification;
 * the class keeps no per-request state, and each builder works only from its arguments and the
 * shared hex helper.
 */
public class ConnectorUtilsForUK implements YESEFTConst {
    /**
     * Shared converter between byte arrays and hex text, used by most builders for track 2,
     * terminal capabilities, TSI and form-factor data; it is the only field, so request data lives
     * in locals and in the tables that callers pass in.
     */
    Hex hex = new Hex();

    /**
     * Produces the EMVAuthorisationRequest document from the accessor plus flags in terminalData
     * and iccData. terminalData must hold a Boolean under LastCallPreAuth, because that value is
     * unboxed without a null check, and any flag that is present must have the type it is cast to
     * (Boolean, Long, Integer or String), or a ClassCastException escapes to the caller.
     */
    public String createAuthorisationRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException, Exception {
        StringBuffer xmlString = new StringBuffer();
        boolean ONGUARD = false;
        // A missing ONGUARD key leaves the flag false; when it is true, the PAN is masked, track 2
        // is sent unframed and addEncryptedData supplies the card data.
        if (terminalData.get("ONGUARD") != null) {
            ONGUARD = (Boolean) terminalData.get("ONGUARD");
        }

        String pemVx820 = null;
        // The raw pemVx820 text is kept because it drives several later choices: the posEntryMode
        // override, the ReasonOnlineCode branch for value 91, and the PEM element itself.
        if (terminalData.get("PEM_VX820") != null) {
            pemVx820 = (String) terminalData.get("PEM_VX820");
        }

        boolean dccOfferAccepted = false;
        if (terminalData.get("dccOfferAccepted") != null) {
            dccOfferAccepted = (Boolean) terminalData.get("dccOfferAccepted");
        }

        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<EMVAuthorisationRequest>");
        xmlString.append("<TransReferenceNumber>").append(accessor.getTransactionReference()).append("</TransReferenceNumber>");

        boolean walletFlag = false;
        if (terminalData.get("WALLET_FLAG") != null) {
            walletFlag = (Boolean) terminalData.get("WALLET_FLAG");
        }

        // Amount precedence is wallet, then DCC, then the accessor: a wallet transaction sends 0
        // even when DCC was accepted, and an accepted DCC offer with no dccAmount entry produces
        // no Amnt element at all.
        if (walletFlag) {
            xmlString.append("<Amnt>").append(0).append("</Amnt>");
        } else if (dccOfferAccepted) {
            if (terminalData.get("dccAmount") != null) {
                Long amount = (Long) terminalData.get("dccAmount");
                long dccAmount = amount.longValue();
                xmlString.append("<Amnt>").append(dccAmount).append("</Amnt>");
            }
        } else {

            xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");

        }
        // CashAmnt is sent unconditionally; any value above zero also forces TransType to 9
        // further down.
        xmlString.append("<CashAmnt>").append(accessor.getAmountOther()).append("</CashAmnt>");

        boolean XPIInterfaceCardReader = false;
        // The value stored under CanadaSmartCardReader matters only in the ReasonOnlineCode branch
        // for entry mode 1, where it enables the fallback-specific codes.
        if (terminalData.get("CanadaSmartCardReader") != null) {
            XPIInterfaceCardReader = (Boolean) terminalData.get("CanadaSmartCardReader");
        }

        // A VX820 contactless entry mode overrides the accessor's POS entry mode
        int posEntryMode = 0;
        // Only the exact text 91 overrides the accessor's entry mode; a pemVx820 of 07, for
        // example, keeps the accessor mode here, although the PEM element later still uses
        // pemVx820.
        if (terminalData.get("PEM_VX820") != null && !terminalData.get("PEM_VX820").equals("") && terminalData.get("PEM_VX820").equals("91")) {
            posEntryMode = Integer.parseInt((String) terminalData.get("PEM_VX820"));
        } else {
            posEntryMode = accessor.getPosEntryMode();
        }
        // PinpadName defaults to an empty string rather than null, so the startsWith tests below
        // can run without a null guard when no pinpad name is configured.
        boolean nextGenVerifoneDeviceWpk = false;
        String PinpadName = "";
        if (terminalData.get("PINPAD_NAME") != null) {
            PinpadName = (String) terminalData.get("PINPAD_NAME");
            if (CommonUtil.isNextGenVerifoneWpkDevice(PinpadName)) {
                nextGenVerifoneDeviceWpk = true;
            }
        }

        String issuerCode = null;
        if (terminalData.get("ISSUER_CODE") != null && !terminalData.get("ISSUER_CODE").equals("")) {
            issuerCode = (String) terminalData.get("ISSUER_CODE");
        }

        // The PAN is resolved in order: a masked PAN under ONGUARD, otherwise the accessor PAN,
        // otherwise the part of track 2 before the D separator. Track 2 text without a D makes
        // indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        String pan = accessor.getApplPAN();
        if (ONGUARD) {
            pan = maskedPANData(terminalData);
        } else {
            if (PinpadName.startsWith("Miura-UK")) {
                pan = hex.hexToString(pan);
            }
            if (pan != null && !pan.equals("")) {
                // Only one leading zero is removed: 0123 becomes 123, but 00123 becomes 0123.
                if (pan.startsWith("0")) {
                    pan = pan.substring(1);
                }
            } else {
                byte[] track2Data = accessor.getTrack2EquivalentData();
                if (track2Data != null && track2Data.length > 0) {
                    String track2 = hex.toString(track2Data);
                    int endIndex = track2.indexOf((int) 'D');
                    pan = track2.substring(0, endIndex);
                } else
                    pan = "";
            }
        }
        // Strip the trailing F padding from Miura PANs
        if (PinpadName.startsWith("Miura-UK")) {
            // Trailing F nibbles are removed one at a time, so 1234FF becomes 1234. An empty PAN,
            // or one that consists only of F characters, reaches charAt(-1) and throws.
            while (pan.charAt(pan.length() - 1) == 'F') {
                pan = pan.substring(0, pan.length() - 1);
            }
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");
        int transType = accessor.getTransactionType();
        // Transaction types 51 to 55 are sent without an ExpDate element; every other type gets
        // one.
        if (transType != 53 && transType != 55 && transType != 54 && transType != 51 && transType != 52) {

            // The APPEND_EXP_YEAR text is prefixed verbatim to the accessor's expiry value; for
            // example, a prefix of 1 with an expiry of 2512 gives 12512.
            if (iccData.get("APPEND_EXP_YEAR") != null) {
                String tempExpYear = (String) iccData.get("APPEND_EXP_YEAR");
                String expDate = tempExpYear + String.valueOf(accessor.getApplExpirationDate());
                xmlString.append("<ExpDate>").append(expDate).append("</ExpDate>");
            } else {
                xmlString.append("<ExpDate>").append(String.valueOf(accessor.getApplExpirationDate())).append("</ExpDate>");
            }
        }

        //append transaction type, currency code & terminal country code
        if (accessor.getAmountOther() > 0) {
            // Any cashback amount replaces the accessor's transaction type with 9, whatever that
            // type was.
            xmlString.append("<TransType>").append(9).append("</TransType>");
        } else {
            xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        }

        // Under DCC, a missing or non-Integer dccCurrencyCode leaves out CurrCode; a cast failure
        // is caught and printed, and the build continues.
        if (dccOfferAccepted) {
            try {
                if (terminalData.get("dccCurrencyCode") != null) {
                    Integer dccCurrencyCode = (Integer) terminalData.get("dccCurrencyCode");
                    int dccCurrencyCode1 = dccCurrencyCode.intValue();
                    xmlString.append("<CurrCode>").append(String.valueOf(dccCurrencyCode1)).append("</CurrCode>");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");

        }
        // The accessor's country code is preferred, and the TerminalCountryCode entry is used only
        // if the accessor throws. When both are missing, termCountryCode stays null and
        // stripGarbage throws NullPointerException.
        String termCountryCode = null;
        try {
            termCountryCode = new String(accessor.getApacsTerminalCountryCode());
        } catch (Exception e) {
            if (terminalData.get("TerminalCountryCode") != null)
                termCountryCode = (String) terminalData.get("TerminalCountryCode");

        }
        // Removes padding or control characters from the raw bytes, keeping only letters and
        // digits, so a value such as " 826" is sent as 826.
        termCountryCode = stripGarbage(termCountryCode);

        xmlString.append("<TermCountryCode>").append(termCountryCode).append("</TermCountryCode>");
        // Here the terminal type is sent as the raw accessor text, whereas createCaptureRequest
        // parses it to a number first.
        xmlString.append("<EMVTermType>").append(new String(accessor.getApacsEmvTerminalType())).append("</EMVTermType>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

        // A transaction result of 13 is handled in the same branch as a chip-to-swipe fallback
        // when the reason online code is chosen below.
        int transResult = accessor.getTransactionResult();

        boolean swipeFallabck = false;
        boolean chipFallabck = false;
        boolean xpiMCRefundFlag = false;
        if (terminalData.get("isSwipeFallback") != null) {
            swipeFallabck = (Boolean) terminalData.get("isSwipeFallback");
        }

        if (terminalData.get("isChipFallback") != null) {
            chipFallabck = (Boolean) terminalData.get("isChipFallback");
        }

        if (terminalData.get("XPIMasterCardRefund") != null) {
            xpiMCRefundFlag = ((Boolean) terminalData.get("XPIMasterCardRefund")).booleanValue();
        }
        boolean isVisaCard = false;
        if (terminalData.get("IS_VISACARD") != null) {
            isVisaCard = ((Boolean) terminalData.get("IS_VISACARD")).booleanValue();
        }

        boolean isMasterCard = false;
        if (terminalData.get("IS_MASTERCARD") != null) {
            isMasterCard = ((Boolean) terminalData.get("IS_MASTERCARD")).booleanValue();
        }

        byte[] reasonOnlineCode = null;

        // ReasonOnlineCode selection. For entry modes other than 1 and 81, a normal read sends 10
        // for mode 2 and otherwise the accessor's code. Result 13 or a chip-to-swipe fallback
        // sends 10 for type 20 with xpiMCRefundFlag or for pemVx820 91, and 04 otherwise. Mode 1
        // with the card-reader flag sends 21, 04 or 06 depending on the fallback flags. Every
        // other case sends 06.
        if (posEntryMode != 81 && posEntryMode != 1) {
            if (transResult != 13 && (iccData.get("FallBackFallForward") == null || !iccData.get("FallBackFallForward").equals(TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK))) {
                // Worked case: entry mode 2 with result 0 and no fallback entry in iccData gives
                // the two characters 1 and 0, which are sent as 10.
                if (posEntryMode == 2) {
                    reasonOnlineCode = new byte[2];
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else {
                    // The accessor's code is used as returned; a null or empty array makes the
                    // check below skip the ReasonOnlineCode element.
                    reasonOnlineCode = accessor.getApacsReasonOnLineCode();
                }
            } else {
                // This branch is reached when the result is 13 or the iccData FallBackFallForward
                // entry equals CHIP_TO_SWIPE_FALLBACK; 04 is the default unless one of the two
                // checks that produce 10 matches.
                reasonOnlineCode = new byte[2];
                if (accessor.getTransactionType() == 20 && xpiMCRefundFlag) {
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else if (pemVx820 != null && pemVx820.equals("91")) {
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else {
                    reasonOnlineCode[0] = (byte) '0';
                    reasonOnlineCode[1] = (byte) '4';
                }
            }
        } else if (posEntryMode == 1 && XPIInterfaceCardReader) {
            // Swipe fallback takes precedence over chip fallback, so when both flags are true the
            // code is 21.
            reasonOnlineCode = new byte[2];
            if (swipeFallabck) {
                reasonOnlineCode[0] = (byte) '2';
                reasonOnlineCode[1] = (byte) '1';
            } else if (chipFallabck) {
                reasonOnlineCode[0] = (byte) '0';
                reasonOnlineCode[1] = (byte) '4';
            } else {
                reasonOnlineCode[0] = (byte) '0';
                reasonOnlineCode[1] = (byte) '6';
            }
        } else {
            // Covers entry mode 81 and also entry mode 1 when the card-reader flag is false: both
            // send 06.
            reasonOnlineCode = new byte[2];
            reasonOnlineCode[0] = (byte) '0';
            reasonOnlineCode[1] = (byte) '6';
        }

        // The code is written as its ASCII characters, so the bytes for 1 and 0 appear as the text
        // 10.
        if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
            xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
        }


        // TermCap is sent as hex text, and only when the accessor returns a non-empty array.
        byte[] terminalCapabilities = accessor.getTerminalCap();
        if (terminalCapabilities != null && terminalCapabilities.length > 0) {
            xmlString.append("<TermCap>").append(hex.toString(terminalCapabilities)).append("</TermCap>");
        }

        // PEM selection. With a non-empty pemVx820 of 07 or 91 and a pinpad name, the DF6F text is
        // sent, and nothing at all if DF6F is empty. Any other pemVx820 is parsed as an int, so 05
        // is sent as 5 and non-numeric text throws NumberFormatException. Without pemVx820, entry
        // mode 91 on the listed devices sends CTLS_POS from iccData, and anything else sends the
        // numeric mode.
        if (pemVx820 != null && !pemVx820.equals("")) {
            if (PinpadName != null && !PinpadName.equals("") && (pemVx820 != null && !pemVx820.equals("")) && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
                    xmlString.append("<PEM>").append((String) terminalData.get("DF6F")).append("</PEM>");
            } else
                xmlString.append("<PEM>").append(Integer.parseInt(pemVx820)).append("</PEM>");
        } else {
            // The contactless device key must hold a Boolean, because it is cast and unboxed once
            // it is found to be non-null.
            if (PinpadName != null && !PinpadName.equals("") && terminalData.get("VERIFONE CTLS") != null && (Boolean) terminalData.get("VERIFONE CTLS") && posEntryMode == 91) {
                xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).append("</PEM>");
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 91) {
                xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).append("</PEM>");
            } else {
                xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");
            }
        }

        byte[] transactionStatusInfo = accessor.getTransactStatusInformation();
        if (transactionStatusInfo != null && transactionStatusInfo.length != 0) {
            xmlString.append("<TSI>").append(hex.toString(transactionStatusInfo)).append("</TSI>");
        }


        // CardDetails is the track 2 equivalent data in hex. With a pinpad name, an entry mode
        // other than 1 or 81, and no trailing 3F already, a 3F sentinel is appended unless ONGUARD
        // is set.
        byte[] cardDetails = new byte[0];

        cardDetails = accessor.getTrack2EquivalentData();
        if (PinpadName != null && !PinpadName.equals("") && cardDetails != null && !cardDetails.equals("") && !hex.toString(cardDetails).endsWith("3F") && posEntryMode != 81 && posEntryMode != 1) {
            if (!ONGUARD)
                xmlString.append("<CardDetails>").append(hex.toString(cardDetails)).append("3F").append("</CardDetails>");
            else
                xmlString.append("<CardDetails>").append(hex.toString(cardDetails)).append("</CardDetails>");
        } else
            xmlString.append("<CardDetails>").append(hex.toString(cardDetails)).append("</CardDetails>");

        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");

        // Pads the time to six digits: 93005 has length 5, so "000000".substring(5) gives 0 and
        // the result is 093005. Values that already have six or more digits pass through
        // unchanged.
        String time = String.valueOf(accessor.getTransactionTime());
        String transTime;
        if (time.length() < 6) {
            transTime = "000000".substring(time.length()).concat(time);
        } else {
            transTime = time;
        }
        // SeqNo is read before the null check but is only dereferenced inside the check below, so
        // a missing entry simply omits the element.
        Integer seqNo = (Integer) terminalData.get("SeqNo");

        xmlString.append("<Time>").append(transTime).append("</Time>");
        if (terminalData.get("SeqNo") != null) {
            xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
        }

        byte[] track2Data = accessor.getTrack2EquivalentData();

        // Frame the track 2 data with start/end sentinels and append its LRC
        if (!ONGUARD) {
            // Framing works on hex text, so 3B and 3F are added as the start and end sentinel
            // bytes only when they are not already there, which keeps already-framed data from
            // being wrapped twice.
            String track2 = hex.toString(track2Data);
            if (track2 != null && !track2.equals("")) {
                if (!track2.startsWith("3B"))
                    track2 = "3B" + track2;
                if (!track2.endsWith("3F"))
                    track2 = track2 + "3F";
            }
            // The text is converted back to bytes because the LRC must be computed over the framed
            // bytes, including both sentinels.
            track2Data = hex.fromString(track2);
            // Worked example: framed bytes 3B 12 3F give 0x3B^0x12 = 0x29, and 0x29^0x3F = 0x16,
            // so 16 is appended as the final byte.
            byte lrc = this.calculateLRC(track2Data);
            byte[] lrcBytea = new byte[1];
            lrcBytea[0] = lrc;
            track2Data = hex.append(track2Data, lrcBytea);
        }
        // Track2 is sent only when bytes remain. Under ONGUARD these are the raw accessor bytes
        // with no sentinels or LRC.
        if (track2Data.length > 0) {
            if (PinpadName != null && !PinpadName.equals("") && cardDetails != null && !cardDetails.equals("") && posEntryMode != 81 && posEntryMode != 1) {
                xmlString.append("<Track2>").append(hex.toString(track2Data)).append("</Track2>");
            } else {
                xmlString.append("<Track2>").append(hex.toString(track2Data)).append("</Track2>");
            }
        }

        // The issue number comes from the accessor first. If that call throws, tag 5F34 from
        // iccData is parsed instead, and a parse failure silently leaves 0.
        int issueNumber = 0;
        try {
            issueNumber = accessor.getApplPANSeqNo();
        } catch (Exception e) {
            // The inner catch swallows a non-numeric 5F34 so that the request is still built with
            // issue number 0.
            try {
                if (iccData.get("5F34") != null && !"".equals(iccData.get("5F34"))) {
                    String strApplPANSeqNo = (String) iccData.get("5F34");
                    issueNumber = Integer.parseInt(strApplPANSeqNo);
                }
            } catch (Exception e1) {
            }
        }

        // A negative issue number, for example -1 from the accessor, is sent as 0 rather than with
        // a minus sign.
        if (issueNumber >= 0)
            xmlString.append("<IssueNo>").append(String.valueOf(issueNumber)).append("</IssueNo>");
        else
            xmlString.append("<IssueNo>").append("0").append("</IssueNo>");

        // Reversals share this builder; only the DoReversal text changes between True and False.
        if (isReversal)
            xmlString.append("<DoReversal>").append("True").append("</DoReversal>");
        else
            xmlString.append("<DoReversal>").append("False").append("</DoReversal>");

        // AVSDetails is optional and is taken from iccData, not terminalData.
        String avsDetails = (String) iccData.get("AVSDetails");

        if (avsDetails != null && !avsDetails.equals(""))
            xmlString.append("<AVSDetails>").append(avsDetails).append("</AVSDetails>");

        boolean walletRequest = false;
        if (terminalData.get("WALLET_REQUEST") != null) {
            walletRequest = ((Boolean) terminalData.get("WALLET_REQUEST")).booleanValue();
        }

        // Precondition: LastCallPreAuth must be present; a missing entry makes the unboxing throw
        // NullPointerException.
        if (((Boolean) terminalData.get("LastCallPreAuth")).booleanValue()) {
            xmlString.append("<PreAuthFlag>").append("true").append("</PreAuthFlag>");
        }

        boolean isFuelCard = false;
        if (iccData.get("FuelDetailsFlag") != null) {
            isFuelCard = ((Boolean) iccData.get("FuelDetailsFlag")).booleanValue();
        }

        // The activation code is sent once and then cleared to an empty string before the method
        // returns, so the length check stops it being sent again on a later call.
        String securityCode = null;
        if (terminalData.get("ActivationCode") != null) {
            securityCode = (String) terminalData.get("ActivationCode");
            if (securityCode != null && securityCode.length() != 0)
                xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");
        }

        // Unlike the capture builders, this one sends DCCEligibilityId even when the serial is 0.
        if (dccOfferAccepted && terminalData.get("dccEligibilitySerial") != null) {
            Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
            int dccSerialNo = dccSerial.intValue();
            xmlString.append("<DCCEligibilityId>").append(dccSerialNo).append("</DCCEligibilityId>");
        }

        // Online PIN data
        boolean evaLanFlag = false;
        if (terminalData.get("EVALAN_FLAG") != null) {
            Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
            evaLanFlag = evalanTerm;
        }
        // When the EVALAN flag is set, the PIN block and KSN from terminalData are appended, each
        // only when non-empty.
        if (evaLanFlag) {

            String PINBlock = null;
            String KSN = null;
            String MAC = null;
            if (terminalData.get("PINBLOCK") != null)
                PINBlock = (String) terminalData.get("PINBLOCK");
            if (terminalData.get("KSN") != null)
                KSN = (String) terminalData.get("KSN");

            if (PINBlock != null && PINBlock.length() != 0)
                xmlString.append("<PINBlock>").append(PINBlock).append("</PINBlock>");

            if (KSN != null && KSN.length() != 0)
                xmlString.append("<KSN>").append(KSN).append("</KSN>");

            Integer recordNum = null;
            Integer batchNum = null;
            if (terminalData.get("Record_Number") != null)
                recordNum = (Integer) terminalData.get("Record_Number");

            if (terminalData.get("Batch_Number") != null)
                batchNum = (Integer) terminalData.get("Batch_Number");
        }

        // The surcharge is consumed: the stored value is reset to 0 before use, so it is sent at
        // most once, and only when it is above zero.
        if (terminalData.get("SurchargeAmount") != null) {
            Long surchargeAmount = (Long) terminalData.get("SurchargeAmount");
            // Resetting here means a repeated build with the same terminalData omits
            // SurchargeAmount, because the value is then 0.
            terminalData.put("SurchargeAmount", new Long(0));

            if (surchargeAmount.longValue() > 0) {
                xmlString.append("<SurchargeAmount>").append(surchargeAmount.longValue()).append("</SurchargeAmount>");
            }
        }
        String retrievalRefNumberStr = null;
        if (terminalData.get("RetrievalRefNumber") != null)
            retrievalRefNumberStr = (String) terminalData.get("RetrievalRefNumber");
        if (retrievalRefNumberStr != null && !retrievalRefNumberStr.equals("")) {
            Integer.parseInt(retrievalRefNumberStr);
        }

        // OrigAuthRefNo must be an Integer when present; afterwards the entry is reset to 0, so a
        // later call on the same table sends OrigAuthRefNo 0.
        if (terminalData.get("OrigAuthRefNo") != null) {
            Integer origAuthRefNo = (Integer) terminalData.get("OrigAuthRefNo");
            xmlString.append("<OrigAuthRefNo>").append(origAuthRefNo.intValue()).append("</OrigAuthRefNo>");
        }
        // ActivationCode is cleared on this line as well as being read above, so it cannot leak
        // into the next request built from this table.
        terminalData.put("OrigAuthRefNo", new Integer(0));
        terminalData.put("ActivationCode", "");
        // At most one encrypted-data block is added, chosen in priority order: ONGUARD, then the
        // pinpad prefix handled by addEncryptedDataMiura, then addEncryptedDataVerifone with
        // DFDF10 to DFDF12 from iccData, and finally the same tags from terminalData for
        // nextGenVerifoneDeviceWpk devices.
        if (ONGUARD) {
            xmlString = addEncryptedData(terminalData, xmlString);
        } else if (PinpadName.startsWith("Miura-UK")) {
            xmlString = addEncryptedDataMiura(terminalData, xmlString);
        } else if (((PinpadName.startsWith("Verifone7816") || nextGenVerifoneDeviceWpk) && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)) {
            xmlString = addEncryptedDataVerifone(iccData, xmlString);
        } else if (nextGenVerifoneDeviceWpk && terminalData.get("DFDF10") != null && terminalData.get("DFDF11") != null && terminalData.get("DFDF12") != null) {
            xmlString = addEncryptedDataVerifone(terminalData, xmlString);
        }

        // Form-factor and discretionary data are added after the encrypted block and before the
        // AVR elements, so their position in the document is fixed.
        addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);

        // AVR pre-authorisation parameters
        if (nextGenVerifoneDeviceWpk && accessor.getTransactionType() == 58) {
            addAVRParametersInAuth(xmlString, terminalData);
        }

        xmlString.append("</EMVAuthorisationRequest>");

        return xmlString.toString();
    }

    /**
     * Appends the two token elements. TokenState is the fixed text F, and TokenTxnType is the
     * AVR_TOKEN_IDENTIFIER entry, or an empty element when that entry is missing.
     */
    private static void addAVRParametersInAuth(StringBuffer xmlString, Hashtable terminalData) {
        xmlString.append("<TokenState>").append("F").append("</TokenState>");
        xmlString.append("<TokenTxnType>").append((terminalData.get("AVR_TOKEN_IDENTIFIER") != null) ? (String) terminalData.get("AVR_TOKEN_IDENTIFIER") : "").append("</TokenTxnType>");
    }

    /**
     * Builds a LoadRequest document from accessor values. It has no PAN masking and no
     * encrypted-data block, and its SeqNo comes from the accessor's transaction sequence counter
     * rather than from terminalData.
     */
    public String createLoadAuthorisationRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<LoadRequest>");
        // The reference element here is named TransReference, whereas the authorisation requests
        // use TransReferenceNumber.
        xmlString.append("<TransReference>").append(accessor.getTransactionReference()).append("</TransReference>");
        xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");

        String pan = accessor.getApplPAN();

        if (pan != null && !pan.equals("")) {
            if (pan.startsWith("0")) {
                pan = pan.substring(1);
            }
        } else {
            byte[] track2Data = accessor.getTrack2EquivalentData();
            if (track2Data != null && track2Data.length > 0) {
                String track2 = hex.toString(track2Data);
                int endIndex = track2.indexOf((int) 'D');
                pan = track2.substring(0, endIndex);
            } else
                pan = "";
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");
        xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");
        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");

        String time = String.valueOf(accessor.getTransactionTime());
        String transTime;
        if (time.length() < 6) {
            transTime = "000000".substring(time.length()).concat(time);
        } else {
            transTime = time;
        }

        xmlString.append("<Time>").append(transTime).append("</Time>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");
        // The accessor's entry mode is sent as-is, with no pemVx820 or contactless override.
        int posEntryMode = accessor.getPosEntryMode();
        xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");

        // IsGivex is emitted only when the key exists, as the text true or false.
        boolean isGivex = false;
        if (terminalData.get("ISGIVEX") != null) {
            isGivex = ((Boolean) terminalData.get("ISGIVEX")).booleanValue();
            xmlString.append("<IsGivex>").append(isGivex).append("</IsGivex>");
        }

        String securityCode = null;
        if (terminalData.get("ActivationCode") != null) {
            securityCode = (String) terminalData.get("ActivationCode");
            if (securityCode != null && securityCode.length() != 0)
                xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");
        }

        // ActivationCode is cleared whether or not it was sent, so each code is attached to at
        // most one request.
        terminalData.put("ActivationCode", "");

        if (isReversal)
            xmlString.append("<IsReversal>").append("True").append("</IsReversal>");
        else
            xmlString.append("<IsReversal>").append("False").append("</IsReversal>");

        // The sequence number comes from the accessor counter and is sent unconditionally.
        int seqCountNum = accessor.getTransactSeqCounter();
        xmlString.append("<SeqNo>").append(seqCountNum).append("</SeqNo>");
        // A receipt number made only of spaces counts as absent; otherwise the trimmed text is
        // sent.
        String receiptNumber = (String) terminalData.get("ReceiptNumber");
        if (receiptNumber != null && !receiptNumber.trim().equals(""))
            xmlString.append("<ReceiptNumber>").append(receiptNumber.trim()).append("</ReceiptNumber>");
        xmlString.append("</LoadRequest>");
        return xmlString.toString();
    }

    /**
     * Builds a BalEnquiryRequest document. terminalData must hold a Boolean ppsGiftCard entry,
     * because it is unboxed without a guard. ONGUARD masks the PAN and adds addEncryptedData
     * output.
     */
    public String createBalanceEnquiryAuthorisationRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException {
        StringBuffer xmlString = new StringBuffer();
        boolean ONGUARD = false;
        if (terminalData.get("ONGUARD") != null) {
            ONGUARD = (Boolean) terminalData.get("ONGUARD");
        }
        String PinpadName = null;
        if (terminalData.get("PINPAD_NAME") != null) {
            PinpadName = (String) terminalData.get("PINPAD_NAME");
        }

        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<BalEnquiryRequest>");
        xmlString.append("<TransReference>").append(accessor.getTransactionReference()).append("</TransReference>");

        // The PAN follows the same fallback chain as the authorisation request, without the
        // pinpad-specific hex conversion and F stripping.
        String pan = accessor.getApplPAN();
        if (ONGUARD) {
            pan = maskedPANData(terminalData);
        } else {
            if (pan != null && !pan.equals("")) {
                if (pan.startsWith("0")) {
                    pan = pan.substring(1);
                }
            } else {
                byte[] track2Data = accessor.getTrack2EquivalentData();
                if (track2Data != null && track2Data.length > 0) {
                    String track2 = hex.toString(track2Data);
                    int endIndex = track2.indexOf((int) 'D');
                    pan = track2.substring(0, endIndex);
                } else
                    pan = "";
            }
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");

        xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");
        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");

        String time = String.valueOf(accessor.getTransactionTime());
        String transTime;
        if (time.length() < 6) {
            transTime = "000000".substring(time.length()).concat(time);
        } else {
            transTime = time;
        }

        xmlString.append("<Time>").append(transTime).append("</Time>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");
        int posEntryMode = accessor.getPosEntryMode();
        xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");

        if (terminalData.get("SeqNo") != null) {
            Integer seqNo = (Integer) terminalData.get("SeqNo");
            xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
        }
        byte[] cardDetails = new byte[0];
        cardDetails = accessor.getTrack2EquivalentData();
        // CardDetails is the unframed track 2 data in hex, while Track2 below is framed with
        // sentinels and an LRC.
        xmlString.append("<CardDetails>").append(hex.toString(cardDetails)).append("</CardDetails>");
        byte[] track2Data = accessor.getTrack2EquivalentData();
        // Here framing depends on a pinpad name being set rather than on ONGUARD, as it does in
        // createAuthorisationRequest. Without a pinpad name, the raw bytes are sent.
        if (PinpadName != null && !PinpadName.equals("")) {
            String track2 = hex.toString(track2Data);
            if (track2 != null && !track2.equals("")) {
                if (!track2.startsWith("3B"))
                    track2 = "3B" + track2;
                if (!track2.endsWith("3F"))
                    track2 = track2 + "3F";
            }
            track2Data = hex.fromString(track2);
            byte lrc = this.calculateLRC(track2Data);
            byte[] lrcBytea = new byte[1];
            lrcBytea[0] = lrc;
            track2Data = hex.append(track2Data, lrcBytea);
        }

        if (track2Data.length > 0) {
            xmlString.append("<Track2>").append(hex.toString(track2Data)).append("</Track2>");
        }

        // A missing ppsGiftCard entry throws NullPointerException here; when it is true, Version 1
        // is added.
        boolean ppsGiftCard = ((Boolean) terminalData.get("ppsGiftCard"));
        if (ppsGiftCard)
            xmlString.append("<Version>").append("1").append("</Version>");


        String receiptNumber = (String) terminalData.get("ReceiptNumber");
        if (receiptNumber != null && !receiptNumber.trim().equals(""))
            xmlString.append("<ReceiptNumber>").append(receiptNumber.trim()).append("</ReceiptNumber>");
        String securityCode = null;
        if (terminalData.get("ActivationCode") != null) {
            securityCode = (String) terminalData.get("ActivationCode");
            if (securityCode != null && securityCode.length() != 0)
                xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");
        }

        terminalData.put("ActivationCode", "");


        // Only the ONGUARD encrypted block applies to balance enquiries; the other pinpad-specific
        // blocks are not added.
        if (ONGUARD) {
            xmlString = addEncryptedData(terminalData, xmlString);
        }

        xmlString.append("</BalEnquiryRequest>");
        return xmlString.toString();
    }

    /**
     * Builds an ActivationRequest document from accessor values, with PAN fallback to track 2 and
     * one-time use of ActivationCode, and with no amount or currency elements.
     */
    public String createActivateRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<ActivationRequest>");
        xmlString.append("<TransReference>").append(accessor.getTransactionReference()).append("</TransReference>");

        String pan = accessor.getApplPAN();
        if (pan != null && !pan.equals("")) {
            if (pan.startsWith("0")) {
                pan = pan.substring(1);
            }
        } else {
            byte[] track2Data = accessor.getTrack2EquivalentData();
            if (track2Data != null && track2Data.length > 0) {
                String track2 = hex.toString(track2Data);
                int endIndex = track2.indexOf((int) 'D');
                pan = track2.substring(0, endIndex);
            } else
                pan = "";
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");

        xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");

        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");
        // Unlike the other builders, the time is not zero-padded here, so 93005 is sent as 93005.
        xmlString.append("<Time>").append(String.valueOf(accessor.getTransactionTime())).append("</Time>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

        int posEntryMode = accessor.getPosEntryMode();
        xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");

        boolean isGivex = false;
        if (terminalData.get("ISGIVEX") != null) {
            isGivex = ((Boolean) terminalData.get("ISGIVEX")).booleanValue();
            xmlString.append("<IsGivex>").append(isGivex).append("</IsGivex>");
        }

        String securityCode = null;
        if (terminalData.get("ActivationCode") != null) {
            securityCode = (String) terminalData.get("ActivationCode");
            if (securityCode != null && securityCode.length() != 0)
                xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");
        }

        terminalData.put("ActivationCode", "");

        if (isReversal)
            xmlString.append("<IsReversal>").append("True").append("</IsReversal>");
        else
            xmlString.append("<IsReversal>").append("False").append("</IsReversal>");

        // The sequence number comes from the accessor counter, as in the load request.
        xmlString.append("<SeqNo>").append(accessor.getTransactSeqCounter()).append("</SeqNo>");

        String receiptNumber = (String) terminalData.get("ReceiptNumber");
        if (receiptNumber != null && !receiptNumber.trim().equals(""))
            xmlString.append("<ReceiptNumber>").append(receiptNumber.trim()).append("</ReceiptNumber>");

        xmlString.append("</ActivationRequest>");
        return xmlString.toString();
    }


    /**
     * Builds the EMVCaptureRequest document through an STSEMVAPACSDataAccess1 created from the
     * three tables. terminalData must hold a Boolean LastCallPreAuth. Several flags read at the
     * top do not change the output.
     */
    public String createCaptureRequest(Hashtable iccData, Hashtable issuerData, Hashtable terminalData) throws STSBusinessLogicException, Exception {
        boolean XPIInterfaceCardReader = false;
        boolean SAFIndicator = false;
        String cardDetails_SAF = "";
        String floorLimitConst = null;
        int floorCheckLimit = 0;
        boolean chipFallaback = false;
        boolean ONGUARD = false;
        if (terminalData.get("ONGUARD") != null) {
            ONGUARD = (Boolean) terminalData.get("ONGUARD");
        }
        String PinpadName = "";
        boolean nextGenVerifoneDeviceWpk = false;
        if (terminalData.get("PINPAD_NAME") != null) {
            PinpadName = (String) terminalData.get("PINPAD_NAME");
            if (CommonUtil.isNextGenVerifoneWpkDevice(PinpadName)) {
                nextGenVerifoneDeviceWpk = true;
            }
        }
        if (terminalData.get("FLOOR_LIMIT_SAF") != null && (Integer) terminalData.get("FLOOR_LIMIT_SAF") != 0)
            floorCheckLimit = (Integer) terminalData.get("FLOOR_LIMIT_SAF");
        if (terminalData.get("isChipFallback") != null)
            chipFallaback = (Boolean) terminalData.get("isChipFallback");

        if (terminalData.get("SAF_Indicator") != null)
            SAFIndicator = (Boolean) terminalData.get("SAF_Indicator");
        if (terminalData.get("FLOOR_LIMIT_CONST") != null)
            floorLimitConst = (String) terminalData.get("FLOOR_LIMIT_CONST");
        boolean evaLanFlag = false;
        if (terminalData.get("EVALAN_FLAG") != null) {
            Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
            evaLanFlag = evalanTerm;
        }
        if (terminalData.get("CanadaSmartCardReader") != null)
            XPIInterfaceCardReader = (Boolean) terminalData.get("CanadaSmartCardReader");

        // Removes tag 5F34 from the caller's iccData before the accessor is built; the removal
        // persists after the method returns, and IssueNo below comes only from getApplPANSeqNo.
        if (iccData != null && iccData.get("5F34") != null)
            iccData.remove("5F34");
        // The accessor reads all three tables, so every later accessor call reflects the iccData
        // as it is after the removal above.
        STSEMVAPACSDataAccess1 accessor = new STSEMVAPACSDataAccess1(iccData, issuerData, terminalData);


        // A missing LASTREADFAILURE entry counts as false. When it is true, the first PEM
        // character for entry mode 2 becomes 8 instead of 1.
        Boolean lastRead = (Boolean) iccData.get("LASTREADFAILURE");
        boolean lastReadFailure;
        if (lastRead == null)
            lastReadFailure = false;
        else
            lastReadFailure = lastRead.booleanValue();

        boolean dccOfferAccepted = false;
        if (terminalData.get("dccOfferAccepted") != null)
            dccOfferAccepted = (Boolean) terminalData.get("dccOfferAccepted");

        boolean donationOfferAccepted = false;
        if (terminalData.get("donationOfferAccepted") != null)
            donationOfferAccepted = (Boolean) terminalData.get("donationOfferAccepted");

        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<EMVCaptureRequest>");

        String ApprovedAmount = null;
        xmlString.append("<TransReference>").append(accessor.getTransactionReference()).append("</TransReference>");
        if (ApprovedAmount != null && !ApprovedAmount.equals("")) {
            xmlString.append("<Amnt>").append(ApprovedAmount.trim()).append("</Amnt>");
        } else {
            // Precedence differs from the authorisation request: an accepted DCC offer is checked
            // before the wallet flag, so a DCC wallet capture sends dccAmount, or no Amnt at all
            // if dccAmount is missing.
            if (dccOfferAccepted) {
                if (terminalData.get("dccAmount") != null) {
                    Long amount = (Long) terminalData.get("dccAmount");
                    long dccAmount = amount.longValue();
                    xmlString.append("<Amnt>").append(dccAmount).append("</Amnt>");
                }
            } else {

                boolean walletFlag = false;
                if (terminalData.get("WALLET_FLAG") != null) {
                    walletFlag = (Boolean) terminalData.get("WALLET_FLAG");
                }
                if (walletFlag) {
                    xmlString.append("<Amnt>").append(0).append("</Amnt>");
                } else
                    xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");
            }
        }
        // DonationAmount is sent only when the donation offer was accepted and a Long amount is
        // stored.
        if (donationOfferAccepted && terminalData.get("donationAmount") != null) {
            Long amount = (Long) terminalData.get("donationAmount");
            long dntAmount = amount.longValue();
            xmlString.append("<DonationAmount>").append(dntAmount).append("</DonationAmount>");
        }
        xmlString.append("<CashAmnt>").append(accessor.getAmountOther()).append("</CashAmnt>");
        // A DCC eligibility serial of 0 is treated as absent and produces no element.
        if (dccOfferAccepted && terminalData.get("dccEligibilitySerial") != null) {
            Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
            int dccSerialNo = dccSerial.intValue();
            if (dccSerialNo != 0)
                xmlString.append("<DCCEligibilityId>").append(dccSerialNo).append("</DCCEligibilityId>");
        }
        // The VAT eligibility serial is independent of DCC; it is sent whenever it is stored and
        // non-zero.
        if (terminalData.get("vatEligibilitySerial") != null) {
            Integer vatSerial = (Integer) terminalData.get("vatEligibilitySerial");
            int vatSerialno = vatSerial.intValue();
            if (vatSerialno != 0)
                xmlString.append("<VATEligibilityId>").append(vatSerialno).append("</VATEligibilityId>");
        }
        // The gratuity must be stored as an Integer; it is sent as plain decimal text.
        if (terminalData.get("GRATUITY_AMNT") != null) {
            int gratuity = ((Integer) terminalData.get("GRATUITY_AMNT")).intValue();
            xmlString.append("<Gratuity>").append(String.valueOf(gratuity)).append("</Gratuity>");
        }

        int posEntryMode = accessor.getPosEntryMode();

        String pan = accessor.getApplPAN();
        if (ONGUARD) {
            pan = maskedPANData(terminalData);
        } else {
            if (PinpadName.startsWith("Miura-UK")) {
                pan = hex.hexToString(pan);
            }
            if (pan != null && !pan.equals("")) {
                if (pan.startsWith("0")) {
                    pan = pan.substring(1);
                }
            } else {
                byte[] track2Data = accessor.getTrack2EquivalentData();
                if (track2Data != null && track2Data.length > 0) {
                    String track2 = hex.toString(track2Data);
                    int endIndex = track2.indexOf((int) 'D');
                    pan = track2.substring(0, endIndex);
                } else
                    pan = "";
            }

        }
        // Trailing F padding is removed as in the authorisation request; an empty or all-F PAN
        // throws at charAt.
        if (PinpadName.startsWith("Miura-UK")) {
            while (pan.charAt(pan.length() - 1) == 'F') {
                pan = pan.substring(0, pan.length() - 1);
            }
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");
        int transType = accessor.getTransactionType();
        // As in the authorisation request, types 51 to 55 have no ExpDate.
        if (transType != 53 && transType != 55 && transType != 54 && transType != 51 && transType != 52) {
            if (iccData.get("APPEND_EXP_YEAR") != null) {
                String tempExpYear = (String) iccData.get("APPEND_EXP_YEAR");
                String expDate = tempExpYear + String.valueOf(accessor.getApplExpirationDate());
                xmlString.append("<ExpDate>").append(expDate).append("</ExpDate>");
            } else {
                xmlString.append("<ExpDate>").append(String.valueOf(accessor.getApplExpirationDate())).append("</ExpDate>");
            }
        }

        //append transaction type, currency code & terminal country code
        if (accessor.getAmountOther() > 0) {
            xmlString.append("<TransType>").append(9).append("</TransType>");
        } else {
            xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        }

        if (dccOfferAccepted) {
            try {
                if (terminalData.get("dccCurrencyCode") != null) {
                    Integer dccCurrencyCode = (Integer) terminalData.get("dccCurrencyCode");
                    int dccCurrencyCode1 = dccCurrencyCode.intValue();
                    xmlString.append("<CurrCode>").append(String.valueOf(dccCurrencyCode1)).append("</CurrCode>");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");

        }
        String termCountryCode = null;
        try {
            termCountryCode = new String(accessor.getApacsTerminalCountryCode());
        } catch (Exception e) {
            if (terminalData.get("TerminalCountryCode") != null)
                termCountryCode = (String) terminalData.get("TerminalCountryCode");

        }
        // stripGarbage throws on null, so a capture with no country code from either source fails
        // here.
        termCountryCode = stripGarbage(termCountryCode);
        xmlString.append("<TermCountryCode>").append(termCountryCode).append("</TermCountryCode>");
        int terminalType;
        // The terminal type is parsed to an int because later branches compare it with 25. Text
        // that parseInt rejects, such as text containing spaces, becomes 0, and leading zeros are
        // dropped, so 022 is sent as 22.
        try {
            terminalType = Integer.parseInt(new String(accessor.getApacsEmvTerminalType()));
        } catch (NumberFormatException nfe) {
            terminalType = 0;
        }
        xmlString.append("<EMVTermType>").append(terminalType + "").append("</EMVTermType>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

        posEntryMode = accessor.getPosEntryMode();
        byte[] ap50POSEntryMode = new byte[2];
        // Builds a two-character PEM. For terminal type 25, mode 2 gives 14 (or 84 after a read
        // failure or chip-to-swipe fallback), mode 81 gives 24, and any other mode gives 14.
        if (terminalType == 25)
        {
            // Worked case: terminal type 25, mode 2, LASTREADFAILURE true gives 8 then 4, so PEM
            // is 84.
            if (posEntryMode == 2) {
                if (!lastReadFailure && (iccData.get("FallBackFallForward") == null || !iccData.get("FallBackFallForward").equals(TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK)))
                    ap50POSEntryMode[0] = (byte) '1';
                else
                    ap50POSEntryMode[0] = (byte) '8';
                ap50POSEntryMode[1] = (byte) '4';
            } else if (posEntryMode == 81)
            {
                ap50POSEntryMode[0] = (byte) '2';
                ap50POSEntryMode[1] = (byte) '4';
            } else
            {
                ap50POSEntryMode[0] = (byte) '1';
                ap50POSEntryMode[1] = (byte) '4';

            }

        } else {
            // SignatureVerifiedOnNoCVM may be absent; only an explicit Boolean false turns a
            // no-CVM result into digit 8.
            Boolean signatureVerifiedFlag = (Boolean) terminalData.get("SignatureVerifiedOnNoCVM");
            if (posEntryMode == 2) {
                if (!lastReadFailure && (iccData.get("FallBackFallForward") == null || !iccData.get("FallBackFallForward").equals(TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK)))
                    ap50POSEntryMode[0] = (byte) '1';
                else
                    ap50POSEntryMode[0] = (byte) '8';
                if (terminalType == 25)
                    ap50POSEntryMode[1] = (byte) '4';
                else
                    ap50POSEntryMode[1] = (byte) '1';
            } else if (posEntryMode == 1) {
                ap50POSEntryMode[0] = (byte) '2';
                ap50POSEntryMode[1] = (byte) '1';
            } else if (posEntryMode == 81) {
                ap50POSEntryMode[0] = (byte) '2';
                ap50POSEntryMode[1] = (byte) '7';
            } else if (posEntryMode == 5) { // chip: '3' and the CVM, as in createXPICaptureRequest
                // The CVM code is the first byte of tag 9F34, or 0 when the tag is missing. Codes
                // 1, 65, 4 and 68, or an online-PIN flag, give digit 2. Codes 31, 95, 63 and 0
                // with an explicit false signature flag give 8, and anything else gives 1. For
                // example, 9F34 of 410302 has first byte 0x41 = 65, so PEM is 32.
                int cvm = iccData.get("9F34") instanceof String ? hex.fromString((String) iccData.get("9F34"))[0] : 0;
                ap50POSEntryMode[0] = (byte) '3';
                ap50POSEntryMode[1] = (byte) (Boolean.TRUE.equals(terminalData.get("ONLINE_PIN_VERIFIED")) || cvm == 1 || cvm == 65 || cvm == 4 || cvm == 68 ? '2'
                        : (cvm == 31 || cvm == 95 || cvm == 63 || cvm == 0) && Boolean.FALSE.equals(signatureVerifiedFlag) ? '8' : '1');
            }
        }

        boolean isVisaCard = false;
        if (terminalData.get("IS_VISACARD") != null) {
            isVisaCard = ((Boolean) terminalData.get("IS_VISACARD")).booleanValue();
        }

        boolean isMasterCard = false;
        if (terminalData.get("IS_MASTERCARD") != null) {
            isMasterCard = ((Boolean) terminalData.get("IS_MASTERCARD")).booleanValue();
        }

        String pemVx820 = null;
        if (terminalData.get("PEM_VX820") != null) {
            pemVx820 = (String) terminalData.get("PEM_VX820");
        }

        // Modes other than 1, 2, 5 and 81 outside terminal type 25 leave both bytes 0, so this
        // string holds two NUL characters.
        String ap50POSEntryModeStr = new String(ap50POSEntryMode);
        // PEM priority: DF6F for a pemVx820 of 07 or 91 with a pinpad name (nothing if DF6F is
        // empty), then CTLS_POS for nextGenVerifoneDeviceWpk devices in mode 91, then the computed
        // two-character code.
        if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
            if (terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
                xmlString.append("<PEM>").append((String) terminalData.get("DF6F")).append("</PEM>");
        } else if (nextGenVerifoneDeviceWpk && posEntryMode == 91) {
            xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).append("</PEM>");
        } else {
            xmlString.append("<PEM>").append(ap50POSEntryModeStr).append("</PEM>");
        }

        // The accessor's reason code is used, except that a result of 1 with pemVx820 91
        // overwrites its first two bytes with 1 and 0; that write needs a returned array of at
        // least two bytes.
        byte[] reasonOnlineCode = accessor.getApacsReasonOnLineCode();
        // Transaction result 1 is the only result for which the pemVx820 override applies.
        if (accessor.getTransactionResult() == 1) {
            if (pemVx820 != null && !pemVx820.equals("") && pemVx820.equals("91")) {
                reasonOnlineCode[0] = (byte) '1';
                reasonOnlineCode[1] = (byte) '0';
            }
        }

        if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
            xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
        }
        byte[] terminalCapabilities = accessor.getTerminalCap();
        if (terminalCapabilities != null && terminalCapabilities.length > 0) {
            xmlString.append("<TermCap>").append(hex.toString(terminalCapabilities)).append("</TermCap>");
        }

        accessor.getTransactStatusInformation();
        // Capture requests carry an empty CardDetails element; card data goes through the
        // encrypted block instead.
        xmlString.append("<CardDetails>").append("").append("</CardDetails>");
        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");

        xmlString.append("<Time>").append(String.valueOf(accessor.getTransactionTime())).append("</Time>");
        if (terminalData.get("SeqNo") != null) {
            Integer seqNo = (Integer) terminalData.get("SeqNo");
            xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
        }
        // TransResult carries the accessor's result code unchanged, unlike the authorisation
        // request, which does not send it.
        xmlString.append("<TransResult>").append(accessor.getTransactionResult()).append("</TransResult>");

        // Only the accessor is consulted here; tag 5F34 was removed above, so it offers no
        // fallback.
        int issueNumber = accessor.getApplPANSeqNo();
        if (issueNumber >= 0)
            xmlString.append("<IssueNo>").append(String.valueOf(issueNumber)).append("</IssueNo>");
        else
            xmlString.append("<IssueNo>").append("0").append("</IssueNo>");


        String authRespCode = accessor.getAuthRespCode();
        // A response code of "2" is sent as "Y1"
        if (PinpadName != null && !PinpadName.equals("") && authRespCode != null && !authRespCode.equals("") && authRespCode.equalsIgnoreCase("2"))
            xmlString.append("<AuthResultCode>").append("Y1").append("</AuthResultCode>");
        else {
            // Otherwise an alphanumeric response code is sent as-is; null, empty, or text with
            // other characters is replaced by 05.
            if (authRespCode != null && authRespCode.length() != 0 && TextUtil.allCharactersAlphaNumeric(authRespCode))
                xmlString.append("<AuthResultCode>").append(authRespCode).append("</AuthResultCode>");
            else
                xmlString.append("<AuthResultCode>").append("05").append("</AuthResultCode>");
        }

        String authCode = accessor.getAuthCode();

        // The auth code must be non-null here, because stripGarbage reads its length.
        authCode = stripGarbage(authCode);

        // An empty auth code still yields an empty AuthCode element, whereas
        // createXPICaptureRequest omits it.
        if (authCode != null && authCode.length() != 0)
            xmlString.append("<AuthCode>").append(authCode).append("</AuthCode>");
        else
            xmlString.append("<AuthCode>").append("").append("</AuthCode>");

        // AUTHID must be stored as a Long when present.
        Long authId = (Long) iccData.get("AUTHID");
        if (authId != null) {
            xmlString.append("<AuthId>").append(String.valueOf(authId.longValue())).append("</AuthId>");
        }

        // Software version number
        xmlString.append("<SWVer>").append(YESEFT.getVersionNo()).append("</SWVer>");

        boolean walletRequest = false;
        if (terminalData.get("WALLET_REQUEST") != null) {
            walletRequest = ((Boolean) terminalData.get("WALLET_REQUEST")).booleanValue();
        }

        // Precondition: LastCallPreAuth must be present, as in the authorisation request.
        if (((Boolean) terminalData.get("LastCallPreAuth")).booleanValue()) {
            xmlString.append("<PreAuthFlag>").append("true").append("</PreAuthFlag>");
        }
        // If the accessor's effective date cannot be cast, the raw tag 5F25 text is used instead.
        String startDateStr = "";
        try {
            startDateStr = String.valueOf(accessor.getApplEffectiveDate());
        } catch (ClassCastException cce) {
            startDateStr = (String) iccData.get("5F25");
        }
        // Only values of five or more characters are sent; a five-character value gains one
        // leading zero, so 51201 becomes 051201, and shorter values produce no StartDate.
        if (startDateStr != null && startDateStr.length() >= 5)
        {
            if (startDateStr.length() == 5)
                startDateStr = "0".concat(startDateStr);
            else
            if (startDateStr.length() == 4)
                startDateStr = "00".concat(startDateStr);
            xmlString.append("<StartDate>").append(startDateStr.trim()).append("</StartDate>");
        }

        String receiptNumber = (String) terminalData.get("ReceiptNumber");
        if (receiptNumber != null && !receiptNumber.trim().equals(""))
            xmlString.append("<ReceiptNumber>").append(receiptNumber.trim()).append("</ReceiptNumber>");

        // Include the product details in the capture
        if ((transType == 0) || (transType == 51)) {
            // Product lines are added only for transaction types 0 and 51, and only when
            // ProductDetailsFlag is true.
            boolean result = false;
            if (terminalData.get("ProductDetailsFlag") != null) {
                result = ((Boolean) terminalData.get("ProductDetailsFlag")).booleanValue();
            }

            if (result) {
                // ProductDetails must be stored as a ProductDetails object; its three arrays are
                // read in parallel by index.
                ProductDetails productDetails = (ProductDetails) terminalData.get("ProductDetails");

                if (productDetails != null) {
                    xmlString.append("<ProductDetailsList>");

                    String[] codes = productDetails.getProductCodes();
                    long[] values = productDetails.getProductValues();
                    int[] quantities = productDetails.getProductQuantities();

                    // A product is listed only if its code is non-null and both its value and
                    // quantity are non-zero. The value and quantity arrays must be at least as
                    // long as the code array.
                    for (int i = 0; i < codes.length; i++) {
                        if (codes[i] != null && values[i] != 0 && quantities[i] != 0) {
                            xmlString.append("<ProductDetails>");
                            xmlString.append("<ProductInfo>").append(codes[i]).append("</ProductInfo>");

                            xmlString.append("<Amount>").append(values[i]).append("</Amount>");
                            xmlString.append("<ProductQuantity>").append(quantities[i]).append("</ProductQuantity>");
                            xmlString.append("</ProductDetails>");
                        }
                    }

                    xmlString.append("</ProductDetailsList>");
                }
                // The details and the flag are replaced with empty strings and the object is
                // reset, so the product list is consumed by this capture.
                terminalData.put("ProductDetails", "");
                terminalData.put("ProductDetailsFlag", "");
                productDetails.reset();
                productDetails = null;
            }
        }

        // The encrypted-block selection matches createAuthorisationRequest, including the
        // terminalData fallback for nextGenVerifoneDeviceWpk devices.
        if (ONGUARD) {
            xmlString = addEncryptedData(terminalData, xmlString);
        } else if (PinpadName.startsWith("Miura-UK")) {
            xmlString = addEncryptedDataMiura(terminalData, xmlString);
        } else if ((PinpadName.startsWith("Verifone7816") || nextGenVerifoneDeviceWpk) && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null) {
            xmlString = addEncryptedDataVerifone(iccData, xmlString);
        } else if (nextGenVerifoneDeviceWpk && terminalData.get("DFDF10") != null && terminalData.get("DFDF11") != null && terminalData.get("DFDF12") != null) {
            xmlString = addEncryptedDataVerifone(terminalData, xmlString);
        }
        // Unlike the balance enquiry, a missing or non-Boolean ppsGiftCard is ignored here because
        // the try swallows the exception.
        try {
            boolean ppsGiftCard = ((Boolean) terminalData.get("ppsGiftCard")).booleanValue();

            if (ppsGiftCard)
                xmlString.append("<Version>").append("1").append("</Version>");
        } catch (Exception e) {
        }
        addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);

        xmlString.append("</EMVCaptureRequest>");
        return xmlString.toString();
    }

    /**
     * Builds an EMVCaptureRequest from EMV tags held as text in iccData. Any exception inside is
     * caught and printed, and the method then returns an empty string instead of throwing, so
     * callers must treat an empty result as failure.
     */
    public String createXPICaptureRequest(Hashtable iccData, Hashtable issuerData, Hashtable terminalData) throws STSBusinessLogicException {
        try {
            // The accessor supplies amounts, terminal IDs, dates and codes; most EMV values are
            // read directly from the iccData tags instead.
            STSEMVAPACSDataAccess1 accessor = new STSEMVAPACSDataAccess1(iccData, issuerData, terminalData);

            boolean isMasterCard = false;
            boolean isVisaCard = false;
            boolean SAFIndicator = false;
            String cardDetails_SAF = "";
            String floorLimitConst = null;
            int floorCheckLimit = 0;
            String PinpadName = "";
            boolean ONGUARD = false;
            boolean nextGenVerifoneDeviceWpk = false;
            if (terminalData.get("PINPAD_NAME") != null) {
                PinpadName = (String) terminalData.get("PINPAD_NAME");
                if (CommonUtil.isNextGenVerifoneWpkDevice(PinpadName)) {
                    nextGenVerifoneDeviceWpk = true;
                }
            }
            if (terminalData.get("ONGUARD") != null) {
                ONGUARD = (Boolean) terminalData.get("ONGUARD");
            }
            if (terminalData.get("IS_VISACARD") != null)
                isVisaCard = ((Boolean) terminalData.get("IS_VISACARD")).booleanValue();


            if (terminalData.get("IS_MASTERCARD") != null)
                isMasterCard = ((Boolean) terminalData.get("IS_MASTERCARD")).booleanValue();

            // Derive the card scheme from the RID of the AID
            if (nextGenVerifoneDeviceWpk && iccData.get("9F06") != null) {
                String RID = (String) iccData.get("9F06");
                // The first ten hex characters of 9F06 form the five-byte RID. A shorter tag
                // throws, and the outer catch turns that into an empty result. A match can only
                // set a flag to true, never clear one.
                RID = RID.substring(0, 10);
                if ((RID != null && !RID.equals("")) && RID.equals("A000000003")) {
                    isVisaCard = true;
                } else if ((RID != null && !RID.equals("")) && RID.equals("A000000004")) {
                    isMasterCard = true;
                }
            }

            if (terminalData.get("FLOOR_LIMIT_SAF") != null && (Integer) terminalData.get("FLOOR_LIMIT_SAF") != 0)
                floorCheckLimit = (Integer) terminalData.get("FLOOR_LIMIT_SAF");
            if (terminalData.get("SAF_Indicator") != null)
                SAFIndicator = (Boolean) terminalData.get("SAF_Indicator");
            if (terminalData.get("FLOOR_LIMIT_CONST") != null)
                floorLimitConst = (String) terminalData.get("FLOOR_LIMIT_CONST");
            boolean evaLanFlag = false;
            if (terminalData.get("EVALAN_FLAG") != null) {
                Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
                evaLanFlag = evalanTerm;
            }
            String pemVx820 = null;
            if (terminalData.get("PEM_VX820") != null) {
                pemVx820 = (String) terminalData.get("PEM_VX820");
            }
            Boolean lastRead = (Boolean) iccData.get("LASTREADFAILURE");
            boolean lastReadFailure;
            if (lastRead == null)
                lastReadFailure = false;
            else
                lastReadFailure = lastRead.booleanValue();

            boolean donationOfferAccepted = false;
            if (terminalData.get("donationOfferAccepted") != null)
                donationOfferAccepted = (Boolean) terminalData.get("donationOfferAccepted");

            boolean dccOfferAccepted = false;
            if (terminalData.get("dccOfferAccepted") != null)
                dccOfferAccepted = (Boolean) terminalData.get("dccOfferAccepted");
            StringBuffer xmlString = new StringBuffer();
            xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
            xmlString.append("<EMVCaptureRequest>");

            // An empty accessor reference falls back to the transactionReference entry in
            // terminalData; if that is also missing, the element contains the text null or is
            // empty.
            String transactionReference = accessor.getTransactionReference();
            if (transactionReference == null || transactionReference.equals("")) {
                if (terminalData.get("transactionReference") != null) {
                    transactionReference = (String) terminalData.get("transactionReference");
                }
            }

            xmlString.append("<TransReference>").append(transactionReference).append("</TransReference>");

            boolean walletFlag = false;
            if (terminalData.get("WALLET_FLAG") != null) {
                walletFlag = (Boolean) terminalData.get("WALLET_FLAG");
            }
            // The other amount is captured once and used for both TransType and CTT, where any
            // value above zero forces 9.
            long cashotheramount = accessor.getAmountOther();
            // The wallet flag takes precedence over DCC here, matching the authorisation request
            // rather than createCaptureRequest.
            if (walletFlag) {
                xmlString.append("<Amnt>").append(0).append("</Amnt>");
            } else if (dccOfferAccepted) {
                if (terminalData.get("dccAmount") != null) {
                    Long amount = (Long) terminalData.get("dccAmount");
                    long dccAmount = amount.longValue();
                    xmlString.append("<Amnt>").append(dccAmount).append("</Amnt>");
                }
            } else {

                xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");

            }
            if (donationOfferAccepted && terminalData.get("donationAmount") != null) {
                Long amount = (Long) terminalData.get("donationAmount");
                long dntAmount = amount.longValue();
                xmlString.append("<DonationAmount>").append(dntAmount).append("</DonationAmount>");
            }
            if (dccOfferAccepted && terminalData.get("dccEligibilitySerial") != null) {
                Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
                int dccSerialNo = dccSerial.intValue();
                if (dccSerialNo != 0) {
                    xmlString.append("<DCCEligibilityId>").append(dccSerialNo).append("</DCCEligibilityId>");
                }
            }
            if (terminalData.get("vatEligibilitySerial") != null) {
                Integer vatSerial = (Integer) terminalData.get("vatEligibilitySerial");
                int vatSerialno = vatSerial.intValue();
                if (vatSerialno != 0) {
                    xmlString.append("<VATEligibilityId>").append(vatSerialno).append("</VATEligibilityId>");
                }
            }
            xmlString.append("<CashAmnt>").append(accessor.getAmountOther()).append("</CashAmnt>");
            if (terminalData.get("GRATUITY_AMNT") != null) {
                int gratuity = ((Integer) terminalData.get("GRATUITY_AMNT")).intValue();
                xmlString.append("<Gratuity>").append(String.valueOf(gratuity)).append("</Gratuity>");
            }
            String pan = null;

            // Under ONGUARD the masked PAN replaces all tag-based sources.
            if (ONGUARD) {
                pan = maskedPANData(terminalData);
            } else {
                // Tag 5A is used only for devices other than nextGenVerifoneDeviceWpk, and only
                // when the contactless key is absent or the companion flag checked here is false;
                // otherwise pan stays null and tag 57 supplies it.
                if (!nextGenVerifoneDeviceWpk && iccData.get("5A") != null && ((terminalData.get("VERIFONE CTLS") == null) || (!(Boolean) terminalData.get("VERIFONE")))) {
                    pan = (String) iccData.get("5A");
                }
                if (pan != null && !pan.equals("")) {
                    if (pan.startsWith("0")) {
                        pan = pan.substring(1);
                    }
                } else {

                    String track2 = null;
                    if (iccData.get("57") != null) {
                        track2 = (String) iccData.get("57");
                    }
                    // The PAN is the part of tag 57 before D: 1234567890D2512 gives 1234567890. A
                    // tag without D makes substring throw, and the method then returns an empty
                    // string.
                    if (track2 != null && track2.length() > 0) {
                        int endIndex = track2.indexOf((int) 'D');
                        pan = track2.substring(0, endIndex);
                    } else
                        pan = "";
                }

            }

            // The name is compared exactly here (ignoring case), not by prefix as in the other
            // builders.
            if (PinpadName.equalsIgnoreCase("Miura-UK") || nextGenVerifoneDeviceWpk) {
                while (pan.charAt(pan.length() - 1) == 'F') {
                    pan = pan.substring(0, pan.length() - 1);
                }
            }
            xmlString.append("<PAN>").append(pan).append("</PAN>");

            String ExpiryDate = null;
            if (iccData.get("5F24") != null) {
                ExpiryDate = (String) iccData.get("5F24");
            }
            // Tag 5F24 loses one leading zero when present: 051231 is sent as 51231.
            if (ExpiryDate != null) {
                if (ExpiryDate.startsWith("0")) {
                    ExpiryDate = ExpiryDate.substring(1);
                }
                xmlString.append("<ExpDate>").append(ExpiryDate).append("</ExpDate>");
            }

            //append transaction type, currency code & terminal country code
            if (cashotheramount > 0)
                xmlString.append("<TransType>").append(9).append("</TransType>");
            else
                xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");

            if (dccOfferAccepted) {
                try {
                    if (terminalData.get("dccCurrencyCode") != null) {
                        Integer dccCurrencyCode = (Integer) terminalData.get("dccCurrencyCode");
                        int dccCurrencyCode1 = dccCurrencyCode.intValue();
                        xmlString.append("<CurrCode>").append(String.valueOf(dccCurrencyCode1)).append("</CurrCode>");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");

            }
            String termCountryCode = null;
            try {
                termCountryCode = new String(accessor.getApacsTerminalCountryCode());
            } catch (Exception e) {
                if (terminalData.get("TerminalCountryCode") != null)
                    termCountryCode = (String) terminalData.get("TerminalCountryCode");

            }
            termCountryCode = stripGarbage(termCountryCode);
            xmlString.append("<TermCountryCode>").append(termCountryCode).append("</TermCountryCode>");

            // EMVTermType comes from tag 9F35. When the tag is missing, parseInt(null) throws
            // NumberFormatException, which is caught here, so terminalType becomes 0.
            String emvTermType = null;
            if (iccData.get("9F35") != null)
                emvTermType = (String) iccData.get("9F35");
            // terminalType is used only later, to pick the second PEM digit for mode 2.
            int terminalType;
            try {
                terminalType = Integer.parseInt(emvTermType);
            } catch (NumberFormatException nfe) {
                terminalType = 0;
            }
            // Without 9F35, a pemVx820 of 07 or 91 with a pinpad name sends 22; otherwise
            // EMVTermType is omitted.
            if (emvTermType != null && !emvTermType.equals("")) {
                xmlString.append("<EMVTermType>").append(emvTermType).append("</EMVTermType>");
            } else
            if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                xmlString.append("<EMVTermType>").append("22").append("</EMVTermType>");
            }
            xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
            xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

            int posEntryMode = accessor.getPosEntryMode();
            String aid = "";
            if (iccData.get("4F") != null)
                aid = (String) iccData.get("4F");

            // The ICC and IAC elements are skipped only when SAFIndicator is true and
            // floorCheckLimit is exactly 2; any other combination, such as a limit of 3 or
            // SAFIndicator false, includes them.
            if (!SAFIndicator || floorCheckLimit <= 0 || floorCheckLimit != 2) {
                // Chip and contactless transactions carry the EMV data
                if (posEntryMode == 5 || posEntryMode == 7) {
                    xmlString.append("<ICCData>");

                    if (iccData.get("9F26") != null) {
                        xmlString.append("<Crypto>").append((String) iccData.get("9F26")).append("</Crypto>");
                    }
                    if (iccData.get("82") != null) {
                        xmlString.append("<AIP>").append((String) iccData.get("82")).append("</AIP>");
                    }
                    if (iccData.get("9F36") != null) {
                        xmlString.append("<ATC>").append((String) iccData.get("9F36")).append("</ATC>");
                    }
                    // The unpredictable number from terminalData takes precedence over the card
                    // tag; with neither, an empty UnPredNum element is still sent.
                    String unpredictableNumber = "";
                    if (terminalData.get("9F37") != null) {
                        unpredictableNumber = (String) terminalData.get("9F37");
                    } else if (iccData.get("9F37") != null) {
                        unpredictableNumber = (String) iccData.get("9F37");
                    }
                    xmlString.append("<UnPredNum>").append(unpredictableNumber).append("</UnPredNum>");
                    if (iccData.get("95") != null) {
                        xmlString.append("<TVR>").append((String) iccData.get("95")).append("</TVR>");
                    }

                    // The cash-only type from YESEFTConst is reported as cryptogram transaction
                    // type 12; a cash amount above zero then overrides the result to 9.
                    int cryptogramTransType = 0;
                    cryptogramTransType = accessor.getTransactionType();
                    if (cryptogramTransType == ISO_CASHONLY[0])
                        cryptogramTransType = 12;

                    // Because this check uses cashotheramount, CTT becomes 9 whenever TransType
                    // was set to 9 above.
                    if (cashotheramount > 0) {
                        xmlString.append("<CTT>").append(9).append("</CTT>");
                    } else {
                        xmlString.append("<CTT>").append(cryptogramTransType).append("</CTT>");
                    }

                    if (iccData.get("9F10") != null) {
                        xmlString.append("<IAD>").append((String) iccData.get("9F10")).append("</IAD>");
                    }

                    // The AID is taken from tag 84, then 4F, then 9F06, so the first tag present
                    // wins.
                    if (iccData.get("84") != null) {
                        xmlString.append("<AID>").append((String) iccData.get("84")).append("</AID>");
                    } else if (iccData.get("4F") != null) {
                        xmlString.append("<AID>").append((String) iccData.get("4F")).append("</AID>");
                    } else if (iccData.get("9F06") != null) {
                        xmlString.append("<AID>").append((String) iccData.get("9F06")).append("</AID>");
                    }

                    // The application version comes from 9F09, then 9F08, then fixed per-flag
                    // values for pemVx820 07 or 91; a card with neither isVisaCard nor
                    // isMasterCard gets no AVN in that last case.
                    if (iccData.get("9F09") != null) {
                        xmlString.append("<AVN>").append((String) iccData.get("9F09")).append("</AVN>");
                    } else if (iccData.get("9F08") != null) {
                        System.out.println("AVN For 7816 ");
                        xmlString.append("<AVN>").append((String) iccData.get("9F08")).append("</AVN>");
                    } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                        if (isVisaCard) {
                            xmlString.append("<AVN>").append("0096").append("</AVN>");
                        } else if (isMasterCard) {
                            xmlString.append("<AVN>").append("0002").append("</AVN>");
                        }
                    }

                    if (iccData.get("9F27") != null) {
                        xmlString.append("<CID>").append((String) iccData.get("9F27")).append("</CID>");
                    }

                    // CVMR_NOCVM from terminalData overrides the card's 9F34.
                    if (terminalData.get("CVMR_NOCVM") != null) {
                        xmlString.append("<CVMR>").append((String) terminalData.get("CVMR_NOCVM")).append("</CVMR>");
                    } else if (iccData.get("9F34") != null) {
                        // For nextGenVerifoneDeviceWpk devices with isVisaCard, the CVM result
                        // 280000, or any result in entry mode 7 or 91, is sent as 000000; every
                        // other case sends 9F34 unchanged.
                        if (nextGenVerifoneDeviceWpk && isVisaCard) {
                            String CVMR = (String) iccData.get("9F34");
                            if (CVMR != null && CVMR.equals("280000"))
                                CVMR = "000000";
                            else if (posEntryMode == 7 || posEntryMode == 91) {
                                CVMR = "000000";
                            }
                            xmlString.append("<CVMR>").append(CVMR).append("</CVMR>");
                        } else {
                            xmlString.append("<CVMR>").append((String) iccData.get("9F34")).append("</CVMR>");
                        }
                    } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                        if (isVisaCard) {
                            xmlString.append("<CVMR>").append("000000").append("</CVMR>");
                        }
                    }
                }

                // AUC priority: the terminalData tag, then fixed per-flag values for pemVx820 07
                // or 91, then nextGenVerifoneDeviceWpk mode 7 defaults, then the iccData tag on
                // devices whose VERIFONE flag is set, and otherwise an empty element.
                if (terminalData.get("9F07") != null) {
                    xmlString.append("<AUC>").append((String) terminalData.get("9F07")).append("</AUC>");
                } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                    if (isVisaCard) {
                        xmlString.append("<AUC>").append("0000").append("</AUC>");

                    } else if (isMasterCard) {
                        xmlString.append("<AUC>").append("FFC0").append("</AUC>");
                    }
                } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                    if (isVisaCard) {
                        xmlString.append("<AUC>").append("0000").append("</AUC>");

                    } else if (isMasterCard) {
                        xmlString.append("<AUC>").append("FFC0").append("</AUC>");
                    }
                } else if (terminalData.get("VERIFONE") != null && (Boolean) terminalData.get("VERIFONE") && iccData.get("9F07") != null) {
                    xmlString.append("<AUC>").append((String) iccData.get("9F07")).append("</AUC>");
                } else
                    xmlString.append("<AUC>").append("").append("</AUC>");
                // Each IAC element follows one rule: the card tag, then fixed per-flag values for
                // pemVx820 07 or 91, then nextGenVerifoneDeviceWpk mode 7 defaults, then an empty
                // element. When neither isVisaCard nor isMasterCard is set in a middle branch, the
                // element is left out entirely.
                if (iccData.get("9F0D") != null) {
                    xmlString.append("<IACDefault>").append((String) iccData.get("9F0D")).append("</IACDefault>");
                } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                    if (isVisaCard) {
                        xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
                    }
                } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                    if (isVisaCard) {
                        xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
                    }
                } else
                    xmlString.append("<IACDefault/>");

                // The IACDenial defaults are the same for both flags, and this condition tests
                // only 07 and 91.
                if (iccData.get("9F0E") != null) {
                    xmlString.append("<IACDenial>").append((String) iccData.get("9F0E")).append("</IACDenial>");
                } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91"))) {
                    if (isVisaCard) {
                        xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                    }
                } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                    if (isVisaCard) {
                        xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                    }
                } else
                    xmlString.append("<IACDenial/>");

                if (iccData.get("9F0F") != null) {
                    xmlString.append("<IACOnline>").append((String) iccData.get("9F0F")).append("</IACOnline>");
                } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                    if (isVisaCard) {
                        xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
                    }
                } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                    if (isVisaCard) {
                        xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
                    } else if (isMasterCard) {
                        xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
                    }
                } else
                    xmlString.append("<IACOnline/>");


                // 5F34 must be numeric, because it is parsed before any check; a non-numeric value
                // makes the whole method return an empty string.
                int panSeqNum = 0;
                if (iccData.get("5F34") != null) {
                    String panSeqNo = (String) iccData.get("5F34");

                    panSeqNum = Integer.parseInt(panSeqNo);

                    // For the pinpad prefix routed to addEncryptedDataMiura, a two-character value
                    // starting with 0 gains a leading 1, so 01 becomes 101. Elsewhere 01 is sent
                    // as 1, and a negative value is sent as an empty element.
                    if (panSeqNo != null && !panSeqNo.equals("") && PinpadName.startsWith("Miura-UK")) {
                        if (panSeqNo.length() == 2 && panSeqNo.startsWith("0"))
                            panSeqNo = "1" + panSeqNo;
                        int newPanSeqNo = Integer.parseInt(panSeqNo);
                        xmlString.append("<PANSeqNo>").append(newPanSeqNo).append("</PANSeqNo>");
                    } else
                    if (panSeqNum < 0)
                        xmlString.append("<PANSeqNo>").append("").append("</PANSeqNo>");
                    else
                        xmlString.append("<PANSeqNo>").append(panSeqNum).append("</PANSeqNo>");
                }
                // The ICCData wrapper is closed only for modes 5 and 7, matching where it was
                // opened; PANSeqNo is still sent for other modes, outside any wrapper.
                if (posEntryMode == 5 || posEntryMode == 7)
                    xmlString.append("</ICCData>");
            }


            // Two ASCII digits are computed only when pemVx820 is not 07 or 91, and only for modes
            // 5 and 2; in every other case both bytes stay 0 unless PEM_NOCVM fills them.
            byte[] ap50POSEntryMode = new byte[2];

            // The default here is false, so a missing SignatureVerifiedOnNoCVM gives digit 8 for a
            // no-CVM result, whereas createCaptureRequest gives 1 in that case.
            Boolean signatureVerifiedFlag = false;
            if (terminalData.get("SignatureVerifiedOnNoCVM") != null) {
                signatureVerifiedFlag = (Boolean) terminalData.get("SignatureVerifiedOnNoCVM");
            }

            // A pemVx820 of 07 or 91 skips this computation because the PEM then comes from DF6F.
            if (pemVx820 == null || pemVx820.equals("") || (!pemVx820.equals("07") && !pemVx820.equals("91"))) {
                if (posEntryMode == 5) {
                    boolean onlinePinFlag = false;
                    if (terminalData.get("ONLINE_PIN_VERIFIED") != null) {
                        Boolean onlinePinVerified = (Boolean) terminalData.get("ONLINE_PIN_VERIFIED");
                        onlinePinFlag = onlinePinVerified;
                    }
                    // cvmResults stays null when 9F34 is missing; unless the online-PIN flag is
                    // set, the reads below then throw, and the method returns an empty string.
                    byte[] cvmResults = null;
                    if (iccData.get("9F34") != null) {
                        String cvmResu = (String) iccData.get("9F34");
                        cvmResults = hex.fromString(cvmResu);
                    }

                    ap50POSEntryMode[0] = (byte) '3';

                    // Worked case: 9F34 of 1F0302 has first byte 0x1F = 31; with no online PIN and
                    // no signature entry, the digits are 3 and 8, so PEM is 38.
                    if (onlinePinFlag) {
                        ap50POSEntryMode[1] = (byte) '2';
                    } else if (cvmResults[0] == 1 || cvmResults[0] == 65 || cvmResults[0] == 4 || cvmResults[0] == 68) {
                        ap50POSEntryMode[1] = (byte) '2';
                    } else if ((cvmResults[0] == 31 || cvmResults[0] == 95 || cvmResults[0] == 63 || cvmResults[0] == 0)) {
                        // Only an explicit true flag gives 1 here; the default false gives 8.
                        if (signatureVerifiedFlag == null || signatureVerifiedFlag) {
                            ap50POSEntryMode[1] = (byte) '1';
                        } else {
                            ap50POSEntryMode[1] = (byte) '8';
                        }
                    } else if ((cvmResults[0] == 3 || cvmResults[0] == 67 || cvmResults[0] == 5 || cvmResults[0] == 69 || cvmResults[0] == 30 || cvmResults[0] == 94)) {
                        ap50POSEntryMode[1] = (byte) '1';
                    } else {
                        ap50POSEntryMode[1] = (byte) '1';
                    }
                } else if (posEntryMode == 2) {
                    // Mode 2 yields 1 or 8 for the first digit by read failure or fallback, and 4
                    // or 1 for the second digit depending on whether terminalType is 25.
                    if (!lastReadFailure && (iccData.get("FallBackFallForward") == null || !iccData.get("FallBackFallForward").equals(TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK)))
                        ap50POSEntryMode[0] = (byte) '1';
                    else
                        ap50POSEntryMode[0] = (byte) '8';
                    if (terminalType == 25)
                        ap50POSEntryMode[1] = (byte) '4';
                    else
                        ap50POSEntryMode[1] = (byte) '1';
                }
            }
            // PEM_NOCVM overrides the second digit and defaults the first to 3 if it is unset. The
            // stored hex text is decoded to characters and then parsed, so a value of 32 decodes
            // to the text 2, giving the digit 2.
            if (terminalData.get("PEM_NOCVM") != null) {
                String pem = (String) terminalData.get("PEM_NOCVM");
                if (pem != null && !pem.equals("")) {
                    if (ap50POSEntryMode[0] == 0) {
                        ap50POSEntryMode[0] = (byte) '3';
                    }
                    // The parsed number is added to the character 0, so any value above 9 yields a
                    // non-digit character.
                    ap50POSEntryMode[1] = (byte) ('0' + Integer.parseInt(new String(hex.fromString(pem))));
                    xmlString.append("<PEM>").append(new String(ap50POSEntryMode)).append("</PEM>");
                }
            } else if (pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
                    xmlString.append("<PEM>").append((String) terminalData.get("DF6F")).append("</PEM>");
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).append("</PEM>");
            } else {
                xmlString.append("<PEM>").append(new String(ap50POSEntryMode)).append("</PEM>");
            }

            // The computed code is written back into the caller's iccData under ap50POSEntryMode,
            // even when a different PEM value was sent.
            iccData.put("ap50POSEntryMode", new String(ap50POSEntryMode));

            // The accessor's bytes are not sent; a non-empty array only selects the fixed text 10
            // below.
            byte[] reasonOnlineCode = accessor.getApacsReasonOnLineCode();

            String tvrResult = null;
            String tvr = (String) iccData.get("95");

            // Character index 3 is the low hex digit of the second TVR byte, and only the exact
            // digit 8 selects reason code 09.
            if (PinpadName != null && !PinpadName.equals("") && tvr != null && !tvr.equals("")) {
                tvrResult = tvr.substring(3, 4);
            }

            // Terminal floor limit exceeded
            String tvr4thByte = tvr != null ? tvr.substring(6, 7) : "";

            // Reason code priority: 05 when the TVR floor-limit digit is not in the 8 to F range,
            // or when the TVR is missing; then 09; then 10 when the accessor has a code. A TVR
            // shorter than seven characters throws, and the method returns an empty string.
            if (!checkTVRFloorLimit(tvr4thByte)) {
                reasonOnlineCode = new byte[2];
                reasonOnlineCode[0] = (byte) '0';
                reasonOnlineCode[1] = (byte) '5';
                xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
            } else if (tvrResult != null && tvrResult.equals("8")) {
                reasonOnlineCode = new byte[2];
                reasonOnlineCode[0] = (byte) '0';
                reasonOnlineCode[1] = (byte) '9';
                xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
            } else if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
                xmlString.append("<ReasonOnlineCode>").append("10").append("</ReasonOnlineCode>");
            }

            // For the exact pinpad name tested here, TermCap comes from tag 9F33; otherwise the
            // accessor's capabilities are sent as hex.
            if (iccData.get("9F33") != null && PinpadName.equalsIgnoreCase("Miura-UK")) {
                xmlString.append("<TermCap>").append((String) iccData.get("9F33")).append("</TermCap>");
            } else {
                byte[] terminalCapabilities = accessor.getTerminalCap();
                if (terminalCapabilities != null && terminalCapabilities.length > 0) {
                    xmlString.append("<TermCap>").append(hex.toString(terminalCapabilities)).append("</TermCap>");
                }
            }

            if (iccData.get("9B") != null) {
                xmlString.append("<TSI>").append((String) iccData.get("9B")).append("</TSI>");
            }

            // As in createCaptureRequest, CardDetails is sent empty.
            xmlString.append("<CardDetails>").append("").append("</CardDetails>");
            xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");

            // The same six-digit zero padding as the other builders: 93005 becomes 093005.
            String time = String.valueOf(accessor.getTransactionTime());
            String transTime;
            if (time.length() < 6) {
                transTime = "000000".substring(time.length()).concat(time);
            } else {
                transTime = time;
            }
            xmlString.append("<Time>").append(transTime).append("</Time>");
            if (terminalData.get("SeqNo") != null) {
                Integer seqNo = (Integer) terminalData.get("SeqNo");
                xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
            }
            xmlString.append("<TransResult>").append(accessor.getTransactionResult()).append("</TransResult>");

            // IssueNo is omitted for chip entry mode 5, where the PAN sequence number was already
            // sent inside ICCData.
            int issueNumber = 0;
            if (iccData.get("5F34") != null) {
                String issueNumberStr = (String) iccData.get("5F34");
                issueNumber = Integer.parseInt(issueNumberStr);
                if (posEntryMode != 5 && (issueNumber >= 0))
                    xmlString.append("<IssueNo>").append(String.valueOf(issueNumber)).append("</IssueNo>");
            }

            // An empty accessor response code falls back to the AuthorisationResponseCode entry in
            // iccData before the Y1 and 05 rules are applied.
            String authRespCode = accessor.getAuthRespCode();
            if (authRespCode == null || authRespCode.equals(""))
                authRespCode = (String) iccData.get("AuthorisationResponseCode");


            // With a pinpad name, the response code 2 is sent as Y1; otherwise an alphanumeric
            // code is sent as-is, and anything else becomes 05.
            if (PinpadName != null && !PinpadName.equals("") && authRespCode != null && !authRespCode.equals("") && authRespCode.equalsIgnoreCase("2"))
                xmlString.append("<AuthResultCode>").append("Y1").append("</AuthResultCode>");
            else {
                if (authRespCode != null && authRespCode.length() != 0 && TextUtil.allCharactersAlphaNumeric(authRespCode))
                    xmlString.append("<AuthResultCode>").append(authRespCode).append("</AuthResultCode>");
                else
                    xmlString.append("<AuthResultCode>").append("05").append("</AuthResultCode>");
            }


            // The auth code defaults to an empty string so that stripGarbage never receives null.
            String authCode = accessor.getAuthCode();
            if (authCode == null || authCode.equals("")) {
                authCode = (String) iccData.get("authCode");
                if (authCode == null)
                    authCode = "";
            }
            authCode = stripGarbage(authCode);

            // An empty auth code omits the element here, whereas createCaptureRequest sends an
            // empty element.
            if (authCode != null && authCode.length() != 0)
                xmlString.append("<AuthCode>").append(authCode).append("</AuthCode>");

            if (iccData.get("AUTHID") != null) {
                Long authId = (Long) iccData.get("AUTHID");
                if (authId != null)
                    xmlString.append("<AuthId>").append(String.valueOf(authId.longValue())).append("</AuthId>");
            }

            // Software version number
            xmlString.append("<SWVer>").append(YESEFT.getVersionNo()).append("</SWVer>");

            boolean walletRequest = false;
            if (terminalData.get("WALLET_REQUEST") != null) {
                walletRequest = ((Boolean) terminalData.get("WALLET_REQUEST")).booleanValue();
            }

            if (((Boolean) terminalData.get("LastCallPreAuth")).booleanValue()) {
                xmlString.append("<PreAuthFlag>").append("true").append("</PreAuthFlag>");
            }

            // Application effective (start) date
            String startDateStr = null;
            String languageselect = null;
            // The start date comes only from tag 5F25; a five-character value gains a leading
            // zero, and shorter values are not sent.
            if (iccData.get("5F25") != null) {
                startDateStr = (String) iccData.get("5F25");
                if (startDateStr != null && startDateStr.length() >= 5) {
                    if (startDateStr.length() == 5)
                        startDateStr = "0".concat(startDateStr);
                    else
                    if (startDateStr.length() == 4)
                        startDateStr = "00".concat(startDateStr);
                    xmlString.append("<StartDate>").append(startDateStr.trim()).append("</StartDate>");
                }
            }

            if (terminalData.get("ReceiptNumber") != null) {
                String receiptNumber = (String) terminalData.get("ReceiptNumber");
                if (receiptNumber != null && !receiptNumber.trim().equals(""))
                    xmlString.append("<ReceiptNumber>").append(receiptNumber.trim()).append("</ReceiptNumber>");
            }

            // Here the block for the pinpad prefix reads iccData rather than terminalData, and
            // there is no terminalData fallback for nextGenVerifoneDeviceWpk devices.
            if (ONGUARD) {
                xmlString = addEncryptedData(terminalData, xmlString);
            } else if (PinpadName.startsWith("Miura-UK")) {
                xmlString = addEncryptedDataMiura(iccData, xmlString);
            } else if (((PinpadName.startsWith("Verifone7816") || nextGenVerifoneDeviceWpk) && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null)) {
                xmlString = addEncryptedDataVerifone(iccData, xmlString);
            }
            addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);

            xmlString.append("</EMVCaptureRequest>");
            return xmlString.toString();
        } catch (Exception e) {
            // Every failure, including missing tags, bad casts and short strings, lands here, and
            // the caller receives an empty string instead of an exception.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds an EMVAuthorisationRequest from EMV tag text in iccData for the XPI path. Unlike
     * createXPICaptureRequest, exceptions propagate to the caller, and terminalData must hold a
     * Boolean LastCallPreAuth.
     */
    public String createXPIAuthorisationRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException, Exception {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<EMVAuthorisationRequest>");
        // The transaction reference comes from the accessor with no fallback to terminalData.
        xmlString.append("<TransReferenceNumber>").append(accessor.getTransactionReference()).append("</TransReferenceNumber>");
        boolean isMasterCard = false;
        boolean isVisaCard = false;
        String PinpadName = "";
        boolean nextGenVerifoneDeviceWpk = false;
        if (terminalData.get("PINPAD_NAME") != null) {
            PinpadName = (String) terminalData.get("PINPAD_NAME");
            if (CommonUtil.isNextGenVerifoneWpkDevice(PinpadName)) {
                nextGenVerifoneDeviceWpk = true;
            }
        }
        boolean ONGUARD = false;
        if (terminalData.get("ONGUARD") != null) {
            ONGUARD = (Boolean) terminalData.get("ONGUARD");
        }
        if (terminalData.get("IS_MASTERCARD") != null)
            isMasterCard = ((Boolean) terminalData.get("IS_MASTERCARD")).booleanValue();

        if (terminalData.get("IS_VISACARD") != null)
            isVisaCard = ((Boolean) terminalData.get("IS_VISACARD")).booleanValue();

        // Derive the card scheme from the RID of the AID
        if (nextGenVerifoneDeviceWpk && iccData.get("9F06") != null) {
            String RID = (String) iccData.get("9F06");
            // A 9F06 shorter than ten characters throws StringIndexOutOfBoundsException out of
            // this method.
            RID = RID.substring(0, 10);
            if ((RID != null && !RID.equals("")) && RID.equals("A000000003")) {
                isVisaCard = true;
            } else if ((RID != null && !RID.equals("")) && RID.equals("A000000004")) {
                isMasterCard = true;
            }
        }
        boolean walletFlag = false;
        if (terminalData.get("WALLET_FLAG") != null) {
            walletFlag = (Boolean) terminalData.get("WALLET_FLAG");
        }

        boolean dccOfferAccepted = false;
        if (terminalData.get("dccOfferAccepted") != null) {
            dccOfferAccepted = (Boolean) terminalData.get("dccOfferAccepted");
        }
        // Amount precedence is wallet, then DCC, then the accessor; with DCC accepted but no
        // dccAmount, Amnt is left out.
        if (walletFlag) {
            xmlString.append("<Amnt>").append(0).append("</Amnt>");
        } else if (dccOfferAccepted) {
            if (terminalData.get("dccAmount") != null) {
                Long amount = (Long) terminalData.get("dccAmount");
                long dccAmount = amount.longValue();
                xmlString.append("<Amnt>").append(dccAmount).append("</Amnt>");
            }
        } else {

            xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");

        }
        // A DCC eligibility serial of 0 is skipped, as in the capture builders.
        if (dccOfferAccepted && terminalData.get("dccEligibilitySerial") != null) {
            Integer dccSerial = (Integer) terminalData.get("dccEligibilitySerial");
            int dccSerialNo = dccSerial.intValue();
            if (dccSerialNo != 0) {
                xmlString.append("<DCCEligibilityId>").append(dccSerialNo).append("</DCCEligibilityId>");
            }
        }

        xmlString.append("<CashAmnt>").append(accessor.getAmountOther()).append("</CashAmnt>");

        String pemVx820 = null;
        if (terminalData.get("PEM_VX820") != null) {
            pemVx820 = (String) terminalData.get("PEM_VX820");
        }
        String pan = null;
        // Tag 5A is used only when the VERIFONE entry is present and false, and the device is not
        // a nextGenVerifoneDeviceWpk device; otherwise the PAN comes from tag 57.
        if (!nextGenVerifoneDeviceWpk && iccData.get("5A") != null && (terminalData.get("VERIFONE") != null && !((Boolean) terminalData.get("VERIFONE")))) {
            pan = (String) iccData.get("5A");
        }
        // Under ONGUARD the masked PAN overrides whatever 5A supplied.
        if (ONGUARD) {
            pan = maskedPANData(terminalData);
        } else if (pan != null && !pan.equals("")) {
            if (pan.startsWith("0")) {
                pan = pan.substring(1);
            }
        } else {
            String track2 = null;
            if (iccData.get("57") != null) {
                track2 = (String) iccData.get("57");
            }
            if (track2 != null && track2.length() > 0) {
                int endIndex = track2.indexOf((int) 'D');
                pan = track2.substring(0, endIndex);
            } else
                pan = "";
        }
        // Strip the trailing F padding from the PAN
        if (PinpadName.startsWith("Miura-UK") || PinpadName.startsWith("Verifone7816") || nextGenVerifoneDeviceWpk) {
            // The trailing F loop applies to three device kinds here; a PAN that is empty or made
            // only of F characters throws at charAt.
            while (pan.charAt(pan.length() - 1) == 'F') {
                pan = pan.substring(0, pan.length() - 1);
            }
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");

        int transType = accessor.getTransactionType();

        String ExpiryDate = null;
        if (iccData.get("5F24") != null) {
            ExpiryDate = (String) iccData.get("5F24");
        }
        if (ExpiryDate != null) {
            if (ExpiryDate.startsWith("0")) {
                ExpiryDate = ExpiryDate.substring(1);
            }
            xmlString.append("<ExpDate>").append(ExpiryDate).append("</ExpDate>");
        }

        // TransType 9 for cashback requires a configured pinpad name here, unlike the other
        // builders.
        if (PinpadName != null && !PinpadName.equals("") && accessor.getAmountOther() > 0)
            xmlString.append("<TransType>").append(9).append("</TransType>");
        else
            xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        if (dccOfferAccepted) {
            try {
                if (terminalData.get("dccCurrencyCode") != null) {
                    Integer dccCurrencyCode = (Integer) terminalData.get("dccCurrencyCode");
                    int dccCurrencyCode1 = dccCurrencyCode.intValue();
                    xmlString.append("<CurrCode>").append(String.valueOf(dccCurrencyCode1)).append("</CurrCode>");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");

        }
        String termCountryCode = null;
        try {
            termCountryCode = new String(accessor.getApacsTerminalCountryCode());
        } catch (Exception e) {
            if (terminalData.get("TerminalCountryCode") != null)
                termCountryCode = (String) terminalData.get("TerminalCountryCode");

        }
        termCountryCode = stripGarbage(termCountryCode);
        xmlString.append("<TermCountryCode>").append(termCountryCode).append("</TermCountryCode>");
        // Without tag 9F35, EMVTermType is 22 for pemVx820 07 or 91 with a pinpad name, and is
        // omitted otherwise.
        String emvTermType = null;
        if (iccData.get("9F35") != null)
            emvTermType = (String) iccData.get("9F35");
        if (emvTermType != null && !emvTermType.equals("")) {
            xmlString.append("<EMVTermType>").append(emvTermType).append("</EMVTermType>");
        } else
        if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
            xmlString.append("<EMVTermType>").append("22").append("</EMVTermType>");
        }
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

        int posEntryMode = accessor.getPosEntryMode();
        String aid = "";
        if (iccData.get("4F") != null)
            aid = (String) iccData.get("4F");

        // The ICCData block depends only on entry mode 5 or 7; there is no SAF floor-limit
        // exemption as in createXPICaptureRequest.
        if (posEntryMode == 5 || posEntryMode == 7) {
            xmlString.append("<ICCData>");
            if (iccData.get("9F26") != null) {
                xmlString.append("<Crypto>").append((String) iccData.get("9F26")).append("</Crypto>");
            }
            if (iccData.get("82") != null) {
                xmlString.append("<AIP>").append((String) iccData.get("82")).append("</AIP>");
            }
            if (iccData.get("9F36") != null) {
                xmlString.append("<ATC>").append((String) iccData.get("9F36")).append("</ATC>");
            }
            // Unlike the capture, UnPredNum is left out when neither table has 9F37.
            if (terminalData.get("9F37") != null) {
                xmlString.append("<UnPredNum>").append((String) terminalData.get("9F37")).append("</UnPredNum>");
            } else if (iccData.get("9F37") != null) {
                xmlString.append("<UnPredNum>").append((String) iccData.get("9F37")).append("</UnPredNum>");
            }
            if (iccData.get("95") != null) {
                xmlString.append("<TVR>").append((String) iccData.get("95")).append("</TVR>");
            }

            // The cash-only type maps to 12, and a cash amount with a pinpad name then forces 9.
            int cryptogramTransType = accessor.getTransactionType();
            if (cryptogramTransType == ISO_CASHONLY[0])
                cryptogramTransType = 12;

            if (PinpadName != null && !PinpadName.equals("") && accessor.getAmountOther() > 0) {
                xmlString.append("<CTT>").append(9).append("</CTT>");
            } else {
                xmlString.append("<CTT>").append(cryptogramTransType).append("</CTT>");
            }

            if (iccData.get("9F10") != null) {
                xmlString.append("<IAD>").append((String) iccData.get("9F10")).append("</IAD>");
            }

            // The AID is taken from 84, then 4F, then 9F06.
            if (iccData.get("84") != null) {
                xmlString.append("<AID>").append((String) iccData.get("84")).append("</AID>");
            } else if (iccData.get("4F") != null) {
                xmlString.append("<AID>").append((String) iccData.get("4F")).append("</AID>");
            } else if (iccData.get("9F06") != null) {
                xmlString.append("<AID>").append((String) iccData.get("9F06")).append("</AID>");
            }
            // The application version falls back to fixed per-flag values only for pemVx820 07 or
            // 91.
            if (iccData.get("9F09") != null) {
                xmlString.append("<AVN>").append((String) iccData.get("9F09")).append("</AVN>");
            } else if (iccData.get("9F08") != null) {
                System.out.println("AVN For 7816 ");
                xmlString.append("<AVN>").append((String) iccData.get("9F08")).append("</AVN>");
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<AVN>").append("0096").append("</AVN>");
                } else if (isMasterCard) {
                    xmlString.append("<AVN>").append("0002").append("</AVN>");
                }
            }

            if (iccData.get("9F27") != null) {
                xmlString.append("<CID>").append((String) iccData.get("9F27")).append("</CID>");
            }
            // CVMR has no terminalData override here; the same nextGenVerifoneDeviceWpk and
            // isVisaCard rewrite to 000000 applies.
            if (iccData.get("9F34") != null) {
                if (nextGenVerifoneDeviceWpk && isVisaCard) {
                    String CVMR = (String) iccData.get("9F34");
                    if (CVMR != null && CVMR.equals("280000"))
                        CVMR = "000000";
                    else if (posEntryMode == 7 || posEntryMode == 91) {
                        CVMR = "000000";
                    }
                    xmlString.append("<CVMR>").append(CVMR).append("</CVMR>");
                } else {
                    xmlString.append("<CVMR>").append((String) iccData.get("9F34")).append("</CVMR>");
                }
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<CVMR>").append("000000").append("</CVMR>");
                }
            }

            // The iccData AUC tag is checked before the nextGenVerifoneDeviceWpk mode 7 defaults,
            // the reverse of createXPICaptureRequest.
            if (terminalData.get("9F07") != null) {
                xmlString.append("<AUC>").append((String) terminalData.get("9F07")).append("</AUC>");
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<AUC>").append("0000").append("</AUC>");

                } else if (isMasterCard) {
                    xmlString.append("<AUC>").append("FFC0").append("</AUC>");
                }
            } else if (iccData.get("9F07") != null) {
                xmlString.append("<AUC>").append((String) iccData.get("9F07")).append("</AUC>");
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                if (isVisaCard) {
                    xmlString.append("<AUC>").append("0000").append("</AUC>");

                } else if (isMasterCard) {
                    xmlString.append("<AUC>").append("FFC0").append("</AUC>");
                }
            } else
                xmlString.append("<AUC>").append("").append("</AUC>");

            // The IAC elements follow the same fallback rules as in createXPICaptureRequest.
            if (iccData.get("9F0D") != null) {
                xmlString.append("<IACDefault>").append((String) iccData.get("9F0D")).append("</IACDefault>");
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
                } else if (isMasterCard) {
                    xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
                }
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                if (isVisaCard) {
                    xmlString.append("<IACDefault>").append("0000000000").append("</IACDefault>");
                } else if (isMasterCard) {
                    xmlString.append("<IACDefault>").append("FFFFFFFFFF").append("</IACDefault>");
                }
            } else
                xmlString.append("<IACDefault/>");

            if (iccData.get("9F0E") != null) {
                xmlString.append("<IACDenial>").append((String) iccData.get("9F0E")).append("</IACDenial>");
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                } else if (isMasterCard) {
                    xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                }
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                if (isVisaCard) {
                    xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                } else if (isMasterCard) {
                    xmlString.append("<IACDenial>").append("0000000000").append("</IACDenial>");
                }
            } else
                xmlString.append("<IACDenial/>");

            if (iccData.get("9F0F") != null) {
                xmlString.append("<IACOnline>").append((String) iccData.get("9F0F")).append("</IACOnline>");
            } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
                if (isVisaCard) {
                    xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
                } else if (isMasterCard) {
                    xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
                }
            } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
                if (isVisaCard) {
                    xmlString.append("<IACOnline>").append("0000000000").append("</IACOnline>");
                } else if (isMasterCard) {
                    xmlString.append("<IACOnline>").append("FFFFFFFFFF").append("</IACOnline>");
                }
            } else
                xmlString.append("<IACOnline/>");

            // A present 5F34 must be numeric. For the pinpad prefix routed to
            // addEncryptedDataMiura, 01 becomes 101; elsewhere it is sent as 1.
            int panSeqNum = 0;
            if (iccData.get("5F34") != null) {
                String panSeqNo = (String) iccData.get("5F34");

                panSeqNum = Integer.parseInt(panSeqNo);
                if (panSeqNo != null && !panSeqNo.equals("")) {
                    if (panSeqNo.length() == 2 && panSeqNo.startsWith("0") && PinpadName.startsWith("Miura-UK"))
                        panSeqNo = "1" + panSeqNo;
                    int newPanSeqNo = Integer.parseInt(panSeqNo);
                    xmlString.append("<PANSeqNo>").append(newPanSeqNo).append("</PANSeqNo>");
                } else
                if (panSeqNum < 0)
                    xmlString.append("<PANSeqNo>").append("").append("</PANSeqNo>");
                else
                    xmlString.append("<PANSeqNo>").append(panSeqNum).append("</PANSeqNo>");
            }
            xmlString.append("</ICCData>");
        }

        // A missing TVR gives an empty digit, which fails the floor-limit check and therefore
        // selects 05.
        String tvr = (String) iccData.get("95");
        int transResult = accessor.getTransactionResult();

        // Character 6 is the high hex digit of the fourth TVR byte; checkTVRFloorLimit accepts 8
        // to F, that is, a digit with its top bit set.
        String tvr4thByte = tvr != null ? tvr.substring(6, 7) : "";
        byte[] reasonOnlineCode;

        // Floor limit not flagged in the TVR: reason online code is 05
        if (!checkTVRFloorLimit(tvr4thByte)) {
            reasonOnlineCode = new byte[2];
            reasonOnlineCode[0] = (byte) '0';
            reasonOnlineCode[1] = (byte) '5';
        } else if (posEntryMode != 1 && posEntryMode != 81) {
            // With the floor-limit bit set and modes other than 1 and 81, a normal read sends 10
            // for modes 2 and 5 and the accessor's code otherwise; a result of 13 or a
            // chip-to-swipe fallback goes to the branch below.
            if (transResult != 13 && (iccData.get("FallBackFallForward") == null || !iccData.get("FallBackFallForward").equals(TransactionProcessedStatus.CHIP_TO_SWIPE_FALLBACK))) {
                if (posEntryMode == 2) {
                    reasonOnlineCode = new byte[2];
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else if (posEntryMode == 5) {
                    reasonOnlineCode = new byte[2];
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else
                    reasonOnlineCode = accessor.getApacsReasonOnLineCode();
            } else {
                // In the fallback case, transaction type 20 sends 10 and every other type sends
                // 04.
                reasonOnlineCode = new byte[2];
                if (accessor.getTransactionType() == 20) {
                    reasonOnlineCode[0] = (byte) '1';
                    reasonOnlineCode[1] = (byte) '0';
                } else {
                    reasonOnlineCode[0] = (byte) '0';
                    reasonOnlineCode[1] = (byte) '4';
                }
            }
        } else {
            // Modes 1 and 81 send 06 here, with no dependence on the fallback flags.
            reasonOnlineCode = new byte[2];
            reasonOnlineCode[0] = (byte) '0';
            reasonOnlineCode[1] = (byte) '6';
        }

        // A PIN-blocked card maps to reason online code 09
        if (PinpadName != null && !PinpadName.equals("") && tvr != null && !tvr.equals("")) {
            // With a pinpad name, a TVR whose character 3 is exactly 8 overrides whatever code was
            // chosen above with 09.
            String tvrResult = tvr.substring(3, 4);
            if (tvrResult != null && tvrResult.equals("8")) {
                reasonOnlineCode = new byte[2];
                reasonOnlineCode[0] = (byte) '0';
                reasonOnlineCode[1] = (byte) '9';
            }
        }

        // When the chosen code is null or empty, pemVx820 07 or 91 sends 05 for isVisaCard and 10
        // for isMasterCard; otherwise no element is sent.
        if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
            xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
        } else if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
            if (isVisaCard) {
                xmlString.append("<ReasonOnlineCode>").append("05").append("</ReasonOnlineCode>");
            } else if (isMasterCard) {
                xmlString.append("<ReasonOnlineCode>").append("10").append("</ReasonOnlineCode>");
            }
        }

        byte[] terminalCapabilities = accessor.getTerminalCap();
        if (terminalCapabilities != null && terminalCapabilities.length > 0) {
            xmlString.append("<TermCap>").append(hex.toString(terminalCapabilities)).append("</TermCap>");
        }

        // PEM priority: DF6F for 07 or 91 with a pinpad name, then any other pemVx820 parsed as an
        // int, then CTLS_POS for nextGenVerifoneDeviceWpk mode 7, then the accessor's mode number.
        if (PinpadName != null && !PinpadName.equals("") && pemVx820 != null && !pemVx820.equals("") && (pemVx820.equals("07") || pemVx820.equals("91") || pemVx820.equals("07"))) {
            if (terminalData.get("DF6F") != null && !terminalData.get("DF6F").equals(""))
                xmlString.append("<PEM>").append((String) terminalData.get("DF6F")).append("</PEM>");
        } else if (pemVx820 != null && !pemVx820.equals("")) {
            xmlString.append("<PEM>").append(Integer.parseInt(pemVx820)).append("</PEM>");
        } else if (nextGenVerifoneDeviceWpk && posEntryMode == 7) {
            xmlString.append("<PEM>").append((String) iccData.get("CTLS_POS")).append("</PEM>");
        } else {
            xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");
        }

        // CardDetails stays empty and is left out when tag 57 is missing.
        String cardDetails = "";
        if (iccData.get("9B") != null) {
            xmlString.append("<TSI>").append((String) iccData.get("9B")).append("</TSI>");
        }
        //fetching card details
        if (iccData.get("57") != null)
            cardDetails = (String) iccData.get("57");
        boolean evaLanFlag = false;
        if (terminalData.get("EVALAN_FLAG") != null) {
            Boolean evalanTerm = (Boolean) terminalData.get("EVALAN_FLAG");
            evaLanFlag = evalanTerm;
        }
        boolean verifoneFlag = false;
        if (terminalData.get("VERIFONE") != null) {
            Boolean evalanTerm = (Boolean) terminalData.get("VERIFONE");
            evaLanFlag = evalanTerm;
        }
        // Tag 57 is turned into readable track text: D becomes =, trailing F padding is removed,
        // and the ASCII bytes are hex-encoded.
        if (cardDetails.length() > 0) {
            String panSeqNo = null;
            // Worked case: 1234D25F becomes 1234=25F, then 1234=25, and its ASCII bytes give the
            // hex text 313233343D3235.
            cardDetails = cardDetails.replace('D', '=');
            while (cardDetails.charAt(cardDetails.length() - 1) == 'F') {
                cardDetails = cardDetails.substring(0, cardDetails.length() - 1);
            }
            // After this line cardDetails holds hex of ASCII characters rather than the nibble
            // text from the card.
            cardDetails = hex.toString(cardDetails.getBytes());
            // Append the PAN sequence number after "1F"
            if (iccData.get("5F34") != null) {
                panSeqNo = (String) iccData.get("5F34");
            }
            if (panSeqNo != null && !panSeqNo.equals("")) {
                panSeqNo = convertPanSeqToHexString(panSeqNo);
                // The sequence number follows a 1F separator, so with 5F34 of 1 the example above
                // gains 1F3031.
                cardDetails = cardDetails + "1F" + panSeqNo;
            }
            xmlString.append("<CardDetails>").append(cardDetails).append("</CardDetails>");
        }
        else if (cardDetails.length() > 0) {
            xmlString.append("<CardDetails>").append(hex.toString(cardDetails.getBytes())).append("</CardDetails>");
        }

        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");
        String time = String.valueOf(accessor.getTransactionTime());
        String transTime;
        if (time.length() < 6) {
            transTime = "000000".substring(time.length()).concat(time);
        } else {
            transTime = time;
        }
        xmlString.append("<Time>").append(transTime).append("</Time>");
        if (terminalData.get("SeqNo") != null) {
            Integer seqNo = (Integer) terminalData.get("SeqNo");
            xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
        }
        String track2DataString = null;
        if (iccData.get("57") != null) {
            track2DataString = (String) iccData.get("57");
        }

        // For modes 5 and 7, track 2 is sent as the tag's nibble text without trailing F; for
        // other modes its ASCII bytes are hex-encoded instead.
        if (track2DataString != null && track2DataString.length() > 0) {
            // Trailing F nibbles are removed before sending; tag 57 made only of F characters
            // would reach charAt(-1) and throw.
            if (posEntryMode == 5 || posEntryMode == 7) {
                while (track2DataString.charAt(track2DataString.length() - 1) == 'F') {
                    track2DataString = track2DataString.substring(0, track2DataString.length() - 1);
                }

                if (verifoneFlag) {
                    xmlString.append("<Track2>").append(track2DataString).append("</Track2>");
                }
                else {
                    xmlString.append("<Track2>").append(track2DataString).append("</Track2>");
                }
            } else
                xmlString.append("<Track2>").append(hex.toString(track2DataString.getBytes())).append("</Track2>");
        }

        // IssueNo is sent for every entry mode here when 5F34 is present and non-negative;
        // non-numeric text throws.
        int issueNumber = 0;
        if (iccData.get("5F34") != null) {
            String issueNumberStr = (String) iccData.get("5F34");
            issueNumber = Integer.parseInt(issueNumberStr);
            if (issueNumber >= 0)
                xmlString.append("<IssueNo>").append(String.valueOf(issueNumber)).append("</IssueNo>");
        }

        String label = null;
        if (iccData.get("50") != null)
            label = (String) iccData.get("50");

        // The surcharge is consumed as in createAuthorisationRequest: it is reset to 0 and sent
        // only when above zero.
        if (terminalData.get("SurchargeAmount") != null) {
            Long surchargeAmount = (Long) terminalData.get("SurchargeAmount");
            terminalData.put("SurchargeAmount", new Long(0));

            if (surchargeAmount.longValue() > 0) {
                xmlString.append("<SurchargeAmount>").append(surchargeAmount.longValue()).append("</SurchargeAmount>");
            }
        }
        // Online PIN data
        if (evaLanFlag) {

            // PINBlock and KSN are sent only when the flag set above is true and the values are
            // non-empty.
            String PINBlock = null;
            String KSN = null;
            if (terminalData.get("PINBLOCK") != null)
                PINBlock = (String) terminalData.get("PINBLOCK");
            if (terminalData.get("KSN") != null)
                KSN = (String) terminalData.get("KSN");

            if (PINBlock != null && PINBlock.length() != 0)
                xmlString.append("<PINBlock>").append(PINBlock).append("</PINBlock>");

            if (KSN != null && KSN.length() != 0)
                xmlString.append("<KSN>").append(KSN).append("</KSN>");

        }

        // OrigAuthRefNo is reset to 0 even though this builder does not send it.
        terminalData.put("OrigAuthRefNo", new Integer(0));

        // Reversals share this builder, as they do in createAuthorisationRequest.
        if (isReversal)
            xmlString.append("<DoReversal>").append("True").append("</DoReversal>");
        else
            xmlString.append("<DoReversal>").append("False").append("</DoReversal>");

        boolean walletRequest = false;
        if (terminalData.get("WALLET_REQUEST") != null) {
            walletRequest = ((Boolean) terminalData.get("WALLET_REQUEST")).booleanValue();
        }

        if (((Boolean) terminalData.get("LastCallPreAuth")).booleanValue()) {
            xmlString.append("<PreAuthFlag>").append("true").append("</PreAuthFlag>");
        }
        // At most one encrypted block is added; DFDF10 to DFDF12 are read only from iccData here.
        if (ONGUARD) {
            xmlString = addEncryptedData(terminalData, xmlString);
        } else if (PinpadName.startsWith("Miura-UK")) {
            xmlString = addEncryptedDataMiura(iccData, xmlString);
        } else if ((PinpadName.startsWith("Verifone7816") || nextGenVerifoneDeviceWpk) && iccData.get("DFDF10") != null && iccData.get("DFDF11") != null && iccData.get("DFDF12") != null) {
            xmlString = addEncryptedDataVerifone(iccData, xmlString);
        }
        // Form-factor and discretionary data follow the encrypted block, and the AVR token
        // elements come last.
        addFormFactorAndDiscretionaryData(terminalData, iccData, xmlString);

        // AVR pre-authorisation parameters
        if (nextGenVerifoneDeviceWpk && accessor.getTransactionType() == 58) {
            addAVRParametersInAuth(xmlString, terminalData);
        }

        xmlString.append("</EMVAuthorisationRequest>");

        return xmlString.toString();
    }

    /**
     * Appends the encrypted card-data block from tags DFDF10, DFDF11 and DFDF12 of the given
     * table. The type element is added unconditionally, and each of the others is added only when
     * its tag is present; callers check all three before calling.
     */
    public StringBuffer addEncryptedDataVerifone(Hashtable iccData, StringBuffer xmlString) throws Exception {
        // The type element comes first, and is written even when none of the three tags follow.
        xmlString.append("<CHDEncryptionType>").append("INGENICO_DUKPT_PIN").append("</CHDEncryptionType>");
        if (iccData.get("DFDF10") != null) {
            xmlString.append("<CHDEncryptionData>").append((String) iccData.get("DFDF10")).append("</CHDEncryptionData>");
        }
        if (iccData.get("DFDF11") != null) {
            xmlString.append("<CHDKSN>").append((String) iccData.get("DFDF11")).append("</CHDKSN>");
        }

        if (iccData.get("DFDF12") != null) {
            xmlString.append("<InitializationVector>").append((String) iccData.get("DFDF12")).append("</InitializationVector>");
        }
        return xmlString;
    }

    // Pads the PAN sequence number to two digits and returns it hex encoded
    private String convertPanSeqToHexString(String panSeqNo) {

        // One digit gains a leading zero and longer values are kept as they are; so 1 becomes 01,
        // whose ASCII bytes hex-encode to 3031, and 12 becomes 3132.
        String panSeqHexStr = null;
        try {
            if (panSeqNo != null && !panSeqNo.equals("")) {
                if (panSeqNo.length() == 1) {
                    panSeqHexStr = "0" + panSeqNo;
                } else {
                    panSeqHexStr = panSeqNo;
                }
            } else {
                panSeqHexStr = "00";
            }

            // A null or empty input, or a failure while encoding, yields the ASCII hex of 00,
            // namely 3030.
            panSeqHexStr = hex.toString(panSeqHexStr.getBytes());
        } catch (Exception ex) {
            panSeqHexStr = "00";
            panSeqHexStr = hex.toString(panSeqHexStr.getBytes());
        }

        return panSeqHexStr;
    }

    // Keeps only ASCII letters and digits
    public String stripGarbage(String s) {
        // Only unaccented letters and digits are kept, so spaces, NUL bytes and punctuation are
        // dropped; for example, " 826\0" becomes 826.
        String good = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        String result = "";

        // A null argument throws NullPointerException here; an empty string returns an empty
        // result.
        for (int i = 0; i < s.length(); i++) {
            if (good.indexOf(s.charAt(i)) >= 0) {
                result += s.charAt(i);
            }
        }
        return result;
    }

    /**
     * Returns the XOR of all bytes, used as the longitudinal redundancy check appended after
     * framed track 2; an empty array gives 0, and 3B 12 3F gives 16.
     */
    public byte calculateLRC(byte[] inData) {
        // Starting from zero means a single byte returns itself, and the order of the bytes does
        // not change the result.
        byte lrc = 0x00;
        for (int i = 0; i < inData.length; i++) {
            lrc = (byte) (lrc ^ inData[i]);
        }

        return lrc;
    }

    /**
     * Appends the ONGUARD encrypted data: a trimmed CHDKSN when iCKSN is present, and the cleaned
     * ICCardData with its type element only when ICCardData is present.
     */
    public StringBuffer addEncryptedData(Hashtable terminalData, StringBuffer xmlString) {

        // The KSN is trimmed before sending; a missing iCKSN simply leaves the element out.
        if (terminalData.get("iCKSN") != null) {
            String iCKSN = ((String) terminalData.get("iCKSN")).trim();
            xmlString.append("<CHDKSN>").append(iCKSN).append("</CHDKSN>");
        }
        // Without ICCardData, neither the data element nor the type element is written, even if
        // CHDKSN was.
        if (terminalData.get("ICCardData") != null) {
            String ICCardData = (String) terminalData.get("ICCardData");
            int startIndex = 0;

            try {
                // A leading non-digit is dropped first. An empty ICCardData throws here; the
                // exception is caught and printed, and the empty string is sent unchanged.
                if (!Character.isDigit(ICCardData.charAt(0))) {
                    ICCardData = ICCardData.substring(1);
                }
                if (ICCardData.contains("D")) {
                    ICCardData = ICCardData.replace('D', '=');
                }

                // Keep only digits and separators
                StringBuffer track2 = new StringBuffer();
                // Keeps only digits and the separator: B1234D5678F becomes 1234D5678F, then
                // 1234=5678F, then 1234=5678.
                char[] temp = ICCardData.toCharArray();
                for (int i = 0; i < ICCardData.length(); i++) {
                    if (Character.isDigit(temp[i]) || temp[i] == '=') {
                        track2.append(temp[i]);
                    }
                }
                ICCardData = track2.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // When cleaning fails, the partly processed text is still sent.
            xmlString.append("<CHDEncryptionData>").append(ICCardData).append("</CHDEncryptionData>");

            xmlString.append("<CHDEncryptionType>").append("INGENICO_ONGUARD").append("</CHDEncryptionType>");
        }
        return xmlString;
    }

    /**
     * Builds a masked PAN from PANFirstDigit, PANLength minus ten x characters, and PANLastDigit;
     * without PANFirstDigit, it returns an empty string.
     */
    public String maskedPANData(Hashtable terminalData) {
        String pan = "";
        if (terminalData.get("PANFirstDigit") != null) {
            StringBuffer pan1 = new StringBuffer();
            String panFirstDigit = (String) terminalData.get("PANFirstDigit");
            String panLastDigit = (String) terminalData.get("PANLastDigit");
            // PANLength must be numeric text, and a missing entry makes parseInt throw
            // NumberFormatException. The method assumes the first and last parts together cover
            // ten digits.
            int panLength = Integer.parseInt((String) terminalData.get("PANLength"));
            // With PANLength 16, six x characters go in the middle, so 123456 and 7890 give
            // 123456xxxxxx7890. A length below 10 throws NegativeArraySizeException.
            char[] panDigits = new char[panLength - 10];

            for (int i = 0; i < panDigits.length; i++) {
                panDigits[i] = 'x';
            }

            pan1.append(panFirstDigit);
            pan1.append(panDigits);
            pan1.append(panLastDigit);
            pan = pan1.toString();
        }
        return pan;

    }

    /**
     * Appends the encrypted block for the pinpad prefix that uses this helper: DFAE03 as the KSN
     * and DFAE02 as the data, both trimmed, followed by the type element.
     */
    public StringBuffer addEncryptedDataMiura(Hashtable terminalData, StringBuffer xmlString) throws Exception {
        String DFAE02 = "";
        String DFAE03 = "";

        // Both DFAE02 and DFAE03 must be present as Strings; a missing one makes trim throw
        // NullPointerException before anything is appended.
        DFAE02 = ((String) terminalData.get("DFAE02")).trim();
        DFAE03 = ((String) terminalData.get("DFAE03")).trim();

        if (DFAE02 != null || !DFAE02.equals("") || DFAE03 != null || !DFAE03.equals("")) {
            xmlString.append("<CHDKSN>").append(DFAE03).append("</CHDKSN>");
            xmlString.append("<CHDEncryptionData>").append(DFAE02).append("</CHDEncryptionData>");
            xmlString.append("<CHDEncryptionType>").append("MIURA_DUKPT_DATA").append("</CHDEncryptionType>");
        }
        return xmlString;
    }


    /**
     * Builds the gift-card EMVAuthorisationRequest, which has no transaction reference element,
     * fuel-card data in place of DCC and surcharge handling, and a required Boolean ppsGiftCard
     * entry.
     */
    public String createGiftCardAuthorisationRequest(STSEMVAPACSDataAccess accessor, Hashtable iccData, Hashtable terminalData, boolean isReversal) throws STSBusinessLogicException {
        StringBuffer xmlString = new StringBuffer();

        String PinpadName = null;
        if (terminalData.get("PINPAD_NAME") != null) {
            PinpadName = (String) terminalData.get("PINPAD_NAME");
        }
        boolean ONGUARD = false;
        if (terminalData.get("ONGUARD") != null) {
            ONGUARD = (Boolean) terminalData.get("ONGUARD");
        }

        xmlString.append("<?xml version=\"1.0\" standalone=\"no\"?>");
        xmlString.append("<EMVAuthorisationRequest>");

        // The amounts come directly from the accessor; wallet and DCC flags are not consulted
        // here.
        xmlString.append("<Amnt>").append(accessor.getAmount()).append("</Amnt>");
        xmlString.append("<CashAmnt>").append(accessor.getAmountOther()).append("</CashAmnt>");

        String issuerCode = null;
        if (terminalData.get("ISSUER_CODE") != null && !terminalData.get("ISSUER_CODE").equals("")) {
            issuerCode = (String) terminalData.get("ISSUER_CODE");
        }

        String pan = accessor.getApplPAN();
        if (ONGUARD) {
            pan = maskedPANData(terminalData);
        } else {
            if (pan != null && !pan.equals("")) {
                if (pan.startsWith("0")) {
                    pan = pan.substring(1);

                }
            } else {
                byte[] track2Data = accessor.getTrack2EquivalentData();
                if (track2Data != null && track2Data.length > 0) {
                    String track2 = hex.toString(track2Data);
                    int endIndex = track2.indexOf((int) 'D');
                    pan = track2.substring(0, endIndex);
                } else
                    pan = "";
            }
        }
        xmlString.append("<PAN>").append(pan).append("</PAN>");

        int transType = accessor.getTransactionType();


        xmlString.append("<TransType>").append(String.valueOf(accessor.getTransactionType())).append("</TransType>");
        xmlString.append("<CurrCode>").append(new String(accessor.getApacsTransactionCurrencyCode())).append("</CurrCode>");
        String termCountryCode = null;

        // There is no terminalData fallback here: an exception from the accessor propagates to the
        // caller.
        termCountryCode = new String(accessor.getApacsTerminalCountryCode());
        termCountryCode = stripGarbage(termCountryCode);
        xmlString.append("<TermCountryCode>").append(termCountryCode).append("</TermCountryCode>");
        xmlString.append("<EMVTermType>").append(new String(accessor.getApacsEmvTerminalType())).append("</EMVTermType>");
        xmlString.append("<TID>").append(accessor.getTerminalID()).append("</TID>");
        xmlString.append("<MID>").append(accessor.getMerchantID()).append("</MID>");

        int posEntryMode = accessor.getPosEntryMode();
        int transResult = accessor.getTransactionResult();
        boolean swipeFallabck = false;
        if (terminalData.get("isSwipeFallback") != null) {
            swipeFallabck = (Boolean) terminalData.get("isSwipeFallback");
        }
        byte[] reasonOnlineCode;
        // Mode 2 sends 10 and other chip modes send the accessor's code; mode 1 sends 21 after a
        // swipe fallback and 10 otherwise; mode 81 sends 06.
        if (posEntryMode != 81 && posEntryMode != 1) {
            if (posEntryMode == 2) {
                reasonOnlineCode = new byte[2];
                reasonOnlineCode[0] = (byte) '1';
                reasonOnlineCode[1] = (byte) '0';
            } else {
                reasonOnlineCode = accessor.getApacsReasonOnLineCode();
            }
        } else if (posEntryMode == 1) {
            // Unlike createAuthorisationRequest, mode 1 here does not depend on the card-reader
            // flag, and a normal swipe sends 10.
            reasonOnlineCode = new byte[2];
            if (swipeFallabck) {
                reasonOnlineCode[0] = (byte) '2';
                reasonOnlineCode[1] = (byte) '1';
            } else {
                reasonOnlineCode[0] = (byte) '1';
                reasonOnlineCode[1] = (byte) '0';
            }
        } else {
            reasonOnlineCode = new byte[2];
            reasonOnlineCode[0] = (byte) '0';
            reasonOnlineCode[1] = (byte) '6';
        }

        if (reasonOnlineCode != null && reasonOnlineCode.length > 0) {
            xmlString.append("<ReasonOnlineCode>").append(new String(reasonOnlineCode)).append("</ReasonOnlineCode>");
        }


        byte[] terminalCapabilities = accessor.getTerminalCap();
        if (terminalCapabilities != null && terminalCapabilities.length > 0) {
            xmlString.append("<TermCap>").append(hex.toString(terminalCapabilities)).append("</TermCap>");
        }

        // PEM is the accessor's numeric mode, with no pemVx820 or contactless override.
        xmlString.append("<PEM>").append(posEntryMode).append("</PEM>");
        byte[] transactionStatusInfo = accessor.getTransactStatusInformation();
        if (transactionStatusInfo != null && transactionStatusInfo.length != 0)
            xmlString.append("<TSI>").append(hex.toString(transactionStatusInfo)).append("</TSI>");
        byte[] cardDetails = new byte[0];
        //fetching card details
        cardDetails = accessor.getTrack2EquivalentData();
        xmlString.append("<CardDetails>").append(hex.toString(cardDetails)).append("</CardDetails>");
        xmlString.append("<Date>").append(String.valueOf(accessor.getTransactionDate())).append("</Date>");
        String time = null;
        time = String.valueOf(accessor.getTransactionTime());
        String transTime = null;
        if (time.length() < 6) {
            transTime = "000000".substring(time.length()).concat(time);
        } else {
            transTime = time;
        }
        xmlString.append("<Time>").append(transTime).append("</Time>");
        if (terminalData.get("SeqNo") != null) {
            Integer seqNo = (Integer) terminalData.get("SeqNo");
            xmlString.append("<SeqNo>").append(seqNo.intValue()).append("</SeqNo>");
        }
        // Track 2 is framed with 3B and 3F and given an LRC only when a pinpad name is set, using
        // the same steps as the balance enquiry.
        byte[] track2Data = accessor.getTrack2EquivalentData();
        if (PinpadName != null && !PinpadName.equals("")) {
            String track2 = hex.toString(track2Data);
            if (track2 != null && !track2.equals("")) {
                if (!track2.startsWith("3B"))
                    track2 = "3B" + track2;
                if (!track2.endsWith("3F"))
                    track2 = track2 + "3F";
            }
            track2Data = hex.fromString(track2);
            byte lrc = this.calculateLRC(track2Data);
            byte[] lrcBytea = new byte[1];
            lrcBytea[0] = lrc;
            track2Data = hex.append(track2Data, lrcBytea);
        }

        if (track2Data.length > 0) {
            xmlString.append("<Track2>").append(hex.toString(track2Data)).append("</Track2>");
        }
        // A negative accessor issue number is sent as 0.
        int issueNumber = accessor.getApplPANSeqNo();
        if (issueNumber >= 0) {
            xmlString.append("<IssueNo>").append(String.valueOf(issueNumber)).append("</IssueNo>");
        } else
            xmlString.append("<IssueNo>").append("0").append("</IssueNo>");

        if (isReversal)
            xmlString.append("<DoReversal>").append("True").append("</DoReversal>");
        else
            xmlString.append("<DoReversal>").append("False").append("</DoReversal>");

        String avsDetails = (String) iccData.get("AVSDetails");

        if (avsDetails != null && !avsDetails.equals(""))
            xmlString.append("<AVSDetails>").append(avsDetails).append("</AVSDetails>");

        // Fuel card details
        boolean isFuelCard = false;
        if (iccData.get("FuelDetailsFlag") != null) {
            isFuelCard = ((Boolean) iccData.get("FuelDetailsFlag")).booleanValue();
        }

        // FuelDetails must be a FuelCardDetails object; when the flag is set but no object is
        // stored, the FuelCardData element is left out.
        if (isFuelCard) {
            FuelCardDetails fuelDetails = (FuelCardDetails) iccData.get("FuelDetails");

            if (fuelDetails != null) {
                xmlString.append("<FuelCardData>");

                String regNo = fuelDetails.getVehicleRegistrationNumber();
                if (regNo != null && regNo.length() != 0)
                    xmlString.append("<VehicleRegNo>").append(regNo).append("</VehicleRegNo>");

                // A mileage of -1 means not supplied and omits the element.
                long mileage = fuelDetails.getKilometreMileage();
                if (mileage != -1)
                    xmlString.append("<Mileage>").append(mileage).append("</Mileage>");

                // CompanyID is written as 1 or 0 from the boolean.
                xmlString.append("<CompanyID>");
                if (fuelDetails.getCompanyID())
                    xmlString.append("1");
                else
                    xmlString.append("0");
                xmlString.append("</CompanyID>");

                long[] codes = fuelDetails.getProductCodes();
                long[] values = fuelDetails.getProductValues();
                long[] quantities = fuelDetails.getProductQuantities();
                String[] taxCodes = fuelDetails.getTaxCodes();
                long[] rates = fuelDetails.getTaxRates();
                long[] taxValues = fuelDetails.getTaxValues();

                // Products are listed up to the first zero value
                for (int i = 0; i < codes.length && values[i] != 0; i++) {
                    // The loop stops at the end of the codes or at the first zero value, so a zero
                    // in the middle hides every later product. The other five arrays must be at
                    // least as long as the products listed.
                    xmlString.append("<FuelProdDetails>");

                    // Single-digit codes are left-padded, so 5 is sent as 05, and longer codes are
                    // kept as they are.
                    String code = Long.toString(codes[i]);
                    // Pad single-digit product codes to two digits
                    if (code.length() < 2)
                    {
                        code = "0" + code;
                    }

                    xmlString.append("<ProdCode>");

                    xmlString.append(code).append("</ProdCode>");

                    xmlString.append("<Value>").append(values[i]).append("</Value>");
                    xmlString.append("<Quantity>").append(quantities[i]).append("</Quantity>");
                    // The tax code, rate and value are each optional per product; an empty code
                    // and zero amounts are left out.
                    if (taxCodes[i] != null && taxCodes[i].length() != 0) {
                        xmlString.append("<TaxCode>").append(taxCodes[i]).append("</TaxCode>");
                    }
                    if (rates[i] != 0) {
                        xmlString.append("<TaxRate>").append(rates[i]).append("</TaxRate>");
                    }
                    if (taxValues[i] != 0) {
                        xmlString.append("<TaxValue>").append(taxValues[i]).append("</TaxValue>");
                    }

                    xmlString.append("</FuelProdDetails>");
                }

                xmlString.append("</FuelCardData>");
            }
        }

        String securityCode = null;
        if (terminalData.get("ActivationCode") != null) {
            securityCode = (String) terminalData.get("ActivationCode");
            if (securityCode != null && securityCode.length() != 0)
                xmlString.append("<ActivationCode>").append(securityCode).append("</ActivationCode>");
        }

        // ActivationCode is cleared after use, as in the other builders.
        terminalData.put("ActivationCode", "");
        if (ONGUARD) {
            xmlString = addEncryptedData(terminalData, xmlString);
        }
        // A missing ppsGiftCard entry throws NullPointerException here.
        boolean ppsGiftCard = ((Boolean) terminalData.get("ppsGiftCard"));
        if (ppsGiftCard)
            xmlString.append("<Version>").append("1").append("</Version>");

        xmlString.append("</EMVAuthorisationRequest>");

        return xmlString.toString();
    }

    /**
     * Returns true when the given text is a single hex digit from 8 to F, in either case, meaning
     * its top bit is set. So 9 and b give true, 7 gives false, an empty string gives false, and
     * null is caught and printed and gives false.
     */
    public boolean checkTVRFloorLimit(String tvr) {
        boolean result = false;
        try {
            // The eight accepted digits are exactly the hex values whose highest bit is 1.
            String[] hex = {"8", "9", "A", "B", "C", "D", "E", "F"};
            for (int j = 0; j < hex.length; j++) {
                // equalsIgnoreCase compares whole strings, so text longer than one character never
                // matches.
                if (tvr.equalsIgnoreCase(hex[j])) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }

    /**
     * Adds at most one FormFactorContent element and at most one DiscretionaryData element.
     * terminalData values take precedence over the card tags in iccData, and the same StringBuffer
     * is returned.
     */
    public StringBuffer addFormFactorAndDiscretionaryData(Hashtable terminalData, Hashtable iccData, StringBuffer xmlString) {
        // A ready-made form-factor string from terminalData is sent trimmed; otherwise tag 9F6E is
        // wrapped as a TLV.
        if (terminalData.get("FormFactorData") != null && terminalData.containsKey("FormFactorData")) {
            String formFactorData = ((String) terminalData.get("FormFactorData")).trim();
            xmlString.append("<FormFactorContent>").append(formFactorData).append("</FormFactorContent>");
        } else if (iccData.get("9F6E") != null && iccData.containsKey("9F6E")) {
            // Build the 9F6E TLV from the raw value
            String formFactorData = ((String) iccData.get("9F6E")).trim();
            String formfactorDataTag = "9F6E";
            // The length byte is the value's byte count written in hex; a 32-byte value gives the
            // text 20, so the TLV reads 9F6E20 followed by the data.
            byte[] length = hex.fromString(Integer.toHexString(hex.fromString(formFactorData).length));
            String formFactorTLV = formfactorDataTag + hex.toString(length) + formFactorData;
            xmlString.append("<FormFactorContent>").append(formFactorTLV).append("</FormFactorContent>");
        }
        // Discretionary data from terminalData is sent untrimmed; otherwise tag 9F7C from iccData
        // is used as it is.
        if (terminalData.get("DiscretionaryData") != null && terminalData.containsKey("DiscretionaryData")) {
            String discretionaryData = (String) terminalData.get("DiscretionaryData");
            xmlString.append("<DiscretionaryData>").append(discretionaryData).append("</DiscretionaryData>");
        } else if (iccData.get("9F7C") != null && iccData.containsKey("9F7C")) {
            String discretionaryData = (String) iccData.get("9F7C");
            xmlString.append("<DiscretionaryData>").append(discretionaryData).append("</DiscretionaryData>");
        }
        return xmlString;
    }

}
