/*
 * Shows the signed-in user's profile screen inside a ShareSDK FakeActivity, either for a
 * third-party platform login (when setPlatform ran before onCreate) or for a local account read
 * from the stored username and password. onCreate wires the listeners and the footer. initData
 * then sends a SOAP "Login" call. Its callback builds and stores a User through saveDrabezoObj and
 * fills in the name, note and icon. Icons are downloaded on a worker thread into one fixed file on
 * external storage, then shown through UIHandler and myhander, which also copies the avatar onto
 * the footer login button. A new avatar goes through camera or gallery, then crop, then a Base64
 * upload via SaveFile followed by UpdateUserFaceAndNickName.
 */
package cn.sharesdk.tpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.FakeActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.tencent.weibo.oauthv1.Base64Encoder;
import com.drabezo.www.AppContext;
import com.drabezo.www.AppException;
import com.drabezo.www.R;
import com.drabezo.www.bean.User;
import com.drabezo.www.common.CyptoUtils;
import com.drabezo.www.common.ImageUtils;
import com.drabezo.www.common.StringUtils;
import com.drabezo.www.ui.HomeCollection;
import com.drabezo.www.ui.HomeHistory;
import com.drabezo.www.ui.HomeSetting;
import com.drabezo.www.ui.HomeWodehudong;
import com.drabezo.www.ui.Main;
import com.drabezo.www.utils.WebServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/** 用户信息页面 */
@SuppressLint("HandlerLeak")
public class SignupPage extends FakeActivity implements View.OnClickListener, Handler.Callback {
	private static final int LOAD_USER_ICON = 2;
	/**
	 * Codes for messages sent to handleMessage through UIHandler: MSG_SHOW_TOAST starts signup and
	 * shows a dialog, and LOAD_USER_ICON shows the file at picturePath.
	 */
	private static final int MSG_SHOW_TOAST = 3;
	private static final int SHOW_PROGRESS_DIALOG = 1;
	/**
	 * Null means a local-account login; initData branches on it, so setPlatform must be called
	 * before onCreate.
	 */
	private Platform platform;
	private TextView tvUserName;
	private TextView tvUserNote;
	private ImageView ivUserIcon;
	/**
	 * Holds the displayed name, note and icon; the icon starts as a remote URL and is replaced by
	 * picturePath once loadIcon has saved the download.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Created at the end of initData; message what 1 copies the big avatar's drawing cache onto
	 * the footer login button.
	 */
	private Handler myhander;
	/**
	 * Footer login button image, looked up only when an avatar is synced; logout resets it only if
	 * it was found.
	 */
	private ImageView civ;
	protected AppContext appContext;
	
	/* 用于设置头像 */
	private static final String PICTURE_NAME = "userIcon.jpg";
	/**
	 * Absolute path of userIcon.jpg under <external storage>/<package>/download, set in initData
	 * only when storage is mounted; loadIcon writes there and LOAD_USER_ICON reads from there.
	 */
	private String picturePath;
	/* 请求码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Camera output file, named once when the page object is built, so repeated shots on one page
	 * reuse the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	
	/**
	 * Static member id taken from MemberID in saveDrabezoObj; the avatar upload uses it both as
	 * the file name and as the uid, so it depends on a login response having arrived first.
	 */
	private static String uid;

	/**
	 * setContentView must come first because every findViewById below searches that layout.
	 */
	public void onCreate() {
		activity.setContentView(R.layout.ui_homelogin);
		tvUserName = (TextView) activity.findViewById(R.id.tv_user_name);
		tvUserNote = (TextView) activity.findViewById(R.id.tv_user_note);
		ivUserIcon = (ImageView) activity.findViewById(R.id.iv_user_icon);
		ivUserIcon.setOnClickListener(this);
		activity.findViewById(R.id.iv_user_icon_edit).setOnClickListener(this);
		// 我的收藏按钮，我的历史记录按钮，我的活动按钮，退出按钮添加监听事件
		activity.findViewById(R.id.rl_wdsc).setOnClickListener(this);
		activity.findViewById(R.id.rl_wdls).setOnClickListener(this);
		activity.findViewById(R.id.rl_wdhd).setOnClickListener(this);
		//退出登录按钮
		activity.findViewById(R.id.btn_logout).setOnClickListener(this);
		
		// Index 2 highlights the third footer button, this page's own tab.
		initFooter(2);
		initData();
		// Must follow initData, which assigns appContext before setIconforUser reads the login
		// info.
		setIconforUser();
	}
	
