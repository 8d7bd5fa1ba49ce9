/*
 * Timer task fired after the idle delay, whose run starts the slide show through the screen saver
 * controller built at construction.
 */
package yes.yeseft.server;

import java.util.TimerTask;

public class ScreenSaverHandler extends TimerTask {
	startStopScreeenSaver sssc;
	ScreenSaverSchedular ss;

	ScreenSaverHandler(EVTTransactionManager evtManager) {
		sssc = new startStopScreeenSaver(evtManager);
	}

	public void run() {
		ss = new ScreenSaverSchedular(null);
		ss.cancelTimerTask();
		sssc.startSlideShow();
	}
}
