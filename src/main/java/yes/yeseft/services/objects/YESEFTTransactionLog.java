/*
 * Holds a transaction log for XML marshalling with Castor: a batch number, credit and debit totals
 * held as long, counts of credit, debit and declined transactions, a date string and an ordered
 * list of transaction strings. Each numeric setter also raises a matching has flag, so a stored 0
 * can be told from a value never set; the date and the list have no such flag. The list has no
 * size cap, unlike BatchReport's. Instances come from unmarshal, reading either a Reader or a SAX
 * InputSource, and are written back by marshal; isValid turns a ValidationException from validate
 * into false.
 */
package yes.yeseft.services.objects;

import java.util.Vector;

public class YESEFTTransactionLog implements java.io.Serializable {
    private int _batchNo;
    private boolean _has_batchNo;
    /**
     * Totals are long while counts are int, so summed amounts beyond the int range, for example
     * 3,000,000,000, still fit.
     */
    private long _totalCredits;
    private boolean _has_totalCredits;
    private long _totalDebits;
    private boolean _has_totalDebits;
    private int _creditNoTrans;
    private boolean _has_creditNoTrans;
    private int _debitNoTrans;
    private boolean _has_debitNoTrans;
    private int _declinedNoTrans;
    private boolean _has_declinedNoTrans;
    private String _date;
    /**
     * Never null after construction, so an empty log gives a count of 0 and an empty array.
     */
    private Vector _YESEFTTransactionList;

    public YESEFTTransactionLog() {
        super();
        _YESEFTTransactionList = new Vector();
    }

    public void addYESEFTTransaction(String vYESEFTTransaction)
        throws java.lang.IndexOutOfBoundsException {
        // Appends at the end with no size limit.
        _YESEFTTransactionList.addElement(vYESEFTTransaction);
    }

    public void addYESEFTTransaction(int index, String vYESEFTTransaction)
        throws java.lang.IndexOutOfBoundsException {
        // insertElementAt shifts later entries up by one; an index above the current size makes
        // Vector throw ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
        _YESEFTTransactionList.insertElementAt(vYESEFTTransaction, index);
    }

    public java.util.Enumeration enumerateYESEFTTransaction() {
        return _YESEFTTransactionList.elements();
    }

    public int getBatchNo() {
        return _batchNo;
    }

    public int getCreditNoTrans() {
        return _creditNoTrans;
    }

    public java.lang.String getDate() {
        return _date;
    }

    public int getDebitNoTrans() {
        return _debitNoTrans;
    }

    public int getDeclinedNoTrans() {
        return _declinedNoTrans;
    }

    public long getTotalCredits() {
        return _totalCredits;
    }

    public long getTotalDebits() {
        return _totalDebits;
    }

    public String getYESEFTTransaction(int index)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index > _YESEFTTransactionList.size())) {
            throw new IndexOutOfBoundsException();
        }

        return (String) _YESEFTTransactionList.elementAt(index);
    }

    public String[] getYESEFTTransaction() {
        int size = _YESEFTTransactionList.size();
        // Copies into a fresh array, so edits to the returned array leave the list as it was.
        String[] mArray = new String[size];

        for (int index = 0; index < size; index++) {
            mArray[index] = (String) _YESEFTTransactionList.elementAt(index);
        }

        return mArray;
    }

    public int getYESEFTTransactionCount() {
        return _YESEFTTransactionList.size();
    }

    public boolean hasBatchNo() {
        return _has_batchNo;
    }

    public boolean hasCreditNoTrans() {
        return _has_creditNoTrans;
    }

    public boolean hasDebitNoTrans() {
        return _has_debitNoTrans;
    }

    public boolean hasDeclinedNoTrans() {
        return _has_declinedNoTrans;
    }

    public boolean hasTotalCredits() {
        return _has_totalCredits;
    }

    public boolean hasTotalDebits() {
        return _has_totalDebits;
    }

    public boolean isValid() {
        try {
            validate();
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

    public void removeAllYESEFTTransaction() {
        _YESEFTTransactionList.removeAllElements();
    }

    public String removeYESEFTTransaction(int index) {
        // Reads the element before removing it so the removed string can be returned; a bad index
        // throws from elementAt and leaves the list unchanged.
        Object removed = _YESEFTTransactionList.elementAt(index);
        _YESEFTTransactionList.removeElementAt(index);

        return (String)removed;
    }

    public void setBatchNo(int batchNo) {
        _batchNo = batchNo;
        _has_batchNo = true;
    }

    public void setCreditNoTrans(int creditNoTrans) {
        _creditNoTrans = creditNoTrans;
        _has_creditNoTrans = true;
    }

    /**
     * Unlike the numeric setters, this raises no flag, so an unset date shows only as null.
     */
    public void setDate(java.lang.String date) {
        _date = date;
    }

    public void setDebitNoTrans(int debitNoTrans) {
        _debitNoTrans = debitNoTrans;
        _has_debitNoTrans = true;
    }

    public void setDeclinedNoTrans(int declinedNoTrans) {
        _declinedNoTrans = declinedNoTrans;
        _has_declinedNoTrans = true;
    }

    public void setTotalCredits(long totalCredits) {
        _totalCredits = totalCredits;
        _has_totalCredits = true;
    }

    public void setTotalDebits(long totalDebits) {
        _totalDebits = totalDebits;
        _has_totalDebits = true;
    }

    public void setYESEFTTransaction(int index, String vYESEFTTransaction)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index > _YESEFTTransactionList.size())) {
            throw new IndexOutOfBoundsException();
        }

        // setElementAt replaces an existing entry and does not grow the list, so index must be
        // below the current size.
        _YESEFTTransactionList.setElementAt(vYESEFTTransaction, index);
    }

    public void setYESEFTTransaction(String[] YESEFTTransactionArray) {
        //-- copy array
        _YESEFTTransactionList.removeAllElements();

        for (int i = 0; i < YESEFTTransactionArray.length; i++) {
            _YESEFTTransactionList.addElement(YESEFTTransactionArray[i]);
        }
    }

    public static yes.yeseft.services.objects.YESEFTTransactionLog unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        return (yes.yeseft.services.objects.YESEFTTransactionLog) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.services.objects.YESEFTTransactionLog.class,
            reader);
    }

    /**
     * Declared synchronized, so calls through this overload are serialised on the
     * YESEFTTransactionLog class object, while calls through the Reader overload are not.
     */
    public synchronized static yes.yeseft.services.objects.YESEFTTransactionLog unmarshal(org.xml.sax.InputSource inputSource)
        throws org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        return (yes.yeseft.services.objects.YESEFTTransactionLog) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.services.objects.YESEFTTransactionLog.class,
            inputSource);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
