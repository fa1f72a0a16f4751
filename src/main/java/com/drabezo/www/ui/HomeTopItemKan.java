/*
 * Shows a category grid above a pull-to-refresh film list. The list is loaded through the
 * inherited loadLvBaseInfoData with 1 as its first argument and the current category id. onCreate
 * builds the list and its handler first. It then starts the first list load if the list is empty,
 * and a background fetch of category labels if the grid is empty. Last, it sets up the grid.
 * Tapping a different category records its id, sets the tip title and reloads page 0. The list
 * handler then moves the paging tag between 1 (more), 3 (full) and 4 (empty), and returns to the
 * top once after a category change. Analytics page names include the current category title.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.FilmAlbum;
import com.drabezo.www.bean.SLabel;
import com.drabezo.www.bean.SLabelList;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewMovieAdapter;
import com.drabezo.www.dataprovider.SLabelAdapter;
import com.drabezo.www.widget.LoopImageGuideGallery;
import com.drabezo.www.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("ResourceAsColor")
public class HomeTopItemKan extends BaseActivity {
	GridView gridview;
	private int positon=0;
	public LoopImageGuideGallery images_ga;
	private LinearLayout pointLinear;
	public List<String> urls;
	Uri uri;
	private Thread timeThread = null;
	public boolean timeFlag=true;
	private boolean isExit=false;//是否退出程序标志
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	private Handler lvBaseInfoHandler;
	
	//电影专区 标签标题
	private String[] sLabelTitles = new String[] {"最新推荐","蓝鲸发行","爆米花","正能量","高智商","大冒险","无厘头","致青春",
			"心慌慌","爱生活","电视剧"};

	// 保存选项
	int gallerypisition = 0;
	private TextView tipTitle;// 分类项提示标题
	SLabelAdapter sLabelAdapter;// 分类项Adapter
	private boolean shouldSetSelectionFirst=false;//每次列表重新加载时 项目是否应该归位 确保点击分类显示出的是内容的第一项
	List<SLabel> sLabelData=new ArrayList<SLabel>();//分类项数据Adapter适配数据 
	List<FilmAlbum> filmAlbumData=new ArrayList<FilmAlbum>();
	/**
	 * Held as text so it can be compared with the id taken from a grid tag and parsed with
	 * Integer.parseInt for each load; the initial load also uses category 0.
	 */
	String cursLabelID="0";//当前选择类项目
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookup in the base onCreate
		// finds this screen's views.
		setContentView(R.layout.ui_hometopitemkan);
		super.onCreate(savedInstanceState);
		super.initFooter(0);
		// initBody must run first, because the grid's click handler uses lvBaseInfoHandler; the
		// label handler touches sLabelAdapter only when its message is handled, after onCreate has
		// returned and the grid exists.
		initBody();
		initSlabelGrid();
	}
