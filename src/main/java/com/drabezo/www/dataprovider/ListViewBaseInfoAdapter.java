/*
 * Abstract base for list adapters over BaseInfo items. It holds the context, the item list, an
 * inflater, the row layout id and a bitmap loader set up with the duomangloading01 drawable as
 * placeholder, and leaves getView to subclasses. getCount reports the list size, while getItem
 * gives null and getItemId gives 0. dealHistoryhandler turns a message with a member id in arg1
 * and an info id in arg2 into a "ReadInfo" web-service call whose reply is only logged.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public abstract class ListViewBaseInfoAdapter extends BaseAdapter{
	protected Context context;                         //运行上下文
	/**
	 * Public and shared with subclasses: the delete handlers remove items from this same list
	 * before asking the screen to refresh.
	 */
	public List<BaseInfo> listItems;               //信息集合
	protected LayoutInflater listContainer;           //视图容器
	protected int itemViewResource;                   //自定义项视图源  
	protected BitmapManager bmpManager;
	
	public ListViewBaseInfoAdapter(Context c,List<BaseInfo> data,int resource) {
		this.context = c;
		this.listContainer = LayoutInflater.from(c);	//创建视图容器并设置上下文
		this.itemViewResource = resource;  
		this.listItems = data;
		this.bmpManager = BitmapManager.getInstanceWithLoading(BitmapFactory.decodeResource(
			c.getResources(), R.drawable.duomangloading01));
	}

	public int getCount() {
		// The list must not be null; it is used as given, so outside changes to it show on the
		// next refresh.
		return listItems.size();
	}	

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Each subclass in this package declares its own nested ListItemView, which hides this one
	 * inside that subclass.
	 */
	static class ListItemView{				    //自定义控件集合  
		public TextView title;
		public ImageView flag;
        public TextView author;
		public TextView date;
		public TextView count;
    }
	
	/**
	 * Posted to from the play-icon click in ListViewHomeMovieAdapter; arg1 must be the member id
	 * and arg2 the info id.
	 */
	protected Handler dealHistoryhandler = new Handler(){
		public void handleMessage(Message msg) {
			final int infoid = msg.arg2;
			final int uid = msg.arg1;
			HashMap<String, String> smap = new HashMap<String, String>();
			smap.put("infoID", ""+infoid);
			smap.put("memberid", ""+uid);
			// The callback only logs the reply, so a null or failed result changes nothing on
			// screen.
			WebServiceUtils.callWebService("ReadInfo", smap, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack(SoapObject result) {
					if(result == null){
						Log.i("reutn from Server:", "NULLLLL");
					}else {
						Log.i("reutn from Server:", result.toString());
					}
				}
			});
		}
	};
}
