// Stand-in for the installer runtime's Windows access. There is no registry here: a value is read
// from the Java system property named key + "\" + valueName.
package com.denova.runtime;

public class WindowsOS
{
    /** No registry call is made, so no error is ever kept to clear. */
    public void clearError()
    {
    }

    public boolean windowsNT()
    {
        String name = System.getProperty("os.name", "");
        return OS.isWindows() && !name.equals("Windows 95") && !name.equals("Windows 98") && !name.equals("Windows Me");
    }

    public String queryWindowsRegistry(String key, String valueName)
    {
        return System.getProperty(key + "\\" + valueName);
    }
}
