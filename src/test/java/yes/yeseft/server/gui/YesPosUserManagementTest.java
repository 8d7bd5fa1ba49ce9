package yes.yeseft.server.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.util.SecurityUtils;

/**
 * YESpos users as the login, add, change-password, delete and supervisor windows handle them
 * through UserManagement, on a copy of the shipped user.properties.
 */
class YesPosUserManagementTest {

    @TempDir
    Path home;
    UserManagement users = new UserManagement();

    @BeforeEach
    void copyHome() throws Exception {
        Files.createDirectories(home.resolve("properties"));
        Files.copy(Paths.get("home/properties/user.properties"), home.resolve("properties/user.properties"));
        // The user file is read and written under this copy, not the shipped one.
        ConfigUtils.melviroHome_g = home.toString();
    }

    /** The password hash the login and change-password windows compare */
    static String hash(String password) {
        // The password is salted by appending PASSWORD_SALT and hashed with SHA-256. Logins
        // compare hashes, while saveUserPassword takes the plain password.
        return SecurityUtils.getHash(password + UserManagement.PASSWORD_SALT, "SHA-256");
    }

    @Test
    void administratorOfTheReadmeLogsInAndAWrongPasswordIsRefused() {
        assertTrue(users.CheckUserExist("Administrator"));
        assertTrue(users.CheckAdminLogin("Administrator", hash("admin123")));
        // The Administrator name is matched regardless of case.
        assertTrue(users.CheckAdminLogin("administrator", hash("admin123")));
        assertFalse(users.CheckAdminLogin("Administrator", hash("admin124")));
        assertFalse(users.CheckUserExist("nobody"));
    }

    @Test
    void addedUserLogsInChangesPasswordAndIsDeleted() {
        assertTrue(users.saveUserPassword("clerk1", "clerk111"));
        assertTrue(users.CheckUserExist("clerk1"));
        assertTrue(users.checkUserLogin("clerk1", hash("clerk111")));
        // A correct password still fails CheckAdminLogin for a user who is not the Administrator.
        assertFalse(users.CheckAdminLogin("clerk1", hash("clerk111")));

        // ChangeUserWindow for a user who is not the Administrator: old password checked, new one saved
        assertTrue(users.CheckOthersLogin("clerk1", hash("clerk111")));
        assertTrue(users.saveUserPassword("clerk1", "clerk222"));
        assertFalse(users.checkUserLogin("clerk1", hash("clerk111")));
        assertTrue(users.checkUserLogin("clerk1", hash("clerk222")));
        assertTrue(users.checkUserLogin("Administrator", hash("admin123")));

        assertTrue(users.deleteUser("clerk1"));
        assertFalse(users.CheckUserExist("clerk1"));
        assertTrue(users.CheckUserExist("Administrator"));
        // Deleting a user who no longer exists returns false.
        assertFalse(users.deleteUser("clerk1"));
    }
}
