package cn.evlalor.sdk;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the flying download icon lands, removes it and refreshes the action bar on the UI thread.
 */
final class AdBrowser$1$1 implements Animation.AnimationListener {
	final AdBrowser$1 owner;
	private final ImageView view;

	AdBrowser$1$1(AdBrowser$1 owner, ImageView view) {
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
		owner.browser.runOnUiThread(new AdBrowser$1$1$1(this, view));
	}
}
