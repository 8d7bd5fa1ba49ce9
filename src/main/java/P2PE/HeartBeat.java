/*
 * Entry point for the heartbeat feature. The constructor clears the transaction manager's
 * heartBeatSent flag and stores the terminal, pinpad and directory values. createHBConfiguration
 * then passes them to HeartBeatConfiguration, whose constructor reads the settings and starts the
 * repeating heartbeat before the Java version is checked.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.util.CommonUtil;

public class HeartBeat
{

    String baseDir;
    String terminalID;
    String pinpadName;

    TerminalTxnProcessingCommands terminalTxnCommandsiPP350;
    public Logger logger;

    EVTTransactionManager evtTxnManager;

    public HeartBeat()
    {
        // Without a supplied logger, the logger is named after CommonUtil.getYesPayhome(), or "."
        // when that returns null.
        logger = Logger.getLogger((CommonUtil.getYesPayhome() != null) ? CommonUtil.getYesPayhome() : ".");
    }

    public HeartBeat(EVTTransactionManager evtTxnManager, String terminalID, String pinpadName, String baseDir, Logger logger) throws Exception
    {
        this.evtTxnManager = evtTxnManager;
        evtTxnManager.heartBeatSent = false;
        this.logger = logger;
        this.pinpadName = pinpadName;
        this.baseDir = baseDir;
        this.terminalID = terminalID;
    }

    public void createHBConfiguration() throws Exception
    {
        logger.trace("Start of createHBConfiguration");
        HeartBeatConfiguration HBConfig = new HeartBeatConfiguration(evtTxnManager, terminalID, pinpadName, baseDir, logger);
        HBConfig.checkJavaVersion();

        logger.trace("End of createHBConfiguration");
    }
}
