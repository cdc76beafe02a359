/*
 * Checks that SimpPSOConfig, built from a file path, looks values up by key, and that it answers
 * with a fixed message text instead of throwing when the file does not exist.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SimpPSOConfig reads a value by key from its properties file. */
public class SimpPSOConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheKeysValueFromTheFile() throws Exception {
        File file = folder.newFile("pso.properties");
        // The file is written as ISO8859_1 bytes in key=value lines; only the first separator
        // splits a line, so the colon and slashes in the URL value need no escaping.
        Files.write(file.toPath(), "SPID=35000001\nVNetUrl=http://127.0.0.1/VNetCenterInterfaceForSP.asmx\n".getBytes("ISO8859_1"));
        SimpPSOConfig config = new SimpPSOConfig(file.getPath());
        assertEquals("35000001", config.getConfigInfo("SPID"));
        assertEquals("http://127.0.0.1/VNetCenterInterfaceForSP.asmx", config.getConfigInfo("VNetUrl"));
    }

    @Test
    public void aMissingFileGivesItsMessage() throws Exception {
        // The path lies inside the temporary folder, but the file is never created.
        SimpPSOConfig config = new SimpPSOConfig(new File(folder.getRoot(), "none.properties").getPath());
        assertEquals("\u6307\u5b9a\u6587\u4ef6\u4e0d\u5b58\u5728", config.getConfigInfo("SPID"));
    }
}
