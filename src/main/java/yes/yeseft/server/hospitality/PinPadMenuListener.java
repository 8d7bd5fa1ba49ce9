package yes.yeseft.server.hospitality;

/**
 * Listener notified when a PinPad menu item is selected
 */
public interface PinPadMenuListener {
	/**
	 * Called with an event whose source is the menu item that was selected.
	 */
	public void menuSelected(PinPadMenuEvent event);
}
