/*
 * Shows swipeable poster pages backed by the inherited lvBaseInfoData list and loads them one page
 * at a time from appContext. onCreate reads the tapped item and its page index from the intent and
 * binds the pager to a PosterFragmentAdapter over that list; initData then starts the first load.
 * Each load runs getBaseInfoList on a worker thread and posts a Message: what holds the page size,
 * or -1 on error, and arg1 holds the action (1 first load, 8 next page, 9 previous page). The
 * handler merges the page into the list on the main thread and, after the first success, moves the
 * pager to the tapped item. originalPageIndex and currPageIndex track the lowest and highest pages
 * requested.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.BaseInfoList;
import com.drabezo.www.common.FixedSpeedScroller;
import com.drabezo.www.dataprovider.PosterFragmentAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class Detail_PosterActivity extends BaseActivity implements PosterNextPageInterface{
	PosterFragmentAdapter mAdapter;
	ViewPager mPager;
	/**
	 * Lowest page index loaded so far; loadPrePage steps it down toward 0.
	 */
	int originalPageIndex = 0;
	/**
	 * Highest page index requested; loadNextPage steps it up and a failed next-page load steps it
	 * back.
	 */
	int currPageIndex = 0;
	int currIndex = 488;
	private BaseInfo baseinfo;
	private Handler lvBaseInfoHandler;
	private ProgressBar reflesh_progressBar;
	/**
	 * Makes the jump to the tapped item happen only on the first successful load, not when later
	 * pages arrive.
	 */
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.detail_poster);
		reflesh_progressBar = (ProgressBar) findViewById(R.id.reflesh_progressBar);
		Intent intent = getIntent();
		this.baseinfo =  (BaseInfo) intent.getSerializableExtra("baseinfo");
		this.currPageIndex = intent.getIntExtra("pageIndex", 0);
		originalPageIndex = currPageIndex;
		mPager = (ViewPager) findViewById(R.id.pager);
		// Runs after mPager is found, because the replacement scroller is built from the pager's
		// context.
		setViewPagerScrollSpeed();
		// The adapter gets the same lvBaseInfoData list that the handler fills, so
		// notifyDataSetChanged is enough to show new pages; the activity is also passed as the
		// PosterNextPageInterface.
		mAdapter = new PosterFragmentAdapter(getSupportFragmentManager(),this,lvBaseInfoData,this);		
		mPager.setAdapter(mAdapter);	
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			int bmpW= 280;//定义图片的宽度
			int screenW = 480;
			int offset = (screenW / 3 - bmpW) / 2;
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			int two = one * 2;// 页卡1 -> 页卡3 偏移量
			public void onPageSelected (int arg0){
				Animation animation = null;
				currIndex = currIndex % 3;
				switch (arg0%3) {
               case 0:
                   if (currIndex == 1) {
                      animation = new TranslateAnimation(one, 0, 0, 0);
                  } else if (currIndex == 2) {
                      animation = new TranslateAnimation(two, 0, 0, 0);
                  }
                  break;
              case 1:
                  if (currIndex == 0) {
                     animation = new TranslateAnimation(offset, one, 0, 0);
                 } else if (currIndex == 2) {
                     animation = new TranslateAnimation(two, one, 0, 0);
                 }
                 break;
              case 2:
                  if (currIndex == 0) {
                      animation = new TranslateAnimation(offset, two, 0, 0);
                  } else if (currIndex == 1) {
                      animation = new TranslateAnimation(one, two, 0, 0);
                  }
                  break;
               }
				// Keeps the selected page for the next selection to compare against; only its
				// value modulo 3 is read.
				currIndex = arg0;
				if (animation != null)
				{
					animation.setFillAfter(true);
					animation.setDuration(300);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2){
				
			}
			public void  onPageScrollStateChanged   (int arg0){
				
			}
		});
		super.onCreate(savedInstanceState);
		initData();
	}
	
	/**
	 * 通过反射改变mScroller的值 。
	 */
	private void setViewPagerScrollSpeed() {
	try {
	    Field mScroller = null;
	    // Swaps ViewPager's private mScroller for a FixedSpeedScroller; if the field is missing or
	    // cannot be set, the exception is swallowed and the default scroller stays.
	    mScroller = ViewPager.class.getDeclaredField("mScroller");
	    mScroller.setAccessible(true);
	    FixedSpeedScroller scroller = new FixedSpeedScroller(
	            mPager.getContext());
	    mScroller.set(mPager, scroller);
	} catch (NoSuchFieldException e) {
	} catch (IllegalArgumentException e) {
	} catch (IllegalAccessException e) {
	}
}
	
	@Override
	protected void onResume(){
   	    if(AppContext.isLogin){
   		 user = this.appContext.getLoginInfo();
   	    }
		// The title of the baseinfo from the intent names the page in both analytics services;
		// onPause ends it with the same title so start and end pair up, so baseinfo must be
		// non-null here.
		StatService.onPageStart(Detail_PosterActivity.this, baseinfo.getTitle());
		MobclickAgent.onPageStart(baseinfo.getTitle());
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		StatService.onPageEnd(Detail_PosterActivity.this, baseinfo.getTitle());
		MobclickAgent.onPageEnd(baseinfo.getTitle());
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cleared so that a load finishing after destruction skips the pager jump, since the
		// handler checks mPager for null.
		mPager = null;
	}
	
	private void initData()
	{
		// The Handler is created here on the main thread, so messages sent from the loader threads
		// are handled there.
		lvBaseInfoHandler = this.getLvHandler(mAdapter, 20);
		Log.i("currPageIndex is;:::::", currPageIndex+"");
		// Catalog 3, label 0 and action 1 load the page the poster was opened from.
		loadPosterLvBaseInfoData(3, 0, this.currPageIndex, lvBaseInfoHandler, 1);
	}
	
	protected void loadPosterLvBaseInfoData(final int catalog,final int sLabelID,final int pageindex,final Handler handler, final int action)
	{
		// The fetch runs off the main thread; the result reaches the list only through handler, so
		// lvBaseInfoData is changed only on the main thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = true;
				try {
					BaseInfoList list = appContext.getBaseInfoList(catalog, sLabelID,pageindex, isRefresh);
					// On success what carries the reported page size; on failure it is -1. arg1
					// and arg2 both carry the action code.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	protected Handler getLvHandler(final PosterFragmentAdapter adapter, final int pageSize) {
		final Detail_PosterActivity activity = this;
		return new Handler() {
			public void handleMessage(Message msg) {
				// Hidden after every message, whether the load succeeded or failed.
				reflesh_progressBar.setVisibility(View.GONE);
				if (msg.what >= 0) {
					handlePosterLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					adapter.notifyDataSetChanged();
					if(isFirst && mPager != null){
						isFirst = false;
						// Finds the tapped item by InfoID and opens the pager on it; if the item
						// is not in the loaded page, the pager stays on item 0.
						for(int index = 0 ;index < lvBaseInfoData.size();index++){
							if(lvBaseInfoData.get(index).getInfoID()==baseinfo.getInfoID()){
								mPager.setCurrentItem(index);
								break;
							}
						}
					}
				} else if (msg.what == -1) {
					// A failed next page is asked for again the next time the end is reached.
					if (msg.arg1 == 8)
						currPageIndex--;
					((AppException) msg.obj).makeToast(activity);
				}
				int count = adapter.getCount();
			}
		};
	}
	
	protected void handlePosterLvData(int what, Object obj, int objtype,
			int actiontype) {
		switch (actiontype) {
		case 1:
		case 8://下一页
			{
				BaseInfoList list = (BaseInfoList) obj;
				// The running total adds the reported page size even when some entries are skipped
				// as duplicates.
				lvBaseInfoSumData += what;
				if (lvBaseInfoData.size() > 0) {
					// Entries whose InfoID is already in the list are skipped, so an overlapping
					// page adds nothing twice; the check is a nested scan over both lists.
					for (BaseInfo news1 : list.getBaseInfoList()) {
						boolean b = false;
						for (BaseInfo news2 : lvBaseInfoData) {
							if (news1.getInfoID() == news2.getInfoID()) {
								b = true;
								break;
							}
						}
						if (!b)
							lvBaseInfoData.add(news1);
					}
				}else{
					lvBaseInfoData.addAll(list.getBaseInfoList());
				}
				break;
			}
		case 9://上一页
			{
				BaseInfoList list = (BaseInfoList) obj;
				lvBaseInfoSumData += what;
				if (lvBaseInfoData.size() > 0) {
					// 上一页的数据按原顺序插到最前面
					List<BaseInfo> temp = list.getBaseInfoList();
					// For a previous page [a, b, c] the loop inserts c, then b, then a at index 0,
					// which leaves a, b, c ahead of the old entries.
					for (int i = temp.size() - 1; i > -1; i--) {
						lvBaseInfoData.add(0, temp.get(i));
					}
				}else{
					Log.i("一次全加载进",
							"");
					lvBaseInfoData.addAll(list.getBaseInfoList());
				}
				break;
			}
		}
	}

	@Override
	public void loadNextPage() {
		Log.i("下一页执行了么？","yes");
		// The index is pre-incremented; the handler steps it back if this load fails.
		loadPosterLvBaseInfoData(3, 0, ++currPageIndex, lvBaseInfoHandler, 8);
	}

	@Override
	public void loadPrePage() {
		// Page 0 is the first page, so nothing loads once it is reached; opened at page 2, two
		// calls load pages 1 and 0, and later calls do nothing.
		if(originalPageIndex > 0){
			Log.i("上上上上上一页执行了么？","yes");
			loadPosterLvBaseInfoData(3, 0, --originalPageIndex, lvBaseInfoHandler, 9);
		}
	}
}
