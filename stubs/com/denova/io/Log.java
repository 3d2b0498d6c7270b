// Stand-in for the installer runtime: appends to NAME.log while logging is on.
package com.denova.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Log
{
    private static boolean useTempDirectory;
    private final File file;
    private boolean logging = true;

    /** The log goes to the current folder, or to the temp folder after setUseTempDirectory(true). */
    public Log(String name)
    {
        String dir = useTempDirectory ? System.getProperty("java.io.tmpdir") : ".";
        file = new File(dir, name + ".log");
    }

    public static void setUseTempDirectory(boolean on)
    {
        useTempDirectory = on;
    }

    /** Every write is flushed and closed at once, so there is nothing to change here. */
    public static void setAlwaysFlush(boolean on)
    {
    }

    public void setLogging(boolean on)
    {
        logging = on;
    }

    public void stopLogging()
    {
        logging = false;
    }

    public void write(Throwable t)
    {
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        write(text.toString());
    }

    public void write(String s)
    {
        if (logging)
        {
            try (FileWriter out = new FileWriter(file, true))
            {
                out.write(s + System.lineSeparator());
            }
            catch (IOException e)
            {
                System.err.println("Cannot write " + file + ": " + e.getMessage());
            }
        }
    }
}
