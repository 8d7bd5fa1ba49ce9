/*
 * Supplies receipt numbers as long values, configured through setConfiguration.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

public interface ReceiptNumberGenerator {
	
	public long getNextReceiptNumber();
	
	public void setConfiguration(Configuration configuration);
	
}
