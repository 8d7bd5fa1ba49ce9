/*
 * Builds the till's main panel, a status line over a five-column grid of twenty command buttons,
 * and turns each press into either a payment request or a form. Payment buttons gather amounts or
 * card data through forms, fill a TransactionRequest and pass it to send, which stamps type and
 * reference, serialises it, disables the buttons and runs exchange on a SwingWorker thread.
 * exchange reaches the payment server through an input and output file pair or a localhost socket,
 * and stops once a line beginning with 99= has arrived. When the worker finishes, the buttons come
 * back and showResult parses the reply into the shared transaction record of globals, then prints
 * a batch report or duplicate receipt when one applies.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.util.CommonUtil;

/**
 * The YESpos main screen, shown after the login: a button for each transaction, batch,
 * report and user job of the till. A transaction is sent to the payment server of the
 * configuration (socket Port, or Input/Output files) in the message format of Globals and
 * its result is read back into the till's transaction info.
 */
public class YesPosMainWindow extends JPanel implements ActionListener {

    private static Logger logger = Logger.getLogger(YesPosMainWindow.class);

    public static Color colorBlue = new Color(14, 27, 161);
    /** Configuration instance whose settings the till uses (0 = the defaults) */
    public static int instval = 0;
    /** Response file of the last request in file mode */
    public static String outputMessage1 = null;

    /** How long the till waits for a result, as CSVHandler does */
    static int resultTimeout = 200 * 1000;

    /**
     * Each row pairs an action command with its default caption; the command is also the
     * MessageResource key for the label, and the row order fixes the button's place in the grid.
     */
    private static final String[][] BUTTONS = {
        { "btnSale", "Sale" }, { "btnRefund", "Refund" }, { "btnCashBack", "Cash Back" }, { "btnPreAuth", "Pre-Auth" }, { "btnCompletion", "Completion" },
        { "btnCancelTxn", "Cancel" }, { "btnVoid", "Void" }, { "btnChargeWallet", "Charge Wallet" }, { "btnWalletRefund", "Wallet Refund" }, { "btnPoll", "Transaction Status" },
        { "btnBatch", "Batch Process" }, { "btnBatchStatus", "Batch Status" }, { "btnXReport", "X Report" }, { "btnZReport", "Z Report" }, { "btnDupMerchant", "Duplicate Merchant Receipt" },
        { "btnDupCustomer", "Duplicate Customer Receipt" }, { "btnAddUser", "Add User" }, { "btnChangePassword", "Change Password" }, { "btnDeleteUser", "Delete User" }, { "btnLogout", "Logout" } };

    private final JDialog owner;
    private final String user;
    /**
     * Supplies the configuration, the reference counter and the transaction record for every
     * request from this panel; it is initialised in the constructor from instval.
     */
    final Globals globals = new Globals();
    /**
     * Reference of the last request that was not a poll; Transaction Status asks about it, and it
     * stays empty until a request has been sent.
     */
    private String lastReference = "";
    private JTextField jtfMessage;
    /**
     * Indexed like BUTTONS, so setButtonsEnabled can lock every button while a request is out.
     */
    private final JButton[] buttons = new JButton[BUTTONS.length];

