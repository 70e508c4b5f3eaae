/*
 * Checks start-up through MainActivity: a first start with a network stores a serial, a SID and a
 * 32-character device key, and a later start goes straight to login, finishes and keeps the same
 * SID; without a network it shows a toast and starts no screen.
 */
package com.allebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstStartGetsSidThenLaterStartsGoStraightToLogin() {
        start();
        assertNotNull(stored("SN"));
        assertNotNull(stored("SID"));
        assertEquals(32, stored("deviceKEY").length());
        String sid = stored("SID");

        // A second MainActivity built after the first reuses the stored values, so the SID stays
        // the same.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(sid, stored("SID"));
    }

    @Test
    public void firstStartWithoutNetworkShowsToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("网络未连接！", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
