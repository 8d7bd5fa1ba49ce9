/*
 * Builds the plugins one POS instance needs: its configuration, a socket request dispatcher, the
 * POS view, a file-based receipt-number generator and a socket receipt handler. Instance 0 stands
 * for the default configuration; any other number reads that instance's configuration through
 * ConfigReaderFactory. Each getter that needs settings calls getConfiguration again, so every such
 * call goes back to readConfig.
 */
package yes.yeseft.server.pos;

import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.impl.FileReceiptNumberGenerator;
import yes.yeseft.server.plugins.impl.SocketReceiptHandler;
import yes.yeseft.server.plugins.impl.SocketRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

public class POSClassFactory implements JVTClassFactory {
	
	/**
	 * Zero marks the default, unnumbered instance and is what the no-argument constructor leaves
	 * in place.
	 */
	private static final int INSTANCE_DEFAULT = 0;
	private int instance = INSTANCE_DEFAULT;	
	
	public POSClassFactory() {
		super();		
	}
	
	public POSClassFactory(int instance)
	{
		super();
		this.instance = instance;
	}
	
	public Configuration getConfiguration() {
		if ( instance == INSTANCE_DEFAULT ) {
			System.out.println("Returning default conf");
			return ConfigReaderFactory.getInstance().readConfig();
		}
		System.out.println("Returning conf for instance:" + instance);		
		// Only the numbered path stamps the instance id on the result; the default path returns
		// readConfig() as it comes.
		Configuration conf = ConfigReaderFactory.getInstance().readConfig( instance );
		conf.setInstanceId(instance);
		return conf;
	}

	public RequestDispatcher getRequestDispatcher() {
		return new SocketRequestDispatcher(getConfiguration().getRequestPort(10000));
	}
	
	/**
	 * Returns null in either mode, so callers of this overload get no dispatcher.
	 */
	public RequestDispatcher getRequestDispatcher(boolean initializationMode) {
		return null;
	}	

	public JVTView getView() {
		return new POSView();
	}

	public ReceiptNumberGenerator getReceiptNumberGenerator() {
		FileReceiptNumberGenerator receiptNumberGenerator = null;
		// The default generator is built without an instance number, matching the default
		// configuration path.
		if ( instance == INSTANCE_DEFAULT ) {
			receiptNumberGenerator = new FileReceiptNumberGenerator();	
		}
		else {
			receiptNumberGenerator = new FileReceiptNumberGenerator( instance );
		}		
		receiptNumberGenerator.setBaseDirectory(getConfiguration().getBaseDirectory("/"));
		return receiptNumberGenerator;
	}

	public ReceiptHandler getReceiptHandler() {
		return new SocketReceiptHandler();
	}

}
