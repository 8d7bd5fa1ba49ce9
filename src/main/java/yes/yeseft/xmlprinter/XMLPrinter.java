package yes.yeseft.xmlprinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is for sending data from Middleware to XML blade, which is for
 * thermal printing.
 */
public class XMLPrinter {

    public String printerURL; //example, http://127.0.0.1/cgi-bin/epos/service.cgi?devid=local_printer&timeout=1000
    private String ipAddress; //example, 127.0.0.1
    /**
     * This is the namespace used to find the response element in the printer's reply.
     */
    private String epos = "http://www.epson-pos.com/schemas/2011/03/epos-print";
    public boolean urlStatus = false; // this will check whether url is reachable or not
    private String lastResponse = "";
    /**
     * This is replaced on every openConnection, so only the latest request's connection is held.
     */
    HttpURLConnection conn = null;
    private Logger logger = null;

    /**
     * This is a value in milliseconds sent to the printer service. Each send overwrites it (10000
     * for receipts, 25000 for vouchers), and it is never restored.
     */
    private String timeout = "5000";

    private String getTimeout() {
        return timeout;
    }

    private void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    /**
     * This method is for setting ipaddress
     *
     * @param ipAddress is for the ipaddress of the printer
     */
    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * This method is for getting ipaddress
     *
     * @return ipAddress of current Printer
     */
    public String getIPAddress() {
        return ipAddress;
    }

    /**
     * This method is for setting Logger
     *
     * @param logger is for logging
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * This methods is for setting the XML Print Temporate url
     */
    private void setXMLPrinterURL() {
        printerURL = "http://" + getIPAddress() + "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=" + getTimeout();
    }

    /**
     * This method is for getting XML Print Temporate url
     *
     * @return printerURL is for xml print
     */
    private String getXMLPrinterURL() {
        // The URL is rebuilt on every call so the timeout set just before a send is the one placed
        // in the query string.
        setXMLPrinterURL();
        return this.printerURL;
    }

    /**
     * This method is for open the connection
     */
    private void openConnection() {
        try {
            URL url = new URL(getXMLPrinterURL());
            conn = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called, or the request body cannot
            // be written.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        } catch (Exception e) {
            // If this stays null, the next getOutputStream call throws NullPointerException, which
            // PrintXMLReceipt reports as "Bad Data Format".
            conn = null;
            System.out.println("Flag in catch :: " + e);
        }
    }

    /**
     * This method is for checking the printer in network is connected or not
     */
    public boolean isConnectionReachable() {
        boolean isReachable = false;
        try {
            InetAddress inet;
            try {
                inet = InetAddress.getByName(getIPAddress().replaceFirst(":\\d+$", "")); // an address may name the port (host:port)
                // The reachability probe waits at most 2000 ms. A null address or logger ends in
                // the Throwable catch, and the method returns false.
                isReachable = inet.isReachable(2000);
                if (isReachable) {
                    lastResponse = "Connection Ok";
                } else {
                    lastResponse = "Connection Failed";
                }
                // This is set whenever the host name resolves, even if the ping fails.
                // printVATVoucherReceipt sends only while it is true, so this method must run
                // first.
                urlStatus = true;
            } catch (UnknownHostException ex) {
                logger.error("" + ex);
            }
        } catch (Throwable e) {
        }
        return isReachable;
    }

    /**
     * This method is for sending data to printer
     *
     * @param receipt is for string to print
     * @throws javax.xml.transform.TransformerException for print errors
     */
    public void sendReceiptDataToPrinter(String receipt) throws TransformerException, Exception {
        // This must be set before the URL is built in openConnection.
        setTimeout("10000");
        String commandData = prepareCommandForPrintData(receipt);
        PrintXMLReceipt(commandData);
    }

