/*
 * Tests the data layer against StandIn without any screen: the paging of getBaseInfoList, the SOAP
 * Login call made through WebServiceUtils, and how failures surface. login() turns the
 * callback-based callWebService into a blocking call by waiting until the callback has run. The
 * failure tests stop StandIn or ask for missing resources, showing which calls return null or "0"
 * and which throw AppException.
 */
package com.drabezo.www.utils;

import static org.junit.Assert.*;

import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.dataprovider.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	AppContext app;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	@Test
	public void columnPagesComeFromTheServer() throws Exception {
		BaseInfoList first = app.getBaseInfoList(1, 0, 0, true);
		BaseInfoList second = app.getBaseInfoList(1, 0, 1, true);
		// Column 1 has a full first page of 20 and a shorter second page. Every second-page item
		// is in column 1, and none repeats the first page.
		assertEquals(20, first.getPageSize());
		assertTrue(second.getPageSize() > 0 && second.getPageSize() < 20);
		for (BaseInfo b : second.getBaseInfoList()) {
			assertEquals(1, b.getColumnID());
			for (BaseInfo a : first.getBaseInfoList())
				assertNotEquals(a.getInfoID(), b.getInfoID());
		}
		// Column 2 holds 3 items, checked as 3 + 1 = 4.
		assertEquals(4, app.getBaseInfoList(2, 0, 0, true).getPageSize() + 1);
	}

	static SoapObject login(String user, String password) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("username", user);
		p.put("password", password);
		p.put("identity", "");
		p.put("usericon", "");
		AtomicReference<SoapObject> result = new AtomicReference<SoapObject>();
		// A one-element array lets the lambda set the flag, since captured locals must be
		// effectively final; the AtomicReference carries the result the same way.
		boolean[] called = { false };
		WebServiceUtils.callWebService("Login", p, r -> {
			result.set(r);
			called[0] = true;
		});
		// Returns whatever the callback received, which is null when the call failed.
		StandIn.await(() -> called[0]);
		return result.get();
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// A wrong password still returns a LoginResult, with MemberID "0". The right one gives
		// member 3 and identity drabezo_3.
		SoapObject wrong = (SoapObject) login("amy", "nope").getProperty("LoginResult");
		assertEquals("0", wrong.getPropertyAsString("MemberID"));
		SoapObject right = (SoapObject) login("amy", "amy12345").getProperty("LoginResult");
		assertEquals("3", right.getPropertyAsString("MemberID"));
		assertEquals("drabezo_3", right.getPropertyAsString("Identity"));
	}

	@Test
	public void aStoppedServerGivesNullAndAppException() throws Exception {
		StandIn.stop();
		try {
			// With StandIn stopped, the login callback receives null, while getSLabelList throws
			// AppException instead.
			assertNull(login("amy", "amy12345"));
			try {
				app.getSLabelList(true);
				fail();
			} catch (AppException expected) {
			}
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void failedFetchesGiveNoData() {
		// A missing version file reads as "0", and failed article fetches give null.
		assertEquals("0", Data.getVersionDataString("http://localhost:18089/apk/none.txt"));
		assertNull(Data.getArticleListData(1, 1));
		assertNull(Data.getArticle(1));
	}
}
