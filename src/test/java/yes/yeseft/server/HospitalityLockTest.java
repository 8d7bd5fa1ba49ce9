/*
 * Checks that a second HospitalityLock asking for the same name in the same home finds the
 * application already active, while a different name is still free.
 */
package yes.yeseft.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HospitalityLockTest {

    @Test
    void aSecondHolderOfTheSameLockIsRefused(@TempDir Path home) throws Exception {
        Logger logger = Logger.getLogger(getClass());
        // The first object takes jvt.tmp and reports false; the next asks while that lock is still
        // held and gets true.
        assertFalse(new HospitalityLock(home.toString(), logger).isApplicationActive("jvt.tmp"));
        assertTrue(new HospitalityLock(home.toString(), logger).isApplicationActive("jvt.tmp"));
        assertFalse(new HospitalityLock(home.toString(), logger).isApplicationActive("evt.tmp"));
    }
}
