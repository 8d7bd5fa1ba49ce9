package yes.yeseft.server;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Keeps a program from running twice on one MELVIRO_HOME: the first caller
 * takes a lock on a file under the home and holds it while the JVM lives.
 */
public class HospitalityLock {

	private final String home;
	private final Logger logger;
	/** The locks taken, held for the life of the JVM (a collected channel would release them). */
	private static final List<FileLock> held = new Vector<FileLock>();

	public HospitalityLock(String home, Logger logger) {
		// A null or empty home means the current working directory.
		this.home = (home == null || home.equals("")) ? "." : home;
		this.logger = logger;
	}

	/**
	 * @return true when another holder already has the lock on
	 *         home/lockFileName, false when this call took it
	 */
	public boolean isApplicationActive(String lockFileName) throws Exception {
		File file = new File(home, lockFileName);
		// Mode "rw" creates the lock file when it is missing. On success the channel is left open,
		// because closing it would release the lock.
		FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
		FileLock lock;
		try {
			// tryLock returns null when another process holds the lock.
			// OverlappingFileLockException means this JVM already holds it, for example from an
			// earlier call, and also counts as active.
			lock = channel.tryLock();
		} catch (OverlappingFileLockException e) {
			lock = null;
		}
		if (lock == null) {
			channel.close();
			logger.error("Lock " + file + " is held by another process");
			return true;
		}
		held.add(lock);
		logger.info("Lock " + file + " taken");
		return false;
	}
}
