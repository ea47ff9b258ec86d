/*
 * Shows the goods-detail sub-view and opens the login screen when its login text is tapped.
 */
package com.jalvavan.android.y.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.R;

/**
 * 中间的scrollviewfragment包含的商品详情子fragment
 * 
 * 
 */
public class ScrollViewContainGoodsDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView loginText;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scrollview_contain_goods_detail, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        loginText = (TextView) view.findViewById(R.id.tv_goods_detail_to_login);

        loginText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the login text registers this listener; any other id falls through to the default
        // case and is ignored.
        switch (v.getId()) {
            case R.id.tv_goods_detail_to_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

}