    /**
     * This method is for preparing string as XML format which is to be print on
     * Roll.
     *
     * @param receipt is for data to be print
     * @return STRING XML format for print on roll
     */
    private String prepareCommandForPrintData(String receipt) {
        // The receipt is inserted as-is, so it must already be valid XML text content. The final
        // &#10; ends the last line before the cut.
        String req = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
                + "<epos-print xmlns='http://www.epson-pos.com/schemas/2011/03/epos-print'><text lang='en' smooth='true'>"
                + receipt + "&#10;</text><cut /></epos-print></s:Body></s:Envelope>";
        return req;
    }

    /**
     * This method is for calling the XML print
     *
     * @param printRequest is for string to print
     * @return String XML print
     * @throws javax.xml.transform.TransformerException for print errors
     */
    private String PrintXMLReceipt(String printRequest) throws TransformerException, IOException, Exception {
        String printerStatus = "";
        try {
            openConnection();
            boolean printResult = false;
            OutputStreamWriter w = new OutputStreamWriter(conn.getOutputStream());
            w.write(printRequest);
            // The writer is closed before the reply is read so the whole body has been sent.
            w.close();
            conn.connect();
            StreamSource source = new StreamSource(conn.getInputStream());
            DOMResult result = new DOMResult();
            TransformerFactory f2 = TransformerFactory.newInstance();
            // Block external DTDs and entities in the printer's reply
            try {
                f2.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                f2.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            } catch (IllegalArgumentException ignored) {
            }
            Transformer t = f2.newTransformer();
            t.transform(source, result);
            Document doc = (Document) result.getNode();
            // The reply must hold a response element in the epos namespace. If it is absent, el is
            // null and the failure is reported as "Bad Data Format".
            Element el = (Element) doc.getElementsByTagNameNS(epos, "response").item(0);
            // parseBoolean is true only for "true" in any letter case. Anything else is logged as
            // a failure.
            printResult = Boolean.parseBoolean(el.getAttribute("success"));
            if (printResult == true) {
                logger.error("Printing succeded");
            } else {
                logger.error("Printing Failed");
            }
            // The status attribute must be decimal. Other text throws NumberFormatException.
            int status = Integer.parseInt(el.getAttribute("status"));
            el.getAttribute("code");
            printerStatus = PrinterStatus(status);
            this.lastResponse = printerStatus;
        } catch (TransformerException ex) {
            lastResponse = "Either invalid IP or connection error";
            logger.error("Inside Print XML Receipt" + ex);
            throw ex;
        } catch (IOException e) {
            lastResponse = "Connection Error";
            logger.error("Inside Print XML Receipt" + e);
            throw e;
        } catch (Exception exp) {
            lastResponse = "Bad Data Format";
            logger.error("Inside Print XML Receipt" + exp);
            throw exp;
        }
        return printerStatus;
    }

    /**
     * This method is for getting last print Status
     *
     * @return string is for last staus
     */
    public String getLastStatus() {
        return this.lastResponse;
    }

    /**
     * This method is for getting Printer status
     *
     * @param asb
     * @return String is for printer status in network/Printer
     */
    private String PrinterStatus(int asb) {
        // Only the first matching bit in this chain is reported, so a status of 0x22 (print
        // complete plus cover open) yields " Print complete\n" alone. A status with none of these
        // bits yields an empty string.
        String msg = "";
        if ((asb & 0x00000001) != 0) {
            msg = msg + " No printer response\n";
        } else if ((asb & 0x00000002) != 0) {
            msg = msg + " Print complete\n";
        } else if ((asb & 0x00000004) != 0) {
            msg = msg + " Status of the drawer kick number 3 connector pin = 'H'\n";
        } else if ((asb & 0x00000008) != 0) {
            msg = msg + " Offline status\n";
        } else if ((asb & 0x00000020) != 0) {
            msg = msg + " Cover is open\n";
        } else if ((asb & 0x00000040) != 0) {
            msg = msg + " Paper feed switch is feeding paper\n";
        } else if ((asb & 0x00000100) != 0) {
            msg = msg + " Waiting for online recovery\n";
        } else if ((asb & 0x00000200) != 0) {
            msg = msg + " Panel switch is ON\n";
        } else if ((asb & 0x00000400) != 0) {
            msg = msg + " Mechanical error generated\n";
        } else if ((asb & 0x00000800) != 0) {
            msg = msg + " Auto cutter error generated\n";
        } else if ((asb & 0x00002000) != 0) {
            msg = msg + " Unrecoverable error generated\n";
        } else if ((asb & 0x00004000) != 0) {
            msg = msg + " Auto recovery error generated\n";
        } else if ((asb & 0x00020000) != 0) {
            msg = msg + " No paper in the roll paper near end detector\n";
        } else if ((asb & 0x00080000) != 0) {
            msg = msg + " No paper in the roll paper end detector\n";
        } else if ((asb & 0x80000000) != 0) {
            msg = msg + " Stop the spooler\n";
        }
        // lastResponse is also set by the caller to this same text.
        lastResponse = msg;
        return msg;
    }

