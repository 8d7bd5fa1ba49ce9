/*
 * Console form of the JVTView terminal interface. update prints the stored instruction and
 * information text, while the signature and gratuity prompts read one line from standard input
 * through a single shared reader. All other prompts return fixed answers without asking the user.
 * setlogger and setInstanceId throw UnsupportedOperationException, so callers must not use them
 * with this view.
 */
package yes.yeseft.server.plugins.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

public class ConsoleView implements JVTView {

    String instruction;
    String information;
    boolean cancelAvailable;
    boolean printReceiptAvailable;
    boolean acceptRejectAvailable;
    private YeseftContext yeseftContext;
    /**
     * Static and shared by all instances, so input that one BufferedReader has already buffered is
     * not lost between prompts or between views.
     */
    private static final BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
    
    @Override
    public void update() {
        // Prints "null" for either text that has not been set.
        System.out.println(instruction);
        System.out.println(information);
    }

    @Override
    public int getSignatureVerification() {
        System.out.print("Accept Signature?(y/n):");
        String input=readString();
        // Returns 0 for "y" or "yes" in any letter case; any other answer, including an empty line
        // or a read failure, returns 1.
        if(input.equalsIgnoreCase("yes")||input.equalsIgnoreCase("y"))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public int getGratuityAmount(int maxAmount) {
        System.out.print("Enter Gratuity:");
        String input=readString();
        try
        {
            // Reads major units and rounds to minor units: "2.5" becomes 250 and "3.456" becomes
            // 346; text that does not parse, or no input, gives 0.
            int gratuity = (int) Math.round(Double.parseDouble(input) * 100);
            return gratuity;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private String readString() {
        try
        {
            return stdinReader.readLine();
        }
        catch (Exception e)
        {
            // An I/O error while reading is treated as an empty answer.
            return "";
        }
    }
    
    @Override
    public int callBank() {
        // These methods return fixed answers without asking the user: callBank returns 1 and the
        // confirmation prompts return false.
        return 1;
    }

    @Override
    public void setYeseftContext(YeseftContext yeseftContext) {
        this.yeseftContext = yeseftContext;
    }

    @Override
    public void openIntraMessagePort(int msgPort) {
    }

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

    @Override
    public String getSecurityCode() {
        return "";
    }

    @Override
    public void close() {
        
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

   @Override
    public void setlogger(Logger logger) {
       // Throws on every call, so a caller must not pass a logger to this view.
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setInstanceId(int instanceId) {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * These getters return the values last set, for code that reads the view's state.
     */
    public String getInstruction() {
        return instruction;
    }

    @Override
    public void setInstruction(String instruction) {
        this.instruction=instruction;
    }

    public String getInformation() {
       return information;
    }

    @Override
    public void setInformation(String information) {
       this.information=information;
    }

    @Override
    public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
        this.acceptRejectAvailable=acceptRejectAvailable;
    }

    public boolean getAcceptRejectAvailable() {
        return this.acceptRejectAvailable;
    }

    @Override
    public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
        this.printReceiptAvailable=printReceiptAvailable;
    }

    public boolean getPrintReceiptAvailable() {
        return printReceiptAvailable;
    }

    @Override
    public void setCancelAvailable(boolean cancelAvailable) {
        this.cancelAvailable=cancelAvailable;
    }

    public boolean getCancelAvailable() {
        return this.cancelAvailable;
    }

    @Override
    public boolean getDCCConfirmation(String message) {
        return false;
    }
 }
