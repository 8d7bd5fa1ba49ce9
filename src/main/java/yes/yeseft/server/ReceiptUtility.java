package yes.yeseft.server;

import java.util.StringTokenizer;

class ReceiptUtility{
	
	private String endOfLineChar = "\n";
	private static boolean isMonerisTxn = false;

	 /** This method breaks up line to word wrap for the given width, centering each line
	 * @param line line to be broken into multiple lines of the given width
	 * @param int width width for the line to be broken
	 * @return String multiple lines of the given width
	 */
	 public String breakLineForWidthCanada(String line, int width) {
		 
		 // A line of exactly width characters is returned whole. The centering is always for 32
		 // columns, whatever width is.
		 if( line.length() <= width) {
			 return returnPosition(line)+line;
		 }
			String returnString = "";
	       int wordCount;
	       String currentLine = "";
	       String nextWord;
	       String residualString = line;
			
	       StringTokenizer st = new StringTokenizer(line);
	       wordCount = st.countTokens();
	       for (int i = 0; i < wordCount; i++) {
	           nextWord = st.nextToken();
	           // The comparison is strict, so a wrapped line holds at most width-1 characters.
	           // With width 10, "abcd efgh" (9 characters) stays together, but "abcd efghi" is
	           // split.
	           if ((currentLine.length() + nextWord.length() + 1) < width) {
	               if (currentLine.equals(""))
	                   currentLine = nextWord;
	               else
	                   currentLine = currentLine + " " + nextWord;
	           } else {
	               if (currentLine.equals(""))
	                   currentLine = nextWord;
	              
	               if (returnString.equals(""))
	                   returnString = returnPosition(currentLine) + currentLine ;
	               else
	                   returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
	               
	               currentLine = nextWord;
	           }
	       }
	     
	       if (!currentLine.equals(""))
	           returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine ;
	     
	       return returnString;
	 }

	 /**
	  * Null or shorter than 5 is returned unchanged. All but the last four characters are masked,
	  * in groups of four. For example, "1234567890123456" becomes "XXXX XXXX XXXX 3456".
	  */
	 public static String getMaskedPan(String pan)
	 {
		String maskedPan = "";
		
		try {
			if(pan == null || pan.length() < 5)
				return pan;
			
			for (int i = 1; i < pan.length() - 4; i++) {
				if (isMonerisTxn) {
					maskedPan += "*";
				} else {
					maskedPan += "X";
				}

	            if (i % 4 == 0) {
	            	maskedPan += " ";
	            }
	        }
			if (isMonerisTxn) {
				maskedPan += "* " + pan.substring(pan.length() - 4);
			} else {
				maskedPan += "X " + pan.substring(pan.length() - 4);
			}
		} catch(Exception e) {
			maskedPan = pan;
		}
		
		return maskedPan;
	 }	 
	 
	/** This method take a string of format label : value as 2 seperated strings 
	 * and returns a formatted string of width width such that the label and value are at either end of the string.
	 * This is padded in the middle with appropriate spaces such that the en result is a string of length width.
	 * If the label and value are together longer than width characters, the function returns label and value
	 * separated by a single space.
	 * @param label label to be printed on string
	 * @param value to be printed on right side of string
	 * @param width width for the string to be generated
	 * @return String formatted field
	 */

	public static String formatField(String label, String value, int width){
		if (label.length()+value.length() > width){ // If they are overlapping just return them together after a space.
			return label + " " + value;
		}
		int nspaces = width - (label.length()+value.length());
		String spaces = "";
		for (int i = 0; i<nspaces; i++){
			spaces+=" ";
		}
		return label+spaces+value;
	}
	
	/** This method breaks up line to word wrap for the given width.
	 * @param line line to be broken into multiple lines of the given width
	 * @param int width width for the line to be broken
	 * @return String multiple lines of the given width
	 */
	 public String breakLineForWidth(String line, int width) {
		 
		 if( line.length() <= width) {
			 return line;
		 }
			String returnString = "";
	       int wordCount;
	       String currentLine = "";
	       String nextWord;
	       String residualString = line;
			
	       StringTokenizer st = new StringTokenizer(line);
	       wordCount = st.countTokens();
	       for (int i = 0; i < wordCount; i++) {
	           nextWord = st.nextToken();
	           // The comparison is strict, so each wrapped line is at most width-1 characters.
	           if ((currentLine.length() + nextWord.length() + 1) < width) {
	               if (currentLine.equals(""))
	                   currentLine = nextWord;
	               else
	                   currentLine = currentLine + " " + nextWord;
	           } else {
	               if (currentLine.equals(""))
	                   currentLine = nextWord;
	              
	               if (returnString.equals(""))
	                   returnString = currentLine;
	               else
	                   returnString = returnString + endOfLineChar + currentLine;
	               
	               currentLine = nextWord;
	           }
	       }
	     
	       if (!currentLine.equals(""))
	           returnString = returnString + endOfLineChar + currentLine;
	     
	       return returnString;
	 }
	 
	 // Returns leading spaces to center the line on a 32 character receipt
	 public String returnPosition(String currentline)
		{
			int maxlength = 32;
			int len = currentline.length();
			int min = maxlength - len;
			int mod = min / 2;
			String s = " ";
			for (int i = 0 ; i < mod; i++)
			{
				s = s + " ";
			}
			return s;
		}
	

	/**
	 * Maps entry codes 81, 2, 5 and 1 to localized labels, with the second argument as the default
	 * text. Any other code gives "".
	 */
	public static String getPosEntryMode(ReceiptDetails receipt) {

		String posEntryMode = "";
		
		switch (receipt.getPosEntryMode()) {
		case 81:
			posEntryMode = MessageResource.getMessage("R_KeyedCnp", "Keyed, CNP");
			break;

		case 2:
			// The fallback labels apply only when getIccFallback() is true.
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED");
			} else if(receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrMag", "Chip/Mag");                                                                                     
			} else {
				posEntryMode = MessageResource.getMessage("R_MagStripe", "Mag. Stripe");
			}
			break;

		case 5:
			if(receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_Icc", "ICC");
			}
			break;

		case 1:
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED");
			} else if(receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrKeyed", "Chip/Keyed");
			}  else {
				posEntryMode = MessageResource.getMessage("R_Keyed", "Keyed");
			}
			break;

		default:
			posEntryMode = "";
		}

		return posEntryMode;
	}

	/**
	 * Keeps the first six and last four characters. "1234567890123456" becomes "123456XXXXXX3456".
	 * Null or input shorter than six characters makes substring throw, and the input is returned
	 * as is.
	 */
	private String getMaskCardNumber(String pan) {
		try {
			String firstPart = pan.substring(0, 6);
			String lastPart = pan.substring(pan.length() - 4, pan.length());
			String midPart = "";
			for (int i = 6; i < pan.length() - 4; i++) {
				midPart += "X";
			}
			String finalPart = firstPart + midPart + lastPart;
			return finalPart;
		} catch (Exception ex) {
			return pan;
		}
	}	

}
