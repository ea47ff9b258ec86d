/*
 * Shows a list of bitmaps in a grid, with each image sized square from the grid's current width,
 * and handles each cell's remove mark. A tap removes that bitmap from the shared list and passes
 * its position to the listener set by setPhotoRemoveListener. The adapter leaves the redraw to
 * that listener.
 */
package com.jalvavan.android.y.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.adapter.ImageGridAdapter;
import com.jalvavan.android.util.DensityUtil;
import com.jalvavan.android.y.view.MyGridView;

import java.util.List;

/**
 * 晒单图片: the chosen bitmaps, three to a row, each with its remove mark.
 */
public class PhotoGridAdapter extends BaseAdapter implements OnClickListener {
	private final Context context;
	private final List<Bitmap> bitmaps;
	private final MyGridView gridView;
	private ImageGridAdapter.OnDeleteListener removeListener;

	public PhotoGridAdapter(Context context, List<Bitmap> bitmaps, MyGridView gridView) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.gridView = gridView;
	}

	public void setPhotoRemoveListener(ImageGridAdapter.OnDeleteListener listener) {
		this.removeListener = listener;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_upload_shaidan_gridview, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_upload_shaidan_image);
		// a third of the grid's width a cell, as the current upload screen sizes them
		int padding = DensityUtil.dpToPx(context, 4);
		// Example: a 330 px grid with no padding, at 2 px per dp, gives padding 8 px and (330 -
		// 16) / 3 = 104 px a side.
		int side = (gridView.getWidth() - padding * 2 - gridView.getPaddingLeft()
				- gridView.getPaddingRight()) / 3;
		image.setLayoutParams(new RelativeLayout.LayoutParams(side, side));
		image.setImageBitmap(bitmaps.get(position));
		View remove = convertView.findViewById(R.id.iv_upload_shaidan_delete_image);
		// The position is stored on the mark itself so the shared click handler knows which bitmap
		// to drop; it is reset on each bind because views are recycled.
		remove.setTag(position);
		remove.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The Integer is unboxed to int, so this removes by index rather than by object.
		bitmaps.remove(position);
		if (removeListener != null) {
			removeListener.onDelete(position);
		}
	}
}
