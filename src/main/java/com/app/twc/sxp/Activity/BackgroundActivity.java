/*
 * Hosts the main three-tab screen and keeps a cached drink dashboard of names, prices, percentage
 * changes and order state in SharedPreferences, refreshing it from the server through
 * ServerKommunikation. onStart reloads the cache, then starts a version-polling loop, a
 * crash-blink loop, device-ID upload and location reading. onStop increments Laufnummer so those
 * loops end, then saves the cache. Background threads write the public fields and pass view
 * changes to the main thread with runOnUiThread. CreateDashboardList draws the three drink arrays
 * by shared index, filtered by per-drink booleans that the settings screen toggles.
 */
package com.app.twc.sxp.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.twc.sxp.Helper.LocationTrack;
import com.app.twc.sxp.Helper.ServerKommunikation;
import com.app.twc.sxp.PageAdapter.ViewPageAdapter;
import com.app.twc.sxp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hintergrund Activity mit Tabs für das Hauptfenster des Programms
 **/
public class BackgroundActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tablayout;
    ViewPager viewpager;
    Dialog myDialog;
    /**
     * One helper instance shared by the main thread and every background thread started here; each
     * server command goes through sendCommandWebside.
     */
    ServerKommunikation SK;

    /**
     * Last version string returned for "NR". aktualisierungsThread overwrites it on every online
     * pass, and it is persisted with the cache.
     */
    public String Version_Aktuel = "";
    public JSONObject JSON_Dashboard_All = null;
    /**
     * Latest parsed reply to "GetComp". Only its "Preis" and "Prozent" arrays are copied out, by
     * DashboardDatenAktualisieren.
     */
    public JSONObject JSON_Dashboard_Comp = null;
    /**
     * Drink names. JSON_Preis and JSON_Prozent must hold the entry for the same drink at the same
     * index, because CreateDashboardList reads all three with one index.
     */
    public JSONArray JSON_Getrank = null;
    public JSONArray JSON_Preis = null;
    public JSONArray JSON_Prozent = null;
    private JSONArray JSON_Getrank_ID = null;
    /**
     * Order state, saved and loaded under the "Bestellungen" preferences file.
     */
    public JSONArray JSON_Array_Bestellung = new JSONArray();
    /**
     * Stored as a String, because SharedPreferences has no double type; DashboardDatenLaden parses
     * it back.
     */
    public double Bestellstand = 0;
    public int AnzahlGetränke = 0;

    /**
     * Raw server reply of the last login query, set from the login thread.
     */
    public String LoginData = "";
    public String Kontostand = "";

    /**
     * Holds the 4th to 6th decimal digits of the coordinate as an integer; see getLocation.
     */
    public int int_latitude;
    public int  int_longitude;

    /**
     * Device ANDROID_ID, set on a background thread by getSecureID. It stays empty until then,
     * which ShowPopup depends on.
     */
    public String UserID = "";

    /**
     * Placeholder values until the first PreisverlaufThread run replaces them.
     */
    public String Preisverlauf_Name = "Test_Name";
    public String PreisverlaufServerdata = "Test_Serverdata";

    //Zum checken welcher Tab gerade ausgewählt ist
    int Tabnummer = 0;

    //Aktualisierungs- und BlinkThread aus onStart laufen, bis onStop die Nummer weiterzählt
    volatile int Laufnummer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and reused by every ShowPopup call, which only replaces its content view.
        myDialog = new Dialog(this);
        SK = new ServerKommunikation(this);

        setContentView(R.layout.activity_background);

        //load toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //load tabNavigator
        viewpager = findViewById(R.id.viewPagerMenu);
        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        //Menu Leiste erzeugen und TabItems hinzufügen
        tablayout = findViewById(R.id.topmenu);
        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs are created from the adapter's pages. The getTabAt(0..2) calls below need the
        // adapter to supply at least three pages, or they fail with a NullPointerException.
        tablayout.setupWithViewPager(viewpager);


        //Anzeige für Menu TabItems festlegen
        tablayout.getTabAt(0).setIcon(R.drawable.ic_dashboard);
        tablayout.getTabAt(1).setIcon(R.drawable.ic_programm);
        tablayout.getTabAt(2).setIcon(R.drawable.ic_profil);


        //Listener für die verschiedenen Tabs
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                Tabnummer = tab.getPosition();
                if(Tabnummer == 0){
                    CreateDashboardList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading the cache first makes the three drink arrays non-null before the loops and
        // CreateDashboardList read them, and before onStop saves them.
        DashboardDatenLaden();
        aktualisierungsThread();
        BlinkThread();
        UserData();
        getLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each loop captured the old value in onStart and exits after its current pass once it
        // sees a mismatch. Example: loops started with 0, onStop sets 1, they stop, and the next
        // onStart starts fresh loops bound to 1.
        Laufnummer++;
        DashboardDatenSpeichern();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent returns the intent that started this activity, so the tag check runs again on
        // every resume for as long as that intent stays the same.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Toast.makeText(BackgroundActivity.this,"TAG erkannt", Toast.LENGTH_SHORT).show();
            //Read the tag using below code from intent
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (tag != null) {
                byte[] tagId = tag.getId();
                String s = "";

                for (int i = 0; i < tagId.length; i++) {
                    // The mask turns each signed byte into 0..255, and each byte becomes two
                    // lowercase hex digits. Example: bytes 0x0A, 0xFF give "0aff".
                    s = s + String.format("%02x", 0xFF & tagId[i]);
                }

                // Overwrites the stored credentials with the fixed username "TagLogin" and the
                // tag's hex ID as password, and turns on AutoLogin and Checked.
                SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("AutoLogin", true);
                editor.putBoolean("Checked", true);
                editor.putString("username", "TagLogin");
                editor.putString("password", s);
                editor.apply();
            }
        }

    }

    /**
     * Writes the drink arrays and version to "DashboardData" and the order state to
     * "Bestellungen". It needs the arrays to be non-null, which DashboardDatenLaden in onStart
     * provides.
     */
    private void DashboardDatenSpeichern(){
        SharedPreferences settings = getSharedPreferences("DashboardData", MODE_PRIVATE);
        SharedPreferences settingB = getSharedPreferences("Bestellungen", MODE_PRIVATE);

        SharedPreferences.Editor editorD = settings.edit();
        SharedPreferences.Editor editorB = settingB.edit();

        editorD.putString("Getrank", JSON_Getrank.toString());
        editorD.putString("Preis", JSON_Preis.toString());
        editorD.putString("Prozent", JSON_Prozent.toString());
        editorD.putString("Getrank_ID", JSON_Getrank_ID.toString());
        editorD.putString("Version_Aktuel", Version_Aktuel);

        editorB.putString("Array_Bestellung", JSON_Array_Bestellung.toString());
        editorB.putString("Bestellstand", String.valueOf(Bestellstand));
        editorB.putInt("AnzahlGetränke", AnzahlGetränke);

        editorD.apply();
        editorB.apply();
    }

    /**
     * Missing keys fall back to "[]", so on a first start the arrays are empty, the order total is
     * 0.0 and Version_Aktuel is null.
     */
    private void DashboardDatenLaden(){
        SharedPreferences settingD = getSharedPreferences("DashboardData", MODE_PRIVATE);
        SharedPreferences settingB = getSharedPreferences("Bestellungen", MODE_PRIVATE);
        try {
            // If one stored array fails to parse, the fields assigned before it hold the new
            // values and the later ones keep their previous contents, so a load can be partial.
            JSON_Getrank = new JSONArray(settingD.getString("Getrank", "[]"));
            JSON_Preis = new JSONArray(settingD.getString("Preis", "[]"));
            JSON_Prozent = new JSONArray(settingD.getString("Prozent", "[]"));
            JSON_Getrank_ID = new JSONArray(settingD.getString("Getrank_ID", "[]"));
            Version_Aktuel = settingD.getString("Version_Aktuel", null);

            JSON_Array_Bestellung = new JSONArray(settingB.getString("Array_Bestellung", "[]"));
            Bestellstand = Double.parseDouble(settingB.getString("Bestellstand", "0.0"));
            AnzahlGetränke= settingB.getInt("AnzahlGetränke", 0);
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Replaces only prices and percentages, not names. The server arrays must therefore keep the
     * same order and length as JSON_Getrank. If "Prozent" is missing, the new prices are already
     * in place while the old percentages stay.
     */
    private void DashboardDatenAktualisieren(){
        try {
            JSON_Preis = JSON_Dashboard_Comp.getJSONArray("Preis");
            JSON_Prozent = JSON_Dashboard_Comp.getJSONArray("Prozent");
        } catch (JSONException e) { e.printStackTrace();}
    }

    /**
     * Adds one toggle and one separator row per drink to tb_dashboardSetting. It runs only after
     * ButtonClickView has switched to the settings layout.
     */
    private void CreateSettingDB(){
        try {
            if(JSON_Getrank.length() > 0){
                for (int i = 0; i < JSON_Getrank.length(); i++){

                    //Einstellungen Laden
                    SharedPreferences settings = getSharedPreferences("DashboardData", MODE_PRIVATE);

                    ToggleButton toggle = new ToggleButton(this);

                    toggle.setText(JSON_Getrank.getString(i));
                    toggle.setTextOff(JSON_Getrank.getString(i));
                    toggle.setTextOn(JSON_Getrank.getString(i));
                    toggle.setBackgroundColor(Color.BLACK);
                    toggle.setTextSize(30);
                    toggle.setGravity(Gravity.CENTER);

                    // Defaults to unchecked when no key exists. CreateDashboardList defaults to
                    // true and writes that value, so after the dashboard has been shown once every
                    // drink already has a key.
                    if (settings.getBoolean(JSON_Getrank.getString(i), false)){
                        toggle.setTextColor(Color.GREEN);
                        toggle.setChecked(true);
                    } else {
                        toggle.setTextColor(Color.RED);
                        toggle.setChecked(false);
                    }

                    toggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences pref = getSharedPreferences("DashboardData", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            ToggleButton tb = (ToggleButton) v;

                            if(tb.isChecked()){
                                tb.setTextColor(Color.GREEN);
                                // The on text and off text were both set to the drink name, so
                                // either branch writes under the same key that the dashboard
                                // reads.
                                editor.putBoolean(tb.getTextOn().toString(), true);
                            }else{
                                tb.setTextColor(Color.RED);
                                editor.putBoolean(tb.getTextOff().toString(), false);
                            }
                            editor.apply();
                        }
                    });


                    // findViewById runs once per drink. If the settings table is absent, the
                    // resulting exception is caught below and the remaining drinks are skipped.
                    TableRow TableRow_Simpel_Dashboard = new TableRow(this);
                    TableRow_Simpel_Dashboard.addView(toggle);
                    TableLayout TableLayoutDashboardSetting = findViewById(R.id.tb_dashboardSetting);
                    TableRow_Simpel_Dashboard.setGravity(Gravity.CENTER);
                    TableLayoutDashboardSetting.addView(TableRow_Simpel_Dashboard);

                    // The separator is an empty TextView with text size 2 inside a colored row,
                    // which draws a thin line.
                    TextView Linie = new TextView(this);
                    Linie.setTextSize(2);
                    TableRow TableRowLinie = new TableRow(this);
                    TableRowLinie.setBackgroundColor(Color.parseColor("#d4af37"));
                    TableRowLinie.addView(Linie);
                    TableLayoutDashboardSetting.addView(TableRowLinie);
                }
            }

        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Entry point for layout onClick attributes; dispatches on the clicked view's id.
     */
    public void ButtonClick(View view){
        ButtonClickView(view.getId());
    }

    @Override
    public void onBackPressed() {
        // Finishes and restarts with the same intent. This rebuilds the tabbed layout after
        // setContentView has replaced it with a help, principle or settings screen.
        super.onBackPressed();
        finish();
        startActivity(getIntent());
    }

    /**
     * The setContentView cases replace the whole screen, so tb_dashboard and log_Dashboard then no
     * longer exist. Dashboard updates from the loops fall into the caught exceptions until a
     * restart restores the layout.
     */
    public void ButtonClickView(int id){
        switch (id){
            case R.id.actionEinstellungen:
                // CreateSettingDB must run after this call, because it looks up
                // tb_dashboardSetting in the new layout.
                setContentView(R.layout.activity_settingdb);
                CreateSettingDB();
                break;
            case R.id.actionHelp:
                setContentView(R.layout.activity_help);
                break;
            case R.id.DBBack:
                finish();
                startActivity(getIntent());
                break;
            case R.id.actionPartyPic:
                startActivity(new Intent(BackgroundActivity.this, PartyPicActivity.class));
                finish();
                break;
            case R.id.actionNavigation:
                loadNavigationView("50.236103", "6.040305");
                break;
            case R.id.actionPrinzip:
                setContentView(R.layout.activity_prinzip);
                break;
            case R.id.actionBestellen:
                startActivity(new Intent(BackgroundActivity.this, BestellenActivity.class));
                finish();
                break;
        }
    }

    /**
     * Builds a "google.navigation:q=x,y" URI from the two coordinate strings, which are passed
     * through unchanged.
     */
    public void loadNavigationView(String x, String y) {
        // Google Maps Navigation
        Uri navigationIntentUri = Uri.parse("google.navigation:q=" + x + "," + y);//creating intent with latlng
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
        // Restricted to one package. startActivity throws ActivityNotFoundException when that
        // package cannot handle the intent, and nothing here catches it.
        mapIntent.setPackage("com.google.android.apps.maps");

        startActivity(mapIntent);
    }

    /**
     * Turns off only AutoLogin; the stored username and password stay in place.
     */
    public void LogOutButton(View v){
        SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("AutoLogin", false);
        editor.apply();
    }

    /**
     * Preferences are written before the fields are validated, so empty input is still saved.
     * Without an internet connection nothing is stored.
     */
    public void ButtonClickLoginAccount(View v){
        if(SK.internetAvailable()){
            EditText Username = findViewById(R.id.Username);
            EditText Password = findViewById(R.id.Password);
            CheckBox CBSave = findViewById(R.id.CheckBox2);
            CheckBox CBLogin = findViewById(R.id.CheckBox3);

            SharedPreferences pref = getSharedPreferences("LoginData", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // The password is kept only if at least one box is checked. With both unchecked, an
            // empty string is stored.
            editor.putBoolean("AutoLogin", CBLogin.isChecked());
            editor.putBoolean("Checked", CBSave.isChecked());
            editor.putString("username", Username.getText().toString());
            //das Passwort nur speichern, wenn es gezeigt (CheckBox2) oder mit ihm angemeldet (CheckBox3) werden soll
            editor.putString("password", CBSave.isChecked() || CBLogin.isChecked() ? Password.getText().toString() : "");
            editor.apply();

            // The login query starts only when both fields are non-empty.
            if(!Username.getText().toString().equals("")&&!Password.getText().toString().equals("")){
                LoginThread(Username.getText().toString(), Password.getText().toString());
            }else{
                Toast.makeText(getApplicationContext(), "Leere Eingabefelder", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "keine Internetverbindung", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the query on its own thread. Success fills LoginData; any exception shows an error in
     * Login_Log.
     */
    public void LoginThread(final String Username, final String Password) {
        Thread loginThread = new Thread(new Runnable() {
        @Override
        public void run() {
                final String Antwort;

                try {
                    // The second argument is passed as true here, as in getSecureID and
                    // PreisverlaufThread, and as false for the polling commands.
                    Antwort = SK.sendCommandWebside("SELECT id FROM `Customer` WHERE Username = \"Test\"", true);
                    Log.d("Login", Antwort);
                    LoginData = Antwort;
                } catch (Exception e) {
                    SetInfoMessageLogin("Fehler bei der Server Abfrage", Color.RED);
                }

            }
        });
        loginThread.start();
    }

    /**
     * Each pass asks the server for "Crash" while tab 0 is selected. A reply of exactly "1" gives
     * one cycle: 1 s wait, red background, 1 s wait, black, so about 2 s per blink.
     */
    private void BlinkThread() {
        final int Nummer = Laufnummer;
        Thread BlinkThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Compared against the volatile Laufnummer, so the loop ends after onStop increments
            // it.
            while (Nummer == Laufnummer) {
                if(Tabnummer == 0) {
                    if (SK.sendCommandWebside("Crash", false).equals("1")) {
                        try {
                            final TableLayout TableLayoutDashboard = findViewById(R.id.tb_dashboard);
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TableLayoutDashboard.setBackgroundColor(Color.parseColor("#AA0000"));
                                }
                            });
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TableLayoutDashboard.setBackgroundColor(Color.parseColor("#000000"));
                                }
                            });
                        } catch (InterruptedException e) { e.printStackTrace();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }
        }
        });
        BlinkThread.start();
    }

    /**
     * Starts a one-off thread per drink click. The results are left in Preisverlauf_Name and
     * PreisverlaufServerdata; this method updates no view.
     */
    private void PreisverlaufThread(final String Name) {
        Thread PreisverlaufThread= new Thread(new Runnable() {
        @Override
        public void run() {
            // The name is set before the request, so a reader can see the new name together with
            // the previous drink's data until the reply arrives.
            Preisverlauf_Name = Name;
            // der Name geht als Parameter, nicht in die Abfrage selbst
            PreisverlaufServerdata = SK.sendCommandWebside("SELECT Verlauf FROM Preisverlauf WHERE Getraenk = ?", true, Name.trim());
        }
        });
        PreisverlaufThread.start();
    }

    /**
     * Polls "NR" in a loop and fetches "GetComp" only when the version string differs from the
     * last one seen.
     */
    private void aktualisierungsThread() {
        final int Nummer = Laufnummer;
        Thread aktualisierungsThread = new Thread(new Runnable() {

        @Override
        public void run() {

            // Starts as "Test", so the first reply triggers a full load unless the server itself
            // returns "Test".
            String Version_Temp = "Test";
            while (Nummer == Laufnummer) {
                try {
                    if (SK.internetAvailable()) {
                        // Written on every online pass, so onStop saves the latest version even
                        // when nothing was reloaded.
                        Version_Aktuel = SK.sendCommandWebside("NR", false);
                        //Nur wenn sich die Versionen unterscheiden, Daten laden
                        if (!Version_Temp.equals(Version_Aktuel)) {
                            String request;

                            SetInfoMessageDashboard("Version: " + Version_Aktuel, Color.BLUE);
                            // Updated before the fetch. If "GetComp" or its parsing throws, the
                            // same version is not fetched again until the server reports a
                            // different one.
                            Version_Temp = Version_Aktuel;

                            //Nur benötigte Daten Laden
                            request = SK.sendCommandWebside("GetComp", false);
                            JSON_Dashboard_Comp = new JSONObject(request);
                            //der globalen daten zuweisen
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The copy into the price arrays and the redraw happen only if tab
                                // 0 is selected when the posted runnable runs. Otherwise the new
                                // data stays only in JSON_Dashboard_Comp.
                                if (Tabnummer == 0) {
                                    DashboardDatenAktualisieren();
                                    CreateDashboardList();
                                }
                            }
                            });
                        }
                    } else { SetInfoMessageDashboard("Keine Internetverbindung", Color.RED); }
                } catch (Exception e) { e.printStackTrace();}
            }
        }
    });
        aktualisierungsThread.start();}

    /**
     * Rebuilds the dashboard table from the three drink arrays. Any exception, such as a missing
     * table or a short array, is caught and stops the rest of the list.
     */
    public void CreateDashboardList() {
        try {
            final TableLayout TableLayoutDashboard = findViewById(R.id.tb_dashboard);

            // Clearing first keeps repeated calls from the tab listener and the update loop from
            // adding duplicate rows.
            TableLayoutDashboard.removeAllViews();

            for (int i = 0; i < JSON_Getrank.length(); i++){
                //Gespeichere Daten Laden
                SharedPreferences settings = getSharedPreferences("DashboardData", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // A drink with no stored key gets true written; an existing false is left
                // unchanged.
                if(settings.getBoolean(JSON_Getrank.getString(i), true)) {
                    editor.putBoolean(JSON_Getrank.getString(i), true);
                }
                editor.apply();

                // Only drinks whose stored value is true get a row, so switching a toggle off in
                // settings hides that drink here.
                if(settings.getBoolean(JSON_Getrank.getString(i), true)) {

                    final Button textviewDrinks = new Button(this);
                    TextView textviewPreis = new TextView(this);

                    //Texte bearbeiten in Tabelle schreiben
                    textviewDrinks.setText(JSON_Getrank.getString(i));
                    // Shows, for example, "2.50€  +5%" when the price is "2.50" and the percentage
                    // is "+5". All three arrays must reach index i.
                    textviewPreis.setText(JSON_Preis.getString(i) + "€  " + JSON_Prozent.getString(i) + "%");

                    //Formatierungen des Tables

                    textviewDrinks.layout(10, 0, 0, 0);
                    textviewPreis.layout(5, 0, 0, 0);

                    textviewDrinks.setPadding(10, 0,0,0);
                    textviewPreis.setPadding(10, 0,0,0);

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Text size follows the screen width in pixels. Example: a width of 1080 skips
                    // the first two branches and takes the third, giving sizes 18 and 23. A width
                    // of 2160 or more keeps the default size.
                    int BildschirmAufloesung = size.x;

                    // Schriftgröße nach Bildschirmbreite, ab 2160 bleibt die Standardgröße
                    if (BildschirmAufloesung < 720){
                        textviewDrinks.setTextSize(12);
                        textviewPreis.setTextSize(17);
                    }else if(BildschirmAufloesung < 1080){
                        textviewDrinks.setTextSize(15);
                        textviewPreis.setTextSize(20);
                    }else if(BildschirmAufloesung < 1440) {
                        textviewDrinks.setTextSize(18);
                        textviewPreis.setTextSize(23);
                    }else if(BildschirmAufloesung < 2160){
                        textviewDrinks.setTextSize(19);
                        textviewPreis.setTextSize(24);

                    }

                    textviewDrinks.setTextColor(Color.WHITE);
                    textviewDrinks.setBackgroundColor(Color.TRANSPARENT);
                    textviewDrinks.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);

                    //Values nur einmal Holen
                    if(JSON_Prozent.getString(i).charAt(0) == '+'&& JSON_Prozent.getString(i).charAt(1) != '0'){
                        // A percentage starting with '+' turns red unless its second character is
                        // '0', so "+5" is red and "+0.0" white. One starting with '-' is green,
                        // anything else white. A value shorter than two characters that starts
                        // with '+', or an empty value, throws, and that ends the list.
                        textviewPreis.setTextColor(Color.RED);
                    } else if(JSON_Prozent.getString(i).charAt(0) == '-'){
                        textviewPreis.setTextColor(Color.GREEN);
                    } else {
                        textviewPreis.setTextColor(Color.WHITE);
                    }

                    //Listener für die Buttons
                    textviewDrinks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the button text, which is the drink name, to the
                            // price-history request.
                            PreisverlaufThread(textviewDrinks.getText().toString());
                        }
                    });

                    //Ziele zur der Tabelle hinzufügen
                    final TableRow TableRowSimpleDashboard = new TableRow(this);
                    TableRowSimpleDashboard.addView(textviewDrinks);
                    TableRowSimpleDashboard.addView(textviewPreis);

                    TableLayoutDashboard.addView(TableRowSimpleDashboard);

                    // Same thin separator row as in the settings screen.
                    TextView Linie = new TextView(this);
                    Linie.setTextSize(2);
                    TableRow TableRowLinie = new TableRow(this);
                    TableRowLinie.setBackgroundColor(Color.parseColor("#d4af37"));
                    TableRowLinie.addView(Linie);
                    TableLayoutDashboard.addView(TableRowLinie);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the ID as a 400x200 Code 128 barcode in the reused dialog, drawn pixel by pixel.
     */
    public void ShowPopup(View v) {
        // Drops the last 10 characters. This needs UserID to have at least 10 characters; while it
        // is still empty, substring throws before the try block is reached.
        String qr_without_flag = UserID.substring(0, UserID.length() - 10);

        myDialog.setContentView(R.layout.qrcodepopup);
        ImageView imageViewResult = myDialog.findViewById(R.id.imageViewResult);
        try {

            Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            Code128Writer codeWriter = new Code128Writer();
            // Encoding errors, for example from characters that Code 128 cannot encode, are shown
            // as a toast, and the dialog still opens without an image.
            BitMatrix matrix = codeWriter.encode(qr_without_flag, BarcodeFormat.CODE_128, 400, 200, hintMap);

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Copies the bit matrix into the bitmap pixel by pixel: set bits become black and
            // clear bits white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageViewResult.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The dialog window background is made transparent before it is shown.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * May be called from any thread. The view lookup happens on the caller's thread, and the text
     * change is posted to the main thread. Output looks like "12:00:00 : Version: 3".
     */
    public void SetInfoMessageDashboard(final String text, final int textColor){
        // Returns null when the current layout has no log_Dashboard. The NullPointerException that
        // follows is swallowed inside the runnable.
        final TextView log_Dashboard = findViewById(R.id.log_Dashboard);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    log_Dashboard.setText(df.format(c.getTime()) + " : " + text);
                    log_Dashboard.setTextColor(textColor);
                } catch (NullPointerException e) { }
            }
        });
    }

    /**
     * Same pattern for the login screen's log line.
     */
    public void SetInfoMessageLogin(final String text, final int textColor){
        final TextView log_Login = findViewById(R.id.Login_Log);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    log_Login.setText(df.format(c.getTime()) + " : " + text);
                    log_Login.setTextColor(textColor);
                } catch (NullPointerException e) { }
            }
        });
    }

    //Permission überprüfen und geben lassen
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * On a background thread: requests permissions, waits 2 s, then uploads the device ID. Any
     * exception is swallowed.
     */
    private void UserData() {
        Thread UserData = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAndRequestPermissions();
                    // The fixed wait does not depend on whether the permission request has been
                    // answered.
                    Thread.sleep(2000);
                    getSecureID();
                } catch (Exception e) {}
            }
        });
        UserData.start();
    }

    /**
     * Returns true only when both location permissions are already granted. Otherwise it requests
     * the missing ones with code 1 and returns false; UserData ignores this result.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Only the missing permissions are requested, so if just coarse location is missing, the
        // array holds one entry.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Stores ANDROID_ID in UserID and sends it, in double quotes, inside an UPDATE for the row
     * with id 1 on a separate thread.
     */
    private void getSecureID(){
        //einzigartige ID des Gerätes bekommen
        final String Androidname = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        UserID = Androidname;

        // Produces text of the form AndroidName = "<id>".
        String UserData = "AndroidName = \"" + Androidname + "\"";
        String ServerNachricht = "UPDATE UserData SET "+ UserData + " WHERE id = 1";
        sendToServer(ServerNachricht, true);
    }

    /**
     * Runs on the main thread from onStart. If no location is available, it only shows the
     * settings alert and leaves the fields unchanged.
     */
    public void getLocation() {
        LocationTrack locationTrack = new LocationTrack(BackgroundActivity.this);
        if (locationTrack.canGetLocation()) {
            double longitude = locationTrack.getLongitude();
            double latitude = locationTrack.getLatitude();

            try {
                // Takes the 4th to 6th digits after the decimal point. Example: "6.0403051" has
                // the point at index 1, substring(5, 8) is "305", giving 305. Fewer than six
                // decimals throws, which is caught, and the previous value stays.
                String str_longitude = Double.toString(longitude);
                String str_latitude = Double.toString(latitude);
                //4. bis 6. Nachkommastelle
                int_longitude = Integer.valueOf(str_longitude.substring(str_longitude.indexOf('.') + 4, str_longitude.indexOf('.') + 7));
                int_latitude = Integer.valueOf(str_latitude.substring(str_latitude.indexOf('.') + 4, str_latitude.indexOf('.') + 7));
            } catch (Exception e) { e.printStackTrace(); }
        } else {
            locationTrack.showSettingsAlert();
        }
    }

    /**
     * Sends one command on a new thread and discards the reply. The caller neither waits for it
     * nor sees its errors.
     */
    private void sendToServer(final String input, final boolean verschlüsselung) {
        Thread sendToServer= new Thread(new Runnable() {
            @Override
            public void run() {
                SK.sendCommandWebside(input, verschlüsselung);
            }
        });
        sendToServer.start();
    }
}
