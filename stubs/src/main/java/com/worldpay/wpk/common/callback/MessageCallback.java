// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.callback;

import com.worldpay.wpk.common.objects.CashBackRequestParameter;
import com.worldpay.wpk.common.objects.CashBackResponse;
import com.worldpay.wpk.common.objects.Dataset;
import com.worldpay.wpk.common.objects.DccRequestParameter;
import com.worldpay.wpk.common.objects.DccResponse;
import com.worldpay.wpk.common.wpkenum.DatasetType;
import com.worldpay.wpk.common.wpkenum.WpkNotification;

/** What the kernel asks the application during a card transaction. */
public interface MessageCallback
{
	/** Kind of a kernel request (the project names none; CASHBACK is the one the stand-in sends). */
	enum MsgType
	{
		CASHBACK
	}

	String sendAction(MsgType msgType, String message);

	Dataset getDataset(String datasetName, DatasetType... datasetTypes);

	DccResponse getDccOffer(DccRequestParameter dccRequestParameter);

	CashBackResponse getCashBackResponse(MsgType msgType, CashBackRequestParameter requestParameter);

	boolean sendNotification(WpkNotification notification);
}
