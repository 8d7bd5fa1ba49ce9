/*
 * Contract for objects that accept a terminal command response as raw bytes through
 * setReponseData.
 */
package yes.yeseft.terminal.responseparser;

public interface CommandResponseParser {
	public void setReponseData(byte[] responsestring);
}
