/*
 * Builds command frames for an external device as Java Strings in which each char stands for one
 * ISO-8859-1 byte. Each public command method picks class, instruction and two parameter
 * constants, and sometimes a data field. Most data fields are a TLV block that prepareTLV builds
 * from a Hashtable. prepareAPDUm puts header, length byte and data together, then adds the
 * prologue from appendProloguem in front and the check char from calculateCharLRC at the end. No
 * state is shared between calls, and each call returns a new String.
 */
package MelviRo.Miura;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CommandAPDU {
	Logger logger = null;

	/**
	 * With no data field the frame has 8 chars: three prologue chars, four header chars and the
	 * LRC.
	 */
	public String abort() {

		String temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
				MiuraConstant._INSFFm, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;

	}

	public String getConfiguration() {
		String temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
				MiuraConstant._INS01m, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;
	}

	public String keyBoardStatus() {
		String temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
				MiuraConstant._INS61m, MiuraConstant._P01m,
				MiuraConstant._P00m, null);
		return temp;
	}

	/**
	 * The text becomes the whole data field, so Lc is its ISO-8859-1 byte count; display builds
	 * the same frame.
	 */
	public String putText(String text) throws UnsupportedEncodingException {
		Vector v = new Vector();
		v.addElement(text);
		String temp = prepareAPDUm(MiuraConstant.UI_CLASSm,
				MiuraConstant._INS01m, MiuraConstant._P00m,
				MiuraConstant._P01m, v);
		return temp;
	}

	public String display(String text) {
		Vector v = new Vector();
		v.addElement(text);

		String temp = prepareAPDUm(MiuraConstant.UI_CLASSm,
				MiuraConstant._INS01m, MiuraConstant._P00m,
				MiuraConstant._P01m, v);
		return temp;
	}

	public String cardStatus() {
		String temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
				MiuraConstant._INS60m, MiuraConstant._P0Bm,
				MiuraConstant._P00m, null);
		return temp;
	}

	/**
	 * h must not be null, since prepareTLV calls isEmpty on it. An empty table gives an empty data
	 * element, so the frame still carries an Lc byte of 0.
	 */
	public String startTransaction(Hashtable h)
			throws UnsupportedEncodingException {
		Vector v = new Vector();
		String text = prepareTLV(h, MiuraConstant._INSE0m);
		v.addElement(text);
		String temp = prepareAPDUm(MiuraConstant.EMV_CLASSm,
				MiuraConstant._INSD1m, MiuraConstant._P00m,
				MiuraConstant._P00m, v);
		return temp;
	}

	public String continueTranscation(Hashtable h)
			throws UnsupportedEncodingException {
		Vector v = new Vector();
		String temp = "";
		// A null table sends no Lc byte at all, which differs from an empty table, where Lc is 0.
		if (h != null) {
			String text = prepareTLV(h, MiuraConstant._INSE0m);
			v.addElement(text);
			temp = prepareAPDUm(MiuraConstant.EMV_CLASSm,
					MiuraConstant._INSD2m, MiuraConstant._P00m,
					MiuraConstant._P00m, v);
		} else {
			temp = prepareAPDUm(MiuraConstant.EMV_CLASSm,
					MiuraConstant._INSD2m, MiuraConstant._P00m,
					MiuraConstant._P00m, null);
		}

		return temp;
	}

	/**
	 * The caller's value fills the P1 position; no data field follows.
	 */
	public String resetDevice(String p1Value) {
		String temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
				MiuraConstant._P00m, p1Value, MiuraConstant._P00m, null);
		return temp;
	}

	public String selectFile(String data, String p1Value)
			throws UnsupportedEncodingException {

		Vector v = new Vector();
		v.add(data);
		String temp = prepareAPDUm(MiuraConstant.BASE_CLASSm,
				MiuraConstant._INSA4m, p1Value, MiuraConstant._P00m, v);

		return temp;
	}

	public String updateBinary(byte[] imgArray, String p2Value)
			throws UnsupportedEncodingException {

		Vector v = new Vector();
		// Decoding as ISO-8859-1 maps each byte to exactly one char, so the later getBytes in
		// prepareAPDUm gets the same bytes back and Lc equals imgArray.length cast to one byte.
		v.add(new String(imgArray, MiuraConstant.BYTE_FORMAT));
		String temp = prepareAPDUm(MiuraConstant.BASE_CLASSm,
				MiuraConstant._INSD6m, MiuraConstant.P1_80m, p2Value, v);

		return temp;
	}

	public String readBinary(String p2Value, String dataFieldLen) {

		// Uses the seven-argument overload, which appends lc, dataFieldLen and le as given and
		// computes no length.
		String temp = prepareAPDUm(MiuraConstant.BASE_CLASSm,
				MiuraConstant._INSB0m, MiuraConstant.P1_80m, p2Value,
				MiuraConstant.LCm, dataFieldLen, MiuraConstant.LEm);

		return temp;
	}

	public String getP2PEStatus() throws UnsupportedEncodingException {
		String temp = prepareAPDUm(MiuraConstant.P2PE_CLASSm,
				MiuraConstant._INSE0m, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;
	}

	public String getP2PEInitialise() throws UnsupportedEncodingException {
		String temp = prepareAPDUm(MiuraConstant.P2PE_CLASSm,
				MiuraConstant._INSE1m, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;
	}

	public String p2peImport() {
		String temp = prepareAPDUm(MiuraConstant.P2PE_CLASSm,
				MiuraConstant._INSE2m, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;
	}

	public String getP2PEEncryptedData() {
		String temp = prepareAPDUm(MiuraConstant.P2PE_CLASSm,
				MiuraConstant._INSE3m, MiuraConstant._P00m,
				MiuraConstant._P00m, null);
		return temp;
	}

	public String streamBinary(Hashtable h) throws UnsupportedEncodingException {
		Vector v = new Vector();
		String text = prepareTLV(h, MiuraConstant._INSE0m);
		v.addElement(text);
		String temp = prepareAPDUm(MiuraConstant.BASE_CLASSm,
				MiuraConstant._INSD7m, MiuraConstant._P00m,
				MiuraConstant._P00m, v);
		return temp;
	}

	public String getNumericData(Hashtable h) throws UnsupportedEncodingException {
		Vector v = new Vector();
		String text = prepareTLV(h, MiuraConstant._INSE0m);
		v.addElement(text);
		String temp = prepareAPDUm(MiuraConstant.UI_CLASSm,
				MiuraConstant._INS04m, MiuraConstant._PDFm,
				MiuraConstant._P01m, v);
		return temp;
	}

	public String putData(Hashtable h) throws UnsupportedEncodingException {
		Vector v = new Vector();
		String text = prepareTLV(h, MiuraConstant._INSE0m);
		v.addElement(text);
		String temp = prepareAPDUm(MiuraConstant.BASE_CLASSm,
				MiuraConstant._INSDAm, MiuraConstant._P9Fm,
				MiuraConstant._P01m, v);
		return temp;
	}

	public String systemClock(Hashtable h) throws UnsupportedEncodingException {
		String temp = null;
		// A null table and an empty table both send the frame with no data field.
		if (h != null && !h.isEmpty()) {
			Vector v = new Vector();
			String text = prepareTLV(h, MiuraConstant._INSE0m);
			v.addElement(text);
			temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
					MiuraConstant._INS10m, MiuraConstant._P00m,
					MiuraConstant._P00m, v);
		} else {
			temp = prepareAPDUm(MiuraConstant.SYSTEM_CLASSm,
					MiuraConstant._INS10m, MiuraConstant._P00m,
					MiuraConstant._P00m, null);
		}
		return temp;
	}

	/*
	 * preparing the tag length and value format of hashtable
	 */
	public String prepareTLV(Hashtable ht, String templete) {
		Enumeration e;
		String tag;
		String value;
		String temp = "";

		// An empty table returns "" with neither the template nor a length prefix; a null table
		// throws NullPointerException.
		if (!ht.isEmpty()) {

			// The TLVs follow Hashtable key enumeration order, which is unspecified, so the order
			// of tags in the block can vary.
			e = ht.keys();
			while (e.hasMoreElements()) {
				tag = e.nextElement().toString();
				value = ht.get(tag).toString();
				int length = value.length();
				try {
					// Lengths above 127 use the 0x81 long form: a 200-char value gives tag, 0x81,
					// 0xC8, value. A 5-char value gives tag, 0x05, value.
					if (length > 127) {
						temp = temp
								+ tag
								+ new String(new byte[] { MiuraConstant.BER_TLV81,
										(byte) length },
										MiuraConstant.BYTE_FORMAT) + value;
					} else {
						temp = temp + tag
								+ new String(new byte[] { (byte) (length) },MiuraConstant.BYTE_FORMAT)+ value;
					}
				} catch (UnsupportedEncodingException ex) {
				}
			}

			// This outer length covers every TLV, e.g. TLVs totalling 10 chars give the template,
			// then 0x0A, then those 10 chars.
			int length = temp.length();
			try {
				if (length > 127)
					temp = new String(new byte[] { MiuraConstant.BER_TLV81, (byte) length }, MiuraConstant.BYTE_FORMAT)
							+ temp;
				else
					temp = new String(new byte[] { (byte) length }, MiuraConstant.BYTE_FORMAT) + temp;

				// The template goes in front last, so it comes before its own length byte.
				temp = templete + temp;
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}

		}
		return temp;
	}

	/*
	 * preparing a String to send it to Miura device by packing dataField,
	 * datalength, prologue, header and lrc
	 */
	public String prepareAPDUm(String cls, String inst, String p1Value, String p2Value,
			Vector dataFields) {

		String temp = "";
		
		try {

			// The four header chars always come first, whether or not data follows.
			temp = temp + cls + inst + p1Value + p2Value;

			String dd = "";
			
	        // A null vector means no Lc byte; an empty vector still adds an Lc of 0.
	        if(dataFields != null){
				/* data field */
				Enumeration enumer = dataFields.elements();
				while (enumer.hasMoreElements()) {
					dd = dd + enumer.nextElement().toString();
				}

				/* Lc length */
				int length = dd.getBytes("ISO-8859-1").length;
				// Lc is one byte cast from the ISO-8859-1 byte count of the joined elements.
				temp = temp + new String(new byte[] { (byte) length }, "ISO-8859-1") + dd;
	        }

		} catch (UnsupportedEncodingException e) {
		}

		/* Prologue */
		String prologue = appendProloguem(temp);
		temp = prologue + temp;
		/* LRC */
		char c = calculateCharLRC(temp);
		temp = temp + c;
		
		return temp;
	}

	
	public String prepareAPDUm(String cls, String inst, String p1Value,
			String p2Value, String lc, String dataFieldLen, String le) {

		String temp = "";
		try {
			// The same layout as the other overload, but the length fields come from the caller,
			// not from the data.
			temp = temp + cls + inst + p1Value + p2Value + lc + dataFieldLen+ le;
			String prologue = appendProloguem(temp);
			temp = prologue + temp;
			char c = calculateCharLRC(temp);
			temp = temp + c;
		} catch (Exception e) {

		}
		return temp;

	}
	public String appendProloguem(String body) {
		String message = "";
		// A null or empty body gets an empty prologue, so the frame would then hold only the LRC.
		if (body != null && body.length() > 0) {
			try {
				message += MiuraConstant.NADm + MiuraConstant.PCBm	
				+ new String(new byte[] { (byte) body.length() },MiuraConstant.BYTE_FORMAT);
			} catch (UnsupportedEncodingException e) {
			}
			return message;
		}
		return message;
	}

	public char calculateCharLRC(String inputString) {
		int checksum = 0;
		char lrc;
		char[] chars = inputString.toCharArray();
		
		 // XOR of every char: for chars 0x01, 0x00, 0x04 the result is 0x05. An empty string gives
		 // char 0.
		 for (int i = 0; i < chars.length; i++) {
		      checksum ^= chars[i];
		 }
		 lrc = (char) checksum;
		return lrc;
	}
}
