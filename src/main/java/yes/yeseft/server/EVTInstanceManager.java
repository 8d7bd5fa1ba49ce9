/*
 * Tracks a status number for each instance id in a list loaded from, and written back to, an XML
 * file under conf. getInstance lazily creates one shared manager from the first path it receives
 * and loads the file; if loading fails an empty list is used. Lookups scan the list by position,
 * and each change goes through a synchronized method that edits the list and then rewrites the
 * whole file via persist.
 */
package yes.yeseft.server;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import yes.yeseft.server.objects.EVTInstanceStatus;
import yes.yeseft.server.objects.EVTInstanceStatusList;

public class EVTInstanceManager
{
    private String path = null;
    private String statusFileName = null;

    static EVTInstanceManager instanceManager = null;

    static EVTInstanceStatusList instanceStatusList = null;

    private static final String STATUS_FILE = "/conf/EVTInstanceStatus.xml";

    private EVTInstanceManager(String path)
    {
        this.path = path;

        // A null or empty path gives ./conf/EVTInstanceStatus.xml, relative to the working
        // directory; a path of /opt/evt gives /opt/evt/conf/EVTInstanceStatus.xml.
        if (path != null && !path.equals(""))
            statusFileName = path + STATUS_FILE;
        else
            statusFileName = "." + STATUS_FILE;
    }

    public static EVTInstanceManager getInstance(String path)
    {
        try
        {
            // Only the first call builds the manager, so the path passed on later calls is
            // ignored.
            if (instanceManager == null)
            {
                instanceManager = new EVTInstanceManager(path);
                instanceManager.loadInstanceList();
            }
        }
        catch (Exception ex)
        {
            // The manager is already assigned when the load throws, so callers get it back working
            // on an empty list; the next change writes that list out to the file.
            instanceStatusList = new EVTInstanceStatusList();
        }

        return instanceManager;
    }

    private synchronized void loadInstanceList() throws Exception
    {
        java.io.FileReader reader = new java.io.FileReader(statusFileName);
        instanceStatusList = EVTInstanceStatusList.unmarshal(reader);
    }

    public int getInstanceCount()
    {
        return instanceStatusList.getEVTInstanceStatusCount();
    }

    public EVTInstanceStatus getEVTInstanceStatus(int index)
    {
        return instanceStatusList.getEVTInstanceStatus(index);
    }

    /**
     * Returns the status of the first entry with a matching id, or 0 when no entry has that id.
     */
    public int getStatusForInstance(int instanceId) throws Exception
    {
        EVTInstanceStatus instanceStatus;

        for (int i = 0 ; i < getInstanceCount() ; i++)
        {
            instanceStatus = getEVTInstanceStatus(i);

            if (instanceStatus.getInstanceId() == instanceId)
            {
                return instanceStatus.getStatus();
            }
        }

        return 0;
    }

    public synchronized void setStatusForInstance(int instanceId, int status) throws Exception
    {
        EVTInstanceStatus instanceStatus;

        for (int i = 0 ; i < getInstanceCount() ; i++)
        {
            instanceStatus = getEVTInstanceStatus(i);

            if (instanceStatus.getInstanceId() == instanceId)
            {
                // The file is rewritten only when the status really changes; an id not found in
                // the loop is appended below as a new entry.
                if (instanceStatus.getStatus() != status)
                {
                    instanceStatus.setStatus(status);

                    updateEVTInstanceStatus(instanceStatus, i);
                }

                return ;
            }
        }

        instanceStatus = new EVTInstanceStatus();
        instanceStatus.setInstanceId(instanceId);
        instanceStatus.setStatus(status);

        addEVTInstanceToList(instanceStatus);

        return ;
    }

    public synchronized void clearEVTInstanceStatusList() throws Exception
    {
    	
    	System.out.println("inside clear EVTInstanceStatusList");
        instanceStatusList.removeAllEVTInstanceStatus();
        persist();
    }

    /**
     * The argument is a list position, not an instance id.
     */
    public synchronized void removeInstanceFromList(int index) throws Exception
    {
        instanceStatusList.removeEVTInstanceStatus(index);
        persist();
    }

    public synchronized void addEVTInstanceToList(EVTInstanceStatus instanceStatus) throws Exception
    {
        instanceStatusList.addEVTInstanceStatus(instanceStatus);
        persist();
    }

    public synchronized void updateEVTInstanceStatus(EVTInstanceStatus instanceStatus, int index)
    throws Exception
    {
        instanceStatusList.setEVTInstanceStatus(index, instanceStatus);
        persist();
    }

    public String getFileName()
    {
        return statusFileName;
    }
    /**
     * Overwrites the whole file in UTF-8 with the current list; each caller already holds the
     * object's lock.
     */
    private void persist() throws Exception
    {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(statusFileName), "UTF-8");
        instanceStatusList.marshal(writer);
        writer.flush();
        writer.close();
    }
}
