/*
 * Drives the account screens against the StandIn server: registration with its email check, login
 * with a wrong and then a right password, and picking and cropping a head picture. It also covers
 * Weibo login through the share kit, collecting and deleting favourites and history, and the
 * redirect to login when logged out. Results are checked on screen and also by calling the web
 * service directly, through loginResult or AppContext's list calls, so each test verifies what the
 * server stored. Tests share the main looper, the static isLogin and the server's data, so new
 * user names and addresses use nanoTime to stay unique.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.FakeActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.utils.WebServiceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.ksoap2.serialization.SoapObject;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Before
	public void server() throws Exception {
		StandIn.start();
	}

	/**
	 * Sets the text and then reports a focus loss, so that any check the screen runs when focus
	 * leaves the field is triggered.
	 */
	private static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		if (e.getOnFocusChangeListener() != null)
			e.getOnFocusChangeListener().onFocusChange(e, false);
	}

	@Test
	public void registerChecksTheEmailThenAddsTheUser() throws Exception {
		HomeThirdPartyLogin login = start(HomeThirdPartyLogin.class, null, () -> true);
		login.findViewById(R.id.btnReg).performClick();
		HomeReg reg = start(HomeReg.class, next(login), () -> true);
		TextView desc = (TextView) reg.findViewById(R.id.regDesc);
		// An existing address must make the description show the taken-address message, and a
		// fresh address must clear it again.
		type(reg, R.id.email, "amy@movie.org");
		await(() -> desc.getText().toString().contains("已存在"));
		String mail = "new" + System.nanoTime() + "@movie.org";
		type(reg, R.id.email, mail);
		await(() -> desc.getText().length() == 0);
		String password = "selhfg4paadwv6hvrciw2x";
		type(reg, R.id.password, password);
		type(reg, R.id.password_int, password);
		reg.findViewById(R.id.btnReg).performClick();
		await(() -> desc.getText().toString().contains("激活邮件"));
		// Logging in directly, with the part of the address before @ as the user name, must return
		// a MemberID other than 0.
		assertNotEquals("0", loginResult(mail.substring(0, mail.indexOf('@')), password).getPropertyAsString("MemberID"));
	}

	/** The user centre that the login screen opened, shown in the share kit's host activity. */
	private Activity userCentre() throws Exception {
		// The queue belongs to the application, so it holds intents from every screen. Each one
		// that does not target the share kit's FakeActivity.Shell host is skipped, and that host
		// is then built to show the user centre.
		Intent shown = shadowOf(app()).getNextStartedActivity();
		while (shown != null && !FakeActivity.Shell.class.getName().equals(shown.getComponent().getClassName()))
			shown = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no user centre", shown);
		return Robolectric.buildActivity(FakeActivity.Shell.class, shown).setup().get();
	}

	@Test
	public void ownLoginWrongThenRightThenLogOut() throws Exception {
		HomeThirdPartyLogin login = start(HomeThirdPartyLogin.class, null, () -> true);
		((EditText) login.findViewById(R.id.edtUsername)).setText("amy");
		((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> "登录失败，用户名或密码不正确!".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.edtPassword)).setText("amy12345");
		login.findViewById(R.id.btnLogin).performClick();
		// The saved password object marks that the login reply was handled.
		await(() -> app().readObject("password") != null);
		Activity centre = userCentre();
		await(() -> app().getLoginInfo().getUid() == 3);
		assertTrue(AppContext.isLogin);
		TextView note = (TextView) centre.findViewById(R.id.tv_user_note);
		await(() -> "USER ID : drabezo_3".equals(note.getText().toString()));
		assertEquals("Amy", ((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString());

		// The edit icon opens a picker dialog, and its negative button must lead to a gallery
		// request. Answering with a content URI must lead to a crop request, and the cropped 150
		// by 150 bitmap must become uid 3's head picture on the server.
		centre.findViewById(R.id.iv_user_icon_edit).performClick();
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		pick.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIn.await(() -> true);
		Intent gallery = shadowOf(centre).getNextStartedActivity();
		shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(centre).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		await(() -> loginResult("amy", "amy12345").getPropertyAsString("HeadPhotoURL").endsWith("/upload/3.jpg"));

		// Logout takes effect at once: the static flag, the stored uid and the finishing state are
		// checked without waiting.
		centre.findViewById(R.id.btn_logout).performClick();
		assertFalse(AppContext.isLogin);
		assertEquals(0, app().getLoginInfo().getUid());
		assertTrue(centre.isFinishing());
	}

	/**
	 * Calls Login directly. The result arrives asynchronously, so the one-element array carries it
	 * out of the lambda while await pumps the looper until it is set.
	 */
	private static SoapObject loginResult(String user, String password) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("username", user);
		p.put("password", password);
		SoapObject[] r = { null };
		WebServiceUtils.callWebService("Login", p, result -> r[0] = (SoapObject) result.getProperty("LoginResult"));
		try {
			await(() -> r[0] != null);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return r[0];
	}

	@Test
	public void weiboLoginReachesTheUserCentre() throws Exception {
		ShareSDK.initSDK(app());
		// Gives the Weibo platform the account it will report. The user centre must show that id
		// and nickname, and the saved identity must become the id, with a positive uid.
		ShareSDK.getPlatform(SinaWeibo.NAME).setStandInAccount("2718281828", "微博影迷", "http://media.portal.example/upload/wb.jpg");
		HomeThirdPartyLogin login = start(HomeThirdPartyLogin.class, null, () -> true);
		login.findViewById(R.id.weiboLogin).performClick();
		StandIn.await(() -> true);
		Activity centre = userCentre();
		TextView note = (TextView) centre.findViewById(R.id.tv_user_note);
		assertEquals("USER ID : 2718281828", note.getText().toString());
		assertEquals("微博影迷", ((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString());
		await(() -> "2718281828".equals(app().getLoginInfo().getIdentity()));
		assertTrue(app().getLoginInfo().getUid() > 0);
	}

	private Activity logIn(String user, String password) throws Exception {
		HomeThirdPartyLogin login = start(HomeThirdPartyLogin.class, null, () -> true);
		((EditText) login.findViewById(R.id.edtUsername)).setText(user);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// Waits first for the password object, then for collectionids to be set, so that later
		// favourite checks start from a loaded list.
		await(() -> app().readObject("password") != null);
		Activity centre = userCentre();
		await(() -> app().getProperty("collectionids") != null);
		return centre;
	}

	private static BaseInfo film(int infoID) throws Exception {
		// Loops over pages of all columns with no upper bound, so it returns only once the id
		// turns up.
		for (int page = 0;; page++)
			for (BaseInfo b : app().getBaseInfoList(0, 0, page, true).getBaseInfoList())
				if (b.getInfoID() == infoID)
					return b;
	}

	private static boolean shownCollected(BaseInfo film) throws Exception {
		Detail_Movie d = start(Detail_Movie.class, with(film), () -> true);
		ImageView icon = (ImageView) d.findViewById(R.id.imageCollection);
		// The film counts as shown collected when the collection icon's drawable came from
		// collection_white_1.
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection_white_1;
	}

	/** A user without a picture collects films 1, 2 and 31, deletes 1 and 2 at once, and logs in again. */
	@Test
	public void aFavouriteIsShownAndDeleted() throws Exception {
		// The name takes the last six digits of nanoTime, so repeated runs against one server data
		// set seldom collide.
		String name = "fan" + System.nanoTime() % 1000000;
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("username", name);
		p.put("password", "fan12345");
		p.put("email", name + "@movie.org");
		String[] added = { null };
		// Registers directly through AddUser instead of the screen; added[0] is reused further
		// down as a completion flag.
		WebServiceUtils.callWebService("AddUser", p, r -> added[0] = r.getPropertyAsString("AddUserResult"));
		await(() -> added[0] != null);
		Activity centre = logIn(name, "fan12345");
		int uid = app().getLoginInfo().getUid();
		BaseInfo one = film(1), two = film(2), thirtyOne = film(31);
		for (BaseInfo film : new BaseInfo[] { one, two, thirtyOne }) {
			Detail_Movie d = start(Detail_Movie.class, with(film), () -> true);
			d.findViewById(R.id.imageCollection).performClick();
			// Each click must add the id, wrapped in commas, to collectionids, as in ,1,2,31,
			// after all three clicks.
			await(() -> app().getProperty("collectionids").contains("," + film.getInfoID() + ","));
		}

		HomeCollection favourites = start(HomeCollection.class, null, () -> true);
		await(() -> favourites.lvBaseInfoData.size() == 3);
		ListView lv = (ListView) favourites.findViewById(R.id.listview_history);
		View[] rows = new View[2];
		// Row positions are one more than data indexes because of the list header. The delete
		// icons for films 1 and 2 are gathered before either is clicked, since each deletion
		// changes the rows.
		for (int i = 0, n = 0; i < 3; i++)
			if (favourites.lvBaseInfoData.get(i).getInfoID() != 31)
				rows[n++] = row(lv, i + 1).findViewById(R.id.icon_delete);
		rows[0].performClick();
		Thread.sleep(500); // the first reply is in, and waits on the main looper
		rows[1].performClick();
		await(() -> favourites.lvBaseInfoData.size() == 1);
		assertEquals(31, favourites.lvBaseInfoData.get(0).getInfoID());
		// After both deletions, the server's collection list for uid must hold only 31.
		assertEquals("[31]", app().getCollectionNumberList(uid, true));

		// p still holds the username, password and email. ReadInfo records film 1 in this user's
		// history, and the callback clearing added[0] signals that the reply came back.
		p.put("infoID", "1");
		p.put("memberid", String.valueOf(uid));
		WebServiceUtils.callWebService("ReadInfo", p, r -> added[0] = null);
		await(() -> added[0] == null);
		HomeHistory history = start(HomeHistory.class, null, () -> true);
		await(() -> history.lvBaseInfoData.size() == 1);
		row((ListView) history.findViewById(R.id.listview_history), 1).findViewById(R.id.icon_delete).performClick();
		await(() -> history.lvBaseInfoData.isEmpty());
		// Deleting the one history row must leave historyids empty without touching favourites: 31
		// still shows collected and 1 does not.
		assertEquals("", app().getProperty("historyids"));
		assertTrue(shownCollected(thirtyOne));
		assertFalse(shownCollected(one));

		// After logging out and back in, the collected state must come back from the server.
		centre.findViewById(R.id.btn_logout).performClick();
		logIn(name, "fan12345");
		assertTrue(shownCollected(thirtyOne));
	}

	@Test
	public void loggedOutFavouritesSendToLogin() throws Exception {
		// isLogin is static and an earlier test in this JVM may have left it true, so it is
		// cleared first; the history screen must then ask for the login screen.
		AppContext.isLogin = false;
		HomeHistory history = start(HomeHistory.class, null, () -> true);
		assertEquals(HomeThirdPartyLogin.class.getName(), next(history).getComponent().getClassName());
	}
}
