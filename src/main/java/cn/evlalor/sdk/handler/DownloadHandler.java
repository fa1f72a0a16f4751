/*
 * Runs on the main thread and forwards install and removal events to every page as a JavaScript
 * call.
 */
package cn.evlalor.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.evlalor.sdk.fragment.PageFragment;

import java.util.List;

/**
 * 应用安装(2)或删除(5)后通知游戏中心的页面，obj为应用id
 */
public class DownloadHandler extends Handler {
	private final List<PageFragment> pages;

	public DownloadHandler(List<PageFragment> pages) {
		super(Looper.getMainLooper());
		this.pages = pages;
	}

	@Override
	public void handleMessage(Message msg) {
		// what 2 calls installCallback and what 5 calls removeCallback, passing msg.obj as a
		// quoted string. Any other code is ignored.
		String callback = msg.what == 2 ? "installCallback" : msg.what == 5 ? "removeCallback" : null;
		if (callback == null)
			return;
		for (PageFragment page : pages)
			page.runScript("javascript:" + callback + "('" + msg.obj + "');");
	}
}
