/*
 * Lets a logged-in user post a question of 10 to 160 characters, or a reply when an Ask arrives in
 * the intent extra. initView wires the views: the text watcher saves every edit as a draft under
 * tempTweetKey and updates the remaining-character counter, and the publish button runs postAsk
 * only when the stored login has a positive uid. postAsk checks the length, sends InsertQASK
 * through WebServiceUtils and, on a success result, drops the draft and closes the activity.
 */
package com.drabezo.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.common.UIHelper;
import com.drabezo.www.utils.WebServiceUtils;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class Ask_pub extends BaseActivity {
    private Context context = this;
    private FrameLayout mForm;
    private ImageView mBack;
    private LinearLayout mClearwords;
    private TextView mNumberwords;  //剩余数量
    public LinearLayout mMessage;
    private EditText mContent;
    private Button mPublish;
    private TextView topTitle;
    private AppContext ac;
    private Ask ask;
    User user;
    /**
     * 提问信息缓存key
     */
    private String tempTweetKey = "temp_ask";
    /**
     * Cap enforced by the LengthFilter in initView and used to compute the remaining count; for
     * example, 25 typed characters show 135.
     */
    private int MAX_TEXT_LENGTH = 160;
    private View.OnClickListener clearwordsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = mContent.getText().toString();
            // The clear dialog opens only when there is text to clear.
            if (!StringUtils.isEmpty(text)) {
                UIHelper.showClearWordsDialog(v.getContext(), mContent, mNumberwords);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ask_pub);
        super.onCreate(savedInstanceState);
        super.initFooter(0);
        // ask is null when the screen opens to ask a new question. user comes from the stored
        // login info and is used later by the publish click and postAsk.
        ask = ((Ask) getIntent().getSerializableExtra("ask"));
        user = appContext.getLoginInfo();
        initView();
    }

    private void initView() {
        topTitle = (TextView) findViewById(R.id.wdhdTitle);
        if (ask != null) {
            // A QASKID of 0 titles the page for asking the editor, and any other id titles it for
            // answering. With no ask, the layout's own title stays.
            if (ask.getQASKID() == 0) {
                topTitle.setText("问问小编");
            } else {
                topTitle.setText("我来回答");
            }
        }
        mForm = (FrameLayout) findViewById(R.id.tweet_pub_form);
        mBack = (ImageView) findViewById(R.id.tweet_pub_back);
        mMessage = (LinearLayout) findViewById(R.id.tweet_pub_message);
        mPublish = (Button) findViewById(R.id.sendAsk);
        mContent = (EditText) findViewById(R.id.tweet_pub_content);
        mClearwords = (LinearLayout) findViewById(R.id.tweet_pub_clearwords);
        mNumberwords = (TextView) findViewById(R.id.tweet_pub_numberwords);

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is judged by a uid above 0; otherwise only a toast appears and nothing is
                // sent.
                if (user.getUid() > 0) {
                    postAsk();
                } else {
                    Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mClearwords.setOnClickListener(clearwordsClickListener);
        mContent.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //提问信息缓存
                appContext.setProperty(tempTweetKey, s.toString());

                //将剩余字数显示到控件上
                mNumberwords.setText(String.valueOf(MAX_TEXT_LENGTH - s.length()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置输入长度控制
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_TEXT_LENGTH)};
        // Because the filter caps input at MAX_TEXT_LENGTH, the counter set by the watcher never
        // shows less than 0.
        mContent.setFilters(filters);

        // 显示临时存留的信息
        UIHelper.showTempEditContent(this, mContent, tempTweetKey);
    }

    private void postAsk() {
        String content = mContent.getText().toString();
        // Checks run in order: empty text, then fewer than 10 characters, each with its own toast.
        // Only text of 10 or more characters is sent.
        if (content.length() == 0) {
            Toast.makeText(this, "写点东西吧...", Toast.LENGTH_SHORT).show();
        } else if (content.length() < 10) {
            Toast.makeText(this, "至少写10个字...", Toast.LENGTH_SHORT).show();
        } else {
            String senderid = user.getUid() + "";
            // A new question sends replyid 0 and SourceID 1. A reply sends the answered ask's id
            // as replyid, and its SourceID, or its own id when that is 0. For example, QASKID 42
            // with SourceID 0 sends 42 and 42, while SourceID 7 sends 42 and 7.
            String replyid = "0";
            String SourceID = "1";
            if (ask != null) {
                replyid = ask.getQASKID() + "";
                int temp = ask.getSourceID() == 0 ? ask.getQASKID() : ask.getSourceID();
                SourceID = temp + "";
            }

            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("content", content);
            properties.put("senderid", senderid);
            properties.put("replyid", replyid);
            properties.put("SourceID", SourceID);
            WebServiceUtils.callWebService("InsertQASK", properties, new WebServiceUtils.WebServiceCallBack() {
                @Override
                public void callBack(SoapObject result) {
                    // 请求失败时result为null
                    String check = result != null ? result.getPropertyAsString("InsertQASKResult") : null;
                    // Success needs a non-null result whose InsertQASKResult is not "0". Any other
                    // outcome leaves the text and the draft untouched and shows nothing.
                    if (check != null && !check.equals("0")) {
                        // The draft is removed only here, after a confirmed send.
                        appContext.removeProperty(tempTweetKey);
                        Toast.makeText(context, "发送成功！", Toast.LENGTH_SHORT).show();
                        try {
                            // Pauses for one second on the callback's thread before finishing.
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finishThis();
                    }
                }
            });
        }
    }

    private void finishThis() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page start pairs with the page end in onPause under the same name.
        StatService.onPageStart(this, appContext.getString(R.string.str_woyaotiwen));
        MobclickAgent.onPageStart(appContext.getString(R.string.str_woyaotiwen));//友盟统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, appContext.getString(R.string.str_woyaotiwen));
        MobclickAgent.onPageEnd(appContext.getString(R.string.str_woyaotiwen));
        MobclickAgent.onPause(this);
    }
}
