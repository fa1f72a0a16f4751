/*
 * Binds poster entries into tiles, three across the parent width, each image 1.3 times as tall as
 * it is wide. The sizes are computed once and shared through one LayoutParams object. Tapping a
 * tile opens the poster detail screen with the entry and the page it falls on.
 */
package com.drabezo.www.dataprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.ui.Detail_PosterActivity;
import com.drabezo.www.utils.DisplayUtil;

import java.util.List;

public class ListViewPosterAdapter extends ListViewBaseInfoAdapter {

	private RelativeLayout.LayoutParams layoutParam = null;
	private int width = 0;

	public ListViewPosterAdapter(Context context, List<BaseInfo> data, int resource) {
		super(context, data, resource);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.text_item);
			listItemView.flag = (ImageView) convertView
					.findViewById(R.id.image_item);

			if (layoutParam == null) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// One third of the parent width after the 15-unit gap from DisplayUtil. For
				// example, a 1080 px parent and a 45 px gap give a tile 345 px wide and (int)(345
				// * 1.3) = 448 px tall. The context must be an Activity.
				width = (parent.getWidth() - DisplayUtil.dip2px(
						15, dm.density)) / 3;
				layoutParam = new RelativeLayout.LayoutParams(width,
						(int) (width * 1.3));
			}
			listItemView.flag.setLayoutParams(layoutParam);
			// Applied only on inflation, so recycled views keep the size from the shared
			// parameters.
			listItemView.flag.setMaxHeight((int) (width * 1.3));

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
		// Rebound on every bind so the listener captures this row's current entry and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到详情页
				Intent intent = new Intent(tempContext,Detail_PosterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseinfo", baseInfo);
				// Position 40 maps to page 2, and positions 0 to 17 map to page 0.
				bundle.putInt("pageIndex", position/18);//每18个算作一页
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
