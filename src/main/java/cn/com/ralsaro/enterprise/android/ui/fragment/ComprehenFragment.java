/*
 * Builds the comprehensive-information tab: it inflates the layout, sets the title, hides the back
 * button and wires two tiles. One tile opens MainActivity. The other opens PlaceOrderActivity only
 * when the "user_priv" value from SharedPreferences equals "5"; any other value shows a toast.
 * That value is read once per onCreateView, so a later change is not seen until the view is
 * rebuilt.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PlaceOrderActivity;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;

/**
 * 综合信息
 * 
 */
public class ComprehenFragment extends BaseFragment {

	private TextView tvTitle;
	private RelativeLayout rlbtnback, rlplaceorder, order_order, complete;
	/**
	 * Read with an empty-string default, and only the exact string "5" passes the order check in
	 * the click handler below.
	 */
	private String user_priv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comprehen, container,
				false);

		user_priv = SharedPreferencesUtils.getString(mActivity, "user_priv", "");
		// Looked up here, but no listener or text is set on it in this method.
		complete = (RelativeLayout) view.findViewById(R.id.aaaa);
		order_order = (RelativeLayout) view.findViewById(R.id.rl_order_order);
		order_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
			}
		});
		tvTitle = (TextView) view.findViewById(R.id.tv_Title); // 标题栏文本标签
		tvTitle.setText("综合信息");

		rlbtnback = (RelativeLayout) view.findViewById(R.id.rl_btn_back);
		// Hidden so that this screen's title bar shows no back control.
		rlbtnback.setVisibility(View.GONE);
		rlplaceorder = (RelativeLayout) view.findViewById(R.id.rl_place_order);
		rlplaceorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When checkNet() returns true, the tap is dropped before the privilege test runs.
				if (checkNet()) {
					return;
				}

				// 只有业务员（权限为5）才能下单
				if (user_priv.equals("5")) {
					
					Intent intent = new Intent(mActivity,PlaceOrderActivity.class);
					startActivity(intent);
				} else {
					// Every value other than "5" ends here, including the empty default, and only
					// a toast is shown.
					Utils.showToastShort(mActivity, "只有业务员才能下单~");
				}
			}
		});
		return view;
	}

}
