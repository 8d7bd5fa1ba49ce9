/*
 * Puts two closed tables into the static TableClosureCache, one 15 and one 2 minutes old. It then
 * runs TableClosureTimeout once with a 10-minute timeout and checks that only the younger closure
 * remains.
 */
package yes.yeseft.server.evtinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

class TableClosureTimeoutTest {

    private static CloseTable closure(long minutesAgo) {
        CloseTable t = new CloseTable();
        t.setTableStatus(TableClosureCache.CLOSED_TABLE_STATUS);
        // Formatted with the cache's own sdf so the timeout can parse it back; minutesAgo * 60000
        // converts minutes to milliseconds.
        t.setTimeStamp(TableClosureCache.sdf.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
        return t;
    }

    @Test
    void removesOnlyTheClosuresOlderThanTheTimeout() {
        TableClosureCache.closeTableStorage("11", closure(15));
        TableClosureCache.closeTableStorage("12", closure(2));
        TableClosureTimeout timeout = new TableClosureTimeout();
        timeout.setTimeout(10);
        timeout.run();
        // 15 minutes exceeds the timeout of 10 and is removed; 2 minutes is kept.
        assertEquals("[12=CLOSED]", TableClosureCache.clearTableClosureCachePollingResponse());
    }
}
