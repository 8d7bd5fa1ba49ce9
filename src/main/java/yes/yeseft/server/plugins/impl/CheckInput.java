/*
 * Validates a transaction input message made of newline-separated "id=value" records. checkInput
 * makes a fresh instance, resets its flags, and walks every record, checking the characters of
 * each value by the record's id. It accepts the message only if no check failed, a
 * transaction-type record (id 2) set txnType, and an end record (id 99) was seen. The static
 * residual string is shared by all calls: each record sets it, and checkInput clears it once
 * iteration returns normally.
 */
package yes.yeseft.server.plugins.impl;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class CheckInput {


    /**
     * StringTokenizer treats this as a delimiter and merges runs of it, so blank lines between
     * records yield no token at all.
     */
    private static final String RECORD_SEPARATOR = "\n";  //new line character as record separator
    private static String residual = "";
    //==========================================================================
    //Input message file definition
    //==========================================================================
    //Various types of records which can be received in the input file
    private static final int IN_TXN_REF=1;// Transaction Reference Number
    /**
     * Record ids are compared with the integer before the first '='; an id with no constant here
     * reaches the default branch and its value must be alphanumeric.
     */
    private static final int IN_TXN_TYPE=2;
    private static final int IN_TXN_AMOUNT=3;// Original Trasaction amount
    private static final int IN_TXN_CB_AMOUNT=4;// Transaction Cash Back amount
    private static final int IN_PAN=5;
    private static final int IN_CARD_EXP_DATE=6;
    private static final int IN_ADDRESS=8;
    private static final int IN_PGTR=13;
    private static final int IN_SURCHARGE_AMOUNT=15;
    private static final int IN_WALLET_REF_NO=19;
    private static final int IN_CASH_TXN_TENDER_AMOUNT=20;
    private static final int IN_REMOVE_FLAG=25;
    private static final int IN_EPOS_RECEIPT_DATA=30;
    private static final int IN_END=99;// End of Input File
    /**
     * Once set, this flag stays set: iteration stops at the next record, and checkValidation
     * returns false.
     */
    private boolean validationFailed = false;
    /**
     * Reflects only the last type record seen, because each id-2 record overwrites it.
     */
    private boolean txnType=false;
    private boolean txnEnd=false;
    private static final int IN_GRATUITY_AMOUNT=29;// Gratuity amount

    /**
     * A null or empty message is rejected without any parsing.
     */
    public static boolean checkInput(String file) {
        if(file!=null && !file.equals(""))
        {
            CheckInput checkinput = new CheckInput();
            try {
            checkinput.resetFlag();
                checkinput.iterateInputFile(file);
            } catch (Exception ex) {
                return false;
            }
            residual = "";
            return checkinput.checkValidation();
        }
        else
        return false;

    }

    private void resetFlag(){
        validationFailed = false;
        txnType=false;
        txnEnd=false;
    }
    /**
     * Example: "2=1\n99=0\n" sets txnType and txnEnd and fails no check, so this returns true;
     * dropping the 99 record makes it false.
     */
    private boolean checkValidation(){
        if(!validationFailed )
        {
            if(txnType && txnEnd)
                return true;
            else
                return false;
        }
        else
        return false;
    }

    private void iterateInputFile(String inputfile){

        // When the message ends with a newline, the stored residual keeps that newline after the
        // record text.
        String lastChar = (inputfile.endsWith(RECORD_SEPARATOR)) ? RECORD_SEPARATOR : "";
        // Any residual left over from an earlier call is put before this message, so its last
        // record would be checked again.
        StringTokenizer recordTokenizer = new StringTokenizer(residual + inputfile, RECORD_SEPARATOR);


        //-----------------------------------------------------------------------
        //Read all the records from the input
        //-----------------------------------------------------------------------
        while (recordTokenizer.hasMoreElements()) {
            String inline = recordTokenizer.nextToken();
            residual = inline + lastChar;
            
            StringTokenizer fieldTokenizer = new StringTokenizer(inline, "=");

            // Checked before each record is handled, so the first failure ends the loop without
            // reading the remaining records.
            if(validationFailed)
            {
                return;
            }
            try {
                // A record whose trimmed text is exactly one character, such as "5", is skipped
                // without checks; a lone "\r" trims to nothing and is dropped later as a bad id.
                if (inline.trim().length() == 1) //In case carriage return is the last character, ignore it.
                    residual = "";//don't append any residual corresponding to the character we ignored above.
                else {
                    //Find the token name i.e. Text before the first '='
                    int Msg_Id;
                    String Msg_Field;
                    try {
                        // A non-numeric id such as "AB=1", or a blank one, throws
                        // NumberFormatException and the record is skipped instead of failing the
                        // message.
                        Msg_Id = Integer.parseInt(fieldTokenizer.nextToken().trim());

                        //Find the Token Value i.e. Text after the first '='
                        Msg_Field = inline.substring(inline.indexOf("=") + 1).trim();
                    }catch (NumberFormatException ne) {//If the record id is not a valid int, ignore the record
                        residual = "";
                        continue;
                    }
                    //----------------------------------------------------
                    //Skip if the record does not contain any value.
                    //----------------------------------------------------
                    if (inline.indexOf("=") + 1 != 0 && Msg_Field != null && !Msg_Field.trim().equals("")) {
                        switch (Msg_Id) {
                            case IN_TXN_REF://Format Alphanumeric & specific special chars
                                checkAlphaNumericSpecialCharcter(Msg_Field);
                                break;
                            case IN_PAN:
                            case IN_WALLET_REF_NO:// Format Alphanumeric
                            case IN_PGTR:
                                checkAlphaNumericString(Msg_Field);
                                break;
                            case IN_TXN_TYPE:
                            {
                                // Format Integer
                                    checkInteger(Msg_Field);
                                    // Type values 36, 37, 22, 25, 12, 13 and 26 clear txnType, and
                                    // any other value sets it, so a message whose last type record
                                    // holds one of these is rejected.
                                    if(null!=Msg_Field && (Msg_Field.equals("36") || Msg_Field.equals("37") || Msg_Field.equals("22")|| Msg_Field.equals("25")|| Msg_Field.equals("12")|| Msg_Field.equals("13") || Msg_Field.equals("26"))){
                                        txnType=false;
                                    }else{
                                        txnType=true;
                                    }
                                    break;
                                }
                            case IN_CARD_EXP_DATE:
                                checkInteger(Msg_Field);break;
                            case IN_TXN_AMOUNT://Format Amount
                            case IN_TXN_CB_AMOUNT:// Format Amount
                           
                            case IN_CASH_TXN_TENDER_AMOUNT:
                             case IN_SURCHARGE_AMOUNT:
                            //Format Amount

                             case IN_GRATUITY_AMOUNT:
                                // Amounts may hold only digits, '.' and ','; "12.50" and "1,000"
                                // pass, while "-5" or "12 GBP" fail.
                                checkAmount(Msg_Field);break;
                            case IN_REMOVE_FLAG:
                            case IN_EPOS_RECEIPT_DATA:
                            case IN_ADDRESS:
                            // Address, remove-flag and receipt-data values are accepted with any
                            // characters.
                            break;
                            case IN_END:
                                // The end record's value must also be all digits, and txnEnd is
                                // set even when that check fails, since validationFailed rejects
                                // the message anyway.
                                checkInteger(Msg_Field);
                                txnEnd = true;
                                break;
                            default:
                            checkAlphaNumericString(Msg_Field);
                        }
                    }
                }
            }
            catch (Exception ex) {
                // Any other runtime error while checking a record counts as a failed validation
                // rather than escaping to checkInput.
                validationFailed = true;
            }
        }
    }
    

    
    private  void checkAlphaNumericString(String str){
        // matches() succeeds when the value contains any character outside 0-9, A-Z and a-z;
        // "AB12" passes, but "AB-12" fails. Values arrive trimmed, so outer spaces never fail.
        Pattern pattern = Pattern.compile(".*[^0-9A-Za-z].*");
        if(pattern.matcher(str).matches() ){
            validationFailed = true;
        }
    }
    private void checkInteger(String str){
        Pattern pattern = Pattern.compile(".*[^0-9].*");
        if(pattern.matcher(str).matches() ){
            validationFailed = true;
        }
    }
    private void checkAmount(String str){
        //accept , and . for amount
        Pattern pattern = Pattern.compile(".*[^0-9.,].*");
        if(pattern.matcher(str).matches() ){
            validationFailed = true;
        }
    }
    private void checkAlphaNumericSpecialCharcter(String str){
        // Removes every character except letters, digits, '_' and '-', and fails only if nothing
        // remains; "ref#1" passes as "ref1", but "###" fails.
        str = str.replaceAll("[^a-zA-Z0-9_-]","");
        if(!(str.trim().length() > 0))
        {
            validationFailed = true;
        }
    }
}