    public YesPosMainWindow(JDialog owner, String user) {
        this.owner = owner;
        this.user = user;
        globals.initialize(instval);
        initComponents();
        owner.setTitle("YESpos 3.0.5 - " + user);
        // Closing the dialog goes through logout, so the login window reappears instead of the
        // application being left without a visible window.
        owner.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                logout();
            }
        });
        // the login packs and places the dialog after setting this panel: show it then
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                YesPosMainWindow.this.owner.setVisible(true);
            }
        });
    }

    private void initComponents() {
        // When the environment gives no home directory, the logo path becomes relative to the
        // working directory.
        String melviRoHome = CommonUtil.getYESEFTHomeFromEnv();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }
        setLayout(new AbsoluteLayout());
        setBorder(BorderFactory.createEtchedBorder(new Color(51, 51, 51), null));
        setPreferredSize(new Dimension(820, 452));

        JLabel yesposver = new JLabel("YESpos 3.0.5   " + MessageResource.getMessage("lblUserName", "User ID") + ": " + user);
        yesposver.setFont(new Font("Microsoft Sans Serif", 1, 14));
        yesposver.setOpaque(true);
        yesposver.setBackground(new Color(51, 102, 255));
        yesposver.setForeground(MessageResource.getColor());
        add(yesposver, new AbsoluteConstraints(1, 1, 818, 25));

        jtfMessage = new JTextField(MessageResource.getMessage("waiting", "Waiting"));
        jtfMessage.setEditable(false);
        jtfMessage.setFont(new Font("Arial", Font.BOLD, 16));
        jtfMessage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.WHITE, colorBlue));
        add(jtfMessage, new AbsoluteConstraints(10, 36, 800, 40));

        for (int i = 0; i < BUTTONS.length; i++) {
            // The caption is wrapped in HTML so a long label wraps onto centred lines inside the
            // button.
            buttons[i] = new JButton("<html><center>" + MessageResource.getMessage(BUTTONS[i][0], BUTTONS[i][1]) + "</center></html>");
            buttons[i].setFont(new Font("Arial", Font.BOLD, 15));
            // The command is the BUTTONS key, not the translated caption, so actionPerformed
            // matches whatever language the labels are in.
            buttons[i].setActionCommand(BUTTONS[i][0]);
            buttons[i].addActionListener(this);
            // Button i goes to column i % 5 and row i / 5: for i = 7, x = 10 + 2 * 160 = 330 and y
            // = 86 + 80 = 166; 150 by 70 buttons on a 160 by 80 pitch leave a 10-pixel gap.
            add(buttons[i], new AbsoluteConstraints(10 + (i % 5) * 160, 86 + (i / 5) * 80, 150, 70));
        }

        JLabel jlbEmbossLogo = new JLabel(new ImageIcon(melviRoHome + "/images/emboss_logo_small.jpg"));
        jlbEmbossLogo.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        add(jlbEmbossLogo, new AbsoluteConstraints(10, 412, -1, 30));
    }

    public void actionPerformed(ActionEvent e) {
        String source = e.getActionCommand();
        // The login window's position is used to place every form this method opens.
        int left = YesPosLoginWindow.left;
        int top = YesPosLoginWindow.top;
        TransactionRequest request = new TransactionRequest();

        if (source.equals("btnSale") || source.equals("btnPreAuth") || source.equals("btnRefund") || source.equals("btnCashBack")) {
            int amount = askAmount(MessageResource.getMessage("lblAmtForTransaction", "Transaction Amount"));
            // An empty keypad entry gives 0, so zero or a negative amount cancels the action
            // before anything is sent.
            if (amount <= 0) {
                return;
            }
            request.setAmount(amount);
            if (source.equals("btnCashBack")) {
                int cashAmount = askAmount(MessageResource.getMessage("lblCashBackAmount", "Cash Back Amount"));
                if (cashAmount <= 0) {
                    return;
                }
                request.setCashAmount(cashAmount);
                send(globals.ISO_CASHBACK, request);
            } else if (source.equals("btnRefund")) {
                // the Administrator is the supervisor who approves a refund
                if (!globals.getSupervisorApproval(left, top, "Administrator")) {
                    showMessage(MessageResource.getMessage("msgSupervisorRefused", "Supervisor approval refused"));
                    return;
                }
                send(globals.ISO_REFUND, request);
            } else {
                send(source.equals("btnSale") ? globals.ISO_GOODSnSERVICES : globals.ISO_PREAUTH, request);
            }
        } else if (source.equals("btnCompletion")) {
            CompletionForm form = new CompletionForm(owner);
            form.setFormLocation(left, top);
            if (form.getApproved()) {
                request.setPgtr(form.getPGTR());
                request.setCardNumber(form.getCardNo().trim());
                // An expiry that won't parse as MMyy becomes null in the request instead of
                // stopping the completion.
                request.setExpiryDate(cardDate(form.getExpDate()));
                request.setAmount(toMinorUnits(form.getTxnAmount()));
                send(globals.ISO_COMPLETION, request);
            }
        } else if (source.equals("btnCancelTxn")) {
            CancelForm form = new CancelForm(owner);
            form.setFormLocation(left, top);
            if (form.getApproved() && form.getPGTR() != null) {
                request.setPgtr(form.getPGTR());
                request.setCardNumber(form.getCardNumber().trim());
                request.setExpiryDate(cardDate(form.getExpDate()));
                // A cancel reuses the reference typed on the form instead of taking a new one from
                // globals.
                send(globals.ISO_CANCEL, request, form.getTransactionRef().trim());
            }
        } else if (source.equals("btnVoid")) {
            VoidForm form = new VoidForm(owner);
            form.setFormLocation(left, top);
            // the void form keeps its retrieval reference only when OK completed it
            if (form.getRetrivalRefNo() != null) {
                request.setPgtr(form.getPGTR());
                // A void goes out with the same cancel type as Cancel, but without card number or
                // expiry.
                send(globals.ISO_CANCEL, request, form.getTransactionRef().trim());
            }
        } else if (source.equals("btnChargeWallet")) {
            ChargeWalletForm form = new ChargeWalletForm(owner);
            form.setFormLocation(left, top);
            if (form.getApproved()) {
                request.setWalletRefNo(form.getWalletRefNo().trim());
                request.setAmount(toMinorUnits(form.getTxnAmount()));
                send(Globals.ISO_CHARGE_WALLET, request);
            }
        } else if (source.equals("btnWalletRefund")) {
            WalletRefundForm form = new WalletRefundForm(owner);
            form.setFormLocation(left, top);
            if (form.getApproved()) {
                request.setPgtr(form.getPGTR());
                request.setWalletRefNo(form.getWalletRefNo().trim());
                request.setAmount(toMinorUnits(form.getTxnAmount()));
                send(Globals.ISO_CHARGE_REFUND_WALLET, request);
            }
        } else if (source.equals("btnPoll")) {
            // Polling sends lastReference rather than a fresh reference, so it asks about the last
            // request sent; before any request that reference is empty.
            send(globals.ISO_POLL, request, lastReference);
        } else if (source.equals("btnXReport")) {
            send(globals.X_REPORT, request);
        } else if (source.equals("btnZReport")) {
            send(globals.Z_REPORT, request);
        } else if (source.equals("btnDupMerchant")) {
            send(globals.ISO_DUPMERCHANTRECEIPT, request);
        } else if (source.equals("btnDupCustomer")) {
            send(globals.ISO_DUPCUSTOMERRECEIPT, request);
        } else if (source.equals("btnBatch")) {
            new BatchPro(owner, globals.configuration_g.interfaceMethod == Globals.INTERFACE_SOCKET).setFormLocation(left, top);
            // The flag is cleared once read, so the error is shown for this batch only.
            if (BatchPro.sokerrFlag) {
                BatchPro.sokerrFlag = false;
                showMessage(MessageResource.getMessage("msgBatchNoServer", "Unable to connect to the payment server for the batch"));
            }
        } else if (source.equals("btnBatchStatus")) {
            new BatchProStus(owner).setFormLocation(left, top);
        } else if (source.equals("btnAddUser")) {
            new AddUserWindow(owner).setFormLocation(left, top);
        } else if (source.equals("btnChangePassword")) {
            new ChangeUserWindow(owner).setFormLocation(left, top);
        } else if (source.equals("btnDeleteUser")) {
            new DeleteUserWindow(owner).setFormLocation(left, top);
        } else if (source.equals("btnLogout")) {
            logout();
        }
    }

    /** Asks an amount on the amount keypad; returns it in minor units, 0 when none was given. */
    private int askAmount(String title) {
        showMessage(title);
        InputAsker1 asker = new InputAsker1(owner);
        asker.setFormLocation(YesPosLoginWindow.left, YesPosLoginWindow.top);
        // The keypad text goes through toMinorUnits, so a blank entry returns 0, which callers
        // treat as cancel.
        return toMinorUnits(asker.getAmount());
    }

    /**
     * Rounds rather than truncates because binary doubles are inexact: "10.1" times 100 is
     * 1009.999..., which rounds to 1010, and "12.345" gives 1234.5, which rounds to 1235. Text
     * that is not a number throws NumberFormatException.
     */
    static int toMinorUnits(String amount) {
        if (amount == null || amount.trim().equals("")) {
            return 0;
        }
        return (int) Math.round(Double.parseDouble(amount.trim()) * 100);
    }

    /**
     * "0927" parses to midnight on the first of September 2027; a null or unparseable text yields
     * null, and lenient parsing rolls a month of 13 into the next year.
     */
    private static java.util.Date cardDate(String mmyy) {
        try {
            return new SimpleDateFormat("MMyy").parse(mmyy);
        } catch (Exception e) {
            return null;
        }
    }

    private void send(int txnType, TransactionRequest request) {
        // Every new transaction takes the next reference from globals; only cancel, void and poll
        // pass their own.
        send(txnType, request, globals.getNextTxnReference());
    }

    /** Sends the request in the background and shows its result when it comes back. */
    private void send(final int txnType, TransactionRequest request, final String reference) {
        // Type and reference are set before prepareRequest because it chooses the instance field
        // from the type.
        request.setTxnType(txnType);
        request.setTxnReference(reference);
        final String message = prepareRequest(request);
        // Polls leave lastReference alone, so repeated polls keep asking about the same request.
        if (txnType != globals.ISO_POLL) {
            lastReference = reference;
        }
        // The buttons stay disabled until done runs, so a second request can't overlap one still
        // waiting for its answer.
        setButtonsEnabled(false);
        showMessage(reference + ": " + MessageResource.getMessage("msgSending", "Request sent, waiting for the result..."));
        new SwingWorker<String, Object>() {
            protected String doInBackground() throws Exception {
                return exchange(globals.configuration_g, message, reference);
            }

            protected void done() {
                setButtonsEnabled(true);
                try {
                    // get rethrows any failure in exchange, such as a refused socket, a read
                    // timeout or a failed rename, and the catch below reports it; a null response,
                    // meaning the wait ran out, goes on to showResult.
                    showResult(txnType, reference, get());
                } catch (Exception e) {
                    logger.error("Request " + reference + " failed", e);
                    showMessage(reference + ": " + MessageResource.getMessage("msgNoServer", "Unable to reach the payment server"));
                }
            }
        }.execute();
    }

    /** The request text: the Globals codes as RequestResponseParser writes them, for this till's instance. */
    static String prepareRequest(TransactionRequest request) {
        // the payment server queues a request without a table under a PIN-pad instance INST<n>; it takes a report only from a counter (107)
        String instance = "INST" + Math.max(instval, 1);
        // Types 36 and 37 fill the pay-at-counter instance field; every other type fills the plain
        // instance ID.
        if (request.getTxnType() == 36 || request.getTxnType() == 37) {
            request.setPayAtCounterInstanceID(instance);
        } else {
            request.setInstanceID(instance);
        }
        return new RequestResponseParser().prepareRequest(request);
    }

    /**
     * Sends a request to the payment server by socket or by file, as the configuration says,
     * and returns the response text; null when no complete response came in time.
     */
    static String exchange(CInstanceData config, String request, String reference) throws Exception {
        logger.info("Sending request " + reference + " by " + (config.interfaceMethod == Globals.INTERFACE_FILE ? "file" : "socket"));
        if (config.interfaceMethod == Globals.INTERFACE_FILE) {
            // The request is first written under a .tmp name and then renamed, so it appears under
            // its Input name only once fully written.
            File tempFile = new File(config.inputDir, "Request" + reference + ".tmp");
            try (FileWriter writer = new FileWriter(tempFile)) {
                writer.write(request);
            }
            File inputFile = new File(config.inputDir, "Input" + reference + ".txt");
            // A failed rename throws, and the caller shows it as an unreachable server.
            if (!tempFile.renameTo(inputFile)) {
                throw new java.io.IOException("Cannot write " + inputFile);
            }
            // The expected response path is also kept in the static outputMessage1 for code
            // outside this method.
            outputMessage1 = config.outputDir + "/Output" + reference + ".txt";
            File outputFile = new File(outputMessage1);
            // Checks every 500 ms until resultTimeout (200 seconds, so about 400 checks) has
            // passed, then returns null.
            for (long end = System.currentTimeMillis() + resultTimeout; System.currentTimeMillis() < end; Thread.sleep(500)) {
                if (outputFile.exists()) {
                    // The short pause gives the writer time to finish; a file read without its 99=
                    // line is read again on the next pass.
                    Thread.sleep(200);
                    String response = new String(Files.readAllBytes(outputFile.toPath()));
                    if (isComplete(response)) {
                        // The output file is deleted only once its response is complete.
                        outputFile.delete();
                        return response;
                    }
                }
            }
            return null;
        }
        // The server is always on localhost; the configured port is trimmed, and text that is not
        // a number throws NumberFormatException.
        try (Socket server = new Socket("localhost", Integer.parseInt(config.port.trim()))) {
            // The timeout limits each blocking read, not the whole exchange; when it expires the
            // read throws SocketTimeoutException.
            server.setSoTimeout(resultTimeout);
            OutputStream ostream = server.getOutputStream();
            ostream.write(request.getBytes());
            ostream.flush();
            InputStream instream = server.getInputStream();
            byte[] inBuff = new byte[1024 * 5];
            String response = "";
            int len;
            // Reads in chunks of up to 5 KB until the response is complete or the stream ends with
            // -1; each chunk is decoded with the platform default charset.
            while (!isComplete(response) && (len = instream.read(inBuff, 0, inBuff.length)) >= 0) {
                response += new String(inBuff, 0, len);
            }
            // If the server closes the connection before sending 99=, null is returned, as when
            // the file wait runs out.
            return isComplete(response) ? response : null;
        }
    }

    private static boolean isComplete(String response) {
        // The leading newline lets a 99= at the very start count as a line start: "0=1\n99=0" is
        // complete, while "199=5" is not.
        return ("\n" + response).contains("\n99=");
    }

    /** Reads the response into the till's transaction info and shows its result. */
    void showResult(int txnType, String reference, String response) {
        // A null response means the wait ran out, so the shared transaction record is left as it
        // was.
        if (response == null) {
            showMessage(reference + ": " + MessageResource.getMessage("msgNoResult", "No result received"));
            return;
        }
        clsTransactionInfo transaction = globals.transaction_g;
        // The shared record is cleared and given its reference and type before parsing, so fields
        // from an earlier reply can't carry over.
        transaction.clear();
        transaction.reference = reference;
        transaction.txnType = Integer.toString(txnType);
        try {
            // A parse failure is only logged, and the result shows whatever fields were set before
            // the failure.
            globals.parseMessage(response, transaction);
        } catch (RuntimeException e) {
            logger.error("Unreadable response " + response, e);
        }
        int result = transaction.transactionResult;
        String text = reference + ": " + MessageResource.getMessage("txnResult" + result, "Result " + result);
        if (!transaction.pgtr.equals("")) {
            text = text + "   PGTR " + transaction.pgtr;
        }
        showMessage(text);
        // A batch report takes precedence, so a reply carrying a report prints it instead of a
        // duplicate receipt.
        if (!transaction.batchReport.equals("")) {
            printReport(transaction.batchReport);
        } else if (txnType == globals.ISO_DUPMERCHANTRECEIPT) {
            globals.printFile(globals.configuration_g.mainReceiptFile);
        } else if (txnType == globals.ISO_DUPCUSTOMERRECEIPT) {
            globals.printFile(globals.configuration_g.customerReceiptFile);
        }
    }

    private void printReport(String report) {
        try {
            // Each report overwrites Report.txt in the receipt directory before it is printed; any
            // failure is only logged.
            File reportFile = new File(globals.configuration_g.receiptDir, "Report.txt");
            try (FileWriter writer = new FileWriter(reportFile)) {
                writer.write(report);
            }
            new YESPOSPrintReport().init(reportFile);
        } catch (Exception e) {
            logger.error("Report not printed", e);
        }
    }

    private void showMessage(String text) {
        jtfMessage.setText(text);
        // Every status line is also written to the log.
        logger.info(text);
    }

    private void setButtonsEnabled(boolean enabled) {
        for (JButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    /** Closes the main screen and shows the login again for the next user. */
    private void logout() {
        // The static login state is cleared before the dialog is disposed, so the next login
        // starts from no user and no admin rights.
        YesPosLoginWindow.UserName = "";
        YesPosLoginWindow.AdminLogin = false;
        owner.dispose();
        // getWindows also returns hidden windows, so the hidden login window is found and shown
        // again with empty fields and focus on the user ID.
        for (Window window : Window.getWindows()) {
            if (window instanceof YesPosLoginWindow) {
                YesPosLoginWindow login = (YesPosLoginWindow) window;
                YesPosLoginWindow.jtfUserId.setText("");
                login.jtfPassword.setText("");
                login.setVisible(true);
                YesPosLoginWindow.jtfUserId.requestFocusInWindow();
            }
        }
    }
}
