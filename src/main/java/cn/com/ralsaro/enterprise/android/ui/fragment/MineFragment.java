/*
 * Builds the profile tab. onCreateView reads uid and token from SharedPreferences and then starts
 * three independent POSTs: profile details, impression tags and customer evaluations. Each one
 * fills its own views when its response arrives, in whatever order the responses come. The logout
 * text opens a confirmation dialog that clears the stored login values and switches to
 * PhoneLoginActivity. The uid and token fields are read once and shared by all three requests,
 * including the retries started from the name label.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.CommonAdapter;
import cn.com.ralsaro.enterprise.android.adapter.ViewHolder;
import cn.com.ralsaro.enterprise.android.bean.EvaluationHomeBean;
import cn.com.ralsaro.enterprise.android.bean.HousekeeperHomeBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.prompt.AlertDialog;
import cn.com.ralsaro.enterprise.android.view.tagview.TagCloudView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 * 
 */
public class MineFragment extends BaseFragment {

	private ImageView headportrait;
	private TextView exit_login, login_name;
	private TagCloudView impression_view;
	/**
	 * Read once in onCreateView with an empty default; every request URL, retries included, reuses
	 * this value.
	 */
	String uid;
	/**
	 * Sent with uid on all three requests and cleared on logout.
	 */
	String token;
	/**
	 * Filled by the evaluation response; the list adapter is built on this same list.
	 */
	private List<EvaluationHomeBean> mEvaluationHomeBean;
	private TextView working_age, service_times, native_place;
	ListView lv_evaluation_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		uid = SharedPreferencesUtils.getString(mActivity, "uid", "");
		token = SharedPreferencesUtils.getString(mActivity, "token", "");
		View view = inflater.inflate(R.layout.fragment_mine, container, false);

		exit_login = (TextView) view.findViewById(R.id.tv_exit_login);
		headportrait = (ImageView) view.findViewById(R.id.iv_headportrait);
		login_name = (TextView) view.findViewById(R.id.tv_login_name);
		working_age = (TextView) view.findViewById(R.id.tv_working_age);
		service_times = (TextView) view.findViewById(R.id.tv_service_times);
		native_place = (TextView) view.findViewById(R.id.tv_native_place);
		impression_view = (TagCloudView) view
				.findViewById(R.id.tag_impression_view);
		exit_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only opens the confirmation dialog; nothing is cleared until the positive button
				// is pressed.
				exit_account();

			}
		});
		lv_evaluation_list = (ListView) view.findViewById(R.id.evaluation_list);
		housekeepingcenter();
		impression();
		evaluation();
		return view;
	}

	private void exit_account() {

		new AlertDialog(mActivity).builder().setCancelable(false)
				.setTitle("退出当前账号").setMsg("确定退出当前账号重新登录！")
				.setPositiveButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Logout resets the login flag to false and nulls the department,
						// privilege, token and uid keys, so each stored login value is reset.
						SharedPreferencesUtils.putBoolean(getActivity(),
								"loginsuccess", false);
						SharedPreferencesUtils.putString(getActivity(),
								"dept_id", null);
						SharedPreferencesUtils.putString(getActivity(),
								"user_priv", null);
						SharedPreferencesUtils.putString(getActivity(),
								"token", null);
						SharedPreferencesUtils.putString(getActivity(), "uid",
								null);

						Intent intent = new Intent(mActivity,
								PhoneLoginActivity.class);
						startActivity(intent);
						
						// Finishing the host activity removes it from the back stack, so pressing
						// back on the login screen does not return here.
						mActivity.finish();

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					// Cancel does nothing beyond whatever the dialog does itself on a button
					// press.
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * 家政人员主页面信息
	 */
	private void housekeepingcenter() {

		// When checkNet() returns true, the name label becomes a "refresh network" prompt whose
		// tap reruns all three loads. The request below is still sent either way, and the listener
		// stays attached after a later successful load.
		if (checkNet()) {
			login_name.setText("刷新网络");
			login_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					housekeepingcenter();
					impression();
					evaluation();
				}
			});

		}

		HttpFactory.httpPOST("https://www.app-server.example/app.php/In_home_page_people?uid=" + uid
				+ "&token=" + token, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// A null result body shows the server-error toast; otherwise the JSON goes to
				// readData.
				if (responseInfo.result != null) {
					readData(responseInfo.result);
				} else {
					Utils.showToastShort(mActivity,
							"服务器异常，请稍后再试!");
				}
			}

			private void readData(String result) {
				// The bean's fields are copied straight into the four text views; nothing is
				// cached for later use.
				HousekeeperHomeBean mHousekeeperHomeBean = Utils.json2Bean(
						result, HousekeeperHomeBean.class);

				login_name.setText(mHousekeeperHomeBean.USER_NAME);
				working_age.setText(mHousekeeperHomeBean.entry_time);
				service_times.setText(mHousekeeperHomeBean.count_ev);
				native_place.setText(mHousekeeperHomeBean.origin);

			}
		});
	}

	/**
	 * 家政人员主页面标签
	 */
	private void impression() {

		// When checkNet() returns true, no request is sent and the tag cloud gets the placeholder
		// list instead.
		if (checkNet()) {
			List<String> mList = new ArrayList<String>();
			// The literal text "null" is used as the only tag, so the cloud is never left with an
			// empty list.
			mList.add("null");
			impression_view.setTags(mList);
		} else {
			HttpFactory.httpPOST("https://www.app-server.example/app.php/"
					+ "In_home_page_impression?uid=" + uid + "&token=" + token,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo == null) {
								return;
							}
							String result = responseInfo.result;
							if (TextUtil.isEmpty(result)) {
								return;
							}
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							// The body is parsed as a JSON array of strings, and each string
							// becomes one tag.
							List<String> users = gson.fromJson(result,
									new TypeToken<ArrayList<String>>() {
									}.getType());
							// An empty array gets the same "null" placeholder as the no-network
							// case.
							if (users == null || users.isEmpty()) {
								List<String> mList = new ArrayList<String>();
								mList.add("null");
								impression_view.setTags(mList);
							} else {
								impression_view.setTags(users);
							}

						}
					});
		}
	}

	/**
	 * 客户评价
	 */
	private void evaluation() {

		// Unlike the other two loads, this one makes no checkNet() test before sending.
		HttpFactory.httpPOST("https://www.app-server.example/app.php/In_home_page_evaluate?uid="
				+ uid + "&token=" + token, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The logged URL includes the uid but not the token.
				Log.e("wwww", "https://www.app-server.example/app.php/In_home_page_evaluate?uid=" + uid);
				if (responseInfo == null) {
					return;
				}
				String result = responseInfo.result;
				if (!TextUtil.isEmpty(result)) {
					Gson instance = new GsonBuilder().serializeNulls().create();

					Type type = new TypeToken<ArrayList<EvaluationHomeBean>>() {
					}.getType();

					// The parsed list is kept in the field and becomes the adapter's data below.
					mEvaluationHomeBean = instance.fromJson(result, type);

					lv_evaluation_list
							.setAdapter(new CommonAdapter<EvaluationHomeBean>(
									mActivity, mEvaluationHomeBean,
									R.layout.item_evaluation) {

								@Override
								public void convert(ViewHolder helper,
										EvaluationHomeBean item) {

									TextView customer_phone = helper.getView(R.id.tv_customer_phone);
									// Each evaluation row shows the customer phone from getK_tel
									// and the text from getAword.
									customer_phone.setText(item.getK_tel());
									TextView content = helper
											.getView(R.id.tv_content);
									content.setText(item.getAword());

								}
							});

				}

			}

		});
	}
}
