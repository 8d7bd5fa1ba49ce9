/*
 * Carries the result of a reconciliation: an int reconciliation status, a transaction log, a batch
 * message and a batch number.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class ReconciliationResponse extends APIResponseParameter {
	
	private int reconciliationStatus;
	private String transactionLog;
 	private String batchMessage;
 	/**
 	 * Explicitly starts at zero, which is also the int default; nothing assigns it except the
 	 * setter.
 	 */
 	private int batchNo  = 0;
 	
 	public ReconciliationResponse(){
 		super();
 	}
 	
 	/**
 	 * The first argument sets reconciliationStatus, not the status held by the superclass, which
 	 * keeps whatever the implicit no-argument superclass constructor leaves; batchNo stays 0.
 	 */
 	public ReconciliationResponse(int recon, String transactionLog, String batchMessage){
 		this.reconciliationStatus = recon;
 		this.transactionLog = transactionLog;
 		this.batchMessage = batchMessage;
 	}
 	
 	public int getReconciliationStatus(){
 		return this.reconciliationStatus;
 	}
 	
 	public void setReconciliationStatus(int recon){
 		this.reconciliationStatus = recon;
 	}
 	
 	public String getTransactionLog(){
 		return this.transactionLog;
 	}
 	
 	public void setTransactionLog(String transactionLog){
 		this.transactionLog = transactionLog;
 	}
 	
 	public String getBatchMessage(){
 		return this.batchMessage;
 	}
 	
 	public void setBatchMessage(String batchMessage){
 		this.batchMessage = batchMessage;
 	}
 	
 	public int getBatchNo(){
 		return this.batchNo;
 	}
 	
 	public void setBatchNo(int batchNo){
 		this.batchNo = batchNo;
 	}

}
