// Stand-in for the installer runtime: a page of the installer's wizard, which is the
// JExpressInstaller stand-in that holds it.
package com.denova.ui;

import com.denova.JExpress.Installer.JExpressInstaller;
import com.denova.io.Log;
import com.denova.runtime.OS;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WizardPanel extends JPanel
{
    private final PropertyList properties;

    public WizardPanel(PropertyList properties, Log log)
    {
        super(new BorderLayout());
        this.properties = properties;
    }

    /** The installer's properties. */
    public PropertyList getPropertyList()
    {
        return properties;
    }

    /** Called with true when the panel shows, with false when it is left. */
    public void setActive(boolean active)
    {
    }

    /** Asked before the wizard leaves the panel with Next. */
    public boolean isOk()
    {
        return true;
    }

    public boolean isNextButtonEnabled()
    {
        return true;
    }

    public boolean isPreviousButtonEnabled()
    {
        return true;
    }

    public boolean isWindows()
    {
        return OS.isWindows();
    }

    public void setEnabledNamedPanel(String name, boolean enabled)
    {
        wizard().setEnabledNamedPanel(name, enabled);
    }

    public void showNextPanel()
    {
        wizard().next();
    }

    private JExpressInstaller wizard()
    {
        return (JExpressInstaller) SwingUtilities.getAncestorOfClass(JExpressInstaller.class, this);
    }
}
