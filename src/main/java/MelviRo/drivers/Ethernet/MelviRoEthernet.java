/*
 * Drives a pin pad over TCP by acting as the listening side: Connect opens a server socket on
 * pinPadPort, accepts one client, then closes the listener, retrying every second until a client
 * arrives. Outgoing commands get a two-byte length prefix in FormCommand and go out through write.
 * Replies are gathered by Read as a hex string and reframed by parseResponse into an ACK, STX,
 * length, FA, payload, LRC, ETX message. When write or Read sees a reset or abort, it marks
 * connectionBreaked and closes the streams, and the next empty read in physicalLayer or
 * physicalLayerAdvanced then blocks in Connect.
 */
package MelviRo.drivers.Ethernet;

import MelviRo.Ingenico.Driver.MelviRoSerialPort;
import MelviRo.drivers.common.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.yeseft.server.StatusChecker;
import yes.yeseft.util.CommonUtil;

public class MelviRoEthernet extends MelviRoSerialPort {
    public Socket socket = null;
    public ServerSocket srvSocket = null;
    public String previousResponse;
    static byte[] bCommandInBytestoRead;

    /**
     * Timeout in milliseconds for both accept and each socket read; a value set through setTimeOut
     * also applies to the next Connect.
     */
    private int socketTimeOut = 50000;
    private OutputStream portOut;
    private OutputStream portOutClient;
    private InputStream portIn;
    /**
     * Count of bytes filled in serialData; Read appends after it and resets it to 0 once the bytes
     * are copied out, so the 2048-byte buffer caps one reply.
     */
    private int serialDataBytesAvailable;
    private byte[] serialData;
    public static boolean flag = false;
    public boolean isClosed = false;
    public int pinPadPort = 0;
    public MelviRoEthernet IPObject = null;
    /**
     * Set by cancelNotify; lets the next physicalLayerWriteOnly send without taking the monitor,
     * then clears itself.
     */
    private boolean cancelNotifyFlag = false;
    /**
     * Frame pieces are kept as hex text so parseResponse can join them with the hex payload before
     * converting back to bytes; LRC is the fixed value 00.
     */
    private String ack = "06";
    private String stx = "02";
    private String etx = "03";
    private String controlChar = "FA";
    private String LRC = "00";
    /**
     * Set when a socket reports a reset or abort, or when an accept attempt fails; an empty read
     * with this set triggers a blocking reconnect.
     */
    private boolean connectionBreaked = false;

    private boolean eventgenerated = true;

    public StatusChecker statusChecker = null;

    private Logger logger = Logger.getLogger((CommonUtil.getYesPayhome() != null ? CommonUtil.getYesPayhome() : "."));

    public MelviRoEthernet(StatusChecker statusChecker, Logger logger) {
        this.statusChecker = statusChecker;
        serialData = new byte[2048];
        serialDataBytesAvailable = 0;
        // Turns off log4j additivity so messages go only to the given logger's own appenders, then
        // replaces the default logger.
        logger.setAdditivity(false);
        this.logger = logger;
    }

    @Override
    public synchronized byte[] physicalLayer(byte[] command, int timeout, String cmdType) throws UnsupportedCommOperationException, IOException {
        serialDataBytesAvailable = 0;
        String sFinalString = "";
        String sDataRead = "";
        // A lone 06 byte is an acknowledgement and is not sent; any other non-empty command is
        // length-prefixed and written, while a null or empty command makes this a pure read.
        if (command != null && command.length != 0 && !Hex.toString(command).equals("06")) {
            command = FormCommand(command);
            write(command);
        }

        sDataRead = Read();
        if (sDataRead != null && !sDataRead.trim().equals("")) {
            byte[] response = parseResponse(sDataRead);
            return response;
        } else {
            // Connect loops until a client connects, so this call can block indefinitely before
            // null is returned.
            if (connectionBreaked) {
                Connect();
            }
            return null;
        }
    }

    @Override
    public void physicalLayerWriteOnly(byte[] command, int timeout) throws IOException {
        if (command != null && command.length != 0 && !Hex.toString(command).equals("06")) {
            command = FormCommand(command);
            // This branch skips the monitor so a cancel can go out while another thread sits
            // blocked in the synchronized physicalLayer.
            if (cancelNotifyFlag) {
                write(command);
                cancelNotifyFlag = false;
            } else {
                synchronized (this) {
                    write(command);
                }
            }
        }
    }


    @Override
    public void cancelNotify() {
        cancelNotifyFlag = true;
    }

