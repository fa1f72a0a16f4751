package cn.evlalor.sdk;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the flying download icon lands, removes it and refreshes the action bar on the UI thread.
 */
final class GameCenter$1$1 implements Animation.AnimationListener {
	final GameCenter$1 owner;
	private final ImageView view;

	GameCenter$1$1(GameCenter$1 owner, ImageView view) {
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
		owner.center.runOnUiThread(new Runnable() {
			public void run() {
				owner.center.rootLayout.removeViewInLayout(view);
				owner.center.actionBar.refresh();
			}
		});
	}
}
