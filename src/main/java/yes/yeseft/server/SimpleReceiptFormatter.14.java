package yes.yeseft.server;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

public class SimpleReceiptFormatter implements ReceiptFormatter {
	private String endOfLineChar = "\n";
	private int width = 32;

	private static boolean isMonerisTxn = false;
	private static boolean isFdmsTxn = false;

	public String returnPosition(String currentline) {

		int maxlength = 32;
		int len = currentline.length();
		int min = maxlength - len;
		int mod = min / 2;
		String s = " ";
		for (int i = 0; i < mod; i++) {
			s = s + " ";
		}
		return s;
	}

	public String breakLineForWidthCanada(String line, int width) {
		if (line.length() <= width) {
			// Pad left
			return returnPosition(line) + line;

		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			if (currentLine.length() + nextWord.length() + 1 < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				// The current line is longer than width, let's put it in return
				// String
				if (currentLine.equals(""))// Word itself is beyond the width
				{
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = returnPosition(currentLine) + currentLine;
				} else {
					returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
				}
				currentLine = nextWord;
			}

		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + returnPosition(currentLine) + currentLine;
		}
		return returnString;
	}

	private String getCancelTransactionStatus(int result) {
		String message;
		try {
			switch (result) {
			case 1:
				message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
				break;
			case 2:
				message = MessageResource.getMessage("R_CancelApproved", "Cancel Approved");
				break;
			case 4:
				message = MessageResource.getMessage("R_CancelDeclinedOnline", "Cancel Declined Online");
				break;
			case 5:
				message = MessageResource.getMessage("R_CancelDeclinedOffline", "Cancel Declined Offline");
				break;
			case 22:
				message = MessageResource.getMessage("R_RejectedCardNumber", "Cancel Rejected: Cardnumber not matched");
				break;
			case 23:
				message = MessageResource.getMessage("R_RejectedExpiryDate", "Cancel Rejected: Expiry date not matched");
				break;
			case 24:
				message = MessageResource.getMessage("R_RejectedinValidTransaction",
						"Cancel Rejected: Invalid transaction state");
				break;
			case 25:
				message = MessageResource.getMessage("R_RejectedTryingnOnSaleTrans",
						"Cancel Rejected: Trying to cancel non-sale transaction");
				break;
			case 26:
				message = MessageResource.getMessage("R_RejectedTransactionNotFound",
						"Cancel Rejected: Transaction not found");
				break;
			default:
				message = MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
			}
		} catch (Exception e) {
			message = MessageResource.getMessage("R_CancelRejected", "Cancel Rejected");
		}
		return message;
	}

	public static String formatField(String label, String value, int width) {
		if ((label.length() + value.length()) > width) {
			return label + " " + value;
		}
		int nspaces = width - (label.length() + value.length());
		String spaces = "";
		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return label + spaces + value;
	}

	public static String formatFieldUS(String label, String value, int width, String mid) {
		if ((label.length() + value.length()) > width) {
			return label + " " + value;
		}
		int nspaces = 0;
		String spaces = "";
		String spacesdollar = "";
		if (value.contains("$")) {
			// Removing "$" char
			value = value.substring(1);
			int half = width / 2;
			if (label.length() <= half) {
				nspaces = half - label.length();
				for (int i = 0; i < nspaces; i++) {
					spacesdollar = spacesdollar + " ";

				}
				label = label + spacesdollar + "$";
			}
		} else {
			int len = (mid.length() - value.length());
			for (int i = 0; i < len; i++) {
				value = value + " ";

			}
		}
		nspaces = width - (label.length() + value.length());

		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return label + spaces + value;
	}

	public String breakLineForWidth(String line, int width) {
		if (line.length() <= width) {
			return line;
		}
		String returnString = "";
		String currentLine = "";
		String residualString = line;
		StringTokenizer st = new StringTokenizer(line);
		int wordCount = st.countTokens();
		for (int i = 0; i < wordCount; i++) {
			String nextWord = st.nextToken();
			if (currentLine.length() + nextWord.length() + 1 < width) {
				if (currentLine.equals("")) {
					currentLine = nextWord;
				} else {
					currentLine = currentLine + " " + nextWord;
				}
			} else {
				// The current line is longer than width, let's put it in return
				// String
				if (currentLine.equals(""))// Word itself is beyond the width
				{
					currentLine = nextWord;
					nextWord = "";
				}
				if (returnString.equals("")) {
					returnString = currentLine;
				} else {
					returnString = returnString + endOfLineChar + currentLine;
				}
				currentLine = nextWord;
			}
		}
		if (!currentLine.equals("")) {
			returnString = returnString + endOfLineChar + currentLine;
		}
		return returnString;
	}

