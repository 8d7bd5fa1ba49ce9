/*
 * Stand-in for snoozesoft.systray4j.SysTrayMenuEvent (SysTray for Java): the
 * event of a tray icon click or menu item choice, with its action command.
 */
package snoozesoft.systray4j;

import java.util.EventObject;

public class SysTrayMenuEvent extends EventObject {

    private final String actionCommand;

    public SysTrayMenuEvent(Object source, String actionCommand) {
        super(source);
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }
}
