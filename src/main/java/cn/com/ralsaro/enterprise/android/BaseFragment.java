/*
 * Base fragment that caches its host activity in onCreate and gives subclasses an index slot and a
 * network check that toasts and returns true when offline.
 */
package cn.com.ralsaro.enterprise.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.IsNetwork;

public abstract class BaseFragment extends Fragment {

	private int index;
	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null until onCreate runs, so checkNet must not be called before that.
		mActivity = getActivity();
	}

	public void onClick(View v) {

	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 判断当前有没有网络连接，没有时提示并返回 true
	 */
	protected boolean checkNet() {
		if (!IsNetwork.hasNetworkConnection(mActivity)) {
			Utils.showToastShort(mActivity, "未检测到网络,请检查!");
			return true;
		}
		return false;
	}

}
