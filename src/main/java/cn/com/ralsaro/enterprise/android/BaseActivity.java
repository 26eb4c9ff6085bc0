/*
 * Base screen that keeps a handle on the "login" shared preferences file and offers string save
 * and read helpers over it. onCreate opens that file first, so save and get work from then on.
 * isLogin reopens the file, reads the stored user name into phoneNumber and checks the password
 * entry beside it. checkNet shows a short toast and returns true when there is no network.
 */
package cn.com.ralsaro.enterprise.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.IsNetwork;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set together with edit by getShare, so save and get need getShare to have run first, which
	 * onCreate does.
	 */
	public SharedPreferences share;
	public SharedPreferences.Editor edit;
	
	public String phoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取共享句柄
		getShare("login");
	}
	
	public void getShare(String share_name) {

		share = this.getSharedPreferences(share_name, 0);
		edit = share.edit();
	}

	// 储存内容
	public void save(String key, String val) {

		edit.putString(key, val);
		edit.commit();
	}

	// 获取储存内容
	public String get(String key) {

		// A missing key gives the empty string, which isLogin treats as not logged in.
		return share.getString(key, "");
	}
	/**
	 * 判断是否登录
	 */
	public boolean isLogin() {
		getShare("login");
		phoneNumber = get("username");
		String pass = get("password");
		// Both entries must be non-empty, so a stored name with an empty password gives false.
		if(!phoneNumber.equals("") && !pass.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 判断当前有没有网络连接，没有时提示并返回 true
	 */
	protected boolean checkNet() {
		if (!IsNetwork.hasNetworkConnection(this)) {
			Utils.showToastShort(this, "好像没有网络,请检查!");
			return true;
		}
		return false;
	}

}
