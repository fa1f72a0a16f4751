/*
 * Shows a two-tab screen of question-and-answer lists. Tab 0 is a flat list of Ask items and tab 1
 * is a list of Ask groups, each in its own PullToRefreshListView with a footer. Each load runs on
 * a new thread that sends the fetched page to a per-list Handler built by getQaskHandler. That
 * Handler merges the page into the list backing the adapter through handleLvQaskData and updates
 * the footer and the list's tag state. A like action records liked question ids in an app property
 * so each question can be liked only once on this device.
 */
package com.drabezo.www.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.drabezo.www.dataprovider.ListViewDaJiaShuoAdapter;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/** 
 * 产品问答
 * */
public class HomeTopItemWen extends BaseActivity implements QaskZanCallBackInterface{

	/**
	 * Read once in onCreate; every load call takes its sender id from user.getUid().
	 */
	private User user;
	private LinearLayout ask_xbsay;			//小B好说布局
	private TextView tvAsk;					//提问文本
	private TextView tvEveryoneSay;			//每日说
	private TextView tvXBsay;				//小B好说
	
	private Handler lvEveryoneAskHandler;
	private ListViewDaJiaShuoAdapter everyoneAdapter;//每日说适配器
	private ListViewAskEveryoneAdapter xbAdapter;//小B好说适配器

	private List<Ask> lvEveryoneAskData = new ArrayList<Ask>();// 每日说数据
	private List<List<Ask>> lvXbAskData = new ArrayList<List<Ask>>();// 小B好说数据

	private PullToRefreshListView lvEveryoneSay;//每日说列表
	private PullToRefreshListView lvXbSay;//小B好说列表
	private Handler lvXbAskHandler;
	
	private View lvEveryone_footer;
	private View lvXb_footer;

	private TextView lvEveryone_foot_more;
	private TextView lvXb_foot_more;

	private ProgressBar lvEveryone_foot_progress;
	private ProgressBar lvXb_foot_progress;

	/**
	 * Chooses which list onRestart refreshes and blocks re-clicking the active tab.
	 */
	private int curIndex = 0;//当前标签：0 每日说，1 小B好说
	/**
	 * Sum of the page sizes the server returned, not of rows kept after removing duplicates.
	 * Dividing it by 20 gives the next page index.
	 */
	protected int lvEveryoneSumData = 0;// 每日说已获取的数据条数
	private int lvXbSumData = 0;//小B好说已获取的数据条数
	private int mMotionY = 0;// 记录手指y轴的位置

	private LinearLayout swithbar;// 顶部切换栏
	
	/**
	 * Used for toasts and dialogs that are built inside anonymous listeners, where this would mean
	 * the listener.
	 */
	private Context context = HomeTopItemWen.this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before BaseActivity.onCreate runs, so the base class already sees the
		// inflated views.
		setContentView(R.layout.ask);
		super.onCreate(savedInstanceState);

