package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.Prize;

import java.util.List;

/**
 * 奖品格子: picture, name and progress of a prize; a countdown while its draw is near (the screen's
 * timers write it), and an add button when the screen hands a listener for it (the button's tag is
 * the cell's holder).
 */
public class PrizeGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Prize> prizes;
	private View.OnClickListener itemListener;

	public PrizeGridAdapter(Context context, List<Prize> prizes) {
		this.context = context;
		this.prizes = prizes;
	}

	public void setItemListener(View.OnClickListener itemListener) {
		this.itemListener = itemListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_prize_grid, null);
			holder = new ViewHolder();
			holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_prize_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_prize_name);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_prize_progress);
			holder.countdownText = (TextView) convertView.findViewById(R.id.tv_prize_grid_countdown);
			holder.addButton = (Button) convertView.findViewById(R.id.bt_prize_grid_add);
			holder.addButton.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Prize prize = prizes.get(position);
		holder.position = position;
		holder.picture.setImageURI(TextUtils.isEmpty(prize.getPic()) ? null : Uri.parse(prize.getPic()));
		holder.name.setText("(第" + prize.getIssue() + "期)" + prize.getName());
		holder.progress.setMax(prize.getNeed());
		holder.progress.setProgress(prize.getPurchased());
		holder.countdownText.setVisibility(prize.getTimeLeft() > 0 ? View.VISIBLE : View.GONE);
		holder.addButton.setVisibility(itemListener == null ? View.GONE : View.VISIBLE);
		holder.addButton.setOnClickListener(itemListener);
		return convertView;
	}

	public static class ViewHolder {
		public SimpleDraweeView picture;
		public TextView name;
		public ProgressBar progress;
		public TextView countdownText;
		public Button addButton;
		public int position;
	}
}
