/*
 * Supplies one image tile per label and maps each known label name to a fixed icon. Tiles are
 * created in code, twice as wide as they are tall, with the height picked once from the screen
 * density. The list must be supplied through setListItems before the adapter is queried.
 */
package com.drabezo.www.dataprovider;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabezo.www.R;
import com.drabezo.www.bean.SLabel;

import java.util.List;

/**
 * 图片切换适配器导航到每个标签
 * 
 */
public class SLabelAdapter extends BaseAdapter {
	private Context context;
	private List<SLabel> listItems;
	private int sWifth = 0;

	/**
	 * 获取list集合
	 */
	public List<SLabel> getImages() {
		return listItems;
	}

	/**
	 * 设置List集合
	 */
	public void setListItems(List<SLabel> SLabels) {
		this.listItems = SLabels;
	}

	public SLabelAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// listItems starts as null, so this throws if setListItems has not been called.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// The size is resolved lazily on the first created tile and then reused by every later
			// one.
			if (sWifth == 0)
				this.setSwidth();
			imageView.setLayoutParams(new AbsListView.LayoutParams(sWifth * 2,
					sWifth));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// 设置tag
			imageView.setTag("myimageView" + listItems.get(position).getLabelID());
		} else {
			imageView = (ImageView) convertView;
		}
		String labelName = listItems.get(position).getLabelName();

		// Icons are picked by exact label name; a name outside this list shows no image.
		if (labelName.equals("最新推荐")) {
			imageView.setImageResource(R.drawable.icon_tsbq_0_zxtj);
		} else if (labelName.equals("影坊发行")) {
			imageView.setImageResource(R.drawable.icon_tsbq_0_dmdj);
		} else if (labelName.equals("爆米花")) {
			imageView.setImageResource(R.drawable.icon_tsbq_1_bmh);
		} else if (labelName.equals("正能量")) {
			imageView.setImageResource(R.drawable.icon_tsbq_2_znl);
		} else if (labelName.equals("高智商")) {
			imageView.setImageResource(R.drawable.icon_tsbq_3_gzs);
		} else if (labelName.equals("大冒险")) {
			imageView.setImageResource(R.drawable.icon_tsbq_4_dmx);
		} else if (labelName.equals("无厘头")) {
			imageView.setImageResource(R.drawable.icon_tsbq_5_wlt);
		} else if (labelName.equals("致青春")) {
			imageView.setImageResource(R.drawable.icon_tsbq_6_zqc);
		} else if (labelName.equals("心慌慌")) {
			imageView.setImageResource(R.drawable.icon_tsbq_7_xhh);
		} else if (labelName.equals("爱生活")) {
			imageView.setImageResource(R.drawable.icon_tsbq_8_ash);
		} else if (labelName.equals("电视剧")) {
			imageView.setImageResource(R.drawable.icon_tsbq_9_dsj);
		} else {
			imageView.setImageDrawable(null);
		}

		return imageView;
	}

	/**
	 * 图片大小随屏幕密度改变而改变
	 */
	private void setSwidth() {
		// The default is 60 px for densities up to 240 dpi. From 241 to 320 dpi it is 80, and
		// above 320 it is 120, so 480 dpi yields tiles of 240 x 120 px.
		sWifth = 60;

		// 获取屏幕密度
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int densityDpi = metric.densityDpi;
		if ((densityDpi > 240) && (densityDpi <= 320)) {
			sWifth = 80;
		}

		if (densityDpi > 320) {
			sWifth = 120;
		}
	}
}
