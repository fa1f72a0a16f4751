/*
 * Starts the StandIn server, resolves the launcher activity declared for the app's package, and
 * builds it through the full Robolectric lifecycle. It then pumps the main looper so that
 * background loads land. It prints every visible non-empty text in the window's view tree, and in
 * the latest dialog if one is showing. Finally it writes a PNG of the 400 by 780 dp mdpi screen,
 * with any dialog drawn centred on top.
 */
package com.drabezo.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app here (not a test; run by the README's start command):
 * starts the server stand-in, launches the manifest's launcher activity under Robolectric, prints
 * what its first screen shows and saves a screenshot to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-mdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StandIn.start();
		// The intent is limited to this package, so resolveActivity returns the app's own entry
		// activity. The class name from that result is set back on the intent and loaded by
		// reflection for buildActivity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		// The sleeps give background threads time to finish. Each await with an always-true
		// condition skips its polling loop but still runs one idle pass, so whatever those threads
		// posted runs before the screen is read.
		Thread.sleep(1500);
		StandIn.await(() -> true);
		Thread.sleep(500);
		StandIn.await(() -> true);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + info.activityInfo.name);
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			System.out.println("== dialog");
			print(d);
			Canvas c = new Canvas(shot);
			// The dialog's window is drawn centred over the screen: for a 400 by 780 root and a
			// 300 by 200 dialog, the canvas shifts by 50 and 290.
			c.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
		}
		File out = new File("target/first-screen.png");
		FileOutputStream fos = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and skips a view that is not VISIBLE together with all its
	 * children. It prints TextView text only when non-empty, and buttons and edit fields count as
	 * TextViews here.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
