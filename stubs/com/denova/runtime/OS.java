// Stand-in for the installer runtime's operating system checks.
package com.denova.runtime;

public class OS
{
    public static boolean isWindows()
    {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
