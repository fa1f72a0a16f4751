/*
 * Checks that each section screen lists the items of its own column and opens the right detail
 * screen. It also covers labels, albums, posters, the leave-time record and a failed load.
 * listsColumnAndOpens compares the screen's lvBaseInfoData, item by item, with the app's own
 * getBaseInfoList for the column. It then taps the first item and checks the started Intent's
 * class and its baseinfo extra. StandIn answers the loads, and the last test stops it to force an
 * error.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.BaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Before
	public void server() throws Exception {
		StandIn.start();
	}

	/** The screen lists its column's items, and its first row opens the given detail screen with it. */
	private void listsColumnAndOpens(Class<? extends BaseActivity> screen, int column, int listId, Class<?> detail) throws Exception {
		BaseActivity a = start(screen, null, () -> true);
		List<BaseInfo> items = app().getBaseInfoList(column, 0, 0, true).getBaseInfoList();
		await(() -> a.lvBaseInfoData.size() == items.size());
		for (int i = 0; i < items.size(); i++)
			assertEquals(items.get(i).getInfoID(), a.lvBaseInfoData.get(i).getInfoID());
		ListView lv = (ListView) a.findViewById(listId);
		if (lv != null)
			tapRow(lv, 1);
		else
			row((GridView) a.findViewById(R.id.gridview), 0).performClick();
		Intent opened = next(a);
		assertEquals(detail.getName(), opened.getComponent().getClassName());
		assertEquals(items.get(0).getInfoID(), ((BaseInfo) opened.getSerializableExtra("baseinfo")).getInfoID());
	}

	@Test
	public void eachSectionListsItsColumn() throws Exception {
		listsColumnAndOpens(HomeTopItemKan.class, 1, R.id.listview_dytj, Detail_Movie.class);
		listsColumnAndOpens(HomeTopItemDu.class, 2, R.id.listview_qxyk, Detail_FilmReview.class);
		listsColumnAndOpens(HomeTopItemYu.class, 5, R.id.listview_qxyk, Detail_FilmReview.class);
		listsColumnAndOpens(HomeTopItemYi.class, 6, R.id.listview_gy, Detail_Movie.class);
		// HomeTopItemTing shows its column as a grid, hence listId 0.
		listsColumnAndOpens(HomeTopItemTing.class, 4, 0, Detail_Music.class);
	}

	/** A section left in the afternoon stores that hour on a 24-hour clock. */
	@Test
	public void leaveTimeIsStoredOnA24HourClock() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a default zone whose local hour is now 15: the offset is 15 minus the UTC hour,
		// wrapped into GMT-12 to GMT+14. At 20 UTC the offset is -5, and GMT-5 reads 15. At 0 UTC
		// the offset 15 wraps to -9, which also reads 15, on the previous day.
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset)));
		try {
			// Destroying the screen is what writes c_1_leaveTime.
			Robolectric.buildActivity(HomeTopItemKan.class).setup().destroy();
			// Characters 11 to 13 are read as the hour. A 12-hour clock would give 03 instead of
			// 15, and the >= 13 check still passes if the hour rolls over during the test.
			assertTrue(Integer.parseInt(app().getProperty("c_1_leaveTime").substring(11, 13)) >= 13);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void posterGridOpensThePosterPager() throws Exception {
		HomeTopItemYue yue = start(HomeTopItemYue.class, null, () -> true);
		// There are 18 posters, and grid cell 2 opens item 2, so this grid has no leading cell.
		await(() -> yue.lvBaseInfoData.size() == 18);
		GridView grid = (GridView) yue.findViewById(R.id.gridview);
		row(grid, 2).performClick();
		Intent opened = next(yue);
		assertEquals(Detail_PosterActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(yue.lvBaseInfoData.get(2).getInfoID(), ((BaseInfo) opened.getSerializableExtra("baseinfo")).getInfoID());
	}

	@Test
	public void aLabelTapReloadsThatLabel() throws Exception {
		HomeTopItemKan kan = start(HomeTopItemKan.class, null, () -> true);
		GridView grid = (GridView) kan.findViewById(R.id.grid_slabel);
		// Waits for both the 11 labels and the first 20 items, so the label tap comes after the
		// initial load has finished.
		await(() -> grid.getAdapter().getCount() == 11 && kan.lvBaseInfoData.size() == 20);
		tapRow(grid, 2);
		// The cell at position 2 selects label 3. Only items whose comma-separated LabeName holds
		// 3 as a whole entry remain, 2 of them.
		await(() -> kan.lvBaseInfoData.size() == 2);
		assertEquals("爆米花", ((TextView) kan.findViewById(R.id.TextView01)).getText().toString());
		for (BaseInfo b : kan.lvBaseInfoData)
			assertTrue(("," + b.getLabeName() + ",").contains(",3,"));
	}

	@Test
	public void albumsListAnAlbumsFilms() throws Exception {
		HomeTopItemKan kan = start(HomeTopItemKan.class, null, () -> true);
		kan.findViewById(R.id.album_title).performClick();
		Intent albums = next(kan);
		assertEquals(HTI_Kan_DianYingHeJi_0.class.getName(), albums.getComponent().getClassName());
		HTI_Kan_DianYingHeJi_0 list = start(HTI_Kan_DianYingHeJi_0.class, albums, () -> true);
		ListView lv = (ListView) list.findViewById(R.id.listview_dyhj);
		// The list shows 2 albums plus two extra rows, and album row 1 opens filmAlbumID 1.
		await(() -> lv.getAdapter().getCount() == 2 + 2);
		assertEquals(2, list.lvBaseInfoSumData);
		tapRow(lv, 1);
		Intent films = next(list);
		assertEquals(1, films.getIntExtra("filmAlbumID", 0));
		HTI_Kan_DianYingHeJi_1 album = start(HTI_Kan_DianYingHeJi_1.class, films, () -> true);
		await(() -> album.lvBaseInfoData.size() == 2);
		assertEquals("诺兰合集", ((TextView) album.findViewById(R.id.heji_top_title)).getText().toString());
		// The album's film list has no leading row: row 0 opens Detail_Movie.
		tapRow((ListView) album.findViewById(R.id.listview_heji_1), 0);
		assertEquals(Detail_Movie.class.getName(), next(album).getComponent().getClassName());
	}

	@Test
	public void aFailedGridLoadShowsLoadError() throws Exception {
		// StandIn is stopped before the screen starts, so the very first grid load fails and the
		// footer shows the load-error text.
		StandIn.stop();
		try {
			HomeTopItemTing ting = start(HomeTopItemTing.class, null, () -> true);
			TextView more = (TextView) ting.findViewById(R.id.listview_foot_more);
			await(() -> ting.getString(R.string.load_error).equals(more.getText().toString()));
		} finally {
			StandIn.start();
		}
	}
}
