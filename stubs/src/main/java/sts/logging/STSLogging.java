// Stand-in for the STS EMV kernel library (sts.logging.STSLogging): the logging
// interface the kernel and the project's EMV classes write through.
package sts.logging;

public interface STSLogging
{
	/** Logs a message from src; level 1 is the usual trace level. */
	void log (Object src, int code, int level, String message);
}
