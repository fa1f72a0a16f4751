/*
 * Lists Ask posts, each row with the poster's icon, nickname, time, content, a count and two
 * action icons. The list sits in a static field, so all instances share it, and each new adapter
 * replaces the list the older ones see. Tapping the good icon hands the post id and its current
 * count to the callback given at construction. Tapping the reply icon opens Ask_pub with the whole
 * Ask in a Bundle under "ask". Icons load through a BitmapManager built here with a loading
 * placeholder.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.ui.Ask_pub;
import com.drabezo.www.ui.QaskZanCallBackInterface;

import java.util.List;

public class ListViewDaJiaShuoAdapter extends BaseAdapter {

	/**
	 * Static: set by each constructor call, so it is whatever list the last adapter was given.
	 */
	public static List<Ask> listItems;
	private Context context;                         //运行上下文
	private LayoutInflater listContainer;           //视图容器
	private int itemViewResource;                   //自定义项视图源  
	private BitmapManager bmpManager;
	private QaskZanCallBackInterface zanCallBack;
	
	public ListViewDaJiaShuoAdapter(Context c,List<Ask> data,int resource,QaskZanCallBackInterface callBack) {
		this.context = c;
		this.listContainer = LayoutInflater.from(c);	//创建视图容器并设置上下文
		this.itemViewResource = resource;  
		listItems = data;
		// A new BitmapManager for each adapter, with widget_dface_loading as the placeholder.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
			c.getResources(), R.drawable.widget_dface_loading));
		this.zanCallBack = callBack;
	}

	public int getCount() {
		return listItems.size();
	}	

	public Object getItem(int arg0) {
		// Unlike the other adapters here, this gives the Ask at that position.
		return listItems.get(arg0);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Logs every bind with its position.
		Log.i("wen item's position::::", ""+position);
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);  
			listItemView = new ListItemView();
			//获取控件对象    
			listItemView.username = (TextView)convertView.findViewById(R.id.ask_username);
			listItemView.content = (TextView)convertView.findViewById(R.id.ask_content);
			listItemView.askTime = (TextView)convertView.findViewById(R.id.ask_time);
			listItemView.goodtimes = (TextView)convertView.findViewById(R.id.ask_goodtimes);
			listItemView.userIcon = (ImageView)convertView.findViewById(R.id.ask_user_icon);
			listItemView.askGood = (ImageView)convertView.findViewById(R.id.ask_good);
			listItemView.askReply = (ImageView)convertView.findViewById(R.id.ask_replay);
			//设置控件集到convertView    
			convertView.setTag(listItemView);  		
		}else {
			listItemView = (ListItemView)convertView.getTag();  
		}  
		//设置文字和图片    
		final Ask ask = listItems.get(position);
		bmpManager.loadBitmap(ask.getIconFace(), listItemView.userIcon,false);
		// The count view shows the value from getAuditID.
		listItemView.goodtimes.setText(ask.getAuditID()+"");
		// Tags the count view with "qid" followed by the post id, for example "qid42" for post 42.
		listItemView.goodtimes.setTag("qid"+ask.getQASKID());
		listItemView.username.setText(ask.getNickName());
		listItemView.askTime.setText(ask.getAddTmie());
		listItemView.content.setText(ask.getContent());
		listItemView.askGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the count as it was at bind time; saving and updating are left to the
				// callback.
				zanCallBack.saveZanAndNotify(ask.getQASKID(), ask.getAuditID());
			}
		});
		listItemView.askReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The Ask goes into the bundle through putSerializable, so it has to be
				// Serializable.
				bundle.putSerializable("ask", ask);
				Intent intent = new Intent(context, Ask_pub.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Row holder; not static, so each holder keeps a reference to its adapter.
	 */
	class ListItemView{				    //自定义控件集合  
		public TextView username;
		public TextView content;
		public TextView askTime;
        public TextView goodtimes;
        public ImageView userIcon;
        public ImageView askGood;
        public ImageView askReply;
    }
}
