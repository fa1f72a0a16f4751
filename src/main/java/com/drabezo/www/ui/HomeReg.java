/*
 * Registers a new account by email and password through SOAP web service calls. Leaving the email
 * field checks its format and then asks CheckEmail whether the address is taken, which sets
 * emailok. The register button checks that both password fields match and are non-blank, sets
 * passok, and calls wsReg only when both flags are true. Results come back through WebServiceUtils
 * callbacks and are shown in regDesc. Page start and end are reported to two analytics services in
 * onResume and onPause.
 */
package com.drabezo.www.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.utils.DrabezoUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

public class HomeReg extends BaseActivity {
	private ImageView btnreg;
	private EditText email, password, password_int;
	private TextView regDesc;
	/**
	 * Both flags start false; emailok becomes true only in the CheckEmail callback, so registering
	 * needs a completed server check first.
	 */
	private boolean emailok = false, passok = false;
	/**
	 * Holds the last AddUser result; a later null reply leaves it unchanged, so that branch shows
	 * the earlier text, which is empty on the first call.
	 */
	private String regReturn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_homereg);
		regDesc = (TextView) findViewById(R.id.regDesc);
		super.onCreate(savedInstanceState);
		super.initFooter(2);
		initControl();
	}

	private void initControl() {
		btnreg = (ImageView) findViewById(R.id.btnReg);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		password_int = (EditText) findViewById(R.id.password_int);
		btnreg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The passwords are compared untrimmed, but the first one is trimmed for the blank
				// check and for sending: "abc " and "abc" don't match, while "abc " twice sends
				// "abc".
				if (!password.getText().toString()
						.equals(password_int.getText().toString())) {

					Toast.makeText(HomeReg.this, "您输入的两次密码不一致！", 0).show();
					passok = false;
				} else {
					if (password.getText().toString().trim().length() > 0) {
						passok = true;
						// passok was just set, so this waits only on emailok; if the email has not
						// passed CheckEmail, the click does nothing and shows no message.
						if (passok && emailok) {
							wsReg(email.getText().toString(), password
									.getText().toString().trim());
						}
					} else {
						Toast.makeText(HomeReg.this, "密码不能为空，请重新输入密码！！", 0)
								.show();
						passok = false;
					}
				}
			}
		});

		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					// The field also counts as empty when it still holds the reg_input_email
					// string.
					if (email.getText().toString().length() == 0
							|| email.getText().toString()
									.equals(getString(R.string.reg_input_email))) {
						Toast.makeText(HomeReg.this, "Email地址不能为空", 0).show();
						emailok = false;
					} else if (!isEmailValid(email.getText().toString())) {
						Toast.makeText(HomeReg.this, "您输入的不是有效的电子邮箱地址", 0)
								.show();
						emailok = false;
					} else {
						// The format is accepted, so emailok is left to the server reply.
						checkEmail(email.getText().toString());
					}
				}
			}
		});

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This only flags an empty password; passok is set true only by the button click.
				if (hasFocus == false) {
					if (password.getText().toString().length() < 1) {
						Toast.makeText(HomeReg.this, "密码不能为空，请重新输入密码！！", 0)
								.show();
						passok = false;
					}
				}
			}
		});
	}

	/** 判断邮箱是否可用 */
	protected void checkEmail(String email) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("email", email);
		WebServiceUtils.callWebService("CheckEmail", properties,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// A CheckEmailResult of "1" means the address is taken and any other value
						// accepts it; on a null result emailok keeps its previous value.
						if (result != null) {
							if (result.getProperty("CheckEmailResult")
									.toString().equals("1")) {// 邮箱已存在
								regDesc.setText("Email地址已存在，请更换一个EMAIL！");
								emailok = false;
							} else {
								emailok = true;
								regDesc.setText("");
							}
						} else {
							regDesc.setText("获取网络数据错误,请稍候再试");
						}
					}
				});
	}

	/** 判断邮箱格式是否正确 */
	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/** 注册用户信息 */
	private void wsReg(String str_email, String str_password) {
		HashMap<String, String> properties = new HashMap<String, String>();
		// The username is built from the email by DrabezoUtils.getNoMail20chars, and the full
		// email is sent as its own property.
		properties.put("username", DrabezoUtils.getNoMail20chars(str_email));
		properties.put("password", str_password);
		properties.put("email", str_email);
		properties.put("usericon", "");
		properties.put("identity", "");
		WebServiceUtils.callWebService("AddUser", properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					regReturn = result.getProperty("AddUserResult").toString();
					// A result containing "drabezo_" counts as success and clears all three
					// fields; any other result is shown as the server's message.
					if (regReturn.contains("drabezo_")) {
						regDesc.setText("激活邮件已发到注册邮箱，请查收并激活！");
						email.setText("");
						password.setText("");
						password_int.setText("");
					} else {
						regDesc.setText(regReturn);
					}
				} else {
					regDesc.setText(regReturn);
				}
			}
		});
		// This is written after callWebService is invoked; whichever of this line and the
		// callback's setText runs last is what regDesc shows.
		regDesc.setText("账户注册中，请稍候！");
	}

	@Override
	protected void onResume() {
		// When a user is logged in, message 1 goes to updateUserIconHandler before analytics page
		// tracking starts.
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		StatService.onPageStart(this, appContext.getString(R.string.login_reg));
		MobclickAgent.onPageStart(appContext.getString(R.string.login_reg));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Closes the same login_reg page in both analytics services before the base onPause.
		StatService.onPageEnd(this, appContext.getString(R.string.login_reg));
		MobclickAgent.onPageEnd(appContext.getString(R.string.login_reg));
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
