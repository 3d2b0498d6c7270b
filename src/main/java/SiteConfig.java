/*
 * Presents a wizard step for a CRM server URL next to the logo currently installed with the
 * application. Each time the step becomes active, it reads the application directory from the
 * wizard properties. It fills the URL field from the CRM_SERVER_URL entry of bin/sprp.jar when
 * that file exists, and shows resources/reports/logo.jpg when that file exists. The step cannot be
 * passed while the URL field is empty, and the back button is disabled.
 */
import com.denova.JExpress.Installer.InstallPropertyNames;
import com.denova.JExpress.Updater.UpdatePropertyNames;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.UiUtilities;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SiteConfig extends WizardPanel implements InstallPropertyNames, UpdatePropertyNames
{
	PropertyList properties;
	String programDir;
	JTextField edCRMServerURL = null;
	JLabel lbImageIcon;
	
	public SiteConfig( PropertyList PList, Log l )
	{
		super(PList, l);
		
		JPanel paSiteConfigPanel= new JPanel();
		GridBagControl gc= new GridBagControl( paSiteConfigPanel );

   		GridBagConstraints optionConstraints= gc.getConstraints();
	    optionConstraints.anchor = GridBagConstraints.WEST;
    	gc.addVerticalSpace();
		    
		edCRMServerURL= new JTextField( "", 35 );
		edCRMServerURL.selectAll();
		gc.add( optionConstraints, new JLabel( "CRM Server URL:" ));
		gc.endRow(optionConstraints, edCRMServerURL);
		
		// Add the image icon label here.
		gc.add( optionConstraints, new JLabel( "Default M2 Logo:" ));
		// Starts with no text or image; loadConnectionProperties sets its icon only when the logo
		// file exists, so otherwise it stays blank.
		lbImageIcon= new JLabel("", SwingConstants.RIGHT);
		gc.add( optionConstraints, lbImageIcon);
		 
	    add(paSiteConfigPanel, BorderLayout.CENTER);
	}
	
	private void loadConnectionProperties()
	{
		// With the empty default the paths become "/bin/sprp.jar" and
		// "/resources/reports/logo.jpg".
		String sApplTargetDir= getPropertyList().getProperty( "applicationDirectory", "" );
		
		UiUtilities.note("sApplTargetDir: "+sApplTargetDir);
		
	    String sFileName= sApplTargetDir + "/bin/sprp.jar";
		File oConnectionPropertiesFile= new File(sFileName);
		
	    PropertyList oPropertyList = null;
	    // When the file is absent the field keeps whatever text it already holds, including edits
	    // from an earlier visit.
	    if (oConnectionPropertiesFile.exists())
	    {	
	    	oPropertyList = new PropertyList();
			// Load the connection properties file into a PropertyList.
			InstallerHelper.loadPropertyList(sFileName, oPropertyList);
			edCRMServerURL.setText(oPropertyList.getProperty("CRM_SERVER_URL"));
		}
		
		// Show the existing logo, if any
		
		sFileName= sApplTargetDir + "/resources/reports/logo.jpg";
		// The logo path is resources/reports/logo.jpg under the application directory; when it
		// exists the logo label shows that image and the panel is repainted.
		File oFile= new File(sFileName);
		UiUtilities.note("oFile.toString(): "+oFile.toString());
		if (oFile.exists())
	    {
	    	UiUtilities.note("Logo already exists");
			ImageIcon icon = new ImageIcon(sFileName);
			lbImageIcon.setIcon(icon);
			this.repaint();
		}
	}
	
	public void setActive(boolean b)
	{
		// Loading runs on every activation, so each visit re-reads the file and, when it exists,
		// replaces the field's text.
		if(b)
		{
			loadConnectionProperties();
		}
	}	
	public boolean isOk()
	{
		boolean bOk= false;
		// Only an exactly empty string is rejected; a URL made of spaces passes.
		if(edCRMServerURL.getText().equals(""))
		{
			UiUtilities.note("Please enter a CRM Server URL.");
			return false;
		}
		bOk= true;
		
		return bOk;
	}
	
	public boolean isPreviousButtonEnabled()
		{ return false; }

	public String getName()
		{ return "SiteConfig"; }	
}