		super.initFooter(0);
		user = appContext.getLoginInfo();
		// Views must be looked up first: initData builds adapters and Handlers that hold
		// references to these list and footer fields.
		initElements();// 初始化各个元素
		initData();		// 初始化数据	
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		//刷新当前显示的列表
		if(curIndex == 0){
			// Action 2 makes the handler treat the reply as a pull-to-refresh: it replaces the
			// list, then ends the refresh animation and scrolls to the top.
			loadLvQaskData(1,user.getUid(),0,lvEveryoneAskHandler,2);
		}else{
			loadLvQaskData(2,user.getUid(),0,lvXbAskHandler, 2);
		}
	}

	
	
	// 初始化数据
	private void initData(){
		//每日说列表
		initEveryone();
		//小B好说列表
		initXb();
		//第一次进来就获取每日说数据
		loadEveryoneSayData();
	}

	/**
	 * Builds tab 1's adapter, footer and listeners but does not load data. Its Handler is created
	 * later by loadXbSayData when the tab is first opened.
	 */
	private void initXb() {
		xbAdapter = new ListViewAskEveryoneAdapter(this, lvXbAskData,R.layout.ask_everyonesay_item, this);
		lvXb_footer = this.getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvXb_foot_more = (TextView) lvXb_footer.findViewById(R.id.listview_foot_more);
		lvXb_foot_progress = (ProgressBar) lvXb_footer.findViewById(R.id.listview_foot_progress);
		// 小B好说的listview
		lvXbSay = (PullToRefreshListView) this.findViewById(R.id.ask_listview_xbsay);
		lvXbSay.addFooterView(lvXb_footer);//绑定底部显示的TextView
		lvXbSay.setAdapter(xbAdapter);
		lvXbSay.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The PullToRefreshListView gets the scroll event first, so its pull header keeps
				// working alongside the paging logic below.
				lvXbSay.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvXbAskData.isEmpty()) 
					return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer being the last visible row means the user has reached the bottom.
					// If the lookup throws, the list is treated as not at the end.
					if(view.getPositionForView(lvXb_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// The list's tag holds its paging state: 1 more available, 2 loading, 3 all
				// loaded, 4 empty.
				int lvDataState = StringUtils.toInt(lvXbSay.getTag());
				//状态1：还有更多数据可加载，置为2：加载中
				if(scrollEnd && lvDataState==1){
					// Setting the state to 2 stops more scroll events from starting a second
					// request until the Handler sets a new state.
					lvXbSay.setTag(2);
					lvXb_foot_more.setText(R.string.load_ing);
					lvXb_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					int pageIndex = lvXbSumData/20;
					loadLvQaskData(2,user.getUid(),pageIndex,lvXbAskHandler,3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvXbSay.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvXbSay.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQaskData(2,user.getUid(),0,lvXbAskHandler, 2);
			}
		});
		
	}

	// 每日说
	private void initEveryone() {
		everyoneAdapter = new ListViewDaJiaShuoAdapter(this, lvEveryoneAskData,R.layout.ask_dajiashuo_item, this);
		lvEveryone_footer = this.getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvEveryone_foot_more = (TextView) lvEveryone_footer.findViewById(R.id.listview_foot_more);
		lvEveryone_foot_progress = (ProgressBar) lvEveryone_footer.findViewById(R.id.listview_foot_progress);
		lvEveryoneSay = (PullToRefreshListView) this.findViewById(R.id.ask_listview_everyonesay);
		lvEveryoneSay.addFooterView(lvEveryone_footer);//绑定底部显示的TextView
		lvEveryoneSay.setAdapter(everyoneAdapter);
		// Only tab 0's list shows or hides the top switch bar as the finger drags.
		lvEveryoneSay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int m = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = m;
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					// 手指下滑显示切换栏，上滑隐藏
					int t = m - mMotionY;
					if (t > 20) {
						swithbar.setVisibility(View.VISIBLE);
					} else if (t < -20) {
						swithbar.setVisibility(View.GONE);
					}
				}
				// Returning false lets the list still receive the touch, so scrolling and
				// pull-to-refresh keep working.
				return false;
			}
		});
		lvEveryoneSay.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvEveryoneSay.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(lvEveryoneAskData.isEmpty()) 
					return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if(view.getPositionForView(lvEveryone_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvEveryoneSay.getTag());
				//状态1：还有更多数据可加载，置为2：加载中
				if(scrollEnd && lvDataState==1){
					lvEveryoneSay.setTag(2);
					lvEveryone_foot_more.setText(R.string.load_ing);
					lvEveryone_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					int pageIndex = lvEveryoneSumData/20;
					loadLvQaskData(1,user.getUid(),pageIndex,lvEveryoneAskHandler,3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvEveryoneSay.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvEveryoneSay.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvQaskData(1,user.getUid(),0,lvEveryoneAskHandler, 2);
			}
		});
	}

	//获取每日说数据
	private void loadEveryoneSayData() {
		//初始化listview的handler
		lvEveryoneAskHandler = this.getQaskHandler(lvEveryoneSay, everyoneAdapter, lvEveryone_foot_more, lvEveryone_foot_progress, 20);
		// Loads only when nothing is cached, so calling this again does not repeat a first load.
		if(lvEveryoneAskData.isEmpty()){
			loadLvQaskData(1,user.getUid(),0,lvEveryoneAskHandler,1);
		}
	}
	
	//获取小B好说数据
	private void loadXbSayData() {
		//初始化listview的handler
		lvXbAskHandler = this.getQaskHandler(lvXbSay, xbAdapter, lvXb_foot_more, lvXb_foot_progress, 20);
		if(lvXbAskData.isEmpty()){
			loadLvQaskData(2,user.getUid(),0,lvXbAskHandler,1);
		}
	}
	
	/**
	 * @param catalog -- 数据目录1时表示每日说，2时表示小B好说
	 * @param senderID -- 当前用户ID
	 * @param pageIndex -- 页码
	 * @param handler -- 接收加载结果的handler
	 * @param action -- 动作类型1 首次加载，2 下拉刷新，3 加载更多
	 */
	protected void loadLvQaskData(final int catalog, final int senderID, final int pageIndex, final Handler handler, final int action){
		// Each call starts its own thread. Replies are only ordered by when they arrive at the
		// Handler.
		new Thread() {
			@Override
			public void run() {
				boolean isRefresh = true;//标识确认在服务端刷新
				
				AskList list = null;//数据库读取的list
				Message msg = new Message();
				try {
					if(catalog==1){
						// Tab 0 uses the single-item fetch; any other catalog uses the grouped
						// fetch.
						list = appContext.getQaskListSingle(catalog, senderID, pageIndex, isRefresh);
					}else{
						list = appContext.getQaskList(catalog, senderID, pageIndex, isRefresh);
					}
					
					// A non-negative what carries the returned page size. -1, set below on
					// AppException, marks an error, and obj then carries the exception.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前动作为何种动作（重新获取数据、加载更多、刷新）
				if(catalog==1){
					// arg2 tells handleLvQaskData which backing list to update: 6 for tab 0, 7 for
					// tab 1.
					msg.arg2 = 6;//告知handler当前列表为每日说
				}else{
					msg.arg2 = 7;//告知handler当前列表为小B好说
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * listview中数据加载中
	 * @param adapter
	 * @param lv ---每日说或小B好说的listview
	 * @param more ---listview底部提醒更多数据
	 * @param progress ---progressbar
	 * @param pageSize
	 * @return
	 */
	protected Handler getQaskHandler(final PullToRefreshListView lv,final BaseAdapter adapter, final TextView more,final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// The page is merged before the adapter is notified, so the list redraws with the
				// new rows.
				if(msg.what >= 0){
					HomeTopItemWen.this.handleLvQaskData(msg.what, msg.obj, msg.arg2, msg.arg1);//处理抽取出的数据（包括第一次加载数据、加载更多数据（上拉）、刷新数据）
					
					// 列表状态：1 还有更多，3 已全部加载，4 无数据
					if(msg.what <pageSize){
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					}else if(msg.what == pageSize){
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
					//有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(context);
				}
				// Checked after every reply, error or not. An empty adapter always ends in state 4
				// and overrides the state set above.
				if(adapter.getCount()==0){
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				// The footer spinner, shown by the scroll listener, is hidden for every kind of
				// reply.
				progress.setVisibility(ProgressBar.GONE);
				// Action 2 finishes the pull header with a "last updated" label plus the current
				// time. Action 4 finishes it without a label. Both scroll back to the top.
				if(msg.arg1 == 2){
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				}else if(msg.arg1 == 4){
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}
	
	/**
	 * 抽取出的数据
	 * 
	 * @param what
	 *            数据长度，即从服务器读取到的数据大小
	 * @param obj
	 *            传递的数据
	 * @param objtype
	 *        表示listview的数据类型：6 每日说，7 小B好说
	 * @param actiontype
	 * 			  动作类型：1 首次加载，2 下拉刷新，3 加载更多
	 */
	protected void handleLvQaskData(int what, Object obj, int objtype, int actiontype) {
		// Actions 1, 2 and 4 replace the whole backing list and reset the fetched count to this
		// page's size. Action 3 appends to the list and adds to the count.
		int newdata = 0;
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			AskList nlist = (AskList) obj;
			switch (objtype) {
			case 6:
				lvEveryoneSumData = what;//获取的数据长度
				if (actiontype == 2 && lvEveryoneAskData.size() > 0) {
					//统计新增数据条数
					for (List<Ask> news : nlist.getAskList()) {
						boolean b = false;
						for (Ask news2 : lvEveryoneAskData) {
							if (news.get(0).getQASKID() == news2.getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							newdata++;
					}
				}
				// Clears and refills the same list object the adapter was built with, so the
				// adapter sees the new rows.
				lvEveryoneAskData.clear();
				lvEveryoneAskData.addAll(nlist.getAskListSigle());
				break;
			case 7:
				lvXbSumData = what;//获取的数据长度
				if (actiontype == 2 && lvXbAskData.size() > 0) {
					//统计新增数据条数
					for (List<Ask> news : nlist.getAskList()) {
						boolean b = false;
						for (List<Ask> news2 : lvXbAskData) {
							if (news.get(0).getQASKID() == news2.get(0).getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							newdata++;
					}
				}
				// Tab 1 keeps whole groups, each a List<Ask>. Elsewhere in this method a group is
				// identified by the id of its first Ask.
				lvXbAskData.clear();
				lvXbAskData.addAll(nlist.getAskList());
				break;
			}
			break;
		//************************************* 加载更多的 *********************************//
		case 3://加载更多的
			AskList list = (AskList) obj;
			switch (objtype) {
			case 6:
				// The count grows by the server's page size even when duplicates are dropped
				// below, so the next page index stays in step with the server's pages.
				lvEveryoneSumData += what;//获取的数据长度
				if (lvEveryoneAskData.size() > 0) {
					//每日说数据需要去重,列表数据增量处理
					for (Ask news : list.getAskListSigle()) {
						boolean b = false;
						for (Ask news2 : lvEveryoneAskData) {
							if (news.getQASKID() == news2.getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvEveryoneAskData.add(news);
					}
				} else {
					lvEveryoneAskData.addAll(list.getAskListSigle());
				}
				break;
			case 7:
				lvXbSumData += what;//获取的数据长度
				if (lvXbAskData.size() > 0) {
					//小B好说数据需要去重,列表数据增量处理
					for (List<Ask> news : list.getAskList()) {
						boolean b = false;
						for (List<Ask> news2 : lvXbAskData) {
							// Groups are compared by their first Ask's QASKID; a group whose first
							// id is already listed is not appended.
							if (news.get(0).getQASKID() == news2.get(0).getQASKID()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvXbAskData.add(news);
					}
				} else {
					lvXbAskData.addAll(list.getAskList());
				}
				break;
			}
			break;
		}
	}

	// 初始化各个元素
	private void initElements() {
		swithbar = (LinearLayout) findViewById(R.id.swithbar);
		ask_xbsay = (LinearLayout) findViewById(R.id.ask_xbsay);
		tvEveryoneSay = (TextView) findViewById(R.id.ask_tv_everyonesay);
		tvXBsay = (TextView) findViewById(R.id.ask_tv_xbsay);
		tvAsk = (TextView) findViewById(R.id.ask_tv_ask);
		lvEveryoneSay = (PullToRefreshListView) findViewById(R.id.ask_listview_everyonesay);
		lvXbSay = (PullToRefreshListView) findViewById(R.id.ask_listview_xbsay);
		tvEveryoneSay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the tab that is already active does nothing.
				if (curIndex != 0) {
					curIndex = 0;
					tvEveryoneSay.setBackgroundColor(Color.parseColor("#42c09b"));
					tvXBsay.setBackgroundColor(Color.parseColor("#eeeeee"));
					tvAsk.setText("我要提问");
					ask_xbsay.setVisibility(View.GONE);
					lvEveryoneSay.setVisibility(View.VISIBLE);
					//首次打开页面已自动加载，此处仅在无数据时加载
					if (lvEveryoneAskData.isEmpty()) {
						loadLvQaskData(1, user.getUid(), 0, lvEveryoneAskHandler, 1);
					} 
				}
			}
		});
		tvXBsay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curIndex != 1) {
					tvXBsay.setBackgroundColor(Color.parseColor("#42c09b"));
					tvEveryoneSay.setBackgroundColor(Color.parseColor("#eeeeee"));
					curIndex = 1;
					tvAsk.setText("问问小编");
					ask_xbsay.setVisibility(View.VISIBLE);
					lvEveryoneSay.setVisibility(View.GONE);
					// The first visit to tab 1 goes through loadXbSayData, which also creates
					// lvXbAskHandler. The scroll, refresh and onRestart paths for this list depend
					// on that Handler.
					if (lvXbAskData.size() == 0) {
						loadXbSayData();
					}
				}
			}
		});
		tvAsk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Signed-out users get a dialog that can open the login screen. The negative
				// button's empty listener just lets the dialog close.
				if (!AppContext.isLogin) {
					Dialog alertDialog = new AlertDialog.Builder(context)
							.setTitle("亲爱的小伙伴").setMessage("您需要登录才能使用此功能噢，现在就去登录好吗？")
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("好",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent(HomeTopItemWen.this, HomeThirdPartyLogin.class);
									context.startActivity(intent);
								}
							})
							.setNegativeButton("先逛逛",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {

								}
							}).create();// 创建对话框
					alertDialog.show();// 显示对话框
				} else {
					// v is the ask_tv_ask view itself, so this lookup returns v. Its text, set by
					// the tab clicks, chooses the mode.
					TextView tv = (TextView) v.findViewById(R.id.ask_tv_ask);
					if (tv.getText().toString().equals("我要提问")) {
						Intent intent = new Intent(HomeTopItemWen.this,Ask_pub.class);
						HomeTopItemWen.this.startActivity(intent);
					} else {
						// In tab 1 the publish screen receives, under key "ask", an Ask whose
						// QASKID and SourceID are both 0. In tab 0 it is opened with no extras.
						Ask ask = new Ask();
						ask.setQASKID(0);
						ask.setSourceID(0);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ask", ask);
						Intent intent = new Intent(HomeTopItemWen.this,Ask_pub.class);
						intent.putExtras(bundle);
						HomeTopItemWen.this.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void saveZanAndNotify(final int qaskID ,final int goodtimes) {
		// The "zan" property holds liked ids wrapped in commas, such as ",13,27,".
		final String zanStrings = appContext.getProperty("zan");//防止二次赞操作
		// Searching for ",id," avoids partial matches: with ",13," stored, id 3 searches for ",3,"
		// and is not found.
		if(zanStrings != null && !zanStrings.isEmpty() && zanStrings.indexOf(","+qaskID+",") >= 0){
			Toast.makeText(this, "已赞过了哦", Toast.LENGTH_SHORT).show();
		}else{
			// Each count label carries the tag "qid" followed by its question id. If that row is
			// not on screen the result is null, and only the property is updated.
			final TextView goodtimesView = (TextView) getWindow().getDecorView().findViewWithTag("qid"+qaskID);
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("qaskID", qaskID+"");
			properties.put("senderid", "0");
			WebServiceUtils.callWebService("insertZanQASK", properties, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack(SoapObject result) {
					Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();	
					// Appends the id after the existing trailing comma. For example, ",13," with
					// id 3 becomes ",13,3,". With nothing stored yet, the value starts as ",3,".
					String tempZanString = zanStrings + qaskID +",";
					if(zanStrings == null || zanStrings.isEmpty())
						tempZanString = ","+qaskID+",";
					appContext.setProperty("zan", tempZanString);
					if(goodtimesView != null)
						goodtimesView.setText(""+(goodtimes+1));
				}
			});
		}
	}
	@Override
	protected void onResume() {
		if(AppContext.isLogin){
			// Message 1 goes to the inherited updateUserIconHandler when the user is logged in,
			// for example after coming back from the login screen.
			updateUserIconHandler.sendEmptyMessage(1);//登录成功后返回并更新界面
		}
		// Page tracking starts here and is ended in onPause with the same page name, so each visit
		// is one matched start and end pair in both analytics libraries.
		StatService.onPageStart(this, appContext.getString(R.string.str_niwenwoda));
		MobclickAgent.onPageStart(appContext.getString(R.string.str_niwenwoda));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, appContext.getString(R.string.str_niwenwoda));
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_niwenwoda));
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
