/*
 * Tests for the order details screen, the order process list, deleting an order and modifying one.
 * A salesman session is stored before each test, and the details helper builds the screen for an
 * order id and waits until tv_process has text, which the tests take as the sign that the order
 * has loaded. The other screens are built from an Intent with the "oid" extra or from the Intent
 * the previous screen started. Server answers are polled with Backend.waitUntil, and dialog
 * buttons are clicked through Backend.shownDialogView.
 */
package cn.com.ralsaro.enterprise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.ModifyTheOrdersActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.OrderDetailsActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.OrderProcessActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.SearchOrderActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.MessageFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.MineFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking.AirportParkingUnfinishedFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleCompleteFragment;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.pickerview.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Jobs 10-13: order details, order process, delete and modify. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every screen built later finds a stored session.
        Backend.login(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), Backend.SALESMAN);
    }

    @Test
    public void detailsShowTheOrderItsStepAndItsButtons() throws Exception {
        // Order 108 is one the salesman may still change, so the delete and change buttons show.
        OrderDetailsActivity first = details("108");
        assertEquals("福特蒙迪欧", text(first, R.id.tv_customer_model));
        assertEquals("吴霞", text(first, R.id.customer_name_content));
        assertEquals("(本区)", text(first, R.id.tv_insurance_company_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_delete_order).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_change_orders).getVisibility());
        first.findViewById(R.id.contact_customer).performClick();
        // Contacting the customer starts an Intent whose data is a tel: URI with the customer's
        // number.
        assertEquals("tel:13901010108", shadowOf(first).getNextStartedActivity().getData().toString());
        first.findViewById(R.id.tv_details).performClick();
        Intent process = shadowOf(first).getNextStartedActivity();
        assertEquals(OrderProcessActivity.class.getName(), process.getComponent().getClassName());
        // The process screen is opened for the same order through the "oid" extra.
        assertEquals("108", process.getStringExtra("oid"));

        // Order 105 is in service: both buttons hide, and the step icons come from the drawables
        // checked below.
        OrderDetailsActivity third = details("105");
        assertEquals("(外区)", text(third, R.id.tv_insurance_company_type));
        assertEquals(View.GONE, third.findViewById(R.id.tv_delete_order).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.tv_change_orders).getVisibility());
        assertEquals("服务中", text(third, R.id.tv_is_service));
        // The shadow reports the resource id a drawable was created from, so the icon is checked
        // without comparing bitmaps.
        assertEquals(R.drawable.is_service_bright, shadowOf(((ImageView) third.findViewById(R.id.iv_is_service))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.evaluation, shadowOf(((ImageView) third.findViewById(R.id.iv_evaluation))
                .getDrawable()).getCreatedFromResId());

        // an order that is gone (deleted meanwhile): the server answers null
        Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("oid", "999")).setup();
        Backend.waitUntil(() -> "服务器异常，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensMadeFirstInANewProcessReadTheStoredSession() throws Exception {
        // a new process: nothing has opened the preferences before these are made
        Field opened = SharedPreferencesUtils.class.getDeclaredField("sp");
        opened.setAccessible(true);
        opened.set(null, null);
        // The fragments are only constructed, never attached; the checks after them require that
        // the details screen still reads the stored session.
        new MessageFragment();
        new MineFragment();
        new AirportParkingUnfinishedFragment();
        new ReceivingVehicleCompleteFragment();
        assertEquals("吴霞", text(details("108"), R.id.customer_name_content));

        // Cleared again so the process screen is also the first to open the preferences.
        opened.set(null, null);
        OrderProcessActivity process = Robolectric.buildActivity(OrderProcessActivity.class,
                new Intent().putExtra("oid", "103")).setup().get();
        ListView steps = (ListView) process.findViewById(R.id.lv_route_list);
        Backend.waitUntil(() -> steps.getAdapter() != null);
    }

    @Test
    public void processListsTheSteps() throws Exception {
        OrderProcessActivity process = Robolectric.buildActivity(OrderProcessActivity.class,
                new Intent().putExtra("oid", "103")).setup().get();
        ListView steps = (ListView) process.findViewById(R.id.lv_route_list);
        Backend.waitUntil(() -> steps.getAdapter() != null);
        // Order 103 has five steps, and the first row reads as the order being placed.
        assertEquals(5, steps.getAdapter().getCount());
        View first = steps.getAdapter().getView(0, null, steps);
        assertEquals("业务员张伟已下单", ((TextView) first.findViewById(R.id.tv_order_content)).getText().toString());
    }

    @Test
    public void deleteRemovesTheOrder() throws Exception {
        OrderDetailsActivity details = details("113");
        details.findViewById(R.id.tv_delete_order).performClick();
        // Deleting asks for confirmation first, and only the dialog's "确认" button sends the
        // request.
        Backend.shownDialogView("确认").performClick();
        Backend.waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // A search for the plate the test expects on order 113 must now find nothing, which shows
        // the server dropped the order.
        SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("京Q12690");
        search.findViewById(R.id.bt_search).performClick();
        Backend.waitUntil(() -> "没有此订单!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void modifySavesThePickedTimeAndAccidentType() throws Exception {
        OrderDetailsActivity details = details("111");
        details.findViewById(R.id.tv_change_orders).performClick();
        ModifyTheOrdersActivity modify = Robolectric.buildActivity(ModifyTheOrdersActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TextView name = (TextView) modify.findViewById(R.id.et_customer_name_xg);
        assertEquals("胡斌", name.getText().toString());
        assertEquals("京N30256", text(modify, R.id.et_license_plate_xg));

        // An empty name is refused on the device before any request.
        name.setText("");
        modify.findViewById(R.id.bt_next_step_xg).performClick();
        assertEquals("请输入客户姓名!", ShadowToast.getTextOfLatestToast());
        name.setText("胡斌斌");

        modify.findViewById(R.id.tv_pick_up_car_time_xg).performClick();
        // The picker is shown as a fragment tagged "time"; idling the Looper commits it so it can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) modify.getSupportFragmentManager().findFragmentByTag("time");
        View wheels = picker.getDialog().getWindow().getDecorView();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((NumberPicker) Backend.find(wheels, view -> view instanceof NumberPicker)).setValue(nextYear);
        Backend.clickText(wheels, "确认");
        assertTrue(text(modify, R.id.tv_pick_up_car_time_xg).startsWith(nextYear + "-"));
        // The formatted time is kept so the reopened details can be compared with exactly what the
        // form showed.
        String time = text(modify, R.id.tv_pick_up_car_time_xg);

        modify.findViewById(R.id.tv_accident_types_xg).performClick();
        Backend.shownDialogView("返修").performClick();
        assertEquals("返修", text(modify, R.id.tv_accident_types_xg));

        modify.findViewById(R.id.bt_next_step_xg).performClick();
        // The save answer arrives asynchronously; after it the screen returns to MainActivity.
        Backend.waitUntil(() -> "订单修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());

        OrderDetailsActivity changed = details("111");
        assertEquals("胡斌斌", text(changed, R.id.customer_name_content));
        assertEquals("返修", text(changed, R.id.tv_basic_situation_content));
        assertEquals(time, text(changed, R.id.adapter_order_time));
        // The modifier shown is the logged-in salesman, "张伟".
        assertEquals("张伟", text(changed, R.id.tv_modifier_content));
    }

    private static OrderDetailsActivity details(String oid) throws Exception {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("oid", oid)).setup().get();
        // Waits for tv_process to have text before handing back the screen, so callers can read
        // the loaded fields at once.
        Backend.waitUntil(() -> !text(details, R.id.tv_process).isEmpty());
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
