/*
 * Shows the static about-us layout and reports the page to two analytics services. The page view
 * starts in onResume and ends in onPause under the same string-resource name, so each start is
 * matched by an end.
 */
package com.drabezo.www.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.R;

public class AboutUsActivity extends BaseActivity {
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aboutus);
        super.initFooter(4);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, appContext.getString(R.string.str_aboutus));
        MobclickAgent.onPageStart(appContext.getString(R.string.str_aboutus));//友盟统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, appContext.getString(R.string.str_aboutus));
        MobclickAgent.onPageEnd(appContext.getString(R.string.str_aboutus));
        MobclickAgent.onPause(this);
    }
}
