/*
 * Hosts four bottom tabs, each showing one fragment in content_layout, and on start asks the
 * server whether this account is logged in on another device. onCreate looks up the views, adds
 * the order fragment as the first tab, then posts the stored uid and token with the device's
 * ANDROID_ID. A reply whose code matches CODE_ONLY_LOGIN opens a dialog to log in again or quit.
 * Tab clicks go through onClick to per-tab methods that create their fragment lazily, switch
 * through addOrShowFragment and recolor all four tabs. Current_Fragment is shared state that
 * initTab must set before any switch, because every switch hides it.
 */
package cn.com.ralsaro.enterprise.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.bean.OnlyLoginBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.ComprehenFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.MessageFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.MineFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.OrderFragment;
import cn.com.ralsaro.enterprise.android.utils.Constants;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.prompt.AlertDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 首页面（4个tab）activity
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    //tab的父布局
    private RelativeLayout OrderLayout;
    private RelativeLayout PickUpTheCarLayout;
    private RelativeLayout NoticeLayout;
    private RelativeLayout MyInformationLayout;
    //tab的图标
    private ImageView OrderIV;
    private ImageView PickUpTheCarIV;
    private ImageView NoticeIV;
    private ImageView MyInformationIV;
    //tab的文字
    private TextView OrderTV;
    private TextView PickUpTheCarTV;
    private TextView NoticeTV;
    private TextView MyInformationTV;
    //fragment
    private Fragment TheOrder_Fragment;
    /**
     * Tab fragments are created on first selection and then kept, hidden when not current, for the
     * activity's lifetime; only the order fragment is created in initTab.
     */
    private Fragment PickUpTheCar_Fragment;
    private Fragment Notice_Fragment;
    private Fragment MyInformation_Fragment;
    //记录Current_Fragment
    private Fragment Current_Fragment;
    /**
     * Read once in onCreate from SharedPreferences; uid and token go into the one-login URL, and a
     * missing value is concatenated as the text "null".
     */
    private boolean isLogin;
    private String uid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复旧的 fragment: initTab 会重新添加它们
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // initUI must run before initTab, because initTab sets images and colors on the views that
        // initUI looks up.
        initUI();
        initTab();

        isLogin = SharedPreferencesUtils.getBoolean(this, "loginsuccess", false);
        uid = SharedPreferencesUtils.getString(this, "uid", null);
        token = SharedPreferencesUtils.getString(this, "token", null);
        //获取设备号
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The check runs on every onCreate, and its result acts only through the callback in
        // one_login.
        one_login(android_id);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends uid, token and udid as query parameters with no request body. A network failure is
     * ignored and a null response shows a toast. A response whose parsed code equals
     * Constants.CODE_ONLY_LOGIN opens the dialog, while a null bean or any other code leaves the
     * screen unchanged.
     */
    private void one_login(String android_id) {
        HttpFactory.httpPOST("https://www.carbutler.example/app.php/In_app_only_login" + "?uid=" + uid + "&token=" + token + "&udid=" + android_id, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null) {
                    String result = responseInfo.result;
                    OnlyLoginBean mOnlyLoginBean = Utils.json2Bean(result, OnlyLoginBean.class);
                    if (mOnlyLoginBean != null && Constants.CODE_ONLY_LOGIN.equals(mOnlyLoginBean.getCode())) {
                        // setCancelable(false) stops back presses or outside taps from closing the
                        // dialog, so the user must choose one of the two buttons.
                        new AlertDialog(MainActivity.this).builder().setCancelable(false).setTitle("温馨提示").setMsg("您的账号已在另一台设备登陆!")
                                .setPositiveButton("重新登陆", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clears the login flag and the stored identity values
                                        // before opening PhoneLoginActivity, so the old session is
                                        // no longer marked as logged in; finish takes this screen
                                        // off the back stack.
                                        SharedPreferencesUtils.putBoolean(MainActivity.this, "loginsuccess", false);
                                        SharedPreferencesUtils.putString(MainActivity.this, "dept_id", null);
                                        SharedPreferencesUtils.putString(MainActivity.this, "user_priv", null);
                                        SharedPreferencesUtils.putString(MainActivity.this, "token", null);
                                        SharedPreferencesUtils.putString(MainActivity.this, "uid", null);
                                        Intent intent = new Intent(MainActivity.this, PhoneLoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("退出管家", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quitting only closes this activity; the stored uid and token
                                // stay, so the next start sends them again and repeats the check.
                                finish();
                            }
                        }).show();
                    }

                } else {
                    Utils.showToastShort(MainActivity.this, "服务器异常，请稍后再试!");
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    private long clickTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFlag = false;
        // Every back press is consumed and returns true, so the default back handling never closes
        // the activity directly; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            isFlag = true;
        } else {
            isFlag = super.onKeyDown(keyCode, event);
        }
        return isFlag;
    }

    private void exit() {
        // Example: a toast is shown at 10,000 ms; a press at 11,500 (difference 1,500) finishes,
        // while one at 12,500 (difference 2,500) shows the toast again and restarts the window. A
        // difference of exactly 2,000 also finishes.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次返回关闭管家", Toast.LENGTH_SHORT)
                    .show();
            clickTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    //初始化组件
    private void initUI() {
        OrderLayout = (RelativeLayout) findViewById(R.id.rl_order);
        PickUpTheCarLayout = (RelativeLayout) findViewById(R.id.rl_pick_up_the_car);
        NoticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        MyInformationLayout = (RelativeLayout) findViewById(R.id.lr_my_information);

        // All four tab containers send clicks to this activity's onClick, which dispatches on the
        // view id.
        OrderLayout.setOnClickListener(this);
        PickUpTheCarLayout.setOnClickListener(this);
        NoticeLayout.setOnClickListener(this);
        MyInformationLayout.setOnClickListener(this);

        OrderIV = (ImageView) findViewById(R.id.iv_order);
        PickUpTheCarIV = (ImageView) findViewById(R.id.iv_pick_up_the_car);
        NoticeIV = (ImageView) findViewById(R.id.iv_notice);
        MyInformationIV = (ImageView) findViewById(R.id.iv_information);

        OrderTV = (TextView) findViewById(R.id.tv_order);
        PickUpTheCarTV = (TextView) findViewById(R.id.tv_pick_up_the_car);
        NoticeTV = (TextView) findViewById(R.id.tv_notice);
        MyInformationTV = (TextView) findViewById(R.id.tv_information);
    }

    //初始化Fragment
    private void initTab() {
        if (TheOrder_Fragment == null) TheOrder_Fragment = new OrderFragment();
        // Adds the fragment with its own commit instead of calling addOrShowFragment, because
        // there is no current fragment to hide yet; this is where Current_Fragment first becomes
        // non-null.
        if (!TheOrder_Fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, TheOrder_Fragment).commit();
            Current_Fragment = TheOrder_Fragment;

            //选择TheOrder_Fragment显示
            OrderIV.setImageResource(R.drawable.the_order_one);
            OrderTV.setTextColor(getResources().getColor(R.color.bottomtab_press));
            // Same highlight state as ClickTheOrderLayout: the selected tab gets its "_one"
            // drawable and bottomtab_press, and the other tabs get their plain drawable and
            // bottomtab_normal.
            PickUpTheCarIV.setImageResource(R.drawable.pick_up_the_car);
            PickUpTheCarTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            NoticeIV.setImageResource(R.drawable.notice);
            NoticeTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            MyInformationIV.setImageResource(R.drawable.my_information);
            MyInformationTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        }
    }

    //切换fragment
    @Override
    public void onClick(View v) {
        // Each case maps a container id registered in initUI to its tab method; lr_my_information
        // is the id registered for the last tab.
        switch (v.getId()) {
            case R.id.rl_order:
                ClickTheOrderLayout();
                break;
            case R.id.rl_pick_up_the_car:
                ClickPickUpTheCarLayout();
                break;
            case R.id.rl_notice:
                ClickNoticeLayout();
                break;
            case R.id.lr_my_information:
                ClickMyInformationLayout();
                break;
            default:
                break;
        }
    }
    //显示订单页面
    private void ClickTheOrderLayout() {
        // A transaction is begun on every click, even when this tab is already current; in that
        // case addOrShowFragment returns without committing it.
        if (TheOrder_Fragment == null) TheOrder_Fragment = new OrderFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(fragmentTransaction, TheOrder_Fragment);

        // All four icons and colors are reset on each click, not just the old and new tab, so the
        // bar stays consistent whatever was selected before.
        OrderIV.setImageResource(R.drawable.the_order_one);
        OrderTV.setTextColor(getResources().getColor(R.color.bottomtab_press));
        PickUpTheCarIV.setImageResource(R.drawable.pick_up_the_car);
        PickUpTheCarTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        NoticeIV.setImageResource(R.drawable.notice);
        NoticeTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        MyInformationIV.setImageResource(R.drawable.my_information);
        MyInformationTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }
    //显示综合页面
    private void ClickPickUpTheCarLayout() {
        // Same pattern as the order tab: create lazily, switch, then highlight only this tab.
        if (PickUpTheCar_Fragment == null) PickUpTheCar_Fragment = new ComprehenFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(fragmentTransaction, PickUpTheCar_Fragment);

        OrderIV.setImageResource(R.drawable.the_order);
        OrderTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        PickUpTheCarIV.setImageResource(R.drawable.pick_up_the_car_one);
        PickUpTheCarTV.setTextColor(getResources().getColor(R.color.bottomtab_press));
        NoticeIV.setImageResource(R.drawable.notice);
        NoticeTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        MyInformationIV.setImageResource(R.drawable.my_information);
        MyInformationTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }
    //显示消息页面
    private void ClickNoticeLayout() {
        // The notice tab hosts a MessageFragment, created on first selection.
        if (Notice_Fragment == null) Notice_Fragment = new MessageFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(fragmentTransaction, Notice_Fragment);

        OrderIV.setImageResource(R.drawable.the_order);
        OrderTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        PickUpTheCarIV.setImageResource(R.drawable.pick_up_the_car);
        PickUpTheCarTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        NoticeIV.setImageResource(R.drawable.notice_one);
        NoticeTV.setTextColor(getResources().getColor(R.color.bottomtab_press));
        MyInformationIV.setImageResource(R.drawable.my_information);
        MyInformationTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }
    //显示 我的页面
    private void ClickMyInformationLayout() {
        // The last tab hosts a MineFragment, and its highlight uses my_information_one.
        if (MyInformation_Fragment == null) MyInformation_Fragment = new MineFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(fragmentTransaction, MyInformation_Fragment);

        OrderIV.setImageResource(R.drawable.the_order);
        OrderTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        PickUpTheCarIV.setImageResource(R.drawable.pick_up_the_car);
        PickUpTheCarTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        NoticeIV.setImageResource(R.drawable.notice);
        NoticeTV.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        MyInformationIV.setImageResource(R.drawable.my_information_one);
        MyInformationTV.setTextColor(getResources().getColor(R.color.bottomtab_press));
    }
    //切换fragment
    private void addOrShowFragment(FragmentTransaction transaction,
                                   Fragment fragment) {
        // Reselecting the current tab returns before commit, so the transaction is dropped and
        // nothing is hidden.
        if (Current_Fragment == fragment) return;
        // Fragments are hidden and shown instead of replaced, so each keeps its view and state
        // across tab switches, and a first visit adds the fragment to content_layout.
        // Current_Fragment must be non-null here, which initTab ensures.
        if (!fragment.isAdded()) {
            transaction.hide(Current_Fragment).add(R.id.content_layout, fragment)
                    .commit();
        } else {
            transaction.hide(Current_Fragment).show(fragment).commit();
        }
        // Set after the commit is queued, so the next switch hides this fragment.
        Current_Fragment = fragment;
    }
}
