/*
 * Turns TransactionRequest and TransactionResponse beans into tag=value messages and back, using
 * two ordered tables built once in the static block. Each table entry pairs a writer, which reads
 * a bean field and returns null to leave the tag out, with a reader, which parses the text of one
 * line into the bean. prepare walks a table in registration order and ends with the end tag. parse
 * walks the message in its own line order, so when two tags feed the same field the later line
 * wins. parseRequest fills the request given through setTransacionReqObj when there is one,
 * otherwise a new one.
 */
package yes.yeseft.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static yes.yeseft.server.evtinterface.InterfaceUtils.*;

/**
 * Codec of TransactionRequest and TransactionResponse in the wire format of the EVT
 * interface: one "tag=value" line per field, a message ends with "99=0", several responses
 * are joined by "--". The tags are those of InterfaceUtils (IN_* for requests, OUT_* for
 * responses); request amounts are decimal (12.50), response amounts minor units (1250).
 * Values of tags that carry blocks ({...} or [...]) may span lines, as in InterfaceUtils.
 */
public class RequestResponseParser {

    /**
     * prepareResponse(array) puts this between responses and parseMultipleResponse splits on it,
     * so the two must stay the same string.
     */
    private static final String RESPONSE_SEPARATOR = "--";
    // Split only at line breaks that start a new "tag=" entry outside of {...} and [...] blocks
    private static final String LINE_SPLIT = "\\h*\\n+\\h*(?=\\d{1,3}=(?![^{}]*})(?![^\\]\\[]*]))";

    // Tags that InterfaceUtils keeps private or does not name
    private static final int TAG_KEYED = 18;             // CheckInput IN_KEYED
    /**
     * Tags written and read here, beside those of InterfaceUtils; a number also used there would
     * replace that table entry but keep its earlier place in the output.
     */
    private static final int TAG_EPOS_RECEIPT_DATA = 30; // CheckInput IN_EPOS_RECEIPT_DATA
    private static final int TAG_DONATION_AMOUNT = 48;
    private static final int TAG_CANCEL_TRANS = 94;
    private static final int TAG_STATUS = 102;
    private static final int TAG_TRANSACTION_PURPOSE = 103;
    private static final int TAG_WAITER_ID = 104;
    private static final int TAG_SIGNATURE_RESULT = 108;
    private static final int TAG_WAITER_INSTANCE = 109; // JVT -> EVT 902 only

    /**
     * Card dates such as "0326" are month then two-digit year; SimpleDateFormat places the year
     * within 80 years before and 20 after the current time.
     */
    private static final String CARD_DATE = "MMyy";
    /**
     * The full pattern that the date and time tag readers rebuild before parsing, so both halves
     * of txnDate go through one strict parse.
     */
    private static final String DATE_TIME = "dd/MM/yyyy HH:mm:ss";

    /** How one tag is written from and read into a bean. */
    private interface Reader<T> {
        /**
         * A reader may throw anything (number or date errors); parse wraps the failure in a
         * ParseException naming the tag and value.
         */
        void read(T bean, String value) throws Exception;
    }

    /**
     * One table entry: the writer gives the value to send, or null (or blank text) to skip the
     * tag; the reader stores a received value.
     */
    private static final class Tag<T> {
        final Function<T, Object> writer;
        final Reader<T> reader;

        Tag(Function<T, Object> writer, Reader<T> reader) {
            this.writer = writer;
            this.reader = reader;
        }
    }

    /**
     * LinkedHashMap keeps registration order, which is the order prepareRequest writes the tags
     * in; parsing does not depend on it.
     */
    private static final Map<Integer, Tag<TransactionRequest>> REQUEST_TAGS = new LinkedHashMap<>();
    private static final Map<Integer, Tag<TransactionResponse>> RESPONSE_TAGS = new LinkedHashMap<>();

    private static void req(int tag, Function<TransactionRequest, Object> writer, Reader<TransactionRequest> reader) {
        REQUEST_TAGS.put(tag, new Tag<>(writer, reader));
    }

