/*
 * Drives the software upgrade end to end on a temporary copy of home/. copyHome copies the tree
 * once and points MELVIRO_HOME at it. offer writes zip packages into the upgrade folder of a
 * merchant and terminal, and upgradeManager builds the UpgradeManager of beans.xml for instance 1.
 * The first test downloads a patch, which is only installed when HospitalityServer.installsoftware
 * runs after the tracker's patch name and script have been handed to EVTTransactionManager. The
 * second test covers no offer, a firmware package and a zip that is neither. Both tests share the
 * static home, so each uses its own terminal ID to keep its offered zips apart.
 */
package yes.yeseft.server.hospitality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import yes.yeseft.server.EVTTransactionManager;
import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.UpgradeManager;

/**
 * The software upgrade of instance 1 (merchant YESMERCHANT0001, terminal 22100001, version 221) on a copy of home/.
 * Its window (UpgradeUtilStartupGUI, a JFrame) needs a display, so the test runs the UpgradeManager of beans.xml
 * as the window does and hands its result on as HospitalityUpgradeProcess does; then the shutdown's install.
 */
class SoftwareUpgradeTest {

    /**
     * Canonical path of the temporary copy, set once by copyHome before any test; offer,
     * upgradeManager and every file assertion build their paths on it.
     */
    static String home;

