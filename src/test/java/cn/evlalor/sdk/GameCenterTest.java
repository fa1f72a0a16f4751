package cn.evlalor.sdk;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalor.sdk.download.DownloadController;
import cn.evlalor.sdk.jsapi.JsApi;
import cn.evlalor.sdk.model.ApkInfo;
import cn.evlalor.sdk.util.DownloadStorage;

import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.ui.HomeTopItemWan;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
	GameCenter center;

	@Before
	public void open() throws Exception {
		StandIn.start();
		center = start(GameCenter.class, null, () -> true);
	}

	private WebView page(int i) {
		return (WebView) ((ViewGroup) ((ViewGroup) center.findViewById(999999999)).getChildAt(i)).getChildAt(0);
	}

	@Test
	public void tabsLoadTheirPagesAndSearchOpensTheBrowser() throws Exception {
		ViewGroup tabs = (ViewGroup) center.findViewById(3);
		assertEquals("首页", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("即玩游戏", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals(AdManager.HOST, shadowOf(page(0)).getLastLoadedUrl());
		assertNull(shadowOf(page(1)).getLastLoadedUrl());
		tabs.getChildAt(1).performClick();
		assertEquals(AdManager.HOST + "/Index/hgame/", shadowOf(page(1)).getLastLoadedUrl());

		((ViewGroup) center.actionBar).getChildAt(1).performClick();
		Intent search = next(center);
		assertEquals(AdBrowser.class.getName(), search.getComponent().getClassName());
		assertEquals(AdManager.HOST + "Search/search", search.getStringExtra("url"));
		AdBrowser browser = start(AdBrowser.class, search, () -> true);
		assertEquals(AdManager.HOST + "Search/search", shadowOf((WebView) browser.rootLayout.getChildAt(2)).getLastLoadedUrl());
	}

	private static byte[] served(String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new URL("http://cdn.sdk.example/apps/" + path).openStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private boolean sent(String action) {
		for (Intent i : shadowOf(app()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	@Test
	public void aPageDownloadsAnApkWhole() throws Exception {
		JsApi api = new JsApi(center, page(0));
		assertTrue(api.download("11", "开心消消", "d", "game11.apk", "com.example.game11", "game/game11.apk", "", "1"));
		File file = new File(Environment.getExternalStoragePublicDirectory("evlalorSDK"), "game11.apk");
		await(() -> sent(AdManager.ACTION_EVLALOR_DOWNLOAD_FINISH), 60);
		assertArrayEquals(served("game/game11.apk"), Files.readAllBytes(file.toPath()));
		assertEquals(-3, DownloadStorage.findApkInfo(app(), "com.example.game11").getStatus());
		assertTrue(api.isDownloadFinish("com.example.game11"));
	}

	@Test
	public void aPausedDownloadResumesToTheWholeFile() throws Exception {
		JsApi api = new JsApi(center, page(0));
		api.download("12", "跑酷达人", "d", "game12.apk", "com.example.game12", "game/game12.apk", "", "1");
		await(() -> DownloadController.getTask("com.example.game12") != null);
		assertTrue(api.pauseDownload("12", "com.example.game12"));
		await(() -> sent(AdManager.ACTION_EVLALOR_DWONLOAD_PAUSE), 60);
		File file = new File(Environment.getExternalStoragePublicDirectory("evlalorSDK"), "game12.apk");
		byte[] whole = served("game/game12.apk");
		assertFalse(Arrays.equals(whole, Files.readAllBytes(file.toPath())));
		assertEquals(-5, DownloadStorage.findApkInfo(app(), "com.example.game12").getStatus());
		assertTrue(api.continueDownload("12", "com.example.game12"));
		await(() -> sent(AdManager.ACTION_EVLALOR_DOWNLOAD_FINISH), 60);
		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void installAndRemovalAreTracked() throws Exception {
		File file = new File(app().getFilesDir(), "game13.apk");
		Files.write(file.toPath(), new byte[] { 1 });
		DownloadStorage.saveApkInfo(app(), new ApkInfo("13", "com.example.game13", "电影猜猜", "game13.apk",
				file.getPath(), "", "game/game13.apk", "", -3, 100, "1"));
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game13"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game13")));
		await(() -> DownloadStorage.getApkByPackage(app(), "com.example.game13").getStatus() == 0);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game13")));
		await(() -> DownloadStorage.getApkByPackage(app(), "com.example.game13").getStatus() == -1);
		assertFalse(file.exists());
	}

	@Test
	public void pageCallsAnswerOnTheUiThreadAndAppsWithoutRecordsDoNotCrash() throws Exception {
		String[] js = new String[1];
		Thread[] on = new Thread[1];
		WebView page = new WebView(center) {
			@Override
			public void loadUrl(String url) {
				js[0] = url;
				on[0] = Thread.currentThread();
			}
		};
		center.addContentView(page, new ViewGroup.LayoutParams(1, 1));
		JsApi api = new JsApi(center, page);
		api.checkApp("7", "com.example.none", 1);
		await(() -> js[0] != null);
		assertEquals("javascript:checkAppCallback('7', -1);", js[0]);
		assertSame(Looper.getMainLooper().getThread(), on[0]);

		api.installApp("7", "com.example.none");
		api.unInstallApp("7", "com.example.none");
		assertTrue(sent("cn.evlalor.sdk.action.DOWNLOAD_REMOVE"));
		api.openWin("https://pages.example/a.html", true);
		assertEquals("https://pages.example/a.html", next(center).getStringExtra("url"));
	}

	@Test
	public void theGameListShowsTheServersGames() throws Exception {
		HomeTopItemWan wan = start(HomeTopItemWan.class, null, () -> true);
		await(() -> ((ListView) wan.findViewById(R.id.listview_kaxinyouxi)).getAdapter() != null);
		ListView list = (ListView) wan.findViewById(R.id.listview_kaxinyouxi);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("开心消消", ((TextView) row(list, 0).findViewById(R.id.gameTitle)).getText().toString());
		row(list, 0).findViewById(R.id.play_game).performClick();
		assertEquals("http://apk.host.example/game/game1.apk", com.drabezo.www.DownloadService.apkUrl);
		assertEquals(com.drabezo.www.NotificationUpdateActivity.class.getName(), next(wan).getComponent().getClassName());
		JsonArray games = StandIn.data().getAsJsonArray("games"), kept = games.deepCopy();
		try {
			while (games.size() > 0)
				games.remove(0);
			start(HomeTopItemWan.class, null, () -> true);
			await(() -> "暂无数据，请添加游戏!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			games.addAll(kept);
		}
	}
}
