/*
 * Shows the personal center: a header that switches between a login prompt and the signed-in
 * nickname, balance and avatar, above a six-item menu grid. onCreateView inflates the layout,
 * binds the views and builds the menu. onResume runs on first show and again each time the screen
 * comes back; it rereads the account from UserStore, then posts the stored idCode to the user info
 * endpoint and hands this fragment to UserInfoCallBack. Header clicks open the settings, login or
 * profile screens, and grid clicks are routed by position, with five of the six items needing a
 * login.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.y.DuoBaoRecordActivity;
import com.jalvavan.android.app.activity.GeneralizeCenterActivity;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.RechargeRecordActivity;
import com.jalvavan.android.y.SettingActivity;
import com.jalvavan.android.y.ShaiDanActivity;
import com.jalvavan.android.y.UserAddressActivity;
import com.jalvavan.android.y.UserDataActivity;
import com.jalvavan.android.y.ZhongJiangRecordActivity;
import com.jalvavan.android.y.adapter.MenuAdapter;
import com.jalvavan.android.y.application.ClientApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//个人中心
public class MineFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	TextView loginText;
	TextView nicknameView;
	TextView remainView;
	private ImageView settingButton;

	SimpleDraweeView headView;
	private GridView gridView;
	LinearLayout loggedInLayout;
	/**
	 * Parallel to menuTitles: entry i of both arrays makes grid item i, and onItemClick relies on
	 * this order, so reordering one array without the other and the switch sends taps to the wrong
	 * screen.
	 */
	private int[] menuIcons = { R.drawable.mine_qiangdan,
			R.drawable.mine_zhongjiang, R.drawable.mine_chongzhi,
			R.drawable.mine_shaidan, R.drawable.mine_adress,
			R.drawable.mine_tuiguang };
	private String[] menuTitles = { "抢单记录", "中奖记录", "充值记录", "个人晒单", "我的地址",
	"推广中心" };
	/**
	 * Built by initMenu and handed to MenuAdapter; each map holds an icon resource id under "icon"
	 * and its title under "iconStr".
	 */
	private List<HashMap<String, Object>> menuItems;
	private MenuAdapter menuAdapter;
	ClientApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initViews(view);
		initMenu();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		app = (ClientApplication) getActivity()
				.getApplication();
		// Checked on every resume, so a login finished in LoginActivity appears here as soon as
		// the user comes back, and a logout hides the header block again.
		if (UserStore.isLoggedIn(getActivity())) {
			loginText.setVisibility(View.INVISIBLE);
			loggedInLayout.setVisibility(View.VISIBLE);
			nicknameView.setText(UserStore.getNickname(getActivity()));
			remainView.setText(UserStore.getRemain(getActivity()));
			Uri uri = Uri.parse(UserStore.getUser(getActivity()).getHeadurl());
			headView.setImageURI(uri);
		} else {
			loggedInLayout.setVisibility(View.GONE);
			loginText.setVisibility(View.VISIBLE);
		}
		// Sent whether or not a user is logged in, after the header has already been filled from
		// local data; the reply is handled by UserInfoCallBack, which gets this fragment.
		loadUserInfo();
	}

	private void loadUserInfo() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("idCode", UserStore.getIdCode(getActivity())));
		params.addBodyParameter(postData);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/user/info",
				params, new UserInfoCallBack(this));

	}

	private void initViews(View view) {
		loginText = (TextView) view.findViewById(R.id.mine_tv_login);
		loginText.setOnClickListener(this);
		nicknameView = (TextView) view.findViewById(R.id.tv_mine_nickname);
		remainView = (TextView) view.findViewById(R.id.tv_mine_remain);
		gridView = (GridView) view.findViewById(R.id.mine_gridview);
		headView = (SimpleDraweeView) view.findViewById(R.id.iv_mine_head);
		settingButton = (ImageView) view.findViewById(R.id.iv_mine_setting);
		settingButton.setOnClickListener(this);
		loggedInLayout = (LinearLayout) view.findViewById(R.id.layout_mine_logined);
		loggedInLayout.setOnClickListener(this);
	}

	private void initMenu() {
		menuItems = new ArrayList<HashMap<String, Object>>();
		// The bound is menuIcons.length, so menuTitles needs at least as many entries or the title
		// lookup throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < menuIcons.length; i++) {
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			itemHashMap.put("icon", menuIcons[i]);
			itemHashMap.put("iconStr", menuTitles[i]);
			menuItems.add(itemHashMap);
		}
		menuAdapter = new MenuAdapter(getActivity(), menuItems);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.mine_tv_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		// The logged-in block is only visible after onResume found a login, so a tap here always
		// comes from a signed-in user.
		case R.id.layout_mine_logined:
			startActivity(new Intent(getActivity(), UserDataActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the menuIcons order. Positions 0 to 4 need a login and send a guest to
		// LoginActivity instead. Position 5 opens GeneralizeCenterActivity for anyone, and other
		// positions do nothing.
		switch (position) {
		case 0:
			if (UserStore.isLoggedIn(getActivity())) {
				startActivity(new Intent(getActivity(), DuoBaoRecordActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			break;
		case 1:
			if (UserStore.isLoggedIn(getActivity())) {
				startActivity(new Intent(getActivity(), ZhongJiangRecordActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			break;
		case 2:
			if (UserStore.isLoggedIn(getActivity())) {
				startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
			
		case 3:
			if (UserStore.isLoggedIn(getActivity())) {
				Intent intent = new Intent(getActivity(), ShaiDanActivity.class);
				intent.putExtra("title", "个人晒单");
				intent.putExtra("isMine", true);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case 4:
			if (UserStore.isLoggedIn(getActivity())) {
				startActivity(new Intent(getActivity(), UserAddressActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case 5:
			startActivity(new Intent(getActivity(), GeneralizeCenterActivity.class));
			break;
		default:
			break;
		}
	}

}
