/*
 * Starts an installer by parsing the command line, then loading the JExpressLoader class by
 * reflection and calling its main method with a rebuilt argument list. main turns the flags into a
 * control URL, an applet flag, a silent install directory and extra parameters. The constructor
 * stores these, opens the errors log and starts a thread whose run method makes the reflective
 * call. Status messages print only when debugging is true, and exit does not call System.exit for
 * applet installs.
 */
import com.denova.JExpress.JExpressConstants;
import com.denova.io.Log;
import com.denova.io.TempFiles;
import com.denova.ui.UiLayoutUtilities;
import com.denova.ui.UiPopups;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class load implements JExpressConstants, Runnable
{
	public static final boolean debugging = false;

	static load loader;
	/**
	 * Opened by the constructor; until then logError writes nothing because it checks for null.
	 */
	static Log errorLog;
	/**
	 * Static so that exit, which is static, can decide whether to end the process.
	 */
	static boolean appletInstall;

	String controlUrl;
	boolean silentInstall;
	String installDirectory;
	String extraParameters;
	
	public static void main( String args[] )
	{
		try
		{
			statusLog("main started");
			UiLayoutUtilities.setLookAndFeel();
			statusLog("Swing is ok");
			
			String controlUrl = "file:///jex.control                                                                         ";
			boolean appletInstaller = false;
			boolean silentInstall = false;
			String installDirectory = "";
			String extraParameters = "";

			// Parse the command line args
			for( int i = 0; i < args.length; i++ )
			{
				String arg = args[i];
				if( arg.startsWith("-") && arg.length() > 1 )
				{
					String flag = arg.substring(1);
					// -q takes every following token up to the next -p or -a, in any case, as one
					// directory joined by single spaces; for "-q C:\My Apps -p x" the directory is
					// "C:\My Apps" and extraParameters is "x".
					if( flag.equals("q") )
					{
						// Ensure there is another argument
						i++;
						if( i < args.length )
						{
							// silentInstall turns on only when at least one token is collected, so
							// "-q -p x" leaves silent mode off and raises no error.
							while( i < args.length && !args[i].equalsIgnoreCase("-p") && !args[i].equalsIgnoreCase("-a") )
							{
								// concatenate every token, possibly separated by spaces
								silentInstall = true;
								installDirectory += args[i];
								installDirectory += ' ';
								i++;
							}
							installDirectory = installDirectory.trim();
							// let the outer loop handle the flag that ended the list
							i--;
						}
						else
							errorExit("Expected directory after -q");
					}
					else if( flag.equals("p") )
					{
						// Ensure there is another argument
						i++;
						// Unlike -q, a -p with nothing after it is ignored instead of ending the
						// run.
						if( i < args.length )
						{
							while( i < args.length && !args[i].equalsIgnoreCase("-q") && !args[i].equalsIgnoreCase("-a") )
							{
								// concatenate every token, possibly separated by spaces
								extraParameters += args[i];
								extraParameters += ' ';
								i++;
							}
							extraParameters = extraParameters.trim();
							// let the outer loop handle the flag that ended the list
							i--;
						}
					}
					else if( flag.equals("a") )
						appletInstaller = true;
				}
				else
					controlUrl = arg;
			}

			// Any argument not starting with "-", or a bare "-", replaces controlUrl, so the last
			// such argument wins; unknown flags are ignored.
			loader = new load(controlUrl, appletInstaller, silentInstall, installDirectory, extraParameters);
		}
		catch (NoClassDefFoundError ncdfe)
		{
			// Reached when a library class cannot be loaded; the process still exits with status
			// 0.
			System.out.println("\nError: A class is missing from the classpath to run this program.");
			System.out.print(ncdfe);
			System.exit(0);
		}
	}

	public static boolean installingFromFiles(String controlUrl)
	{
		// The constructor enables temp-file cleanup only for control URLs beginning with "file:".
		return controlUrl.startsWith("file:");
	}

	public static void log(String s)
	{
		debugLog(s);
		System.out.println(s);
	}

	public static void log(Throwable e)
	{
		e.printStackTrace();
	}

	public static void log(String s, Throwable e)
	{
		log(s);
		log(e);
	}

	public static void logError(String s)
	{
		// Write failures are swallowed so that logging cannot interrupt an exit path.
		if( errorLog != null )
		{
			try
			{
				errorLog.write(s);
			}
			catch (Exception e)
			{
			}
		}
	}

	public static void logError(Throwable e)
	{
		e.printStackTrace();

		if( errorLog != null )
		{
			try
			{
				errorLog.write(e);
			}
			catch (Exception ne)
			{
			}
		}
	}

	public static void logError(String s, Throwable e)
	{
		logError(s);
		logError(e);
	}

	/**
	 * Rebuilds the command line for the loaded main class, with the directory and the extra
	 * parameters each kept as one element even when they contain spaces, for example [-a, url, -q,
	 * C:\My Apps, -p, x].
	 */
	static String[] getInstallerArgs(String controlUrl, boolean appletInstaller, boolean silentInstall, String installDirectory, String extraParameters)
	{
		Vector v = new Vector();
		if( appletInstaller )
			v.addElement("-a");
		v.addElement(controlUrl);
		if( silentInstall )
		{
			v.addElement("-q");
			v.addElement(installDirectory);
		}
		if( extraParameters.length() > 0 )
		{
			v.addElement("-p");
			v.addElement(extraParameters);
		}
		String args[] = new String[v.size()];
		v.copyInto(args);
		return args;
	}

	public static void exit()
	{
		statusLog("Exiting");
		if (errorLog!=null)
		{
			errorLog.setLogging(false);
		}
		if (!appletInstall) System.exit(0);
	}

	public static void errorExit(String why)
	{
		logError(why);
		System.err.println(why);
		statusLog("errorExit: " + why);
		UiPopups.noteError(why);
		exit();
	}

	public static void statusLog(String msg)
	{
		msg = "load: " + msg;
		debugLog(msg);
	}

	public static void debugLog(String msg)
	{
		if(debugging)
			System.out.println(msg);
	}

	public void run()
	{
		try
		{
			statusLog("run started");
			loadAndInvokeLoader(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters);
			statusLog("JExpressLoader invoked");
		}
		catch(Exception e)
		{
			String msg = "Could not load main class \"" + getMainClassName() + '"';
			log(msg, e);
			errorExit(msg);
		}
	}

	void loadAndInvokeLoader(String controlUrl, boolean appletInstaller, boolean silentInstall, String installDirectory, String extraParameters) throws Exception
	{
		try
		{
			// Takes the first public method named main from getMethods and invokes it as static,
			// with the argument array as its single parameter.
			Class mainClass = Class.forName(getMainClassName());
			Method methods[] = mainClass.getMethods();
			int i;
			for( i = 0; i < methods.length; i++ )
			{
				if( methods[i].getName().equals("main") )
					break;
			}
			if( i < methods.length )
			{
				Method mainMethod = methods[i];

				String mainArgs[] = getInstallerArgs(controlUrl, appletInstaller, silentInstall, installDirectory, extraParameters);
				Object methodArgs[] = new Object[1];
				methodArgs[0] = mainArgs;
				try
				{
					mainMethod.invoke(null, methodArgs);
				}
				catch(InvocationTargetException ite)
				{
					// Exceptions thrown inside the main class are only logged and never reach run,
					// so they produce no error popup.
					log("Exception in main class \"" + getMainClassName() + '"');
					log(ite.getTargetException());
				}
			}
			else
				log("No main() method found");
		}
		catch(Exception e)
		{
			log("Could not instantiate main class \"" + getMainClassName() + '"', e);
			// Rethrowing lets run report the failure through errorExit, which shows a popup and
			// then exits.
			throw e;
		}
	}

	String getMainClassName()
	{
		return "JExpressLoader";
	}

	/** Return true unless the string starts with the "Qz" marker */
	boolean isPatched(String s)
	{
		return !s.startsWith("Qz");
	}
		
	public load(String controlUrl, boolean appletInstaller, boolean silentInstall, String installDirectory, String extraParameters)
	{
		statusLog("instantiated");
	
		this.controlUrl = controlUrl;
		load.appletInstall = appletInstaller;
		this.silentInstall = silentInstall;
		this.installDirectory = installDirectory;
		this.extraParameters = extraParameters;
		// errorLog and appletInstall are set before the thread starts, because the error path in
		// run depends on both.
		load.errorLog = new Log("errors");
		errorLog.setLogging(true);

		UiLayoutUtilities.setLookAndFeel();
		TempFiles.setCleanupEnabled(installingFromFiles(controlUrl));

		// turn over control to a separate thread
		new Thread(this).start();
	}
}
