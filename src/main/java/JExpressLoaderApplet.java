/*
 * Starts the installer from a web page. init shows a status label, reads the "control" applet
 * parameter and resolves it against the page address. It then checks that the install directory is
 * writable and calls load.main with "-a" and the resolved URL. Failures are shown both in the
 * label and in an error popup, and a help page opens in the browser when the directory check
 * fails.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.runtime.OS;
import com.denova.ui.UiLayoutUtilities;
import com.denova.ui.UiPopups;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class JExpressLoaderApplet extends JApplet implements JExpressConstants
{
    /**
     * While false, both debugLog overloads print nothing.
     */
    static final boolean debugging = false;
    String controlUrl;
    JLabel status;

    public void init()
    {
        debugLog("Started init");
        try
        {
            final int MaxWidth = 400;
            final int MaxHeight = 200;
            UiLayoutUtilities.setLookAndFeel();

            setSize(MaxWidth, MaxHeight);
            Container c = getContentPane();
            c.setLayout(new BorderLayout());

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.setBorder(new BevelBorder(BevelBorder.RAISED));
            status = new JLabel("Preparing JExpress Install Wizard. Please wait...", SwingConstants.CENTER);
            status.setSize(MaxWidth, MaxHeight);
            p.add(status, BorderLayout.CENTER);
            c.add(p, BorderLayout.CENTER);
            // Shown before the slower steps below, so the wait message is visible during them.
            show();
            debugLog("Called show");

            controlUrl = getParameter("control");
            String command = "load";

            if (controlUrl != null && controlUrl.length() > 0)
            {
                try
                {
                    debugLog("controlUrl: " + controlUrl);
                    // A relative control value resolves against the page's own address, so a bare
                    // file name points to a file beside the page.
                    URL url = new URL(getDocumentBase(), controlUrl);
                    debugLog("full controlUrl: " + url);
                    // The command text is only written to the debug log.
                    command += "-a " + url;
                    debugLog("command: " + command);

                    if (havePermissions())
                    {
                        // Uses the form that JExpressLoader.main accepts: the -a flag followed by
                        // a bare control URL.
                        String[] args = new String[]{"-a", url.toString()};
                        load.main(args);

                        UiLayoutUtilities.update(status, "JExpress Install Wizard runs in another window");
                    }
                } catch (MalformedURLException mue)
                {
                    String[] lines = new String[]{"Bad control url:", controlUrl};
                    debugLog(lines[0] + lines[1]);
                    UiPopups.noteError(lines);
                    UiLayoutUtilities.update(status, "Error");
                }
            } else
            {
                // must have control url parameter
                String msg = "No control url specified.";
                debugLog(msg);
                UiPopups.noteError(msg);
                UiLayoutUtilities.update(status, "Error");
            }
        } catch (Exception e)
        {
            debugLog(e);
            load.log(e);
            UiLayoutUtilities.update(status, "Error");
        }
    }

    boolean havePermissions()
        throws MalformedURLException
    {
        boolean ok;
        try
        {
            File dir = InstallerInstaller.getDirectory();
            // Tests writability by creating, writing and deleting a test file in the installer
            // directory; any Throwable, including a security refusal, counts as no permission.
            ok = dir.exists() || dir.mkdirs();
            if (ok)
            {
                File test = new File(dir, "xyzzy");
                try
                {
                    FileWriter testWriter = new FileWriter(test);
                    testWriter.write("test");
                    testWriter.close();
                } catch (Throwable e)
                {
                    ok = false;
                }
                // Deleted whether or not the write succeeded.
                test.delete();
            }
        } catch (Throwable any)
        {
            ok = false;
        }
        if (!ok)
        {
            String msg = "Permissions file (identitydb.obj) is not in the correct directory.";
            UiLayoutUtilities.update(status, msg);
            UiPopups.noteError(msg);
            URL url;
            // Which help page opens depends on whether the host OS is Windows.
            if (OS.isWindows())
            {
                url = new URL("http://www.denova.com/JExpress/Eval/ewinapp.html");
            } else
            {
                url = new URL("http://www.denova.com/JExpress/Eval/eapp.html");
            }
            getAppletContext().showDocument(url);
        }
        debugLog("havePermissions: " + ok);
        return ok;
    }


    /**
     * Downloads the loader; on a firewall error it reports through firewallExit but still returns
     * the download's ok state.
     */
    boolean installLoader()
        throws MalformedURLException
    {
        InstallerInstaller inst = new InstallerInstaller();
        inst.getFile("JExpressLoader", controlUrl);
        boolean ok = inst.isOk();
        if (inst.isFirewallError())
        {
            debugLog("Firewall error while installing loader");
            String host;
            try
            {
                URL url = new URL(controlUrl);
                host = url.getHost();
            } catch (Exception e)
            {
                host = controlUrl;
            }
            firewallExit(host);
        }
        debugLog("installLoader: " + ok);
        return ok;
    }

    void firewallExit(String hostname)
        throws MalformedURLException
    {
        // Shows the error and opens a help page, but does not stop the applet.
        UiPopups.noteError("Detected proxy or firewall. Use Firewall installer version.");
        URL url = new URL("http://www.denova.com/JExpress/Eval/esa.html");
        getAppletContext().showDocument(url);
    }

    /**
     * Adds keyword=value to the vector only when the applet parameter is present and non-empty.
     */
    void addParameter(String keyword, Vector argsVector)
    {
        String value = getParameter(keyword);
        if (value != null && value.length() > 0)
        {
            argsVector.addElement(keyword + '=' + value);
        }
    }

    void debugLog(String msg)
    {
        if (debugging)
        {
            System.out.println(msg);
        }
    }

    void debugLog(Throwable t)
    {
        if (debugging)
        {
            t.printStackTrace();
        }
    }
}
