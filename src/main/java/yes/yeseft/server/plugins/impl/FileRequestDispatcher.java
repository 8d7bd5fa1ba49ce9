/*
 * Polls a directory for a request file, parses it into a transaction request, passes it to the
 * registered handler and writes the formatted response to an output file. Starting launches a
 * background thread that loops while a shared flag is set, checking about every 100 ms. Stopping
 * clears that flag. The handler must be set before a request file appears, because the thread
 * calls it for each parsed request.
 */
package yes.yeseft.server.plugins.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionProcessingException;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

public class FileRequestDispatcher implements RequestDispatcher
{
	TransactionRequestHandler txnHandler = null;
	private YeseftContext yeseftContext;

	private String inDir = null;
	private String outDir = null;

	private File inFile = null;
	private File outFile = null;
	
	private boolean keepListening = false;
	
	public FileRequestDispatcher()
	{
	    // Both the request file and the response file default to the same directory.
	    this("C:/YESEFT", "C:/YESEFT");
	}

	public FileRequestDispatcher(String dir)
	{
	    this(dir, dir);
	}
	
	/**
	 * The two File objects are built once here and reused on every poll.
	 */
	public FileRequestDispatcher(String inDir, String outDir)
	{
		this.inDir = inDir;
		this.outDir = outDir;

	    inFile = new File(inDir + "/input.txt");    
	    outFile = new File(outDir + "/output.txt");		
	}

	public void setTransactionHandler(TransactionRequestHandler txnHandler)
	{
		this.txnHandler = txnHandler;
	}

	public void startListeningForRequest()
	{
		Thread requestProcessor = new Thread(new RequestProcesserThread());
		// The flag is set before the thread starts, so the loop's first check already sees true.
		keepListening = true;
		requestProcessor.start();			
	}

	public void stopListeningForRequest()
	{
		// The loop ends at its next check of the flag, which may come after a 100 ms sleep.
		keepListening = false;
	}


	class RequestProcesserThread implements Runnable
	{
		public void run()
		{
			RequestResponseParser parser = new RequestResponseParser();

		    	while ( keepListening )
		    	{
				if ( inFile.exists() )
				{
					//read the request
					TransactionRequest txnRequest = null;
					byte [] inputData = null;
											
					try{
						int len = 0;				
					    	try (FileInputStream fis = new FileInputStream(inFile)) {
					    		// The buffer is sized from available() and filled with a single
					    		// read call.
					    		len = fis.available();
					    		inputData = new byte[len];
					    		fis.read(inputData);
							txnRequest = parser.parseRequest(new String(inputData));
					    	}
					} catch (IOException | ParseException e)
					{
						// Deleting a request that cannot be read or parsed stops the loop from
						// retrying it on every poll.
						inFile.delete();
                        			e.printStackTrace();
					}
										
					if (txnRequest != null)
					{
						// The request file is removed before handling, so the next pass does not
						// pick it up again even if handling fails.
						inFile.delete();					
						try{
							//Process the transaction
							TransactionResponse txnResponse  = txnHandler.handleTransactionRequest(txnRequest);
							try (FileOutputStream fos = new FileOutputStream(outFile)) {
								//write to response file
								RequestResponseParser requestResponseParser = new RequestResponseParser();
								String responseMsg = requestResponseParser.prepareResponse(txnResponse);
								// The default FileOutputStream mode replaces any earlier
								// output.txt.
								fos.write(responseMsg.getBytes(), 0, responseMsg.getBytes().length);
							}												
						} catch (IOException | TransactionProcessingException e)
						{
							inFile.delete();							
							e.printStackTrace();
						} 
					}
				}
				
				try{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					// After an interrupt, the current request file is discarded, and polling
					// continues while the flag stays set.
					inFile.delete();					
					e.printStackTrace();
				}
			}
		}
	}

	public void setFlag(boolean f) {
	}

	public int getCashBackAmountResult() {
		return 0;
	}

	public int getSignatureVerificationResult()
	{
	        return 0;
	}

	
	public void setYeseftContext(YeseftContext yeseftContext) {
		this.yeseftContext = yeseftContext;
		
	}
}
