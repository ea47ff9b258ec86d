/*
 * Pages through image ads. Each page inflates an ad layout, loads the "pic" URL of the matching
 * map into its image view through Universal Image Loader, and attaches a click listener that holds
 * this adapter and the position. The object handed back to the pager is the inflated view itself,
 * which isViewFromObject compares against and destroyItem detaches.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvavan.android.app.R;

import java.util.HashMap;
import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter
{
	Context context;
	List<HashMap<String, String>> items;

	public HomeViewPagerAdapter(Context context, List<HashMap<String, String>> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = View.inflate(context, R.layout.adapter_ad, null);
		ImageView adView = (ImageView) view.findViewById(R.id.iv_home_viewpager_ad);
		// Because getCount equals the list size, the modulo maps each position to itself; for
		// example, position 2 of 5 stays 2.
		String url = items.get(position % items.size()).get("pic");
		adView.setOnClickListener(new AdClickListener(this, position));

		// A failed load shows plain white, and images are cached in memory and on disk and decoded
		// as RGB_565, two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(android.R.color.white)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(url, adView, options);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

}
