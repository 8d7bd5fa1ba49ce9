/*
 * Forwards one pay-at-counter request string to a server whose host and port are read once, in the
 * static initializer, from payatcounter.properties under the home directory. Each call opens a new
 * socket, writes the request bytes in the platform default charset and closes the socket without
 * reading a reply. Socket, argument and IO failures are logged and reported as false.
 */
package yes.yeseft.server.evtinterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * Pay at Counter client class for Evt server to send request to pay at counter
 * Server when pay at counter request has received.
 * 
 * @File Name PayAtCounterClient.java
 * 
 */
public class PayAtCounterClient 
{
	private static Logger logger = Logger
			.getLogger((CommonUtil.getYesPayhome() != null) ? CommonUtil
					.getYesPayhome() : ".");
	private static int port;
	private static String host;
	private static Properties properties;
	private int instanceId;
	private static final String PAY_AT_COUNTER_PORT_NAME = "payAtCounterPort";
	private static final String PAY_AT_COUNTER_HOST_NAME = "payAtCounterHost";

	/**
	 * When the file cannot be loaded or either key is missing or empty, host stays null and port 0
	 * and the problem is only logged; a non-numeric port throws during class initialisation.
	 */
	static 
	{
		loadPayAtCounterProperties();

		if ((properties != null)
				&& (properties.getProperty(PAY_AT_COUNTER_PORT_NAME) != null)
				&& !"".equals(properties
						.getProperty(PAY_AT_COUNTER_PORT_NAME))
				&& (properties.getProperty(PAY_AT_COUNTER_HOST_NAME) != null)
				&& !"".equals(properties.getProperty(PAY_AT_COUNTER_HOST_NAME))) 
		{
			port = Integer.parseInt(properties
					.getProperty(PAY_AT_COUNTER_PORT_NAME));
			host = properties.getProperty(PAY_AT_COUNTER_HOST_NAME);
		} 
		else 
		{
			logger.error("Error occured while loading pay at counter client properties");
		}
	}

	/**
	 * Constructor accepting instance Id
	 * 
	 * @param instanceId
	 */
	public PayAtCounterClient(int instanceId)
	{
		this.instanceId = instanceId;
	}

	/**
	 * Method to send Pay at counter request
	 * 
	 * @param inputRequest
	 * @return if succeeded return true else return false 
	 */
	public boolean sendPayAtCounterRequest(String inputRequest)
	{
		logger.error("Starting pay at counter client for instance " + instanceId);
		boolean isErrorNotOccured = true;

		// Try-with-resources closes both streams and the socket right after the write.
		try (Socket clientSocket = new Socket(host, port);
				OutputStream ostream = clientSocket.getOutputStream();
				InputStream instream = clientSocket.getInputStream();) 
		{
			ostream.write(inputRequest.getBytes());
		} 
		catch (SecurityException | IllegalArgumentException | IOException exception) 
		{
			logger.error("Exception occured at pay at counter client for instance "
					+ instanceId + " - " + exception.getMessage());
			isErrorNotOccured = false;
		}

		return isErrorNotOccured;
	}

	/**
	 * Method to load properties.
	 */
	private static void loadPayAtCounterProperties()
	{
		logger.error("Loading pay at counter properties");

		String melviroHome = CommonUtil.getYesPayhome();
		String commonPropDir = "/properties";
		String commonPropPayAtCounterDir = "/payatcounter.properties";
		String payAtCounterPropDir = melviroHome + commonPropDir + commonPropPayAtCounterDir;

		// With home "/opt/app" the file read is "/opt/app/properties/payatcounter.properties";
		// properties is assigned only after the file opens, so a missing file leaves it null.
		try (FileInputStream fis = new FileInputStream(payAtCounterPropDir)) 
		{
			properties = new Properties();
			properties.load(fis);
		} 
		catch (IOException ioException) 
		{
			logger.error("Unable to load pay at counter property file"+ ioException.getMessage());
		}
	}
}
