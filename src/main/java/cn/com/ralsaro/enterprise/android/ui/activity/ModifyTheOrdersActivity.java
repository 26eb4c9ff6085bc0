/*
 * Lets the user edit an existing pick-up order. onCreate fills the form from Intent extras. The
 * time field opens a date-time wheel, the accident-type field opens a fixed list of choices, and
 * the submit button checks the fields before commit posts them with the stored uid and token. The
 * isCommitting field is shared between commit and its HTTP callbacks to stop duplicate
 * submissions. A response with code 1 opens MainActivity and closes this screen.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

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
 * Serves as its own click listener for the time, accident-type and submit views, and as the date
 * callback of the picker that onCreate builds.
 */
public class ModifyTheOrdersActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    private TextView tvTitle;
    private RelativeLayout rlBtnBack;
    private EditText x_et_license_plate; //车牌号
    private EditText x_et_customer_name; //客户姓名
    private EditText x_et_customer_call; //客户电话
    private TextView x_tv_pick_up_car_time; //接车时间
    private TextView x_tv_service_address; //服务地址
    private TextView x_tv_accident_types; //事故类型
    private EditText x_et_note;//备注信息
    private Button mbt_next_step;
    private String uid;
    private String token;
    /**
     * True from the moment a request starts until either callback runs; commit returns early while
     * it is set, so a second tap during a request sends nothing.
     */
    private boolean isCommitting;
    TimePickerDialog mDialogAll;
    CatLoadingView mView;
    /**
     * Shared formatter used by getDateToString; its pattern gives text of the form year-month-day
     * hour:minute:second, and onDateSet puts that text in the time field that is later sent as
     * service_time.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean flag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_the_orders);
        // Both default to null when nothing has been saved under the key; they are read once here
        // and sent with every commit.
        uid = SharedPreferencesUtils.getString(this, "uid", null);
        token = SharedPreferencesUtils.getString(this, "token", null);
        // The extras use the same keys as the request parameters in commit, so the form opens with
        // the order's current values and resubmits them unless edited.
        String y_accident_type = getIntent().getStringExtra("y_accident_type");
        String y_car_brand = getIntent().getStringExtra("y_car_brand");
        String y_user_name = getIntent().getStringExtra("y_user_name");
        String tel = getIntent().getStringExtra("tel");
        String service_place = getIntent().getStringExtra("service_place");
        String service_time = getIntent().getStringExtra("service_time");
        String remarks = getIntent().getStringExtra("remarks");
        initView();
        initEvent();

        // These setText calls must come after initView, which assigns the fields; a missing extra
        // gives null, which a TextView shows as empty text.
        x_et_license_plate.setText(y_car_brand);
        x_tv_pick_up_car_time.setText(service_time);
        x_tv_accident_types.setText(y_accident_type);
        x_et_customer_name.setText(y_user_name);
        x_et_customer_call.setText(tel);
        x_tv_service_address.setText(service_place);
        x_et_note.setText(remarks);
        //双保险,设置最大时间和最小时间

        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        //时间选择器
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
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
        // Created once and reused: commit shows it before each request and the callbacks dismiss
        // it.
        mView = new CatLoadingView();
    }


    /**
     * Looks up every form view and wires the back button to finish; onCreate depends on these
     * fields being set before it fills them.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_Title);
        tvTitle.setText("接车修改信息");
        rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        rlBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        x_et_license_plate = (EditText) findViewById(R.id.et_license_plate_xg);
        x_et_customer_name = (EditText) findViewById(R.id.et_customer_name_xg);
        x_et_customer_call = (EditText) findViewById(R.id.et_customer_call_xg);
        x_tv_pick_up_car_time = (TextView) findViewById(R.id.tv_pick_up_car_time_xg);
        // The layout view must be an EditText for this cast to succeed, even though the field is
        // typed as TextView, so the address stays editable.
        x_tv_service_address = (EditText) findViewById(R.id.tv_service_address_xg);
        x_et_note = (EditText) findViewById(R.id.et_note_xg);
        x_tv_accident_types = (TextView) findViewById(R.id.tv_accident_types_xg);
        mbt_next_step = (Button) findViewById(R.id.bt_next_step_xg);
    }

    /**
     * Only these three views route to onClick below; the back button has its own listener from
     * initView.
     */
    private void initEvent() {
        x_tv_pick_up_car_time.setOnClickListener(this);
        x_tv_accident_types.setOnClickListener(this);
        mbt_next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick_up_car_time_xg:
                // Each tap shows the same dialog built in onCreate; the picked value arrives in
                // onDateSet.
                mDialogAll.show(getSupportFragmentManager(), "time");
                break;
            case R.id.tv_accident_types_xg:
                // The chosen item's text becomes the label text, and commit sends that text as
                // y_accident_type, so renaming an item changes the submitted value.
                new ActionSheetDialog(this).builder().setTitle("请选择事故类型").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("单方事故", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("单方事故");
                    }
                }).addSheetItem("双方,只接主车", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("双方,只接主车");
                    }
                }).addSheetItem("双方,只接三者", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("双方,只接三者");
                    }
                }).addSheetItem("双方,接主定三", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("双方,接主定三");
                    }
                }).addSheetItem("双方,都不接车", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("双方,都不接车");
                    }
                }).addSheetItem("双方,接三接主", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("双方,接三接主");
                    }
                }).addSheetItem("多方事故", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("多方事故");
                    }
                }).addSheetItem("返修", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("返修");
                    }
                }).addSheetItem("无事故", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        x_tv_accident_types.setText("无事故");
                    }
                }).show();
                break;
            case R.id.bt_next_step_xg:
                if (!flag) {
                    String plate = x_et_license_plate.getText().toString().trim();
                    String name = x_et_customer_name.getText().toString().trim();
                    String customercall = x_et_customer_call.getText().toString().trim();
                    String pickupcartime = x_tv_pick_up_car_time.getText().toString().trim();
                    String serviceaddress = x_tv_service_address.getText().toString().trim();
                    String accidenttypes = x_tv_accident_types.getText().toString().trim();
                    String note = x_et_note.getText().toString().trim();
                    // The order id is read from the Intent at each submit rather than kept in a
                    // field, and is passed to commit unchanged as the id parameter.
                    String id = getIntent().getStringExtra("id");
                    // 车牌号有误只提示, 不阻止提交
                    if (plate.isEmpty() || plate.length() != 7) {
                        Utils.showToastShort(this, "客户车牌号有误!");
                    }
                    // Validation stops at the first blocking failure: break leaves the switch, so
                    // only that toast shows and commit is not reached.
                    if (name.isEmpty()) {
                        Utils.showToastShort(this, "请输入客户姓名!");
                        break;
                    }
                    // 非手机号只提示, 不阻止提交
                    if (customercall.isEmpty() || !customercall.startsWith("1")) {
                        Utils.showToastShort(this, "请输入客户电话!");
                    } else if (customercall.isEmpty() || customercall.length() != 11 || !customercall.startsWith("1")) {
                        Utils.showToastShort(this, "客户手机号码有误!");
                        break;
                    }
                    // The time text is either the prefilled extra or text from onDateSet; it is
                    // only checked for emptiness, not parsed.
                    if (pickupcartime.isEmpty()) {
                        Utils.showToastShort(this, "请选择时间!");
                        break;
                    }
                    if (serviceaddress.isEmpty()) {
                        Utils.showToastShort(this, "请输入服务地址!");
                        break;
                    }
                    if (accidenttypes.isEmpty()) {
                        Utils.showToastShort(this, "请输入事故类型!");
                        break;
                    }
                    if (plate == null || name == null || customercall == null || pickupcartime == null || serviceaddress == null || accidenttypes == null || note == null) {
                        return;
                    }
                    // Reached only when the name, the phone length, the time, the address and the
                    // type all pass; the plate and phone-prefix checks above only show a toast and
                    // do not stop this call.
                    commit(plate, name, customercall, pickupcartime, serviceaddress, accidenttypes, note, id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form body, shows the loading view and posts it; the parameter names mirror the
     * Intent extras read in onCreate, plus uid, token and the client source.
     */
    public void commit(String plate, String name, String customercall, String pickupcartime, String serviceaddress, String accidenttypes, String note, String id) {
        // Returns with nothing sent when checkNet() returns true or a previous request has not yet
        // called back.
        if (checkNet() || isCommitting) {
            return;
        }
        // Set before the request starts so taps arriving before a callback are dropped.
        isCommitting = true;
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("uid", uid);
        rp.addBodyParameter("y_car_brand", plate);
        rp.addBodyParameter("y_user_name", name);
        rp.addBodyParameter("tel", customercall);
        rp.addBodyParameter("y_accident_type", accidenttypes);
        rp.addBodyParameter("service_place", serviceaddress);
        rp.addBodyParameter("service_time", pickupcartime);
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("id", id);
        rp.addBodyParameter("remarks", note);
        rp.addBodyParameter("client_source", Constants.ANDROID);
        // Shown before the post and dismissed in every callback path, so the screen stays covered
        // until the server answers.
        mView.show(getSupportFragmentManager(), "");
        HttpFactory.httpPOST("https://www.carservice.example/app.php/In_order_save", rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                //获取失败
                mView.dismiss();
                // Cleared on failure so the user can tap submit again; no message is shown here.
                isCommitting = false;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mView.dismiss();
                isCommitting = false;
                // A null body gets the same toast as a non-1 code, and the screen stays open for
                // another try.
                if (responseInfo.result != null) {
                    // The body is parsed into ReturnValueBean, and only code 1 counts as success.
                    ReturnValueBean returnvalueBean = Utils.json2Bean(responseInfo.result, ReturnValueBean.class);
                    if (returnvalueBean.code == 1) {
                        Utils.showToastShort(ModifyTheOrdersActivity.this, "订单修改成功!");
                        mView.dismiss();
                        // On success a fresh MainActivity is started and this screen finished, so
                        // pressing back does not return to the edited form.
                        Intent intent = new Intent(ModifyTheOrdersActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        mView.dismiss();
                        Utils.showToastShort(ModifyTheOrdersActivity.this, "登陆失败服务器异常!");
                    }
                } else {
                    mView.dismiss();
                    Utils.showToastShort(ModifyTheOrdersActivity.this, "登陆失败服务器异常!");
                }
            }
        });
    }

    /**
     * The picker built in onCreate allows times from the moment it was built up to ten 365-day
     * years later (10 × 365 × 86,400,000 = 315,360,000,000 ms), so leap days make the real span a
     * few days shorter than ten calendar years.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = getDateToString(millseconds);
        x_tv_pick_up_car_time.setText(text);
    }

    /**
     * Converts epoch milliseconds to text in the device's default time zone, since sf is created
     * without a zone.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
}
