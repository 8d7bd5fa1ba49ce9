// Stand-in for the STS EMV kernel library (sts.businesslogic.STSCardHolderSelectionProgress):
// the callback the kernel calls when the cardholder chooses the card application.
package sts.businesslogic;

import java.util.Vector;

public interface STSCardHolderSelectionProgress extends STSBusinessLogic
{
	Object cardHolderSelectionStarted (Vector candidateList, byte[] languagePreference, int issuerCodeTableIndex, int appSelTimeout);

	Object cardHolderSelectionComplete (Object choice, Vector candidateList);
}
