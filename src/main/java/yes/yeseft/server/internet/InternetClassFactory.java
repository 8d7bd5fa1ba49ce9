package yes.yeseft.server.internet;

import java.text.DecimalFormat;

import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.impl.NullRequestDispatcher;
import yes.yeseft.server.plugins.impl.NullView;
import yes.yeseft.server.plugins.impl.ReceiptNumberGeneratorFactory;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * This class returns the objects required for processing an Internet transaction
 **/
public class InternetClassFactory implements JVTClassFactory {
	
	/**
	 * Instance 0 selects the base configuration; any other number selects the configuration of
	 * that numbered instance.
	 */
	private static final int INSTANCE_DEFAULT = 0;
	private int instance;
	
    public InternetClassFactory() {
    	 this.instance = INSTANCE_DEFAULT;
     }
     
     public InternetClassFactory(int instance) {
    	 this.instance = instance;
     }


    /**
     * This function reads and returns the configuration object
     **/
     @Override
     public Configuration getConfiguration() {
    	 // Only a non-default configuration gets its instance id set on it, so the default
    	 // configuration keeps whatever id readConfig() gives it.
    	 if(this.instance == INSTANCE_DEFAULT) {
    		 System.out.println("Returning default conf");
    		 return ConfigReaderFactory.getInstance().readConfig();
    	 } else {
    		System.out.println("Returning conf for instance:" +this.instance);
    		Configuration conf =ConfigReaderFactory.getInstance().readConfig(this.instance);;
    		DecimalFormat df = new DecimalFormat ("00");
    		conf.setInstanceId(this.instance);
    		return conf;
    	 }
     }

    /**
     * This function returns the RequestDispatcher object to be used for transaction processing
     **/
     @Override
     public RequestDispatcher getRequestDispatcher() {
         return new NullRequestDispatcher();
     }

    /**
     * This function returns the RequestDispatcher object to be used in initialization mode
     **/
     @Override
     public RequestDispatcher getRequestDispatcher(boolean initializationMode) {
         return new NullRequestDispatcher();
     }

    /**
     * This function returns the JVTView object to be used for transaction processing
     **/

     @Override
     public JVTView getView() {
         return new NullView();
     }

    /**
     * This function returns the ReceiptNumberGenerator object to be used
     **/
 	@Override
 	public ReceiptNumberGenerator getReceiptNumberGenerator() {
 		// Follows the same instance split as getConfiguration(), so each numbered instance gets
 		// its own receipt number generator and the default instance gets the shared one.
 		if(this.instance == INSTANCE_DEFAULT) {
 			return new ReceiptNumberGeneratorFactory().getReceiptNumberGenerator();
 		} else {
 			return new ReceiptNumberGeneratorFactory(instance).getReceiptNumberGenerator();
 		}
 	}
    /**
     * This function returns the ReceiptHandler to be used
     **/
 	@Override
 	public ReceiptHandler getReceiptHandler() {
 		// No ReceiptHandler for Internet Transactions
 		return null;
 	}

}
