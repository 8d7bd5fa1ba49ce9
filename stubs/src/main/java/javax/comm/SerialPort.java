/*
 * Stand-in for javax.comm.SerialPort of the Java Communications API (comm.jar).
 * The port is a TCP connection to 127.0.0.1 (see CommPortIdentifier). A reader
 * thread takes what the peer sends into a buffer, which getInputStream() reads,
 * and raises SerialPortEvent.DATA_AVAILABLE to the listener, from an event
 * thread of its own as a serial driver does, while notifyOnDataAvailable(true) is set. Line parameters and the DTR/RTS lines are
 * kept as set; DSR reports whether the peer is connected. If the connection
 * could not be made, the streams raise the IOException of the attempt.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TooManyListenersException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialPort extends CommPort {

    private final String portName;
    private final Socket socket = new Socket();
    private IOException connectFailure;
    private final PortInputStream in = new PortInputStream();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "javax.comm events");
        t.setDaemon(true);
        return t;
    });

    private volatile SerialPortEventListener listener;
    private volatile boolean notifyOnDataAvailable;
    private int baudRate = 9600;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;
    private int flowControlMode = 0;
    private boolean dtr;
    private boolean rts;

    SerialPort(String portName, int tcpPort, int timeout) {
        this.portName = portName;
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", tcpPort), Math.max(timeout, 0));
            Thread reader = new Thread(this::readPeer, "javax.comm " + portName);
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            connectFailure = new IOException("Port " + portName + ": no peer at 127.0.0.1:" + tcpPort + ": " + e.getMessage(), e);
        }
    }

    private void readPeer() {
        byte[] chunk = new byte[2048];
        try {
            InputStream peer = socket.getInputStream();
            int n;
            while ((n = peer.read(chunk)) > 0) {
                in.append(chunk, n);
                SerialPortEventListener l = listener;
                if (l != null && notifyOnDataAvailable) {
                    events.execute(() -> l.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE)));
                }
            }
        } catch (IOException e) {
            // the connection was closed
        }
        in.end();
    }

    public InputStream getInputStream() throws IOException {
        if (connectFailure != null) {
            throw connectFailure;
        }
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        if (connectFailure != null) {
            throw connectFailure;
        }
        return socket.getOutputStream();
    }

    public synchronized void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        listener = null;
        events.shutdown();
        CommPortIdentifier.release(portName);
    }

    public synchronized void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
        if (listener != null) {
            throw new TooManyListenersException();
        }
        listener = l;
    }

    public void notifyOnDataAvailable(boolean enable) {
        notifyOnDataAvailable = enable;
    }

    /**
     * Any values are stored without a check, so UnsupportedCommOperationException is never raised
     * here, unlike javax.comm, where the port raises it for parameters it does not support; the
     * getters below return whatever was last set, even values that no serial line could use.
     */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    /**
     * Any mode is stored as given and never refused, unlike javax.comm, where a port raises
     * UnsupportedCommOperationException for a flow control mode it does not support.
     */
    public void setFlowControlMode(int flowControlMode) throws UnsupportedCommOperationException {
        this.flowControlMode = flowControlMode;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getParity() {
        return parity;
    }

    public int getFlowControlMode() {
        return flowControlMode;
    }

    public void setDTR(boolean dtr) {
        this.dtr = dtr;
    }

    public boolean isDTR() {
        return dtr;
    }

    public void setRTS(boolean rts) {
        this.rts = rts;
    }

    public boolean isRTS() {
        return rts;
    }

    public boolean isDSR() {
        return socket.isConnected() && !socket.isClosed() && !in.ended;
    }

    /** The bytes received from the peer and not yet read. */
    private static class PortInputStream extends InputStream {
        private byte[] buf = new byte[4096];
        private int start;
        private int end;
        private volatile boolean ended;

        synchronized void append(byte[] data, int n) {
            if (start == end) {
                start = 0;
                end = 0;
            }
            if (end + n > buf.length) {
                byte[] grown = new byte[Math.max(buf.length, (end - start + n) * 2)];
                System.arraycopy(buf, start, grown, 0, end - start);
                end -= start;
                start = 0;
                buf = grown;
            }
            System.arraycopy(data, 0, buf, end, n);
            end += n;
            notifyAll();
        }

        synchronized void end() {
            ended = true;
            notifyAll();
        }

        public synchronized int available() {
            return end - start;
        }

        public synchronized int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (start == end && !ended) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted", e);
                }
            }
            if (start == end) {
                return -1;
            }
            int n = Math.min(len, end - start);
            System.arraycopy(buf, start, b, off, n);
            start += n;
            return n;
        }

        public void close() {
            // the port's close() ends the connection
        }
    }
}
