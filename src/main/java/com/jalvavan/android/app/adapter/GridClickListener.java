/*
 * Handles delete-button clicks in the image grid, reading the row position from the clicked view's
 * tag and passing it to the adapter's delete listener.
 */
package com.jalvavan.android.app.adapter;

import android.view.View;

class GridClickListener implements View.OnClickListener {
  final ImageGridAdapter adapter;

  GridClickListener(ImageGridAdapter imageGridAdapter) {
    adapter = imageGridAdapter;
  }

  public void onClick(View v) {
    Object tag = v.getTag();
    // A tag that is not an Integer is only logged.
    if (tag instanceof Integer) {
      int position = (Integer) tag;
      if (adapter.deleteListener != null) {
        adapter.deleteListener.onDelete(position);
      }
    }
    ImageGridAdapter.LOG.info("obj type : " + tag);
  }
}
