/*
 * Waits until the instance is idle, checks that the server can be reached, and then asks
 * AutomaticConfigUpdater to update and reload the configuration. "Idle" means the evt status is
 * false, the upload daemon status is not 2, and the instance status is not INSTANCE_RUNNING,
 * checked every 30 seconds. If the server is down, run schedules ServerAvailabilityCheckScheduler
 * on a single-thread executor. That inner task shares the client, retryCounter and the executor
 * with run, and shuts the executor down itself. Exceptions are logged and not rethrown.
 */
package yes.yeseft.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.api.client.epostransaction.EPOSTransactionClient;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.server.verifyP2PE.CheckInstanceStatus;

class ConfigUpdateScheduler implements Runnable {
	Logger logger = null;
	AutomaticConfigUpdater configUpdater = null;
	/**
	 * Each inner run increments this counter before the limit check. Without exceptions, the
	 * second scheduled run brings it to 3 and stops the schedule.
	 */
	int retryCounter = 1;
	ScheduledExecutorService service = null;
	EPOSTransactionClient client = new EPOSTransactionClient();
	ScheduledExecutorService availabilityCheckservice = null;

	public ConfigUpdateScheduler(AutomaticConfigUpdater configUpdater,
			Logger logger) {
		this.logger = logger;
		this.configUpdater = configUpdater;
	}

	/**
	 * Clears the shared evt flag on the yeseft object once an inner attempt ends.
	 */
	public void resetParam() {
		configUpdater.yeseft.setEvtStatus(false);
	}

	@Override
	public void run() {
		try {
			Thread.currentThread().setName("APICallTimeScheduler");
			boolean isServerLive = false;
			int daemonStatus;
			// This loop has no exit other than the break when the instance is idle, or an
			// exception.
			while (true) {
				daemonStatus = configUpdater.yeseft.getUploadingTxnDaemonStatus();
				logger.error("Hospitality busy status true because Instance is in running state");
				if (configUpdater.yeseft.getEvtStatus() == false
						&& daemonStatus != 2
						&& !CheckInstanceStatus
								.getinstanceStatus(
										configUpdater.yeseft
												.getinstanceId()).equals(
										CheckInstanceStatus.INSTANCE_RUNNING)) {
					logger.error("Hospitality busy status false");
					break;
				}

				Thread.sleep(30000);
			}
			logger.error("Going for connection check..");

			// check for Server availability
			client.resetStandbyMode();
			isServerLive = configUpdater.yeseft
					.serverConnectionCheck(client);

			if (isServerLive) {
				logger.error("EPOS Server Live");

				/*****
				 * *********************------Instance Status Check-----
				 * ****************
				 */
				while (true) {
					daemonStatus = configUpdater.yeseft
							.getUploadingTxnDaemonStatus();
					logger.error("Check Instance Status.."
							+ CheckInstanceStatus
									.getinstanceStatus(Integer
											.valueOf(configUpdater.yeseft
													.getinstanceId())));
					configUpdater.setAutoDownloadInProgress(true);
					// This uses the same idle test plus isTimeOut. The loop keeps polling,
					// re-setting the in-progress flag every 30 seconds, until all conditions hold.
					if (configUpdater.yeseft.isTimeOut()
							&& !CheckInstanceStatus
									.getinstanceStatus(
											configUpdater.yeseft
													.getinstanceId())
									.equals(CheckInstanceStatus.INSTANCE_RUNNING)
							&& (configUpdater.yeseft
									.getEvtStatus() == false)
							&& daemonStatus != 2) {
						logger.error("Going to Check for available updates.....");
						configUpdater.updateAndReloadConfiguration();
						break;

					}

					Thread.sleep(30000);
				}

			} else {
				logger.error("EPOS Server seems to be down.");
				int timeInterval = configUpdater.getAPICallTimeInterval();
				// scheduleWithFixedDelay rejects a delay of zero or less, so no retry is scheduled
				// in that case.
				if (timeInterval > 0) {
					logger.error("Scheduling a new scheduler for re-attempt");
					// create a executor for running scheduler in specific
					// interval
					ServerAvailabilityCheckScheduler serverAvailabilityCheckScheduler = new ServerAvailabilityCheckScheduler();
					// The executor is kept in a field so the scheduled task can shut down its own
					// schedule.
					availabilityCheckservice = Executors
							.newSingleThreadScheduledExecutor();
					logger.error("API CallTime Interval " + timeInterval);
					// With an interval of 5, the first run starts after 5 minutes and each later
					// one 5 minutes after the previous run ends, so its 30-second waits push later
					// runs back.
					availabilityCheckservice.scheduleWithFixedDelay(
							serverAvailabilityCheckScheduler, timeInterval,
							timeInterval, TimeUnit.MINUTES);

				} else
					logger.error("Valid time Interval is not available");

			}

		} catch (Exception exc) {
			logger.error("Exception during Check for available updates "
					+ FirmwareUpgradeVx7816.getStackTrace(exc));

		}

	}

