/*
 * Keeps an ordered list of RemoteKeyFiles entries and converts it to and from XML with Castor. All
 * methods work on one Vector created in the constructor, so the list is never null and starts
 * empty. Entries can be appended, inserted, replaced, removed or swapped out in bulk from an
 * array, and read back by index, as an array copy or as an Enumeration. validate and isValid apply
 * Castor's checks before or after marshal and unmarshal.
 */
package yes.api.eftdataset.objects;

public class FilesList implements java.io.Serializable
{

    /**
     * Shared backing store; every read and change goes through this Vector.
     */
    private java.util.Vector _remoteKeyFilesList;

    public FilesList()
    {
        super();
        _remoteKeyFilesList = new java.util.Vector();
    } //-- FilesList()


    public void addRemoteKeyFiles(RemoteKeyFiles vRemoteKeyFiles) throws java.lang.IndexOutOfBoundsException
    {
        _remoteKeyFilesList.addElement(vRemoteKeyFiles);
    } //-- void addRemoteKeyFiles(RemoteKeyFiles) 


    public void addRemoteKeyFiles(int index, RemoteKeyFiles vRemoteKeyFiles)
            throws java.lang.IndexOutOfBoundsException
    {
        // Entries at index and beyond move up one place; a negative index or one above the current
        // count makes the Vector throw.
        _remoteKeyFilesList.insertElementAt(vRemoteKeyFiles, index);
    } //-- void addRemoteKeyFiles(int, RemoteKeyFiles) 


    public java.util.Enumeration enumerateRemoteKeyFiles()
    {
        // The Enumeration walks the live Vector, not a snapshot.
        return _remoteKeyFilesList.elements();
    } //-- java.util.Enumeration enumerateRemoteKeyFiles() 


    public RemoteKeyFiles getRemoteKeyFiles(int index)
            throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index > _remoteKeyFilesList.size()))
        {
            // Rejects negative indexes before the Vector is touched; any index the Vector cannot
            // hold still ends in an IndexOutOfBoundsException, thrown by elementAt.
            throw new IndexOutOfBoundsException();
        }

        return (RemoteKeyFiles) _remoteKeyFilesList.elementAt(index);
    } //-- RemoteKeyFiles getRemoteKeyFiles(int) 


    public RemoteKeyFiles[] getRemoteKeyFiles()
    {
        // The array is sized to the count read here and filled with the same references, so later
        // list changes do not alter it; an empty list yields a zero-length array.
        int size = _remoteKeyFilesList.size();
        RemoteKeyFiles[] mArray = new RemoteKeyFiles[size];
        for (int index = 0; index < size; index++)
        {
            mArray[index] = (RemoteKeyFiles) _remoteKeyFilesList.elementAt(index);
        }
        return mArray;
    } //-- RemoteKeyFiles[] getRemoteKeyFiles() 


    public int getRemoteKeyFilesCount()
    {
        return _remoteKeyFilesList.size();
    } //-- int getRemoteKeyFilesCount() 


    public boolean isValid()
    {
        try
        {
            // ValidationException becomes false; other exceptions are not caught.
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex)
        {
            return false;
        }
        return true;
    } //-- boolean isValid() 


    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 


    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 


    public void removeAllRemoteKeyFiles()
    {
        _remoteKeyFilesList.removeAllElements();
    } //-- void removeAllRemoteKeyFiles() 


    public RemoteKeyFiles removeRemoteKeyFiles(int index)
    {
        // Reads the entry before removing it so the removed reference can be returned; later
        // entries shift down one place.
        java.lang.Object obj = _remoteKeyFilesList.elementAt(index);
        _remoteKeyFilesList.removeElementAt(index);
        return (RemoteKeyFiles) obj;
    } //-- RemoteKeyFiles removeRemoteKeyFiles(int) 


    public void setRemoteKeyFiles(int index, RemoteKeyFiles vRemoteKeyFiles)
            throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index > _remoteKeyFilesList.size()))
        {
            // Same range rule as the indexed getter; setElementAt overwrites in place without
            // shifting.
            throw new IndexOutOfBoundsException();
        }
        _remoteKeyFilesList.setElementAt(vRemoteKeyFiles, index);
    } //-- void setRemoteKeyFiles(int, RemoteKeyFiles) 


    public void setRemoteKeyFiles(RemoteKeyFiles[] remoteKeyFilesArray)
    {
        //-- copy array
        _remoteKeyFilesList.removeAllElements();
        // Entries were cleared just before, so the list ends with exactly the array's contents in
        // order; for example 4 entries replaced by an array of 1 leave a count of 1. A null array
        // throws NullPointerException with the list already empty.
        for (int i = 0; i < remoteKeyFilesArray.length; i++)
        {
            _remoteKeyFilesList.addElement(remoteKeyFilesArray[i]);
        }
    } //-- void setRemoteKeyFiles(RemoteKeyFiles[]) 


    public static FilesList unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor reads the XML from the Reader into a new instance, cast to this type.
        return (FilesList) org.exolab.castor.xml.Unmarshaller
                .unmarshal(FilesList.class, reader);
    } //-- FilesList unmarshal(java.io.Reader) 


    public void validate()
            throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator per call checks the whole object, including its list.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
