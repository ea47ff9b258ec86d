/*
 * Forwards a delete-icon click for one row position to the adapter's item change listener, if one
 * is set.
 */
package com.jalvavan.android.app.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
  final PrizeListAdapter adapter;
  /**
   * Fixed when the row is bound; getView makes a new listener on each bind.
   */
  final int position;

  DeleteClickListener(PrizeListAdapter prizeListAdapter, int position) {
    adapter = prizeListAdapter;
    this.position = position;
  }

  public void onClick(View v) {
    if (adapter.onItemChangeListener != null) {
      adapter.onItemChangeListener.onItemDelete(this.position);
    }
  }
}
