// Stand-in for the installer runtime's popups: the message goes to standard error and, when there
// is a display, into a modal message dialog.
package com.denova.ui;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class UiPopups
{
    public static void note(String message)
    {
        show(new String[]{message}, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void noteError(String message)
    {
        noteError(new String[]{message});
    }

    public static void noteError(String[] lines)
    {
        show(lines, JOptionPane.ERROR_MESSAGE);
    }

    private static void show(String[] lines, int type)
    {
        System.err.println(String.join(" ", lines));
        if (!GraphicsEnvironment.isHeadless())
        {
            JOptionPane.showMessageDialog(null, lines, "Installer", type);
        }
    }
}
