/*
 * Checks for and applies a software or firmware upgrade through an UpgradeUtilStartupGUI, then
 * acts on the result flag it reports. startUpgradeProcess runs doUpgrade under a class-wide lock.
 * A successful software upgrade or an error leads to the same steps: it asks the service wrapper
 * how the application is running, collects the paths to relaunch, and hands them with any patch
 * name and post-install script to static fields of EVTTransactionManager. It then exits the JVM.
 * Firmware outcomes are recorded in firmwareDownloadStatus for getFirmwareDownloadStatus, and
 * every other known outcome disposes the GUI.
 */
package yes.yeseft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import yes.yeseft.softwareupgrade.UpgradeUtilStartupGUI;

public class HospitalityUpgradeProcess implements UpgradeProcessHandler {

	private String melviroHome = null;
	private String merchantID;
	private String terminalID;
	private String version;
	private String instanceIDstr;
	/**
	 * Values that getUpgradeFlag may report and the switch below matches; a flag outside 0 to 4
	 * falls to the default branch and does nothing.
	 */
	private static final int ERROR=0;
	private static final int SOFTWARE_UPGRADE_SUCCESSFUL=1;
	private static final int FIRMWARE_DOWNLOAD_SUCCESSFUL=2;
	private static final int FIRMWARE_DOWNLOAD_FAILURE = 4;
	private static final int NO_UPGRADE_FOUND=3;
	private static final String FIRMWARE_REQUIRED_RESTART="Firmware_Required_Restart";
	private UpgradeUtilStartupGUI upgradeUtilStartupGUI = null;
	private Logger logger;
	/**
	 * Starts at 3 and is changed only by startUpgradeProcess: set to 1 after a successful firmware
	 * download and to 0 after a failed one.
	 */
	private int firmwareDownloadStatus = 3;

    public HospitalityUpgradeProcess(String melviroHome, String merchantID, String terminalID, String version ,String instanceIDstr, Logger logger) {
		this.melviroHome=melviroHome;
		this.merchantID=merchantID;
		this.terminalID=terminalID;
		this.version=version;
		this.instanceIDstr=instanceIDstr;
		this.logger = logger;
		// One GUI object per instance; doUpgrade initializes it, and getApplicationsPath and the
		// patch checks read the values that initialize left in it.
		this.upgradeUtilStartupGUI = new UpgradeUtilStartupGUI();
	}

	@Override
	public int getFirmwareDownloadStatus() {
		return firmwareDownloadStatus;
	}

	public void setFirmwareDownloadStatus(int firmwareDownloadStatus) {
		this.firmwareDownloadStatus = firmwareDownloadStatus;
	}

	@Override
	public int doUpgrade() {
		logger.error("Start ::Check and upgrade with instance::"+instanceIDstr);
		upgradeUtilStartupGUI.initialize(merchantID, terminalID,version,instanceIDstr);
		// The flag is read and then reset to 0, so a later call on the same GUI does not see this
		// result again; note that 0 is also the ERROR value.
		int upgradeFlag = upgradeUtilStartupGUI.getUpgradeFlag();
		upgradeUtilStartupGUI.setUpgradeFlag(0);
		return upgradeFlag;
	}

    @Override
    public void startUpgradeProcess() throws Exception {
		// Locking on the class object lets only one upgrade run at a time across all instances and
		// threads.
		synchronized (HospitalityUpgradeProcess.class){
			int upgradeFlag = doUpgrade();
			logger.error("End ::Check and upgrade with instance::"+instanceIDstr );
			// Clears the patch name left by an earlier run, so only a patch found in this run is
			// published below.
			EVTTransactionManager.setSoftwarePatchName(null);
			switch(upgradeFlag){
				case SOFTWARE_UPGRADE_SUCCESSFUL:case ERROR:
					if(upgradeFlag == SOFTWARE_UPGRADE_SUCCESSFUL){
						logger.error("SOFTWARE_UPGRADE_SUCCESSFUL with Upgrade status::"+upgradeFlag );
					}else{
						logger.error("ERROR occurs while upgrading with Upgrade status::"+upgradeFlag);
					}

					String restartByMethod = getrestartMethod(melviroHome);
					List<String> applicationPath = getApplicationsPath(restartByMethod);

					// The patch is published only when both the patch name and the post-install
					// script are non-empty.
					if(upgradeUtilStartupGUI.getSofwarePatchName() != null && !"".equals(upgradeUtilStartupGUI.getSofwarePatchName())
							 && upgradeUtilStartupGUI.getPostInstallScript()!=null && !"".equals(upgradeUtilStartupGUI.getPostInstallScript())){
						logger.error("Software package found with instance::"+instanceIDstr);
						EVTTransactionManager.setSoftwarePatchName(upgradeUtilStartupGUI.getSofwarePatchName());
						EVTTransactionManager.setPostInstallScript(upgradeUtilStartupGUI.getPostInstallScript());
					}

					// A null restart method, an unmatched one or a missing GUI path gives an empty
					// list, so the process keeps running instead of exiting.
					if(applicationPath!=null && !applicationPath.isEmpty()){
							EVTTransactionManager.restartRequired=applicationPath;
							logger.error("Going to Exit application through instance::"+instanceIDstr);
							// Exits with status 1 even after a successful upgrade, once the
							// restart targets are stored in restartRequired.
							System.exit(1);
					}
					break;
				case FIRMWARE_DOWNLOAD_SUCCESSFUL:
					setFirmwareDownloadStatus(1);
					logger.error("FIRMWARE_DOWNLOAD_SUCCESSFUL for::"+instanceIDstr+ " upgradeFlag value::"+upgradeFlag);
					upgradeUtilStartupGUI.dispose();
					break;
				case NO_UPGRADE_FOUND:
					logger.error("NO_UPGRADE_FOUND with Upgrade status::"+upgradeFlag);
					upgradeUtilStartupGUI.dispose();
					break;
				case FIRMWARE_DOWNLOAD_FAILURE:
					setFirmwareDownloadStatus(0);
					logger.error("FIRMWARE_DOWNLOAD_FAILURE for::"+instanceIDstr+ " upgradeFlag value::"+upgradeFlag);
					upgradeUtilStartupGUI.dispose();
					break;
				default:
					break;
			}
		}
	}


