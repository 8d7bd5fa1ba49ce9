/*
 * Turns PIN entry progress into status update events on a YESEFT device: 10 on the first try, 13
 * minus the tries left on later tries, and 13 on completion. The other interface methods return
 * fixed values or do nothing, so the object keeps no PIN state of its own.
 */
package yes.yeseft.services;

import jpos.YESEFT;
import jpos.events.StatusUpdateEvent;

import sts.businesslogic.STSBusinessLogicException;
import sts.businesslogic.STSPinProgress;
import sts.businesslogic.STSTerminal;
import sts.common.STSConstants;

public class YESeftPinProgress implements STSPinProgress, STSConstants
{
	/**
	 * Must be set through the one-argument constructor, because both callbacks fire their events
	 * through it.
	 */
	YESEFT parent;

	public YESeftPinProgress()
	{
		super();
	}

	public YESeftPinProgress(YESEFT parent)
	{
		super();
		this.parent = parent;
	}

	public String getVersion()
	{
		return new String("No version information");
	}

	public boolean isFirstTry()
	{
		return true;
	}

	public int getTriesLeft()
	{
		return 0;
	}

	public int getResult()
	{
		return 0;
	}

	public void setParent(STSTerminal parent)
	{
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

	public void setPinProgress(int pinProgressState)
	{
	}

	public void setPinComplete(int pinCompleteStatus)
	{
	}

	public int pinProgress(boolean firstTry,int triesLeft)
	{
		// Example: triesLeft 2 gives 11 and 1 gives 12, while 0 would give 13, the same code
		// pinComplete sends.
		StatusUpdateEvent sue;

		// status 10 on the first try, later tries count up towards 13
		if (firstTry)
			sue = new StatusUpdateEvent(this,10);
		else
			sue = new StatusUpdateEvent(this,13 - triesLeft);
		
		parent.fireStatusUpdateEvent(sue);

		return 0;
	}

	public int pinComplete(int pinCompleteStatus)
	{
		StatusUpdateEvent sue = new StatusUpdateEvent(this,13);
		parent.fireStatusUpdateEvent(sue);

		return 0;
	}
}
