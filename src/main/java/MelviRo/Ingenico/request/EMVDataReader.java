/*
 * Reads contactless EMV settings from a properties file and turns terminal application lists into
 * lookup maps. loadTerminalCtlsFile fills three public maps from the file under path: AID to
 * priority, AID to dataset name, and tag name to tag value. The other methods work on their
 * arguments. getTagValue pulls one tag's value as hex, getApplicationIdMap and getRIDMap key
 * application names by AID and by its first five bytes, and getPriorityMap ranks the RIDs found in
 * a fixed order. The maps stay null until loadTerminalCtlsFile or a setter runs, and progress and
 * errors go to standard output.
 */
package MelviRo.Ingenico.request;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sts.common.STSAid;
import sts.common.STSBerTlv;
import sts.common.STSEMVRegistry;

import yes.util.Hex;
import yes.yeseft.util.CommonUtil;

public class EMVDataReader {
	
	private static final String COMMON_PROPERTIES_DIR = "/properties";
	private static final String COMMON_PROPERTIES_FILE = "/terminal.properties";
	/**
	 * Joined to path as path + "/properties/terminal.CTLS.emv.properties". With a null path, Java
	 * string joining puts the text "null" at the start.
	 */
	private static final String CTLS_PROPERTIES_FILE = "/terminal.CTLS.emv.properties";
	
	private String path;
	
	public HashMap aidCtls = null;
	public HashMap aidCtlsforTagExt =null;
	public Hashtable tagMapCTLS=null;
	public HashMap ridMapCTLS;
	
	/**
	 * Returns the same field as getRidMapCTLS; only setRidMapCTLS fills it in this class.
	 */
	public HashMap getRIDMapCTLS() {
		return ridMapCTLS;
	}

	public HashMap getRidMapCTLS() {
		return ridMapCTLS;
	}

	public void setRidMapCTLS(HashMap ridMapCTLS) {
		this.ridMapCTLS = ridMapCTLS;
	}

	public EMVDataReader(){}

	public EMVDataReader(String path){
		this.path = path;
	}
	
	Hex hex = new Hex();
	
	/**
	 * Returns the tag's value bytes as hex text, or null when the tag is absent or its value is
	 * empty, printing which of the two happened.
	 */
	public String getTagValue(Hashtable terminalData, String tag) throws Exception{
		String value=null;
		STSBerTlv tlv=STSEMVRegistry.getBerTlv(terminalData,tag);
		
		if(tlv !=null){
		byte [] valueByte=tlv.getValue();
		if(valueByte !=null && valueByte.length>0){
		value=hex.toString(valueByte);
		}else{
			System.out.println("Tag Value is null");
		}
	}else{
		System.out.println("TLV for Tag "+tag+" is null");
	}
		return value;
	}
	
	/**
	 * Returns null for a null or empty list. Null entries and entries without AID bytes are
	 * skipped, and a repeated AID keeps the name of its last entry. Exceptions are printed and
	 * rethrown.
	 */
	public HashMap getApplicationIdMap(Vector applicationList) throws Exception {
		HashMap aidMap = null;
		try {
			if (applicationList != null && applicationList.size() > 0) {
				aidMap = new HashMap();
				for (int i = 0; i < applicationList.size(); i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if(aid != null){
						byte[] aidByte = aid.getAid();
						if(aidByte != null && aidByte.length > 0){
							String applicationId = hex.toString(aidByte);
							aidMap.put(applicationId, aid.getName());
						}
					}
				}
			}else{
				System.out.println("Application List is null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		System.out.println("Exiting getApplicationIdMap");
		return aidMap;
	}
	
	public HashMap getRIDMap(Vector applicationList) throws Exception{
		System.out.println("Enter RID MAP");
		HashMap ridMap = null;
		try {
			if (applicationList != null && applicationList.size() > 0) {
				ridMap = new HashMap();
				for (int i = 0; i < applicationList.size();  i++) {
					STSAid aid = (STSAid)applicationList.get(i);
					if(aid != null){
						byte[] aidByte = aid.getAid();
						if(aidByte != null && aidByte.length > 0){
							String applicationId = hex.toString(aidByte);
							// RID is the first 5 bytes of the AID
							String rid = applicationId.substring(0, 10);
							// Only the first entry seen for each RID sets its name.
							if(!ridMap.containsKey(rid)){
								ridMap.put(rid, aid.getName());
							}
						}
					}
				}
			}else{
				System.out.println("Application List is null ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return ridMap;
	}
	
	/**
	 * Walks a fixed list of eight RIDs in order and gives each one present in ridMap the next
	 * priority, starting at 0. For example, a map holding only A000000004 and A000000025 yields
	 * A000000004=0 and A000000025=1. Returns null when ridMap is null, empty or holds none of
	 * them.
	 */
	public HashMap getPriorityMap(HashMap ridMap){
		int priority = 0;
		boolean first = true;
		HashMap priorityMap = null;
		if(ridMap != null && ridMap.size() > 0){
			if(ridMap.containsKey("A000000003")){
				// first makes the map get created once, by the first RID found.
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000003",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000004")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000004",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000277")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000277",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000025")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000025",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000065")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000065",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000005")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000005",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000225")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000225",new Integer(priority));
				priority++;
		}
			if(ridMap.containsKey("A000000152")){
				if(first){
					priorityMap = new HashMap();
					first = false;
			}
				priorityMap.put("A000000152",new Integer(priority));
				priority++;
		}
		}
		return priorityMap;
	}
	
