/*
 * Shows prizes as editable bet rows, each with minus and plus buttons, a bet text field and a
 * delete icon, and saves bet changes back to each Prize. BetTextWatcher writes typed text to the
 * prize on every edit. When a bet field loses focus, roundBetToPurchaseBase adjusts the bet of the
 * last-touched row (selectedPosition, set by BetTouchListener) to a multiple of the purchase base
 * within the remaining count. Edits, rounding and deletions all report to the OnItemChangeListener
 * so the host can refresh totals. Rows are recycled through PrizeViewHolder, so per-row state
 * lives in view tags and in listeners rebuilt on each bind.
 */
package com.jalvavan.android.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.util.Logger;

import java.util.List;

/**
 * 邦定数据的对象
 */
public class PrizeListAdapter extends BaseAdapter {

  private static Logger LOG = Logger.create(PrizeListAdapter.class.getSimpleName());

  private List<Prize> prizes;
  private Context context;
  // 记录焦点
  Integer selectedPosition = -1;
  // 焦点监听器
  BetFocusListener focusListener = new BetFocusListener();
  // 事件处理器
  OnItemChangeListener onItemChangeListener;

  public PrizeListAdapter(Context context, List<Prize> prizes) {
    this.context = context;
    this.prizes = prizes;
  }

  /** Points the adapter at another list, which notifyDataSetChanged then shows. */
  public void setPrizes(List<Prize> prizes) {
    this.prizes = prizes;
  }

  public int getCount() {
    return prizes != null ? prizes.size() : 0;
  }

  public Object getItem(int position) {
    return prizes.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final Prize prize = prizes.get(position);
    int remain = prize.getRemain();
    PrizeViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new PrizeViewHolder();
      convertView =
          LayoutInflater.from(this.context).inflate(R.layout.item_listslistview, null);

      viewHolder.image =
          (SimpleDraweeView) convertView
              .findViewById(R.id.iv_listslistview_item_good);
      viewHolder.deleteIcon =
          (ImageView) convertView.findViewById(R.id.iv_listslistview_item_delete);
      viewHolder.titleView =
          (TextView) convertView.findViewById(R.id.tv_listslistview_item_goodstitle);
      viewHolder.totalView =
          (TextView) convertView.findViewById(R.id.tv_listslistview_item_total);
      viewHolder.remainView =
          (TextView) convertView
              .findViewById(R.id.tv_listslistview_item_remain);
      viewHolder.reduceButton =
          (Button) convertView
              .findViewById(R.id.bt_listslistview_item_reduce);
      // 设置按钮失去焦点，解决按钮与EditTxt之间的焦点冲突
      viewHolder.reduceButton.setFocusable(false);
      viewHolder.reduceButton.setFocusableInTouchMode(false);

      viewHolder.addButton =
          (Button) convertView.findViewById(R.id.bt_listslistview_item_add);
      // 设置按钮失去焦点，解决按钮与EditTxt之间的焦点冲突
      viewHolder.addButton.setFocusable(false);
      viewHolder.addButton.setFocusableInTouchMode(false);

      viewHolder.betInput =
          (EditText) convertView.findViewById(R.id.et_listslistview_item_bet);
      viewHolder.betInput.setOnTouchListener(new BetTouchListener(this));
      // The watcher is attached once per inflated row and keeps this holder. It finds its prize
      // through the bet field's tag, so a recycled row writes to whichever position was bound
      // last.
      viewHolder.betInput.addTextChangedListener(new BetTextWatcher(viewHolder, remain));
      viewHolder.purchaseBaseView = (TextView) convertView.findViewById(R.id.tv_purchasebase);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (PrizeViewHolder) convertView.getTag();
    }

    // 设置数据
    viewHolder.betInput.setTag(position);
    viewHolder.deleteIcon.setTag(position);
    viewHolder.titleView.setText(prize.getName());
    viewHolder.totalView.setText("" + prize.getNeed());
    viewHolder.remainView.setText("" + prize.getRemain());
    viewHolder.betInput.setText("" + prize.getBet());
    // Focus is cleared and then requested again only on the selected row, so a recycled view does
    // not keep focus that belonged to another position.
    viewHolder.betInput.clearFocus();
    if (selectedPosition != -1 && selectedPosition.intValue() == position) {
      viewHolder.betInput.requestFocus();
    }

    viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
    viewHolder.betInput.setOnFocusChangeListener(this.focusListener);

    // 添加点击事件
    viewHolder.reduceButton.setOnClickListener(new DecreaseClickListener(prize, remain,
        viewHolder.betInput));
    viewHolder.addButton.setOnClickListener(new IncreaseClickListener(prize, remain,
        viewHolder.betInput));

    // 设置购买基数
    if (prize.getPurchaseBase() > 1) {
      viewHolder.purchaseBaseView.setText(prize.getPurchaseBase() + "元");
      viewHolder.purchaseBaseView.setVisibility(View.VISIBLE);
    } else {
      viewHolder.purchaseBaseView.setVisibility(View.GONE);
    }


