package yes.api.parameters;

import yes.objects.YESObject;

/**
 * Base of the responses of the YES API: the status of the call (0 = OK).
 */
public class APIResponseParameter implements YESObject {

	/**
	 * This defaults to 0 (OK), so a new response reads as successful until status is set.
	 */
	private int status;

	public APIResponseParameter() {
	}

	public APIResponseParameter(int status) {
		setStatus(status);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
