/*
 * Lists category names one per row and marks the selected index. setSelectedIndex stores it and
 * calls notifyDataSetChanged, so every visible row redraws with its colors. The selected row gets
 * red text on white and the others black on gray. The index starts at 0, so the first row is
 * selected before any call.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.GoodsSort;

import java.util.List;

/**
 * 商品分类: one row a category; the chosen one stands out in red on white.
 */
public class GoodsSortAdapter extends BaseAdapter
{
	private final Context context;
	private final List<GoodsSort> sorts;
	private int selectedIndex;

	public GoodsSortAdapter(Context context, List<GoodsSort> sorts)
	{
		this.context = context;
		this.sorts = sorts;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return sorts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return sorts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_goods_sort, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_goods_sort_name);
		nameView.setText(sorts.get(position).getName());
		// Text color and background are both set on every bind, so a recycled row drops its old
		// highlight.
		boolean selected = position == selectedIndex;
		nameView.setTextColor(context.getResources().getColor(selected ? R.color.red : R.color.black));
		convertView.setBackgroundResource(selected ? R.color.white : R.color.bg_gray);
		return convertView;
	}
}
