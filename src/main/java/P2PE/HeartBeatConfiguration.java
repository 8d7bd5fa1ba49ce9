/*
 * Loads the heartbeat settings from the P2PE properties file and starts a repeating heartbeat.
 * Either constructor stores the terminal and pinpad values, fills one shared HeartBeatAPIData
 * through readConfigurationData, wraps it in a HeartBeatTimer and then calls HBSchedular. The
 * settings must therefore be read before the period is computed. checkJavaVersion is separate and
 * only logs whether the running Java is at least 1.8.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

public class HeartBeatConfiguration
{
    String baseDir;
    String terminalID;
    String pinpadName;
    long timeperiod;
    Timer time ;
    String commonPropFile;
    String commonPropFileForPinpad;
    String URL_path;
    Properties props = null;
    private static final String COMMON_PROPERTIES_DIR = "/properties";
    private static final String COMMON_PROPERTIES_FILE = "/P2PEconfig.properties";

    HeartBeatTimer HBTimer;
    String HeartBeatTime;
    public Logger logger;

    HeartBeatAPIData HBData;

    public HeartBeatConfiguration(TerminalTxnProcessingCommands terminalTxnCommandsiPP350, DriverManager driverManager, String terminalID, String pinpadName, String baseDir, Logger logger) throws Exception
    {
        logger.error("Inside Polling Agent");
        this.logger = logger;
        this.pinpadName = pinpadName;
        this.baseDir = baseDir;
        this.terminalID = terminalID;

        HBData = new HeartBeatAPIData();
        readConfigurationData();

        HBTimer = new HeartBeatTimer(terminalTxnCommandsiPP350, driverManager, HBData, logger);
        HBSchedular();
    }

    public HeartBeatConfiguration(EVTTransactionManager evtTxnManager, String terminalID, String pinpadName, String baseDir, Logger logger) throws Exception
    {
        logger.error("Inside Polling Agent");
        // Clears the manager's heartBeatSent flag before the first run;
        // HeartBeatProcessor.resetHBVariables sets it to true after each attempt.
        evtTxnManager.heartBeatSent = false;
        this.logger = logger;
        this.pinpadName = pinpadName;
        this.baseDir = baseDir;
        this.terminalID = terminalID;

        HBData = new HeartBeatAPIData();
        readConfigurationData();

        HBTimer = new HeartBeatTimer(evtTxnManager, HBData, logger);
        HBSchedular();
    }

    /**
     * This will read common properties file and sets corresponding data using HeartBeatAPIData Class
     */

    private void readConfigurationData()
    {
        logger.error("Inside readConfigurationData");
        try
        {
            // For a baseDir of /opt/app the file read is
            // /opt/app/properties/P2PEconfig.properties.
            commonPropFile = baseDir + COMMON_PROPERTIES_DIR + COMMON_PROPERTIES_FILE;
            props = new Properties();
            // A missing or unreadable file is swallowed below and leaves HeartBeatTime null, so
            // the parse in HBTimer then throws NumberFormatException out of the constructor.
            props.load(new FileInputStream(commonPropFile));
            HeartBeatTime = props.getProperty("HeartBeatTime");
            URL_path = props.getProperty("P2PE_URL");

            HBData.setHeartBeatTime(HeartBeatTime);
            HBData.setURL_path(URL_path);
            HBData.setpinpadName(pinpadName);
            HBData.setterminalID("0" + terminalID);

        }
        catch (IOException e)
        {

        }

    }

    /**
     * This method is used for Creating the
     * Single thread instance for ScheduledExecutorService
     * which is used for scheduling the sequential task at certain interval of time
     */


    private void HBSchedular()
    {

        // One thread runs every heartbeat in turn, so runs do not overlap. If a run blocks, for
        // example while HeartBeatProcessor waits for a transaction, the next run starts late
        // instead of in parallel.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // With an initial delay of 0 the first heartbeat runs as soon as the executor starts.
        // HeartBeatTimer.run catches exceptions because an exception escaping a scheduled task
        // cancels its later runs.
        service.scheduleAtFixedRate(HBTimer, 0L, HBTimer(), TimeUnit.MILLISECONDS); // This is used  to run the Schedular by specifying initial delay, period and TimeUnit.

    }

    /**
     * This method will return the Timerperiod in milliseconds
     * to the corresponding HeartBeat Method
     */
    public long HBTimer()
    {
        // Converts the configured hours to milliseconds: a HeartBeatTime of 2 gives 2 × 3,600,000
        // = 7,200,000 ms.
        int OneHrsDuration = 60 * 60 * 1000;
        int HBtime = Integer.parseInt(HeartBeatTime);
        timeperiod = HBtime * OneHrsDuration;
        return timeperiod;
    }

    /**Purpose  Checks whether the installed java version is at least 1.8
     * and logs the result
     */

    public void checkJavaVersion()
    {
        logger.error( "Checking JRE  version - minimum version required is 1.8");
        try
        {
            BufferedReader stdInput = null;
            String javaVersion = null;
            double minVersion = 1.8;
            javaVersion = System.getProperty("java.version");

            if (javaVersion == null)
            {
                Runtime rt = Runtime.getRuntime();
                String command = "java -version";
                Process proc = rt.exec(command);
                stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String inputData = null;
                while ((inputData = stdInput.readLine()) != null)
                {
                    if (inputData.contains("java version"))
                    {
                        javaVersion = inputData;
                        break;
                    }
                }
            }

            // Reads the first three characters as a number. For example, 1.8.0_202 gives 1.8,
            // which passes, and 11.0.2 gives "11.", which parses as 11.0. A null version, or one
            // shorter than three characters, throws and lands in the catch.
            double jreVersion = Double.parseDouble(javaVersion.substring(0, 3));
            if (jreVersion >= minVersion)
            {
                logger.error( "JRE " + javaVersion + " installed - ok");
            }
            else
            {
                logger.error( "JRE " + javaVersion + " installed - continuing but you might have problems later");
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, so the check does not stop the caller.
            logger.error( "Exception Occured while checkJavaVersion " + e);
            e.printStackTrace();
        }

    }


}
