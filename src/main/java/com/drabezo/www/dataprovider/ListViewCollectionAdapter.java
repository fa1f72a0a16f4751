/*
 * Shows the logged-in user's collected items, each row with a title, its collect time and a delete
 * icon. Tapping the icon calls "DeleteCollection" with the item id and member id. When the reply
 * is a positive count, the id is stripped from the user's comma-wrapped collection list, which is
 * saved under "collectionids". The item then leaves the shared list and the screen is told through
 * updateAdapter to refresh. The User is read once in the constructor and used by every later
 * click.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.bean.User;
import com.drabezo.www.ui.HomeCollectionItemDeleteInterface;
import com.drabezo.www.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ListViewCollectionAdapter extends ListViewBaseInfoAdapter{

	HomeCollectionItemDeleteInterface noticeUpdate;
	AppContext appContext;
	User user;
	public ListViewCollectionAdapter(Context c,List<BaseInfo> data,int resource,HomeCollectionItemDeleteInterface sourceActivity) {
		super(c, data, resource);
		appContext = (AppContext) c.getApplicationContext();
		// Taken once here; the delete click reads its uid and collection list, so a logged-in user
		// is expected.
		user = appContext.getLoginInfo();
		noticeUpdate = sourceActivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// Inflated without a parent; the holder is made only for new rows and reused through
			// the view's tag.
			convertView = listContainer.inflate(itemViewResource, null);  
			listItemView = new ListItemView();
			//获取控件对象    
			listItemView.history_title = (TextView)convertView.findViewById(R.id.theTitle);
			listItemView.history_time = (TextView)convertView.findViewById(R.id.visitTime);
			listItemView.dropIcon = (ImageView)convertView.findViewById(R.id.icon_delete);
			//设置控件集到convertView    
			convertView.setTag(listItemView);  		
		}else {
			listItemView = (ListItemView)convertView.getTag();  
		}  
		//设置文字和图片    
		final BaseInfo baseInfo = listItems.get(position);
		listItemView.history_title.setText(baseInfo.getTitle());
		// Attaches the row's own item to the title view.
		listItemView.history_title.setTag(baseInfo);
		listItemView.history_time.setText("收藏时间："+baseInfo.getCollectTime());
		// The listener is set again on every bind, so a recycled row deletes the item it shows
		// now, not the one it showed before.
		listItemView.dropIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> smap = new  HashMap<String, String>();
				smap.put("infoIDS", baseInfo.getInfoID()+"");
				smap.put("memberid", user.getUid()+"");
				WebServiceUtils.callWebService("DeleteCollection", smap, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// A null reply leaves check null, and the list and cache stay as they
						// were.
						String check = result == null ? null : result.getPropertyAsString("DeleteCollectionResult");
						String collectionString = user.getCollectionIDs();
						// When the server returns a positive count, ",id," is replaced by "," in
						// the cached list. For example, ",12,34," with id 12 becomes ",34,".
						// The row is then dropped and the screen is asked to refresh.
						if(check != null && Integer.parseInt(check) > 0){
							String toDeleteStr = ","+baseInfo.getInfoID()+",";
							collectionString = collectionString.replace(toDeleteStr, ",");
							user.setCollectionIDs(collectionString);
							appContext.setProperty("collectionids", collectionString);
							// Removes the first item equal to this one from the shared list; the
							// row only vanishes after updateAdapter.
							listItems.remove(baseInfo);
							noticeUpdate.updateAdapter();
						}
					}
				});
			}
		});
		
		return convertView;
	}
	/**
	 * Holder for the three views of a collection row, kept in the row's tag.
	 */
	static class ListItemView{				    //自定义控件集合  
		public TextView history_title;
		public TextView history_time;
        public ImageView dropIcon;
    }
}
