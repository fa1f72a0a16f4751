/*
 * Binds question threads to list rows; each item is a list of Ask whose first entry is the
 * question and whose later entries are replies. getView shows the question with its time and like
 * count, up to two replies, and a view-all link once a thread has more than two replies. Its like,
 * reply and view-all controls either call back through QaskZanCallBackInterface or open Ask_pub or
 * Detail_Ask with the question. Row child views are looked up once and cached in a holder stored
 * as the row's tag.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.Ask;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.ui.Ask_pub;
import com.drabezo.www.ui.Detail_Ask;
import com.drabezo.www.ui.QaskZanCallBackInterface;

import java.util.List;

public class ListViewAskEveryoneAdapter extends BaseAdapter {


    /**
     * Each inner list must hold at least one Ask, because getView always reads index 0 as the
     * question.
     */
    public List<List<Ask>> listItems;//数据集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源
    private Context context;
    private BitmapManager bmpManager;
    /**
     * Receives like taps; the adapter only passes on the question's IDs and updates nothing
     * itself.
     */
    private QaskZanCallBackInterface zanCallBack;
    /**
     * Fields ending in 0 belong to the question, those ending in 1 and 2 to the first two replies,
     * and user1 and user2 wrap the two reply rows.
     */
    static class ListItemView{				//自定义控件集合

        public TextView username0 ;
        public TextView username1 ;
        public TextView username2 ;
        public TextView content0 ;
        public TextView content1 ;
        public TextView content2 ;
        public TextView askTime;
        public TextView lookAll;
        public TextView goodtimes;
        public ImageView userIcon0;
        public ImageView userIcon1;
        public ImageView userIcon2;
        public ImageView askGood;
        public ImageView askReply;
        public LinearLayout user1;
        public LinearLayout user2;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param data
     * @param resource
     */
    public ListViewAskEveryoneAdapter(Context context, List<List<Ask>> data,int resource, QaskZanCallBackInterface zanCallBack) {
        this.context=context;
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.itemViewResource = resource;
        this.listItems= data;
        this.bmpManager=new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_dface_loading));
        this.zanCallBack=zanCallBack;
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
            listItemView.username1 = (TextView)convertView.findViewById(R.id.ask_username_1);
            listItemView.username2 = (TextView)convertView.findViewById(R.id.ask_username_2);
            listItemView.content0 = (TextView)convertView.findViewById(R.id.ask_content);
            listItemView.content1 = (TextView)convertView.findViewById(R.id.ask_content_1);
            listItemView.content2 = (TextView)convertView.findViewById(R.id.ask_content_2);
            listItemView.askTime= (TextView)convertView.findViewById(R.id.ask_time);
            listItemView.lookAll= (TextView)convertView.findViewById(R.id.ask_lookall);
            listItemView.goodtimes= (TextView)convertView.findViewById(R.id.ask_goodtimes);
            listItemView.userIcon0 = (ImageView)convertView.findViewById(R.id.ask_user_icon);
            listItemView.userIcon1 = (ImageView)convertView.findViewById(R.id.ask_user_icon_1);
            listItemView.userIcon2 = (ImageView)convertView.findViewById(R.id.ask_user_icon_2);
            listItemView.askGood = (ImageView)convertView.findViewById(R.id.ask_good);
            listItemView.askReply = (ImageView)convertView.findViewById(R.id.ask_replay);
            listItemView.user1= (LinearLayout)convertView.findViewById(R.id.user1);
            listItemView.user2= (LinearLayout)convertView.findViewById(R.id.user2);
            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItemView)convertView.getTag();
        }
        //先把两条回复区域重置为可见
        listItemView.user1.setVisibility(View.VISIBLE);
        listItemView.user2.setVisibility(View.VISIBLE);
        List<Ask> askSubList=listItems.get(position);
        final Ask ask=askSubList.get(0);


        bmpManager.loadBitmap(ask.getIconFace(), listItemView.userIcon0,false);
        listItemView.username0.setText(ask.getNickName());
        listItemView.askTime.setText(ask.getAddTmie());
        listItemView.content0.setText(ask.getContent());
        // The like counter shows getAuditID, the same value later passed to the like callback.
        listItemView.goodtimes.setText(ask.getAuditID()+"");
        //用问题ID标记点赞次数控件
        listItemView.goodtimes.setTag("qid"+ask.getQASKID());

        // Switches on the reply count. A thread of 5 Asks gives 4 and takes the default branch,
        // which shows replies 1 and 2 plus the view-all link; replies after the second are not
        // shown in this row.
        switch (askSubList.size()-1){
            case 0://只有一条数据提问，没有回答
                listItemView.user1.setVisibility(View.GONE);
                listItemView.user2.setVisibility(View.GONE);
                listItemView.lookAll.setVisibility(View.GONE);
                break;
            case 1://两条数据，第一条的问题和第二条的回复
                listItemView.user2.setVisibility(View.GONE);
                listItemView.lookAll.setVisibility(View.GONE);
                bmpManager.loadBitmap(askSubList.get(1).getIconFace(), listItemView.userIcon1,false);
                listItemView.content1.setText(askSubList.get(1).getContent());
                listItemView.username1.setText(askSubList.get(1).getNickName());
                break;
            case 2://三条数据，显示第一条的问题和后两条的回复
                listItemView.lookAll.setVisibility(View.GONE);
                listItemView.user1.setVisibility(View.VISIBLE);
                bmpManager.loadBitmap(askSubList.get(1).getIconFace(), listItemView.userIcon1,false);
                listItemView.content1.setText(askSubList.get(1).getContent());
                listItemView.username1.setText(askSubList.get(1).getNickName());
                bmpManager.loadBitmap(askSubList.get(2).getIconFace(), listItemView.userIcon2,false);
                listItemView.content2.setText(askSubList.get(2).getContent());
                listItemView.username2.setText(askSubList.get(2).getNickName());
                break;
            default://其它情况默认显示都显示
                listItemView.user1.setVisibility(View.VISIBLE);
                listItemView.user2.setVisibility(View.VISIBLE);
                listItemView.lookAll.setVisibility(View.VISIBLE);
                bmpManager.loadBitmap(askSubList.get(1).getIconFace(), listItemView.userIcon1,false);
                listItemView.content1.setText(askSubList.get(1).getContent());
                listItemView.username1.setText(askSubList.get(1).getNickName());
                bmpManager.loadBitmap(askSubList.get(2).getIconFace(), listItemView.userIcon2,false);
                listItemView.content2.setText(askSubList.get(2).getContent());
                listItemView.username2.setText(askSubList.get(2).getNickName());
                break;
        }

        // Listeners are created again on every bind and capture this position's ask, so buttons on
        // a recycled row act on the thread it now shows.
        listItemView.askGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zanCallBack.saveZanAndNotify(ask.getQASKID(), ask.getAuditID());
            }
        });

        listItemView.askReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is passed to the reply screen as a Serializable extra under the key
                // "ask", the same key lookAll uses for Detail_Ask.
                Bundle bundle=new Bundle();
                bundle.putSerializable("ask", ask);
                Intent intent=new Intent(context, Ask_pub.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        listItemView.lookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, Detail_Ask.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("ask", ask);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
