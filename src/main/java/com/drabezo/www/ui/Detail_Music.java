/*
 * Shows the detail page for one music item passed in as the "baseinfo" intent extra: a thumbnail,
 * title, introduction, and one row per track parsed from the item's content string, where each row
 * opens a player screen. It also handles liking, collecting and sharing the item. Likes and
 * collections are tracked locally as comma-wrapped ID strings such as ",12,34,". Web service
 * callbacks update these strings, which are saved to the app context so later screens see the same
 * state. onCreate must read baseinfo before any other step, because every view setter, click
 * handler and analytics call dereferences it.
 */
package com.drabezo.www.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.utils.WebServiceUtils.WebServiceCallBack;

import java.io.File;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class Detail_Music extends BaseActivity {
	private ImageView imageCollection;
	private ImageView goodtimsBt;
	private ImageView shareBt;
	private ImageView imageMain;

	private TextView titleTextView;
	private TextView movie_desc;
	private TextView movie_addtime;

	private BaseInfo baseinfo;

	private LinearLayout music_content;

	/**
	 * Mirrors whether this item's ID is in collectionString, and decides whether a tap on the
	 * collection icon inserts or deletes.
	 */
	private boolean isCollected = false;
	/**
	 * Comma-wrapped ID list such as ",12,34,", so indexOf(",12,") matches only the exact ID 12 and
	 * not 123. An empty string means nothing is collected.
	 */
	String collectionString = "";

	private Context context = this;

	/**
	 * Row height in pixels chosen by setSwidth from screen density, and used for row margins and
	 * the listen icon's padding.
	 */
	private int musicHeight;

	/**
	 * Liked item IDs in the same comma-wrapped form as collectionString, loaded from and saved to
	 * the "user.goodat" property.
	 */
	String goodAt = "";
	int goodtimes = 0;
	/**
	 * A tap only posts an empty message here. If the local list already holds this ID, a toast is
	 * shown and no request is sent; otherwise insertZanInfo is called for this item and member.
	 */
	Handler goodAtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (goodAt.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
				Toast.makeText(context, "已赞过了哦", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("infoID", baseinfo.getInfoID() + "");
				properties.put("memberid", user.getUid() + "");
				WebServiceUtils.callWebService("insertZanInfo", properties,
						new WebServiceCallBack() {
							@Override
							public void callBack(SoapObject result) {
								// The ID is checked again before appending so a repeated callback
								// cannot add it twice. For example, "" becomes ",12,", and then
								// adding 34 gives ",12,34,".
								if (goodAt.indexOf("," + baseinfo.getInfoID()
										+ ",") < 0) {
									if (goodAt.length() == 0)
										goodAt += "," + baseinfo.getInfoID()
												+ ",";
									else
										goodAt += baseinfo.getInfoID() + ",";

									appContext
											.setProperty("user.goodat", goodAt);
									// Shows one more than goodtimes, but the goodtimes field
									// itself is left unchanged.
									goodtimesTV.setText((goodtimes + 1) + "");
								}
							}
						});
			}
		}

	};

	TextView goodtimesTV;

	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.detail_music);
		super.onCreate(savedInstanceState);
		super.initFooter(0);

		// Nothing checks this extra for null, and all later steps need it.
		baseinfo = (BaseInfo) this.getIntent()
				.getSerializableExtra("baseinfo");

		// If the saved like list already contains this item, the shown count is baseinfo's count
		// plus one. For example, a count of 5 with ",7," saved and an ID of 7 displays 6.
		goodtimes = baseinfo.getGoodTimes();
		if (appContext.getProperty("user.goodat") != null
				&& !appContext.getProperty("user.goodat").isEmpty()) {
			goodAt = appContext.getProperty("user.goodat");
			if (goodAt.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
				goodtimes++;
			}
		}
		// initElements must run first because setElementsValue and initCollectionState write into
		// the views it looks up.
		initElements();
		setElementsValue();
		initCollectionState();
		this.setReadInfoProperty(baseinfo.getInfoID());

		this.readCountAdd();
	}

	/**
	 * Reports a read of this item with member ID "0" and ignores the reply.
	 */
	private void readCountAdd() {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("infoID", baseinfo.getInfoID() + "");
		properties.put("memberid", "0");
		WebServiceUtils.callWebService("ReadInfo", properties,
				new WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
					}
				});
	}

	/**
	 * Guests, whose uid is 0, are skipped. This method only switches to the collected state and
	 * never back, so an earlier true value survives a later call.
	 */
	private void initCollectionState() {
		if (user.getUid() == 0)
			return;
		collectionString = user.getCollectionIDs() == null ? ""
				: user.getCollectionIDs();
		if (collectionString.indexOf("," + baseinfo.getInfoID() + ",") > -1) {
			this.isCollected = true;
			imageCollection.setImageResource(R.drawable.collection_color_1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the image references held by these views when the screen is destroyed.
		imageMain.setImageBitmap(null);
		imageCollection.setBackgroundResource(0);
		goodtimsBt.setImageResource(0);
		shareBt.setImageResource(0);
	}

	private void setElementsValue() {
		try {
			// If the thumbnail load throws, the exception is printed and the text and track rows
			// are still filled in.
			bmpManager.loadBitmap(
					StringUtils.getSmallSizeImage(baseinfo.getPicURL(), ""),
					this.imageMain, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		movie_desc.setText(baseinfo.getIntroduction());
		this.titleTextView.setText(baseinfo.getTitle());

		String content = baseinfo.getContent();
		// With empty content, no track rows are built at all.
		if (content.length() > 0) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 8f);
			LinearLayout.LayoutParams lpout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Must run before musicHeight is read on the next line.
			setSwidth();

			// At 480 dpi musicHeight is 120, so each row gets 40 px of space above and below.
			lpout.setMargins(0, musicHeight / 3, 0, musicHeight / 3);
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int musicWidth = (int) (musicHeight * 2.2);
			LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(
					musicWidth, musicHeight);
			ivlp.setMargins(5, 0, 0, 5);
			try {
				// entries are separated by "{}", each entry holds a title and a link separated by "<>"
				String[] list0 = content.split("\\{\\}");
				for (int i = 0; i < list0.length; i++) {
					// For "A<>u1{}B<>u2", this builds two rows titled A and B that link to u1 and
					// u2. An entry without "<>" throws at list1[1]; the outer catch ends the loop,
					// and the rows added before it stay on screen.
					String[] list1 = list0[i].split("\\<\\>");
					final LinearLayout lin1 = new LinearLayout(this);
					lin1.setOrientation(LinearLayout.HORIZONTAL);
					lin1.setLayoutParams(lpout);

					TextView tv = new TextView(this);
					tv.setText(list1[0]);
					tv.setLayoutParams(lp);
					tv.setPadding(20, 20, 0, 20);
					tv.setTextSize(13);
					tv.setTextColor(Color.parseColor(context
							.getString(R.color.detailFontColor)));
					ImageView iv = new ImageView(this);
					iv.setLayoutParams(lpIv);
					iv.setImageResource(R.drawable.music_listen);
					iv.setPadding(0, 0, musicHeight / 3, 0);
					// Each row copies its own link into a final local so that each listener opens
					// its own track.
					final String tempUrl = list1[1];
					final Detail_Music music = Detail_Music.this;

					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									Detail_Movie_Pllayer.class);
							intent.putExtra("link", tempUrl);
							intent.putExtra("title",
									context.getString(R.string.str_dianyingyuansheng));
							((Context) music).startActivity(intent);
						}
					});

					// A 1 px translucent grey strip used as a divider.
					TextView line = new TextView(this);
					line.setBackgroundColor(Color.argb(100, 200, 200, 200));
					line.setLayoutParams(lineParam);

					lin1.addView(tv);
					lin1.addView(iv);

					music_content.addView(lin1);
					// Dividers go only between rows, so n rows get n-1 dividers.
					if (i != list0.length - 1)
						music_content.addView(line);

				}

			} catch (Exception e) {

			}

		}

	}

	private void initElements() {
		this.titleTextView = (TextView) this.findViewById(R.id.music_titleTextView);
		this.movie_desc = (TextView) this.findViewById(R.id.music_desc);
		this.movie_addtime = (TextView) this
				.findViewById(R.id.music_timeTextView);
		this.imageMain = (ImageView) this.findViewById(R.id.music_imageMain);
		this.music_content = (LinearLayout) this
				.findViewById(R.id.music_content);

		this.goodtimesTV = (TextView) this.findViewById(R.id.goodtimes);
		this.goodtimsBt = (ImageView) this.findViewById(R.id.goodtimsBt);
		this.shareBt = (ImageView) this.findViewById(R.id.shareBt);
		this.imageCollection = (ImageView) this
				.findViewById(R.id.imageCollection);

		this.goodtimesTV.setText(goodtimes + "");
		goodtimsBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goodAtHandler.sendEmptyMessage(1);
			}
		});

		shareBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

		imageCollection.setOnClickListener(collectionBtClick);
	}

	View.OnClickListener collectionBtClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Guests get a dialog instead of a request. Its positive button opens the third-party
			// login screen, and its negative button just closes the dialog.
			if (!AppContext.isLogin) {
				Dialog alertDialog = new AlertDialog.Builder(context)
						.setTitle("亲爱的小伙伴")
						.setMessage("您需要登录才能使用此功能喔，现在就去登录好吗？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("好",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Detail_Music.this,
												HomeThirdPartyLogin.class);
										context.startActivity(intent);
									}
								})
						.setNegativeButton("先逛逛 ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();// 创建

				// 显示对话框

				alertDialog.show();
			}

			else {
				if (isCollected == false) {
					HashMap<String, String> properties = new HashMap<String, String>();
					properties.put("infoID", baseinfo.getInfoID() + "");
					properties.put("memberid", user.getUid() + "");
					WebServiceUtils.callWebService("InsertCollection",
							properties, new WebServiceCallBack() {
								@Override
								public void callBack(SoapObject result) {

									// A null result or a missing property is treated as failure.
									// Only a parsed value above 0 updates the local state.
									String check = result == null ? null : result.getPropertyAsString("InsertCollectionResult");
									if (check != null) {
										if (Integer.parseInt(check) > 0) {
											// The append follows the same rule as the like list.
											// The new string is stored both on the user object and
											// in the "collectionids" property, and then the icon
											// and flag flip.
											if (collectionString.indexOf(","
													+ baseinfo.getInfoID()
													+ ",") < 0) {
												if (collectionString.length() == 0)
													collectionString += ","
															+ baseinfo.getInfoID()
															+ ",";
												else
													collectionString += baseinfo
															.getInfoID() + ",";
												user.setCollectionIDs(collectionString);
												appContext.setProperty(
														"collectionids",
														collectionString);

												imageCollection
														.setImageResource(R.drawable.collection_color_1);
												isCollected = true;
												Toast.makeText(context, "收藏成功",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							});
				} else {
					HashMap<String, String> properties = new HashMap<String, String>();
					// The delete call uses the key "infoIDS", unlike the "infoID" key used for
					// insert.
					properties.put("infoIDS", baseinfo.getInfoID() + "");
					properties.put("memberid", user.getUid() + "");
					WebServiceUtils.callWebService("DeleteCollection",
							properties, new WebServiceCallBack() {
								@Override
								public void callBack(SoapObject result) {
									String check = result == null ? null : result.getPropertyAsString("DeleteCollectionResult");
									if (check != null) {
										if (Integer.parseInt(check) > 0) {
											String toDeleteStr = ","
													+ baseinfo.getInfoID() + ",";
											// Replaces the wrapped ID with a single comma, so
											// ",12,34," with 12 removed becomes ",34,".
											collectionString = collectionString
													.replace(toDeleteStr, ",");
											user.setCollectionIDs(collectionString);
											appContext.setProperty(
													"collectionids",
													collectionString);
											imageCollection
													.setImageResource(R.drawable.collection_color_0);
											isCollected = false;
											Toast.makeText(context, "已取消收藏",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});

				}
			}
		}
	};

	/**
	 * Builds a share sheet whose title link, URL and site URL all point to the same share page
	 * with this item's ID appended.
	 */
	private void showShare() {
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(baseinfo.getTitle());
		oks.setTitleUrl("http://share.example/frontpage/?id="
				+ this.baseinfo.getInfoID());

		oks.setText(baseinfo.getIntroduction());

		String filename = FileUtils.getFileName(baseinfo.getPicURL());
		Log.i("filename::::", filename);
		// Turns the image file name into its "_133" variant in the app's files directory, so
		// "abc.jpg" becomes "abc_133.jpg". The custom content callback receives both the original
		// picture URL and this path.
		String[] tempArr2 = filename.split("\\.");
		filename = tempArr2[0] + "_133" + "." + tempArr2[1];
		String filepath = context.getFilesDir() + File.separator + filename;

		oks.setImagePath(filepath);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(baseinfo.getPicURL(), 0, filepath));
		oks.setUrl("http://share.example/frontpage/?id="
				+ this.baseinfo.getInfoID());
		oks.setComment(baseinfo.getIntroduction());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/frontpage/?id="
				+ this.baseinfo.getInfoID());
		oks.show(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		// Reloads the user on each resume, so the collection icon updates after the user returns
		// from the login screen.
		if (AppContext.isLogin) {
			this.user = appContext.getLoginInfo();
			initCollectionState();
		}
		// These page-start calls are paired with the page-end calls in onPause and use the item
		// title as the page name.
		StatService.onPageStart(this, this.baseinfo.getTitle());
		MobclickAgent.onPageStart(this.baseinfo.getTitle());
		MobclickAgent.onResume(this);

		super.onResume();
	}

	protected void onPause() {
		StatService.onPageEnd(this, this.baseinfo.getTitle());
		MobclickAgent.onPageEnd(this.baseinfo.getTitle());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Density 240 or below gives 60, above 240 up to 320 gives 80, and above 320 gives 120. For
	 * example, 320 dpi gives 80, and 480 dpi gives 120.
	 */
	private void setSwidth() {
		this.musicHeight = 60;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		int densityDpi = metric.densityDpi;

		if (densityDpi <= 240) {
			this.musicHeight = 60;
		} else if (densityDpi > 240 && densityDpi <= 320) {
			this.musicHeight = 80;
		} else if (densityDpi > 320) {
			this.musicHeight = 120;
		}

	}

}
