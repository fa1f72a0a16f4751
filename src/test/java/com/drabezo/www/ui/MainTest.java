/*
 * Covers the launcher screen Main: the disclaimer dialog shown only once, the recommended list
 * filled from StandIn, and the tiles that open each section. launch() first checks that the
 * package's launcher intent resolves to Main, then starts it, so every test begins as a user
 * would. Rows and tiles are tapped, and next(main) gives the Intent the tap started. That Intent
 * is compared by class name and by the BaseInfo it carries.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.widget.CustomSMDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void server() throws Exception {
		StandIn.start();
	}

	private Main launch() throws Exception {
		// The package is set on the intent, so resolveActivity only looks at this app's manifest.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(Main.class.getName(), info.activityInfo.name);
		return start(Main.class, launcher, () -> true);
	}

	@Test
	public void disclaimerOnFirstStartOnly() throws Exception {
		// Agreeing stores isAgreeSM as "yes" and closes the dialog. The second launch must not
		// create a new dialog, so the latest dialog is still the first one.
		launch();
		Dialog sm = ShadowDialog.getLatestDialog();
		assertTrue(sm instanceof CustomSMDialog && sm.isShowing());
		((Button) sm.findViewById(R.id.positiveButton)).performClick();
		assertEquals("yes", app().getProperty("isAgreeSM"));
		assertFalse(sm.isShowing());
		launch();
		assertSame(sm, ShadowDialog.getLatestDialog());
	}

	@Test
	public void recommendedListFromTheServerOpensRowsByColumn() throws Exception {
		Main main = launch();
		ListView lv = (ListView) main.findViewById(R.id.frame_listview_recommend);
		await(() -> lv.getAdapter().getCount() > 1);
		java.util.List<BaseInfo> shown = app().getBaseInfoList(0, 0, 0, true).getBaseInfoList();
		BaseInfo first = shown.get(0);
		// The list has one row more than the 20 items of the first page.
		assertEquals(20 + 1, lv.getAdapter().getCount());
		tapRow(lv, 0);
		TextView title = (TextView) lv.getChildAt(0).findViewById(R.id.movie_title);
		assertEquals(first.getIntroduction(), title.getText().toString());
		// Columns 1 to 5 map by index to the screens below, so columns 2 and 5 both open
		// Detail_FilmReview. For each column, the first of the 20 items in that column is tapped
		// and the loop breaks; a column with no item on the page is skipped without failing. Row
		// position p is item p, so this list has no leading row.
		int[] columns = { 1, 2, 3, 4, 5 };
		Class<?>[] screens = { Detail_Movie.class, Detail_FilmReview.class, Detail_PosterActivity.class, Detail_Music.class, Detail_FilmReview.class };
		for (int c = 0; c < columns.length; c++) {
			for (int p = 0; p < 20; p++) {
				BaseInfo item = shown.get(p);
				if (item.getColumnID() != columns[c])
					continue;
				tapRow(lv, p);
				Intent opened = next(main);
				assertEquals(screens[c].getName(), opened.getComponent().getClassName());
				assertEquals(item.getInfoID(), ((BaseInfo) opened.getSerializableExtra("baseinfo")).getInfoID());
				break;
			}
		}
	}

	@Test
	public void tilesOpenTheirSections() throws Exception {
		Main main = launch();
		int[] tiles = { R.id.imv_kan, R.id.imv_du, R.id.imv_ting, R.id.imv_yu, R.id.imv_wan, R.id.imv_wen, R.id.imv_yi, R.id.imv_yue };
		String[] screens = { "HomeTopItemKan", "HomeTopItemDu", "HomeTopItemTing", "HomeTopItemYu", "cn.evlalor.sdk.GameCenter",
				"HomeTopItemWen", "HomeTopItemYi", "HomeTopItemYue" };
		for (int i = 0; i < tiles.length; i++) {
			touch(main.findViewById(tiles[i]), 0);
			Intent opened = next(main);
			// Entries containing a dot are full class names outside the app's ui package, such as
			// the game centre; the rest get that package as a prefix.
			String expected = screens[i].contains(".") ? screens[i] : "com.drabezo.www.ui." + screens[i];
			assertEquals(expected, opened.getComponent().getClassName());
			// Null here means each tap starts exactly one screen.
			assertNull(next(main));
		}
		ListView lv = (ListView) main.findViewById(R.id.frame_listview_recommend);
		await(() -> lv.getAdapter().getCount() > 1);
		// Refreshing empties the list at once down to its single extra row, and the list then
		// fills again.
		touch(main.findViewById(R.id.reflesh_main_list), 0);
		assertEquals(1, lv.getAdapter().getCount());
		await(() -> lv.getAdapter().getCount() > 1);
		// With -100 as the second argument to touch, the tile opens nothing.
		touch(main.findViewById(R.id.imv_kan), -100);
		assertNull(next(main));
	}
}
