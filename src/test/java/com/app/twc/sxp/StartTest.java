/*
 * Covers the launcher screen in its two outcomes: with the network up it fetches the drink list,
 * stores it in the DashboardData preferences and hands over to the main window, and with no
 * network and nothing stored it shows a message and stays.
 */
package com.app.twc.sxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.app.twc.sxp.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test runs on a database reloaded from sxp.sql, so a fresh install always sees the same
 * three drinks.
 */
public class StartTest extends SxpTest {

    @Test
    public void freshInstallLoadsTheDrinksAndOpensTheMainWindow() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The download runs in the background, so await idles the main looper until the start
        // screen requests its next activity.
        Intent next = await(() -> shadowOf(start).getNextStartedActivity());

        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        SharedPreferences data = start.getSharedPreferences("DashboardData", Context.MODE_PRIVATE);
        // Each key holds a JSON array of strings in drink id order; prices carry a German decimal
        // comma and percentages an explicit sign, as the server formats them.
        assertEquals("[\"Bier\",\"Cola\",\"Wasser\"]", data.getString("Getrank", null));
        assertEquals("[\"2,50\",\"1,80\",\"1,00\"]", data.getString("Preis", null));
        assertEquals("[\"+5\",\"-3\",\"+0\"]", data.getString("Prozent", null));
        assertEquals("[\"1\",\"2\",\"3\"]", data.getString("Getrank_ID", null));
        assertEquals("1", data.getString("Version_Aktuel", null));
    }

    @Test
    public void offlineWithNothingStoredSaysSoAndStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection, and preferences
        // start empty in each Robolectric test, so no stored list can be used instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView log = start.findViewById(R.id.start_Log);

        await(() -> log.getText().toString().equals("Keine Internetverbindung"));
        // Without data the screen must neither start the main window nor finish itself.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(!start.isFinishing());
    }
}
