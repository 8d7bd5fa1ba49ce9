// Stand-in for the STS EMV kernel library (sts.businesslogic.STSEMVTerminal): an EMV terminal
// and the data of its transactions: terminalData (terminal tags and settings), iccData (read
// from the card), issuerData (from the authorisation), applicationList (STSAid) and
// terminalKeys (STSKey by RID and index).
package sts.businesslogic;

import java.util.Hashtable;
import java.util.Vector;

import sts.common.STSEMVRegistry;

public class STSEMVTerminal extends STSTerminal
{
	public Hashtable terminalData = new Hashtable ();
	public Hashtable iccData = new Hashtable ();
	public Hashtable issuerData = new Hashtable ();
	public Vector applicationList = new Vector ();
	public Hashtable terminalKeys = new Hashtable ();
	public STSEMVRegistry emvRegistry;

	public STSEMVTerminal (STSPos pos)
	{
		super (pos);
	}

	/** Ends the terminal's session: the card and issuer data of the last transaction go. */
	public void close ()
	{
		iccData.clear ();
		issuerData.clear ();
		super.close ();
	}
}