    private static void res(int tag, Function<TransactionResponse, Object> writer, Reader<TransactionResponse> reader) {
        RESPONSE_TAGS.put(tag, new Tag<>(writer, reader));
    }

    static {
        // Registration order below is output order; a second registration of the same tag number
        // replaces the first one's lambdas.
        req(IN_TXN_REF, r -> r.getTxnReference(), (r, v) -> r.setTxnReference(v));
        // -1 means no type set, so the tag is left out rather than sent as -1.
        req(IN_TXN_TYPE, r -> r.getTxnType() == -1 ? null : r.getTxnType(), (r, v) -> r.setTxnType(Integer.parseInt(v)));
        // The decimal text "12.50" is stored as 1250 minor units and copied into originalAmount as
        // well. If tag 115 comes later in the message it overwrites that copy; if it comes
        // earlier, this line overwrites it.
        req(IN_TXN_AMOUNT, r -> decimal(r.getAmount()), (r, v) -> { // the amount received is the original amount (as CSVHandler sets it)
            r.setAmount(minorUnits(v));
            r.setOriginalAmount(r.getAmount());
        });
        req(IN_TXN_CB_AMOUNT, r -> decimal(r.getCashAmount()), (r, v) -> r.setCashAmount(minorUnits(v)));
        req(IN_PAN, r -> r.getCardNumber(), (r, v) -> r.setCardNumber(v));
        req(IN_CARD_EXP_DATE, r -> format(r.getExpiryDate(), CARD_DATE), (r, v) -> r.setExpiryDate(parse(v, CARD_DATE)));
        req(IN_CVV, r -> r.getCvv(), (r, v) -> r.setCvv(v));
        req(IN_ADDRESS, r -> r.getAddress(), (r, v) -> r.setAddress(v));
        req(IN_ZIP, r -> r.getZip(), (r, v) -> r.setZip(v));
        req(IN_START_DATE, r -> format(r.getStartDate(), CARD_DATE), (r, v) -> r.setStartDate(parse(v, CARD_DATE)));
        req(IN_ISSUE_NUMBER, r -> r.getIssueNumber(), (r, v) -> r.setIssueNumber(v));
        req(IN_CNP_INDICATOR, r -> flag(r.getCnpIndicator()), (r, v) -> r.setCnpIndicator(isSet(v)));
        req(IN_PGTR, r -> r.getPgtr(), (r, v) -> r.setPgtr(v));
        req(TAG_KEYED, r -> flag(r.getKeyedIndicator()), (r, v) -> r.setKeyedIndicator(isSet(v)));
        req(IN_WALLET_REF_NO, r -> r.getWalletRefNo(), (r, v) -> r.setWalletRefNo(v));
        req(TAG_EPOS_RECEIPT_DATA, r -> r.getEposReceiptPrintingData(), (r, v) -> r.setEposReceiptPrintingData(v));
        // Ten product slots; slot i uses the first code, value and quantity tag plus i, so each of
        // the three tag runs has to be ten consecutive numbers in InterfaceUtils.
        for (int i = 0; i < 10; i++) {
            // The lambdas need a final copy of the loop counter; each slot captures its own index.
            final int index = i;
            // Any product code received marks the request as carrying product details.
            req(IN_PROD_CODE_1 + i, r -> r.getProdCode(index), (r, v) -> {
                r.setProdCode(index, v);
                r.setProductDetailsFlag(true);
            });
            // Value and quantity are written only for a slot that has a code, so empty slots send
            // nothing even if their numbers are set.
            req(IN_PROD_VALUE_1 + i, r -> r.getProdCode(index) == null ? null : r.getProdValue(index),
                    (r, v) -> r.setProdValue(index, Long.parseLong(v)));
            req(IN_PROD_QTY_1 + i, r -> r.getProdCode(index) == null ? null : r.getProdQuantity(index),
                    (r, v) -> r.setProdQuantity(index, Integer.parseInt(v)));
        }
        req(OUT_TRANS_LIST, r -> r.getTxnList(), (r, v) -> r.setTxnList(v));
        req(IN_TARGET_REF, r -> r.getTargetReference(), (r, v) -> r.setTargetReference(v));
        req(IN_INVOICE, r -> r.getInvoice(), (r, v) -> r.setInvoice(v));
        req(OUT_INSTANCE_ID, r -> r.getInstanceID(), (r, v) -> r.setInstanceID(v));
        req(TAG_STATUS, r -> r.getStatus(), (r, v) -> r.setStatus(v));
        req(TAG_TRANSACTION_PURPOSE, r -> r.getTransactionPurpose(), (r, v) -> r.setTransactionPurpose(v));
        req(TAG_WAITER_ID, r -> r.getWaiterId(), (r, v) -> r.setWaiterId(v));
        req(OUT_PAY_AT_COUNTER_INSTANCE_ID, r -> r.getPayAtCounterInstanceID(), (r, v) -> r.setPayAtCounterInstanceID(v));
        // The signature result is written only for a signature verification response type; on
        // reading it is stored whatever the type.
        req(TAG_SIGNATURE_RESULT, r -> r.getTxnType() == TransactionRequest.SIGNATURE_VERIFICATION_RESPONSE ? r.getSignatureResult() : null,
                (r, v) -> r.setSignatureResult(Integer.parseInt(v)));
        // card-not-present (internet server) fields
        req(110, r -> r.getMerchantId(), (r, v) -> r.setMerchantId(v));
        req(111, r -> r.getCurrencyCode(), (r, v) -> r.setCurrencyCode(v));
        req(112, r -> r.getTid(), (r, v) -> r.setTid(v));
        req(113, r -> r.getTidListStr(), (r, v) -> r.setTidListStr(v));
        req(114, r -> r.getAuthorisationId(), (r, v) -> r.setAuthorisationId(v));
        req(115, r -> decimal(r.getOriginalAmount()), (r, v) -> r.setOriginalAmount(minorUnits(v)));
        req(116, r -> decimal(r.getGratuityAmount()), (r, v) -> r.setGratuityAmount(minorUnits(v)));
        req(117, r -> decimal(r.getCashTxnTenderAmount()), (r, v) -> r.setCashTxnTenderAmount(minorUnits(v)));
        req(118, r -> r.getReturnSuccessURL(), (r, v) -> r.setReturnSuccessURL(v));
        req(119, r -> r.getReturnFailureURL(), (r, v) -> r.setReturnFailureURL(v));
        req(120, r -> r.getPaRes(), (r, v) -> r.setPaRes(v));
        req(121, r -> r.getCardHolderName(), (r, v) -> r.setCardHolderName(v));
        req(122, r -> r.getEmailId(), (r, v) -> r.setEmailId(v));
        req(123, r -> r.getCVVPresenceCode(), (r, v) -> r.setCVVPresenceCode(v));
        req(124, r -> r.getAddLine1(), (r, v) -> r.setAddLine1(v));
        req(125, r -> r.getAddLine2(), (r, v) -> r.setAddLine2(v));
        req(126, r -> r.getCity(), (r, v) -> r.setCity(v));
        req(127, r -> r.getState(), (r, v) -> r.setState(v));
        req(128, r -> r.getCountry(), (r, v) -> r.setCountry(v));
        req(129, r -> r.getPhoneNumber(), (r, v) -> r.setPhoneNumber(v));
        req(130, r -> r.getDestinationZip(), (r, v) -> r.setDestinationZip(v));
        req(131, r -> r.getModel(), (r, v) -> r.setModel(v));
        req(132, r -> r.getECI(), (r, v) -> r.setECI(v));
        req(133, r -> r.getCAVV(), (r, v) -> r.setCAVV(v));
        req(134, r -> r.getLocalTaxFlag(), (r, v) -> r.setLocalTaxFlag(v));
        // Only a negative tax amount is left out, so a tax of 0 is sent as "135=0", unlike the
        // decimal amounts, where 0 is omitted.
        req(135, r -> r.getTaxAmount() < 0 ? null : r.getTaxAmount(), (r, v) -> r.setTaxAmount(Long.parseLong(v)));
        req(136, r -> r.getProtocol(), (r, v) -> r.setProtocol(v));
        req(137, r -> r.getCreateWallet(), (r, v) -> r.setCreateWallet(v));
        req(138, r -> r.getCreateSubScripAcc(), (r, v) -> r.setCreateSubScripAcc(v));
        req(139, r -> r.getSubscriptionId(), (r, v) -> r.setSubscriptionId(v));
        req(140, r -> r.getPreAuthFlag(), (r, v) -> r.setPreAuthFlag(v));
        req(141, r -> r.getCardReferenceNumber(), (r, v) -> r.setCardReferenceNumber(v));
        req(142, r -> r.getMerchantLoginId(), (r, v) -> r.setMerchantLoginId(v));
        req(143, r -> r.getMerchantPassword(), (r, v) -> r.setMerchantPassword(v));
        req(144, r -> r.getWalletLoginId(), (r, v) -> r.setWalletLoginId(v));
        req(145, r -> r.getWalletPassword(), (r, v) -> r.setWalletPassword(v));

        // nonZero leaves these out when 0, so a zero entry mode, result or amount is sent as no
        // line and the reader then keeps the bean's own value.
        res(OUT_CHIP_STRIPE_KEYED, r -> nonZero(r.getPosEntryMode()), (r, v) -> r.setPosEntryMode(Integer.parseInt(v)));
        res(OUT_TXN_TYPE, r -> r.getTxnType() == -1 ? null : r.getTxnType(), (r, v) -> r.setTxnType(Integer.parseInt(v)));
        res(OUT_TXN_RESULT, r -> nonZero(r.getTxnResult()), (r, v) -> r.setTxnResult(Integer.parseInt(v)));
        res(OUT_AUTH_CODE, r -> r.getAuthCode(), (r, v) -> r.setAuthCode(v));
        res(OUT_APPL_PAN, r -> r.getPan(), (r, v) -> r.setPan(v));
        res(OUT_APPL_LABEL, r -> r.getApplLabel(), (r, v) -> r.setApplLabel(v));
        res(OUT_APPL_EFFECTIVE_DATE, r -> format(r.getApplEffectiveDate(), CARD_DATE), (r, v) -> r.setApplEffectiveDate(parse(v, CARD_DATE)));
        // The date and time share the one txnDate. Reading the date keeps the time already held;
        // with no date yet it takes the time of day of new Date(0) in the default time zone. For
        // example, with 14:05:09 held, reading a date gives that day at 14:05:09.
        res(OUT_TXN_DATE, r -> format(r.getTxnDate(), "dd/MM/yyyy"),
                (r, v) -> r.setTxnDate(parse(v + " " + format(orEpoch(r.getTxnDate()), "HH:mm:ss"), DATE_TIME)));
        // Mirror of the date tag: reading the time keeps the day already in txnDate, so the date
        // and time lines can come in either order and the second completes the first.
        res(OUT_TXN_TIME, r -> format(r.getTxnDate(), "HH:mm:ss"),
                (r, v) -> r.setTxnDate(parse(format(orEpoch(r.getTxnDate()), "dd/MM/yyyy") + " " + v, DATE_TIME)));
        res(OUT_CARD_HOLDER_NAME, r -> r.getCardHolderName(), (r, v) -> r.setCardHolderName(v));
        res(OUT_CARD_HOLDER_NAME_EXT, r -> r.getCardHolderNameExt(), (r, v) -> r.setCardHolderNameExt(v));
        res(OUT_MID, r -> r.getMid(), (r, v) -> r.setMid(v));
        res(OUT_TID, r -> r.getTid(), (r, v) -> r.setTid(v));
        res(OUT_CARD_VERIFICATION_METHOD, r -> nonZero(r.getCardVerificationMethod()), (r, v) -> r.setCardVerificationMethod(Integer.parseInt(v)));
        res(OUT_START_DATE, r -> format(r.getStartDate(), CARD_DATE), (r, v) -> r.setStartDate(parse(v, CARD_DATE)));
        res(OUT_TXN_SEQ_NO, r -> nonZero(r.getTxnSeqNo()), (r, v) -> r.setTxnSeqNo(Integer.parseInt(v)));
        res(OUT_MERCHANT_ADDRESS, r -> r.getMerchantAddress(), (r, v) -> r.setMerchantAddress(v));
        res(OUT_MERCHANT_NAME, r -> r.getMerchantName(), (r, v) -> r.setMerchantName(v));
        res(OUT_REFERRAL_TELEPHONE1, r -> r.getReferralTelephone1(), (r, v) -> r.setReferralTelephone1(v));
        res(OUT_REFERRAL_TELEPHONE2, r -> r.getReferralTelephone2(), (r, v) -> r.setReferralTelephone2(v));
        res(OUT_PGTR, r -> r.getPgtr(), (r, v) -> r.setPgtr(v));
        res(OUT_APPL_ID, r -> r.getApplId(), (r, v) -> r.setApplId(v));
        // A negative PAN sequence number means none and is left out; 0 is sent.
        res(OUT_APPL_PAN_SEQ_NUMBER, r -> r.getApplPanSeqNumber() < 0 ? null : r.getApplPanSeqNumber(),
                (r, v) -> r.setApplPanSeqNumber(Integer.parseInt(v)));
        res(OUT_TSI, r -> r.getTsi(), (r, v) -> r.setTsi(v));
        res(OUT_TVR, r -> r.getTvr(), (r, v) -> r.setTvr(v));
        res(OUT_RETAINTION_REMINDER, r -> r.getRetaintionReminder(), (r, v) -> r.setRetaintionReminder(v));
        res(OUT_DECLARATION, r -> r.getDeclaration(), (r, v) -> r.setDeclaration(v));
        res(OUT_ADDITIONAL_RESPONSE_DATA, r -> r.getAdditionalResponseData(), (r, v) -> r.setAdditionalResponseData(v));
        res(OUT_RECEIPT_NUMBER, r -> r.getReceiptNumber(), (r, v) -> r.setReceiptNumber(v));
        res(OUT_CARD_EXPIRY_DATE, r -> format(r.getCardExpiryDate(), CARD_DATE), (r, v) -> r.setCardExpiryDate(parse(v, CARD_DATE)));
        res(OUT_TOTAL_AMOUNT, r -> nonZero(r.getTotalAmount()), (r, v) -> r.setTotalAmount(Integer.parseInt(v)));
        res(OUT_CASH_AMOUNT, r -> nonZero(r.getCashAmount()), (r, v) -> r.setCashAmount(Integer.parseInt(v)));
        res(OUT_GRATUITY_AMOUNT, r -> nonZero(r.getGratuityAmount()), (r, v) -> r.setGratuityAmount(Integer.parseInt(v)));
        res(TAG_DONATION_AMOUNT, r -> nonZero(r.getDonationAmt()), (r, v) -> r.setDonationAmt(Integer.parseInt(v)));
        // flag writes "1" for true and nothing for false; isSet reads "1" or "true" (any case) as
        // set.
        res(TAG_CANCEL_TRANS, r -> flag(r.isCancelTxnFlag()), (r, v) -> r.setCancelTxnFlag(isSet(v)));
        res(OUT_CONTINUE_TRANS, r -> flag(r.getContinueTxnFlag()), (r, v) -> r.setContinueTxnFlag(isSet(v)));
        res(OUT_TARGET_REF, r -> r.getTargetReference(), (r, v) -> r.setTargetReference(v));
        res(OUT_TXN_REF, r -> r.getTxnReference(), (r, v) -> r.setTxnReference(v));
        res(OUT_INSTANCE_ID, r -> r.getInstanceID(), (r, v) -> r.setInstanceID(v));
        res(TAG_WAITER_ID, r -> r.getWaiterId(), (r, v) -> r.setWaiterId(v));
        res(OUT_PAY_AT_COUNTER_INSTANCE_ID, r -> r.getPayAtCounterInstanceId(), (r, v) -> r.setPayAtCounterInstanceId(v));
        // Never written (the writer is always null); on reading, its value goes into instanceID,
        // so whichever of this tag and OUT_INSTANCE_ID comes last in the message sets the field.
        res(TAG_WAITER_INSTANCE, r -> null, (r, v) -> r.setInstanceID(v));
        res(111, r -> r.getCurrency(), (r, v) -> r.setCurrency(v));
        res(114, r -> r.getAuthorisationId(), (r, v) -> r.setAuthorisationId(v));
        res(139, r -> r.getSubScripId(), (r, v) -> r.setSubScripId(v));
        res(146, r -> nonZero(r.getApprovedAmount()), (r, v) -> r.setApprovedAmount(Integer.parseInt(v)));
        res(147, r -> r.getAcsUrl(), (r, v) -> r.setAcsUrl(v));
        res(148, r -> r.getPaReq(), (r, v) -> r.setPaReq(v));
        res(149, r -> r.getPaymentGatewayURL(), (r, v) -> r.setPaymentGatewayURL(v));
        res(150, r -> r.getCardsInWallet(), (r, v) -> r.setCardsInWallet(v));
        // A negative balance means none and is left out; a balance of 0 is sent as "151=0".
        res(151, r -> r.getBalance() < 0 ? null : r.getBalance(), (r, v) -> r.setBalance(Long.parseLong(v))); // a gift card's balance (minor units)
    }

