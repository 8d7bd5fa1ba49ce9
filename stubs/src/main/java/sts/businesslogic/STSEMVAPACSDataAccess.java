// Stand-in for the STS EMV kernel library (sts.businesslogic.STSEMVAPACSDataAccess): the values
// of an EMV transaction that an APACS authorisation or capture message carries.
package sts.businesslogic;

public interface STSEMVAPACSDataAccess
{
	int getTransactionType ();
	long getAmount ();
	long getAmountOther ();
	int getPosEntryMode ();
	String getApplPAN ();
	byte[] getTrack2EquivalentData ();
	int getApplExpirationDate ();
	int getApplEffectiveDate ();
	int getApplPANSeqNo ();
	String getTerminalID ();
	String getMerchantID ();
	String getTransactionReference ();
	int getTransactionDate ();
	int getTransactionTime ();
	int getTransactionResult ();
	byte[] getTerminalCap ();
	byte[] getTransactStatusInformation ();
	int getTransactSeqCounter ();
	String getAuthCode ();
	String getAuthRespCode ();
	byte[] getApacsTransactionCurrencyCode ();
	byte[] getApacsTerminalCountryCode ();
	byte[] getApacsEmvTerminalType ();
	byte[] getApacsReasonOnLineCode ();
}
