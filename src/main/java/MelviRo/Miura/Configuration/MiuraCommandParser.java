/*
 * Decodes hex-text replies from a card reader. CommandParsing splits a reply into framed messages
 * and records each message's two-byte status word. It passes any message that carries data to
 * Parsing, which goes through parseResponse to one of four template parsers. Those parsers find
 * known tags by plain substring search, read a length byte after each tag, and store the values in
 * this object's fields, in a Hashtable of tags shared with MiuraTransactionHandler, or on the
 * handler itself. The template byte CommandParsing finds is kept in temptag and decides
 * parseResponse's branch. The status word and template status stay readable until clearLibData
 * resets them.
 */
package MelviRo.Miura.Configuration;

import MelviRo.Miura.Transaction.MiuraTransactionHandler;

import java.util.Hashtable;

import org.apache.log4j.Logger;

import yes.util.Hex;

/**
 * One instance holds the last parsed status, template and device values, and the parse methods
 * share scratch fields with it, so an instance parses one reply at a time.
 */
public class MiuraCommandParser {
	
	/**
	 * Last status word CommandParsing saw, four hex characters such as "9000"; it stays set until
	 * the next reply or clearLibData.
	 */
	public String SW1SW2;
	/**
	 * Scratch length byte, two hex characters, reused by every parser; each element read
	 * overwrites it, as it does tagvalue and tagdata.
	 */
	String taglen = "";
	/**
	 * One whole message cut from the reply by CommandParsing, running from its header (or, for
	 * chained E2 to E5 frames, from its template byte) through the trailing byte.
	 */
	String tagvalue = "";
	/**
	 * E1E6templateparser overwrites this with the tag of each element it forwards to the handler
	 * (48, DFA205, C3, DFA102); CommandParsing and E3E4E5templateparser use locals of the same
	 * name instead.
	 */
	public String tag = "";
	/**
	 * Template status: -1 after a reset, 1 to 6 for the E templates parsed, 7 for 6F or an
	 * unrecognised template byte.
	 */
	int template;
	String tagDFAE01;
	String tag9F1E;
	int length;
	String status;
	public String tag81;
	public String tag84;
	String mpiversionNumber;
	String osversionNumber;
	/**
	 * Becomes "TEST" or "OS" once setOSMode runs and "" after clearLibData; it is null before
	 * either.
	 */
	public String miuraOSMode = null;
    public static MiuraCommandParser miuraCommandParser = null;
    
    /**
     * Static, so every instance logs through the Logger most recently stored by the Logger
     * constructor; the handler constructor leaves it untouched.
     */
    public static Logger logger = null;
    
    private String tagdata = "";
    
	/**
	 * Status word of the message being handled; it is cleared at the top of each loop pass in
	 * CommandParsing.
	 */
	public String commandStatus="";
	/**
	 * Template byte CommandParsing finds six characters after a message header; parseResponse
	 * branches on this field, not on its argument.
	 */
	private String temptag="";
	
	/**
	 * Tag-to-value table. The handler constructor replaces this empty table with the caller's
	 * table. E2templateparser and E3E4E5templateparser swap in the handler's table before writing
	 * and hand it back afterwards. E1E6templateparser writes to whichever table is held at the
	 * time.
	 */
	private Hashtable populateDataTable = new Hashtable();
	/**
	 * Null when the instance is built with the Logger constructor; the E2 to E5 branches, and E1
	 * content whose first inner tag is 48, call it without a null check and so need a handler.
	 */
	private MiuraTransactionHandler mtxnHandler;
	/**
	 * Search position for the 9B scan in E3E4E5templateparser, together with lastindex below; both
	 * are set back to 0 when the scan starts and again when it finds its match.
	 */
	private int currentindex = 0;
	private int lastindex = 0;
	/**
	 * Tail of the string after an element cut from the middle; it is joined back onto the part
	 * before that element.
	 */
	private String response1 = "";
	
	/**
	 * Used for hexToString on the 84, 9F1E, DF0D, DF7F and DFAE22 values, and for toString on the
	 * bytes of a rebuilt track 2.
	 */
	Hex hex = new Hex();
	
	/**
	 * Stores the logger in the static field so parse methods on any instance can log. No handler
	 * or table is set, so this instance can only take paths that do not touch mtxnHandler.
	 */
	public MiuraCommandParser(Logger logger){
		MiuraCommandParser.logger = logger;
		logger.error("MiuraCommandParser Logger :: ");
	}
	
	/**
	 * Binds the handler and a caller-supplied table. The logger is not set here, so the Logger
	 * constructor must have run at least once before, or CommandParsing fails on its first line,
	 * which sits outside the try.
	 */
	public MiuraCommandParser(MiuraTransactionHandler mth,Hashtable hash){
		mtxnHandler = mth;
		populateDataTable = hash;
	}
	
