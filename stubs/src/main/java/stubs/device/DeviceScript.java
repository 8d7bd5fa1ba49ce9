// Stand-in helper (no outside class): the screen and keys of a device that is not here.
// What the device shows goes to standard output and the log; what the
// person does comes one action a line from the file named by the system property
// stubs.device.script, else from standard input. Blank lines and lines starting with # are skipped.
// The line TIMEOUT stands for a person who does nothing until the device gives up.
package stubs.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

public class DeviceScript
{
	private static final Logger logger = Logger.getLogger(DeviceScript.class);
	private static BlockingQueue<String> stdin;

	private final String name;
	private final BlockingQueue<String> actions;
	private volatile boolean aborted;

	/** Opens the script named by stubs.device.script (read at once), else the shared standard input. */
	public DeviceScript(String name)
	{
		this.name = name;
		String script = System.getProperty("stubs.device.script");
		if (script == null || script.trim().isEmpty()) {
			actions = stdin();
			return;
		}
		actions = new LinkedBlockingQueue<>();
		try {
			for (String line : Files.readAllLines(Paths.get(script)))
				add(actions, line);
		} catch (IOException e) {
			throw new IllegalStateException("device script " + script + " not readable: " + e.getMessage(), e);
		}
	}

	private static void add(BlockingQueue<String> queue, String line)
	{
		line = line.trim();
		if (!line.isEmpty() && !line.startsWith("#"))
			queue.add(line);
	}

	private static synchronized BlockingQueue<String> stdin()
	{
		if (stdin == null) {
			BlockingQueue<String> queue = new LinkedBlockingQueue<>();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
					for (String line; (line = in.readLine()) != null;)
						add(queue, line);
				} catch (IOException e) {
					logger.error("standard input of the device stand-ins closed: " + e.getMessage());
				}
			}, "device-stdin");
			reader.setDaemon(true);
			reader.start();
			stdin = queue;
		}
		return stdin;
	}

	/** Shows a text as the device would. */
	public void show(String text)
	{
		System.out.println("[" + name + "] " + text);
		logger.info(name + " shows: " + text);
	}

	/**
	 * Waits for the person's next action. Returns null when nothing comes within timeoutMs
	 * (no limit when 0 or less), for the line TIMEOUT, and when abort() ends the wait.
	 */
	public String await(long timeoutMs)
	{
		aborted = false;
		long end = timeoutMs > 0 ? System.currentTimeMillis() + timeoutMs : Long.MAX_VALUE;
		try {
			for (long left; !aborted && (left = end - System.currentTimeMillis()) > 0;) {
				String action = actions.poll(Math.min(left, 100), TimeUnit.MILLISECONDS);
				if (action != null) {
					logger.info(name + " person: " + action);
					return "TIMEOUT".equalsIgnoreCase(action) ? null : action;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		logger.info(name + ": no action " + (aborted ? "(aborted)" : "within " + timeoutMs + " ms"));
		return null;
	}

	/** Takes the next action only if it is already there and matches (a state of the device, not awaited). */
	public synchronized String takeIf(Predicate<String> match)
	{
		String next = actions.peek();
		if (next == null || !match.test(next))
			return null;
		logger.info(name + " person: " + next);
		return actions.poll();
	}

	/** Ends a wait in progress. */
	public void abort()
	{
		aborted = true;
	}
}
