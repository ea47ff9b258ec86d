/*
 * Shows each UserAddress in an item_user_address row and routes the row's delete control back to
 * UserAddressActivity. The adapter is itself the click listener for every row. The row's position
 * is stored as the delete view's tag, and onClick reads it back to find the address.
 */
package com.jalvavan.android.y.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.y.UserAddressActivity;
import com.jalvavan.android.y.entity.UserAddress;

import java.util.List;

/**
 * 地址列表：收货人、电话、省市区与详细地址、默认标记；删除交给页面确认
 */
public class UserAddressAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * The adapter inflates rows with this activity as the context, and sends delete requests to it
	 * as well.
	 */
	private UserAddressActivity activity;
	private List<UserAddress> addresses;

	public UserAddressAdapter(UserAddressActivity activity, List<UserAddress> addresses)
	{
		this.activity = activity;
		this.addresses = addresses;
	}

	@Override
	public int getCount()
	{
		return addresses.size();
	}

	@Override
	public Object getItem(int position)
	{
		return addresses.get(position);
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
			convertView = View.inflate(activity, R.layout.item_user_address, null);
		}
		UserAddress address = addresses.get(position);
		((TextView) convertView.findViewById(R.id.tv_user_address_name)).setText(address.getRealname());
		((TextView) convertView.findViewById(R.id.tv_user_address_phone)).setText(address.getPhone());
		((TextView) convertView.findViewById(R.id.tv_user_address_detail)).setText(address.getProvince() + " " + address.getCity() + " "
				+ address.getDistrict() + " " + address.getAddress());
		// Only an isdefault of 1 shows the default mark; any other value hides it.
		convertView.findViewById(R.id.tv_user_address_default).setVisibility(address.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
		View deleteView = convertView.findViewById(R.id.tv_user_address_delete);
		// Set on each bind, because a recycled row takes on a new position.
		deleteView.setTag(position);
		deleteView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		// The address is looked up by position at click time, so the list must still match the
		// rows on screen; its position and cid go to confirmDelete.
		int position = (Integer) v.getTag();
		activity.confirmDelete(position, addresses.get(position).getCid());
	}
}
