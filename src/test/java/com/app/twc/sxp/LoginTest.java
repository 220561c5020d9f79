/*
 * Robolectric tests of BackgroundActivity's login parts: the login page with its checkboxes and
 * the "LoginData" preferences, login from an NFC tag, the profile page filled from the public
 * LoginData string, and the user's own barcode in a dialog. Server answers are awaited through
 * public fields such as LoginData and UserID, and toasts are read through ShadowToast.
 */
package com.app.twc.sxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login page, tag login, profile page and the user's own barcode. */
public class LoginTest extends SxpTest {

    /**
     * Switches the pager without animation and runs pending main-looper work, so the page's
     * fragment has started and filled its views.
     */
    private static BackgroundActivity page(BackgroundActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.viewPagerMenu)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(BackgroundActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The same preferences from which LoginFragment reads its Checked and AutoLogin flags.
     */
    private static SharedPreferences loginData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginData", Context.MODE_PRIVATE);
    }

    @Test
    public void loginSavesWhatTheBoxesSayAndTakesTheServersAnswer() throws Exception {
        BackgroundActivity main = page(hauptfenster(), 3);
        ((EditText) main.findViewById(R.id.Username)).setText("Test");
        ((EditText) main.findViewById(R.id.Password)).setText("geheim");
        ((CheckBox) main.findViewById(R.id.CheckBox2)).setChecked(true);
        main.ButtonClickLoginAccount(null);

        // The test server answers "7" for this user, and that answer becomes LoginData.
        await(() -> main.LoginData.equals("7"));
        // CheckBox2 alone sets Checked and keeps the password, but leaves AutoLogin off.
        assertTrue(loginData().getBoolean("Checked", false));
        assertFalse(loginData().getBoolean("AutoLogin", true));
        assertEquals("geheim", loginData().getString("password", null));

        // neither box: the password is not kept
        ((CheckBox) main.findViewById(R.id.CheckBox2)).setChecked(false);
        main.ButtonClickLoginAccount(null);
        // Checked right after the click, so the stored password is cleared during the click itself
        // and not by a later thread.
        assertEquals("", loginData().getString("password", ""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWorksNotOffline() throws Exception {
        BackgroundActivity main = page(hauptfenster(), 3);
        ((EditText) main.findViewById(R.id.Username)).setText("Test");
        main.ButtonClickLoginAccount(null);
        // With the password empty, the click is refused before any network check.
        assertEquals("Leere Eingabefelder", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ((EditText) main.findViewById(R.id.Password)).setText("geheim");
        // The device is offline only for the click; the network is back before the assert, so the
        // toast shows the check happened during the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.ButtonClickLoginAccount(null);
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals("keine Internetverbindung", ShadowToast.getTextOfLatestToast());
        // Gives any login thread time to finish; LoginData must stay "".
        Thread.sleep(500);
        assertEquals("", main.LoginData);
    }

    @Test
    public void aTagSavesItsIdAndTheLoginPageLogsInWithIt() throws Exception {
        // on a fresh install: the tag opens the main window before the launcher stored any drinks
        Intent tagIntent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{0x1a, 0x2b, 0x3c}, new int[0], new Bundle[0], 0));
        // The tag id bytes 1a 2b 3c must be stored as the lowercase hex password "1a2b3c" by the
        // time setup returns.
        ActivityController<BackgroundActivity> controller = Robolectric.buildActivity(BackgroundActivity.class, tagIntent).setup();
        BackgroundActivity main = controller.get();
        assertEquals("1a2b3c", loginData().getString("password", null));

        page(main, 3);
        // A tag login fills in the user name "TagLogin" and the hex id, and the login page then
        // logs in with them.
        assertEquals("TagLogin", text(main, R.id.Username));
        assertEquals("1a2b3c", text(main, R.id.Password));
        await(() -> main.LoginData.equals("7"));
        controller.pause().stop();
    }

    @Test
    public void profileShowsTheLoginDataAndLogsOut() throws Exception {
        BackgroundActivity main = hauptfenster();
        // Fields are separated by '#': name, age, id and balance, as the asserts below read them.
        main.LoginData = "u#30#7#12.50";
        page(main, 2);
        assertEquals("UserName:  u", text(main, R.id.UserPageUserName));
        assertEquals("Alter:  30", text(main, R.id.UserPageUserAlter));
        assertEquals("UserID:  7", text(main, R.id.UserPageUserID));
        assertEquals("12.50€", text(main, R.id.UserPageKontostand));

        // fewer fields: what is there is shown, the rest stays as it is
        main.LoginData = "7";
        // Going to page 4 and back makes the profile page fill its views again from the new value;
        // the single field is shown as the name, and the age line keeps its bare label.
        page(page(main, 4), 2);
        assertEquals("UserName:  7", text(main, R.id.UserPageUserName));
        assertEquals("Alter:", text(main, R.id.UserPageUserAlter));

        main.LogOutButton(null);
        // LogOutButton turns AutoLogin off.
        assertFalse(loginData().getBoolean("AutoLogin", true));
    }

    @Test
    public void ownBarcodeIsTheCardCodeOfTheDeviceId() throws Exception {
        // A fixed ANDROID_ID; the barcode is expected to carry its first six characters, "012345".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackgroundActivity main = page(hauptfenster(), 2);
        // UserID is set asynchronously, so the test waits until it is not empty before opening the
        // popup.
        await(() -> !main.UserID.isEmpty());
        main.ShowPopup(null);

        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imageViewResult);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's pixels are decoded with ZXing to read back the encoded text.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("012345", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }
}