	/**
	 * Reads a reply as hex text made of messages. Each message is a four-character header, a
	 * one-byte length, that many data bytes and one trailing byte, and its last two data bytes are
	 * the status word. Replies longer than 12 characters are walked message by message. A reply of
	 * exactly 12 carries only a status word, and anything shorter just resets the template status.
	 * Failures inside the try, such as a substring past the end, are printed and swallowed,
	 * leaving whatever was already set.
	 */
	public void CommandParsing(String response) throws Exception {
		logger.error("Cmd Response Enter into CommandParsing :: " + responseSummary(response));
		int lastindex = 0;
		int j = 0;
		String tag = "";
		taglen = "";
		tagvalue = "";
		try {
			if (response.length() > 12) {
				tag = response.substring(0, 4);
				while (!(tag.equals(""))) {
					commandStatus = "";
					if (tag.equals("0100") || tag.equals("0101")
							|| tag.equals("0140")) {
					}
					// j is where the current header starts; the template byte sits six characters
					// later, after the two header bytes and the length byte.
					j = response.indexOf(tag, lastindex);
					if (j != -1) {
						temptag = response.substring(j + 6, j + 8);
						// An E2 to E5 template may span several frames. The second header byte of
						// each frame is read as a control byte, and 01 there means another frame
						// follows.
						if (temptag.equals("E2") || temptag.equals("E3")
								|| temptag.equals("E4")
								|| temptag.equals("E5")) {
							int msgEnd = j;
							String pcb;
							// Each step jumps past one frame: 6 header characters, 2 per data byte
							// and 2 for the trailing byte. A frame with length byte 0A therefore
							// moves msgEnd by 6 + 20 + 2 = 28. The loop stops after a frame whose
							// control byte is not 01, or when fewer than six characters remain for
							// another header.
							do {
								pcb = response.substring(msgEnd + 2, msgEnd + 4);
								msgEnd += 6 + Integer.parseInt(response.substring(msgEnd + 4, msgEnd + 6), 16) * 2 + 2;
							} while (pcb.equals("01") && msgEnd + 6 <= response.length());
							// The joined value starts at the first occurrence of the template
							// byte, not at the header, and keeps the inner headers and trailing
							// bytes of chained frames.
							tagvalue = response.substring(
									response.indexOf(temptag), msgEnd);
							response = response
									.substring(msgEnd);
						} else {
							// Single frame: the length byte is read from right after the header,
							// the value runs from the header through the trailing byte, and only
							// what follows it stays in the reply. Length 05 gives 6 + 10 + 2 = 18
							// characters.
							taglen = response.substring(
									response.indexOf(tag) + 4,
									response.indexOf(tag) + 6);
							tagvalue = response.substring(response
									.indexOf(tag),
									((response.indexOf(tag)
											+ 6 + (Integer.parseInt(taglen, 16) * 2) + 2)));
							response = response
									.substring((response.indexOf(tag)
											+ 6 + (Integer.parseInt(taglen, 16) * 2) + 2));
						}
						// The status word is the four characters just before the trailing byte,
						// that is, the last two data bytes.
						commandStatus = tagvalue.substring(tagvalue.length()
								- (6), tagvalue.length() - (2));
						// 9000 is stored as it is. Any other non-empty word is first turned into
						// an error message by the handler, when one is set, and is then stored as
						// well, so SW1SW2 gets the latest word either way.
						if ((commandStatus != null)
								&& (!commandStatus.equals(""))
								&& (commandStatus.equals("9000"))) {
							this.setstatusSW1SW2(commandStatus);
						} else if ((commandStatus != null)
								&& (!commandStatus.equals(""))) {
							if (this.mtxnHandler != null) {
								String errormsg = mtxnHandler
										.checkErrorStatus(commandStatus);
								mtxnHandler.setErrorStatus(errormsg);
							}
							this.setstatusSW1SW2(commandStatus);
						}

						// More than 12 characters means there is data besides the header, length,
						// status word and trailing byte, so only then is the message passed on for
						// template parsing.
						if ((tagvalue != null) && !(tagvalue.equals(""))
								&& (tagvalue.length() > 12)) {
							Parsing(tagvalue, tag);
						}

						// The next header is the first four characters of what remains.
						if ((response != null) && !(response.equals(""))) {
							tag = response.substring(0, 4);
							// unknown command header: skip past its status word
							if (!(tag.equals("0100") || tag.equals("0101")
									|| tag.equals("0140"))) {
								// Skips to just past the next 9000 and the trailing byte after it,
								// which is 4 + 2 characters. If no 9000 is left, indexOf gives -1
								// and the cut starts at character 5.
								response = response
										.substring(response.indexOf("9000") + 6);
								if ((response != null) && !(response.equals(""))) {
									tag = response.substring(0, 4);
								} else {
									break;
								}
							}

						} else {
							break;
						}
					} else {
						break;
					}

				}
			} else if (response.length() == 12) {
				// Status-only reply: a template status of 7, set earlier by a 6F or unrecognised
				// template, is kept, and any other value goes back to -1.
				if (getTemplateStatus() == 7) {
					this.setTemplateStatus(7);
				} else {
					this.resetTemplateStatus();
				}
				// For example, "010002" plus "9000" plus a two-character trailing byte is 12
				// characters, and length - 6 to length - 2 picks out "9000".
				commandStatus = response.substring(response.length() - 6,
						response.length() - 2);
				if ((commandStatus != null) && (!commandStatus.equals(""))
						&& (commandStatus.equals("9000"))) {
					this.setstatusSW1SW2(commandStatus);
				} else if ((commandStatus != null)
						&& (!commandStatus.equals(""))) {
					if (this.mtxnHandler != null) {
						String errormsg = mtxnHandler
								.checkErrorStatus(commandStatus);
						mtxnHandler.setErrorStatus(errormsg);
					}
					this.setstatusSW1SW2(commandStatus);
				}
			} else {
				// Replies under 12 characters are too short to hold a status word, so none is
				// read.
				this.resetTemplateStatus();
			}
		} catch (Exception ex) {
			// Exceptions are printed, not rethrown, so the caller sees a normal return and must
			// read SW1SW2 and the template status to learn the outcome.
			ex.printStackTrace();
			System.out.println("CommandParsing Exception " + ex.getMessage());
		}
	}

	/**
	 * Finds the header in the message and reads the byte six characters after it. When that byte
	 * is one of the listed templates, the string is trimmed to start at the first occurrence of
	 * that byte before parseResponse runs; otherwise it goes through unchanged. Which parser runs
	 * is decided by the temptag field, not by the byte read here.
	 */
	public void Parsing(String s, String tag) throws Exception {
		int lastindex = 0;
		int j;
		j = s.indexOf(tag, lastindex);
		String s1 = s.substring(j + 6, j + 8);
		if (s1.equals("E1") || s1.equals("E2") || s1.equals("E3")
				|| s1.equals("E4") || s1.equals("E5") || s1.equals("E6")
				|| s1.equals("6F")) {
			s = s.substring(s.indexOf(s1));
			parseResponse(s);
		} else {
			parseResponse(s);
		}
	}
	
	/**
	 * Dispatches on temptag. For E1 the status is set before parsing and for E6 after, so
	 * getTemplateStatus already reads 1 while E1 content is parsed. E2 to E5 also set the status
	 * on the handler and therefore need one; 6F and any other byte set status 7.
	 */
	public void parseResponse(String response) throws Exception {
		if (temptag.equals("E1")) {
			this.setTemplateStatus(1);
			E1E6templateparser(response);
		} else if (temptag.equals("E6")) {
			E1E6templateparser(response);
			this.setTemplateStatus(6);
		} else if (temptag.equals("E2")) {
			E2templateparser(response);
			mtxnHandler.setTemplateStatus(2);
			this.setTemplateStatus(2);
		} else if (temptag.equals("E3")) {
			// Drops everything up to and including the template byte, so E3E4E5templateparser
			// starts at the characters that follow it.
			response = response.substring(response.indexOf(temptag) + 2);
			E3E4E5templateparser(response);
			this.setTemplateStatus(3);
			mtxnHandler.setTemplateStatus(3);
		} else if (temptag.equals("E4")) {
			response = response.substring(response.indexOf(temptag) + 2);
			E3E4E5templateparser(response);
			this.setTemplateStatus(4);
			mtxnHandler.setTemplateStatus(4);
		} else if (temptag.equals("E5")) {
			response = response.substring(response.indexOf(temptag) + 2);
			E3E4E5templateparser(response);
			this.setTemplateStatus(5);
			mtxnHandler.setTemplateStatus(5);
		} else if (temptag.equals("6F")) {
			templateparser6F(response);
			this.setTemplateStatus(7);
		} else {
			this.setTemplateStatus(7);
		}
	}
	
	/**
	 * Strips three bytes from each end of a raw byte reply; 10 bytes give a 4-byte array holding
	 * bytes 3 to 6. Null or empty input returns null. A non-empty reply under 6 bytes makes
	 * responseLength negative, and the allocation then throws NegativeArraySizeException.
	 */
	public byte[] getDataField(byte[] response) throws Exception{
		
		byte[] datafield = null;
		if (response != null && response.length > 0) {
			datafield = new byte[responseLength(response)];
			for (int i = 3; i < ((response.length) - 3); i++)
				datafield[i - 3] = response[i];
		}
		return datafield;
	}
	