    /**
     * Once set, it is reused by every parseRequest call and never cleared, so fields from an
     * earlier message stay unless a later one sends their tags.
     */
    private TransactionRequest transactionRequest;

    /** The next requests are parsed into this object instead of a new one. */
    public void setTransacionReqObj(TransactionRequest transactionRequest) {
        this.transactionRequest = transactionRequest;
    }

    /**
     * Lines after the end tag are not read; a message without the end tag throws even if its
     * fields were already stored in the request.
     */
    public TransactionRequest parseRequest(String message) throws ParseException {
        TransactionRequest request = transactionRequest != null ? transactionRequest : new TransactionRequest();
        if (!parse(message, request, REQUEST_TAGS))
            throw new ParseException("Incomplete request, no " + IN_END + "=0");
        return request;
    }

    /** @return the response, or null while the message has no end tag yet */
    public TransactionResponse parseResponse(String message) throws ParseException {
        // Each call starts from a fresh response, so nothing carries over between messages, unlike
        // parseRequest.
        TransactionResponse response = new TransactionResponse();
        return parse(message, response, RESPONSE_TAGS) ? response : null;
    }

    /**
     * Each "--" part that is not blank must be a complete response; one without the end tag throws
     * for the whole message. A null or blank message yields no parts and throws "No response".
     */
    public TransactionResponse[] parseMultipleResponse(String message) throws ParseException {
        List<TransactionResponse> responses = new ArrayList<>();
        for (String part : (message == null ? "" : message).split(RESPONSE_SEPARATOR)) {
            if (part.trim().isEmpty())
                continue;
            TransactionResponse response = parseResponse(part);
            if (response == null)
                throw new ParseException("Incomplete response, no " + IN_END + "=0: " + part);
            responses.add(response);
        }
        if (responses.isEmpty())
            throw new ParseException("No response in message: " + message);
        return responses.toArray(new TransactionResponse[0]);
    }

