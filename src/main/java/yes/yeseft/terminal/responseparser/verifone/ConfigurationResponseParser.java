/*
 * Extracts tag/length/value entries with tags 80 to 89 and 90 from a configuration response
 * handled as a hex string, and returns tag 80's value as a number. parserResponseData fills the
 * shared track2Data buffer and repeatedly strips a 10-character prefix before calling
 * setTrake2Data, which reads entries from the front of that buffer and deletes each one it
 * consumes. Results go into configMap, which is cleared on every call.
 */
package yes.yeseft.terminal.responseparser.verifone;

import java.util.ArrayList;
import java.util.HashMap;

import yes.util.Hex;

/**
 * 
 * Parses tag/value pairs from a configuration response.
 * 
 */

public class ConfigurationResponseParser {
	

	private StringBuffer track2Data =null;
	private ArrayList<String> tagList=null;
	/**
	 * Maps each hex tag to its hex value, plus RESPONSETAG for the status bytes.
	 */
	private HashMap configMap=null;
	Hex hex=new Hex();

	public ConfigurationResponseParser() {
		tagList = new ArrayList<String>();
		addTag();
		configMap=new HashMap();
	}
	
	
	
	public int parserResponseData(byte [] commandresponse){
		configMap.clear();
		track2Data = new StringBuffer(hex.toString(commandresponse));
	    // Each pass drops 10 hex characters (5 bytes) and parses what follows; the loop ends once
	    // 10 or fewer characters remain.
	    while(track2Data.toString().length()>10){
	    	track2Data.delete(0, 10);
	    	setTrake2Data();
	    }
	    if(configMap.get("80")!=null){
	    // Example: "0102030405" + "800105" + "6A82AB" leaves "8001056A82AB" after the first cut;
	    // tag 80 then holds "05", so this returns 5 and RESPONSETAG is "6A82".
	    return hex.hexToDecimal((String)configMap.get("80"));
	    }
	    return 0;
	}
	
	private void setTrake2Data(){
		
		tagList.iterator();
		// Any exception, such as a buffer shorter than an entry's declared length, ends the scan
		// and keeps the entries already stored.
		try{
			// Takes the four hex characters before the last two, which are the two bytes before
			// the final byte.
			configMap.put("RESPONSETAG", track2Data.substring(track2Data.length()-6, track2Data.length()-2));
			int startIndex=0;
			int endIndex=2;
		// startIndex stays 0, so entries are taken only from the front of the buffer; if the first
		// two characters are not a listed tag, endIndex just grows until the loop ends.
		while((startIndex+endIndex)<track2Data.length()){
				  if(tagList.contains((track2Data.substring(startIndex, startIndex+endIndex)))){
					  endIndex=startIndex+endIndex;
					  String tag=track2Data.substring(startIndex, endIndex);
					  // The length byte counts bytes, so doubling it gives a count of hex
					  // characters.
					  int tagDataLenght=hex.hexToDecimal(track2Data.substring(endIndex, endIndex+2))*2;
					  endIndex=endIndex+2;
					  configMap.put(tag, track2Data.substring(endIndex,endIndex+tagDataLenght));
					  // Removing the consumed entry brings the next entry to the front for the
					  // following pass.
					  track2Data.delete(startIndex, endIndex+tagDataLenght);
					  startIndex=0;
					  endIndex=2;
				  }
				  else{
					 endIndex=endIndex+2;
				  }
		 }
		}catch(Exception ex){
			
		}
	}
	
private  void addTag() {
		
		
	    tagList.add("80");
		tagList.add("81");
		tagList.add("82");
		tagList.add("83");
		tagList.add("84");
		tagList.add("85");
		tagList.add("86");
		tagList.add("87");
		tagList.add("88");
		tagList.add("89");
		tagList.add("90");
}



}