	/**
	 * Reply length minus the six framing bytes, or 0 for an empty array; a null array throws when
	 * its length is read.
	 */
	public int responseLength(byte[] response) throws Exception{
		int len = 0;
		if(response.length > 0){
			len = response.length - 6;
		}else{
			len = 0;
		}
		return len;
	}
	
	/**
	 * Takes the text after the first '-', drops its last character, and sets mode TEST if that
	 * text starts with TEST and OS otherwise. "ABC-TEST1Z" gives "TEST1" and mode TEST. With no
	 * '-', indexOf returns -1, so the text starts at character 0. A null or empty name leaves the
	 * mode unchanged.
	 */
	public void setOSMode(String osName) throws Exception{
		String tempvalue;
		int index;
		if(osName != null && osName.length() > 0){
			
			index = osName.indexOf("-");
			tempvalue = osName.substring(index+1, osName.length() - 1);
			
			if(tempvalue.startsWith("TEST")){
				setMiuraOSMode("TEST");
			}
			else {
				setMiuraOSMode("OS");
			}
		}
	}
	
	public String getstatusSW1SW2() {
		return SW1SW2;
	}

	public void setstatusSW1SW2(String SW1SW2) {
		this.SW1SW2 = SW1SW2;
	}

	public String getTagDFAE01() {
		return tagDFAE01;
	}

	public void setTagDFAE01(String tagDFAE01) {
		this.tagDFAE01 = tagDFAE01;
	}

	public String getTag9F1E() {
		return tag9F1E;
	}

	public void setTag9F1E(String tag9f1e) {
		tag9F1E = tag9f1e;
	}

	public String getTag81() {
		return tag81;
	}

	public void setTag81(String tag81) {
		this.tag81 = tag81;
	}

	public String getTag84() {
		return tag84;
	}

	public void setTag84(String tag84) {
		this.tag84 = tag84;
	}

	public void setTemplateStatus(int template) {
		
		this.template = template;
	}

	public int getTemplateStatus() {
		
		return template;
	}

	/**
	 * -1 means no template; CommandParsing uses it for short or status-only replies, and
	 * clearLibData uses it too.
	 */
	public void resetTemplateStatus() {
		
		this.template = -1;
	}
	
	public void setMPIVerNumber(String mpiverNumber) {
		
		this.mpiversionNumber = mpiverNumber;
	}

	public String getMPIVerNumber() {
		
		return mpiversionNumber;
	}
	
	public void setOSVerNumber(String osverNumber) {
		
		this.osversionNumber = osverNumber;
	}

	public String getOSVerNumber() {
		
		return osversionNumber;
	}

	public String getMiuraOSMode() {
		return miuraOSMode;
	}

	public void setMiuraOSMode(String miuraOSMode) {
		this.miuraOSMode = miuraOSMode;
	}
	
