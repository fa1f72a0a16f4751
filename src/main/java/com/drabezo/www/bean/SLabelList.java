/*
 * Builds the label list from a JSON array text, placing two fixed labels ahead of the labels sent
 * by the server.
 */
package com.drabezo.www.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabezo.www.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SLabelList extends Entity {
	private List<SLabel> modellist = new ArrayList<SLabel>();
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public List<SLabel> getModelList() {
		return modellist;
	}

	public static SLabelList parse(String strResult) throws IOException,
			AppException {
		SLabelList _modellist = new SLabelList();
		JsonParser jsonparer = new JsonParser();
		JsonArray jsonObjs = jsonparer.parse(strResult).getAsJsonArray();

		// pageSize counts only the server's elements, so the list is two entries longer; an array
		// of 3 gives pageSize 3 and 5 list entries.
		_modellist.pageSize = jsonObjs.size();
		// The fixed entries use IDs 0 and 20 and set no description or sort value, which leaves
		// them null and 0.
		SLabel label=new SLabel();
		label.setLabelID(0);
		label.setLabelName("最新推荐");
		_modellist.getModelList().add(label);
		SLabel label1=new SLabel();
		label1.setLabelID(20);
		label1.setLabelName("影坊发行");
		_modellist.getModelList().add(label1);
		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			SLabel model = new SLabel();
			// Every element must carry LabelID, LabelName, Description and Sort, because no key is
			// checked for absence.
			model.setLabelID(jsonObj.get("LabelID").getAsInt());
			model.setLabelName(jsonObj.get("LabelName").getAsString());
			model.setDescription(jsonObj.get("Description").getAsString());
			model.setSort(jsonObj.get("Sort").getAsInt());
			_modellist.getModelList().add(model);

		}
		return _modellist;
	}
}
