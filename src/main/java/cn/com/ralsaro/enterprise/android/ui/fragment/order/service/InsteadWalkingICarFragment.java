package cn.com.ralsaro.enterprise.android.ui.fragment.order.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralsaro.enterprise.android.BaseFragment;

/**
 * 约代步车: this kind of order has no code yet, so the page is empty.
 */
public class InsteadWalkingICarFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
