/*
 * Stand-in for a sign-in and share platform of the SDK (the platforms' services can't be had
 * here). It authorizes as one stand-in account on this device, set by setStandInAccount (a
 * test's own call), keeps it in the platform's store on the device and reports through the
 * listener as a platform does; with no stand-in account it reports a cancel.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	private SharedPreferences prefs(String kind) {
		return context.getSharedPreferences("ShareSDK_" + kind + "_" + getName(), Context.MODE_PRIVATE);
	}

	/** The stand-in account that this platform authorizes as on this device. */
	public void setStandInAccount(String userId, String userName, String userIcon) {
		prefs("account").edit().putString("userId", userId).putString("userName", userName)
				.putString("userIcon", userIcon).commit();
	}

	public PlatformDb getDb() {
		return new PlatformDb(prefs("db"));
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Authorizes as the stand-in account and reports its user information. */
	public void showUser(String account) {
		// The listener hears back at once, on the caller's thread, before showUser returns; the
		// SDK instead asks the platform for the user and calls back later from a thread of its
		// own.
		SharedPreferences a = prefs("account");
		if (a.getString("userId", null) == null) {
			if (listener != null)
				listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		prefs("db").edit().putString("userId", a.getString("userId", null))
				.putString("userName", a.getString("userName", null))
				.putString("userIcon", a.getString("userIcon", null)).commit();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", a.getString("userId", null));
		res.put("nickname", a.getString("userName", null));
		res.put("figureurl", a.getString("userIcon", null));
		if (listener != null)
			listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void removeAccount() {
		prefs("db").edit().clear().commit();
	}

	/** Shares as the authorized account; unauthorized, reports a cancel. */
	public void share(ShareParams params) {
		// No path in this stub calls onError, whereas the SDK reports a failed share or sign-in
		// through it.
		if (listener == null)
			return;
		if (!isValid() || (params.text == null && params.title == null)) {
			listener.onCancel(this, ACTION_SHARE);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params.text);
		listener.onComplete(this, ACTION_SHARE, res);
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public int shareType;
	}

	public static class PlatformDb {
		private final SharedPreferences db;

		PlatformDb(SharedPreferences db) {
			this.db = db;
		}

		public String getUserId() {
			return db.getString("userId", null);
		}

		public String getUserName() {
			return db.getString("userName", null);
		}

		public String getUserIcon() {
			return db.getString("userIcon", null);
		}
	}
}
