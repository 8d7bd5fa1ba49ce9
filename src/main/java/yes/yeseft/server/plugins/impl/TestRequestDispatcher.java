/*
 * Drives the transaction handler with one hard-coded request instead of listening for clients.
 * startListeningForRequest spawns a thread that sends a type 0 request for amount 100 with
 * reference Test1 and prints the returned status. The handler must be set before starting.
 * stopListeningForRequest does nothing, and the query methods return fixed zeros.
 */
package yes.yeseft.server.plugins.impl;

import yes.yeseft.server.TransactionProcessingException;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

public class TestRequestDispatcher implements RequestDispatcher
{
    TransactionRequestHandler txnHandler=null;
    private YeseftContext yeseftContext;
    
    private boolean keepListening = false;
    
    
    public TestRequestDispatcher()
    {
       
    }
    
    
 
        
     public void setTransactionHandler(TransactionRequestHandler txnHandler)
    {
        this.txnHandler=txnHandler;
    }

    public void startListeningForRequest()
    {
        // Each call spawns one thread that sends exactly one request. If no handler was set, that
        // thread throws NullPointerException.
        Thread requestProcessor=new Thread(new TestRequestDispatcher.RequestProcesserThread());
        requestProcessor.start();
    }
    
    /**
     * Nothing to stop, because the request thread ends by itself after its single request.
     */
    public void stopListeningForRequest()
    {
        
    }
  
    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
    }
    
    
    class RequestProcesserThread implements Runnable
    {
        
        
        public void run()
        {
          TransactionRequest request = new TransactionRequest();
          request.setTxnType(0);
          request.setAmount(100);
          request.setTxnReference("Test1");
          try
          {
            System.out.println("Sending Request");
            TransactionResponse response=txnHandler.handleTransactionRequest(request);
            // A null response would throw here.
            System.out.println("Received Response:" + response.getStatus());
          }
          catch(TransactionProcessingException e)
          {
              
          }
        }
        
    }
    
    public void setFlag(boolean f)
    {

	}

    /**
     * Fixed 0, as getSignatureVerificationResult also returns; setFlag ignores its argument.
     */
    public int getCashBackAmountResult()
    {
        return 0;
    }

    public int getSignatureVerificationResult()
    {
        return 0;
    }
}
