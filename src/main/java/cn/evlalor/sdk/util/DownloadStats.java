/*
 * Reports download and install actions to the server with a signed GET request on a pool thread.
 * Failures are dropped, so reporting never interrupts a download.
 */
package cn.evlalor.sdk.util;

import android.content.Context;

import cn.evlalor.sdk.AdManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 下载统计：把下载(2)、下载完成(3)、安装(4)、安装完成(5)等动作报给游戏中心
 */
public class DownloadStats {

	public static void report(Context context, final String type, final String id, final int action) {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					// The signature covers id, type and action in that order, with an empty device
					// field.
					String sign = signParams(id, type, action, "");
					URL url = new URL(AdManager.HOST + "Stats/report?agent=" + URLEncoder.encode(AdManager.AGENT_ID, "UTF-8")
							+ "&type=" + URLEncoder.encode(String.valueOf(type), "UTF-8") + "&id="
							+ URLEncoder.encode(String.valueOf(id), "UTF-8") + "&action=" + action + "&sign=" + sign);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Reading the response code is what sends the request; the response body is
					// never read.
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					// 统计失败不影响下载
				}
			}
		});
	}

	/**
	 * 参数签名：MD5(值|类型|子类型|设备号|渠道|key)的十六进制
	 */
	public static String signParams(String fvalue, String ftype, int fchildType, String imei) {
		try {
			// The fields are joined with '|', and the agent id and KEY are appended before
			// hashing. Each digest byte becomes two lowercase hex digits, giving 32 characters.
			String s = fvalue + "|" + ftype + "|" + fchildType + "|" + imei + "|" + AdManager.AGENT_ID + "|" + AdManager.KEY;
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
