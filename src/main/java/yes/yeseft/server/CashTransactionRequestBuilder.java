/*
 * Assembles the XML text of an EMV capture request for a cash transaction, taking the reference
 * and tendered amount from the TransactionRequest and the amount, terminal, merchant, date and
 * sequence fields from the YESEFT object. The fixed card number and expiry fill PAN and ExpDate,
 * and are also joined with 0x1F separators and hex-encoded by the toString helpers for
 * CardDetails. Any exception yields null instead of XML.
 */
package yes.yeseft.server;

import jpos.YESEFT;

import yes.util.DateTimeUtils;

public class CashTransactionRequestBuilder {
	public static final String CARD_NUMBER = "0000000000000000";
	public static final String EXPIRY_DATE = "0100";
	
	public static String prepareCashTransactionRequest(TransactionRequest request,YESEFT yeseft){
		StringBuilder captureReq = new StringBuilder();
		
		try{
			String terminalCap = "";
			// The string is 0x1F, the 16-digit number, 0x1F, then the 4-digit expiry: 22 ASCII
			// characters, so getBytes gives 22 bytes and the hex form is 44 characters starting
			// "1F30".
			String cardData = "" +(char)0x1F+CARD_NUMBER+(char)0x1F+EXPIRY_DATE;

			String CardDetails = toString(cardData.getBytes());

			captureReq.append("<?xml version=\"1.0\" standalone=\"no\"?>");
			captureReq.append("<EMVCaptureRequest>");
			captureReq.append("<TransReference>").append(request.getTxnReference()).append("</TransReference>");
			captureReq.append("<Amnt>").append(yeseft.getAmount()).append("</Amnt>");
			// Cash portion is the tender minus the transaction amount, e.g. a tender of 5000
			// against an amount of 2000 gives 3000; the difference is appended as is, even if
			// negative.
			captureReq.append("<CashAmnt>").append(request.getCashTxnTenderAmount()-yeseft.getAmount()).append("</CashAmnt>");
			captureReq.append("<PAN>").append(CARD_NUMBER).append("</PAN>");
			captureReq.append("<ExpDate>").append(EXPIRY_DATE).append("</ExpDate>");
			captureReq.append("<TransType>").append(19).append("</TransType>"); 
			captureReq.append("<CurrCode>").append(yeseft.getCurrencyCode()).append("</CurrCode>");
			captureReq.append("<TermCountryCode>").append(Integer.valueOf(yeseft.getCashTransCountryCode())).append("</TermCountryCode>");
			captureReq.append("<EMVTermType>").append(yeseft.getTerminalType()).append("</EMVTermType>");
			captureReq.append("<TID>").append(yeseft.getTerminalID()).append("</TID>");
			captureReq.append("<MID>").append(yeseft.getEMVPropsMerchantID()).append("</MID>");
			captureReq.append("<PEM>").append(yeseft.getChipStripeOrKeyed()).append("</PEM>");
			captureReq.append("<ReasonOnlineCode>").append("05").append("</ReasonOnlineCode>");
			captureReq.append("<TermCap>").append("E0B8C8").append("</TermCap>");
			captureReq.append("<CardDetails>").append(CardDetails).append("</CardDetails>");
			captureReq.append("<Date>").append(yeseft.getTransactionDate()).append("</Date>");
			captureReq.append("<Time>").append(DateTimeUtils.getTodaysTime()).append("</Time>");
			captureReq.append("<SeqNo>").append(yeseft.getTransactionSequenceNo()).append("</SeqNo>");
			captureReq.append("<TransResult>").append(2).append("</TransResult>");
			captureReq.append("<IssueNo>").append(0).append("</IssueNo>");
			captureReq.append("<CashIndicator>").append(true).append("</CashIndicator>");
			captureReq.append("<SWVer>").append(YESEFT.getVersionNo()).append("</SWVer>");
			captureReq.append("<ReceiptNumber>").append(yeseft.getReceiptNumber()).append("</ReceiptNumber>");
			captureReq.append("</EMVCaptureRequest>");

		}
		catch (NumberFormatException e) {
			// Both handlers print the trace and return null, so a caller gets either the complete
			// XML or null, never a partial request.
			e.printStackTrace();
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return captureReq.toString();
		
	}
	// Hex-encodes 'end' bytes of rawBytes beginning at 'start'
	public static String toString(byte[] rawBytes, int start, int end) {
	      // Two output chars per byte; a span running past the array throws
	      // ArrayIndexOutOfBoundsException.
	      char[] byteCharacters = new char[end *2];
	      int count = 0;
	      
	      for (int k= start; k < (start + end); k++) {
	         byte tmpByte = rawBytes[k];
	         // High nibble first; the unsigned shift plus the 0x0F mask keeps each index in 0 to
	         // 15 even for negative bytes, e.g. -1 (0xFF) gives 'F','F'.
	         byteCharacters[count++] = hexDigits[(tmpByte >>> 4) & 0x0F];
	         byteCharacters[count++] = hexDigits[tmpByte & 0x0F];
	      }
	      return new String(byteCharacters);
	   } 

	   /**
	    * An empty array yields an empty string.
	    */
	   public static String toString(byte[] rawBytes) {
	      return toString(rawBytes, 0, rawBytes.length);
	   } 

	      private static final char[] hexDigits = new char[] {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
}
