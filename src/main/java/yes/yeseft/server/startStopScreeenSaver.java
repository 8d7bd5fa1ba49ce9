/*
 * Starts and stops the iPP 350 screen saver through the shared transaction manager. Start waits
 * until the manager is no longer busy, checks the PIN pad link, sets a one-second serial timeout
 * and sends a one-byte command. Stop sends a different byte, but only if the static start flag,
 * which all instances share, is set.
 */
package yes.yeseft.server;

/**
 * Starts and stops the screen saver on the iPP 350.
 */
public class startStopScreeenSaver {
    EVTTransactionManager evtManager;
    static boolean start = false;
    startStopScreeenSaver(EVTTransactionManager evtManager) {
        this.evtManager = evtManager;
    }

    public void startSlideShow() {
        try {
            // Polls every 150 ms with no time limit until the manager's BUSY flag clears.
            while (evtManager.BUSY) {
                Thread.sleep(150);
            }
            byte ScreenP12[] = {16};
            evtManager.checkPINPadConnection();
            Thread.sleep(50);
            evtManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
            evtManager.terminalTxnCommandsiPP350.screenSaver(ScreenP12);
            Thread.sleep(100);
            start = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopSlideShow() {
        try {
            // If start has not succeeded, stop sends nothing, because an exception before start is
            // set leaves the flag false.
            if (start) {
                byte ScreenP2[] = {17};
                evtManager.checkPINPadConnection();
                Thread.sleep(50);
                evtManager.terminalTxnCommandsiPP350.serialPort.setTimeOut(1000);
                evtManager.terminalTxnCommandsiPP350.screenSaver(ScreenP2);
                Thread.sleep(100);
                start = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
