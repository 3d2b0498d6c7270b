/*
 * Tests the proxy details panel against a temporary application folder that holds a launch
 * properties file and an update control file. Each test fills the panel's fields, calls isOk and
 * reads the files back. A good entry must put the proxy flags into the launch args and the user
 * name and password into the control file, keeping its other keys. A bad port, a user name without
 * a password, or no host must be refused.
 */
import com.denova.io.Log;
import com.denova.util.PropertyList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GetProxyDetailsTest
{
    @TempDir
    Path appDir;
    GetProxyDetails panel;

    @BeforeEach
    void setUp() throws Exception
    {
        Files.createDirectories(appDir.resolve("JExpress"));
        // The args value the panel edits; in the expected result the proxy flags land after
        // -Xmx64m and before -cp.
        Files.writeString(appDir.resolve("JExpress/m2Advisor.properties"), "args=-Xmx64m -cp lib/app.jar Main\n");
        Files.writeString(appDir.resolve("JExpress/update.control"), "site=here\n");
        PropertyList installer = new PropertyList();
        installer.setProperty("applicationDirectory", appDir.toString());
        panel = new GetProxyDetails(installer, new Log("test"));
        panel.edProxyHost.setText("proxy.example");
        panel.edProxyPort.setText("3128");
    }

    /**
     * Loads a properties file or fails the test; ProxyCheckTest reuses it to read the control
     * file.
     */
    static PropertyList read(Path file)
    {
        PropertyList list = new PropertyList();
        assertTrue(InstallerHelper.loadPropertyList(file.toString(), list));
        return list;
    }

    @Test
    void storesTheProxyInBothFiles()
    {
        panel.edUserName.setText("ann");
        panel.edPassword.setText("secret");

        // The fields are set before isOk, because isOk is what checks them and writes both files.
        assertTrue(panel.isOk());

        assertEquals("-Xmx64m -DproxySet=true -DproxyHost=proxy.example -DproxyPort=3128 -cp lib/app.jar Main",
            read(appDir.resolve("JExpress/m2Advisor.properties")).getProperty("args"));
        PropertyList control = read(appDir.resolve("JExpress/update.control"));
        assertEquals("ann", control.getProperty("proxyUserName"));
        assertEquals("secret", control.getProperty("proxyPassword"));
        assertEquals("here", control.getProperty("site"));
    }

    @Test
    void refusesABadPortAUserNameWithoutPasswordOrNoHost()
    {
        panel.edProxyPort.setText("80a");
        assertFalse(panel.isOk());

        panel.edProxyPort.setText("3128");
        panel.edUserName.setText("ann");
        assertFalse(panel.isOk());
        // A refused user name must not reach the control file.
        assertEquals(null, read(appDir.resolve("JExpress/update.control")).getProperty("proxyUserName"));

        panel.edUserName.setText("");
        panel.edProxyHost.setText("");
        assertFalse(panel.isOk());
    }
}
