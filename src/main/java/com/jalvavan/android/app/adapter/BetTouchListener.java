/*
 * Records which bet field was last touched so the owning adapter can restore its focus after
 * rebinding.
 */
package com.jalvavan.android.app.adapter;

import android.view.MotionEvent;
import android.view.View;

class BetTouchListener implements View.OnTouchListener {
  final PrizeListAdapter adapter;

  BetTouchListener(PrizeListAdapter prizeListAdapter) {
    adapter = prizeListAdapter;
  }

  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      adapter.selectedPosition = (Integer) (v.getTag());
    }
    // Returning false lets the EditText still handle the touch itself.
    return false;
  }
}
