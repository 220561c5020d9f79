/*
 * Shows the party picture layout; pressing back starts BackgroundActivity as a new screen and
 * finishes this one, so back leads to the main window instead of the screen below.
 */
package com.app.twc.sxp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.twc.sxp.R;

public class PartyPicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partypic);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(PartyPicActivity.this, BackgroundActivity.class));
        finish();
    }
}
