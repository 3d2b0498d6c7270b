// Stand-in for the installer runtime: lays out a panel in rows with a GridBagLayout.
package com.denova.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

public class GridBagControl
{
    private final JPanel panel;

    public GridBagControl(JPanel panel)
    {
        this.panel = panel;
        panel.setLayout(new GridBagLayout());
    }

    public GridBagConstraints getConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }

    public void add(Component component)
    {
        add(getConstraints(), component);
    }

    public void add(GridBagConstraints c, Component component)
    {
        c.gridwidth = 1;
        panel.add(component, c);
    }

    /** Adds the component as the last one of its row. */
    public void endRow(GridBagConstraints c, Component component)
    {
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(component, c);
        c.gridwidth = 1;
    }

    public void addVerticalSpace()
    {
        endRow(getConstraints(), Box.createVerticalStrut(10));
    }
}
