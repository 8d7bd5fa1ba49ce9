/*
 * Mutable holder for the values one heartbeat notification needs. HeartBeatConfiguration fills the
 * URL, interval, pinpad name and terminal ID once from configuration. HeartBeatProcessor rewrites
 * the device type, serial number and firmware version on every run, and serverConnector reads them
 * all to build the request.
 */
package P2PE;

public class HeartBeatAPIData
{
    String URL_path;
    String pinpadName;
    /**
     * Interval in whole hours, kept as text; HeartBeatConfiguration.HBTimer parses it with
     * Integer.parseInt.
     */
    String HeartBeatTime;
    String pinpadSerialNo;
    String firmwareVersion;
    /**
     * Set with a leading "0", so a configured terminal ID of 1234 is held as 01234.
     */
    String terminalID;
    String DeviceType;

    public HeartBeatAPIData()
    {

    }

    public void setURL_path(String URL_path)
    {
        this.URL_path = URL_path;

    }

    public String getURL_path()
    {
        return URL_path;
    }

    public void setpinpadName(String pinpadName)
    {
        this.pinpadName = pinpadName;

    }

    public String getpinpadName()
    {
        return pinpadName;
    }

    public void setHeartBeatTime(String HeartBeatTime)
    {
        this.HeartBeatTime = HeartBeatTime;

    }

    public String getHeartBeatTime()
    {
        return HeartBeatTime;
    }

    public void setPinPadSerialno(String pinpadSerialNo)
    {
        this.pinpadSerialNo = pinpadSerialNo;

    }

    public String getPinPadSerialno()
    {
        return pinpadSerialNo;
    }

    public void setfirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;

    }

    public String getfirmwareVersion()
    {
        return firmwareVersion;
    }

    public void setterminalID(String terminalID)
    {
        this.terminalID = terminalID;

    }

    public String getterminalID()
    {
        return terminalID;
    }

    public void setDeviceTypeIdentifier(String DeviceType)
    {
        this.DeviceType = DeviceType;

    }

    public String getDeviceTypeIdentifier()
    {
        return DeviceType;
    }



}
