// Stand-in for the installer runtime's temporary files. Nothing here makes a temporary file
// through it, so there is never one to clean up or delete.
package com.denova.io;

public class TempFiles
{
    public static void setCleanupEnabled(boolean on)
    {
    }

    public static void delete()
    {
    }
}
