/*
 * Shows one web page in a full-screen activity: an ActionBar on top, an optional BottomBar of
 * back, forward, refresh and close items at the bottom, and a BrowserView between them, all set up
 * from boolean Intent extras and a "url" extra. The activity listens to both the action bar and
 * the browser view, and the search, gift and download-list buttons relaunch this same activity
 * with extras that hide buttons and point at a fixed path under AdManager.HOST. When a download is
 * reported, DownloadIconAnimation, DownloadIconListener and DownloadIconRemoval run in turn to fly
 * an icon to the download button, remove it and refresh the bar.
 */
package cn.evlalor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.evlalor.sdk.widget.ActionBar;
import cn.evlalor.sdk.widget.BottomBar;
import cn.evlalor.sdk.widget.BrowserView;
import cn.evlalor.sdk.widget.item.BottomBarItem;
import cn.evlalor.sdk.listener.BrowserListener;
import cn.evlalor.sdk.listener.DownloadListener;
import cn.evlalor.sdk.util.StringUtils;
import cn.evlalor.sdk.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个标准的webview容器类
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdBrowser extends Activity implements BrowserListener, DownloadListener{
	
	/**
	 * Extra key names; GameCenter writes the same strings as literals, so changing a value here
	 * without changing it there makes its launches fall back to the defaults.
	 */
	private static String giftBtnShowKey = "IS_GIFT_BTN_SHOW";

	private static String searchBtnShowKey = "IS_SEARCH_BTN_SHOW";
	
	private static String downloadListBtnShowKey = "IS_DOWNLOADLIST_BTN_SHOW";
	
	private static String bottomBarShowKey = "IS_BOTTOM_BAR_SHOW";
	
	private static String pullRefreshKey = "ENABLE_PULL_REFRESH";
	
	private BrowserView browserView;
	
	private BottomBar bottomBar;
	
	Context appContext;
	
	/**
	 * Shared with the nested animation classes, which add the flying icon to it and later remove
	 * it.
	 */
	RelativeLayout rootLayout;
	
	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = getApplicationContext();
		 
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		// Receives BELOW id 2 and ABOVE id 4 further down, so the web view fills exactly the gap
		// between the two bars.
		LayoutParams mainLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
		
        //标题栏
		actionBar = new ActionBar(this);
		// Id 2 is the anchor of the web view's BELOW rule and only has to be unique among
		// rootLayout's children.
		actionBar.setId(2);
		actionBar.setListener(this);
        LayoutParams actionBarLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        actionBarLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(actionBar, actionBarLayoutparams);
        
        // A missing extra counts as true, so a plain launch shows all three buttons and only an
        // explicit false hides one.
        if (getIntent().getBooleanExtra(searchBtnShowKey, true)) {
        	actionBar.showSearchButton();
        } else {
        	actionBar.hideSearchButton();
        }
        
        if (getIntent().getBooleanExtra(giftBtnShowKey, true)) {
        	actionBar.showGiftButton();
        } else {
        	actionBar.hideGiftButton();
        }
        
        if (getIntent().getBooleanExtra(downloadListBtnShowKey, true)) {
        	actionBar.showDownloadListButton();
        } else {
        	actionBar.hideDownloadListButton();
        }
        mainLayoutparams.addRule(RelativeLayout.BELOW,2);
        
		
        //初始化底部栏
        List<BottomBarItem> bottomBarItemList = new ArrayList<BottomBarItem>();
	    BottomBarItem backBtn = new BottomBarItem(appContext, ImageResources.IMG_NORMAL_BOTTOM_BAR_ITEM_BACK,ImageResources.IMG_FOCUS_BOTTOM_BAR_ITEM_BACK);
	    bottomBarItemList.add(backBtn);
	    BottomBarItem forwardBtn = new BottomBarItem(appContext, ImageResources.IMG_NORMAL_BOTTOM_BAR_ITEM_FORWARD,ImageResources.IMG_FOCUS_BOTTOM_BAR_ITEM_FORWARD);
	    bottomBarItemList.add(forwardBtn);
	    BottomBarItem refreshBtn = new BottomBarItem(appContext, ImageResources.IMG_NORMAL_BOTTOM_BAR_ITEM_REFRESH,ImageResources.IMG_FOCUS_BOTTOM_BAR_ITEM_REFRESH);
	    bottomBarItemList.add(refreshBtn);
	    // The close item gets only a normal image, unlike the three items above it.
	    BottomBarItem closeBtn = new BottomBarItem(appContext, ImageResources.IMG_NORMAL_BOTTOM_BAR_ITEM_CLOSE);
	    bottomBarItemList.add(closeBtn);
	    
	    
		bottomBar = new BottomBar(this,bottomBarItemList);
		// Id 4 is the anchor of the web view's ABOVE rule.
		bottomBar.setId(4);
		LayoutParams bottomBarLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    bottomBarLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    rootLayout.addView(bottomBar, bottomBarLayoutparams);

	    mainLayoutparams.addRule(RelativeLayout.ABOVE,4);
	    
        // Unlike the button extras this one defaults to false, so the bottom bar stays hidden
        // unless the launch passes true, which none of the launches in this activity or GameCenter
        // do.
        if(!getIntent().getBooleanExtra(bottomBarShowKey,false)){
        	bottomBar.setVisibility(View.GONE);
        }
        
		//网页视图
        browserView = new BrowserView(this);
		browserView.setListener(this);
		// When StringUtils.isEmpty reports the url as empty, the portal root AdManager.HOST loads
		// instead.
		String url = getIntent().getStringExtra("url");
		if(!StringUtils.isEmpty(url)){
			browserView.loadUrl(url);
		}else{
			browserView.loadUrl(AdManager.HOST);
		}
		
		// Pull refresh is on unless the launch passes false, as onDownloadList does.
		boolean enablePullRefresh = getIntent().getBooleanExtra(pullRefreshKey,true);
		browserView.setPullRefreshEnabled(enablePullRefresh);
		
		rootLayout.addView(browserView,mainLayoutparams);
        
		setContentView(rootLayout);
	}
	
	

	@Override
	public void onTitleChange(String title) {
	}

	

	@Override
	public void onDownloadStart(final int touchX,final int touchY) {
		// Posting through runOnUiThread keeps the view changes on the UI thread whichever thread
		// reports the download.
		runOnUiThread(new DownloadIconAnimation(this, touchX, touchY));
	}

	

	@Override
	public void onBack() {
		// Both the action bar back button and the system back key close the activity outright
		// instead of stepping back through web history.
		finish();
	}



	@Override
	public void onSearch() {
		Intent intent = new Intent(appContext,AdBrowser.class);
    	// NO_HISTORY drops the search page from the back stack once the user leaves it; the gift
    	// and download-list launches do not set it.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra(giftBtnShowKey, false);
    	intent.putExtra(searchBtnShowKey, false);
    	intent.putExtra("url", AdManager.HOST+"Search/search");
    	startActivity(intent);
	}
	
	@Override
	public void onGift() {
		Intent intent = new Intent(appContext,AdBrowser.class);
		intent.putExtra(giftBtnShowKey, false);
    	intent.putExtra(searchBtnShowKey, false);
    	intent.putExtra("url", AdManager.HOST+"GameGit/obtaingit");
    	startActivity(intent);
	}
	
	@Override
	public void onDownloadList() {
		Intent intent = new Intent(appContext,AdBrowser.class);
		intent.putExtra(giftBtnShowKey, false);
    	intent.putExtra(searchBtnShowKey, false);
    	intent.putExtra(downloadListBtnShowKey, false);
    	// The download-list page hides all three optional action bar buttons and turns pull
    	// refresh off.
    	intent.putExtra(pullRefreshKey, false);
    	intent.putExtra("url", AdManager.HOST+"DownLoad/loading");
    	startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		browserView.start();
		// The action bar is refreshed each time the activity becomes visible, as well as after
		// each flying icon lands.
		actionBar.refresh();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		browserView.stop();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		browserView.destroy();
	}

	/**
	 * Built with the touch point by onDownloadStart and run on the UI thread; it places a download
	 * icon there and animates it toward the action bar's download button.
	 */
	static final class DownloadIconAnimation implements Runnable {
		DownloadIconAnimation(AdBrowser browser,final int touchX, final int touchY) {
			this.browser = browser;
			this.touchX = touchX;
			this.touchY = touchY;
		}
		final AdBrowser browser;
		private final int touchX;
		private final int touchY;

		@Override
		public final void run() {
			final ImageView view = new ImageView(browser.appContext);
	        view.setImageBitmap(BitmapUtils.getBitmap(ImageResources.ICON_DOWNLOAD_PACKAGE));
	        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams.leftMargin = touchX;
	        layoutParams.topMargin = touchY;
	        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	browser.rootLayout.addView(view,layoutParams);
    	
	        // The view was just added and not yet laid out, so the drawable's intrinsic size gives
	        // the icon centre: a touch at (100, 300) with a 40 by 40 icon starts at (120, 320),
	        // and a button reported at (600, 50) gives a translation of (480, -270).
	        int fromX = touchX + view.getDrawable().getIntrinsicWidth()/2;
	        int fromY = touchY + view.getDrawable().getIntrinsicHeight()/2;
	        int toX = browser.actionBar.getDownloadButtonX();
	        int toY = browser.actionBar.getDownloadButtonY();
    	
	    	// 动画效果
	    	AnimationSet as = new AnimationSet(true);
			// Shrinks from 1.5 to 0.5 times around the icon's own centre while it moves; the set
			// shares one DecelerateInterpolator across both animations.
			ScaleAnimation sa = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			as.addAnimation(sa);
			TranslateAnimation ta = new TranslateAnimation(0,toX-fromX,0,toY-fromY);
			as.addAnimation(ta);
			as.setInterpolator(new DecelerateInterpolator());
			// Fill-after holds the small end state after the 400 ms run until DownloadIconRemoval
			// takes the view away.
			as.setFillAfter(true);
			as.setDuration(400);
			view.setAnimation(as);
			// Attaching the listener after setAnimation still works because the animation starts
			// when the view is next drawn, after this run returns.
			as.setAnimationListener(new DownloadIconListener(this, view));
		}
	}

	/**
	 * When the flying download icon lands, removes it and refreshes the action bar on the UI thread.
	 */
	static final class DownloadIconListener implements Animation.AnimationListener {
		final DownloadIconAnimation owner;
		private final ImageView view;

		DownloadIconListener(DownloadIconAnimation owner, ImageView view) {
			this.owner = owner;
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removal is posted rather than done here because this callback fires inside the
			// drawing pass that ends the animation.
			owner.browser.runOnUiThread(new DownloadIconRemoval(this, view));
		}
	}

	static final class DownloadIconRemoval implements Runnable {
		private DownloadIconListener parent;
	
		DownloadIconRemoval(DownloadIconListener parent,final ImageView view) {
			this.parent = parent;
			this.view = view;
		}
		private final ImageView view;

		@Override
		public final void run() {
			// removeViewInLayout skips the layout request a plain removeView would make; the
			// action bar is then refreshed once the icon is gone.
			parent.owner.browser.rootLayout.removeViewInLayout(view);
			parent.owner.browser.actionBar.refresh();
		}
	}
}
