/*
 * Supplies a three-tab fragment pager whose tab titles come from a fixed array and whose pages
 * come from a caller-supplied fragment list, both looked up by the same position.
 */
package com.jalvavan.android.y.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OtherUserViewPagerAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments;

	private String[] titles = { "夺宝记录", "中奖记录", "晒单分享" };

	public OtherUserViewPagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		// The count comes from the three titles, so getItem needs the supplied list to hold at
		// least three fragments.
		return titles.length;
	}
}
