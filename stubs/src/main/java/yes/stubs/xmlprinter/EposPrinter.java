package yes.stubs.xmlprinter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the network receipt printer that yes.yeseft.xmlprinter.XMLPrinter prints on (ePOS-Print XML in a
 * SOAP envelope, POSTed over HTTP to /cgi-bin/epos/service.cgi), which can't be had here. It listens on 127.0.0.1 at
 * the port of its command line, takes the envelope's epos-print element (its text elements, feed as a new line,
 * cut as the end of the receipt), shows the receipt on stdout and keeps the last one in a file, and answers the
 * response element XMLPrinter reads: success and status (2, print complete; started out of paper: success false and
 * status 0x80000, the roll paper end, and nothing printed).
 *
 * Start: java -cp "target/classes:target/lib/*" yes.stubs.xmlprinter.EposPrinter PORT [FILE] [paper-out]
 * (FILE: the last receipt, default last-receipt.txt)
 */
public class EposPrinter {

    static final String EPOS = "http://www.epson-pos.com/schemas/2011/03/epos-print";
    /** The status bits XMLPrinter decodes: print complete, no paper at the roll paper end detector. */
    static final int PRINT_COMPLETE = 0x2, PAPER_END = 0x80000;

    private final HttpServer server;
    private final File lastReceipt;
    private final boolean paperOut;

    public EposPrinter(int port, File lastReceipt, boolean paperOut) throws Exception {
        this.lastReceipt = lastReceipt;
        this.paperOut = paperOut;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/epos/service.cgi", this::print);
    }

    public EposPrinter start() {
        server.start();
        System.out.println("[XML printer] listening on 127.0.0.1:" + getPort() + (paperOut ? ", out of paper" : ""));
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void print(HttpExchange exchange) throws java.io.IOException {
        boolean printed = false;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList jobs = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(EPOS, "epos-print");
            StringBuilder receipt = new StringBuilder();
            for (Node n = jobs.getLength() == 0 ? null : jobs.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    String name = n.getLocalName();
                    // In this stub a feed element always gives one new line and its line or unit
                    // attribute is ignored, while the printer feeds as many lines or dots as that
                    // attribute asks.
                    receipt.append("feed".equals(name) ? "\n" : "cut".equals(name) ? "" : n.getTextContent());
                }
            }
            if (paperOut) {
                System.out.println("[XML printer] PAPER OUT: nothing printed");
            } else {
                String text = receipt.toString().replace("\r\n", "\n");
                for (String line : text.split("\n", -1)) {
                    System.out.println("[XML printer] " + line);
                }
                Files.writeString(lastReceipt.toPath(), text);
                printed = true;
            }
        } catch (Exception e) {
            System.out.println("[XML printer] bad request: " + e);
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<response success=\"" + printed + "\" code=\"\" status=\"" + (paperOut ? PAPER_END : printed ? PRINT_COMPLETE : 0)
                + "\" xmlns=\"" + EPOS + "\"/></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("EposPrinter PORT [FILE] [paper-out]");
            System.exit(2);
        }
        new EposPrinter(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "last-receipt.txt"),
                args.length > 2 && "paper-out".equals(args[2])).start();
    }
}
