/*
 * Shows the details of one order. onCreate reads the saved token and uid and the order id from the
 * launching intent, then binds the views, shows a loading dialog and posts a request. The JSON
 * reply fills the text fields, gives the three contact buttons their phone numbers, and sets the
 * visible actions by process step. Only step 1 shows the delete and modify buttons. Steps 2 to 4
 * light the progress stages cumulatively. Deleting asks for confirmation, posts a second request
 * and, on code 1, opens MainActivity and finishes.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseActivity;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.DeleteOrderBean;
import cn.com.ralsaro.enterprise.android.bean.OrderDetailsBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;
import cn.com.ralsaro.enterprise.android.view.dialog.prompt.AlertDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/*
 * 订单详情
 */

public class OrderDetailsActivity extends BaseActivity{
	TextView mtv_basic_situation_content;
	TextView miv_tv_gongdanleixing_content;
	TextView mtv_insurance_company_type;
	private RelativeLayout rlbtnback;
	TextView tv_customer_calls;
	TextView adapter_order_time;
    TextView tv_customer_address_content;
    TextView customer_name_content;
    TextView tv_customer_model;
    TextView tv_license_plate;
    TextView tv_service_type;
    TextView tv_note_information;
    TextView tv_service_project_content;
    TextView tv_fill_oil_in_a;
    TextView tv_insurance_company;
    TextView tv_salesman_name;
    TextView tv_factory_content;
    TextView tv_modify_the_time_content;
    TextView tv_modifier_content;
    TextView salesman_tell;
    /**
     * Modify button. readData makes it visible and gives it a listener only for step-1 orders, and
     * hides it for steps 2 to 4.
     */
    Button tv_change_orders;
    ImageView iv_for_service;
    ImageView iv_for_service_point;
    ImageView iv_is_service;
    ImageView iv_is_service_point;
    ImageView iv_evaluation;
    TextView tv_for_service;
    TextView contact_the_driver;
    TextView contact_housekeeping;
    TextView contact_customer;
    TextView tv_delete_order;
    TextView tv_is_service;
    TextView tv_evaluation;
    TextView tv_process;
    TextView tv_details;
    /**
     * Loading dialog shared by both requests. onCreate shows it and deleteOrder shows it again,
     * and each request callback dismisses it.
     */
    CatLoadingView mView;
	/**
	 * Session values read once in onCreate and sent as query parameters in both requests. They are
	 * null when preferences hold no entry.
	 */
	private String token;
	private String uid;
	private TextView tvTitle;
	
	@Override
public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	token = SharedPreferencesUtils.getString(OrderDetailsActivity.this,"token",null);
	uid = SharedPreferencesUtils.getString(OrderDetailsActivity.this,"uid",null);
	setContentView(R.layout.activity_order_details);
	  // The order id from the caller. The details link later reads the same extra from the intent
	  // again instead of using this local.
	  String oid =  getIntent().getStringExtra("oid");
	  //findViewById
	  initView();
	  // initEvent must follow initView, because it dereferences tvTitle, rlbtnback,
	  // tv_delete_order and tv_details, which are assigned there.
	  initEvent();
	  mView = new CatLoadingView();
      mView.show(getSupportFragmentManager(), "");
	  // Field values and most button listeners are set only inside this request's callback, so the
	  // screen keeps its layout contents until the reply arrives.
	  orderdetails(oid);
   
}
/**
 * Looks up the views by id. It must run after setContentView, otherwise every lookup returns null.
 */
