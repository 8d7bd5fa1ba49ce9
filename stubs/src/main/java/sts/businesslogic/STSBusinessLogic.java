// Stand-in for the STS EMV kernel library (sts.businesslogic.STSBusinessLogic): a service
// (card payment system, progress callbacks) that a terminal opens.
package sts.businesslogic;

public interface STSBusinessLogic
{
	void setParent (STSTerminal parent);

	void open () throws STSBusinessLogicException;
}
