package yes.yeseft.server;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The instances of a server that runs TransactionManagers (the internet server): the managers
 * by instance id (null while an instance starts), and a thread that writes the status of each
 * to conf/EVTInstanceStatus.xml every second, for the server monitor, and closes them when it
 * stops. HospitalityServer keeps its EVTTransactionManagers the same way.
 */
public class TransactionManagerServer {

    public HashMap tmMap = new HashMap();
    protected String melviroHome = null;
    protected CheckStatus checkStatus = null;
    protected Thread checkStatusThread = null;

    protected void keepMonitoring() {
        checkStatus = new CheckStatus();
        checkStatusThread = new Thread(checkStatus, "CheckStatus");
        checkStatusThread.start();
    }

    public class CheckStatus implements Runnable {
        public boolean keepRunning = true;

        public void run() {
            EVTInstanceManager instanceManager = EVTInstanceManager.getInstance(melviroHome);
            while (keepRunning) {
                Object[] instances = tmMap.keySet().toArray();
                Arrays.sort(instances);
                for (int i = 0; i < instances.length; i++) {
                    Integer instanceId = (Integer) instances[i];
                    TransactionManager tm = (TransactionManager) tmMap.get(instanceId);
                    try {
                        instanceManager.setStatusForInstance(instanceId,
                                tm == null ? TransactionManager.STATUS_NOT_STARTED : tm.getStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            for (Object tm : tmMap.values().toArray()) {
                if (tm != null) {
                    ((TransactionManager) tm).close();
                }
            }
        }

        public void setKeepRunning(boolean keepRunning) {
            this.keepRunning = keepRunning;
        }
    }
}
