/*
 * Builds the home screen: eight image buttons that open section screens, a date line, a refresh
 * button and a list of recommended items, all wired up in onCreate. The list is filled by the
 * inherited loadLvBaseInfoData, which reports back through the Handler from getHomeLvHandler; that
 * handler hides the progress bar, hands results to handleLvData, tags the list and notifies the
 * adapter. The list is reloaded in three ways: on the first load when the shared data list is
 * empty, through the pull-down callback after a delay, and through the refresh button in onTouch.
 * On launch, a disclaimer dialog is shown until the user agrees; once the agreement is stored, a
 * version check runs instead.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evlalor.sdk.GameCenter;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.ActivityManager;
import com.drabezo.www.R;
import com.drabezo.www.api.ApiClient;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.UIHelper;
import com.drabezo.www.common.VersoinAsyncTask;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewHomeMovieAdapter;
import com.drabezo.www.utils.DrabezoUtils;
import com.drabezo.www.widget.BadgeView;
import com.drabezo.www.widget.CustomSMDialog;
import com.drabezo.www.widget.PullDownElasticImp;
import com.drabezo.www.widget.PullDownScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主页活动
 * 
 */
public class Main extends BaseActivity implements View.OnTouchListener,
		PullDownScrollView.RefreshListener {

	/**
	 * Holds this activity so that the dialog builder and the anonymous listeners can use it as
	 * their Context.
	 */
	private Context context = this;
	private PullDownScrollView mPullDownScrollView;
	
	private TextView lastestRecommandTextView;
	private TextView timeTextView;
	private ImageView refleshBt;
	private ScrollView main_scrollview;
	private ProgressBar main_list_reflesh_progressBar;
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	private Handler lvBaseInfoHandler;
	private ListView mylvBaseInfo;
	//最新更新时间
	private Date lastUpTime;
	private BadgeView badgeDu;
	private BadgeView badgeKan;
	private BadgeView badgeTing;
	private BadgeView badgeYi;
	private BadgeView badgeYue;
	private BadgeView badgeYu;
	private ImageView btn_Home_movie;
	private ImageView btn_Home_music;
	private ImageView btn_Home_filmreview;
	private ImageView btn_Home_release;
	private ImageView btn_Home_game;
	private ImageView btn_Home_ask;
	private ImageView btn_Home_gongyi;
	private ImageView btn_Home_poster;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Created here because onKeyDown passes every back-key press to this helper.
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		if (!appContext.isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		isIndexPage = true;
		super.initFooter(0);
		initBody();
		//后台图片的异步获取
		checkBackGround();
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		// The isAgreeSM property is written only by the dialog's agree button, so the dialog
		// appears on every launch until the user agrees, and the version check is skipped on any
		// launch that shows it.
		if(appContext.getProperty("isAgreeSM")==null)
		{
			setSM();
		}
		else
		{
			checkUpdate();
		}
			
	}
	/**
	 * Builds the disclaimer dialog with an empty message; agreeing stores "yes" under isAgreeSM so
	 * that later launches go to checkUpdate instead.
	 */
	private void setSM()
	{
		CustomSMDialog.Builder builder = new CustomSMDialog.Builder(context);
		builder.setMessage("");
		builder.setTitle("免责声明");
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				appContext.setProperty("isAgreeSM", "yes");
				dialog.dismiss();
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining closes every activity through ActivityManager and then ends the process, so
				// the app cannot be used without agreeing.
				ActivityManager.getInstance().exit();
				System.exit(0);
			}
		});
		builder.create().show();
	}
	/**
	 * 从网络地址中下载最新的版本信息
	 */
	private void checkUpdate(){
		if(appContext.isNetworkConnected()){
			// The version file path is appended to the siteWeb string resource, and the task
			// receives both the activity and the context; nothing runs when offline.
			String url = context.getString(R.string.siteWeb)+"apk/version.txt";
			VersoinAsyncTask versionAsyncTask = new VersoinAsyncTask(Main.this, context);
			versionAsyncTask.execute(url);
		}
	}
	
	/**
	 * 下拉刷新：回调接口
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		// 请求刷新数据
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// 显示更新时间
						if (lastUpTime == null) {
							// On the first refresh there is no earlier time, so the time is set to
							// now and the shown difference starts from this moment.
							lastUpTime = new Date();
						}
						// 完成刷新
						mPullDownScrollView.finishRefresh("上次刷新时间:"
								+ DrabezoUtils.getTimeDiff(lastUpTime));
						// 记录刷新时间
						lastUpTime = new Date();
						// 清空列表并且重新加载
						lvBaseInfoData.clear();
						// Uses the same arguments and handler as the first load, so the reply goes
						// through getHomeLvHandler like any other load; the data is cleared first
						// so that the reload does not append to the old rows.
						loadLvBaseInfoData(0, 0, 0, lvBaseInfoHandler, 2);
						//设置为空以后要重新设置adapter
						mylvBaseInfo.setAdapter(lvBaseInfoAdapter);

						
					}
				}, 2000);
	}
	/**
	 * 重新启动
	 */
	@Override 
	protected void onRestart(){
		super.onRestart();
		Log.i("main onRestart", "Yes");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放imags
		
		btn_Home_movie.setImageResource(0);
		btn_Home_music.setImageResource(0);
		btn_Home_filmreview.setImageResource(0);
		btn_Home_release.setImageResource(0);
		btn_Home_ask.setImageResource(0);
		btn_Home_gongyi.setImageResource(0);
		btn_Home_poster.setImageResource(0);
		btn_Home_game.setImageResource(0);
	}

	/**
	 * The order matters: the handler created in initListViewData captures mylvBaseInfo and
	 * lvBaseInfoAdapter, so the list must be set up first; the progress bar and refresh button the
	 * handler touches come from initBodyButtons.
	 */
	private void initBody(){
		initBodyButtons();
		//初始化Listview
		initBaseInfoListView();
		//初始化Listview的数据
		initListViewData();
	}
	@SuppressLint("SimpleDateFormat")
	private void initBodyButtons(){
		main_scrollview = (ScrollView)findViewById(R.id.main_scrollview);
		lastestRecommandTextView = (TextView)findViewById(R.id.TextView01);
		//进度条
		main_list_reflesh_progressBar = (ProgressBar)findViewById(R.id.main_list_reflesh_progressBar);
		btn_Home_movie = (ImageView)findViewById(R.id.imv_kan);
		btn_Home_music = (ImageView)findViewById(R.id.imv_ting);
		btn_Home_filmreview = (ImageView)findViewById(R.id.imv_du);
		btn_Home_release = (ImageView)findViewById(R.id.imv_yu);
		btn_Home_game = (ImageView)findViewById(R.id.imv_wan);
		btn_Home_ask = (ImageView)findViewById(R.id.imv_wen);
		btn_Home_gongyi = (ImageView)findViewById(R.id.imv_yi);
		btn_Home_poster = (ImageView)findViewById(R.id.imv_yue);
		
		// Each tag selects a case in onTouch, and the tag order differs from the field order:
		// filmreview is 1 and music is 2. The refresh button gets tag 8 below.
		btn_Home_movie.setTag(0);
		btn_Home_filmreview.setTag(1);
		btn_Home_music.setTag(2);
		btn_Home_release.setTag(3);
		btn_Home_game.setTag(4);
		btn_Home_ask.setTag(5);
		btn_Home_gongyi.setTag(6);
		btn_Home_poster.setTag(7);
		btn_Home_movie.setOnTouchListener(this);
		btn_Home_music.setOnTouchListener(this);
		btn_Home_filmreview.setOnTouchListener(this);
		btn_Home_release.setOnTouchListener(this);
		btn_Home_game.setOnTouchListener(this);
		btn_Home_ask.setOnTouchListener(this);
		btn_Home_gongyi.setOnTouchListener(this);
		btn_Home_poster.setOnTouchListener(this);

		timeTextView = (TextView) findViewById(R.id.TextViewTime);
		refleshBt = (ImageView)findViewById(R.id.reflesh_main_list);
		refleshBt.setTag(8);
		// Shows the day as year, month and day in Chinese units, followed by the weekday name from
		// getWeekOfDate.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		timeTextView.setText(sf.format(new Date()) + " " + getWeekOfDate(new Date()));
		refleshBt.setOnTouchListener(this);
	}
	/**
	 * 初始化界面数据
	 */
	private void initListViewData(){
		//初始化handler对象，实现异步加载数据
		lvBaseInfoHandler = this.getHomeLvHandler(mylvBaseInfo, lvBaseInfoAdapter,
				lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		//判断数据内容是否为空，空的情况下加载数据，第一次加载
		if(lvBaseInfoData.isEmpty())
			loadLvBaseInfoData(0, 0, 0, lvBaseInfoHandler, 2);
		
	}
	/**
	 * listview的Handler，主要实现本地数据与网络数据的交互，数据与界面view的渲染
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @return
	 */
	protected Handler getHomeLvHandler(final ListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Captures the activity so that the error toast inside the anonymous Handler can be given
		// a Context.
		final Main main = this;
        return new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, success or error, and undoes the swap that onTouch case
				// 8 makes before it loads.
				main_list_reflesh_progressBar.setVisibility(View.GONE);
				refleshBt.setVisibility(View.VISIBLE);
				// A non-negative what means success; handleLvData receives arg2 before arg1. The
				// list's tag then records the outcome: 3 after data, 1 after an error and 4 when
				// the adapter is empty.
				if(msg.what >= 0){
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					lv.setTag(3);
					adapter.notifyDataSetChanged();
					lv.setFocusable(false);
				}
				else if(msg.what == -1){
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					// The footer text, normally the back-to-top label, is replaced with the load
					// error text; a what below -1 only resets the progress bar and may set the
					// empty tag.
					more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(main);
				}
				// Checked after both branches, so an empty adapter ends with tag 4 even after a
				// success or an error.
				if(adapter.getCount()==0){
					lv.setTag(4);
				}
			}
		};
	}
	/**
	 * 初始化ListView的配置
	 */
	@SuppressLint("ResourceAsColor")
	private void initBaseInfoListView(){
		// Inflated without a parent; clicking this footer scrolls the outer ScrollView to the top
		// instead of opening an item.
		lvBaseInfo_footer = getLayoutInflater().inflate(
				R.layout.listview_footer_common, null);
		lvBaseInfo_foot_more = (TextView) lvBaseInfo_footer
				.findViewById(R.id.listview_foot_common_textview);
		lvBaseInfo_foot_more.setText("返回顶部");
		lvBaseInfoAdapter = new ListViewHomeMovieAdapter(this,
				lvBaseInfoData, R.layout.listview_moviehomeitem);
		mylvBaseInfo = (ListView) findViewById(R.id.frame_listview_recommend);
		// The footer is added before setAdapter, which older Android versions require for footers.
		mylvBaseInfo.addFooterView(lvBaseInfo_footer);
		mylvBaseInfo.setAdapter(lvBaseInfoAdapter);
		
		mylvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(view==lvBaseInfo_footer)
					main_scrollview.fullScroll(ScrollView.FOCUS_UP);
				else
				{//电影事件，FilmReview面板下的电影和影评事件
					BaseInfo baseinfo = null;
					// A plain TextView row carries its BaseInfo in its own tag. Otherwise the
					// BaseInfo is taken from the movie_title view's tag, and that title is
					// recoloured to detailFontColor once it has been clicked.
					if(view instanceof TextView)
					{
						baseinfo = (BaseInfo)view.getTag();
					}
					else
					{
						TextView tv = (TextView)view.findViewById(R.id.movie_title);
						tv.setTextColor(getResources().getColor(R.color.detailFontColor));
						baseinfo = (BaseInfo)tv.getTag();
					}
					if(baseinfo!=null)
					{
						Intent intent;
						// Column ID picks the detail screen: 1 goes to movie, 2 and 5 to film
						// review, 3 to poster and 4 to music, and any other value to movie; for
						// example, column 5 opens Detail_FilmReview.
						switch(baseinfo.getColumnID())
						{
							case 1:
								intent = new Intent(Main.this, Detail_Movie.class);
								break;
							case 2:
								intent = new Intent(Main.this, Detail_FilmReview.class);
								break;
							case 3:
								intent = new Intent(Main.this, Detail_PosterActivity.class);
								break;
							case 4:
								intent = new Intent(Main.this, Detail_Music.class);
								break;
							case 5:
								intent = new Intent(Main.this, Detail_FilmReview.class);
								break;
							default:
								intent = new Intent(Main.this, Detail_Movie.class);
								break;
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("baseinfo", baseinfo);// 把BaseInfo对象添加到intent中
						intent.putExtras(bundle);// 然后利用Bundle机制传入到下一个activity
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * 双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the back key goes to the double-click exit helper; every other key keeps the
		// default handling.
		boolean result = false;
		if(keyCode!=KeyEvent.KEYCODE_BACK)
		{
			result = super.onKeyDown(keyCode, event);
		}
		else
		{
			result = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return result;
	}	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finished touch acts, so a press or a drag across a button opens nothing. The press
		// is taken so that the rest of the touch comes here; a drag that scrolls the page cancels it.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		// Every view given this listener carries an Integer tag from 0 to 8, set in
		// initBodyButtons.
		int pos = (Integer)v.getTag();
		switch(pos)
		{
			case 0:
				Intent intentKan = new Intent(this, HomeTopItemKan.class);
				startActivity(intentKan);
				break;
			case 1:
				Intent intentDu = new Intent(this, HomeTopItemDu.class);
				startActivity(intentDu);
				break;
			case 2:
				Intent intentTing = new Intent(this, HomeTopItemTing.class);
				startActivity(intentTing);
				break;
			case 3:
				Intent intentYu = new Intent(this, HomeTopItemYu.class);
				startActivity(intentYu);
				break;
			case 4:
				Intent intentWan = new Intent(this, GameCenter.class);
				startActivity(intentWan);
				break;
			case 5:
				Intent intentWen = new Intent(this, HomeTopItemWen.class);
				startActivity(intentWen);
				break;
			case 6:
				Intent intentYi = new Intent(this, HomeTopItemYi.class);
				startActivity(intentYi);
				break;
			case 7:
				Intent intentYue = new Intent(this, HomeTopItemYue.class);
				startActivity(intentYue);
				break;
			case 8:
				// The data is cleared and the adapter notified at once so the list empties, and
				// the refresh button is swapped for the progress bar until the handler's reply
				// restores them.
				lvBaseInfoData.clear();
				lvBaseInfoAdapter.notifyDataSetChanged();
				//显示进度
				main_list_reflesh_progressBar.setVisibility(View.VISIBLE);
				refleshBt.setVisibility(View.GONE);
				loadLvBaseInfoData(0, 0, 0, lvBaseInfoHandler, 2);
				break;
		}
		// Returning false after the release leaves the rest of the up event to the view's own
		// handling.
		return false;
	}

	@Override
	protected void onResume() {
        // Refreshes the user icon through the inherited handler, and only when a user is logged
        // in.
        if(AppContext.isLogin)
        	updateUserIconHandler.sendEmptyMessage(1);
		// Both analytics agents start a page under the same string resource, and onPause ends the
		// page under that same name.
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
	
	//检测未读消息
	@SuppressWarnings("unused")
	private void checkUnread()
	{
		//请求服务器
		if(appContext.isNetworkConnected())
		{
			// Network work runs on a worker thread, and the reply goes back to
			// setUnreadMessageHandler as a message with what set to 1. The query is made of
			// "column$time;" pairs for each column 1 to 6 that has a stored leave time.
			new Thread(){
				public void run() {
				try
				{
					String time="";
					if(appContext.getProperty("c_1_leaveTime")!=null)
						time+="1$"+appContext.getProperty("c_1_leaveTime")+";";
					if(appContext.getProperty("c_2_leaveTime")!=null)
						time+="2$"+appContext.getProperty("c_2_leaveTime")+";";
					if(appContext.getProperty("c_3_leaveTime")!=null)
						time+="3$"+appContext.getProperty("c_3_leaveTime")+";";
					if(appContext.getProperty("c_4_leaveTime")!=null)
						time+="4$"+appContext.getProperty("c_4_leaveTime")+";";
					if(appContext.getProperty("c_5_leaveTime")!=null)
						time+="5$"+appContext.getProperty("c_5_leaveTime")+";";
					if(appContext.getProperty("c_6_leaveTime")!=null)
						time+="6$"+appContext.getProperty("c_6_leaveTime")+";";
					time="1$2014-11-29;2$2014-11-28;";
					
					if(!time.isEmpty())
					{
						String url="http://apk.sample-site.example/api/apibasic/?s="+time;
						// Trims the URL, then replaces each remaining whitespace character with
						// %20 so the query can be sent.
						url = url.trim().replaceAll("\\s", "%20");
						Log.i("usl is :", url);
						String result = ApiClient.executeHttpGet(url);
						Message m = new Message();
						m.what=1;
						m.obj=result;
						setUnreadMessageHandler.sendMessage(m);
					}
				}catch(Exception e)
				{
					e.getMessage();
				}
			}
			}.start();
		}	
	}
	//读取未读消息数
	Handler setUnreadMessageHandler = new Handler(){
		  @Override
		  public void handleMessage(Message msg)
		  {
			  // Parses the reply as a JSON object and reads keys "1" to "6" as ints, each only
			  // when it is present.
			  String result = msg.obj.toString();
				JsonParser jsonparer = new JsonParser(); 
				JsonObject jsonObj = jsonparer.parse(result).getAsJsonObject(); 
				Log.i("jsonObj is:",jsonObj.toString());
				if(jsonObj.get("1") != null)
					jsonObj.get("1").getAsInt();
				if(jsonObj.get("2") != null)
					jsonObj.get("2").getAsInt();
				if(jsonObj.get("3") != null)
					jsonObj.get("3").getAsInt();
				if(jsonObj.get("4") != null)
					jsonObj.get("4").getAsInt();
				if(jsonObj.get("5") != null)
					jsonObj.get("5").getAsInt();
				if(jsonObj.get("6") != null)
					jsonObj.get("6").getAsInt();
		  }
		};
		//获取星期
		    public String getWeekOfDate(Date dt) {
		        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		        Calendar cal = Calendar.getInstance();
		        cal.setTime(dt);
		        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		        // weekDays directly; for example, Monday (2) gives index 1.
		        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		        if (w < 0)
		            w = 0;
		        return weekDays[w];
		    }
			/**判断后台背景更新**/
			private void checkBackGround(){
				// Runs on a worker thread only when a network is available; an AppException from
				// the check is discarded.
				if(appContext.isNetworkConnected())
				{
					new Thread(){
						public void run() {
							try
							{
								ApiClient.checkBackGround(appContext);
							} 
							catch (AppException e) {}
						}
					}.start();
				}
			}
}
