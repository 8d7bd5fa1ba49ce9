/*
 * Converts the pennies donation settings fetched from a YESEFT object into flat "pennies.*"
 * Properties entries. createConfiguration pushes the receipt text back into the YESEFT object,
 * turns numeric bands and limits into strings, and maps the product type to "roundUp" or "topUp".
 * It pads and rewrites the prompts so '#' becomes a line break. All entries go into the single
 * penniesProperties field, which is returned and also exposed by getPenniesConfigurationImplData.
 * A missing configuration or any exception yields null.
 */
package yes.yeseft.server;

import java.util.Properties;

import jpos.YESEFT;

import yes.api.eftdataset.objects.PenniesConfigParams;

public class PenniesConfigurationData {

	/**
	 * Holds the params from the latest createConfiguration call.
	 */
	public PenniesConfigParams penniesconfi;

	/**
	 * Reused across calls, so each successful call overwrites the same keys in this one object.
	 */
	Properties penniesProperties = new Properties();

	public Properties getPenniesConfigurationImplData() {
		return penniesProperties;
	}

	/**
	 * Working values set by createConfiguration that keep the previous call's values between
	 * calls.
	 */
	String receiptText = "";
	String productType = "";
	String donatePrompt = "";
	String thankyouPrompt = "";
	String noDonationPrompt = "";
	String timeOut = "";
	String pinapdname = "";

	Properties createConfiguration(YESEFT yeseft) {
		try {

			penniesconfi = yeseft.getPenniesConfiguration();
			// With no configuration, it returns null and leaves penniesProperties as it was.
			if (penniesconfi == null) {
				return null;
			}
			// This side effect on yeseft happens before any property is built, even when a later
			// step fails.
			yeseft.setPenniesReceiptText(penniesconfi.getReceiptText());
			String topUpBand1 = Integer.toString(penniesconfi.getTopUpBand1());
			String topUpBand2 = Integer.toString(penniesconfi.getTopUpBand2());
			String topUpBand3 = Integer.toString(penniesconfi.getTopUpBand3());
			String topUpBand4 = Integer.toString(penniesconfi.getTopUpBand4());
			String topUpBand5 = Integer.toString(penniesconfi.getTopUpBand5());

			String topUpAmount1 = Integer.toString(penniesconfi.getTopUpAmount1());
			String topUpAmount2 = Integer.toString(penniesconfi.getTopUpAmount2());
			String topUpAmount3 = Integer.toString(penniesconfi.getTopUpAmount3());
			String topUpAmount4 = Integer.toString(penniesconfi.getTopUpAmount4());
			String topUpAmount5 = Integer.toString(penniesconfi.getTopUpAmount5());

			String roundUpBand1 = Integer.toString(penniesconfi.getRoundUpBand1());
			String roundUpBand2 = Integer.toString(penniesconfi.getRoundUpBand2());
			String roundUpBand3 = Integer.toString(penniesconfi.getRoundUpBand3());
			String roundUpBand4 = Integer.toString(penniesconfi.getRoundUpBand4());
			String roundUpBand5 = Integer.toString(penniesconfi.getRoundUpBand5());

			String roundUpLimit1 = Integer.toString(penniesconfi.getRoundUpLimit1());
			String roundUpLimit2 = Integer.toString(penniesconfi.getRoundUpLimit2());
			String roundUpLimit3 = Integer.toString(penniesconfi.getRoundUpLimit3());
			String roundUpLimit4 = Integer.toString(penniesconfi.getRoundUpLimit4());
			String roundUpLimit5 = Integer.toString(penniesconfi.getRoundUpLimit5());

			int productTypeInt = penniesconfi.getProductType();
			// 1 maps to roundUp and 0 to topUp. Any other value keeps the previous productType,
			// which is "" on the first call.
			if (productTypeInt == 1) {
				productType = "roundUp";
			}

			if (productTypeInt == 0) {
				productType = "topUp";
			}

			donatePrompt = penniesconfi.getProposalText();
			thankyouPrompt = penniesconfi.getThankYou();

			// Padding must come before the '#' replacement because AddSpaceInDonatePrompt locates
			// the '#' markers. A null proposal text throws here and ends in the catch. The
			// thank-you prompt gets only the replacement.
			donatePrompt = AddSpaceInDonatePrompt(donatePrompt);
			thankyouPrompt = thankyouPrompt.replaceAll("#", "\n");
			donatePrompt = donatePrompt.replaceAll("#", "\n");
			timeOut = Integer.toString(penniesconfi.getTimeOut());

			// The result is discarded, and the no-donation prompt is always written as an empty
			// string.
			penniesconfi.getNoDonation();

			// setProperty throws NullPointerException on a null value, so any null string from
			// penniesconfi ends in the catch with keys already set left in penniesProperties.
			penniesProperties.setProperty("pennies.receiptText", penniesconfi.getReceiptText());
			penniesProperties.setProperty("pennies.productType", productType);
			penniesProperties.setProperty("pennies.topUp.band.1", topUpBand1);
			penniesProperties.setProperty("pennies.topUp.amount.1", topUpAmount1);
			penniesProperties.setProperty("pennies.topUp.band.2", topUpBand2);
			penniesProperties.setProperty("pennies.topUp.amount.2", topUpAmount2);
			penniesProperties.setProperty("pennies.topUp.band.3", topUpBand3);
			penniesProperties.setProperty("pennies.topUp.amount.3", topUpAmount3);
			penniesProperties.setProperty("pennies.topUp.band.4", topUpBand4);
			penniesProperties.setProperty("pennies.topUp.amount.4", topUpAmount4);
			penniesProperties.setProperty("pennies.topUp.band.5", topUpBand5);
			penniesProperties.setProperty("pennies.topUp.amount.5", topUpAmount5);
			penniesProperties.setProperty("pennies.roundUp.band.1", roundUpBand1);
			penniesProperties.setProperty("pennies.roundUp.limit.1", roundUpLimit1);
			penniesProperties.setProperty("pennies.roundUp.band.2", roundUpBand2);
			penniesProperties.setProperty("pennies.roundUp.limit.2", roundUpLimit2);
			penniesProperties.setProperty("pennies.roundUp.band.3", roundUpBand3);
			penniesProperties.setProperty("pennies.roundUp.limit.3", roundUpLimit3);
			penniesProperties.setProperty("pennies.roundUp.band.4", roundUpBand4);
			penniesProperties.setProperty("pennies.roundUp.limit.4", roundUpLimit4);
			penniesProperties.setProperty("pennies.roundUp.band.5", roundUpBand5);
			penniesProperties.setProperty("pennies.roundUp.limit.5", roundUpLimit5);
			penniesProperties.setProperty("pennies.prompt.noDonation", "");
			penniesProperties.setProperty("pennies.prompt.thankYou", thankyouPrompt.trim());
			penniesProperties.setProperty("pennies.prompt.donate", donatePrompt.trim());
			penniesProperties.setProperty("pennies.donate.timeout", timeOut);
			penniesProperties.setProperty("pennies.merchantNumber", penniesconfi.getMerchantNumber());
			penniesProperties.setProperty("pennies.productOff.start.1", penniesconfi.getProductOffStart1());
			penniesProperties.setProperty("pennies.productOff.start.2", penniesconfi.getProductOffStart2());
			penniesProperties.setProperty("pennies.productOff.start.3", penniesconfi.getProductOffStart3());
			penniesProperties.setProperty("pennies.productOff.start.4", penniesconfi.getProductOffStart4());
			penniesProperties.setProperty("pennies.productOff.end.1", penniesconfi.getProductOffEnd1());
			penniesProperties.setProperty("pennies.productOff.end.2", penniesconfi.getProductOffEnd2());
			penniesProperties.setProperty("pennies.productOff.end.3", penniesconfi.getProductOffEnd3());
			penniesProperties.setProperty("pennies.productOff.end.4", penniesconfi.getProductOffEnd4());

		} catch (Exception ex) {
			// Any failure prints the stack trace and returns null instead of a partial result.
			ex.printStackTrace();
			return null;
		}

		return penniesProperties;

	}

