/*
 * Delivers transaction responses to the EVT server over a plain socket. parseResponse converts the
 * vector to an array, marks the last response as continued or cancelled, and hands the array to
 * sendResponse. sendResponse turns it into one message with RequestResponseParser, logs it on a
 * single line with the card token masked, and writes it over a new connection that is then closed.
 * prepareErrorResponsePayAtCounter builds a standalone error response that copies identifiers from
 * the request.
 */
package yes.yeseft.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Logger;

import yes.util.TextUtil;

// Sends transaction responses to the EVT server



public class ResponseProcessor {
    /**
     * txnContinue codes checked by parseResponse; any other value sends the responses without
     * either flag.
     */
    private int CONTINUE_LATER = 2;
    private int CANCELLED = 3;    
     private YeseftContext yeseftContext = null;
     private String evtHost;
    private int evtPort;
    private Logger logger;

    /**
     *
     * @param yeseftContext
     * @param logger
     */
    public ResponseProcessor(YeseftContext yeseftContext, Logger logger) {
        this.yeseftContext= yeseftContext;
        this.logger = logger;
         
        this.evtHost = yeseftContext.getConfig().getEVTHost("127.0.0.1");
        this.evtPort = yeseftContext.getConfig().getEVTPort(9000);
    }
       /**
     * Flags the last response as continued or cancelled and sends the responses to the EVT server.
     * @param txnHandler - TransactionRequestHandler
     * @param txnReference - transaction reference
     * @param txnRequest TransactionRequest
     * @param v - TransactionResponse objects
     * @param txnContinue - continue transaction flag
     */
    
     public void parseResponse(TransactionRequestHandler txnHandler, String txnReference,TransactionRequest txnRequest,Vector v,int txnContinue  )
    {
         logger.trace("Start of parseResponse");
        // Every element of v must be a TransactionResponse, or the cast throws ClassCastException.
        TransactionResponse[] responses = new TransactionResponse[v.size()];
        for (int respCount = 0; respCount < responses.length; respCount++)
            responses[respCount] = (TransactionResponse)v.get(respCount);
        
          // The flag goes on the last response only, so these two branches need at least one
          // response in v. For transaction types 36 and 37, the request's type is also copied onto
          // that response.
          if (txnContinue == CONTINUE_LATER) {
          //signal that the transaction will continue later
        	 
             if (txnRequest.getTxnType() == 36 || txnRequest.getTxnType() == 37){
                 responses[responses.length-1].setTxnType(txnRequest.getTxnType());
            }
            responses[responses.length-1].setContinueTxnFlag(true);
        } else if (txnContinue == CANCELLED) {
        	
             responses[responses.length-1].setCancelTxnFlag(true);
        }
        
        sendResponse(txnReference, responses);
         
         // Hospitality data is reset even when delivery failed, since sendResponse reports errors
         // only to the log.
         if (txnHandler != null)
        	 txnHandler.resetHospitalityData();
         
         logger.trace("End of parseResponse");
    }
     
     public void sendResponse(String reference, TransactionResponse[] responses) {
        logger.trace("Start of sendResponse");
         Socket evtServer = null;

        try {
        	
            RequestResponseParser requestResponseParser = new RequestResponseParser();
            String responseMsg = requestResponseParser.prepareResponse(responses);
            // When the token stored under CardAccSubScripId is non-empty, the logged text shows
            // its masked form; the message sent on the socket keeps the token.
            String token = (String)yeseftContext.getYeseft().terminal.terminalData.get("CardAccSubScripId");
            
            if (reference != null && !"".equals(reference)){
            	if(token != null && !token.equals(""))
            	{
            		// Carriage returns and line feeds become spaces so each response takes one log
            		// line.
            		logger.error("Response for reference : " + reference + "::" + responseMsg.replaceAll("\n", " ").replaceAll("/r", " ").replaceAll("/n", " ").replaceAll("\r", " ").replaceAll("\n", " ").replace(token, ""+TextUtil.getMaskedToken(token)));
            	}
            	else{
            		logger.error("Response for reference : " + reference + "::" + responseMsg.replaceAll("\n", " ").replaceAll("/r", " ").replaceAll("/n", " ").replaceAll("\r", " ").replaceAll("\n", " "));
            	}
            }
            else{
            	if(token != null && !token.equals(""))
            	{
            		logger.error("Response ::" + responseMsg.replaceAll("\n", " ").replaceAll("/r", " ").replaceAll("/n", " ").replaceAll("\r", " ").replaceAll("\n", " ").replace(token, ""+TextUtil.getMaskedToken(token)));
            	}
            	else{
            		logger.error("Response ::" + responseMsg.replaceAll("\n", " ").replaceAll("/r", " ").replaceAll("/n", " ").replaceAll("\r", " ").replaceAll("\n", " "));
            	}
            }
            
             // A new connection is opened for each call. The whole message is written in the
             // platform default charset, the stream is closed, and no reply is read.
             evtServer = new Socket(evtHost, evtPort);
            OutputStream ostream = evtServer.getOutputStream();
            ostream.write(responseMsg.getBytes(), 0, responseMsg.getBytes().length);
            ostream.close();
        } catch (IOException ex) {
           logger.error("Exception occured while sending response - " + ex.getMessage());
        } catch(Exception ex){
        	logger.error("Exception in Response" +ex);
        }
        finally{
        	try{
        		if(evtServer !=null)
        			evtServer.close();
        	}
        	catch(IOException ex){
        		/* do nothing */
        	}
        }
        logger.trace("End of sendResponse");
    }
     /**
      * Returns a response with result code 11 carrying the request's pay-at-counter instance id,
      * reference and type. If reading the request fails, the error is logged and the response is
      * returned with only the fields set before the failure.
      */
     public TransactionResponse prepareErrorResponsePayAtCounter(TransactionRequest transactionRequest){
    	 TransactionResponse response = null;
         try {
        	   response = new TransactionResponse();
        	   response.setPayAtCounterInstanceId(transactionRequest.getPayAtCounterInstanceID());
	           response.setTxnReference(transactionRequest.getTxnReference());
	           response.setTxnType(transactionRequest.getTxnType());
	           response.setTxnResult(11);
	            
	        } catch (Exception ex) {
	           logger.error("Exception occured while sending error response at pay at counter server - " + ex.getMessage());
	        }
		return response;
     
     }
     
}
