/*
 * Writes each formatted receipt to a text file in a receipt directory. Type 1 overwrites
 * MainReceipt.txt and type 0 overwrites CustomerReceipt.txt; any other type is skipped after a
 * console message. Receipts are formatted 40 characters wide with CRLF line endings. Void receipts
 * are ignored.
 */
package yes.yeseft.server.plugins.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;

public class DefaultReceiptHandler implements ReceiptHandler {
   String receiptDir;
   File merchantReceipt;
   File customerReceipt;
   private YeseftContext yeseftContext;

    public DefaultReceiptHandler() {
        // With no argument, the fixed directory C:/YESEFT is used.
        this("C:/YESEFT");
    }

    public DefaultReceiptHandler(String receiptDir) {
        this.receiptDir=receiptDir;
        // The file paths are fixed at construction, and the directory is not created here, so it
        // must already exist for writes to succeed.
        merchantReceipt=new File(receiptDir+"/MainReceipt.txt");
        customerReceipt=new File(receiptDir+"/CustomerReceipt.txt");
    }

    @Override
    public void handleReceipt(ReceiptDetails receipt, int receiptType) {

        SimpleReceiptFormatter receiptFormatter=new SimpleReceiptFormatter(); // 40 chars per line
        receiptFormatter.setWidth(40);
        receiptFormatter.setEndOfLineChar("\r\n");
        File receiptFile=null;
        if(receiptType== 1) {
            receiptFile=merchantReceipt;
        }
        else if (receiptType == 0) {
            System.out.println("setting receiptFile to customerReceipt");
            receiptFile = customerReceipt;
        }
        if(receiptFile==null) {
            System.out.println("receiptFile null");
            return;
        }
        // FileOutputStream truncates an existing file, so each receipt replaces the last one of
        // its type, and try-with-resources closes the stream even when writing fails.
        try(FileOutputStream fos=new FileOutputStream(receiptFile)) {
            String receiptData = receiptFormatter.formatReceipt(receipt, receiptType);
            // getBytes uses the platform's default charset.
            fos.write(receiptData.getBytes(),0,receiptData.getBytes().length);
        }
        catch(IOException ex) {
            // Write errors are printed to standard output and not passed to the caller.
            System.out.println("Unable to write receipt to " + receiptFile + ": " + ex);
        }
    }
    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
      this.yeseftContext = yeseftContext;
    }

    @Override
    public void handleVoidReceipt(ReceiptDetails receipt, int receiptType){

    }
}
