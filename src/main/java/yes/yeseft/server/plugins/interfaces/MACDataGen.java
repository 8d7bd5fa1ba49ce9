/*
 * Contract for producing header and MAC strings. Four methods take a YESEFT reference, one takes a
 * key-change status and response, and two take no input. setRetrievalRefNumber returns nothing,
 * and four of the methods may throw Exception.
 */
package yes.yeseft.server.plugins.interfaces;

import jpos.YESEFT;

import yes.api.eftdataset.objects.EFTDatasetStatus;
import yes.api.eftdataset.objects.EFTDatasetStatusKeyResponseString;

public interface MACDataGen {
	public String getGPCHeader(YESEFT eftRef) throws Exception;
	public String getKeyChangeMAC(EFTDatasetStatus status, EFTDatasetStatusKeyResponseString response);
	public String getEMVCreditMAC();
	public String getEMVDebitMAC();
	public String getAuthReqMAC(YESEFT eftRef) throws Exception;
	public String getAuthResMAC(YESEFT eftRef) throws Exception;
	public void setRetrievalRefNumber(YESEFT eftRef) throws Exception;
}
