/*
 * Tests the HomeSetting list row by row: each test taps a row by position and checks the screen,
 * dialog, stored property or toast that follows. open() starts StandIn and the screen before every
 * test, and keeps the screen and its ListView in fields for tap(). The update tests follow one
 * chain. The version check sets DownloadService.apkUrl and opens NotificationUpdateActivity, which
 * starts DownloadService. The download is written to the files dir before the installer Intent is
 * sent.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.drabezo.www.AppContext;
import com.drabezo.www.DownloadService;
import com.drabezo.www.NotificationUpdateActivity;
import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	HomeSetting settings;
	ListView rows;

	@Before
	public void open() throws Exception {
		StandIn.start();
		settings = start(HomeSetting.class, null, () -> true);
		rows = (ListView) settings.findViewById(R.id.setting_list);
	}

	/**
	 * Row positions are fixed: 0 HomeTopItemWan, 2 version check, 3 clear cache, 4 about page, 5
	 * feedback, 6 font size, 7 disclaimer.
	 */
	private void tap(int row) {
		row(rows, row).performClick();
	}

	@Test
	public void pagesOpenFromTheirRows() throws Exception {
		tap(0);
		assertEquals(HomeTopItemWan.class.getName(), next(settings).getComponent().getClassName());
		tap(4);
		assertEquals("file:///android_asset/aboutus.html", next(settings).getStringExtra("link"));
		tap(7);
		Intent disclaimer = next(settings);
		assertEquals(Detail_Music_Linkout.class.getName(), disclaimer.getComponent().getClassName());
		assertEquals("file:///android_asset/mianzhe.html", disclaimer.getStringExtra("link"));
		// The disclaimer page must exist among the packaged assets, not only be linked.
		assertNotNull(settings.getAssets().open("mianzhe.html"));
	}

	@Test
	public void fontSizeIsStoredAndReadByADetailScreen() throws Exception {
		tap(6);
		Dialog font = ShadowDialog.getLatestDialog();
		font.findViewById(R.id.seeting_font_S).performClick();
		// The small-font choice is stored as "2". A detail screen opened afterwards maps it to
		// SMALLER on its WebView.
		assertEquals("2", app().getProperty("fontSize"));
		Detail_Movie d = start(Detail_Movie.class, with(app().getBaseInfoList(1, 0, 0, true).getBaseInfoList().get(0)), () -> true);
		assertEquals(WebSettings.TextSize.SMALLER, ((WebView) d.findViewById(R.id.webview_lintout)).getSettings().getTextSize());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		tap(5);
		Dialog brief = ShadowDialog.getLatestDialog();
		((EditText) brief.findViewById(R.id.message)).setText("好看");
		brief.findViewById(R.id.positiveButton).performClick();
		// A two-character message closes the dialog without any toast; settle is called twice
		// before the toast count is checked.
		settle();
		settle();
		assertFalse(brief.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		tap(5);
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.message)).setText("希望能多推荐一些纪录片，谢谢！");
		feedback.findViewById(R.id.positiveButton).performClick();
		// A longer message gets the thanks toast once the reply arrives, and the dialog closes.
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("感谢您的反馈"));
		assertFalse(feedback.isShowing());
	}

	@Test
	public void versionCheckBothWays() throws Exception {
		tap(2);
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Lowering the installed versionCode to 0 in Robolectric's package manager makes the
		// server's version newer, so the second check offers the update dialog.
		PackageInfo info = shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName());
		info.versionCode = 0;
		tap(2);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting starts NotificationUpdateActivity and leaves the download address in the
		// static DownloadService.apkUrl.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> true);
		assertEquals(NotificationUpdateActivity.class.getName(), next(settings).getComponent().getClassName());
		assertEquals("http://localhost:18089/apk/drabezo.apk", DownloadService.apkUrl);
	}

	@Test
	public void clearingTheCacheLogsOut() throws Exception {
		User amy = new User();
		amy.setUid(3);
		app().saveLoginInfo(amy);
		AppContext.isLogin = true;
		// Clearing the cache also logs out: the static flag is cleared and the stored login
		// reverts to uid 0.
		tap(3);
		assertEquals("缓存清除成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.isLogin);
		assertEquals(0, app().getLoginInfo().getUid());
	}

	@Test
	public void theUpdateDownloadWritesTheServersApk() throws Exception {
		// The static field is set directly because this test skips the version check that sets it
		// in the previous test.
		DownloadService.apkUrl = "http://localhost:18089/apk/drabezo.apk";
		NotificationUpdateActivity screen = Robolectric.buildActivity(NotificationUpdateActivity.class).setup().get();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and its start command
		// is run by hand.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		await(() -> screen.isFinishing());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// The expected bytes are fetched again from the same address and compared with the saved
		// file.
		InputStream in = new URL(DownloadService.apkUrl).openStream();
		in.transferTo(served);
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(new File(app().getFilesDir(), "drabezo.apk").toPath()));
		// the installer starts on the download's own thread, after the broadcast that finishes the screen
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
