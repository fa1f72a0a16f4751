/*
 * Exercises the paged-list behaviour shared by the section screens, and the double-back exit
 * helper, under Robolectric. The list test reads the screen's own fields (lvBaseInfoData,
 * lvBaseInfoSumData and the footer view) to count loaded rows and read the footer text. StandIn
 * supplies the pages and is stopped to force a failed refresh. The exit test turns System.exit
 * into an exception, so the second back press can be observed without ending the test JVM.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	@Before
	public void server() throws Exception {
		StandIn.start();
	}

	@Test
	public void listLoadsPagesRefreshesAndShowsErrors() throws Exception {
		// 20 rows is one full first page, so the footer offers more. Scrolling to the end fetches
		// the remaining 2, the total reaches 22, and the footer switches to the all-loaded text.
		HomeTopItemKan kan = start(HomeTopItemKan.class, null, () -> true);
		await(() -> kan.lvBaseInfoData.size() == 20);
		TextView more = (TextView) kan.lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		assertEquals(kan.getString(R.string.load_more), more.getText().toString());
		scrollToEnd(kan.lvBaseInfo);
		await(() -> kan.lvBaseInfoData.size() == 22);
		assertEquals(22, kan.lvBaseInfoSumData);
		assertEquals(kan.getString(R.string.load_full), more.getText().toString());
		// A refresh replaces rather than appends: both the data and the running total drop back to
		// the first page of 20.
		kan.lvBaseInfo.clickRefresh();
		await(() -> kan.lvBaseInfoData.size() == 20);
		assertEquals(20, kan.lvBaseInfoSumData);

		HomeTopItemDu du = start(HomeTopItemDu.class, null, () -> true);
		await(() -> du.lvBaseInfoData.size() == 3);
		// With StandIn stopped, refreshing a list that already holds 3 rows must show the
		// load-error footer and keep those rows. The finally block restarts StandIn so later tests
		// are unaffected.
		StandIn.stop();
		try {
			PullToRefreshListView lv = du.lvBaseInfo;
			lv.clickRefresh();
			TextView duMore = (TextView) du.lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
			await(() -> duMore.getText().toString().equals(du.getString(R.string.load_error)));
			assertEquals(3, du.lvBaseInfoData.size());
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		HomeTopItemYi yi = start(HomeTopItemYi.class, null, () -> true);
		DoubleClickExitHelper helper = new DoubleClickExitHelper(yi);
		// The first back press is consumed and only shows the exit hint, so the activity keeps
		// running.
		assertTrue(helper.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(yi.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(yi.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// checkExit turns System.exit into a SecurityException that carries the status.
		// checkPermission is emptied so every other check passes, including restoring the previous
		// manager in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			helper.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			fail("did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Because exit threw, finishing here proves the helper finished the activity before it
		// called System.exit(0).
		assertTrue(yi.isFinishing());
	}
}
