/*
 * Binds a list of image items to a grid, showing each item's thumbnail with a delete button. Rows
 * reuse their views through a holder kept in the view's tag. Each delete button carries its
 * position in its tag and shares one click listener, which calls the OnDeleteListener given to the
 * constructor. Cell size is recomputed from the grid's current width on every bind, so that three
 * square cells fit per row.
 */
package com.jalvavan.android.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.util.DensityUtil;
import com.jalvavan.android.util.Logger;

import java.io.File;
import java.util.List;

/**
 * 图片显示列表
 */
public class ImageGridAdapter extends BaseAdapter {

  /**
   * Package-visible so GridClickListener can log through it.
   */
  static Logger LOG = Logger.create(ImageGridAdapter.class.getSimpleName());

  /**
   * 图片文件项包括原图，缩略图
   */
  public static class ImageItem {
    public File file;
    public File thumbFile;
  }

  public static interface OnDeleteListener {
    public void onDelete(int position);
  }

  private List<ImageItem> items;
  private Context context;
  /**
   * One listener serves all delete buttons; the position comes from the button's tag, not from the
   * listener.
   */
  private View.OnClickListener clickListener = new GridClickListener(this);
  OnDeleteListener deleteListener;
  private GridView gridView;

  public ImageGridAdapter(Context context, List<ImageItem> items, OnDeleteListener deleteListener,
      GridView grid) {
    super();
    this.context = context;
    this.items = items;
    this.gridView = grid;
    this.deleteListener = deleteListener;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GridItemHolder holder = null;
    if (convertView == null) {
      holder = new GridItemHolder();
      convertView = View.inflate(context, R.layout.item_upload_shaidan_gridview, null);
      holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_upload_shaidan_image);
      holder.deleteButton =
          (ImageView) convertView.findViewById(R.id.iv_upload_shaidan_delete_image);
      convertView.setTag(holder);
    } else {
      holder = (GridItemHolder) convertView.getTag();
    }

    // 设置图片大小
    int padding = DensityUtil.dpToPx(context, 4);
    // Example: grid width 1000px, padding converting to 12px, grid padding 20px on each side gives
    // (1000 - 24 - 40) / 3 = 312px per cell.
    int cellSize = (gridView.getWidth() - padding * 2 - gridView.getPaddingLeft()
        - gridView.getPaddingRight()) / 3;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    holder.image.setLayoutParams(params);

    // 设置显示的图片
    ImageItem item = items.get(position);
    // Only the thumbnail is loaded, as a file URI built from its path.
    Uri uri = Uri.parse("file://" + item.thumbFile.getPath());
    holder.image.setImageURI(uri);

    // 设置删除按钮
    holder.deleteButton.setTag(position);
    holder.deleteButton.setOnClickListener(clickListener);
    return convertView;
  }

  public static class GridItemHolder {
    public SimpleDraweeView image;
    public ImageView deleteButton;
  }

}
