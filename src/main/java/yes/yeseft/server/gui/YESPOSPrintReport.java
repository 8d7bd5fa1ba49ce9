/*
 * Prints a text file as plain lines in 10-point Courier through the Java printing API. init counts
 * the file's lines into numLines, sets up a job with an edge-to-edge page format, and starts
 * printing with this object as the painter. The print system then calls print once for each page
 * index. On its first call print reads the file into textLines, sized by that count, and computes
 * pageBreaks; later calls reuse both and draw only the lines of the requested page.
 */
package yes.yeseft.server.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YESPOSPrintReport implements Printable {

    /**
     * Holds the start line of each page after the first. It stays null until the first print call
     * fills it, which also marks that the file has been read.
     */
    int[] pageBreaks; 
    String[] textLines;

    int numLines;

    File myFile;
    File myFile1;

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException 

    { 
        Font myFont = new Font ("Courier", Font.PLAIN, 10);
        FontMetrics metrics = g.getFontMetrics(myFont);
        int lineHeight = metrics.getHeight();

        // The print system can call print more than once for the same page, so the file is read
        // and paged only on the first call.
        if (pageBreaks == null) {
        try (FileInputStream fis1 = new FileInputStream(myFile); BufferedReader reader = new BufferedReader(new InputStreamReader( fis1 ))) {

            textLines = new String[numLines];
            String line = "";
            int i = 0;
            try
            {
                // Lines past the count taken in init would run beyond textLines; the resulting
                // exception is absorbed by the empty catch and reading stops there.
                while ((line = reader.readLine()) != null)
                {
                    textLines[i] = line;
                    i++;
                }
            }
            catch (Exception e)  { }

            int linesPerPage = (int) (pf.getImageableHeight() / lineHeight);
            // Subtracting one keeps a file that exactly fills whole pages from getting an empty
            // last page: 120 lines at 60 per page give one break, not two.
            int numBreaks = (textLines.length-1) / linesPerPage;
            pageBreaks = new int[numBreaks];
            for (int b=0; b<numBreaks; b++) {
                pageBreaks[b] = (b+1)*linesPerPage; 
            } 
            
        } catch (IOException ex) {
            Logger.getLogger(YESPOSPrintReport.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        }

        if (pageIndex > pageBreaks.length)
        {
            // 1 is the value of Printable.NO_SUCH_PAGE, which tells the print system there are no
            // more pages.
            return 1;
        }
        /* User (0,0) is typically outside the imageable area, so we must
        * translate by the X and Y values in the PageFormat to avoid clipping
        */
        Graphics2D g2d = (Graphics2D)g; 
        g2d.setFont(myFont);

        g2d.translate(pf.getImageableX(), pf.getImageableY());

        /* Now print the lines into the imageable area */
        int pgstart = (pageIndex == 0) ? 0 : pageBreaks[pageIndex-1];
        // The last page runs to the end of textLines rather than to a break.
        int pgend = (pageIndex == pageBreaks.length) 
                                  ? textLines.length : pageBreaks[pageIndex];
        int y = 0;
        for (int i=pgstart; i<pgend; i++) {
            try
            {
                // y is advanced before drawing because drawString places text by its baseline, so
                // the first line sits one line height below the top of the imageable area.
                y += lineHeight;
                String fline = textLines[i];
                g2d.drawString(fline, 0, y);
            }
            catch (Exception e) 
            {
                
            }

        }

        /* tell the caller that this page is part of the printed document */
        return (PAGE_EXISTS);
     }

    /**
     * This has to run before any print call, because print sizes textLines by the numLines counted
     * here.
     */
    public void init(File fileToPrint)

    {
        myFile = fileToPrint;
        myFile1 = fileToPrint;

        /* count lines in the file to print */
        try(FileInputStream fis = new FileInputStream(myFile1 ); BufferedReader reader = new BufferedReader(new InputStreamReader( fis ))) {
            String line;
            while ((line = reader.readLine()) != null) 
            {
                numLines++;
            }
            
        } catch (Exception ex) {
            Logger.getLogger(YESPOSPrintReport.class.getName()).log(Level.SEVERE, null, ex);
        } 

        PrinterJob pj = PrinterJob.getPrinterJob();
        PageFormat pf = pj.defaultPage();
        Paper paper = new Paper();
        // With a zero margin the imageable area is the full paper, so print's translate moves by
        // zero and lines start at the paper's corner.
        double margin = 0;
        paper.setImageableArea(
        margin,
        margin,
        paper.getWidth() - margin * 2,
        paper.getHeight() - margin * 2);
        pf.setPaper(paper);
        pj.setPrintable(this, pf);
        pj.setPrintable(this);

        pj.setJobName("YESpos-Report");

        try
        {
            // A PrinterException is caught here, so the caller of init gets no sign that the job
            // failed.
            pj.print();
        }
        catch (PrinterException e) {}
    }
}
