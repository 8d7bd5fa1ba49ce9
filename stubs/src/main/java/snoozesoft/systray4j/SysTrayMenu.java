/*
 * Stand-in for snoozesoft.systray4j.SysTrayMenu (SysTray for Java, a native
 * Windows/KDE tray library no registry serves): the icon and its menu in the
 * desktop's tray through java.awt.SystemTray where the desktop has one, else
 * the same items as buttons in a small window titled with the tooltip.
 */
package snoozesoft.systray4j;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class SysTrayMenu {

    private PopupMenu popup;
    private JFrame window;

    public SysTrayMenu(SysTrayMenuIcon icon, String toolTip) {
        MouseAdapter clicks = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    icon.clicked(e.getClickCount());
                }
            }
        };
        if (SystemTray.isSupported()) {
            popup = new PopupMenu();
            TrayIcon trayIcon = new TrayIcon(icon.image, toolTip, popup);
            trayIcon.setImageAutoSize(true);
            trayIcon.addMouseListener(clicks);
            try {
                SystemTray.getSystemTray().add(trayIcon);
                return;
            } catch (AWTException e) {
                popup = null;
            }
        }
        window = new JFrame(toolTip);
        window.setIconImage(icon.image);
        window.getContentPane().setLayout(new BoxLayout(window.getContentPane(), BoxLayout.Y_AXIS));
        JLabel iconLabel = new JLabel(new ImageIcon(icon.image));
        iconLabel.addMouseListener(clicks);
        window.add(iconLabel);
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        window.pack();
        window.setVisible(true);
    }

    public void addItem(SysTrayMenuItem item) {
        if (popup != null) {
            MenuItem menuItem = new MenuItem(item.label);
            menuItem.addActionListener(e -> item.select());
            popup.add(menuItem);
        } else {
            JButton button = new JButton(item.label);
            button.addActionListener(e -> item.select());
            window.add(button);
            window.pack();
        }
    }

    public void addSeparator() {
        if (popup != null) {
            popup.addSeparator();
        } else {
            window.add(new JSeparator());
            window.pack();
        }
    }
}
