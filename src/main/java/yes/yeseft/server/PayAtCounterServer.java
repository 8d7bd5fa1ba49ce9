/*
 * Runs a TCP listener that takes pay-at-counter requests and hands each one to a waiting consumer
 * of the matching instance through a transfer queue. run() reads the port and queue timeout from
 * payatcounter.properties under the home directory. If no server is flagged as running, it accepts
 * connections and starts one RequestProcesserThread per socket. Each handler reads one
 * "instanceId|request" message, parses it, and delivers the raw request with tryTransfer on the
 * queue for that id in the static queueMap. Queues are only looked up here, and getQueueMap
 * exposes the map to whoever registers them.
 */
package yes.yeseft.server;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

public class PayAtCounterServer implements Runnable {

	/**
	 * Shared by all server objects and handler threads, and keyed by the instance id prefix of
	 * each request. Each queue carries request text to a consumer of that instance.
	 */
	private static ConcurrentMap<Integer, LinkedTransferQueue<String>> queueMap = new ConcurrentHashMap<Integer, LinkedTransferQueue<String>>();
	/**
	 * Read and written only through the synchronized accessors. run() checks it so that a second
	 * server object in the same JVM logs and returns instead of binding the port again.
	 */
	private static boolean isServerRunning = false;
	private boolean keepListening = true;
	private static final String PAY_AT_COUNTER_PORT_NAME = "payAtCounterPort";
	private static final String QUEUE_TIMEOUT = "queueTimeout";
	private YeseftContext yeseftContext;
	/**
	 * Each RequestProcesserThread constructor replaces this with a fresh ResponseProcessor, so a
	 * handler's error path uses whichever processor was assigned last.
	 */
	private ResponseProcessor payAtCounterResponseParser = null;
	
