/*
 * Binds a TCP server socket on the EVT port at construction. When run on its own thread, it
 * accepts connections in a loop and hands each one, with the shared CommInterface, to a new
 * EVTRequestProcessor thread.
 */
package yes.yeseft.server.evtinterface;

import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * Listener for EVT requests to YES over TCP/IP
 *
 */
public class EVTRequestHandler implements Runnable
{

	private static Logger logger =  Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");	

	String host;
	int port;
	ServerSocket server;
	private boolean keepListening = false;
	private CommInterface posInterface;
	
	/**
	 * A bind failure is rethrown as IllegalStateException, so no handler exists without a socket.
	 * A null posInterface is only logged and is still passed to each processor.
	 */
	public EVTRequestHandler(int EVTPort, CommInterface posInterface) {
		if(posInterface == null) {
			logger.error("EVTRequestHandler=>posInterface is null");
		}
		this.posInterface =posInterface;
		try {
			this.port = EVTPort;
			logger.info("Opening EVT port: " + port);
			server = new ServerSocket(port);		
			startListening();		
		}
		catch(Exception ex) {
			logger.error("Error initializing EVT Request handler", ex);
			ex.printStackTrace();
			throw new IllegalStateException("Error initializing EVT Request handler on port " + port, ex);
		}		
	}
	
	public void startListening() {
		keepListening = true;
	}
	
	public void stopListening() {
		keepListening = false;
	}	
	
	@Override
	public void run() {
		logger.info("Starting EVT Request Handler...");
		// stopListening ends the loop only after the blocking accept returns and the flag is
		// checked again.
		while(keepListening)
		{
			try{				
				Socket socket = server.accept();
				logger.info("Creating EVTRequestProcessor...");
				Thread t = new Thread(new EVTRequestProcessor(socket, posInterface));
				logger.info("Processing EVT request in new thread");
				t.start();
			}
			catch(Exception e){
				logger.error("Exception",e);
			}
		}		
	}
	
}
