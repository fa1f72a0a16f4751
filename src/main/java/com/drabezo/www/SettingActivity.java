/*
 * Settings screen. onCreate initialises ShareSDK and scales the text of every control from the
 * stored screen width. It also shows the installed version and disk cache size and restores the
 * cache-first checkbox from the "userinfo" preferences. onPause writes that checkbox back, and
 * onResume and onPause bracket page statistics. An inner task fetches "versionCode,apkUrl",
 * compares it with currentVersionCode captured in onCreate and offers a dialog that opens
 * NotificationUpdateActivity, while showShare builds a OnekeyShare panel, optionally preset to one
 * platform.
 */
package com.drabezo.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.drabezo.www.dataprovider.Data;
import com.drabezo.www.ui.BaseActivity;
import com.drabezo.www.utils.ConfigHelper;
import com.drabezo.www.utils.ImageManager;
import com.drabezo.www.utils.WeakAsyncTask;

import java.math.BigDecimal;

/**
 * 设置分享
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	private Button fontSmallButton;
	private Button fontMediumButton;
	private Button fontLargeButton;
	private Button shareButton;
	private Button aboutusButton;
	private Button sugguestionButton;
	private Button cacheButton;
	private Button txtButton;
	private Button picTxtButton;
	private CheckBox cacheCheckBox;
	private Button checkUpdageButton;
	private ImageManager imageManager;
	/**
	 * Installed versionCode, set in onCreate; it stays 1 if the lookup fails, and the version task
	 * compares server codes against it.
	 */
	int currentVersionCode =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		imageManager = ImageManager.from(this);
		ShareSDK.initSDK(this);
		//获取缓存大小
		int imgSize=imageManager.mDiskCache.getCacheSize();
		int screenWidth =ConfigHelper.getSharePreInt(this, "userinfo", "screenWidth");
		float f=(float) (screenWidth/21.0);
		// Dividing by 25.0 keeps the fraction: a stored width of 1080 gives a text size of 43.2px
		// rather than 43.
		float tvfontsize=(float) (screenWidth/25.0);
		fontLargeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,  tvfontsize);
		fontMediumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		fontSmallButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvfontsize);
		cacheButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		aboutusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		sugguestionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvfontsize);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		txtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		picTxtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		cacheCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvfontsize);
		checkUpdageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,tvfontsize);
		//获取当前版本信息
		PackageManager manager = getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			currentVersionCode = info.versionCode;
			// The label shows the human-readable versionName, while update comparisons use the
			// numeric versionCode.
			checkUpdageButton.setText("检查新版本(当前:V"+info.versionName+")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		// Under 1048576 bytes the size shows as whole K, truncated: 5000 bytes shows 4K. Larger
		// sizes show as M rounded half-up to one decimal: 3500000 bytes is about 3.34, shown as
		// 3.3M.
		if(imgSize<1048576){
			cacheButton.setText("清理缓存:"+imgSize/1024+"K");
		}else{
			cacheButton.setText("清理缓存:"+new BigDecimal(imgSize/1048576f).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"M");
		}
		int fontsize = ConfigHelper.getSharePreInt(this, "userinfo", "fontsize");
		// A stored 0 is replaced by 150.
		if(fontsize==0){
			fontsize=150;
		}
		int netMode = ConfigHelper.getSharePreInt(this, "userinfo", "netMode");
		int cacheFirst = ConfigHelper.getSharePreInt(this, "userinfo", "cacheFirst");
		// Only the value 1 checks the box; any other value leaves the checkbox as the layout
		// defines it.
		if(cacheFirst==1){
			cacheCheckBox.setChecked(true);
		}
		switch(fontsize){
		case 100:
			
			break;
		case 150:
			
			break;
		case 200:
			
			break;
		}
	}
	@Override
	public void onClick(View v) {
	}
	

	/**
	 * silent is passed straight to OnekeyShare; a null platform skips setPlatform, so no platform
	 * is preset.
	 */
	private void showShare(boolean silent, String platform) {
		 OnekeyShare oks = new OnekeyShare();
		 oks.setNotification(R.drawable.ic_launcher, "多芒电影分享");
		 oks.setAddress("");
		 oks.setTitle("多芒电影分享");
		 oks.setText("分享应用：多芒电影，最好的个性化电影推荐聚合应用，文艺青年掌中必备，冷门佳片推荐大师。下载安装：http://m.moviehub.example/aboutus");
		 oks.setUrl("http://m.moviehub.example/aboutus");
		 oks.setComment("分享的评论,说点什么吧!");
		 oks.setSite("多芒电影");
		 oks.setSiteUrl("http://m.moviehub.example/aboutus");
		 oks.setSilent(silent);
		 if (platform != null) {
			 oks.setPlatform(platform);
		 }
		 oks.show(this);
	}
	
	protected class VersoinAsyncTask extends WeakAsyncTask<String, Integer, String, SettingActivity> {

		public VersoinAsyncTask(SettingActivity target) {
			super(target);
		}

		@Override
		protected String doInBackground(SettingActivity target, String... params) {
			return Data.getVersionDataString(params[0]);
		}

		@Override
		protected void onPostExecute(SettingActivity target, String result) {
			super.onPostExecute(target, result);
			// Results of one character or less are ignored without feedback.
			if(result.length()>1){
				// The text before the first comma must be an integer and a second comma-separated
				// field must exist, e.g. "7,<url>" gives 7 and <url>.
				int serverVersionCode = Integer.parseInt(result.split(",")[0]);
				DownloadService.apkUrl=result.split(",")[1];
				// Compares against the enclosing activity's currentVersionCode captured in
				// onCreate, not a fresh package lookup.
				if(currentVersionCode<serverVersionCode){
					showUpdateDialog();
				}else{
					Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		// Download opens NotificationUpdateActivity and sets the application's download flag via
		// AppContext.
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(SettingActivity.this,
								NotificationUpdateActivity.class);
						startActivity(it);
						((AppContext)getApplication()).setDownload(true);
						
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause, so the two calls pair up for this
		// screen.
		StatService.onPageStart(this, "设置");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the checkbox on every pause, checked as 1 and unchecked as 0, which onCreate reads
		// back on the next launch.
		if(cacheCheckBox.isChecked()){
			ConfigHelper.putSharePre(SettingActivity.this, "userinfo", "cacheFirst", 1);
		}else{
			ConfigHelper.putSharePre(SettingActivity.this, "userinfo", "cacheFirst", 0);
		}
		StatService.onPageEnd(this, "设置");
	}

}
