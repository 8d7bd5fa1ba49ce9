/*
 * Single source for the pluggable parts: configuration, request dispatcher (with a refreshable
 * variant), view, receipt number generator and receipt handler.
 */
package yes.yeseft.server.plugins.interfaces;

import yes.yeseft.server.plugins.objects.Configuration;

public interface JVTClassFactory {
	
	Configuration getConfiguration();

	RequestDispatcher getRequestDispatcher();
		
	RequestDispatcher getRequestDispatcher(boolean refreshable);
	
	JVTView getView();

	ReceiptNumberGenerator getReceiptNumberGenerator();

	ReceiptHandler getReceiptHandler();

}
