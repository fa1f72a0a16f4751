/*
 * Lists film albums with pull-to-refresh and load-more paging, and opens HTI_Kan_DianYingHeJi_1
 * for a tapped album. init builds the adapter over lvFilmAlbumData and sets the click, scroll and
 * refresh listeners; initListViewData then creates the handler and loads page 0. Each load fetches
 * through appContext on a worker thread and posts a Message: what holds the page size or -1, arg1
 * holds the action (1 first load, 2 pull refresh, 3 load more), and arg2 holds 3 for a
 * FilmAlbumList. The list view's tag holds the paging state that the handler sets and the scroll
 * listener reads: 1 more to load, 2 loading, 3 full, 4 empty.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.FilmAlbum;
import com.drabezo.www.bean.FilmAlbumList;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewFilmAlbumAdapter;
import com.drabezo.www.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//大银幕精彩列表
public class HTI_Kan_DianYingHeJi_0 extends BaseActivity{
	ViewGroup container;
	private List<FilmAlbum> lvFilmAlbumData = new ArrayList<FilmAlbum>();
	private BaseAdapter lvFilmAlbumAdapter;
	private Handler lvFilmAlbumHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.lm_dianyinheji);
		super.onCreate(savedInstanceState);
		super.initFooter(0);
		init();
		initListViewData();
	}
	
	private void init(){
		// The adapter shares lvFilmAlbumData, so the handler only needs notifyDataSetChanged after
		// changing the list.
		this.lvFilmAlbumAdapter = new ListViewFilmAlbumAdapter(this,lvFilmAlbumData,R.layout.listview_filmalbum);
		lvBaseInfo_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvBaseInfo_foot_more = (TextView)lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		lvBaseInfo_foot_progress = (ProgressBar)lvBaseInfo_footer.findViewById(R.id.listview_foot_progress);
		lvBaseInfo = (PullToRefreshListView)findViewById(R.id.listview_dyhj);
		// Added before setAdapter, which older ListView versions require for footers.
		lvBaseInfo.addFooterView(lvBaseInfo_footer);//添加底部视图
		lvBaseInfo.setAdapter(lvFilmAlbumAdapter);
		lvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvBaseInfo_footer)
					return;
				// The album is read from the tag of the row's title view, or from the row itself
				// when it is a TextView; a row with no tag is ignored.
				FilmAlbum baseinfo = null;
				if (view instanceof TextView) {
					baseinfo = (FilmAlbum) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.filmalbum_title);
					baseinfo = (FilmAlbum) tv.getTag();
				}
				if (baseinfo == null)
					return;
				// The detail screen gets the album's ID plus its title, description, photo and
				// time to show at the top.
				Intent intent = new Intent(HTI_Kan_DianYingHeJi_0.this,HTI_Kan_DianYingHeJi_1.class);
				intent.putExtra("filmAlbumID", baseinfo.getFilmAlbumID());
				intent.putExtra("topTitle", baseinfo.getTitle());
				intent.putExtra("topDesc", baseinfo.getDescription());
				intent.putExtra("topImageUrl", baseinfo.getThePhoto());
				intent.putExtra("topTime", baseinfo.getAddTime());
				startActivity(intent);
			}
		});
		lvBaseInfo.setOnScrollListener(new AbsListView.OnScrollListener(){
           
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh view keeps its own scroll tracking.
				lvBaseInfo.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if(lvFilmAlbumData.isEmpty()) return;
				
				boolean scrollEnd = false;
				try {
					// The list has reached its end when the footer is the last visible row; any
					// exception counts as not at the end.
					if (view.getPositionForView(lvBaseInfo_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(lvBaseInfo.getTag());
				// Only state 1 starts a load, and switching to 2 at once keeps further scroll
				// events from starting a second load.
				if (scrollEnd && lvDataState == 1) {
					lvBaseInfo.setTag(2);
					lvBaseInfo_foot_more.setText(R.string.load_ing);
					lvBaseInfo_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					int pageIndex = lvBaseInfoSumData / 20;
					loadLvFilmAlbumData(pageIndex, lvFilmAlbumHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvBaseInfo.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
			
			});
		lvBaseInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh always reloads page 0 with action 2, which replaces the whole
				// list.
				loadLvFilmAlbumData(0, lvFilmAlbumHandler, 2);
			}
		});
	}
	
	private void initListViewData(){
		lvFilmAlbumHandler = this.getLvFilmAlbumHandler(lvBaseInfo,	this.lvFilmAlbumAdapter,
				lvBaseInfo_foot_more,lvBaseInfo_foot_progress, 20);

		if (lvFilmAlbumData.isEmpty()) {
			loadLvFilmAlbumData(0, lvFilmAlbumHandler, 1);
		}
	}
	
	protected Handler getLvFilmAlbumHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		final HTI_Kan_DianYingHeJi_0 activity = this;
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvFilmAlbumData(msg.what, msg.obj, msg.arg2, msg.arg1);
					// A short page means there is no more data, and a full page of pageSize (20)
					// means more may follow; a larger size changes neither the tag nor the text.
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
					((AppException) msg.obj).makeToast(activity);
				}
				// Runs after both success and failure, so an empty adapter always ends in state 4.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Action 2 finishes the pull refresh with an update time; both refresh kinds then
				// scroll back to the top.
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
	
	protected void handleLvFilmAlbumData(int what, Object obj, int objtype,
			int actiontype) {
		// Actions 1, 2 and 4 replace the list and return. Action 3 goes on to the append pass
		// below, and any other action returns untouched.
		switch (actiontype) {
		case 1:
		case 2:
		case 4:
			switch (objtype) {
			case 3: // FilmAlbumList
				FilmAlbumList nlist = (FilmAlbumList) obj;
				int newdata = 0;
				// A replace resets the running count to this page's size.
				lvBaseInfoSumData = what;
				if(actiontype == 2 && lvFilmAlbumData.size()>0){
					for(FilmAlbum news1 : nlist.getModelList())
					{
						boolean b = false;
						for(FilmAlbum baseInfo : lvFilmAlbumData){
							if(news1.getFilmAlbumID() == baseInfo.getFilmAlbumID()){
								b = true;
								break;
							}
						}
						if(!b) newdata++;
					}
				}
				lvFilmAlbumData.clear();// 先清除原有数据
				lvFilmAlbumData.addAll(nlist.getModelList());
				break;
			}
			return;
		case 3:
			break;
		default:
			return;
		}
		switch (objtype) {
		case 3: // FilmAlbumList
			FilmAlbumList list = (FilmAlbumList) obj;
			// The reported page size is added even when duplicates are skipped, so the next index
			// moves on by whole pages: 20 becomes 40 and page 2 is asked for next.
			lvBaseInfoSumData += what;
			// Albums whose FilmAlbumID is already present are skipped.
			if (lvFilmAlbumData.size() > 0) {
				for (FilmAlbum news1 : list.getModelList()) {
					boolean b = false;
					for (FilmAlbum news2 : lvFilmAlbumData) {
						if (news1.getFilmAlbumID() == news2.getFilmAlbumID()) {
							b = true;
							break;
						}
					}
					if (!b)
						lvFilmAlbumData.add(news1);
				}
			}else{
				lvFilmAlbumData.addAll(list.getModelList());
			}
			break;
		}
	}
	
	protected void loadLvFilmAlbumData(final int pageIndex,final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Pull refresh and load-more pass true as isRefresh; the first load passes false.
				boolean isRefresh = false;
				if (action == 2
						|| action == 3) {
					isRefresh = true;
				}
				try {
					// The 20 here matches the handler's pageSize and the divisor used for the next
					// page index.
					FilmAlbumList list = appContext.getFilmAlbumList(pageIndex,20, isRefresh);
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 of 3 selects the FilmAlbumList branch in handleLvFilmAlbumData.
				msg.arg2 = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onResume(){
   	    // When logged in, message 1 goes to the inherited updateUserIconHandler.
   	    if(AppContext.isLogin){updateUserIconHandler.sendEmptyMessage(1);
   	    }
		// onPause uses the same label, so page start and end match in both analytics services.
		StatService.onPageStart(HTI_Kan_DianYingHeJi_0.this, appContext.getString(R.string.str_dytj)+"->合集");
		MobclickAgent.onPageStart(appContext.getString(R.string.str_dytj)+"->合集");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		StatService.onPageEnd(HTI_Kan_DianYingHeJi_0.this, appContext.getString(R.string.str_dytj)+"->合集");
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_dytj)+"->合集");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