    /**
     * This method is for sending data to printer
     *
     * @param voucherData is for string to print
     */
    public void sendVATVoucherDataToPrinter(String voucherData) {
        // The result is discarded. Callers read the outcome through getLastStatus.
        String complete = printVATVoucherReceipt(voucherData);
    }

    /**
     * This method is for sending data to printer by reading file
     *
     * @param voucherPath is for input file
     */
    public void sendVATVoucherDataToPrinter(File voucherPath) {
        String complete = readingFileContent(voucherPath);
        complete = printVATVoucherReceipt(complete);
    }

    /**
     * This method is for parsing the voucher string and printing it
     *
     * @param input is for string to print
     * @return String
     */
    private String printVATVoucherReceipt(String input) {
        String response = "";
        try {
            setTimeout("25000");
            // While urlStatus is false, nothing is sent and an empty string is returned.
            if (this.urlStatus == true) {
                String inputData = parsePrintString(input);
                String requestContant = "";
                String tokn = "";
                String tokens[] = null;
                // Each line starts with a two-digit decimal code from 1 to 14, and the rest is its
                // content. For example "09TOTAL" prints "TOTAL" centred. Lines shorter than two
                // characters or blank are skipped.
                tokens = inputData.split("\n");
                for (String token : tokens) {
                    tokn = token;

                    if (tokn.length() >= 2 && !tokn.trim().equals("")) {
                        tokn = tokn.substring(0, 2);

                        if (tokn != null && !tokn.trim().equals("")) {
                            // A non-numeric code such as "A1" or " 9" throws
                            // NumberFormatException, which aborts the whole voucher and clears
                            // urlStatus.
                            requestContant = requestContant + setParemetersSequences(Integer.parseInt(tokn), token.substring(2));
                        }
                    }
                }
                response = sendToPrint(requestContant);
            } else {
                this.urlStatus = false;
            }
        } catch (Exception e) {
            // Any failure clears urlStatus, so later vouchers are skipped until
            // isConnectionReachable succeeds again.
            this.urlStatus = false;
        } catch (Throwable e) {
        }
        return response;
    }

