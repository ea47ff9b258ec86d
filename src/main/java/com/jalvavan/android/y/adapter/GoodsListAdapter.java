package com.jalvavan.android.y.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.fragment.ScrollViewContainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home tab's prize cells. Announced prizes show their countdown or winner; open prizes show the
 * shares left and an add button, which puts the prize in the cart and flies its picture there.
 */
public class GoodsListAdapter extends BaseAdapter implements View.OnClickListener {
	final ScrollViewContainFragment fragment;
	final List<Prize> prizes;
	final boolean announced;
	final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public GoodsListAdapter(ScrollViewContainFragment fragment, List<Prize> prizes, boolean announced) {
		this.fragment = fragment;
		this.prizes = prizes;
		this.announced = announced;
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
		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);
			holder = new GoodsViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_home_goods_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_home_goods_name);
			holder.countdownText = (TextView) convertView.findViewById(R.id.tv_home_goods_countdown);
			holder.addButton = (Button) convertView.findViewById(R.id.bt_home_goods_add);
			holder.addButton.setTag(holder);
			holder.addButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		Prize prize = prizes.get(position);
		holder.prize = prize;
		holder.nameText.setText("(第" + prize.getIssue() + "期)" + prize.getName());
		if (announced) {
			holder.addButton.setVisibility(View.GONE);
			holder.countdownText.setText(prize.getTimeLeft() > 0 ? "即将揭晓" : "获得者：" + prize.getWinnerName());
		} else {
			holder.addButton.setVisibility(View.VISIBLE);
			holder.countdownText.setText("剩余 " + prize.getRemain() + " 人次");
		}
		ImageLoader.getInstance().displayImage(prize.getPic(), holder.picture, options);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
		PrizeDao.saveOrAccumulate(holder.prize);
		LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("action_shopcart_change"));
		int[] start = new int[2];
		holder.picture.getLocationInWindow(start);
		fragment.startFlyAnimation(holder.picture.getDrawable(), start);
	}

	public static class GoodsViewHolder {
		public TextView countdownText;
		ImageView picture;
		TextView nameText;
		Button addButton;
		Prize prize;
	}
}
