/*
 * Collects proxy host, port and optional credentials in a wizard panel, and writes them into two
 * property files under the application directory when isOk runs. isOk checks the fields and
 * inserts JVM proxy system-property flags into the "args" entry of one file. It then stores or
 * removes the credentials in the control file; both file paths come from InstallerHelper. The
 * fields are read only in isOk, so nothing is written before it is called.
 */
import com.denova.JExpress.Installer.InstallPropertyNames;
import com.denova.JExpress.JExpressConstants;
import com.denova.JExpress.Updater.UpdatePropertyNames;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.UiUtilities;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class GetProxyDetails extends WizardPanel implements InstallPropertyNames, UpdatePropertyNames, JExpressConstants
{
    /**
     * Text fields built in the constructor and read only by isOk; edPassword holds a
     * JPasswordField.
     */
    JTextField edProxyHost;
    JTextField edProxyPort;
    JTextField edUserName;
    JTextField edPassword;
    /**
     * Set from the applicationDirectory property during isOk's proxy step and reused by its
     * credentials step.
     */
    String programDir;
    String updatePropertiesName;
    String updateControlPropertiesName;
    /**
     * Scratch list that isOk replaces with a fresh instance before loading each file, so entries
     * from one file are not written into the other.
     */
    PropertyList properties;

    public GetProxyDetails(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        GridBagControl gc = new GridBagControl(panel);
        GridBagConstraints c = gc.getConstraints();
        c.anchor = GridBagConstraints.WEST;

        JLabel laTitle = new JLabel("Enter in Proxy Connection Details");
        laTitle.setFont(new Font("Dialog", Font.BOLD, 12));
        gc.endRow(c, laTitle);
        gc.addVerticalSpace();

        // Host and port start with defaults and are preselected, so typing replaces them.
        edProxyHost = new JTextField("localhost", 15);
        edProxyHost.selectAll();
        gc.add(c, new JLabel("Hostname:"));
        gc.endRow(c, edProxyHost);

        edProxyPort = new JTextField("8080", 15);
        edProxyPort.selectAll();
        gc.add(c, new JLabel("Port:"));
        gc.endRow(c, edProxyPort);

        gc.addVerticalSpace();
        gc.addVerticalSpace();

        gc.endRow(c, new JLabel("Username & Password(if required)"));

        edUserName = new JTextField("", 15);
        gc.add(c, new JLabel("Username1:"));
        gc.endRow(c, edUserName);

        edPassword = new JPasswordField("", 15);
        gc.add(c, new JLabel("Password:"));
        gc.endRow(c, edPassword);

        gc.addVerticalSpace();
        this.add(panel, BorderLayout.CENTER);
    }

    public boolean isOk()
    {
        boolean ok = false;
        // Host and port must both be non-empty; otherwise the else branch shows a note and returns
        // false before any file is touched.
        if (!edProxyHost.getText().equals("") && !edProxyPort.getText().equals(""))
        {
            try
            {
                // Parsed only to reject non-numeric ports; the text itself goes into the flags, so
                // a port typed with surrounding spaces fails here while any integer, even a
                // negative one, passes.
                Integer.parseInt(edProxyPort.getText());
            } catch (NumberFormatException e)
            {
                UiUtilities.note("Please enter an integer number for port.");
                return false;
            }
            // With host localhost and port 8080 this gives "-DproxySet=true -DproxyHost=localhost
            // -DproxyPort=8080 ", and the trailing space separates it from whatever follows.
            StringBuffer sb = new StringBuffer("-DproxySet=true -DproxyHost=" + edProxyHost.getText() + " -DproxyPort=" + edProxyPort.getText() + " ");
                programDir = getPropertyList().getProperty("applicationDirectory", "");
            if (programDir != null)
            {
                properties = new PropertyList();
                String sUpdateFileName = InstallerHelper.updatePropertiesFilename(programDir);
                if (InstallerHelper.loadPropertyList(sUpdateFileName, properties))
                {
                    // The flags are inserted just before the first "-cp", among the JVM options:
                    // args "-Xmx64m -cp app.jar Main" becomes "-Xmx64m -DproxySet=true
                    // -DproxyHost=... -DproxyPort=... -cp app.jar Main".
                    StringBuffer sProp = new StringBuffer(properties.getProperty("args"));
                    int cpIndex = sProp.indexOf("-cp");
                    sProp.insert(cpIndex, sb.toString());
                    properties.setProperty("args", sProp.toString());
                    System.out.println("Saving proxy details to " + InstallerHelper.updatePropertiesFilename(programDir));
                    InstallerHelper.savePropertyList(InstallerHelper.updatePropertiesFilename(programDir), properties);
                    ok = true;
                }
            }
            ok = true;
        } else
        {
            UiUtilities.note("Please enter a hostname and port for the proxy server.");
            return false;
        }
        // Username and password must be given together; when both are empty they are
        // removed from the update control properties.
        if (edUserName.getText().equals("") ^ edPassword.getText().equals(""))
        {
            UiUtilities.note("Only a Username or Password has been specified.");
            ok = false;
        } else
        {
            if (programDir != null)
            {
                properties = new PropertyList();
                // Credentials are written only if the control file loads; otherwise ok keeps the
                // value set by the proxy step.
                if (InstallerHelper.loadPropertyList(InstallerHelper.updateControlPropertiesFilename(programDir), properties))
                {
                    if (edUserName.getText().equals("") && edPassword.getText().equals(""))
                    {
                        // Both fields empty means no authentication, so any stored credentials are
                        // removed rather than left in the file.
                        properties.removeProperty("proxyUserName");
                        properties.removeProperty("proxyPassword");
                    } else
                    {
                        properties.setProperty("proxyUserName", edUserName.getText());
                        properties.setProperty("proxyPassword", edPassword.getText());
                    }
                    InstallerHelper.savePropertyList(InstallerHelper.updateControlPropertiesFilename(programDir), properties);
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * Nothing happens when the panel is shown or hidden; all reading and writing is done in isOk.
     */
    public void setActive(boolean isActive)
    {
    }

    public String getName()
    {
        return "GetProxyDetails";
    }

}
