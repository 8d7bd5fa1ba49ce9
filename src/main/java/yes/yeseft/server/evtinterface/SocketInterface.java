/*
 * Accepts EPOS connections on a TCP port, reads tag=value requests from each connection on its own
 * thread, and sends replies back on the socket that asked. The accept loop in run hands each
 * connection to an EPOSHandler. The handler splits what it reads into requests ending at a 99=0
 * tag, then validates and parses them. It registers the socket in socketRef under a key built from
 * table, instance, transaction reference and type, then dispatches to the inherited handlers.
 * sendResponse later rebuilds the same key from the reply's tags to find that socket, writes the
 * reply and usually drops the entry, while pay at counter sockets live in PayAtCounterHandler's
 * cache instead.
 */
package yes.yeseft.server.evtinterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import yes.yeseft.server.evtinterface.objects.InputMessage;
import yes.yeseft.util.CommonUtil;

public class SocketInterface extends CommInterfaceImpl {

    /**
     * The logger is named after the path CommonUtil.getYesPayhome returns, falling back to "."
     * when that is null.
     */
    private static Logger logger = Logger.getLogger(CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : ".");
    private int port;
    private ServerSocket server;
    /**
     * Holds the last socket returned by accept; it is written by run and only tested for null in
     * sendResponse, so no reply is sent before the first connection. Being volatile, that write in
     * the accept thread is seen by other threads.
     */
    private volatile Socket socket;
    /**
     * Both the accept loop and each handler's read loop test this at the top of every pass; the
     * constructor sets it through startListening and stopListening clears it.
     */
    private boolean keepListening = false;
    /**
     * Maps string keys such as table|txnRef or instance|40|TxnPolling|TxnNoTable to the socket
     * awaiting that reply; handler threads fill it and sendResponse reads and prunes it.
     */
    private Hashtable socketRef;
    private static String KEY_SEPARATOR = "|";
    private static String BUSY = "BUSY";
    /**
     * Holds pay at counter sockets keyed by instance number; those requests are never put into
     * socketRef.
     */
    private PayAtCounterHandler payAtCounterHandler = null;

    public SocketInterface(StorageHandler storageHandler,int port) {
        super(storageHandler);
        this.port = port;
        try {
            logger.info("Opening socket interface port: " + port);
            // If the port cannot be bound, the exception is logged and socketRef and the handler
            // stay null. keepListening also stays false, so run does nothing.
            server = new ServerSocket(port);
            socketRef = new Hashtable();
            payAtCounterHandler = new PayAtCounterHandler();
            startListening();
        } catch (Exception ex) {
            logger.error("Error initializing Socket Interface for EPOS",ex);
        }
    }

    public void startListening() {
        keepListening = true;
    }

    public void stopListening() {
        keepListening = false;
    }

