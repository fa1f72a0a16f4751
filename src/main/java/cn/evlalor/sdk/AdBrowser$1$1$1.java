package cn.evlalor.sdk;

import android.widget.ImageView;

final class AdBrowser$1$1$1 implements Runnable {
	private AdBrowser$1$1 parent;
	
	AdBrowser$1$1$1(AdBrowser$1$1 parent,final ImageView view) {
		this.parent = parent;
		this.view = view;
	}
	private final ImageView view;

	@Override
	public final void run() {
		// Removes the icon without requesting a layout pass, then refreshes the action bar.
		parent.owner.browser.rootLayout.removeViewInLayout(view);
		parent.owner.browser.actionBar.refresh();
	}
}