	// Queries the service wrapper to decide whether the application runs as a service or must be restarted directly
	public String getrestartMethod(String melviroHome){
		// Stays null when melviroHome is null or empty or when any step throws;
		// getApplicationsPath then returns an empty list.
		String serviceStart = null;
		try {
			if(melviroHome!=null  && !("".equals(melviroHome))){
			// A path without a leading "/" gets an opening quote, so each use below closes it,
			// e.g. C:\app gives -Dwrapper_home="C:\app".
			if(!melviroHome.trim().startsWith("/"))
				melviroHome = "\""+ melviroHome.trim();

			String jvtServiceCommand = "java -Dwrapper_home="+melviroHome+"\" " +
					"-DYESPAY_HOME="+melviroHome+"\" " +
					"-Djna_tmpdir="+melviroHome+"/tmp\" -jar "+
					melviroHome+"/wrapper.jar\" -q "+melviroHome+"/properties/jvt.wrapper.properties";
			// The command runs through cmd /C, so it depends on a Windows command shell.
			ProcessBuilder processBuilder = new ProcessBuilder("cmd","/C",jvtServiceCommand);
			Process jvtp = processBuilder.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(jvtp.getInputStream()));
			String line;
			StringBuffer jvtResponse = new StringBuffer();

			// All output is read to the end before waitFor, so the child process is not blocked on
			// a full output pipe.
			while ((line = in.readLine()) != null) {
				jvtResponse.append(line+"\n");
			}
			jvtp.waitFor();

			// The wrapper's status text "Running     : true" selects a service restart; any other
			// output, including no output, selects a direct restart.
			if(jvtResponse.indexOf("Running     : true") != -1 ){
				logger.error("Running or installed  As A Service");
				serviceStart="-startAsService";
			} else {
				logger.error("Not Running or not installed  As A Service");
				serviceStart="-restart";
			}
			}
		} catch (Exception ex) {
			logger.error("Exception while writing on socket " + ex);
		}
		return serviceStart;
	}

	/**
	 * "-restart" yields the single application path, and "-startAsService" yields the JVT server
	 * path then the EVT server path, but only if both are non-empty. Any other value, including
	 * null, yields an empty list, never null.
	 */
	public List<String> getApplicationsPath(String restartByMethod){
		ArrayList<String> restart = new ArrayList<String>();
		if(restartByMethod!=null && !("".equals(restartByMethod)) && restartByMethod.equals("-restart")
				&& upgradeUtilStartupGUI.getApplicationPath() != null && !("".equals(upgradeUtilStartupGUI.getApplicationPath()))){
			restart.add(upgradeUtilStartupGUI.getApplicationPath());
		}
		else if(restartByMethod!=null && !("".equals(restartByMethod)) && restartByMethod.equals("-startAsService")
				&& upgradeUtilStartupGUI.getJvtServerPath() != null && !("".equals(upgradeUtilStartupGUI.getJvtServerPath()))&&
					upgradeUtilStartupGUI.getEvtServerPath() != null && !("".equals(upgradeUtilStartupGUI.getEvtServerPath()))){
			restart.add(upgradeUtilStartupGUI.getJvtServerPath());
			restart.add(upgradeUtilStartupGUI.getEvtServerPath());
		}
		return restart;
	}

}
