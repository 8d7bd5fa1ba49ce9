package yes.yeseft.server;

/**
 * The status of one transaction-manager instance, as the hospitality server
 * writes it to conf/EVTInstanceStatus.xml: 0 not started, 1 online,
 * 2 offline, 3 doing a transaction. Set by the PIN pad connection, read by
 * the server's status thread.
 */
public class StatusChecker {

	/**
	 * Volatile so the status thread sees a value set on the PIN pad connection's thread without
	 * locking.
	 */
	private volatile int status = 0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
