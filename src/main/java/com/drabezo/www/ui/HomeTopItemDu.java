/*
 * Shows a pull-to-refresh list of film-review items and opens Detail_FilmReview for a tapped row.
 * The rows are loaded in pages of 20 through the inherited loadLvBaseInfoData, with 2 as its first
 * argument. onCreate builds the list, its footer and its listeners, then starts the first load
 * only if the inherited data list is empty. Loads also start on pull-to-refresh, which always asks
 * for page 0, and when the footer is reached while the list's tag is 1; each load first shows the
 * top progress bar, and hiddenProgressBar hides it again. Page analytics start in onResume and end
 * in onPause, and onDestroy records the leave time.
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
import com.drabezo.www.dataprovider.ListViewFilmReviewAdapter;
import com.drabezo.www.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeTopItemDu extends BaseActivity {
	/**
	 * Built in initBaseInfoListView as a ListViewFilmReviewAdapter that lays each row out with
	 * listview_du.
	 */
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	/**
	 * Created in initListViewData from the inherited getLvHandler with a page size of 20, after
	 * the list views exist, and passed to every load.
	 */
	private Handler lvBaseInfoHandler;
	/**
	 * Top progress bar, made visible before each load and hidden again in hiddenProgressBar.
	 */
	private ProgressBar reflesh_progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookup the base onCreate makes
		// finds this screen's views.
		setContentView(R.layout.ui_hometopitemdu);
		super.onCreate(savedInstanceState);
		reflesh_progressBar = (ProgressBar) findViewById(R.id.reflesh_progressBar);
		super.initFooter(0);
		initBody();
	}
	/**
	 * The list and its footer must exist before initListViewData runs, because that method passes
	 * them to the handler it builds.
	 */
	private void initBody(){
		//状态栏上的按钮设置
		initBodyButtons();
		//初始化列表
		initBaseInfoListView();
		//初始化列表数据
		initListViewData();
	}
	
	private void initBodyButtons(){
		
	}
	private void initBaseInfoListView(){
		//为ListView设置Adapter
		lvBaseInfoAdapter = new ListViewFilmReviewAdapter(this,
				lvBaseInfoData, R.layout.listview_du);		
		
		//添加底部视图 注意要在setAdapter方法前调用，否则会出现listview的BUg
		lvBaseInfo_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvBaseInfo_foot_more=(TextView)lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		lvBaseInfo_foot_progress=(ProgressBar)lvBaseInfo_footer.findViewById(R.id.listview_foot_progress);
		lvBaseInfo = (PullToRefreshListView)findViewById(R.id.listview_qxyk);
		lvBaseInfo.addFooterView(lvBaseInfo_footer);//添加底部视图 必须在setAdapter前
		lvBaseInfo.setAdapter(lvBaseInfoAdapter);		
		//=====侦听过程============================================================================================================================	
		//侦听“listview item”
		lvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				//判断点击的是否为尾或头
				if(position==0||view==lvBaseInfo_footer)return;
				
				BaseInfo baseinfo;
				// The BaseInfo comes from the tag of the title view: either the row itself when it
				// is a bare TextView, or its theTitle child; a row with no tag is ignored at the
				// null check below.
				if(view instanceof TextView){
					TextView textitem=(TextView)view;
					baseinfo=(BaseInfo) textitem.getTag();
				}else{
					TextView reTitle=(TextView)view.findViewById(R.id.theTitle);
					baseinfo=(BaseInfo) reTitle.getTag();
				}
				
				if(baseinfo==null) return;			
				//跳转到详情页
				Intent intent = new Intent(HomeTopItemDu.this, Detail_FilmReview.class);
				 // The item reaches Detail_FilmReview as a Serializable extra under the key
				 // baseinfo.
				 Bundle bundle = new Bundle();                
                 bundle.putSerializable("baseinfo", baseinfo);
                 intent.putExtras(bundle);
				HomeTopItemDu.this.startActivity(intent);
			}
		});
		
		lvBaseInfo.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded before any check, so the pull-to-refresh list still gets every scroll
				// state even when paging is skipped.
				lvBaseInfo.onScrollStateChanged(view, scrollState);
				
				//数据为空则不允许翻屏
				if(lvBaseInfoData.isEmpty()) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				// The end counts as reached only when the footer's position equals the last
				// visible position; a lookup that throws is treated as not at the end.
				try {
					if(view.getPositionForView(lvBaseInfo_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Tag 1 means another page may be loaded; setting 2 before the request stops later
				// scroll events from starting a second load until the tag changes again.
				int lvDataState = StringUtils.toInt(lvBaseInfo.getTag());
				if(scrollEnd && lvDataState == 1)
				{
					lvBaseInfo.setTag(2);
					lvBaseInfo_foot_more.setText(R.string.load_ing);
					lvBaseInfo_foot_progress.setVisibility(View.VISIBLE);
					// Page index is the number of rows already loaded divided by 20, so 40 rows
					// give index 2; the initial and refresh loads use index 0 for the first page.
					int pageIndex = lvBaseInfoSumData/20;
					reflesh_progressBar.setVisibility(View.VISIBLE);
					loadLvBaseInfoData(2,0, pageIndex, lvBaseInfoHandler, 3);
				}
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvBaseInfo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		lvBaseInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 0 and shows the top bar like the other loads.
				reflesh_progressBar.setVisibility(View.VISIBLE);
				loadLvBaseInfoData(2,0, 0, lvBaseInfoHandler, 2);
			}
		});
		
	}
	@Override
	protected void hiddenProgressBar() {
		// Override of the base hook; on this screen it hides the top bar that is shown before each
		// load.
		reflesh_progressBar.setVisibility(View.GONE);
	}
	//初始化ListView数据
	private void initListViewData() {	
		//初始化
		lvBaseInfoHandler = getLvHandler(lvBaseInfo, lvBaseInfoAdapter, lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		//判断列表是否为空，若为空，加载数据
		if(lvBaseInfoData.isEmpty()) {			
			// Loads only when the inherited data list is empty, so data already held is shown
			// without a new request.
			reflesh_progressBar.setVisibility(View.VISIBLE);		
			loadLvBaseInfoData(2,0, 0, lvBaseInfoHandler, 1);
		}	
	}

	@Override
	protected void onResume() {
		// When a user is logged in, message 1 goes to the inherited updateUserIconHandler before
		// the analytics calls.
		if(AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
	    }
		// The same str_shuoshuody page name is used here and in onPause, so each page start has an
		// end under the same name.
		StatService.onPageStart(HomeTopItemDu.this, appContext.getString(R.string.str_shuoshuody));
		MobclickAgent.onPageStart(appContext.getString(R.string.str_shuoshuody)); 
		MobclickAgent.onResume(this);
		super.onResume();	
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(HomeTopItemDu.this, appContext.getString(R.string.str_shuoshuody));
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_shuoshuody)); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

@SuppressLint("SimpleDateFormat")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the moment this screen was destroyed under its own key, c_2_leaveTime, in the
		// yyyy-MM-dd HH:mm:ss pattern.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		appContext.setProperty("c_2_leaveTime", sf.format(new Date()));
	}	
}
