/*
 * Builds the hospitality versions of each plugin part: configuration, request dispatcher, receipt
 * handler, view and receipt number generator. Each is tied to the instance number given at
 * construction. Instance 0 is the default setup: it uses the home-directory logger and the
 * no-argument configuration read. Any other number gets an INSTANCE_nn child logger and a
 * configuration read for that instance.
 */
package yes.yeseft.server.hospitality;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

import yes.yeseft.server.plugins.impl.ConfigReaderFactory;
import yes.yeseft.server.plugins.impl.PayAtCounterRequestDispatcher;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;
import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.util.CommonUtil;

public class HospitalityClassFactory implements JVTClassFactory
{
	/**
	 * The default here is 0, whereas the config reader and the receipt number generator use -1 as
	 * their default.
	 */
	private static final int INSTANCE_DEFAULT = 0;
	private int instance;
        public Logger loggerG = null;
	
	public HospitalityClassFactory()
	{
		instance = INSTANCE_DEFAULT;
                loggerG = Logger.getLogger(CommonUtil.getYesPayhome());
	}


	public HospitalityClassFactory(int instance)
	{
		this.instance = instance;
		if(instance == INSTANCE_DEFAULT)
                    loggerG = Logger.getLogger(CommonUtil.getYesPayhome());
                else    
                    loggerG = Logger.getLogger(CommonUtil.getYesPayhome()+"/INSTANCE_"+String.format("%02d",instance));
	}

	@Override
	public Configuration getConfiguration() 
	{
            if(instance == INSTANCE_DEFAULT) {
                loggerG.info("Returning default conf");
                return ConfigReaderFactory.getInstance().readConfig();
            } else {
                loggerG.info("Returning conf for instance:"+instance);
                Configuration conf = ConfigReaderFactory.getInstance().readConfig(instance);
                DecimalFormat df = new DecimalFormat("00");
                // Records the instance number on the configuration read for it; the default branch
                // does not set it.
                conf.setInstanceId(instance);
                return conf;
            }
	}

	@Override
	public ReceiptHandler getReceiptHandler() 
	{
		return new HospitalityReceiptPrinter();
	}

	@Override
	public RequestDispatcher getRequestDispatcher() 
	{
		 JVTClassFactory classFactory = new HospitalityClassFactory(instance);
		 Configuration config = classFactory.getConfiguration();
		 return new HospitalityRequestDispatcher(instance);
	}
	
	@Override
	public RequestDispatcher getRequestDispatcher(boolean isPayAtCounterEnabled) 
	{

		 RequestDispatcher requestDispatcher = null;
		 // Pay-at-counter mode switches to the shared plugin dispatcher; either dispatcher
		 // receives the same instance number.
		 if(isPayAtCounterEnabled) {
			 requestDispatcher = new PayAtCounterRequestDispatcher(instance);
		}else {
			requestDispatcher = new HospitalityRequestDispatcher(instance);			
		}
		 return requestDispatcher;
	}

	@Override
	public JVTView getView() 
	{
		return new HospitalityView();
	}

	@Override
	public ReceiptNumberGenerator getReceiptNumberGenerator() 
	{
		HospitalityReceiptNumberGenerator receiptNumberGenerator;
		// Instance 0 uses the generator's no-argument constructor, which sets the generator's own
		// default of -1. Default receipt numbers therefore live in the plain properties folder,
		// not in an INSTANCE_00 folder.
		if (instance == INSTANCE_DEFAULT) {
			receiptNumberGenerator = new HospitalityReceiptNumberGenerator();
		} else {
			receiptNumberGenerator = new HospitalityReceiptNumberGenerator(instance);
		}
		
		// The configuration is read again on every call to supply the base directory that the
		// generator builds its file path on.
		receiptNumberGenerator.setBaseDirectory(getConfiguration().getBaseDirectory("/"));
		return receiptNumberGenerator;
	}

}
