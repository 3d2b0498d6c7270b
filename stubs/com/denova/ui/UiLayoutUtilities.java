// Stand-in for the installer runtime's layout helpers.
package com.denova.ui;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class UiLayoutUtilities
{
    /** Takes the system look and feel; when it cannot be had, Swing's own stays. */
    public static void setLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
        }
    }

    public static void update(JLabel label, String text)
    {
        label.setText(text);
    }

    public static void centerOnScreen(Window window)
    {
        window.setLocationRelativeTo(null);
    }
}
