/*
 * Starts an installer from a control URL. main parses the command-line flags, the constructor
 * builds a small progress window and log, and launch runs the work on a second thread and waits
 * for it. On that thread, run first copies Swing into very old runtimes. It then either downloads
 * the installer jar and starts it in a new runtime (applet installs), or loads the installer class
 * and calls its main in this one. The ok field is shared between the threads: run's steps can
 * clear it on failure, and launch reads it after join to decide whether to exit with an error.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.FileSystem;
import com.denova.io.Log;
import com.denova.io.TempFiles;
import com.denova.runtime.JRE;
import com.denova.ui.UiLayoutUtilities;
import com.denova.ui.UiPopups;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JExpressLoader extends JFrame implements Runnable, JExpressConstants
{
    /**
     * Compile-time switch; while it is false, debugLog prints nothing.
     */
    public static final boolean debugging = false;
    Log log;
    String controlUrl;
    boolean appletInstall;
    boolean silentInstall;
    String installDirectory;
    String extraParameters;
    boolean ok;
    /**
     * Worker thread that executes run; launch blocks on it with join.
     */
    Thread loaderThread;
    JLabel status;
    JLabel fileStatus;
    JProgressBar progressBar;
    /**
     * Directory under the runtime's bin folder, used as the working directory and classpath root
     * when the installer jar runs in a new process.
     */
    File dir;

    public static void main(String[] args)
    {

        load.statusLog("JExpressLoader: main started");
        // Default control URL, used when no bare (non-flag) argument is given.
        String controlUrl = "QzControlUrl                                                                               .";
        boolean appletInstall = false;
        boolean silentInstall = false;
        String installDirectory = "";
        String extraParameters = "";

        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            // Arguments starting with "-" are flags and any other argument replaces controlUrl, so
            // the last bare argument wins; unknown flags are ignored.
            if (arg.startsWith("-"))
            {
                String flag = arg.substring(1);
                if (flag.equals("a"))
                {
                    appletInstall = true;
                } else if (flag.equals("q"))
                {
                    i++;
                    if (i < args.length)
                    {
                        // Joins every following word up to the next -p or -a (case-insensitive)
                        // into one space-separated directory, so an unquoted path with spaces
                        // survives: "-q C:\My Dir -p x" gives installDirectory "C:\My Dir".
                        // silentInstall is set only if at least one word was taken, so "-q -p"
                        // leaves it false.
                        while (i < args.length)
                        {
                            if (args[i].equalsIgnoreCase("-p") || args[i].equalsIgnoreCase("-a"))
                            {
                                break;
                            } else
                            {
                                silentInstall = true;
                                installDirectory += args[i];
                                installDirectory += ' ';
                            }
                            i++;
                        }
                        installDirectory = installDirectory.trim();
                        // let the outer loop handle the flag that ended the list
                        i--;
                    } else
                    {
                        // Reached only when -q is the last argument.
                        UiPopups.note("Expected directory after -q");
                        System.exit(1);
                    }
                } else if (flag.equals("p"))
                {
                    i++;
                    if (i < args.length)
                    {
                        // Same collection for -p, ending at -q or -a: "-p x y" gives
                        // extraParameters "x y". A trailing -p with nothing after it is ignored
                        // without a message.
                        while (i < args.length)
                        {
                            if (args[i].equalsIgnoreCase("-q") || args[i].equalsIgnoreCase("-a"))
                            {
                                break;
                            } else
                            {
                                extraParameters += args[i];
                                extraParameters += ' ';
                            }
                            i++;
                        }
                        extraParameters = extraParameters.trim();
                        // let the outer loop handle the flag that ended the list
                        i--;
                    }
                }
            } else
            {
                controlUrl = arg;
            }
        }
        JExpressLoader jex = new JExpressLoader(
            controlUrl,
            appletInstall,
            silentInstall,
            installDirectory,
            extraParameters);
        // launch does not return until the worker thread finishes.
        jex.launch();
    }

    public static void debugLog(String msg)
    {
        if (debugging)
        {
            System.err.println(msg);
        }
    }

    /**
     * Closing the window only hides it; the install keeps running.
     */
    void JExpressLoader_WindowClosing(WindowEvent event)
    {
        setVisible(false);
    }

    JPanel createMainPanel()
    {
        int PanelWidth = 400;
        int Margin = 20;
        JPanel p = new JPanel();
        // Six rows, one for each component added below; the rigid area fixes the panel width at
        // 400 pixels.
        p.setLayout(new GridLayout(6, 1));
        p.setBorder(new EmptyBorder(Margin, Margin, Margin, Margin));
        p.add(new JLabel("Getting installer..."));
        p.add(Box.createRigidArea(new Dimension(PanelWidth, 20)));
        // The maximum of 100 makes the bar's values read as percentages.
        progressBar = new JProgressBar();
        progressBar.setMaximum(100);
        p.add(progressBar);
        p.add(Box.createVerticalStrut(20));
        status = new JLabel("");
        p.add(status);
        fileStatus = new JLabel("", SwingConstants.CENTER);
        p.add(fileStatus);
        return p;
    }

    public void launch()
    {
        logStatus("launched");

        // Set to true before the worker starts, so only failures inside run or the join can make
        // it false.
        ok = true;
        if (ok)
        {
            logMessage("Ready to install");
            loaderThread = new Thread(this);
            loaderThread.start();

            try
            {
                // Waits for run to finish so that ok reflects its outcome; an exception from the
                // join also counts as failure.
                loaderThread.join();
            } catch (Exception e)
            {
                log.write(e);
                logMessage(e.getMessage());
                ok = false;
            }
        }
        // A failure from either the join or run itself ends in errorExit.
        if (!ok)
        {
            errorExit("Unable to load JExpress Installer");
        }

        // Mark where the files were downloaded from
        load.installingFromFiles(this.controlUrl);
    }

    public void run()
    {
        // Runs before the installer is loaded, so on 1.0 and 1.1 runtimes swingall.jar is copied
        // first.
        installSwing();

        // load.getInstallerArgs turns the parsed options into installer arguments, and the same
        // array goes to either start path.
        String[] args = load.getInstallerArgs(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters);
        // Applet installs fetch the jar and run it in a separate runtime; otherwise the installer
        // class must already be on this process's classpath and is called directly.
        if (appletInstall)
        {
            if (installJarFile("JExpressInstaller.jar"))
            {
                runInstaller(args);
            } else
            {
                logMessage("Unable to install JExpressInstaller.jar");
                ok = false;
            }
        } else
        {
            invokeInstaller(args);
        }
    }

    boolean installJarFile(String filename)
    {
        logMessage("installing jar file " + filename);
        InstallerInstaller inst = new InstallerInstaller();
        // Downloads filename relative to controlUrl; success and firewall detection are then read
        // back from the InstallerInstaller.
        inst.getFile(filename, controlUrl);

        if (inst.isFirewallError())
        {
            logMessage("got firewall error while installing jar file");
            String host;
            try
            {
                // The host named in the firewall message comes from the control URL; if that is
                // not a valid URL, the whole string is used instead.
                URL url = new URL(controlUrl);
                host = url.getHost();
            } catch (Exception e)
            {
                log.write(e);
                logMessage(e.getMessage());
                host = controlUrl;
            }
            firewallExit(host);
        }

        logMessage("installed jar file: " + inst.isOk());
        return inst.isOk();
    }

    void installSwing()
    {
        try
        {
            String version = System.getProperty("java.version");
            // Only 1.0 and 1.1 version strings enter this block; every later runtime skips it.
            if (version.startsWith("1.1") || version.startsWith("1.0"))
            {
                File fromSwingFile = new File("swingall.jar");
                File libDir = new File(JRE.getJavaHome() + "lib");
                File toSwingFile = new File(libDir, "swingall.jar");

                logMessage("installing swing " + fromSwingFile.getPath() + " to " + toSwingFile.getPath());

                // Copies swingall.jar from the current directory into the runtime's lib directory
                // unless one is already there; copy failures are logged and not rethrown.
                if (fromSwingFile.exists())
                {
                    if (!toSwingFile.exists())
                    {
                        try
                        {
                            // install swing in the java lib directory
                            FileSystem.copyFile(fromSwingFile, toSwingFile);
                            logMessage("installed swing in " + libDir.getPath());
                        } catch (Exception e)
                        {
                            logMessage("unable to copy swingall.jar to " + libDir.getPath());
                        }
                    } else
                    {
                        logMessage("swing already installed in " + libDir.getPath());
                    }
                } else if (!toSwingFile.exists())
                {
                    logMessage("swingall.jar not found");
                }
            }
        } catch (Exception e)
        {
            log.write(e);
            logMessage(e.getMessage());
        }
    }

    /**
     * Temporary files are removed first, then the window is hidden before control passes to
     * load.exit.
     */
    void exit()
    {
        TempFiles.delete();

        // Now exit
        logMessage("exiting");
        if (isVisible())
        {
            setVisible(false);
        }
        load.exit();
    }

    void runInstaller(String[] args)
    {
        try
        {
            String cmd = this.getMainClassName();
            // Builds a single command line, wrapping any argument that contains a space in double
            // quotes: the arguments -a and C:\My Dir append  -a "C:\My Dir" to the class name.
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].indexOf(" ") != -1)
                {
                    cmd += " \"" + args[i] + '"';
                } else
                {
                    cmd += ' ';
                    cmd += args[i];
                }
            }

            // The classpath is the current directory plus the installer jar inside dir; on Windows
            // it reads .;<dir>\JExpressInstaller.jar.
            String classpath =
                "." + File.pathSeparator
                    + dir.getPath() + File.separator
                    + this.getMainJarFilename();

            logMessage("Running: \"" + cmd + "\" in directory \"" + dir.getPath() + "\" with classpath of \"" + classpath + '"');
            // dir is the directory the constructor created for applet installs, which is the only
            // case that reaches this method.
            JRE.execJRE(cmd, classpath, "", dir, false, true);
        } catch (Exception e)
        {
            log.write(e);
            logMessage(e.getMessage());
        }
    }

    void invokeInstaller(String[] args)
    {
        try
        {
            // Loads the installer class through this process's class loader and calls its main
            // directly, so the installer runs in this JVM.
            logStatus("running installer as an app");
            setStatus("Loading...");
            Class mainClass = Class.forName(getMainClassName());
            if (mainClass != null)
            {
                try
                {
                    Method[] methods = mainClass.getMethods();
                    int i = 0;
                    // quick and dirty check
                    while (i < methods.length && !methods[i].getName().equals("main"))
                    {
                        i++;
                        logStatus("methods [" + i + "]: " + methods[i].getName());
                    }
                    if (i < methods.length)
                    {
                        logStatus("using main in " + methods[i].getName());
                        Method mainMethod = methods[i];
                        // The String[] is wrapped in a one-element Object[] so that invoke passes
                        // it as main's single parameter instead of spreading it into separate
                        // arguments; the null target works because main is static.
                        Object[] methodArgs = new Object[1];
                        methodArgs[0] = args;
                        try
                        {
                            logStatus("about to launch application");
                            mainMethod.invoke(null, methodArgs);
                            logStatus("application launched");
                            // The frame is hidden once the installer's main returns.
                            setVisible(false);
                        } catch (InvocationTargetException ite)
                        {
                            logMessage("Exception in main class \"" + getMainClassName() + '"');
                            log.write(ite.getTargetException());
                            logMessage(ite.getMessage());
                            ok = false;
                        }
                    } else
                    {
                        logMessage("No main() method found");
                        ok = false;
                    }
                } catch (Exception e)
                {
                    logMessage("Could not get methods for main class \"" + getMainClassName() + '"');
                    log.write(e);
                    logMessage(e.getMessage());
                    ok = false;
                }
            } else
            {
                logMessage("Could not load main class \"" + getMainClassName());
            }
        } catch (Exception e)
        {
            logMessage("Could not load main class \"" + getMainClassName() + '"');
            log.write(e);
            logMessage(e.getMessage());
            ok = false;
        }
    }

    String getMainClassName()
    {
        // Stored with a ".class" suffix; cutting at the last dot leaves the fully qualified class
        // name that Class.forName needs.
        String mainClassName = "com.denova.JExpress.Installer.JExpressInstaller.class";
        if (mainClassName.endsWith(".class"))
        {
            int i = mainClassName.lastIndexOf('.');
            mainClassName = mainClassName.substring(0, i);
        }
        return mainClassName;
    }

    String getMainJarFilename()
    {
        return "JExpressInstaller.jar";
    }

    void firewallExit(String hostname)
    {
        logMessage("Unknown host :" + hostname);
        // Goes through errorExit, so the message is logged before it is passed to load.errorExit.
        errorExit("Detected proxy or firewall. Use Firewall installer version.");

    }

    void setStatus(String msg)
    {
        // status and fileStatus are created by createMainPanel; the check keeps a call made
        // without them from failing, and the message still reaches the log.
        if (status != null)
        {
            UiLayoutUtilities.update(status, msg);
            UiLayoutUtilities.update(fileStatus, "");
        }
        debugLog(msg);
        logMessage(msg);
    }

    /**
     * Unlike logMessage, also forwards the message to load.statusLog with a "JExpressLoader: "
     * prefix.
     */
    void logStatus(String msg)
    {
        debugLog(msg);
        logMessage(msg);
        load.statusLog("JExpressLoader: " + msg);
    }

    void logMessage(String msg)
    {
        log.write(msg);
        debugLog(msg);
    }

    void errorExit(String why)
    {
        logMessage(why);
        load.errorExit(why);
    }

    public JExpressLoader(String controlUrl, boolean appletInstall, boolean silentInstall, String installDirectory, String extraParameters)
    {
        // The install directory path is built by appending bin and install to JRE.getJavaHome().
        String dirPath = JRE.getJavaHome() + "bin" + File.separator + "install";
        dir = new File(dirPath);

        // For applet installs, the directory is created and the Log options are set before the
        // loader Log is constructed.
        if (appletInstall)
        {
            dir.mkdirs();
            Log.setAlwaysFlush(false);
            Log.setUseTempDirectory(true);
        }
        log = new Log("loader");
        debugLog("started JExpressLoader");

        // trim is called on each string argument, so a null argument throws here.
        this.controlUrl = controlUrl.trim();
        this.appletInstall = appletInstall;
        this.silentInstall = silentInstall;
        this.installDirectory = installDirectory.trim();
        this.extraParameters = extraParameters.trim();
        logStatus("instantiated");
        logMessage("Control url is " + this.controlUrl);

        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        c.add(createMainPanel(), BorderLayout.CENTER);

        setTitle("JExpress Installer");
        // Listener that hides the frame when it is closed; see JExpressLoader_WindowClosing.
        JExpressLoaderWindow lWindow = new JExpressLoaderWindow();
        this.addWindowListener(lWindow);
        pack();
        UiLayoutUtilities.centerOnScreen(this);
    }

    class JExpressLoaderWindow extends WindowAdapter
    {
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            // Reacts only to events whose source is this frame.
            if (object == JExpressLoader.this)
            {
                JExpressLoader_WindowClosing(event);
            }
        }
    }
}
