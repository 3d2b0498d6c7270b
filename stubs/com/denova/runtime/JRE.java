// Stand-in for the installer runtime: the running Java and new JVMs of it.
package com.denova.runtime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JRE
{
    private static final Pattern Word = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** The running Java's home folder, ending with a separator. */
    public static String getJavaHome()
    {
        return System.getProperty("java.home") + File.separator;
    }

    /**
     * Runs "java options -cp classpath command" in dir; a "quoted" word of the command stays one word.
     * Its output is passed through or dropped, so that it never waits on a full pipe.
     */
    public static void execJRE(String command, String classpath, String options, File dir, boolean wait, boolean passOutput)
        throws IOException, InterruptedException
    {
        List<String> cmd = new ArrayList<>();
        cmd.add(getJavaHome() + "bin" + File.separator + "java");
        addWords(options, cmd);
        cmd.add("-cp");
        cmd.add(classpath);
        addWords(command, cmd);
        ProcessBuilder.Redirect output = passOutput ? ProcessBuilder.Redirect.INHERIT : ProcessBuilder.Redirect.DISCARD;
        Process process = new ProcessBuilder(cmd).directory(dir).redirectOutput(output).redirectError(output).start();
        if (wait)
        {
            process.waitFor();
        }
    }

    private static void addWords(String text, List<String> words)
    {
        Matcher m = Word.matcher(text);
        while (m.find())
        {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
    }
}
