/*
 * Exercises the detail screens against the StandIn server: liking, collecting and playing a movie,
 * reading the login when a screen comes back to the front, and listing music tracks. It also
 * covers font size in film reviews and the poster pager's paging and lifecycle. Items come from
 * AppContext.getBaseInfoList by column and page, and server state is read back through the same
 * calls, so each check on screen is matched by one on the stored data. The logged-in user is set
 * directly with saveLoginInfo and the static isLogin, not through the login screen.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void server() throws Exception {
		StandIn.start();
	}

	private static BaseInfo item(int column, int index) throws Exception {
		// Returns the index-th item of page 0 of the given column.
		return app().getBaseInfoList(column, 0, 0, true).getBaseInfoList().get(index);
	}

	private static int serverGoodTimes(int infoID) throws Exception {
		// Pages through all columns with no upper bound until the id turns up, and then returns
		// its stored like count.
		for (int page = 0;; page++)
			for (BaseInfo b : app().getBaseInfoList(0, 0, page, true).getBaseInfoList())
				if (b.getInfoID() == infoID)
					return b.getGoodTimes();
	}

	private static boolean collected(int infoID) {
		try {
			// Word boundaries make 3 match in [3,31] but not in [31]. uid 3 is the user that
			// movieLikeCollectAndPlay saves.
			return app().getCollectionNumberList(3, true).matches(".*\\b" + infoID + "\\b.*");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void movieLikeCollectAndPlay() throws Exception {
		User amy = new User();
		amy.setUid(3);
		app().saveLoginInfo(amy);
		AppContext.isLogin = true;
		BaseInfo movie = item(1, 0);
		// The server count is read before the like, so the check holds whatever earlier tests did
		// to that count.
		int likes = serverGoodTimes(movie.getInfoID());
		Detail_Movie d = start(Detail_Movie.class, with(movie), () -> true);
		// The web view's loaded data must end with the item's content, so anything added to it
		// comes before the content.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webview_lintout)).getLastLoadDataWithBaseURL().data.endsWith(movie.getContent()));
		TextView count = (TextView) d.findViewById(R.id.goodtimes);
		assertEquals(String.valueOf(movie.getGoodTimes()), count.getText().toString());
		d.findViewById(R.id.goodtimsBt).performClick();
		// A like must raise the shown count by exactly one, and the server's count by one as well.
		await(() -> count.getText().toString().equals(String.valueOf(movie.getGoodTimes() + 1)));
		assertEquals(likes + 1, serverGoodTimes(movie.getInfoID()));

		d.findViewById(R.id.imageCollection).performClick();
		await(() -> collected(movie.getInfoID()));
		// A comma is put in front in case collectionids starts without one. Both the server list
		// and the local property must contain the id, and a second click must remove it from the
		// server list.
		await(() -> ("," + app().getProperty("collectionids")).contains("," + movie.getInfoID() + ","));
		d.findViewById(R.id.imageCollection).performClick();
		await(() -> !collected(movie.getInfoID()));

		// Play must request Detail_Movie_Pllayer with link and title extras. The player then loads
		// the link itself and returns false from onKeyDown for volume keys.
		d.findViewById(R.id.imagePlay).performClick();
		Intent player = next(d);
		assertEquals(Detail_Movie_Pllayer.class.getName(), player.getComponent().getClassName());
		assertEquals(movie.getLinkUrl(), player.getStringExtra("link"));
		assertEquals(movie.getTitle(), player.getStringExtra("title"));
		Detail_Movie_Pllayer p = start(Detail_Movie_Pllayer.class, player, () -> true);
		assertEquals(movie.getLinkUrl(), shadowOf((WebView) p.findViewById(R.id.webview_lintout)).getLastLoadedUrl());
		assertFalse(p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** Detail screens opened logged out, returned to after logging in. */
	@Test
	public void detailsReadTheLoginOnReturn() throws Exception {
		// Both screens are created while logged out, and the login plus a collectionids of ,999,
		// are saved afterwards. Pausing and resuming must make each screen pick these up, so that
		// its collect click works.
		AppContext.isLogin = false;
		BaseInfo movie = item(1, 1), music = item(4, 0);
		ActivityController<Detail_Movie> m = Robolectric.buildActivity(Detail_Movie.class, with(movie).setClass(app(), Detail_Movie.class)).setup();
		ActivityController<Detail_Music> u = Robolectric.buildActivity(Detail_Music.class, with(music).setClass(app(), Detail_Music.class)).setup();
		User amy = new User();
		amy.setUid(3);
		app().saveLoginInfo(amy);
		app().setProperty("collectionids", ",999,");
		AppContext.isLogin = true;

		m.pause().resume();
		m.get().findViewById(R.id.imageCollection).performClick();
		await(() -> app().getProperty("collectionids").contains("," + movie.getInfoID() + ","));
		u.pause().resume();
		u.get().findViewById(R.id.imageCollection).performClick();
		await(() -> app().getProperty("collectionids").contains("," + music.getInfoID() + ","));
		// Collections append to the existing property: ,999, followed by the movie id and then the
		// music id, each ending in a comma, for example ,999,5,8,.
		assertEquals(",999," + movie.getInfoID() + "," + music.getInfoID() + ",", app().getProperty("collectionids"));
	}

	@Test
	public void musicListsItsTracks() throws Exception {
		BaseInfo music = item(4, 0);
		Detail_Music d = start(Detail_Music.class, with(music), () -> true);
		LinearLayout tracks = (LinearLayout) d.findViewById(R.id.music_content);
		// The music item yields three track rows. A row's first child shows the name from the
		// first <>-separated part of the content, and its second child starts a player whose link
		// ends in _1.mp3 for the first track.
		assertEquals(3, tracks.getChildCount());
		LinearLayout first = (LinearLayout) tracks.getChildAt(0);
		assertEquals(music.getContent().split("<>")[0], ((TextView) first.getChildAt(0)).getText().toString());
		first.getChildAt(1).performClick();
		assertTrue(next(d).getStringExtra("link").endsWith("_1.mp3"));
	}

	@Test
	public void filmReviewAppliesTheFontSize() throws Exception {
		// fontSize 0 must give LARGER text and 2 must give SMALLER; each value is checked on a
		// newly started screen.
		app().setProperty("fontSize", "0");
		Detail_FilmReview d = start(Detail_FilmReview.class, with(item(2, 0)), () -> true);
		WebView web = (WebView) d.findViewById(R.id.webview_lintout);
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(item(2, 0).getContent()));
		assertFalse(d.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		app().setProperty("fontSize", "2");
		d = start(Detail_FilmReview.class, with(item(2, 0)), () -> true);
		web = (WebView) d.findViewById(R.id.webview_lintout);
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
	}

	@Test
	public void posterPagerShowsTheTappedPosterAndLoadsTheNextPage() throws Exception {
		// Column 3 serves 18 posters per page. Opening at index 5 must show item 5, and moving to
		// 16 must load page 1 and append it after index 17, so that index 18 is page 1's first
		// item.
		List<BaseInfo> page0 = app().getBaseInfoList(3, 0, 0, true).getBaseInfoList();
		assertEquals(18, page0.size());
		Intent i = with(page0.get(5)).putExtra("pageIndex", 0);
		Detail_PosterActivity d = start(Detail_PosterActivity.class, i, () -> true);
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		await(() -> pager.getCurrentItem() == 5);
		pager.setCurrentItem(16);
		await(() -> pager.getAdapter().getCount() > 18);
		assertEquals(app().getBaseInfoList(3, 0, 1, true).getBaseInfoList().get(0).getInfoID(),
				d.lvBaseInfoData.get(18).getInfoID());
	}

	@Test
	public void posterPagerSurvivesAnEarlyCloseAndRecreation() throws Exception {
		Intent i = with(app().getBaseInfoList(3, 0, 0, true).getBaseInfoList().get(5)).putExtra("pageIndex", 0)
				.setClass(app(), Detail_PosterActivity.class);
		// An instance created and destroyed at once may still have background loads in flight, so
		// the sleep and settle let them post back. After that, a fresh instance and its recreation
		// must both land on item 5.
		Robolectric.buildActivity(Detail_PosterActivity.class, i).create().destroy();
		Thread.sleep(1000);
		settle();
		ActivityController<Detail_PosterActivity> c = Robolectric.buildActivity(Detail_PosterActivity.class, i).setup();
		await(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem() == 5);
		c.recreate();
		await(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem() == 5);
	}
}
