package yes.yeseft.server.evtinterface;

/**
 * Run every minute by TableClosureCache: removes the stored table closures
 * older than the cache timeout (minutes).
 */
public class TableClosureTimeout implements Runnable {

	/**
	 * Minutes. It stays 0 until setTimeout is called, and is passed on unchanged.
	 */
	private int timeout;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void run() {
		TableClosureCache.clearTableClosureCache(timeout);
	}
}
