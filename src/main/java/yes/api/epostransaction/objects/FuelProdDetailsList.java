/*
 * Wraps an ordered list of FuelProdDetails in its own object so the list can be marshalled to and
 * from XML by Castor. The single Vector is created in the constructor, so the list starts empty
 * and is never null. Every method works on that Vector: appending or inserting, indexed get and
 * replace, removal, clearing, bulk replacement from an array, and copying out to an array. The
 * same list operations appear on FuelCardData, where they sit beside other fields.
 */
package yes.api.epostransaction.objects;

public class FuelProdDetailsList implements java.io.Serializable {
	/**
	 * Untyped Vector holding the entries in insertion order; reads cast each element back to
	 * FuelProdDetails.
	 */
	private java.util.Vector _fuelProdDetailsList;
	/**
	 * Creates the backing Vector so every list method can rely on it being present.
	 */
	public FuelProdDetailsList() {
		super();
		_fuelProdDetailsList = new java.util.Vector();
	}
	/**
	 * Appends to the end; the Vector stores a null argument as-is.
	 */
	public void addFuelProdDetails(yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		_fuelProdDetailsList.addElement(vFuelProdDetails);
	}
	public void addFuelProdDetails(int index, yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		// Inserts at the position and shifts later entries up. For example, with entries A and B,
		// inserting C at 1 gives A, C, B. Vector rejects positions below 0 or above the size.
		_fuelProdDetailsList.insertElementAt(vFuelProdDetails, index);
	}
	/**
	 * Enumerates the live Vector rather than a snapshot.
	 */
	public java.util.Enumeration enumerateFuelProdDetails() {
		return _fuelProdDetailsList.elements();
	}
	/**
	 * Negative indexes are rejected with IndexOutOfBoundsException before the Vector is consulted.
	 */
	public yes.api.epostransaction.objects.FuelProdDetails getFuelProdDetails(int index) throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > _fuelProdDetailsList.size())) {
			throw new java.lang.IndexOutOfBoundsException();
		}
		return (yes.api.epostransaction.objects.FuelProdDetails) _fuelProdDetailsList
				.elementAt(index);
	}
	/**
	 * Returns a new array of the current references, of length 0 when the list is empty. The array
	 * is detached from the list, but the elements are shared objects.
	 */
	public yes.api.epostransaction.objects.FuelProdDetails[] getFuelProdDetails() {
		int size = _fuelProdDetailsList.size();
		yes.api.epostransaction.objects.FuelProdDetails[] mArray = new yes.api.epostransaction.objects.FuelProdDetails[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (yes.api.epostransaction.objects.FuelProdDetails) _fuelProdDetailsList
					.elementAt(index);
		}
		return mArray;
	}
	public int getFuelProdDetailsCount() {
		return _fuelProdDetailsList.size();
	}
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	/**
	 * Empties the list in place; the Vector itself is kept and reused.
	 */
	public void removeAllFuelProdDetails() {
		_fuelProdDetailsList.removeAllElements();
	}
	/**
	 * Fetches the entry before removing it so it can be returned. A bad index throws from
	 * elementAt and leaves the list unchanged.
	 */
	public yes.api.epostransaction.objects.FuelProdDetails removeFuelProdDetails(int index) {
		java.lang.Object obj = _fuelProdDetailsList.elementAt(index);
		_fuelProdDetailsList.removeElementAt(index);
		return (yes.api.epostransaction.objects.FuelProdDetails) obj;
	}
	/**
	 * Overwrites an existing position without changing the size or shifting other entries.
	 */
	public void setFuelProdDetails(int index, yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > _fuelProdDetailsList.size())) {
			throw new java.lang.IndexOutOfBoundsException();
		}
		_fuelProdDetailsList.setElementAt(vFuelProdDetails, index);
	}
	/**
	 * Clears the list and then appends the array's elements in order. A null array throws
	 * NullPointerException only after the clear, which leaves the list empty.
	 */
	public void setFuelProdDetails(yes.api.epostransaction.objects.FuelProdDetails[] fuelProdDetailsArray) {
		// -- copy array
		_fuelProdDetailsList.removeAllElements();
		for (int i = 0; i < fuelProdDetailsArray.length; i++) {
			_fuelProdDetailsList.addElement(fuelProdDetailsArray[i]);
		}
	}
	/**
	 * Castor reads the XML into a new list wrapper, with entries in document order.
	 */
	public static yes.api.epostransaction.objects.FuelProdDetailsList unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.FuelProdDetailsList) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.FuelProdDetailsList.class, reader);
	}
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
