/*
 * Wraps blocking HTTP GET calls, reading the whole body as UTF-8 text and turning every failure
 * into an AppException. checkBackGround builds on it: it fetches the "Ad" endpoint, parses the
 * list and stores it locally under "adlist".
 */
package com.drabezo.www.api;

import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.bean.AdList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * API客户端接口：用于访问网络数据
 */
public class ApiClient {

	public final static int TIMEOUT_CONNECTION = 20000;
	public final static int TIMEOUT_SOCKET = 20000;

	/**
	 * GET请求，返回响应文本；连接失败或状态码不是200时抛出AppException
	 */
	public static String executeHttpGet(String url) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			// Sends the request; any status except 200, such as 404, is raised as http(code) with
			// no body read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw AppException.http(code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (AppException e) {
			// Rethrown unchanged so the generic catch below does not rewrap it as an I/O error.
			throw e;
		} catch (Exception e) {
			// io() sorts the cause into no network, socket or plain I/O.
			throw AppException.io(e);
		} finally {
			// Runs on success and on every failure path, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 获取广告及后台背景列表，并保存到本地
	 */
	public static AdList checkBackGround(AppContext appContext) throws AppException {
		AdList list;
		try {
			// Network errors pass through as they are; any other exception, such as a parse
			// failure, is reported as an XML error.
			list = AdList.parse(executeHttpGet(appContext.getApiUrl("Ad")));
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw AppException.xml(e);
		}
		// Saved only after a successful fetch and parse; on failure the earlier stored list is
		// left in place.
		appContext.saveObject(list, "adlist");
		return list;
	}
}
