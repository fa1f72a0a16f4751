/*
 * Builds a BaseInfoList from a JSON array string, mapping each element through BaseInfo setters in
 * array order, so the content, time, collect and history conversions apply, with pageSize set to
 * the element count.
 */
package com.drabezo.www.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabezo.www.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseInfoList extends Entity {

	private int catalog;
	private int pageSize;
	private int newsCount;
	private List<BaseInfo> baseInfolist=new ArrayList<BaseInfo>();
	
	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public List<BaseInfo> getBaseInfoList() {
		return baseInfolist;
	}

	/**
	 * 解析json数组
	 * 
	 * @param strResult
	 *            json字符串
	 * @return
	 */
	public static BaseInfoList parse(String strResult) throws IOException,
			AppException {
		BaseInfoList newslist = new BaseInfoList();
		JsonParser jsonparer = new JsonParser();
		JsonArray jsonObjs = jsonparer.parse(strResult)
				.getAsJsonArray();
		newslist.pageSize = jsonObjs.size();
		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			BaseInfo info = new BaseInfo();
			info.setInfoID(jsonObj.get("InfoID").getAsInt());
			info.setTitle(jsonObj.get("Title").getAsString());
			info.setIntroduction(jsonObj.get("Introduction").getAsString());
			info.setContent(jsonObj.get("Content").getAsString());
			info.setColumnID(jsonObj.get("ColumnID").getAsInt());
			info.setLinkUrl(jsonObj.get("LinkUrl").getAsString());
			info.setGoodTimes(jsonObj.get("GoodTimes").getAsInt());
			info.setAddTime(jsonObj.get("AddTime").getAsString());
			// LabelIDS, CollectID and HistoryID are optional and checked for presence; every other
			// key read here must exist or its getAs call fails.
			if (jsonObj.get("LabelIDS") != null) {
				info.setLabeName(jsonObj
						.get("LabelIDS").getAsString());
			}
			
			// The host prefix is added unconditionally, so PicURL is expected to be a relative
			// path such as /img/a.png.
			info.setPicURL("http://media.portal.example" + jsonObj.get("PicURL").getAsString());
			// CollectTime is read only alongside CollectID and must be present when it is; the
			// same pairing holds for HistoryID and HistoryTime.
			if(jsonObj.get("CollectID")!=null){
				info.setCollectID(jsonObj.get("CollectID").getAsInt());
				info.setCollectTime(jsonObj.get("CollectTime").getAsString());
			}
			
			if(jsonObj.get("HistoryID")!=null){
				info.setHistoryID(jsonObj.get("HistoryID").getAsInt());
				info.setHistoryTime(jsonObj.get("HistoryTime").getAsString());
			}
			
			newslist.getBaseInfoList().add(info);
		}

		return newslist;
	}
	
}
