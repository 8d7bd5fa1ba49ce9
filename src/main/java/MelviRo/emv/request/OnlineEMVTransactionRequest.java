package MelviRo.emv.request;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class OnlineEMVTransactionRequest.
 */
public class OnlineEMVTransactionRequest implements java.io.Serializable {
	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _hostDecision
	 */
	private String _hostDecision;

	/**
	 * Field _displayResultStatus
	 */
	private String _displayResultStatus;

	/**
	 * Field _TLVFromHostList
	 */
	private java.util.Vector _TLVFromHostList;

	/**
	 * Field _issuerAuthenticationData
	 */
	private String _issuerAuthenticationData;

	/**
	 * Field _issuerScriptData
	 */
	private String _issuerScriptData;

	/**
	 * Field _authorisationResponseCode
	 */
	private String _authorisationResponseCode;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public OnlineEMVTransactionRequest() {
		super();
		// The list is created here so every collection method can use it without a null check. It
		// is never reassigned afterwards, only cleared or refilled. Each single Vector call is
		// synchronized on the list.
		this._TLVFromHostList = new java.util.Vector();
	} // -- MelviRo.emv.request.OnlineEMVTransactionRequest()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addTLVFromHost.
	 * 
	 * @param vTLVFromHost
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the
	 *             collection
	 */
	public void addTLVFromHost(String vTLVFromHost) throws java.lang.IndexOutOfBoundsException {
		// Appends at the end. A null argument is accepted and stored as an element.
		this._TLVFromHostList.addElement(vTLVFromHost);
	} // -- void addTLVFromHost(java.lang.String)

	/**
	 * Method addTLVFromHost.
	 * 
	 * @param index
	 * @param vTLVFromHost
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the
	 *             collection
	 */
	public void addTLVFromHost(int index, String vTLVFromHost)
			throws java.lang.IndexOutOfBoundsException {
		// insertElementAt moves later entries up by one. An index equal to the count appends, and
		// anything below zero or above the count throws. For example, with 2 entries, index 2
		// appends and index 3 throws.
		this._TLVFromHostList.insertElementAt(vTLVFromHost, index);
	} // -- void addTLVFromHost(int, java.lang.String)

	/**
	 * Method enumerateTLVFromHost.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration enumerateTLVFromHost() {
		// Vector's Enumeration is not fail-fast. Changes made to the list while iterating are seen
		// or skipped, not reported as an error.
		return this._TLVFromHostList.elements();
	} // -- java.util.Enumeration enumerateTLVFromHost()

	/**
	 * Returns the value of field 'authorisationResponseCode'.
	 * 
	 * @return the value of field 'AuthorisationResponseCode'.
	 */
	public String getAuthorisationResponseCode() {
		return this._authorisationResponseCode;
	} // -- java.lang.String getAuthorisationResponseCode()

	/**
	 * Returns the value of field 'displayResultStatus'.
	 * 
	 * @return the value of field 'DisplayResultStatus'.
	 */
	public String getDisplayResultStatus() {
		return this._displayResultStatus;
	} // -- java.lang.String getDisplayResultStatus()

	/**
	 * Returns the value of field 'hostDecision'.
	 * 
	 * @return the value of field 'HostDecision'.
	 */
	public String getHostDecision() {
		return this._hostDecision;
	} // -- java.lang.String getHostDecision()

	/**
	 * Returns the value of field 'issuerAuthenticationData'.
	 * 
	 * @return the value of field 'IssuerAuthenticationData'.
	 */
	public String getIssuerAuthenticationData() {
		return this._issuerAuthenticationData;
	} // -- java.lang.String getIssuerAuthenticationData()

	/**
	 * Returns the value of field 'issuerScriptData'.
	 * 
	 * @return the value of field 'IssuerScriptData'.
	 */
	public String getIssuerScriptData() {
		return this._issuerScriptData;
	} // -- java.lang.String getIssuerScriptData()

	/**
	 * Method getTLVFromHost.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the
	 *             collection
	 * @return the value of the
	 *         java.lang.String at the given index
	 */
	public String getTLVFromHost(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > this._TLVFromHostList.size()) {
			throw new IndexOutOfBoundsException();
		}