	//每一次跳转到登录界面的时候，需要重新设置一下用户的头像
	private void setIconforUser() {
		User user = appContext.getLoginInfo();
		// A uid above 0 marks a stored logged-in user; otherwise the icons keep their layout
		// defaults.
		if (user.getUid()>0) {
			String picturePath = "";
			final ImageButton ib = (ImageButton) activity.findViewById(R.id.main_footbar_login);
			// 检查SD是否可用
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String thumPicture = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getContext().getPackageName() + "/download";
				File pictureParent = new File(thumPicture);// 创建父目录
				File pictureFile = new File(pictureParent, "userIcon.jpg");
				// Without the download folder there is no saved icon, so both images are left
				// unchanged.
				if (!pictureParent.exists()) {
					return;
				}
				picturePath = pictureFile.getAbsolutePath();
			}
			ivUserIcon.setImageBitmap(ImageUtils.getBitmapByPath(picturePath));
			// The footer gets a rounded copy of the same file, with 90 passed as the corner
			// radius.
			ib.setImageBitmap(ImageUtils.getRoundedCornerBitmap(ImageUtils.getBitmapByPath(picturePath),90f));
		}
	}
	
	/* 使用系统当前日期加以调整作为照片的名称 */
	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting 'IMG' keeps it literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public void setPlatform(int platformID) {
		// Converts the ShareSDK numeric platform id to its name and keeps the matching Platform
		// instance.
		String platName = ShareSDK.platformIdToName(platformID);
		platform = ShareSDK.getPlatform(platName);
	}

	private void initData() {
		// This is where appContext is first assigned; every later method in this class relies on
		// it.
		appContext = (AppContext)getContext().getApplicationContext();
		if (platform != null) {
			// 第三方登录
			userInfo.setUserIcon(platform.getDb().getUserIcon());
			userInfo.setUserName(platform.getDb().getUserName());
			// userId作为用户备注
			userInfo.setUserNote(platform.getDb().getUserId());
			// Hidden so that third-party users get no avatar-editing entry point.
			activity.findViewById(R.id.iv_user_icon_edit).setVisibility(View.INVISIBLE);
			
			setWebServiceThirdData(platform.getDb().getUserName(), platform.getDb().getUserId(), platform.getDb().getUserId(), platform.getDb().getUserIcon());

			tvUserName.setText(userInfo.getUserName());
			tvUserNote.setText("USER ID : " + userInfo.getUserNote());
		} else {
			// 本应用账号登录
			String username = appContext.readObject("username").toString();
			String password = appContext.readObject("password").toString();
			
			setWebServiceData(username,password);
			
			tvUserName.setText(appContext.readObject("username").toString());
			
		}

		// Downloads only when an icon URL is already known at this point; for local logins the URL
		// arrives later in setAccountInfo.
		if (!TextUtils.isEmpty(userInfo.getUserIcon())) {
			loadIcon();
		}
		
		// 检查SD是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String thumPicture = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getPackageName() + "/download";
			
			File pictureParent = new File(thumPicture);// 创建父目录
			File pictureFile = new File(pictureParent, PICTURE_NAME);

			// Creates the folder and an empty file up front so that loadIcon's FileOutputStream
			// and setImageURI have a target; a failed createNewFile is only logged.
			if (!pictureParent.exists()) {
				pictureParent.mkdirs();
			}

			try {
				// 之前不存在图片,则创建新文件
				if (!pictureFile.exists()) {
					pictureFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			picturePath = pictureFile.getAbsolutePath();
			Log.e("picturePath ==>>", picturePath);
		} else {
			Log.e("change user icon ==>>", "there is not sdcard!");
		}
		
		myhander = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The footer button is looked up on every sync because it lives in the shared
					// content view, not in a field set by onCreate.
					civ = (ImageView) getContentView().findViewById(R.id.main_footbar_login);
					// 将当前头像同步到底部登录按钮
					if (civ != null) {
						ivUserIcon.buildDrawingCache();
						civ.setImageBitmap(ivUserIcon.getDrawingCache());
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the viewer with userInfo's icon, which is a URL before the download finishes and
		// the local path after it.
		case R.id.iv_user_icon:
			PicViewer pv = new PicViewer();
			pv.setImagePath(userInfo.getUserIcon());
			pv.show(activity, null);
			break;
		case R.id.tv_user_name:
			showChangeInfo(ChangeUserType.USER_NAME);
			break;
		case R.id.tv_user_note:
			showChangeInfo(ChangeUserType.USER_NOTE);
			break;
		case R.id.iv_user_icon_edit:
			ShowPickDialog();
			break;
		//第一组按钮
		case R.id.rl_wdsc: // 我的收藏按钮
			Intent iwdsc = new Intent(appContext,HomeCollection.class);
			startActivity(iwdsc);
			break;
		case R.id.rl_wdls: // 我的历史按钮
			Intent iwdls = new Intent(appContext,HomeHistory.class);
			startActivity(iwdls);
			break;
		case R.id.rl_wdhd: // 我的活动按钮
			Intent iwdhd = new Intent(appContext,HomeWodehudong.class);
			startActivity(iwdhd);
			break;
		//第三组按钮，退出登录按钮
		case R.id.btn_logout:
			// Logout clears the stored login first, then restores the footer's default image.
			appContext.cleanLoginInfo();
			
			if(civ!=null)
				civ.setImageResource(R.drawable.login_over);
			else
				Log.e("警告！！！", "usericon未初始化！");
			
			// A note without the local-account marker counts as a third-party login. The note
			// reads "USER ID : " (10 characters) plus the id, so a trimmed length of 42 picks QQ
			// and any other length picks SinaWeibo, whose stored authorization is then removed.
			if(!tvUserNote.getText().toString().contains("drabezo_")){
				Platform wb;
				Log.i("QQ platform???",tvUserNote.getText().toString().trim().length()+"");
				if(tvUserNote.getText().toString().trim().length()==42)
					wb = ShareSDK.getPlatform(QQ.NAME);
				else
					wb = ShareSDK.getPlatform(SinaWeibo.NAME);
				wb.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
			}
			// Closing the page ends the logout.
			finish();
			break;
		}
	}

	/**
	 * Runs on the UI thread for messages posted by UIHandler.sendMessage; it always returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_TOAST: {
			// Signup runs with the current platform, which may be null on a local login, before
			// the confirmation dialog is shown.
			AuthManager.doSignup(platform);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.if_register_needed);
			builder.setPositiveButton(R.string.tpl_ok, null);
			builder.create().show();
		}
			break;
		case LOAD_USER_ICON: {
			// Shows the file that loadIcon has just written, read back by its path rather than
			// from the decoded bitmap.
			ivUserIcon.setImageURI(Uri.parse(picturePath));
		}
			break;
		}
		return false;
	}

	// 网络下载图片
	public void loadIcon() {
		 // A local login uses the URL already stored in userInfo; a platform login always re-reads
		 // it from the platform database.
		 final String imageUrl = (platform == null)? userInfo.getUserIcon():platform.getDb().getUserIcon();
		 new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL picUrl = new URL(imageUrl);
					InputStream in = picUrl.openStream();
					Bitmap userIcon = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode to an image ends the thread without changing
					// the display.
					if (userIcon == null)
						return;
					FileOutputStream out = null;
					try {
						// Overwrites picturePath with JPEG at quality 100; if the file can't be
						// opened, the steps below still run and point the UI at the old file.
						out = new FileOutputStream(picturePath);
						userIcon.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.flush();
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Switching the icon to the local path makes later viewers open the saved file
					// instead of downloading again.
					userInfo.setUserIcon(picturePath);
					Message msg = new Message();
					msg.what = LOAD_USER_ICON;
					// The two posts bring the work back to the UI thread: one shows the new file,
					// the other copies it onto the footer button.
					UIHandler.sendMessage(msg, SignupPage.this);
					Message m = new Message();
					m.what = 1;
					myhander.sendMessage(m);
					
				} catch (Exception e) {
					// Any network or decode failure is only logged, so the previous avatar stays
					// in place.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/** 设置头像的弹出对话框 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// Gallery pick: the chosen image URI comes back in the result intent's
						// data.
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes into tempFile, so onActivityResult reads that file
						// rather than the intent.
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
					}
				})
				.show();
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: a taken photo always goes to the crop step, while gallery and
		// crop results need a non-null intent.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null)
				sentPicToNext(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* 启动 PHOTO_REQUEST_CUT */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks the crop activity for a 1:1 square scaled to 150×150, returned inline as the "data"
		// extra.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/* 将进行剪裁后的图片显示到UI界面上 */
	@SuppressLint("ShowToast") 
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			
			// A crop that returns no bitmap shows the placeholder and uploads nothing.
			if(photo == null){
				ivUserIcon.setImageResource(R.drawable.share_set);
				return;
			}else{
				ivUserIcon.setImageBitmap(photo);
			}
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photodata = baos.toByteArray();
				// JPEG bytes are Base64-encoded into the string parameter that SaveFile expects.
				String tp = new String(Base64Encoder.encode(photodata));
				UpdateFaceToWeb(tp,uid);
				Drawable drawable = new BitmapDrawable(photo);
				ivUserIcon.setImageDrawable(drawable);
				civ = (ImageView) getContentView().findViewById(R.id.main_footbar_login);
				// 将当前头像同步到底部登录按钮
				if (civ != null) {
					// Same footer sync as myhander's what 1, but done right here because this
					// already runs on the UI thread.
					ivUserIcon.buildDrawingCache();
					civ.setImageBitmap(ivUserIcon.getDrawingCache());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/** 更新用户头像到WEB系统 */
	private void UpdateFaceToWeb(String tp ,String id) {
		String methodName = "SaveFile";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("FileByteArray", tp);
		
		// FileLength is the length of the Base64 text, not the byte count; for example, 300 JPEG
		// bytes become 400 characters.
		properties.put("FileLength", String.valueOf(tp.length()));   
		properties.put("fileName",id +".jpg");
		
		WebServiceUtils.callWebService(methodName, properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					String str = result.getPropertyAsString("SaveFileResult");
					
					// Only a "ok" reply triggers the second call, which links the uploaded uid.jpg
					// to the member's profile.
					if (str.equals("ok")) {
						//上传成功，更新用户资料
						UpdateUserFaceAndNickName(uid,uid+".jpg","");
					}

				} else {
					Toast.makeText(getContext(), "获取WebService数据错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/** 更新用户头像到WEB系统 */
	private void UpdateUserFaceAndNickName(String uid, String headphoto,String nickname) {
		String methodName = "UpdateUserFaceAndNickName";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("uid", uid  );
		properties.put("headphoto", headphoto);
		properties.put("nickname","");
		
		WebServiceUtils.callWebService(methodName, properties, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					// Any reply other than "1" is shown as a failed avatar update.
					if (!result.getPropertyAsString("UpdateUserFaceAndNickNameResult").equals("1"))
						Toast.makeText(getContext(), "头像更新失败", Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(getContext(), "获取WebService数据错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Selects which text view and which title and hint strings showChangeInfo uses.
	 */
	private enum ChangeUserType {
		USER_NAME, USER_NOTE,
	}
	
	/* 显示更改数据对话框 */
	@SuppressWarnings("unused")
	private void showChangeInfo(ChangeUserType type) {
		
		// 设置对话框标题及要显示的nickName
		String title;
		String hint;
		String nickName;
		
		// The current text of the chosen view becomes nickName; title and hint come from string
		// resources.
		if (type == ChangeUserType.USER_NAME) {
			nickName = tvUserName.getText().toString();
			title = getContext().getString(R.string.tpl_change_user_name_title);
			hint = getContext().getString(R.string.tpl_input_user_name_hint);
		} else {
			nickName = tvUserNote.getText().toString();
			title = getContext().getString(R.string.tpl_change_user_note_title);
			hint = getContext().getString(R.string.tpl_input_user_note_hint);
		}
		
		// 建立对话框
		View dlgView = View.inflate(activity, R.layout.tpl_change_userinfo_dialog, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 自定义布局对话框
		final Dialog dialog = new Dialog(getContext(), R.style.WhiteDialog);
		// The dialog takes the inflated layout at wrap-content size; title and hint are then
		// filled into its views.
		dialog.setContentView(dlgView, layoutParams);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_tv_title);
		TextView tvHint = (TextView) dialog.findViewById(R.id.dialog_tv_hint);
		tvTitle.setText(title);
		tvHint.setText(hint);
		
	}

	/* 用于显示WebService的数据 */
	private void setWebServiceData(String username, String password){
		// The Login call is skipped when either stored value is empty, so the screen keeps only
		// the stored username.
		if(username.isEmpty() || password.isEmpty()){
			
		}else{
			String mothodName = "Login";
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("username", username);
			properties.put("password", password);
			WebServiceUtils.callWebService(mothodName, properties, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack(SoapObject result) {
					if (result != null) {
						SoapObject check = (SoapObject) result.getProperty("LoginResult");
						// Only a non-blank HeadPhotoURL replaces the icon, so setAccountInfo can
						// tell whether a download is needed.
						String userIcon = check.getPropertyAsString("HeadPhotoURL").trim();
						if(null != userIcon && userIcon.trim().length()>0)
							userInfo.setUserIcon(userIcon);
						AppContext.isLogin = true;
						saveDrabezoObj(check);
						// setAccountInfo reads back the User that saveDrabezoObj just stored, so
						// the two calls must stay in this order.
						setAccountInfo();
					}
				}
			});
		}
	}
	
	/* 用于显示WebService的数据 */
	private void setWebServiceThirdData(String username, String password, String identity, String usericon){
		String mothodName = "Login";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("username", username);
		properties.put("password", password);
		properties.put("identity", identity);
		properties.put("usericon", usericon);
		WebServiceUtils.callWebService(mothodName, properties, new WebServiceUtils.WebServiceCallBack() {
			public void callBack(SoapObject result) {
				if (result != null) {
					SoapObject check = (SoapObject) result.getProperty("LoginResult");
					// The reply is stored only when the first property of LoginResult is present.
					if(check.getProperty(0) == null){
						
					}else{
						saveDrabezoObj(check);
					}
				}
			}
		});
	}
	
	/*保存zdomo对象到本地*/
	private void saveDrabezoObj(SoapObject check){
		User user = new User();
		user.setHeadPhotoURL(check.getPropertyAsString("HeadPhotoURL") == null ? "":check.getPropertyAsString("HeadPhotoURL").trim());
		user.setIdentity(check.getPropertyAsString("Identity").trim());
		// IsActivation and IsUsed map absent to false, "0" to false and any other value to true.
		user.setIsActivation(check.getProperty("IsActivation") == null ? false:!"0".equals(check.getProperty("IsActivation").toString()));
		user.setPassword(CyptoUtils.encode("drabezoApp", check.getPropertyAsString("Password").trim()));
		user.setIsUsed(check.getProperty("IsUsed") == null ? false:!"0".equals(check.getProperty("IsUsed").toString()));
		user.setLastVisitTime(check.getProperty("LastVisitTime") == null ? "":check.getPropertyAsString("LastVisitTime"));
		user.setMail(check.getPropertyAsString("Mail").trim());
		user.setNickName(check.getPropertyAsString("NickName").trim());
		user.setRegistrationTime(check.getProperty("registrationTime") == null ? "":check.getPropertyAsString("registrationTime"));
		// A MemberID that can't be parsed becomes uid 0, which setIconforUser treats as not logged
		// in.
		user.setUid(StringUtils.toInt(check.getPropertyAsString("MemberID"), 0));
		user.setUserName(check.getPropertyAsString("UserName").trim());
		user.setWhereFrom(check.getPropertyAsString("WhereFrom").trim());
		AppContext.isLogin = true;
		appContext.saveLoginInfo(user);
		uid = check.getPropertyAsString("MemberID");
		// A known head photo triggers the footer sync through myhander.
		if(!user.getHeadPhotoURL().isEmpty()){
			Message m = new Message();
			m.obj = null;//内容
			m.what = 1;
			myhander.sendMessage(m);
		}
		// The uid travels in the message's what field; collectionInfoHandler reads it back from
		// there.
		collectionInfoHandler.sendEmptyMessage(user.getUid());
	}
	
	private void setAccountInfo(){
		// Nickname is shown as the name and identity as the note, both taken from the stored User.
		User user = appContext.getLoginInfo();
		userInfo.setUserName(user.getNickName());
		userInfo.setUserNote(user.getIdentity());
		tvUserName.setText(userInfo.getUserName());
		tvUserNote.setText("USER ID : " + userInfo.getUserNote());
		if(!TextUtils.isEmpty(userInfo.getUserIcon())){
			loadIcon();
			Message m = new Message();
			m.what = 1;
			myhander.sendMessage(m);
		}else{
			// With no icon URL, the local file path is stored under "usericon" instead.
			appContext.saveObject(picturePath, "usericon");
		}
	}
	
	Handler collectionInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// msg.what carries the member id sent by saveDrabezoObj.
			int uid = msg.what;
			new Thread() {
				public void run() {
					try {
						// The list's brackets become commas, so a reply of "[3,7]" is stored as
						// ",3,7," under collectionids.
						String collectionStr = appContext.getCollectionNumberList(uid, true).replace("[", ",").replace("]", ",");
						appContext.setProperty("collectionids", collectionStr);
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};
	
	/*对底部按钮进行监听和设置，用于页面的跳转*/
	protected void initFooter(int index) {
		
		// Expects exactly five ImageButton children in the order home, collection, login, record,
		// setting.
		LinearLayout linearLayout = (LinearLayout) getContentView().findViewById(R.id.footbar_buttons);

		int[] normalIcons = { R.drawable.home_nor, R.drawable.collection_nor, R.drawable.login_nor,
				R.drawable.record_nor, R.drawable.setting_nor };
		int[] overIcons = { R.drawable.home_over, R.drawable.collection_over, R.drawable.login_over,
				R.drawable.record_over, R.drawable.setting_over };

		final ImageButton[] mButtons = new ImageButton[5];
		final Context tempThis = getContext();

		for (int i = 0; i < 5; i++) {
			mButtons[i] = (ImageButton) linearLayout.getChildAt(i);
			// The tag holds the position, which the shared click listener switches on; position 2
			// is this page and does nothing.
			mButtons[i].setTag(i);
			if (i == index) {
				mButtons[i].setImageResource(overIcons[i]);
			}
			mButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					switch (pos) {
					case 0:
						Intent iMain = new Intent(tempThis, Main.class);
						startActivity(iMain);
						break;
					case 1:
						Intent iCollection = new Intent(tempThis, HomeCollection.class);
						startActivity(iCollection);
						break;
					case 2:
						break;
					case 3:
						Intent iHistory = new Intent(tempThis, HomeHistory.class);
						startActivity(iHistory);
						break;
					case 4:
						Intent iSetting = new Intent(tempThis, HomeSetting.class);
						startActivity(iSetting);
						break;
					}
				}
			});
		}

		setBackReturn();
	}

	/*设置返回按钮的事件*/
	protected void setBackReturn() {
		// When the layout has a return button, it opens Main instead of closing this page.
		ImageButton ibReturn = (ImageButton) getContentView().findViewById(R.id.btn_return);
		if (ibReturn != null) {
			ibReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getContext(), Main.class);
					startActivity(i);
				}
			});
		}
	}

	/*关闭返回按钮所在的Activity*/
	private void dimissBack() {

		ImageButton ibReturn = (ImageButton) getContentView().findViewById(R.id.btn_return);
		if (ibReturn != null) {
			Context cxt = ibReturn.getContext();
			if (cxt instanceof Activity) {
				Activity hostActivity = (Activity) cxt;
				hostActivity.finish();
				dimissBack();
			}
		}
	}
	
	@Override
	/*物理按键监听，如果是返回按钮，就直接跳转到首页*/
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean bDeal = false;
		// Only the first back press (repeat count 0) is handled, by opening Main; all other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(getContext(), Main.class);
			startActivity(i);
			bDeal = true;
		} else {
			bDeal = super.onKeyEvent(keyCode, event);
		}

		return bDeal;
	}
	
}
