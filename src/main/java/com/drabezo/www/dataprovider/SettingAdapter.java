/*
 * Backs the settings list with eight fixed rows, each a label from listData and an icon from
 * listImages at the same index. getView inflates or reuses a row, binds its label and icon, and
 * attaches a click handler that switches on the row position. Depending on the row, the handler
 * opens an activity, starts a version check, clears cached data and login state, shows the
 * feedback or font dialog, or launches the share panel built by showShare. Every launch and dialog
 * uses the context passed to the constructor, and the version-check row casts it to HomeSetting,
 * so the adapter must be built with that activity.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.SettingShareCallback;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.common.VersoinAsyncTask;
import com.drabezo.www.ui.Detail_Music_Linkout;
import com.drabezo.www.ui.HomeSetting;
import com.drabezo.www.ui.HomeTopItemWan;
import com.drabezo.www.utils.ImageManager;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.widget.CustomDialog;
import com.drabezo.www.widget.CustomFontSettingDialog;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class SettingAdapter extends BaseAdapter {
    /**
     * Row labels. Index i pairs with listImages[i] and with case i of the click switch in getView,
     * so adding, removing or reordering an entry means changing all three together. getCount reads
     * this array's length, so listImages must be at least as long.
     */
    private String[] listData = new String[]{"多芒应用", "分享好友", "检查更新", "清空缓存", "关于我们", "意见反馈", "字体设置", "免责声明"};
    private int[] listImages = new int[]{R.drawable.set_drabezo, R.drawable.ic_launcher, R.drawable.update, R.drawable.clear_cache, R.drawable.aboutus, R.drawable.set_yijian, R.drawable.set_font, R.drawable.set_mianzhe};
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResource;

    public SettingAdapter(Context context, int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
    }

    @Override
    public int getCount() {
        return listData.length;
    }

    @Override
    public Object getItem(int position) {
        return listData[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // A recycled row already carries its ListItemView in its tag, so the lookups by id happen
        // only once per inflated row.
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.itemTitle = (TextView) convertView.findViewById(R.id.desc_setting_item);
            listItemView.setting_leftImage = (ImageView) convertView.findViewById(R.id.icon_setting_item);
            listItemView.setting_rightImage = (ImageView) convertView.findViewById(R.id.txt_setting_item_right);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        listItemView.itemTitle.setText(listData[position]);
        listItemView.setting_leftImage.setImageResource(listImages[position]);

        // The listener is set again on every bind and replaces the one from the row's previous
        // position, so the captured position always matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        context.startActivity(new Intent(context, HomeTopItemWan.class));
                        break;
                    case 1:
                        showShare();
                        break;
                    case 2:
                        // The address is the siteWeb string resource with apk/version.txt appended
                        // directly; no separator is added here. The cast on the next line throws
                        // ClassCastException unless the context is a HomeSetting.
                        String urlString = context.getString(R.string.siteWeb) + "apk/version.txt";
                        new VersoinAsyncTask((HomeSetting) context, context, true).execute(urlString);
                        break;
                    case 3:
                        // Clears cookies, then stored login info, then the app cache through the
                        // application object, so this row also logs the user out. The toast is
                        // shown once all three calls return.
                        AppContext appcontext = (AppContext) context.getApplicationContext();
                        appcontext.cleanCookie();
                        appcontext.cleanLoginInfo();
                        appcontext.clearAppCache();
                        Toast.makeText(context, "缓存清除成功!", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // This row and row 7 both use Detail_Music_Linkout to display an HTML page
                        // bundled in the app's assets, passing its file URL as link and a string
                        // resource as title.
                        Intent intent4 = new Intent(context, Detail_Music_Linkout.class);
                        intent4.putExtra("link", "file:///android_asset/aboutus.html");
                        intent4.putExtra("title", context.getString(R.string.str_aboutus));
                        context.startActivity(intent4);
                        break;
                    case 5:
                        final CustomDialog.Builder builder5 = new CustomDialog.Builder(context);
                        builder5.setMessage("");
                        builder5.setTitle(context.getString(R.string.str_yijianfankui));
                        builder5.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads what the user typed into the dialog. A null value or one
                                // under 10 characters closes the dialog without sending anything,
                                // so a 9-character note is discarded silently.
                                String feedback = builder5.getMessage();
                                if (feedback == null || feedback.length() < 10) {
                                    dialog.dismiss();
                                    return;
                                } else {
                                    Toast.makeText(context, "意见信息提交中。。。", Toast.LENGTH_LONG).show();
                                }
                                HashMap<String, String> properties = new HashMap<String, String>();
                                properties.put("content", feedback);
                                // Sends the text as the content parameter of SendFeedBack. The
                                // dialog closes only when a result arrives, so on a null result it
                                // stays open with its text for another try.
                                WebServiceUtils.callWebService("SendFeedBack", properties, new WebServiceUtils.WebServiceCallBack() {
                                    @Override
                                    public void callBack(SoapObject result) {
                                        if (result != null) {
                                            // Shows the first property of the reply as the
                                            // server's message.
                                            Toast.makeText(context, result.getProperty(0).toString(), Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(context, "获取WebService数据错误", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                        builder5.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder5.create().show();
                        break;
                    case 6:
                        final CustomFontSettingDialog.Builder builder6 = new CustomFontSettingDialog.Builder(context);
                        builder6.setMessage("");
                        builder6.setTitle("字体设置");
                        builder6.create().show();
                        break;
                    case 7:
                        Intent intent7 = new Intent(context, Detail_Music_Linkout.class);
                        intent7.putExtra("link", "file:///android_asset/mianzhe.html");
                        intent7.putExtra("title", context.getString(R.string.str_mianzhe));
                        context.startActivity(intent7);
                        break;
                }

            }
        });

        return convertView;
    }

    /**
     * Configures the one-key share panel field by field and calls show last, after all content and
     * the customize callback are set.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        oks.setTitle(context.getString(R.string.str_share_appname));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://m.share-site.example/witchdevice.php");
        // text是分享文本
        oks.setText("我新发现了一款神器级电影APP#多芒电影#，里面推荐的电影内容非常精彩！你也赶快来试试吧！");
        // imagePath是图片的本地路径


        ImageManager imageManager = ImageManager.from(context);
        // Decodes the launcher icon into a bitmap and passes it, with the share app name, to the
        // image manager's disk cache. The path that getSDPicPath returns becomes the shared image.
        oks.setImagePath(imageManager.mDiskCache.getSDPicPath(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher), context.getString(R.string.str_share_appname)));
        // url是分享链接
        oks.setUrl("http://m.share-site.example/witchdevice.php");
        // comment是我对这条分享的评论
        oks.setComment("我新发现了一款神器级电影APP#多芒电影#，里面推荐的电影内容非常精彩！你也赶快来试试吧！");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://m.share-site.example/witchdevice.php");
        // Registered before show so that the callback can adjust the shared content.
        oks.setShareContentCustomizeCallback(new SettingShareCallback());
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * View holder that getView caches in each row's tag to avoid repeated findViewById calls.
     */
    static class ListItemView {//自定义控件集合

        public TextView itemTitle;
        public ImageView setting_leftImage;
        public ImageView setting_rightImage;

    }
}
