/*
 * Builds a drink order from a menu cached in SharedPreferences, lets the user tap rows to add or
 * remove glasses, and sends the order after a six-character code is scanned. onCreate loads the
 * cached menu and any order in progress, fills an empty order with one zero-count entry per drink,
 * and sets up tabs: tab 0 builds the add list and tab 1 builds the remove list. Each tap changes
 * the shared order entry, the running total Bestellstand and the glass count AnzahlGetränke, then
 * MenuAktualisieren grows or shrinks the tab bar. The menu arrays and the order are read by the
 * same index, so entry a in each must describe the same drink. onPause and onStop write everything
 * back, so a new instance can restore the order.
 */
package com.app.twc.sxp.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.twc.sxp.Helper.ServerKommunikation;
import com.app.twc.sxp.PageAdapterBestellen.ViewPageAdapterBestellen;
import com.app.twc.sxp.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestellenActivity extends AppCompatActivity {
    /**
     * True while the one-tab menu is shown; MenuAktualisieren sets it false after building four
     * tabs, so later taps with glasses still above zero do not rebuild the tab bar.
     */
    boolean BoolMenu=true;
    ServerKommunikation SK;
    ViewPager viewpager;
    TabLayout tablayout;
    ViewPageAdapterBestellen viewPageAdapter;
    private Button BestellungBestätigen;

    /**
     * Parallel menu arrays loaded from the "DashboardData" prefs: names, price strings that may
     * use a comma as decimal mark, and change strings whose first character is a sign and second a
     * digit, as firstStart and the list builders read them.
     */
    public JSONArray JSON_Getrank=null, JSON_Preis=null, JSON_Prozent=null;
    /**
     * Drink ids at the same index as JSON_Getrank; only the order sent on confirm uses them.
     */
    private JSONArray JSON_Getrank_ID=null;
    public String Version_Aktuel = "";
    /**
     * Set only from a scanned value of exactly six characters; it is the first value passed with
     * the order insert.
     */
    public  String CardScanBestellung="";

    /**
     * One object per drink, at the same index as JSON_Getrank, with keys Getrank, Preis,
     * ProzentVerlauf, Periode and Anzahl; firstStart fills it and the row click handlers change
     * the Anzahl of its entries in place.
     */
    public JSONArray JSON_Array_Bestellung=new JSONArray();
    /**
     * Running total in euros, adjusted by each tap rather than recomputed from the order entries.
     */
    public double Bestellstand = 0.0;
    /**
     * Total glasses across all drinks; MenuAktualisieren uses it to choose between one and four
     * tabs.
     */
    public int AnzahlGetränke = 0;

    /**
     * Scanner objects, created in initialiseDetectorsAndSources; intentData holds the last scanned
     * value.
     */
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;
    public SurfaceView surfaceView;
    public TextView txtBarcodeValue;
    public String intentData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bestellen);

        // Asks for the camera with request code 201; no result callback is handled in this class,
        // and StartThread checks the permission again before opening the camera.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this
                    ,new String[]{Manifest.permission.CAMERA},201);
        }
        // DashboardDatenLaden must run before firstStart, because firstStart reads the loaded menu
        // and only fills the order when the restored one is "[]".
        SK = new ServerKommunikation(BestellenActivity.this);
        DashboardDatenLaden();
        firstStart();

        // Viewpager component
        viewpager = findViewById(R.id.viewPagerBestellen);
        // MenuAktualisieren sets the page count and attaches this adapter, so the adapter must
        // exist before that call.
        viewPageAdapter = new ViewPageAdapterBestellen(getSupportFragmentManager());

        // Tablayout component
        tablayout = findViewById(R.id.bottommenu);

        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // With no glasses this builds one tab; with a restored order above zero BoolMenu is still
        // true, so four tabs are built.
        MenuAktualisieren();

        // add functionality to the tablayout
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // build the list that belongs to the selected tab
                switch (tab.getPosition()) {
                    case 0:
                        CreateBestellenPlusListe();
                        break;
                    case 1:
                        CreateBestellenMinusListe();
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has usually saved the same data already; saving again here keeps the prefs
        // current if the order changed in between.
        DashboardDatenSpeichern();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DashboardDatenSpeichern();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity; BackgroundActivity is started on top
        // of that.
        startActivity(new Intent(BestellenActivity.this, BackgroundActivity.class));
        finish();
    }

    /**
     * Dispatches by view id; ids not listed fall through and do nothing.
     */
    public void ButtonClickBestellen(View V){
        switch (V.getId()) {
            case R.id.BestellenBack:
                startActivity(new Intent(BestellenActivity.this, BackgroundActivity.class));
                finish();
                break;
            // Restarting reloads the order that onPause has just saved, so the order is kept.
            case R.id.Abbrechen_Löschen_Button:
                    startActivity(new Intent(BestellenActivity.this, BestellenActivity.class));
                    finish();
                break;

               // Clears first so that the save in onPause writes the empty order, and the new
               // instance fills a fresh zero-count order.
               case R.id.Ok_Löschen_Button:
                   BestellungLöschen();
                    startActivity(new Intent(BestellenActivity.this, BestellenActivity.class));
                    finish();
                   break;

            case R.id.BestellungOk:
                // the order is sent as it is now: it is cleared at once, before onPause/onStop save it
                final JSONArray Bestellung = JSON_Array_Bestellung;
                Thread BestellungServerSenden = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray TextSenden = new JSONArray();
                        // Index A is used for both the order and JSON_Getrank_ID, so the two must
                        // line up; entries with counts 0 and 3 produce one object, {DrinkId: id at
                        // 1, Qty: 3}. getInt also reads the string counts the click handlers
                        // store.
                        for (int A=0; A<Bestellung.length(); A++){
                            try {
                                JSONObject BestellungTemp = Bestellung.getJSONObject(A);
                                if (BestellungTemp.getInt("Anzahl") > 0){
                                    JSONObject BestellungAdd = new JSONObject();
                                    BestellungAdd.put("DrinkId", JSON_Getrank_ID.getString(A));
                                    BestellungAdd.put("Qty", BestellungTemp.getInt("Anzahl"));
                                    TextSenden.put(BestellungAdd);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // scanned and stored text go as parameters, never into the SQL itself
                        SK.sendCommandWebside("INSERT INTO Bestellungen (KundenId, Bestellung, Aktiv) VALUES (?, ?, '0')",
                                true, CardScanBestellung, TextSenden.toString());
                    }
                });
                BestellungServerSenden.start();
                // Runs on the UI thread right after the worker starts; the worker has already
                // captured the old array, so clearing does not affect what is sent.
                BestellungLöschen();
                Toast.makeText(this,"Bestellung wurde an Server gesendet", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BestellenActivity.this, BackgroundActivity.class));
                finish();
                break;

        }
    }

    /**
     * The new array prints as "[]", so firstStart fills it again with zero-count entries taken
     * from the cached menu.
     */
    private void BestellungLöschen(){
        JSON_Array_Bestellung = new JSONArray();
        AnzahlGetränke = 0;
        Bestellstand = 0;
        firstStart();
    }

    /**
     * Four tabs (add, remove, confirm, cancel) are built once glasses rise above zero while
     * BoolMenu is true; when glasses fall back to zero, one tab is built, BoolMenu is reset and
     * the total is forced to 0. If glasses are above zero and BoolMenu is false, nothing changes.
     * setupWithViewPager recreates the tabs, so their icons have to be set again each time.
     */
    private void MenuAktualisieren(){
        if (AnzahlGetränke > 0 && BoolMenu){
            viewPageAdapter.setCount(4);
            viewpager.setAdapter(viewPageAdapter);
            tablayout.setupWithViewPager(viewpager);
            tablayout.getTabAt(0).setIcon(R.drawable.ic_add);
            // SRC_IN draws the icon's shape in the given colour.
            tablayout.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#0000ff"),
                    PorterDuff.Mode.SRC_IN);
            tablayout.getTabAt(1).setIcon(R.drawable.ic_remove);
            tablayout.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#FFA500"),
                    PorterDuff.Mode.SRC_IN);
            tablayout.getTabAt(2).setIcon(R.drawable.ic_confirm);
            tablayout.getTabAt(2).getIcon().setColorFilter(Color.parseColor("#00ff00"),
                    PorterDuff.Mode.SRC_IN);
            tablayout.getTabAt(3).setIcon(R.drawable.ic_cancel);
            tablayout.getTabAt(3).getIcon().setColorFilter(Color.parseColor("#ff0000"),
                    PorterDuff.Mode.SRC_IN);
            BoolMenu = false;
        }else if (AnzahlGetränke == 0){
            viewPageAdapter.setCount(1);
            viewpager.setAdapter(viewPageAdapter);
            tablayout.setupWithViewPager(viewpager);
            tablayout.getTabAt(0).setIcon(R.drawable.ic_add);
            tablayout.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#0000ff"),
                    PorterDuff.Mode.SRC_IN);
            BoolMenu = true;
            // Drops any rounding remainder of the total once no glasses are left.
            Bestellstand = 0;
        }}

    /**
     * The menu goes to "DashboardData" and the order to "Bestellungen". The total is stored as a
     * string because the editor has no double setter, and DashboardDatenLaden parses it back.
     * apply writes to disk in the background.
     */
    public void DashboardDatenSpeichern(){
        SharedPreferences.Editor editor = getSharedPreferences("DashboardData", MODE_PRIVATE).edit();
        SharedPreferences.Editor editor1 = getSharedPreferences("Bestellungen", MODE_PRIVATE).edit();

        editor.putString("Getrank", JSON_Getrank.toString());
        editor.putString("Preis", JSON_Preis.toString());
        editor.putString("Prozent", JSON_Prozent.toString());
        editor.putString("Getrank_ID", JSON_Getrank_ID.toString());
        editor.putString("Version_Aktuel", Version_Aktuel);

        editor1.putString("Array_Bestellung", JSON_Array_Bestellung.toString());
        editor1.putString("Bestellstand", String.valueOf(Bestellstand));
        editor1.putInt("AnzahlGetränke", AnzahlGetränke);

        editor.apply();
        editor1.apply();
    }

    /**
     * Missing keys fall back to "[]", "0.0" and 0, so the first run gives an empty menu and an
     * empty order; Version_Aktuel, however, falls back to null.
     */
    private void DashboardDatenLaden(){
        SharedPreferences prefs =  getSharedPreferences("DashboardData", MODE_PRIVATE);
        SharedPreferences prefs1 =  getSharedPreferences("Bestellungen", MODE_PRIVATE);
        try {
            JSON_Getrank = new JSONArray(prefs.getString("Getrank", "[]"));
            JSON_Preis = new JSONArray(prefs.getString("Preis", "[]"));
            JSON_Prozent = new JSONArray(prefs.getString("Prozent", "[]"));
            JSON_Getrank_ID = new JSONArray(prefs.getString("Getrank_ID", "[]"));
            Version_Aktuel = prefs.getString("Version_Aktuel", null);

            JSON_Array_Bestellung = new JSONArray(prefs1.getString("Array_Bestellung", "[]"));
            Bestellstand = Double.parseDouble(prefs1.getString("Bestellstand", "0.0"));
            AnzahlGetränke = prefs1.getInt("AnzahlGetränke", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void firstStart(){

        // Compares the string form with "[]" so that a restored order is not overwritten.
        if (JSON_Array_Bestellung.toString().equals("[]")){
            JSONObject Array_Bestellung_StandardJSON;

            try{
                for (int a=0; a<JSON_Getrank.length(); a++){
                    Array_Bestellung_StandardJSON = new JSONObject();
                    Array_Bestellung_StandardJSON.put("Getrank", JSON_Getrank.getString(a));
                    // A price such as "2,50" is stored as 2.5.
                    Array_Bestellung_StandardJSON.put("Preis", Double.parseDouble(JSON_Preis.getString(a).replace(',', '.')));

                    // The digit after the sign decides: "+3" stores "+", "-2" stores "-", and "+0"
                    // stores "0".
                    if (Integer.valueOf(JSON_Prozent.getString(a).substring(1, 2)) > 0){
                        Array_Bestellung_StandardJSON.put("ProzentVerlauf", JSON_Prozent.getString(a).substring(0, 1));
                    }else{
                        Array_Bestellung_StandardJSON.put("ProzentVerlauf", "0");
                    }
                    // Strips NUL characters from the version; if Version_Aktuel is null, this
                    // throws before the first put into the array, the catch below ends the loop,
                    // and the order stays empty.
                    Array_Bestellung_StandardJSON.put("Periode", Version_Aktuel.replace("\0", ""));
                    Array_Bestellung_StandardJSON.put("Anzahl", 0);
                    JSON_Array_Bestellung.put(Array_Bestellung_StandardJSON);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows only drinks with a count above zero; each tap lowers that drink's count by one and
     * subtracts its price from the total.
     */
    public void CreateBestellenMinusListe(){

        try{
            final TextView Gesamtpreis = findViewById(R.id.bestellen_Gesamtpreis);
            final TextView AnzahlGläser = findViewById(R.id.bestellen_AnzahlGläser);

            TableLayout table = findViewById(R.id.tb_bestellen_minus);
            table.removeAllViews();

            for (int a=0; a <JSON_Getrank.length(); a++){

                // Index a runs over the menu length, so the order needs at least as many entries;
                // if it has fewer, getJSONObject throws, the catch below handles it, and the list
                // ends at that point.
                if (JSON_Array_Bestellung.getJSONObject(a).getInt("Anzahl") > 0){
                    TextView Text_Getrank_Name = new TextView(this);
                    TextView Text_Getrank_Preis = new TextView(this);
                    final TextView Text_Getrank_Anzahl = new TextView(this);
                    final int finalA = a;
                    Text_Getrank_Name.setText(JSON_Getrank.getString(a));
                    Text_Getrank_Preis.setText(JSON_Preis.getString(a)+"\u20ac");
                    final JSONObject BestellungGetrank = JSON_Array_Bestellung.getJSONObject(a);
                    // The filter above makes this branch the only one reached here.
                    if (BestellungGetrank.getInt("Anzahl") > 0){
                        Text_Getrank_Anzahl.setText(String.valueOf(BestellungGetrank.getInt("Anzahl")));
                    }else {
                        Text_Getrank_Anzahl.setText("0");
                    }
                    Text_Getrank_Anzahl.setPadding(40,0,40,0);

                    // Text sizes are chosen by screen width in pixels: a width of 1080 falls in
                    // the third band (25, 13, 18); widths of 2160 and above keep the default
                    // sizes.
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    if (width < 720) {
                        Text_Getrank_Name.setTextSize(21);
                        Text_Getrank_Preis.setTextSize(9);
                        Text_Getrank_Anzahl.setTextSize(14);
                    } else if (width < 1080) { // 720 - 1080
                        Text_Getrank_Name.setTextSize(23);
                        Text_Getrank_Preis.setTextSize(11);
                        Text_Getrank_Anzahl.setTextSize(16);
                    } else if (width < 1440) { // 1080 - 1440
                        Text_Getrank_Name.setTextSize(25);
                        Text_Getrank_Preis.setTextSize(13);
                        Text_Getrank_Anzahl.setTextSize(18);
                    } else if (width < 2160){ // 1440 - 2160
                        Text_Getrank_Name.setTextSize(27);
                        Text_Getrank_Preis.setTextSize(15);
                        Text_Getrank_Anzahl.setTextSize(20);
                    }

                    Text_Getrank_Name.setBackgroundColor(Color.BLACK);
                    Text_Getrank_Name.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    // Colours follow the change string: "+" with a non-zero digit shows red, "-"
                    // shows green, and anything else, for example "+0", shows white.
                    if(JSON_Prozent.getString(a).charAt(0) == '+' && JSON_Prozent.getString(a).charAt(1) != '0'){
                        Text_Getrank_Name.setTextColor(Color.RED);
                        Text_Getrank_Preis.setTextColor(Color.RED);
                    } else if(JSON_Prozent.getString(a).charAt(0) == '-') {
                        Text_Getrank_Name.setTextColor(Color.GREEN);
                        Text_Getrank_Preis.setTextColor(Color.GREEN);
                    }else {
                        Text_Getrank_Name.setTextColor(Color.WHITE);
                        Text_Getrank_Preis.setTextColor(Color.WHITE);
                    }
                    Text_Getrank_Anzahl.setTextColor(Color.WHITE);

                    TableRow rowGetrank = new TableRow(this);
                    rowGetrank.addView(Text_Getrank_Name);
                    rowGetrank.addView(Text_Getrank_Anzahl);
                    rowGetrank.addView(Text_Getrank_Preis);
                    rowGetrank.setPadding(5,20,0,20);
                    rowGetrank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current count is read from the label, not the JSON, so the
                            // handlers must keep the label and the entry in step.
                            int newCount = Integer.parseInt(Text_Getrank_Anzahl.getText().toString()) - 1;

                            // A row built with a count above zero stays on screen after it reaches
                            // zero; further taps then change nothing, but the menu is still
                            // refreshed.
                            if (newCount >= 0) {
                                try {
                                    // Stored as a string; later getInt calls parse it back.
                                    BestellungGetrank.put("Anzahl", String.valueOf(newCount));

                                    // Uses the first four characters of the price after the comma
                                    // swap: "2,50" becomes 2.5, so a total of 5.00 drops to 2.50.
                                    Bestellstand = Bestellstand - Double.valueOf(JSON_Preis.getString(finalA).replace(',', '.').substring(0,4));

                                    // Repeated floating-point additions and subtractions can leave
                                    // a tiny remainder; anything below one cent counts as zero.
                                    if (Bestellstand < 0.01){
                                        Bestellstand = 0;
                                    }

                                    // String.format uses the default locale, so the decimal
                                    // separator follows the device setting.
                                    Gesamtpreis.setText(String.format("%.2f",Bestellstand) + "\u20ac");
                                    // The glass count is derived from the header label, which
                                    // CreateBestellenPlusListe sets from the field.
                                    AnzahlGetränke = Integer.valueOf(AnzahlGläser.getText().toString()) -1;

                                    AnzahlGläser.setText(String.valueOf(AnzahlGetränke));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Text_Getrank_Anzahl.setText(String.valueOf(newCount));
                            }
                            // When the last glass is removed, the menu falls back to the single
                            // add tab.
                            MenuAktualisieren();
                        }
                    });
                    table.addView(rowGetrank);


                    // A thin row with a gold background separates drinks; text size 2 sets its
                    // height.
                    TextView line = new TextView(this);
                    line.setTextSize(2);
                    TableRow row2 = new TableRow(this);
                    row2.setBackgroundColor(Color.parseColor("#d4af37"));
                    row2.addView(line);
                    table.addView(row2);
                }
            }



        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Lists every drink. The header total and count are refreshed from the fields first, because
     * the click handlers derive the new count from that header label.
     */
    public void CreateBestellenPlusListe(){
        try{
            final TextView Gesamtpreis = findViewById(R.id.bestellen_Gesamtpreis);
            final TextView AnzahlGläser = findViewById(R.id.bestellen_AnzahlGläser);
            Gesamtpreis.setText(String.format("%.2f",Bestellstand) + "\u20ac");
            AnzahlGläser.setText(String.valueOf(AnzahlGetränke));

            TableLayout table = findViewById(R.id.tb_bestellen_plus);

            table.removeAllViews();
            for (int a=0; a<JSON_Getrank.length(); a++){
                final TableRow rowGetrank = new TableRow(getApplicationContext());

                final TextView Text_Getrank_Name = new TextView(this);
                final TextView Text_Getrank_Preis = new TextView(this);
                final TextView Text_Getrank_Anzahl = new TextView(this);
                Text_Getrank_Name.setText(JSON_Getrank.getString(a));
                Text_Getrank_Preis.setText(JSON_Preis.getString(a)+"\u20ac");

                // Same index rule as the remove list: the order must have an entry for every menu
                // index.
                final JSONObject BestellungGetrank = JSON_Array_Bestellung.getJSONObject(a);

                if (BestellungGetrank.getInt("Anzahl") > 0){
                    Text_Getrank_Anzahl.setText(String.valueOf(BestellungGetrank.getInt("Anzahl")));
                }else {
                    Text_Getrank_Anzahl.setText("0");
                }

                Text_Getrank_Anzahl.setPadding(40,0,40,0);

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;  // width = Breite des Bildschirm z.B 720

                if (width < 720) {
                    Text_Getrank_Name.setTextSize(21);
                    Text_Getrank_Preis.setTextSize(9);
                    Text_Getrank_Anzahl.setTextSize(14);
                } else if (width < 1080) { // 720 - 1080
                    Text_Getrank_Name.setTextSize(23);
                    Text_Getrank_Preis.setTextSize(11);
                    Text_Getrank_Anzahl.setTextSize(16);
                } else if (width < 1440) { // 1080 - 1440
                    Text_Getrank_Name.setTextSize(25);
                    Text_Getrank_Preis.setTextSize(13);
                    Text_Getrank_Anzahl.setTextSize(18);
                } else if (width < 2160){ // 1440 - 2160
                    Text_Getrank_Name.setTextSize(27);
                    Text_Getrank_Preis.setTextSize(15);
                    Text_Getrank_Anzahl.setTextSize(20);
                }

                final int finalA = a;
                Text_Getrank_Name.setBackgroundColor(Color.TRANSPARENT);
                Text_Getrank_Name.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                if(JSON_Prozent.getString(a).charAt(0) == '+' && JSON_Prozent.getString(a).charAt(1) != '0'){
                    Text_Getrank_Name.setTextColor(Color.RED);
                    Text_Getrank_Preis.setTextColor(Color.RED);
                } else if(JSON_Prozent.getString(a).charAt(0) == '-') {
                    Text_Getrank_Name.setTextColor(Color.GREEN);
                    Text_Getrank_Preis.setTextColor(Color.GREEN);
                }else {
                    Text_Getrank_Name.setTextColor(Color.WHITE);
                    Text_Getrank_Preis.setTextColor(Color.WHITE);
                }
                Text_Getrank_Anzahl.setTextColor(Color.WHITE);

                rowGetrank.addView(Text_Getrank_Name);
                rowGetrank.addView(Text_Getrank_Anzahl);
                rowGetrank.addView(Text_Getrank_Preis);

                // Drinks already in the order start with a grey background.
                if (Integer.parseInt(Text_Getrank_Anzahl.getText().toString()) > 0){
                    rowGetrank.setBackgroundColor(Color.GRAY);
                }
                rowGetrank.setPadding(5,20,0,20);
                rowGetrank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No upper bound is applied; each tap adds one.
                        int newCount = Integer.parseInt(Text_Getrank_Anzahl.getText().toString()) + 1;

                        try {
                            BestellungGetrank.put("Anzahl", String.valueOf(newCount));
                            // Same price rule as the remove list: a total of 2.50 plus "3,00"
                            // gives 5.50.
                            Bestellstand = Bestellstand + Double.valueOf(JSON_Preis.getString(finalA).replace(',', '.').substring(0,4));
                            Gesamtpreis.setText(String.format("%.2f",Bestellstand) + "\u20ac");
                            AnzahlGetränke = Integer.valueOf(AnzahlGläser.getText().toString()) + 1;
                            AnzahlGläser.setText(String.valueOf(AnzahlGetränke));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Text_Getrank_Anzahl.setText(String.valueOf(newCount));
                        // Grey marks the drink as ordered from its first tap on.
                        rowGetrank.setBackgroundColor(Color.GRAY);
                        // The first glass switches the menu to four tabs.
                        MenuAktualisieren();
                    }
                });
                table.addView(rowGetrank);


                TextView line = new TextView(this);
                line.setTextSize(2);
                TableRow row2 = new TableRow(this);
                row2.setBackgroundColor(Color.parseColor("#d4af37"));
                row2.addView(line);
                table.addView(row2);

            }
        }catch (NullPointerException ex) {
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * initViews runs first, because the detector callback and the surface callback both use the
     * two views it looks up.
     */
    public void initialiseDetectorsAndSources() {
        initViews();

        barcodeDetector= new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // 1920x1080 is only a requested preview size; CameraSource picks the closest size the
        // camera supports.
        cameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the UI thread, so the view changes are posted to the text
                // view.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    txtBarcodeValue.post(new Runnable() {
                        @Override
                        public void run() {
                            txtBarcodeValue.removeCallbacks(null);
                            // Only the first detected barcode is used.
                            intentData = barcodes.valueAt(0).displayValue;
                            txtBarcodeValue.setText(intentData);
                            // A six-character value is taken as the card code: it sets
                            // CardScanBestellung and shows the confirm button that sends the
                            // order.
                            if (intentData.length() == 6) {
                                CardScanBestellung = intentData;
                                Button BestellungBestätigen = findViewById(R.id.BestellungOk);
                                BestellungBestätigen.setVisibility(View.VISIBLE);
                            }
                        }

                    });
                }
            }
        });

        // The camera follows the surface: it starts when the surface is created and stops when it
        // is destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                StartThread();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                StopThread();
            }
        });
    }

    /**
     * Opens the camera on a worker thread; without camera permission it does nothing and shows no
     * message.
     */
    private void StartThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Stops the camera on a worker thread, like StartThread, so the UI thread is not blocked.
     */
    private void StopThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                cameraSource.stop();
            }
        }).start();
    }

    /**
     * Releases the camera source; cameraSource is null until initialiseDetectorsAndSources has
     * run, so that call must come first.
     */
    public void initRelease() {
        initViews();
        cameraSource.release();
    }

    /**
     * Both public camera methods call this to look up the two views.
     */
    public void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
    }
}
