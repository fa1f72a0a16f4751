/*
 * Shows one film album: a header with the album's title and description on a randomly coloured
 * background, and below it a list of the album's movies that is loaded on a background thread.
 * onCreate reads the album extras, then builds the header, then the list with its footer, and only
 * then starts the load, because the list handler is built from that list and adapter. The worker
 * thread posts its result to the handler as a Message. Tapping a movie opens Detail_Movie with the
 * item's BaseInfo, and tapping the footer closes the screen. Page views are reported to two
 * analytics services between onResume and onPause.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.dataprovider.ListViewBaseInfoAdapter;
import com.drabezo.www.dataprovider.ListViewMovieAdapter;

import java.util.Random;

/**
 * 
 * 看电影合集1
 * 
 */
@SuppressLint("ResourceAsColor")
public class HTI_Kan_DianYingHeJi_1 extends BaseActivity
{
	protected int requestCode0 = 100;
	
	private LinearLayout topView;
	private TextView topTitleTextView;
	private TextView topDescTextView;
	private String topTitle;
	private String topDesc;
	private String topImageUrl;
	private int filmAlbumID;
	
	private ListViewBaseInfoAdapter lvBaseInfoAdapter;
	private Handler lvBaseInfoHandler;
	private ListView mylvBaseInfo;
	private boolean isRequestBack = false;
	/**
	 * Palette for the header background; initTop picks one entry at random each time the activity
	 * is created.
	 */
	private String[] colors = new String[]{"#33aa8a","#4893cd","#ed7e6b","#e6ab29","#a158cd","#74aa18","#7e7264","#f6593a"};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.lm_dianyinheji_sub);
		super.onCreate(savedInstanceState);
		
		//加载参数
		Bundle b = this.getIntent().getExtras();
		// The starting intent must carry an extras bundle; a missing filmAlbumID reads as 0 and
		// missing strings read as null.
		this.topTitle = b.getString("topTitle");
		this.topImageUrl = b.getString("topImageUrl"); 
		this.filmAlbumID = b.getInt("filmAlbumID");
		this.topDesc = b.getString("topDesc");
		
		super.initFooter(0);
		initTop();
		initBaseInfoListView();
		initListViewData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("HTI_Kan_DianYingHeJi_1 destroy?", "Yes");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("HTI_Kan_DianYingHeJi_1 onRestart?", "Yes");
	}
	
	@Override 
	protected void onStop() { 
	    super.onStop();
	    Log.i("HTI_Kan_DianYingHeJi_1停了么?", "Yes");
	}
	
	/**
	 * 初始化顶部
	 */
	private void initTop()
	{
		this.topView = (LinearLayout) findViewById(R.id.heji_top);
		this.topTitleTextView = (TextView) findViewById(R.id.heji_top_title);
		this.topDescTextView = (TextView) findViewById(R.id.heji_top_desc);
		this.topTitleTextView.setText(this.topTitle);
		this.topDescTextView.setText(topDesc);
		Random r = new Random();
		// nextInt(colors.length) returns 0 to 7, so every palette entry can be chosen; for
		// example, 2 selects "#ed7e6b".
		topView.setBackgroundColor(Color.parseColor(colors[r.nextInt(colors.length)]));
	}
	
	/**
	 * 初始化listView
	 */
	private void initBaseInfoListView(){

		// The adapter gets the inherited lvBaseInfoData list, the same list that initListViewData
		// may clear before loading.
		this.lvBaseInfoAdapter = new ListViewMovieAdapter(this, lvBaseInfoData,R.layout.listview_leftphoto_righttitlewithphoto);
		
		lvBaseInfo_footer = this.getLayoutInflater().inflate(R.layout.listview_footer_common, null);
		lvBaseInfo_foot_more = (TextView) lvBaseInfo_footer.findViewById(R.id.listview_foot_common_textview);
		lvBaseInfo_foot_more.setText("查看所有电影合辑");
		
		mylvBaseInfo = (ListView) findViewById(R.id.listview_heji_1);
		// The footer is added before setAdapter, which older ListView versions require.
		mylvBaseInfo.addFooterView(lvBaseInfo_footer);
		mylvBaseInfo.setAdapter(this.lvBaseInfoAdapter);
		mylvBaseInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(view == lvBaseInfo_footer){//点击底部：关闭当前页面
					HTI_Kan_DianYingHeJi_1.this.finish(); 
				}else{
					Intent intent = new Intent(HTI_Kan_DianYingHeJi_1.this, Detail_Movie.class);
			    	BaseInfo baseinfo = null;
				    // A row is either a bare TextView with the BaseInfo in its tag, or a layout
				    // whose movie_title TextView holds that tag; in the second case the title is
				    // also recoloured to detailFontColor.
				    if(view instanceof TextView){
				    	baseinfo = (BaseInfo)view.getTag();
				    } else {
				    	TextView tv = (TextView) view.findViewById(R.id.movie_title);
				    	tv.setTextColor(getResources().getColor(R.color.detailFontColor));
				    	baseinfo = (BaseInfo)tv.getTag();				    	
				    }
					// Rows with no BaseInfo tag are ignored, so no detail screen opens for them.
					if(null!=baseinfo)
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable("baseinfo", baseinfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 初始化listView的数据
	 */
	private void initListViewData() {

		//初始化列表的handler对象
		this.lvBaseInfoHandler = this.getCommonLvHandler(mylvBaseInfo, lvBaseInfoAdapter, 
				lvBaseInfo_foot_more, lvBaseInfo_foot_progress, 20);
		// isRequestBack starts false and nothing in this class sets it, so here the clear is
		// skipped.
		if(this.isRequestBack)
		{
			this.lvBaseInfoData.clear();
		}

		// Loads page 0 with action 1, which is not a refresh here, because only actions 2 and 3
		// set isRefresh.
		this.loadFilmAlbumBaseInfoData(this.filmAlbumID,0, this.lvBaseInfoHandler, 1);
	}

	/**
	 * 加载列表数据
	 * 
	 * @param id
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadFilmAlbumBaseInfoData(final int id, final int pageIndex, final Handler handler,
			final int action)
	{
		new Thread()
		{
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					BaseInfoList list = appContext.getFilmAlbumBaseInfoList(id,pageIndex, isRefresh);
					// On success, what carries the list's page size; on AppException it is -1 and
					// obj holds the exception, so the handler can tell the two cases apart.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = 1;// 附件加上数据类型
				// The result is handed to the handler's looper thread, so the list is not updated
				// from this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onResume()
	{
		if (AppContext.isLogin) {
			this.updateUserIconHandler.sendEmptyMessage(1);
		}
		// The page name joins str_dytj and the album title; onPause builds the same name so the
		// start and end events pair up.
		StatService.onPageStart(this, appContext.getString(R.string.str_dytj)+"-->"+topTitle);
		MobclickAgent.onPageStart(appContext.getString(R.string.str_dytj)+"-->"+topTitle);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this, appContext.getString(R.string.str_dytj)+"-->"+topTitle);
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_dytj)+"-->"+topTitle);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
