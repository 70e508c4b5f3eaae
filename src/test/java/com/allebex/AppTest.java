/*
 * Base for the app's Robolectric tests. Before each test, it starts a QuizServer and routes the
 * app's HTTP to it; after each test, it stops the app's request queue and the server. The helpers
 * act like a user: they type, click, follow the screen a click starts, wait on toasts and popups,
 * and read or write the app's ALLEBEXUser preferences. Every wait goes through waitFor, which runs
 * the main looper while giving the network threads real time.
 */
package com.allebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.QuizServer;

/** Starts the stand-in server, points the app's HTTP at it and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected QuizServer server;

    @Before
    public void startServer() throws Exception {
        // The port is read back from the server below, so the app is pointed at whatever port it
        // opened; questions come from stubs/questions.json.
        server = new QuizServer(0, "stubs/questions.json");
        // The HTTP proxy properties send the app's plain-HTTP connections to the local server,
        // whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the emulated phone a fixed device id for any code that reads it.
        shadowOf(tm).setDeviceId("860000000000001");
    }

    @After
    public void stopServer() {
        // Stops the app's Volley queue before the server so its threads are not left sending to a
        // closed port.
        ETApplication.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper, 20 ms at a time, until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            // idleFor moves the paused looper's clock so delayed posts, such as countdown ticks,
            // run; the real sleep lets Volley's threads finish their network work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the screen that {@code from} starts, checks it is {@code expected} and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps it
        // for the checks below.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup runs create, start, resume and visible, so the screen is ready for clicks.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits for a popup window to show and returns its content. */
    protected static View popup() {
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        // The popup that just passed the wait is the latest one, so its content view is what the
        // user sees.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A value the app stored with SharePreferenceUtil. */
    protected static String stored(String key) {
        // Reads the same preferences file the app writes; it returns null when the key was never
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ALLEBEXUser", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    protected static void store(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ALLEBEXUser", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** Launches the app from its launcher intent and waits for the login screen. */
    protected LoginActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity main = open(MainActivity.class, launcher);
        return next(main, LoginActivity.class);
    }

    /** Registers a member through the app's register screens and returns the home screen. */
    protected HomePageActivity register(String phone, String nick, String pwd) {
        LoginActivity login = start();
        click(login, R.id.btn_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.edit_phone, phone);
        type(reg, R.id.edit_name, nick);
        type(reg, R.id.edit_pwd, pwd);
        click(reg, R.id.btn_register);
        RegisterSecondActivity second = next(reg, RegisterSecondActivity.class);
        waitForToast("验证码已发送");
        // Uses the code the server issued for this phone, as a user would read it from a text
        // message.
        type(second, R.id.edit_code, server.codeFor(phone));
        click(second, R.id.btn_login);
        return next(second, HomePageActivity.class);
    }
}
