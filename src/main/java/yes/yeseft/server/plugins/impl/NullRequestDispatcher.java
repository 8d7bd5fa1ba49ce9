package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

/**
 * A default (null) implementation of the RequestDispatcher interface. This does
 * nothing. The method calls are dropped. The responses of the methods are
 * default values.
 */
public class NullRequestDispatcher implements RequestDispatcher {

    /**
     * The handler is discarded, so no request ever reaches it through this dispatcher.
     */
    @Override
    public void setTransactionHandler(TransactionRequestHandler txnHandler) {
        //does nothing
    }

    @Override
    public void startListeningForRequest() {
       //does nothing
    }

    @Override
    public void stopListeningForRequest() {
       //does nothing
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
       //does nothing
    }

    @Override
    public void setFlag(boolean f) {
       //does nothing
    }

    /**
     * Zero is returned without any exchange taking place, as is the signature verification result
     * below.
     */
    @Override
    public int getCashBackAmountResult() {
        //default cash back amount result
        return 0;
    }

    @Override
    public int getSignatureVerificationResult() {
        //default signature verification result
        return 0;
    }
}
