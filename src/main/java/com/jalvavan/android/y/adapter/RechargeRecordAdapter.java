/*
 * Fills an item_recharge_record row with one Recharge's platform, amount and time, reusing the
 * recycled row when one is given. The list is held by reference, so the count and the items follow
 * whatever the caller puts in it.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.Recharge;

import java.util.List;

/** Rows of the recharge history: platform, amount and time of each top-up. */
public class RechargeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Recharge> records;

	public RechargeRecordAdapter(Context context, List<Recharge> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with a record when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Child views are looked up again on every bind, because no holder is kept on the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_record, null);
		}
		// The amount is concatenated before "元", so an amount of 50 shows "50元".
		Recharge record = records.get(position);
		((TextView) convertView.findViewById(R.id.tv_recharge_record_platform)).setText(record.getPlatform());
		((TextView) convertView.findViewById(R.id.tv_recharge_record_amount)).setText(record.getAmount() + "元");
		((TextView) convertView.findViewById(R.id.tv_recharge_record_time)).setText(record.getTime());
		return convertView;
	}
}
