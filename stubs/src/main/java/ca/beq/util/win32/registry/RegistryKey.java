/*
 * Stand-in for ca.beq.util.win32.registry.RegistryKey (jRegistryKey, a
 * Windows-only JNI library no registry serves). The Windows registry is not
 * here: keys (paths such as Software\YESpay\EasyVTerminal) and their string
 * values persist in the properties file MELVIRO_HOME/conf/registry.properties,
 * MELVIRO_HOME read from the system property, else the environment variable,
 * else ".". A key line is "<path>=" and a value line "<path>::<name>=<data>".
 * Creating a key creates the keys above it, as the registry does.
 */
package ca.beq.util.win32.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class RegistryKey {

    private static final String VALUE_SEPARATOR = "::";
    private static final Object LOCK = new Object();

    private final String path;

    public RegistryKey(String path) {
        this.path = path;
    }

    /** The last part of the key's path. */
    public String getName() {
        return path.substring(path.lastIndexOf('\\') + 1);
    }

    public boolean exists() {
        synchronized (LOCK) {
            for (String entry : load().stringPropertyNames()) {
                String keyPath = keyOf(entry);
                if (keyPath.equals(path) || keyPath.startsWith(path + "\\")) {
                    return true;
                }
            }
            return false;
        }
    }

    public void create() {
        synchronized (LOCK) {
            Properties registry = load();
            registry.setProperty(path, "");
            save(registry);
        }
    }

    public RegistryValue getValue(String name) {
        synchronized (LOCK) {
            String data = load().getProperty(path + VALUE_SEPARATOR + name);
            if (data == null) {
                throw new RegistryException("No value " + name + " in registry key " + path);
            }
            return new RegistryValue(name, data);
        }
    }

    public void setValue(RegistryValue value) {
        synchronized (LOCK) {
            Properties registry = load();
            if (!registry.containsKey(path)) {
                throw new RegistryException("No registry key " + path);
            }
            registry.setProperty(path + VALUE_SEPARATOR + value.getName(),
                    value.getStringValue() == null ? "" : value.getStringValue());
            save(registry);
        }
    }

    /** The keys directly under this one. */
    public Iterator subkeys() {
        TreeSet<String> names = new TreeSet<>();
        synchronized (LOCK) {
            for (String entry : load().stringPropertyNames()) {
                String keyPath = keyOf(entry);
                if (keyPath.startsWith(path + "\\")) {
                    String rest = keyPath.substring(path.length() + 1);
                    int end = rest.indexOf('\\');
                    names.add(end < 0 ? rest : rest.substring(0, end));
                }
            }
        }
        List<RegistryKey> keys = new ArrayList<>();
        for (String name : names) {
            keys.add(new RegistryKey(path + "\\" + name));
        }
        return keys.iterator();
    }

    private static String keyOf(String entry) {
        int at = entry.indexOf(VALUE_SEPARATOR);
        return at < 0 ? entry : entry.substring(0, at);
    }

    private static File file() {
        String home = System.getProperty("MELVIRO_HOME");
        if (home == null || home.isEmpty()) {
            home = System.getenv("MELVIRO_HOME");
        }
        if (home == null || home.isEmpty()) {
            home = ".";
        }
        return new File(new File(home, "conf"), "registry.properties");
    }

    private static Properties load() {
        Properties registry = new Properties();
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                registry.load(in);
            } catch (IOException e) {
                throw new RegistryException("Cannot read " + file, e);
            }
        }
        return registry;
    }

    private static void save(Properties registry) {
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            registry.store(out, "Windows registry stand-in (ca.beq.util.win32.registry.RegistryKey)");
        } catch (IOException e) {
            throw new RegistryException("Cannot write " + file, e);
        }
    }
}
