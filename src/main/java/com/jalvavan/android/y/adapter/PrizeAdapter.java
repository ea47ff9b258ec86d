/*
 * Binds each Prize of the list to an item_win_record row: getView reuses the recycled row when
 * given one and inflates a new one otherwise, then finds each child view and fills it from the
 * prize at that position. The adapter keeps the caller's list by reference, so counts and items
 * always read the current contents of that list.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.Prize;

import java.util.List;

/** Rows of won prizes: picture, name, issue, the winner's shares, winning code and lucky time. isMine: the user's own wins. */
public class PrizeAdapter extends BaseAdapter {
	private Context context;
	private List<Prize> prizes;
	/**
	 * Switches only the pronoun of the shares line: true gives "我", false gives "TA".
	 */
	private boolean isMine;

	public PrizeAdapter(Context context, List<Prize> prizes, boolean isMine) {
		this.context = context;
		this.prizes = prizes;
		this.isMine = isMine;
	}

	@Override
	public int getCount() {
		return prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever rows shift in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null root, so layout_ attributes on the layout's root element are
			// not applied from the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_win_record, null);
		}
		// Example: issue "12", buyCount 3 and isMine true give "第12期" and "我参与了3人次"; a null pic
		// clears the picture, because setImageURI receives null.
		Prize prize = prizes.get(position);
		((SimpleDraweeView) convertView.findViewById(R.id.iv_record_pic)).setImageURI(prize.getPic() == null ? null : Uri.parse(prize.getPic()));
		((TextView) convertView.findViewById(R.id.tv_record_name)).setText(prize.getName());
		((TextView) convertView.findViewById(R.id.tv_record_issue)).setText("第" + prize.getIssue() + "期");
		((TextView) convertView.findViewById(R.id.tv_record_count)).setText((isMine ? "我" : "TA") + "参与了" + prize.getBuyCount() + "人次");
		((TextView) convertView.findViewById(R.id.tv_record_winner)).setText("幸运号码：" + prize.getWinnerCode());
		((TextView) convertView.findViewById(R.id.tv_record_time)).setText("揭晓时间：" + prize.getLuckyTime());
		return convertView;
	}
}
