/*
 * Offers an update check. An inner task fetches a version string in the background and compares
 * its leading number with the installed versionCode. It then shows either a download prompt or an
 * up-to-date toast. The string is split on commas as "versionCode,apkUrl", and the URL is stored
 * in DownloadService's static apkUrl before the comparison, so it is already set when the user
 * chooses to download.
 */
package com.drabezo.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.drabezo.www.dataprovider.Data;
import com.drabezo.www.ui.BaseActivity;
import com.drabezo.www.utils.WeakAsyncTask;

/**
 * 更新版本设置
 */
public class NewVersoinActivity extends BaseActivity  {
	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		// Choosing download opens NotificationUpdateActivity and marks the application as
		// downloading through AppContext.setDownload(true).
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(NewVersoinActivity.this,
								NotificationUpdateActivity.class);
						startActivity(it);
						((AppContext)getApplication()).setDownload(true);
						
					}
				});
		// Cancel has an empty handler, so the dialog just closes and nothing is recorded.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}

	protected class VersionAsyncTask extends WeakAsyncTask<String, Integer, String, SettingActivity> {

		public VersionAsyncTask(SettingActivity target) {
			super(target);
		}

		@Override
		protected String doInBackground(SettingActivity target, String... params) {
			return Data.getVersionDataString(params[0]);
		}

		@Override
		protected void onPostExecute(SettingActivity target, String result) {
			super.onPostExecute(target, result);
			// Results of one character or less are ignored without any toast or dialog.
			if(result.length()>1){
				PackageManager manager = getPackageManager();
				// Falls back to 1 if the package lookup fails, so any server code above 1 still
				// triggers the prompt.
				int currentVersionCode=1;
				try {
					PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
					currentVersionCode = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Example: a result of "5,<url>" gives serverVersionCode 5 and stores <url> as the
				// download address.
				int serverVersionCode = Integer.parseInt(result.split(",")[0]);
				DownloadService.apkUrl=result.split(",")[1];
				// Only a strictly greater server code prompts; an equal code counts as up to date.
				if(currentVersionCode<serverVersionCode){
					showUpdateDialog();
				}else{
					Toast.makeText(NewVersoinActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
