/*
 * Binds Prize records to list rows, reusing a recycled row when one is given and rebinding every
 * field each time. The status string picks one of three states. "2" shows the winner, lucky code
 * and announce time, "1" shows an announcing-soon label, and any other value shows the remaining
 * share count. isMine only switches the subject word of the bought-count line, and each row's
 * codes button calls the listener set by setItemListener.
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

/**
 * Rows of purchase records: picture, name, issue, shares bought, and the state of the issue (under way with the
 * shares left, drawn and counting down, or announced with its winner, code and lucky time). The codes button of a row goes to the item listener.
 */
public class DuoBaoRecordAdapter extends BaseAdapter {

	public interface ItemListener {
		void onCodes(Prize prize);
	}

	private Context context;
	private List<Prize> records;
	private boolean isMine;
	private ItemListener itemListener;

	public DuoBaoRecordAdapter(Context context, List<Prize> records, boolean isMine) {
		this.context = context;
		this.records = records;
		this.isMine = isMine;
	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_duobao_record, null);
		}
		final Prize prize = records.get(position);
		((SimpleDraweeView) convertView.findViewById(R.id.iv_record_pic)).setImageURI(prize.getPic() == null ? null : Uri.parse(prize.getPic()));
		((TextView) convertView.findViewById(R.id.tv_record_name)).setText(prize.getName());
		((TextView) convertView.findViewById(R.id.tv_record_issue)).setText("第" + prize.getIssue() + "期");
		((TextView) convertView.findViewById(R.id.tv_record_count)).setText((isMine ? "我" : "TA") + "参与了" + prize.getBuyCount() + "人次");
		TextView winnerView = (TextView) convertView.findViewById(R.id.tv_record_winner);
		TextView timeView = (TextView) convertView.findViewById(R.id.tv_record_time);
		// The constant is compared first, so a null status falls to the under-way branch.
		if ("2".equals(prize.getStatus())) {
			winnerView.setText("获得者：" + prize.getWinnerName() + " 幸运号码：" + prize.getWinnerCode());
			timeView.setText("揭晓时间：" + prize.getLuckyTime());
		} else if ("1".equals(prize.getStatus())) {
			winnerView.setText("即将揭晓");
			// The time is cleared in both non-announced branches, because a recycled row may still
			// hold an earlier row's time.
			timeView.setText("");
		} else {
			winnerView.setText("进行中，剩余" + prize.getRemain() + "人次");
			timeView.setText("");
		}
		// A new listener is set on every bind, so the button uses this row's prize rather than the
		// one a recycled view last showed.
		convertView.findViewById(R.id.bt_record_codes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onCodes(prize);
			}
		});
		return convertView;
	}
}
