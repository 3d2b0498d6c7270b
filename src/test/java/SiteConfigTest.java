/*
 * Tests SiteConfig. Shown as the only panel of the stub wizard, it must take its URL field from
 * the CRM_SERVER_URL line of bin/sprp.jar and its icon from resources/reports/logo.jpg under the
 * application folder. Made with empty properties, it must refuse to go on.
 */
import com.denova.JExpress.Installer.JExpressInstaller;
import com.denova.io.Log;
import com.denova.util.PropertyList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class SiteConfigTest
{
    @TempDir
    Path appDir;

    @Test
    void showsTheInstalledUrlAndLogo() throws Exception
    {
        Files.createDirectories(appDir.resolve("bin"));
        // Written as plain text rather than a real jar; the expected field value shows the panel
        // reads key=value lines from it.
        Files.writeString(appDir.resolve("bin/sprp.jar"), "CRM_SERVER_URL=http://crm.example/\n");
        Files.createDirectories(appDir.resolve("resources/reports"));
        // An 8 by 4 image, so an icon width of 8 proves this file was the one loaded.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "jpg", appDir.resolve("resources/reports/logo.jpg").toFile());
        PropertyList installer = new PropertyList();
        installer.setProperty("applicationDirectory", appDir.toString());
        installer.setProperty("panels", "SiteConfig");

        JExpressInstaller wizard = new JExpressInstaller(installer);
        wizard.start();

        SiteConfig site = (SiteConfig) wizard.getCurrentPanel();
        assertEquals("http://crm.example/", site.edCRMServerURL.getText());
        assertEquals(8, site.lbImageIcon.getIcon().getIconWidth());
        // The label must sit inside the panel itself.
        assertSame(site, SwingUtilities.getAncestorOfClass(SiteConfig.class, site.lbImageIcon));
    }

    @Test
    void refusesAnEmptyUrl()
    {
        // With no applicationDirectory there is no URL, so isOk must be false.
        assertFalse(new SiteConfig(new PropertyList(), new Log("test")).isOk());
    }
}
