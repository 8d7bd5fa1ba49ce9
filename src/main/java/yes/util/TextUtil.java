package yes.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *    A general purpose text utility class
 */
public class TextUtil {
	Hex hex = new Hex();
	private static final char APACS_UNIT_SEPARATOR = 0x1f;
    /**
     * fits a string to a fixed length by putting spaces in between
     *
     * @param lhs string to be placed on the left of the space
     * @param rhs string to be placed on the right of the space
     * @param len the is the length of the required string
     *
     * @return a string of added spaces fitted to len, if
     * (lhs.length + rhs.length > len), return lhs + " " + rhs
     */
    public static String fitToWidth(String lhs,
                                    String rhs,
                                    int len) {
        // if length already exceeds, pad 1 space and return result
        if ((lhs.length() + rhs.length()) > len) {
                return lhs + " " + rhs;
        }
        // else find the number of spaces.
        int nspaces = len - (lhs.length() + rhs.length());
        // create a string of that many spaces
        String spaces = "";
        for(int ii = 0; ii < nspaces; ii++) {
            spaces += " ";
        }
        // return
        return (lhs + spaces + rhs);
    }

    /**
     * returns a centered string of a given length
     *
     * @param in input string
     * @param len length of output string
     *
     * @return centered string of a given length
     * the trimmed input string unchanged if its length is
     * longer than len
     *
     * string left and right spaces are approximately equal or
     * differ at most by 1 if difference exist (len - input string
     * length is an odd number
     */
    public static String centerAlign(String input, int len) {
        String temp = input.trim();
        if (temp.length() > len) {
            return temp;
        }
        int padding = (len - temp.length()) / 2;
        String spaces = "";
        for (int i = 0; i < padding; i++) {
            spaces = spaces + " ";
        }
        temp = spaces + temp + spaces;
        if (temp.length() != len) {
            temp = temp + " ";
        }
        return temp;
    }

    /**
     * returns a string consisting of a repeating string
     *
     * @param in the string to be repeated
     * @param times the number of times the string is to be repeated
     * @return a string consisting of times repetitions of in
     */
    public static String repeatString(String in, int times) {
        String retVal = "";
        for(int ii = 0; ii < times; ii++) {
            retVal += in;
        }
        return retVal;
    }

    /**
     * adds a prefix of given character to a string so as to make its
     * length a given number. useful for generating numbers to a specific
     * number of digits etc.
     *
     * @param in the input string
     * @param padChar the character used for padding
     * @param length the length of the required string
     *
     * @return a padded string, or the input string unchanged if
     * its length already reaches the desired length.
     */
    public static String prepadString(String in, char padChar, int length) {
        String out = in;
        for (int i = in.length(); i < length; i++) {
            out = padChar + out;
        }
        return out;
    }

    /**
     * truncates all the instances of trimChar at the left of the input
     * string
     *
     * @param in input string to be truncated
     * @param trimChar the character that characters to be truncated
     *        are to be matched to.
     *
     * @return a truncated string without the trimChars at the left,
     * an empty string if all characters in it are trimChar
     */
    public static String truncateString(String in, char trimChar) {
        int i = 0;
        while (i < in.length() && in.charAt(i) == trimChar) {
            i++;
        }
        String out = in.substring(i);
        return out;
    }

