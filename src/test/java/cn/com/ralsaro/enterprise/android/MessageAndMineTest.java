/*
 * Tests for the messages tab, the web screen a message opens, and the profile tab with its logout.
 * Both tests log in through Backend.loginToMain, switch tab with Backend.showTab, and read views
 * from the shown fragment. The helpers find a message's row by its id, read a row's read mark by
 * building that row from the adapter, and read a view's text.
 */
package cn.com.ralsaro.enterprise.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.bean.MessageBean;
import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.WebableActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.MessageFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.MineFragment;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.tagview.TagCloudView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-18: messages, the web screen, the profile page and logout. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndMineTest {

    @Test
    public void aTappedMessageOpensItsPageAndIsReadOnTheServer() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.SALESMAN);
        Backend.showTab(main, R.id.rl_notice);
        View page = Backend.fragment(main, MessageFragment.class).getView();
        ListView alerts = (ListView) page.findViewById(R.id.lv_alerts);
        // The adapter is set only once the message list has loaded, so a non-null adapter marks
        // the load.
        Backend.waitUntil(() -> alerts.getAdapter() != null);
        // The read mark is VISIBLE for an unread message, such as "1", and GONE for a read one,
        // such as "3".
        int unread = position(alerts, "1");
        assertEquals(View.VISIBLE, readMark(alerts, unread));
        assertEquals(View.GONE, readMark(alerts, position(alerts, "3")));

        MessageBean message = (MessageBean) alerts.getAdapter().getItem(unread);
        // Toasts are cleared so that the null check at the end sees only toasts shown after the
        // tap.
        ShadowToast.reset();
        shadowOf(alerts).performItemClick(unread);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebableActivity.class.getName(), web.getComponent().getClassName());
        // The captured Intent is fed into a hand-built WebableActivity, which must show the
        // message's title and load its URL.
        WebableActivity screen = Robolectric.buildActivity(WebableActivity.class, web).setup().get();
        assertEquals(message.getTitle(), ((TextView) screen.findViewById(R.id.tv_Title)).getText().toString());
        assertEquals(message.getUrl(), shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        screen.findViewById(R.id.rl_btn_back).performClick();
        assertTrue(screen.isFinishing());

        // the list loaded again shows the message read once the mark has reached the server,
        // and a mark that the server took shows no error
        for (int tries = 0; readMark(alerts, position(alerts, "1")) != View.GONE; tries++) {
            assertTrue(tries < 50);
            android.widget.ListAdapter before = alerts.getAdapter();
            page.findViewById(R.id.rl_network_error).performClick();
            Backend.waitUntil(() -> alerts.getAdapter() != before);
        }
        // The sleep and the idle let any late answer post its toast; a null latest toast means no
        // error was shown after the reset.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheServersValuesAndLogoutClearsTheSession() throws Exception {
        MainActivity main = Backend.loginToMain(Backend.SALESMAN);
        Backend.showTab(main, R.id.lr_my_information);
        View page = Backend.fragment(main, MineFragment.class).getView();
        ListView evaluations = (ListView) page.findViewById(R.id.evaluation_list);
        TagCloudView tags = (TagCloudView) page.findViewById(R.id.tag_impression_view);
        // Name, evaluations and tags may arrive in separate answers, so the test waits until all
        // three are in place.
        Backend.waitUntil(() -> "张伟".equals(text(page, R.id.tv_login_name))
                && evaluations.getAdapter() != null && tags.getChildCount() > 0);
        assertEquals("2015-03-01", text(page, R.id.tv_working_age));
        assertEquals("3", text(page, R.id.tv_service_times));
        assertEquals("北京", text(page, R.id.tv_native_place));
        assertEquals(3, tags.getChildCount());
        assertEquals("服务周到", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(3, evaluations.getAdapter().getCount());

        page.findViewById(R.id.tv_exit_login).performClick();
        // The exit button opens a confirmation dialog, and only its "退出" button logs out.
        Backend.shownDialogView("退出").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // A default of true makes the check pass only if logout stored false.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "loginsuccess", true));
        assertEquals(null, SharedPreferencesUtils.getString(app, "uid", null));
    }

    private static int position(ListView list, String messageId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (messageId.equals(((MessageBean) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        // A missing id fails the test instead of returning a position.
        throw new AssertionError("no message " + messageId);
    }

    private static int readMark(ListView list, int position) {
        // A new row is built each time with no recycled view, so the mark reflects the adapter's
        // data at the moment of the call.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_read).getVisibility();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
