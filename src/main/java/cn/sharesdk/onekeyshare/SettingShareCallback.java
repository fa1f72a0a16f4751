/*
 * Overrides share content per platform with one fixed app text, title and image before the share
 * is sent; QQ, WeChat and WeChat Moments are handled and every other platform keeps the content it
 * was given.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * <p>Title: SettingShareCallback</p>
 * <p>Description: 分享平台回调内容重定向</p>
 *
 */
public class SettingShareCallback implements ShareContentCustomizeCallback {

    /**
     * Contains the download address, so on QQ the same text also serves as the title link.
     */
    private final String text = "分享应用：示例影视，最好的个性化电影推荐聚合应用，"+
            "文艺青年掌中必备，冷门佳片推荐大师。下载安装：http://m.movie-app.example/aboutus";
    private final String title = "示例影视 分享";

    /**
     * Casts the params to the platform's own ShareParams type after matching its name, so the name
     * check must stay ahead of the cast.
     */
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (QQ.NAME.equals(platform.getName())) {
            QQ.ShareParams qqsp = (QQ.ShareParams) paramsToShare;
            // QQ gets the whole text as its title url, not just the address inside it.
            qqsp.titleUrl = text;
            qqsp.text = text;
            qqsp.title = title;
            qqsp.imageUrl = "http://m.movie-app.example/wp-content/uploads/2013/08/ewm-150x150.jpg";
        } else if (Wechat.NAME.equals(platform.getName())) {
            Wechat.ShareParams wcsp = (Wechat.ShareParams) paramsToShare;
            wcsp.title = title;
            wcsp.text = text;
            // Both WeChat targets use share type 4 with the fixed title, text and image url.
            wcsp.shareType = 4;
            wcsp.imageUrl = "http://m.movie-app.example/wp-content/uploads/2013/08/ewm-150x150.jpg";
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            WechatMoments.ShareParams wcsp = (WechatMoments.ShareParams) paramsToShare;
            wcsp.shareType = 4;
            wcsp.title = title;
            wcsp.text = text;
            wcsp.imageUrl = "http://m.movie-app.example/wp-content/uploads/2013/08/ewm-150x150.jpg";
        }
    }
}
