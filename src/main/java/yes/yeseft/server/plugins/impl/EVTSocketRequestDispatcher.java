/*
 * Runs a TCP server that takes transaction requests, passes them to the transaction handler and
 * writes replies back on the same connection. startListeningForRequest starts a thread that
 * accepts connections; each connection gets a doComms thread that reads request text, and each
 * request gets its own RequestProcessThread. The request threads share requestFlag, which drops a
 * request that arrives while another is being parsed, and flag together with the manager's BUSY
 * field, which keeps a second transaction from starting while one runs; a request that comes in
 * meanwhile gets a busy reply. The last reply sent is kept so a type 35 request can replay it.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.EVTRequestDispatcher;
import yes.yeseft.server.swingevt.InitializingEVT;

/**
 * Socket server of the yesEFT interface. Listens for transaction requests
 * from the client application, parses them into transaction request objects,
 * passes them to the transaction handler and writes the response back to the
 * socket.
 */

public class EVTSocketRequestDispatcher implements EVTRequestDispatcher {

	// Holds the transaction handler
	TransactionRequestHandler txnHandler = null;

	// Holds the reference to the yeseft context
	private YeseftContext yeseftContext;

	/**
	 * Default port, used only when the no-argument constructor is chosen.
	 */
	private int port = 10000;

	/**
	 * Volatile because stopListeningForRequest writes it from another thread while the accept loop
	 * reads it.
	 */
	private volatile boolean keepListening;

	private InitializingEVT initializingEVT;

	ServerSocket listener;

	/**
	 * Set when a transaction begins; together with the manager's BUSY field it decides whether a
	 * new request is processed or answered as busy.
	 */
	private boolean flag;

	/**
	 * Replayed for type 35 requests; starts empty, so the first replay sends a fixed no-result
	 * reply.
	 */
	private String lastTransactionResponse = "";

	private static final String RECORD_SEPARATOR = "\n";

	private Logger logger;

	public MelviRoEthernet IPObject;

	public EVTSocketRequestDispatcher() {

	}

	public EVTSocketRequestDispatcher(int port, String instanceDir) {
		this.port = port;
		// The logger is named after the instance directory, which keeps each instance's log output
		// apart.
		this.logger = Logger.getLogger(instanceDir);
	}

	public void setTransactionHandler(TransactionRequestHandler txnHandler) {
		// Save the transaction handler
		this.txnHandler = txnHandler;

	}

	public void startListeningForRequest() {

	}

	RequestResponseParser requestParser;

	public void startListeningForRequest(InitializingEVT initializingEVT) {
		this.initializingEVT = initializingEVT;

		// keepListening is set before start, so the new thread sees true when it enters its loop.
		Thread requestProcessor = new Thread(new RequestProcesserThread());
		keepListening = true;
		requestProcessor.start();
	}