    /**
     * Routes a reply to the EPOS connection that sent the matching request. data holds
     * newline-separated tag=value lines. Tags 98, 97, 2, 101, 107 and 3 supply the transaction
     * reference, table number, type, instance ID, pay at counter value and response code used to
     * rebuild the key. Any exception is logged and the reply dropped.
     */
    public void sendResponse(String data, String messageId) {
        logger.trace("Start of sendResponse ");
        try {
            String socketKey = null;
            String keyTableNo = null;
            String keyTxnType = null;
            String keyTxnRef = null;
            String keyInstanceId = null;
            String keyReponse = null;
            String keypayAtCounter = null;
            String valuepayAtCounter = null;
            Socket socket = null;
            int intkeyTxnType=-1;
            // A line is used only when its part before the first '=' is a known tag, and a
            // repeated tag keeps its last value. A known tag with no '=' throws and ends the call
            // in the catch.
            StringTokenizer tokenizer = new StringTokenizer(data.trim(), "\n");
            while (tokenizer.hasMoreTokens()) {
                String keyValue = tokenizer.nextToken();
                String key =keyValue.split("=")[0];
                switch(key){
                	case"98":
                		 keyTxnRef = keyValue.split("=", -1)[1];
                	break;
                	case"97":
                		keyTableNo =keyValue.split("=", -1)[1];
                	break;
                	case"2":
                		keyTxnType= keyValue.split("=", -1)[1];
                	break;
                	case"101":
                		keyInstanceId= keyValue.split("=", -1)[1];
                	break;
                	case"107":
                		keypayAtCounter = key;
                		valuepayAtCounter =  keyValue.split("=", -1)[1];
                		// A blank 107 value counts as absent, so the pay at counter branches below
                		// are skipped.
                		if ("".equals(valuepayAtCounter.trim())) valuepayAtCounter = null;
                	break;
                	case"3":
                		keyReponse=keyValue.split("=", -1)[1];
                	break;
                	default:
                }
            }
            if (keypayAtCounter != null && valuepayAtCounter != null) {
                // The instance number is the value after its first four characters, so "ABCD 7"
                // looks up instance 7 together with the response code; only a Socket result is
                // kept.
                Object socketId = payAtCounterHandler.getKey(Integer.parseInt(valuepayAtCounter.substring(4).trim()), keyReponse);
                if (socketId instanceof Socket) {
                    socket = (Socket) socketId;
                }
            }
            // A missing or empty type leaves intkeyTxnType at -1, which matches none of the type
            // checks below; a non-numeric type throws.
            if (keyTxnType != null && !"".equals(keyTxnType.trim())) {
            	intkeyTxnType=Integer.parseInt(keyTxnType);
            }
            // Each key here must equal the one EPOSHandler registered, with tag 97 in place of the
            // request's target reference. A completion, cancellation or type 40 reply goes to
            // table|40|TxnPolling, and a busy 3=42 reply goes to txnRef|table|type. Types 41 and
            // 43 go to their delete and close keys, and anything else goes to table|txnRef.
            if (keyTableNo != null) {
                // The completion markers are checked on the full text here, before they are cut
                // off further down.
                if (data.contains("TXN_COMPLETE") || data.contains("TXN_CANCELLED") || intkeyTxnType == 40) {
                    socketKey = keyTableNo + KEY_SEPARATOR + 40 + KEY_SEPARATOR + "TxnPolling";
                } else {
                	if (data.contains("3=42")) {
                		socketKey = keyTxnRef + KEY_SEPARATOR + keyTableNo + KEY_SEPARATOR + keyTxnType;
                	} else if(intkeyTxnType == 41) {
                		socketKey = keyTableNo + KEY_SEPARATOR + 41+ KEY_SEPARATOR +"DeleteFromQueueKey" +KEY_SEPARATOR+ keyTxnRef;
                	}else if(intkeyTxnType == 43) {
                		socketKey = keyTableNo + KEY_SEPARATOR + 43+KEY_SEPARATOR+"CloseTxnKey"+KEY_SEPARATOR + keyTxnRef;
                	}
                	else {
                        socketKey = keyTableNo + KEY_SEPARATOR + keyTxnRef;                
                }
				}
            } else if (keyInstanceId != null) {// for no table case
                if (data.contains("TXN_COMPLETE") || data.contains("TXN_CANCELLED") || intkeyTxnType == 40) {
                    socketKey = keyInstanceId + KEY_SEPARATOR + 40 + KEY_SEPARATOR + "TxnPolling" + KEY_SEPARATOR + "TxnNoTable";
                } else {
                	if("42".equals(keyReponse)) {
                		 socketKey = keyInstanceId + KEY_SEPARATOR + keyTxnRef + KEY_SEPARATOR + "TxnNoTable" + KEY_SEPARATOR + BUSY;
                	}else if(intkeyTxnType == 41) {
                		socketKey = keyInstanceId + KEY_SEPARATOR + keyTxnRef+KEY_SEPARATOR+41+KEY_SEPARATOR+"DeleteFromQueueKey"+KEY_SEPARATOR+ "TxnNoTable";
                	}else if(intkeyTxnType == 43) {
                		socketKey = keyInstanceId + KEY_SEPARATOR +43+KEY_SEPARATOR+"CloseTxnKey"+KEY_SEPARATOR + keyTxnRef+KEY_SEPARATOR+ "TxnNoTable";
                	}
                	else if (!"42".equals(keyReponse)) {
                        socketKey = keyInstanceId + KEY_SEPARATOR + keyTxnRef + KEY_SEPARATOR + "TxnNoTable";
                    }
                }
            } else if ((valuepayAtCounter == null)) {// Close table close polling queue
                socketKey = keyTxnRef + KEY_SEPARATOR + 42 + KEY_SEPARATOR + "TableClosPolling";
            }
            boolean isPartialCompleteTxn = false;
            // Everything from the first completion, cancellation or partial-completion marker
            // onward is cut off, so only the fields before it reach the EPOS.
            if (data.contains("TXN_COMPLETE")) {
                int i = data.indexOf("TXN_COMPLETE");
                data = data.substring(0, i);
            } else if (data.contains("TXN_CANCELLED")) {
                int i = data.indexOf("TXN_CANCELLED");
                data = data.substring(0, i);
            } else if (data.contains("TXN_PARTIAL_COMPLETE")) {
                int i = data.indexOf("TXN_PARTIAL_COMPLETE");
                data = data.substring(0, i);
                isPartialCompleteTxn = true;
            }
            // Types 63 and 65 leave the pay at counter cache entry in place; other pay at counter
            // replies remove it, and a missing entry is only logged.
            if ((valuepayAtCounter != null) && (intkeyTxnType != 63) && (intkeyTxnType != 65)) {
                boolean isRemoved = payAtCounterHandler.clearCache(Integer.parseInt(valuepayAtCounter.substring(4).trim()), keyReponse);
                if (!isRemoved) {
                    logger.error("Unable to remove pay at counter key, Key not found" + Integer.parseInt(valuepayAtCounter.substring(4).trim()));
                }
            }
            // A non-null key replaces any socket found through the pay at counter cache, even with
            // null when the key is not registered.
            if (socketKey != null) {
                socket = (Socket) socketRef.get(socketKey.trim());
            }
            if ((socket != null) && socket.isClosed()) {
                logger.info("Socket is closed");
                return;
            }
            // Replies are dropped while no connection has been accepted yet.
            if ((this.socket) == null) {
                logger.error("Socket is null");
                return;
            }
            if (socket == null) {
                logger.error("Socket is null ================");
                return;
            }
            OutputStream ostream = socket.getOutputStream();
            // Bytes use the platform default charset, and the stream is left open so the
            // connection can carry further requests.
            ostream.write(data.getBytes(), 0, data.getBytes().length);
            // Removing the entry after the write gives each registered request one reply; a
            // TXN_PARTIAL_COMPLETE reply keeps it so later replies still find the socket.
            if ((socketKey != null) && (socketRef.containsKey(socketKey.trim())) && !isPartialCompleteTxn) {
                socketRef.remove(socketKey.trim());
            }
        } catch (Exception ex) {
            logger.error("Exception in sending response to EPOS",ex);
        }
        logger.trace("End of sendResponse ");
    }

