/*
 * Numbers receipts from an in-memory counter: each new object returns 1, then 2, and so on, and
 * nothing is persisted.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;

public class SimpleReceiptNumberGenerator implements ReceiptNumberGenerator
{
	long receiptNumber = 1;

	public long getNextReceiptNumber()
	{
		return receiptNumber++;
	}

	public void setConfiguration(Configuration config)
	{
		// no config required for this generator
	}
}
