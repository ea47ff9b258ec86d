package com.jalvavan.android.y.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavan.android.app.R;

//首页
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		// puts the scrolling content fragment into the home container, once: a view made again gets it back
		if (getChildFragmentManager().findFragmentById(R.id.layout_contain_home) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.layout_contain_home, new ScrollViewContainFragment())

					.commit();
		}
		return view;
	}


}
