/*
 * Sends one heartbeat notification to the configured P2PE service through the API client.
 * notificationAPI sets the base path from HeartBeatAPIData and calls loadProperties to bound the
 * connect and read timeouts. It then builds a heartbeat Notification carrying the terminal ID and
 * firmware version, and posts it with the device type and serial number. A new instance is made
 * per heartbeat, so the timeout file is reread each time.
 */
package P2PE;

import com.worldpay.p2pe.ApiClient;
import com.worldpay.p2pe.ApiException;
import com.worldpay.p2pe.api.DefaultApi;
import com.worldpay.p2pe.apimodel.client.Notification;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.log4j.Logger;

public class serverConnector
{
    HeartBeatAPIData HBData;
    public Logger logger;

    private static final int MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT          = 40000;
	private static final int MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT			= 10000;
    /**
     * Read timeout in ms; it defaults to 10,000 and stays within 10,000 to 40,000 after
     * loadProperties.
     */
    protected int timeout = MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;
	
	private static final int MAX_CHECK_CONNECTION_TIMEOUT          = 20000;
	private static final int MIN_CHECK_CONNECTION_TIMEOUT			= 5000;
    /**
     * Connect timeout in ms; it defaults to 5,000 and stays within 5,000 to 20,000.
     */
    protected int checkConnectionTimeout = MIN_CHECK_CONNECTION_TIMEOUT;

    serverConnector(HeartBeatAPIData HBData, Logger logger)
    {
        this.HBData = HBData;
        this.logger = logger;
    }

    public void notificationAPI() throws ApiException
    {
        logger.error("inside Notification API to Send HB ");
        ApiClient apiclient = new ApiClient();
        apiclient.setBasePath(HBData.getURL_path());
        // Must run before the two setters below, since it sets the timeout fields they pass on.
        loadProperties();
        apiclient.setConnectTimeout(checkConnectionTimeout);
        apiclient.setReadTimeout(timeout);
        logger.error("P2PE check connection timeout : "+checkConnectionTimeout);
        logger.error("P2PE read response timeout : "+timeout);
        
        DefaultApi dfapi = new DefaultApi(apiclient);
        Notification notification = new Notification();

        notification.setMessageTypeIdentifier(Notification.MessageTypeIdentifierEnum.HEARTBEAT);
        notification.setPaymentCaptureDeviceIdentifier( HBData.getterminalID());
        notification.setDeviceFirmwareVersionIdentifier( HBData.getfirmwareVersion());
        
        logger.error("Device Tracking Number :" + HBData.getPinPadSerialno());
        logger.error("FirmwareVersion no : " + HBData.getfirmwareVersion());
        logger.error("Message Type Identifier : heartbeat" );
        
        String TID = HBData.getterminalID();
        String TIDlog = "";
        if(TID != null && !TID.equals(""))
        {
        	TIDlog = TID;
            // Line breaks are stripped and the value is URL-encoded before logging, so the ID
            // stays on one log line; an encoding error just skips the log.
            TIDlog = TIDlog.replaceAll("\n", "");
            TIDlog = TIDlog.replaceAll("\r", "");
            try{TIDlog = URLEncoder.encode(TIDlog, "UTF-8");
            logger.error("Payment Capture Device (TID) : " + TIDlog);}
			catch (Exception e) {}
        }
       
        logger.error("Model Type Identifier : " + HBData.getDeviceTypeIdentifier() ) ;

        // An ApiException from this call propagates to HeartBeatProcessor, which logs it and
        // resets its state.
        dfapi.notifyPhysicalDevice(HBData.getDeviceTypeIdentifier(), HBData.getPinPadSerialno(), notification);
        logger.error("HeartBeat Successfully Sent");
        logger.trace("End of Notification API");
    }
    
  //This method is to get the proprty values from the Melviro-cps-interface.properties
  	private void loadProperties()
  	{
  		logger.trace("Start of loadProperties");
  		Properties properties = new Properties();
  		String fileName;
  		String propertiesDir = System.getProperty("conf.dir");
  		try
  		{

  			// With -Dconf.dir=/etc/app the file is /etc/app/melviro-cps-interface.properties; an
  			// unset or empty property falls back to ./properties.
  			if (propertiesDir != null && !propertiesDir.equals(""))
  			{
  				fileName = propertiesDir + "/melviro-cps-interface.properties";
  			}
  			else
  			{
  				propertiesDir = "./properties";
  				fileName = propertiesDir + "/melviro-cps-interface.properties";
  			}
  			File melviroInterfaceFile = new File(fileName);
  			FileInputStream melviroInfInputStream = new FileInputStream(
  					melviroInterfaceFile);
  			properties.load(melviroInfInputStream);
  			String timeoutString = properties
					.getProperty("P2PEResponseTimeout");

  			if (timeoutString != null && !timeoutString.equals(""))
			{
				// Clamped to the allowed range: 5000 becomes 10,000, 60000 becomes 40,000, and
				// 25000 is kept.
				timeout = Integer.parseInt(timeoutString);
				if (timeout < MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT)
					 timeout = MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;
				
				if (timeout > MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT)
					timeout = MAX_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;
			}
  			
  			String checkConnectionTimeoutString = properties
					.getProperty("CheckConnectionTimeout");

  			if (checkConnectionTimeoutString != null && !checkConnectionTimeoutString.equals(""))
			{
  				// Same clamping with a range of 5,000 to 20,000: 1000 becomes 5,000 and 30000
  				// becomes 20,000.
  				checkConnectionTimeout = Integer.parseInt(checkConnectionTimeoutString);
				if (checkConnectionTimeout < MIN_CHECK_CONNECTION_TIMEOUT)
					 checkConnectionTimeout = MIN_CHECK_CONNECTION_TIMEOUT;
				
				if (checkConnectionTimeout > MAX_CHECK_CONNECTION_TIMEOUT)
					checkConnectionTimeout = MAX_CHECK_CONNECTION_TIMEOUT;
			}
  		}
  		catch (Exception ex)
  		{
  			/* If properties not found, use the default values */
  			timeout = MIN_P2PE_SOCKET_READ_RESPONSE_TIMEOUT;
  			// Any failure, including a non-numeric value, resets both timeouts to their minimums
  			// even if one was already parsed. For example, a valid P2PEResponseTimeout of 30000
  			// followed by a bad CheckConnectionTimeout ends with 10,000 and 5,000.
  			checkConnectionTimeout = MIN_CHECK_CONNECTION_TIMEOUT;
  		}
  		logger.trace("End of loadProperties");
  	}
}
