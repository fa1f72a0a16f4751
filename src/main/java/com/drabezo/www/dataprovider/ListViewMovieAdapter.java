/*
 * Binds movie entries to reusable list rows. Each row shows the introduction, or the title when
 * the introduction is empty, along with a thumbnail and a play icon. The inherited data list,
 * inflater and bitmap manager feed getView, while the login user is read only once, at
 * construction. A title is tinted when its entry ID appears in the comma-delimited "user.readInfo"
 * property. Tapping the play icon posts a history message for a logged-in user and then opens the
 * player screen.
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

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.ui.Detail_Movie_Pllayer;

import java.util.List;

public class ListViewMovieAdapter extends ListViewBaseInfoAdapter {

	static class ListItemView { // 自定义控件集合
		public TextView title;
		public String playUrl;
		public ImageView playIcon;
		public ImageView leftPhoto;
	}

	AppContext appContext;
	User user;

	public ListViewMovieAdapter(Context context, List<BaseInfo> data,
			int resource) {
		super(context, data, resource);
		// The cast requires the application object to be an AppContext. The user is fetched only
		// here, so click handlers do not see a later login or logout.
		appContext = (AppContext) context.getApplicationContext();
		user = appContext.getLoginInfo();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.movie_title);
			listItemView.leftPhoto = (ImageView) convertView
					.findViewById(R.id.leftPhoto);
			listItemView.playIcon = (ImageView) convertView
					.findViewById(R.id.movie_icon_play);
			convertView.setTag(listItemView); // 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 获取数据,如果简介为空就显示标题
		final BaseInfo baseInfo = listItems.get(position);
		// 设置标题
		String content = "";
		if (baseInfo.getIntroduction().length() == 0) {
			content = baseInfo.getTitle();
		} else {
			content = baseInfo.getIntroduction();
		}
		listItemView.title.setText(content);
		listItemView.title.setTag(baseInfo);
		
		// 设置阅读过的标题为不同颜色
		listItemView.title.setTextColor(context.getResources().getColor(R.color.primary_text_light));
		if (appContext.getProperty("user.readInfo") != null) {
			// IDs are matched with surrounding commas, so ID 4 matches ",4," inside ",14,4," but
			// not the 4 inside ",14,".
			if (appContext.getProperty("user.readInfo").indexOf(","
					+ baseInfo.getInfoID() + ",") > -1)
				listItemView.title.setTextColor(context.getResources().getColor(R.color.detailFontColor));
		}

		// 设置显示图片
		if (StringUtils.isEmpty(baseInfo.getPicURL())) {
			listItemView.leftPhoto.setImageResource(R.drawable.widget_dface);
		} else {
			bmpManager.loadBitmap(StringUtils.getSmallSizeImage(
					baseInfo.getPicURL(), ""), listItemView.leftPhoto,
					true);
		}

		// 设置播放点击事件
		final Context tempContext = context;
		listItemView.playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a positive uid counts as logged in. The message carries the uid in arg1 and
				// the entry ID in arg2 for the inherited handler.
				if (user.getUid() > 0) {
					Message msg = new Message();
					msg.arg1 = user.getUid();
					msg.arg2 = baseInfo.getInfoID();
					dealHistoryhandler.sendMessage(msg);
				}
				Intent intent = new Intent(context,
						Detail_Movie_Pllayer.class);
				intent.putExtra("link", baseInfo.getLinkUrl());
				intent.putExtra("title", baseInfo.getTitle());
				intent.putExtra("labeName", baseInfo.getLabeName());
				tempContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
