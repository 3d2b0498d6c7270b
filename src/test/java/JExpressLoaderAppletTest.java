import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The applet needs a display, so it runs in a child JVM, through main below. */
class JExpressLoaderAppletTest
{
    @TempDir
    Path dir;

    /** Runs the applet's init() on the page args[0] with control args[1], and prints what followed. */
    public static void main(String[] args) throws Exception
    {
        JExpressLoaderApplet applet = new JExpressLoaderApplet();
        applet.setStub(new AppletViewer(new URL(args[0]), args[1]));
        applet.init();
        System.out.println("status: " + applet.status.getText());
        // The fields of load show what init() started.
        System.out.println("load: " + load.appletInstall + " " + load.loader.controlUrl);
        System.exit(0);
    }

    @Test
    void startsTheLoaderForTheControlUrlOfThePage() throws Exception
    {
        // The control parameter is relative and is expected resolved against the page, giving
        // dir/jex.control.
        String page = dir.resolve("page.html").toUri().toString();

        // The temp folder is the test's folder, so nothing the child writes there outlives the
        // test.
        String[] result = LoadTest.runJava(dir, List.of("-Djava.io.tmpdir=" + dir), "JExpressLoaderAppletTest", page, "jex.control");

        assertTrue(result[1].contains("status: JExpress Install Wizard runs in another window"), result[1]);
        assertTrue(result[1].contains("load: true " + dir.resolve("jex.control").toUri().toURL()), result[1]);
    }
}
