/*
 * Shows a moving progress indicator. initialize starts a Tracker thread that, every 300 ms, reads
 * the shared statusMsg and pushes it to the starting form with a cycling dot suffix. stopRun
 * clears the message and drops keepRunning, which the thread checks again after its next sleep.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import yes.yeseft.server.swingevt.InitializingEVT;

public class FirmWareUpgradeProcessGUI {

	private InitializingEVT startingForm;
	private String statusMsg;
	public boolean keepRunning = true;

	public FirmWareUpgradeProcessGUI() {

	}

	public FirmWareUpgradeProcessGUI(InitializingEVT startingForm) {
		this.startingForm = startingForm;
	}

	public void initialize() {
		Thread tracker = new Thread(new Tracker());
		tracker.start();

	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	class Tracker implements Runnable {
		String last = ".";
		String[] terminators = { ".   ", "..  ", "... ", ".... ", "    " };

		public void run() {
			int counter = 0;
			while (keepRunning) {
				try {
					String status = getStatusMsg();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}

					// increment and look up the counter value.
					last = terminators[counter = (counter + 1) % terminators.length];
					startingForm.setStatus(status + last);
					if (!keepRunning) {
						System.out.println("Inside If Keeprunning:" + keepRunning);
						startingForm.setStatus("");
						break;
					}
				} catch (Exception ex) {
					continue;
				}
			}

		}
	}

	public void stopRun() {
		setStatusMsg("");
		keepRunning = false;
	}
}
