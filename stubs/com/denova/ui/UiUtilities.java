// Stand-in for the installer runtime's notes to the user.
package com.denova.ui;

public class UiUtilities
{
    public static void note(String message)
    {
        UiPopups.note(message);
    }
}
