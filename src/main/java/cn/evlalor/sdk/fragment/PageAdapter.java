/*
 * Supplies the game center pager with one PageFragment per navigation item, taken directly from
 * the given list.
 */
package cn.evlalor.sdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 游戏中心分页：每个导航项一页
 */
public class PageAdapter extends FragmentPagerAdapter {

	private final ArrayList<PageFragment> fragments;

	public PageAdapter(FragmentManager fm, ArrayList<PageFragment> fragments) {
		super(fm);
		// The list is held, not copied, so later changes to it show through getItem and getCount.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
