import com.denova.runtime.JRE;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches a file from the folder of the control url into the folder that the loader runs the
 * installer from.
 */
public class InstallerInstaller
{
    boolean ok;
    boolean firewallError;

    public static File getDirectory()
    {
        return new File(JRE.getJavaHome() + "bin" + File.separator + "install");
    }

    public void getFile(String filename, String controlUrl)
    {
        // Both flags are reset first, so a failed call after a good one reads as not ok.
        ok = false;
        firewallError = false;
        File dir = getDirectory();
        try (InputStream in = new URL(new URL(controlUrl), filename).openStream())
        {
            // The folder is made only after the source opened, so a failed fetch leaves no new
            // folder.
            dir.mkdirs();
            Files.copy(in, new File(dir, filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok = true;
        } catch (Exception e)
        {
            // an unknown host is what a proxy or firewall shows
            firewallError = e instanceof UnknownHostException;
            load.logError("Unable to get " + filename + " beside " + controlUrl + ": " + e);
        }
    }

    public boolean isOk()
    {
        return ok;
    }

    public boolean isFirewallError()
    {
        return firewallError;
    }
}
