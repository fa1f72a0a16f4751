/*
 * Binds released-item rows, each with a title on a coloured band and a cover loaded from its full
 * URL. The cover goes through a bitmap manager that shows a large loading image. Band colours
 * cycle through eight values from an offset fixed per adapter instance, so neighbouring rows
 * differ.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.StringUtils;

import java.util.List;
import java.util.Random;

public class ListViewReleaseAdapter extends ListViewBaseInfoAdapter {
	private String[] colors = new String[] { "#33aa8a", "#4893cd", "#ed7e6b",
			"#e6ab29", "#a158cd", "#74aa18", "#7e7264", "#f6593a", };
	/**
	 * A random offset from 0 to 7, chosen once per adapter. For example, r = 5 and position 4 give
	 * index (5 + 4) % 8 = 1. The hard-coded 8 matches the length of colors.
	 */
	private int r = new Random().nextInt(8);

	AppContext appContext;
	private BitmapManager bmpManagerBigLoading;
	
	// 适配器构造函数
	public ListViewReleaseAdapter(Context context, List<BaseInfo> data, int resource) {
		super(context, data, resource);
		appContext = (AppContext) context.getApplicationContext();
		// A separate manager from the inherited one, built with the duomangloading02 drawable as
		// its placeholder while covers load.
		bmpManagerBigLoading = BitmapManager.getInstanceWithLoadingBig(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.duomangloading02));
	}

	// 初始化每条数据的视图
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.theTitle);
			listItemView.coverImage = (ImageView) convertView.findViewById(R.id.leftPhoto);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The color is applied on every bind, so it follows the position, recycled view or not.
		listItemView.title.setBackgroundColor(Color.parseColor(colors[(r + position) % 8]));

		// 获取list_item布局中的控件, 设置数据
		final BaseInfo baseInfo = listItems.get(position);
		listItemView.title.setText(baseInfo.getTitle());
		listItemView.title.setTag(baseInfo);
		if (StringUtils.isEmpty(baseInfo.getPicURL())) {
			listItemView.coverImage.setImageResource(R.drawable.widget_dface);
		} else {
			// The URL is used as is, unlike the small-size variant that the other adapters
			// request.
			bmpManagerBigLoading.loadBitmap(baseInfo.getPicURL(),
					listItemView.coverImage, false);
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView title;
		public ImageView coverImage;
	}
}
