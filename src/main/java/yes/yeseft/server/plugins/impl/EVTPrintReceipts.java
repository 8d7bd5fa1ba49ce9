/*
 * Prints a text file as one page of monospaced lines through the Java printing API, and can print
 * the last page again. init points myFile at the given file, returns early if it has no lines,
 * sets up a page with 10-point margins and hands this object to a PrinterJob. The job then calls
 * print, which reads myFile again, draws each line and rebuilds the static duplicateString from
 * the text. init2 writes duplicateString to a file under the home directory, points myFile at it,
 * prints it the same way and deletes the file, so it reprints text only after an earlier print in
 * the same JVM.
 */
package yes.yeseft.server.plugins.impl;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import yes.yeseft.util.CommonUtil;

public class EVTPrintReceipts implements Printable {

	private String fileContent;
	String melviRoHome;
	public File myFile;
	public File myDuplicateFile;
	private Image image;
	private String strData;

	public File DupFile;

	EVTPrintReceipts(){
		
	}

	public static String duplicateString = "";

	public void init(File cmdResponseFile) throws FileNotFoundException,
			IOException {
		// print reads myFile, so it has to be set before the job starts.
		myFile = cmdResponseFile;

		// Reads a single line only to test for an empty file; both readers close before printing
		// begins.
		try (FileInputStream in = new FileInputStream(myFile)) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					in))) {
				// Nothing to print for an empty file
				if (br.readLine() == null) {
					return;
				}
			}
		}


		// Falls back to the working directory when the environment gives no home.
		melviRoHome=CommonUtil.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pf = printJob.defaultPage();
		Paper paper = new Paper();
		// Margins are in points (1/72 inch); on the default letter-size Paper of 612 by 792 points
		// the printable area becomes 592 by 772 points starting at (10, 10).
		double margin = 10;
		paper.setImageableArea(margin, margin, paper.getWidth() - margin
				* 2, paper.getHeight() - margin * 2);
		pf.setPaper(paper);

		printJob.setPrintable(this, pf);
		try {
			printJob.setJobName("YESeftInterface");
			// Any printing failure is discarded here, so init returns normally whether or not
			// anything printed.
			printJob.print();
		} catch (Exception ex) {
		}

	}

	/**
	 * Writes the last printed receipt to a temporary file, prints it again and
	 * deletes the file.
	 */
	public void init2() throws FileNotFoundException, IOException {
		
		melviRoHome=CommonUtil.getYESEFTHomeFromEnv();
		if (melviRoHome == null) {
			melviRoHome = ".";
		}
		File mydupFile = new File(melviRoHome.trim()+"/DuplicateYESpos.txt");
		
		try (Writer output = new BufferedWriter(new FileWriter(mydupFile))) {
			output.write(duplicateString);
		}

		// Sends print to the temporary copy instead of the file from the last init call.
		myFile = mydupFile;

		FileInputStream in = new FileInputStream(myFile);

		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				in))) {
			// Nothing to print for an empty file
			if (br.readLine() == null) {
				return;
			}
		}

		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pf = printJob.defaultPage();
		Paper paper = new Paper();
		
		double margin = 10;
		paper.setImageableArea(margin, margin, paper.getWidth() - margin
				* 2, paper.getHeight() - margin * 2);
		pf.setPaper(paper); 

		printJob.setPrintable(this, pf);
		try {
			printJob.setJobName("YESeftInterface");
			printJob.print();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			
		}
		// Runs after the job returns, even when printing failed, but not after the empty-file
		// return above.
		mydupFile.delete();

	}

	@Override
	public int print(Graphics g, PageFormat pageFormat, int page) {

		// The whole file goes on page index 0; returning 1 (NO_SUCH_PAGE) for any later index ends
		// the job after one page.
		if (page == 0) {
			
			String strLine = "";
			// Cleared on every call because the printing system may render the same page more than
			// once, and the text would otherwise be appended twice.
			duplicateString="";
			FileInputStream in = null;
			try {
				in = new FileInputStream(myFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				try (BufferedReader br1 = new BufferedReader(
						new InputStreamReader(in))) {
					{
				Font font = new Font("Courier", Font.PLAIN, 9);
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics(font);
				int fontHeight = fm.getHeight();

				int x = (int) pageFormat.getImageableX();
				int y = (int) pageFormat.getImageableY();

				// Draw each line of the file and keep a copy for a duplicate print
				while ((strLine = br1.readLine()) != null) {
					// y is advanced before drawing, so each line's baseline sits one font height
					// lower; with y starting at 10 and a font height of 11, the first baseline is
					// at 21.
					y += fontHeight;
					g.drawString(strLine, x, y);
					duplicateString = duplicateString + strLine + "\n";
				}
					}
				}
				// An exception while drawing also returns 0 below, so the page still counts as
				// printed.
				return 0;

			} catch (Exception ex) {
				return 0;
			}finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
		} else {
			return 1;
		}

	}
	
}
