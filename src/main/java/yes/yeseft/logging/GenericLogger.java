/*
 * Creates a log4j logger named after the log directory, attaches a rolling file appender that
 * writes to logDir/fileName, and sets both that logger and the root logger to a level chosen by an
 * integer code. getLogger is the public entry and only delegates to the private initializer.
 */
package yes.yeseft.logging;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class GenericLogger {
	
	/**
	 * Returns null when logDir or fileName is null or empty; if the file can't be opened it
	 * returns the named logger with no new appender and no level change.
	 */
	private Logger initializeLogger(String logDir,String fileName,int logLevel){
		Logger thisLogger = null;
		if(logDir!=null&&logDir.length()>0){
			if(fileName!=null&&fileName.length()>0){
				Logger rootLogger = Logger.getRootLogger();
				String appenderName = "GenericAppender"+logDir;
				PatternLayout layout = new PatternLayout("%d{dd-MMM-yyyy HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
				RollingFileAppender appender = null;
				try{
					appender = new RollingFileAppender(layout,logDir+"/"+fileName);
				}catch(IOException exe){
					exe.printStackTrace();
					return Logger.getLogger(logDir);
				}
				// Rolls over at 1MB and keeps backups up to index 20.
				appender.setMaxBackupIndex(20);
				appender.setMaxFileSize("1MB");
				appender.setName(appenderName);
				thisLogger = Logger.getLogger(logDir);
				thisLogger.addAppender(appender);
				// 0 = off, 1 = error, 2 = info, 3 = debug, 4 = all
				switch(logLevel){
					// Setting the root level too affects every logger that inherits its level; a
					// logLevel outside 0 to 4 matches no case and leaves both levels unchanged.
					case 0 :
						rootLogger.setLevel(Level.OFF);
						thisLogger.setLevel(Level.OFF);
						break;
				    case 1 : 
				    	rootLogger.setLevel(Level.ERROR);
						thisLogger.setLevel(Level.ERROR);
						break;
				    case 2 : 
				    	rootLogger.setLevel(Level.INFO);
						thisLogger.setLevel(Level.INFO);
						break;
				    case 3 : 
				    	rootLogger.setLevel(Level.DEBUG);
						thisLogger.setLevel(Level.DEBUG);
						break;
				    case 4 : 
				    	rootLogger.setLevel(Level.ALL);
						thisLogger.setLevel(Level.ALL);
						break;
				      
				}
			}
		}
		return thisLogger;
	}
	public Logger getLogger(String logDir,String fileName,int logLevel){
		return initializeLogger(logDir, fileName, logLevel);
	}
	
	
}
