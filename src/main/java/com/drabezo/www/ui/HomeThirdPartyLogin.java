/*
 * Login screen offering username and password login through the Login SOAP call, and Sina Weibo or
 * QQ login through ShareSDK. On creation it first checks the saved login info and may open a
 * SignupPage or start platform authorization before the layout is set. Platform authorization
 * reports back through the PlatformActionListener callbacks, which post messages to a Handler on
 * this activity. handleMessage turns those messages into toasts or opens the AuthManager detail
 * page. The register button forwards to HomeReg.
 */
package com.drabezo.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tpl.AuthManager;
import cn.sharesdk.tpl.SignupListener;
import cn.sharesdk.tpl.SignupPage;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.User;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.utils.DrabezoUtils;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class HomeThirdPartyLogin extends BaseActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {
	/**
	 * These are the message codes for handler's msg.what; handleMessage reacts to MSG_LOGIN and
	 * the three auth results.
	 */
	private static final int MSG_USERID_FOUND = 11;
	private static final int MSG_LOGIN = 12;
	private static final int MSG_AUTH_CANCEL = 13;
	private static final int MSG_AUTH_ERROR = 14;
	private static final int MSG_AUTH_COMPLETE = 15;

	private Handler handler;
	EditText edUsername, edPassword;
	/**
	 * Stays true until the first click, so the empty-username check on focus loss stays silent
	 * until a button has been pressed.
	 */
	private Boolean noFoucs = true;
	HashMap<String, String> thirdRegproperties = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised and handler created before goToDetailsPage, because that path
		// may call authorize, which reads ShareSDK platforms and posts to handler.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		goToDetailsPage();

		setContentView(R.layout.ui_homethirdpartylogin);

		// 注册并激活
		findViewById(R.id.btnReg).setOnClickListener(this);
		// 直接登录
		findViewById(R.id.btnLogin).setOnClickListener(this);
		// 微博登录
		findViewById(R.id.weiboLogin).setOnClickListener(this);
		// QQ登录
		findViewById(R.id.qqLogin).setOnClickListener(this);
		edUsername = (EditText) findViewById(R.id.edtUsername);
		edPassword = (EditText) findViewById(R.id.edtPassword);
		curIndex = 2;
		edUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false && noFoucs == false) {
					if (edUsername.getText().toString().length() < 1) {
						Toast.makeText(HomeThirdPartyLogin.this, "用户账号不能为空", 0)
								.show();
					}
				}
			}
		});

		edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (edPassword.getText().toString().length() < 1) {
						Toast.makeText(HomeThirdPartyLogin.this, "用户密码不能为空", 0)
								.show();
					}
				}
			}
		});

		// 如果不需要用户填写信息完善资料，则不需要实现括号里面的代码
		AuthManager.setSignupListener(new SignupListener() {
			@Override
			public boolean isSignup() {
				// Both callbacks return true unconditionally, for every platform.
				return true;
			}

			@Override
			public boolean doSignup(Platform platform) {
				return true;
			}
		});
		setBackReturn();
		super.initFooter(2);
	}

	@Override
	public void onClick(View v) {
		noFoucs = false;
		switch (v.getId()) {
		case R.id.btnReg:
			Intent intent = new Intent(this, HomeReg.class);
			startActivity(intent);
			break;
		case R.id.weiboLogin:
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.qqLogin:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.btnLogin:
			// Both fields must be non-empty; spaces count as content, because isEmpty is checked
			// without trimming.
			if (!edUsername.getText().toString().isEmpty()
					&& !edPassword.getText().toString().isEmpty()) {
				// 登陆必须参数
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("username", DrabezoUtils
						.getNoMail20chars(edUsername.getText().toString()));
				properties.put("password", edPassword.getText().toString());
				properties.put("identity", "");
				properties.put("usericon", "");
				WebServiceUtils.callWebService("Login", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								if (result != null) {
									SoapObject check = (SoapObject) result
											.getProperty("LoginResult");
									// A MemberID of "0" means the credentials were rejected; any
									// other value is a successful login.
									if (check.getPropertyAsString("MemberID")
											.equals("0")) {
										Toast.makeText(
												HomeThirdPartyLogin.this,
												"登录失败，用户名或密码不正确!", 0).show();
									} else {
										// The trimmed user name and password from the response are
										// stored through appContext.saveObject under the keys
										// username and password.
										appContext.saveObject(
												check.getPropertyAsString(
														"UserName").trim(),
												"username");
										appContext.saveObject(
												check.getPropertyAsString(
														"Password").trim(),
												"password");
										HashMap<String, String> thirdProperties = new HashMap<String, String>();
										String identity = check
												.getPropertyAsString("Identity")
												.trim();
										// An identity containing "drabezo_" opens a SignupPage
										// with platform 0 on appContext.
										if (identity.contains("drabezo_")) {
											SignupPage signupPage = new SignupPage();
											signupPage.setPlatform(0);
											signupPage.show(appContext, null);
										}
									}
								} else {
									Toast.makeText(HomeThirdPartyLogin.this,
											"获取WebService数据错误", 0).show();
								}
							}
						});
			} else {
				Toast.makeText(this, "账户和密码不能为空!", 0).show();
			}
			break;
		}
	}

	/**
	 * An already valid platform session is used directly: isLogin is set, and with a stored user
	 * id MSG_USERID_FOUND and then MSG_LOGIN are posted without contacting the platform. Otherwise
	 * this activity becomes the listener and showUser(null) is called, and its result arrives in
	 * onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			AppContext.isLogin = true;
			if (!TextUtils.isEmpty(userId)) {
				handler.sendEmptyMessage(MSG_USERID_FOUND);
				login(plat.getName(), userId, null);
				return;
			}
		}

		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action continues the login; completions of other actions go no
		// further.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		System.out.println(res.get(""));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * Only the platform name is forwarded, in msg.obj; userId and userInfo are not put into the
	 * message.
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			// msg.obj holds the platform name, which is converted back to a ShareSDK platform id
			// for the detail page.
			AuthManager.showDetailPage(this,
					ShareSDK.platformNameToId(String.valueOf(msg.obj)));

		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

	/**
	 * A saved user with uid above 0 whose identity contains "drabezo_" gets a SignupPage for that
	 * uid. Otherwise a trimmed identity of exactly 32 characters selects QQ, and any other length
	 * selects Sina Weibo for authorize. No saved user, or a uid of 0 or below, does nothing.
	 */
	private void goToDetailsPage() {
		User user = appContext.getLoginInfo();
		if (user != null && user.getUid() > 0) {
			String plat = user.getIdentity();
			if (plat.contains("drabezo_")) {
				SignupPage signupPage = new SignupPage();
				signupPage.setPlatform(user.getUid());
				signupPage.show(appContext, null);
			} else {
				if (plat.trim().length() == 32) {
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					authorize(qq);
				} else {
					Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
					authorize(sina);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Follows the same tracking pattern as the other home screens, under the bottom_login page
		// name.
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		StatService.onPageStart(this,
				appContext.getString(R.string.bottom_login));
		MobclickAgent.onPageStart(appContext.getString(R.string.bottom_login));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService
				.onPageEnd(this, appContext.getString(R.string.bottom_login));
		MobclickAgent.onPageEnd(appContext.getString(R.string.bottom_login));
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
