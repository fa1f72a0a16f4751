/*
 * Shows one article from the BaseInfo passed in the launching intent. Its HTML content is rendered
 * in a WebView, and the user can like, collect or uncollect, and share it. Liked and collected ids
 * are kept as comma-wrapped strings such as ",7,12," in goodAt and collectionString. Each is
 * checked by searching for ",id,", changed only after a web service callback reports success, and
 * saved through appContext properties. onCreate binds the views before anything fills them, and
 * xWebChromeClient swaps the article layout for a fullscreen video container when the page asks
 * for one.
 */
package com.drabezo.www.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.FileUtils;
import com.drabezo.www.utils.WebServiceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.ksoap2.serialization.SoapObject;

public class Detail_FilmReview extends BaseActivity {

	private Context context = this;
	private BaseInfo baseinfo;
	private TextView titleTextView;
	private TextView filmreview_addtime;
	private WebView webview_movie;
	private LinearLayout videoview;
	private RelativeLayout detial_filmreview_rl;
	private LinearLayout detial_filmview_fotter;
	private LinearLayout topsquare;
	private ImageView imageCollection;
	private ImageView goodtimsBt;
	private ImageView shareBt;
	private int goodtimes = 0;

	private boolean isCollected = false;
	String collectionString = "";
	String goodAt = "";
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.detail_filmreview);
		super.onCreate(savedInstanceState);
		super.initFooter(0);
		// The intent must carry a BaseInfo under "baseinfo", because getGoodTimes is called on it
		// straight away. The like count starts from the count stored on that object.
		this.baseinfo = (BaseInfo) getIntent().getSerializableExtra("baseinfo");
		goodtimes = this.baseinfo.getGoodTimes();
		if (appContext.getProperty("user.goodat") != null && !appContext.getProperty("user.goodat").isEmpty()) {
			goodAt = appContext.getProperty("user.goodat");
			// If this id is already in the saved like list, one is added locally. For example,
			// goodAt ",7,12," with id 12 shows getGoodTimes()+1.
			if (goodAt.indexOf("," + this.baseinfo.getInfoID() + ",") > -1) {
				goodtimes++;
			}
		}
		// Views must be bound here before setElementsValue and initCollectionState use them.
		initElements();
		setElementsValue();
		// Only column 5 gets the alternate top bar title and a loaded collection state. For other
		// columns isCollected stays false and collectionString stays empty.
		if (this.baseinfo.getColumnID() == 5) {
			TextView titleTextView = (TextView) findViewById(R.id.topbarTextView);
			titleTextView.setText(appContext.getString(R.string.str_qinshonyike));
			initCollectionState();
		}
		// Marks the article read locally, then reports the read with member id "0". The callback
		// ignores the server result.
		setReadInfoProperty(this.baseinfo.getInfoID());
		readCountAdd();
	}

	private void readCountAdd() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("infoID", this.baseinfo.getInfoID() + "");
		map.put("memberid", "0");
		WebServiceUtils.callWebService("ReadInfo", map, new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
			}
		});
	}


	private void initCollectionState() {
		// A uid of 0 leaves collection state untouched. A null id list becomes "" so the later
		// indexOf and concatenation work.
		if (user.getUid() != 0) {
			collectionString = user.getCollectionIDs() == null ? (new String("")) : user.getCollectionIDs();
			if (collectionString.indexOf("," + this.baseinfo.getInfoID() + ",") > -1) {
				isCollected = true;
				imageCollection.setImageResource(R.drawable.collection_white_1);
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	private void setElementsValue() {
		// Runs on every resume as well as in onCreate, so the random top colour and the page load
		// repeat each time.
		setTopBg();
		titleTextView.setText(baseinfo.getTitle());
		if (getPhoneAndroidSDK() >= 14) {
			// These window flags are set only when the parsed SDK level is at least 14. An
			// unparsable level reads as 0 and skips them.
			getWindow().setFlags(16777216, 16777216);
		}
		// Must run before the HTML is built, because it sets the fontsize field used in the style
		// block. With no stored setting, fontsize keeps its previous value, starting at 0.
		resetFontSize(webview_movie);
		webview_movie.getSettings().setDefaultTextEncodingName("UTF-8");
		// The HTML is passed as is with its encoding, so characters such as % and # stay intact.
		webview_movie.loadDataWithBaseURL(null, "<style>img{width:100%;} p{color:" + String.format("#%06X", getResources().getColor(R.color.detailFontColor) & 0xFFFFFF) + ";line-height:24px;text-size:" + fontsize + "}</style>" + baseinfo.getContent(), "text/html", "UTF-8", null);
	}

	/**
	 * Eight hex colours; setTopBg picks one uniformly, so the top bar can change colour between
	 * resumes.
	 */
	private String[] colors = { "#33aa8a", "#4893cd", "#ed7e6b", "#e6ab29", "#a158cd", "#74aa18", "#7e7264", "#f6593a" };

	private void setTopBg() {
		Random r = new Random();
		topsquare.setBackgroundColor(Color.parseColor(colors[r.nextInt(colors.length)]));
	}

	RelativeLayout detail_bottom_bar;

	/**
	 * Also writes the like count computed in onCreate into goodtimesTV. It ends with initWebView,
	 * so the WebView clients exist before setElementsValue loads content.
	 */
	private void initElements() {
		titleTextView = (TextView) this.findViewById(R.id.filmreview_title);
		filmreview_addtime = (TextView) this.findViewById(R.id.filmreview_time);
		webview_movie = (WebView) this.findViewById(R.id.webview_lintout);
		videoview = (LinearLayout) findViewById(R.id.video_view);
		detial_filmreview_rl = (RelativeLayout) findViewById(R.id.detial_filmreview_rl);
		detial_filmview_fotter = (LinearLayout) findViewById(R.id.detial_filmview_fotter);
		topsquare = (LinearLayout) findViewById(R.id.topsquare);

		detail_bottom_bar = (RelativeLayout) findViewById(R.id.detail_bottom_bar);
		imageCollection = (ImageView) findViewById(R.id.imageCollection);
		imageCollection.setOnClickListener(collectionBtClick);
		goodtimsBt = (ImageView) findViewById(R.id.goodtimsBt);
		shareBt = (ImageView) findViewById(R.id.shareBt);
		goodtimesTV = (TextView) findViewById(R.id.goodtimes);
		goodtimesTV.setText(goodtimes + "");
		goodtimsBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The like tap is routed through goodAtHandler on the UI thread. The handler does
				// not inspect the message code.
				goodAtHandler.sendEmptyMessage(1);
			}
		});
		shareBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShare();
			}
		});
		initWebView();
	}

	/**
	 * No login check is made here, so the request sends whatever uid the user holds. The displayed
	 * count becomes goodtimes+1, but the goodtimes field itself is never changed.
	 */
	Handler goodAtHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (goodAt.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
				Toast.makeText(context, "已赞过了哦", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("infoID", baseinfo.getInfoID() + "");
				map.put("memberid", user.getUid() + "");
				WebServiceUtils.callWebService("insertZanInfo", map, new WebServiceUtils.WebServiceCallBack() {
					public void callBack(SoapObject result) {
						// The list is checked again in the callback. Two quick taps can both send
						// a request before either returns, but the id is still appended only once.
						if (result != null && goodAt.indexOf("," + baseinfo.getInfoID() + ",") < 0) {
							// An empty list gets the id with both commas, as ",12,". A non-empty
							// list already ends in a comma, so ",7," becomes ",7,12,".
							if (goodAt.length() == 0) {
								goodAt += "," + baseinfo.getInfoID() + ",";
							} else {
								goodAt += (baseinfo.getInfoID() + ",");
							}
							appContext.setProperty("user.goodat", goodAt);
							goodtimesTV.setText((goodtimes + 1) + "");
						}
					}
				});
			}
		}
	};

	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string. On a NumberFormatException the method logs it and
			// returns 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCollection.setBackgroundResource(0);
		goodtimsBt.setImageResource(0);
		shareBt.setImageResource(0);
	}

	TextView goodtimesTV;
	View.OnClickListener collectionBtClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Without a login, a dialog offers to open the third-party login screen. The other
			// button just closes it.
			if (!AppContext.isLogin) {
				Dialog isExit = new AlertDialog.Builder(context).setTitle("亲爱的小伙伴").setMessage("您需要登录才能使用此功能噢，现在就去登录好吗？").setIcon(R.drawable.ic_launcher).setPositiveButton("好", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Detail_FilmReview.this, HomeThirdPartyLogin.class);
						context.startActivity(myIntent);
					}
				}).setNegativeButton("先逛逛", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				isExit.show();
			} else {
				if (!isCollected) { // not collect
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("infoID", baseinfo.getInfoID() + "");
					map.put("memberid", user.getUid() + "");
					WebServiceUtils.callWebService("InsertCollection", map, new WebServiceUtils.WebServiceCallBack() {
						public void callBack(SoapObject result) {
							// Success means the InsertCollectionResult property parses to a
							// positive integer. A non-numeric value makes parseInt throw inside
							// the callback.
							String checkStr = result == null ? null : result.getPropertyAsString("InsertCollectionResult");
							if (checkStr != null && Integer.parseInt(checkStr) > 0) {
								if (collectionString.indexOf("," + baseinfo.getInfoID() + ",") < 0) {
									if (collectionString.length() == 0) {
										collectionString += ("," + baseinfo.getInfoID() + ",");
									} else {
										collectionString += (baseinfo.getInfoID() + ",");
									}
									// The new list goes to both the user object and the
									// "collectionids" property, and the icon and flag change only
									// after server success.
									user.setCollectionIDs(collectionString);
									appContext.setProperty("collectionids", collectionString);
									imageCollection.setImageResource(R.drawable.collection_white_1);
									isCollected = true;
									Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} else // is collected
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// The delete call uses the key "infoIDS", unlike "infoID" in the insert call.
					map.put("infoIDS", baseinfo.getInfoID() + "");
					map.put("memberid", user.getUid() + "");
					WebServiceUtils.callWebService("DeleteCollection", map, new WebServiceUtils.WebServiceCallBack() {
						public void callBack(SoapObject result) {
							String checkStr = result == null ? null : result.getPropertyAsString("DeleteCollectionResult");
							if (checkStr != null && Integer.parseInt(checkStr) > 0) {
								// match the whole comma-delimited id so other ids ending with it stay intact
								String tmpStr = "," + baseinfo.getInfoID() + ",";
								// For example, ",7,12,9," becomes ",7,9,". Removing the only id
								// leaves "," rather than "".
								collectionString = collectionString.replace(tmpStr, ",");
								user.setCollectionIDs(collectionString);
								appContext.setProperty("collectionids", collectionString);
								imageCollection.setImageResource(R.drawable.collection_white_0);
								isCollected = false;
								Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	};

	private void initWebView() {
		// 1 is the value of SCREEN_ORIENTATION_PORTRAIT, so the page opens locked to portrait.
		setRequestedOrientation(1);

		WebSettings webSettings = webview_movie.getSettings();
		// Enables JavaScript, plugins, file access and DOM storage so embedded players in the
		// article content can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		webview_movie.setWebChromeClient(xwebchromeclient);
		webview_movie.setWebViewClient(new xWebViewClientent());
	}

	private xWebChromeClient xwebchromeclient;
	private WebSettings.TextSize textSize;

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 如果已有全屏视图，直接通知其隐藏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The article views are hidden before the duplicate check. If a custom view is already
			// showing, the new request is refused through its own callback and the layout stays
			// hidden.
			webview_movie.setVisibility(View.GONE);
			detial_filmreview_rl.setVisibility(View.GONE);
			detial_filmview_fotter.setVisibility(View.GONE);
			topsquare.setVisibility(View.GONE);
			detail_bottom_bar.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The view and its callback are kept so onHideCustomView and the back key can undo
			// exactly this view.
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {

			// The early return makes a second call harmless. For example, back can call this after
			// the player has already exited fullscreen.
			if (xCustomView == null) {// 不是全屏播放状态
				return;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			// xCustomView is cleared before the callback runs, so inCustomView already reports
			// false while the page reacts.
			xCustomViewCallback.onCustomViewHidden();
			webview_movie.setVisibility(View.VISIBLE);
			detial_filmreview_rl.setVisibility(View.VISIBLE);
			detial_filmview_fotter.setVisibility(View.VISIBLE);
			topsquare.setVisibility(View.VISIBLE);
			detail_bottom_bar.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap is decoded once and reused for every video on the page.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yu);
			}
			return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(Detail_FilmReview.this);
				// Inflated once with no parent and reused for later loading states.
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		// 收到网页标题时调用
		public void onReceivedTitle(WebView view, String title) {
			// The activity title takes the title the page reports, which for loaded data comes
			// from the HTML itself.
			Detail_FilmReview.this.setTitle(title);
		}
	}

	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private int fontsize;

	public class xWebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load every link itself; the URL is only logged.
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				// Loading a blank page clears the content before the activity finishes.
				webview_movie.loadUrl("about:blank");
				finish();
			}
		}
		// Back is consumed; other keys, such as volume, keep their usual handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 判断是否是全屏
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	// 全屏时按返回键执行退出全屏方法
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}
	/**
	 * True while the last reported orientation was portrait. Orientations other than landscape or
	 * portrait leave it as it was.
	 */
	private Boolean islandport = true;

	// 监听屏幕旋转
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			islandport = false;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			islandport = true;
		}
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(baseinfo.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://share.movieapp.example/frontpage/?id=" + baseinfo.getInfoID());
		// text是分享文本
		oks.setText(baseinfo.getIntroduction());
		// imagePath是图片的本地路径
		String filename = FileUtils.getFileName(baseinfo.getPicURL());
		// The local share image name gets "_133" before its extension, so "poster.jpg" becomes
		// "poster_133.jpg". Only the first two dot-separated parts are kept, and a name without a
		// dot makes tempArr2[1] throw.
		Log.i("filename::::", filename);
		String[] tempArr2 = filename.split("\\.");
		filename = tempArr2[0] + "_133." + tempArr2[1];
		String filepath = context.getFilesDir() + File.separator + filename;
		oks.setImagePath(filepath); // 确保应用文件目录下存在此张图片
		// The customize callback gets the remote picture URL and the local path built above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(baseinfo.getPicURL(), 0, filepath));
		// url是分享内容的链接
		oks.setUrl("http://share.movieapp.example/frontpage/?id=" + baseinfo.getInfoID());
		// comment是对这条分享的评论
		oks.setComment(baseinfo.getIntroduction());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share.movieapp.example/frontpage/?id=" + baseinfo.getInfoID());

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	void resetFontSize(WebView webview) {
		Object objFontSize = appContext.getProperty("fontSize");
		if (objFontSize != null) {
			fontsize = Integer.parseInt(objFontSize.toString());
			// Stored 0, 1 and 2 map to larger, normal and smaller text; any other number falls
			// back to normal. A non-numeric stored value makes parseInt throw.
			switch (fontsize) {
			case 0:
				textSize = WebSettings.TextSize.LARGER;
				break;
			case 1:
				textSize = WebSettings.TextSize.NORMAL;
				break;
			case 2:
				textSize = WebSettings.TextSize.SMALLER;
				break;
			default:
				textSize = WebSettings.TextSize.NORMAL;
				break;
			}
			webview.getSettings().setTextSize(textSize);
		} else {
			webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	@Override
	protected void onResume() {
		// Page-level analytics use the article title as the page name and are paired with the end
		// calls in onPause.
		StatService.onPageStart(this, baseinfo.getTitle());
		MobclickAgent.onPageStart(baseinfo.getTitle());
		MobclickAgent.onResume(this);

		setElementsValue();
		// Resumes the WebView after its content is reloaded; onPause pauses it so page media does
		// not keep running in the background.
		webview_movie.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, baseinfo.getTitle());
		MobclickAgent.onPageEnd(baseinfo.getTitle());
		MobclickAgent.onPause(this);
		webview_movie.onPause();
		super.onPause();
	}
}
