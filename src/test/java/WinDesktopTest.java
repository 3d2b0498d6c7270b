/*
 * Tests WinDesktop without a registry. Shell Folders values are read from system properties, so
 * the test points Programs and Desktop at temporary folders. The panel must copy each shortcut of
 * the package's menu folder into a same-named folder on the desktop and record each copy in the
 * uninstall list. Where the JVM does not report Windows, the wizard must skip the panel.
 */
import com.denova.JExpress.Installer.JExpressInstaller;
import com.denova.io.Log;
import com.denova.util.PropertyList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WinDesktopTest
{
    /**
     * Prefix of the system property names the stub WindowsOS reads: key, then a backslash, then
     * the value name.
     */
    static final String ShellFolders = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\";

    @TempDir
    Path root;

    @Test
    void copiesEachShortcutToTheDesktopAndRecordsIt() throws Exception
    {
        Path menus = Files.createDirectories(root.resolve("menus/My App"));
        Files.writeString(menus.resolve("Tool.LNK"), "lnk");
        Files.writeString(menus.resolve("Old.PIF"), "pif");
        Path desktop = Files.createDirectories(root.resolve("desktop"));
        // System properties stay set for the rest of this JVM, which the other tests share.
        System.setProperty(ShellFolders + "Programs", root.resolve("menus").toString());
        System.setProperty(ShellFolders + "Desktop", desktop.toString());
        PropertyList installer = new PropertyList();
        installer.setProperty("applicationDirectory", root.toString());
        installer.setProperty("packageName", "My App");
        // Entries tool and old have a longName that matches a shortcut file; none has only a
        // shortName, and the expected two-line list shows it yields no copy.
        installer.setProperty("menus", "tool=longName=Tool\nold=longName=Old\nnone=shortName=x\n");

        new WinDesktop(installer, new Log("test")).setDesktop();

        assertEquals("lnk", Files.readString(desktop.resolve("My App/Tool.LNK")));
        assertEquals("pif", Files.readString(desktop.resolve("My App/Old.PIF")));
        List<String> recorded = Files.readAllLines(root.resolve("JExpress/uninstall.list"));
        // Exactly two lines, one per copied shortcut.
        assertEquals(2, recorded.size());
        assertTrue(recorded.contains(desktop.resolve("My App/Tool.LNK").toString()));
        assertTrue(recorded.contains(desktop.resolve("My App/Old.PIF").toString()));
    }

    @Test
    void movesTheWizardOnOffWindows() throws Exception
    {
        PropertyList installer = new PropertyList();
        installer.setProperty("panels", "WinDesktop ProxyCheck");
        JExpressInstaller wizard = new JExpressInstaller(installer);

        wizard.start();

        // WinDesktop comes first in the list, so ProxyCheck being current means start skipped it
        // as disabled.
        assertTrue(wizard.getCurrentPanel() instanceof ProxyCheck);
    }
}
