/*
 * Shows FilmAlbum entries as rows with a title and a cover image. getView reuses rows through a
 * holder kept in the view's tag and writes the title. It tags the title with the album, then shows
 * the default face drawable when the photo URL is empty. Otherwise it loads a "270" size variant
 * through the shared BitmapManager. getItem gives null and getItemId gives 0.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabezo.www.R;
import com.drabezo.www.bean.FilmAlbum;
import com.drabezo.www.common.BitmapManager;
import com.drabezo.www.common.StringUtils;

import java.util.List;

public class ListViewFilmAlbumAdapter extends BaseAdapter{
	protected Context context;                         //运行上下文
	public List<FilmAlbum> listItems;               //信息集合
	protected LayoutInflater listContainer;           //视图容器
	protected int itemViewResource;                   //自定义项视图源  
	protected BitmapManager bmpManager;	
	public ListViewFilmAlbumAdapter(Context c,List<FilmAlbum> data,int resource) {
		this.context = c;
		this.listContainer = LayoutInflater.from(c);	//创建视图容器并设置上下文
		this.itemViewResource = resource;  
		this.listItems = data;
		// The shared instance is used here, with no placeholder bitmap passed in.
		this.bmpManager = BitmapManager.getInstance();
	}

	public int getCount() {
		return listItems.size();
	}	

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);  
			listItemView = new ListItemView();
			//获取控件对象    
			listItemView.title = (TextView)convertView.findViewById(R.id.filmalbum_title);
			listItemView.coverImage = (ImageView)convertView.findViewById(R.id.filmalbum_photo);
			//设置控件集到convertView    
			convertView.setTag(listItemView);  		
		}else {
			listItemView = (ListItemView)convertView.getTag();  
		}  
		//设置文字和图片    
		final FilmAlbum baseInfo = listItems.get(position);
		listItemView.title.setText(baseInfo.getTitle());
		listItemView.title.setTag(baseInfo);
		// Setting the default picture in this branch matters for recycled rows, which would
		// otherwise keep the previous album's cover.
		if (StringUtils.isEmpty(baseInfo.getThePhoto())) {
			listItemView.coverImage.setImageResource(R.drawable.widget_dface);
		} else {
			// The photo URL goes through getSmallSizeImage with "270" before loading.
			bmpManager.loadBitmap(StringUtils.getSmallSizeImage(baseInfo.getThePhoto(), "270"), listItemView.coverImage, false);
		}
		
		return convertView;
	}
	/**
	 * Holder for the title and cover views, stored in the row's tag.
	 */
	static class ListItemView{				    //自定义控件集合  
		public TextView title;
		public ImageView coverImage;
    }
}
