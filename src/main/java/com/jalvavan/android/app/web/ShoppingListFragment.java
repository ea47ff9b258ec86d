/*
 * Shows the locally stored cart from PrizeDao with a total, then asks the server for current prize
 * details and merges them into the stored records. onResume calls refreshList, which reloads from
 * PrizeDao, rebuilds the adapter and sends a FavoriteRequest with the comma-joined piIds.
 * FavoriteCallback brings the reply back to cachePrizes, which updates the matching records and
 * rebuilds the list. PrizeChangeListener deletes by position from the shared prizes list. The
 * buttons switch to the all-goods tab, or go to checkout when logged in and to login otherwise.
 */
package com.jalvavan.android.app.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.JieSuanActivity;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.adapter.PrizeListAdapter;
import com.jalvavan.android.app.adapter.PrizeListAdapter.OnItemChangeListener;
import com.jalvavan.android.app.callback.FavoriteRequest;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.util.TitleBar;

import java.util.List;

//清单，购物车
public class ShoppingListFragment extends Fragment implements View.OnClickListener {

	private Button btnToDuobao;

	private Button btnToJiesuan;

	private LinearLayout emptyCartLayout;

	private ListView listView;

	private PrizeListAdapter adapter;

	/**
	 * The list last loaded from PrizeDao or passed to showPrizes. Delete positions index into it.
	 */
	List<Prize> prizes;

	private TextView totalMoneyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lists, null);
		TitleBar actionBar = new TitleBar(view);
		actionBar.setTitle("清单");
		initViews(view);
		return view;
	}

	public void refreshList() {
		// 界面还没创建时不刷新, onResume 会再加载
		if (listView == null) {
			return;
		}
		prizes = PrizeDao.findAll();
		adapter = new PrizeListAdapter(getActivity(), prizes);
		adapter.setOnItemChangeListener(new PrizeChangeListener());
		listView.setAdapter(adapter);
		showTotal(prizes);
		if (prizes.size() > 0) {
			emptyCartLayout.setVisibility(View.GONE);
		} else {
			emptyCartLayout.setVisibility(View.VISIBLE);
		}

		requestFavorites(prizes);
	}

	private void requestFavorites(List<Prize> prizeList) {
		if (prizeList.size() > 0) {
			emptyCartLayout.setVisibility(View.GONE);
			StringBuffer sb = new StringBuffer();
			for (Prize cartPrize : prizeList) {
				// For example, piIds 3 and 7 build "3,7,". The substring drops the trailing comma
				// to give "3,7", and the size check above guarantees the buffer is never empty.
				sb.append(cartPrize.getPiId() + ",");

			}
			postFavorites(sb.substring(0, sb.length() - 1));

		} else {
			emptyCartLayout.setVisibility(View.VISIBLE);
		}
	}

	private void postFavorites(String ids) {
		FavoriteRequest request = new FavoriteRequest(getActivity());
		request.fillPiIds(ids);
		request.execute(new FavoriteCallback(this));
	}

	/**
	 * A server prize with no stored record is skipped, so the reply cannot add cart items. Only
	 * piId, issue, name, pic, need and remain are refreshed, and bet stays local.
	 */
	protected void cachePrizes(List<Prize> favoritePrizes) {
		for (Prize favoritePrize : favoritePrizes) {
			Prize cachePrize = PrizeDao
					.findByPiId(favoritePrize.getPiId());
			if (cachePrize == null) {
				continue;
			}
			cachePrize.setPiId(favoritePrize.getPiId());
			cachePrize.setIssue(favoritePrize.getIssue());
			cachePrize.setName(favoritePrize.getName());
			cachePrize.setPic(favoritePrize.getPic());
			cachePrize.setNeed(favoritePrize.getNeed());
			// remain is need minus purchased. For example, need 100 and purchased 30 give 70.
			cachePrize.setRemain(favoritePrize.getNeed() - favoritePrize.getPurchased());

			cachePrize.save();
		}

		// Reloads from PrizeDao after saving so that the list shows the saved values. This uses
		// listView, which is set only once onCreateView has run.
		prizes = PrizeDao.findAll();
		adapter = new PrizeListAdapter(getActivity(), prizes);
		listView.setAdapter(adapter);
		adapter.setOnItemChangeListener(new PrizeChangeListener());
		showTotal(prizes);
	}

	class PrizeChangeListener implements OnItemChangeListener {

		@Override
		public void onItemDelete(int position) {
			// remove returns the removed Prize, which is deleted from PrizeDao. showPrizes then
			// refreshes the adapter, the total and the badge.
			PrizeDao.deleteByPiId(prizes.remove(position));
			showPrizes(prizes);

		}

		@Override
		public void onChanged() {
			showTotal(prizes);
		}

	}

	/**
	 * Needs the adapter that refreshList creates. With prizes present, the shared
	 * MainActivity.cartBadge shows the count. With an empty or null list, it is hidden and the
	 * total is set to "0".
	 */
	public void showPrizes(List<Prize> prizeList) {
		prizes = prizeList;
		adapter.setPrizes(prizeList);
		if (null != prizeList && prizeList.size() > 0) {
			emptyCartLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showTotal(prizeList);
			MainActivity.cartBadge.setText(prizes.size() + "");
		} else {
			emptyCartLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			totalMoneyView.setText("0");
			MainActivity.cartBadge.hide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this tab also sends a new favorites request.
		refreshList();
	}

	private void initViews(View view) {
		btnToDuobao = (Button) view.findViewById(R.id.bt_frag_list_to_duobao);
		btnToJiesuan = (Button) view.findViewById(R.id.bt_frag_list_to_jiesuan);
		btnToDuobao.setOnClickListener(this);
		btnToJiesuan.setOnClickListener(this);

		emptyCartLayout = (LinearLayout) view.findViewById(R.id.layout_frag_list_shoppingcart_nothing);
		listView = (ListView) view.findViewById(R.id.listview_frag_list);

		totalMoneyView = (TextView) view.findViewById(R.id.tv_frag_list_total_money);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_frag_list_to_duobao:
			// The all-goods radio button belongs to the host activity's layout, so checking it
			// switches tabs there.
			RadioButton allGoodsButton = (RadioButton) getActivity().findViewById(R.id.radioButton_allgoods);
			allGoodsButton.setChecked(true);
			break;
		case R.id.bt_frag_list_to_jiesuan:
			if (UserStore.isLoggedIn(getActivity())) {
				Intent intent = new Intent(getActivity(), JieSuanActivity.class);
				// Checkout receives the total as the text showTotal last wrote.
				intent.putExtra("money", totalMoneyView.getText().toString());
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sums getBet over every prize. For example, bets 2 and 5 show "7", and an empty list shows
	 * "0".
	 */
	private void showTotal(List<Prize> prizes) {
		int total = 0;
		for (Prize prize : prizes) {
			total += prize.getBet();
		}
		totalMoneyView.setText(total + "");
	}

}