private void initView() {
	tv_change_orders = (Button) findViewById(R.id.tv_change_orders);
	//删除订单
	tv_delete_order = (TextView) findViewById(R.id.tv_delete_order);
	//联系司机
	contact_the_driver = (TextView) findViewById(R.id.contact_the_driver);
	//联系管家
	contact_housekeeping = (TextView)findViewById(R.id.contact_housekeeping);
	//联系客户
	contact_customer = (TextView) findViewById(R.id.contact_customer);
	//订单类型
	miv_tv_gongdanleixing_content = (TextView) findViewById(R.id.iv_tv_gongdanleixing_content);
	//服务类型
	tv_service_type = (TextView) findViewById(R.id.tv_service_type);
	//流程标准
	tv_process = (TextView) findViewById(R.id.tv_process);
	//事故类型
	mtv_basic_situation_content = (TextView) findViewById(R.id.tv_basic_situation_content);
	//服务时间
	adapter_order_time = (TextView) findViewById(R.id.adapter_order_time);
	//保险公司
	tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
	//添加燃料
	tv_fill_oil_in_a = (TextView) findViewById(R.id.tv_fill_oil_in_a);
	//服务项目
	tv_service_project_content = (TextView) findViewById(R.id.tv_service_project_content);
	//备注信息
	tv_note_information = (TextView) findViewById(R.id.tv_note_information);
	//客户车型
	tv_customer_model = (TextView) findViewById(R.id.tv_customer_model);
	//车牌号码
	tv_license_plate = (TextView) findViewById(R.id.tv_license_plate);
	//客户姓名
	customer_name_content = (TextView) findViewById(R.id.customer_name_content);
	//客户电话
	tv_customer_calls = (TextView) findViewById(R.id.tv_customer_calls);
	//业务员电话
	salesman_tell = (TextView) findViewById(R.id.salesman_tell);
	//主体工厂
	tv_factory_content = (TextView) findViewById(R.id.tv_factory_content);
	//修改时间
	tv_modify_the_time_content = (TextView) findViewById(R.id.tv_modify_the_time_content);
	//修改人
	tv_modifier_content = (TextView) findViewById(R.id.tv_modifier_content);
	//客户地址
	tv_customer_address_content = (TextView) findViewById(R.id.tv_customer_address_content);
	//业务员姓名
	tv_salesman_name = (TextView) findViewById(R.id.tv_salesman_name);
	// Each progress stage has an icon and a label, and the first two also have a connector point.
	// readData restyles them by process step.
	iv_for_service = (ImageView) findViewById(R.id.iv_for_service);
	//待服务
	tv_for_service = (TextView) findViewById(R.id.tv_for_service);
	iv_for_service_point = (ImageView) findViewById(R.id.iv_for_service_point);
	iv_is_service = (ImageView) findViewById(R.id.iv_is_service);
	//服务中
	tv_is_service = (TextView) findViewById(R.id.tv_is_service);
	iv_is_service_point = (ImageView) findViewById(R.id.iv_is_service_point);
	iv_evaluation = (ImageView) findViewById(R.id.iv_evaluation);
	//待评价
	tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
	// Link that opens the process screen. initEvent wires it.
	tv_details = (TextView) findViewById(R.id.tv_details);
	//保险公司类型
	mtv_insurance_company_type = (TextView) findViewById(R.id.tv_insurance_company_type);
	//标题
	tvTitle = (TextView) findViewById(R.id.tv_Title);
	//返回
	rlbtnback = (RelativeLayout)findViewById(R.id.rl_btn_back);
}
/**
 * 初始化
 */
private void initEvent() {
	tvTitle.setText("订单详情");
	//返回键
	rlbtnback.setOnClickListener(OrderDetailsActivity.this);
	rlbtnback.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	// Until readData installs the confirm-dialog listener for step-1 orders, clicks here go to the
	// activity's own onClick handler.
	tv_delete_order.setOnClickListener(OrderDetailsActivity.this);
	tv_details.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When checkNet returns true, a toast asks the user to check the network and nothing
			// opens. The process screen opens only when it returns false.
			if(checkNet()){
				Utils.showToastShort(OrderDetailsActivity.this, "请检查网络!");
				return;
			}
			 // Reads the order id again from the launching intent, so it is the same oid used for
			 // the detail request.
			 String orderId = getIntent().getStringExtra("oid");
			 Intent intent = new Intent(OrderDetailsActivity.this, OrderProcessActivity.class);
			 intent.putExtra("oid", orderId);
			 startActivity(intent);
		}
	});
}
/**
 * 数据
 */