    /**
     * This methog is for Preparing to Print Command
     *
     * @param receiptContant is for string to print
     * @return String
     */
    private String sendToPrint(String receiptContant) {
        String response = "";
        try {
            // Empty content sends no request and returns an empty string.
            if (!receiptContant.equals("") && receiptContant != null) {
                String finalRequest = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
                        + "<epos-print xmlns='http://www.epson-pos.com/schemas/2011/03/epos-print'>"
                        + receiptContant + "</epos-print></s:Body></s:Envelope>";
                // Exceptions from PrintXMLReceipt stop here. The cause is still readable through
                // getLastStatus.
                response = PrintXMLReceipt(finalRequest);
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }
        return response;
    }

    /**
     * This method for reading content from file
     *
     * @param inputFile is for file name
     * @return String
     */
    private String readingFileContent(File inputFile) {
        String req = "";
        try (BufferedReader br = new BufferedReader(new FileReader(inputFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Reading stops at the first empty line, so anything after it is ignored. A
                // missing or unreadable file yields whatever was read so far, possibly an empty
                // string.
                if (line.equals("")) {
                    break;
                }
                req = req + line + "\n";
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return req;
    }

    /**
     * This method for parsing string
     *
     * @param input is for sting to print
     * @return String
     */
    private String parsePrintString(String input) {
        final int STATE_NORMAL = 0;
        final int STATE_ESCAPE = 1;

        // The delimiter is returned as its own token, so "^" marks an escape: "^^" gives "^", "^R"
        // or "^r" gives a newline plus the rest of that token, and any other escaped token is kept
        // without its caret. For example "A^RB^^C" becomes "A\nB^C".
        StringTokenizer tokenizer = new StringTokenizer(input, "^", true);

        String finalString = "";

        int state = STATE_NORMAL;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Every "&" becomes "and" before the text is wrapped in XML, so a bare ampersand never
            // reaches the printer request.
            token = token.replaceAll("&", "and");
            if (state == STATE_NORMAL) {
                if (token.equals("^")) {
                    state = STATE_ESCAPE;
                } else {
                    finalString += token;
                }
            } else if (state == STATE_ESCAPE) {
                if (token.equals("^")) {
                    finalString += "^";
                } else {
                    if (token.startsWith("R") || token.startsWith("r")) {
                        finalString += "\n";
                        token = token.substring(1);
                    }
                    finalString += token;
                }
                state = STATE_NORMAL;
            }
        }
        return finalString;
    }

    /**
     * This method is for setting the paramet sequence according to the input
     * 
     * @param token to set
     * @param line to set
     * @return String
     */
    private String setParemetersSequences(int token, String line) {
        String request = "";
        try {
            switch (token) {
                case 1: {
                    // Codes 1, 2 and 12 only feed a line and ignore the content, 13 cuts, and 14
                    // prints without a trailing feed. Unknown codes add nothing.
                    request = request + "<feed line='1' />";
                    break;
                }
                case 2: {
                    request = request + "<feed line='1' />";
                    break;
                }
                case 3: {
                    request = request + "<text lang='en' smooth='true' align='left' em='false' ul='true' font='font_a' width='1' height='2'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 4: {
                    request = request + "<text lang='en' smooth='true' align='left' em='false' ul='true' font='font_c' width='1' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 5: {
                    request = request + "<text lang='en' smooth='true' align='left' em='false' ul='false' font='font_c' width='1' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 6: {
                    request = request + "<text lang='en' smooth='true' align='left' em='true' ul='false' font='font_c' width='1' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 7: {
                    request = request + "<text lang='en' smooth='true' align='left' em='true' font='font_c' ul='false' width='2' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 8: {
                    request = request + "<text lang='en' smooth='true' align='right' em='false' ul='false' font='font_c' width='1' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 9: {
                    request = request + "<text lang='en' smooth='true' align='center' em='false' ul='false' font='font_c' width='1' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 10: {
                    request = request + "<text lang='en' smooth='true' align='left' em='true' ul='false' font='font_a' width='2' height='1'>"
                            + line + "</text><feed line='1' />";
                    break;
                }
                case 11: {
                    // The barcode uses characters 0-2 plus everything from index 11. The caption
                    // shows characters 0-2, character 4, then the rest from index 5, so character
                    // 3 is never printed. A line shorter than 11 characters throws here, and the
                    // catch below drops that line.
                    request = request + "<barcode type='ean13' hri='below'>" + line.substring(0, 3) + line.substring(11) + "</barcode><feed line='1' />"
                            + "<text lang='en' smooth='true' align='center' em='false' ul='false' width='1' height='1'>" + line.substring(0, 3) + " "
                            + line.substring(4, 5) + " " + line.substring(5) + "</text><feed line='1' />";
                    break;
                }
                case 12: {
                    request = request + "<feed line='1' />";
                    break;
                }
                case 13: {
                    request = request + "<cut />";
                    break;
                }
                case 14: {
                    request = request + "<text lang='en' smooth='true' align='left' em='false' ul='false' font='font_c' width='1' height='1'>"
                            + line + "</text>";
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }
        return request;
    }

}
