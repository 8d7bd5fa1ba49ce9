/*
 * Arms a one-shot timer that starts the slide show after an idle time given in seconds. Disabling
 * cancels that timer and stops the slide show.
 */
package yes.yeseft.server;

import java.util.Timer;

public class ScreenSaverSchedular {
	EVTTransactionManager evtManager;
	Timer time;
	int slideShowidleTime = 0;
	startStopScreeenSaver sssc;

	ScreenSaverSchedular(EVTTransactionManager evtManager) {
		this.evtManager = evtManager;
		sssc = new startStopScreeenSaver(evtManager);
	}

	public void enableScreenSaverSchedular(String idleTime) {
		try {
			slideShowidleTime = Integer.parseInt(idleTime);
			// The value is read in seconds and converted to milliseconds, so "30" schedules the
			// handler after 30000 ms. Text that is not a number is printed and nothing is
			// scheduled.
			slideShowidleTime = slideShowidleTime * 1000;
			time = new Timer();
			time.schedule(new ScreenSaverHandler(evtManager),
					slideShowidleTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableScreenSaverSchedular() {
		try {
			cancelTimerTask();
			sssc.stopSlideShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why enableScreenSaverSchedular creates
	 * a new one each time.
	 */
	public void cancelTimerTask() {
		if (time != null) {
			time.cancel();
		}
	}

}
