/*
 * Keeps an ordered, growable list of EVTInstanceStatus objects in a Vector and converts the whole
 * list to and from XML with Castor's Marshaller and Unmarshaller. Callers add, insert, read,
 * replace or remove entries by index, or copy the list out and load it in as an array. validate
 * runs Castor's Validator over this object, and isValid turns a ValidationException from it into
 * false.
 */
package yes.yeseft.server.objects;

import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public class EVTInstanceStatusList implements java.io.Serializable {
  /**
   * Backing store for every accessor; the constructor creates it empty, so it is not null after
   * construction.
   */
  private Vector _EVTInstanceStatusList;

  public EVTInstanceStatusList() {
    super();
    _EVTInstanceStatusList = new Vector();
  }

  public void addEVTInstanceStatus(
      EVTInstanceStatus vEVTInstanceStatus
  ) throws java.lang.IndexOutOfBoundsException {
    _EVTInstanceStatusList.addElement(vEVTInstanceStatus);
  }

  /**
   * Inserts at the index and shifts later entries up; an index equal to the size appends, and a
   * negative or larger index makes Vector throw ArrayIndexOutOfBoundsException, a subclass of the
   * declared exception.
   */
  public void addEVTInstanceStatus(
      int index,
      EVTInstanceStatus vEVTInstanceStatus
  ) throws java.lang.IndexOutOfBoundsException {
    _EVTInstanceStatusList.insertElementAt(vEVTInstanceStatus, index);
  }

  public java.util.Enumeration enumerateEVTInstanceStatus() {
    return _EVTInstanceStatusList.elements();
  }

  public EVTInstanceStatus getEVTInstanceStatus(
      int index
  ) throws java.lang.IndexOutOfBoundsException {
    // Checks the range here so a bad index gives a plain IndexOutOfBoundsException; for example,
    // with 3 entries, index 3 throws.
    if (index >= 0 && index < _EVTInstanceStatusList.size()) {
      return (EVTInstanceStatus) _EVTInstanceStatusList.elementAt(index);
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  /**
   * Builds a new array on each call, so resizing or refilling the array does not change the list,
   * though both refer to the same element objects.
   */
  public EVTInstanceStatus[] getEVTInstanceStatus() {
    int size = _EVTInstanceStatusList.size();
    EVTInstanceStatus[] mArray = new EVTInstanceStatus[size];
    for (int index = 0; index < size; index++) {
      mArray[index] = (EVTInstanceStatus) _EVTInstanceStatusList.elementAt(index);
    }
    return mArray;
  }

  public int getEVTInstanceStatusCount() {
    return _EVTInstanceStatusList.size();
  }

  public boolean isValid() {
    try {
      validate();
      return true;
    } catch (org.exolab.castor.xml.ValidationException vex) {
      return false;
    }
  }

  public void marshal(
      java.io.Writer out
  ) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    Marshaller.marshal(this, out);
  }

  public void marshal(
      org.xml.sax.ContentHandler handler
  ) throws java.io.IOException, MarshalException, ValidationException {
    Marshaller.marshal(this, handler);
  }

  public void removeAllEVTInstanceStatus() {
    _EVTInstanceStatusList.removeAllElements();
  }

  /**
   * There is no range check here; Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad
   * index before anything is removed.
   */
  public EVTInstanceStatus removeEVTInstanceStatus(int index) {
    Object obj = _EVTInstanceStatusList.elementAt(index);
    _EVTInstanceStatusList.removeElementAt(index);
    return (EVTInstanceStatus) obj;
  }

  public void setEVTInstanceStatus(
      int index,
      EVTInstanceStatus vEVTInstanceStatus
  ) throws java.lang.IndexOutOfBoundsException {
    if (index >= 0 && index < _EVTInstanceStatusList.size()) {
      _EVTInstanceStatusList.setElementAt(vEVTInstanceStatus, index);
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  public void setEVTInstanceStatus(
      EVTInstanceStatus[] EVTInstanceStatusArray
  ) {
    // Clears the list before copying, so an empty array leaves the list empty and the array's
    // order becomes the list order.
    _EVTInstanceStatusList.removeAllElements();
    for (int i = 0; i < EVTInstanceStatusArray.length; i++) {
      _EVTInstanceStatusList.addElement(EVTInstanceStatusArray[i]);
    }
  }

  public static EVTInstanceStatusList unmarshal(
      java.io.Reader reader
  ) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // Castor builds a new list from the reader's XML, and its marshalling exceptions pass straight
    // to the caller.
    return (EVTInstanceStatusList) Unmarshaller.unmarshal(EVTInstanceStatusList.class, reader);
  }

  public void validate()
      throws org.exolab.castor.xml.ValidationException {
    Validator validator = new Validator();
    validator.validate(this);
  }
}
