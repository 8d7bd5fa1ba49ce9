/*
 * Shows each line of CardOutput-csv.csv as a row in a read-only seven-column Swing table inside
 * one shared frame. The file sits in the directory from CommonUtil.getYesPayhome(), or in the
 * working directory when that is empty. createAndShowGUI gets the static frame through call()
 * before it builds the panel. That order matters because building the panel creates the table
 * model, whose constructor runs loadData, and loadData shows, hides or disposes that frame.
 * loadData fills the static data array, which the model's getters then serve to the JTable, and
 * showF raises the frame once it exists.
 */
package yes.yeseft.client.manualtrans;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import yes.yeseft.server.gui.MessageResource;
import yes.yeseft.util.CommonUtil;

public class ReadOutputCSV extends JPanel {

    private String transFile;
    private MyTableModel tableModel;
    private JTable table;
    /**
     * loadData reads this static field, so it must be assigned before the table model is created,
     * as the constructor does.
     */
    private static File inCsv;
    StringTokenizer st = null;
    String strLine = "";
    private static FileInputStream fis;
    /**
     * Rows parsed by loadData, one per file line with seven cells each. It is static, so a newer
     * load replaces what any earlier table displays.
     */
    public static Object[][] data;
    public static JButton btOk;
    public static Font jbFont;
    /**
     * The one window, created lazily by call(). loadData dereferences it, so it must be set before
     * any panel is built.
     */
    public static JFrame frame;

    public ReadOutputCSV() {
        super(new GridLayout(1, 1));
        String path = CommonUtil.getYesPayhome();
        // A null or empty home directory falls back to ".", so the file is then looked up relative
        // to the working directory.
        if (path == null || path.equals("")) {
            path = ".";
        }
        
        this.transFile = path + "/CardOutput-csv.csv";
        inCsv=new File(transFile);
        // Creating the model runs loadData, which needs inCsv from the line above.
        tableModel = new MyTableModel();
        table = new JTable(tableModel);
        
        table.setPreferredScrollableViewportSize(new Dimension(500, 300));

        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);

    } 
    class MyTableModel extends AbstractTableModel {

        /**
         * The HTML renders the headers in bold, and the non-breaking spaces widen the last header.
         * These seven names match the seven cells per row that loadData allocates.
         */
        private String[] columnNames = {"<html><Left><b>TransReference </b></Left></html>",
            "<html><Left><b>TransType</b></Left></html>",
            "<html><Left><b>TransResult</b></Left></html>",
            "<html><Left><b>TransDate</b></Left></html>",
            "<html><Left><b>TransTime</b></Left></html>",
            "<html><Left><b>AuthCode</b></Left></html>",
            "<html><Left><b> PGTR &nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</b></Left></html>"};

        public MyTableModel() {
            loadData();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            // data stays null until a non-empty file has been read, so the table then has no rows.
            if(data!=null){
            return data.length;
            }
            else
            {
            return 0;
            }
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Cells past the fields a line supplied remain null and show blank.
            return data[row][col];

        }
        
    }
    public static void loadData() {
        String inputData = null;
        // File.length returns 0 for a missing file, so a missing file and an empty one both take
        // the dialog branch, which hides and disposes the frame instead of showing it.
        long inCsvSize = inCsv.length();
        if (!inCsv.exists() || inCsvSize == 0) {
        JOptionPane.showMessageDialog(null, MessageResource.getMessage("statusnotavail", "Status not available !!! "));
        frame.setVisible(false);
        frame.dispose();
        } else {
        try {
            
        fis = new FileInputStream(inCsv);
        } catch (FileNotFoundException e1) {
        e1.printStackTrace();
        }
        frame.setVisible(true);
        int j = 0, i = 0;
        int recCount = 0;

        if (inCsv.exists()) {
        // First reader counts the lines, second one fills the rows
        try (BufferedReader br = new BufferedReader(new FileReader(inCsv));
        BufferedReader br1 = new BufferedReader(new FileReader(inCsv))) {
        while ((inputData = br.readLine()) != null) {
        recCount++;
        }
        // The row count from the first pass sizes the array, so index i stays in bounds while the
        // second reader fills rows from the same unchanged file.
        data = new Object[recCount][7];

        while ((inputData = br1.readLine()) != null) {
        // Limit -1 keeps trailing empty fields, e.g. "R1,0,1,,,," yields seven strings rather than
        // three.
        String[] stVal = inputData.split(",", -1);
        String field = null;
        // Fields past the seventh are dropped, and a short line leaves its remaining cells null.
        while (j < stVal.length && j < data[i].length) {
        field = stVal[j];

        data[i][j] = field;
                // Label known type and result codes
                if (data[i][j].equals("0")){
                    data[i][j]+="(Sale)";
                } 
                else if(data[i][j].equals("20")){
                    data[i][j]+="(Refund)";
                }
                else if(data[i][j].equals("1")){
                    data[i][j]+="(Approved)";
                }
                else if(data[i][j].equals("9")){
                    data[i][j]+="(Cancelled)";
                }
        j++;
        }
        i++;
        // Resets the column index for the next line.
        j = 0;
        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    finally{
                        try {
                            if(fis != null){
                                fis.close();
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
            }
    }

    public static void createAndShowGUI() {
        int top, left;
        
        frame = call();
        top = 190; 
        left = 260;
        
        
        // Both branches place the frame at x 260, y 190.
        if ((top == 190) && (left == 260)) {
            frame.setLocation(left, top);
        } else {
            frame.setLocation(left, top);
        }
        // The listener added below hides and disposes the frame when the user closes it.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        ReadOutputCSV newContentPane = new ReadOutputCSV();
        newContentPane.setOpaque(true);
        frame.setContentPane(newContentPane);
        frame.pack();
        WindowListener windowListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent w) {
                frame.setVisible(false);
                frame.dispose();
            }
        };
        frame.addWindowListener(windowListener);
    }
    /**
     * Returns the shared frame, creating it only on the first call.
     */
    public static JFrame call() {
        if (frame == null) {
            frame = new JFrame();
            
        }
        return frame;
}
    /**
     * Does nothing until a frame has been created.
     */
    public static void showF() {
        if (frame != null) {
            frame.toFront();
            
        }
}
}
