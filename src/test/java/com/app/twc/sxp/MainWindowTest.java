/*
 * Drives the main window, reached from the launcher through hauptfenster, through its menu actions
 * and checks where each one leads: a settings toggle that changes the restarted dashboard, the
 * help and principle texts, a Maps navigation intent, the party pictures screen and back, and the
 * location read at start or the alert when no provider is enabled. A screen change shows up as the
 * activity finishing plus the next start request that Robolectric's shadow records. A test then
 * builds that request into the following activity itself, since Robolectric does not launch it.
 */
package com.app.twc.sxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.app.twc.sxp.Activity.PartyPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The program page's screens: settings, help, principle, navigation, party pictures; and the location. */
public class MainWindowTest extends SxpTest {

    /**
     * Checks that the activity is finishing and that its last start request is for a new main
     * window, and returns that intent so a test can build the restarted window from it;
     * getNextStartedActivity removes the request from the queue, so a second call would see null.
     */
    private static Intent restarted(BackgroundActivity main) {
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aDrinkSwitchedOffInTheSettingsLeavesTheDashboard() throws Exception {
        BackgroundActivity main = hauptfenster();
        main.findViewById(R.id.actionEinstellungen).performClick();
        TableLayout settings = main.findViewById(R.id.tb_dashboardSetting);
        // Row 0, cell 0 of the settings table is the first drink's toggle; the test reads green
        // text as on and red as off.
        ToggleButton bier = (ToggleButton) ((TableRow) settings.getChildAt(0)).getChildAt(0);
        assertEquals(Color.GREEN, bier.getCurrentTextColor());

        bier.performClick();
        assertEquals(Color.RED, bier.getCurrentTextColor());
        // DBBack finishes the window and requests a fresh one, which restarted checks.
        main.findViewById(R.id.DBBack).performClick();

        BackgroundActivity again = Robolectric.buildActivity(BackgroundActivity.class, restarted(main)).setup().get();
        // The new window may fill its dashboard after setup, so await idles the main looper until
        // the table is found.
        TableLayout dashboard = await(() -> again.findViewById(R.id.tb_dashboard));
        // Three drinks are loaded, and Start reads the dashboard's children two at a time, one
        // drink row each, so with the first drink off two drinks give 4 children and Cola, the
        // second drink, now heads the table.
        assertEquals(4, dashboard.getChildCount());
        assertEquals("Cola", ((TextView) ((TableRow) dashboard.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * Reads the first TextView of the first view set as content; help and principle both put their
     * text there, and any other layout would fail with a ClassCastException.
     */
    private static String screenText(BackgroundActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void helpAndPrincipleShowTheirTextAndBackRestartsTheMainWindow() throws Exception {
        BackgroundActivity main = hauptfenster();
        main.findViewById(R.id.actionHelp).performClick();
        assertEquals(main.getString(R.string.hilfe), screenText(main));
        // Switches to the principle screen by passing the id to the activity's click handler, not
        // by clicking a view.
        main.ButtonClickView(R.id.actionPrinzip);
        assertEquals(main.getString(R.string.prinzip), screenText(main));

        // Back from a text screen finishes the window and starts it anew rather than returning to
        // the previous screen.
        main.onBackPressed();
        restarted(main);
    }

    @Test
    public void navigationAsksMapsForTheWayToTheParty() throws Exception {
        BackgroundActivity main = hauptfenster();
        main.findViewById(R.id.actionNavigation).performClick();

        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The URI asks for turn-by-turn directions to fixed coordinates, and setting the package
        // limits the intent to Google Maps instead of offering a chooser.
        assertEquals(Uri.parse("google.navigation:q=50.236103,6.040305"), maps.getData());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void partyPicturesOpenAndBackReturnsToTheMainWindow() throws Exception {
        BackgroundActivity main = hauptfenster();
        main.findViewById(R.id.actionPartyPic).performClick();
        assertTrue(main.isFinishing());
        Intent party = shadowOf(main).getNextStartedActivity();
        assertEquals(PartyPicActivity.class.getName(), party.getComponent().getClassName());

        // The picture screen is built from the recorded intent; its back press must start the main
        // window again, since the main window finished when the pictures opened.
        PartyPicActivity pictures = Robolectric.buildActivity(PartyPicActivity.class, party).setup().get();
        pictures.onBackPressed();
        assertTrue(pictures.isFinishing());
        assertEquals(BackgroundActivity.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationFromAProviderElseTheSettingsAlert() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without both location permissions granted the activity could not read a fix; the fix
        // planted below is what it finds at start.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location party = new Location(LocationManager.GPS_PROVIDER);
        party.setLatitude(50.236103);
        party.setLongitude(6.040305);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, party);

        BackgroundActivity main = hauptfenster();
        // The window turns the planted fix's coordinates into these two int fields at start, and a
        // fix found means no alert.
        assertEquals(103, main.int_latitude);
        assertEquals(305, main.int_longitude);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With both GPS and network providers disabled, a new getLocation call finds no provider
        // and must raise the alert asking to enable location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.getLocation();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
