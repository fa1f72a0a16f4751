/*
 * Shows BaseInfo rows as coloured cards with a title, a text excerpt and a left picture. The
 * constructor picks a random starting colour r once. Rows then cycle through the eight colours
 * from that start, and the pattern stays the same as long as the adapter lives. Content is passed
 * through DrabezoUtils.filterHtml and followed by "...". Pictures load through a second
 * BitmapManager that has a larger loading placeholder; the inherited bmpManager is not used here.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aphidmobile.utils.AphidLog;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.utils.DrabezoUtils;

import java.util.List;
import java.util.Random;

public class ListViewFilmReviewAdapter extends ListViewBaseInfoAdapter{

	/**
	 * Eight colours; the modulo in getView is hard-coded to 8, so it must match this length.
	 */
	private String[] colors = new String[]{"#33aa8a","#4893cd","#ed7e6b","#e6ab29","#a158cd","#74aa18","#7e7264","#f6593a"};
	private int r;
	private BitmapManager bmpManagerBigLoading;
	
	public ListViewFilmReviewAdapter(Context c,List<BaseInfo> data,int resource) {
		super(c, data, resource);
		// nextInt(8) gives 0 to 7, so the first row can start on any of the eight colours.
		r = new Random().nextInt(8);
		bmpManagerBigLoading = BitmapManager.getInstanceWithLoadingBig(BitmapFactory.decodeResource(
			c.getResources(), R.drawable.duomangloading02));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);  
			listItemView = new ListItemView();
			//获取控件对象    
			listItemView.container = (LinearLayout)convertView.findViewById(R.id.container);
			listItemView.title = (TextView)convertView.findViewById(R.id.theTitle);
			listItemView.desc = (TextView)convertView.findViewById(R.id.theDesc);
			listItemView.coverImage = (ImageView)convertView.findViewById(R.id.leftPhoto);
			//设置控件集到convertView    
			convertView.setTag(listItemView);  		
		}else {
			listItemView = (ListItemView)convertView.getTag();  
		}  
		// The color is set on every bind, from the row's position. For example, r=6 at position 3
		// gives index 1, "#4893cd".
		listItemView.container.setBackgroundColor(Color.parseColor(colors[(r+position)%8]));
		//设置文字和图片    
		final BaseInfo baseInfo = listItems.get(position);
		listItemView.title.setText(baseInfo.getTitle());
		// "..." is added after the filtered content whatever its length, even for short or empty
		// text.
		listItemView.desc.setText(AphidLog.format("%s...", DrabezoUtils.filterHtml(baseInfo.getContent())));
		listItemView.title.setTag(baseInfo);
		
		// The default picture is set in this branch so a recycled row does not keep an older
		// picture.
		if (StringUtils.isEmpty(baseInfo.getPicURL())) {
			listItemView.coverImage.setImageResource(R.drawable.widget_dface);
		} else {
			bmpManagerBigLoading.loadBitmap(StringUtils.getSmallSizeImage(baseInfo.getPicURL(), "270"), listItemView.coverImage, false);
		}
		
		return convertView;
	}
	/**
	 * Holder for the card container, text views and picture, kept in the row's tag.
	 */
	static class ListItemView{				    //自定义控件集合 
		public LinearLayout container;
		public TextView title;
		public TextView desc;
		public ImageView coverImage;
    }
}
