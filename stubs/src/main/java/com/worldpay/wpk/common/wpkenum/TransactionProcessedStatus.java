// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.wpkenum;

public enum TransactionProcessedStatus
{
	CHIP_TO_SWIPE_FALLBACK
}
