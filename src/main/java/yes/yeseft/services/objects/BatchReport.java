/*
 * Holds a batch report for XML marshalling with Castor: an FCR string, a report date and an
 * ordered list of Report entries kept in a Vector. Additions throw IndexOutOfBoundsException once
 * the list holds 20 entries, and setReport(int, Report) refuses indexes of 20 or more. unmarshal
 * builds an instance from a Reader, and marshal writes one to a Writer or a SAX ContentHandler.
 * isValid wraps validate so that a ValidationException becomes false.
 */
package yes.yeseft.services.objects;

import java.util.Vector;

public class BatchReport implements java.io.Serializable {
    private String _FCR;
    private String _reportDate;
    /**
     * Never null after construction, so an empty batch gives a count of 0 and an empty array.
     */
    private Vector _reportList;

    public BatchReport() {
        super();
        _reportList = new Vector();
    }

    public void addReport(Report vReport)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for _reportList
        if (_reportList.size() >= 20) {
            throw new IndexOutOfBoundsException();
        }

        _reportList.addElement(vReport);
    }

    public void addReport(int index, Report vReport)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for _reportList
        if (_reportList.size() >= 20) {
            throw new IndexOutOfBoundsException();
        }

        // insertElementAt shifts later entries up by one; an index beyond the current size makes
        // Vector throw ArrayIndexOutOfBoundsException.
        _reportList.insertElementAt(vReport, index);
    }

    public java.util.Enumeration enumerateReport() {
        return _reportList.elements();
    }

    public java.lang.String getFCR() {
        return _FCR;
    }

    public Report getReport(int index)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index > _reportList.size())) {
            throw new IndexOutOfBoundsException();
        }

        return (Report) _reportList.elementAt(index);
    }

    public Report[] getReport() {
        int size = _reportList.size();
        // Copies element by element into a new array, so changing the returned array does not
        // alter the list, though the Report objects themselves are shared.
        Report[] mArray = new Report[size];

        for (int index = 0; index < size; index++) {
            mArray[index] = (Report) _reportList.elementAt(index);
        }

        return mArray;
    }

    public int getReportCount() {
        return _reportList.size();
    }

    public java.lang.String getReportDate() {
        return _reportDate;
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

    public void removeAllReport() {
        _reportList.removeAllElements();
    }

    public Report removeReport(int index) {
        Object removed = _reportList.elementAt(index);
        // elementAt throws for a bad index before anything is removed, so a failed call leaves the
        // list unchanged.
        _reportList.removeElementAt(index);

        return (Report) removed;
    }

    public void setFCR(java.lang.String FCR) {
        _FCR = FCR;
    }

    public void setReport(int index, Report vReport)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index > _reportList.size())) {
            throw new IndexOutOfBoundsException();
        }

        // check bounds for _reportList
        if (index >= 20) {
            throw new IndexOutOfBoundsException();
        }

        // setElementAt replaces an entry in place and does not grow the list, so index must name
        // an existing entry.
        _reportList.setElementAt(vReport, index);
    }

    public void setReport(Report[] reportArray) {
        //-- copy array
        _reportList.removeAllElements();

        for (int i = 0; i < reportArray.length; i++) {
            _reportList.addElement(reportArray[i]);
        }
    }

    public void setReportDate(java.lang.String reportDate) {
        _reportDate = reportDate;
    }

    public static yes.yeseft.services.objects.BatchReport unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, 
            org.exolab.castor.xml.ValidationException {
        // Static entry point: Castor's Unmarshaller reads the XML from reader, and the result is
        // cast to BatchReport.
        return (yes.yeseft.services.objects.BatchReport) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.yeseft.services.objects.BatchReport.class,
            reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
