/*
 * Shows the user's message list. onCreateView shows a loading dialog and calls message(), which
 * posts the stored uid to the list endpoint, parses the JSON array into MessageBean objects and
 * binds them to the ListView. Tapping a row sends a read mark through judgment() and opens
 * WebableActivity with that row's URL and title. The messageBean field is shared between the
 * response callback and onItemClick. Tapping the network-error panel runs message() again.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.CommonAdapter;
import cn.com.ralsaro.enterprise.android.adapter.ViewHolder;
import cn.com.ralsaro.enterprise.android.bean.MessageBean;
import cn.com.ralsaro.enterprise.android.bean.MessageJudgmentBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;
import cn.com.ralsaro.enterprise.android.ui.activity.WebableActivity;
import cn.com.ralsaro.enterprise.android.utils.Constants;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;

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
 * 消息通知
 * 
 */
public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private RelativeLayout rlbtnback;
	private ListView alerts;
	String uid;
	/**
	 * Filled by the list response and read by onItemClick. The adapter is built on this same list,
	 * so a clicked position maps straight to its entry.
	 */
	private List<MessageBean> messageBean;
	private RelativeLayout network_error;
	/**
	 * Shown once in onCreateView and dismissed by either response callback, by the retry click or
	 * by the no-network branch.
	 */
	CatLoadingView mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		uid = SharedPreferencesUtils.getString(getActivity(), "uid", "");
		View view = inflater.inflate(R.layout.fragment_message, container,
				false);

		alerts = (ListView) view.findViewById(R.id.lv_alerts);
		alerts.setOnItemClickListener(this);

		network_error = (RelativeLayout) view
				.findViewById(R.id.rl_network_error);
		tvTitle = (TextView) view.findViewById(R.id.tv_Title); // 标题栏文本标签
		tvTitle.setText("消息通知");
		rlbtnback = (RelativeLayout) view.findViewById(R.id.rl_btn_back);
		rlbtnback.setVisibility(View.GONE);
		mView = new CatLoadingView();
		// Shown only here, before the first request; the retry click dismisses it and does not
		// show it again.
		mView.show(getChildFragmentManager(), "");
		network_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.dismiss();
				message();

			}
		});
		message();
		return view;
	}

	/**
	 * Switches between the error panel and the list according to checkNet(), then sends the
	 * request; the request goes out in both branches.
	 */
	private void message() {


		if (checkNet()) {
			mView.dismiss();
			network_error.setVisibility(View.VISIBLE);
			alerts.setVisibility(View.GONE);
		} else {
			network_error.setVisibility(View.GONE);
			alerts.setVisibility(View.VISIBLE);
		}

		// The uid is appended as a query parameter, and with the empty default the request still
		// goes out.
		HttpFactory.httpPOST("https://www.app-server.example/app.php/In_message_list?uid=" + uid,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						mView.dismiss();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mView.dismiss();
						if (responseInfo == null) {
							return;
						}
						String result = responseInfo.result;
						// A non-empty body is parsed as a JSON array; an empty body takes the else
						// branch, which only shows a retry toast.
						if (!TextUtil.isEmpty(result)) {
							Gson instance = new GsonBuilder().serializeNulls()
									.create();

							// The anonymous TypeToken subclass keeps the full
							// ArrayList<MessageBean> type, so Gson builds MessageBean elements
							// instead of generic maps.
							Type type = new TypeToken<ArrayList<MessageBean>>() {
							}.getType();

							messageBean = instance.fromJson(result, type);

							// A fresh adapter on every response replaces the previous rows
							// entirely rather than appending to them.
							alerts.setAdapter(new CommonAdapter<MessageBean>(
									mActivity, messageBean,
									R.layout.item_message_list) {

								@Override
								public void convert(ViewHolder helper,
										MessageBean item) {

									TextView tv_title = helper.getView(R.id.tv_message_title);
									tv_title.setText(item.getTitle());
									TextView tv_time = helper.getView(R.id.tv_message_time);
									tv_time.setText(item.getTime());
									TextView tv_content = helper.getView(R.id.tv_message_content);
									tv_content.setText(item.getContent());
									ImageView ivread = helper.getView(R.id.iv_read);
									// A judgment of "1" shows iv_read and "2" hides it; any other
									// value leaves the icon's visibility untouched.
									if (item.getJudgment().equals("1")) {

										ivread.setVisibility(View.VISIBLE);
									} else if (item.getJudgment().equals("2")) {
										ivread.setVisibility(View.GONE);
									}

								}
							});

						} else {
							mView.dismiss();
							Utils.showToastShort(mActivity,
									"请稍后再试！");
							return;
						}

					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		
		// When checkNet() returns true, the tap neither marks the message nor opens its page.
		if (checkNet()) {
			return;
		}
		MessageBean message = messageBean.get(position);
		
		// The read mark is sent asynchronously, and the page opens without waiting for its result.
		judgment(message.getId());

		
		Intent intent = new Intent(mActivity, // 上下文
				WebableActivity.class);
		
		intent.putExtra(Constants.INTENT_URL, message.getUrl()); // 网址参数名
		intent.putExtra("title", message.getTitle()); // 标题参数名
		startActivity(intent); // 打开网页页面

		
		
		
	}

	private void judgment(String mid) {

		
		// The host and path come from Constants, and the user and message ids go as the uid and
		// mid query parameters.
		HttpFactory.httpPOST(Constants.HOST + Constants.NEHE_READ_URL + "?uid=" + uid + "&mid="
				+ mid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo == null) {
					return;
				}
				String result = responseInfo.result;

				Gson instance = new GsonBuilder().serializeNulls().create();
				// Gson returns null for an empty or null body, and the null check below turns that
				// case into the retry toast.
				MessageJudgmentBean mMessageJudgmentBean = instance.fromJson(
						result, MessageJudgmentBean.class);
				// A code of "0" or a missing bean shows "try again later". Any other code that
				// differs from Constants.CODE shows a network-error toast. Constants.CODE itself
				// passes silently.
				if (mMessageJudgmentBean == null || mMessageJudgmentBean.getCode().equals("0")) {
					
					Utils.showToastShort(mActivity,
							"请稍后再试!");
				} else if (!Constants.CODE.equals(mMessageJudgmentBean.getCode())) {
					
					Utils.showToastShort(mActivity, "网络错误!");
				}

			}

		});

	}

}
