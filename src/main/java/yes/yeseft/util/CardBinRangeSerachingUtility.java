/*
 * Loads a fixed-width BIN file into a multimap keyed by field length, then checks prefixes of the
 * given PAN from longest to shortest against the stored values. binPanRangeSearch drives the work,
 * put builds the map, and PanNoSeraching looks up one prefix and sets Bincheckflag on a match.
 * Because the flag persists and the map is cleared on a match, each instance serves one search.
 */
package yes.yeseft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CardBinRangeSerachingUtility {
	private File filename;

	private FileReader fileReader;

	private BufferedReader bufferedReader;

	private boolean Bincheckflag = false;

	private String temp1;

	private Map map = new HashMap();

	/**
	 * Chooses the collection type for each key: a list keeps repeated values, and a set drops
	 * them.
	 */
	private boolean dupes;

	public boolean binPanRangeSearch(String binvalue, String path, boolean dupes) {

		try {
			this.dupes = dupes;
			filename = new File(path);

			fileReader = new FileReader(filename);

			bufferedReader = new BufferedReader(fileReader, 24);

			String line = null;

			/*
			 * Only lines of 33 characters are used. Characters 8-10 give a length n;
			 * the stored value is the n characters from offset 10, followed by the
			 * first 8 characters and the last 4 characters, keyed by n.
			 */
			while ((line = bufferedReader.readLine()) != null) {

				if (line.trim().length() == 33)
					put(Integer.parseInt(line.substring(8, 10)), ((line.substring(10, 10 + Integer.parseInt(line
							.substring(8, 10)))))
							+ line.substring(0, 8)
							+ line.substring(line.trim().length() - 4, line.trim().length()));

			}

			// Tries the full PAN first, then drops one trailing digit at a time. The flag is
			// checked before each lookup, so the loop stops at the longest prefix that matched;
			// the empty prefix at i=0 is ignored by PanNoSeraching.
			for ( int i = binvalue.length(); i >= 0; i--) {
				binvalue = binvalue.substring(0,i);
				if (Bincheckflag)
					break;
				PanNoSeraching(binvalue);
			}
			bufferedReader.close();
		} catch (IOException ioe) {

			Bincheckflag = false;

		} catch (Exception e) {
			Bincheckflag = false;
		}
		return Bincheckflag;
	}

	private void PanNoSeraching(String binvalue) throws IOException {

		long t0 = System.nanoTime();

		if (binvalue != null && !binvalue.trim().equals("")) {
			// The lookup does not depend on i. After a match, clear() empties the map, so later
			// passes find no key.
			for (int i = 99; i > 0; i--) {
				if (containsKey(binvalue.length())) {
					Collection oneCollection = (Collection) get(binvalue.length());

					Iterator findvalue = oneCollection.iterator();
					while (findvalue.hasNext()) {
						String keyvalue = findvalue.next().toString();
						// Compares the leading characters of the stored value, which come from the
						// length-n field, with the prefix. For example, the prefix "411111"
						// matches values under key 6 that start with "411111".
						String tempvalue = keyvalue.substring(0, binvalue.length());
						if (tempvalue.startsWith(binvalue)) {
							FindData(binvalue.length(), keyvalue);
							System.out.println("Elapsed time For Seraching ="
									+ (System.nanoTime() - t0) + "Time nanosecond");

							clear();
							System.gc();
							Bincheckflag = true;
						}
					}
				}

			}
		}
	}

	private void FindData(Integer key, String keyvalue) {
	}

	/**
	 * Appends to the key's existing collection or creates one on first use. It always returns
	 * null.
	 */
	public Object put(Object key, Object value) {
		if (map.containsKey(key)) {
			Collection coll = (Collection) map.get(key);
			coll.add(value);
		} else {
			Collection coll;
			if (dupes) {
				coll = new ArrayList();
			} else {
				coll = new HashSet();
			}
			coll.add(value);
			map.put(key, coll);
		}
		return null;
	}


	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public void clear() {
		map.clear();
	}

}
