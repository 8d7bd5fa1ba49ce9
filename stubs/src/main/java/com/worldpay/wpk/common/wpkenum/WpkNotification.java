// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.wpkenum;

public enum WpkNotification
{
	DCC_OFFER,
	/** The pad asks the cardholder for the PIN (the application may bypass it: PaymentLogic.bypassPin). */
	PIN_ENTRY
}
