package yes.yeseft.server.evtinterface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;

import yes.yeseft.util.CommonUtil;

/**
 * Handler class for pay at counter activities
 * 
 * @File Name PayAtCounterHandler.java
 * 
 */
public class PayAtCounterHandler 
{
	private static Logger logger = Logger
			.getLogger((CommonUtil.getYesPayhome() != null) ? CommonUtil
					.getYesPayhome() : ".");

	// map for store request
	private ConcurrentMap<Integer, Object> payAtCounterCache = new ConcurrentHashMap<Integer, Object>();

	/**
	 * Returns the pay at counter cache
	 * 
	 * @return payAtCounterCache {@link ConcurrentMap}
	 */
	public ConcurrentMap<Integer, Object> getPayAtCounterCache()
	{
		return payAtCounterCache;
	}

	/**
	 * Method to retrieve message id from the cache corresponding to the
	 * instance id
	 * 
	 * @param instanceId
	 * @return Object (String)
	 */
	public Object getKey(int instanceId,String duplicatekeyReponse) 
	{
		Object value = null;
		
		// For instance 12 this gives 10712. Eight or more digits overflow int and throw
		// NumberFormatException.
		int duplicateKey = Integer.parseInt("107" + String.valueOf(instanceId));

		// With response code "42", the duplicate's message id is returned ahead of the original's.
		// The method returns null when neither entry exists.
		if(("42".equals(duplicatekeyReponse)) && getPayAtCounterCache().containsKey(duplicateKey))
		{
			value = getPayAtCounterCache().get(duplicateKey);
			logger.error("Duplicate Response Handling for instance "+ instanceId);
		}
		else if (getPayAtCounterCache().containsKey(instanceId))
		{
			value = getPayAtCounterCache().get(instanceId);
			logger.error("Response Handling for instance "+ instanceId);
		}

		return value;
	}

	/**
	 * Method to clear cache
	 * 
	 * @param instanceId
	 * @return boolean if cleared true otherwise false
	 */
	public boolean clearCache(int instanceId,String duplicatekeyReponse) 
	{
		boolean iskeyRemoved = false;
		
		int duplicateKey = Integer.parseInt("107" + String.valueOf(instanceId));
		
		// Only one entry is removed per call: the duplicate for code "42" when present, otherwise
		// the instance's own entry.
		if(("42".equals(duplicatekeyReponse)) && getPayAtCounterCache().containsKey(duplicateKey))
		{
			getPayAtCounterCache().remove(duplicateKey);
			logger.info("Remove duplicate key Handling for instance "+ instanceId);
			iskeyRemoved = true;
		}

		else if(getPayAtCounterCache().containsKey(instanceId))
		{
			getPayAtCounterCache().remove(instanceId);
			logger.info("Remove key Handling for instance "+ instanceId);
			iskeyRemoved = true;
		}

		return iskeyRemoved;
	}
	
}
