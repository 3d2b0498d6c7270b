/*
 * Tests ProxyCheck as the first panel of the stub wizard, whose panels are ProxyCheck,
 * GetProxyDetails and SiteConfig over a temporary application folder. That folder's update control
 * file already holds a proxy user. Choosing yes must lead to GetProxyDetails. Going on without a
 * choice must skip to SiteConfig and remove the proxy user name and password, keeping the other
 * keys.
 */
import com.denova.JExpress.Installer.JExpressInstaller;
import com.denova.util.PropertyList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProxyCheckTest
{
    @TempDir
    Path appDir;
    JExpressInstaller wizard;
    ProxyCheck check;

    @BeforeEach
    void setUp() throws Exception
    {
        Files.createDirectories(appDir.resolve("JExpress"));
        Files.writeString(appDir.resolve("JExpress/update.control"), "proxyUserName=ann\nproxyPassword=secret\nsite=here\n");
        PropertyList installer = new PropertyList();
        installer.setProperty("applicationDirectory", appDir.toString());
        installer.setProperty("panels", "ProxyCheck GetProxyDetails SiteConfig");
        wizard = new JExpressInstaller(installer);
        wizard.start();
        // start shows the first enabled panel, here ProxyCheck.
        check = (ProxyCheck) wizard.getCurrentPanel();
    }

    @Test
    void yesLeadsToTheProxyDetails()
    {
        check.yesButton.setSelected(true);
        wizard.next();

        assertTrue(wizard.getCurrentPanel() instanceof GetProxyDetails);
    }

    @Test
    void noSkipsTheProxyDetailsAndForgetsTheProxyUser()
    {
        // Nothing is selected, so this runs with the panel's initial choice, which the test treats
        // as no.
        wizard.next();

        assertTrue(wizard.getCurrentPanel() instanceof SiteConfig);
        PropertyList control = GetProxyDetailsTest.read(appDir.resolve("JExpress/update.control"));
        assertEquals(null, control.getProperty("proxyUserName"));
        assertEquals(null, control.getProperty("proxyPassword"));
        assertEquals("here", control.getProperty("site"));
    }
}
