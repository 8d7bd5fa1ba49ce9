// Stand-in helper (no outside class): the card a person presents on a device script,
// "CARD <pan> [CHIP|CTLS|SWIPE] [YYMM expiry] [application label]", and the data a card reader
// gets from it, in hex: PAN (5A), expiry (5F24, YYMMDD, the last day of the month), track 2
// equivalent data (57) and the application label (50, the rest of the line).
package stubs.device;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class PresentedCard
{
	/** The tags of the card of a CARD line's words (words[1] the PAN). */
	public static Map<String, String> tags(String[] card)
	{
		Map<String, String> tags = new LinkedHashMap<>();
		String pan = card[1];
		tags.put("5A", pan.length() % 2 == 0 ? pan : pan + "F");
		String expiry = card.length > 3 && card[3].matches("\\d{4}") ? card[3] : null;
		if (expiry != null) {
			int lastDay = YearMonth.of(2000 + Integer.parseInt(expiry.substring(0, 2)), Integer.parseInt(expiry.substring(2))).lengthOfMonth();
			tags.put("5F24", expiry + lastDay);
		}
		String track2 = pan + "D" + (expiry == null ? "" : expiry);
		tags.put("57", track2.length() % 2 == 0 ? track2 : track2 + "F");
		if (card.length > 4) {
			StringBuilder hex = new StringBuilder();
			for (byte b : String.join(" ", Arrays.copyOfRange(card, 4, card.length)).getBytes(StandardCharsets.US_ASCII))
				hex.append(String.format("%02X", b));
			tags.put("50", hex.toString());
		}
		return tags;
	}
}
