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
 * Same flying-icon animation as AdBrowser's, posted to the UI thread from onDownloadStart.
 */
final class GameCenter$1 implements Runnable {
	GameCenter$1(GameCenter center,final int touchX, final int touchY) {
		this.center = center;
		this.touchX = touchX;
		this.touchY = touchY;
	}
	final GameCenter center;
	private final int touchX;
	private final int touchY;

	static GameCenter access$1600(GameCenter$1 runnable) {
		return runnable.center;
	}

	@Override
	public final void run() {
		// The icon is built with the activity as context, where AdBrowser uses the application
		// context.
		final ImageView view = new ImageView(center);
        view.setImageBitmap(BitmapUtils.getBitmap(ImageResources.ICON_DOWNLOAD_PACKAGE));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = touchX;
        layoutParams.topMargin = touchY;
        // The touch coordinates become margins from the root layout's top-left corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	center.rootLayout.addView(view,layoutParams);
    	
        int fromX = touchX + (view.getRight() - view.getLeft())/2;
        int fromY = touchY + (view.getBottom() - view.getTop())/2;
        int toX = center.actionBar.getDownloadButtonX();
        int toY = center.actionBar.getDownloadButtonY();
    	
    	// 动画效果
    	AnimationSet as = new AnimationSet(true);
		// Scales from 1.5x down to 0.5x about the icon's centre.
		ScaleAnimation sa = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		as.addAnimation(sa);
		// For example, a start of (40, 500) and a button at (600, 30) give a move of (560, -470).
		TranslateAnimation ta = new TranslateAnimation(0,toX-fromX,0,toY-fromY);
		as.addAnimation(ta);
		as.setInterpolator(new DecelerateInterpolator());
		// fillAfter keeps the final frame. The duration is 400 ms.
		as.setFillAfter(true);
		as.setDuration(400);
		view.setAnimation(as);
		as.setAnimationListener(new GameCenter$1$1(this, view));
	}
}
