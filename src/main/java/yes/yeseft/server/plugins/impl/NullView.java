/*
 * Stands in for JVTView when there is no screen. Display and setter calls are ignored, and prompts
 * return fixed answers: 1 for signature verification, call bank and fallback verification, 0,
 * false or "" for the rest.
 */
package yes.yeseft.server.plugins.impl;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

/**
 * The null implementation of the JVTView The method calls in this object are
 * dropped. We do nothing or return a fixed default value.
 */
public class NullView implements JVTView {

    @Override
    public void setInstruction(String instruction) {
    }

    @Override
    public void setInformation(String information) {
    }

    @Override
    public void update() {
    }

    /**
     * Returns 1 without asking anyone.
     */
    @Override
    public int getSignatureVerification() {
        return 1;
    }

    @Override
    public int getGratuityAmount(int maxAmount) {
        return 0;
    }

    @Override
    public int callBank() {
        return 1;
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
    }

    @Override
    public void setCancelAvailable(boolean cancelAvailable) {
    }

    @Override
    public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
    }

    @Override
    public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
    }

    @Override
    public void openIntraMessagePort(int msgPort) {
    }

    /**
     * Returns false, so fallback, card-not-present, DCC and cancel prompts all get a negative
     * answer.
     */
    @Override
    public boolean getFallBackConfirmation() {
        return false;
    }

    @Override
    public boolean getCNPConfirmation(StringBuffer cvvMatch, StringBuffer addressMatch, StringBuffer zipMatch) {
        return false;
    }

    @Override
    public int askCashBackAmount(String message) {
        return 0;
    }

    /**
     * An empty code is returned, never null.
     */
    @Override
    public String getSecurityCode() {
        return "";
    }

    @Override
    public void close() {
    }

    @Override
    public boolean getDCCConfirmation(String message) {
        return false;
    }

    @Override
    public int getCNPDetails(String AVSRulesFields) {
        return 0;
    }

    @Override
    public int getFallBackVerification() {
        return 1;
    }

    @Override
    public int getPaperOutMessage() {
        return 0;
    }

    @Override
    public boolean getCancelConfirmation() {
        return false;
    }

    /**
     * Unlike the other methods, this one and setInstanceId throw UnsupportedOperationException, so
     * callers must not pass a logger or instance ID to this view.
     */
    @Override
    public void setlogger(Logger logger) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setInstanceId(int instanceId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
