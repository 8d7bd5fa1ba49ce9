package yes.yeseft.server.swingevt;

import yes.yeseft.server.plugins.impl.EVTConfigReaderFactory;
import yes.yeseft.server.plugins.impl.FileReceiptNumberGenerator;
import yes.yeseft.server.plugins.impl.SocketReceiptHandler;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * EVTClassFactory implements JVTClassFactory interface.<br>
 * It provides the JVT defined classes.
 */
public class EVTClassFactory implements JVTClassFactory {
	private static final int INSTANCE_DEFAULT = 0;

	private int instance;
	private InitializingEVT initializingEVT;

	public EVTClassFactory(InitializingEVT initializingEVT) {
		this.initializingEVT = initializingEVT;
		// Copies the static instance number at construction; later changes to
		// InitializingEVT.instance do not reach this factory.
		this.instance = InitializingEVT.instance;
	}

	/** The splash window of the EVT client that made this factory (null when none). */
	public InitializingEVT getInitializingEVT() {
		return initializingEVT;
	}

	/**
	 * With this and the no-argument constructor initializingEVT stays null and is passed as null
	 * to EVTConfigReaderFactory.getInstance.
	 */
	public EVTClassFactory(int instance) {
		this.instance = instance;
	}

	/**
	 * Leaves instance at 0, so the default configuration and receipt number generator are used.
	 */
	public EVTClassFactory() {
	}

	/**
	 * Construct EVTConfigReaderFactory instance and call readConfig with
	 * <code>instance</code> [if it is not the default instance].<br>
	 * For the default instance the plain readConfig() is used.<br>
	 * 
	 * @see yes.yeseft.server.plugins.impl.EVTConfigReaderFactory
	 */
	public Configuration getConfiguration() {
		Configuration conf;
		if (this.instance == INSTANCE_DEFAULT) {
			conf = EVTConfigReaderFactory.getInstance(initializingEVT).readConfig();
		} else {
			// Only a non-default instance gets its id stamped on the configuration; the default
			// one keeps whatever readConfig set.
			conf = EVTConfigReaderFactory.getInstance(initializingEVT).readConfig(this.instance);
			conf.setInstanceId(this.instance);
		}

		return conf;
	}

	/**
	 * Always return <code>null</code>.
	 */
	public RequestDispatcher getRequestDispatcher() {
		return null;

	}

	/**
	 * Always return <code>null</code>.
	 */
	public RequestDispatcher getRequestDispatcher(boolean initializationMode) {
		return null;
	}

	public JVTView getView() {
		// A new view on every call.
		return new EVTView();
	}

	/**
	 * Construct FileReceiptNumberGenerator instance with
	 * <code>instance</code> [if it is not the default instance]. And set
	 * the base directory to FileReceiptNumberGenerator.
	 * 
	 * @return FileReceiptNumberGenerator
	 * @see yes.yeseft.server.plugins.impl.FileReceiptNumberGenerator
	 */
	public ReceiptNumberGenerator getReceiptNumberGenerator() {
		FileReceiptNumberGenerator receiptNumberGenerator;
		if (this.instance == INSTANCE_DEFAULT) {
			receiptNumberGenerator = new FileReceiptNumberGenerator();
		} else {
			receiptNumberGenerator = new FileReceiptNumberGenerator(this.instance);
		}
		// Each call reads the configuration again through getConfiguration.
		receiptNumberGenerator.setBaseDirectory(getConfiguration().getBaseDirectory("/"));
		return receiptNumberGenerator;
	}

	/**
	 * Return a new SocketReceiptHandler instance.
	 * 
	 * @see yes.yeseft.server.plugins.impl.SocketReceiptHandler
	 * @see yes.yeseft.server.plugins.interfaces.ReceiptHandler
	 */
	public ReceiptHandler getReceiptHandler() {

		return new SocketReceiptHandler();
	}

}
