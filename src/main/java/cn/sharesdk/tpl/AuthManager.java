/*
 * Holds one static signup listener and opens the user detail page for a given platform.
 */
package cn.sharesdk.tpl;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 第三方登录：授权后打开用户信息页面
 */
public class AuthManager {

	private static SignupListener signupListener;

	public static void setSignupListener(SignupListener listener) {
		signupListener = listener;
	}

	/**
	 * 打开用户信息页面；platformId为0时为本应用账号
	 */
	public static void showDetailPage(Context context, int platformId) {
		SignupPage page = new SignupPage();
		page.setPlatform(platformId);
		page.show(context, null);
	}

	/**
	 * 交给注册监听完善用户资料
	 */
	public static boolean doSignup(Platform platform) {
		// Returns false when no listener has been set.
		return signupListener != null && signupListener.doSignup(platform);
	}
}
