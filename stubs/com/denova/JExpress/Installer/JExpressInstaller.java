// Stand-in for the installer program that the loader starts, and for its wizard. It prints the
// arguments it was given, then shows the wizard panels that the control file names; it installs
// nothing itself.
package com.denova.JExpress.Installer;

import com.denova.io.Log;
import com.denova.ui.UiLayoutUtilities;
import com.denova.ui.UiPopups;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JExpressInstaller extends JPanel
{
    private final List<WizardPanel> panels = new ArrayList<>();
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JButton back = new JButton("< Back");
    private final JButton next = new JButton("Next >");
    private int current;

    /** Takes the arguments as the loader builds them: [-a] controlUrl [-q directory] [-p parameters]. */
    public static void main(String[] args)
    {
        List<String> words = Arrays.asList(args);
        System.out.println("JExpressInstaller " + words.stream().map(w -> '"' + w + '"').collect(Collectors.joining(" ")));
        // A silent install shows no window; this stand-in has nothing to install, so it ends.
        if (words.contains("-q"))
        {
            System.exit(0);
        }
        // -a, when given, comes first
        String controlUrl = words.get(words.indexOf("-a") + 1);
        JExpressInstaller wizard;
        PropertyList properties = new PropertyList();
        try (InputStream in = new URL(controlUrl).openStream())
        {
            properties.load(in);
            wizard = new JExpressInstaller(properties);
        }
        catch (Exception e)
        {
            UiPopups.noteError(new String[]{"Cannot start the installer from " + controlUrl, e.toString()});
            System.exit(1);
            return;
        }
        JFrame frame = new JFrame(properties.getProperty("packageName", "Installer"));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(wizard);
        frame.setSize(600, 400);
        UiLayoutUtilities.centerOnScreen(frame);
        frame.setVisible(true);
        wizard.start();
    }

    /** The wizard of the panels that the "panels" property names, each made with (properties, log). */
    public JExpressInstaller(PropertyList properties) throws ReflectiveOperationException
    {
        super(new BorderLayout());
        Log log = new Log("installer");
        for (String name : properties.getProperty("panels", "").trim().split("[,\\s]+"))
        {
            WizardPanel panel = (WizardPanel) Class.forName(name)
                .getConstructor(PropertyList.class, Log.class).newInstance(properties, log);
            cardPanel.add(panel, String.valueOf(panels.size()));
            panels.add(panel);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        back.addActionListener(e -> back());
        next.addActionListener(e -> next());
        add(cardPanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void start()
    {
        show(following(-1, 1));
    }

    public WizardPanel getCurrentPanel()
    {
        return panels.get(current);
    }

    /** Leaves the panel when it is ok, for the next enabled one; after the last the install ends. */
    public void next()
    {
        WizardPanel panel = getCurrentPanel();
        if (panel.isOk())
        {
            panel.setActive(false);
            int i = following(current, 1);
            if (i < 0)
            {
                System.exit(0);
            }
            show(i);
        }
    }

    public void back()
    {
        int i = following(current, -1);
        if (i >= 0)
        {
            getCurrentPanel().setActive(false);
            show(i);
        }
    }

    /** A disabled panel is skipped. */
    public void setEnabledNamedPanel(String name, boolean enabled)
    {
        for (WizardPanel panel : panels)
        {
            if (name.equals(panel.getName()))
            {
                panel.setEnabled(enabled);
            }
        }
    }

    private int following(int from, int step)
    {
        for (int i = from + step; i >= 0 && i < panels.size(); i += step)
        {
            if (panels.get(i).isEnabled())
            {
                return i;
            }
        }
        return -1;
    }

    private void show(int i)
    {
        current = i;
        WizardPanel panel = panels.get(i);
        cards.show(cardPanel, String.valueOf(i));
        next.setEnabled(panel.isNextButtonEnabled());
        back.setEnabled(panel.isPreviousButtonEnabled() && following(i, -1) >= 0);
        panel.setActive(true);
    }
}
