/*
 * Shows the signed-in user's own question-and-answer entries in a pull-to-refresh list, loaded
 * from appContext in pages of 20 on a background thread. The Handler built by getQaskHandler
 * receives each result on the UI thread. It passes the result to handleLvQaskData, which replaces
 * or extends lvXbAskData, and then sets the list's tag to a loading state that the scroll listener
 * reads before asking for the next page. Likes are sent through a web service and remembered in a
 * comma-delimited app property, so an entry already recorded there is not sent again. Page start
 * and end events go to two analytics services in onResume and onPause.
 */
package com.drabezo.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.bean.AskList;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewAskEveryoneAdapter;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class HomeWodehudong extends BaseActivity implements QaskZanCallBackInterface {
	private PullToRefreshListView lvXbSay;
	private ListViewAskEveryoneAdapter xbAdapter;
	/**
	 * Each element is one entry's group of Ask objects; entries are told apart by the QASKID of
	 * the first Ask in the group.
	 */
	private List<List<Ask>> lvXbAskData = new ArrayList<List<Ask>>();
	private View lvXb_footer;
	private TextView lvXb_foot_more;
	private ProgressBar lvXb_foot_progress;
	private Handler lvXbAskHandler;
	/**
	 * Count of entries fetched so far: a load or refresh sets it to the first page's size, and
	 * each later page adds its size. Dividing it by 20 gives the next page index.
	 */
	protected int lvXbSumData = 0;
	private Context context = this;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_homewodehudong);
		super.onCreate(savedInstanceState);
		super.initFooter(2);
		user = appContext.getLoginInfo();
		// For a user id of zero or less nothing is loaded, and the list view and its listeners are
		// never set up.
		if (user.getUid() > 0) {
			initData();
		}
	}

	// 初始化数据
	private void initData() {
		initListView();

		loadXbSayData();
	}

	/**
	 * 初始化我的互动列表
	 */
	private void initListView() {
		xbAdapter = new ListViewAskEveryoneAdapter(this, lvXbAskData,
				R.layout.ask_everyonesay_item, this);

		lvXb_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvXb_foot_more = (TextView) lvXb_footer
				.findViewById(R.id.listview_foot_more);
		lvXb_foot_progress = (ProgressBar) lvXb_footer
				.findViewById(R.id.listview_foot_progress);

		lvXbSay = (PullToRefreshListView) findViewById(R.id.listview_wodehudong);
		lvXbSay.addFooterView(lvXb_footer);// 添加底部视图 必须在setAdapter前
		lvXbSay.setAdapter(xbAdapter);
		lvXbSay.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				lvXbSay.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvXbAskData.isEmpty())
					return;

				// If getPositionForView throws, scrollEnd stays false and no page is requested.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvXb_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Tag states: 1 means more can be loaded, 2 loading, 3 all loaded, 4 empty. Only
				// state 1 at the bottom starts a load, and switching to 2 first keeps further
				// scrolls from sending a second request while one is running.
				int lvDataState = StringUtils.toInt(lvXbSay.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvXbSay.setTag(2);
					lvXb_foot_more.setText(R.string.load_ing);
					lvXb_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvXbSumData / 20;
					// Example: after one full page lvXbSumData is 20, so page 1 is requested;
					// after a second full page it is 40, so page 2 follows.
					loadLvQaskData(0, user.getUid(), pageIndex, lvXbAskHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvXbSay.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvXbSay.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh asks for page 0 again with action 2, which makes the handler
				// replace the list and stamp the refresh time.
				loadLvQaskData(0, user.getUid(), 0, lvXbAskHandler,
						2);
			}
		});

	}

	// 加载我的互动数据
	private void loadXbSayData() {
		lvXbAskHandler = this.getQaskHandler(lvXbSay, xbAdapter, lvXb_foot_more,
				lvXb_foot_progress, 20);

		// The first page is requested only while nothing is loaded yet.
		if (lvXbAskData.isEmpty()) {
			loadLvQaskData(0, user.getUid(), 0, lvXbAskHandler,
					1);
		}
	}

	// 加载listview数据
	protected void loadLvQaskData(final int catalog, final int senderID,
			final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Actions 2 and 3 pass isRefresh true to appContext; the initial load, action 1,
				// passes false.
				boolean isRefresh = false;
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					AskList list = null;
					if (catalog == 1) {
						list = appContext.getQaskListSingle(catalog, senderID,
								pageIndex, isRefresh);
					} else {
						list = appContext.getQaskList(catalog, senderID,
								pageIndex, isRefresh);
					}
					// The message carries the page size in what, or -1 with the exception in obj.
					// arg1 echoes the action, and arg2 is 6 for catalog 1 and 7 otherwise;
					// handleLvQaskData acts only on 7, which every call here produces because
					// catalog is always 0.
					msg.what = list.getAskList().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				if (catalog == 1)
					msg.arg2 = 6;
				else
					msg.arg2 = 7;

				// Posting to the Handler moves the result to the thread that created it, which is
				// the UI thread because loadXbSayData runs from onCreate.
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 创建handle
	protected Handler getQaskHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					// 处理listview数据
					handleLvQaskData(msg.what, msg.obj, msg.arg2, msg.arg1);

					// A page shorter than pageSize sets state 3, so scrolling stops loading; a
					// full page restores state 1 so the next bottom scroll fetches more.
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(context);
				}
				// An empty adapter overrides the states set above, including the error state.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Only action 2 or action 4 closes the refresh header and jumps back to the top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	protected void handleLvQaskData(int what, Object obj, int objtype,
			int actiontype) {
		// Actions 1, 2 and 4 replace the whole list with the fetched page; action 3 appends it.
		switch (actiontype) {
			case 1:
			case 2:
			case 4:
				int newdata = 0;// 新加载数据-只有刷新动作才会使用到
				AskList nlist = (AskList) obj;
				switch (objtype) {
					case 7:
						lvXbSumData = what;
						// On a refresh with existing data, newdata counts fetched entries whose
						// first QASKID is not already shown.
						if (actiontype == 2
								&& lvXbAskData.size() > 0) {
							for (List<Ask> news1 : nlist.getAskList()) {
								boolean b = false;
								for (List<Ask> news2 : lvXbAskData) {
									if (news1.get(0).getQASKID() == news2.get(0)
											.getQASKID()) {
										b = true;
										break;
									}
								}
								if (!b)
									newdata++;
							}
						}
						lvXbAskData.clear();// 先清除原有QASK数据
						lvXbAskData.addAll(nlist.getAskList());
						break;
				}
				break;
			case 3:
				AskList list = (AskList) obj;
				switch (objtype) {
					case 7:
						lvXbSumData += what;
						// Appending skips any fetched entry whose first Ask's QASKID matches one
						// already listed, yet lvXbSumData still grows by the full fetched count.
						if (lvXbAskData.size() > 0) {
							for (List<Ask> news1 : list.getAskList()) {
								boolean b = false;
								for (List<Ask> news2 : lvXbAskData) {
									if (news1.get(0).getQASKID() == news2.get(0)
											.getQASKID()) {
										b = true;
										break;
									}
								}
								if (!b)
									lvXbAskData.add(news1);
							}
						} else
							lvXbAskData.addAll(list.getAskList());
						break;
				}
				break;
		}
	}

	@Override
	public void saveZanAndNotify(final int qaskID,final int goodtimes) {
		final String zanStrings = appContext.getProperty("zan");
		// The zan property is a comma-wrapped id list such as ,5,9,. Searching for the id wrapped
		// in commas keeps 5 from matching 15.
		if (zanStrings != null
				&& !zanStrings.isEmpty()
				&& zanStrings.indexOf("," + qaskID + ",") >= 0) {
			Toast.makeText(this, "已赞过了哦", Toast.LENGTH_SHORT).show();
		} else {
			// The count view is found by the tag qid plus the id; if it is null, only the property
			// is updated after the call.
			final TextView goodtimesView = (TextView) getWindow().getDecorView()
					.findViewWithTag("qid" + qaskID);
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("qaskID", qaskID + "");
			properties.put("senderid", "0");
			WebServiceUtils.callWebService("insertZanQASK", properties,
					new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(SoapObject result) {
							Toast.makeText(context, "已赞",
									Toast.LENGTH_SHORT).show();
							// Example: with ,5,9, stored, liking 12 saves ,5,9,12,; with nothing
							// stored it saves ,12,.
							String tempZanString = zanStrings + qaskID
									+ ",";
							if (zanStrings == null || zanStrings.isEmpty()) {
								tempZanString = "," + qaskID + ",";
							}
							appContext.setProperty("zan", tempZanString);
							if (goodtimesView != null) {
								goodtimesView.setText(""+(goodtimes+1));
							}
						}
					});
		}
	}

	@Override
	protected void onResume() {
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		// Page-start events here pair with the page-end events in onPause under the same
		// str_wodehudong label.
		StatService.onPageStart(this,
				appContext.getString(R.string.str_wodehudong));
		MobclickAgent.onPageStart(appContext.getString(R.string.str_wodehudong));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this,
				appContext.getString(R.string.str_wodehudong));
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_wodehudong));
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
