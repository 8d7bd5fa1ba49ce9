/*
 * Sets instance statuses through EVTInstanceManager, then reopens the manager to show they persist
 * in the home. It also checks that clearing the list empties what the next manager loads.
 */
package yes.yeseft.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EVTInstanceManagerTest {

    /** A fresh manager on the home, as a newly started program gets it. */
    static EVTInstanceManager reopen(Path home) {
        // getInstance keeps one manager in this static field; nulling it forces a new one to be
        // loaded from the home instead of the cached one being returned.
        EVTInstanceManager.instanceManager = null;
        return EVTInstanceManager.getInstance(home.toString());
    }

    @Test
    void statusesSurviveInTheStatusFile(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("conf"));
        EVTInstanceManager m = reopen(home);
        m.setStatusForInstance(1, 1);
        m.setStatusForInstance(2, 3);
        // Setting instance 1 again replaces its status rather than adding an entry, so the count
        // stays at 2.
        m.setStatusForInstance(1, 2);

        m = reopen(home);
        assertEquals(2, m.getInstanceCount());
        assertEquals(2, m.getStatusForInstance(1));
        assertEquals(3, m.getStatusForInstance(2));
        // An instance that was never set reads as status 0.
        assertEquals(0, m.getStatusForInstance(7));

        m.clearEVTInstanceStatusList();
        assertEquals(0, reopen(home).getInstanceCount());
    }
}
