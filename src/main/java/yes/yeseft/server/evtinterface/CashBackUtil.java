package yes.yeseft.server.evtinterface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CashBackUtil
{

	/**
	 * This one static map is shared by all callers and keyed by instance id. Adding an id that is
	 * already present replaces its entry, which also replaces the retry count.
	 */
	private static ConcurrentMap<Integer,CashBackDetails> cashBackCache = new ConcurrentHashMap<Integer, CashBackDetails>();

	public CashBackUtil()
	{
	}

	//This method add request information in cashBackCache
	public static void addDetail(long cashBackLimit,int instanceId,int retryCount)
	{
		CashBackDetails cBackDetails = new CashBackDetails(retryCount, instanceId, cashBackLimit);
		cashBackCache.put(instanceId, cBackDetails);
	}

	//This method remove request from cashBackCache on the basis of instanceid
	public static void removDetail(int instanceId)
	{
		cashBackCache.remove(instanceId);
	}

	//This method returns retry attempts
	public static int getRetryCount(Integer instanceId)
	{
		if(cashBackCache.get(instanceId)!=null)
		{
			return cashBackCache.get(instanceId).getRetryCount();
		}
		else
		{
			// -1 means there is no entry for this id, so callers must check for it before using
			// the value as a count.
			return -1;
		}
	}

	//This method increments retry count after failed attempt
	public static boolean updateRetryCount(Integer instanceId)
	{

		if(cashBackCache.get(instanceId)!=null)
		{
			// Changes the object stored in the map, so nothing needs to be put back.
			cashBackCache.get(instanceId).setRetryCount(cashBackCache.get(instanceId).getRetryCount()+1);
			return true;
		}
		else
		{
			return false;
		}
	}
	public static long getCashBackLimit(Integer instanceId)
	{
		if(cashBackCache.get(instanceId)!=null)
		{
			return cashBackCache.get(instanceId).getCashBacklimit();
		}
		else
		{
			// -1 means there is no entry for this id, and it cannot be told apart from a stored
			// limit of -1.
			return -1;
		}
	}
}
