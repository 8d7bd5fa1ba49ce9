package yes.yeseft.server;

/**
 * Contract for getting address verification details from the host when the customer is not
 * present.
 */
public abstract class CustomerNotPresentManager
{
	//checks whether HOST needs AVSDetails or not. AVSDetails can be in two parts e.g postcodeDetails and AVSRequestedConfirmation
	abstract boolean getAVSRequiredConfirmation();
	abstract String getPostcodeDetails();	
	abstract String getAddressDetails();
	abstract String getValidAddress(int retry);
	abstract String getValidPostCode(int retry);

}
