/*
 * Robolectric tests that drive the phone-login screen and the main screen through their views and
 * check what the login leaves in SharedPreferences. Each test calls Backend.start in setUp, then
 * reaches a session through Backend.login or Backend.loginToMain. Server answers are awaited with
 * Backend.waitUntil, and timed UI work is pushed forward by idling the main Looper. The two
 * private helpers send a synthetic tap at a view's left edge and report whether a fragment of a
 * given class is added and not hidden.
 */
package cn.com.ralsaro.enterprise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.MessageFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.MineFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.OrderFragment;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-5: start, SMS code, log in, the main tabs, one device only. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Application context used for every preference read; set again before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before the context is fetched and before any activity in a test is built.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void codeThenLoginStoresTheSessionAndOpensTheMainScreen() throws Exception {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Backend.login hands back the Intent the login screen started, so the next screen can be
        // checked without starting it.
        Intent next = Backend.login(activity, Backend.SALESMAN);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferencesUtils.getBoolean(app, "loginsuccess", false));
        // uid and user_priv are compared with exact strings; token and dept_id are only required
        // to exist, since the test does not fix their values.
        assertEquals("1", SharedPreferencesUtils.getString(app, "uid", null));
        assertEquals("5", SharedPreferencesUtils.getString(app, "user_priv", null));
        assertEquals(Backend.SALESMAN, SharedPreferencesUtils.getString(app, "phone", null));
        assertNotNull(SharedPreferencesUtils.getString(app, "token", null));
        assertNotNull(SharedPreferencesUtils.getString(app, "dept_id", null));

        // the next start fills in the phone that logged in last
        PhoneLoginActivity again = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // A fresh login screen must prefill the field from the "phone" value stored by the login
        // above.
        EditText phone = (EditText) again.findViewById(R.id.et_phone_user);
        assertEquals(Backend.SALESMAN, phone.getText().toString());
        // a tap selects the whole number; in a part of one it places the cursor where it lands
        tapAtStart(phone);
        assertEquals(11, phone.getSelectionEnd() - phone.getSelectionStart());
        phone.setText("1380000");
        phone.setSelection(7);
        // With a 7-character part number and the cursor at 7, the same tap must move the cursor to
        // where it lands, so the selection end drops from 7 to 0.
        tapAtStart(phone);
        assertEquals(0, phone.getSelectionEnd());
    }

    @Test
    public void wrongInputShowsItsMessage() throws Exception {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView phone = (TextView) activity.findViewById(R.id.et_phone_user);
        TextView code = (TextView) activity.findViewById(R.id.et_phone_yzm);

        // An empty phone field is rejected before any request, so its toast can be read at once
        // without waiting.
        activity.findViewById(R.id.bt_phone_yzm).performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        // An 11-digit number that starts with 2 is rejected on the device, again with no wait.
        phone.setText("23800000001");
        activity.findViewById(R.id.bt_phone_yzm).performClick();
        assertEquals("手机号码有误!", ShadowToast.getTextOfLatestToast());

        phone.setText("13899999999");
        activity.findViewById(R.id.bt_phone_yzm).performClick();
        // A well-formed number that is not staff needs the server's answer, so the toast is polled
        // for.
        Backend.waitUntil(() -> "该手机号不是员工".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText(Backend.STAFF);
        TextView codeButton = (TextView) activity.findViewById(R.id.bt_phone_yzm);
        codeButton.performClick();
        // The code button turns into a countdown ending in "秒" once the request is sent; idling 61
        // seconds of main-looper time runs it out, and the label must return to "验证".
        Backend.waitUntil(() -> codeButton.getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("验证", codeButton.getText().toString());
        activity.findViewById(R.id.login).performClick();
        // Login with an empty code field is refused on the device.
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        code.setText("wrong");
        activity.findViewById(R.id.login).performClick();
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must start no activity and leave "loginsuccess" false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SharedPreferencesUtils.getBoolean(app, "loginsuccess", false));
    }

    @Test
    public void tabsSwapFragmentsAndBackTwiceCloses() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.STAFF);
        // The selected and unselected tab colours come from resources, so the label colour checks
        // follow any theme change.
        int press = app.getResources().getColor(R.color.bottomtab_press);
        int normal = app.getResources().getColor(R.color.bottomtab_normal);

        Backend.showTab(main, R.id.rl_notice);
        assertTrue(visible(main, MessageFragment.class));
        assertFalse(visible(main, OrderFragment.class));
        assertEquals(press, ((TextView) main.findViewById(R.id.tv_notice)).getCurrentTextColor());
        assertEquals(normal, ((TextView) main.findViewById(R.id.tv_order)).getCurrentTextColor());

        Backend.showTab(main, R.id.lr_my_information);
        assertTrue(visible(main, MineFragment.class));
        assertFalse(visible(main, MessageFragment.class));

        Backend.showTab(main, R.id.rl_order);
        assertTrue(visible(main, OrderFragment.class));
        assertEquals(press, ((TextView) main.findViewById(R.id.tv_order)).getCurrentTextColor());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice: the first press only shows the toast and keeps the
        // activity, and the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回关闭管家", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        // made again (a turn of the screen): one 订单 page, not a new one over the restored one
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate the fragment comes back from saved state; a count of 1 catches a second
        // OrderFragment added over the restored one.
        turned.recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
        assertTrue(visible(turned.get(), OrderFragment.class));
    }

    @Test
    public void loginFromASecondDeviceAsksTheFirstToLogInAgain() throws Exception {
        // The ANDROID_ID value marks which device the app runs on when it logs in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Backend.login(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), Backend.STAFF);
        String firstToken = SharedPreferencesUtils.getString(app, "token", null);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        Backend.login(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), Backend.STAFF);

        // back on the first device, with its own session
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The first device's token is written back by hand, because both logins in this test share
        // one set of preferences.
        SharedPreferencesUtils.putString(app, "token", firstToken);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt to log in again only appears after the server rejects the old token, so the
        // dialog button is polled for.
        Backend.waitUntil(() -> Backend.shownDialogView("重新登陆") != null);
        Backend.shownDialogView("重新登陆").performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default is true, so the check passes only if a false value was actually stored, not
        // merely if the key is missing.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "loginsuccess", true));
        assertNull(SharedPreferencesUtils.getString(app, "token", null));
    }

    private static void tapAtStart(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at x = 1 and half the view's height, 50 ms apart, with no movement in
        // between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, view.getHeight() / 2f, 0));
    }

    private static boolean visible(MainActivity main, Class<?> type) {
        // Only the first fragment of the given type is judged; with none present the answer is
        // false.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isAdded() && !fragment.isHidden();
            }
        }
        return false;
    }
}
