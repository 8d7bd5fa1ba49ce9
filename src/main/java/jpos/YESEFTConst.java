package jpos;

/**
 * Constants of the YESEFT service shared by the classes that implement it.
 */
public interface YESEFTConst
{
    /** ISO 8583 processing codes: transaction type, from account, to account. */
    int[] ISO_GOODSnSERVICES = { 0x00, 0x00, 0x00 };
    /**
     * Same account fields as ISO_GOODSnSERVICES; only the transaction type differs, 0x01 against
     * 0x00.
     */
    int[] ISO_CASHONLY = { 0x01, 0x00, 0x00 };

    /** Last day of each month, January first (February of a common year). */
    int[] LAST_DAY_OF_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * HTML pages under images/html/ loaded into a Verifone WPK PIN pad, beside
     * the default pages of images/html/default/.
     */
    String[] WPK_HTML_PAY_AT_COUNTER = { "home.html", "enter_cash.html", "pay_by_card_cash.html",
        "preconfig_gratuity.html", "customer_receipt.html", "hosp_message.html", "loading_message.html", "sign_ok.html" };

    /**
     * Ends with the last seven pay-at-counter pages in the same order, but without home.html; the
     * pages before them are used only at the table.
     */
    String[] WPK_HTML_PAY_AT_TABLE = { "close_table.html", "config_confirm.html",
        "confirm_close_table.html", "enter_table_no.html", "epos_receipt_list.html",
        "last_transaction_receipt.html", "more_options.html", "pay_now.html", "pay_now_ccc.html",
        "reports.html", "transaction_list.html", "waiter_id.html", "enter_cash.html", "pay_by_card_cash.html",
        "preconfig_gratuity.html", "customer_receipt.html", "hosp_message.html", "loading_message.html", "sign_ok.html" };

    /** Images under images/html/ that the pages show. */
    String[] WPK_HTML_SUPPORTED_FILES_NAME = { "approve.png", "cancel.png", "loading.gif" };
}
