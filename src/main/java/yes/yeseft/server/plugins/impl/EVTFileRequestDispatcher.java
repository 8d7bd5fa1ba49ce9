/*
 * Polls for an input.txt request file once a second, reads it as newline-separated text, deletes
 * it and hands the text to a new worker thread that validates, parses and dispatches it through
 * the transaction manager. While it handles a file, the timer task cancels its own timer and then
 * starts a fresh one, so poll cycles do not overlap, though worker threads can. Each response is
 * written to temp.txt and to outputTemp.txt, which is then renamed over output.txt in the output
 * directory. The timer task and the workers share the plain fields flag, completeString and
 * lastTransactionResponse. setTransactionHandler needs an EVTTransactionManager, and
 * setYeseftContext must be called before the first file arrives.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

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

public class EVTFileRequestDispatcher implements EVTRequestDispatcher
{
	
	/**
	 * Every worker casts this to EVTTransactionManager, so any other handler type makes each
	 * request fail with a ClassCastException in the worker's outer catch.
	 */
	TransactionRequestHandler txnHandler = null;
	private YeseftContext yeseftContext;
	private String inDir, outDir;
	private File inFile;
	private boolean requestProcessingFlag;
	
	private boolean keepListening;
	private InitializingEVT initializingEVT;
	
	RequestResponseParser requestParser;
	
	private static final String RECORD_SEPARATOR = "\n";
	private Logger logger;
	
	/**
	 * Replaced by a new Timer on each call to startFileProcessing; stopFileProcessing cancels
	 * whichever one is current.
	 */
	Timer readFiletimer;
	String thisLine; 
	/**
	 * Accumulates lines across the reading loop and is cleared after a worker is started or after
	 * any failure, so the next file starts empty.
	 */
	String completeString="";
	/**
	 * Set true once a request reaches handleTransactionRequest; while true, later requests start
	 * from a fresh TransactionRequest and are checked against the manager's BUSY state. Only the
	 * worker's failure path and setFlag clear it here.
	 */
	boolean flag;
	/**
	 * Replayed verbatim for transaction type 35 status requests; an empty value means no response
	 * has been produced yet.
	 */
	String lastTransactionResponse="";
	
	boolean started;
	MelviRoEthernet IPObject;
	
	 
	public EVTFileRequestDispatcher()
	{
		// Uses the same folder for input and output, and the third argument only names the log4j
		// logger.
		this("C:/YESEFT", "C:/YESEFT", "C:/YESEFT/logs");
	}
	
	/**
	 * Assigns nothing, so the directories, logger and inFile keep their default null values.
	 */
	public EVTFileRequestDispatcher(String dir)
	{
		
	}
	
	public EVTFileRequestDispatcher(String inDir, String outDir, String instanceDir)
	{
		this.inDir = inDir;
		this.outDir = outDir;
		// The logger is looked up by the instanceDir string, not by class.
		logger = Logger.getLogger(instanceDir);
		String in = new String("input.txt");
		// The comparison is against the same literal, so inFile is always inDir/input.txt.
		if(in.equalsIgnoreCase("input.txt"))
		{
			inFile = new File(inDir+"/"+in);
		}
	}
	
	public void setTransactionHandler(TransactionRequestHandler txnHandler)
	{
		this.txnHandler = txnHandler;
	}
	
	public void startListeningForRequest()
	{
		
	}
	
	/**
	 * Polling begins only through this overload; the no-argument version above does nothing.
	 */
	public void startListeningForRequest(InitializingEVT initializingEVT)
	{
		this.initializingEVT = initializingEVT;	
		logger.error("Started File Processing Thread:");
		startFileProcessing();
	}
	
	public void startFileProcessing()
	{
		logger.error("Inside startFileProcessing:");
		readFiletimer = new Timer();
	    // First poll after 1000 ms, then one every 1000 ms until the timer is cancelled.
	    readFiletimer.schedule(new FileTimerTask(), 1000,1000);
	    logger.error("After Starting startFileProcessing:");
	    started = true;
	}
	 
	 /**
	 * Stop the File Processing Thread. 
	 **/
	 void stopFileProcessing()
	 {
		 logger.error("Inside stopFileProcessing :");
		if(readFiletimer != null)
		{
			readFiletimer.cancel();
			started = false;
		}
	 }
	 
	 
	 /**
	  * Poll for the Input TXT file.
	  * 
	  * Read its contents, delete it and hand the request data to a
	  * FileProcessingThread.
	  * 
	  * Start polling for the next TXT file.
	  *
	  */
	 class FileTimerTask extends TimerTask
	 {
		public void run() 
		{
			FileInputStream fis = null;
			
			try
			{
				File obj  = null;
				int len=0;
				// Opened before the isFile check, so a missing input.txt throws
				// FileNotFoundException straight into the outer catch. There started is still
				// true, and the existing timer keeps polling.
				fis = new FileInputStream(inFile);
				if(inFile.isFile())
				{
					logger.error("Call stopFileProcessing");
					// Cancelling stops further polls on this timer but lets the current run
					// finish, so no second poll reads the file while it is being handled.
					stopFileProcessing();
					// A leftover output.txt is removed from the input directory before the new
					// request is read.
					obj = new File(inDir+"/output.txt");
					if(obj.isFile())
					{
						if(obj.getName().equalsIgnoreCase("output.txt"))
						{
							obj.delete();
						}
					}
					len = fis.available();
					logger.error("Data Length : "+len); 
					if(len <= 0)
					{
						logger.error("File is empty");
					}
					else
					{	
						
						// Closing the reader also closes fis, so the later fis.close() calls act
						// on an already closed stream.
						try(BufferedReader br = new BufferedReader(new InputStreamReader(fis)))
						   {
							   while ((thisLine = br.readLine()) != null) 
							   {
								   completeString += thisLine+"\n";
							   }
						   }
						   catch (Exception ex)
						   {
						   }
						// Drops the "\n" added after the last line; for lines "1=0" and "99=0" the
						// text "1=0\n99=0\n" becomes "1=0\n99=0". If nothing was read, length()-1
						// is -1, substring throws, and the outer catch deletes the file and
						// restarts polling.
						completeString = completeString.substring(0, completeString.length()-1);
					}
					logger.error("Closing File Pointer :");
					fis.close();
					// The request file is deleted whether or not it held data, so each file is
					// consumed once.
					inFile.delete();
					logger.error("File Pointer Closes successfully:");
					// Only non-empty text starts a worker; each worker gets its own copy of the
					// string, so clearing the field afterwards does not affect it.
					if(completeString != null && !completeString.equals(""))
					{
						FileProcessingThread fileProcessingThread = new FileProcessingThread(completeString);
						Thread t = new Thread(fileProcessingThread);
						t.start();
						completeString = "";
						logger.error("Request processing Thread Started :");
					}
					yeseftContext.getYeseft().terminal.logging.log(null, 0, 1, "Input file deleted successfully");
					logger.error("Input File deleted successfully :");
					// Puts a new timer in place of the one cancelled above. This also happens if
					// stopListeningForRequest was called while this run was still handling a file.
					startFileProcessing();
					logger.error("New file processing Thread started :");
				
				}
				else
				{
					logger.error("I am in else Part :");
				}
				
			}
			catch(Exception wx)
			{
				thisLine = null;
				completeString = "";
				try
				{
					fis.close();
					inFile.delete();
				}
				catch(Exception fileError)
				{
				}
				// started is false only after this run cancelled its timer, so polling is
				// restarted only in that case and not when input.txt was simply absent.
				if(!started)
				{
					startFileProcessing();
				}
			}
			finally
			{
				try
				{
					if(fis != null)
					{
						fis.close();
						fis = null;
					}
				}
				catch(Exception fx)
				{
					fis = null;
				}
			}
			
		}
	 }
	
	/**
	 * Only cancels the poll timer; worker threads already started run to completion.
	 */
	public void stopListeningForRequest() 
	{
		keepListening = false;
		stopFileProcessing();
	}
	
	/**
	 * Must be set before a file is handled: run() logs through it after deleting the file, and a
	 * null context sends that run to its catch, which restarts polling.
	 */
	public void setYeseftContext(YeseftContext yeseftContext)
	{
		this.yeseftContext = yeseftContext;
	}
	
	
	/**
	 * Process the Transaction Request.
	 * 
	 * Initiate the Transaction Process.
	 * Get the Response from the Transaction Handler.
	 * Return all the responses in to the TXT file.
	 *
	 */
	class FileProcessingThread implements Runnable
	{
	 String input="";
	 /**
	  * Shared by all write branches of this worker; each branch opens, writes and closes it in
	  * turn.
	  */
	 FileOutputStream fos;
	
	 FileProcessingThread(String input)
	 { 
		 this.input = input;
	 }
	 
	 public void run()
	 {
		 TransactionRequest request = null;
		 
		 try
		 {
			 // Blank input ends the worker without touching the manager or writing output.
			 if(input==null || input.trim().equals(""))
			 {
				 return;
			 }
			 
			 EVTTransactionManager mgr = (EVTTransactionManager)txnHandler;
			 
			
			// Before any request has been dispatched, the manager's own request object is reused;
			// after that, a fresh one is filled in.
			if(!getFlag())
			{
				request = mgr.getTransactionRequest();
			}
			else
			{
				request = new TransactionRequest();
			}
			
			boolean checkInput = CheckInput.checkInput(input);
			
			logger.error("checkInput : "+checkInput);
			
	// CHECK FOR VALID REQUEST
			if(!checkInput)
			{
				logger.error("Invalid request received");
				mgr.displayUserMessage(MessageResource.getMessage("InvalidReq","Invalid Request"));
				try{Thread.sleep(2000);} catch(InterruptedException ex){}
				mgr.hideWindow();
				return;
			}
			requestParser = new RequestResponseParser();
			// The parser fills the given request object, but the object that parseRequest returns
			// is what is used afterwards.
			requestParser.setTransacionReqObj(request);
			
	// PARSE TRANSACTION REQUESTS
			try
			{
				request = requestParser.parseRequest(input);
			}
			catch(Exception parsEx)
			{
				logger.error("Exception while parsing request");
				return;
			}
			logger.error("Request received with type  : "+request.getTxnType()+" "+mgr.translateTxnType(request.getTxnType()));
			TransactionResponse response = null;
			
			// Type 35 never reaches the transaction handler; it answers from
			// lastTransactionResponse or, if that is blank, from a fixed reply.
			if(request.getTxnType()==35)
			{
				if(getLastTransactionResponse().trim().equals(""))
				{
		// TRANSACTION STATUS REQUEST RECEIVED BEFORE TRANSACTION IS INITIATED
					String noResult = "1=0\n2=0\n41=0\n99=0";
					// Stored so that later type 35 requests replay the same fixed reply until a
					// real response replaces it.
					setLastTransactionResponse(noResult);
		// TEMPORARY WRITING TRANSACTION RESPONSE STATUS			
					writeDataToTmpFile(noResult);
					File outFile = null;
					try
					{
						outFile = new File(outDir+"/outputTemp.txt");
					}
					catch(NullPointerException npe)
					{
						outFile = new File(outDir+"/outputTemp.txt");
					}
					try
					{
						fos = new FileOutputStream(outFile);
					}
					catch(FileNotFoundException fnfe)
					{
						// Each of these catches repeats the failed call once; a second failure
						// leaves the method through the outer catch.
						fos = null;
						fos = new FileOutputStream(outFile);
					}
					catch(SecurityException fnfe)
					{
						logger.error("Security :"+fnfe.getMessage());
						fos = null;
						fos = new FileOutputStream(outFile);
					}
					try
					{
						fos.write(noResult.getBytes());
					}
					catch(IOException ioe)
					{
						logger.error("File Writting :"+ioe.getMessage());
						fos.write(noResult.getBytes());
					}
					logger.error("Last Transaction Status ,File Response Write ");
					try
					{
						fos.flush();
						fos.close();
					} 
					catch(IOException ioe)
					{
						logger.error("File Closing :"+ioe.getMessage());
						fos.flush();
						fos.close();
					}
					File aFile = new File(outDir+"/output.txt");
					if(aFile.isFile())
					{
						if(aFile.getName().equalsIgnoreCase("output.txt"))
						{
							 try
							 {
								aFile.delete();
							 }
							 catch(SecurityException se)
							 {
								logger.error("File deleting :"+se.getMessage());
								aFile.delete();
							 }
						}
					}
					try
					{
						// The reply is written in full under outputTemp.txt and only then renamed
						// to output.txt, after any old output.txt has been deleted.
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					catch(SecurityException se)
					{
						logger.error("File renaming :"+se.getMessage());
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					catch(NullPointerException np)
					{
						logger.error("File renaming :"+np.getMessage());
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					return;
				}
				writeDataToTmpFile(getLastTransactionResponse());
				File outFile = null;
				try
				{
					outFile = new File(outDir+"/outputTemp.txt");
				}
				catch(NullPointerException npe)
				{
					outFile = new File(outDir+"/outputTemp.txt");
				}
				try
				{
					fos = new FileOutputStream(outFile);
				}
				catch(FileNotFoundException fnfe)
				{
					fos = null;
					fos = new FileOutputStream(outFile);
				}
				catch(SecurityException fnfe)
				{
					logger.error("Security :"+fnfe.getMessage());
					fos = null;
					fos = new FileOutputStream(outFile);
				}
				try
				{
					fos.write(getLastTransactionResponse().getBytes(),0,getLastTransactionResponse().getBytes().length);
				}
				catch(IOException ioe)
				{
					logger.error("File Writting :"+ioe.getMessage());
					fos.write(getLastTransactionResponse().getBytes(),0,getLastTransactionResponse().getBytes().length);
				}
				logger.error("Last Transaction Status ,File Response Write ");
				try
				{
					fos.flush();
					fos.close();
				} 
				catch(IOException ioe)
				{
					logger.error("File Closing :"+ioe.getMessage());
					fos.flush();
					fos.close();
				}
				
				File aFile = new File(outDir+"/output.txt");
				if(aFile.isFile())
				{
					if(aFile.getName().equalsIgnoreCase("output.txt"))
					{
						 try
						 {
							aFile.delete();
						 }
						 catch(SecurityException se)
						 {
							logger.error("File deleting :"+se.getMessage());
							aFile.delete();
						 }
					}
				}
				try
				{
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				catch(SecurityException se)
				{
					logger.error("File renaming :"+se.getMessage());
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				catch(NullPointerException np)
				{
					logger.error("File renaming :"+np.getMessage());
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				return;
			}
			else if(getFlag() && ((EVTTransactionManager)txnHandler).BUSY)
			{
	// IF A REQUEST IS RECEIVED WHILE PROCESSING A TRANSACTION, ONLY SHOW/HIDE WINDOW IS HANDLED			
				
				response = new TransactionResponse();
				EVTTransactionManager transactionManager = (EVTTransactionManager)txnHandler;
				// While busy, type 91 shows and type 90 hides the window without writing a file;
				// any other type gets the reply 3=42, 99=0 and is not dispatched.
				if(request.getTxnType()==91)
				{
					logger.error("Show window transaction request");
					transactionManager.evtWindow.setVisible(true);
					return;
				}
				else if(request.getTxnType()==90)
				{
					logger.error("Hide window transaction request");
					transactionManager.evtWindow.setVisible(false);
					return;
				}
				else
				{
					String responseMsg = "";
					responseMsg += "3=42"+"\n";
					responseMsg += "99=0";
					writeDataToTmpFile(responseMsg);
					File outFile = null;
					try
					{
						outFile = new File(outDir+"/outputTemp.txt");
					}
					catch(NullPointerException npe)
					{
						outFile = new File(outDir+"/outputTemp.txt");
					}
					try
					{
						fos = new FileOutputStream(outFile);
					}
					catch(FileNotFoundException fnfe)
					{
						fos = null;
						fos = new FileOutputStream(outFile);
					}
					catch(SecurityException fnfe)
					{
						logger.error("Security :"+fnfe.getMessage());
						fos = null;
						fos = new FileOutputStream(outFile);
					}
					try
					{
						fos.write(responseMsg.getBytes());
					}
					catch(IOException ioe)
					{
						logger.error("File Writting :"+ioe.getMessage());
						fos.write(responseMsg.getBytes());
					}
					logger.error("Response written to file ");
					String resp = responseMsg;
					// response is a freshly created TransactionResponse here, so this test depends
					// only on its default transaction type.
					if(response.getTxnType()==30)
					{
						resp = transactionManager.maskedPANInResponse(resp);
					}
					resp = resp.replaceAll("\n", " ");
					
					logger.error("Output Responses (Output.txt) :"+resp);
					try
					{
						fos.flush();
						fos.close();
					} 
					catch(IOException ioe)
					{
						logger.error("File Closing :"+ioe.getMessage());
						fos.flush();
						fos.close();
					}
					
					File aFile = new File(outDir+"/output.txt");
					if(aFile.isFile())
					{
						if(aFile.getName().equalsIgnoreCase("output.txt"))
						{
							 try
							 {
								aFile.delete();
							 }
							 catch(SecurityException se)
							 {
								logger.error("File deleting :"+se.getMessage());
								aFile.delete();
							 }
						}
					}
					try
					{
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					catch(SecurityException se)
					{
						logger.error("File renaming :"+se.getMessage());
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					catch(NullPointerException np)
					{
						logger.error("File renaming :"+np.getMessage());
						outFile.renameTo(new File(outDir+"/output.txt"));
					}
					return;
				}
				
			}
			EVTTransactionManager evtManager = (EVTTransactionManager)txnHandler;
			// BUSY and flag are set before dispatch so that requests arriving during handling take
			// the busy branch above.
			evtManager.BUSY = true;
			logger.error("Going to process the request");
			flag = true;
			response = txnHandler.handleTransactionRequest(request);
			
	// PROCESSING THE RESPONSES			
			
			logger.error("Returned response status  :"+response.getStatus());
			// Statuses 90 and 91 produce no output file and do not replace
			// lastTransactionResponse.
			if(response.getStatus()!=90 && response.getStatus()!=91)
			{
				logger.error("Going to parse the response");
				RequestResponseParser requestResponseParser = new RequestResponseParser();
				String responseMsg = requestResponseParser.prepareResponse(response);
				
				logger.error("Response parsed");
				setLastTransactionResponse(responseMsg);
	// TEMPORARY WRITING THE TRANSACTION RESPONSE INTO THE FILE
				
				writeDataToTmpFile(responseMsg);
				File outFile = null;
				try
				{
					outFile = new File(outDir+"/outputTemp.txt");
				}
				catch(NullPointerException npe)
				{
					outFile = new File(outDir+"/outputTemp.txt");
				}
				try
				{
					fos = new FileOutputStream(outFile);
				}
				catch(FileNotFoundException fnfe)
				{
					fos = null;
					fos = new FileOutputStream(outFile);
				}
				catch(SecurityException fnfe)
				{
					logger.error("Security :"+fnfe.getMessage());
					fos = null;
					fos = new FileOutputStream(outFile);
				}
				try
				{
					fos.write(responseMsg.getBytes(),0,responseMsg.getBytes().length);
				}
				catch(IOException ioe)
				{
					logger.error("File Writting :"+ioe.getMessage());
					fos.write(responseMsg.getBytes(),0,responseMsg.getBytes().length);
				}
				logger.error("Response written to file ");
				String resp = responseMsg;
				// Only the logged copy passes through maskedPANInResponse for type 30; the file
				// receives responseMsg unchanged. Newlines become spaces so the log holds the
				// response on one line.
				if(response.getTxnType()==30)
				{
					resp = evtManager.maskedPANInResponse(resp);
				}
				resp = resp.replaceAll("\n", " ");
				
				logger.error("Output Responses (output.txt) :"+resp);
				try
				{
					fos.flush();
					fos.close();
				} 
				catch(IOException ioe)
				{
					logger.error("File Closing :"+ioe.getMessage());
					fos.flush();
					fos.close();
				}
				
				File aFile = new File(outDir+"/output.txt");
				if(aFile.isFile())
				{
					if(aFile.getName().equalsIgnoreCase("output.txt"))
					{
						 try
						 {
							aFile.delete();
						 }
						 catch(SecurityException se)
						 {
							logger.error("File deleting :"+se.getMessage());
							aFile.delete();
						 }
					}
				}
				try
				{
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				catch(SecurityException se)
				{
					logger.error("File renaming :"+se.getMessage());
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				catch(NullPointerException np)
				{
					logger.error("File renaming :"+np.getMessage());
					outFile.renameTo(new File(outDir+"/output.txt"));
				}
				
				// Status 91 cannot reach this point because of the earlier check, so in practice
				// only status 13 keeps the terminal and request data.
				if(response.getStatus() != 13 && response.getStatus() != 91)
				{
					evtManager.resetTerminalData();

					evtManager.resetRequestData();
				}
			}
			// When this manager check holds, the response and the current flag are passed on to
			// dccvatm before the flags are reset.
			if(evtManager.isFintraxRequestProcessing())
			{
				evtManager.dccvatm.getDCCandVATConfirmationResponse(response,flag);
			}
			evtManager.resetFlags();
			evtManager.cancelVariableReset();
			response.clearContents();
			
			logger.error("Transaction successfully completed");
		 }
		 catch(Exception e)
		 {
			 logger.error("Exception occured while process file transaction  :"+e.getMessage());
			 EVTTransactionManager manager = (EVTTransactionManager)txnHandler;
			 // Clearing flag and BUSY on any failure makes the next request start from the
			 // manager's request object and skip the busy branch.
			 flag = false;
			 manager.BUSY = false;
			 manager.cancelVariableReset();
			 manager.resetTerminalData();
			 manager.resetRequestData();
			 e.printStackTrace();
		 }
		 
	 }
	 
	}
	
	
	
	public void setFlag(boolean f)
	{
		flag = f;
	}
	
	public boolean getFlag()
	{
		return flag;
	}
	
	public String getLastTransactionResponse()
	{
		return lastTransactionResponse;
	}
	
	public void setLastTransactionResponse(String lastTransactionResponse)
	{
		this.lastTransactionResponse=lastTransactionResponse;
	}
	
	
	
	/**
	 * Write the given data to temp.txt in the output directory.
	 * I/O errors are ignored.
	 * 
	 * @param result Data to write.
	 *
	 */
	void writeDataToTmpFile(String result)
	{
		FileOutputStream fos = null;
		try
		{
			// The same path is used on every call, and FileOutputStream truncates it, so temp.txt
			// holds only the latest response. A null result throws NullPointerException, which the
			// IOException catch does not handle.
			File tmpFile = new File(outDir+"/"+"temp.txt");
			fos = new FileOutputStream(tmpFile);
			fos.write(result.getBytes(),0,result.getBytes().length);
		
		}
		catch(IOException ie)
		{
		}
		finally
		{
			try
			{
				if(fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			catch(IOException iox)
			{
				fos = null;
			}
		}
	}

	public void setIPRef(MelviRoEthernet IPObject) 
	{
		this.IPObject = IPObject;
	}

}