    @BeforeAll
    static void copyHome() throws Exception {
        // Each run gets a fresh directory, so downloads and installs write into the copy and not
        // into the checked-in home/.
        Path copy = Files.createTempDirectory("yeseft-home");
        try (Stream<Path> files = Files.walk(Path.of("home"))) {
            // Files.walk yields a directory before its contents, so createDirectories has made
            // each parent before any file inside it is copied.
            for (Path from : (Iterable<Path>) files::iterator) {
                // For the root itself relativize gives an empty path, so to is the copy directory,
                // which already exists and createDirectories accepts.
                Path to = copy.resolve(Path.of("home").relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // getCanonicalPath gives an absolute path with links resolved; it is concatenated into the
        // instance directory and into the expected file paths.
        home = copy.toFile().getCanonicalPath();
        // The code under test finds the copy through this system property, while PostInstall reads
        // the same name from its environment, so its mark only lands in the copy if the install
        // passes it on.
        System.setProperty("MELVIRO_HOME", home);
    }

    /** The post-install script of the patch: leaves a mark in the MELVIRO_HOME it is given. */
    public static class PostInstall {
        /**
         * Writes postinstall.done into the MELVIRO_HOME of the environment; the patch test reads
         * its text to prove that the script ran against the copy.
         */
        public static void main(String[] args) throws Exception {
            Files.writeString(Path.of(System.getenv("MELVIRO_HOME"), "postinstall.done"), "post-install ran");
        }
    }

    @Test
    void patchOfferedIsDownloadedAtStartAndInstalledAtShutdown() throws Exception {
        // Builds postInstallUpdate.jar in memory as a jar holding only a manifest: Main-Class is
        // PostInstall and Class-Path is target/test-classes as a URI, so running the jar finds
        // PostInstall without any class inside it.
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, PostInstall.class.getName());
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, new File("target/test-classes").toURI().toString());
        // Closing the JarOutputStream writes the manifest entry and the zip's central directory;
        // without it the bytes would not be a readable jar.
        new JarOutputStream(script, manifest).close();
        // The patch carries one file for properties/ and one for bin/, the post-install timeout
        // and the script jar; the assertions after installsoftware show where each of them lands.
        offer("22100001", "patch221.zip", "properties/patch.properties", "patched=yes".getBytes(), "bin/patch.txt", "new".getBytes(),
                "postInstallUpdate.properties", "postInstallUpdateTimeout=30000".getBytes(), "postInstallUpdate.jar", script.toByteArray());

        UpgradeManager manager = upgradeManager("22100001");
        assertTrue(manager.upgrade());
        ProgressTracker tracker = manager.getProgressTracker();
        assertEquals(ProgressTracker.SOFTWARE_UPGRADE_SUCCESSFUL, tracker.getUpgradeStatus());
        assertEquals(ProgressTracker.UPGRADE_OK, tracker.getStatus());
        assertEquals("patch221.zip", tracker.getSoftwarePatchName());
        assertEquals("postInstallUpdate.jar", tracker.getPostInstallScript());
        // The zip waits in the instance's download folder while properties/patch.properties is
        // still absent, so the download and the install are separate steps.
        assertTrue(Files.isRegularFile(Path.of(home, "INSTANCE_01", "download", "patch221.zip")));
        assertFalse(Files.exists(Path.of(home, "properties", "patch.properties")), "nothing installed before the shutdown");

        // installsoftware is given nothing else in this test, so both static setters have to run
        // before it is called.
        EVTTransactionManager.setSoftwarePatchName(tracker.getSoftwarePatchName());
        EVTTransactionManager.setPostInstallScript(tracker.getPostInstallScript());
        HospitalityServer.installsoftware();
        assertEquals("patched=yes", Files.readString(Path.of(home, "properties", "patch.properties")));
        assertEquals("new", Files.readString(Path.of(home, "bin", "patch.txt")));
        // properties/ of the patch is copied into INSTANCE_01 as well, while bin/ goes only to the
        // top of home.
        assertEquals("patched=yes", Files.readString(Path.of(home, "INSTANCE_01", "properties", "patch.properties")));
        assertFalse(Files.exists(Path.of(home, "INSTANCE_01", "bin", "patch.txt")), "only conf/ and properties/ go into the instances");
        assertEquals("post-install ran", Files.readString(Path.of(home, "postinstall.done")));
    }

    @Test
    void noPatchIsNoneFoundAFirmwarePackageGoesToFirmwareUpgradeAndAnythingElseFailsVerification() throws Exception {
        // Terminal 22100002 never had a zip offered, so upgrade returns false with
        // NO_UPGRADE_FOUND and UPGRADE_NOT_REQUIRED.
        UpgradeManager none = upgradeManager("22100002");
        assertFalse(none.upgrade());
        assertEquals(ProgressTracker.NO_UPGRADE_FOUND, none.getProgressTracker().getUpgradeStatus());
        assertEquals(ProgressTracker.UPGRADE_NOT_REQUIRED, none.getProgressTracker().getStatus());

        // A zip with the New and Old firmware properties and a VX820 folder counts as firmware; it
        // is unpacked under home/FirmwareUpgrade with its subfolder kept.
        offer("22100003", "vx820.zip", "NewFirmwareupgrade.properties", "FirmwareCheck=True".getBytes(),
                "OldFirmwareupgrade.properties", "FirmwareCheck=".getBytes(), "VX820/EOS.zip", "eos".getBytes());
        UpgradeManager firmware = upgradeManager("22100003");
        assertTrue(firmware.upgrade());
        assertEquals(ProgressTracker.FIRMWARE_DOWNLOAD_SUCCESSFUL, firmware.getProgressTracker().getUpgradeStatus());
        assertEquals("FirmwareCheck=True", Files.readString(Path.of(home, "FirmwareUpgrade", "NewFirmwareupgrade.properties")));
        assertEquals("eos", Files.readString(Path.of(home, "FirmwareUpgrade", "VX820", "EOS.zip")));

        // A zip with neither the patch's nor the firmware's files fails verification: upgrade
        // gives false with ERROR and VERIFICATION_FAILED.
        offer("22100004", "other.zip", "readme.txt", "neither a patch nor firmware".getBytes());
        UpgradeManager other = upgradeManager("22100004");
        assertFalse(other.upgrade());
        assertEquals(ProgressTracker.ERROR, other.getProgressTracker().getUpgradeStatus());
        assertEquals(ProgressTracker.VERIFICATION_FAILED, other.getProgressTracker().getStatus());
    }

    /** The UpgradeManager of beans.xml for instance 1 with the given terminal, as UpgradeUtilStartupGUI.initialize sets it up. */
    static UpgradeManager upgradeManager(String terminalID) {
        // A new application context on each call gives each manager a fresh ProgressTracker, so
        // nothing carries over between the three managers of the second test.
        UpgradeManager manager = (UpgradeManager) new ClassPathXmlApplicationContext("beans.xml").getBean("UpgradeManager");
        manager.setMerchantID("YESMERCHANT0001");
        manager.setTerminalID(terminalID);
        // The version comes from Version.getVersion(), while offer hard-codes 221 in its path, the
        // version the class comment gives for this instance.
        manager.setVersion(yes.yeseft.Version.getVersion());
        manager.setInstanceDir(home + "/INSTANCE_01");
        return manager;
    }

    /** Offers a zip (entry name, content, ...) in the upgrade source of home/properties/upgrade.properties. */
    static void offer(String terminalID, String zipName, Object... entries) throws Exception {
        // Offers live under upgrade/YESMERCHANT0001/terminal/221 in the copy; createDirectories
        // does nothing if the folder is already there.
        Path dir = Files.createDirectories(Path.of(home, "upgrade", "YESMERCHANT0001", terminalID, "221"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve(zipName).toFile()))) {
            // entries alternates name and bytes, so i steps by two: offer(t, "z.zip", "a.txt",
            // bytes) writes one entry a.txt. An odd count fails on entries[i + 1], and a wrong
            // type fails the casts.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
    }
}
