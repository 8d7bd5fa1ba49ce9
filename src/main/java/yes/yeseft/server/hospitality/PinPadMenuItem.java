package yes.yeseft.server.hospitality;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class that represents a menu item on the PinPad menu system
 */

public class PinPadMenuItem {
	/**
	 * Text caption of the menu item
	 */
	private String caption;

	/*
	 * Parent menu item
	 */
	private PinPadMenuItem parent;

	/**
	 * Menu item children. This is a vector of PinPadMenuItem objects
	 */
	Vector children = new Vector();

	/**
	 * Creates a new instance of PinPadMenuItem
	 */
	public PinPadMenuItem() {
	}

	/**
	 * Creates a new instance of PinPadMenuItem
	 */
	public PinPadMenuItem(String caption) {
		// Call default constructor

		this();

		// Set the caption

		this.caption = caption;
	}

	/**
	 * Adds a new menu item
	 */
	public void addMenuItem(PinPadMenuItem menuItem) {
		// Add the menu item to the vector

		children.add(menuItem);
	}

	/**
	 * Returns an enumeration of the children menu items
	 */
	public Enumeration enumerateChildren() {
		// Enumerates the live child vector in insertion order. addMenuItem does not set the
		// child's parent, so callers must call setParent themselves.
		return children.elements();
	}

	/**
	 * Get method of caption property.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Set method of caption property.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Get method of parent property.
	 */
	public PinPadMenuItem getParent() {
		// Null for a top-level item, or when setParent was never called.
		return parent;
	}

	/**
	 * Set method of parent property.
	 */
	public void setParent(PinPadMenuItem parent) {
		this.parent = parent;
	}
}
