/*
 * Shows one shaidan entry: onCreateView inflates the layout, binds its views and posts the entry
 * id to the server, and the response is handed to a DetailRequestCallback built with this
 * fragment. showDetail fills the bound text views from a ShaiDanDetail, so it must run only after
 * bindViews has set them. The prize item id is read from the host activity's intent and forwarded
 * to PaySingleActivity when the prize row is tapped.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.y.entity.ShaiDanDetail;
import com.jalvavan.android.y.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows one shaidan entry fetched from the server; tapping the prize row opens its goods page in
 * PaySingleActivity.
 */
public class ShaidanDetailScrollViewFragment extends Fragment implements View.OnClickListener {

    private ClientApplication application;
    private TextView titleView;
    private TextView usernameView;
    private TextView prizeNameView;
    private TextView winnerCountView;
    private TextView winnerCodeView;
    private TextView luckyTimeView;
    private TextView despView;
    private LinearLayout prizeLayout;
    private TextView timeView;
    private String shaidanId;
    /**
     * Read from the activity's intent rather than the fragment arguments, and passed on unchanged
     * (possibly null) by onClick.
     */
    private String prizeItemId;
    List<String> picList;
    MyListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: views are bound before the request is sent, so showDetail finds
        // them set.
        View view = inflater.inflate(R.layout.fragment_shaidan_detail, null);
        picList = new ArrayList<String>();
        bindViews(view);
        // Runs on every view creation, so recreating the view sends the request again.
        loadDetail();

        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_shaidan_detail_title);
        usernameView = (TextView) view.findViewById(R.id.tv_shaidan_detail_username);
        timeView = (TextView) view.findViewById(R.id.tv_shaidan_detail_time);
        prizeNameView = (TextView) view.findViewById(R.id.tv_shaidan_detail_prize_name);
        winnerCountView = (TextView) view.findViewById(R.id.tv_shaidan_detail_winner_count);
        winnerCodeView = (TextView) view.findViewById(R.id.tv_shaidan_detail_winnerCode);
        luckyTimeView = (TextView) view.findViewById(R.id.tv_shaidan_detail_luckyTime);
        despView = (TextView) view.findViewById(R.id.tv_shaidan_detail_desp);
        listView = (MyListView) view.findViewById(R.id.listview_shaidan_detail);
        prizeLayout = (LinearLayout) view.findViewById(R.id.layout_shaidan_detail_prize);
        prizeLayout.setOnClickListener(this);
    }

    /**
     * Requires fragment arguments to be set, since the bundle is read without a null check; "sId"
     * gives the entry id.
     */
    private void loadDetail() {
        application = (ClientApplication) getActivity().getApplication();
        Bundle bundle = getArguments();
        shaidanId = bundle.getString("sId");
        prizeItemId = getActivity().getIntent().getStringExtra("piId");
        // Bundle.getBoolean returns false when the key is missing, so by default no user code is
        // sent.
        boolean isMine = bundle.getBoolean("isMine");
        HttpUtils utils = new HttpUtils();
        RequestParams request = new RequestParams();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sId", shaidanId));
        // Only for the user's own entries is the stored idCode added to the POST body next to sId.
        if (isMine) {
            list.add(new BasicNameValuePair("idCode", UserStore.getIdCode(getActivity())));
        }
        request.addBodyParameter(list);
        // Sent asynchronously; the callback gets this fragment.
        utils.send(HttpRequest.HttpMethod.POST, "https://y.shop.example/yi/center/showdetail", request, new DetailRequestCallback(this));
    }

    /**
     * Show shaidan detail in views
     * 
     * @param detail
     *            shaidan detail that needs to be showed
     */
    protected void showDetail(ShaiDanDetail detail) {
        titleView.setText(detail.getTitle());
        usernameView.setText(detail.getNickname());
        timeView.setText(detail.getTime());
        // Prefixes the name with the issue number in brackets, e.g. issue 12 and name "Phone" give
        // "(第12期)Phone".
        prizeNameView.setText("(第" + detail.getIssue() + "期)" + detail.getName());
        winnerCountView.setText(detail.getWinnerCount());
        winnerCodeView.setText(detail.getWinnerCode());
        luckyTimeView.setText(detail.getLuckyTime());
        despView.setText(detail.getDesp());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The prize layout is the only view that registers this listener, in bindViews.
            case R.id.layout_shaidan_detail_prize:
                Intent intent = new Intent(getActivity(), PaySingleActivity.class);
                intent.putExtra("piId", prizeItemId);
                startActivity(intent);
                break;
        }
    }

}
