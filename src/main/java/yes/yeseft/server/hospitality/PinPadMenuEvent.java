package yes.yeseft.server.hospitality;

/** 
 * A PinPad menu event class. A <code> PinPadMenuEvent </code> represents any
 * action by the client on a PinPad menu item
 */
public class PinPadMenuEvent {
	/** 
	 * Source of the event 
	 */
	PinPadMenuItem source;
	
	/** 
	 * Creates a new instance of PinPadMenuEvent 
	 */
	PinPadMenuEvent(PinPadMenuItem source) {
		/* 
		 * Initialize the source of the event
		 */
		this.source = source;
	}
	/** 
	 * Returns the source of the event 
	 */
	public PinPadMenuItem getSource() {
		return source;
	}
	/*
	 * Sets the source of the event
	 */
	public void setSource(PinPadMenuItem source) {
		// Public, unlike the package-private constructor, so any holder of the event can replace
		// its source.
		this.source = source;
	}
}
