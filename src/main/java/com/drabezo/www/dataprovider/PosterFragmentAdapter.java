/*
 * Serves one PosterFragment per poster entry to a fragment pager. It asks the delegate for more
 * data as the user nears the end, and reports each created page to the ReadInfo web service.
 */
package com.drabezo.www.dataprovider;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabezo.www.bean.BaseInfo;
import com.drabezo.www.ui.PosterFragment;
import com.drabezo.www.ui.PosterNextPageInterface;
import com.drabezo.www.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 海贴适配器: Fragment内容
 * 
 */
public class PosterFragmentAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<BaseInfo> listItems;
	private PosterNextPageInterface delegate;

	public PosterFragmentAdapter(FragmentManager fm, Context context,
			List<BaseInfo> listItems, PosterNextPageInterface target) {
		super(fm);
		this.context = context;
		this.listItems = listItems;
		this.delegate = target;
	}

	@Override
	public Fragment getItem(int position) {
		// Fires when the second-to-last entry is requested, for example position 16 out of 18
		// entries, leaving one poster in reserve while the next page loads.
		if (position == listItems.size()-2) {//预留一张海帖作为加载下一页
			// 加载下一页
			delegate.loadNextPage();
		}
		BaseInfo baseinfo = listItems.get(position);
		// 记录阅读量
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("infoID", "" + baseinfo.getInfoID());
		// The member ID is always sent as "0", and the callback ignores the result.
		properties.put("memberid", "0");
		WebServiceUtils.callWebService("ReadInfo", properties,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {}
				});

		return new PosterFragment(context, baseinfo);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listItems.get(position).getTitle();
	}

	public void setCount(int count) {
		// The count itself is not stored; getCount always follows the list size. This only
		// refreshes the pager for values 1 to 10.
		if (count > 0 && count <= 10) {
			notifyDataSetChanged();
		}
	}
}
