/*
 * Handles a serial terminal whose lock, flags, streams and buffer come from the parent port class.
 * Simple waits on the shared lock for an event or the timeout, then either runs the cancel
 * sequence or returns. cancelFunction sends a CAN byte, collects the reply, trims the trailing
 * zero padding from the buffer, and sends 06 when the framed reply passes its check. physicalLayer
 * gives each exchange a fresh 2048-byte buffer and delegates to physicalLayerAdvanced only while
 * an event is flagged.
 */
package MelviRo.drivers.SerialPort;

import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.MelviRoSerialPortException;

import java.io.IOException;

import javax.comm.UnsupportedCommOperationException;

public class VerifoneSerialDriver extends MelviRoSerialPort {


    @Override
    public void Simple() throws MelviRoSerialPortException, IOException {

        String st = null;
        try {
            // Cleared before waiting so that getEventgenerated afterwards shows whether another
            // thread set it during the wait.
            setEventgenerated(false);
            synchronized (lock) {
                // Both branches wait the same timeout; the interactive in-flow case also clears
                // InsideFlow once woken.
                if (Interactive && InsideFlow) {
                    lock.wait(getTimeOut());
                    InsideFlow = false;
                } else {
                    lock.wait(getTimeOut());
                }
            }

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (cancel) {
            cancelFunction();
            return;
        }

        if (!getEventgenerated()) {
            System.out.println("Response written with");
            return;
        }
    }

    @Override
    public void cancelFunction() {
        try {
            System.out.println("Entering cancelFunction");
            // send CAN
            portOut.write(Hex.fromString("18"));
            String str;
            String st = "";
            if (getDelay() != 0) {
                System.out.println("INSIDE DELAY");
                try {
                    Thread.sleep(getDelay());
                } catch (InterruptedException e) {
                }
            }
            // Appends into serialData from the current fill count; str is the hex of the whole
            // buffer, zero tail included.
            do {
                int dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
                str = Hex.toString(serialData);
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (dataIn > 0) {
                    serialDataBytesAvailable += dataIn;
                }

            } while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length);
            // Finds where the zero padding starts, and an odd index falls inside a byte so it
            // moves to the next boundary. Example: bytes 02 41 03 40 then zeros give 02410340000…,
            // the run starts at index 7 and moves to 8.
            int endingPoint = str.indexOf("00000");
            if (endingPoint % 2 == 1)//if span occurs at odd position
            {
                endingPoint++;
            }
            String remString = str.substring(endingPoint);
            int tempEndingPoint = endingPoint;


            // Any nonzero byte past that point pushes the end to just after it, so zero bytes
            // inside the data are kept.
            for (int i = 0; i < remString.length(); i = i + 2) {
                if (!remString.substring(i, i + 2).equalsIgnoreCase("00")) {
                    endingPoint = tempEndingPoint + i + 2;
                }
            }
            st = str.substring(0, endingPoint);

            if (st != null && !st.equals("") && st.contains("03")) {
                // Takes the second-to-last byte, where ETX sits when the last byte is the check
                // byte; in the example above that is 03.
                String etx = Character.toString(st.charAt(endingPoint - 4)) + Character.toString(st.charAt(endingPoint - 3));
                if (etx != null && !etx.equals("") && (etx.equals("03") || st.endsWith("03"))) {
                    // Drops everything through the first 02, so the check covers the bytes after
                    // STX up to and including the check byte; a result of 00 leads to the ACK.
                    st = st.substring(st.indexOf("02") + 2);
                    byte lrc = Hex.calculateLRC(Hex.fromString(st));
                    String lrcHex = Hex.toString(new byte[]{lrc});
                    if (lrcHex.equalsIgnoreCase("00")) {
                        portOut.write(Hex.fromString("06"));
                    }

                }
            }

            cancel = false;

        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public synchronized byte[] physicalLayer(final byte[] command, final int timeout, final String cmdType) throws UnsupportedCommOperationException, IOException {
        // A fresh buffer on each call drops anything left from an earlier read.
        serialData = new byte[2048];
        if (!getEventgenerated()) {
            return null;
        }
        byte[] result = physicalLayerAdvanced(command, timeout, cmdType, false, true);

        return result;
    }

    @Override
    public void cancelNotify() {


        super.cancelNotify();
    }


}
