/*
 * Launch screen that loads drink data and then opens the main window. A background thread checks
 * connectivity, sends the unencrypted "GetAll" and "NR" commands, and stores the drink, price,
 * percent and id arrays as JSON strings, plus the version, in the "DashboardData" preferences. It
 * then posts to the UI thread, which opens BackgroundActivity if "Getrank" is stored and otherwise
 * shows an offline message. Data kept from an earlier run is enough, so the main window also opens
 * offline once "Getrank" has been saved.
 */
package com.app.twc.sxp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.twc.sxp.Helper.ServerKommunikation;
import com.app.twc.sxp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start des Programms: Getränkedaten vom Server in "DashboardData" speichern, dann das Hauptfenster öffnen
 **/
public class StartActivity extends AppCompatActivity {
    ServerKommunikation SK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        SK = new ServerKommunikation(this);
        DashboardDatenHolen();
    }

    private void DashboardDatenHolen() {
        // Network calls must stay off the main thread; starting the activity and touching views
        // must happen on it, hence the runOnUiThread at the end.
        Thread DatenHolen = new Thread(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences settings = getSharedPreferences("DashboardData", MODE_PRIVATE);
                if (SK.internetAvailable()) {
                    try {
                        // On a server failure sendCommandWebside returns "", and this constructor
                        // then throws JSONException, so nothing is written and the values from the
                        // last run stay.
                        JSONObject JSON_Dashboard_All = new JSONObject(SK.sendCommandWebside("GetAll", false));
                        SharedPreferences.Editor editorD = settings.edit();
                        editorD.putString("Getrank", JSON_Dashboard_All.getJSONArray("Getrank").toString());
                        editorD.putString("Preis", JSON_Dashboard_All.getJSONArray("Preis").toString());
                        editorD.putString("Prozent", JSON_Dashboard_All.getJSONArray("Prozent").toString());
                        editorD.putString("Getrank_ID", JSON_Dashboard_All.getJSONArray("Getrank_ID").toString());
                        // This is a second request. If it fails, "" is stored as the version while
                        // the drink arrays are already updated.
                        editorD.putString("Version_Aktuel", SK.sendCommandWebside("NR", false));
                        editorD.apply();
                    } catch (JSONException e) { e.printStackTrace(); }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //ohne gespeicherte Daten kann das Hauptfenster nicht starten
                        if (settings.contains("Getrank")) {
                            startActivity(new Intent(StartActivity.this, BackgroundActivity.class));
                            finish();
                        } else {
                            TextView startLog = findViewById(R.id.start_Log);
                            startLog.setText("Keine Internetverbindung");
                        }
                    }
                });
            }
        });
        DatenHolen.start();
    }
}
