/*
 * Holds the retry count, instance id and cash back limit for one request; CashBackUtil keeps one
 * of these per instance id and bumps its retry count in place after each failed attempt.
 */
package yes.yeseft.server.evtinterface;

class CashBackDetails
{
	private int retryCount;
	private int instanceId;
	private long cashBacklimit;

	public CashBackDetails(int retryCount,int instanceId,long cashBacklimit)
	{
		this.retryCount = retryCount;
		this.instanceId = instanceId;
		this.cashBacklimit = cashBacklimit;
	}
	public int getRetryCount()
	{
		return retryCount;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public int getInstanceId()
	{
		return instanceId;
	}

	public void setInstanceId(int instanceId)
	{
		this.instanceId = instanceId;
	}

	public long getCashBacklimit()
	{
		return cashBacklimit;
	}

	public void setCashBacklimit(long cashBacklimit)
	{
		this.cashBacklimit = cashBacklimit;
	}

}
