/*
 * Windows helpers: one lists running processes by running tasklist, and the other starts a
 * numbered receipt printer program from the bin folder of a home directory given to the
 * constructor.
 */
package yes.yeseft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import yes.yeseft.util.CommonUtil;

public class WindowsUtils {
    private String melviroHome = null;

    public WindowsUtils(String melviroHome) {
        this.melviroHome = melviroHome;
    }

    public static List<String> listRunningProcesses() {
        List<String> processes = new ArrayList<String>();
        try {
            String line;
            // The csv and nh options make each output line a quoted comma-separated record with no
            // header row.
            Process p = CommonUtil.execute("tasklist.exe /fo csv /nh");
            BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = input.readLine()) != null) {
                if (!line.trim().equals("")) {
                    // keep only the process name
                    line = line.substring(1);
                    // The first character is dropped and the line is cut before its first comma; a
                    // non-blank line without a comma throws, and the list built so far is
                    // returned.
                    processes.add(line.substring(0, line.indexOf(",")));
                }
            }
            input.close();
        } catch (Exception err) {
            // On any failure the method still returns a list, which is empty if nothing was read.
            err.printStackTrace();
        }
        return processes;
    }

    /**
     * @param instanceId instance number of the printer utility
     * @param receiptDir receipt directory
     * @param type       type argument passed to the printer utility
     */
    public void startPrinterUtility(int instanceId, String receiptDir, String type) {
        try {
            boolean flag = false;

            String temp = "";
            // Instance 0 gives ReceiptPrinter, 1 to 9 give ReceiptPrinter_0 followed by the
            // number, for example ReceiptPrinter_03, and 10 or more give ReceiptPrinter followed
            // by the number, such as ReceiptPrinter12.
            if (instanceId < 10) {
                if (instanceId == 0) {
                    temp = "ReceiptPrinter";
                } else {
                    temp = "ReceiptPrinter_0";
                }
            } else {
                temp = "ReceiptPrinter";
            }

            String printReceipt = null;
            if (instanceId == 0) {
                printReceipt = temp + "";
            } else {
                printReceipt = temp + String.valueOf(instanceId) + "";
            }

            if (!flag) {
                String instaceRecUti = null;
                // The method waits half a second before the launch.
                Thread.sleep(500);
                if (instanceId == 0) {
                    instaceRecUti = "/bin/" + temp + "";
                } else {
                    instaceRecUti = "/bin/" + temp + String.valueOf(instanceId) + "";
                }
                // For instance 3 and type X the command is the home path followed by
                // /bin/ReceiptPrinter_03Printer 3 X.
                CommonUtil.execute(melviroHome + instaceRecUti + "Printer "
                        + String.valueOf(instanceId) + " " + type);
            }
        } catch (Exception pritEx) {
            pritEx.printStackTrace();
        }
    }

}
