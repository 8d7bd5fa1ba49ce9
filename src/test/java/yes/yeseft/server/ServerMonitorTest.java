/*
 * Fills an instance manager with four instances, one per status from 0 to 3. It then builds a
 * ServerMonitor and its Monitor window without their constructors and runs the private
 * populateStatus. It checks each row's text, and the background the table's renderer gives each
 * status. Last, it checks that updateTable picks up a changed instance and a new one.
 */
package yes.yeseft.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitor's table through its own model and renderer. ServerMonitor and its
 * window are frames, which can't be made headless, so they are allocated
 * without their constructors and given the instance manager.
 */
class ServerMonitorTest {

    /**
     * Unsafe.allocateInstance, reached by reflection, creates an object without running any
     * constructor, so every field keeps its default until set.
     */
    private static Object allocate(Class<?> c) throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c);
    }

    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    void tableShowsEachInstancesStatusInItsColour(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("conf"));
        EVTInstanceManager manager = EVTInstanceManagerTest.reopen(home);
        for (int id = 1; id <= 4; id++) {
            // Instance id gets status id - 1, so instances 1 to 4 hold statuses 0 to 3.
            manager.setStatusForInstance(id, id - 1);
        }
        ServerMonitor monitor = (ServerMonitor) allocate(ServerMonitor.class);
        set(monitor, "instanceManager", manager);
        // The manager was injected first, because the skipped constructor set nothing and
        // populateStatus reads it.
        Method populate = ServerMonitor.class.getDeclaredMethod("populateStatus");
        populate.setAccessible(true);
        populate.invoke(monitor);

        ServerMonitor.TransactionManagerTableModel model = monitor.new TransactionManagerTableModel();
        // The window is created the same way, then linked to its enclosing monitor through this$0,
        // which a normal construction would set.
        ServerMonitor.Monitor window = (ServerMonitor.Monitor) allocate(ServerMonitor.Monitor.class);
        set(window, "this$0", monitor);
        window.tableModel = model;
        // This class is the anonymous JTable subclass inside Monitor; each constructor argument is
        // filled by its parameter type with the model, the monitor or the window.
        Constructor<?> tableClass = Class.forName("yes.yeseft.server.ServerMonitor$Monitor$1").getDeclaredConstructors()[0];
        tableClass.setAccessible(true);
        Object[] args = Arrays.stream(tableClass.getParameterTypes())
                .map(t -> t == TableModel.class ? model : t == ServerMonitor.class ? monitor : window).toArray();
        JTable table = (JTable) tableClass.newInstance(args);

        // Rows run from 0 to 4, and instances 1 to 4 sit on the rows with their own numbers.
        assertEquals(5, model.getRowCount());
        String[] texts = { "Not Started", "Online", "Offline", "Doing Transaction" };
        // Statuses 0 and 2 both render red.
        Color[] colours = { Color.red, Color.green, Color.red, Color.blue };
        for (int row = 1; row <= 4; row++) {
            assertEquals(row, model.getValueAt(row, 0));
            assertEquals(texts[row - 1], model.getValueAt(row, 1));
            assertEquals(colours[row - 1], table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getBackground());
        }

        manager.setStatusForInstance(2, 3);
        manager.setStatusForInstance(5, 1);
        // updateTable re-reads the manager, so instance 5 adds a sixth row and instance 2 shows
        // its new status.
        model.updateTable();
        assertEquals(6, model.getRowCount());
        assertEquals("Doing Transaction", model.getValueAt(2, 1));
        assertEquals("Online", model.getValueAt(5, 1));
    }
}
