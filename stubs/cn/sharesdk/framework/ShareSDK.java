/*
 * Stand-in for the share and sign-in SDK's entry point: the platform stand-ins by name and id.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.webkit.CookieManager;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final String[] NAMES = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		if (name == null || context == null)
			return null;
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name))
				p = new SinaWeibo(context);
			else if (QQ.NAME.equals(name))
				p = new QQ(context);
			else if (Wechat.NAME.equals(name))
				p = new Wechat(context);
			else if (WechatMoments.NAME.equals(name))
				p = new WechatMoments(context);
			else
				return null;
			platforms.put(name, p);
		}
		return p;
	}

	/** Platform ids are negative, so that no member id is taken for one. */
	public static String platformIdToName(int id) {
		return id < 0 && -id <= NAMES.length ? NAMES[-id - 1] : null;
	}

	public static int platformNameToId(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equals(name))
				return -i - 1;
		return 0;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		// With true this clears all WebView cookies right away; the SDK instead keeps it as a
		// setting and clears them when it next authorizes.
		if (remove)
			CookieManager.getInstance().removeAllCookies(null);
	}
}
