/*
 * Shows one question, passed in the Intent under "ask", with a header (asker, time, content,
 * avatar), a like button, two reply entry points that open Ask_pub, and a paged pull-to-refresh
 * list of its answers. onCreate builds the list and footer in initUI, fills the header in
 * initTopic, then initData creates the list Handler and starts the first load. loadLvQaskData
 * fetches a page on a background thread and posts a Message to that Handler, which merges the rows
 * through handleLvQaskData into lvAskDetailData and records the list's load state in its tag.
 * lvAskDetailSumData counts loaded rows and decides which page scrolling asks for next.
 */
package com.drabezo.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.bean.AskList;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewAskDetailAdapter;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.widget.CircleImageView;
import com.drabezo.www.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * ask的详情
 */

public class Detail_Ask extends BaseActivity {

	private Context context = this;
	private TextView askUserName;
	private TextView askTime;
	private TextView askContent;
	private CircleImageView askUserIcon;
	/**
	 * 回答该问题
	 */
	private LinearLayout tvAnswerBar;
	private Ask ask;
	/**
	 * Running count of answer rows received: reset to the page size on actions 1, 2 and 4 and
	 * increased on each scroll load (action 3); divided by 20 it gives the next page index.
	 */
	protected int lvAskDetailSumData;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.detail_ask);
		super.onCreate(savedInstanceState);
		user = appContext.getLoginInfo();

		// ask must be present: initTopic, initData, onResume and onPause all dereference it
		// without a null check.
		ask = (Ask) getIntent().getSerializableExtra("ask");
		// initUI has to run before initData, because initData hands the list, adapter and footer
		// views created here to getQaskHandler.
		initUI(); 
		initTopic();
		initData();
		super.initFooter(0);
	}

	private void initTopic() {
		askUserIcon = (CircleImageView) findViewById(R.id.ask_user_icon);
		askUserName = (TextView) findViewById(R.id.ask_username);
		askTime = (TextView) findViewById(R.id.ask_time);
		askContent = (TextView) findViewById(R.id.ask_content);

		askUserName.setText(ask.getNickName());
		askTime.setText(ask.getAddTmie());
		askContent.setText(ask.getContent());
		
		bmpManager.loadBitmap(ask.getIconFace(), askUserIcon,false);
		askGood = (ImageView) findViewById(R.id.ask_good);
		askReplay = (ImageView) findViewById(R.id.ask_replay);
		askGoodtimes = (TextView) findViewById(R.id.ask_goodtimes);

		
		askGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveZanAndNotify();
			}
		});
		// Does the same as the answer bar in initUI: opens Ask_pub carrying this question.
		askReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("ask", ask);
				Intent intent = new Intent(context, Ask_pub.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

	}

	private ImageView askGood;
	private ImageView askReplay;
	private TextView askGoodtimes;
	/**
	 * 保存点赞信息并且通知服务器更新赞数
	 */
	public void saveZanAndNotify() {
		// 判断是否已赞过
		final String zanStrings = appContext.getProperty("zan");
		if (zanStrings != null && !zanStrings.isEmpty()) {

			// The "zan" property holds liked ids wrapped in commas, e.g. ",12,45,"; searching for
			// ",4," keeps id 4 from matching inside 45.
			if (zanStrings.indexOf(","+ask.getQASKID()+",") >= 0) {
				Toast.makeText(this, "已赞过了哦", Toast.LENGTH_SHORT).show();
				return;
			}

		}

		HashMap<String, String> properties = new HashMap<>();
		properties.put("qaskID", ask.getQASKID() + "");
		properties.put("senderid", "0");

		// 通知服务器qaskid赞+1

		WebServiceUtils.callWebService("insertZanQASK", properties,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();

						// 本地保存点赞记录
							String tempZanString = zanStrings + ask.getQASKID()
									+ ",";
							// With no earlier record the list starts fresh, so id 45 gives ",45,";
							// otherwise it is appended, so ",12," becomes ",12,45,".
							if (zanStrings == null || zanStrings.isEmpty()) {
								tempZanString = "," + ask.getQASKID() + ",";
							}
							appContext.setProperty("zan", tempZanString);
							
							// The count shown is the Ask's getAuditID() plus one; the Ask object
							// itself isn't changed, and a second tap is stopped by the stored
							// "zan" list instead.
							askGoodtimes.setText(""+(ask.getAuditID()+1));
							
					}
				});

	}


	
	private void initData() {
		// 每页20条
		lvAskDetailHandler = this.getQaskHandler(lvAskDetail, askDetailAdapter,
				lvAskDetail_foot_more, lvAskDetail_foot_progress,
				20);
		// Loads only when no answers are held yet, so page 0 is requested once with action 1.
		if (lvAskDetailData.isEmpty()) {
			// 动作 1: 初始化加载
			loadLvQaskData(ask.getQASKID(), 0, lvAskDetailHandler,
					1);
		}
	}

	/**
	 * 列表状态标记: 1 可加载更多, 2 加载中, 3 已全部加载, 4 无数据;
	 * 动作: 1 初始化, 2 下拉刷新, 3 滚动加载, 4 其它刷新
	 */
	protected Handler getQaskHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// what is the number of rows received, or -1 when loadLvQaskData caught an
				// AppException.
				if (msg.what >= 0) {
					handleLvQaskData(msg.what, msg.obj, msg.arg2, msg.arg1);

					// A short page means the end was reached: with pageSize 20, 7 rows set state 3
					// ("all loaded"), while exactly 20 set state 1 so scrolling can ask for more.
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
				// An empty adapter overrides the states above: 0 rows first set state 3, then
				// state 4 here.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Pull-to-refresh (action 2) shows the update time in the header; action 4 closes
				// the refresh without it.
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
		// Actions 1, 2 and 4 replace the whole list; action 3 appends. Only objtype 6 is handled,
		// which is the only value loadLvQaskData sends.
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			int newdata = 0;
			AskList nlist = (AskList) obj;
			switch (objtype) {
			case 6:
				lvAskDetailSumData = what;
				if (actiontype == 2
						&& lvAskDetailData.size() > 0) {
					for (List<Ask> news1 : nlist.getAskList()) {
						boolean b = false;
						for (Ask news2 : lvAskDetailData) {
							if (news1.get(0).getQASKID() == news2.getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							newdata++;
					}
				}
				// lvAskDetailData is the adapter's backing list, so it is cleared and refilled in
				// place rather than reassigned.
				lvAskDetailData.clear();// 先清除原有数据
				lvAskDetailData.addAll(nlist.getAskListSigle());
				break;
			}
			break;
		case 3:
			AskList list = (AskList) obj;
			switch (objtype) {
			case 6:
				// A scroll load adds its row count to the total and appends only answers whose
				// QASKID isn't already shown, checking each new row against the whole list.
				lvAskDetailSumData += what;
				if (lvAskDetailData.size() > 0) {
					for (Ask news1 : list.getAskListSigle()) {
						boolean b = false;
						for (Ask news2 : lvAskDetailData) {
							if (news1.getQASKID() == news2.getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvAskDetailData.add(news1);
					}
				} else {
					lvAskDetailData.addAll(list.getAskListSigle());
				}
				break;
			}
			break;
		}
	}



	private void initUI() {
		tvAnswerBar = (LinearLayout) findViewById(R.id.ask_answer_bar);
		tvAnswerBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Ask_pub.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ask", ask);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		askDetailAdapter = new ListViewAskDetailAdapter(this, lvAskDetailData, R.layout.ask_detail_item);
		lvAskDetail_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvAskDetail_foot_more = (TextView) lvAskDetail_footer

		.findViewById(R.id.listview_foot_more);
		lvAskDetail_foot_progress = (ProgressBar) lvAskDetail_footer
				.findViewById(R.id.listview_foot_progress);
		lvAskDetail = (PullToRefreshListView) findViewById(R.id.ask_listview_detail);
		
		lvAskDetail.addFooterView(lvAskDetail_footer);
		lvAskDetail.setAdapter(askDetailAdapter);
		lvAskDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {

				} else if (view == lvAskDetail_footer) {

				} else {

				}
			}
		});
		lvAskDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvAskDetail.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (lvAskDetailData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// The bottom is reached when the footer is the last visible item; if the
					// position lookup throws, the scroll is treated as not at the end.
					if (view.getPositionForView(lvAskDetail_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils
						.toInt(lvAskDetail.getTag());
				if (scrollEnd && lvDataState == 1) {
					// State 2 is set before the request so further scroll events can't start a
					// second load of the same page.
					lvAskDetail.setTag(2);
					lvAskDetail_foot_more.setText(R.string.load_ing);
					lvAskDetail_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvAskDetailSumData / 20;
					loadLvQaskData(ask.getQASKID(), pageIndex, lvAskDetailHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvAskDetail.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvAskDetail.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Refresh always reloads from page 0 as action 2, which replaces the list in
				// handleLvQaskData.
				loadLvQaskData(ask.getQASKID(), 0, lvAskDetailHandler,
						2);
			}
		});
	}

	protected void loadLvQaskData(final int id, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Refresh and scroll loads pass isRefresh true to getQaskListSingle; the initial
				// load passes false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					AskList list = appContext.getQaskListSingle(id,user.getUid(),pageIndex,
							isRefresh);
					// The size goes in what, which the Handler compares with the page size of 20.
					msg.what = list.getAskListSigle().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// 6 is the objtype that handleLvQaskData's switches act on; the action travels in
				// arg1.
				msg.arg2 = 6;
				// The Handler was created on the main thread in initData, so the list is updated
				// there and not on this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics services name the page by the question text, and onPause ends the page
		// with that same string.
		StatService.onPageStart(this, ask.getContent());
		MobclickAgent.onPageStart(ask.getContent());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, ask.getContent());
		MobclickAgent.onPageEnd(ask.getContent());
		MobclickAgent.onPause(this);
	}
	private ListViewAskDetailAdapter askDetailAdapter;
	private PullToRefreshListView lvAskDetail;
	private List<Ask> lvAskDetailData = new ArrayList<Ask>();
	private Handler lvAskDetailHandler;
	private TextView lvAskDetail_foot_more;
	private ProgressBar lvAskDetail_foot_progress;
	private View lvAskDetail_footer;
}
