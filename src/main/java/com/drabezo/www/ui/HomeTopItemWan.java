/*
 * Lists games fetched from the GetGameList SOAP call and lets each row either launch the installed
 * game or start its download. onCreate asks for the first 30 entries. The callback turns each
 * returned SoapObject into a string map in listItems, and only then builds a GameAdapter that
 * reads that same list. Row buttons pass the row's package, class and download address to
 * chickTheEvent, which chooses between an explicit launch and the download activity. Page
 * analytics open in onResume and close in onPause.
 */
package com.drabezo.www.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.drabezo.www.AppContext;
import com.drabezo.www.DownloadService;
import com.drabezo.www.NotificationUpdateActivity;
import com.drabezo.www.R;
import com.drabezo.www.utils.WebServiceUtils;
import com.drabezo.www.utils.DrabezoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class HomeTopItemWan extends BaseActivity{

	/**
	 * Shared by the web-service callback, which appends to it, and GameAdapter, which reads it by
	 * position; it stays null until the first non-empty reply.
	 */
	private List<Map<String, Object>> listItems;

	ViewGroup container;
	private View parentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_hometopitemwan);
		super.onCreate(savedInstanceState);
		super.initFooter(0);
		setListItems("30", "0");
	}
	
	/**
	 * Both paging values go into the request properties as strings; a null result or an empty
	 * GetGameListResult only shows a toast and leaves any existing list as it is.
	 */
	@SuppressWarnings("unchecked")
	private void setListItems(String pageSize, String pageNum) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("pageSize", pageSize);
		properties.put("pageNum", pageNum);
		WebServiceUtils.callWebService("GetGameList", properties, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(SoapObject result) {
				if (result != null) {
					SoapObject check = (SoapObject) result.getProperty("GetGameListResult");
					if(check.getPropertyCount() > 0){
						String gameTitle = null, gameDesc = null, pkg = null, cls = null, gPhoto = null, dls = null;
						// The list is created once and then appended to, so a second call would
						// add its rows after the earlier ones instead of replacing them.
						if(listItems == null) 
							listItems = new ArrayList<Map<String, Object>>();
						SoapObject soapChilds = (SoapObject) result.getProperty(0);
						int count = soapChilds.getPropertyCount();
						for (int i = 0; i < count; i++) {
							SoapObject soapChildsChilds = (SoapObject) soapChilds
									.getProperty(i);
							Map<String, Object> map = new HashMap<String, Object>();
							// GamePhoto is treated as a path and joined to a fixed host to make
							// the icon URL that getView later loads.
							gPhoto = "http://apk.host.example" + soapChildsChilds.getPropertyAsString("GamePhoto").toString();
							map.put("gameIcon", gPhoto);
							gameTitle = soapChildsChilds.getPropertyAsString("GameName").toString();
							map.put("gameTitle", gameTitle);
							gameDesc = soapChildsChilds.getPropertyAsString("Description").toString();
							map.put("gameDesc", gameDesc);
							pkg = soapChildsChilds.getPropertyAsString("PackageName").toString();
							map.put("pkg", pkg);
							cls = soapChildsChilds.getPropertyAsString("ClassName").toString();
							map.put("cls", cls);
							dls = soapChildsChilds.getPropertyAsString("GameAddress").toString();
							map.put("dls", dls);
							// The label is chosen when the reply arrives: installed packages get
							// 打开 (open) and others 下载 (download), so installing or removing a game
							// later does not change it until the list is fetched again.
							boolean isPackageAvilible = 
									DrabezoUtils.isPackageAvilible(getApplicationContext(), soapChildsChilds.getPropertyAsString("PackageName").toString());
							if(isPackageAvilible)
								map.put("downloadIcon", "打开");
							else
								map.put("downloadIcon", "下载");
							listItems.add(map);
						}
						ListView listView = (ListView) findViewById(R.id.listview_kaxinyouxi);
						listView.setScrollbarFadingEnabled(true);
						listView.setDivider(null);
						// A new adapter is made on every reply; because it reads listItems
						// directly, it is only built after the list has been filled, so getCount
						// never sees null.
						GameAdapter adapter =new GameAdapter(getApplicationContext());
						listView.setAdapter(adapter);
					}else{
						Toast.makeText(HomeTopItemWan.this,
								"暂无数据，请添加游戏!",
								Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(HomeTopItemWan.this,
							"获取WebService数据错误",
							Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Binds rows straight from the outer listItems by position, so its count and items always
	 * follow the shared list.
	 */
	public class GameAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;

		public GameAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and view lookups happen only for new rows; recycled rows reuse the
			// ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.listview_kaxinyouxi, null);
				holder.viewBtn = (ImageView) convertView
						.findViewById(R.id.play_game);
				holder.gameIcon = (ImageView) convertView
						.findViewById(R.id.leftPhoto);
				holder.gameTitle = (TextView) convertView
						.findViewById(R.id.gameTitle);
				holder.gameDesc = (TextView) convertView
						.findViewById(R.id.gameDesc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gameTitle.setText((String)listItems.get(position).get("gameTitle"));
	        holder.gameDesc.setText((String)listItems.get(position).get("gameDesc"));

	        bmpManager.loadBitmap(listItems.get(position).get("gameIcon").toString(), holder.gameIcon, false);
	        holder.pkg = (String) listItems.get(position).get("pkg");
	        holder.cls = (String) listItems.get(position).get("cls");
	        holder.viewBtn.setTag(position);
	        // The listener is replaced on every bind because a recycled row may now show another
	        // position; it reads pkg, cls and dls from listItems at click time, not from the
	        // holder.
	        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chickTheEvent(listItems.get(position).get("pkg").toString(), listItems.get(position).get("cls").toString(), listItems.get(position).get("dls").toString());
				}
			});
			return convertView;
		}
		
	}
	
	public final class ViewHolder {
		public ImageView gameIcon;
		public TextView gameTitle;
		public TextView gameDesc;
		public ImageView viewBtn;
		public String cls;
		public String pkg;
	}
	

	/**
	 * Installation is checked again at click time, so a game installed after the list loaded is
	 * launched instead of downloaded.
	 */
	private void chickTheEvent(String pkg, String cls, String dls) {
		if(DrabezoUtils.isPackageAvilible(HomeTopItemWan.this, pkg)){
            // An explicit component built from the returned package and class names starts that
            // game's activity directly.
            ComponentName com = new ComponentName(pkg,cls);
            Intent intent = new Intent();
            intent.setComponent(com);
            startActivity(intent);
		}else{
			// The download address is handed over through the static DownloadService.apkUrl rather
			// than the intent, so it is set before NotificationUpdateActivity starts.
			DownloadService.apkUrl = dls;
			Intent it = new Intent(HomeTopItemWan.this, NotificationUpdateActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			((AppContext) getApplication()).setDownload(true);
		}
	}

	@Override
	protected void onResume() {
		// When logged in, message 1 is posted to the inherited updateUserIconHandler before the
		// analytics page start.
		if (AppContext.isLogin) {
			updateUserIconHandler.sendEmptyMessage(1);
		}
		// The page name matches the one in onPause, so each analytics page start has its end.
		StatService.onPageStart(this, appContext.getString(R.string.str_kaixinyouxi)); 
		MobclickAgent.onPageStart(appContext.getString(R.string.str_kaixinyouxi));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, appContext.getString(R.string.str_kaixinyouxi)); 
		MobclickAgent.onPageEnd(appContext.getString(R.string.str_kaixinyouxi));
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
