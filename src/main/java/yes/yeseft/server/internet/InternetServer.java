/*
 * Starts the Internet transaction server: it loads a currency-code table, starts one
 * TransactionManager per INSTANCE_NN configuration directory on its own retrying thread, then
 * listens on a socket and gives each connection its own handler thread. A handler reads one
 * request, checks its merchant and currency, queues it with the RequestQueueHandler and blocks
 * until the queue calls handleResponse, then writes the formatted response. Managers are
 * registered with the queue as they come up, so requests can arrive before every instance is
 * ready. A shutdown hook stops the listener and status threads in turn and then clears the
 * instance status list.
 */
package yes.yeseft.server.internet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Properties;

import yes.yeseft.server.EVTInstanceManager;
import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionManager;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.hospitality.HospitalityServer;
import yes.yeseft.server.plugins.interfaces.JVTClassFactory;
import yes.yeseft.server.plugins.objects.Configuration;

public class InternetServer  extends HospitalityServer {
	private InternetConnectionListener connectionListener; 
	private Thread listenerThread;
	private RequestQueueHandler requestQueueHandler;
	/**
	 * Keys are upper-case currency codes; a key's value replaces an alphabetic code in the
	 * request.
	 */
	private Properties currencyCodes = new Properties();
	
	/**
	 *  This function creates a listener for requests
	 */
	private void initialize() {
		int instance;
		requestQueueHandler = new RequestQueueHandler();
		JVTClassFactory classFactory =new InternetClassFactory();
		// Falls back to the working directory; the shutdown handler passes this home to
		// EVTInstanceManager.
		melviroHome=System.getProperty("MELVIRO_HOME");
		if(melviroHome==null) melviroHome=".";

		Configuration config=classFactory.getConfiguration();
		String basePropertiesDir = config.getBaseDirectory("");
		loadCurrencyCodes(basePropertiesDir+"/properties/currency.codes.properties");
		DecimalFormat df = new DecimalFormat ("00");
		File configDir;
		// Probes INSTANCE_01 up to INSTANCE_98; the "00" format pads single digits, so instance 7
		// looks for INSTANCE_07.
		for(instance=1;instance<99;instance++) {
			if(instance==0) {
				configDir=new File(basePropertiesDir);
			} else {
				configDir = new File(basePropertiesDir+"/INSTANCE_"+df.format(instance));
			}
			if(configDir.exists() && configDir.isDirectory() ) {
				System.out.println("Creating transaction manager instance:" +instance);
				TransactionManagerInitializer starter = new TransactionManagerInitializer();
				starter.setInstance(instance);
				Thread t = new Thread(starter);
				t.start();
				// Records the instance at once with no manager; the starter thread replaces the
				// null with its TransactionManager once construction succeeds.
				tmMap.put(new Integer(instance), null);
				try {
					// Staggers instance start-up by one second per directory found.
					Thread.sleep(1000);
				} catch(InterruptedException ie) {}
			}
		}
		
		keepMonitoring();
		 
		connectionListener=new InternetConnectionListener();
		connectionListener.setPort(config.getRequestPort(10000));
		listenerThread=new Thread(connectionListener);
		listenerThread.start();
		Thread shutThread=new Thread(new ShutdownHandler());
		// Registered last, so the listener thread and connectionListener it stops are already set.
		Runtime.getRuntime().addShutdownHook(shutThread);

	}
	
    /**
     * This function starts the Internet Server
     **/
    public static void main(String argv[]) throws Exception {
    	// main returns after initialize, while the non-daemon listener and starter threads keep
    	// the JVM running.
    	InternetServer me = new InternetServer();
    	me.initialize();
    }
    
