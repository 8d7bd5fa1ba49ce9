/*
 * Runnable contract for a channel that sends responses and exposes its StorageHandler.
 */
package yes.yeseft.server.evtinterface;

public interface CommInterface extends Runnable{

	public abstract void sendResponse(String readMessage, String rsp);
	
	public abstract StorageHandler getStorageHandler();
}
