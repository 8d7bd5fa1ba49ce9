/*
 * Stand-in for snoozesoft.systray4j.SysTrayMenuListener (SysTray for Java, a
 * native Windows/KDE tray library no registry serves): told of clicks on the
 * tray icon and of the menu item chosen.
 */
package snoozesoft.systray4j;

public interface SysTrayMenuListener {

    void iconLeftClicked(SysTrayMenuEvent e);

    void iconLeftDoubleClicked(SysTrayMenuEvent e);

    void menuItemSelected(SysTrayMenuEvent e);
}
