package yes.yeseft.services;

import jpos.JposException;
import jpos.YESEFT;
import sts.common.STSBerTlv;
import yes.util.Hex;

/**
 * The card transaction open on an XPI PIN pad (XPITransactionProgress, the MAC data generators):
 * its reference, the account the cardholder selected, and the card's and the host's answers
 * as the instance's terminal holds them.
 */
public class YESEFTTransaction {

    /** Result of a cancelled transaction (getTransactionResult). */
    private static final int CANCELLED = 9;

    /** Handle of the open transaction, handed back to cancelTransaction and close. */
    public int openTransactionReference;

    private final YESEFT yeseft;
    private boolean open;
    private String accountSelResponse;

    public YESEFTTransaction(YESEFT yeseft, int reference) {
        this.yeseft = yeseft;
        this.openTransactionReference = reference;
        this.open = true;
    }

    /** The transaction is cancelled (on the pad or by the cardholder): its result is 9. */
    public void cancelTransaction(int reference) throws JposException {
        // A call with another reference, or one after close, does nothing, so it cannot cancel a
        // later transaction.
        if (reference != openTransactionReference || !open) {
            return;
        }
        // The result goes both to the device and into the terminal's data map, so readers of
        // either see 9.
        yeseft.setTransactionResult(CANCELLED);
        yeseft.terminal.terminalData.put("TransactionResult", Integer.valueOf(CANCELLED));
        yeseft.displayMessage("CANCELLED");
    }

    /** Ends the transaction: the pad is free for the next one. */
    public void close(int reference) {
        // Only the current reference closes the transaction; the reference itself is kept.
        if (reference == openTransactionReference) {
            open = false;
        }
    }

    /** The card's application (AID, 4F or 9F06) in hex; "" for a card without one (swiped, keyed). */
    public String getAid() {
        // 4F is tried before 9F06; the first entry that is a TLV decides.
        for (String tag : new String[] { "4F", "9F06" }) {
            Object aid = yeseft.terminal.iccData.get(tag);
            if (aid instanceof STSBerTlv) {
                return Hex.toString(((STSBerTlv) aid).getValue());
            }
        }
        return "";
    }

    /** The host's decision (1 approved, 84 the acquirer's ISO 84 answer); 0 before the host answered. */
    public int getAuthDecition() throws JposException {
        Object decision = yeseft.terminal.issuerData.get("AuthorisationDecision");
        // Anything but an Integer, including no entry at all, counts as 0.
        return decision instanceof Integer ? ((Integer) decision).intValue() : 0;
    }

    /** 3 for a debit card that goes through account selection (an Interac AID), else 0. */
    public int getResponse() {
        // A swiped or keyed card has the AID "", so it always gets 0.
        return getAid().startsWith("A000000277") ? 3 : 0;
    }

    public String getAccountSelResponse() {
        return accountSelResponse;
    }

    public void setAccountSelResponse(String accountSelResponse) {
        this.accountSelResponse = accountSelResponse;
    }
}