	public void loadTerminalCtlsFile() throws Exception {
		
		String melviroHome = CommonUtil.getYesPayhome();
		if (melviroHome == null)
			melviroHome = ".";
		
		String ctlsPropFile = path + COMMON_PROPERTIES_DIR + CTLS_PROPERTIES_FILE;
		System.out.println("ctlsPropFile:::::::::"+ctlsPropFile);
		Properties propInst = new Properties();
		FileInputStream fInst = null;
		try {
			// Fresh maps replace any earlier ones on each call, so reloading drops entries missing
			// from the new file.
			tagMapCTLS = new Hashtable();
			aidCtls = new HashMap();
			aidCtlsforTagExt = new HashMap();
			fInst = new FileInputStream(ctlsPropFile);
			propInst.load(fInst);

			Enumeration allProperties = propInst.propertyNames();
			String aid="";
			String priority="";
			String tagName = "";
			String tagData = "";
			String TagExt = "";
			int tagLengthMin = 0;
			int tagLengthMax = 0;
			// The file must hold at least one property: nextElement runs before hasMoreElements is
			// checked, so an empty file raises an exception that the catch rethrows.
			do {
				String nextElement = (String) allProperties.nextElement();

				if (nextElement.startsWith("terminal.aid.")
						&& nextElement.endsWith(".name")) {
					// 13 is the length of "terminal.aid.", so "terminal.aid.X1.name" gives the aid
					// "X1". Its "terminal.aid.X1.priority" must parse as an integer, or
					// Integer.valueOf throws. A missing dataset key stores null.
					aid = nextElement.substring(13, nextElement
							.lastIndexOf(".name"));
					priority = propInst
							.getProperty("terminal.aid." + aid + ".priority");
					aidCtls.put(aid, Integer.valueOf(priority));
					
					TagExt = propInst.getProperty("terminal.aid." + aid + ".dataset");
					aidCtlsforTagExt.put(aid, TagExt);
					
				}

				if (nextElement.startsWith("terminal.tag.")
						&& nextElement.endsWith(".value")) {
					// Cuts at the first ".value" in the key, while the aid branch above cuts at
					// the last ".name". The length.min and length.max keys must both exist and
					// parse as integers, or the load fails.
					tagName = nextElement.substring(13, nextElement
							.indexOf(".value"));
					tagData = propInst.getProperty("terminal.tag." + tagName
							+ ".value");
					tagLengthMin = Integer.parseInt(propInst
							.getProperty("terminal.tag." + tagName
									+ ".length.min"));
					tagLengthMax = Integer.parseInt(propInst
							.getProperty("terminal.tag." + tagName
									+ ".length.max"));
					
					tagMapCTLS.put(tagName, tagData);
					
					}

			} while (allProperties.hasMoreElements());
				// These calls reassign the fields to the maps already held in them.
				setAidCtls(aidCtls);
				setAidCtlsforTagExt(aidCtlsforTagExt);
				setTagMapCTLS(tagMapCTLS);
			
		} catch (Exception io) {
			System.out.println("In exception   ");
			io.printStackTrace();

			throw io;
		} finally {
			// Errors from closing are only printed, so they never replace an exception thrown
			// above.
			try {
				if (fInst != null) {
					fInst.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
	public HashMap getAidCtls() {
		return aidCtls;
	}

	public void setAidCtls(HashMap aidCtls) {
		this.aidCtls = aidCtls;
	}

	public HashMap getAidCtlsforTagExt() {
		return aidCtlsforTagExt;
	}

	public void setAidCtlsforTagExt(HashMap aidCtlsforTagExt) {
		this.aidCtlsforTagExt = aidCtlsforTagExt;
	}

	public Hashtable getTagMapCTLS() {
		return tagMapCTLS;
	}

	public void setTagMapCTLS(Hashtable tagMapCTLS) {
		this.tagMapCTLS = tagMapCTLS;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
