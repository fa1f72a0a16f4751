/*
 * Activity that shows a pull-to-refresh list with a "more" footer and opens Detail_Movie for a
 * tapped row. onCreate calls initBody, which builds the adapter, footer and listeners first;
 * initListViewData then creates the result handler and starts the first load if the inherited
 * lvBaseInfoData list is empty. Later loads come from a pull-down refresh (page 0) or from
 * scrolling the footer into view while the list tag reads 1. Every load goes through the inherited
 * loadLvBaseInfoData with 6 as first argument and lvBaseInfoHandler as receiver. The refresh
 * progress bar is shown before each load and hidden by the hiddenProgressBar override.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewMovieAdapter;
import com.drabezo.www.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class HomeTopItemYi extends BaseActivity{
	
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;	//内容适配器
	/**
	 * Assigned in initListViewData, after the listeners are registered; the listeners only read it
	 * when a scroll or refresh event fires, which is after onCreate has finished.
	 */
	private Handler lvBaseInfoHandler;					//用于异步处理内容的Handler对象
	private ProgressBar reflesh_progressBar;		// 刷新的进度条
	
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so views in this layout already exist
		// when the base setup and initFooter run.
		this.setContentView(R.layout.ui_hometopitemyi);
		super.onCreate(savedInstanceState);
		
		//初始化
		reflesh_progressBar = (ProgressBar)findViewById(R.id.reflesh_progressBar);
		
		//初始化界面按钮→
		super.initFooter(0);	//底层按钮
	
		// Must run after reflesh_progressBar is found, because initListViewData may make it
		// visible right away.
		initBody();
	}
	/**
	 * 用来获取任务 在 onCreate 中执行的任务
	 */
	private void initBody(){
		initBodyButtons();			//初始化页面功能按钮
		initBaseInfoListView();		//初始化内容内容体
		// Runs last because getLvHandler takes the list, adapter and footer views that
		// initBaseInfoListView creates; called earlier, it would receive nulls.
		initListViewData();			//初始化内容体中的数据
	}
	@Override
	protected void hiddenProgressBar() {
		reflesh_progressBar.setVisibility(View.GONE);
	}
	/**
	 * description: 初始化此页面的按钮(本页面暂无按钮)
	 */
	private void initBodyButtons(){
	}
	/**
	 * description: 初始化内容体中的ListView对象
	 * 
	 * 完成了三件事： 加载适配器 加载footer 分别为listview设置监听事件
	 */
	private void initBaseInfoListView(){
		//为内容适配器对象赋值
		lvBaseInfoAdapter = new ListViewMovieAdapter(this, lvBaseInfoData, R.layout.listview_leftphoto_righttitlewithphoto);
		
		//初始化 提示更多的底部
		lvBaseInfo_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvBaseInfo_foot_more = (TextView)lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		lvBaseInfo_foot_progress = (ProgressBar)lvBaseInfo_footer.findViewById(R.id.listview_foot_progress);
		
		//初始化轮针推荐的list列表
		lvBaseInfo = (PullToRefreshListView)findViewById(R.id.listview_gy);//得到ListView对象
		
		// The footer is added before setAdapter, since older ListView versions throw when a footer
		// is added after the adapter is set.
		lvBaseInfo.addFooterView(lvBaseInfo_footer);//添加底部视图
		
		lvBaseInfo.setAdapter(lvBaseInfoAdapter);//data+adapter=listview
		lvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 点击判断是否 是footerView 并防止数组越界
				if(position == 0 || view == lvBaseInfo_footer) return;
				
				BaseInfo baseinfo;
				// A row that is itself a TextView carries the BaseInfo as its own tag; other rows
				// keep it on the movie_title TextView.
				if(view instanceof TextView){
					baseinfo = (BaseInfo)view.getTag();
				}else{
					TextView theTitle = (TextView)view.findViewById(R.id.movie_title);
					// The tapped row's title is recolored with detailFontColor before the detail
					// screen opens.
					theTitle.setTextColor(getResources().getColor(R.color.detailFontColor));
					baseinfo = (BaseInfo)theTitle.getTag();
				}
				// A row without a BaseInfo tag opens nothing.
				if(baseinfo == null) return;
				
			    Intent intent = new Intent(HomeTopItemYi.this, Detail_Movie.class);
				Bundle bundle = new Bundle();
				// The whole BaseInfo is passed as a serializable extra under the key "baseinfo".
				bundle.putSerializable("baseinfo", baseinfo);
				intent.putExtras(bundle);
			    startActivity(intent);
				
			}
		});
		lvBaseInfo.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded to the pull-to-refresh list first, so that widget still
				// sees every scroll state change even when this method returns early.
				lvBaseInfo.onScrollStateChanged(view, scrollState);
				
				//数据无内容时直接返回
				if(lvBaseInfoData.isEmpty()) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end of the list counts as reached only when the footer is the last
					// visible position; any exception leaves scrollEnd false, so no page is
					// requested.
					if(view.getPositionForView(lvBaseInfo_footer) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch (Exception e) {}
				
				int lvDataState = StringUtils.toInt(lvBaseInfo.getTag());
				if(scrollEnd && lvDataState == 1){//1: 还有更多数据
					// Setting the tag to 2 before the request means a second scroll stop during
					// loading fails the check for 1 and cannot start a duplicate load.
					lvBaseInfo.setTag(2);//2: 加载中
					lvBaseInfo_foot_more.setText(R.string.load_ing);
					lvBaseInfo_foot_progress.setVisibility(View.VISIBLE);
					
					//当前pageIndex
					int pageIndex = lvBaseInfoSumData / 20;
					
					reflesh_progressBar.setVisibility(View.VISIBLE);
					
					//滚动加载下一页的内容
					loadLvBaseInfoData(6, 0, pageIndex, lvBaseInfoHandler, 3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lvBaseInfo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
			}
		});
		
		//添加底部视图后,下拉刷新
		lvBaseInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {			
				reflesh_progressBar.setVisibility(View.VISIBLE);
				// A pull-down always requests page 0, with 2 as the last argument where scroll
				// loads pass 3 and the first load passes 1.
				loadLvBaseInfoData(6, 0, 0, lvBaseInfoHandler, 2);
			}
			
		});
	}
	
	/**
	 * description: 初始化ListView中的数据
	 */
	private void initListViewData(){
		lvBaseInfoHandler = this.getLvHandler(lvBaseInfo, lvBaseInfoAdapter, lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
	
		//如果 显示的数据为空 则加载内容
		if(lvBaseInfoData.isEmpty()){
			reflesh_progressBar.setVisibility(View.VISIBLE);
			loadLvBaseInfoData(6, 0, 0,lvBaseInfoHandler, 1);
		}
	}
	
	@Override
	protected void onResume() {
		//如果是 登陆用户 的话 ,执行此 Handler 
		if(AppContext.isLogin)
		{
			// Message 1 goes to the inherited updateUserIconHandler only for a logged-in user.
			updateUserIconHandler.sendEmptyMessage(1);
		}
		//百度统计
		StatService.onPageStart(this,appContext.getString(R.string.str_duomangongyi));
		//友盟统计
		MobclickAgent.onPageStart(appContext.getString(R.string.str_duomangongyi));
		// Page start here pairs with the page end in onPause, both using the same string resource;
		// the two must keep the same name to be matched.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//百度统计
		StatService.onPageEnd(this,appContext.getString(R.string.str_duomangongyi));
		
		//友盟统计
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_duomangongyi));
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//赋值离开时间
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The key's 6 matches the first argument this screen passes to loadLvBaseInfoData; the
		// time is stored as text, for example "2000-01-01 08:30:00".
		appContext.setProperty("c_6_leaveTime", sf.format(new Date()));
	}
	
}
