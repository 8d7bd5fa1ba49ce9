/*
 * Checks and maintains user passwords kept as key/value entries in properties/user.properties
 * under the program home directory. Every method rereads the file through CProperties, so changes
 * written by saveUserPassword or deleteUser are seen by the next check. The home directory is
 * resolved lazily into the shared ConfigUtils.melviroHome_g through
 * CommonUtil.getYESEFTHomeFromEnv, falling back to ".", and later calls reuse it. Stored values
 * are SHA-256 hashes of the password plus PASSWORD_SALT. The login checks compare the entered
 * string with the stored value directly, so a match needs the entered value in that stored form.
 */
package yes.yeseft.server.gui;

import yes.util.SecurityUtils;
import yes.yeseft.util.CommonUtil;

public class UserManagement {
    /** Salt of the stored password hashes; login, password change and supervisor check hash with it too */
    public static final String PASSWORD_SALT = "C16D6975E5F1E1A41625";

    public UserManagement() {
        super();
    }

    //~ Methods ************************************************************************************

    public boolean CheckUserExist(String Usr) {
        // Resolved once per process; an empty result from CommonUtil falls back to the working
        // directory.
        if (ConfigUtils.melviroHome_g.equals("")) {
            ConfigUtils.melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
            if (ConfigUtils.melviroHome_g.equals(""))
                ConfigUtils.melviroHome_g = ".";
        }
        String nFile = "";
        nFile = ConfigUtils.melviroHome_g + "/properties/user.properties";

        CProperties someProperties = new CProperties();
        someProperties.load(nFile);

        boolean CheckUserExist = someProperties.getUserExistCheck(Usr);

        return CheckUserExist;
    }


    public boolean CheckAdminLogin(String Usr, String enteredPassword)  {
        String fromFilePassword = "";
        boolean AdminLogin =false;

        // Only these three spellings count as the administrator name. Whichever one is given, the
        // entries stored under Administrator, ADMINISTRATOR and administrator are tried in that
        // order, and the first case-insensitive match succeeds. Any other name returns false
        // without reading the file.
        if (Usr.equals("Administrator") || Usr.equals("ADMINISTRATOR") || Usr.equals("administrator")) {
            fromFilePassword = getUserPassword("Administrator");

            if (fromFilePassword.equalsIgnoreCase(enteredPassword)) {
                AdminLogin = true;
            } else {
                fromFilePassword = getUserPassword("ADMINISTRATOR");

                if (fromFilePassword.equalsIgnoreCase(enteredPassword)) {
                    AdminLogin = true;
                } else {
                    fromFilePassword = getUserPassword("administrator");

                    if (fromFilePassword.equalsIgnoreCase(enteredPassword)) {
                        AdminLogin = true;
                    } else {
                           AdminLogin =false;
                    }
                }
            }
          }
        return (AdminLogin);
    }

    public boolean checkUserLogin(String user, String enteredPassword)  {
        String fromFilePassword = "";
        boolean result =false;
        // A null or empty user returns false without reading the file. Otherwise the stored value
        // is compared ignoring case, so "AB12" matches "ab12".
        if (user!=null&&!user.equals("")){
            fromFilePassword = getUserPassword(user);

            if (fromFilePassword.equalsIgnoreCase(enteredPassword)) {
                result =true;
            } else {
                result = false;
            }
            
        }
        return (result);
    }

    public String getUserPassword(String Usr) {
        if (ConfigUtils.melviroHome_g.equals("")) {
            ConfigUtils.melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
            if (ConfigUtils.melviroHome_g.equals(""))
                ConfigUtils.melviroHome_g = ".";
        }
        String nFile = "";
        nFile = ConfigUtils.melviroHome_g + "/properties/user.properties";

        CProperties someProperties = new CProperties();
        someProperties.load(nFile);
        String getUserPassword = someProperties.getValue(Usr);

        return getUserPassword;
    }


    /**
     * Unlike checkUserLogin, compares case-sensitively and does not screen out an empty name.
     */
    public boolean CheckOthersLogin(String Usr, String enteredPassword)  {
        String fromFilePassword = "";
        boolean CheckOthersLogin =false;

              fromFilePassword = getUserPassword(Usr);
              if (enteredPassword.equals(fromFilePassword)) {
                  CheckOthersLogin = true;
              }
        return (CheckOthersLogin);
    }
    
    public boolean saveUserPassword(String Usr, String pswd) 
    {
        boolean saveUserPassword = false;
        
		if (ConfigUtils.melviroHome_g.equals("")) {
			ConfigUtils.melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
			if (ConfigUtils.melviroHome_g.equals(""))
				ConfigUtils.melviroHome_g = ".";
		}
		String nFile = null;

		nFile = ConfigUtils.melviroHome_g + "/properties/user.properties";

		CProperties someProperties = new CProperties();
		someProperties.load(nFile);

		CProperty prop = new CProperty();

		prop.key = Usr;

		// Only the hash of the password followed by the salt is written, never the password
		// itself.
		prop.value = SecurityUtils.getHash(pswd + PASSWORD_SALT,
				"SHA-256");
		someProperties.add(prop);
		// Rewrites the whole file; true is returned once save returns.
		someProperties.save(nFile);

		saveUserPassword = true;

		return saveUserPassword;
        
    }
    
    public boolean deleteUser(String Usr) 
    {
        boolean deleteUser = false;
        
		if (ConfigUtils.melviroHome_g.equals("")) {
			ConfigUtils.melviroHome_g = CommonUtil.getYESEFTHomeFromEnv();
			if (ConfigUtils.melviroHome_g.equals(""))
				ConfigUtils.melviroHome_g = ".";
		}
		String nFile = null;

		nFile = ConfigUtils.melviroHome_g + "/properties/user.properties";

		CProperties someProperties = new CProperties();
		someProperties.load(nFile);
		
		// The result comes from CProperties, and the file is saved whatever that result is.
		deleteUser=someProperties.setDeleteUserPassword(Usr);
		
		someProperties.save(nFile);
		
		return deleteUser;

    }
}
