/*
 * Binds music entries into square tiles, two across the parent width, each with a title and an
 * image. Each tile gets a random background colour when its view is first inflated. The tile size
 * is computed once from the parent width and shared by every tile through one LayoutParams object.
 * Tapping a tile opens the music detail screen, with the whole entry passed as a serializable
 * extra.
 */
package com.drabezo.www.dataprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.ui.Detail_Music;
import com.drabezo.www.utils.DisplayUtil;

import java.util.List;
import java.util.Random;

public class ListViewMusicAdapter extends ListViewBaseInfoAdapter{
	private RelativeLayout.LayoutParams layoutParam = null;
	int itemImageHeight = 0;
	private String[] colors = new String[] { "#33aa8a", "#4893cd", "#ed7e6b",
            "#e6ab29", "#a158cd", "#74aa18", "#7e7264", "#f6593a", };
	
	public ListViewMusicAdapter(Context context, List<BaseInfo> data, int resource) {
		super(context, data, resource);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Random is made on each bind, but it is used only when a row is inflated, so a
		// recycled tile keeps its first colour.
		Random r = new Random();

		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.text_item);
			listItemView.flag = (ImageView) convertView
					.findViewById(R.id.image_item);
			listItemView.flag.setBackgroundColor(Color
					.parseColor(colors[r.nextInt(colors.length)]));

			// Computed only on the first inflation. The context must be an Activity for the cast
			// below to succeed.
			if (layoutParam == null) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Half of the parent width minus the 15-unit gap converted by DisplayUtil. For
				// example, a 1080 px parent with a 45 px gap gives (1080 - 45) / 2 = 517 px.
				itemImageHeight = (parent.getWidth() - DisplayUtil.dip2px(
						15, dm.density)) / 2;
				layoutParam = new RelativeLayout.LayoutParams(itemImageHeight,
						itemImageHeight);
			}
			Log.i("itemImageHeight ;:::", "" + itemImageHeight);
			listItemView.flag.setLayoutParams(layoutParam);
			listItemView.flag.setMaxHeight(itemImageHeight);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final BaseInfo baseInfo = listItems.get(position);

		listItemView.title.setText(baseInfo.getTitle());
		listItemView.title.setTag(baseInfo);

		// 设置显示图片
		if (StringUtils.isEmpty(baseInfo.getPicURL())) {
			listItemView.flag.setImageResource(R.drawable.widget_dface);
		} else {
			bmpManager.loadBitmap(StringUtils.getSmallSizeImage(
					baseInfo.getPicURL(), "270"), listItemView.flag,
					false);
		}
		final Context tempContext = context;
		// The listener is replaced on each bind, so a click opens the entry now shown in this row
		// rather than the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到详情页
				Intent intent = new Intent(tempContext,Detail_Music.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseinfo", baseInfo);
				intent.putExtras(bundle);
				tempContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView title;
		public ImageView flag;
	}
}
