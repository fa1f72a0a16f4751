/*
 * Base activity: on creation it loads the login user and registers with ActivityManager, and it
 * offers the footer bar, the return button and a shared pipeline for loading article lists.
 * loadLvBaseInfoData fetches on a new thread and posts a Message whose what is the item count or
 * -1, arg1 the action and arg2 the catalog. A handler from getLvHandler or getCommonLvHandler then
 * calls showLvResult, which merges the data through handleLvData, writes the list state into the
 * ListView tag and updates the footer text. Subclasses own the views and adapters and pass them to
 * these handlers.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabezo.www.ActivityManager;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.ImageUtils;
import com.drabezo.www.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用程序Activity的基类：底部导航栏、用户头像与文章列表的加载
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate; only usable after super.onCreate has run.
	 */
	protected AppContext appContext;
	/** 当前用户，未登录时uid为0 */
	protected User user;
	protected BitmapManager bmpManager;
	protected DoubleClickExitHelper mDoubleClickExitHelper;
	/** 是否为首页 */
	protected boolean isIndexPage = false;
	/** 底部导航栏当前项 */
	protected int curIndex = 0;

	/**
	 * Backing data for the subclass's adapter; handleLvData changes it in place, and the adapter
	 * is then notified.
	 */
	protected List<BaseInfo> lvBaseInfoData = new ArrayList<BaseInfo>();
	protected PullToRefreshListView lvBaseInfo;
	protected View lvBaseInfo_footer;
	protected TextView lvBaseInfo_foot_more;
	protected ProgressBar lvBaseInfo_foot_progress;
	/** 已获取的列表数据条数 */
	protected int lvBaseInfoSumData;

	/** 消息1：刷新底部导航栏的用户头像 */
	protected Handler updateUserIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than 1 is ignored.
			if (msg.what != 1)
				return;
			ImageButton ib = (ImageButton) findViewById(R.id.main_footbar_login);
			// The icon is read from a fixed path under external storage named after the package;
			// this handler only reads it.
			File icon = new File(Environment.getExternalStorageDirectory(), getPackageName() + "/download/userIcon.jpg");
			Bitmap bitmap = ImageUtils.getBitmapByPath(icon.getAbsolutePath());
			// Does nothing if the footer has no login button or the file is missing or not an
			// image.
			if (ib != null && bitmap != null)
				ib.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 90f));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		// The loading bitmap is shown in image views until the real image arrives.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.widget_dface_loading));
		// Registered so ActivityManager can close every open page, for example on exit; onDestroy
		// removes it again.
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	/**
	 * 底部导航栏：0 首页，1 收藏，2 登录或用户中心，3 历史，4 设置
	 */
	protected void initFooter(int index) {
		// curIndex is recorded before any view lookup; the layout needs a footbar_buttons
		// container with at least five ImageButton children, in the order of the arrays below.
		curIndex = index;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.footbar_buttons);
		int[] normalIcons = { R.drawable.home_nor, R.drawable.collection_nor, R.drawable.login_nor,
				R.drawable.record_nor, R.drawable.setting_nor };
		int[] overIcons = { R.drawable.home_over, R.drawable.collection_over, R.drawable.login_over,
				R.drawable.record_over, R.drawable.setting_over };
		final Class<?>[] targets = { Main.class, HomeCollection.class, HomeThirdPartyLogin.class,
				HomeHistory.class, HomeSetting.class };
		// The three arrays and the five children line up by index, so the icon for i and the
		// target for i belong to the same button.
		for (int i = 0; i < 5; i++) {
			ImageButton button = (ImageButton) linearLayout.getChildAt(i);
			button.setTag(i);
			button.setImageResource(i == index ? overIcons[i] : normalIcons[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the button's position, set above.
					int pos = (Integer) v.getTag();
					// Tapping the button for the current page's own class starts nothing.
					if (targets[pos] != BaseActivity.this.getClass())
						startActivity(new Intent(BaseActivity.this, targets[pos]));
				}
			});
		}
		// Also wires the return button, if the page has one.
		setBackReturn();
	}

	/**
	 * 顶部返回按钮：关闭当前页面
	 */
	protected void setBackReturn() {
		View ibReturn = findViewById(R.id.btn_return);
		if (ibReturn != null) {
			ibReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 在后台线程加载文章列表，结果发给handler：what为条数(-1出错)，obj为列表或异常，arg1为动作
	 * 
	 * @param action 1 首次加载，2 刷新，3 翻页
	 */
	protected void loadLvBaseInfoData(final int catalog, final int sLabelID, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Actions 2 and 3 ask for fresh data; action 1 passes false to getBaseInfoList.
				boolean isRefresh = action == 2 || action == 3;
				try {
					BaseInfoList list = appContext.getBaseInfoList(catalog, sLabelID, pageIndex, isRefresh);
					// what carries the number of items in the returned page; -1 is kept for
					// errors.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Both paths set these, so the handler always knows the action and the catalog.
				msg.arg1 = action;
				msg.arg2 = catalog;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 列表数据处理：首次加载和刷新时替换，翻页时追加(去重)
	 */
	protected void handleLvData(int what, Object obj, int objtype, int actiontype) {
		// Called only when what is not negative, so obj is a list and never an exception.
		BaseInfoList list = (BaseInfoList) obj;
		switch (actiontype) {
		case 1:
		case 2:
		// Action 4 also replaces the whole list, as a first load or refresh does.
		case 4:
			lvBaseInfoSumData = what;
			lvBaseInfoData.clear();
			lvBaseInfoData.addAll(list.getBaseInfoList());
			break;
		case 3:
			// The count grows by the full page size even when some items are dropped as duplicates
			// below.
			lvBaseInfoSumData += what;
			for (BaseInfo info : list.getBaseInfoList()) {
				boolean exists = false;
				for (BaseInfo shown : lvBaseInfoData)
					exists |= shown.getInfoID() == info.getInfoID();
				if (!exists)
					lvBaseInfoData.add(info);
			}
			break;
		}
	}

	/**
	 * 下拉刷新列表的handler；列表状态记在tag：1 还有更多，2 加载中，3 已全部加载，4 无数据
	 */
	protected Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter,
			final TextView more, final ProgressBar progress, final int pageSize) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showLvResult(msg, lv, adapter, more, progress, pageSize);
				// Action 2 ends the pull-to-refresh with an "updated" label and the current time;
				// action 4 ends it with no label.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * 普通列表的handler
	 */
	protected Handler getCommonLvHandler(final ListView lv, final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showLvResult(msg, lv, adapter, more, progress, pageSize);
			}
		};
	}

	private void showLvResult(Message msg, ListView lv, BaseAdapter adapter, TextView more,
			ProgressBar progress, int pageSize) {
		// A non-negative what means success.
		if (msg.what >= 0) {
			hiddenProgressBar();
			handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
			// A short page means the end has been reached: with pageSize 20 and 12 items, the tag
			// becomes 3 (all loaded).
			if (msg.what < pageSize) {
				lv.setTag(3);
				more.setText(R.string.load_full);
			} else {
				lv.setTag(1);
				more.setText(R.string.load_more);
			}
			adapter.notifyDataSetChanged();
		} else if (msg.what == -1) {
			// On error the tag goes back to 1 (more), so another load can be started.
			lv.setTag(1);
			more.setText(R.string.load_error);
			((AppException) msg.obj).makeToast(this);
		}
		// An empty adapter takes precedence over any state set above, including the error state.
		if (adapter.getCount() == 0) {
			lv.setTag(4);
			more.setText(R.string.load_empty);
		}
		// Callers may pass null when there is no footer progress bar.
		if (progress != null)
			progress.setVisibility(ProgressBar.GONE);
	}

	/**
	 * 隐藏页面顶部的进度条；由有进度条的页面覆盖
	 */
	protected void hiddenProgressBar() {
	}

	/**
	 * 记录已读的文章，保存为",id,"形式
	 */
	protected void setReadInfoProperty(int infoID) {
		// Ids are stored comma-wrapped, such as ",5,12,", so ",2," never matches inside 12; adding
		// 7 gives ",5,12,7,".
		String readInfo = appContext.getProperty("user.readInfo");
		if (readInfo == null || readInfo.length() == 0)
			readInfo = ",";
		// An id already present is not added a second time.
		if (!readInfo.contains("," + infoID + ","))
			appContext.setProperty("user.readInfo", readInfo + infoID + ",");
	}
}
