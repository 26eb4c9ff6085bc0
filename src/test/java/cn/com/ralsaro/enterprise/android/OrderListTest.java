/*
 * Tests for the order lists on MainActivity's pages, the offline panel and the search screen.
 * Lists are XRecyclerViews fetched from a page's fragment; rows counts only order rows by leaving
 * out the header and footer rows, bind builds a row off-screen through the adapter, and
 * rowWithPlate scans the bound rows for a plate. Loading, paging and refresh are asynchronous and
 * awaited with Backend.waitUntil, while the main Looper is idled after scrolls, page changes and
 * menu clicks.
 */
package cn.com.ralsaro.enterprise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.OrderDetailsActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.SearchOrderActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.AirportParkingSearchFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.search.ReceivingVehicleSearchFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking.AirportParkingUnfinishedFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleCompleteFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleUnfinishedFragment;
import cn.com.ralsaro.enterprise.android.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-9: the pick-up and airport-parking lists, the other pages, search. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void unfinishedListPagesRefreshesAndOpensAnOrder() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.SALESMAN);
        XRecyclerView list = list(main, ReceivingVehicleUnfinishedFragment.class);
        // The first page holds 10 orders.
        Backend.waitUntil(() -> rows(list) == 10);

        // Scrolling to the last item and reporting an idle scroll state is what asks for the next
        // page; more than 10 rows means it was appended.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Backend.waitUntil(() -> rows(list) > 10);

        // From the top, a press at y = 10 dragged down in 50-pixel steps to 450 and released is a
        // pull to refresh, which brings the list back to the first 10 rows.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        Backend.waitUntil(() -> rows(list) == 10);

        // the plate shows as the plate and the model as the model; an unfinished order has no completed mark
        View row = rowWithPlate(list, "京A12345");
        assertEquals("本田思域", ((TextView) row.findViewById(R.id.tv_customer_model)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_completed).getVisibility());
        row.findViewById(R.id.lv_order_details).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping the row opens the details screen for that order, 116.
        assertEquals("116", details.getStringExtra("oid"));
    }

    @Test
    public void completedAndAirportListsAndTheOtherPagesShow() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.SALESMAN);
        XRecyclerView completed = list(main, ReceivingVehicleCompleteFragment.class);
        Backend.waitUntil(() -> rows(completed) > 0);
        // Position 1 is the first order row, since position 0 is the refresh header.
        assertEquals(View.VISIBLE, bind(completed, 1).findViewById(R.id.iv_completed).getVisibility());

        XRecyclerView airport = list(main, AirportParkingUnfinishedFragment.class);
        Backend.waitUntil(() -> rows(airport) > 0);
        assertNotNull(rowWithPlate(airport, "京D32384"));

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager);
        // Pages 2, 3 and 4 of the pager are shown one by one, and the fragment the adapter gives
        // for each must have a view.
        for (int page = 2; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            assertNotNull(shown.getView());
        }
    }

    @Test
    public void networkErrorPanelShowsOfflineAndRetries() throws Exception {
        Intent intent = Backend.login(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), Backend.SALESMAN);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is turned off before MainActivity is built, so the fragment finds no network
        // when it first loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The Intent from the login is reused to start MainActivity as the login would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ReceivingVehicleUnfinishedFragment fragment = Backend.fragment(main, ReceivingVehicleUnfinishedFragment.class);
        View panel = fragment.getView().findViewById(R.id.rl_network_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("未检测到网络,请检查!", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, a tap on the panel hides it and shows the list at once, before
        // the first page arrives.
        panel.performClick();
        XRecyclerView list = (XRecyclerView) fragment.getView().findViewById(R.id.my_lv_order);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        Backend.waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void searchFindsByPlateAndDials() throws Exception {
        Backend.login(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), Backend.SALESMAN);
        ActivityController<SearchOrderActivity> controller = Robolectric.buildActivity(SearchOrderActivity.class).setup();
        SearchOrderActivity search = controller.get();
        TextView field = (TextView) search.findViewById(R.id.et_search);
        ListView results = (ListView) search.findViewById(R.id.lv_order);

        // An empty search field is refused on the device; "沪Z" matches no order, which needs the
        // server's answer.
        search.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入客户车牌号！", ShadowToast.getTextOfLatestToast());
        field.setText("沪Z");
        search.findViewById(R.id.bt_search).performClick();
        Backend.waitUntil(() -> "没有此订单!".equals(ShadowToast.getTextOfLatestToast()));

        field.setText("京A12345");
        search.findViewById(R.id.bt_search).performClick();
        Backend.waitUntil(() -> results.getAdapter() != null);
        // The full plate "京A12345" matches exactly one order.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("京A12345", ((TextView) row.findViewById(R.id.tv_license_plate)).getText().toString());
        row.findViewById(R.id.lv_order_details).performClick();
        assertEquals("116", shadowOf(search).getNextStartedActivity().getStringExtra("oid"));
        row.findViewById(R.id.bt_kehu_phone).performClick();
        Intent dial = shadowOf(search).getNextStartedActivity();
        // The phone buttons open the dialer with a tel: URI: first the customer's number, then the
        // salesman's.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13901010116", dial.getData().toString());
        row.findViewById(R.id.bt_yewuyuan_phone).performClick();
        assertEquals("tel:13800000001", shadowOf(search).getNextStartedActivity().getData().toString());

        // the popup menu picks the kind
        search.findViewById(R.id.popBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // menu_open switches the kind to airport parking and its search fragment, and menu_price
        // switches back to pick-up.
        popup.getContentView().findViewById(R.id.menu_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("机场停车", ((TextView) search.findViewById(R.id.pops)).getText().toString());
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AirportParkingSearchFragment);
        search.findViewById(R.id.popBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("管家接车", ((TextView) search.findViewById(R.id.pops)).getText().toString());
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ReceivingVehicleSearchFragment);

        // made again (a turn of the screen): the restored page alone, no new one over it
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    private static XRecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        return (XRecyclerView) Backend.fragment(main, type).getView().findViewById(R.id.my_lv_order);
    }

    /** The order rows: the list adds its refresh header and loading footer rows around them. */
    private static int rows(XRecyclerView list) {
        // Returns 0 before the adapter is set; after that the header and footer rows are taken
        // off, so 12 adapter items count as 10 orders.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** Binds the adapter's row at position into a new row view, as the list does when it shows it. */
    @SuppressWarnings("unchecked")
    private static View bind(XRecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Uses the item's own view type, so header, footer and order rows each get the holder they
        // need.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View rowWithPlate(XRecyclerView list, String plate) {
        // Starts at 1 to skip the header and stops at the last order row, so the footer is never
        // bound; fails the test if no row has the plate.
        for (int position = 1; position <= rows(list); position++) {
            View row = bind(list, position);
            if (plate.equals(((TextView) row.findViewById(R.id.tv_license_plate)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row with plate " + plate);
    }
}