    public String prepareRequest(TransactionRequest request) {
        return prepare(request, REQUEST_TAGS);
    }

    public String prepareResponse(TransactionResponse response) {
        return prepare(response, RESPONSE_TAGS);
    }

    /**
     * Parts are joined with "--" between them but not before the first or after the last; each
     * part already ends with the end tag. An empty array gives "".
     */
    public String prepareResponse(TransactionResponse[] responses) {
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < responses.length; i++) {
            if (i > 0)
                message.append(RESPONSE_SEPARATOR);
            message.append(prepareResponse(responses[i]));
        }
        return message.toString();
    }

    /**
     * A value is written only when it is not null and not blank after trim. For example, an amount
     * of 1250 gives "tag=12.50" and an amount of 0 gives no line. RECORD_SEPARATOR from
     * InterfaceUtils ends each line, the end line included.
     */
    private static <T> String prepare(T bean, Map<Integer, Tag<T>> tags) {
        StringBuilder message = new StringBuilder();
        for (Map.Entry<Integer, Tag<T>> entry : tags.entrySet()) {
            Object value = entry.getValue().writer.apply(bean);
            if (value != null && !value.toString().trim().equals(""))
                message.append(entry.getKey()).append("=").append(value).append(RECORD_SEPARATOR);
        }
        return message.append(IN_END).append("=0").append(RECORD_SEPARATOR).toString();
    }

    /** Reads the tags of a message into the bean; true when the end tag was reached. */
    private static <T> boolean parse(String message, T bean, Map<Integer, Tag<T>> tags) throws ParseException {
        if (message == null)
            return false;
        for (String line : message.split(LINE_SPLIT)) {
            line = line.trim();
            if (line.isEmpty())
                continue;
            // The tag is the number before the first '='; the value is everything after it, so a
            // value may itself contain '='.
            int separator = line.indexOf('=');
            int tag;
            try {
                // For a line with no '=', separator is -1 and Math.max gives 0, so the tag text is
                // "" and parseInt fails; for example, "abc" becomes "Malformed line: abc".
                tag = Integer.parseInt(line.substring(0, Math.max(separator, 0)).trim());
            } catch (NumberFormatException e) {
                throw new ParseException("Malformed line: " + line);
            }
            // Only the tag number is checked, so any value on the end tag ends the message; the
            // value "0" is what prepare writes.
            if (tag == IN_END)
                return true;
            String value = line.substring(separator + 1).trim();
            Tag<T> field = tags.get(tag);
            // Unknown tags and empty values are skipped without error, so the other side may send
            // tags this table does not know.
            if (field == null || value.isEmpty())
                continue;
            try {
                field.reader.read(bean, value);
            } catch (Exception e) {
                throw new ParseException("Bad value for tag " + tag + ": " + value);
            }
        }
        return false;
    }

    /**
     * BigDecimal with scale 2 turns minor units into a decimal: 1250 gives "12.50", 5 gives
     * "0.05", -150 gives "-1.50"; 0 gives null, so the tag is omitted.
     */
    private static String decimal(int minorUnits) {
        return minorUnits == 0 ? null : BigDecimal.valueOf(minorUnits, 2).toPlainString();
    }

    /**
     * The inverse of decimal: "12.5" gives 1250.0 after multiplying by 100, which rounds to 1250;
     * text that is not a number throws NumberFormatException.
     */
    private static int minorUnits(String decimal) {
        return (int) Math.round(Double.parseDouble(decimal) * 100);
    }

    /**
     * Boxes the value for a writer, with 0 mapped to null so the tag is not written.
     */
    private static Integer nonZero(int value) {
        return value == 0 ? null : value;
    }

    private static String flag(boolean value) {
        return value ? "1" : null;
    }

    /**
     * The text is trimmed and not empty by the time a reader gets it; "1" or "true" in any case
     * gives true, and anything else, "0" included, gives false.
     */
    private static boolean isSet(String value) {
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Lets the date and time readers take the other half of txnDate before either has been set.
     */
    private static Date orEpoch(Date date) {
        return date != null ? date : new Date(0);
    }

    /**
     * A null date gives null, which leaves the tag out; each call builds its own SimpleDateFormat
     * for the pattern it is given.
     */
    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String value, String pattern) throws java.text.ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing refuses out-of-range fields instead of rolling them over: month 13 in
        // "1325" throws, and parse() reports it as a bad value for the tag.
        format.setLenient(false);
        return format.parse(value);
    }
}
