/*
 * Settings screen: it sets its layout, marks footer tab 4, and fills the setting_list ListView
 * from a SettingAdapter built with the listview_setting row layout. onResume and onPause report
 * the str_setting page to two analytics services. onResume also sends message 1 to
 * updateUserIconHandler when a user is logged in.
 */
package com.drabezo.www.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.dataprovider.SettingAdapter;

public class HomeSetting extends BaseActivity {
	private ListAdapter adapter;
	private ListView settingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_homesetting);
		super.onCreate(savedInstanceState);
		super.initFooter(4);
		// The adapter is built after super.onCreate and the footer setup, and only then attached
		// to the list.
		adapter = new SettingAdapter(this, R.layout.listview_setting);
		settingList = (ListView) findViewById(R.id.setting_list);
		settingList.setAdapter(adapter);
		// The log lines here and in onDestroy record lifecycle events under the tags shown.
		Log.i("HomeSetting onCreate ?", "Yes");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("HomeSetting destil Destroy?", "Yes");
	}

	@Override
	protected void onResume() {
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		StatService.onPageStart(this,
				appContext.getString(R.string.str_setting));
		MobclickAgent.onPageStart(appContext.getString(R.string.str_setting));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this,
				appContext.getString(R.string.str_setting));
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_setting));
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
