/*
 * Receipt handler that formats each receipt with SimpleReceiptFormatter's default settings and
 * prints it to standard output. Void receipts produce no output, and the context is stored without
 * being read here.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;

public class ConsoleReceiptPrinter implements ReceiptHandler{

    private YeseftContext yeseftContext;

    @Override
    public void handleReceipt(ReceiptDetails receipt, int receiptType) {
        SimpleReceiptFormatter receiptFormatter=new SimpleReceiptFormatter();
        System.out.println(receiptFormatter.formatReceipt(receipt,receiptType));
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
    }
    @Override
    public void handleVoidReceipt(ReceiptDetails receipt, int receiptType) {
    }

}
