/*
 * Runnable handed to the scheduler in HeartBeatConfiguration. Each run delegates one heartbeat
 * attempt to a HeartBeatProcessor that is built once in the constructor and reused for every run.
 */
package P2PE;

import MelviRo.Ingenico.TerminalTxnProcessingCommands;
import MelviRo.drivers.common.DriverManager;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

public class HeartBeatTimer implements Runnable
{
    HeartBeatProcessor HBProcessor;

    public HeartBeatTimer(TerminalTxnProcessingCommands terminalTxnCommandsiPP350, DriverManager driverManager, HeartBeatAPIData HBData, Logger logger)
    {
        HBProcessor = new HeartBeatProcessor(terminalTxnCommandsiPP350, driverManager, HBData, logger);
    }

    public HeartBeatTimer(EVTTransactionManager evtTxnManager, HeartBeatAPIData HBData, Logger logger)
    {
        HBProcessor = new HeartBeatProcessor(evtTxnManager, HBData, logger);
    }

    /**
     * This would be run Based on specified Timer
     * Threads calls this method to process the HeartBeat
     */

    public void run()
    {
    	// Catching here keeps an exception from reaching the scheduler, which would otherwise stop
    	// all later runs.
    	try {HBProcessor.processingPEDCmnds();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
        
    }


}