		// The cast holds for elements added through this class, because every insert path takes a
		// String.
		return (String) _TLVFromHostList.elementAt(index);
	} // -- java.lang.String getTLVFromHost(int)

	/**
	 * Method getTLVFromHost.Returns the contents of the collection
	 * in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public String[] getTLVFromHost() {
		// Returns a new array on each call, so writing into it leaves the list unchanged. An empty
		// list gives a zero-length array, never null.
		int size = this._TLVFromHostList.size();
		String[] mArray = new String[size];
		for (int index = 0; index < size; index++) {
			// Elements are copied by reference in list order, and a null element stays null in the
			// array.
			mArray[index] = (String) this._TLVFromHostList.elementAt(index);
		}
		return mArray;
	} // -- java.lang.String[] getTLVFromHost()

	/**
	 * Method getTLVFromHostCount.
	 * 
	 * @return the size of this collection
	 */
	public int getTLVFromHostCount() {
		return this._TLVFromHostList.size();
	} // -- int getTLVFromHostCount()

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Reports validate() as a boolean. Only ValidationException maps to false, and its detail
		// is lost.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor's static Marshaller writes this object as XML. Its MarshalException and
		// ValidationException reach the caller unchanged.
		Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Method removeAllTLVFromHost.
	 */
	public void removeAllTLVFromHost() {
		// Empties the list but keeps the same Vector, so an Enumeration taken earlier still refers
		// to it.
		this._TLVFromHostList.removeAllElements();
	} // -- void removeAllTLVFromHost()

	/**
	 * Method removeTLVFromHost.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public String removeTLVFromHost(int index) {
		// The element is read before it is removed so it can be returned. A bad index throws at
		// elementAt, before anything is removed.
		java.lang.Object obj = this._TLVFromHostList.elementAt(index);
		this._TLVFromHostList.removeElementAt(index);
		return (String) obj;
	} // -- java.lang.String removeTLVFromHost(int)

	/**
	 * Sets the value of field 'authorisationResponseCode'.
	 * 
	 * @param authorisationResponseCode
	 *            the value of field 'authorisationResponseCode'.
	 */
	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this._authorisationResponseCode = authorisationResponseCode;
	} // -- void setAuthorisationResponseCode(java.lang.String)

	/**
	 * Sets the value of field 'displayResultStatus'.
	 * 
	 * @param displayResultStatus
	 *            the value of field 'displayResultStatus'.
	 */
	public void setDisplayResultStatus(String displayResultStatus) {
		this._displayResultStatus = displayResultStatus;
	} // -- void setDisplayResultStatus(java.lang.String)

	/**
	 * Sets the value of field 'hostDecision'.
	 * 
	 * @param hostDecision
	 *            the value of field 'hostDecision'.
	 */
	public void setHostDecision(String hostDecision) {
		this._hostDecision = hostDecision;
	} // -- void setHostDecision(java.lang.String)

	/**
	 * Sets the value of field 'issuerAuthenticationData'.
	 * 
	 * @param issuerAuthenticationData
	 *            the value of field 'issuerAuthenticationData'.
	 */
	public void setIssuerAuthenticationData(String issuerAuthenticationData) {
		this._issuerAuthenticationData = issuerAuthenticationData;
	} // -- void setIssuerAuthenticationData(java.lang.String)

	/**
	 * Sets the value of field 'issuerScriptData'.
	 * 
	 * @param issuerScriptData
	 *            the value of field 'issuerScriptData'.
	 */
	public void setIssuerScriptData(String issuerScriptData) {
		this._issuerScriptData = issuerScriptData;
	} // -- void setIssuerScriptData(java.lang.String)

	/**
	 * Method setTLVFromHost.
	 * 
	 * @param index
	 * @param vTLVFromHost
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the
	 *             collection
	 */
	public void setTLVFromHost(int index, String vTLVFromHost)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > this._TLVFromHostList.size()) {
			throw new IndexOutOfBoundsException();
		}
		this._TLVFromHostList.setElementAt(vTLVFromHost, index);
	} // -- void setTLVFromHost(int, java.lang.String)

	/**
	 * Method setTLVFromHost. Replaces all elements of the collection
	 * with the contents of the given array.
	 * 
	 * @param TLVFromHostArray
	 */
	public void setTLVFromHost(String[] TLVFromHostArray) {
		//-- copy array
		_TLVFromHostList.removeAllElements();
		// The list is cleared before this loop, so a null array leaves the list empty and then
		// throws NullPointerException. Only the elements are copied in; later writes to the array
		// do not reach the list.
		for (int i = 0; i < TLVFromHostArray.length; i++) {
			this._TLVFromHostList.addElement(TLVFromHostArray[i]);
		}
	} // -- void setTLVFromHost(java.lang.String[])

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown
	 *             during marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to
	 *             the schema
	 * @return the unmarshaled
	 *         MelviRo.emv.request.OnlineEMVTransactionRequest
	 */
	public static OnlineEMVTransactionRequest unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor returns Object, so the cast is needed. The new instance goes through the
		// no-argument constructor, so its TLV list starts empty, not null.
		return (OnlineEMVTransactionRequest) Unmarshaller.unmarshal(
				OnlineEMVTransactionRequest.class, reader);
	} // -- MelviRo.emv.request.OnlineEMVTransactionRequest unmarshal(java.io.Reader)

	/**
	 * Method validate
	 * 
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator for each call keeps validations independent. Castor signals a broken
		// rule by throwing ValidationException.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
