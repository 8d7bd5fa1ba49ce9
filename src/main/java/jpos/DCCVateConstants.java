/*
 * Defines integer codes for card entry mode, transaction type and payment method, four-digit
 * refund method codes, two eligibility codes and issuer names. Values repeat across groups:
 * ENTRY_CHIP and TRANS_SALE are both 0, and TRANS_REFUND and PAYM_CARD are both 4. A bare int
 * therefore does not show which group it belongs to, and callers must know the group from context.
 */
package jpos;

/**
 * This interface contains constants for DCC Hyperinput and VAT Constants on
 * Easy Vee
 */

public interface DCCVateConstants
{

	/**
	 * Entry modes take the consecutive values 0 to 3.
	 */
	public static final int ENTRY_CHIP = 0, ENTRY_MOTO = 1, ENTRY_PAN = 2,
			ENTRY_MAGSTRIPE = 3;
	/**
	 * Only two transaction types are defined, sale as 0 and refund as 4, with nothing in between.
	 */
	public static final int TRANS_SALE = 0, TRANS_REFUND = 4;

	public static final int PAYM_CARD = 4, PAYM_MANUAL = 11, PAYM_CASH = 1;

	/**
	 * Refund codes are four-digit strings. The first two digits set the group, such as 01 for
	 * credit cards, 02 for cheques and 10 for VAT-off cards, and the last two number the entry
	 * within it. Keeping them as strings preserves the leading zeros.
	 */
	public static final String REFUND_UNKNOWN = "0000";
	public static final String REFUND_AMEX_CREDIT_CARD = "0101";
	public static final String REFUND_DINERS_CREDIT_CARD = "0102";
	public static final String REFUND_VISA_CREDIT_CARD = "0103";
	public static final String REFUND_MASTERCARD_CREDIT_CARD = "0104";
	public static final String REFUND_JCB_CREDIT_CARD = "0105";
	public static final String REFUND_CUPS_CREDIT_CARD = "0106";
	public static final String REFUND_CARTE_PRINTEMPS = "0107";
	public static final String REFUND_BOUTE_BLANCE = "0108";

	public static final String REFUND_AUD_CHEQUE = "0201";
	public static final String REFUND_CAD_CHEQUE = "0202";
	public static final String REFUND_HKD_CHEQUE = "0203";
	public static final String REFUND_JPY_CHEQUE = "0204";
	public static final String REFUND_NZD_CHEQUE = "0205";
	public static final String REFUND_NOK_CHEQUE = "0206";
	public static final String REFUND_SGD_CHEQUE = "0207";
	public static final String REFUND_CHF_CHEQUE = "0208";
	public static final String REFUND_GBP_CHEQUE = "0209";
	public static final String REFUND_USD_CHEQUE = "0210";
	public static final String REFUND_EUR_CHEQUE = "0211";
	public static final String REFUND_DKK_CHEQUE = "0212";

	public static final String REFUND_AMEX_CITY_CENTRE_REFUND = "0501";
	public static final String REFUND_DINERS_CITY_CENTRE_REFUND = "0502";
	public static final String REFUND_VISA_CITY_CENTRE_REFUND = "0503";
	public static final String REFUND_MASTERCARD_CITY_CENTRE_REFUND = "0504";
	public static final String REFUND_JCB_CITY_CENTRE_REFUND = "0505";
	public static final String REFUND_DEBIT_CARD_CITY_CENTRE_REFUND = "0506";
	public static final String REFUND_PRE_STAMPED_CITY_CENTRE_REFUND = "0507";
	public static final String REFUND_CASH_CITY_CENTRE = "0508";
	public static final String REFUND_CUPS_CITY_CENTRE = "0509";

	public static final String REFUND_AMEX_TOPOS = "0601";
	public static final String REFUND_DINERS_TOPOS = "0602";
	public static final String REFUND_VISA_TOPOS = "0603";
	public static final String REFUND_MASTERCARD_TOPOS = "0604";
	public static final String REFUND_JCB_TOPOS = "0605";

	public static final String REFUND_CHEQUE_LOCAL_REFUND = "0701";
	public static final String REFUND_CREDIT_CARD_LOCAL_REFUND = "0702";
	public static final String REFUND_CASH_LOCAL_REFUND = "0703";
	public static final String REFUND_CASH_T2 = "0704";
	/**
	 * The airport group starts at 0802, and no 0801 code is defined.
	 */
	public static final String REFUND_CASH_AIRPORT = "0802";
	public static final String REFUND_CASH_AIRPORT_SUD = "0803";
	public static final String REFUND_CASH_AIRPORT_LONDRES = "0804";
	public static final String REFUND_CASH_AIRPORT_EUROPE = "0805";
	public static final String REFUND_BANK_TRANSFER = "0901";
	public static final String REFUND_AMEX_VAT_OFF = "1001";
	public static final String REFUND_DINERS_VAT_OFF = "1002";
	public static final String REFUND_VISA_VAT_OFF = "1003";
	public static final String REFUND_MASTERCARD_VAT_OFF = "1004";
	public static final String REFUND_JCB_VAT_OFF = "1005";

	/**
	 * Both eligibility codes are 0, so the two cannot be told apart by value.
	 */
	public static final int DCCELIGIBILITY_CODE = 0;
	public static final int VATELIGIBILITY_CODE = 0;

	/**
	 * The values of ISSUER_VISA and ISSUER_MASTERCARD equal the like-named constants in
	 * EMVCommandResponseConst, so comparisons against either pair give the same result.
	 */
	public static final String ISSUER_VISA = "Visa";
    public static final String ISSUER_MASTERCARD = "MasterCard";
    public static final String ISSUER_JCB = "JCB";
    public static final String ISSUER_AMEX = "Amex";
    public static final String ISSUER_DINERS = "Diners";

}