	private static Logger logger = Logger
			.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome()
					: ".");
	

	/**
	 * Returns null when the file cannot be opened, because props is assigned only after the stream
	 * opens. If load fails part way, it returns the Properties object with whatever was loaded.
	 */
	private Properties loadPayAtCounterProperties() {
		String melviroHome = CommonUtil.getYesPayhome();
		String payAtCounterPropDir = melviroHome + "/properties/payatcounter.properties";
		Properties props = null;
		try (FileInputStream fis = new FileInputStream(payAtCounterPropDir)) {
			props = new Properties();
			props.load(fis);
		} catch (FileNotFoundException e) {
			logger.error("Unable to find pay at counter property file - "+e.getMessage());
		} catch (IOException e) {
			logger.error("Unable to load pay at counter property file - "+e.getMessage());
		}
		return props;
	}

	/**
	 * Returns the map of transfer queues keyed by instance id
	 * 
	 * @return ConcurrentMap<Integer, LinkedTransferQueue<String>>
	 */

	public static ConcurrentMap<Integer, LinkedTransferQueue<String>> getQueueMap() {
		return queueMap;
	}

	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
	}

	/**
	 * Handles one accepted connection by reading a single message and routing it. The
	 * try-with-resources closes the socket's input stream when done.
	 */
	class RequestProcesserThread implements Runnable {
		private Socket server;
		private long timeout;
		private int instanceID;
		TransactionRequest transactionRequest = null;
		TransactionResponse txnResponse = null;
		Vector v;
		RequestResponseParser requestResponseParser=null;

		/**
		 * timeout is in milliseconds and bounds how long tryTransfer waits for a consumer.
		 */
		RequestProcesserThread(Socket server,long timeout) {
			super();
			this.server = server;
			this.timeout=timeout;
			//To instantiate Transaction request parser
			requestResponseParser=new RequestResponseParser();
			//To instantiate Response processor
			payAtCounterResponseParser = new ResponseProcessor(yeseftContext, logger);
		}

		@Override
		public void run() {
			
			try (BufferedInputStream in = new BufferedInputStream(server.getInputStream())) {
				byte inBuff[] = new byte[4096];
				// There is only one read of at most 4096 bytes, so a request is seen only as far
				// as this first read returns.
				int len = in.read(inBuff, 0, inBuff.length);
				if (len > 0) {
					// The whole buffer is converted, including the unfilled zero bytes after len.
					// The trim() calls later strip them, because trim removes every character at
					// or below a space.
					String input = new String(inBuff);
					// Request format: <instanceId>|<request>
					instanceID = Integer.parseInt(input.substring(0, input.indexOf('|')));
					input = input.substring(input.indexOf('|') + 1);
					logger.error("Request received by pay at counter server for instance  " + instanceID);
					transactionRequest = requestResponseParser.parseRequest(input.trim());
					if (transactionRequest != null) {
						v = new Vector<TransactionResponse>();
						// An unknown instance id gets an immediate error response.
						if (PayAtCounterServer.getQueueMap() != null && PayAtCounterServer.getQueueMap().containsKey(instanceID)) {
							LinkedTransferQueue<String> linkedTransferQueue = PayAtCounterServer.getQueueMap().get(instanceID);
							boolean requestSent = false;
							// Types 64 and 66 (cashback amount and signature, per the log text)
							// are forwarded only when a consumer is already blocked on the queue.
							// Otherwise they are logged and dropped with no response.
							if (transactionRequest.getTxnType() == 64
									&& linkedTransferQueue.getWaitingConsumerCount() == 0) {
								logger.error("Rejecting cashback amount request as  instance is not waiting for cashback amount instanceId : " + instanceID);
							} else if (transactionRequest.getTxnType() == 66
									&& linkedTransferQueue.getWaitingConsumerCount() == 0) {
								logger.error("Rejecting signature request as  instance is not waiting for signature authorization for instanceId : " + instanceID);
							}else{
								// Blocks until a consumer takes the string or the timeout passes.
								// On timeout it returns false and the string is not left in the
								// queue.
								requestSent= linkedTransferQueue.tryTransfer(input.trim(),timeout,TimeUnit.MILLISECONDS);
								if (requestSent) {
									logger.error("Request Sent from pay at counter server for instance  " + instanceID);
								} else {
									// A type 66 timeout is only logged, while every other type
									// gets an error response sent back through the processor.
									if (transactionRequest.getTxnType() == 66) {
										logger.error("Request Not received by pay at counter dispatcher after timeout for instance  " + instanceID);
									} else {
										logger.error("Request Not received by pay at counter dispatcher after timeout for instance  " + instanceID);
										txnResponse = payAtCounterResponseParser.prepareErrorResponsePayAtCounter(transactionRequest);
										v.add(txnResponse);
										payAtCounterResponseParser.parseResponse(null, "", transactionRequest, v, 0);
									}
								}
							}

						} else {
							logger.error("Instance " + instanceID + " is  not configured for pay at counter");
							txnResponse = payAtCounterResponseParser.prepareErrorResponsePayAtCounter(transactionRequest);
							v.add(txnResponse);
							payAtCounterResponseParser.parseResponse(null, "", transactionRequest, v, 0);
						}
					}

				} else {
					logger.error("Invalid data received from EVT");
				}
			} catch (IOException ioe) {
				logger.error("Exception occured at pay at counter server for instance - " + instanceID + ioe.getMessage());
			} catch (InterruptedException | ParseException e) {
				logger.error("Exception occured at pay at counter server for instance - " + instanceID + e.getMessage());
			}
		}

	}

	@Override
	public void run() {
		logger.error("Starting pay at counter server ");
		Properties payAtCounterProp = loadPayAtCounterProperties();
		// Both keys must be present and non-empty, otherwise nothing listens. Non-numeric values
		// make the parse calls below throw out of run().
		if (payAtCounterProp != null && payAtCounterProp.getProperty(PAY_AT_COUNTER_PORT_NAME) != null
				&& !"".equals(payAtCounterProp.getProperty(PAY_AT_COUNTER_PORT_NAME))
				&& payAtCounterProp.getProperty(QUEUE_TIMEOUT) != null
				&& !"".equals(payAtCounterProp.getProperty(QUEUE_TIMEOUT))) {

			int port = Integer.parseInt(payAtCounterProp.getProperty(PAY_AT_COUNTER_PORT_NAME));
			long timeout = Long.parseLong(payAtCounterProp.getProperty(QUEUE_TIMEOUT));
			if (!isServerRunning()) {
				try (ServerSocket listener = new ServerSocket(port)) {
					while (keepListening) {
						// Set inside the loop, so the flag turns true only after the port binds. A
						// bind failure leaves it unchanged.
						setServerRunning(true);
						Socket server = listener.accept();
						// Each connection gets its own new thread, and accept() then blocks for
						// the next one.
						RequestProcesserThread requestProcesserThread = new RequestProcesserThread(server, timeout);
						Thread thread = new Thread(requestProcesserThread);
						thread.start();
					}
				} catch (IOException ioe) {
					// A bind or accept failure ends the loop, and the try-with-resources closes
					// the listener.
					logger.error("Unable to create Socket connection at pay at counter server - " + ioe.getMessage());

				}
			} else {
				logger.error("Server is already running");
			}
		} else {
			logger.error("Failed to load pay at counter property file ");
		}
	}

	public static synchronized boolean isServerRunning() {
		return isServerRunning;
	}

	public static synchronized void setServerRunning(boolean isServerRunning) {
		PayAtCounterServer.isServerRunning = isServerRunning;
	}	
	
}
