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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.y.JieSuanActivity;
import com.jalvavan.android.y.LoginActivity;
import com.jalvavan.android.y.MainActivity;
import com.jalvavan.android.y.R;
import com.jalvavan.android.y.adapter.PrizeAdapter;
import com.jalvavan.android.y.adapter.PrizeAdapter.OnDeletePrizeListener;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.y.entity.Prize;
import com.jalvavan.android.y.util.PrizeDbUtil;
import com.jalvavan.android.y.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//清单，购物车
public class ShoppingListFragment extends Fragment implements View.OnClickListener {

	private Button btnToDuobao;

	private Button btnToJiesuan;

	private LinearLayout emptyCartLayout;

	private ListView listView;

	private PrizeAdapter adapter;

	List<Prize> prizes;

	private TextView totalMoneyView;
	private ClientApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lists, null);
		TitleBar actionBar = new TitleBar(view);
		actionBar.setTitle("清单");
		initViews(view);
		return view;
	}

	public void loadCartPrizes() {
		app = (ClientApplication) q().getApplication();
		prizes = PrizeDbUtil.findAll();
		adapter = new PrizeAdapter(q(), prizes);
		adapter.setOnDeletePrizeListener(new onDeletePrizeListener());
		if (prizes.size() > 0) {
			emptyCartLayout.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			showTotal(prizes);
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
				sb.append(cartPrize.getPiId() + ",");

			}
			postFavorites(sb.substring(0, sb.length() - 1));

		} else {
			emptyCartLayout.setVisibility(View.VISIBLE);
		}
	}

	private void postFavorites(String ids) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.b(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("piIds", ids));
		params.d(postData);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/center/favorite", params,
				new FavoriteCallBack(this));
	}

	protected void cachePrizes(List<Prize> favoritePrizes) {
		for (Prize favoritePrize : favoritePrizes) {
			Prize cachePrize = PrizeDbUtil
					.find(favoritePrize);
			cachePrize.setPiId(favoritePrize.getPiId());
			cachePrize.setIssue(favoritePrize.getIssue());
			cachePrize.setName(favoritePrize.getName());
			cachePrize.setPic(favoritePrize.getPic());
			cachePrize.setNeed(favoritePrize.getNeed());
			cachePrize.setRemain((favoritePrize.getNeed() - Integer
					.parseInt(favoritePrize.getAmount()))
					+ "");

			cachePrize.save();
		}

		prizes = PrizeDbUtil.findAll();
		adapter = new PrizeAdapter(q(), prizes);
		listView.setAdapter(adapter);
		adapter.setOnDeletePrizeListener(new onDeletePrizeListener());
	}

	class onDeletePrizeListener implements OnDeletePrizeListener {

		@Override
		public void onDelete(List<Prize> favoritePrizes) {
			cachePrizes(favoritePrizes);

		}

	}

	public void showPrizes(List<Prize> ps) {
		prizes = ps;
		if (null != ps && ps.size() > 0) {
			emptyCartLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showTotal(ps);
			MainActivity.cartBadge.setText(prizes.size() + "");
		} else {
			emptyCartLayout.setVisibility(View.VISIBLE);
			MainActivity.cartBadge.hide();
		}
	}

	@Override
	public void J() {
		super.J();
	}

	@Override
	public void I() {
		super.I();
		loadCartPrizes();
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
			RadioButton rb = (RadioButton) q().findViewById(R.id.radioButton_allgoods);
			rb.setChecked(true);
			break;
		case R.id.bt_frag_list_to_jiesuan:
			if (app.isLogin()) {
				Intent intent = new Intent(q(), JieSuanActivity.class);
				intent.putExtra("money", totalMoneyView.getText().toString());
				startActivity(intent);
			} else {
				startActivity(new Intent(q(), LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}

	private void showTotal(List<Prize> prizes) {
		int total = 0;
		for (Prize prize : prizes) {
			total += prize.getBet();
		}
		totalMoneyView.setText(total + "");
	}

}
