/*
 * Feeds JSON and XML text built by small helpers into the bean parsers. It checks counts, field
 * values, reformatted dates and prefixed URLs, the grouping of questions with their replies, and
 * the rejection of malformed input.
 */
package com.drabezo.www.bean;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanParseTest {

	/**
	 * Builds one info object. extra is appended inside the braces, so it must be empty or start
	 * with a comma, as the CollectID case does.
	 */
	static String info(int id, int column, String extra) {
		return "{\"InfoID\":" + id + ",\"Title\":\"t" + id + "\",\"Introduction\":\"i\",\"Content\":"
				+ "\"<img src=\\\"/ueditor/net/upload/a.png\\\">\",\"ColumnID\":" + column
				+ ",\"LinkUrl\":\"\",\"GoodTimes\":3,\"AddTime\":\"2015-03-02T09:05:00\",\"PicURL\":\"/p/"
				+ id + ".jpg\"" + extra + "}";
	}

	/**
	 * Builds one question entry. SourceID 0 starts a new group, and a non-zero value attaches the
	 * entry to the group open before it.
	 */
	static String ask(int id, int source) {
		return "{\"QASKID\":" + id + ",\"SourceID\":" + source + ",\"SenderID\":1,\"ReplyID\":0,\"AuditID\":1,"
				+ "\"Content\":\"c\",\"AddTmie\":\"2015-03-02T14:05:09\",\"IS_Editor\":\"0\",\"NickName\":\"n\",\"iconFace\":\"\"}";
	}

	@Test
	public void baseInfoListReadsItemsAndOptionalFields() throws Exception {
		// Two items give a page size of 2. The picture path is prefixed with the media host, the
		// date is rewritten in year-month-day form, and image sources in Content get the same
		// host. The optional CollectID and CollectTime are read when present.
		BaseInfoList list = BaseInfoList.parse("[" + info(1, 1, "") + ","
				+ info(2, 5, ",\"CollectID\":9,\"CollectTime\":\"2015-03-02T14:05:09\"") + "]");
		assertEquals(2, list.getPageSize());
		BaseInfo first = list.getBaseInfoList().get(0);
		assertEquals("http://media.portal.example/p/1.jpg", first.getPicURL());
		assertEquals("2015年03月02日", first.getAddTime());
		assertTrue(first.getContent().contains("\"http://media.portal.example/ueditor/net/upload/a.png"));
		assertEquals(9, list.getBaseInfoList().get(1).getCollectID());
		assertEquals("2015年03月02日 14:05:09", list.getBaseInfoList().get(1).getCollectTime());
		BaseInfo xml = BaseInfo.parse(new ByteArrayInputStream(
				"<BaseInfo><AddTime>2015-03-02T09:05:00</AddTime><Title>t</Title></BaseInfo>".getBytes("UTF-8")));
		assertEquals("2015年03月02日", xml.getAddTime());
		assertEquals("t", xml.getTitle());
	}

	@Test
	public void askListGroupsQuestionsAndKeepsOnlyReplies() throws Exception {
		// Worked grouping: entries 1, 2 and 3 (sources 0, 1, 1) form a first group of 3, and
		// entries 4 and 5 (sources 0, 4) a second group of 2. The single list keeps only replies
		// 2, 3 and 5, with the time cut to minutes.
		String json = "[" + ask(1, 0) + "," + ask(2, 1) + "," + ask(3, 1) + "," + ask(4, 0) + "," + ask(5, 4) + "]";
		AskList groups = AskList.parse(json);
		assertEquals(2, groups.getPageSize());
		assertEquals(3, groups.getAskList().get(0).size());
		assertEquals(2, groups.getAskList().get(1).size());
		AskList single = AskList.parseSingleList(json);
		assertEquals(3, single.getPageSize());
		assertEquals(2, single.getAskListSigle().get(0).getQASKID());
		assertEquals("2015年03月02日 14:05", single.getAskListSigle().get(0).getAddTmie());
	}

	@Test
	public void sLabelListPutsFixedLabelsFirst() throws Exception {
		// One server label yields three entries. Two fixed labels come first, the second of them
		// with LabelID 20, and the parsed label is third.
		SLabelList list = SLabelList.parse("[{\"LabelID\":3,\"LabelName\":\"爆米花\",\"Description\":\"d\",\"Sort\":1}]");
		assertEquals(1, list.getPageSize());
		assertEquals(3, list.getModelList().size());
		assertEquals(20, list.getModelList().get(1).getLabelID());
		assertEquals("爆米花", list.getModelList().get(2).getLabelName());
	}

	@Test
	public void filmAlbumListPrefixesPhotoPaths() throws Exception {
		// A relative ThePhoto gets the upload path prefix, while one already starting with http is
		// kept as it is.
		FilmAlbumList list = FilmAlbumList.parse("[{\"Title\":\"a\",\"ThePhoto\":\"upload/x.jpg\",\"InfoIDS\":\"1,2\","
				+ "\"Description\":\"d\",\"FilmAlbumID\":7,\"AddTime\":\"2015-03-02T09:05:00\"},"
				+ "{\"Title\":\"b\",\"ThePhoto\":\"http://h/y.jpg\",\"InfoIDS\":\"3\","
				+ "\"Description\":\"d\",\"FilmAlbumID\":8,\"AddTime\":\"2015-03-02T09:05:00\"}]");
		assertEquals(2, list.getPageSize());
		assertEquals("http://apk.filmsite.example/ueditor/net/upload/x.jpg", list.getModelList().get(0).getThePhoto());
		assertEquals("http://h/y.jpg", list.getModelList().get(1).getThePhoto());
	}

	@Test
	public void malformedInputIsRejected() {
		// A bare object, an item carrying only InfoID and non-JSON text must each throw.
		String[] bad = { "{\"InfoID\":1}", "[{\"InfoID\":1}]", "not json" };
		for (String s : bad) {
			try {
				BaseInfoList.parse(s);
				fail("accepted " + s);
			} catch (Exception expected) {
			}
		}
		try {
			// A reply with no earlier question to join must throw too.
			AskList.parse("[" + ask(2, 1) + "]");
			fail("a reply before any question was accepted");
		} catch (Exception expected) {
		}
	}
}