	public static String getMaskedPan(String pan) {
		String maskedPan = "";
		try {
			if (pan == null || pan.length() < 5) {
				return pan;
			}
			for (int i = 1; i < pan.length() - 4; i++) {
				if (isMonerisTxn) {
					maskedPan += "*";
				} else {
					maskedPan += "X";
				}

				// FDMS masked PANs are not split into groups of four
				if (!isFdmsTxn && (i % 4) == 0) {
					maskedPan = maskedPan + " ";
				}
			}
			if (isMonerisTxn) {
				maskedPan += "* " + pan.substring(pan.length() - 4);
			} else if (isFdmsTxn) {
				maskedPan += "X" + pan.substring(pan.length() - 4);
			} else {
				maskedPan += "X " + pan.substring(pan.length() - 4);
			}

		} catch (Exception e) {
			maskedPan = pan;
		}
		return maskedPan;
	}

	private String getMaskCardNumber(String pan) {
		String cardNumber;
		try {
			String firstPart = pan.substring(0, 6);
			String lastPart = pan.substring(pan.length() - 4, pan.length());
			String midPart = "";
			for (int i = 6; i < (pan.length() - 4); i++) {
				midPart = midPart + "X";
			}
			cardNumber = firstPart + midPart + lastPart;
		} catch (Exception ex) {
			cardNumber = pan;
		}
		return cardNumber;
	}

	public static String getSeqNo(ReceiptDetails receipt) {
		String seqNo = "";
		if ((receipt.getPosEntryMode() == 5 || receipt.getPosEntryMode() == 7) && receipt.getApplPanSeqNo() >= 0) {
			seqNo = "PAN Seq No. : " + receipt.getApplPanSeqNo();

		} else if (receipt.getApplPanSeqNo() >= 0) {
			seqNo = "Issue No: " + receipt.getApplPanSeqNo();

		} else if (receipt.getStartDate() != null && receipt.getPosEntryMode() != 5) {

			SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
			seqNo = "Start Date : " + sdf.format(receipt.getStartDate());
		} else {
			seqNo = "";
		}

		return seqNo;
	}

	public static String getPosEntryModeUS(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			posEntryMode = MessageResource.getMessage("Keyed", "K");
			break;
		case 2:
			posEntryMode = MessageResource.getMessage("Stripe", "S");
			break;
		case 81:
			posEntryMode = MessageResource.getMessage("KeyedCnp", "M");
			break;
		case 91:
			posEntryMode = MessageResource.getMessage("RFID", "R");
			break;
		default:
			posEntryMode = "";
		}

