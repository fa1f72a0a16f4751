/*
 * Shows one item's detail page: a blurred header picture, the main picture, a type label, the
 * introduction, the HTML body in a WebView, a like count, a play button, a collection toggle and
 * sharing. The item arrives as a BaseInfo extra named "baseinfo" and is read by every other
 * method. Likes and collections are kept as comma-wrapped ID strings such as ",1,2,12,", saved in
 * app properties, and membership is tested by searching for ",id,". Web service callbacks update
 * those strings, the saved properties and the views. onCreate must find the views in initElements
 * before setElementsValue and initCollectionState use them, and onResume refills the page on each
 * resume.
 */
package com.drabezo.www.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.utils.FastBlur;
import com.drabezo.www.utils.WebServiceUtils;

import java.io.File;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class Detail_Movie extends BaseActivity {
	TextView titleTextView, typeTextView, movie_desc, movie_addtime, topbarTextView, goodtimesTV;// 显示title，和说明、地址
	private ImageView topImageBg, imageMain, imagePlay, imageCollection, goodtimsBt, shareBt;// 主图，右上角分享图，播放图
	private WebView webview_movie;// 内容WEBView
	private BaseInfo baseinfo;// 上一页传过来的BaseInfo实体
	/**
	 * The leading and trailing commas make the ",id," search exact: with ",12,23," a search for
	 * ",2," finds nothing, while a plain "2" would match inside "12".
	 */
	String collectionString = ""; // 用户的收藏集合内容 如:,1,2,12,23,
	private boolean isCollected = false;// 判断 此条讯息是否被收藏过
	private WebSettings.TextSize textSize;// webview字体大小
	private int fontsize;// 字体大小
	private Context context = this;// 上下文
	/**
	 * Saved under the single key "user.goodat" in whatever form it reaches the callback; the key
	 * does not include the user ID.
	 */
	String goodAt = "";// 用户已赞过的Item内容 如：,1,2,12,23,
	/**
	 * The like count shown in goodtimesTV, starting from the server count carried by the BaseInfo.
	 */
	int goodtimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that findViewById in initElements can find the views.
		super.setContentView(R.layout.detail_movie);// 装载要显示的页面
		super.onCreate(savedInstanceState);
		super.initFooter(0);

		// Every later step reads baseinfo, so the page depends on the caller supplying this extra.
		baseinfo = (BaseInfo) getIntent().getSerializableExtra("baseinfo");// 取得上一页传过来的BaseInfo实体

		this.goodtimes = baseinfo.getGoodTimes();

		if (appContext.getProperty("user.goodat") != null
				&& appContext.getProperty("user.goodat").isEmpty() == false) {
			this.goodAt = appContext.getProperty("user.goodat");
			if (this.goodAt.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
				// The count is the server's count plus one when this device has a like recorded
				// for the item. After a new like the callback raises goodtimes by one.
				goodtimes++;// 已被赞过的加1 显示
			}
		}

		// initElements fills the view fields that setElementsValue and initCollectionState write
		// to, so it must come before both.
		initElements();// 初始化页面元素

		setElementsValue();// 设置页面元素的值

		setReadInfoProperty(baseinfo.getInfoID());

		// Reports a read with memberid 0 whether or not the user is logged in; the reply is
		// ignored.
		readCountAdd();// 阅读次数增加

		initCollectionState();// 初始化 收藏状态
	}

	/*
	 * 跳转回来时的处理
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/*
	 * (non-Javadoc) 重写销毁时 发生的事件
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the images held by the views once the activity is destroyed.
		topImageBg.setImageDrawable(null);
		imageMain.setImageBitmap(null);
		imagePlay.setBackgroundResource(0);
		imageCollection.setBackgroundResource(0);
		imageCollection.setImageResource(0);
		goodtimsBt.setImageResource(0);
		shareBt.setImageResource(0);
	}

	/**
	 * 初始化 收藏情况
	 */
	private void initCollectionState() {// 初始化 收藏情况
		// With uid 0 the method returns at once, leaving isCollected false and the default
		// collection icon in place.
		if (this.user.getUid() == 0)
			return;

		this.collectionString = this.user.getCollectionIDs() == null ? ""
				: this.user.getCollectionIDs();
		// Example: collectionString ",3,12," and item 12 gives a search for ",12,", which is
		// found, so the item shows as collected.
		if (this.collectionString
				.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
			isCollected = true;
			imageCollection.setImageResource(R.drawable.collection_white_1);
		}
	}

	/**
	 * 根据标题下面的信息给页面赋值
	 */
	private void setElementsValue() {
		// 置顶完美的背景
		setTopBg();

		Log.i("in face is here before ???", baseinfo.getTitle());

		if (imageMain == null) {
			Log.i("imageMain is not init yet ...", baseinfo.getTitle());
		}
		try {
			// Any failure while loading the main picture is printed and skipped so that the rest
			// of the page still fills.
			this.bmpManager.loadBitmap(StringUtils.getSmallSizeImage(
					baseinfo.getPicURL(), ""), imageMain,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The play button gets a click handler only when the item has a non-empty link; otherwise
		// tapping it does nothing.
		if (baseinfo.getLinkUrl().length() > 0) {
			imagePlay.setOnClickListener(new View.OnClickListener() {// 给 左上角的视频按钮加 点击事件
						public void onClick(View v) {
							if (AppContext.isLogin) {
								// Only logged-in users get a history entry; the handler sends
								// ReadInfo with their uid.
								historyHandler.sendEmptyMessage(1);// 写入历史记录
							}// 写入为登录用户的历史浏览记录

							Intent intent = new Intent(context,
									Detail_Movie_Pllayer.class);// 跳转到视频播放页面
							intent.putExtra("link", baseinfo.getLinkUrl());// 传递视频的地址到视频页面
							intent.putExtra("title", baseinfo.getTitle());
							context.startActivity(intent);
						}
					});
		}

		// resetFontSize sets the fontsize field, which the style string below reads, so it has to
		// run first.
		resetFontSize(webview_movie);// 字体大小配置 根据用户偏好
		webview_movie.getSettings().setDefaultTextEncodingName("UTF-8");
		// The HTML is passed as is with its encoding, so characters such as % and # stay intact, and
		// the style block is put in front of the server HTML. The img rule scales pictures to the
		// WebView width.
		webview_movie.loadDataWithBaseURL(null,
				"<style>img{width:100%;} p{color:"
						+ context.getString(R.color.detailFontColor)
						+ ";line-height:24px;text-size:" + fontsize + "}</style>"
						+ baseinfo.getContent(), "text/html", "UTF-8",
				null);// 内容WEBView显示

		movie_desc.setText(baseinfo.getIntroduction());// 电影的说明 显示
		titleTextView.setText(baseinfo.getTitle());

		goodtimesTV.setText("" + this.goodtimes);
	}

	/**
	 * 设置 置顶完美的背景
	 */
	private void setTopBg() {
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

		// The Handler is created on the main thread, so handleMessage runs there and may set
		// topImageBg. The picture is blurred once here with radius 1 and again inside blur after
		// being scaled down.
		final Handler topBgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bitmap bmap = (Bitmap) msg.obj;
				Bitmap blurBitmap = FastBlur.doBlur(bmap, 1, false);
				blur(blurBitmap, topImageBg);
			}
		};

		final Detail_Movie movie = this;

		// 在后台线程中加载背景图，加载完成后交给主线程模糊显示
		new Thread() {
			@Override
			public void run() {

				Message msg = new Message();
				// The "133" size variant is requested here, and showShare builds its image file
				// name with the same "_133" suffix.
				Bitmap bgBitmap = bmpManager.loadBitmap(StringUtils.getSmallSizeImage(
						baseinfo.getPicURL(),
						"133"), movie);

				msg.what = 1;
				msg.obj = bgBitmap;
				topBgHandler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * 初始化Activity中用到的所有页面元素
	 */
	private void initElements() {
		topbarTextView = (TextView) findViewById(R.id.topbarTextView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		typeTextView = (TextView) findViewById(R.id.typeTextView);
		movie_desc = (TextView) findViewById(R.id.movie_desc);
		movie_addtime = (TextView) findViewById(R.id.movie_addtime);
		topImageBg = (ImageView) findViewById(R.id.detail_top_bg);
		imageMain = (ImageView) findViewById(R.id.imageMain);
		imagePlay = (ImageView) findViewById(R.id.imagePlay);
		imageCollection = (ImageView) findViewById(R.id.imageCollection);
		webview_movie = (WebView) findViewById(R.id.webview_lintout);
		goodtimesTV = (TextView) findViewById(R.id.goodtimes);
		goodtimsBt = (ImageView) findViewById(R.id.goodtimsBt);
		shareBt = (ImageView) findViewById(R.id.shareBt);
		
		

		imageCollection.setOnClickListener(collectionBtClick);// 收藏按钮点击事件

		typeTextView.setText("类型：" + baseinfo.getLabeName());// 类型
		
		this.goodtimsBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The click only posts a message; goodAtHandler does the already-liked check and
				// the server call.
				goodAtHandler.sendEmptyMessage(1);// 点赞记录 用WEBService
			}
		});
		
		this.shareBt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showShare();
			}
		});
	}

	private void readCountAdd() {

		HashMap HashInfo = new HashMap();// info字段
		HashInfo.put("infoID", "" + baseinfo.getInfoID());// 实体的ID
		HashInfo.put("memberid", "0");// 此处用不到 用户ID 给个0吧

		WebServiceUtils.callWebService("ReadInfo", HashInfo,
				new WebServiceUtils.WebServiceCallBack() {
					public void callBack(SoapObject result) {

					}
				});

	}

	Handler updateGoodTimesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	Handler goodAtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A like already recorded on this device shows a toast and sends nothing.
			if (goodAt.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
				Toast.makeText(context, "已赞过了哦", Toast.LENGTH_SHORT).show();
			} else {
				// 记录数量此处调用WEBService
				HashMap HashInfo = new HashMap();// info字段
				HashInfo.put("infoID", "" + baseinfo.getInfoID());// 实体的ID
				HashInfo.put("memberid", "" + user.getUid());// 用户ID

				WebServiceUtils.callWebService("insertZanInfo", HashInfo,
						new WebServiceUtils.WebServiceCallBack() {
							public void callBack(SoapObject result) {

								// The second check stops a double append when two taps both sent a
								// request before the first reply arrived.
								if (result != null && goodAt.indexOf("," + baseinfo.getInfoID()
										+ ",") < 0) {
									// Example: goodAt "" and item 7 gives ",7,"; a later like on
									// item 9 gives ",7,9,".
									if (goodAt.length() == 0) {
										goodAt += "," + baseinfo.getInfoID()
												+ ",";
									} else {
										goodAt += baseinfo.getInfoID() + ",";
									}

									// Saving the string means the next time this item opens,
									// onCreate adds one to the server count.
									appContext.setProperty("user.goodat",
											goodAt);

									// The pre-increment updates the field first and then shows the
									// new value.
									goodtimesTV.setText(""
											+ (++goodtimes));

								}
							}
						});
			}
		}
	};

	Handler historyHandler = new Handler() { // 浏览记录 用WEBService
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("infoID", baseinfo.getInfoID() + "");
			properties.put("memberid", user.getUid() + "");

			WebServiceUtils.callWebService("ReadInfo", properties,
					new WebServiceUtils.WebServiceCallBack() {
						public void callBack(SoapObject result) {

						}
					});

		}
	};// 写入历史记录

	View.OnClickListener collectionBtClick = new View.OnClickListener() {// 收藏按钮 点击事件
		public void onClick(View v) {
			// Without a login a dialog offers HomeThirdPartyLogin, and the negative button just
			// closes it. After a login there, onResume reloads the user.
			if (!AppContext.isLogin) {// 判断用户是否已经登录
				Dialog alertDialog = new AlertDialog.Builder(context)
						.setTitle("亲爱的小伙伴")
						.setMessage("您需要登录才能使用此功能噢，现在就去登录好吗？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("好",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Detail_Movie.this,
												HomeThirdPartyLogin.class);
										context.startActivity(intent);
									}
								})
						.setNegativeButton("先逛逛 ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
				return;
			}

			// isCollected decides whether this tap adds or removes the collection.
			if (isCollected == false) {
				HashMap<String, String> properties = new HashMap<String, String>();// 收藏
				properties.put("infoID", baseinfo.getInfoID() + "");
				properties.put("memberid", user.getUid() + "");

				WebServiceUtils.callWebService("InsertCollection", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {

								// The reply must be an integer string; a value above zero counts
								// as success.
								String collectionID = result == null ? null : result
										.getPropertyAsString("InsertCollectionResult");

								if (collectionID != null
										&& (Integer.parseInt(collectionID) > 0)
										&& (collectionString // 再做一步验证，这条item不在 收藏集合中
												.indexOf(","
														+ baseinfo.getInfoID()
														+ ",") < 0)) {

									// Example: "" plus item 5 gives ",5,"; ",5," plus item 8 gives
									// ",5,8,".
									if (collectionString.length() == 0) {
										collectionString += ","
												+ baseinfo.getInfoID() + ",";
									} else {
										collectionString += baseinfo
												.getInfoID() + ",";
									}

									// Both the user object and the "collectionids" property get
									// the new string, so later collection checks see the change.
									user.setCollectionIDs(collectionString);
									appContext.setProperty("collectionids",
											collectionString);
									imageCollection
											.setImageResource(R.drawable.collection_white_1);
									isCollected = true;
									Toast.makeText(context, "收藏成功",
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			} else {
				HashMap<String, String> properties = new HashMap<String, String>();// 取消收藏
				// The delete call names its ID parameter "infoIDS", unlike the "infoID" used for
				// the insert.
				properties.put("infoIDS", baseinfo.getInfoID() + "");
				properties.put("memberid", user.getUid() + "");

				WebServiceUtils.callWebService("DeleteCollection", properties,
						new WebServiceUtils.WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {

								String deleteResult = result == null ? null : result
										.getPropertyAsString("DeleteCollectionResult");// 取消的结果

								if (deleteResult != null
										&& Integer.parseInt(deleteResult) > 0) {

									String toDeleteStr = "," + baseinfo.getInfoID()
											+ ",";// 被 成功取消的ID
									// Example: removing 12 from ",3,12,20," gives ",3,20,";
									// removing the only entry ",12," leaves ",", and a later
									// append of 5 then gives ",5,".
									collectionString = collectionString
											.replace(toDeleteStr, ",");

									user.setCollectionIDs(collectionString);
									appContext.setProperty("collectionids",
											collectionString);
									imageCollection
											.setImageResource(R.drawable.collection_white_0);
									isCollected = false;
									Toast.makeText(context, "已取消收藏",
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			}
		}
	};

	/**
	 * android 高斯模糊
	 */
	private void blur(Bitmap bkg, ImageView view) {
		// Example: a 400x300 picture gives a 100x75 overlay. The canvas is scaled by a quarter so
		// the whole picture fits, and it is shifted by the view's offset divided by four.
		float scaleFactor = 4;
		float radius = 1;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (bkg.getWidth() / scaleFactor),
				(int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the scaled-down drawing before FastBlur runs.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, false);
		view.setImageDrawable(new BitmapDrawable(getResources(), overlay));
	}

	/*
	 * (non-Javadoc) 重写stop时 发生的事件
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {

		super.onStop();
	}

	private void showShare() {// 分享 IntentShare
	    OnekeyShare oks = new OnekeyShare();
	    //关闭sso授权
	    oks.disableSSOWhenAuthorize(); 

	    // 分享时Notification的图标和文字
	    oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	    // title标题
	    oks.setTitle(baseinfo.getTitle());
	    // titleUrl是标题的网络链接
	    oks.setTitleUrl("http://apk.sharesite.example/frontpage/?id=" + baseinfo.getInfoID());
	    // text是分享文本
	    oks.setText(baseinfo.getIntroduction());
	    
	    // Example: a picture named "abc.jpg" splits into "abc" and "jpg", giving "abc_133.jpg" in
	    // the app's files directory.
	    String[] tempArr2 = FileUtils.getFileName(baseinfo.getPicURL()).split("\\.");
	    String filename = tempArr2[0] + "_133." + tempArr2[1];// 文件名
	    String filepath = context.getFilesDir() + File.separator + filename;// 文件路径
		
	    oks.setImagePath(filepath);
	    oks.setShareContentCustomizeCallback(new ShareContentCustomize(baseinfo.getPicURL(), 0, filepath));
	    // url是分享内容的链接
	    oks.setUrl("http://apk.sharesite.example/frontpage/?id=" + baseinfo.getInfoID());
	    // comment是我对这条分享的评论
	    oks.setComment(baseinfo.getIntroduction());
	    // site是分享此内容的网站名称
	    oks.setSite(getString(R.string.app_name));
	    // siteUrl是分享此内容的网站地址
	    oks.setSiteUrl("http://apk.sharesite.example/frontpage/?id=" + baseinfo.getInfoID());

	    // 启动分享GUI
	    oks.show(this);
		

	}
	
	/**
	 * 配置字体大小
	 * @param webview
	 */
	void resetFontSize(WebView webview) {
		// Stored values are 0 for LARGER, 1 for NORMAL, 2 for SMALLER, and anything else gives
		// NORMAL. With no stored value, fontsize keeps its last value (0 at first) for the style
		// string.
		String objFontSize = appContext.getProperty("fontSize");

		if (objFontSize != null) {// 如果用户选择好了页面字体大小
			fontsize = Integer.parseInt(objFontSize.toString());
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

			webview.getSettings().setTextSize(textSize);// 设置显示的字体大小
		} else {
			webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	/*
	 * (non-Javadoc) 重写 onResume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		// This runs on every resume, including the first one right after onCreate, so the content
		// is reloaded and the background picture thread starts again each time.
		setElementsValue();// 设置页面元素的值
		
		if (AppContext.isLogin) {
			// The user is reloaded on every resume, so a login made from the dialog is seen when
			// the user comes back, and the collection state is read again for that user. This runs
			// after setElementsValue.
			user = appContext.getLoginInfo();
			initCollectionState();
		}
			

		// 百度统计 开始
		StatService.onPageStart(this, baseinfo.getTitle());

		// 友盟分析 开始
		MobclickAgent.onPageStart(baseinfo.getTitle()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		super.onResume();

	}

	/*
	 * (non-Javadoc) 重写 onPause
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// 百度统计 结束
		StatService.onPageEnd(this, baseinfo.getTitle());

		// 友盟分析 结束
		MobclickAgent.onPageEnd(baseinfo.getTitle());
		// The Umeng pause call matches MobclickAgent.onResume in onResume and stops the session
		// timing.
		MobclickAgent.onPause(this);

		super.onPause();

	}

}
