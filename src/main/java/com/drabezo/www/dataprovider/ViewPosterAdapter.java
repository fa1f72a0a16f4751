/*
 * Binds each BaseInfo from the inherited listItems to a row that shows only its title. It inflates
 * the inherited item layout, or reuses a recycled row whose holder is kept in its tag.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.BaseInfo;

import java.util.List;

public class ViewPosterAdapter extends ListViewBaseInfoAdapter {

    public ViewPosterAdapter(Context context, List<BaseInfo> data,
                             int resource) {
        super(context, data, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPosterAdapter.ListItemView listItemView = null;
        if (convertView == null) {
            // listContainer and itemViewResource are inherited from ListViewBaseInfoAdapter and
            // filled by the super constructor call.
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ViewPosterAdapter.ListItemView();
            listItemView.title = (TextView) convertView.findViewById(R.id.text_item);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewPosterAdapter.ListItemView) convertView.getTag();
        }
        //海报基本信息
        BaseInfo baseInfo = listItems.get(position);
        listItemView.title.setText(baseInfo.getTitle());
        // Stores the whole BaseInfo on the title view, so code that holds only the view can get
        // back the bound item.
        listItemView.title.setTag(baseInfo);

        return convertView;
    }

    static class ListItemView {  //自定义控件集合
        public TextView title;
        public ImageView flag;
        public TextView author;
        public TextView count;
        public TextView date;
    }
}
