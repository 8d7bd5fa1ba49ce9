/*
 * Stand-in for snoozesoft.systray4j.SysTrayMenuItem (SysTray for Java): a menu
 * item with a label and an action command; choosing it calls menuItemSelected
 * on its listeners.
 */
package snoozesoft.systray4j;

import java.util.ArrayList;
import java.util.List;

public class SysTrayMenuItem {

    final String label;
    private final String actionCommand;
    private final List<SysTrayMenuListener> listeners = new ArrayList<>();

    public SysTrayMenuItem(String label, String actionCommand) {
        this.label = label;
        this.actionCommand = actionCommand;
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener) {
        listeners.add(listener);
    }

    void select() {
        SysTrayMenuEvent e = new SysTrayMenuEvent(this, actionCommand);
        for (SysTrayMenuListener l : new ArrayList<>(listeners)) {
            l.menuItemSelected(e);
        }
    }
}
