/*
 * Shows the user's favourites in a pull-to-refresh list that pages in 20-item steps. onCreate
 * finds the views, then initElements builds the adapter, the list handler and the listeners, then
 * page 0 is requested if no data is held yet, and last the login check runs. Each fetch runs on a
 * new thread and posts a Message to lvBaseInfoHandler. Scrolling to the footer loads the next
 * page, pulling down reloads page 0, and every request shows the top progress bar that
 * hiddenProgressBar hides. The adapter is given this activity as its
 * HomeCollectionItemDeleteInterface, so it can request a redraw through updateAdapter.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewCollectionAdapter;
import com.drabezo.www.widget.PullToRefreshListView;

/**
 * 我的收藏列表
 * 
 */
public class HomeCollection extends BaseActivity implements HomeCollectionItemDeleteInterface {
	
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	private Handler lvBaseInfoHandler;
	private ProgressBar reflesh_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ui_homehistory);
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.hejiTitle)).setText("我的收藏");
		reflesh_progressBar = (ProgressBar) this.findViewById(R.id.reflesh_progressBar);
		super.initFooter(1);
		//初始化元素
		initElements();
		//绑定数据
		bindData();
		//检查登录
		checkLogin();
	}
	
	/**
	 * 绑定数据
	 */
	private void bindData(){
		// A fetch starts only when no data is held, so a list that is already filled is shown as
		// it is.
		if(lvBaseInfoData.isEmpty()){
			reflesh_progressBar.setVisibility(View.VISIBLE);
			loadLvHistoryCollectionData(user.getUid(), 0, lvBaseInfoHandler,1);
		}
	}
	/**
	 * 加载收藏列表数据
	 * 
	 * @param menberID
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvHistoryCollectionData(final int menberID,final int pageIndex, final Handler handler,final int action)
	{
		new Thread()
		{
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Action 1 also counts as a refresh here, so the initial load, pull-down (2) and
				// next-page (3) requests all pass isRefresh as true.
				if (action == 2
						|| action == 3
						|| action == 1)
					isRefresh = true;
				try {
					// The fixed type 5 is what sets this list apart from HomeHistory, which calls
					// the same query with 4.
					BaseInfoList list = appContext.getHistoryCollectionList(menberID, 5, pageIndex, isRefresh);
					// what is the page size on success and -1 on AppException, with the exception
					// in obj; arg1 tells the handler which action produced the message.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = 1;// 附件加上数据类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 初始化所有元素
	 */
	private void initElements(){
		lvBaseInfo = (PullToRefreshListView) findViewById(R.id.listview_history);
		lvBaseInfo_footer = this.getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvBaseInfo_foot_more = (TextView) lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		lvBaseInfo_foot_progress = (ProgressBar) lvBaseInfo_footer.findViewById(R.id.listview_foot_progress);
		//初始化适配器
		lvBaseInfoAdapter = new ListViewCollectionAdapter(this, lvBaseInfoData,R.layout.listview_historyorshouchang,this);
		//初始化PullToRefreshListView的handler对象
		lvBaseInfoHandler = this.getLvHandler(lvBaseInfo, lvBaseInfoAdapter, lvBaseInfo_foot_more, lvBaseInfo_foot_progress,20);
		lvBaseInfo.addFooterView(lvBaseInfo_footer);//添加底部视图 必须在setAdapter前
		//绑定适配器
		lvBaseInfo.setAdapter(lvBaseInfoAdapter);
		//注册ListView的点击监听器
		lvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(position != 0) //不是表头被点击
				{
					if(view != lvBaseInfo_footer) { //不是“更多”视图被点击
						
						BaseInfo baseinfo = null;
						if(view instanceof TextView){
							baseinfo = (BaseInfo)view.getTag();
						} else {
							TextView tv = (TextView) view.findViewById(R.id.theTitle);
							baseinfo = (BaseInfo)tv.getTag();
						}
						if (null != baseinfo)
						{
							Intent intent = null;
							// Column IDs 1 and 3, and any unknown ID, open Detail_Movie; 2 opens
							// HomeTopItemDu, 4 opens Detail_Music and 5 opens Detail_FilmReview.
							switch(baseinfo.getColumnID()){
							case 1 :
								intent = new Intent(HomeCollection.this, Detail_Movie.class);
								break;
							case 2 :
								intent = new Intent(HomeCollection.this, HomeTopItemDu.class);
								break;
							case 3 :// "电影"
								intent = new Intent(HomeCollection.this, Detail_Movie.class);
								break;
							case 4 :// "音乐"
								intent = new Intent(HomeCollection.this, Detail_Music.class);
								break;
							case 5 :
								intent = new Intent(HomeCollection.this, Detail_FilmReview.class);
								break;
							default :
								intent = new Intent(HomeCollection.this, Detail_Movie.class);
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("baseinfo", baseinfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		});
		//listView拖动效果
		lvBaseInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// This is forwarded first so the pull-to-refresh list keeps tracking scroll state
				// even when the rest of the method returns early.
				lvBaseInfo.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (lvBaseInfoData.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end counts as reached when the footer is the last visible row; an
					// exception from the lookup counts as not at the end.
					if (view.getPositionForView(lvBaseInfo_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The list's tag holds the load state, and only state 1 allows another page;
				// setting it to 2 before the request means later scroll events do nothing until
				// the tag is back at 1.
				int lvDataState = StringUtils.toInt(lvBaseInfo.getTag());
				if (scrollEnd && lvDataState == 1)
				{
					lvBaseInfo.setTag(2);
					lvBaseInfo_foot_more.setText(R.string.load_ing);
					lvBaseInfo_foot_progress.setVisibility(View.VISIBLE);
					// Pages hold 20 items, so the next index is the loaded count divided by 20; 40
					// gives page 2, and 45 also gives 2 by integer division.
					int pageIndex = lvBaseInfoSumData / 20;
					reflesh_progressBar.setVisibility(View.VISIBLE);
					loadLvHistoryCollectionData(user.getUid(), pageIndex, lvBaseInfoHandler,3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvBaseInfo.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		//顶部滑动刷新
		lvBaseInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh(){
				reflesh_progressBar.setVisibility(View.VISIBLE);
				// Pulling down always reloads from page 0 with action 2.
				loadLvHistoryCollectionData(user.getUid(), 0, lvBaseInfoHandler,2);
			}
		});
	}
	
	/**
	 * 隐藏进度条
	 */
	@Override
	protected void hiddenProgressBar(){
		// Hides the top progress bar that each request in this class makes visible.
		reflesh_progressBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * 检查登录，未登录时跳转到登录页
	 */
	private void checkLogin(){
		// This only shows a toast and starts the login screen; this activity stays open, and
		// bindData has already started its load.
		if(!AppContext.isLogin){
			Toast.makeText(appContext, "您需要登录才能使用此功能噢！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(appContext, HomeThirdPartyLogin.class);
			startActivity(intent);
		}
	}
	/**
	 * 处理删除事件的接口
	 */
	@Override
	public void updateAdapter(){
		//更新
		lvBaseInfoAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume()
	{
		if (AppContext.isLogin) {
			this.updateUserIconHandler.sendEmptyMessage(1);
		}
		// onPause uses the same str_wodeshouchang page name, so the analytics start and end events
		// match.
		StatService.onPageStart(this, appContext.getString(R.string.str_wodeshouchang));
		MobclickAgent.onPageStart(appContext.getString(R.string.str_wodeshouchang));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this, appContext.getString(R.string.str_wodeshouchang));
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_wodeshouchang));
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
