/*
 * Checks that settings, the saved login and stored objects written through one AppContext are read
 * back by a second AppContext built on the same base context. It also checks that clearing the
 * login and removing a property take effect for both instances.
 */
package com.drabezo.www;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.drabezo.www.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void propertiesAndLoginSurviveANewAppContext() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.setProperty("fontSize", "2");
		User user = new User();
		user.setUid(42);
		user.setUserName("amy");
		user.setIdentity("drabezo_42");
		app.saveLoginInfo(user);
		app.setProperty("collectionids", ",7,");
		app.saveObject("amy", "username");

		// The anonymous subclass attaches the first app's base context in its initializer, so both
		// instances read the same storage. onCreate is called before the checks, as it would be on
		// an application start.
		AppContext again = new AppContext() {
			{
				attachBaseContext(app.getBaseContext());
			}
		};
		again.onCreate();
		assertTrue(AppContext.isLogin);
		assertEquals("2", again.getProperty("fontSize"));
		User back = again.getLoginInfo();
		assertEquals(42, back.getUid());
		assertEquals("drabezo_42", back.getIdentity());
		assertEquals(",7,", back.getCollectionIDs());
		assertEquals("amy", again.readObject("username"));

		// isLogin is static, so clearing the login through again is seen through AppContext
		// itself, and app reads the cleared storage.
		again.cleanLoginInfo();
		assertFalse(AppContext.isLogin);
		assertEquals(0, app.getLoginInfo().getUid());
		assertNull(app.readObject("username"));
		again.removeProperty("fontSize");
		assertNull(app.getProperty("fontSize"));
	}
}
