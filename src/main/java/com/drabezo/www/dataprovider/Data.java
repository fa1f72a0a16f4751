/*
 * Fetches news data with HTTP GET requests and turns the JSON replies into plain maps for the
 * app's screens. Each public fetch method appends a query path to domain, passes it to
 * executeHttpGet, and hands the body to one of the parsers, or returns null when the request
 * failed. The article list parser flattens several server image layouts into one map shape, and
 * the cache-side parser produces that same shape. All members are static, and the only shared
 * state is the base address and the imageId value put into every list map.
 */
package com.drabezo.www.dataprovider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	public class Data {

		/**
		 * Base address that every API path is appended to; it ends with a slash, so the paths
		 * added to it start without one.
		 */
		private static String domain="http://m.newsportal.example/";

		 /**
		  * Stored under menuIcon in every article map; nothing in this class changes it from 0.
		  */
		 private static int imageId=0;


        /**
         * 获取文章列表数据
         * @param id
         * @param page
         * @return
         */
		public static List<Map<String, Object>> getArticleListData(
				int id, int page) {
			// Pages are addressed by category id and page number: id 3 and page 2 give
			// api/get_category_posts/?id=3&page=2 after domain. A failed request returns null
			// rather than an empty list, so callers must tell the two apart.
			String resultString = executeHttpGet(domain + "api/get_category_posts/?id=" + id+"&page=" + page);
			return resultString == null ? null : parseArticleListJsonMulti(resultString);
		}


        /**
         * 获取菜单数据json串
         * @param date
         * @return
         */
		public static String getMenuDataString(String date) {
			// Returns the raw JSON text unparsed, or null on failure; the date is appended to the
			// query exactly as given.
			String resultString = executeHttpGet(domain + "api/get_category_index/?date=" + date);
			return resultString;
		}


        /**
         * 根据文章ID获取文章详细资料
         * @param id
         * @return
         */
		public static Map<String, Object> getArticle(int id) {
			// Null on a failed request; otherwise parseJson keeps only the post's id, title and
			// content.
			String resultString = executeHttpGet(domain + "api/get_post/?id=" + id);
			return resultString == null ? null : parseJson(resultString);
		}


        /**
         * 执行GET请求并返回响应内容，失败时返回null
         * @param urlString
         * @return
         */
		public static String executeHttpGet(String urlString) {
			// Stays null unless the whole body was read, so any failure on the way, including a
			// malformed URL, reaches callers as null.
			String result = null;
			URL url = null;
			HttpURLConnection conn = null;
			InputStreamReader in = null;
			try {
				url = new URL(urlString);
				// HttpURLConnection.getInputStream throws for HTTP error statuses, so such replies
				// also land in the catch and return null.
				conn = (HttpURLConnection) url.openConnection();
				in = new InputStreamReader(conn.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(in);
				
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				// readLine drops line endings and they are not added back, so a multi-line body
				// comes back as one line; JSON parses the same either way.
				while ((line = bufferedReader.readLine()) != null) {
					
					strBuffer.append(line);
					
				}
				result = strBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, releasing the connection and the reader even
				// when opening the stream threw.
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}


        /**
         * 从缓存数据库中读取的文章列表字符串json数据，数据格式不同
         * @param strResult
         * @return
         */
        public static List<Map<String, Object>> parseArticleListJsonMultiFromDatabase(String strResult) {
            // Expects the flat cache layout, where each entry in posts already carries thumbnail,
            // title, categoryName, date, url, good, excerpt and comments; a missing required key
            // makes the Gson calls throw instead of skipping the entry.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JsonParser jsonparer = new JsonParser();
            JsonArray jsonObjs = jsonparer.parse(strResult)
                    .getAsJsonObject().getAsJsonArray("posts");
            for (int i = 0; i < jsonObjs.size(); i++) {
                JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
                int id = jsonObj.get("id").getAsInt();
                String imgUrlString = jsonObj.get("thumbnail").getAsString();
                String largeImg = "";
                String mediumImg = "";
                int imgHeight=0;
                int imgWidth=0;
                // Image fields are optional here and default to empty strings and 0 sizes; unlike
                // the network parser, entries without images are kept.
                if(jsonObj.has("mediumImg")){
                    mediumImg = jsonObj.get("mediumImg").getAsString();
                }

                if(jsonObj.has("largeImg"))
                {
                    largeImg = jsonObj.get("largeImg").getAsString();
                }

                // imgWidth is read only when imgHeight exists, so a cache entry must hold both
                // sizes or neither.
                if(jsonObj.has("imgHeight")){
                    imgHeight = jsonObj.get("imgHeight").getAsInt();
                    imgWidth = jsonObj.get("imgWidth").getAsInt();
                }

                String excerptString = jsonObj.get("excerpt").getAsString();
                //过滤掉段落和加粗标签
                excerptString = excerptString.replaceAll("<p>|<b>|</b>|</p>", "");
                String categoryName = jsonObj.get("categoryName").getAsString();
                String title = jsonObj.get("title").getAsString();
                String date = jsonObj.get("date").getAsString();
                String url = jsonObj.get("url").getAsString();
                String good=jsonObj.get("good").getAsString();

                String comments="";
                // An empty JSON array prints as "[]", so a length above 2 means at least one
                // comment; an empty array is stored as "" here, whereas the network parser stores
                // "[]".
                if(jsonObj.get("comments").toString().length()>2)
                {
                    comments=jsonObj.get("comments").getAsJsonArray().toString();
                }

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("menuIcon", imageId);
                map.put("url", url);
                map.put("id", id);
                map.put("categoryName", categoryName);
                map.put("title", title);
                map.put("excerpt", excerptString);
                map.put("thumbnail", imgUrlString);
                map.put("largeImg", largeImg);
                map.put("mediumImg", mediumImg);
                map.put("date", date);
                map.put("comments", comments);
                map.put("good",good);
                map.put("imgHeight", imgHeight);
                map.put("imgWidth", imgWidth);
                list.add(map);
            }
            return list;
        }



        /**
         * 根据数据源解析文章json数据，显示图片大图小图大报分析，文字摘录
         * @param strResult 从服务器获取的原始数据串
         * @return 返回处理后的文章列表Map
         */
		public static List<Map<String, Object>> parseArticleListJsonMulti(
				String strResult) {
			// Builds one map per post with the same keys as the cache parser, but reads images
			// from the server's nested layout and drops posts missing any of the three image URLs,
			// so the list can be shorter than posts.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			JsonParser jsonparer = new JsonParser();
			JsonArray jsonObjs = jsonparer.parse(strResult)
					.getAsJsonObject().getAsJsonArray("posts");
			for (int i = 0; i < jsonObjs.size(); i++) {
				JsonObject jsonObj = jsonObjs.get(i).getAsJsonObject();
				int id = jsonObj.get("id").getAsInt();
				String imgUrlString ="";
				String largeImg = "";
				String mediumImg = "";
				int imgHeight=0;
				int imgWidth=0;

                // Images come from thumbnail_images when that key exists, otherwise from the first
                // attachment. getAsJsonObject returns null for an absent key, which the checks
                // below rely on. The thumbnail size wins over archive-thumbnail, and full supplies
                // the large URL and the height and width.
                if(jsonObj.has("thumbnail_images")) {
                    JsonObject tempImgJsonObject = jsonObj.getAsJsonObject("thumbnail_images");
                    if (tempImgJsonObject != null) {
                        JsonObject temp1 = jsonObj.getAsJsonObject("thumbnail_images");
                        if (temp1.getAsJsonObject("thumbnail") != null) {
                            imgUrlString = temp1.getAsJsonObject("thumbnail").get("url").getAsString();
                        } else {
                            if (temp1.getAsJsonObject("archive-thumbnail") != null) {
                                imgUrlString = temp1.getAsJsonObject("archive-thumbnail").get("url").getAsString();
                            }
                        }

                        if (temp1.getAsJsonObject("full") != null) {
                            largeImg = temp1.getAsJsonObject("full").get("url").getAsString();
                            imgHeight = temp1.getAsJsonObject("full").get("height").getAsInt();
                            imgWidth = temp1.getAsJsonObject("full").get("width").getAsInt();
                        }
                        if (temp1.getAsJsonObject("medium") != null) {
                            mediumImg = temp1.getAsJsonObject("medium").get("url").getAsString();
                        }
                    }

                }else{
                    //没有thumbnail_images时从第一个附件中取图片
                    JsonArray tempImgJsonArray=jsonObj.getAsJsonArray("attachments");
                    // In this branch thumbnail, full and medium are read without checks, so all
                    // three must exist in the first attachment. With no attachments, every image
                    // field stays empty and the post is dropped below.
                    if(tempImgJsonArray.size()>0){
                        JsonObject temp1 = tempImgJsonArray.get(0).getAsJsonObject().getAsJsonObject("images");
                        imgUrlString = temp1.getAsJsonObject("thumbnail").get("url").getAsString();
                        largeImg=temp1.getAsJsonObject("full").get("url").getAsString();
                        imgHeight=temp1.getAsJsonObject("full").get("height").getAsInt();
                        imgWidth=temp1.getAsJsonObject("full").get("width").getAsInt();
                        mediumImg=temp1.getAsJsonObject("medium").get("url").getAsString();
                    }
                }

				String excerptString = jsonObj.get("excerpt").getAsString();
                //过滤掉段落和加粗标签
                excerptString = excerptString.replaceAll("<p>|<b>|</b>|</p>", "");
                String title = jsonObj.get("title").getAsString();
                String categoryName = jsonObj.getAsJsonArray("categories").get(0).getAsJsonObject().get("title").getAsString();
				String date = jsonObj.get("date").getAsString();
				String url = jsonObj.get("url").getAsString();

                // The like count is the first value of custom_fields.digg_good, kept as a string;
                // an empty custom_fields object or a missing key gives "0".
                JsonObject goodJsonObject=jsonObj.getAsJsonObject("custom_fields");
                String good="0";
                if(goodJsonObject.toString().equals("{}")) {
                    good = "0";
                }else{

                    if(goodJsonObject.has("digg_good")){
                        good=goodJsonObject.getAsJsonArray("digg_good").get(0).getAsString();
                    }else{
                        good="0";
                    }
                }

                String comments=jsonObj.get("comments").getAsJsonArray().toString();

                // For example, a post with thumbnail and full images but no medium one never
                // reaches the list.
                if(imgUrlString.equals("")||largeImg.equals("")||mediumImg.equals(""))
                {
                    continue;
                }

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("menuIcon", imageId);
                map.put("url", url);
                map.put("id", id);
                map.put("title", title);
                map.put("categoryName", categoryName);
                map.put("excerpt", excerptString);
				map.put("thumbnail", imgUrlString);
				map.put("largeImg", largeImg);
				map.put("mediumImg", mediumImg);
				map.put("date", date);
				map.put("comments", comments);
				map.put("good",good);
                map.put("imgHeight", imgHeight);
                map.put("imgWidth", imgWidth);

				list.add(map);
			}
			return list;
		}


        /**
         * 根据json串转化文章对象列表
         * @param strResult
         * @return
         */
		private static Map<String, Object> parseJson(String strResult) {
			// Reads the single post object; id is kept as a String here, while the list maps store
			// it as an int.
			JsonParser jsonparer = new JsonParser();
			JsonObject jsonObj = jsonparer.parse(strResult).getAsJsonObject()
					.getAsJsonObject("post");
			String id = jsonObj.get("id").getAsString();
			String title = jsonObj.get("title").getAsString();
			String body = jsonObj.get("content").getAsString();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("title", title);
			map.put("body", body);
			return map;
		}


        /**
         * 获取app版本json串
         * @param url 版本信息地址
         * @return string
         */
		public static String getVersionDataString(String url) {
            // Returns app_version and app_downloadUrl joined by a comma, so "12" and a link L give
            // "12,L"; a failed request gives "0", which has no comma.
            String temData = executeHttpGet(url);
            JsonParser jsonparer = new JsonParser();
            String version="";
            JsonObject jo = temData == null ? null : jsonparer.parse(temData).getAsJsonObject();

            if (jo != null) {
            	String versionCode = jo.get("app_version").getAsString();
                String apkUrlString = jo.get("app_downloadUrl").getAsString();
                version = versionCode + "," + apkUrlString;
            }else{
                version="0";
            }
            return version;
			
		}
	}
