/*
 * Builds the top bar in code: a back title that stretches across the row, followed by three text
 * buttons for search, gifts and the download list. All clicks go through one onClick that
 * dispatches to the BrowserListener. refresh recounts queued downloads from DownloadStorage to
 * label the download button, and the button's center is exposed so a download animation can aim at
 * it.
 */
package cn.evlalor.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalor.sdk.AdManager;
import cn.evlalor.sdk.listener.BrowserListener;
import cn.evlalor.sdk.util.DownloadStorage;

import org.json.JSONArray;

/**
 * 动作栏：返回与标题，搜索、礼包、下载列表按钮；下载按钮上显示下载中的数量
 */
public class ActionBar extends LinearLayout implements View.OnClickListener {

	private final TextView title;
	private final TextView search;
	private final TextView gift;
	private final TextView downloadList;
	private BrowserListener listener;

	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor(AdManager.COLOR_ACTION_BAR_BACKGROUNG));
		int pad = dp(8);
		setPadding(pad, pad, pad, pad);
		// The title text also acts as the back button.
		title = button("〈 " + AdManager.TEXT_ACTION_BAR_TITLE);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 lets the title take all the space the buttons leave, which
		// pushes the buttons to the right edge.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		search = button("搜索");
		gift = button("礼包");
		downloadList = button("下载");
		for (TextView b : new TextView[] { search, gift, downloadList })
			addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int v) {
		// Converts density-independent pixels to pixels; for example, 8 dp becomes 16 px at
		// density 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private TextView button(String text) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setTextColor(Color.parseColor(AdManager.COLOR_ACTION_BAR_TITLE_TEXT));
		b.setTextSize(16);
		b.setPadding(dp(8), dp(4), dp(8), dp(4));
		b.setOnClickListener(this);
		return b;
	}

	public void setListener(BrowserListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		// Clicks made before setListener is called are ignored.
		if (listener == null)
			return;
		if (v == title)
			listener.onBack();
		else if (v == search)
			listener.onSearch();
		else if (v == gift)
			listener.onGift();
		else if (v == downloadList)
			listener.onDownloadList();
	}

	public void showSearchButton() {
		search.setVisibility(VISIBLE);
	}

	public void hideSearchButton() {
		search.setVisibility(GONE);
	}

	public void showGiftButton() {
		gift.setVisibility(VISIBLE);
	}

	public void hideGiftButton() {
		gift.setVisibility(GONE);
	}

	public void showDownloadListButton() {
		downloadList.setVisibility(VISIBLE);
	}

	public void hideDownloadListButton() {
		downloadList.setVisibility(GONE);
	}

	/** 更新下载按钮上下载中的数量 */
	public void refresh() {
		int count;
		try {
			// Counts entries whose status is downloading or paused. A parse failure counts as 0.
			count = new JSONArray(DownloadStorage.loadDownloadList(getContext())).length();
		} catch (Exception e) {
			count = 0;
		}
		// The label shows the count in parentheses only when it is above zero; for example, 3
		// queued downloads show '下载(3)'.
		downloadList.setText(count > 0 ? "下载(" + count + ")" : "下载");
	}

	public int getDownloadButtonX() {
		int[] loc = new int[2];
		downloadList.getLocationInWindow(loc);
		// The window x coordinate plus half the width gives the horizontal center; for example, x
		// 600 and width 80 give 640.
		return loc[0] + downloadList.getWidth() / 2;
	}

	public int getDownloadButtonY() {
		int[] loc = new int[2];
		downloadList.getLocationInWindow(loc);
		return loc[1] + downloadList.getHeight() / 2;
	}
}