		return posEntryMode;
	}

	public static String getPosEntryMode(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Keyed_Fallback", "CHIP CARD KEYED");
			} else if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrKeyed", "Chip/Keyed");
			} else {
				posEntryMode = MessageResource.getMessage("R_Keyed", "Keyed");
			}

			break;
		case 2:
			if (receipt.getIccFallback() && isMonerisTxn) {
				posEntryMode = MessageResource.getMessage("R_Swipe_Fallback", "CHIP CARD SWIPED");
			} else if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_ChipOrMag", "Chip/Mag");
			} else if ((!receipt.isDebitTransaction() && !receipt.getEMVDebitCard())
					&& (receipt.getTxnType() == 10 || receipt.getTxnType() == 20)
					&& receipt.getMonerisCreditRefundAndVoidFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_MagStripe", "Mag. Stripe");
			}
			break;
		case 5:
			if (receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = MessageResource.getMessage("R_Chip", "Chip");
			} else {
				posEntryMode = MessageResource.getMessage("R_Icc", "ICC");
			}
			break;
		case 7:
			posEntryMode = MessageResource.getMessage("R_Contactless", "Contactless");
			break;
		case 81:
			posEntryMode = MessageResource.getMessage("R_KeyedCnp", "Keyed, CNP");
			break;
		case 91:
			posEntryMode = MessageResource.getMessage("R_Contactless", "Contactless");
			break;
		default:
			posEntryMode = "";
		}

		return posEntryMode;
	}

	public static String getAppLabel(ReceiptDetails receipt) {
		String appLableFinal = "";
		String appLabel = null;

		if (receipt.getApplLabel() != null) {
			appLabel = receipt.getApplLabel().toLowerCase().trim();
		}

		switch (receipt.getPosEntryMode()) {
		case 1:
		case 2:
		case 81:
		case 91:
			// in moneris transaction case
			if ((receipt.getMonerisCreditRefundAndVoidFlag())) {
				if ((receipt.getApplPreferredName() != null) && !receipt.getApplPreferredName().equals("")) {
					appLableFinal = receipt.getApplPreferredName();
				} else if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			} else {
				if ((appLabel != null) && !appLabel.equals("")) {

					if (appLabel.contains("mastercard")) {
						appLableFinal = "MC";
					} else if (appLabel.contains("interac")) {
						appLableFinal = "Debit";
					} else if (appLabel.contains("visa")) {
						System.out.println(
								"--------------------------------------------------------------------------");

						appLableFinal = "Visa";
					} else {
						appLableFinal = appLabel;
					}
				}
			}
			break;
		case 5:
		case 7:

			if (receipt.isPrintApplPreferedName()) {
				if ((receipt.getApplPreferredName() != null) && !receipt.getApplPreferredName().equals("")) {
					appLableFinal = receipt.getApplPreferredName();
				} else if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			} else {
				if ((appLabel != null) && !appLabel.equals("")) {
					appLableFinal = appLabel;
				}
			}
			break;
		default:
			appLableFinal = "";
		}

		return appLableFinal + " ";
	}

	public static boolean checkCreditResponseCode(String hostResponseCode) {
		boolean creditdecline = false;
		try {
			String[] hostResponseCodeCredit = { "060", "063", "068", "069", "071", "073", "074", "078", "088", "100",
					"101", "102", "104", "108", "113", "115", "150", "203", "206", "212", "800", "801", "810", "811",
					"821", "898" };

			for (int i = 0; i < hostResponseCodeCredit.length; i++) {
				if (hostResponseCode.equals(hostResponseCodeCredit[i])) {
					creditdecline = true;
					break;
				}
			}
		} catch (Exception e) {

		}
		return creditdecline;
	}

	public static String getPosEntryModeForMoneris(ReceiptDetails receipt) {
		String posEntryMode = "";
		switch (receipt.getPosEntryMode()) {
		case 1:
			if (receipt.getIccFallback() && receipt.isCanadaXPIReaderFlag()) {
				posEntryMode = "G"; // Chip or Keyed
			} else {
				posEntryMode = "M"; // Manual Entry
			}
			break;
		case 2:
			if (receipt.getIccFallback()) {
				if ((receipt.getServiceCode() != null && receipt.getServiceCode().equals("101"))
						|| receipt.getFdmsInterface()) {
					posEntryMode = "S";
				} else {
					posEntryMode = "F";
				}
			} else {
				if ((!receipt.isDebitTransaction() && !receipt.getEMVDebitCard())
						&& (receipt.getTxnType() == 10
								|| receipt.getTxnType() == 20)
						&& receipt.getMonerisCreditRefundAndVoidFlag()) {
					posEntryMode = "C";
				} else {
					posEntryMode = "S";
				}
			}
			break;
		case 5:
			posEntryMode = "C";
			break;
		case 81:
			posEntryMode = "M";
			break;
		default:
			posEntryMode = "";
		}
		return posEntryMode;
	}

	public static String formatRightField(String label, int width) {

		int nspaces = width - label.length();
		String spaces = "";
		for (int i = 0; i < nspaces; i++) {
			spaces = spaces + " ";

		}
		return spaces + label;
	}

	public String getEndOfLineChar() {
		return endOfLineChar;
	}

	public void setEndOfLineChar(String endOfLineChar) {
		this.endOfLineChar = endOfLineChar;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
