/*
 * Checks whether a PAN falls in the BIN file under conf in the home folder taken from the
 * environment, using the current directory when none is set. Any exception yields false.
 */
package yes.yeseft.util;

public class BinRangeUSDebitUtility {
	public static boolean checkBinRangeForUSDebit(String pan) {

		boolean binSearchResult = false;
		try {
			String yesPayhome = CommonUtil.getYESEFTHomeFromEnv();
			if (yesPayhome == null) {
				yesPayhome = ".";
			}		
			String path = yesPayhome + "/conf/DBBINS.12212010.txt";
			CardBinRangeSerachingUtility cbrsu = new CardBinRangeSerachingUtility();
			binSearchResult = cbrsu.binPanRangeSearch(pan, path, true);
			cbrsu = null;
		} catch (Exception e) {
			e.printStackTrace();
			binSearchResult = false;
		}
		return binSearchResult;
	}

}
