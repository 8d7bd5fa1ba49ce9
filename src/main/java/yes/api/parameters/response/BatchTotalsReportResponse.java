/*
 * Response parameter that carries a batch totals report as one string, with a status passed to the
 * superclass.
 */
package yes.api.parameters.response;

import yes.api.parameters.APIResponseParameter;

public class BatchTotalsReportResponse extends APIResponseParameter {
    
    /**
     * Package-private, so other classes in this package can read or write it without the
     * accessors.
     */
    String batchTotalsReport;
    
    public BatchTotalsReportResponse() {
        
    }
    
    public BatchTotalsReportResponse(int status, String batchTotalsReport) {
        super(status);
        this.batchTotalsReport = batchTotalsReport;
    }
    
    public String getBatchTotalsReport() {
        return batchTotalsReport;
    }
    
    public void setBatchTotalsReport(String batchTotalsReport) {
        this.batchTotalsReport = batchTotalsReport;
    }
}
