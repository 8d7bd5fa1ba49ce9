/*
 * Supplies console-based plug-in objects; each getter builds a new view, receipt handler or
 * in-memory receipt number generator. getConfiguration reads the configuration afresh through the
 * ConfigReaderFactory singleton on every call. Both request dispatcher getters return null, so
 * callers get no dispatcher from this factory.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

public class SimpleClassFactory implements JVTClassFactory
{
	private Configuration config = null;


	public SimpleClassFactory()
	{
	}

	public Configuration getConfiguration()
	{
		return ConfigReaderFactory.getInstance().readConfig();
	}

	public RequestDispatcher getRequestDispatcher()
	{
		return null;
	}

	public RequestDispatcher getRequestDispatcher(boolean initializationMode)
	{
		return null;
	}

	public JVTView getView()
	{
		return new ConsoleView();
	}

	public ReceiptNumberGenerator getReceiptNumberGenerator()
	{
		return new SimpleReceiptNumberGenerator();
	}

	public ReceiptHandler getReceiptHandler()
	{
		return new ConsoleReceiptPrinter();
	}

}
