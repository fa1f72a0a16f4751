/*
 * Shows a pull-to-refresh grid of music items whose data, requested through the inherited
 * loadLvBaseInfoData, comes back as Messages to a Handler built in getMusicHandler. onCreate wires
 * the grid, the adapter and both pull listeners, then starts a first load only if the inherited
 * lvBaseInfoData list is still empty. A header pull reloads from index 0 and a footer pull
 * advances curIndex. Whatever the outcome, the handler hides the spinner, sets list state and ends
 * both refresh animations. Page analytics open in onResume and close in onPause, and leaving
 * records a timestamp.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewMusicAdapter;
import com.drabezo.www.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeTopItemTing extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	private Handler lvBaseInfoHandler;
	/**
	 * Index of the last page requested; onFooterRefresh pre-increments it and the error branch
	 * rolls it back, so it only stays advanced for pages that loaded.
	 */
	private int curIndex = 0;
	private PullToRefreshView mPullToRefreshListView;
	private GridView mGridView;
	private ProgressBar reflesh_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_hometopitemting);
		super.onCreate(savedInstanceState);
		super.initFooter(0);

		reflesh_progressBar = (ProgressBar) findViewById(R.id.reflesh_progressBar);
		mPullToRefreshListView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) findViewById(R.id.gridview);
		lvBaseInfo_foot_more = (TextView) findViewById(R.id.listview_foot_more);

		// lvBaseInfoData, lvBaseInfo_foot_more and lvBaseInfo_foot_progress are not declared here,
		// so they are inherited from BaseActivity; the adapter and the handler share that list, so
		// notifyDataSetChanged in the handler shows what handleLvData changed.
		lvBaseInfoAdapter = new ListViewMusicAdapter(this, lvBaseInfoData,
				R.layout.grid_item_dianyinyuansheng);
		lvBaseInfoHandler = getMusicHandler(mPullToRefreshListView, lvBaseInfoAdapter,
				lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		mGridView.setAdapter(lvBaseInfoAdapter);
		mPullToRefreshListView.setOnHeaderRefreshListener(this);
		mPullToRefreshListView.setOnFooterRefreshListener(this);
		initListViewData();
	}

	private void initListViewData() {
		// Skips the request when the shared list already holds items, so the spinner is shown only
		// when a load actually starts.
		if (lvBaseInfoData.isEmpty()) {
			reflesh_progressBar.setVisibility(View.VISIBLE);
			// 加载数据
			loadLvBaseInfoData(4, 0, 0, lvBaseInfoHandler, 1);
		}
	}

	protected Handler getMusicHandler(final PullToRefreshView lv, final BaseAdapter adapter,
			final TextView more, final ProgressBar progress, final int pageSize) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what counts as success and -1 as failure; any other negative
				// value touches neither the spinner nor the refresh state.
				if (msg.what >= 0) {
					reflesh_progressBar.setVisibility(View.GONE);
					// 列表数据处理
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);

					// The tag values 3, 1 and 4 are set only here; the empty check below runs
					// after either branch, so an empty adapter always ends with tag 4.
					lv.setTag(3);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onHeaderRefreshComplete();
					mPullToRefreshListView.onFooterRefreshComplete();
				} else if (msg.what == -1) {// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(HomeTopItemTing.this);
					// The spinners stop, and a failed next page is asked for again on the next pull.
					reflesh_progressBar.setVisibility(View.GONE);
					mPullToRefreshListView.onHeaderRefreshComplete();
					mPullToRefreshListView.onFooterRefreshComplete();
					// Only a failed footer load, marked by arg1 3 (the last argument
					// onFooterRefresh passes), rolls back curIndex: at curIndex 2 a pull asks for
					// 3, fails, returns to 2, and the next pull asks for 3 again.
					if (msg.arg1 == 3)
						curIndex--;
				}
				if (adapter.getCount() == 0) {
					lv.setTag(4);
				}
			}
		};
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	    reflesh_progressBar.setVisibility(View.VISIBLE);
		loadLvBaseInfoData(4, 0, ++curIndex, lvBaseInfoHandler, 3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting first means the next footer pull asks for index 1 again, because
		// onFooterRefresh pre-increments.
		curIndex = 0;
		reflesh_progressBar.setVisibility(View.VISIBLE);
		loadLvBaseInfoData(4, 0, 0, lvBaseInfoHandler,
				2);
	}

	@Override
	protected void onResume() {
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		// onPause uses the same string name, so the start and end calls of both analytics
		// libraries pair up for this page.
		StatService.onPageStart(this, appContext.getString(R.string.str_dianyingyuansheng)); 
		MobclickAgent.onPageStart(appContext.getString(R.string.str_dianyingyuansheng));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, appContext.getString(R.string.str_dianyingyuansheng)); 
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_dianyingyuansheng));
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onDestroy() {
		super.onDestroy();
		// Stores the leave time as local text in yyyy-MM-dd HH:mm:ss form under c_4_leaveTime in
		// the app properties.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		appContext.setProperty("c_4_leaveTime", sf.format(new Date()));
	}
}