    /**
     * Blocks in accept and starts one thread per connection; an accept failure is logged and the
     * loop retries while keepListening holds.
     */
    public void run() {
        logger.info("Checking if input request hits socket ");
        while (keepListening) {
            try {
                socket = server.accept();
                new Thread(new EPOSHandler(socket)).start();
            } catch (IOException e) {
                logger.error("IOException",e);
            }
        }
    }

    /**
     * Serves one EPOS connection, repeatedly reading a chunk, splitting it into requests and
     * handling each. It stops when the peer closes, an exception occurs or listening stops.
     */
    class EPOSHandler implements Runnable {

        /**
         * Holds this connection's socket, which shadows the outer field holding whichever
         * connection was accepted last.
         */
        private Socket socket;

        public EPOSHandler(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            logger.trace("Start of run ");
            while (keepListening) {
                try {
                    InputStream instream = socket.getInputStream();
                    byte[] inBuff = new byte[4096];
                    // Each pass starts with a fresh 4096-byte buffer, so only the loop below joins
                    // a request split across reads.
                    int len = instream.read(inBuff, 0, inBuff.length);
                    // Reading goes on until the text looks whole. A full buffer is doubled before
                    // the next read, for example 4096 to 8192, and end of stream stops the loop
                    // with what was read so far.
                    while (len > 0 && !isWholeRequest(new String(inBuff, 0, len))) { // a request may come in several reads
                        if (len == inBuff.length) inBuff = Arrays.copyOf(inBuff, len * 2);
                        int more = instream.read(inBuff, len, inBuff.length - len);
                        if (more == -1) break;
                        len += more;
                    }
                    // A two-byte big-endian prefix equal to the remaining byte count is shifted
                    // out and the rest decoded as UTF-8; otherwise the default charset is used.
                    boolean isUTF = isUTFRequest(len, inBuff);
                    if (isUTF) {
                        // This is data from UTF format
                        for (int i = 0; i < len - 2; i++) {
                            inBuff[i] = inBuff[i + 2];
                        }
                        len = len - 2;
                    }
                    // One InputMessage and one parser serve every request split from this read.
                    InputMessage inputData = new InputMessage();
                    String validInputString = "";
                    InterfaceUtils parser = new InterfaceUtils();
                    int currIndex = 0;
                    boolean done = false;
                    boolean txnInProgress = false;
                    if (len > 0) {
                        String input;
                        if (isUTF) {
                            input = new String(inBuff, 0, len, StandardCharsets.UTF_8);
                        } else {
                            input = new String(inBuff, 0, len);
                        }
                        // A heartbeat HB in any case sets done, so nothing is parsed or answered
                        // and the loop reads again.
                        done = (input.equals("HB") || input.equalsIgnoreCase("HB")) ? true : done;
                        // The exit text closes this connection and ends the whole JVM with status
                        // 1.
                        if (input.equals("Exiting EVTInterfaceServer")) {
                            logger.error("Exiting EVTInterfaceServer :Error Occurred or Upgrade is available");
                            done = true;
                            socket.close();
                            System.exit(1);
                        }
                        while (!done) {
                            String requestMsg = "";
                            // Stops when the last request ended exactly at the end of input.
                            if (currIndex == input.length()) // End of input reached.
                            {
                                break;
                            }
                            // Each request runs up to and including the five characters of
                            // "\n99=0". With the marker at index 40, the request is
                            // input[currIndex, 45) and the next starts at 45. Text after the last
                            // marker, or with none, becomes the final request.
                            int endMarkerIndex = input.indexOf("\n99=0", currIndex);
                            if (endMarkerIndex == -1) {
                                requestMsg = input.substring(currIndex);
                                done = true;
                            } else {
                                requestMsg = input.substring(currIndex, endMarkerIndex + 5);
                                currIndex = endMarkerIndex + 5;
                            }
                            validInputString = getVerifiedInputValue(requestMsg);
                            // A request failing validation gets no normal reply. Only a type 64
                            // cashback reply that CheckInput can still read is answered, by the
                            // pay at counter route if it has that instance ID, else the pay now
                            // route; errors there are ignored.
                            if ((validInputString == null) || validInputString.equals("")) {

                                try {
                                    logger.error("Incorrect request received");
                                    InputMessage lRequest = CheckInput.getRequestForInvalidCashbackAmount(requestMsg, parser);
                                    if (lRequest != null && lRequest.getTxnType() == 64) {
                                        if (lRequest.getPayAtCounterinstanceID() != null && !"".equals(lRequest.getPayAtCounterinstanceID())) {
                                            handleInvalidCashbackResponse("", lRequest, payAtCounterHandler);
                                        } else if (lRequest.getInstanceID() != null && !"".equals(lRequest.getInstanceID())) {
                                            handleInvalidCashbackResponsePayNow("", lRequest);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                continue;
                            }
                            // A non-zero result from parseInput means the request is only logged
                            // as invalid.
                            if (parser.parseInput(validInputString, inputData, false) == 0) {
                                String socketKey = "";
                                // Table requests are keyed by target reference and no-table
                                // requests by instance ID; sendResponse builds the same strings
                                // from the reply, so any format change must be made in both
                                // places. A type 42 request without a target reference is a close
                                // table request keyed by its reference.
                                if (((inputData.getTargetRef() != null) && !inputData.getTargetRef().equals("")) || (inputData.getTxnType() != 42)) {
                                    if ((inputData.getTxnType() == 40) && inputData.isNotableTxn()) {
                                        logger.info("POLL_REQUEST is Received for No Table");
                                        socketKey = inputData.getInstanceID() + KEY_SEPARATOR + 40 + KEY_SEPARATOR + "TxnPolling" + KEY_SEPARATOR + "TxnNoTable";
                                    } else if (inputData.isNotableTxn() && inputData.getTxnType()==41) {
                                    	socketKey = inputData.getInstanceID() + KEY_SEPARATOR + inputData.getTxnReference() + KEY_SEPARATOR + 41 + KEY_SEPARATOR + "DeleteFromQueueKey" + KEY_SEPARATOR + "TxnNoTable";
                                    }else if (inputData.isNotableTxn() && inputData.getTxnType()==43) {
                                    	socketKey = inputData.getInstanceID() + KEY_SEPARATOR +43+ KEY_SEPARATOR + "CloseTxnKey" + KEY_SEPARATOR +inputData.getTxnReference()+ KEY_SEPARATOR + "TxnNoTable";
                                    }
                                    else if (inputData.isNotableTxn()) {
                                        socketKey = inputData.getInstanceID() + KEY_SEPARATOR + inputData.getTxnReference() + KEY_SEPARATOR + "TxnNoTable";
                                    } else if(inputData.getTxnType()==41){
                                    	socketKey = inputData.getTargetRef() + KEY_SEPARATOR + 41 + KEY_SEPARATOR + "DeleteFromQueueKey"  + KEY_SEPARATOR +inputData.getTxnReference() ;
                                    } else if (inputData.getTxnType() == 40) {
                                        logger.info("POLL_REQUEST is Received");
                                        socketKey = inputData.getTargetRef() + KEY_SEPARATOR + 40 + KEY_SEPARATOR + "TxnPolling";
                                    } else if (inputData.getTxnType()==43) {
                                    	socketKey = inputData.getTargetRef() + KEY_SEPARATOR +43 + KEY_SEPARATOR + "CloseTxnKey"  + KEY_SEPARATOR +inputData.getTxnReference() ;
                                    } else if(!inputData.isPayAtCounterTxn()){
                                        socketKey = inputData.getTargetRef() + KEY_SEPARATOR + inputData.getTxnReference();
                                    }
                                } else {
                                    logger.info("POLL_REQUEST_CLOSE_TABLE_CACHE is Received");
                                    socketKey = inputData.getTxnReference() + KEY_SEPARATOR + 42 + KEY_SEPARATOR + "TableClosPolling";
                                }
                                // Only ordinary payment requests are checked for an existing
                                // transaction. Poll, delete, close table, close transaction,
                                // cashback and pay at counter requests skip the check.
                                if (!inputData.isPayAtCounterTxn() && (inputData.getTxnType() != 40) && (inputData.getTxnType() != 41) && (inputData.getTxnType() != 42) && (inputData.getTxnType() != 43) && (inputData.getTxnType() != 64)) {
                                    txnInProgress = isTransactionInProgress(inputData);
                                }
                                if (!txnInProgress) {
                                    if(!inputData.isPayAtCounterTxn()){
                                        // The socket is registered before the type checks below,
                                        // so it is in socketRef even when a request is then
                                        // rejected with continue.
                                        socketRef.put(socketKey, socket);
                                    }
                                    if ((inputData.getTxnType() == 40) && inputData.isNotableTxn()) {
                                        logger.info("Poll request received for No Table");
                                        sendOutputMessageForNoTable(inputData,"");
                                    } else if (inputData.getTxnType() == 40) {
                                        logger.info("Poll request received");
                                        sendOutputMessage(inputData,"");
                                    } else if ((inputData.getTxnType() == 41) && inputData.isNotableTxn()) {
                                        logger.info("Delete request received for No Table");
                                        deleteTransactionByInstance(inputData,"");
                                    }
                                    else if (inputData.getTxnType() == 41) {
                                        logger.info("Delete request received");
                                        deleteTransaction(inputData,"");
                                    }else if(inputData.getTxnType() == 42){
                                        if(null!=inputData.getWaiterIdValidationResponse()){
                                            logger.error("WaiterID validation response received");
                                            processWaiterIdResponse(inputData);
                                        }else {
                                            logger.error("Close Table/ Waiter Id request received");
                                            closeTableCacheRequest(inputData, "");
                                        }
                                    }else if (inputData.getTxnType() == 43) {
                                        closeTransactionRequest(inputData,"");
                                    } else if ((inputData.getTxnAmount() == 0) && (inputData.getTxnType() != 3) && (inputData.getTxnType() != 58) && (inputData.getTxnType() != 64) && (inputData.getTxnType() != 66) && (inputData.getTxnType() != 36) && (inputData.getTxnType() != 37)) {
                                        logger.error("Transaction Amount is 0 - Not allowed ,Rejecting request ");
                                        continue;
                                    } else if ((inputData.getTxnAmount() > 0) && (inputData.getTxnType() == 58)) {
                                        logger.error("Transaction Amount is Not allowed in ZERO AUTH Request ");
                                        continue;
                                    } else if ((inputData.getTxnAmount() > 0) && (inputData.getTxnType() == 3)) {
                                        logger.error("Transaction Amount is Not allowed in Cancel Request ");
                                        continue;
                                    } else if ((inputData.getTransactionPurpose() != null)	&& (inputData.getTxnType() != 58) && (inputData.getTxnType() != 12)) {
                                        logger.error("Transaction purpose is allowed for ZERO AUTH/Charge Wallet only ");
                                        continue;
                                    } else if (((inputData.getTxnType() == 12) || (inputData.getTxnType() == 13)) && !inputData.isWallet()) {
                                        logger.error("Charge Token is not allowed without Token Reference number");
                                        continue;
                                    } else {
                                        logger.info("Adding transaction to queue");
                                        if(inputData.isPayAtCounterTxn()){
                                            if(payAtCounterHandler.getPayAtCounterCache()!=null){
                                                String instanceID = inputData.getPayAtCounterinstanceID();
                                                int instance = Integer.parseInt(instanceID.substring(4).trim());
                                                // An instance already in the cache has a request
                                                // open. Types 64 and 66 belong to that request and
                                                // pass through; any other type gets a busy reply.
                                                if ((payAtCounterHandler.getPayAtCounterCache().containsKey(instance)) && (inputData.getTxnType() != 64) && (inputData.getTxnType() != 66)) {
                                                    //Checking request already exist in client
                                                    int duplicateKey = Integer.parseInt("107" + String.valueOf(instance));
                                                    logger.error("Duplicate Request recieved for pay at counter for instance " + instance);
                                                    payAtCounterHandler.getPayAtCounterCache().put(duplicateKey, socket);
                                                    sendingBusyResponseIfRequestExist(inputData, "");
                                                    continue;
                                                }else if((inputData.getTxnType()==66) && !(payAtCounterHandler.getPayAtCounterCache().containsKey(instance))){
                                                    logger.error("No transaction is in progress for instance " + instance + " " + "so ignoring signature confirmation request as invalid");
                                                }else {
                                                    if(inputData.getTxnType()==64) {//Getting Cashback Response
                                                        processCashbackResponse(inputData,validInputString,"",instance, payAtCounterHandler);
                                                    }else{
                                                        // The socket is cached under the instance number
                                                        // before forwarding. The client receives the
                                                        // instance, a '|' and the validated text, such as
                                                        // 5|request, and a failed send is answered with an
                                                        // error response.
                                                        payAtCounterHandler.getPayAtCounterCache().put(instance,socket);
                                                        logger.error("Pay at counter Request recieved for instance " + instance);
                                                        PayAtCounterClient payAtCounterClient = new PayAtCounterClient(instance);
                                                        if(!(payAtCounterClient.sendPayAtCounterRequest(instance + KEY_SEPARATOR + validInputString))){
                                                            sendingErrorResponseForPayAtCounter(inputData, "");
                                                        }
                                                    }
                                                }
                                            }
                                        }else if(inputData.getTxnType()==64){ // Handled only for Cashback
                                            // A type 64 reply without an instance ID gets no
                                            // handling.
                                            if (inputData.getInstanceID() != null && !"".equals(inputData.getInstanceID())) {
                                                String instanceID = inputData.getInstanceID();
                                                int instance = Integer.parseInt(instanceID.substring(4).trim());
                                                logger.error("instance : " + instance);
                                                processCashbackResponsePayNow(inputData, validInputString, "", instance);
                                            }
                                        }else {
                                            // Any other request goes to storeTransaction with the
                                            // validated text.
                                            storeTransaction(validInputString,inputData,"");
                                        }
                                    }
                                } else if (txnInProgress) {
                                    // A duplicate's socket goes under a BUSY key:
                                    // instance|ref|TxnNoTable|BUSY without a table, else
                                    // ref|target|type. sendResponse rebuilds this key for a code
                                    // 42 reply.
                                    if (inputData.isNotableTxn()) {
                                        logger.info("Duplicate request for no table");
                                        socketKey = inputData.getInstanceID() + KEY_SEPARATOR + inputData.getTxnReference() + KEY_SEPARATOR + "TxnNoTable" +KEY_SEPARATOR+BUSY;
                                    } else
                                        socketKey = inputData.getTxnReference() + KEY_SEPARATOR + inputData.getTargetRef() + KEY_SEPARATOR + inputData.getTxnType();
                                    socketRef.put(socketKey, socket);
                                    logger.error("Request Already Exist STATUS_BUSY ");
                                    sendingBusyResponseIfRequestExist(inputData,"");
                                }
                            } else {
                                logger.error("Invalid input ");
                            }

                        }
                    } else if (len == -1) {
                        logger.info("len == -1");
                        socket.close();
                        return;
                    }
                } catch (Exception e) {
                    // Any exception, including one from a handler, ends this thread and leaves the
                    // socket as it is.
                    logger.error("Exception",e);
                    return;
                }
            }
            logger.trace("End of run ");
        }

        /** True when what has been read ends with a request's 99 tag, or is a heartbeat or the exit message. */
        private boolean isWholeRequest(String input) {
            // Only digits may follow the last "\n99=", so text ending "\n99=0" counts as whole
            // while text cut right after the equals sign does not.
            int end = input.lastIndexOf("\n99=");
            return input.trim().equalsIgnoreCase("HB") || input.equals("Exiting EVTInterfaceServer")
                    || (end >= 0 && input.substring(end + 4).trim().matches("[0-9]+"));
        }

        /**
         * Compares the first two bytes with len-2 written big-endian: 32 bytes read starting 0x00
         * 0x1E match, since 30 is 0x001E. Both pairs are decoded with the default charset before
         * comparing, and with fewer than two bytes read the untouched zero bytes take part.
         */
        private boolean isUTFRequest(int len, byte[] inBuff) {
            len = len - 2;
            byte[] appendedBytes1 = new byte[2];
            appendedBytes1[0] = inBuff[0];
            appendedBytes1[1] = inBuff[1];
            byte[] appendedBytes2 = new byte[2];
            appendedBytes2[0] = (byte) ((len >>> 8) & 0xFF);
            appendedBytes2[1] = (byte) ((len >>> 0) & 0xFF);

            if (new String(appendedBytes1).equals(new String(appendedBytes2))) {
                return true;
            }
            return false;
        }

        /**
         * Returns CheckInput's validated form of the request, or null when it throws, which the
         * caller treats like an empty result.
         */
        protected String getVerifiedInputValue(String request) {
            String checkInput = null;
            try {
                logger.trace("Start of getVerifiedInputValue ");
                checkInput = CheckInput.checkInput(request);
                logger.trace("End of getVerifiedInputValue ");
            } catch (Exception e) {
                logger.error("Error in parsing request : Invalid data");
            }
            return checkInput;
        }

    }

}
