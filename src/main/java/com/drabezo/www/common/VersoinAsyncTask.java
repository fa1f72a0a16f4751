/*
 * Runs a background version check, then on the UI thread compares the server's version code with
 * the installed app's. The background step passes the first parameter to
 * Data.getVersionDataString; onPostExecute parses the comma-separated reply, stores the download
 * URL in DownloadService.apkUrl, and then either shows the update dialog or, when isHomeSetting is
 * set, an up-to-date toast. The outcome is also left in returnV.
 */
package com.drabezo.www.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.drabezo.www.AppContext;
import com.drabezo.www.DownloadService;
import com.drabezo.www.NotificationUpdateActivity;
import com.drabezo.www.dataprovider.Data;
import com.drabezo.www.utils.WeakAsyncTask;

/**
 * 区分静默检测和手动检测
 */
public class VersoinAsyncTask extends WeakAsyncTask<String, Integer, String, Activity> {
    private Context context;

    /**
     * 0 means an update was found and 1 means up to date, but it also stays 0 when the reply is
     * too short or the package lookup fails.
     */
    public int returnV = 0;

    private boolean isHomeSetting = false;

    public VersoinAsyncTask(Activity activity) {
        super(activity);
    }

    public VersoinAsyncTask(Activity activity, Context context) {
        super(activity);
        this.context = context;
    }

    public VersoinAsyncTask(Activity activity, Context context, Boolean isHomeSetting) {
        super(activity);
        this.context = context;
        this.isHomeSetting = isHomeSetting;
    }

    @Override
    protected String doInBackground(Activity ref, String... params) {
        return Data.getVersionDataString(params[0]);
    }

    @Override
    protected void onPostExecute(Activity ref, String result) {
        super.onPostExecute(ref, result);
        // Replies of one character or fewer are ignored; otherwise the reply reads as "code,url",
        // so "12,x" gives server code 12 and apkUrl "x".
        if (result.length() > 1) {
            int serveVersionCode = Integer.parseInt(result.split(",")[0]);
            // The URL is stored before the comparison, so it is set even when no update is
            // offered.
            DownloadService.apkUrl = result.split(",")[1];
            int nativeVersionCode = -1;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                nativeVersionCode = pi.versionCode;

                if (nativeVersionCode < serveVersionCode) {
                    showUpdateDialog();
                    returnV = 0;// 0为有版本更新，1为无更新
                } else {
                    returnV = 1;
                    if (isHomeSetting) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void showUpdateDialog() {
        // 创建更新对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("检测到新版本");
        builder.setMessage("是否下载更新?");
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Download opens the update activity and marks the application as downloading;
                // cancel only closes the dialog.
                Intent it = new Intent(context, NotificationUpdateActivity.class);
                context.startActivity(it);

                AppContext appContext = (AppContext) context.getApplicationContext();
                appContext.setDownload(true);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();// 显示对话框
    }
}
