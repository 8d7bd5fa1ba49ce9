/*
 * Holds vehicle, mileage and company values together with an ordered list of FuelProdDetails, and
 * converts the whole tree to and from XML through Castor. The list lives in a Vector created in
 * the constructor, so it is empty but never null. The list methods all read or change that one
 * Vector: append or insert, get by index or as an array copy, replace, remove, clear and bulk set.
 * Mileage is a primitive, so a has-flag marks whether it was supplied.
 */
package yes.api.epostransaction.objects;

public class FuelCardData implements java.io.Serializable {
	private java.lang.String _vehicleRegNo;
	/**
	 * Defaults to 0; read it only when hasMileage() is true.
	 */
	private long _mileage;
	private boolean _has_mileage;
	private java.lang.String _companyID;
	/**
	 * Ordered, index-based storage of FuelProdDetails entries; it is an untyped Vector, so each
	 * read casts back to FuelProdDetails.
	 */
	private java.util.Vector _fuelProdDetailsList;
	/**
	 * Creates the backing Vector up front so every list method can use it without a null check.
	 */
	public FuelCardData() {
		super();
		_fuelProdDetailsList = new java.util.Vector();
	}
	/**
	 * Appends at the end; the Vector accepts any reference, including null.
	 */
	public void addFuelProdDetails(yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		_fuelProdDetailsList.addElement(vFuelProdDetails);
	}
	/**
	 * Inserts at the given position and shifts later entries up by one. With two entries,
	 * inserting at 0 makes the old first entry index 1; Vector rejects positions below 0 or above
	 * the size.
	 */
	public void addFuelProdDetails(int index, yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		_fuelProdDetailsList.insertElementAt(vFuelProdDetails, index);
	}
	/**
	 * Clears the presence flag but leaves the stored mileage, so getMileage() still returns it.
	 */
	public void deleteMileage() {
		this._has_mileage= false;
	}
	/**
	 * Returns an enumeration over the live Vector, not over a copy.
	 */
	public java.util.Enumeration enumerateFuelProdDetails() {
		return _fuelProdDetailsList.elements();
	}
	public java.lang.String getCompanyID() {
		return this._companyID;
	}
	/**
	 * A negative index is rejected with IndexOutOfBoundsException before the Vector is read.
	 */
	public yes.api.epostransaction.objects.FuelProdDetails getFuelProdDetails(int index) throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > _fuelProdDetailsList.size())) {
			throw new java.lang.IndexOutOfBoundsException();
		}
		return (yes.api.epostransaction.objects.FuelProdDetails) _fuelProdDetailsList
				.elementAt(index);
	}
	/**
	 * Copies the element references into a new array sized to the current count. An empty list
	 * yields a zero-length array. Later adds or removes don't touch the array, but the
	 * FuelProdDetails objects themselves are shared.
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
	public long getMileage() {
		return this._mileage;
	}
	public java.lang.String getVehicleRegNo() {
		return this._vehicleRegNo;
	}
	public boolean hasMileage() {
		return this._has_mileage;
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
	public void removeAllFuelProdDetails() {
		_fuelProdDetailsList.removeAllElements();
	}
	/**
	 * Reads the entry before removing it so it can be returned. An invalid index throws from
	 * elementAt before anything is removed, and later entries shift down by one.
	 */
	public yes.api.epostransaction.objects.FuelProdDetails removeFuelProdDetails(int index) {
		java.lang.Object obj = _fuelProdDetailsList.elementAt(index);
		_fuelProdDetailsList.removeElementAt(index);
		return (yes.api.epostransaction.objects.FuelProdDetails) obj;
	}
	public void setCompanyID(java.lang.String companyID) {
		this._companyID=companyID;
	}
	/**
	 * Replaces an existing entry in place; unlike addFuelProdDetails(int, ...) it neither shifts
	 * nor grows the list.
	 */
	public void setFuelProdDetails(int index, yes.api.epostransaction.objects.FuelProdDetails vFuelProdDetails) throws java.lang.IndexOutOfBoundsException {
		if ((index < 0) || (index > _fuelProdDetailsList.size())) {
			throw new java.lang.IndexOutOfBoundsException();
		}
		_fuelProdDetailsList.setElementAt(vFuelProdDetails, index);
	}
	/**
	 * Empties the list first and then appends each array element in order. A null array throws
	 * NullPointerException after the list has already been emptied.
	 */
	public void setFuelProdDetails(yes.api.epostransaction.objects.FuelProdDetails[] fuelProdDetailsArray) {
		// -- copy array
		_fuelProdDetailsList.removeAllElements();
		for (int i = 0; i < fuelProdDetailsArray.length; i++) {
			_fuelProdDetailsList.addElement(fuelProdDetailsArray[i]);
		}
	}
	/**
	 * Stores the value and marks it present, so a mileage of 0 still counts as supplied.
	 */
	public void setMileage(long mileage) {
		this._mileage=mileage;
		this._has_mileage=true;
	}
	public void setVehicleRegNo(java.lang.String vehicleRegNo) {
		this._vehicleRegNo=vehicleRegNo;
	}
	public static yes.api.epostransaction.objects.FuelCardData unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.FuelCardData) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.FuelCardData.class, reader);
	}
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
