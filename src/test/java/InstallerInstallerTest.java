import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tests getFile, which resolves a file name against the control URL and copies the file into the
 * install folder under the running Java's home. One test serves the file from a temporary folder
 * as a file URL; the other checks both failure flags.
 */
class InstallerInstallerTest
{
    @TempDir
    Path site;

    @Test
    void fetchesTheFileBesideTheControlUrl() throws Exception
    {
        Files.writeString(site.resolve("InstallerInstallerTest.jar"), "jar");
        // The copy lands outside the temporary folder, so the finally block deletes it.
        File fetched = new File(InstallerInstaller.getDirectory(), "InstallerInstallerTest.jar");
        InstallerInstaller inst = new InstallerInstaller();
        try
        {
            inst.getFile("InstallerInstallerTest.jar", site.resolve("jex.control").toUri().toString());

            assertTrue(inst.isOk());
            assertEquals("jar", Files.readString(fetched.toPath()));
        } finally
        {
            fetched.delete();
        }
    }

    @Test
    void aMissingFileIsNotOkAndAnUnknownHostIsAFirewallError()
    {
        InstallerInstaller inst = new InstallerInstaller();
        inst.getFile("InstallerInstallerTest.jar", site.resolve("jex.control").toUri().toString());
        assertFalse(inst.isOk());
        assertFalse(inst.isFirewallError());

        // The .invalid top-level domain is reserved and never resolves, which gives the
        // UnknownHostException that counts as a firewall error.
        inst.getFile("InstallerInstallerTest.jar", "http://nosuchhost.invalid/jex.control");
        assertFalse(inst.isOk());
        assertTrue(inst.isFirewallError());
    }
}
