/*
 * Shows a wizard step asking whether the internet is reached through a proxy, with a Yes/No radio
 * pair that starts on No. When the step is accepted, the choice enables or disables the wizard
 * panel named GetProxyDetails. When the step is left with No selected, the update control property
 * file under the application directory is loaded, its stored proxy user name and password are
 * removed, and the file is saved back.
 */
import com.denova.JExpress.Installer.InstallPropertyNames;
import com.denova.JExpress.Updater.UpdatePropertyNames;
import com.denova.io.Log;
import com.denova.ui.GridBagControl;
import com.denova.ui.WizardPanel;
import com.denova.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProxyCheck extends WizardPanel implements InstallPropertyNames, UpdatePropertyNames
{
	JLabel myLabel;
	JRadioButton yesButton;
	JRadioButton noButton;
	PropertyList properties;
	String programDir;
	
	public ProxyCheck( PropertyList PList, Log l )
	{
		super(PList, l);
		
		JPanel paProxyPanel= new JPanel();
		GridBagControl gc= new GridBagControl( paProxyPanel );

   		GridBagConstraints optionConstraints= gc.getConstraints();
	    optionConstraints.anchor = GridBagConstraints.WEST;
    	gc.addVerticalSpace();
	    
	    yesButton = new JRadioButton( "Yes",false );
	    noButton = new JRadioButton( "No",true );

	    gc.add( new JLabel( "Do you connect to the internet through a Proxy: " ));
	    // The button group makes the two choices mutually exclusive; the box only places them side
	    // by side.
	    ButtonGroup group= new ButtonGroup();
	    Box box= Box.createHorizontalBox();
	    group.add( yesButton ); box.add( yesButton);
	    group.add( noButton ); box.add( noButton);
	    gc.add( optionConstraints, box);
		gc.endRow(optionConstraints, box);

	    add(paProxyPanel, BorderLayout.CENTER);
	}
	public void setActive(boolean b)
	{
		// Cleanup runs only on deactivation, so the credentials are removed once the user leaves
		// this step with No chosen.
		if(!b)
		{
			if(noButton.isSelected())
			{
				programDir= getPropertyList().getProperty( "applicationDirectory", "" );
				if(programDir != null)
				{
					properties= new PropertyList();
					// The file is rewritten only when loadPropertyList reports success, so a file
					// that did not load is never replaced by an empty list.
					if ( InstallerHelper.loadPropertyList( InstallerHelper.updateControlPropertiesFilename(programDir), properties ))
					{
						properties.removeProperty( "proxyUserName" );
						properties.removeProperty( "proxyPassword" );
						InstallerHelper.savePropertyList(InstallerHelper.updateControlPropertiesFilename(programDir), properties);
					}
				}
			}
		}
	}	
	public boolean isOk()
	{
		boolean ok= true;
		// Both branches return true; the choice only decides whether the GetProxyDetails panel is
		// enabled.
		if(yesButton.isSelected())
		{
			setEnabledNamedPanel("GetProxyDetails",true);
			return ok;
		}
		else
		{
			setEnabledNamedPanel("GetProxyDetails",false);
			return ok;
		}
	}
	
	public boolean isPreviousButtonEnabled()
		{ return false; }

	public String getName()
		{ return "ProxyCheck"; }	
}