	/**
	 * As an inner class, it reads and updates the enclosing scheduler's configUpdater, client,
	 * retryCounter and executor.
	 */
	class ServerAvailabilityCheckScheduler implements Runnable {

		@Override
		public void run() {
			try {
				boolean isServerLive = false;
				Thread.currentThread().setName(
						"IntervalConnectivityCheckScheduler");
				// The loop refreshes this value, and the success loop below reuses the last value
				// read there.
				int daemonStatus = configUpdater.yeseft
						.getUploadingTxnDaemonStatus();

				while (true) {
					daemonStatus = configUpdater.yeseft
							.getUploadingTxnDaemonStatus();
					logger.error("Check Instance Status when server is down in AutoDownload"
							+ CheckInstanceStatus
									.getinstanceStatus(Integer
											.valueOf(configUpdater.yeseft
													.getinstanceId())));

					System.out.println("Check Instance Status when server is down .."
							+ CheckInstanceStatus
									.getinstanceStatus(Integer
											.valueOf(configUpdater.yeseft
													.getinstanceId())));

					if (!CheckInstanceStatus
							.getinstanceStatus(
									configUpdater.yeseft
											.getinstanceId()).equals(
									CheckInstanceStatus.INSTANCE_RUNNING)
							&& configUpdater.yeseft
									.getEvtStatus() == false
							&& daemonStatus != 2) {
						break;
					}
					Thread.sleep(30000);
				}

				logger.error("Checking for server availability..");
				// check for Server availability
				client.resetStandbyMode();
				isServerLive = configUpdater.yeseft
						.serverConnectionCheck(client);
				// Counts only the attempts that reach the connection check, because an earlier
				// exception skips it.
				retryCounter++;
				logger.error("isServerLive- " + isServerLive);
				logger.error("Total Count- " + retryCounter);
				if (isServerLive) {
					logger.error("server is available now, so Going to Check for available updates..");
					while (true) {
						configUpdater.setAutoDownloadInProgress(true);
						if (configUpdater.yeseft.isTimeOut()
								&& !CheckInstanceStatus
										.getinstanceStatus(
												configUpdater.yeseft
														.getinstanceId())
										.equals(CheckInstanceStatus.INSTANCE_RUNNING)
								&& configUpdater.yeseft
										.getEvtStatus() == false
								&& daemonStatus != 2) {
							configUpdater.updateAndReloadConfiguration();
							resetParam();
							// shutdown stops later scheduled runs, and this run still finishes
							// normally.
							availabilityCheckservice.shutdown();
							break;
						}
						Thread.sleep(30000);
					}

				} else {
					// A failed check leaves the schedule running unless the counter has reached 3.
					resetParam();
				}

				if (retryCounter == 3) {
					logger.error("Retry Counter limit reached ..!");
					availabilityCheckservice.shutdown();
				}

			} catch (Exception exc) {
				logger.error("Exception in ServerAvailabilityCheckScheduler's RUN API "
								+ FirmwareUpgradeVx7816.getStackTrace(exc));
				// The exception is caught, so the executor keeps its schedule and runs the task
				// again.
				resetParam();
			}

		}

	}

}
