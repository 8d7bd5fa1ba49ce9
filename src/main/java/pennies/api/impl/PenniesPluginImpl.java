/*
 * A plugin that hands each createPenniesTransaction call to the transaction factory supplied when
 * it was constructed.
 */
package pennies.api.impl;

import pennies.api.PenniesPlugin;
import pennies.api.PenniesTransaction;
import pennies.api.impl.transaction.PenniesTransactionFactory;

public class PenniesPluginImpl extends PenniesPlugin {

    private final PenniesTransactionFactory transactionFactory;

    public PenniesPluginImpl(PenniesTransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    public PenniesTransaction createPenniesTransaction() {
        return transactionFactory.createTransaction();
    }
}