    public String Connect() {
        String sConnectionStatus = null;

        while (sConnectionStatus == null) {
        try {
            // Each attempt opens a fresh listener; accept waits up to socketTimeOut, and a timeout
            // lands in the catch below like any other failure.
            srvSocket = new ServerSocket(pinPadPort);
            srvSocket.setSoTimeout(socketTimeOut);
            socket = srvSocket.accept();
            portIn = socket.getInputStream();
            portOut = socket.getOutputStream();
            portOut.flush();
            socket.setSoTimeout(socketTimeOut);
            socket.setKeepAlive(true);

            connectionBreaked = false;
            sConnectionStatus = "Connected";
            statusChecker.setStatus(1);

        } catch (Exception ex) {

            logger.error("Problem in socket connection ..." + ex.getMessage());

            // sConnectionStatus is still null here unless the failure came from
            // statusChecker.setStatus after the connection was made, in which case the connected
            // status is returned.
            if (sConnectionStatus == null || sConnectionStatus.equals("")) {
                connectionBreaked = true;
                statusChecker.setStatus(2);
                closeConnection();
                try {
                    // Pauses one second between attempts so a missing pin pad does not spin the
                    // loop.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // keep waiting for the pin pad to connect
                continue;
            }
            return sConnectionStatus;

        } finally {
            // The listener is closed after every attempt, successful ones included, so only the
            // accepted socket stays open and a further client needs another Connect.
            try {
                if (srvSocket != null) {
                    srvSocket.close();
                }
            } catch (IOException e) {
            }

        }
        }
        return sConnectionStatus;
    }

    public byte[] FormCommand(byte[] DATA) throws IOException {

        // Builds the two-byte big-endian length: a 31-byte payload whose length converts to the
        // single byte 1F gives 00 1F, and a 4096-byte payload gives 10 00.
        byte[] Length = calculateLength1(Hex.fromString(Integer.toHexString(DATA.length)));
        ByteArrayOutputStream ConcatenateLnData = new ByteArrayOutputStream();
        ConcatenateLnData.write(Length);
        ConcatenateLnData.write(DATA);
        DATA = ConcatenateLnData.toByteArray();
        return DATA;
    }

    public byte[] calculateLength1(byte[] temp) {
        byte[] DataLenght = new byte[2];
        // A single byte is padded with a leading 00; with two or more bytes only the first two are
        // kept.
        if (temp.length == 1) {

            DataLenght = new byte[]{0x00, temp[0]};

        } else {
            DataLenght[0] = temp[0];
            DataLenght[1] = temp[1];
        }
        return DataLenght;
    }

    public void write(byte[] commmand) throws IOException {
        try {
            portOut.flush();
            portOut.write(commmand);
        } catch (SocketTimeoutException ste) {
            logger.info("SocketTimeoutException ::" + ste.getMessage());
        } catch (java.net.SocketException se) {
            logger.error("SocketException ::" + se.getMessage());
            // Only a reset or abort counts as a broken link; other socket errors are logged and
            // the command is dropped.
            if (se.getMessage().toLowerCase().contains("connection reset") || se.getMessage().toLowerCase().contains("connection abort")) {
                connectionBreaked = true;
                socket.close();
                srvSocket.close();
                portIn.close();
                portOut.close();
            }
        } catch (IOException io) {
            logger.error("Write() IOException......", io);
        } catch (Exception e) {
            logger.error("Write() Exception......", e);

        }
    }

    public String Read() throws UnsupportedCommOperationException, IOException {
        String finalResult = "";
        int i = 0;
        try {
            do {
                // Blocks until data arrives or the socket timeout passes, appending after the
                // bytes already held.
                int dataIn = portIn.read(serialData, serialDataBytesAvailable, serialData.length - serialDataBytesAvailable);
                try {
                    // The 100 ms pause gives the rest of a reply time to arrive, so available()
                    // reflects it at the loop test.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                if (dataIn > 0) {
                    serialDataBytesAvailable += dataIn;
                }

            } while (portIn.available() > 0 && serialDataBytesAvailable < serialData.length);
            if (portIn.available() == 0) {
            }
        } catch (SocketTimeoutException ste) {
            // A timeout is only logged; any bytes gathered before it are still returned below.
            logger.error("SocketTimeoutException ::" + ste.getMessage());
        } catch (java.net.SocketException se) {
            logger.error("SocketException ::" + se.getMessage());
            if (se.getMessage().toLowerCase().contains("connection reset") || se.getMessage().toLowerCase().contains("connection abort")) {
                connectionBreaked = true;
                socket.close();
                srvSocket.close();
                portIn.close();
                portOut.close();
            }
            return "";
        } catch (IOException io) {
            logger.error("Inside IO Exception...", io);
            return "";
        }
        // Nothing read gives an empty string, which callers treat as no reply.
        if (serialDataBytesAvailable == 0) {
            return "";
        }
        byte[] outData = new byte[serialDataBytesAvailable];

        for (int ix = 0; ix < serialDataBytesAvailable; ix++) {
            outData[ix] = serialData[ix];
        }
        serialDataBytesAvailable = 0;

        return Hex.toString(outData);
    }


    @Override
    public synchronized byte[] physicalLayerAdvanced(int timeout, String cmdType, boolean onlyRead, boolean flush) throws UnsupportedCommOperationException, IOException {
        // Same read and reconnect handling as physicalLayer, but nothing is sent.
        serialDataBytesAvailable = 0;
        String sDataRead = "";
        sDataRead = Read();
        if (sDataRead != null && !sDataRead.equals("")) {
            byte[] response = parseResponse(sDataRead);
            return response;
        } else {
            if (connectionBreaked) {
                Connect();
            }
            return null;
        }
    }


    public static boolean checkConnection() {
        return false;

    }

    @Override
    public void setTimeOut(int socketTimeOut) {
        // Stored first so a later Connect uses it; the live sockets are updated too, and errors
        // such as a null socket before the first Connect are ignored.
        this.socketTimeOut = socketTimeOut;
        try {
            srvSocket.setSoTimeout(socketTimeOut);
        } catch (Exception e) {
        }
        try {
            socket.setSoTimeout(socketTimeOut);
        } catch (Exception e) {
        }

    }

    @Override
    public int getTimeOut() {
        return socketTimeOut;

    }


    public void setPinPadPort(int pinPadPort) {
        this.pinPadPort = pinPadPort;

    }

    public int getPinPadPort() {
        return pinPadPort;

    }

    /**
     * Wraps a length-prefixed response into an ACK/STX framed message.
     */
    public byte[] parseResponse(String sDataRead) {
        byte[] result = null;
        // Input of four hex digits or fewer, meaning a length only or nothing, yields null.
        if (sDataRead.length() > 4) {
            String len1 = sDataRead.substring(0, 4);
            // Example: a read beginning 0010 gives 16 + 2 = 18, sent as 00 12; the two extra
            // counted bytes match the FA and LRC bytes added around the payload.
            int length1 = Integer.parseInt(len1, 16) + 2;

            sDataRead = sDataRead.substring(4, sDataRead.length());

            byte[] len = Hex.fromString(Integer.toHexString(length1));
            byte[] length = new byte[2];

            if (len.length == 1) {
                length[0] = 0;
                length[1] = len[0];
            } else if (len.length == 2) {
                length[0] = len[0];
                length[1] = len[1];
            }

            String lengthtoSend = Hex.toString(length);

            // The result is 06 02, the new length, FA, the payload without its old length, 00 and
            // 03.
            String finalData = ack + stx + lengthtoSend + controlChar + sDataRead + LRC + etx;
            result = Hex.fromString(finalData);

        }

        return result;
    }

    void setRef(MelviRoEthernet IPObject) {
        this.IPObject = IPObject;
    }

    public void setCancelNotifyFlag(boolean cancelNotifyFlag) {
        this.cancelNotifyFlag = cancelNotifyFlag;
    }

    public void setEvent(boolean eventgenerated) {
        logger.info("setEvent:::" + eventgenerated);
        this.eventgenerated = eventgenerated;
    }

    public boolean getEvent() {
        return eventgenerated;
    }

    @Override
    public void disconnect() {
        try {
            if (portIn != null) {
                portIn.close();
            }
            if (portOut != null) {
                // Unlike closeConnection, pending output is flushed before closing.
                portOut.flush();
                portOut.close();
            }
            if (socket != null) {
                socket.close();
            }
            if (srvSocket != null) {
                srvSocket.close();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Used by Connect after a failed attempt so each retry starts with no streams or sockets held.
     */
    public void closeConnection() {
        try {
            if (portIn != null) {
                portIn.close();
            }
            if (portOut != null) {
                portOut.close();
            }
            if (socket != null) {
                socket.close();
            }
            if (srvSocket != null) {
                srvSocket.close();
            }
        } catch (Exception e) {
        }
    }
}