    String pic = prize.getPic();
    Uri uri = null;
    if (pic != null) {
      uri = Uri.parse(pic);
    }
    // A null pic still sets a null URI, so the recycled view is not left with the earlier row's
    // image URI.
    viewHolder.image.setImageURI(uri);
    return convertView;
  }

  /**
   * 每一项对应的控件的事件监听,焦点事件
   */
  private class BetFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        LOG.info("onFocusChange : true");
      } else {
        LOG.info("onFocusChange : false");
        // 失去焦点，检查份数，最少为购买基数，其次为购买基数的倍数
        roundBetToPurchaseBase();
      }
    }
  }

  public void setOnItemChangeListener(OnItemChangeListener listener) {
    this.onItemChangeListener = listener;
  }

  // 失去焦点，检查份数，最少为购买基数，其次为购买基数的倍数
  private void roundBetToPurchaseBase() {
    // Skipped when no row has been touched, or when the list has shrunk below the selected index,
    // for example after a delete.
    if (selectedPosition != -1 && selectedPosition < prizes.size()) {
      // 获取新的购买份数
      Prize prize = prizes.get(selectedPosition);
      int remain = prize.getRemain();
      int base = prize.getPurchaseBase();
      int bet = prize.getBet();
      // Order is: cap at remain, raise to at least one base, round to the nearest multiple of base,
      // then cap at remain again. With base 5, bet 12 becomes 10 and bet 13 becomes 15.
      if (bet > remain)
        bet = remain;
      if (bet < base)
        bet = base;
      // Example: base 4, bet 6, remain 7. The quotient is 1 and the remainder 2, and (4 + 1) / 2 =
      // 2, so the remainder rounds up and gives 8. The final cap then brings it to 7.
      int multiple = bet / base;
      int left = bet % base;
      bet = multiple * base;
      if (left != 0) {
        if (left >= (base + 1) / 2) {
          bet = bet + base;
        }
      }
      if (bet > remain)
        bet = remain;
      prize.setBet(bet);
      prize.save();

      // The listener is told only when a row was actually adjusted.
      if (onItemChangeListener != null) {
        onItemChangeListener.onChanged();
      }
    }
  }

  /**
   * 购买编辑框，减少按钮的点击事件
   */
  public final class DecreaseClickListener implements View.OnClickListener {
    private EditText betInput;
    private int remain;
    private Prize prize;

    public DecreaseClickListener(Prize prize, int remain, EditText betInput) {
      this.remain = remain;
      this.betInput = betInput;
      this.prize = prize;
    }

    /**
     * Steps down one base but not below one base; an empty field becomes one base. Example: base 5
     * and text "7" give 2, then max(5, 2) = 5.
     */
    public void onClick(View v) {
      // 获取购买份数
      String bet = betInput.getText().toString();
      if (!TextUtils.isEmpty(bet)) {
        int intBet = Integer.parseInt(bet);
        // 减少数量
        intBet = intBet - prize.getPurchaseBase();
        intBet = Math.max(prize.getPurchaseBase(), intBet);
        betInput.setText("" + intBet);
      } else {
        betInput.setText("" + prize.getPurchaseBase());
      }
    }
  }

  /**
   * 购买编辑框，增加按钮的点击事件
   */
  public final class IncreaseClickListener implements View.OnClickListener {
    private Prize prize;
    private int remain;
    private EditText betInput;

    public IncreaseClickListener(Prize prize, int remain, EditText betInput) {
      this.prize = prize;
      this.remain = remain;
      this.betInput = betInput;
    }

    /**
     * Steps up one base, capped at the remain captured at bind time. Example: base 5, remain 12
     * and text "10" give 15, then 12. The new text then passes through BetTextWatcher, which saves
     * it.
     */
    public void onClick(View v) {
      // 获取购买份数
      String bet = betInput.getText().toString();
      if (!TextUtils.isEmpty(bet)) {
        int intBet = Integer.parseInt(bet);
        // 增加数量
        intBet = intBet + prize.getPurchaseBase();
        intBet = Math.min(remain, intBet);
        betInput.setText("" + intBet);
      } else {
        betInput.setText("" + prize.getPurchaseBase());
      }
    }
  }

  /**
   * onItemDelete receives the row position; onChanged fires after every bet edit and after
   * rounding on focus loss.
   */
  public interface OnItemChangeListener {
    void onItemDelete(int position);

    /**
     * 数据发生变化了，把总数显示一下吧
     */
    void onChanged();
  }

  public class BetTextWatcher implements TextWatcher {

    private PrizeViewHolder holder;
    // 商品最大数量
    public int maxBet;
    public int step = 1;

    public BetTextWatcher(PrizeViewHolder holder, int maxBet) {
      this.holder = holder;
      this.maxBet = maxBet;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty text leaves the saved bet as it was, but the listener is still notified.
     */
    public void afterTextChanged(Editable s) {
      if (s != null && !"".equals(s.toString())) {
        int position = (Integer) (holder.betInput.getTag());
        Prize prize = prizes.get(position);
        prize.setBet(Integer.parseInt(s.toString()));
        prize.save();
      }
      if (onItemChangeListener != null) {
        onItemChangeListener.onChanged();
      }
    }
  }

  /**
   * 项中控件，便于快速访问，重用提提升滚动效率
   */
  private class PrizeViewHolder {
    private SimpleDraweeView image;
    private ImageView deleteIcon;
    private TextView titleView;
    private TextView totalView;
    private TextView remainView;
    private EditText betInput;
    private Button reduceButton;
    private Button addButton;
    private TextView purchaseBaseView;
  }
}
