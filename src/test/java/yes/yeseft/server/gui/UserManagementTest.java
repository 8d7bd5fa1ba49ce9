package yes.yeseft.server.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yes.util.SecurityUtils;

/** A YESpos password saved by user management and checked at login as YesPosLoginWindow does. */
class UserManagementTest {

	static String loginHash(String password) {
		return SecurityUtils.getHash(password + UserManagement.PASSWORD_SALT, "SHA-256");
	}

	@Test
	void savedPasswordPassesTheLoginCheck(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("properties"));
		Files.writeString(home.resolve("properties/user.properties"), "");
		ConfigUtils.melviroHome_g = home.toString();
		UserManagement users = new UserManagement();
		assertTrue(users.saveUserPassword("clerk1", "Secret#42"));

		assertTrue(users.checkUserLogin("clerk1", loginHash("Secret#42")));
		assertFalse(users.checkUserLogin("clerk1", loginHash("secret#42")));
		String stored = users.getUserPassword("clerk1");
		assertEquals(64, stored.length());
		assertFalse(Files.readString(home.resolve("properties/user.properties")).contains("Secret#42"));
	}
}
