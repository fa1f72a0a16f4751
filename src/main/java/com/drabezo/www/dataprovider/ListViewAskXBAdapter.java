/*
 * Binds grouped Ask lists to rows that show only the first Ask of each group: its nickname, time
 * and content. Like the other Ask adapters, it inflates a row only once, keeps the child views in
 * a holder stored as the row's tag, and reuses them when a row is recycled.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.common.BitmapManager;

import java.util.List;

/**
 * AskSenbao的Adapter
 *
 */
public class ListViewAskXBAdapter  extends BaseAdapter {


    /**
     * Static, so all instances share it, and each construction replaces it for the others.
     */
    public static List<List<Ask>> listItems;//数据集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源
    private Context context;
    private BitmapManager bmpManager;
    static class ListItemView{				//自定义控件集合

        public TextView username0 ;
        public TextView content0 ;
        public TextView askTime;
        public ImageView userIcon0;
        public ImageView askGood;
        public ImageView askReply;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param data
     * @param resource
     */
    public ListViewAskXBAdapter(Context context, List<List<Ask>> data,int resource) {
        this.context=context;
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.itemViewResource = resource;
        // Keeps the caller's list itself, not a copy, so later changes to that list show once the
        // adapter is notified.
        this.listItems= data;
        this.bmpManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_dface_loading));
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
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 自定义视图
        ListItemView  listItemView = null;

        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.username0 = (TextView)convertView.findViewById(R.id.ask_username);
            listItemView.content0 = (TextView)convertView.findViewById(R.id.ask_content);
            listItemView.askTime= (TextView)convertView.findViewById(R.id.ask_time);
            listItemView.userIcon0 = (ImageView)convertView.findViewById(R.id.adk_user_icon);

            listItemView.askGood = (ImageView)convertView.findViewById(R.id.ask_good);
            listItemView.askReply = (ImageView)convertView.findViewById(R.id.ask_replay);

            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItemView)convertView.getTag();
        }
        // Each group must contain at least one Ask; entries after the first are never read here.
        List<Ask> askSubList=listItems.get(position);
        Ask ask=askSubList.get(0);


        // All three text views are overwritten on every bind, so a recycled row keeps no text from
        // its earlier item.
        listItemView.username0.setText(ask.getNickName());
        listItemView.askTime.setText(ask.getAddTmie());
        listItemView.content0.setText(ask.getContent());

        return convertView;
    }

}
