/*
 * Shows one item's poster on a full-screen page, with back, share and save buttons on a bar that a
 * tap on the page shows or hides. The two-argument constructor stores the item, the context and
 * the bitmap manager in fields and also puts the item into the fragment arguments. When the
 * fragment is built with the no-argument constructor, onCreate restores the item from those
 * arguments and uses the hosting activity as the context. The item's title is kept in mContent and
 * is carried across instance-state saves.
 */
package com.drabezo.www.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.FileUtils;
import com.drabezo.www.common.StringUtils;

import java.io.File;

public final class PosterFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores mContent.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content"; 
	private String mContent = "???"; 

	private BaseInfo baseinfo;
	Context context;
	BitmapManager bmpManager;
	
	public PosterFragment(Context context,BaseInfo baseInfo) {
		this.baseinfo = baseInfo;
		this.mContent = baseInfo.getTitle();
		this.context = context;
		bmpManager = BitmapManager.getInstance();
		Bundle args = new Bundle();
		// Storing the item in the arguments lets onCreate rebuild it when the fields are empty.
		args.putSerializable("baseinfo", baseInfo);
		setArguments(args);
	}

	/**
	 * Used when the system recreates the fragment; onCreate then takes the item from the
	 * arguments and the context from the hosting activity.
	 */
	public PosterFragment() {
	}
		
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The item is null only when the no-argument constructor was used; the context and bitmap
		// manager are then set here as well.
		if (baseinfo == null) {
			baseinfo = (BaseInfo) getArguments().getSerializable("baseinfo");
			context = getActivity();
			bmpManager = BitmapManager.getInstance();
		}
		// A saved title replaces the one taken from the item.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
				mContent = savedInstanceState.getString(KEY_CONTENT); 
			} 
	} 

	/**
	 * 根据大图浏览布局实现大图控制
	 */
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		final View convertView = inflater.inflate(R.layout.detail_poster_image, null); 
		// The root view is tagged with the item's info ID.
		convertView.setTag(baseinfo.getInfoID());//设置信息ID作为TAG
		ImageView posterImage = (ImageView) convertView.findViewById(R.id.poster_image); 
		ImageView posterBack = (ImageView) convertView.findViewById(R.id.poster_back); 
		ImageView posterShare = (ImageView) convertView.findViewById(R.id.poster_share); 
		ImageView posterDownload = (ImageView) convertView.findViewById(R.id.poster_download); 
		//设置图片
		if(StringUtils.isEmpty(baseinfo.getPicURL()))
			posterImage.setImageResource(R.drawable.widget_dface);
		else
			bmpManager.loadBitmap(baseinfo.getPicURL(), posterImage, false);
		//返回键事件
		posterBack.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {  
	               // The stored context must be an Activity; back finishes the whole hosting
	               // activity, not just this page.
	               Activity activity = (Activity)PosterFragment.this.context;
	               activity.finish();
	           }
	        }); 
		//分享事件
		posterShare.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {  
	               showShare();
	           }
	        }); 
		//下载图片事件
		posterDownload.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {  
	               Log.i("下载", "下载当前");
	               ImageView tempImage = (ImageView) convertView.findViewById(R.id.poster_image); 
	               // The shown drawable must be a BitmapDrawable. insertImage adds the bitmap to
	               // the system gallery with the item's title and returns null on failure, which
	               // selects the toast text.
	               String saved = MediaStore.Images.Media.insertImage(PosterFragment.this.context.getContentResolver(),((BitmapDrawable)tempImage.getDrawable()).getBitmap(), baseinfo.getTitle(), "示例网");
	               Toast.makeText(context, saved != null ? "图片已保存" : "图片保存失败", Toast.LENGTH_SHORT).show();
	           }
	        }); 
		//设置背景事件, 显示隐藏标题栏事件
		convertView.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {  
	        	   // The bar is looked up inside the tapped root view, and each tap switches it
	        	   // between gone and visible.
	        	   View posterBar = v.findViewById(R.id.poster_bar); 
	               if(posterBar.getVisibility()==View.GONE)
	            	   posterBar.setVisibility(View.VISIBLE);
	               else
	            	   posterBar.setVisibility(View.GONE);
	           }
	        }); 
		return convertView; 
	} 
	
	/**
	 * OneKeyShare 分享专用
	 */
	private void showShare() {  
		// The title link, text, URL, comment and site link all use the same front-page address
		// built from the item's info ID. The image path names a file in the app's files directory,
		// taken from the picture URL's file name, and ShareContentCustomize is given that URL, 0
		// and the path.
		ShareSDK.initSDK(context);  
		OnekeyShare oks = new OnekeyShare();//生面所有的分享接口列表这个类中
		//关闭sso授权  
		oks.disableSSOWhenAuthorize(); 

		//分享时Notification的图标和文字  
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));  
		//分享标题
		oks.setTitle(baseinfo.getTitle());  
		//分享网址
		oks.setTitleUrl("http://apk.sample-site.example/frontpage/?id="+baseinfo.getInfoID());   
		//分享内容，分享内容会根据不同的分享平台向标题后面增加a若干标签，各个平台貌似长度是不一样的
		oks.setText(baseinfo.getTitle()+" http://apk.sample-site.example/frontpage/?id="+baseinfo.getInfoID());

		String filename = FileUtils.getFileName(baseinfo.getPicURL());
		String filepath = context.getFilesDir() + File.separator + filename;
		oks.setImagePath(filepath);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(baseinfo.getPicURL(), 0, filepath));

		//id跳转新闻详情相应ID的链接
		oks.setUrl("http://apk.sample-site.example/frontpage/?id="+baseinfo.getInfoID());

		oks.setComment(baseinfo.getTitle()+" http://apk.sample-site.example/frontpage/?id="+baseinfo.getInfoID());

		oks.setSite(getString(R.string.app_name));  
		oks.setSiteUrl("http://apk.sample-site.example/frontpage/?id="+baseinfo.getInfoID());

		oks.show(context);  
	}  
	
	@Override 
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);  
		// Saves the title under KEY_CONTENT, where onCreate reads it back after recreation.
		outState.putString(KEY_CONTENT, mContent);  
	} 
}