	// Inserts padding spaces after '#' line markers (except the second one)
	private String AddSpaceInDonatePrompt(String donatePrompt) {
		// Inserts go into this copy while indexes come from the unchanged original, so the k term
		// shifts later positions past earlier insertions.
		StringBuilder finaly = new StringBuilder(donatePrompt);
		if (donatePrompt != null && !donatePrompt.equals("")) {
			// j counts the '#' markers seen and k counts the insertions made.
			int j = 0, k = 0;
			if (donatePrompt != null && !donatePrompt.equals("")) {
				for (int i = 0; i < donatePrompt.length(); i++) {
					// The extra step past a space still leaves the next character checked below,
					// so no '#' is skipped.
					if (donatePrompt.charAt(i) == ' ') {
						i++;
					}
					if (i < donatePrompt.length() && donatePrompt.charAt(i) == '#') {
						// The second '#' (j == 1) gets no padding.
						if (j != 1) {
							if (k == 0) {
								// For "A#B#C#D", one space goes after the first '#' ("A# B#C#D"),
								// the second is skipped, and two spaces go at 5+1+1=7 ("A# B#C#
								// D"). After the replacement in createConfiguration this becomes
								// "A\n B\nC\n  D".
								finaly.insert(i + 1, " ");
							} else {
								finaly.insert(i + 1 + k, "  ");
							}
							k++;
						}

						j++;
					}
				}
			}
		}
		return finaly.toString();
	}

}
