/*
 * Plain holder for upgrade configuration values. Strings default to empty, counts to zero and each
 * list to a fresh empty ArrayList, so getters never return null unless a setter stores null.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import java.util.ArrayList;
import java.util.List;

public class FirmawareConfigurationData {

	private String OLD_HARDWARE="";
	private String NEW_HARDWARE="";
	private String OLD_VERSION="";
	private String NEW_VERSION="";
	private int OLD_FileTotal=0;
	private int NEW_FileTotal=0;
	/**
	 * The counts are stored on their own, and nothing here keeps OLD_FileTotal, NEW_FileTotal or
	 * DOWNLOADTOTAL equal to the sizes of oldFiles, newFiles or downloadFiles.
	 */
	private int DOWNLOADTOTAL=0;
	/**
	 * Each object gets its own list instances, so two configurations share a list only if a setter
	 * hands the same one to both.
	 */
	private List<String> oldFiles = new ArrayList<String>();
	private List<String> newFiles= new ArrayList<String>();
	private List<String> downloadFiles= new ArrayList<String>();
	private String DLSCRIPT_NAME="";
	private String DELETE_NAME="";
	
	public String getOLD_HARDWARE() {
		return OLD_HARDWARE;
	}
	public void setOLD_HARDWARE(String oLD_HARDWARE) {
		OLD_HARDWARE = oLD_HARDWARE;
	}
	public String getNEW_HARDWARE() {
		return NEW_HARDWARE;
	}
	public void setNEW_HARDWARE(String nEW_HARDWARE) {
		NEW_HARDWARE = nEW_HARDWARE;
	}
	public String getOLD_VERSION() {
		return OLD_VERSION;
	}
	public void setOLD_VERSION(String oLD_VERSION) {
		OLD_VERSION = oLD_VERSION;
	}
	public String getNEW_VERSION() {
		return NEW_VERSION;
	}
	public void setNEW_VERSION(String nEW_VERSION) {
		NEW_VERSION = nEW_VERSION;
	}
	public int getOLD_FileTotal() {
		return OLD_FileTotal;
	}
	public void setOLD_FileTotal(int oLD_FileTotal) {
		OLD_FileTotal = oLD_FileTotal;
	}
	public int getNEW_FileTotal() {
		return NEW_FileTotal;
	}
	public void setNEW_FileTotal(int nEW_FileTotal) {
		NEW_FileTotal = nEW_FileTotal;
	}
	
	public int getDOWNLOADTOTAL() {
		return DOWNLOADTOTAL;
	}
	public void setDOWNLOADTOTAL(int dOWNLOADTOTAL) {
		DOWNLOADTOTAL = dOWNLOADTOTAL;
	}
	/**
	 * Returns the live list, so callers that add to it change this object's state directly.
	 */
	public List<String> getOldFiles() {
		return oldFiles;
	}
	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through here too.
	 */
	public void setOldFiles(List<String> oldFiles) {
		this.oldFiles = oldFiles;
	}
	public List<String> getNewFiles() {
		return newFiles;
	}
	public void setNewFiles(List<String> newFiles) {
		this.newFiles = newFiles;
	}
	public List<String> getDownloadFiles() {
		return downloadFiles;
	}
	public void setDownloadFiles(List<String> downloadFiles) {
		this.downloadFiles = downloadFiles;
	}
	public String getDLSCRIPT_NAME() {
		return DLSCRIPT_NAME;
	}
	public void setDLSCRIPT_NAME(String dLSCRIPT_NAME) {
		DLSCRIPT_NAME = dLSCRIPT_NAME;
	}
	public String getDELETE_NAME() {
		return DELETE_NAME;
	}
	public void setDELETE_NAME(String dELETE_NAME) {
		DELETE_NAME = dELETE_NAME;
	}
	
}
