/*
 * Opens a tray menu whose Monitor item toggles a window listing transaction manager instances and
 * their states. The window's table model starts a thread that re-reads the instance manager's
 * status file every two seconds. Each read replaces the instanceStatusList field, which the table
 * also reads when painting. Row 0 of the table holds the header text as data, so table row n shows
 * list entry n-1.
 */
package yes.yeseft.server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import snoozesoft.systray4j.SysTrayMenu;
import snoozesoft.systray4j.SysTrayMenuEvent;
import snoozesoft.systray4j.SysTrayMenuIcon;
import snoozesoft.systray4j.SysTrayMenuItem;
import snoozesoft.systray4j.SysTrayMenuListener;

import yes.yeseft.server.objects.EVTInstanceStatus;
import yes.yeseft.server.objects.EVTInstanceStatusList;
import yes.yeseft.util.CommonUtil;

/**
 * Puts an icon in the system tray and shows the status of the transaction
 * manager instances in a monitor window.
 */
public class ServerMonitor extends JFrame {

	String path = null;// stores path of yespayhome
	private String statusFile = null;// stores the xml file name
	private EVTInstanceManager instanceManager;
	private EVTInstanceStatusList instanceStatusList;
	private SysTrayMenu menu;
	Monitor monitor = null;
	boolean showMonitor = false;

	/*
	 * Initialises the instance manager, reads the status and sets up the
	 * system tray icon.
	 */
	public ServerMonitor() {
		path = CommonUtil.getYesPayhome();
		// Falls back to the working directory when no home path is configured.
		if (path == null || path.equals(""))
			path = ".";

		// The instance manager must exist before populateStatus, which reads its status file name.
		instanceManager = EVTInstanceManager.getInstance(path);
		populateStatus();
		initializeSysTray();
	}

	public static void main(String[] argv) {
		new ServerMonitor();
	}

	private void initializeSysTray() {
		SysTrayMenuIcon icon = new SysTrayMenuIcon("emboss.ico");
		SysTrayMenuListener listener = new SysTrayListenerImpl();
		icon.addSysTrayMenuListener(listener);
		SysTrayMenuItem itemExit = new SysTrayMenuItem("Exit", "exit");
		itemExit.addSysTrayMenuListener(listener);
		SysTrayMenuItem itemMonitor = new SysTrayMenuItem("Monitor", "monitor");
		itemMonitor.addSysTrayMenuListener(listener);
		menu = new SysTrayMenu(icon, "Powered by EMBOSS");
		menu.addItem(itemExit);
		menu.addSeparator();
		menu.addItem(itemMonitor);
	}

	/**
	 * The window is created lazily, and its constructor already shows it. On the first toggle
	 * showMonitor becomes true and the window stays visible, and the next toggle hides it.
	 */
	private void toggleMonitor() {
		if (monitor == null) {
			System.out.println("Creating monitor");
			monitor = new Monitor();
		}
		showMonitor = !showMonitor;
		if (showMonitor)
			monitor.show();
		else
			monitor.hide();

	}

	class SysTrayListenerImpl implements SysTrayMenuListener {
		public void iconLeftClicked(SysTrayMenuEvent e) {
		}

		public void iconLeftDoubleClicked(SysTrayMenuEvent e) {

		}

		public void menuItemSelected(SysTrayMenuEvent e) {
			// These commands match the ones given to the menu items in initializeSysTray. Exit
			// ends the whole JVM.
			if (e.getActionCommand().equals("exit"))
				System.exit(0);
			if (e.getActionCommand().equals("monitor"))
				toggleMonitor();
		}
	}

	class Monitor extends JFrame implements WindowListener {
		TransactionManagerTableModel tableModel;

