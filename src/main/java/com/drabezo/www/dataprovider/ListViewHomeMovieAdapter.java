/*
 * Shows home-feed BaseInfo rows with a category label chosen from the column id, a title, a
 * picture and a play icon. The play icon shows only when the item has a link. Tapping it first
 * posts a message to the inherited dealHistoryhandler for a logged-in user (uid above zero), so a
 * "ReadInfo" call is sent. It then opens Detail_Movie_Pllayer with the link, title and label name.
 * The title text is the introduction when there is one, otherwise the title. Its colour marks
 * items whose id appears in the "user.readInfo" property.
 */
package com.drabezo.www.dataprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.ui.Detail_Movie_Pllayer;

import java.util.List;

public class ListViewHomeMovieAdapter extends ListViewBaseInfoAdapter {

	User user;
	AppContext appContext;

	public ListViewHomeMovieAdapter(Context c, List<BaseInfo> data,	int resource) {
		super(c, data, resource);
		appContext = (AppContext) c.getApplicationContext();
		// Read once here; the play click checks its uid each time.
		user = appContext.getLoginInfo();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.movie_title);
			listItemView.categoryTitle = (TextView) convertView.findViewById(R.id.movie_categoryTitle);
			listItemView.leftPhoto = (ImageView) convertView.findViewById(R.id.leftPhoto);
			listItemView.playIcon = (ImageView) convertView.findViewById(R.id.movie_icon_play);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		final BaseInfo baseInfo = listItems.get(position);
		
		// Column ids 1 to 5 each get a label, and any other id gets the same label as 1; for
		// example, column 3 gives "[海报欣赏]".
		String categoryTitle = "[电影推荐]";
		switch (baseInfo.getColumnID()) {
			case 1 : categoryTitle = "[电影推荐]";break;
			case 2 : categoryTitle = "[说说电影]";break;
			case 3 : categoryTitle = "[海报欣赏]";break;
			case 4 : categoryTitle = "[电影原声]";break;
			case 5 : categoryTitle = "[轻松一刻]";break;
			default : categoryTitle = "[电影推荐]";break;
		}
		// Expects a non-null link. Both GONE and VISIBLE are set so a recycled row does not keep
		// the previous item's icon state.
		if(baseInfo.getLinkUrl().length() == 0){
			Log.i("Title", baseInfo.getTitle()+":"+baseInfo.getLinkUrl()+":"+baseInfo.getColumnID());
			listItemView.playIcon.setVisibility(View.GONE);
		}else{
			listItemView.playIcon.setVisibility(View.VISIBLE);
		}
		
		// Tags the play icon with "playurl" followed by the info id, for example "playurl12".
		listItemView.playIcon.setTag("playurl"+baseInfo.getInfoID());
		String infoTitle;
		// An empty introduction falls back to the title, so the row never shows blank text when
		// the title is set.
		if(baseInfo.getIntroduction().length() == 0){
			infoTitle = baseInfo.getTitle();
		}else {
			infoTitle = baseInfo.getIntroduction();
		}
		listItemView.title.setText(infoTitle);
		listItemView.title.setTag(baseInfo);
		// Items whose id appears in the comma-wrapped "user.readInfo" list get the read color. For
		// example, ",7," matches id 7 in ",3,7,9," but id 17 does not match. Others get the
		// layout's colour back, since the row may have shown a read item before.
		listItemView.title.setTextColor(context.getResources().getColor(R.color.secondary_text_light));
		if (appContext.getProperty("user.readInfo") != null) {
			if (appContext.getProperty("user.readInfo").indexOf(","
					+ baseInfo.getInfoID() + ",") > -1) {
				listItemView.title.setTextColor(context.getResources().getColor(R.color.detailFontColor));
			}
		}
		listItemView.categoryTitle.setText(categoryTitle);

		if (StringUtils.isEmpty(baseInfo.getPicURL())) {
			listItemView.leftPhoto.setImageResource(R.drawable.widget_dface);
		} else {
			// The URL goes through getSmallSizeImage with an empty size argument, unlike the "270"
			// used by the album and review adapters.
			bmpManager.loadBitmap(StringUtils.getSmallSizeImage(baseInfo
					.getPicURL(), ""), listItemView.leftPhoto, false);
		}
		final Context tempContext = this.context;
		listItemView.playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests (uid 0 or below) send no ReadInfo message but still open the player.
				if (user.getUid() > 0) {
					Message msg = new Message();
					msg.arg1 = user.getUid();
					msg.arg2 = baseInfo.getInfoID();
					// The message is handled later on the handler's thread, so the web-service
					// call does not block this click.
					dealHistoryhandler.sendMessage(msg);
				}
				// The intent is built with context and started with tempContext, which hold the
				// same object.
				Intent intent = new Intent(context, Detail_Movie_Pllayer.class);
				intent.putExtra("link", baseInfo.getLinkUrl());
				intent.putExtra("title", baseInfo.getTitle());
				intent.putExtra("labeName", baseInfo.getLabeName());
				tempContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holder for the row's views, stored in the row's tag and reused for recycled rows.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
        public TextView categoryTitle;
        public ImageView leftPhoto;
        public ImageView playIcon;
        public String playUrl;
	}

}
