/*
 * Keeps an ordered, growable batch of EVTInterfaceTransaction records in one Vector so the whole
 * batch can be marshalled to or unmarshalled from XML with Castor. Records come in by appending,
 * inserting at an index, replacing at an index, or replacing everything from an array. They go out
 * by removal at an index or by clearing. Reads work by index, through a live Enumeration, or as a
 * copied array. Each Vector call is synchronized on its own, but a sequence such as reading the
 * count and then an element is not atomic.
 */
package yes.yeseft.server.evtinterface.objects;

public class EVTInterfaceTransactionList implements java.io.Serializable {
	/**
	 * Raw Vector of EVTInterfaceTransaction that accepts nulls and duplicates; the shown code
	 * assigns it only in the constructor, so methods use it without a null check.
	 */
	private java.util.Vector _EVTInterfaceTransactionList;

	public EVTInterfaceTransactionList() {
		super();
		_EVTInterfaceTransactionList = new java.util.Vector();
	}

	public void addEVTInterfaceTransaction(yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction vEVTInterfaceTransaction)
	throws java.lang.IndexOutOfBoundsException {
		// Appends at the end; a null record or one already in the list is stored as given.
		_EVTInterfaceTransactionList.addElement(vEVTInterfaceTransaction);
	}

	public void addEVTInterfaceTransaction(int index, yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction vEVTInterfaceTransaction)
	throws java.lang.IndexOutOfBoundsException {
		// insertElementAt shifts the element at index and all later ones up by one; index may run
		// from 0 to size, so with 3 elements index 3 appends and index 4 throws
		// ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
		_EVTInterfaceTransactionList.insertElementAt(vEVTInterfaceTransaction, index);
	}

	public java.util.Enumeration enumerateEVTInterfaceTransaction() {
		// The Enumeration reads the Vector itself, not a snapshot; use the array getter when a
		// stable copy is needed while the list may change.
		return _EVTInterfaceTransactionList.elements();
	}

	public yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction getEVTInterfaceTransaction(int index)
	throws java.lang.IndexOutOfBoundsException {
		if (index >= 0 && index <= _EVTInterfaceTransactionList.size()) {
			return (yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction) (_EVTInterfaceTransactionList.elementAt(index));
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction[] getEVTInterfaceTransaction() {
		int size = _EVTInterfaceTransactionList.size();
		// The array is sized from one read of the count; an empty list gives a zero-length array,
		// not null.
		yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction[] mArray = new yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction[size];
		for (int index = 0; index < size; index++) {
			// Only references are copied, so changing the array leaves the list alone, but
			// changing a record in it changes the record held by the list.
			mArray[index] = (yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction) _EVTInterfaceTransactionList.elementAt(index);
		}
		return mArray;
	}

	public int getEVTInterfaceTransactionCount() {
		return _EVTInterfaceTransactionList.size();
	}

	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException,
		org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void removeAllEVTInterfaceTransaction() {
		_EVTInterfaceTransactionList.removeAllElements();
	}

	public yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction removeEVTInterfaceTransaction(int index) {
		// The element is read before removal so it can be returned; a bad index throws from
		// elementAt before anything is removed.
		java.lang.Object obj = _EVTInterfaceTransactionList.elementAt(index);
		// Later elements shift down by one, so with 3 elements removing index 0 moves the old
		// index 1 to index 0.
		_EVTInterfaceTransactionList.removeElementAt(index);
		return (yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction) obj;
	}

	public void setEVTInterfaceTransaction(int index, yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction vEVTInterfaceTransaction)
	throws java.lang.IndexOutOfBoundsException {
		if (index >= 0 && index <= _EVTInterfaceTransactionList.size()) {
			// setElementAt replaces in place without shifting, and the count stays the same.
			_EVTInterfaceTransactionList.setElementAt(vEVTInterfaceTransaction, index);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public void setEVTInterfaceTransaction(yes.yeseft.server.evtinterface.objects.EVTInterfaceTransaction[] EVTInterfaceTransactionArray) {
		// The list is emptied first, so a null array throws NullPointerException at its length
		// check after the old contents are already gone.
		_EVTInterfaceTransactionList.removeAllElements();
		for (int i = 0; i < EVTInterfaceTransactionArray.length; i++) {
			_EVTInterfaceTransactionList.addElement(EVTInterfaceTransactionArray[i]);
		}
	}

	public static yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		// Castor creates a new list from the XML read from the reader, and the result is cast to
		// this class.
		return (yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.server.evtinterface.objects.EVTInterfaceTransactionList.class, reader);
	}

	public void validate()
	throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
