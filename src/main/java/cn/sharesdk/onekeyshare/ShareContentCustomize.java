/*
 * Sets the picture for a share per platform from the url, drawable resource id or file path passed
 * to the constructor. WeChat and WeChat Moments prefer the resource bitmap when an id is given and
 * fall back to the url; QQ always gets the url, Sina Weibo gets the path only when it is not
 * empty, and other platforms are left unchanged.
 */
package cn.sharesdk.onekeyshare;

import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * <p>
 * Title: ShareContentCustomize
 * </p>
 * <p>
 * Description: OnKeyShare第三方平台回调内容重定向
 * </p>
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {
	private String picUrl = "";// 分享内容图片url
	/**
	 * Zero means no resource; any other value makes WeChat targets decode this drawable instead of
	 * using picUrl.
	 */
	private int picId = 0; // 分享内容图片资源id
	private String picPath = "";// 分享内容图片path

	public ShareContentCustomize(String picUrl, int picId, String picPath) {
		this.picId = picId;
		this.picUrl = picUrl;
		this.picPath = picPath;
	}

	/**
	 * Only the image fields are changed, so title and text set elsewhere pass through untouched.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (Wechat.NAME.equals(platform.getName())) {
			Wechat.ShareParams wcsp = (Wechat.ShareParams) paramsToShare;
			wcsp.shareType = 4;
			// The bitmap is decoded from the platform's context resources on each share, and
			// picUrl is then ignored.
			if (picId != 0) {
				wcsp.imageData = BitmapFactory.decodeResource(platform
						.getContext().getResources(), picId);
			} else {
				wcsp.imageUrl = picUrl;
			}
		} else if (WechatMoments.NAME.equals(platform.getName())) {
			WechatMoments.ShareParams wcsp = (WechatMoments.ShareParams) paramsToShare;
			wcsp.shareType = 4;
			if (picId != 0) {
				wcsp.imageData = BitmapFactory.decodeResource(platform
						.getContext().getResources(), picId);
			} else {
				wcsp.imageUrl = picUrl;
			}
		} else if (QQ.NAME.equals(platform.getName())) {
			QQ.ShareParams qqsp = (QQ.ShareParams) paramsToShare;
			// QQ ignores picId and picPath and always takes the url, even when it is empty.
			qqsp.imageUrl = picUrl;
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			SinaWeibo.ShareParams sinasp = (SinaWeibo.ShareParams) paramsToShare;
			// An empty path leaves Weibo's image path as the caller set it.
			if (!picPath.equals("")) {
				sinasp.imagePath = picPath;
			}
		}
	}
}
