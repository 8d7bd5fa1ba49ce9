/*
 * Keeps one process-wide resource bundle and its locale parts, loaded by load, and serves
 * localized strings with caller-supplied defaults plus an OS-dependent text color.
 */
package yes.yeseft.server.gui;

import java.awt.Color;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageResource
{
  private static ResourceBundle bundle = null;

  public static Color FOREGROUND_COLOR=Color.WHITE;
  public static Color NEW_FOREGROUND_COLOR=Color.BLACK;

  public static Color myColor = new Color(0,0,0);
  public static String myLanguage;
  public static String myCountry;
  
  private MessageResource()
  {

  }

  public static void load(String baseName, Locale locale)
  {
    try
    {
      // If getBundle throws, the previous bundle, country and language stay as they were.
      bundle = ResourceBundle.getBundle(baseName, locale);
      myCountry=locale.getCountry();
      myLanguage=locale.getLanguage();
     
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }
  }

  public static void load(String baseName, String language, String country)
  {
    Locale locale = new Locale(language, country);
    load(baseName, locale);
  }

  public static String getMessage(String key, String defaultValue)
  {
    try
    {
      // Before any successful load, or for a missing key, the default is returned.
      if(bundle == null)
        return defaultValue;
      return bundle.getString(key);
    }
    catch(Exception e)
    {
      return defaultValue;
    }
  }


   public static Color getColor(){
	   String nameOS = "os.name";
        String nameOS1 = System.getProperty(nameOS);
        // An os.name starting with "Win" selects white and any other selects black; the choice is
        // also kept in myColor.
        String nameOS2 =nameOS1.substring(0, 3);
        if (nameOS2.equals("Win")) {
        	myColor =   FOREGROUND_COLOR;
        }else{
        	myColor = NEW_FOREGROUND_COLOR;
        }
        
			
	   return myColor;
   }
   
   /**
    * Null until load has succeeded.
    */
   public static String getCountry(){
	   return myCountry;
   }
  
   public static String getLanguage(){
	   return myLanguage;
   }
  
}
