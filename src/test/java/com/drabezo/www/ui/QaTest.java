/*
 * Tests the question-and-answer screens as logged-in user 3: the two tabs of HomeTopItemWen, the
 * like button, posting from Ask_pub, and the per-user HomeWodehudong list. Expected contents come
 * straight from the app's data calls (getQaskListSingle for the everyone tab, getQaskList for
 * grouped questions) and are compared with what the adapters show. Each list adapter has two rows
 * beyond its data, which is why counts are checked as size + 2 and data rows start at position 1.
 */
package com.drabezo.www.ui;

import static com.drabezo.www.Screens.*;
import static com.drabezo.www.StandIn.await;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.StandIn;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.bean.AskList;
import com.drabezo.www.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QaTest {

	@Before
	public void amy() throws Exception {
		StandIn.start();
		// Saving the login info and setting the static AppContext.isLogin together make the
		// screens treat user 3 as signed in. The flag is static, so it stays set after the test
		// ends.
		User amy = new User();
		amy.setUid(3);
		app().saveLoginInfo(amy);
		AppContext.isLogin = true;
	}

	private static AskList everyone() {
		try {
			return app().getQaskListSingle(1, 0, 0, true);
		} catch (Exception e) {
			// The checked exception is wrapped as an AssertionError so callers need not handle it.
			throw new AssertionError(e);
		}
	}

	@Test
	public void bothTabsListTheServersQuestions() throws Exception {
		HomeTopItemWen wen = start(HomeTopItemWen.class, null, () -> true);
		ListView everyoneList = (ListView) wen.findViewById(R.id.ask_listview_everyonesay);
		int replies = everyone().getAskListSigle().size();
		await(() -> everyoneList.getAdapter().getCount() == replies + 2);
		wen.findViewById(R.id.ask_tv_xbsay).performClick();
		ListView xb = (ListView) wen.findViewById(R.id.ask_listview_xbsay);
		// Each inner list is one question followed by its replies, and each group makes one row.
		List<List<Ask>> groups = app().getQaskList(2, 0, 0, true).getAskList();
		await(() -> xb.getAdapter().getCount() == groups.size() + 2);
		assertEquals("问问小编", ((TextView) wen.findViewById(R.id.ask_tv_ask)).getText().toString());
		TextView question = (TextView) row(xb, 1).findViewById(R.id.ask_content);
		assertEquals(groups.get(0).get(0).getContent(), question.getText().toString());
		// Group 1 is a question with two replies; its row shows the last reply in the second
		// content field.
		List<Ask> twoReplies = groups.get(1);
		assertEquals(3, twoReplies.size());
		assertEquals(twoReplies.get(2).getContent(), ((TextView) row(xb, 2).findViewById(R.id.ask_content_2)).getText().toString());

		row(xb, 1).findViewById(R.id.ask_lookall).performClick();
		Detail_Ask detail = start(Detail_Ask.class, next(wen), () -> true);
		assertEquals(groups.get(0).get(0).getContent(), ((TextView) detail.findViewById(R.id.ask_content)).getText().toString());
		ListView answers = (ListView) detail.findViewById(R.id.ask_listview_detail);
		// The detail list holds the group minus the question itself, plus the same two extra rows.
		await(() -> answers.getAdapter().getCount() == groups.get(0).size() - 1 + 2);
	}

	@Test
	public void aLikeIsSentOnceAndCounted() throws Exception {
		HomeTopItemWen wen = start(HomeTopItemWen.class, null, () -> true);
		ListView list = (ListView) wen.findViewById(R.id.ask_listview_everyonesay);
		Ask first = everyone().getAskListSigle().get(0);
		await(() -> list.getAdapter().getCount() > 2);
		TextView count = (TextView) row(list, 1).findViewById(R.id.ask_goodtimes);
		row(list, 1).findViewById(R.id.ask_good).performClick();
		// zan is read as a comma-separated list of liked ids. Prefixing a comma and searching for
		// ",id," matches whole ids only: id 3 is not found in "13," but is found in "13,3,".
		await(() -> ("," + app().getProperty("zan")).contains("," + first.getQASKID() + ","));
		// The row shows AuditID plus one after the tap, so AuditID holds the like count here.
		assertEquals(String.valueOf(first.getAuditID() + 1), count.getText().toString());
		// A second tap is refused with a toast, and the server total has still risen by exactly
		// one.
		row(list, 1).findViewById(R.id.ask_good).performClick();
		assertEquals("已赞过了哦", ShadowToast.getTextOfLatestToast());
		StandIn.await(() -> true);
		assertEquals(first.getAuditID() + 1, everyone().getAskListSigle().get(0).getAuditID());
	}

	@Test
	public void aQuestionPostedAppearsAndShortOnesAreRefused() throws Exception {
		Ask_pub pub = start(Ask_pub.class, null, () -> true);
		EditText content = (EditText) pub.findViewById(R.id.tweet_pub_content);
		// Three characters is under the ten-character minimum, so the send is refused and the text
		// is kept as the temp_ask draft.
		content.setText("太短了");
		pub.findViewById(R.id.sendAsk).performClick();
		assertEquals("至少写10个字...", ShadowToast.getTextOfLatestToast());
		assertEquals("太短了", app().getProperty("temp_ask"));
		// The nanoTime suffix makes the text unique, so finding it at the head of the list proves
		// this post reached the server, not an earlier run's.
		String text = "周末有什么适合全家一起看的电影？" + System.nanoTime();
		content.setText(text);
		pub.findViewById(R.id.sendAsk).performClick();
		await(() -> pub.isFinishing());
		assertNull(app().getProperty("temp_ask"));
		assertEquals(text, everyone().getAskListSigle().get(0).getContent());
	}

	/** Each user's interactions list their own questions, and the 小编 tab keeps its rows. */
	@Test
	public void myInteractionsListOnlyMyQuestions() throws Exception {
		HomeTopItemWen wen = start(HomeTopItemWen.class, null, () -> true);
		wen.findViewById(R.id.ask_tv_xbsay).performClick();
		ListView xb = (ListView) wen.findViewById(R.id.ask_listview_xbsay);
		int questions = app().getQaskList(2, 0, 0, true).getAskList().size();
		await(() -> xb.getAdapter().getCount() == questions + 2);
		HomeWodehudong mine = start(HomeWodehudong.class, null, () -> true);
		ListView list = (ListView) mine.findViewById(R.id.listview_wodehudong);
		// User 3 has 2 question groups, shown with the two extra rows. Every group in the query
		// for sender 3 starts with a question sent by 3.
		await(() -> list.getAdapter().getCount() == 2 + 2);
		for (List<Ask> group : app().getQaskList(0, 3, 0, true).getAskList())
			assertEquals(3, group.get(0).getSenderID());
		User editor = new User();
		editor.setUid(2);
		app().saveLoginInfo(editor);
		HomeWodehudong editors = start(HomeWodehudong.class, null, () -> true);
		ListView none = (ListView) editors.findViewById(R.id.listview_wodehudong);
		// For user 2, the test waits until the list's tag is 4 and then finds only the two extra
		// rows, meaning no questions of user 2's own.
		await(() -> Integer.valueOf(4).equals(none.getTag()));
		assertEquals(2, none.getAdapter().getCount());
		// Opening another user's interactions leaves the open 小编 tab with its row count unchanged.
		assertEquals(questions + 2, xb.getAdapter().getCount());
	}
}
