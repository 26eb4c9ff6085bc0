/*
 * Logs the user in with a phone number and an SMS code. Tapping the send-code button checks the
 * number and posts it to the SMS endpoint. A success reply starts a 60-second countdown on that
 * button. Tapping login posts the number, the code and the device ANDROID_ID. A success reply
 * saves the returned account fields in shared preferences, opens MainActivity and closes this
 * screen. The flag field is shared by the click handler, both request callbacks and the timer, and
 * it blocks repeated send-code requests. The CatLoadingView is shown before each request and is
 * dismissed in its callbacks, except after a successful login.
 */
package cn.com.ralsaro.enterprise.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.BaseActivity;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.LoginBean;
import cn.com.ralsaro.enterprise.android.bean.SmsBean;
import cn.com.ralsaro.enterprise.android.common.PhoneNumberHolderImpl;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.utils.Constants;
import cn.com.ralsaro.enterprise.android.utils.PhoneEdit;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 登录界面
 *
 */
public class PhoneLoginActivity extends BaseActivity {
    private PhoneEdit et_phone_user;//手机号
    private EditText et_phone_yzm;//手机验证码
    /**
     * Created in initEvent and started only after the server accepts a send-code request. It is
     * cancelled when login succeeds.
     */
    private TimeCount time;
    private Button bt_phone_yzm;//发送验证码
    private Button login;
    CatLoadingView mView;
    private String phone;
    /**
     * Becomes true when a send-code request is issued. It is reset to false when that request
     * fails, when the server rejects it, or when the countdown finishes. While it is true, taps on
     * the send-code button do nothing.
     */
    private boolean flag = false;//判断点击次数
    private TextView tvTitle;
    private RelativeLayout rlBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Holds the number saved under "phone" by an earlier successful login, or null if there is
        // none. onClick does not use this field; it reads the input box into a local of the same
        // name.
        phone = SharedPreferencesUtils.getString(PhoneLoginActivity.this, "phone", null);
        initView();
        initEvent();
        mView = new CatLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the phone field a new PhoneNumberHolderImpl on every resume, so this repeats each
        // time the activity returns to the foreground.
        et_phone_user.readPhoneNumber(new PhoneNumberHolderImpl());
    }

    // 初始化组件
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_Title);
        tvTitle.setText("手机验证");
        et_phone_user = (PhoneEdit) findViewById(R.id.et_phone_user);//手机号
        bt_phone_yzm = (Button) findViewById(R.id.bt_phone_yzm);//发送验证码
        rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        et_phone_yzm = (EditText) findViewById(R.id.et_phone_yzm);//验证码输入框
        login = (Button) findViewById(R.id.login);//登录按钮
        // 读取是否是保险业务（结果未使用）
        getIntent().getBooleanExtra("isInsure", false);
    }

    // 初始化事件
    private void initEvent() {
        bt_phone_yzm.setOnClickListener(this);
        login.setOnClickListener(this);
        rlBtnBack.setVisibility(View.GONE);
        // The timer runs for 60000 ms and ticks every 1000 ms, so the button label counts down
        // about once a second for one minute.
        time = new TimeCount(60000, 1000);

        et_phone_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et_phone_yzm.getText().toString().trim() != null) {

                    login.setClickable(true);
                } else {

                    et_phone_yzm.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches below use this trimmed input-box value, not the phone field.
        String phone = et_phone_user.getText().toString().trim();//获取手机号
        switch (v.getId()) {
            case R.id.bt_phone_yzm:
                // Skips the whole send-code path while a request is in flight or the countdown is
                // running.
                if (!flag) {
                    //判断是否链接网络
                    if (!checkNet()) {
                        if (phone != null) {
                            if (phone == null || "".equals(phone) || "".equals(phone.trim())) {
                                Utils.showToastShort(PhoneLoginActivity.this, "请输入手机号!");
                            } else if (phone.length() != 11 || !phone.startsWith("1")) {
                                Utils.showToastShort(PhoneLoginActivity.this, "手机号码有误!");
                            } else {
                                // The flag is set before the request goes out, so a second tap
                                // during the request is ignored.
                                flag = true;
                                requestLogin(phone);  //发送验证码
                            }
                        } else {
                            flag = true;
                        }
                    }
                }
                break;
            //登陆
            case R.id.login:
                // 获取手机的设备号
                String android_id = Settings.Secure.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID);
                //获取验证码
                String pwd = et_phone_yzm.getText().toString().trim();
                if (pwd != null || phone != null) {
                    // The phone is checked before the code, so a tap with both empty shows only
                    // the phone toast. Each toast breaks out of the switch before login is called.
                    if (phone == null || "".equals(phone) || "".equals(phone.trim())) {
                        Utils.showToastShort(PhoneLoginActivity.this, "请输入手机号!");
                        break;
                    } else if (pwd == null || "".equals(pwd) || "".equals(pwd.trim())) {
                        Utils.showToastShort(PhoneLoginActivity.this, "请输入验证码!");
                        break;
                    }
                }
                if (phone != null && pwd != null) {
                    login(phone, pwd, android_id);
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    public void requestLogin(String phone) {
        if (!checkNet()) {
            mView.show(getSupportFragmentManager(), "");
            // The phone is URL-encoded into the query. The JSON reply is parsed into SmsBean, and
            // its code is compared with Constants.CODE.
            HttpFactory.httpPOST("https://api.example/app.php/In_app_login/msg?mobile=" + Uri.encode(phone),
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {
                            mView.dismiss();
                            flag = false;
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.result != null) {
                                SmsBean mMsgBean = Utils.json2Bean(responseInfo.result, SmsBean.class);
                                if (mMsgBean.getCode().equals(Constants.CODE)) {
                                    // After a successful send, flag stays true, and only
                                    // TimeCount.onFinish clears it 60 s later.
                                    time.start();
                                    mView.dismiss();
                                    Utils.showToastShort(PhoneLoginActivity.this, "验证码已发送，请注意查收!");
                                } else {
                                    mView.dismiss();
                                    flag = false;
                                    // On rejection, the server's message from getSuccess() is
                                    // shown, and flag is cleared so the user can retry at once.
                                    Utils.showToastShort(PhoneLoginActivity.this, mMsgBean.getSuccess());
                                }
                            } else {
                                mView.dismiss();
                                flag = false;
                                Utils.showToastShort(PhoneLoginActivity.this, "请稍后再试!");
                            }
                        }
                    });
        }
    }


    /**
     * 登陆
     */
    public void login(final String phone, final String pwd, String android_id) {
        if (!checkNet()) {
            mView.show(getSupportFragmentManager(), "");
            // The number and the code are URL-encoded into the query. The JSON reply is parsed
            // into LoginBean, and its code is compared with Constants.CODE.
            HttpFactory.httpPOST("https://api.example/app.php/In_app_login/login1_2?telname=" + Uri.encode(phone)
                            + "&password=" + Uri.encode(pwd) + "&udid=" + android_id,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {

                            mView.dismiss();
                            Utils.showToastShort(PhoneLoginActivity.this, "服务器异常!");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.result != null) {
                                LoginBean mLoginBean = Utils.json2Bean(responseInfo.result, LoginBean.class);
                                if (mLoginBean.getCode().equals(Constants.CODE)) {
                                    SharedPreferencesUtils.putBoolean(PhoneLoginActivity.this, "loginsuccess", true);
                                    SharedPreferencesUtils.putString(PhoneLoginActivity.this, "uid", mLoginBean.getUid());
                                    // This "phone" entry is the one onCreate reads on the next
                                    // launch.
                                    SharedPreferencesUtils.putString(PhoneLoginActivity.this, "phone", phone);
                                    SharedPreferencesUtils.putString(PhoneLoginActivity.this, "token", mLoginBean.getToken());
                                    SharedPreferencesUtils.putString(PhoneLoginActivity.this, "user_priv", mLoginBean.getUser_priv());
                                    SharedPreferencesUtils.putString(PhoneLoginActivity.this, "dept_id", mLoginBean.getDept_id());
                                    Intent intent = new Intent(
                                            PhoneLoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    // Cancelling stops any further onTick/onFinish calls from
                                    // touching the button after this activity finishes.
                                    time.cancel();
                                    finish();
                                } else {
                                    Utils.showToastShort(PhoneLoginActivity.this, mLoginBean.getSuccess());
                                    mView.dismiss();
                                }
                            } else {
                                Utils.showToastShort(PhoneLoginActivity.this, "请稍后再试!");
                                mView.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Non-static inner class, so its callbacks can update bt_phone_yzm and flag on this activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs once when the 60 s run out. It restores the label, re-enables the button and clears
         * flag so a new code can be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            bt_phone_yzm.setText("验证");
            bt_phone_yzm.setClickable(true);
            flag = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables the button on every tick and shows whole seconds left by integer division.
            // For example, 42500 ms shows "42秒".
            bt_phone_yzm.setClickable(false);
            bt_phone_yzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
