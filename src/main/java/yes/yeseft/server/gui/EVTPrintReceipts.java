/*
 * Prints a text receipt file as a single page of 9-point Courier lines and keeps the printed text
 * in a static buffer so that a copy marked as a duplicate can be written and printed later. init
 * reads the receipt file into duplicateString. init2 writes that text to DuplicateYESpos.txt under
 * the home directory and points myFile at it. print draws whatever file myFile names and refills
 * duplicateString as it goes. duplicateString, lastReceipt and noReceiptFlag are static, so every
 * instance shares this state.
 */
package yes.yeseft.server.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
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

public class EVTPrintReceipts implements Printable
{
    private String fileContent;
    String melviRoHome;
    public File myFile;
    public File myDuplicateFile;
    private Image image;
    private String strData;
    public File DupFile;
    EVTPrintReceipts ()
    {
    }

    /**
     * init fills this buffer from the receipt file, print rebuilds it from the printed lines, and
     * init2 writes it out.
     */
    public static String duplicateString = "";
    /**
     * init sets this to 1 and init2 increments it, so only the first init2 after an init writes
     * the "Duplicate Copy" header.
     */
    public static int     lastReceipt = 0;
    /**
     * Only init sets this, and only to true, when the receipt has a first line; nothing in this
     * class resets it.
     */
    public static boolean noReceiptFlag = false;


    public void init(File file) throws FileNotFoundException, IOException
    {

        String strLine = "";
        // Resetting first means a read that fails below leaves an empty buffer rather than text
        // from an earlier receipt.
        duplicateString = "";
        lastReceipt = 1;


        myFile = file;
        //Test whether the duplicate receipt is available or not
        try
        {
            // Two independent readers open the same file. The first only probes the first line,
            // and the second reads the full text from the start.
            try (FileInputStream firstInput = new FileInputStream (myFile)) {
                try (BufferedReader firstReader = new BufferedReader (new InputStreamReader (firstInput))) {
                    try (FileInputStream dupInput = new FileInputStream (myFile)) {
                        try (BufferedReader dupReader = new BufferedReader (new InputStreamReader (dupInput))) {
                            if (firstReader.readLine () == null &&
                                    firstReader.readLine ().equals (""));
                            else {
                                firstReader.close ();
                                melviRoHome = CommonUtil.getYESEFTHomeFromEnv ();
                                if (melviRoHome == null) {
                                    melviRoHome = ".";
                                }
                                noReceiptFlag = true;
                                while ((strLine = dupReader.readLine ()) != null) {
                                    duplicateString += strLine + "\n";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {}
    }


    public void init2() throws FileNotFoundException, IOException
    {

        melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }
        // The duplicate always goes to this one fixed file under the home directory, and
        // FileWriter truncates it on each call.
        File mydupFile = new File(melviRoHome.trim()+"/DuplicateYESpos.txt");

        try
        {
            try (Writer output = new BufferedWriter (new FileWriter (mydupFile))) {
                    // For example, init followed by init2 writes the header while lastReceipt is 1
                    // and leaves it at 2. A second init2 without another init writes the text
                    // alone.
                    if (lastReceipt == 1 && noReceiptFlag) {
                        output.write ("Duplicate Copy\n");
                    }
                    output.write (duplicateString);
                    lastReceipt ++;

                    // myFile moves to the duplicate file only if the writer opened, so the next
                    // print draws the duplicate.
                    myFile = mydupFile;

            }
        } catch (Exception ex) {}

        try {
            try (FileInputStream input = new FileInputStream (myFile)) {
                try (BufferedReader reader = new BufferedReader (new InputStreamReader (input))) {
                    if (reader.readLine () != null ||
                            !reader.readLine ().equals (""));
                }
            }
        } catch (Exception ex) {}

    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int page)
    {
        // All lines go on page 0, and any higher page index returns NO_SUCH_PAGE, which makes the
        // job a single page.
        if (page == 0) {
            String strLine = "";
            // The buffer is cleared on each call, so when the print system renders page 0 more
            // than once, the text is not appended twice.
            duplicateString = "";
            try {
                try (FileInputStream input = new FileInputStream (myFile)) {
                    try (BufferedReader reader = new BufferedReader (new InputStreamReader (input))) {
                        Font font = new Font ("Courier", Font.PLAIN, 9);
                        g.setFont (font);
                        FontMetrics fm = g.getFontMetrics (font);
                        int fontHeight = fm.getHeight ();
                        int x = (int) (pageFormat.getImageableX ());
                        int y = (int) (pageFormat.getImageableY ());

                        while ((strLine = reader.readLine ()) != null) {
                            // y advances before drawing because drawString puts the baseline at y.
                            // With an imageable Y of 72 and a font height of 11, the baselines
                            // fall at 83, 94 and so on.
                            y = y + fontHeight;
                            g.drawString (strLine, x, y);
                            //for duplicate receipt
                            duplicateString += strLine + "\n";
                        }
                    }
                }
            } catch (Exception ex) {}


            return (PAGE_EXISTS);
        } else
        return (NO_SUCH_PAGE);
    }
}
