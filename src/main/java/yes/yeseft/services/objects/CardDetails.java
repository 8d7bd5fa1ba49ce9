package yes.yeseft.services.objects;

import yes.api.eftdataset.objects.EFTAcquirerDataSet;
import yes.api.eftdataset.objects.EFTIssuerDataSet;

/**
 * Card data captured for one transaction. While keyedCardDetails is true, the service code, LRC
 * and track 2 getters return empty or zero values, and the service code and LRC setters ignore
 * their input.
 */
public class CardDetails implements yes.objects.YESObject {

	// whether the card details are keyed in by operator or swiped
	private boolean keyedCardDetails;
	
	// the pan
	private byte[] pan;
	
	// the expiry date, if present
	private byte[] expiryDate;
	
	// the start date, if present
	private byte[] startDate;
	
	// the service code, if present
	private byte[] serviceCode;
	
	// the issue number, if present
	private byte[] issueNumber;
	
	// the LRC byte, if present
	private byte lrc;
	
	// the raw track 2 data
	private byte[] track2Data;
	
	// the range details used to process the card
	private EFTIssuerDataSet rangeDetails;
	
	// the acquirer details used to process the card
	private EFTAcquirerDataSet acquirerDetails;
	
	/**
	 * Constructs the card details
	 */
	public CardDetails() {
		
	}
	
	/**
	 * Constructs the card details (letting you set whether they are keyed or not)
	 */
	public CardDetails(boolean keyedCardDetails) {
		this.keyedCardDetails = keyedCardDetails;
	}
	
	/**
	 * Gets whether the card details are keyed in by operator or swiped
	 * @return Whether the card details are keyed in by operator or swiped
	 */
	public boolean isKeyedCardDetails() {
		return keyedCardDetails;
	}

	/**
	 * Sets whether the card details are keyed in by operator
	 * @param keyedCardDetails Whether the card details are keyed in by operator
	 */
	public void setKeyedCardDetails(boolean keyedCardDetails) {
		// Set this before the service code and LRC. Values passed while keyed are dropped, and
		// switching to keyed later hides values already stored.
		this.keyedCardDetails = keyedCardDetails;
	}

	/**
	 * @return Returns the pan.
	 */
	public byte[] getPan() {
		return pan;
	}
	
	/**
	 * @param pan The pan to set.
	 */
	public void setPan(byte[] pan) {
		// Like the other byte array setters, this copies the caller's array, so later changes to
		// it do not reach this object. A null argument throws NullPointerException.
		this.pan = new byte[pan.length];
		System.arraycopy(pan, 0, this.pan, 0, pan.length);
	}
	
	/**
	 * @return Returns the expiryDate.
	 */
	public byte[] getExpiryDate() {
		return expiryDate;
	}
	
	/**
	 * @param expiryDate The expiryDate to set.
	 */
	public void setExpiryDate(byte[] expiryDate) {
		this.expiryDate = new byte[expiryDate.length];
		System.arraycopy(expiryDate, 0, this.expiryDate, 0, expiryDate.length);
	}

	/**
	 * @return Returns the service code, if present.
	 */
	public byte[] getServiceCode() {
		
		// Keyed details get a new empty array, never null. Swiped details get null if no service
		// code was set.
		if (!keyedCardDetails)
			return serviceCode;
		else 
			return (new byte[0]);
	}
	
	/**
	 * @param serviceCode The serviceCode to set.
	 */
	public void setServiceCode(byte[] serviceCode) {

		if (!keyedCardDetails)
		{
			this.serviceCode = new byte[serviceCode.length];
			System.arraycopy(serviceCode, 0, this.serviceCode, 0, serviceCode.length);
		}
	}

	/**
	 * @return Returns the issue number, if present
	 */
	public byte[] getIssueNumber() {
		return issueNumber;
	}
	
	/**
	 * @param issueNumber The issue number to set
	 */
	public void setIssueNumber(byte[] issueNumber) {
		this.issueNumber = new byte[issueNumber.length];
		System.arraycopy(issueNumber, 0, this.issueNumber, 0, issueNumber.length);
	}

	/**
	 * @return Returns the LRC.
	 */
	public byte getLRC() {

		// Returns 0 for keyed details, even if an LRC was stored before switching.
		if (!keyedCardDetails)
			return lrc;
		else
			return 0;
	}
	
	/**
	 * @param lrc The LRC to set.
	 */
	public void setLRC(byte lrc) {

		if (!keyedCardDetails)
			this.lrc = lrc;
	}

	/**
	 * @return Returns the startDate, if present
	 */
	public byte[] getStartDate() {
		return startDate;
	}
	
	/**
	 * @param startDate The startDate to set
	 */
	public void setStartDate(byte[] startDate) {
		this.startDate = new byte[startDate.length];
		System.arraycopy(startDate, 0, this.startDate, 0, startDate.length);
	}

	/**
	 * @return Returns the rangeDetails.
	 */
	public EFTIssuerDataSet getRangeDetails() {
		return rangeDetails;
	}
	
	/**
	 * @param rangeDetails The rangeDetails to set.
	 */
	public void setRangeDetails(EFTIssuerDataSet rangeDetails) {
		this.rangeDetails = rangeDetails;
	}

	/**
	 * @return Returns the raw track 2 data, if present
	 */
	public byte[] getTrack2Data() {
		
		if (!keyedCardDetails)
			return track2Data;
		else 
			return (new byte[0]);
	}
	
	/**
	 * @param cardData The cardData to set
	 */
	public void setTrack2Data(byte[] cardData) {
		
		// Stored even for keyed details, though the getter returns an empty array while keyed.
		this.track2Data = new byte[cardData.length];
		System.arraycopy(cardData, 0, this.track2Data, 0, 
			this.track2Data.length);
	}

	/**
	 * @return Returns the acquirerDetails.
	 */
	public EFTAcquirerDataSet getAcquirerDetails() {
		return acquirerDetails;
	}
	
	/**
	 * @param acquirerDetails The acquirerDetails to set.
	 */
	public void setAcquirerDetails(EFTAcquirerDataSet acquirerDetails) {
		this.acquirerDetails = acquirerDetails;
	}
}
