/*
 * Activity that shows posters in a GridView inside a PullToRefreshView and pages through them with
 * header and footer pulls. onCreate wires the adapter and this activity as both refresh listeners,
 * then fetches page 0 if lvBaseInfoData is empty. Pages are counted by curIndex: a footer pull
 * increments it before requesting, a header pull resets it to 0, and a failed footer load
 * decrements it. Every fetch goes through loadLvBaseInfoData with 3 as first argument and
 * lvBaseInfoHandler from getMusicHandler. That handler also hides the progress bar and ends both
 * pull animations.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.drabezo.www.dataprovider.ListViewPosterAdapter;
import com.drabezo.www.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页导航--最新导航--首页海宝新赏
 */
public class HomeTopItemYue extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;		//内容适配器
	private Handler lvBaseInfoHandler;		//用于异步处理内容的Handler对象
	private ProgressBar reflesh_progressBar;		// 刷新的进度条
	private PullToRefreshView mPullToRefreshListView;
	private GridView mGridView;
	/**
	 * Index of the last page requested; 0 means only the first page has been asked for.
	 */
	private int curIndex = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ui_hometopitemyue);
		// setContentView comes before super.onCreate, so the base setup finds this layout's views
		// in place.
		super.onCreate(savedInstanceState);
		
		//初始化
		super.initFooter(0);
		
		reflesh_progressBar = (ProgressBar)findViewById(R.id.reflesh_progressBar);
		mPullToRefreshListView = (PullToRefreshView)findViewById(R.id.poster_pull_refresh_view);
		mGridView = (GridView)findViewById(R.id.gridview);
		lvBaseInfo_foot_more = (TextView)findViewById(R.id.listview_foot_more);
		
		lvBaseInfoAdapter = new ListViewPosterAdapter(this, lvBaseInfoData,R.layout.grid_item_hbxs);
		// Built before any load starts, because initListViewData passes this handler to the first
		// fetch; lvBaseInfo_foot_progress is never assigned in this class.
		lvBaseInfoHandler = this.getMusicHandler(mPullToRefreshListView, lvBaseInfoAdapter, lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		
		mGridView.setAdapter(lvBaseInfoAdapter);
		mPullToRefreshListView.setOnHeaderRefreshListener(this);
		mPullToRefreshListView.setOnFooterRefreshListener(this);
		
		initListViewData();
	}
	
	/**
	 * description: 初始化ListView中的数据
	 */
	private void initListViewData(){
		if(lvBaseInfoData.isEmpty()){
			reflesh_progressBar.setVisibility(View.VISIBLE);
			
			loadLvBaseInfoData(3, 0, 0,lvBaseInfoHandler, 1);
		}
	}
	
	/**
	 * 用于异步处理界面UI加载与取消效果的句柄
	 */
	protected Handler getMusicHandler(final PullToRefreshView lv,final BaseAdapter adapter,final TextView more,final ProgressBar progress,final int pageSize){
		final HomeTopItemYue yue = this;
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is treated as success and handed to handleLvData, with arg2
				// and arg1 swapped into its last two parameters.
				if(msg.what >= 0){
					reflesh_progressBar.setVisibility(View.GONE);
					
					handleLvData(msg.what,msg.obj,msg.arg2,msg.arg1);
					
					//数据处理后的回调
					lv.setTag(3);
					adapter.notifyDataSetChanged();//刷新数据
					// Both pull animations are ended whichever pull started the load, so neither
					// stays stuck.
					mPullToRefreshListView.onHeaderRefreshComplete();
					mPullToRefreshListView.onFooterRefreshComplete();
				}else if(msg.what == -1){
					// Tag 1 puts the footer text back into its "more" state alongside the error
					// message.
					lv.setTag(1);//恢复到更多的状态
					more.setText(R.string.load_error);//load 的时候发现了错误
					((AppException)msg.obj).makeToast((Context)yue);//弹出错误提示
					// The spinners stop, and a failed next page is asked for again on the next pull.
					reflesh_progressBar.setVisibility(View.GONE);
					mPullToRefreshListView.onHeaderRefreshComplete();
					mPullToRefreshListView.onFooterRefreshComplete();
					// Only a failed load carrying arg1 3, the code footer pulls pass, rolls back
					// curIndex.
					if (msg.arg1 == 3)
						curIndex--;
				}
				// Runs after either outcome, so an empty adapter ends with tag 4 even after an
				// error.
				if(adapter.getCount()==0){
					lv.setTag(4);//显示数据为空
				}
			}
		};	
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		reflesh_progressBar.setVisibility(View.VISIBLE);
		// Pre-increment requests the next page: from curIndex 1 the request is page 2, and if it
		// fails the handler returns curIndex to 1.
		loadLvBaseInfoData(3, 0, ++curIndex, lvBaseInfoHandler, 3);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 0 makes the next footer pull ask for page 1 again after a reload.
		curIndex = 0;
		reflesh_progressBar.setVisibility(View.VISIBLE);
		
		loadLvBaseInfoData(3, 0, 0, lvBaseInfoHandler, 2);
	}

	@Override
	protected void onResume() {
		//如果是 登陆用户 的话 ,执行此 Handler 
		if(AppContext.isLogin)
		{
			updateUserIconHandler.sendEmptyMessage(1);
		}
		//百度统计
		StatService.onPageStart(this,appContext.getString(R.string.str_haibaoxinshang));
		//友盟统计
		MobclickAgent.onPageStart(appContext.getString(R.string.str_haibaoxinshang));
		MobclickAgent.onResume(this);
		// Page start under str_haibaoxinshang pairs with the page end in onPause, which uses the
		// same name.
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//百度统计
		StatService.onPageEnd(this,appContext.getString(R.string.str_haibaoxinshang));
		
		//友盟统计
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_haibaoxinshang));
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//赋值离开时间
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The 3 in the key matches the first argument used for every load here; the leave time is
		// saved as formatted text.
		appContext.setProperty("c_3_leaveTime", sf.format(new Date()));
	}
}
