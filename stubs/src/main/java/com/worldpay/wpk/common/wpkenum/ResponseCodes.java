// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.wpkenum;

public enum ResponseCodes
{
	SUCCESS, DISPLAY_HTML_CANCEL_KEY_PRESSED, DISPLAY_HTML_FAILURE, DISPLAY_HTML_SELECT_FILE_ERROR, DISPLAY_HTML_TIMEOUT,
	SERIAL_NUMBER_MISMATCH, NO_PRINTING_ERROR, PAPER_JAM_OR_HEAD_OPEN, PRINTING_ERROR
}
