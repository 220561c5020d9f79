/*
 * Robolectric tests for BestellenActivity, driven through its views. Orders are built by clicking
 * rows in the add and remove tables, pages are switched through the bottom tab layout, and the
 * screen is left through its buttons, with the started intent checked and then opened. The tab
 * count shows which order pages are offered: 1 for an empty order, 4 once a drink is in it.
 * Scanning uses a Code 128 image written to a temp directory named in "camera.dir", and server
 * effects are checked by SQL.
 */
package com.app.twc.sxp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.app.twc.sxp.Activity.BestellenActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import webside.Webside;

/** Ordering at the bar: adding and removing drinks, confirming with the customer's card, cancelling, keeping. */
public class BestellenTest extends SxpTest {

    /** Opens the order screen from the main window's program page. */
    private static ActivityController<BestellenActivity> bestellen(BackgroundActivity main) {
        main.findViewById(R.id.actionBestellen).performClick();
        // In Robolectric the click only records the start intent, so the order screen is then
        // built from that intent.
        return oeffnen(shadowOf(main).getNextStartedActivity());
    }

    private static ActivityController<BestellenActivity> oeffnen(Intent intent) {
        // Fails at once if the button started a different screen.
        assertEquals(BestellenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BestellenActivity> controller = Robolectric.buildActivity(BestellenActivity.class, intent).setup();
        // Runs what setup posted to the main looper, so the pager's fragments have started and
        // filled their tables before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Leaves the order screen through a button and opens what it starts. */
    private static Intent verlassen(ActivityController<BestellenActivity> controller, int button) {
        controller.get().findViewById(button).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The old screen is torn down completely, so a reopened order screen is a new instance and
        // sees only what was kept.
        controller.pause().stop().destroy();
        return next;
    }

    /**
     * Drink rows sit at even child indexes of the table, hence 2 * drink. Clicking a row in the
     * add table adds one of that drink, and in the remove table removes one.
     */
    private static void tippen(BestellenActivity order, int table, int drink) {
        ((TableLayout) order.findViewById(table)).getChildAt(2 * drink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(BestellenActivity order, int tab) {
        tabs(order).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TabLayout tabs(BestellenActivity order) {
        return order.findViewById(R.id.bottommenu);
    }

    private static String text(BestellenActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void addingAndRemovingDrinksCountsAndTotals() throws Exception {
        BestellenActivity order = bestellen(hauptfenster()).get();
        // An empty order offers only the add page.
        assertEquals(1, tabs(order).getTabCount());

        tippen(order, R.id.tb_bestellen_plus, 0);
        tippen(order, R.id.tb_bestellen_plus, 0);
        tippen(order, R.id.tb_bestellen_plus, 1);
        // Two of drink 0 and one of drink 1 make 6.80; with drink 0 at 2.50, as in the last test,
        // drink 1 costs 1.80. The expected text uses String.format, so the decimal separator
        // follows the default locale.
        assertEquals(String.format("%.2f€", 6.80), text(order, R.id.bestellen_Gesamtpreis));
        assertEquals("3", text(order, R.id.bestellen_AnzahlGläser));
        // Once a drink is ordered, all four pages appear.
        assertEquals(4, tabs(order).getTabCount());

        tab(order, 1);
        // One drink 0 less gives 6.80 - 2.50 = 4.30.
        tippen(order, R.id.tb_bestellen_minus, 0);
        assertEquals(String.format("%.2f€", 4.30), text(order, R.id.bestellen_Gesamtpreis));
        // The second removal empties drink 0, and the third must not take it below zero, so one
        // glass, drink 1, remains.
        tippen(order, R.id.tb_bestellen_minus, 0);
        tippen(order, R.id.tb_bestellen_minus, 0);
        assertEquals("1", text(order, R.id.bestellen_AnzahlGläser));
        // Removing the last glass brings the total to 0.00 and the tabs back to one.
        tippen(order, R.id.tb_bestellen_minus, 1);
        assertEquals(String.format("%.2f€", 0.0), text(order, R.id.bestellen_Gesamtpreis));
        assertEquals("0", text(order, R.id.bestellen_AnzahlGläser));
        assertEquals(1, tabs(order).getTabCount());
    }

    @Test
    public void aScannedCardConfirmsTheOrderToTheServer() throws Exception {
        Path camera = Files.createTempDirectory("camera");
        // The backslash in the card id must reach the screen and the database unchanged, as the
        // asserts below check.
        BitMatrix card = new Code128Writer().encode("0a1b2\\", BarcodeFormat.CODE_128, 400, 200);
        BufferedImage frame = new BufferedImage(card.getWidth(), card.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < card.getWidth(); x++) {
            for (int y = 0; y < card.getHeight(); y++) {
                // Black bars on white: 0 is black and 0xFFFFFF is white.
                frame.setRGB(x, y, card.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(frame, "png", camera.resolve("karte.png").toFile());
        System.setProperty("camera.dir", camera.toString());
        // Granted before the screen opens, since the scan page starts its detector in onStart.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<BestellenActivity> controller = bestellen(hauptfenster());
        BestellenActivity order = controller.get();
        tippen(order, R.id.tb_bestellen_plus, 0);
        tippen(order, R.id.tb_bestellen_plus, 0);
        tippen(order, R.id.tb_bestellen_plus, 1);
        tab(order, 2);
        SurfaceView surface = order.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the holder's callbacks are fired by hand to
        // start the camera preview.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The OK button becomes visible once a barcode has been read.
        await(() -> order.findViewById(R.id.BestellungOk).getVisibility() == View.VISIBLE);
        assertEquals("0a1b2\\", text(order, R.id.txtBarcodeValue));

        // a server that takes its time: the screen is left before the order is written
        Intent main;
        // A write lock held on a second connection blocks the server's insert. The click on OK
        // must therefore return, and the screen must be destroyed, while the request is still
        // pending. Closing the connection at the end of the try block releases the lock.
        try (Connection lock = new org.mariadb.jdbc.Driver().connect(Webside.DATENBANK, new Properties());
             Statement statement = lock.createStatement()) {
            statement.execute("LOCK TABLES Bestellungen WRITE");
            main = verlassen(controller, R.id.BestellungOk);
        }
        assertEquals(BackgroundActivity.class.getName(), main.getComponent().getClassName());
        // The order is written only after the lock is gone, as JSON of drink id and quantity: rows
        // 0 and 1 are DrinkId 1 and 2 here, with 2 and 1 glasses.
        assertEquals("[{\"DrinkId\":\"1\",\"Qty\":2},{\"DrinkId\":\"2\",\"Qty\":1}]",
                await(() -> sql("SELECT Bestellung FROM Bestellungen WHERE Aktiv = 0")));
        assertEquals("0a1b2\\", sql("SELECT KundenId FROM Bestellungen"));

        // the order sent is gone from the order screen
        BestellenActivity reopened = bestellen(Robolectric.buildActivity(BackgroundActivity.class, main).setup().get()).get();
        assertEquals("0", text(reopened, R.id.bestellen_AnzahlGläser));
    }

    @Test
    public void withNoDrinksStoredYetTheOrderScreenOpensEmpty() throws Exception {
        // a tag opens the main window before the launcher stored any drinks
        BackgroundActivity main = Robolectric.buildActivity(BackgroundActivity.class, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)).setup().get();
        // With no drinks stored, the order screen must still open and offer only the add page.
        ActivityController<BestellenActivity> controller = bestellen(main);
        assertEquals(1, tabs(controller.get()).getTabCount());
        controller.pause().stop();
    }

    @Test
    public void cancellingClearsTheOrderOnlyWithOk() throws Exception {
        ActivityController<BestellenActivity> controller = bestellen(hauptfenster());
        tippen(controller.get(), R.id.tb_bestellen_plus, 0);
        // Tab 3 is the delete page with its OK and cancel buttons.
        tab(controller.get(), 3);

        // Cancel leaves the screen and starts a new order screen, in which the one glass is still
        // there with all four tabs.
        controller = oeffnen(verlassen(controller, R.id.Abbrechen_Löschen_Button));
        assertEquals(4, tabs(controller.get()).getTabCount());
        assertEquals("1", text(controller.get(), R.id.bestellen_AnzahlGläser));

        tab(controller.get(), 3);
        // OK clears the order before the new screen opens.
        controller = oeffnen(verlassen(controller, R.id.Ok_Löschen_Button));
        assertEquals(1, tabs(controller.get()).getTabCount());
        assertEquals("0", text(controller.get(), R.id.bestellen_AnzahlGläser));
    }

    @Test
    public void theOrderStandsWhenTheScreenIsLeftAndOpenedAgain() throws Exception {
        ActivityController<BestellenActivity> controller = bestellen(hauptfenster());
        tippen(controller.get(), R.id.tb_bestellen_plus, 0);
        tippen(controller.get(), R.id.tb_bestellen_plus, 0);
        // The back button leads to the main window, whose intent is used to reopen everything.
        Intent main = verlassen(controller, R.id.BestellenBack);

        BestellenActivity order = bestellen(Robolectric.buildActivity(BackgroundActivity.class, main).setup().get()).get();
        assertEquals(4, tabs(order).getTabCount());
        assertEquals("2", text(order, R.id.bestellen_AnzahlGläser));
        // Two of drink 0 at 2.50 each.
        assertEquals(String.format("%.2f€", 5.0), text(order, R.id.bestellen_Gesamtpreis));
        TableLayout plus = order.findViewById(R.id.tb_bestellen_plus);
        // Column 1 of a drink's row in the add table shows how many are ordered.
        assertEquals("2", ((TextView) ((TableRow) plus.getChildAt(0)).getChildAt(1)).getText().toString());
    }
}