	/**
	 * Reads elements 80 to 84 in that fixed order, each a one-byte tag, a one-byte length and that
	 * many data bytes. Every search is a plain substring match, so a tag's two characters may be
	 * found inside an earlier value; cutting the string past each element read keeps later
	 * searches from looking back at it. Only 81 (stored raw) and 84 (stored through hexToString)
	 * are kept, while 80, 82 and 83 are read just to move past them.
	 */
	private void templateparser6F(String response){
		logger.error("Cmd Response Enter into templateparser6F :: " + responseSummary(response));
		if (response.contains("80")) {
			// For "8003ABCDEF..." the length is 03, the data is ABCDEF (2 * 3 = 6 characters), and
			// the string then resumes at index 10.
			taglen = response.substring(response.indexOf("80") + 2, response
					.indexOf("80") + 4);
			tagdata = response.substring(response.indexOf("80") + 4, response
					.indexOf("80")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(response.indexOf("80")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("81")) {
			taglen = response.substring(response.indexOf("81") + 2, response
					.indexOf("81") + 4);
			tagdata = response.substring(response.indexOf("81") + 4, response
					.indexOf("81")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
			this.setTag81(tagdata);
			response = response.substring(response.indexOf("81")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("82")) {
			taglen = response.substring(response.indexOf("82") + 2, response
					.indexOf("82") + 4);
			tagdata = response.substring(response.indexOf("82") + 4, response
					.indexOf("82")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(response.indexOf("82")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("83")) {
			taglen = response.substring(response.indexOf("83") + 2, response
					.indexOf("83") + 4);
			tagdata = response.substring(response.indexOf("83") + 4, response
					.indexOf("83")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(response.indexOf("83")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if (response.contains("84")) {
			taglen = response.substring(response.indexOf("84") + 2, response
					.indexOf("84") + 4);
			tagdata = response.substring(response.indexOf("84") + 4, response
					.indexOf("84")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
			
			this.setTag84(hex.hexToString(tagdata));
			response = response.substring(response.indexOf("84")
					+ 4 + Integer.parseInt(taglen, 16) * 2);
		}	
	}
	
	/**
	 * Parses E1 or E6 template content. The branch is chosen by whether "E1" appears anywhere in
	 * the string, not only at its start. Inside E1, a first inner tag of 48 selects a layout whose
	 * elements go to the handler's change status, terminal data and the table. Any other first tag
	 * selects a layout of 9F1E, DF0D, DF7F and DFAE01 values kept on this object. The other branch
	 * forwards C3 and DFA102 to the handler.
	 */
	private void E1E6templateparser(String response) throws Exception {
		logger.error("Cmd Response Enter into E1E6templateparser :: " + responseSummary(response));
		String tagu;
		if (response != null && !response.equals("") && (response.contains("E1")))
		{ 
			// Characters 4 to 6 hold the first inner tag, after the two characters of the E1 byte
			// and the two of its length.
			if(response.substring(4, 6).equals("48")){
				
				if (response.contains("48")) {
	                tag = response.substring(response.indexOf("48"),
	                                response.indexOf("48")+2);
	                taglen = response.substring(response.indexOf("48") + 2, response
	                                .indexOf("48") + 4);
	                tagdata = response.substring(response.indexOf("48") + 4, response
	                                .indexOf("48")
	                                + 4 + Integer.parseInt(taglen, 16) * 2);
	
	                // The handler receives the whole element as tag + length + data, and
	                // setChangeStatus is given whatever checkChangeStatus returns for it.
	                tagu = tag + taglen + tagdata;
	                tagdata = mtxnHandler.checkChangeStatus(tagu);
	                mtxnHandler.setChangeStatus(tagdata);
	                response = response.substring(response.indexOf("48") + 4 + Integer.parseInt(taglen, 16) * 2);
	                }
				// Three-byte tags such as DFAE02 take six characters, so the length byte is at +6
				// and the data at +8.
				if (response.contains("DFAE02")) {
                    taglen = response.substring(response.indexOf("DFAE02") + 6, response
                                    .indexOf("DFAE02") + 8);
                    tagdata = response.substring(
                                    response.indexOf("DFAE02") + 8, response
                                                    .indexOf("DFAE02")
                                                    + 8 + Integer.parseInt(taglen, 16)
                                                    * 2);
                    // Written straight into the handler's terminal data map rather than into the
                    // table.
                    mtxnHandler.yeseft.terminal.terminalData.put("DFAE02",
                                    tagdata);
                    response = response.substring(response
                                    .indexOf("DFAE02")
                                    + 8 + Integer.parseInt(taglen, 16) * 2);
            }
            if (response.contains("DFAE03")) {
                    taglen = response.substring(response.indexOf("DFAE03") + 6, response
                                    .indexOf("DFAE03") + 8);
                    tagdata = response.substring(
                                    response.indexOf("DFAE03") + 8, response
                                                    .indexOf("DFAE03")
                                                    + 8 + Integer.parseInt(taglen, 16)
                                                    * 2);
                    mtxnHandler.yeseft.terminal.terminalData.put("DFAE03",
                                    tagdata);
                    response = response.substring(response
                                    .indexOf("DFAE03")
                                    + 8 + Integer.parseInt(taglen, 16) * 2);
            }
            if (response.contains("DFAE22")) {
                taglen = response.substring(response
                                .indexOf("DFAE22") + 6, response
                                .indexOf("DFAE22") + 8);
                tagdata = response
                                .substring(response.indexOf("DFAE22")
                                                + 8,
                                                response.indexOf("DFAE22")
                                                                + 8
                                                                + Integer.parseInt(taglen,
                                                                                16) * 2);
                // The card number is taken from between the first 3B and the first 3D in the
                // value, passed through hexToString, and has each '*' turned into 'F'; the full
                // raw value goes to setTrack2. This element is not cut from the string, so the
                // later searches start from the same point.
                String Pandata = tagdata.substring(tagdata.indexOf("3B") + 2,
                                tagdata.indexOf("3D"));
                String panCB = hex.hexToString(Pandata);
                String panCBE = panCB.replace('*', 'F');
                mtxnHandler.setCashBkPan(panCBE);
                mtxnHandler.setTrack2(tagdata);
            }
            if (response.contains("DFA205")) {
				tag = response.substring(response.indexOf("DFA205"),
	                                response.indexOf("DFA205")+6);
	                taglen = response.substring(response.indexOf("DFA205") + 6, response
	                                .indexOf("DFA205") + 8);
	                tagdata = response.substring(response.indexOf("DFA205") + 8, response
	                                .indexOf("DFA205")
	                                + 8 + Integer.parseInt(taglen, 16) * 2);
	
	                tagu = tag + taglen + tagdata;
	                tagdata = mtxnHandler.checkChangeStatus(tagu);
	                mtxnHandler.setChangeStatus(tagdata);
	                response = response.substring(response.indexOf("DFA205") + 8 + Integer.parseInt(taglen, 16) * 2);
                }
			// In this layout DFAE01 and 9F1E go into the table as raw hex; the other layout
			// decodes 9F1E and keeps DFAE01 on this object.
			if (response.contains("DFAE01")) {
				taglen = response.substring(response.indexOf("DFAE01") + 6, response.indexOf("DFAE01") + 8);
				tagdata = response.substring(response.indexOf("DFAE01") + 8, 
						response.indexOf("DFAE01") + 8 + Integer.parseInt(taglen, 16) * 2);
				populateDataTable.put("DFAE01", tagdata);
				response = response.substring(response.indexOf("DFAE01") + 8 + Integer.parseInt(taglen, 16) * 2);
			}
			if (response != null && !response.equals("")
					&& (response.contains("9F1E"))) {
				taglen = response.substring(response.indexOf("9F1E") + 4,
								response.indexOf("9F1E") + 6);
				tagdata = response.substring(response.indexOf("9F1E") + 6,
								response.indexOf("9F1E") + 6
										+ (Integer.parseInt(taglen, 16) * 2));
				populateDataTable.put("9F1E", tagdata);
				response = response.substring(response.indexOf("9F1E")
						+ 6 + (Integer.parseInt(taglen, 16) * 2));
			}
			    }
			else{
				// The decoded 9F1E is kept both on this object and in the table.
				if (response.contains("9F1E")) {
					taglen = response.substring(response.indexOf("9F1E") + 4, response.indexOf("9F1E") + 6);
					tagdata = response.substring(response.indexOf("9F1E") + 6, 
							response.indexOf("9F1E") + 6 + Integer.parseInt(taglen, 16) * 2);
					this.setTag9F1E(hex.hexToString(tagdata));
					populateDataTable.put("9F1E", hex.hexToString(tagdata));
					response = response.substring(response.indexOf("9F1E") + 6 + Integer.parseInt(taglen, 16) * 2);
				}
				// The first DF0D and DF7F set the mode and the MPI version. The second pair below,
				// searched after these are cut off, sets the mode again and sets the OS version.
				// Swapping these blocks changes which version lands where.
				if (response.contains("DF0D")) {
					taglen = response.substring(response.indexOf("DF0D") + 4, response.indexOf("DF0D") + 6);
					tagdata = response.substring(response.indexOf("DF0D") + 6, 
							response.indexOf("DF0D") + 6 + Integer.parseInt(taglen, 16) * 2);
					this.setOSMode(hex.hexToString(tagdata));
					response = response.substring(response.indexOf("DF0D") + 6 + Integer.parseInt(taglen, 16) * 2);
				}
				if (response.contains("DF7F")) {
					taglen = response.substring(response.indexOf("DF7F") + 4, response.indexOf("DF7F") + 6);
					tagdata = response.substring(response.indexOf("DF7F") + 6, 
							response.indexOf("DF7F") + 6 + Integer.parseInt(taglen, 16) * 2);
					this.setMPIVerNumber(hex.hexToString(tagdata));
					response = response.substring(response.indexOf("DF7F") + 6 + Integer.parseInt(taglen, 16) * 2);
				}
		
			if (response.contains("DF0D")) {                               
				taglen = response.substring(response.indexOf("DF0D") + 4, response.indexOf("DF0D") + 6);
                               tagdata = response.substring(response.indexOf("DF0D") + 6, 
                                               response.indexOf("DF0D") + 6 + Integer.parseInt(taglen, 16) * 2);
                               this.setOSMode(hex.hexToString(tagdata));
                               response = response.substring(response.indexOf("DF0D") + 6 + Integer.parseInt(taglen, 16) * 2);
                               }
			if (response.contains("DF7F")) {                               
				taglen = response.substring(response.indexOf("DF7F") + 4, response.indexOf("DF7F") + 6);
                               tagdata = response.substring(response.indexOf("DF7F") + 6, 
                                               response.indexOf("DF7F") + 6 + Integer.parseInt(taglen, 16) * 2);
                               this.setOSVerNumber(hex.hexToString(tagdata));
                               response = response.substring(response.indexOf("DF7F") + 6 + Integer.parseInt(taglen, 16) * 2);
                               }
                // DFAE01 is kept raw, and the string is not cut after it, so the DFA205 search
                // below starts from the same point.
                if (response.contains("DFAE01")) {                                                                              
                               taglen = response.substring(response.indexOf("DFAE01") + 6, response.indexOf("DFAE01") + 8);
                               tagdata = response.substring(response.indexOf("DFAE01") + 8, 
                                               response.indexOf("DFAE01") + 8 + Integer.parseInt(taglen, 16) * 2);
                               this.setTagDFAE01(tagdata);                                                               
                               }
                               if (response != null && !response.equals("")
                                               && (response.contains("DFA205"))) {
                                       tag = response.substring(response.indexOf("DFA205"),
                                                       response.indexOf("DFA205")+6);
                                       taglen = response.substring(response.indexOf("DFA205") + 6, response
                                                       .indexOf("DFA205") + 8);
                                       tagdata = response.substring(response.indexOf("DFA205") + 8, response
                                                       .indexOf("DFA205")
                                                       + 8 + Integer.parseInt(taglen, 16) * 2);
       
                                       tagu = tag + taglen + tagdata;
                                       tagdata = mtxnHandler.checkChangeStatus(tagu);
                                       mtxnHandler.setChangeStatus(tagdata);
                                       response = response.substring(response.indexOf("DFA205") + 8 + Integer.parseInt(taglen, 16) * 2);
                               }
		}
				                                       
		} else {
			// Reached for E6, or for any string without "E1". C3 and DFA102 reach the handler only
			// when one is set, and C4 and DFA101 are read just to move past them.
			if (response.contains("C3")) {
                tag = response.substring(response.indexOf("C3"),
                                response.indexOf("C3")+2);
                taglen = response.substring(response.indexOf("C3") + 2, response
                                .indexOf("C3") + 4);
                tagdata = response.substring(response.indexOf("C3") + 4, response
                                .indexOf("C3")
                                + 4 + Integer.parseInt(taglen, 16) * 2);
                if (mtxnHandler != null) {
                    tagu = tag + taglen + tagdata;
                    tagdata = mtxnHandler.checkChangeStatus(tagu);
                    mtxnHandler.setChangeStatus(tagdata);
                }
                response = response.substring(response.indexOf("C3") + 4 + Integer.parseInt(taglen, 16) * 2);
                }
		if(response.contains("C4")){
            taglen = response.substring(response.indexOf("C4") + 2, response.indexOf("C4") + 4);
            tagdata = response.substring(response.indexOf("C4") + 4, response.indexOf("C4") + 4
                    + Integer.parseInt(taglen, 16) * 2);
            response = response.substring(response.indexOf("C4") + 4 + Integer.parseInt(taglen, 16) * 2);
            }
		if (response.contains("DFA101")) {
			taglen = response.substring(response
					.indexOf("DFA101") + 6, response
					.indexOf("DFA101") + 8);
			tagdata = response
					.substring(response.indexOf("DFA101")
									+ 8,
							response.indexOf("DFA101")
									+ 8
									+ Integer.parseInt(taglen,
											16) * 2);
			response = response.substring(response
					.indexOf("DFA101")
					+ 8 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response != null && !response.equals("")
				&& (response.contains("DFA102"))) {
			tag = response.substring(response.indexOf("DFA102"),
                            response.indexOf("DFA102")+6);
            taglen = response.substring(response.indexOf("DFA102") + 6, response
                            .indexOf("DFA102") + 8);
            tagdata = response.substring(response.indexOf("DFA102") + 8, response
                            .indexOf("DFA102")
                            + 8 + Integer.parseInt(taglen, 16) * 2);
            
            if (mtxnHandler != null)
			{
				tagu = tag + taglen + tagdata;
				tagdata = mtxnHandler.checkChangeStatus(tagu);
				mtxnHandler.setChangeStatus(tagdata);
			}
            response = response.substring(response.indexOf("DFA102") + 8 + Integer.parseInt(taglen, 16) * 2);
		}
	}
	}
	
	/**
	 * Copies E2 template values into the handler's table. Each tag found is stored under its own
	 * name, except 84, which goes under key 4F, and DFAE57 and DFAE5A, which go under 57 and 5A.
	 * For transaction type 20, DFAE02 and DFAE03 are also put into the terminal data, and a track
	 * 2 string is built. The table is handed back to the handler once every put is done.
	 */
	private void E2templateparser(String response) throws Exception {
		logger.error("Cmd Response Enter into E2templateparser :: " + responseSummary(response));
		populateDataTable = mtxnHandler.getPopulateDataTable(); // the sale's table (clearLibData starts a new one), as E3E4E5templateparser takes it
		if(response.contains("5F34")){
			// Two-byte tags take four characters, so the length byte is at +4 and the data at +6.
			// The string is cut after each value, so a tag that appears only before one already
			// read is not found.
			taglen = response.substring(response.indexOf("5F34") + 4, response.indexOf("5F34") + 6);
			tagdata = response.substring(response.indexOf("5F34") + 6, response.indexOf("5F34") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F34", tagdata);
			response = response.substring(response.indexOf("5F34") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("5F20")){
			taglen = response.substring(response.indexOf("5F20") + 4, response.indexOf("5F20") + 6);
			tagdata = response.substring(response.indexOf("5F20") + 6, response.indexOf("5F20") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F20", tagdata);
			response = response.substring(response.indexOf("5F20") + 6 + Integer.parseInt(taglen, 16) * 2);
		}		 
		
		if(response.contains("84")){
			taglen = response.substring(response.indexOf("84") + 2, response.indexOf("84") + 4);
			tagdata = response.substring(response.indexOf("84") + 4, response.indexOf("84") + 4 + Integer.parseInt(taglen, 16) * 2);
			// The 84 value is filed under key 4F, not 84.
			populateDataTable.put("4F", tagdata);
			response = response.substring(response.indexOf("84") + 4 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("9F41")){
			taglen = response.substring(response.indexOf("9F41") + 4,response.indexOf("9F41") + 6);
			tagdata = response.substring(response.indexOf("9F41") + 6, response.indexOf("9F41") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F41", tagdata);
			response = response.substring(response.indexOf("9F41") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F1C")){
			taglen = response.substring(response.indexOf("9F1C") + 4, response.indexOf("9F1C") + 6);
			tagdata = response.substring(response.indexOf("9F1C") + 6, response.indexOf("9F1C") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F1C", tagdata);
			response = response.substring(response.indexOf("9F1C") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("DFAE02")) {
            taglen = response.substring(response.indexOf("DFAE02") + 6, response
                            .indexOf("DFAE02") + 8);
            tagdata = response.substring(response.indexOf("DFAE02") + 8, response
                            .indexOf("DFAE02")
                            + 8 + Integer.parseInt(taglen, 16) * 2);
            populateDataTable.put("DFAE02", tagdata);
            // The transaction type is read statically from the handler class, and only type 20
            // copies these values into the terminal data.
            if(MiuraTransactionHandler.getTxnType() == 20){
            	this.mtxnHandler.yeseft.terminal.terminalData.put("DFAE02", tagdata);
            }
            response = response.substring(response.indexOf("DFAE02") + 8 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("DFAE03")) {
			taglen = response.substring(response.indexOf("DFAE03") + 6, response.indexOf("DFAE03") + 8);
			tagdata = response.substring(response.indexOf("DFAE03") + 8, response.indexOf("DFAE03") + 8 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("DFAE03", tagdata);
			if(MiuraTransactionHandler.getTxnType() == 20){
            	this.mtxnHandler.yeseft.terminal.terminalData.put("DFAE03", tagdata);
            }
			response = response.substring(response.indexOf("DFAE03") + 8 + Integer.parseInt(taglen, 16) * 2);
		}

		if (response.contains("DFAE57")) {
			taglen = response.substring(response.indexOf("DFAE57") + 6, response.indexOf("DFAE57") + 8);
			tagdata = response.substring(response.indexOf("DFAE57") + 8, response.indexOf("DFAE57") + 8 + Integer.parseInt(taglen, 16) * 2);
			
			// The raw value is stored as 57 before any trimming.
			populateDataTable.put("57", tagdata);
			if(MiuraTransactionHandler.getTxnType() == 20){
				// Track 2 rebuild: strip trailing F padding, wrap the value in ';' and '?', turn
				// each 'D' into '=', then hex-encode the bytes. "1234D2512F" becomes ";1234=2512?"
				// before encoding.
				String track2EquiR = tagdata;
                while (track2EquiR.charAt(track2EquiR.length() - 1) == 'F') {
                    track2EquiR = track2EquiR
                                    .substring(0, track2EquiR.length() - 1);
                }
                track2EquiR = ";" + track2EquiR + "?";
                track2EquiR = track2EquiR.replaceAll("D", "=");
                track2EquiR = hex.toString(track2EquiR.getBytes());

				mtxnHandler.setTrack2(track2EquiR);
			}
			// The expiry is the four characters after the first 'D'; for "1234D2512F" that is
			// "2512", stored as 5F24.
			tagdata = tagdata.substring(tagdata.indexOf("D") + 1, tagdata.indexOf("D") + 5);

			populateDataTable.put("5F24", tagdata);
			// This element is cut out of the middle instead of cutting everything before it, so
			// tags that came before DFAE57 stay searchable.
			response1 = response.substring(response.indexOf("DFAE57") + 8 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("DFAE57"));
			response = response + response1;
		}
		if (response.contains("DFAE5A")) {
			taglen = response.substring(response.indexOf("DFAE5A") + 6, response.indexOf("DFAE5A") + 8);
			tagdata = response.substring(response.indexOf("DFAE5A") + 8, response.indexOf("DFAE5A") + 8 + Integer.parseInt(taglen, 16) * 2);
			// Removes trailing F padding from the card number, so "123456789012345F" becomes
			// "123456789012345". A value made only of F characters shrinks to an empty string, and
			// charAt(-1) then throws.
			while(tagdata.charAt(tagdata.length() - 1) == 'F'){
				tagdata = tagdata.substring(0, tagdata.length() - 1);
			}
			populateDataTable.put("5A", tagdata);
			response1 = response.substring(response.indexOf("DFAE5A") + 8 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("DFAE5A"));
			response = response + response1;
		}
		this.mtxnHandler.setPopulateDataTable(populateDataTable);		
	}

	/**
	 * Fills the handler's table from an E3, E4 or E5 template, with the string starting right
	 * after the template byte. The first element is skipped without being stored, an E0 element
	 * that follows may supply 9F1C, and then each listed tag is searched for in a fixed order.
	 * Some elements are spliced out of the middle and others are cut off with everything before
	 * them, so the order of the blocks decides which tags can still be found.
	 */
	private void E3E4E5templateparser(String response) throws Exception {
		logger.error("Cmd Response Enter into E3E4E5templateparser :: " + responseSummary(response));
		populateDataTable = mtxnHandler.getPopulateDataTable();
		int start = 0;
		// The first two characters are read as a tag and the next two as its length, and that
		// whole element is dropped; indexOf(tag) is 0 here because the string starts with it.
		String tag = response.substring(start, start + 2);
		taglen = response.substring(response.indexOf(tag) + 2, response.indexOf(tag) + 4);
		response = response.substring(response.indexOf(tag) + 4 + Integer.parseInt(taglen, 16) * 2);
		tag = response.substring(start, start + 2);
		// When an E0 element comes next, only its 9F1C value is taken and the rest of E0 is
		// skipped.
		if(tag.equalsIgnoreCase("E0")){
			taglen = response.substring(response.indexOf(tag) + 2, response.indexOf(tag) + 4);
			tagdata = response.substring(response.indexOf(tag) + 4,
					response.indexOf(tag) + 4 + Integer.parseInt(taglen, 16) *2);
			if(tagdata.contains("9F1C")){
				String len9F1C = tagdata.substring(tagdata.indexOf("9F1C") + 4, tagdata.indexOf("9F1C") + 6);
				tagdata = tagdata.substring(tagdata.indexOf("9F1C") + 6, tagdata.indexOf("9F1C") + 6 + Integer.parseInt(len9F1C, 16) * 2);
				populateDataTable.put("9F1C", tagdata);
			}
			response = response.substring(response.indexOf(tag) + 4 + Integer.parseInt(taglen, 16) * 2);
		}
		tag = response.substring(start, start + 2);
		
		// One-byte tags such as 50 are spliced out, so only the element itself leaves the string,
		// and a 5F tag below is still found if it came before it.
		if (response.contains("50")) {
			taglen = response.substring(response.indexOf("50") + 2, response.indexOf("50") + 4);
			tagdata = response.substring(response.indexOf("50") + 4, response.indexOf("50") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("50", tagdata);
			response1 = response.substring(response.indexOf("50") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("50"));
			response = response + response1;
		}
		
		// From here, two-byte tags are read at +4 and +6, and everything up to the end of the
		// value is dropped.
		if(response.contains("5F20")){
			taglen = response.substring(response.indexOf("5F20") + 4, response.indexOf("5F20") + 6);
			tagdata = response.substring(response.indexOf("5F20") + 6, response.indexOf("5F20") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F20", tagdata);
			response = response.substring(response.indexOf("5F20") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("5F24")){
			taglen = response.substring(response.indexOf("5F24") + 4, response.indexOf("5F24") + 6);
			tagdata = response.substring(response.indexOf("5F24") + 6, response.indexOf("5F24") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F24", tagdata);
			response = response.substring(response.indexOf("5F24") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("5F25")){
			taglen = response.substring(response.indexOf("5F25") + 4, response.indexOf("5F25") + 6);
			tagdata = response.substring(response.indexOf("5F25") + 6, response.indexOf("5F25") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F25", tagdata);
			response = response.substring(response.indexOf("5F25") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("5F28")){
			taglen = response.substring(response.indexOf("5F28") + 4, response.indexOf("5F28") + 6);
			tagdata = response.substring(response.indexOf("5F28") + 6, response.indexOf("5F28") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F28", tagdata);
			response = response.substring(response.indexOf("5F28") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("5F2A")){
			taglen = response.substring(response.indexOf("5F2A") + 4, response.indexOf("5F2A") + 6);
			tagdata = response.substring(response.indexOf("5F2A") + 6, response.indexOf("5F2A") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F2A", tagdata);
			response = response.substring(response.indexOf("5F2A") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("5F30")){
			taglen = response.substring(response.indexOf("5F30") + 4, response.indexOf("5F30") + 6);
			tagdata = response.substring(response.indexOf("5F30") + 6, response.indexOf("5F30") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F30", tagdata);
			response = response.substring(response.indexOf("5F30") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("5F34")){
			taglen = response.substring(response.indexOf("5F34") + 4, response.indexOf("5F34") + 6);
			tagdata = response.substring(response.indexOf("5F34") + 6, response.indexOf("5F34") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("5F34", tagdata);
			response = response.substring(response.indexOf("5F34") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if (response.contains("82")) {
			taglen = response.substring(response.indexOf("82") + 2, response.indexOf("82") + 4);
			tagdata = response.substring(response.indexOf("82") + 4, response.indexOf("82") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("82", tagdata);
			response1 = response.substring(response.indexOf("82") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("82"));
			response = response + response1;
		}
		if (response.contains("84")) {
			taglen = response.substring(response.indexOf("84") + 2, response.indexOf("84") + 4);
			tagdata = response.substring(response.indexOf("84") + 4, response.indexOf("84") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("84", tagdata);
			response1 = response.substring(response.indexOf("84") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("84"));
			response = response + response1;
		}
		if (response.contains("95")) {
			taglen = response.substring(response.indexOf("95") + 2, response.indexOf("95") + 4);
			tagdata = response.substring(response.indexOf("95") + 4, response.indexOf("95") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("95", tagdata);
			response1 = response.substring(response.indexOf("95") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("95"));
			response = response + response1;
		}
		if (response.contains("9A")) {
			taglen = response.substring(response.indexOf("9A") + 2, response.indexOf("9A") + 4);
			tagdata = response.substring(response.indexOf("9A") + 4, response.indexOf("9A") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9A", tagdata);
			String response1 = response.substring(response.indexOf("9A") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("9A"));
			response = response + response1;
		}
		if (response.contains("9B")) {
			// A 9B match not followed by 02 moves the search two characters on. The first match
			// followed by 02 takes four characters of data and is spliced out. In
			// "...9B05...9B02E800..." the first match is passed over and E800 is stored. If no
			// match has 02 after it, nothing is stored and the string is unchanged.
			String resp = "";
			currentindex = 0;
			lastindex = 0;
			// look for the occurrence of "9B" followed by the length byte 02
			while (currentindex >= 0) {
				currentindex = response.indexOf("9B", lastindex);
				if (currentindex != -1) {
					resp = response.substring(currentindex + 2,
							currentindex + 4);
					lastindex = currentindex + 2;
					if (resp.equals("02")) {
						lastindex = 0;
						tagdata = response.substring(currentindex + 4,
								currentindex + 4 + Integer.parseInt(resp, 16)* 2);
						populateDataTable.put("9B", tagdata);
						response1 = response.substring(currentindex + 4 + Integer.parseInt(resp, 16)* 2);
						response = response.substring(0, currentindex);
						response = response + response1;
						currentindex = 0;
						lastindex = 0;
						break;
					}
				} else {
					break;
				}
			}
		}
		if (response.contains("9C")) {
			taglen = response.substring(response.indexOf("9C") + 2, response.indexOf("9C") + 4);
			tagdata = response.substring(response.indexOf("9C") + 4, response.indexOf("9C") + 4 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9C", tagdata);
			response1 = response.substring(response.indexOf("9C") + 4 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("9C"));
			response = response + response1;
		}
		// From 9F02 on, most tags cut the prefix; 9F07 and DF28 are spliced out instead.
		if(response.contains("9F02")){
			taglen = response.substring(response.indexOf("9F02") + 4, response.indexOf("9F02") + 6);
			tagdata = response.substring(response.indexOf("9F02") + 6, response.indexOf("9F02") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F02", tagdata);
			response = response.substring(response.indexOf("9F02") + 6 + Integer.parseInt(taglen, 16) * 2);
		}

		if(response.contains("9F03")){
			taglen = response.substring(response.indexOf("9F03") + 4, response.indexOf("9F03") + 6);
			tagdata = response.substring(response.indexOf("9F03") + 6, response.indexOf("9F03") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F03", tagdata);
			response = response.substring(response.indexOf("9F03") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F06")){
			taglen = response.substring(response.indexOf("9F06") + 4, response.indexOf("9F06") + 6);
			tagdata = response.substring(response.indexOf("9F06") + 6, response.indexOf("9F06") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F06", tagdata);
			response = response.substring(response.indexOf("9F06") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("9F07")) {
			taglen = response.substring(response.indexOf("9F07") + 4, response.indexOf("9F07") + 6);
			tagdata = response.substring(response.indexOf("9F07") + 6, response.indexOf("9F07") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F07", tagdata);
			response1 = response.substring(response.indexOf("9F07") + 6 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("9F07"));
			response = response + response1;
		}
		
		if(response.contains("9F09")){
			taglen = response.substring(response.indexOf("9F09") + 4, response.indexOf("9F09") + 6);
			tagdata = response.substring(response.indexOf("9F09") + 6, response.indexOf("9F09") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F09", tagdata);
			response = response.substring(response.indexOf("9F09") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F10")){
			taglen = response.substring(response.indexOf("9F10") + 4, response.indexOf("9F10") + 6);
			tagdata = response.substring(response.indexOf("9F10") + 6, response.indexOf("9F10") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F10", tagdata);
			response = response.substring(response.indexOf("9F10") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("9F12")) {
			taglen = response.substring(response.indexOf("9F12") + 4, response.indexOf("9F12") + 6);
			tagdata = response.substring(response.indexOf("9F12") + 6, response.indexOf("9F12") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F12", tagdata);
			response = response.substring(response.indexOf("9F12") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F1A")){
			taglen = response.substring(response.indexOf("9F1A") + 4, response.indexOf("9F1A") + 6);
			tagdata = response.substring(response.indexOf("9F1A") + 6, response.indexOf("9F1A") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F1A", tagdata);
			response = response.substring(response.indexOf("9F1A") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		// A 9F1C found here replaces one taken from E0 above.
		if(response.contains("9F1C")){
			taglen = response.substring(response.indexOf("9F1C") + 4, response.indexOf("9F1C") + 6);
			tagdata = response.substring(response.indexOf("9F1C") + 6, response.indexOf("9F1C") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F1C", tagdata);
			response = response.substring(response.indexOf("9F1C") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F1E")){
			taglen = response.substring(response.indexOf("9F1E") + 4, response.indexOf("9F1E") + 6);
			tagdata = response.substring(response.indexOf("9F1E") + 6, response.indexOf("9F1E") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F1E", tagdata);
			response = response.substring(response.indexOf("9F1E") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F26")){
			taglen = response.substring(response.indexOf("9F26") + 4, response.indexOf("9F26") + 6);
			tagdata = response.substring(response.indexOf("9F26") + 6, response.indexOf("9F26") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F26", tagdata);
			response = response.substring(response.indexOf("9F26") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if (response.contains("9F27")) {
			taglen = response.substring(response.indexOf("9F27") + 4, response.indexOf("9F27") + 6);
			tagdata = response.substring(response.indexOf("9F27") + 6, response.indexOf("9F27") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F27", tagdata);
			response = response.substring(response.indexOf("9F27") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F33")){
			taglen = response.substring(response.indexOf("9F33") + 4, response.indexOf("9F33") + 6);
			tagdata = response.substring(response.indexOf("9F33") + 6, response.indexOf("9F33") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F33", tagdata);
			response = response.substring(response.indexOf("9F33") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F34")){
			taglen = response.substring(response.indexOf("9F34") + 4, response.indexOf("9F34") + 6);
			tagdata = response.substring(response.indexOf("9F34") + 6, response.indexOf("9F34") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F34", tagdata);
			response = response.substring(response.indexOf("9F34") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F35")){
			taglen = response.substring(response.indexOf("9F35") + 4, response.indexOf("9F35") + 6);
			tagdata = response.substring(response.indexOf("9F35") + 6, response.indexOf("9F35") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F35", tagdata);
			response = response.substring(response.indexOf("9F35") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		
		if(response.contains("9F36")){
			taglen = response.substring(response.indexOf("9F36") + 4, response.indexOf("9F36") + 6);
			tagdata = response.substring(response.indexOf("9F36") + 6, response.indexOf("9F36") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F36", tagdata);
			response = response.substring(response.indexOf("9F36") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F37")){
			taglen = response.substring(response.indexOf("9F37") + 4, response.indexOf("9F37") + 6);
			tagdata = response.substring(response.indexOf("9F37") + 6, response.indexOf("9F37") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F37", tagdata);
			response = response.substring(response.indexOf("9F37") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F41")){
			taglen = response.substring(response.indexOf("9F41") + 4, response.indexOf("9F41") + 6);
			tagdata = response.substring(response.indexOf("9F41") + 6, response.indexOf("9F41") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F41", tagdata);
			response = response.substring(response.indexOf("9F41") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F45")){
			taglen = response.substring(response.indexOf("9F45") + 4, response.indexOf("9F45") + 6);
			tagdata = response.substring(response.indexOf("9F45") + 6, response.indexOf("9F45") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F45", tagdata);
			response = response.substring(response.indexOf("9F45") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("9F5B")){
			taglen = response.substring(response.indexOf("9F5B") + 4, response.indexOf("9F5B") + 6);
			tagdata = response.substring(response.indexOf("9F5B") + 6, response.indexOf("9F5B") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("9F5B", tagdata);
			response = response.substring(response.indexOf("9F5B") + 6 + Integer.parseInt(taglen, 16) * 2);
		}
		if(response.contains("DF28")){
			taglen = response.substring(response.indexOf("DF28") + 4, response.indexOf("DF28") + 6);
			tagdata = response.substring(response.indexOf("DF28") + 6, response.indexOf("DF28") + 6 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("DF28", tagdata);
			response1 = response.substring(response.indexOf("DF28") + 6 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("DF28"));
			response = response + response1;
		}	
		// Same handling as in E2templateparser: raw value as 57, a track 2 rebuild for type 20,
		// the four characters after the first 'D' as 5F24, and a splice that keeps earlier
		// elements in place.
		if (response.contains("DFAE57")) {
			taglen = response.substring(response.indexOf("DFAE57") + 6, response.indexOf("DFAE57") + 8);
			tagdata = response.substring(response.indexOf("DFAE57") + 8, response.indexOf("DFAE57") + 8 + Integer.parseInt(taglen, 16) * 2);
			populateDataTable.put("57", tagdata);
			if(MiuraTransactionHandler.getTxnType() == 20){
				String track2EquiR = tagdata;
                while (track2EquiR.charAt(track2EquiR.length() - 1) == 'F') {
                    track2EquiR = track2EquiR
                                    .substring(0, track2EquiR.length() - 1);
                }
                track2EquiR = ";" + track2EquiR + "?";
                track2EquiR = track2EquiR.replaceAll("D", "=");
                track2EquiR = hex.toString(track2EquiR.getBytes());

				mtxnHandler.setTrack2(track2EquiR);
			}
						
			tagdata = tagdata.substring(tagdata.indexOf("D") + 1, tagdata.indexOf("D") + 5);

			populateDataTable.put("5F24", tagdata);
			response1 = response.substring(response.indexOf("DFAE57") + 8 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("DFAE57"));
			response = response + response1;
		}
		// The card number loses its trailing F padding before being stored as 5A, with the same
		// empty-string limit as in E2templateparser.
		if (response.contains("DFAE5A")) {
			taglen = response.substring(response.indexOf("DFAE5A") + 6, response.indexOf("DFAE5A") + 8);
			tagdata = response.substring(response.indexOf("DFAE5A") + 8, response.indexOf("DFAE5A") + 8 + Integer.parseInt(taglen, 16) * 2);
			while(tagdata.charAt(tagdata.length() - 1) == 'F'){
				tagdata = tagdata.substring(0, tagdata.length() - 1);
			}
			populateDataTable.put("5A", tagdata);
			response1 = response.substring(response.indexOf("DFAE5A") + 8 + Integer.parseInt(taglen, 16) * 2);
			response = response.substring(0,response.indexOf("DFAE5A"));
			response = response + response1;
		}
		this.mtxnHandler.setPopulateDataTable(populateDataTable);
	}

	/**
	 * The entry logs use this, so they record only the length of the hex text, or "null", and not
	 * the text itself.
	 */
	private static String responseSummary(String response) {
		return response == null ? "null" : "length " + response.length();
	}

	/**
	 * Sets the template status to -1 and the device and status fields to "", so getMiuraOSMode
	 * returns "" rather than null afterwards. The tag table, the handler, commandStatus and the
	 * scratch fields keep their values.
	 */
	public void clearLibData(){
		resetTemplateStatus();
        setTagDFAE01("");
        setTag9F1E("");
        setTag81("");
        setTag84("");
        setMPIVerNumber("");
        setOSVerNumber("");
        setMiuraOSMode("");
        setstatusSW1SW2("");
	}
	

}
