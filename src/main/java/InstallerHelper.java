/*
 * Static helpers that load and save property lists from files, and build the paths of the two
 * property files kept in a fixed subfolder of an application directory.
 */
import com.denova.JExpress.Installer.InstallPropertyNames;
import com.denova.JExpress.JExpressConstants;
import com.denova.JExpress.Updater.UpdatePropertyNames;
import com.denova.util.PropertyList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InstallerHelper implements InstallPropertyNames, UpdatePropertyNames, JExpressConstants
{

    /**
     * Fills the given list from the file and reports success; a missing or unreadable file, or any
     * load error, returns false instead of throwing.
     */
    public static boolean loadPropertyList(String filename, PropertyList properties)
    {
        boolean ok = true;
        try
        {
            FileInputStream in = new FileInputStream(filename);
            if (in != null)
            {
                properties.load(in);
                in.close();
            } else
            {
                ok = false;
            }
        } catch (Exception pe)
        {
            ok = false;
        }
        return ok;
    }

    /**
     * Overwrites the file with the list under a fixed header comment; any exception gives false.
     */
    public static boolean savePropertyList(String filename, PropertyList properties)
    {
        boolean ok;
        try
        {
            FileOutputStream out = new FileOutputStream(filename);
            properties.save(out, "JExpress Update Properties");
            out.close();
            ok = true;
        } catch (Exception e)
        {
            ok = false;
        }
        return ok;
    }

    public static String updateControlPropertiesFilename(String programDir)
    {
        return programDir + File.separatorChar + "JExpress" + File.separatorChar + "update.control";
    }

    public static String updatePropertiesFilename(String programDir)
    {
        return programDir + File.separatorChar + "JExpress" + File.separatorChar + "m2Advisor.properties";
    }

    private static String extractAppName(String programDir)
    {  //last folder name of the path, without spaces
        // Splits only on backslashes: C:\Program Files\My App gives MyApp. A path with no
        // backslash keeps the whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
        String sAppName = programDir.substring(programDir.lastIndexOf("\\") + 1);
        return sAppName.replaceAll(" ", "");
    }

}
