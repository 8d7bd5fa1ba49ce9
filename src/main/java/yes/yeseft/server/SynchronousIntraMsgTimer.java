/*
 * Counts how many times a timeout is started and hides the dialog when the timeout passes.
 * Starting again cancels the pending timeout. isAttemptAllowed returns true once more than two
 * starts have been counted, and then it also stops the timer, hides the dialog and resets the
 * count.
 */
package yes.yeseft.server;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;

public class SynchronousIntraMsgTimer {

	private java.util.Timer timeoutTimer;
	private JDialog dialog;
	private int count;

	public SynchronousIntraMsgTimer(JDialog jd) {
		dialog = jd;
		count = 0;
	}

	public void startSynchronousIntraMsgTimer(int timeout) {
		incrementAttemptNumber();
		// Only one timeout stays pending. A cancelled Timer cannot be reused, so a new one is
		// created.
		stopSynchronousIntraMsgTimer();
		timeoutTimer = new java.util.Timer();
		timeoutTimer.schedule(new SynchronousIntraMsgTimerTimeout(), timeout);
	}

	public void stopSynchronousIntraMsgTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	class SynchronousIntraMsgTimerTimeout extends TimerTask {
		public void run() {
			// Runs on the Timer's own thread, not on the Swing event thread.
			dialog.setVisible(false);
		}
	}

	private void incrementAttemptNumber() {
		count++;
	}

	public boolean isAttemptAllowed() {
		// The third start brings count to 3, so this check is the first to return true.
		if (count > 2) {
			stopSynchronousIntraMsgTimer();
			dialog.setVisible(false);
			count = 0;
			return true;
		}
		return false;
	}
}
