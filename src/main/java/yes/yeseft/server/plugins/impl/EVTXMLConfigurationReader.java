/*
 * Loads an XML configuration file into a YESEFTConfiguration when the object is built, and then
 * answers lookups of per-instance settings from it. Before reading, the constructor switches the
 * Swing look-and-feel of this frame. If the read fails, it either shows an error dialog and exits
 * or only prints the stack trace, depending on Version.version. readConfig(int) scans the instance
 * list, and getInstanceIds flattens the ids into an int array. The dialog path uses the static
 * InitializingEVT, so SetEVTObjcet is expected to run before a failing construction or lookup that
 * can show the dialog.
 */
package yes.yeseft.server.plugins.impl;

import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import yes.yeseft.Version;
import yes.yeseft.server.plugins.interfaces.ConfigurationReader;
import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.server.plugins.objects.InstanceConfiguration;
import yes.yeseft.server.plugins.objects.InstanceConfigurationList;
import yes.yeseft.server.plugins.objects.YESEFTConfiguration;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EVTXMLConfigurationReader  extends JFrame implements ConfigurationReader
{

	protected YESEFTConfiguration config;
	private String configFile;
	private UIManager.LookAndFeelInfo[] looks;
	private int intLAF;

	private String strLAF;

	private static InitializingEVT initializingEVT;
	/**
	 * InitializingEVT.ENVIRONMENT value for which the error dialog is skipped; the process still
	 * exits in that case.
	 */
	private int entryModeKiosk = 4;

	public EVTXMLConfigurationReader(String configFile)
	{
		  setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		    intLAF = 2;
			looks = UIManager.getInstalledLookAndFeels();
			// Picks the installed look-and-feel after index 2, wrapping around: with 4 installed
			// looks the index is (2+1)%4 = 3, and with 3 it is 0.
			intLAF = (intLAF + 1) % looks.length;
			try
			{
				UIManager.setLookAndFeel(looks[intLAF].getClassName());
				// Reapplies the new look to this frame, which already exists by this point.
				SwingUtilities.updateComponentTreeUI(this);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		
		this.configFile = configFile;

			try
			{
				FileReader reader = new FileReader(configFile);
				// On failure in the non-exiting branch, config stays null; getInstanceIds then
				// returns an empty array, and readConfig falls into its own catch.
				config = YESEFTConfiguration.unmarshal(reader);
				reader.close();
			}
			catch (Exception ex)
			{
				
				// With version "221", any read failure ends the process with status 0. Otherwise
				// construction finishes with only a printed trace.
				if(Version.version.equals("221"))
				{
					if(InitializingEVT.ENVIRONMENT!=entryModeKiosk)// Stop starting the simulator if the XML configuration cannot be read
					{
						initializingEVT.setAlwaysOnTop(false);
						JOptionPane.showMessageDialog(this, "Error in reading XML cofiguration file...", "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
					}
					System.exit(0);
				}			
				else{
					ex.printStackTrace();
					}
			}
		}
		
		/**
		 * The reference is static, so it is shared by the error paths of every reader instance.
		 */
		public static void SetEVTObjcet(InitializingEVT evtObj)
		{
			initializingEVT =evtObj;
		}
		
		/**
		 * Walks every entry. If ids are duplicated, the last match wins. The entry with id 0 is
		 * also stored as the default, so readConfig(0) puts the same entry in both slots. If there
		 * is no match, the instance slot is left as the new Configuration has it.
		 */
		public Configuration readConfig(int instance)
		{
			Configuration configToReturn = new Configuration();

			try
			{				
				Enumeration enumInstanceConfig = config.getInstanceConfigurationList()
				.enumerateInstanceConfiguration();
				while (enumInstanceConfig.hasMoreElements())
				{
					InstanceConfiguration instanceConfig = (InstanceConfiguration) enumInstanceConfig
					.nextElement();
					if (instanceConfig.getInstanceId() == instance)
					{
						configToReturn.setInstanceConfig(instanceConfig);
					}
					if (instanceConfig.getInstanceId() == 0)
					{
						configToReturn.setDefaultInstanceConfig(instanceConfig);
					}
				}
			}
			catch (Exception ex)
			{
				System.err.println("Error reading instance: "+instance);
				
				if(Version.version.equals("221"))
				{
					if(InitializingEVT.ENVIRONMENT!=entryModeKiosk)// Stop starting the simulator if the XML configuration cannot be read
					{
						initializingEVT.setAlwaysOnTop(false);
						JOptionPane.showMessageDialog(this, "Error in reading XML cofiguration file...", "YESEFTInterface", JOptionPane.ERROR_MESSAGE);
					}
					System.exit(0);
				}			
				else{
					ex.printStackTrace();
					}

				ex.printStackTrace();
			}
			// Returned even after a caught error, so it may be only partly filled.
			return configToReturn;
		}


		
		public Configuration readConfig()
		{
			return readConfig(0);
		}

     /**
      * Returns ids in list order, keeping duplicates and skipping null entries. It returns an
      * empty array, not null, when there is no configuration, no list or an empty list.
      */
     public int[] getInstanceIds()
     {
              	int[] ids = null;
              	Vector v = new Vector();

              	if (config != null)
              	{
              	    InstanceConfiguration instanceConfig;
                  	InstanceConfigurationList list = config.getInstanceConfigurationList();
                  	if (list != null && list.getInstanceConfigurationCount() > 0)
                  	{
                  	    ids = new int[list.getInstanceConfigurationCount()];
                  	    for (int i=0; i<list.getInstanceConfigurationCount(); i++)
                  	    {
                  	    	instanceConfig = list.getInstanceConfiguration(i);
							if (instanceConfig != null)
							{
								try
								{
									int instanceId =  instanceConfig.getInstanceId();
									v.add(new Integer(instanceId));
								}
								catch (NumberFormatException e)
								{
								}
							}
                  	    }
                  	}
              	}

              	// Sized from the collected values, so skipped null entries leave no zero slots.
              	ids = new int[v.size()];
              	for (int i=0; i<ids.length; i++)
              	{
              	    ids[i] = ((Integer)v.elementAt(i)).intValue();
              	}

              	return ids;
     }

}
