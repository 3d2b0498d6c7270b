/*
 * Copies the application's Start menu shortcuts into a desktop folder as soon as this wizard step
 * is shown, then moves to the next step without waiting for the user. The Programs and Desktop
 * folders come from the Windows registry. Each menus entry with a longName has its .LNK file
 * copied, or its .PIF file when no .LNK exists, into a desktop folder named after the package.
 * Each target is passed to the uninstaller, and the application directory is appended to it at the
 * end. Progress lines are written only when windesktop.log already exists, while exceptions are
 * always logged.
 */
import com.denova.JExpress.Installer.CustomUninstaller;
import com.denova.JExpress.Installer.InstallPropertyNames;
import com.denova.io.FileSystem;
import com.denova.io.Log;
import com.denova.runtime.WindowsOS;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JLabel;

public class WinDesktop extends WizardPanel implements InstallPropertyNames
{
	/**
	 * Created lazily by startLog and shared by both log methods; stopLogging ends it when the step
	 * finishes.
	 */
	Log desktopLog = null;
	private static final String LogFilename = "windesktop";
	private static final String ShellFoldersKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	private static final String UsersShellFoldersKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Users Shell Folders";

	WindowsOS winOS;

	public WinDesktop(PropertyList PList, Log l)
	{
		super(PList,l);
		setLayout(new BorderLayout());
		JLabel l1 = new JLabel("Configuring the desktop", JLabel.CENTER);
		l1.setFont(new Font("BigFont", Font.BOLD, 14));
		add(l1);
		
		winOS = new WindowsOS();
	}
	public void setActive(boolean b)
	{
		if(b)
		{
			// Any exception from setDesktop is dropped here, so logging is still stopped and the
			// wizard still moves on.
			try
			{
				if(isWindows())
					setDesktop();
			}
			catch(Exception e) { }
			
			stopLogging();
			showNextPanel();
		}
	}
	public void setDesktop() throws Exception
	{
		winOS.clearError();
		log("setting up desktop");
		
		String sMenusDir = getMenusDir();
		String sDesktopDir = getDesktopDir();
		
		// Both folders must be known, because they are the prefixes of every source and target
		// path.
		if ( stringHasContent(sMenusDir) && stringHasContent(sDesktopDir) )
		{
			CustomUninstaller MyUninstaller = new CustomUninstaller();
			String applicationDirectory = getPropertyList().getProperty( "applicationDirectory", "" );
			
			try
			{
				String strPackageName = "Java applications";
				// For package "MyApp" and longName "Run", the source is <Programs>MyApp\Run.LNK
				// and the target is <Desktop>MyApp\Run.LNK.
				strPackageName = getPropertyList().getProperty( "packageName", strPackageName );
				
				PropertyList menus = getPropertyList().getPropertyListProperty( "menus" );
				Enumeration keys = menus.propertyNames();
				while ( keys.hasMoreElements() )
				{
					String sname = (String)keys.nextElement();
					String sval = menus.getProperty(sname);
					if ( sval != null )
					{
						PropertyList sinfo = new PropertyList();
						sinfo.fromString( sval );
						String longname = sinfo.getProperty( "longName" );
						if ( stringHasContent(longname) )
						{
							File file;
						
							file = new File(sDesktopDir + strPackageName);
							// The package folder is created before each copy; mkdir leaves an
							// existing folder as it is.
							file.mkdir();
						
							String source;
							String target;
							source = sMenusDir + strPackageName + File.separator + longname + ".LNK";
							file = new File(source);
							if ( file.exists() )
							{
								target = sDesktopDir + strPackageName + File.separator + longname + ".LNK";
							}
							else
							{
								source = sMenusDir + strPackageName + File.separator + longname + ".PIF";
								target = sDesktopDir + strPackageName + File.separator + longname + ".PIF";
							}
							// A failed copy is logged for that entry only, so the remaining
							// shortcuts are still tried.
							try
							{
								FileSystem.copyFile( source, target );
								log("copied "+source+" to "+target);
								MyUninstaller.deleteFile(target);
							}
							catch (Exception e)
							{
								log(e);
							}
						}
					}
				}
				MyUninstaller.append(applicationDirectory);
			}
			catch( Exception e )
			{
				log(e);
			}
		}
		else
		{
			log("menus and/or desktop dir unknown");
		}
	}
	
	public String getMenusDir()
	{
		String sResult;
		
		sResult = winOS.queryWindowsRegistry(ShellFoldersKey, "Programs");
		
		// Falls back to the Users Shell Folders key when the Shell Folders value is missing or
		// empty; the trailing separator added below lets callers append names directly.
		if((sResult==null) || (sResult.length()<=0))
	    	sResult = winOS.queryWindowsRegistry(UsersShellFoldersKey, "Programs");
    	//
    	// If a value was found, make sure the return value ends with a separator
    	//
    	if ( sResult != null && !sResult.endsWith(File.separator) )
    		sResult += File.separator;
    	if ( sResult != null )
    		log("current users menu dir "+sResult);
    	return sResult;
		
	}
	
	public String getDesktopDir()
	{
		String sResult;
		
		if ( winOS.windowsNT() )
		{
			sResult = winOS.queryWindowsRegistry(ShellFoldersKey, "Desktop");
			
			if((sResult==null) || (sResult.length()<=0))
		    	sResult = winOS.queryWindowsRegistry(UsersShellFoldersKey, "Desktop");
		}
		else
	    {
	    	sResult = winOS.queryWindowsRegistry(ShellFoldersKey, "Desktop");
	    	
	    	if((sResult==null) || (sResult.length()<=0))
	    		sResult = winOS.queryWindowsRegistry(UsersShellFoldersKey, "Desktop");
    	}
    	//
    	// If a value was found, make sure the return value ends with a separator
    	//
    	if ( sResult != null && !sResult.endsWith(File.separator) )
    		sResult += File.separator;
    	if ( sResult != null )
    		log("desktop dir "+sResult);
    	return sResult;
	}
	
	public boolean isNextButtonEnabled()
	{
		return false;
	}
	public boolean isPreviousButtonEnabled()
	{
		return false;
	}

	private void log(String s)
	{
		// The log opens only when windesktop.log already exists in the working directory, so
		// progress messages are off by default.
		File file = new File(LogFilename+".log");
		if ( file.exists() )
		{
			startLog();
			desktopLog.write(s);
		}
	}
	
	private boolean stringHasContent( String s )
	{
		return s != null && s.length() > 0;
	}
	
	private void log( Exception e )
	{
		// Unlike log(String), exceptions are written whether or not the log file exists.
		startLog();
		desktopLog.setLogging(true);
		desktopLog.write( e );
	}
	
	private void startLog()
	{
		if( desktopLog == null )
		{
			desktopLog = new Log(LogFilename);
			desktopLog.setLogging(true);
		}
	}
	
	private void stopLogging()
	{
		if ( desktopLog != null )
		{
			desktopLog.stopLogging();
		}
	}
}
