/*
 * Builds the game centre's main screen: an ActionBar on top, a NavigationBar with two tabs below
 * it and a PagerView of PageFragments below that, one fragment per NavigationItem. Tab taps and
 * page swipes both end in navigationBar.select, and selecting a page tells its fragment to load. A
 * DownloadReceiver registered in onCreate and unregistered in onDestroy passes package install,
 * replace and remove broadcasts, plus the SDK's download-remove action, to a DownloadHandler
 * holding the same fragment list. Action bar buttons open AdBrowser with extras, and a reported
 * download plays the flying icon animation.
 */
package cn.evlalor.sdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.evlalor.sdk.fragment.PageAdapter;
import cn.evlalor.sdk.fragment.PageFragment;
import cn.evlalor.sdk.handler.DownloadHandler;
import cn.evlalor.sdk.receiver.DownloadReceiver;
import cn.evlalor.sdk.model.NavigationItem;
import cn.evlalor.sdk.widget.ActionBar;
import cn.evlalor.sdk.widget.NavigationBar;
import cn.evlalor.sdk.widget.PagerView;
import cn.evlalor.sdk.listener.BrowserListener;
import cn.evlalor.sdk.listener.DownloadListener;
import cn.evlalor.sdk.listener.ItemSelectListener;
import cn.evlalor.sdk.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCenter extends FragmentActivity implements OnPageChangeListener, BrowserListener,DownloadListener, ItemSelectListener {
	
	RelativeLayout rootLayout;
	
	ActionBar actionBar;
	
	private PagerView pager;
	
	private ArrayList<PageFragment> fragments;
	
	private NavigationBar navigationBar;

	private DownloadReceiver downloadReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// api level不高于11时只开启一个下载线程
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			// HONEYCOMB is API level 11; the write goes to a static field, so the single-thread
			// limit lasts for the whole process once any GameCenter is created.
			AdManager.DOWNLOAD_THREAD_SIZE = 1;
		}
		 
		rootLayout = new RelativeLayout(this);
		
		
        //标题栏
		actionBar = new ActionBar(this);
		// Id 2 anchors the navigation bar's BELOW rule, and id 3 below anchors the pager's.
		actionBar.setId(2);
		actionBar.setListener(this);
        LayoutParams actionBarLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        actionBarLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(actionBar, actionBarLayoutparams);
        
        
        // 导航栏
        List<NavigationItem> navigationItemList = new ArrayList<NavigationItem>();
        // List order fixes both tab order and page order, and the pager and navigation bar are
        // matched by index, so index 0 is the portal root in both.
        NavigationItem navigationItem = new NavigationItem("首页" ,AdManager.HOST,true);
        navigationItemList.add(navigationItem);
        navigationItem = new NavigationItem("即玩游戏" ,AdManager.HOST+"/Index/hgame/");
        navigationItemList.add(navigationItem);
        navigationBar = new NavigationBar(this, navigationItemList);
		navigationBar.setId(3);
		navigationBar.setListener(this);
		LayoutParams navigationBarLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		navigationBarLayoutparams.addRule(RelativeLayout.BELOW,2);
		rootLayout.addView(navigationBar, navigationBarLayoutparams);

		// 内容区域
		fragments = new ArrayList<PageFragment>();
		for(NavigationItem item:navigationItemList){
			PageFragment newfragment = new PageFragment(item,this);
	    	fragments.add(newfragment);
		}
		
        pager = new PagerView(this);
        // The pager id only has to differ from the ids 2 and 3 used as layout anchors among
        // rootLayout's children.
        pager.setId(999999999);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
        pager.setOnPageChangeListener(this);
        LayoutParams viewPagerLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        viewPagerLayoutparams.addRule(RelativeLayout.BELOW, 3);
        rootLayout.addView(pager, viewPagerLayoutparams);

        setContentView(rootLayout);

        // 应用安装、删除后通知页面
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(AdManager.ACTION_EVLALOR_DOWNLOAD_REMOVE);
        // An IntentFilter with a data scheme only matches intents whose data uses that scheme, so
        // the DOWNLOAD_REMOVE broadcast must carry a package: URI to reach this receiver.
        filter.addDataScheme("package");
        downloadReceiver = new DownloadReceiver(new DownloadHandler(fragments));
        // The handler gets the fragment list filled above, so broadcasts can reach every page.
        registerReceiver(downloadReceiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Swiping to page 1, for example, calls fragments.get(1).load() and then highlights tab 1.
		fragments.get(position).load();
		navigationBar.select(position);
	}

	@Override
	public void onItemSelect(int currentItem, NavigationItem item) {
		// setCurrentItem raises onPageSelected only when the page actually changes, so the direct
		// select call also covers a tap on the tab already shown.
		pager.setCurrentItem(currentItem);
		navigationBar.select(currentItem);
	}

	@Override
	public void onTitleChange(String title) {
	}

	@Override
	public void onDownloadStart(final int touchX, final int touchY) {
		runOnUiThread(new DownloadIconAnimation(this, touchX, touchY));
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onSearch() {
		Intent intent = new Intent(GameCenter.this,AdBrowser.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// These literals must match the extra keys read by AdBrowser; NO_HISTORY keeps the search
		// page out of the back stack once the user leaves it.
		intent.putExtra("IS_GIFT_BTN_SHOW", false);
    	intent.putExtra("IS_SEARCH_BTN_SHOW", false);
    	intent.putExtra("url", AdManager.HOST+"Search/search");
    	startActivity(intent);
	}

	@Override
	public void onGift() {
		Intent intent = new Intent(GameCenter.this,AdBrowser.class);
		intent.putExtra("IS_GIFT_BTN_SHOW", false);
    	intent.putExtra("IS_SEARCH_BTN_SHOW", false);
    	intent.putExtra("url", AdManager.HOST+"GameGit/obtaingit");
    	startActivity(intent);
	}

	@Override
	public void onDownloadList() {
		Intent intent = new Intent(GameCenter.this,AdBrowser.class);
		intent.putExtra("IS_GIFT_BTN_SHOW", false);
    	intent.putExtra("IS_SEARCH_BTN_SHOW", false);
    	intent.putExtra("IS_DOWNLOADLIST_BTN_SHOW", false);
    	intent.putExtra("ENABLE_PULL_REFRESH", false);
    	intent.putExtra("url", AdManager.HOST+"DownLoad/loading");
    	startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the action bar each time the screen becomes visible, and again after each
		// flying icon lands.
		actionBar.refresh();
	}

	static final class DownloadIconAnimation implements Runnable {
		DownloadIconAnimation(GameCenter center,final int touchX, final int touchY) {
			this.center = center;
			this.touchX = touchX;
			this.touchY = touchY;
		}
		final GameCenter center;
		private final int touchX;
		private final int touchY;

		@Override
		public final void run() {
			final ImageView view = new ImageView(center);
	        view.setImageBitmap(BitmapUtils.getBitmap(ImageResources.ICON_DOWNLOAD_PACKAGE));
	        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        // Places the icon's top-left corner at the touch point inside rootLayout before it is
	        // animated toward the action bar's download button position.
	        layoutParams.leftMargin = touchX;
	        layoutParams.topMargin = touchY;
	        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	center.rootLayout.addView(view,layoutParams);
    	
	        int fromX = touchX + (view.getRight() - view.getLeft())/2;
	        int fromY = touchY + (view.getBottom() - view.getTop())/2;
	        int toX = center.actionBar.getDownloadButtonX();
	        int toY = center.actionBar.getDownloadButtonY();
    	
	    	// 动画效果
	    	AnimationSet as = new AnimationSet(true);
			ScaleAnimation sa = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			as.addAnimation(sa);
			// Moves by the target minus the start point while shrinking from 1.5 to 0.5 times
			// around its own centre; fill-after holds the end state after the 400 ms run until the
			// listener removes the view.
			TranslateAnimation ta = new TranslateAnimation(0,toX-fromX,0,toY-fromY);
			as.addAnimation(ta);
			as.setInterpolator(new DecelerateInterpolator());
			as.setFillAfter(true);
			as.setDuration(400);
			view.setAnimation(as);
			// The listener takes effect even though it is set after setAnimation, since the
			// animation begins on the view's next draw.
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
			// Removal is posted rather than done inline because this callback fires inside the
			// drawing pass that ends the animation; removeViewInLayout skips a layout request, and
			// the refresh then updates the bar.
			owner.center.runOnUiThread(new Runnable() {
				public void run() {
					owner.center.rootLayout.removeViewInLayout(view);
					owner.center.actionBar.refresh();
				}
			});
		}
	}
}
