/*
 * Shows a search screen holding one of three search fragments in fragment_container. The user
 * switches between them with a drop-down popup opened from the popBtn bar. The three fragments are
 * created once in onCreate and reused. Each popup item replaces the container content with its
 * fragment, writes that item's name into the pops label, and dismisses the popup. The popup is
 * built lazily and reused. A touch on its root view dismisses it and drops the instance, so the
 * next tap rebuilds it.
 */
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
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.AirportParkingSearchFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.DrawableCenterTextView;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.ReceivingVehicleSearchFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.UndevelopedSearchFragment;

/**
 * 全局搜索_TEST
 */
public class SearchOrderActivity extends FragmentActivity {

    private RelativeLayout rlBtnBack;
    /**
     * Null until the first tap on the bar, and null again after a touch on the popup's root view.
     * The menu items only dismiss it, keeping the instance for the next tap.
     */
    private PopupWindow popupWindow;
    LinearLayout pop;
    TextView pops;
    FragmentManager manager;
    /**
     * These instances live for the life of the activity and are swapped in by replace, so
     * switching back reuses the same fragment object.
     */
    Fragment receivingVehicleSearch;
    Fragment airportParkingSearch;
    Fragment undevelopedSearch;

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
        // The transaction is begun before the fragments are created, but only the add below
        // depends on the saved state.
        FragmentTransaction transaction = manager.beginTransaction();
        airportParkingSearch = new AirportParkingSearchFragment();
        receivingVehicleSearch = new ReceivingVehicleSearchFragment();
        undevelopedSearch = new UndevelopedSearchFragment();
        pop = (LinearLayout) findViewById(R.id.popBtn);
        pop.setOnClickListener(popClick);
        pops = (TextView) findViewById(R.id.pops);
        if (savedInstanceState == null) {// 重建时已恢复原来的 fragment
            // A fresh start shows the receiving-vehicle search first.
            transaction.add(R.id.fragment_container, receivingVehicleSearch);
        }
        transaction.commit();
    }

    View.OnClickListener popClick = new View.OnClickListener() {

        // getPopupWindow leaves popupWindow non-null in both branches, so the show call below
        // always has a window to anchor under the tapped bar.
        @Override
        public void onClick(View v) {
            // 获取PopupWindow实例
            getPopupWindow();
            // 显示PopupWindow
            popupWindow.showAsDropDown(v);
        }
    };

    @SuppressWarnings("deprecation")
    protected void initPopupWindow() {
        View popupWindow_view = this.getLayoutInflater().inflate(R.layout.view_pop_search, null, false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The 350 width given here is replaced by MATCH_PARENT on the next line, so the popup
        // fills the window both ways. The true argument makes it focusable.
        popupWindow = new PopupWindow(popupWindow_view, 350,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 点击其他地方消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses the popup and nulls the field, so the next tap on the bar builds a new
                // one. Returning false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        /** 各种事件 */
        initReceivingVehicleItem(popupWindow_view);
        initOpenMenuOther(popupWindow_view);
        initAirportParkingItem(popupWindow_view);
        initUndevelopedItem(popupWindow_view);
    }

    private void initUndevelopedItem(View popupWindow_view) {
        DrawableCenterTextView menu_order = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_order));

        menu_order.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {
                pops.setText("待开发");
                transaction = manager.beginTransaction();
                // replace removes whatever fragment is in the container, including any this
                // activity did not add itself. The label is changed first so it names the fragment
                // being shown.
                transaction.replace(R.id.fragment_container, undevelopedSearch);
                transaction.commit();
                popupWindow.dismiss();
            }
        });
    }

    private void initAirportParkingItem(View popupWindow_view) {
        DrawableCenterTextView menu_open = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_open));

        menu_open.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {

                pops.setText("机场停车");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, airportParkingSearch);
                transaction.commit();
                popupWindow.dismiss();
            }
        });
    }

    private void initReceivingVehicleItem(View popupWindow_view) {
        DrawableCenterTextView menu_price = ((DrawableCenterTextView) popupWindow_view
                .findViewById(R.id.menu_price));

        menu_price.setOnClickListener(new View.OnClickListener() {
            FragmentTransaction transaction;

            @Override
            public void onClick(View v) {
                pops.setText("管家接车");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, receivingVehicleSearch);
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


    /**
     * A non-null window is only dismissed here and is then reused for the next show. A null one is
     * built from the layout, with all menu listeners wired.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }
}
