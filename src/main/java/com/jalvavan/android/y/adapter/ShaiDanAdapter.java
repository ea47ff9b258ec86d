/*
 * Turns each ShaiDan into an item_shaidan_listview row. On first inflation it caches the row's
 * views in a ViewHolder stored as the row's tag, and recycled rows take that holder back from the
 * tag. Every bind then resets visibility and content for all views. A recycled row therefore never
 * shows a field or picture left over from the show it held before.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.ShaiDan;

import java.util.List;

/**
 * 晒单列表: one row a show, with its user (left out in the user's own list), prize, text and up to
 * three pictures.
 */
public class ShaiDanAdapter extends BaseAdapter {
	private final Context context;
	private final List<ShaiDan> list;
	/**
	 * When true, every row hides the poster's head and nickname.
	 */
	private final boolean isMine;

	public ShaiDanAdapter(Context context, List<ShaiDan> list, boolean isMine) {
		this.context = context;
		this.list = list;
		this.isMine = isMine;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row pays for the findViewById lookups; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shaidan_listview, null);
			holder = new ViewHolder();
			holder.head = (SimpleDraweeView) convertView.findViewById(R.id.iv_shaidan_item_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_shaidan_item_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.tv_shaidan_item_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_shaidan_item_title);
			holder.prize = (TextView) convertView.findViewById(R.id.tv_shaidan_item_prize);
			holder.desp = (TextView) convertView.findViewById(R.id.tv_shaidan_item_desp);
			// The three views sit in the same order as pic1, pic2 and pic3, so the loop below can
			// pair them by index.
			holder.pics = new SimpleDraweeView[] {
					(SimpleDraweeView) convertView.findViewById(R.id.iv_shaidan_item_pic1),
					(SimpleDraweeView) convertView.findViewById(R.id.iv_shaidan_item_pic2),
					(SimpleDraweeView) convertView.findViewById(R.id.iv_shaidan_item_pic3) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShaiDan shaiDan = list.get(position);
		// Visibility is set on each bind, not at inflation. The head picture is still loaded while
		// hidden.
		holder.head.setVisibility(isMine ? View.GONE : View.VISIBLE);
		holder.nickname.setVisibility(isMine ? View.GONE : View.VISIBLE);
		showPicture(holder.head, shaiDan.getHeadurl());
		holder.nickname.setText(shaiDan.getNickname());
		holder.time.setText(shaiDan.getTime());
		holder.title.setText(shaiDan.getTitle());
		holder.prize.setText("(第" + shaiDan.getIssue() + "期)" + shaiDan.getName());
		holder.desp.setText(shaiDan.getDesp());
		// Both arrays have length three. A null or empty URL hides its view and also clears its
		// image, so a recycled row keeps no stale picture. For example, if only pic1 is set, the
		// second and third views are GONE.
		String[] pics = { shaiDan.getPic1(), shaiDan.getPic2(), shaiDan.getPic3() };
		for (int i = 0; i < pics.length; i++) {
			holder.pics[i].setVisibility(TextUtils.isEmpty(pics[i]) ? View.GONE : View.VISIBLE);
			showPicture(holder.pics[i], pics[i]);
		}
		return convertView;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", and in either case the view's image is
	 * cleared through a null URI.
	 */
	private static void showPicture(SimpleDraweeView view, String url) {
		view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
	}

	/**
	 * Lives as the row's tag; the fields are filled once per inflated row.
	 */
	static class ViewHolder {
		SimpleDraweeView head;
		TextView nickname, time, title, prize, desp;
		SimpleDraweeView[] pics;
	}
}