    /**
     * checks if a String only has alpha-numeric characters
     * @param in the string to be checked
     * @return true if all characters are either a number or alphabets
     *    false otherwise.
     */
    public static boolean allCharactersAlphaNumeric(String in) {
        for(int i = 0; i < in.length(); i++) {
            if (!Character.isLetterOrDigit(in.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * function used to mask the card number.
     * return only the last 4 digits of the pan in the clear.
     * @param pan the card number
     * @return a  string with only last 4 digits of the number.
     */
    public static String getMaskedPan(String pan) {
        if ((pan==null) || (pan.length() < 5)) {
            return pan;
        }

        String maskedPan = "";
        for (int i = 1; i <= ((pan.length() - 4)); i++) {
             maskedPan = maskedPan + "*";
        }
        maskedPan = maskedPan + pan.substring((pan.length() - 4));

        return maskedPan;
    }

    /**
     * function used to mask the card number for debug.
     * return only the first 6 digits of and last 4 digits of the pan in the clear.
     * @param pan the card number
     * @return a  string with only the first 6 and last 4 digits of the number.
     * rest all  masked.
     *
     */
    public static String getDebugMaskedPan(String pan) {
        if ((pan==null) || (pan.length() < 10)) {
            return pan;
        }

        String maskedPan = "";
        for (int i = 1; i <= ((pan.length() - 10)); i++) {
            maskedPan = maskedPan + "*";
        }
        maskedPan = pan.substring(0,6) + maskedPan + pan.substring((pan.length() - 4));

        return maskedPan;
    }

    /**
     * constructs the track 2 data from the pan, expiry date and issue number
     * and returns it hex encoded.
     * @param pan the card number
     * @param expiryDate the expiry date
     * @param issueNumber the issue number
     * @param startDate the start date
     * @return hex encoded track 2 data.
     */

     public String getTrack2Data(String pan, Date expiryDate, String issueNumber, Date startDate) {

    	    SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
    	    StringBuffer track2Data = new StringBuffer();
            if (pan != null && pan.trim().length()>0){
            	track2Data.append(";"+pan.trim());
            }
            if (expiryDate != null){
            	String strExpDate = sdf.format(expiryDate);
                if (strExpDate != null && strExpDate.length()>0){
                	track2Data.append("="+strExpDate);
                }
            }
            if (issueNumber != null && issueNumber.trim().length()>0){
            	track2Data.append(""+issueNumber.trim());
            }
            String strData = hex.toString(track2Data.toString().getBytes());
    		   
            return strData;
     }
     
     
     /**
      * This method masks the card number and returns it. 
      * It shows only the leading 6 and last four digits.
      * @param cardNo
      * @return
      */
     public static String maskCardNumber(String cardNo){
    	 int len = cardNo.length();
		 String maskedCardNoBegin = cardNo.substring(0,6);
		 String maskedCardNoEnd = cardNo.substring(len - 4);
		 
		 StringBuffer maskedCardNo = new StringBuffer(maskedCardNoBegin);
		 
		 for (int i=0; i < len - 10; i++){
			 maskedCardNo.append("*");
		 }
		 maskedCardNo.append(maskedCardNoEnd);
		 
		 return maskedCardNo.toString();
     }
     
     
     /**
      * This method masks the card number and returns it. 
      * It shows only the last four digits.
      * @param cardNo
      * @return
      */
     public static String maskCardNumberForInternetReceipt(String cardNo){
    	 int len = cardNo.length();
		 String maskedCardNoEnd = cardNo.substring(len - 4);
		 
		 
		 StringBuffer maskedCardNo = new StringBuffer();
		 for (int i=0; i < len - 4; i++){
			 maskedCardNo.append("*");
		 }
		 maskedCardNo.append(maskedCardNoEnd);
		 
		 return maskedCardNo.toString();
     }

     public static String getEncodedURL(String urlStr) throws MalformedURLException, UnsupportedEncodingException{
 		URL url = null;

 		url = new URL(urlStr);
 		String encodedurl = URLEncoder.encode(url.toString(), "UTF-8");
 		return encodedurl;
     }
     
     public static String getDecodedURL(String encodedurl) throws UnsupportedEncodingException{
       	 System.out.println("Encoded url: "+encodedurl);
    	
         String urlStr = URLDecoder.decode(encodedurl, "UTF-8");
         
         System.out.println("Decoded url: "+urlStr);
   	
       return urlStr;
    }

     public static String encodeXml(String in) {
         String retVal = in;
         retVal = retVal.replace("&","&amp;");
         retVal = retVal.replace("<","&lt;");
         retVal = retVal.replace(">","&gt;");
         retVal = retVal.replace("\"","&quot;");
         retVal = retVal.replace("'","&apos;");
         return retVal;
     }
     
     /**
      * formats the given float with digitsAfterDecimal number of 
      * digits after the decimal and parses it back.
      * @param number decimalNumber to be formatted
      * @param digitsAfterDecimal number of digits required after decimal.
      * @return The formatted value of the input
      */
     public static float truncateFloat(float number, int digitsAfterDecimal) {
         StringBuffer sb = new StringBuffer();
         sb = sb.append("#.");
         for (int i = 0; i < digitsAfterDecimal; i++) {
            sb.append("0");
         }
         DecimalFormat formatter = new DecimalFormat(sb.toString(), new DecimalFormatSymbols(Locale.US));
         formatter.setDecimalSeparatorAlwaysShown(true);
         return Float.parseFloat(formatter.format(number));
     }

     /**
      * converts the float number to String. and adds the minimum number of 
      * digits after the decimal point.
      * @param number float number to be converted to string
      * @param digitsAfterDecimal final number output string format.
      * @return String value of the input number with digitsAfterDecimal 
      * number of digits after decimal.
      */
     public static String formatFloat(float number, int digitsAfterDecimal) {
         DecimalFormat formatter = new DecimalFormat();
         formatter.setMinimumFractionDigits(digitsAfterDecimal);
         return formatter.format(number);
     }
     
     /**
      * 
      * @param authCodeWithUSPipeValue
      * @return 
     * Removes token value from authcodeWithUSPipe, 
     * and just returns with token masked.
     */
    public static String removeToken(String authCodeWithUSPipeValue){
 	   
 	   String token = null;
 	   
       if (authCodeWithUSPipeValue != null){ // validate incoming request for null string
           
           authCodeWithUSPipeValue = authCodeWithUSPipeValue.replace(" ", "");
           
           String[] authCodeWithUSPipeValueArray = authCodeWithUSPipeValue.split("\\|");
       	if (authCodeWithUSPipeValueArray.length < 4)
            return authCodeWithUSPipeValue;

       	token = authCodeWithUSPipeValueArray[3];
       	
       	if ((token != null) && (!token.equals("")))
    			authCodeWithUSPipeValue  = authCodeWithUSPipeValue.replace(token, ""+getMaskedToken(token));
       } 
       
     	return authCodeWithUSPipeValue;
    }

	/**
	 * This method returns masked token
	 * @param token
	 * @return
	 */
	public static String getMaskedToken(String token) {
		if (token == null)
			return token;
	    
		String maskedToken = "";
		token = token.replace(" ", "");
		
    	for (int i = 1; i <= token.length(); i++){
    		maskedToken = maskedToken + "*";
    	}
		return maskedToken;
	}
     
}