@SuppressLint("SimpleDateFormat")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Records the leave time under c_1_leaveTime in the same pattern the film-review screen
		// uses for c_2_leaveTime.
		appContext.setProperty("c_1_leaveTime", sf.format(new Date()));
	}
	//初始化分类项 生成提示Title ,Grid表格
	private void initSlabelGrid() {
		tipTitle = (TextView) findViewById(R.id.TextView01);
		gridview = (GridView) findViewById(R.id.grid_slabel);
		gridview.setPadding(0, 0, 0, 0);
		// 初始化适配器
		sLabelAdapter = new SLabelAdapter(HomeTopItemKan.this);
		sLabelAdapter.setListItems(sLabelData);
		gridview.setAdapter(sLabelAdapter);
		// 侦听点击分类标题
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// Each grid cell's tag is myimageView followed by the category id, so removing the
				// prefix gives the id, e.g. myimageView5 becomes 5.
				String sLabelID = v.getTag().toString().replace("myimageView", "");
				if(!cursLabelID.equals(sLabelID)){//判断是否为当前项，若不是重新加载数据
					// The title is picked by grid position, so the grid's order must match
					// sLabelTitles.
					tipTitle.setText(sLabelTitles[position]);
					Log.i("sLabel ID:", sLabelID);
					cursLabelID=sLabelID;//记录当前项目
					shouldSetSelectionFirst=true;//项目应该归位
					//默认加载数据第一页
					loadLvBaseInfoData(1, Integer.parseInt(sLabelID), 0, lvBaseInfoHandler, 1);
				}
			}
		});
	}

	private void initBody(){
	
		//状态栏上的按钮设置
		initBodyButtons();
		//初始化列表
		initBaseInfoListView();
		//初始化列表数据
		initListViewData();
	}
	
	private void initBodyButtons(){		
		// The album title opens HTI_Kan_DianYingHeJi_0.
		findViewById(R.id.album_title).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeTopItemKan.this, HTI_Kan_DianYingHeJi_0.class));
			}
		});
	}
	
	private void initBaseInfoListView(){
		// Rows use ListViewMovieAdapter with the left-photo layout; the footer and listeners
		// follow the same pattern as the film-review screen.
		lvBaseInfoAdapter = new ListViewMovieAdapter(this,
				lvBaseInfoData, R.layout.listview_leftphoto_righttitlewithphoto);		
		//添加底部视图 注意要在setAdapter方法前调用，否则会出现listview的BUg
		lvBaseInfo_footer=getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvBaseInfo_foot_more=(TextView)lvBaseInfo_footer.findViewById(R.id.listview_foot_more);
		lvBaseInfo_foot_progress=(ProgressBar)lvBaseInfo_footer.findViewById(R.id.listview_foot_progress);
		lvBaseInfo = (PullToRefreshListView)findViewById(R.id.listview_dytj);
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
				if(view instanceof TextView){
					TextView textitem=(TextView)view;
					baseinfo=(BaseInfo) textitem.getTag();
				}else{
					TextView reTitle=(TextView)view.findViewById(R.id.movie_title);
					// Only rows with a movie_title child are recoloured with detailFontColor when
					// tapped; bare TextView rows keep their colour.
					reTitle.setTextColor(getResources().getColor(R.color.detailFontColor));
					baseinfo=(BaseInfo) reTitle.getTag();
				}
				
				if(baseinfo==null) return;			
				//跳转到详情页
				Intent intent = new Intent(HomeTopItemKan.this, Detail_Movie.class);
				// The item reaches Detail_Movie as a Serializable extra under the key baseinfo.
				Bundle bundle = new Bundle();                
				bundle.putSerializable("baseinfo", baseinfo);  
				intent.putExtras(bundle);
				HomeTopItemKan.this.startActivity(intent);
			}
		});
		lvBaseInfo.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvBaseInfo.onScrollStateChanged(view, scrollState);
				
				//数据为空则不允许翻屏
				if(lvBaseInfoData.isEmpty()) return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				// The end counts as reached only when the footer is the last visible position; a
				// lookup that throws counts as not at the end.
				try {
					if(view.getPositionForView(lvBaseInfo_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvBaseInfo.getTag());
				if(scrollEnd && lvDataState == 1)
				{
					// Tag 2 blocks further page requests until the handler below sets the tag to
					// 1, 3 or 4.
					lvBaseInfo.setTag(2);
					lvBaseInfo_foot_more.setText(R.string.load_ing);
					lvBaseInfo_foot_progress.setVisibility(View.VISIBLE);
					// Page index is rows loaded over 20, so 60 rows ask for index 3 of the same
					// category, given by cursLabelID.
					int pageIndex = lvBaseInfoSumData/20;
					loadLvBaseInfoData(1,Integer.parseInt(cursLabelID), pageIndex, lvBaseInfoHandler, 3);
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
				// Refresh reloads page 0 of the current category.
				loadLvBaseInfoData(1,Integer.parseInt(cursLabelID), 0, lvBaseInfoHandler, 2);
			}
		});
		
	}
	          
	/**
	 * The handler expects msg.what to hold the number of rows returned, or -1 with an AppException
	 * in msg.obj, and msg.arg1 to say where the load came from: 2 or 4 ends a pull-to-refresh.
	 * Rows are passed to the inherited handleLvData before the paging state changes.
	 */
	protected Handler getKanLvHandler(final PullToRefreshListView lv,final BaseAdapter adapter,final TextView more,final ProgressBar progress, final int pageSize){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Any count of zero or more is treated as success.
				if(msg.what >= 0){
					hiddenProgressBar();
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					
					// With a pageSize of 20, a count of 7 marks the list full (tag 3), while
					// exactly 20 leaves tag 1, so reaching the footer loads the next page.
					if(msg.what < pageSize){				//判断当前listview的数据状态(msg.what=当前请求数据条数)
						lv.setTag(3);				// 0<msg.what<pageSize 此时已经无数据可显示了
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					}else if(msg.what == pageSize){
						lv.setTag(1);				//msg.what=pageSize 需要判断有没有更多数据
						adapter.notifyDataSetChanged();	
						more.setText(R.string.load_more);
					}
					
					// Cleared after the first successful load that follows a category tap, so
					// later pages keep the scroll position.
					if(shouldSetSelectionFirst){
						shouldSetSelectionFirst=false;
						lv.setSelection(0);
					}
				}
				else if(msg.what == -1){				//msg.what=-1 数据请求出现异常
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					// The tag goes back to 1, so reaching the footer again retries the load.
					more.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(HomeTopItemKan.this);
				}
				// Checked after both branches, so an empty adapter overrides any state with tag 4
				// and the empty text, even after an error.
				if(adapter.getCount()==0){			
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				// The footer spinner is hidden whatever the message held.
				progress.setVisibility(ProgressBar.GONE);	
				if(msg.arg1 == 2){						//msg.arg1=来自下拉刷新的数据 需要显示updated on date()
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					lv.setSelection(0);
				}else if(msg.arg1 == 4){			//无需显示update
					// Both refresh cases end the pull-to-refresh state and scroll back to the
					// first row; only arg1 2 adds the update time.
					lv.onRefreshComplete();
					lv.setSelection(0);
				}					
			}
		};
	}
		
	/**
	 * Every list load on this screen goes through this handler, built with a page size of 20.
	 */
	private void initListViewData() {	
		//初始化
		lvBaseInfoHandler = getKanLvHandler(lvBaseInfo, lvBaseInfoAdapter, lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		//判断列表是否为空，若为空，加载数据
		if(lvBaseInfoData.isEmpty()) {						
			//加载data
			loadLvBaseInfoData(1,0, 0, lvBaseInfoHandler, 1);
		}			
		//判断初次启动程序获取电影分类项
		if(sLabelData.isEmpty()) {
			//设置分类项DATA适配
			final Handler sLabelHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The Handler is created on the thread running onCreate, so handleMessage runs
					// there and may update the adapter; clearing before addAll replaces the labels
					// rather than appending them.
					if (msg.what >= 0) {
						sLabelData.clear();
						SLabelList tempList=(SLabelList) msg.obj;
						sLabelData.addAll(tempList.getModelList());
						sLabelAdapter.notifyDataSetChanged();
					} 
					else if (msg.what == -1) {
						((AppException) msg.obj).makeToast(HomeTopItemKan.this);
					}
				}
			};
			// The label fetch runs off the UI thread and packs its result into one message: page
			// size and list on success, or -1 and the exception on failure.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						SLabelList list = appContext.getSLabelList(true);
						msg.what = list.getPageSize();
						msg.obj = list;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					sLabelHandler.sendMessage(msg);
				}
			}.start();
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initFilmAlbumData(){
		
		
	}

	// 获取gridview里一项的宽度并打印
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Finds the first cell by its tag, myimageView0; the null check skips logging when no such
		// view is found.
		View myview = gridview.findViewWithTag("myimageView" + 0);
		if (null != myview) {
			Log.i(" THE imageview'W:",
					myview.getWidth() + "");
		}
	}

	@Override
	protected void onResume() {
		if(AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
	    }
		
		// The page name joins str_dytj with the current category title, so each category is
		// tracked as its own page.
		StatService.onPageStart(HomeTopItemKan.this, appContext.getString(R.string.str_dytj)+tipTitle.getText());
		MobclickAgent.onPageStart(appContext.getString(R.string.str_dytj)+tipTitle.getText()); 
		MobclickAgent.onResume(this);
		super.onResume();	
	}
	@Override
	protected void onPause() {
		// Ends the page under the name built from the title as it reads at this moment.
		StatService.onPageEnd(HomeTopItemKan.this, appContext.getString(R.string.str_dytj)+tipTitle.getText());
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_dytj)+tipTitle.getText()); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
