/*
 * Shows the processing history of one order. onCreate reads token and uid, shows a loading dialog
 * and posts a request for the order id from the intent. The JSON array in the reply is parsed into
 * OrderProcessBean objects, which an OrderProcessAdapter displays in the list view. The back area
 * only finishes the activity.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseActivity;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.OrderProcessAdapter;
import cn.com.ralsaro.enterprise.android.bean.OrderProcessBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 订单流程
 *
 */
public class OrderProcessActivity extends BaseActivity {
	ListView lv_route_list;
	private OrderProcessAdapter orderprocessAdapter;
	/**
	 * Holds the list parsed from the latest successful reply.
	 */
	private List<OrderProcessBean> orderprocessBean;
	private RelativeLayout rlbtnback;
	 CatLoadingView mView;
	private String token;
	private String uid;
	private TextView tvTitle;
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			token = SharedPreferencesUtils.getString(OrderProcessActivity.this,"token",null);
			uid = SharedPreferencesUtils.getString(OrderProcessActivity.this,"uid",null);
			setContentView(R.layout.activity_order_process);
			
			 mView = new CatLoadingView();
             // Both callbacks dismiss the dialog, including the empty-reply branch.
             mView.show(getSupportFragmentManager(), "");
             String orderId = getIntent().getStringExtra("oid");
			 orderProcess(orderId);
			 initView();
	            initEvent();
		}

	private void initView() {
		
		tvTitle = (TextView)findViewById(R.id.tv_Title);
	    tvTitle.setText("订单流程");
		rlbtnback = (RelativeLayout)findViewById(R.id.rl_btn_back);
		lv_route_list = (ListView) findViewById(R.id.lv_route_list);
	}
		
	private void initEvent() {
		rlbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
		/**
		 * 获取订单流程
		 * @param oid
		 */
		@SuppressWarnings("unchecked")
		private void orderProcess(String oid) {
			
			// oid goes through Uri.encode, and token is appended as stored. uid is read in
			// onCreate but is not sent here.
			HttpFactory.httpPOST("https://www.carservice.example/app.php/In_order_view_process?oid="+Uri.encode(oid)+"&token="+token, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					mView.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mView.dismiss();
					// Parsing and display happen only when Utils.serverDataIsNullOrEmpty reports
					// data. Otherwise the user sees a retry-later toast.
					if(!Utils.serverDataIsNullOrEmpty(responseInfo)){
			               
					    Gson gson = new Gson();
					    // The TypeToken keeps the generic List<OrderProcessBean> type, so Gson
					    // builds bean objects rather than untyped maps.
					    orderprocessBean = gson.fromJson(responseInfo.result, new TypeToken<List<OrderProcessBean>>(){}.getType());
						// The adapter is created and attached only on the first successful reply.
						// If one already exists, the new list is stored in the field but the
						// adapter is not given it.
						if (orderprocessAdapter == null) {
							
							orderprocessAdapter = new OrderProcessAdapter(OrderProcessActivity.this, orderprocessBean);
							lv_route_list.setAdapter(orderprocessAdapter);
						}
					} else {
						mView.dismiss();
						Utils.showToastShort(OrderProcessActivity.this, "请稍后再试!");
					}
				}
			});
		}
}
