/*
 * Writes a Configuration with RegistryConfigurationWriter and reads it back with
 * RegistryConfigurationReader, then checks the instance ids and the receipt numbers counted per
 * instance. MELVIRO_HOME points at a fresh temporary directory for each test, so each starts with
 * no registry key.
 */
package yes.yeseft.server.plugins.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.plugins.objects.Configuration;

/** The registry configuration (kept by the registry stand-in under MELVIRO_HOME) written and read back. */
class RegistryConfigurationTest {

    @TempDir
    Path home;
    /**
     * MELVIRO_HOME as it was before the test; restoreHome puts it back, and clears the property
     * again when it was null.
     */
    private String oldHome;

    @BeforeEach
    void useTempHome() {
        oldHome = System.getProperty("MELVIRO_HOME");
        System.setProperty("MELVIRO_HOME", home.toString());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("MELVIRO_HOME");
        } else {
            System.setProperty("MELVIRO_HOME", oldHome);
        }
    }

    @Test
    void writtenConfigurationIsReadBackPerInstance() {
        Configuration config = new Configuration();
        config.setBaseDir("/opt/yeseft");
        config.setEVTPort(12001);
        config.setEVTHost("127.0.0.1");
        config.setLanguage("fr");
        config.setCountry("FR");
        config.setTimeout(45);
        config.setPINByPass(true);
        config.setLogoFile("logo.gif");
        config.setPort(10010);
        new RegistryConfigurationWriter().writeConfig(config, 3);

        RegistryConfigurationReader reader = new RegistryConfigurationReader();
        Configuration read = reader.readConfig(3);
        // Each getter is given null, 0 or false, none equal to the expected values, so an
        // assertion can only pass on the stored value.
        assertEquals("/opt/yeseft", read.getBaseDirectory(null));
        assertEquals(12001, read.getEVTPort(0));
        assertEquals("127.0.0.1", read.getEVTHost(null));
        assertEquals("fr", read.getLanguage(null));
        assertEquals("FR", read.getCountry(null));
        assertEquals(45, read.getTimeout(0));
        assertTrue(read.getPINByPass(false));
        assertEquals("logo.gif", read.getLogoFile(null));
        assertEquals(10010, read.getRequestPort(0));
        // defaults the writer filled in for what the configuration left unset
        assertEquals("C:/YESEFT/melviro-cps-2.0.6.jar", read.getClassPath(null));

        // Instance 0 is listed beside 3 though only 3 was written, and instance 4 reads back null.
        assertArrayEquals(new int[] {0, 3}, reader.getInstanceIds());
        assertNull(reader.readConfig(4), "an instance never written has no configuration");
    }

    @Test
    void receiptNumbersCountOnAcrossGenerators() {
        // Before any write getInstanceIds returns null rather than an empty array.
        assertNull(new RegistryConfigurationReader().getInstanceIds(), "no registry key yet");
        new RegistryConfigurationWriter().writeConfig(new Configuration(), 2);

        // A new generator for instance 2 goes on from the stored count, 1 then 2, so the number is
        // kept in the registry and not in the object; the no-argument generator keeps its own
        // count, starting at 1.
        assertEquals(1, new RegistryReceiptNumberGenerator(2).getNextReceiptNumber());
        assertEquals(2, new RegistryReceiptNumberGenerator(2).getNextReceiptNumber());
        assertEquals(1, new RegistryReceiptNumberGenerator().getNextReceiptNumber(), "the default instance counts apart");
    }
}
