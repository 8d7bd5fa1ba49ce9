/*
 * Acts as a 90-second watchdog thread. Once the delay ends, it checks the shared
 * MelviRoSerialPort.incomingport flag; if nothing has set it, it shows an error dialog and ends
 * the whole process.
 */
package MelviRo.Miura.drivers;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jpos.YESEFT;

import yes.yeseft.server.MessageResource;

public class IncomingPort extends Thread {

    /**
     * Read only in the transaction branch; the no-argument constructor leaves it unset.
     */
    public YESEFT yeseft;

    public IncomingPort() {
    }

    public IncomingPort(YESEFT yeseft) {
        this.yeseft = yeseft;
    }

    @Override
    public void run() {
        // Wait 90 seconds for the incoming port to respond before giving up
        Date starttime = new Date();
        Date stoptime = new Date();
        // Spins without sleeping, re-reading the clock until stoptime is 90000 ms past starttime.
        while ((stoptime.getTime() - starttime.getTime()) < 90000L) {
            stoptime = new Date();
        }
        if (!MelviRoSerialPort.incomingport) {
            MelviRoSerialPort.incomingport = true;
            // The transaction case hides the event manager window first and adds a restart
            // instruction to the message.
            if (MelviRoSerialPort.incomingportTxn) {
                System.out.println("Inside IncomingPort yeseft....." + yeseft);
                yeseft.getEVTManager().hideWindow();
                JOptionPane.showMessageDialog(null, MessageResource.getMessage("","Wrong Outgoing Port \nOr\nPED Is Searching Bluetooth Connection\nPlease Re-Start IPC"),MessageResource.getMessage("yeseftInterface","YESEFTInterface"), JOptionPane.ERROR_MESSAGE);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(IncomingPort.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(null, MessageResource.getMessage("","Wrong Outgoing Port \nOr\nPED Is Searching Bluetooth Connection"),MessageResource.getMessage("yeseftInterface","YESEFTInterface"), JOptionPane.ERROR_MESSAGE);
            }
            // Runs only after the blocking dialog is dismissed, then exits with status 0.
            System.exit(0);

        }
    }
}
