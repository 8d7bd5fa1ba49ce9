// Stand-in for the STS EMV kernel library (sts.businesslogic.STSPinProgress): the callback
// the kernel calls while the cardholder enters the PIN.
package sts.businesslogic;

public interface STSPinProgress extends STSBusinessLogic
{
	int pinProgress (boolean firstTry, int triesLeft);

	int pinComplete (int pinCompleteStatus);
}
