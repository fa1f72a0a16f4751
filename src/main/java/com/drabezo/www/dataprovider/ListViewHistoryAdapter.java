/*
 * Shows the user's watch history, each row with a title, its last viewed time and a delete icon.
 * Tapping the icon calls "DeleteVisitHistory" with the item id and member id. When the reply is a
 * positive count, the id is removed from the "historyids" app property and saved again. The item
 * then leaves the shared list and the screen is told through updateAdapter to refresh. The history
 * ids come from the app property, not from the User. Because that string has no leading comma, one
 * is added before the replace and dropped after it.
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

public class ListViewHistoryAdapter extends ListViewBaseInfoAdapter{

	HomeCollectionItemDeleteInterface noticeUpdate;
	User user;
	AppContext appContext;
	
	public ListViewHistoryAdapter(Context c,List<BaseInfo> data,int resource,HomeCollectionItemDeleteInterface sourceAcitivity) {
		super(c, data, resource);
		appContext = (AppContext) c.getApplicationContext();
		// Taken once here; the delete click sends its uid as "memberid".
		user = appContext.getLoginInfo();
		noticeUpdate = sourceAcitivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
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
		listItemView.history_time.setText("上次观看时间："+baseInfo.getHistoryTime());
		final Context tempContext = this.context;
		// Set again on every bind, so the click always uses the item now shown in a recycled row.
		listItemView.dropIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> smap = new  HashMap<String, String>();
				smap.put("infoIDS", baseInfo.getInfoID()+"");
				smap.put("memberid", user.getUid()+"");
				WebServiceUtils.callWebService("DeleteVisitHistory", smap, new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						String check = result == null ? null : result.getPropertyAsString("DeleteVisitHistoryResult");
						// A missing property counts as an empty history string.
						String historyString = appContext.getProperty("historyids") == null ? "" : appContext.getProperty("historyids");
						// When the server returns a positive count, the id plus comma is removed
						// from the cached history string. For example, "5,8," with id 5 becomes
						// "8,", and "15," stays. The string is saved under "historyids", then the
						// row is removed and the screen refreshed.
						if(check != null && Integer.parseInt(check) > 0){
							String toDeleteStr = ","+baseInfo.getInfoID()+",";
							// The added leading comma survives the replace, because a match at the
							// start is replaced by ",". So substring(1) always drops just that
							// comma; "5," with id 5 becomes "," and then "".
							historyString = (","+historyString).replace(toDeleteStr, ",").substring(1);
							appContext.setProperty("historyids", historyString);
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
	 * Holder for the title, time and delete views of a history row.
	 */
	static class ListItemView{				    //自定义控件集合  
		public TextView history_title;
		public TextView history_time;
        public ImageView dropIcon;
    }

}
