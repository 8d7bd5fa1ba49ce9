package yes.yeseft.server.swingevt;

import javax.swing.JDialog;

/**
 * On-screen keyboard of the EVT client's dialogs: the YESpos keyboard
 * (yes.yeseft.server.gui.KeyBoard) placed where the EVT window's settings put it
 * (centred on a full screen or at the default 270,200, else at LEFT, TOP); the caller
 * shows it with setVisible(true) and reads getStringToReturn().
 */
public class KeyBoard extends yes.yeseft.server.gui.KeyBoard {

    /**
     * Static, so every keyboard shares one placement.
     */
    public static boolean FULLSCREEN;
    public static int TOP;
    public static int LEFT;

    public KeyBoard(JDialog owner, String labelToset) {
        super(owner, labelToset);
    }

    public KeyBoard(JDialog owner, String labelToset, boolean modal) {
        super(owner, labelToset);
        setModal(modal);
    }

    /** Places the keyboard; unlike the YESpos keyboard it is not shown here. */
    public void setKeyBoardPosition() {
        // 270,200 is the default and 0,0 the value of fields never set; both, like full screen,
        // centre the keyboard instead of using a corner.
        if (FULLSCREEN || (TOP == 200 && LEFT == 270) || (TOP == 0 && LEFT == 0)) {
            setLocationRelativeTo(null);
        } else {
            setLocation(LEFT, TOP);
        }
    }
}
