/*
 * Hands out receipt numbers kept per instance in an XML configuration file. A constructor loads
 * the file under the home path and picks the entry whose instance id matches, or a new entry
 * starting at 1. Each call to getNextReceiptNumber returns the stored number, puts the next one
 * into the shared Configuration, and writes that Configuration back to the file, so
 * setConfiguration must be called before the first number is asked for.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.plugins.interfaces.ReceiptNumberGenerator;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.util.CommonUtil;

public class XMLReceiptNumberGenerator implements ReceiptNumberGenerator {
	
	/**
	 * Instance id used by the no-argument constructor.
	 */
	private final static int INSTANCE_DEFAULT = -1;
	protected int instance = INSTANCE_DEFAULT;
	protected XMLConfigurationReader confReader;
	protected XMLConfigurationWriter confWriter;
	protected Configuration config;
	protected InstanceConfigurationList instanceConfList;
	protected InstanceConfiguration instanceConf;
	protected long receiptNumber=1; 

        public XMLReceiptNumberGenerator() {
        	instanceConf = getInstanceConfig(instance);
                System.out.println("Using XML Receipt Generator ");
        }
        
        public XMLReceiptNumberGenerator(int instance) {
            this.instance = instance;
            instanceConf = getInstanceConfig(this.instance);
            System.out.println("Using XML Receipt Generator ");
        }

        public long getNextReceiptNumber() {
    		long value = 0L;
    		try{
    			value =  instanceConf.getNextReceiptNumber();
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}  
   		    instanceConf.setNextReceiptNumber((int)(value + 1L));
   		    config.setInstanceConfig(instanceConf);
   		    confWriter.writeConfig(config, instance);
    		System.out.println("Receipt Number from xml : " +  value);
    		System.out.println("Increamented Receipt Number  : " +  instanceConf.getNextReceiptNumber());
    		System.out.println("Instance   : " +  instanceConf.getInstanceId());
    		
        return value;
   		    
        }

		private InstanceConfiguration getInstanceConfig(int instance) {
			String path = CommonUtil.getYesPayhome();
                            System.out.println("Path: "+path);
                            // An unset or empty home falls back to the working directory, giving
                            // ./conf/YESEFTConfiguration.xml.
                            if(path==null || path.equals(""))
                                path=".";
		    confReader = new XMLConfigurationReader(path + "/conf/YESEFTConfiguration.xml");
		    confWriter = new XMLConfigurationWriter(path + "/conf/YESEFTConfiguration.xml");
   	        instanceConfList = confReader.config.getInstanceConfigurationList();
   	        // Fallback entry for an instance id with no match in the file; it is not added to the
   	        // list here.
   	        instanceConf = new InstanceConfiguration();
   	        instanceConf.setInstanceId(instance);
   	        instanceConf.setNextReceiptNumber(1);
    	    // The first entry with a matching id wins.
    	    for(int i =0; i< instanceConfList.getInstanceConfigurationCount(); i++){
   	    		if(instanceConfList.getInstanceConfiguration(i).getInstanceId() == instance){
   	    			instanceConf = instanceConfList.getInstanceConfiguration(i);
   	    			break;
   	    		}
   	        }
			return instanceConf;
		}

		@Override
		public void setConfiguration(Configuration config) {
			this.config = config;
		}
      
}
