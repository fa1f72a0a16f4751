/*
 * Turns a JSON array text into a list of FilmAlbum objects, reading each element's fields by key
 * and passing them through the FilmAlbum setters, so AddTime is reformatted on the way in.
 */
package com.drabezo.www.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabezo.www.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilmAlbumList extends Entity {
	private List<FilmAlbum> modellist = new ArrayList<FilmAlbum>();
	private int modelCount;
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}
	public int getModelCount() {
		return modellist.size();
	}
	public List<FilmAlbum> getModelList() {
		return modellist;
	}

	public static FilmAlbumList parse(String strResult)
			throws IOException, AppException {
		FilmAlbumList _modelList = new FilmAlbumList();
		JsonParser jsonparer = new JsonParser();
		JsonArray jsonObjs = jsonparer.parse(strResult).getAsJsonArray();

		// pageSize records how many elements the server sent, while getModelCount reports the
		// current size of the list.
		_modelList.pageSize = jsonObjs.size();
		for (int i = 0; i < jsonObjs.size(); i++) {
			JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
			FilmAlbum info = new FilmAlbum();
			info.setTitle(jsonObj.get("Title").getAsString());
			String tempUrl = jsonObj.get("ThePhoto").getAsString();
			String prefix= "http://apk.filmsite.example";
			if(tempUrl.indexOf("http://")==0)
				prefix ="";
			// relative paths without a leading slash live under the editor upload folder
			if(prefix.length()>0 && !tempUrl.startsWith("/"))
				tempUrl = "/ueditor/net/"+tempUrl;
			info.setThePhoto(prefix+tempUrl);
			info.setInfoIDS(jsonObj.get("InfoIDS").getAsString());
			info.setDescription(jsonObj.get("Description").getAsString());
			info.setFilmAlbumID(jsonObj.get("FilmAlbumID").getAsInt());
			info.setAddTime(jsonObj.get("AddTime").getAsString());
			info.setDescription(jsonObj.get("Description").getAsString());		   
			// LabelIDS is the only key checked for absence, and its value is stored as the album's
			// label name; every other key above must be present in each element.
			if(jsonObj.get("LabelIDS")!=null)
			info.setLableName(jsonObj.get("LabelIDS").getAsString());			
			_modelList.getModelList().add(info);
		}
		return _modelList;
	}
}