private void orderdetails(String oid) {
	
	// All parameters travel in the query string. Only oid goes through Uri.encode, which escapes
	// characters such as & or spaces so the id cannot break into extra parameters.
	HttpFactory.httpPOST("https://www.carservice.example/app.php/In_order_view_content?uid="+uid+"&token="+token+"&oid="+Uri.encode(oid), new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network or HTTP failure the dialog is dropped and a server-error toast is
			// shown. No field is filled and no dial, delete or modify listener is attached.
			mView.dismiss();
			Utils.showToastShort(OrderDetailsActivity.this, "服务器异常，请稍后再试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A null body is handled like a server error. Any non-null body is passed to readData.
			if (responseInfo.result != null) {
				mView.dismiss();
				readData(responseInfo.result);
			}else{
				mView.dismiss();
				Utils.showToastShort(OrderDetailsActivity.this, "服务器异常，请稍后再试!");
			}
		}

		// Parses the body into an OrderDetailsBean, copies its fields into the views and wires the
		// buttons that need order data. Each listener captures this final bean, so later taps use
		// values from this reply.
		private void readData(final String result) {
				final OrderDetailsBean orderdetailsBean = Utils.json2Bean(result, OrderDetailsBean.class);
				// When parsing yields null, the method shows a toast and returns before any view
				// text or listener changes.
				if (orderdetailsBean == null) {
					Utils.showToastShort(OrderDetailsActivity.this, "服务器异常，请稍后再试!");
					return;
				}
				// Type 1 shows the local-area marker and type 2 the other-area marker. Any other
				// value leaves the label's text as it was.
				if(orderdetailsBean.insurance_company_type == 1){
					mtv_insurance_company_type.setText("(本区)");
				}if(orderdetailsBean.insurance_company_type == 2){
					mtv_insurance_company_type.setText("(外区)");
				}
				miv_tv_gongdanleixing_content.setText(orderdetailsBean.gongdanleixing);
                tv_service_type.setText(orderdetailsBean.service_type);
                tv_process.setText(orderdetailsBean.order_process_name);
                mtv_basic_situation_content.setText(orderdetailsBean.y_accident_type);
                tv_insurance_company.setText(orderdetailsBean.insurance_company);
                adapter_order_time.setText(orderdetailsBean.service_time);
                tv_customer_address_content.setText(orderdetailsBean.service_place);
                tv_fill_oil_in_a.setText(orderdetailsBean.y_oil_fill_change);
                tv_service_project_content.setText(orderdetailsBean.y_service_items);
                tv_note_information.setText(orderdetailsBean.remarks);
                // The licence-plate view shows y_car_brand and the model view shows y_car_type.
                tv_license_plate.setText(orderdetailsBean.y_car_brand);
                tv_customer_model.setText(orderdetailsBean.y_car_type);
                customer_name_content.setText(orderdetailsBean.y_user_name);
                tv_customer_calls.setText(orderdetailsBean.tel);
                tv_salesman_name.setText(orderdetailsBean.user_name);
                // y_tel fills the salesman phone field and is also the number that the
                // contact-housekeeping button dials.
                salesman_tell.setText(orderdetailsBean.y_tel);
                tv_factory_content.setText(orderdetailsBean.priv_name);
                tv_modify_the_time_content.setText(orderdetailsBean.updata_time);
                tv_modifier_content.setText(orderdetailsBean.operator);
                //联系司机
                contact_the_driver.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		   // ACTION_DIAL opens the dialer with tel: plus the number already
                		   // entered, but does not place the call.
                		   Intent intent = new Intent(Intent.ACTION_DIAL, 
                	                Uri.parse("tel:"+orderdetailsBean.personnel_tel));
                	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	        startActivity(intent);
                	}
                });
                //联系管家
                contact_housekeeping.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		   Intent intent = new Intent(Intent.ACTION_DIAL, 
                	                Uri.parse("tel:"+orderdetailsBean.y_tel));
                	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	        startActivity(intent);
                	}
                });
                //联系客户
                contact_customer.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		   Intent intent = new Intent(Intent.ACTION_DIAL, 
                	                Uri.parse("tel:"+orderdetailsBean.tel));
                	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	        startActivity(intent);
                	}
                });
                // Step 1 is the only state that makes the delete and modify buttons visible and
                // gives them listeners. Steps 2 to 4 hide both, and any other step leaves them as
                // they were.
                if(orderdetailsBean.order_process_step == 1){
                	tv_delete_order.setVisibility(View.VISIBLE);
                	tv_delete_order.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion needs confirmation. The cancel handler has an empty body.
							new AlertDialog(OrderDetailsActivity.this).builder()
							.setTitle("删除订单").setMsg("确定删除该订单！")
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Deletes by the id from this reply.
									deleteOrder(orderdetailsBean.id, 0);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					});
                	tv_change_orders.setVisibility(View.VISIBLE);
                	tv_change_orders.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Gives the modify screen the current values under keys named like the
							// bean fields, plus the order id.
							Intent intent = new Intent(OrderDetailsActivity.this, ModifyTheOrdersActivity.class);
							 intent.putExtra("y_accident_type", orderdetailsBean.y_accident_type);
							 intent.putExtra("y_car_brand", orderdetailsBean.y_car_brand);
							 intent.putExtra("y_user_name", orderdetailsBean.y_user_name);
							 intent.putExtra("tel", orderdetailsBean.tel);
							 intent.putExtra("service_place", orderdetailsBean.service_place);
							 intent.putExtra("service_time", orderdetailsBean.service_time);
							 intent.putExtra("id", orderdetailsBean.id);
							 intent.putExtra("remarks", orderdetailsBean.remarks);
							 startActivity(intent);
						}
					});
                }
                // Each later step repeats the styling of the earlier ones. For example, step 3
                // brightens the waiting-for-service and in-service icons, their points and their
                // labels, but leaves the evaluation stage as laid out. Step 4 lights all three.
                if(orderdetailsBean.order_process_step == 2){
                	  iv_for_service.setImageResource(R.drawable.for_service_bright);
                	  iv_for_service_point.setImageResource(R.drawable.point_bright);
                	  tv_for_service.setText("待服务");
                	  tv_for_service.setTextColor(Color.BLACK);
                	  tv_delete_order.setVisibility(View.GONE);
                	  tv_change_orders.setVisibility(View.GONE);
                }
                if(orderdetailsBean.order_process_step == 3){
                	  iv_for_service.setImageResource(R.drawable.for_service_bright);
                	  iv_for_service_point.setImageResource(R.drawable.point_bright);
                	  tv_for_service.setText("待服务");
                	  tv_for_service.setTextColor(Color.BLACK);
                	  iv_is_service.setImageResource(R.drawable.is_service_bright);
                	  iv_is_service_point.setImageResource(R.drawable.point_bright);
                	  tv_is_service.setText("服务中");
                	  tv_is_service.setTextColor(Color.BLACK);
                	  tv_delete_order.setVisibility(View.GONE);
                	  tv_change_orders.setVisibility(View.GONE);
                }
                if(orderdetailsBean.order_process_step == 4){
                	  iv_for_service.setImageResource(R.drawable.for_service_bright);
                	  iv_for_service_point.setImageResource(R.drawable.point_bright);
                	  tv_for_service.setText("待服务");
                	  tv_for_service.setTextColor(Color.BLACK);
                	  iv_is_service.setImageResource(R.drawable.is_service_bright);
                	  iv_is_service_point.setImageResource(R.drawable.point_bright);
                	  tv_is_service.setText("服务中");
                	  tv_is_service.setTextColor(Color.BLACK);
                	  iv_evaluation.setImageResource(R.drawable.evaluation_bright);
                	  tv_evaluation.setText("待评价");
                	  tv_evaluation.setTextColor(Color.BLACK);
                	  tv_delete_order.setVisibility(View.GONE);
                	  tv_change_orders.setVisibility(View.GONE);
                }
		}
	});
}

	/**
	 * Deletes the order by id. It shows the shared loading dialog and posts id, uid and token. On
	 * code 1 it opens MainActivity and finishes this screen, so the deleted order's details are
	 * not left on the back stack.
	 */
	public void deleteOrder(String id, int position) {
		mView.show(getSupportFragmentManager(), "");
		HttpFactory.httpPOST("https://www.carservice.example/app.php/In_order_del?id=" + id + "&uid=" + uid + "&token="+ token, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mView.dismiss();
				Utils.showToastShort(OrderDetailsActivity.this, "删除失败请稍后再试！");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every success path dismisses the dialog before the reply is inspected.
				mView.dismiss();
				if (responseInfo != null) {
					DeleteOrderBean mDeleteOrderBean = Utils.json2Bean(responseInfo.result, DeleteOrderBean.class);
					// Parse failure, code 1 and code 0 each get a toast. Any other code ends with
					// the dialog dismissed and no message.
					if (mDeleteOrderBean == null) {
						Utils.showToastShort(OrderDetailsActivity.this, "请稍后再试!");
					} else if (mDeleteOrderBean.code == 1) {
						Utils.showToastShort(OrderDetailsActivity.this, "删除成功！");
						Intent intent = new Intent(OrderDetailsActivity.this, MainActivity.class);
            			startActivity(intent);
            			finish();
					} else if (mDeleteOrderBean.code == 0) {
						Utils.showToastShort(OrderDetailsActivity.this, "删除失败请稍后再试！");
					}
				}else{
					mView.dismiss();
					Utils.showToastShort(OrderDetailsActivity.this, "请稍后再试!");
				}
			}
		});
	}
}