	/**
	 * This Runnable Class used to create a Transaction Manager Instance
	 */
	class TransactionManagerInitializer implements Runnable {
		/**
		 * Must be set through setInstance before the thread starts, since run reads it to build
		 * the factory.
		 */
		int instance;
		@Override
		public void run() {
			boolean done=false;
			int trycount=0;
			JVTClassFactory classFactory = new InternetClassFactory(instance);
			// Retries without limit, three seconds apart, until a TransactionManager can be built.
			while(!done) {
				try {
					System.out.println("Try "+trycount++ + " to start instance "+instance);
					TransactionManager txnManager = new TransactionManager(classFactory);
					// Set right after construction, so an exception from the registration steps
					// below is logged but causes no further attempt.
					done=true;
					tmMap.put(new Integer(instance), txnManager);
					System.out.println("Adding transaction manager instance "+instance + " for Merchant: "+ txnManager.getYeseftContext().getYeseft().getMerchantID()+" Terminal: "+txnManager.getYeseftContext().getYeseft().getTerminalID());
					// Passes the manager with its own merchant ID, currency code and terminal ID
					// to the queue handler.
					requestQueueHandler.addTransactionManager(txnManager,txnManager.getYeseftContext().getYeseft().getMerchantID(),txnManager.getYeseftContext().getYeseft().getCurrencyCode(),txnManager.getYeseftContext().getYeseft().getTerminalID());
					/** Allow 3 seconds before processing next instance **/
					Thread.sleep(3000);
				} catch (Exception e) {
					System.out.println("Unable to create instance " +instance+". Reason " + e);
					e.printStackTrace();
					// The exception type is matched only by its text.
					if(e.toString().indexOf("STSTerminalException")!=-1) {
						System.out.println("Do not configure any terminal for internet transaction processing.");
					}
					try {
						Thread.sleep(3000);
					} catch(Exception ex) {}
				}
			}
		}
		public int getInstance() {
			return instance;
		}
		public void setInstance(int instance) {
			this.instance = instance;
		}
	}	
	
	/**
	 * This class is responsible for receiving requests from internet
	 */
	class InternetConnectionListener implements Runnable {
		int port;
		boolean keepListening = true;
		
		@Override
		public void run() {
		    int i=0;
		    try (ServerSocket listener=new ServerSocket(port)) {
		        // Makes accept return every second so a cleared keepListening is seen within about
		        // a second.
		        listener.setSoTimeout(1000);
		        /* Timeout the listener so keepListening is checked regularly */
		        while(keepListening) {
		            Socket server;
		            try {
		                server=listener.accept();
		            } catch(SocketTimeoutException ste) {
		                continue;
		            }
		            i++;
		            InternetConnectionHandler conn_c= new InternetConnectionHandler(server);
		            /* create a new thread */
		            Thread t = new Thread(conn_c);
		            t.setName("Connection " + i);
		            t.start();
		        }
		    } catch(IOException ioe) {
		        System.out.println("IOException on socket listen: " + ioe);
		        ioe.printStackTrace();
		    }
		}
		public int getPort() {
			return port;
		}
		public void setPort(int port) {
			this.port = port;
		}
	}
	
	/**
	 * This Class is responsible for accepting the incoming request and feeds the request to the request queue 
	 */
	class InternetConnectionHandler implements Runnable, ResponseHandler {
	    private Socket server;
	    private String line, input;
	    /**
	     * Lock the handler thread waits on until handleResponse delivers a result from another
	     * thread.
	     */
	    Object notifier=new Object();
		TransactionResponse response = null;
	    
	    InternetConnectionHandler(Socket server) {
	        this.server=server;
	    }
	    
