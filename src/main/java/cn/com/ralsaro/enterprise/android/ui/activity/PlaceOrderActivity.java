/*
 * Collects a pick-up order for a customer's car on one form and posts it to the server as a
 * reservation. onCreate finds the views, hooks their clicks to onClick, reads the saved uid and
 * token, and builds the date picker and loading view. Each choice field is filled by tapping it,
 * which opens an action sheet, the date picker or the multi-choice dialog, and the chosen text is
 * written straight into that view. The next-step button reads every view back, stops at the first
 * failed check with a toast, and hands the strings to commit. commit builds the POST body, shows
 * the loading view, and on a reply with code 1 opens MainActivity and closes this screen.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseActivity;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.ReturnValueBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.utils.Constants;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;
import cn.com.ralsaro.enterprise.android.view.dialog.multiselect.CustomMultiChoiceDialog;
import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.TimePickerDialog;
import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.data.Type;
import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.listener.OnDateSetListener;
import cn.com.ralsaro.enterprise.android.view.dialog.prompt.ActionSheetDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 制造订单
 */

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

	private EditText met_license_plate;//客户车牌号码

	private EditText met_models;//客户车型

	private EditText met_customer_name;//客户姓名

	private EditText met_customer_call;//客户电话

	private TextView mtv_insurance_company;//保险公司类型

	private TextView mtv_insurance_company_zone;//保险区域

	private TextView mtv_pick_up_car_time;//时间

	private EditText met_ku_address;//服务地址

	/**
	 * Work order type; it holds whichever label the user last picked from its action sheet, and is
	 * posted as gongdanleixing.
	 */
	private TextView mtv_work_order;

	/**
	 * Rebuilt on each tap of the service item field; PositiveClickListener reads the confirmed
	 * ticks back from it, so it must be the builder behind the dialog that was just confirmed.
	 */
	private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;

	private TextView tvTitle;

	private RelativeLayout rlBtnBack;

	/**
	 * Built once in onCreate and shown again on each tap of the time field; onDateSet receives its
	 * result because the builder is given this activity as the callback.
	 */
	TimePickerDialog mDialogAll;

	/**
	 * Pattern used for the pick-up time text, which is posted unchanged as service_time, so
	 * changing it changes what the server receives.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Set when a request starts and cleared in both network callbacks, so taps on the next-step
	 * button made while a request is pending return early from commit.
	 */
	private boolean isCommitting;//是否提交订单

	/**
	 * Both are read once in onCreate with a null default and added to every order request as uid
	 * and token.
	 */
	private String uid;
	private String token;
	/**
	 * Loading view shown just before the POST and dismissed in each callback.
	 */
	CatLoadingView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order);
		// initView must run before initEvent: initEvent calls setOnClickListener on the fields
		// that initView fills, and on still-null fields those calls would throw.
		initView();
		initEvent();

		uid = SharedPreferencesUtils.getString(this,"uid",null);
		token = SharedPreferencesUtils.getString(this,"token",null);

		// 315360000000 ms is 3650 days of 86400000 ms each, ten 365-day years with no leap days.
		long tenYears = 315360000000L;
		// The picker allows times from the moment the screen is created up to ten years later, and
		// opens on that first moment.
		mDialogAll = new TimePickerDialog.Builder().setCallBack(this)
				.setCancelStringId("取消")
				.setSureStringId("确认")
				.setTitleStringId("选择时间")
				.setYearText("年")
				.setMonthText("月")
				.setDayText("日")
				.setHourText("时")
				.setMinuteText("分")
				.setCyclic(false)
				.setMinMillseconds(System.currentTimeMillis())
				.setMaxMillseconds(System.currentTimeMillis() + tenYears)
				.setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.cyan))
				.setType(Type.ALL)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
				.setWheelItemTextSize(12)
				.build();

		// Kept in a field so that commit and both network callbacks show and dismiss the same
		// instance.
		mView = new CatLoadingView();
	}

    private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_Title);
		tvTitle.setText("管家接车");

		rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
		// The back button simply closes the screen; nothing typed into the form is kept.
		rlBtnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();

			}});

		//客户车牌号码
		met_license_plate = (EditText) findViewById(R.id.et_license_plate);

		//客户车型
		met_models = (EditText) findViewById(R.id.et_models);

		//客户姓名
		met_customer_name = (EditText) findViewById(R.id.et_customer_name);

		//客户电话
		met_customer_call = (EditText) findViewById(R.id.et_customer_call);

		//保险公司
		mtv_insurance_company = (TextView) findViewById(R.id.tv_insurance_companys);

		//保险公司本区外区
		mtv_insurance_company_zone = (TextView) findViewById(R.id.tv_insurance_company_zone);

		//接车时间
		mtv_pick_up_car_time = (TextView) findViewById(R.id.tv_pick_up_car_time);

		//工单类型
		mtv_work_order = (TextView) findViewById(R.id.tv_work_order);

		//事故类型
		mtv_accident_types = (TextView) findViewById(R.id.tv_accident_types);

		//服务地址
		met_ku_address = (EditText) findViewById(R.id.et_ku_address);

		//换件或油补
		mtv_change_filling = (TextView) findViewById(R.id.tv_change_filling);

		//服务项目
		tv_service_project_d = (TextView) findViewById(R.id.tv_service_project_ds);

		//备注
		met_note = (EditText) findViewById(R.id.et_note);

		//下一步按钮
		mbt_next_step =(Button) findViewById(R.id.bt_next_step);
    }

	/**
	 * Every listener here is this activity, so all the taps meet in onClick and are told apart
	 * there by view id.
	 */
	private void initEvent() {
		mtv_insurance_company.setOnClickListener(this);
		mtv_pick_up_car_time.setOnClickListener(this);
		mtv_accident_types.setOnClickListener(this);
		mtv_change_filling.setOnClickListener(this);
		tv_service_project_d.setOnClickListener(this);
		mbt_next_step.setOnClickListener(this);
		mtv_work_order.setOnClickListener(this);
		mtv_insurance_company_zone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The choice cases only write a label into a view; nothing is checked or sent until the
		// next-step button is tapped.
		switch (v.getId()) {

            //保险公司
			case R.id.tv_insurance_companys:
				// Each item writes its own label as the company text, so the posted
				// insurance_company is exactly the label shown on that item.
				new ActionSheetDialog(this)
						.builder()
						.setTitle("请选择保险公司")
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("中国人保",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("中国人保");
									}
								})
						.addSheetItem("太平洋-万车大",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("太平洋-万车大");
									}
								})
						.addSheetItem("人寿海淀电销",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人寿海淀电销");
									}
								})
						.addSheetItem("安盛天平",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("安盛天平");
									}
								})
						.addSheetItem("中国平安",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("中国平安");
									}
								})
						.addSheetItem("人寿丰台",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人寿丰台");
									}
								})
						.addSheetItem("人保丰台",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人保丰台");
									}
								})
						.addSheetItem("人保CBD",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人保CBD");
									}
								})
						.addSheetItem("人寿",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人寿");
									}
								})
						.addSheetItem("人寿海淀",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("人寿海淀");
									}
								})
						.addSheetItem("太平洋-富邦",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company.setText("太平洋-富邦");
									}
								}).show();
				break;

            //保险本公司区域
			case R.id.tv_insurance_company_zone:
				// Unlike the other sheets, these items write a code rather than their label: 本区
				// writes "1" and 外区 writes "2", and that digit is what the field shows and what is
				// posted as insurance_company_type.
				new ActionSheetDialog(this)
						.builder()
						.setTitle("本区外区")
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("本区",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company_zone.setText("1");
									}
								})
						.addSheetItem("外区",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_insurance_company_zone.setText("2");
									}
								}).show();
				break;
				//选择时间
			case R.id.tv_pick_up_car_time:
				// The picked time arrives later through onDateSet rather than as a return value
				// here.
				mDialogAll.show(getSupportFragmentManager(), "time");
				break;

			case R.id.tv_work_order:
				new ActionSheetDialog(this)
						.builder()
						.setTitle("请选择工单类型")
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("保险直赔",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_work_order.setText("保险直赔");
									}
								})
						.addSheetItem("收费钣喷",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_work_order.setText("收费钣喷");
									}
								})
                .addSheetItem("收费机修",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mtv_work_order.setText("收费机修");
                            }
                        })
            .addSheetItem("免费维修",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mtv_work_order.setText("免费维修");
                        }
                    }).show();
		    break;

            //事故类型
			case R.id.tv_accident_types:
				// Each item writes its own label, commas included, so the posted y_accident_type
				// is the exact text shown, such as 双方,只接主车.
				new ActionSheetDialog(this)
						.builder()
						.setTitle("请选择事故类型")
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("单方事故",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_accident_types.setText("单方事故");
									}
								})
						.addSheetItem("双方,只接主车",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_accident_types.setText("双方,只接主车");
									}
								})
						.addSheetItem("双方,只接三者",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_accident_types.setText("双方,只接三者");
									}
								})
                .addSheetItem("双方,接主定三",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mtv_accident_types.setText("双方,接主定三");
                            }
                        })
            .addSheetItem("双方,都不接车",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mtv_accident_types.setText("双方,都不接车");
                        }
                    })
            .addSheetItem("双方,接三接主",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mtv_accident_types.setText("双方,接三接主");
                        }
                    })
        .addSheetItem("多方事故",
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        mtv_accident_types.setText("多方事故");
                    }
                })

	    .addSheetItem("返修",
		ActionSheetDialog.SheetItemColor.Blue,
		new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				mtv_accident_types.setText("返修");
			}
	    })

		.addSheetItem("无事故",
		ActionSheetDialog.SheetItemColor.Blue,
		new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				mtv_accident_types.setText("无事故");
			}
		}).show();

            break;

            //换件油补
			case R.id.tv_change_filling:
				// As with the other sheets, the label itself is the value: 油补50 is posted as the
				// string 油补50, not as a number.
				new ActionSheetDialog(this)
						.builder()
						.setTitle("请选择油补或换件")
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("无",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_change_filling.setText("无");
									}
								})
						.addSheetItem("换件无油补",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_change_filling.setText("换件无油补");
									}
								})
						.addSheetItem("油补50",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										mtv_change_filling.setText("油补50");
									}
								})
                .addSheetItem("油补100",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                mtv_change_filling.setText("油补100");
                            }
                        })
            .addSheetItem("油补200",
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mtv_change_filling.setText("油补200");
                        }
                    })

				.addSheetItem("油补300",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								mtv_change_filling.setText("油补300");
							}
						}).show();
		    break;

			//服务项目
			case R.id.tv_service_project_ds:
				// A new builder is made on every tap but is seeded with checkedServiceItems. Ticks
				// confirmed last time reappear; cancelling leaves checkedServiceItems unchanged.
				multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
				multiChoiceDialogBuilder.setTitle("请选择服务项目")
						.setMultiChoiceItems(serviceItems, checkedServiceItems, null, true)
						.setPositiveButton("确定", new PositiveClickListener())
						.setNegativeButton("取消", null)
						.create()
						.show();
				break;

			//下一步按钮
			case R.id.bt_next_step:
				// When flag is true this case has no break of its own, so control falls into
				// default and nothing happens.
				if (!flag){
					String plate = met_license_plate.getText().toString().trim();//车牌
					String models = met_models.getText().toString().trim();//车型
					String name = met_customer_name.getText().toString().trim();//用户姓名
					String customercall = met_customer_call.getText().toString().trim();//客户电话
					String insurancecompany = mtv_insurance_company.getText().toString().trim();//保险公司
					String tv_insurance_company_zone = mtv_insurance_company_zone.getText().toString().trim();//本区外区
					String pickupcartime = mtv_pick_up_car_time.getText().toString().trim();//时间
					String serviceaddress = met_ku_address.getText().toString().trim();//服务地址
					String tv_work_order = mtv_work_order.getText().toString().trim();//工单类型
					String accidenttypes = mtv_accident_types.getText().toString().trim();//事故类型 字符串
					String changefilling = mtv_change_filling.getText().toString().trim();//换件油补
					String serviceproject = tv_service_project_d.getText().toString().trim();//服务项目
					String note = met_note.getText().toString().trim();//备注


					// Length is counted in chars after trimming, so a plate of one Chinese
					// character plus six letters or digits is 7 and passes, while 6 or 8 fail.
					if (plate.isEmpty()||plate.length()!=7){
						Utils.showToastShort(this, "客户车牌号有误!");
						// Inside a switch, each break leaves the whole switch, so only the first
						// failing check shows its toast and commit is not reached.
						break;
					}
					if (models.isEmpty()){
						Utils.showToastShort(this, "请输客户车型!");
						break;
					}
					if (name.isEmpty()){
						Utils.showToastShort(this, "请输入客户姓名!");
						break;
					}
					// A number that is empty or does not begin with 1 gets this message, before
					// the length check below is reached.
					if (customercall.isEmpty()||!customercall.startsWith("1")){
						Utils.showToastShort(this, "请输入客户电话!");
						break;
					}
					// Only the length is left to fail here: for 1380013800, ten digits starting
					// with 1, the check above passes and this one shows the wrong-number toast,
					// while an 11-digit number starting with 1 gets through.
					if ((!customercall.isEmpty() && customercall.length() != 11) || (!customercall.isEmpty() && !customercall.startsWith("1"))) {
						Utils.showToastShort(this, "客户手机号码有误!");
						break;
					}

					if (insurancecompany.isEmpty()){
						Utils.showToastShort(this, "请选择保险公司!");
						break;
					}
					// Empty until one of the zone sheet's two items has been tapped, since that
					// sheet is what writes 1 or 2 into the field.
					if (tv_insurance_company_zone.isEmpty()){
						Utils.showToastShort(this, "请选择保险本区外区");
						break;
					}
					// Filled only through onDateSet, so the user must confirm the picker at least
					// once.
					if (pickupcartime.isEmpty()){
						Utils.showToastShort(this, "请选择时间!");
						break;
					}
					if (serviceaddress.isEmpty()){
						Utils.showToastShort(this, "请输入服务地址!");
						break;
					}
					if (tv_work_order.isEmpty()){
						Utils.showToastShort(this, "请选择工单类型!");
						break;
					}
					if (accidenttypes.isEmpty()){
						Utils.showToastShort(this, "请选择事故类型!");
						break;
					}
					if (changefilling.isEmpty()){
						Utils.showToastShort(this, "请选择换件或油补!");
						break;
					}
					// Empty until the multi-choice dialog has been confirmed, because only
					// PositiveClickListener writes this field.
					if (serviceproject.isEmpty()){
						Utils.showToastShort(this, "请选择服务项目!");
						break;
					}
					// The order type is always 0 on this path and is posted as the string "0".
					int servicetype = 0;
					if (plate!=null&&models!=null&&name!=null&&customercall!=null&&insurancecompany!=null&&tv_insurance_company_zone
							!=null&& pickupcartime!=null && serviceaddress!=null&& tv_work_order!=null&& accidenttypes!=null
							&& changefilling!=null&&serviceproject!=null&&note!=null){
						// The note is not checked above, so an empty note is posted as an empty
						// remarks value.
						commit(plate,models,name,customercall,insurancecompany,tv_insurance_company_zone,
								pickupcartime,serviceaddress,tv_work_order,accidenttypes,changefilling,serviceproject,note,servicetype);
					}
					break;
				}
			default:
				break;
		}
	}
     private boolean flag = false;
	/**
	 * Arguments are posted in the order of the parameters, each under its own server key; the
	 * caller has already trimmed and checked them.
	 */
	public void commit(String plate,String models,String name,String customercall
			,String insurancecompany,String tv_insurance_company_zone,
							   String pickupcartime, String serviceaddress,String tv_work_order,
							   String accidenttypes,String changefilling,String serviceproject,String note,int servicetype) {
		// The request is skipped when checkNet() returns true or a commit is already pending; both
		// cases return before the guard is set, so they leave it unchanged.
		if (checkNet() || isCommitting)
			return;
		// Set before any request work so a second tap before a callback runs sees it and returns.
		isCommitting = true;

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", token);
		params.addBodyParameter("y_car_brand", plate);//客户车牌
		params.addBodyParameter("y_car_type", models);//客户车型
		params.addBodyParameter("y_user_name", name);//客户姓名
		params.addBodyParameter("tel", customercall);//客户电话
		params.addBodyParameter("insurance_company", insurancecompany);//所选保险公司
		params.addBodyParameter("insurance_company_type", tv_insurance_company_zone);//保险公司本区外区
		params.addBodyParameter("service_time", pickupcartime);//接车时间
		params.addBodyParameter("service_place",serviceaddress);//服务地点
		params.addBodyParameter("gongdanleixing", tv_work_order);//工单类型
		params.addBodyParameter("y_accident_type", accidenttypes);//事故类型
		params.addBodyParameter("y_oil_fill_change", changefilling);//换件油补
		params.addBodyParameter("y_service_items", serviceproject);//所选项目
		params.addBodyParameter("remarks", note);//备注

		// The form's hidden values go last: the order type and a client source taken from
		// Constants.
		params.addBodyParameter("service_type", String.valueOf(servicetype));//订单类型
		params.addBodyParameter("client_source", Constants.ANDROID);//客户来源1
		// Shown before the POST is started so it is up by the time either callback dismisses it.
		mView.show(PlaceOrderActivity.this.getSupportFragmentManager(), "");
		// The reply is handled in the two callbacks below; commit itself returns right after the
		// request is queued.
		HttpFactory.httpPOST("https://www.carservice.example/app.php/In_app_reservation", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request shows no message; clearing the guard lets the user tap the
				// next-step button again with the same form contents.
				mView.dismiss();
				isCommitting = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The guard is cleared before the reply is read, so whatever the reply holds, a
				// later tap can submit again.
				mView.dismiss();
				isCommitting = false;
				// A reply with no body takes the else branch and gets the same server-error toast
				// as a non-1 code.
				if (responseInfo.result != null) {

					final ReturnValueBean returnvalueBean = Utils
							.json2Bean(responseInfo.result, ReturnValueBean.class);

					// Only code 1 counts as success; any other value keeps the user on the form
					// with everything they typed still in place.
					if (returnvalueBean.code == 1) {
						Utils.showToastShort(PlaceOrderActivity.this, "下单成功!");
						// After success the main screen is started and this one is finished, so
						// going back does not return to the filled form.
						Intent intent = new Intent(PlaceOrderActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						mView.dismiss();
						Utils.showToastShort(PlaceOrderActivity.this,
								"登陆失败服务器异常!");
					}
				} else {
					mView.dismiss();
					Utils.showToastShort(PlaceOrderActivity.this, "登陆失败服务器异常!");
				}
			}
		});
	}


	/**
	 * Runs only on the positive button; the negative button is given no listener, so cancelling
	 * leaves the field text and the stored ticks as they were.
	 */
	class PositiveClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts empty, so if nothing is ticked the field is set to an empty string and the
			// next-step check asks for a service item again.
			String service_projects = "";
			// The checked state is stored back in checkedServiceItems so the next time the dialog
			// opens it shows the same choices.
			checkedServiceItems = multiChoiceDialogBuilder.getCheckedItems();
			// Each ticked label is added with a comma after it, so ticks at 0 and 2 give 接车,内饰精洗,
			// with a trailing comma that is posted as it is.
			for (int i = 0; i < checkedServiceItems.length; i++) {
				if (checkedServiceItems[i]) {
					service_projects += serviceItems[i] +",";
				}
			}
			// Only this write fills the service item field that the next-step check and
			// y_service_items read.
			tv_service_project_d.setText(service_projects);
		}
	}

	/**
	 * Filled in initView like the fields above; they are read by initEvent, onClick and
	 * PositiveClickListener.
	 */
	private EditText met_note;
	private TextView tv_service_project_d;
	private TextView mtv_accident_types;
	private TextView mtv_change_filling;
	private Button mbt_next_step;

	/**
	 * Item labels, matched to checkedServiceItems by index. The joined labels are posted as
	 * y_service_items.
	 */
	private String[] serviceItems = new String[]{ "接车" , "免费项目" , "内饰精洗" , "封釉" , "附加验车" ,
			"收费保养" , "收费镀晶" , "1月活动" , "2月活动" , "3月活动" , "4月活动" , "5月活动" , "6月活动" ,
			"7月活动" , "8月活动" , "9月活动" , "10月活动" , "11月活动" , "12月活动"};
	/**
	 * Entry 0 is true, so 接车 is ticked the first time the dialog opens, before anything has been
	 * confirmed.
	 */
	private boolean[] checkedServiceItems = new boolean[]{ true , false , false , false , false , false , false , false ,
			false , false , false , false , false , false , false , false , false , false , false , false};

	/**
	 * Formats with sf in the device's default time zone, so 0 gives 1970-01-01 00:00:00 on a UTC
	 * device and a shifted time elsewhere.
	 */
	public String getDateToString(long time) {
		Date d = new Date(time);
		return sf.format(d);
	}

	/**
	 * Called by mDialogAll when the user confirms; the picked time replaces any earlier text in
	 * the field.
	 */
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		String text = getDateToString(millseconds);
		mtv_pick_up_car_time.setText(text);
	}

}
