/*
 * Builds an AdList from a JSON array string, turning each element into an Ad appended in array
 * order, with pageSize set to the element count and relative photo paths given a fixed media host
 * prefix.
 */
package com.drabezo.www.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabezo.www.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdList extends Entity {

	private int adCount;
	private int catalog;
	private int pageSize;
	private List<Ad> adlist=new ArrayList<Ad>();
	
	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getAdCount() {
		return adCount;
	}

	public List<Ad> getAdList() {
		return adlist;
	}

	/**
	 * 解析json数组
	 * 
	 * @param strResult
	 *            json字符串
	 * @return
	 */
	public static AdList parse(String strResult) throws IOException,
			AppException {
		AdList modelList = new AdList();
		JsonParser jsonparer = new JsonParser();
		// Gson throws if the text is not JSON or its top level is not an array; each element needs
		// every key read below, because a missing key yields null and the following getAs call
		// then fails.
		JsonArray jsonObjs = jsonparer.parse(strResult)
				.getAsJsonArray();
		modelList.pageSize = jsonObjs.size();
		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			Ad info = new Ad();
			info.setAD_PLACE_ID(jsonObj.get("AD_PLACE_ID").getAsInt());
			info.setAd_Name(jsonObj.get("Ad_Name").getAsString());
			String tempUrl=jsonObj.get("Photo_URL").getAsString();
			String prefix="http://media.portal.example";
			if(tempUrl.indexOf("http://")==0||tempUrl.indexOf("https://")==0){
				prefix="";
			}
			info.setPhoto_URL(prefix+tempUrl);
			info.setAD_ID(jsonObj.get("AD_ID").getAsInt());
			info.setAD_TargetAddr(jsonObj.get("AD_TargetAddr").getAsString());
			info.setDescription(jsonObj.get("Description").getAsString());

			modelList.getAdList().add(info);
		}

		return modelList;
	}
}
