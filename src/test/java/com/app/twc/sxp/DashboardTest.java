/*
 * Robolectric tests of the dashboard table and BackgroundActivity's background threads. Each test
 * changes the server's database by SQL and waits until the UI shows the change. They cover price
 * text and its colour per change, a new period number, the crash background, a drink's history
 * fetched on click, device registration, polling stopped and restarted with the activity
 * lifecycle, and the offline message.
 */
package com.app.twc.sxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The dashboard and what BackgroundActivity's threads do with the server: prices, crash, history, registration. */
public class DashboardTest extends SxpTest {

    /**
     * Drink rows sit at even child indexes of tb_dashboard, hence 2 * row. Column 0 holds the
     * name, and column 1 holds the price and the change.
     */
    private static TextView cell(BackgroundActivity main, int row, int column) {
        TableLayout dashboard = main.findViewById(R.id.tb_dashboard);
        return (TextView) ((TableRow) dashboard.getChildAt(2 * row)).getChildAt(column);
    }

    @Test
    public void showsEachDrinkColouredByItsChangeAndFollowsANewPeriod() throws Exception {
        BackgroundActivity main = hauptfenster();
        TableLayout dashboard = main.findViewById(R.id.tb_dashboard);

        // Six children: three drinks, each taking two children, as the 2 * row indexing in cell
        // assumes.
        assertEquals(6, dashboard.getChildCount());
        assertEquals("Bier", cell(main, 0, 0).getText().toString());
        assertEquals("2,50€  +5%", cell(main, 0, 1).getText().toString());
        // Row 0 rises by 5% and shows red; rows 1 and 2 are expected in green and white.
        assertEquals(Color.RED, cell(main, 0, 1).getCurrentTextColor());
        assertEquals(Color.GREEN, cell(main, 1, 1).getCurrentTextColor());
        assertEquals(Color.WHITE, cell(main, 2, 1).getCurrentTextColor());

        // The test expects the new period NR = 2 to be logged, and the new price with its fall to
        // appear; -16% turns the cell green.
        sql("UPDATE Getraenke SET Preis = 2.10, Prozent = -16 WHERE id = 1; UPDATE Boerse SET NR = 2");
        TextView log = main.findViewById(R.id.log_Dashboard);
        await(() -> log.getText().toString().endsWith(" : Version: 2"));
        await(() -> cell(main, 0, 1).getText().toString().equals("2,10€  -16%"));
        assertEquals(Color.GREEN, cell(main, 0, 1).getCurrentTextColor());
    }

    @Test
    public void crashMakesTheDashboardBlinkRed() throws Exception {
        BackgroundActivity main = hauptfenster();
        TableLayout dashboard = main.findViewById(R.id.tb_dashboard);
        // Crash = 1 should make the table blink; the check waits until the background is caught in
        // #AA0000.
        sql("UPDATE Boerse SET Crash = 1");

        await(() -> dashboard.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) dashboard.getBackground()).getColor() == Color.parseColor("#AA0000"));
    }

    @Test
    public void tappingADrinkFetchesItsHistoryForTheHistoryPage() throws Exception {
        BackgroundActivity main = hauptfenster();
        cell(main, 1, 0).performClick();
        // Clicking row 1's name fetches that drink's history into the public field
        // PreisverlaufServerdata.
        await(() -> main.PreisverlaufServerdata.equals("1,90 1,85 1,80"));

        ((ViewPager) main.findViewById(R.id.viewPagerMenu)).setCurrentItem(4, false);
        // The history page is position 4; its views exist only after the pager has created it,
        // hence waiting for the view.
        TextView data = await(() -> main.findViewById(R.id.PreislaufServerdata));
        assertEquals("Cola", ((TextView) main.findViewById(R.id.PreislaufName)).getText().toString());
        assertEquals("1,90 1,85 1,80", data.getText().toString());
    }

    @Test
    public void registersTheDeviceIdWithTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the registered name can be compared.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Opening the main window is enough to store the device id as AndroidName of user 1.
        hauptfenster();

        await(() -> sql("SELECT AndroidName FROM UserData WHERE id = 1"));
        assertEquals("0123456789abcdef", sql("SELECT AndroidName FROM UserData WHERE id = 1"));
    }

    @Test
    public void stoppingTheWindowEndsItsPollingAndStartingRunsItAgain() throws Exception {
        ActivityController<BackgroundActivity> controller = hauptfensterStarten();
        TextView log = controller.get().findViewById(R.id.log_Dashboard);
        // After stop, polling must not pick up NR = 2. The half second lets a running cycle end,
        // and the second after the update gives a poller that is still running time to post it.
        controller.pause().stop();
        Thread.sleep(500);
        sql("UPDATE Boerse SET NR = 2");
        Thread.sleep(1000);
        // Runs any UI work a poller may have posted, so polling that failed to stop would show in
        // the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.getText().toString().endsWith(" : Version: 2"));

        // Starting again resumes polling, which then logs the new version.
        controller.start().resume();
        await(() -> log.getText().toString().endsWith(" : Version: 2"));
    }

    @Test
    public void offlineTheLogSaysSo() throws Exception {
        BackgroundActivity main = hauptfenster();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        TextView log = main.findViewById(R.id.log_Dashboard);

        // offline the update thread posts its message without pause: short spells offline, then let them run
        for (int i = 0; i < 100 && !log.getText().toString().endsWith(" : Keine Internetverbindung"); i++) {
            // Each of up to 100 rounds restores the network after 5 ms, so only a check made
            // inside the gap sees offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            Thread.sleep(5);
            shadowOf(cm).setActiveNetworkInfo(online);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(log.getText().toString().endsWith(" : Keine Internetverbindung"));
        assertEquals(Color.RED, log.getCurrentTextColor());
    }
}
