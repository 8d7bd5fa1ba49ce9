package yes.api.epostransaction.objects;

import java.util.Vector;

/**
 * Class VoucherDetails.
 */
@SuppressWarnings("serial")
public class VoucherDetails implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * TotalNumberOfLines field
	 */
	private int _totalNumberOfLines;

	/**
	 * keeps track of state for field: _totalNumberOfLines
	 */
	private boolean _has_totalNumberOfLines;

	/**
	 * Print lines of the voucher
	 */
	private java.util.Vector _printLineList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public VoucherDetails() {
		// totalNumberOfLines starts at 0 with its flag false, and the print line list starts
		// empty.
		super();
		// The list is created here and never replaced, so it is never null. It is a raw Vector, so
		// the String type is enforced only by the methods of this class.
		_printLineList = new Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addPrintLine
	 * 
	 * @param vPrintLine
	 */
	public void addPrintLine(java.lang.String vPrintLine) throws IndexOutOfBoundsException {
		// Appends at the end and accepts null. totalNumberOfLines is not changed.
		_printLineList.addElement(vPrintLine);
	} // -- void addPrintLine(java.lang.String)

	/**
	 * Method addPrintLine
	 * 
	 * @param index
	 * @param vPrintLine
	 * @throws IndexOutOfBoundsException if the index given is outside the bounds of
	 *                                   the collection
	 */
	public void addPrintLine(int index, java.lang.String vPrintLine) throws IndexOutOfBoundsException {
		// Valid positions run from 0 to the current size inclusive; Vector throws
		// ArrayIndexOutOfBoundsException for any other position.
		_printLineList.insertElementAt(vPrintLine, index);
	} // -- void addPrintLine(int, java.lang.String)

	/**
	 * Only the flag is cleared; the stored total stays readable, and the print lines are
	 * untouched.
	 */
	public void deleteTotalNumberOfLines() {
		this._has_totalNumberOfLines = false;
	} // -- void deleteTotalNumberOfLines()

	/**
	 * Method enumeratePrintLine
	 */
	public java.util.Enumeration enumeratePrintLine() {
		// The enumeration reads the live Vector, so changes made while it is in use show up in it.
		return _printLineList.elements();
	} // -- java.util.Enumeration enumeratePrintLine()

	/**
	 * Method getPrintLine
	 * 
	 * @param index
	 * @throws IndexOutOfBoundsException if the index given is outside the bounds of
	 *                                   the collection
	 */
	public java.lang.String getPrintLine(int index) throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _printLineList.size()) {
			throw new IndexOutOfBoundsException();
		}

		return (java.lang.String) _printLineList.elementAt(index);
	} // -- java.lang.String getPrintLine(int)

	/**
	 * Method getPrintLine
	 */
	public java.lang.String[] getPrintLine() {
		// A new array is built on each call, so changing it does not alter the stored lines.
		int size = _printLineList.size();
		java.lang.String[] mArray = new java.lang.String[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (java.lang.String) _printLineList.elementAt(index);
		}
		return mArray;
	} // -- java.lang.String[] getPrintLine()

	/**
	 * Method getPrintLineCount
	 */
	public int getPrintLineCount() {
		// The real number of stored lines, which can differ from getTotalNumberOfLines.
		return _printLineList.size();
	} // -- int getPrintLineCount()

	/**
	 * Returns the value of field 'totalNumberOfLines'. The field
	 * 'totalNumberOfLines' has the following description: TotalNumberOfLines field
	 * 
	 * @return the value of field 'TotalNumberOfLines'.
	 */
	public int getTotalNumberOfLines() {
		// This value is set separately and is never updated by adding or removing print lines, so
		// it need not match getPrintLineCount.
		return this._totalNumberOfLines;
	} // -- int getTotalNumberOfLines()

	/**
	 * Method hasTotalNumberOfLines
	 */
	public boolean hasTotalNumberOfLines() {
		return this._has_totalNumberOfLines;
	} // -- boolean hasTotalNumberOfLines()

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Method removeAllPrintLine
	 */
	public void removeAllPrintLine() {
		_printLineList.removeAllElements();
	} // -- void removeAllPrintLine()

	/**
	 * Method removePrintLine
	 * 
	 * @param index
	 */
	public java.lang.String removePrintLine(int index) {
		// The line is read first so it can be returned. An out-of-range index throws from
		// elementAt before anything is removed.
		java.lang.Object obj = _printLineList.elementAt(index);
		_printLineList.removeElementAt(index);
		return (java.lang.String) obj;
	} // -- java.lang.String removePrintLine(int)

	/**
	 * Method setPrintLine
	 * 
	 * @param index
	 * @param vPrintLine
	 * @throws IndexOutOfBoundsException if the index given is outside the bounds of
	 *                                   the collection
	 */
	public void setPrintLine(int index, java.lang.String vPrintLine) throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index > _printLineList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_printLineList.setElementAt(vPrintLine, index);
	} // -- void setPrintLine(int, java.lang.String)

	/**
	 * Method setPrintLine
	 * 
	 * @param printLineArray
	 */
	public void setPrintLine(java.lang.String[] printLineArray) {
		// copy array
		_printLineList.removeAllElements();
		// The list is emptied before this loop, so a null array throws NullPointerException and
		// leaves no lines. totalNumberOfLines is not changed.
		for (int i = 0; i < printLineArray.length; i++) {
			_printLineList.addElement(printLineArray[i]);
		}
	} // -- void setPrintLine(java.lang.String[])

	/**
	 * Sets the value of field 'totalNumberOfLines'. The field 'totalNumberOfLines'
	 * has the following description: TotalNumberOfLines field
	 * 
	 * @param totalNumberOfLines the value of field 'totalNumberOfLines'.
	 */
	public void setTotalNumberOfLines(int totalNumberOfLines) {
		// Stores any int, including 0, and marks it present, without checking it against the print
		// line count.
		this._totalNumberOfLines = totalNumberOfLines;
		this._has_totalNumberOfLines = true;
	} // -- void setTotalNumberOfLines(int)

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 */
	public static yes.api.epostransaction.objects.VoucherDetails unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast matches the VoucherDetails.class that Castor is asked to build.
		return (yes.api.epostransaction.objects.VoucherDetails) org.exolab.castor.xml.Unmarshaller
				.unmarshal(yes.api.epostransaction.objects.VoucherDetails.class, reader);
	} // -- yes.api.epostransaction.objects.VoucherDetails unmarshal(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} // -- void validate()

}
