package cn.evlalor.sdk;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.evlalor.sdk.util.BitmapUtils;

/**
 * Flies a download icon from the touch point to the action bar's download button. It must run on
 * the UI thread.
 */
final class AdBrowser$1 implements Runnable {
	AdBrowser$1(AdBrowser browser,final int touchX, final int touchY) {
		this.browser = browser;
		this.touchX = touchX;
		this.touchY = touchY;
	}
	final AdBrowser browser;
	private final int touchX;
	private final int touchY;

	static AdBrowser access$1600(AdBrowser$1 runnable) {
		return runnable.browser;
	}

	@Override
	public final void run() {
		final ImageView view = new ImageView(browser.appContext);
        view.setImageBitmap(BitmapUtils.getBitmap(ImageResources.ICON_DOWNLOAD_PACKAGE));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = touchX;
        layoutParams.topMargin = touchY;
        // touchX and touchY are used directly as margins from the root layout's top-left corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	browser.rootLayout.addView(view,layoutParams);
    	
        int fromX = touchX + view.getDrawable().getIntrinsicWidth()/2;
        int fromY = touchY + view.getDrawable().getIntrinsicHeight()/2;
        int toX = browser.actionBar.getDownloadButtonX();
        int toY = browser.actionBar.getDownloadButtonY();
    	
    	// 动画效果
    	AnimationSet as = new AnimationSet(true);
		// Shrinks the icon from 1.5x to 0.5x around its own centre.
		ScaleAnimation sa = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(sa);
		// The offset is target minus start. For example, a start of (100, 300) and a button at
		// (650, 40) move the icon by (550, -260).
		TranslateAnimation ta = new TranslateAnimation(0,toX-fromX,0,toY-fromY);
		as.addAnimation(ta);
		as.setInterpolator(new DecelerateInterpolator());
		// fillAfter holds the last frame until the icon is removed. The animation lasts 400 ms.
		as.setFillAfter(true);
		as.setDuration(400);
		view.setAnimation(as);
		as.setAnimationListener(new AdBrowser$1$1(this, view));
	}
}
