/*
 * Turns a JSON array of question and reply records into Ask objects in two ways: parseSingleList
 * keeps only replies, those with a non-zero SourceID, in one flat list, while parse splits the
 * array into groups that each start at a SourceID of 0. Both read the same keys for every element
 * and return a fresh AskList whose pageSize is the number of kept replies or of groups.
 */
package com.drabezo.www.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabezo.www.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AskList extends Entity {
	private int catalog;
	private int pageSize;
	private int askCount;
	private List<List<Ask>> asklist = new ArrayList<List<Ask>>();
	private List<Ask> askListSigle = new ArrayList<Ask>();

	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Ask> getAskListSigle() {
		return askListSigle;
	}

	public List<List<Ask>> getAskList() {
		return asklist;
	}

	/**
	 * 解析json数组，只保留回复（SourceID不为0）
	 * 
	 * @param strResult
	 *            json字符串
	 * @return
	 */
	public static AskList parseSingleList(String strResult) throws IOException,
			AppException {
		AskList modelList = new AskList();
		JsonParser jsonparer = new JsonParser();
		JsonArray jsonObjs = jsonparer.parse(strResult).getAsJsonArray();

		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			int sourceid = jsonObj.get("SourceID").getAsInt();
			// Items with SourceID 0 are skipped, so an input with SourceIDs [0,5,5,0,7] keeps
			// three items and sets pageSize to 3.
			if (sourceid != 0) {
				Ask info = new Ask();
				info.setQASKID(jsonObj.get("QASKID").getAsInt());
				info.setSourceID(sourceid);
				info.setSenderID(jsonObj.get("SenderID").getAsInt());
				info.setReplyID(jsonObj.get("ReplyID").getAsInt());
				info.setAuditID(jsonObj.get("AuditID").getAsInt());
				info.setContent(jsonObj.get("Content").getAsString());
				info.setAddTmie(jsonObj.get("AddTmie").getAsString());
				info.setIS_Editor(jsonObj.get("IS_Editor").getAsString());
				info.setNickName(jsonObj.get("NickName").getAsString());
				// The key here is lowercase iconFace, unlike the other keys read for the same
				// record.
				info.setIconFace(jsonObj.get("iconFace").getAsString());
				modelList.getAskListSigle().add(info);
			}
		}
		modelList.pageSize = modelList.getAskListSigle().size();

		return modelList;
	}

	public static AskList parse(String strResult) throws IOException,
			AppException {
		AskList modelList = new AskList();
		JsonParser jsonparer = new JsonParser();
		JsonArray jsonObjs = jsonparer.parse(strResult).getAsJsonArray();
		List<List<Ask>> tempList = new ArrayList<List<Ask>>();
		// Null until the first SourceID 0 arrives, so the array is expected to begin with such an
		// item; otherwise the add below has no group to append to.
		List<Ask> askList0 = null;
		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			int sourceid = jsonObj.get("SourceID").getAsInt();
			// SourceID为0表示新的提问，开始新的分组
			if (sourceid == 0) {
				if (askList0 != null && askList0.size() > 0) {
					tempList.add(askList0);
				}
				askList0 = new ArrayList<Ask>();
			}

			Ask info = new Ask();
			info.setQASKID(jsonObj.get("QASKID").getAsInt());
			info.setSourceID(jsonObj.get("SourceID").getAsInt());
			info.setSenderID(jsonObj.get("SenderID").getAsInt());
			info.setReplyID(jsonObj.get("ReplyID").getAsInt());
			info.setAuditID(jsonObj.get("AuditID").getAsInt());
			info.setContent(jsonObj.get("Content").getAsString());
			info.setAddTmie(jsonObj.get("AddTmie").getAsString());
			info.setIS_Editor(jsonObj.get("IS_Editor").getAsString());
			info.setNickName(jsonObj.get("NickName").getAsString());
			info.setIconFace(jsonObj.get("iconFace").getAsString());

			askList0.add(info);

			// The last group is flushed here because no later SourceID 0 follows it; for SourceIDs
			// [0,5,5,0,7] the result is two groups, [0,5,5] and [0,7], with pageSize 2, while an
			// empty array gives no groups and pageSize 0.
			if (i == jsonObjs.size() - 1) {
				if (askList0 != null && askList0.size() > 0) {
					tempList.add(askList0);
				}
			}

		}
		modelList.pageSize = tempList.size();
		modelList.asklist = tempList;
		return modelList;

	}
}
