/*
 * Keeps process-wide status strings for each numbered terminal instance and its offline-store
 * daemon. It also answers whether the instances may go on at start-up, at pinpad swapping, or
 * while offline transactions are stored. Statuses live in two static concurrent maps keyed by
 * instance id, and the check methods scan ids 1 through the given count. A static counter of
 * instances that did not start is raised by countNotStarted and compared with that count in the
 * start-up check.
 */
package yes.yeseft.server.verifyP2PE;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yes.yeseft.server.hospitality.OfflineStoredTransaction;

public class CheckInstanceStatus {

    public static String Not_SRED_EnabledPinpad                  = "Not_SRED_Enabled Pinpad Found";
    public static String Serial_NotFound                         = "Serial_Number of Pinpad Not_Found";

    public static String Serial_NumberChange                     = "Serial_Number of Pinpad is Changed ";
    public static String Security_FileVerion_NotFound            = "Security File Version Not Found";

    public static final String FIRMWARE_REQUIRED_RESTART         = "Firmware_Required_Restart";

    public static String TERMINAL_NOT_INITIALIZED_AUTOMATICALLY = "Terminal not Initialized during automatic upgrade";
    public static String UNABLE_TO_LOAD_EFTDatasets_AUTOMATICALLY = "Unable to load datasets during automatic Upgrade";

    /**
     * Count of instances reported as not started; countNotStarted raises it, and the start-up
     * check compares it to the instance count.
     */
    public static int    NotStarted                              = 0;
    public static String Instance_Not_Started                    = "Instance_Not_started";
    public static String Instance_Started                        = "Instance_Started";

    public static String Daemon_Started                          = "Daemon_Started";

    public static String Daemon_Close                            = "Daemon_Close";
    

    public static String Instance_Close                          = "Instance_Close";

    public static String INSTANCE_RUNNING                        = "Instance_Running";
    public static String INSTANCE_IDLE                           = "Instance_Idle";

    /**
     * Instance id to lifecycle status, one of the Instance_ or INSTANCE_ strings; entries are only
     * added or replaced here, never removed.
     */
    public static Map<Integer, String> instanceStatus             = new ConcurrentHashMap<Integer, String>();

    public static Map<Integer, String> offlineDaemonStatus        = new ConcurrentHashMap<Integer, String>();

    public static int getNotStarted() {
        return NotStarted;
    }

    public static void setNotStarted(int notStarted) {
        NotStarted = notStarted;
    }

    /**
     * Read and write both happen under the class lock, the same lock held by the other static
     * synchronized methods.
     */
    public static synchronized void countNotStarted() {
        setNotStarted(getNotStarted() + 1);
    }

    /**
     * Id 0 means no instance and gives null; a null id fails when it is unboxed for the
     * comparison.
     */
    public static synchronized String getinstanceStatus(Integer instanceId) {
        if(instanceId != 0)
            return instanceStatus.get(instanceId);
        else
            return null;
    }

    /**
     * Id 0 and a null or empty status are ignored, so any earlier status for that id stays in
     * place.
     */
    public static synchronized void setinstanceStatus(Integer instanceId, String status) {
        if(instanceId != 0 && status != null && !status.equals(""))
            instanceStatus.put(instanceId, status);
    }

    public static synchronized String getofflineDaemonStatus(Integer instanceId) {
        if(instanceId != 0)
            return offlineDaemonStatus.get(instanceId);
        else
            return null;
    }

    public static synchronized void setofflineDaemonStatus(Integer instanceId, String status) {
        if(instanceId != 0 && status != null && !status.equals(""))
            offlineDaemonStatus.put(instanceId, status);
    }

    /**
     * True only when some instance in 1..instLen is Instance_Not_Started and the counter equals
     * instLen. For example, instLen 3 with counter 3 and instance 2 not started gives true, while
     * counter 2 gives false. Zero instances give false.
     */
    public static synchronized boolean CheckPinpadstatusAtInitialization(int instLen) {

        boolean flag = false;

        String status = "";

        if(instLen != 0) {

            for(int i=1; i<=instLen; i++) {

                status = getinstanceStatus(i);

                if(status != null && !status.equals("")) {

                    if(status.equals(CheckInstanceStatus.Instance_Not_Started)) {

                        if(instLen == getNotStarted()) {

                            System.out.println("Instance_Not_Started Status.... "+getNotStarted());

                            flag = true;
                        }
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Starts true and turns false if any instance is Started, Idle or Running. For example,
     * statuses Close and Running give false, while missing statuses or zero instances leave it
     * true.
     */
    public static synchronized boolean CheckPinpadstatusAtSwapping(int instLen) {

        boolean flag = true;

        String status = "";

        if(instLen != 0) {

            for(int i=1; i<=instLen; i++) {

                status = getinstanceStatus(i);

                if(status != null && !status.equals("")) {
                    
                    if(status.equals(CheckInstanceStatus.Instance_Started) || status.equals(CheckInstanceStatus.INSTANCE_IDLE) || status.equals(CheckInstanceStatus.INSTANCE_RUNNING)) {

                        System.out.println("Instance_Started Status at Swapping.... "+status);

                        flag = false;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Only instances whose daemon is Daemon_Started are asked for their offline stored count. Any
     * non-zero count makes the result false; otherwise, including zero instances, it stays true.
     */
    public static synchronized boolean handlingOfflineStoredTransaction(int instlength) {

        boolean flag = true;

        String status = "";

        int offlineStoredCount = 0;

        if(instlength != 0) {

            for(int i=1; i<=instlength; i++) {

                status = getofflineDaemonStatus(i);

                if(status != null && !status.equals("")) {
                    
                    if(status.equals(CheckInstanceStatus.Daemon_Started)) {

                        offlineStoredCount = OfflineStoredTransaction.getOfflineStoredCount(i);
                        
                        if(offlineStoredCount != 0) {
                            
                            flag = false;
                        }
                    }
                }
            }
        }

        return flag;
    }

}
