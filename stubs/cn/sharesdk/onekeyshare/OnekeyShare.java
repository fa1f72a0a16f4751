/*
 * Stand-in for the one-key share kit (the SDK can't be had here): collects the share's content,
 * lets the user pick a platform (or takes the one set), and hands the share to that platform
 * stand-in, showing how it went.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabezo.www.R;

import java.util.HashMap;

public class OnekeyShare {
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final int[] LABELS = { R.string.sinaweibo, R.string.qq, R.string.wechat, R.string.wechatmoments };

	private String title, titleUrl, text, url, imagePath, comment, site, siteUrl, platform;
	private boolean silent;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * Does nothing here; in the kit it makes authorization go through a web page instead of the
	 * platform's own app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Ignored here; the kit uses the icon and title for the notification shown while a share is
	 * sent.
	 */
	public void setNotification(int icon, String title) {
	}

	/**
	 * Ignored here; the kit passes the address on for SMS and email shares.
	 */
	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (platform != null && silent) {
			share(context, platform);
			return;
		}
		String[] labels = new String[PLATFORMS.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = context.getString(LABELS[i]);
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(context, PLATFORMS[which]);
					}
				}).show();
	}

	private void share(final Context context, String name) {
		Platform p = ShareSDK.getPlatform(name);
		Platform.ShareParams sp = QQ.NAME.equals(name) ? new QQ.ShareParams()
				: Wechat.NAME.equals(name) ? new Wechat.ShareParams()
				: WechatMoments.NAME.equals(name) ? new WechatMoments.ShareParams() : new SinaWeibo.ShareParams();
		sp.title = title;
		sp.titleUrl = titleUrl;
		sp.text = comment == null || SinaWeibo.NAME.equals(name) ? text : text + " " + comment;
		sp.url = url != null ? url : siteUrl;
		sp.imagePath = imagePath;
		if (customizeCallback != null)
			customizeCallback.onShare(p, sp);
		final Handler ui = new Handler(Looper.getMainLooper());
		p.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(R.string.share_completed);
			}

			public void onError(Platform platform, int action, Throwable t) {
				toast(R.string.share_failed);
			}

			public void onCancel(Platform platform, int action) {
				toast(R.string.share_canceled);
			}

			private void toast(final int msg) {
				ui.post(new Runnable() {
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		p.share(sp);
	}
}
