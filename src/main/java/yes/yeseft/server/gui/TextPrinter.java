package yes.yeseft.server.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints lines of text (a receipt or a report) on the printer: the header lines at the
 * top of every page, then the body lines, as many pages as they need.
 */
public class TextPrinter implements Printable {

    private static final Font FONT = new Font("Monospaced", Font.PLAIN, 9);

    private String[] headers = new String[0];
    private String[] body = new String[0];

    /**
     * @param headers     lines repeated at the top of each page
     * @param body        the text lines
     * @param interactive true to let the user choose the printer first
     */
    public void doPrint(String[] headers, String[] body, boolean interactive) throws PrinterException {
        this.headers = headers;
        this.body = body;
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName("YESpos");
        job.setPrintable(this);
        if (interactive && !job.printDialog()) {
            return;
        }
        job.print();
    }

    /**
     * The print system may call this more than once for the same page, so the output has to depend
     * only on pageIndex.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(FONT);
        FontMetrics metrics = g2.getFontMetrics();
        int lineHeight = metrics.getHeight();
        // Body lines per page are the lines that fit less the header lines, never below 1. E.g.
        // 648 pt of imageable height at 12 pt a line with 4 headers gives 54 - 4 = 50 body lines.
        int linesPerPage = Math.max(1, (int) (pf.getImageableHeight() / lineHeight) - headers.length);
        // An empty body still prints one page carrying the headers.
        if (pageIndex * linesPerPage >= Math.max(body.length, 1)) {
            return NO_SUCH_PAGE;
        }
        int x = (int) pf.getImageableX();
        int y = (int) pf.getImageableY() + metrics.getAscent();
        for (String header : headers) {
            g2.drawString(header, x, y);
            y += lineHeight;
        }
        // The last page stops at the end of the body.
        int end = Math.min(body.length, (pageIndex + 1) * linesPerPage);
        for (int i = pageIndex * linesPerPage; i < end; i++) {
            g2.drawString(body[i], x, y);
            y += lineHeight;
        }
        return PAGE_EXISTS;
    }
}