		public Monitor() {
			super("EVT Monitor");
			tableModel = new TransactionManagerTableModel();
			JTable table = new JTable(tableModel) {
				private Font headerFont = new Font(null, Font.BOLD, 12);

				public Component prepareRenderer(TableCellRenderer renderer,
						int row, int col) {
					Component c = super.prepareRenderer(renderer, row, col);

					c.setForeground(Color.black);
					// Only the status cells of data rows are coloured: 1 green, 2 red, 3 blue with
					// white text, and any other code red, including -1 from getStatus.
					if (row > 0 && col == 1) {
						int status = tableModel.getStatus(row);
						switch (status) {
						case 1:
							c.setBackground(Color.green);
							break;
						case 2:
							c.setBackground(Color.red);
							break;
						case 3:
							c.setBackground(Color.blue);
							c.setForeground(Color.white);
							break;
						default:
							c.setBackground(Color.red);
						}
					} else {
						if (row == 0) {
							c.setBackground(Color.gray);
							c.setFont(headerFont);
						} else {
							// The renderer component is shared between cells, so the background
							// must be reset here or a colour set for a status cell would carry
							// over.
							c.setBackground(this.getBackground());
						}
					}
					return (c);
				}
			};

			this.add(table);

			this.addWindowListener(this);
			this.setSize(400, 300);
			this.show();
		}

		public void windowActivated(WindowEvent we) {
		}

		public void windowClosed(WindowEvent we) {
		}

		/**
		 * JFrame hides on close by default, so clearing the flag makes the next toggle show the
		 * window again.
		 */
		public void windowClosing(WindowEvent we) {
			showMonitor = false;
		}

		public void windowDeactivated(WindowEvent we) {
		}

		public void windowDeiconified(WindowEvent we) {
		}

		public void windowIconified(WindowEvent we) {
		}

		public void windowOpened(WindowEvent we) {
		}
	}

	class TransactionManagerTableModel extends AbstractTableModel implements
			Runnable {
		/**
		 * Building the model starts a polling thread that never ends. toggleMonitor builds a
		 * single Monitor, so one thread runs.
		 */
		public TransactionManagerTableModel() {
			Thread t = new Thread(this);
			t.start();
		}

		public Object getValueAt(int row, int col) {
			try {
				if (row == 0) {
					if (col == 0)
						return ("Instance");
					if (col == 1)
						return ("Status");
				}

				// Table row n maps to list index n-1; for example, row 2 reads index 1. If the
				// list is null, the exception is printed and null is returned.
				EVTInstanceStatus instanceStatus = instanceStatusList
						.getEVTInstanceStatus(row - 1);

				switch (col) {
				case 0:
					if (instanceStatus == null)
						return (null);
					return (new Integer(instanceStatus.getInstanceId()));
				case 1:
					// A row with no status entry shows "Not Started". An unknown status code falls
					// through and returns null.
					if (instanceStatus == null)
						return ("Not Started");
					switch (instanceStatus.getStatus()) {
					case 1:
						return ("Online");
					case 2:
						return ("Offline");
					case 3:
						return ("Doing Transaction");
					case 0:
						return ("Not Started");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (null);
		}

		public int getColumnCount() {
			return (2);
		}

		public int getRowCount() {
			// The header takes one row, so an unread list still shows a one-row table.
			if (instanceStatusList == null)
				return (1);
			return (instanceStatusList.getEVTInstanceStatusCount() + 1);
		}

		/**
		 * Returns 0 when the entry is null and -1 when the lookup throws, for example when the
		 * list is still null.
		 */
		public int getStatus(int row) {
			try {
				EVTInstanceStatus instanceStatus = instanceStatusList
						.getEVTInstanceStatus(row - 1);
				if (instanceStatus == null)
					return (0);
				return (instanceStatus.getStatus());
			} catch (Exception e) {
			}

			return (-1);
		}

		public void run() {
			while (true) {
				try {
					// The status file is polled every 2000 ms. Errors are printed and the loop
					// keeps going.
					Thread.sleep(2000L);
					updateTable();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void updateTable() {
			populateStatus();
			fireTableDataChanged();

		}
	}

	/*
	 * Reads the instance status list from the instance manager's status file.
	 */
	private void populateStatus() {
		try {

			// If reading or unmarshalling fails, the previous list is kept and the table keeps
			// showing the last good status.
			FileReader reader = new FileReader(instanceManager.getFileName());
			instanceStatusList = EVTInstanceStatusList.unmarshal(reader);
			reader.close();
		} catch (Exception ex) {
			System.err.println("Error in reading file...");
			ex.printStackTrace();
		}
	}
}
