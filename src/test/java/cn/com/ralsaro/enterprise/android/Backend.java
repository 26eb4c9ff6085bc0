package cn.com.ralsaro.enterprise.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.ralsaro.enterprise.android.ui.MainActivity;
import cn.com.ralsaro.enterprise.android.ui.activity.PhoneLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the backend stand-in (stubs/backend) once per test JVM with fresh seed data,
 * reads its SMS outbox, waits for the app's HTTP callbacks and logs in through the login screen.
 */
public final class Backend {

    public static final String SALESMAN = "13800000001";
    public static final String STAFF = "13800000002";

    private Backend() {
    }

    /** Starts the stand-in unless this JVM already did (a property, since sandboxes have their own statics). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("backend.running") != null) {
            return;
        }
        String classpath = System.getProperty("backend.classpath") + File.pathSeparator
                + new String(Files.readAllBytes(Paths.get(System.getProperty("backend.classpath.file"))),
                StandardCharsets.UTF_8).trim();
        Files.deleteIfExists(outbox());
        final Process process = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath,
                "backend.BackendServer", System.getProperty("backend.seed"),
                System.getProperty("backend.keystore"), outbox().toString())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader out = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        for (String line; !"backend ready".equals(line = out.readLine()); ) {
            if (line == null) {
                throw new IllegalStateException("backend stand-in did not start");
            }
            System.out.println(line);
        }
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
        System.setProperty("backend.running", "true");
    }

    private static Path outbox() {
        return Paths.get(System.getProperty("backend.outbox"));
    }

    /** The code of the last SMS that the stand-in's gateway sent to phone, or null. */
    public static String lastSms(String phone) throws Exception {
        String code = null;
        if (Files.exists(outbox())) {
            List<String> lines = Files.readAllLines(outbox(), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.startsWith(phone + " ")) {
                    code = line.substring(phone.length() + 1).trim();
                }
            }
        }
        return code;
    }

    /** Runs the main looper until condition holds: the app's HTTP callbacks arrive there. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Asks for a code on the login screen and logs in with the code from the outbox; returns the next screen's intent. */
    public static Intent login(PhoneLoginActivity activity, String phone) throws Exception {
        start();
        final String before = lastSms(phone);
        ((TextView) activity.findViewById(R.id.et_phone_user)).setText(phone);
        activity.findViewById(R.id.bt_phone_yzm).performClick();
        waitUntil(() -> {
            try {
                String code = lastSms(phone);
                return code != null && !code.equals(before);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ((TextView) activity.findViewById(R.id.et_phone_yzm)).setText(lastSms(phone));
        activity.findViewById(R.id.login).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in as phone through a fresh login screen and opens the main screen. */
    public static MainActivity loginToMain(String phone) throws Exception {
        ActivityController<PhoneLoginActivity> login = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        Intent intent = login(login.get(), phone);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The first fragment of type in the activity, searching child fragments too. */
    public static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T> T fragment(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The view showing text in a dialog that is showing now, or null. */
    public static View shownDialogView(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = findText(dialog.getWindow().getDecorView(), text);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Clicks the first view under root whose text is text. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
    }

    public static View findText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view under root, root included, that matches. */
    public static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a tab of the main screen and lets the fragment swap run. */
    public static void showTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
