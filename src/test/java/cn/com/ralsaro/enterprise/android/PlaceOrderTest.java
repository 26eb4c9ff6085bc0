/*
 * Drives order placement through Robolectric activities. A salesman reaches the main screen, opens
 * the pick-up tab and taps the place-order entry. The test then fills the PlaceOrderActivity form,
 * typing into text fields and choosing options from the dialogs the fields open. After submitting,
 * it checks that the MainActivity it returns to lists the new order in the unfinished
 * receiving-vehicle fragment. The second test checks that another account's tap only shows a toast
 * and starts nothing. The `pick` helper idles the main looper so that each dialog is showing
 * before its choice is looked up.
 */
package cn.com.ralsaro.enterprise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PlaceOrderActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleUnfinishedFragment;
import cn.com.ralsaro.enterprise.android.view.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-15: the 综合 tab and placing an order. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    @Test
    public void salesmanPlacesAnOrderThatShowsInTheUnfinishedList() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.SALESMAN);
        Backend.showTab(main, R.id.rl_pick_up_the_car);
        main.findViewById(R.id.rl_place_order).performClick();
        // Robolectric records the started activity instead of running it. The recorded intent is
        // reused to build the form, so the form sees the same extras.
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), form.getComponent().getClassName());
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, form).setup().get();

        // This plate is one character shorter than the one typed below, and submitting it only
        // produces the error toast.
        type(place, R.id.et_license_plate, "京X2026");
        place.findViewById(R.id.bt_next_step).performClick();
        assertEquals("客户车牌号有误!", ShadowToast.getTextOfLatestToast());

        type(place, R.id.et_license_plate, "京X20261");
        type(place, R.id.et_models, "吉利博越");
        type(place, R.id.et_customer_name, "周宁");
        type(place, R.id.et_customer_call, "13912345678");
        type(place, R.id.et_ku_address, "朝阳区望京街1号");
        pick(place, R.id.tv_insurance_companys, "中国平安");
        pick(place, R.id.tv_insurance_company_zone, "外区");
        // After a zone is chosen, the field holds the code "2" rather than the chosen label.
        assertEquals("2", ((TextView) place.findViewById(R.id.tv_insurance_company_zone)).getText().toString());
        pick(place, R.id.tv_work_order, "收费机修");
        pick(place, R.id.tv_accident_types, "多方事故");
        pick(place, R.id.tv_change_filling, "油补50");
        // The pick-up time picker is closed with its confirm button, which accepts the time it
        // currently shows.
        pick(place, R.id.tv_pick_up_car_time, "确认");
        pick(place, R.id.tv_service_project_ds, "封釉");
        // The service-item dialog is closed with its confirm button. The field then lists 接车 as
        // well as the picked item, each followed by a comma.
        Backend.shownDialogView("确定").performClick();
        assertEquals("接车,封釉,", ((TextView) place.findViewById(R.id.tv_service_project_ds)).getText().toString());

        place.findViewById(R.id.bt_next_step).performClick();
        // The submission completes asynchronously, so the test polls for the success toast instead
        // of asserting right after the click.
        Backend.waitUntil(() -> "下单成功!".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(place).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        XRecyclerView list = (XRecyclerView) Backend.fragment(again, ReceivingVehicleUnfinishedFragment.class)
                .getView().findViewById(R.id.my_lv_order);
        // The list gets its adapter only after the order data has arrived, so view holders can be
        // built only after this wait.
        Backend.waitUntil(() -> list.getAdapter() != null);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder for adapter position 1 is created and bound by hand, so the row's text views
        // can be read without any layout pass.
        RecyclerView.ViewHolder newest = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(newest, 1);
        assertEquals("京X20261", ((TextView) newest.itemView.findViewById(R.id.tv_license_plate)).getText().toString());
        assertEquals("周宁", ((TextView) newest.itemView.findViewById(R.id.customer_name_content)).getText().toString());
    }

    @Test
    public void onlyASalesmanMayPlaceAnOrder() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.STAFF);
        Backend.showTab(main, R.id.rl_pick_up_the_car);
        main.findViewById(R.id.rl_place_order).performClick();
        // The refusal is only a toast. The following assertions check that no activity was started
        // and that the main screen stays open.
        assertEquals("只有业务员才能下单~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    private static void type(PlaceOrderActivity place, int id, String text) {
        ((TextView) place.findViewById(id)).setText(text);
    }

    /** Taps the field, then the choice with that text in the dialog it opens. */
    private static void pick(PlaceOrderActivity place, int field, String choice) {
        place.findViewById(field).performClick();
        // Runs the work posted by the click so that the dialog exists before shownDialogView
        // searches it.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.shownDialogView(choice).performClick();
    }
}
