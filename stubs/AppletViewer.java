// Stand-in for the browser that shows JExpressLoaderApplet on a web page:
//     java -cp target/JExpressInstaller.jar AppletViewer <page url> [control]
// It gives the applet the page's URL and its one parameter, control, puts it in a window, and calls
// init() and start(). showDocument prints the URL it is asked to show.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class AppletViewer implements AppletStub, AppletContext
{
    private final URL page;
    private final String control;

    public static void main(String[] args) throws Exception
    {
        JExpressLoaderApplet applet = new JExpressLoaderApplet();
        applet.setStub(new AppletViewer(new URL(args[0]), args.length > 1 ? args[1] : null));
        JFrame frame = new JFrame(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(400, 200);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }

    public AppletViewer(URL page, String control)
    {
        this.page = page;
        this.control = control;
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return page;
    }

    public URL getCodeBase()
    {
        // Returns the page URL itself, where a browser gives the folder that holds the applet's
        // code.
        return page;
    }

    public String getParameter(String name)
    {
        return "control".equals(name) ? control : null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url)
    {
        // Prints the URL, where a browser would open it.
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target)
    {
        showDocument(url);
    }

    public void showStatus(String status)
    {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
