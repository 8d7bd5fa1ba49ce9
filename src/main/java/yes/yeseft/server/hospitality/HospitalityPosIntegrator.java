/*
 * Collects transaction requests that a POS system drops as a file, and holds them until they are
 * claimed by reference. Creating the single instance starts a background thread that polls a fixed
 * input file every 100 ms. That thread parses the file and stores the request in requestMap, keyed
 * by target reference. getRequestForReference removes and returns a request, and getList renders
 * the pending ones. All map access is synchronized on the integrator object.
 */
package yes.yeseft.server.hospitality;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;

public class HospitalityPosIntegrator {
	
	private HashMap requestMap = new HashMap();
	private static HospitalityPosIntegrator hospitalityPosIntegrator;
	/**
	 * Only read inside this class, so the listener loop runs for as long as the process does.
	 */
	private boolean keepListening = true;
	
	private HospitalityPosIntegrator(){
		requestMap = new HashMap();
		Thread t = new Thread(new PosRequestListener());
		t.start();
	}
	
	public static HospitalityPosIntegrator getInstance(){
		if(hospitalityPosIntegrator == null)
			hospitalityPosIntegrator = new HospitalityPosIntegrator();
		return hospitalityPosIntegrator;
	}
	
	/**
	 * One-shot lookup: a found request is removed, so a second call with the same reference
	 * returns null.
	 */
	public synchronized TransactionRequest getRequestForReference(String targetReference){
		TransactionRequest txnRequest = (TransactionRequest)requestMap.get(targetReference);
		System.out.println("getting request for " +targetReference);
		if(txnRequest != null){
			System.out.println("request found");
			requestMap.remove(targetReference);
			return txnRequest;
		}
		else{
			System.out.println("no request found");
			return null;
		}
	}
	
	/**
	 * Joins pending requests as reference;amount pairs separated by "|"; for example, two entries
	 * give "R1;a1|R2;a2". An empty map gives "", and the order follows HashMap iteration.
	 */
	public synchronized String getList(){
		Set allEntries = requestMap.entrySet();
	    Iterator mapIterator = allEntries.iterator();
	    String returnValue = "";
	    while (mapIterator.hasNext()) {
	      Map.Entry entry = (Map.Entry) mapIterator.next();
	      String key = (String)entry.getKey();
	      TransactionRequest value = (TransactionRequest)entry.getValue();
	     String thisTxn =  value.getTargetReference() + ";" + value.getAmount();
	     
	     if(returnValue.equals("")){
	    	 returnValue = thisTxn;
	     }
	     else{
	    	 returnValue = returnValue + "|" + thisTxn;
	     }
	    }
	    return returnValue;
	}
	
	class PosRequestListener implements Runnable{
		@Override
		public void run(){
			File inFile = new File("C:\\YESEFT\\Input.txt");
			FileInputStream fis = null;
			RequestResponseParser parser = new RequestResponseParser();
			while(keepListening){
				try{
					if(inFile.exists()){
						System.out.println("Input.txt found");
						fis = new FileInputStream(inFile);
						int len = fis.available();
						byte[] inputData = new byte[len];
						fis.read(inputData);
						// The file is deleted only after it parses into a request; a null result
						// leaves the file in place, so it is read again on the next pass.
						TransactionRequest txnRequest = parser.parseRequest(new String(inputData));
						fis.close();
						if(txnRequest != null){
							inFile.delete();
							System.out.println("putting request for " +txnRequest.getTargetReference());
							synchronized(HospitalityPosIntegrator.this){
								// A new request whose reference is already in the map replaces the
								// older one.
								requestMap.put(txnRequest.getTargetReference(), txnRequest);
							}
						}
						else{
							System.out.println("Error creating request");
						}
					}
					Thread.sleep(100);
				}
				catch(IOException ioe){
					ioe.printStackTrace();
					// After a read or parse error the file is deleted, so the same input is not
					// retried.
					inFile.delete();
				}
				catch(ParseException pre){
					pre.printStackTrace();
					inFile.delete();
				}
				catch(InterruptedException ie){
					ie.printStackTrace();
				}
				finally{
					if(fis != null){
						try{
							fis.close();
						}
						catch(IOException ioe){}
					}
				}
			}
		}
	}

}
