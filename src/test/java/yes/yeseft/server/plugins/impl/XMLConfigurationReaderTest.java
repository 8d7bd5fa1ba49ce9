/*
 * Reads and writes YESEFTConfiguration.xml in temporary folders. The reader lists the InstanceId
 * of each entry, and readConfig gives one instance's settings together with instance 0's as the
 * default. A file saved by XMLConfigurationWriter for instance 2 reads back with instance 0 beside
 * it. An instance missing from the file gets no settings of its own from any other entry, which
 * the receipt counter and the request port show.
 */
package yes.yeseft.server.plugins.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.yeseft.server.plugins.objects.Configuration;

class XMLConfigurationReaderTest {

    @Test
    void readsTheInstancesOfYESEFTConfiguration(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("YESEFTConfiguration.xml");
        Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<YESEFTConfiguration>"
                + "<InstanceConfigurationList>"
                + "<InstanceConfiguration><InstanceId>0</InstanceId><Port>9000</Port></InstanceConfiguration>"
                + "<InstanceConfiguration><InstanceId>3</InstanceId><Port>9003</Port></InstanceConfiguration>"
                + "</InstanceConfigurationList></YESEFTConfiguration>\n");
        XMLConfigurationReader reader = new XMLConfigurationReader(file.toString());
        // The ids come back in the order the file lists them.
        assertArrayEquals(new int[] { 0, 3 }, reader.getInstanceIds());
        Configuration config = reader.readConfig(3);
        assertEquals(9003, config.getInstanceConfig().getPort());
        // The default settings come from instance 0, port 9000.
        assertEquals(9000, config.getDefaultInstanceConfig().getPort());
    }

    @Test
    void whatTheWriterSavesTheReaderReads(@TempDir Path dir) throws Exception {
        String file = dir.resolve("YESEFTConfiguration.xml").toString();
        new XMLConfigurationWriter(file).writeConfig(new Configuration(), 2);
        XMLConfigurationReader reader = new XMLConfigurationReader(file);
        // The writer saves instance 0 along with the instance it was given.
        assertArrayEquals(new int[] { 0, 2 }, reader.getInstanceIds());
        // 10000 is the port the reader finds for an unchanged Configuration.
        assertEquals(10000, reader.readConfig(2).getInstanceConfig().getPort());
    }

    @Test
    void anInstanceMissingFromTheFileCountsReceiptsOfItsOwn(@TempDir Path dir) throws Exception {
        // The file sits in conf/ under the folder that MELVIRO_HOME names, in the layout of a home
        // folder.
        Path file = Files.createDirectory(dir.resolve("conf")).resolve("YESEFTConfiguration.xml");
        Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<YESEFTConfiguration>"
                + "<InstanceConfigurationList>"
                + "<InstanceConfiguration><InstanceId>0</InstanceId></InstanceConfiguration>"
                + "<InstanceConfiguration><InstanceId>1</InstanceId><Port>9001</Port><NextReceiptNumber>7</NextReceiptNumber></InstanceConfiguration>"
                + "</InstanceConfigurationList></YESEFTConfiguration>\n");
        System.setProperty("MELVIRO_HOME", dir.toString());
        Configuration config = new XMLConfigurationReader(file.toString()).readConfig(2);
        XMLReceiptNumberGenerator generator = new XMLReceiptNumberGenerator(2);
        generator.setConfiguration(config);
        // Instance 2 starts at 1, not at the 7 that instance 1 holds.
        assertEquals(1, generator.getNextReceiptNumber());
        // getRequestPort returns its argument, 10000, here, and not instance 1's 9001.
        assertEquals(10000, config.getRequestPort(10000), "instance 1's settings are not taken");
    }
}
