// Stand-in for the card payment system service of the STS EMV kernel (the class named by
// cardPaymentSystem.class in properties/terminal.properties): the service an EMV terminal opens.
package sts.businesslogic;

public class STSEMVCardPaymentSystem implements STSBusinessLogic
{
	private STSTerminal parent;

	public void setParent (STSTerminal parent)
	{
		this.parent = parent;
	}

	/** Opens the service for its terminal, which must be an EMV terminal. */
	public void open () throws STSBusinessLogicException
	{
		if (!(parent instanceof STSEMVTerminal))
			throw new STSBusinessLogicException ("the card payment system needs an EMV terminal, not " + parent);
	}
}