	    @Override
	    public void run() {
	        input="";
			RequestResponseParser requestParser = new RequestResponseParser();
			boolean done=false;
			TransactionRequest request = null;
		 
	        try {
	            // Get input from the client
	        	server.setSoTimeout(100000);
	        	int currLen=0;
	        	System.out.println("Socket Receive Buffer size: "+server.getReceiveBufferSize());
	        	server.setReceiveBufferSize(4096);
	        	BufferedInputStream in=new BufferedInputStream(server.getInputStream());
	            PrintStream out=new PrintStream(server.getOutputStream());
	            while( !done) {
	            	byte[] inBuff;
	            	inBuff=new byte[8192];
	            	try {
		            	int availableLen=0;
			            currLen=0;
			            int len=0;
			            // Keeps reading while the stream reports more bytes and the 8192-byte
			            // buffer is not full; a longer request yields only its first 8192 bytes.
			            do {
			            	currLen = in.read(inBuff, len, inBuff.length-len);
			            	System.out.println("Length of input read: "+currLen);
			            	// If the first read returns -1 at end of stream, len becomes -1 and
			            	// the connection is treated as done.
			            	len+=currLen;
			            	availableLen=in.available();
			            	System.out.println("Available bytes in input stream: "+availableLen);
			            } while(availableLen>0 && len<inBuff.length);
		            if(len>0) {
		        	    input=new String(inBuff,0,len);	
						System.out.println("Length of input string: "+input.length());
					    /** Parse the incoming request and build TransactionRequest Object **/
				   		request = requestParser.parseRequest(input);
						response=null;
						if(request!=null) {
							System.out.println("Got request");
							// A missing merchant gives result 27, but the currency check still
							// runs and can overwrite it with result 40.
							if(request.getMerchantId()==null) {
								System.out.println("Merchant id null in request");
								response=new TransactionResponse(TransactionResponse.STATUS_ERROR);
								response.setTxnResult(27);
							}
							if(!(request.getCurrencyCode()==null || request.getCurrencyCode().equals(""))) {
								// Lookup is case-insensitive on the request side: a code such as
								// "abc" is looked up as "ABC". With an empty table every non-empty
								// code fails with 40.
								if(currencyCodes.get(request.getCurrencyCode().toUpperCase()) == null) {
									System.out.println("Currency code "+request.getCurrencyCode().toUpperCase()+" not found in currency code list");
									response=new TransactionResponse(TransactionResponse.STATUS_ERROR);
									response.setTxnResult(40);
								} else {
									try {
										// A numeric code that is in the table is kept as sent;
										// only non-numeric codes are swapped for the table value.
										Integer.parseInt(request.getCurrencyCode());
									} catch(NumberFormatException nfe) {
										// The input currency code is Alpha 3 , so replace with ISO code
										request.setCurrencyCode((String)currencyCodes.get(request.getCurrencyCode().toUpperCase()));
									}
								}
							}
							// Only requests with no validation error reach the queue; otherwise
							// the prepared error response is sent directly.
							if(response==null) {
								System.out.println(new Date()+" - InternetServer=>Adding request to queue for txn type "+request.getTxnType()+" for auth id : "+request.getAuthorisationId()+", txn reference: "+request.getTxnReference());
								requestQueueHandler.addRequest(request,this);
							}
							// Looping on the field guards against wake-ups that arrive without a
							// response.
							while(response==null) {
								waitForResponse();
							}
							RequestResponseParser requestResponseParser = new RequestResponseParser();
							String responseMsg=requestResponseParser.prepareResponse(response);
							out.write(responseMsg.getBytes(),0,responseMsg.getBytes().length);
							out.flush();
							System.out.println(new Date()+" - InternetServer=>Sending response for txn type "+request.getTxnType()+" for auth id : "+request.getAuthorisationId()+", txn reference: "+request.getTxnReference());
							done=true;
						}
		            } else {
		            	// A read of zero bytes with no end of stream leaves done false and reads
		            	// again.
		            	if(len==-1) done =true;
		            }
	            } catch(InterruptedIOException iie) {
	            } catch(ParseException rpe) {
	            	rpe.printStackTrace();
	            }
	            // Closed after every pass; if the loop runs again, the next read fails with an
	            // IOException and the outer catch ends the handler.
	            server.close();
	            }
	        } 
	        catch (IOException ioe) {
	            System.out.println("IOException " + ioe + " on socket in thread: "+Thread.currentThread().getName());
	            ioe.printStackTrace();
	            done=true;
	        }
	    }
	    
		/**
		 * Callback passed to addRequest; stores the result and wakes the handler thread blocked in
		 * waitForResponse.
		 */
		@Override
		public void handleResponse(TransactionResponse response) {
			this.response=response;
			notifyResponse();
		}
		
		/**
		 * The null check is inside the lock, so a response stored before this point is seen and no
		 * wait happens.
		 */
		private void waitForResponse() {
			
			try {
				synchronized(notifier) {
					if(response==null) notifier.wait();	
				}
			} catch(InterruptedException ie) {}
		}

		/**
		 * notify wakes the single thread, since each handler has its own notifier.
		 */
		private void notifyResponse() {
			synchronized(notifier) {
				notifier.notify();	
			}
		}	
		
	}
	
	/**
	 * This Class stops the listener and status threads on shutdown
	 * and clears the instance status list.
	 */
	protected class ShutdownHandler implements Runnable {

		public ShutdownHandler() {
		}

		/**
		 * Joins the listener first, which can take up to its one-second accept timeout, then the
		 * status thread, before clearing the instance list.
		 */
		@Override
		public void run() {
			System.out.println("Inside Shutdown Handler");
			try {
				connectionListener.keepListening=false;
				listenerThread.join();
				System.out.println("Listener thread exit");
				checkStatus.setKeepRunning(false);
				checkStatusThread.join();
				System.out.println("Status thread exit");

				EVTInstanceManager instanceManager= EVTInstanceManager.getInstance(melviroHome);
				instanceManager.clearEVTInstanceStatusList();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing or unreadable file is only printed, leaving the table empty so that any request
	 * carrying a currency code is rejected.
	 */
	private void loadCurrencyCodes(String currencyCodeFileName) {
		try {
			FileInputStream fis=new FileInputStream(currencyCodeFileName);
			currencyCodes.load(fis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
		
}
