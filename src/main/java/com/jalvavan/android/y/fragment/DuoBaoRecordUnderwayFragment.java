/*
 * Inflates its layout resource and returns it, with no data loading, listeners or state of its
 * own.
 */
package com.jalvavan.android.y.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavan.android.app.R;

public class DuoBaoRecordUnderwayFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View rootview = inflater.inflate(R.layout.fragment_duobao_record_underway, null);
		return rootview;
	}
}
