package yes.yeseft.server.objects;

/**
 * The status of one transaction-manager instance in conf/EVTInstanceStatus.xml:
 * 0 not started, 1 online, 2 offline, 3 doing a transaction.
 */
public class EVTInstanceStatus implements java.io.Serializable {
  private int _instanceId;

  /**
   * Expected to hold 0 to 3 as listed above; the setter accepts any int.
   */
  private int _status;

  public EVTInstanceStatus() {
    super();
  }

  public int getInstanceId() {
    return this._instanceId;
  }

  public int getStatus() {
    return this._status;
  }

  public void setInstanceId(int instanceId) {
    this._instanceId = instanceId;
  }

  public void setStatus(int status) {
    this._status = status;
  }
}
