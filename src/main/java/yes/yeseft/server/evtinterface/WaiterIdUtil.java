/*
 * Tracks waiter-id checks across three static collections: results by id, ids waiting to be
 * checked, and an in-use flag per id. getResponse consumes a cached result once; if there is none,
 * it queues the id and answers "pending". getAllWaiterId drains the queued ids as one comma-joined
 * string.
 */
package yes.yeseft.server.evtinterface;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class WaiterIdUtil {
	private static ConcurrentHashMap<String,Boolean> responseCache = new ConcurrentHashMap<String, Boolean>();
	private static Set<String> reqWaiterIdQueue = new HashSet<String>();
	private static ConcurrentHashMap<String,Boolean> waiterIdQueue = new ConcurrentHashMap<String, Boolean>();
	
	public static final String VALID="valid";
	public static final String INVALID="invalid";
	public static final String PENDING="pending";
	
	public static final void addResponse(String waiterId, String result) {
		// Any result other than "valid" (any case), including null, is stored as false.
		Boolean status = VALID.equalsIgnoreCase(result)?true:false;
		responseCache.put(waiterId,status);
	}
	
	public synchronized static String getResponse(String waiterId) {
		// The result is looked up by the part before the first ':', but the full id is queued. For
		// example, "W7:a" reads the result for "W7" and queues "W7:a". A null id throws
		// NullPointerException.
		String[] splitWaiterId = waiterId.split(":");
		Boolean result = responseCache.get(splitWaiterId[0]);
		String response =PENDING;		
		if(result != null) {
			responseCache.remove(splitWaiterId[0]);
			response = result?VALID:INVALID;
		}else {
			synchronized(reqWaiterIdQueue) {
				reqWaiterIdQueue.add(waiterId);
				response =PENDING;
			}
		}
				
		return response;
	}	
	
	public synchronized static String getAllWaiterId() {
		synchronized(reqWaiterIdQueue) {
			String allWaiterId =  reqWaiterIdQueue
					.stream()
					.map(Object::toString)
					.collect(Collectors.joining(","));
			if(allWaiterId!=null && !"".equals(allWaiterId)){
				reqWaiterIdQueue.clear();
			}else{
				// Returns null, not "", when nothing is queued.
				allWaiterId=null;
			}
			return allWaiterId;
		}
			
	}
	
	public static void setWaiterIdQueue(String waiterId, boolean waiterInUse) {		
		waiterIdQueue.put(waiterId, waiterInUse);
	}
	
	public synchronized static boolean isWaiterIDExist(String waiterId) {
		synchronized (waiterIdQueue) {			
			boolean isExist = false;
			if(waiterIdQueue.containsKey(waiterId) && waiterIdQueue.get(waiterId)) {
				isExist =  true;
			}
			return isExist;
		}
	}
	
	public synchronized static boolean clearWaiterIdQueue(String waiterId) {
		boolean isRemoved = false;
		// Only ids flagged as not in use are removed.
		if(waiterId!=null && waiterIdQueue.containsKey(waiterId) && !waiterIdQueue.get(waiterId)) {
			waiterIdQueue.remove(waiterId);
			isRemoved = true;
		}
		return isRemoved;
	}
	
	public synchronized static boolean addReqWaiterId(String waiterId) {
		synchronized (reqWaiterIdQueue) {
			return reqWaiterIdQueue.add(waiterId);
		}
	}

}
