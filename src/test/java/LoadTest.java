/*
 * Tests the load entry point, or this class's own main, by running it in a child JVM with a fresh
 * temporary working folder, since load ends its JVM. runJava builds the java command, starts it,
 * waits up to a minute and returns the exit code and the output. Each test then looks in that
 * output for the installer's command line, an error text or the printed ok flag.
 */
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs load as a user does, in a child JVM in a fresh folder: it ends the JVM. */
class LoadTest
{
    @TempDir
    Path dir;

    /**
     * Runs a class's main in a child JVM and returns its exit code, then its output. A -cp among the
     * options replaces the test class path.
     */
    static String[] runJava(Path dir, List<String> jvmOptions, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(jvmOptions);
        cmd.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // With stdin closed, a child that reads input sees end of stream at once instead of
        // blocking.
        process.getOutputStream().close();
        if (!process.waitFor(60, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
        }
        // Stderr was merged into this stream, so error messages also appear in result[1].
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // result[0] is the exit code as text, or "timeout" while the child still runs.
        return new String[]{process.isAlive() ? "timeout" : String.valueOf(process.exitValue()), output};
    }

    /** Runs JExpressLoader's applet install of the control url args[0] as launch() does, and prints ok. */
    public static void main(String[] args)
    {
        JExpressLoader jex = new JExpressLoader(args[0], true, false, "", "");
        // ok is set before run, so the printed value shows whether run cleared it.
        jex.ok = true;
        jex.run();
        System.out.println("ok: " + jex.ok);
        System.exit(0);
    }

    @Test
    void startsTheInstallerWithTheArgumentsWhole() throws Exception
    {
        Path control = Files.writeString(dir.resolve("jex.control"), "panels=ProxyCheck\n");
        String url = control.toUri().toString();

        // My and Apps are passed as two arguments, but the expected output has "My Apps" as one,
        // so load must join the words after -q into one directory.
        String[] result = runJava(dir, List.of(), "load", url, "-q", "My", "Apps", "-p", "a=b");

        assertTrue(result[1].contains("JExpressInstaller \"" + url + "\" \"-q\" \"My Apps\" \"-p\" \"a=b\""), result[1]);
        assertEquals("0", result[0]);
    }

    @Test
    void endsWhenQHasNoDirectory() throws Exception
    {
        // Headless, and -q comes with nothing after it.
        String[] result = runJava(dir, List.of("-Djava.awt.headless=true"), "load", "-q");

        assertTrue(result[1].contains("Expected directory after -q"), result[1]);
        assertEquals("0", result[0]);
    }

    @Test
    void saysSoWhenTheLoaderClassIsMissing() throws Exception
    {
        Path classes = Path.of(load.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path copy = dir.resolve("classes");
        // Walk order puts each folder before its files, and copying a folder makes an empty one.
        // So the tree is rebuilt, starting with the root itself as copy.
        try (Stream<Path> files = Files.walk(classes))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                // Skips every file whose name starts with JExpressLoader, nested classes included.
                if (!file.getFileName().toString().startsWith("JExpressLoader"))
                {
                    Files.copy(file, copy.resolve(classes.relativize(file).toString()));
                }
            }
        }

        // This -cp replaces the test class path, so the child sees only the pruned copy.
        String[] result = runJava(dir, List.of("-Djava.awt.headless=true", "-cp", copy.toString()), "load", "file:jex.control");

        assertTrue(result[1].contains("Could not load main class \"JExpressLoader\""), result[1]);
    }

    @Test
    void anAppletInstallWithoutTheInstallerJarIsNotOk() throws Exception
    {
        // The temp folder points into the test folder, so anything the child writes there stays
        // inside it. The control file is never written and no installer jar is fetched.
        String[] result = runJava(dir, List.of("-Djava.io.tmpdir=" + dir), "LoadTest", dir.resolve("jex.control").toUri().toString());

        assertTrue(result[1].contains("ok: false"), result[1]);
    }
}
