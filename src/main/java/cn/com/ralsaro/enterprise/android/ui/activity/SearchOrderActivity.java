package cn.com.ralsaro.enterprise.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.DrawableCenterTextView;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.Fragment1;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.Fragment3;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.ReceivingVehicleSearchFragment;

/**
 * 全局搜索_TEST
 */
public class SearchOrderActivity extends FragmentActivity {

    private RelativeLayout rlBtnBack;
    private PopupWindow popupWindow;
    LinearLayout pop;
    TextView pops;
    FragmentManager manager;
    Fragment f2;
    Fragment f1;
    Fragment f3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
        rlBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        f1 = new Fragment1();
        f2 = new ReceivingVehicleSearchFragment();
        f3 = new Fragment3();
        pop = (LinearLayout) findViewById(R.id.popBtn);
        pop.setOnClickListener(popClick);
        pops = (TextView) findViewById(R.id.pops);
        if (savedInstanceState == null) {// 重建时已恢复原来的 fragment
            transaction.add(R.id.fragment_container, f2);
        }
        transaction.commit();
    }

    View.OnClickListener popClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 获取PopupWindow实例
            getPopupWindow();
            // 显示PopupWindow
            popupWindow.showAsDropDown(v);
        }
    };

    @SuppressWarnings("deprecation")
    protected void initPopuptWindow() {
        View popupWindow_view = this.getLayoutInflater().inflate(R.layout.view_pop_search, null, false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWindow = new PopupWindow(popupWindow_view, 350,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 点击其他地方消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        /** 各种事件 */
        initOpenMenuItem(popupWindow_view);
        initOpenMenuOther(popupWindow_view);
        initOpenPosition(popupWindow_view);
        initOpenPosition1(popupWindow_view);
    }

    private void initOpenPosition1(View popupWindow_view) {
        DrawableCenterTextView menu_price = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_order));

        menu_price.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {
                pops.setText("待开发");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, f3);
                transaction.commit();
                popupWindow.dismiss();
            }
        });
    }

    private void initOpenPosition(View popupWindow_view) {
        DrawableCenterTextView menu_open = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_open));

        menu_open.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {

                pops.setText("机场停车");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, f1);
                transaction.commit();
                popupWindow.dismiss();
            }
        });
    }

    private void initOpenMenuItem(View popupWindow_view) {
        DrawableCenterTextView menu_price = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_price));

        menu_price.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {
                pops.setText("管家接车");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, f2);
                transaction.commit();
                popupWindow.dismiss();
            }
        });

    }

    private void initOpenMenuOther(View popupWindow_view) {
        DrawableCenterTextView view = (DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_open);
        DrawableCenterTextView view1 = (DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_order);
        DrawableCenterTextView view2 = (DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_price);
    }


    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }
}
