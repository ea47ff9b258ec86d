package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.Prize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Prize cells of the home, all-goods and new tabs: a prize being drawn shows its countdown (the screen's
 * timers write it), an announced one its winner, an open one the shares left. The add button shows when
 * the screen hands a listener for it; its tag is the cell's holder.
 */
public class PrizeGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Prize> prizes;
	private View.OnClickListener itemListener;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_goods, parent, false);
			holder = newHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_home_goods_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_home_goods_name);
			holder.countdownText = (TextView) convertView.findViewById(R.id.tv_home_goods_countdown);
			holder.addButton = (Button) convertView.findViewById(R.id.bt_home_goods_add);
			// a focusable button would take the cell's clicks from the grid
			holder.addButton.setFocusable(false);
			holder.addButton.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Prize prize = prizes.get(position);
		holder.position = position;
		holder.nameText.setText("(第" + prize.getIssue() + "期)" + prize.getName());
		if (prize.getTimeLeft() > 0) {
			holder.countdownText.setText("即将揭晓");
		} else if ("2".equals(prize.getStatus())) {
			holder.countdownText.setText("获得者：" + prize.getWinnerName());
		} else {
			holder.countdownText.setText("剩余 " + prize.getRemain() + " 人次");
		}
		holder.addButton.setVisibility(itemListener == null ? View.GONE : View.VISIBLE);
		holder.addButton.setOnClickListener(itemListener);
		ImageLoader.getInstance().displayImage(prize.getPic(), holder.picture, options);
		return convertView;
	}

	/** The holder a cell keeps as its tag. */
	protected ViewHolder newHolder() {
		return new ViewHolder();
	}

	public static class ViewHolder {
		public TextView countdownText;
		public ImageView picture;
		TextView nameText;
		Button addButton;
		public int position;
	}
}
