/*
 * Shows a one-time wizard layout when Init.IS_SHOW_WIZARD allows it. init checks that flag and a
 * stored preference, then starts this class. The launched screen closes on any touch of its
 * overlay or when it pauses.
 */
package com.obmera.itemswipe.full_screen_activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.R;

public class Wizard extends AppCompatActivity {
    public void init(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Shown once: the "showed_wizard" flag is written before the launch.
        if (Init.IS_SHOW_WIZARD && !prefs.getBoolean("showed_wizard", false)) {
            editor.putBoolean("showed_wizard", true);
            editor.apply();

            Intent wizard = new Intent (context, Wizard.class);
            context.startActivity(wizard);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard);

        RelativeLayout fabHelper = (RelativeLayout) findViewById(R.id.fab_helper);
        fabHelper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action closes it, so the first press on the overlay dismisses the wizard.
                finish();
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the wizard is gone once the user leaves and is not resumed
        // later.
        finish();
    }
}
