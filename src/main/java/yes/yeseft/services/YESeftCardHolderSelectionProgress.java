/*
 * Relays the stages of card-holder application selection to a YESEFT device as status update
 * events: status 20 when selection starts and 21 when it completes. The start callback records the
 * candidate list, language preferences, issuer code table index and timeout, and the getters later
 * hand these back unchanged. The application choice is held only through setApplicationChoice.
 * Events go through the YESEFT given to the one-argument constructor, so that constructor must be
 * used before either callback runs.
 */
package yes.yeseft.services;

import java.util.Vector;

import jpos.YESEFT;
import jpos.events.StatusUpdateEvent;

import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSCardHolderSelectionProgress;
import sts.businesslogic.STSTerminal;
import sts.common.STSConstants;

public class YESeftCardHolderSelectionProgress implements STSCardHolderSelectionProgress, STSConstants
{
	/**
	 * Receives every status event; the no-argument constructor leaves it null, and then both
	 * callbacks throw NullPointerException.
	 */
	YESEFT parent;
	STSTerminal terminal;
	/**
	 * Set only by setApplicationChoice; cardHolderSelectionComplete does not write it.
	 */
	Object applChoice;
	Vector candidateList;
	byte []languagePreferences;
	int issuerCodeTableIndex;
	int timeout;

	public YESeftCardHolderSelectionProgress()
	{
		super();
	}

	public YESeftCardHolderSelectionProgress(YESEFT parent)
	{
		super();
		this.parent = parent;
	}

	public String getVersion()
	{
		return new String("No version information");
	}

	public Object cardHolderSelectionStarted(Vector candidateList,
			byte[] languagePreference, int issuerCodeTableIndex,
			int appSelTimeout)
	{
		this.candidateList = candidateList;
		this.languagePreferences = languagePreference;
		this.issuerCodeTableIndex = issuerCodeTableIndex;
		this.timeout =  appSelTimeout;

		// status 20: application selection started
		StatusUpdateEvent sue = new StatusUpdateEvent(this,20);
		parent.fireStatusUpdateEvent(sue);
		// Always returns null, offering no application choice at this stage.
		return null;
	}

	public Object cardHolderSelectionComplete(Object choice,
			Vector candidateList)
	{
		// status 21: application selection finished
		StatusUpdateEvent sue = new StatusUpdateEvent(this,21);
		parent.fireStatusUpdateEvent(sue);

		// The choice passed in is echoed back only when a candidate list comes with it; with a
		// null list the result is null.
		if (candidateList!=null)
			return choice;
		else
			return null;
	}

	public Vector getCandidateList()
	{
		return this.candidateList;
	}

	public byte[] getLanguagePreference()
	{
		return this.languagePreferences;
	}

	public int getIssuerCodeTableIndex()
	{
		return this.issuerCodeTableIndex;
	}

	public int getAppSelTimeout()
	{
		return this.timeout;
	}

	public Object getApplicationChoice()
	{
		return this.applChoice;
	}

	public void setApplicationChoice(Object applChoice)
	{
		this.applChoice = applChoice;
	}

	public void setParent(STSTerminal parent)
	{
		// Kept apart from parent: the terminal is stored here, but events still go to the YESEFT.
		this.terminal = parent;
	}

	public void open() throws STSBusinessLogicException
	{
		
	}

	public void close() throws STSBusinessLogicException
	{
		
	}

	public boolean getState()
	{
		return true;
	}
}