	public void stopListeningForRequest() {
		// Closing the socket makes the blocked accept throw; since keepListening is already false,
		// the handler then returns quietly instead of exiting the application.
		keepListening = false;
		try {
			if (listener != null) {
				listener.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;

	}

	/**
	 * This inner class is responsible for checking continuously for
	 * connections. Once a connection is accepted, starts a new thread to manage
	 * the communication separately. Keeps accepting connections until
	 * keepListening is FALSE. Exits the application if the port can't be used.
	 */

	class RequestProcesserThread implements Runnable {
		public void run() {

			Socket server;

			try {

				// Binding fails when the port is taken, which leads to the message and exit below.
				listener = new ServerSocket(port);

				while (keepListening) {
					server = listener.accept();
					doComms connection = new doComms(server);
					Thread t = new Thread(connection);
					t.start();
				}
			} catch (Exception ioe) {
				if (!keepListening) {
					return;
				}
				String msg = MessageResource.getMessage("lableMessage",
						"The Message");
				String msgDialog = MessageResource.getMessage(
						"portAlreadyUsed",
						"Port is occupied by other instance...");

				// With intra messaging off and the EVT screen on, a dialog is shown and the
				// initializing window hidden, unless ENVIRONMENT is 4.
				if (!yeseftContext.getConfig().getIntraMessageFlag(false)
						&& yeseftContext.getConfig().getEnableEvtScreen(true)) {
					if (InitializingEVT.ENVIRONMENT != 4) {
						JOptionPane.showMessageDialog(null, msgDialog, msg,
								JOptionPane.INFORMATION_MESSAGE);
						initializingEVT.setVisible(false);

					}
				}

				// In the opposite case the message goes to the view, with a 2-second pause so it
				// is seen before the process exits.
				if (yeseftContext.getConfig().getIntraMessageFlag(false)
						|| !yeseftContext.getConfig().getEnableEvtScreen(true)) {

					yeseftContext.getView().setInstruction("PrtOccpdIntfc");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}

				// Ends the whole JVM, not just this thread.
				System.exit(0);
			} finally {
				try {
					listener.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reads requests from an accepted connection and starts a
	 * RequestProcessThread for each one. Heartbeat messages ("HB") are ignored.
	 * The connection's output stream is kept for writing the responses.
	 */

	class doComms implements Runnable {

		private Socket server;

		doComms(Socket server) {
			this.server = server;
		}

		public void run() {

			String input = "";

			String line;
			boolean done = false;

			try {
				BufferedInputStream in = new BufferedInputStream(server
						.getInputStream());
				PrintStream out = new PrintStream(server.getOutputStream());

				while (!done) {
					// Each read of up to 4096 bytes is handled as one whole request string; the
					// text is not split on RECORD_SEPARATOR or joined across reads.
					byte[] inBuff = new byte[4096];
					int len = 0;
					try {
						len = in.read(inBuff, 0, inBuff.length);
					} catch (InterruptedIOException iioe) {

						// A read timeout is not an error; the loop just reads again.
						continue;
					}
					if (len > 0)
						input = new String(inBuff, 0, len);
					else if (len == -1) {
						// End of stream closes the socket and ends this connection's thread.
						done = true;
						server.close();
						continue;
					}

					line = input;

					// Heartbeats get no reply and start no request thread.
					if (line.trim().equals("HB"))
						continue;

					// Every request shares this connection's PrintStream, so replies go back to
					// the same client.
					Runnable r = new RequestProcessThread(input, out);
					Thread t = new Thread(r);
					t.start();

				}

			} catch (IOException ioe) {
				System.out.println("IOException " + ioe
						+ " on socket in thread: "
						+ Thread.currentThread().getName());
				ioe.printStackTrace();
				done = true;

			}
		}
	}

	public void setFlag(boolean f) {
		this.flag = f;
	}

	public boolean getFlag() {
		return flag;
	}

	public String getLastTransactionResponse() {
		return lastTransactionResponse;
	}

	public void setLastTransactionResponse(String lastTransactionResponse) {
		this.lastTransactionResponse = lastTransactionResponse;
	}

	/**
	 * Marks that a request is being validated and parsed; a request that arrives while it is set
	 * is logged and dropped.
	 */
	boolean requestFlag = false;

	class RequestProcessThread implements Runnable {
		private String input;

		private PrintStream out;

		RequestProcessThread(String input, PrintStream out) {
			this.input = input;
			this.out = out;
		}

		public void run() {
			TransactionRequest request = null;
			TransactionResponse response;

			if (requestFlag) {
				request = null;
			} else {
				requestFlag = true;
				EVTTransactionManager mgr = (EVTTransactionManager) txnHandler;
				// While no transaction runs, the manager's own request object is reused and filled
				// by the parser; during a transaction a fresh one is used so the running request
				// is left alone.
				if (!getFlag()) {
					request = mgr.getTransactionRequest();
				} else
					request = new TransactionRequest();

				if (input == null || input.equals("")) {
					logger.error("Null input received :");
					requestFlag = false;
					return;
				}

				boolean checkInput = CheckInput.checkInput(input);

				logger.error("checkInput : " + checkInput);
				if (checkInput == false) {
					logger.error("Invalid request received");
					requestFlag = false;
					// Shows the invalid-request message for 2 seconds and then hides the window
					// again.
					mgr.displayUserMessage(MessageResource.getMessage(
							"InvalidReq", "Invalid Request"));
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					mgr.hideWindow();

					return;
				}

				requestParser = new RequestResponseParser();
				requestParser.setTransacionReqObj(request);
				
				try {
					request = requestParser.parseRequest(input);
				} catch (Exception e1) {
					logger.error("Exception while parsing request");
					requestFlag = false;
					return;
				}

				if (request == null) {
					logger.error("Null request received :");
					requestFlag = false;
					return;
				}

				// Cleared once parsing succeeds, so the next request can be parsed.
				requestFlag = false;

			}

			if (requestFlag) {
				logger.error(" Request Received without time delay");
				return;

			} else
				requestFlag = false;

			logger.error("Request received with type  : "
					+ request.getTxnType()
					+ " "
					+ ((EVTTransactionManager) txnHandler)
							.translateTxnType(request.getTxnType()));

			try {

				// Type 35 asks for the last reply and is answered at once, even while another
				// transaction runs.
				if (request.getTxnType() == 35) {
					if (getLastTransactionResponse().trim().equals("")) {
						// The fixed no-result reply is stored as the last reply, so later replays
						// send the same text.
						String noResult = "1=0" + RECORD_SEPARATOR + "2=0"
								+ RECORD_SEPARATOR + "41=0" + RECORD_SEPARATOR
								+ "99=0";
						setLastTransactionResponse(noResult);
						try {
							out.write(noResult.getBytes());
						} catch (IOException ioe) {
							logger.error("Write Soc :" + ioe.getMessage());
							out.write(noResult.getBytes());
						}

						out.flush();

						logger.error("Last Transaction Status ,socket response write ");
						return;
					}

					try {
						out.write(getLastTransactionResponse().getBytes(), 0,
								getLastTransactionResponse().getBytes().length);
					} catch (Exception ioe) {
						logger.error("Write Soc :" + ioe.getMessage());
						out.write(getLastTransactionResponse().getBytes(), 0,
								getLastTransactionResponse().getBytes().length);
					}

					out.flush();

					logger.error("Last Transaction Status ,socket response write ");

					return;

				}

				// A transaction starts only when neither flag nor BUSY is set; both are set first
				// so requests arriving during processing take the busy branch.
				if (getFlag() == false
						&& ((EVTTransactionManager) txnHandler).BUSY == false) {

					EVTTransactionManager evtManager = (EVTTransactionManager) txnHandler;
					flag = true;
					evtManager.BUSY = true;

					if (request == null) {

					} else {
						logger.error("Going to process the request");

						response = txnHandler
								.handleTransactionRequest(request);

						logger.error("Returned response status  :"
								+ response.getStatus());
						// Statuses 90 and 91 write nothing to the socket.
						if (response.getStatus() != 90
								&& response.getStatus() != 91) {
							logger.error("Going to parse the response");

							RequestResponseParser requestResponseParser = new RequestResponseParser();

							
							String responseMsg = requestResponseParser
									.prepareResponse(response);
							String resp;

							logger.error("Response parsed");
							setLastTransactionResponse(responseMsg);

							try {
								out.write(responseMsg.getBytes(),
										0,
										responseMsg.getBytes().length);
							} catch (Exception ioe) {
								logger.error("Write Soc :" + ioe.getMessage());
								out.write(responseMsg.getBytes(),
										0,
										responseMsg.getBytes().length);
							}

							out.flush();
							
							if(evtManager.isFintraxRequestProcessing()){
								evtManager.dccvatm.getDCCandVATConfirmationResponse(response,flag);
							}	
						
							logger.error("Response written to socket");

							resp = responseMsg.toString();
							// Masking changes only the copy written to the log; the socket has
							// already received the reply unmasked.
							if (response.getTxnType() == 30) {

								resp = evtManager.maskedPANInResponse(resp);
							}

							resp = resp.replaceAll("\n", " ");
							logger.error("Output Responses (output.txt) :"
									+ resp);
							evtManager.cancelVariableReset();

							// Terminal and request data are kept after status 13 and reset after
							// other statuses.
							if (response.getStatus() != 13
									&& response.getStatus() != 91) {
								
								evtManager.resetTerminalData();
								evtManager.resetRequestData();	
							}

						}
						response.clearContents();
						response = null;
						logger.error("Transaction successfully completed");

					}

					// Reached after every processed request, including those with no reply.
					evtManager.resetFlags();
					return;

				} else {

					response = new TransactionResponse();

					EVTTransactionManager transactionManager = (EVTTransactionManager) txnHandler;

					// While busy, types 91 and 90 only show or hide the transaction window and
					// send no reply.
					if (request.getTxnType() == 91) {
						logger.error("Show window transaction request");
						transactionManager.evtWindow.setVisible(true);
						return;

					}

					else if (request.getTxnType() == 90) {
						logger.error("Hide window transaction request");
						transactionManager.evtWindow.setVisible(false);
						return;

					}

					else {
						// Type 99 closes the EVT and still gets the busy reply.
						if (request.getTxnType() == 99) {
							initializingEVT.closeEVT();
						}

						// Busy response
						String responseMsg = "";
						// The busy reply is "3=42" and "99=0" joined by RECORD_SEPARATOR.
						responseMsg += "3=" + 42 + RECORD_SEPARATOR;
						responseMsg += "99=0";

						try {
							out.write(responseMsg.getBytes(), 0,
									responseMsg.getBytes().length);
						} catch (Exception ioe) {
							logger.error("Write Soc :" + ioe.getMessage());
							out.write(responseMsg.getBytes(), 0,
									responseMsg.getBytes().length);
						}

						out.flush();

						logger.error("Response Written with busy status");
						response.clearContents();
						response = null;

					}

				}
			} catch (Exception e) {

				logger.error("Exception occurred while process socket transaction  :"
						+ e.getMessage());

				EVTTransactionManager manager = (EVTTransactionManager) txnHandler;
				try {

					manager.cancelVariableReset();

					// Clears both busy markers and the manager's data so the next request can
					// start a transaction; the inner catch repeats the same resets if any of them
					// throws.
					flag = false;
					manager.BUSY = false;
					manager.resetTerminalData();
					manager.resetRequestData();

					logger.error("Cancelled response written to socket");

				} catch (Exception ex) {
					flag = false;
					manager.BUSY = false;
					manager.cancelVariableReset();
					manager.resetTerminalData();
					manager.resetRequestData();

				}

			}
		}
	}

	public void setIPRef(MelviRoEthernet ipObject) {
		this.IPObject = ipObject;
	}

}
