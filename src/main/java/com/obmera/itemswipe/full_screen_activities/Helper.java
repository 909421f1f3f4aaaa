/*
 * Shows tutorial overlays, each a full-screen layout that any touch dismisses. init launches this
 * class at most once per install with the "swipe" extra, marks it as shown in preferences before
 * launching, and logs an analytics event. onCreate also recognises "fab", "filter" and
 * "watchstate" extras and makes the matching overlay visible. onPause closes the screen.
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

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.itemswipe.Utils;

public class Helper extends AppCompatActivity {
    public void init(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is written before the launch, so a crash or quick exit still counts as shown
        // and the swipe tutorial is never offered again.
        if (!prefs.getBoolean("showed_helper_swipe", false)) {
            editor.putBoolean("showed_helper_swipe", true);
            editor.apply();

            Intent helperSwipe = new Intent (context, Helper.class);
            helperSwipe.putExtra("swipe", true);
            context.startActivity(helperSwipe);

            //Firebase tutorial_swipe event
            Utils.logEvent(ItemViewActivity.mFirebaseAnalytics, "103", "tutorial_swipe", "filter", null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper);

        RelativeLayout fabHelper = (RelativeLayout) findViewById(R.id.fab_helper);
        RelativeLayout swipeHelper = (RelativeLayout) findViewById(R.id.swipe_helper);
        RelativeLayout filterHelper = (RelativeLayout) findViewById(R.id.filter_helper);
        RelativeLayout watchstateHelper = (RelativeLayout) findViewById(R.id.watchstate_helper);

        fabHelper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener ignores the action type, so the first press on the overlay closes
                // the screen.
                finish();
                return true;
            }
        });

        swipeHelper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        filterHelper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        watchstateHelper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        // Extras are checked in a fixed order: fab, then swipe, then filter, then watchstate. If
        // several are present, the earliest wins; if none is present, no overlay is made visible
        // here.
        if (getIntent().hasExtra("fab")) {
            fabHelper.setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("swipe")) {
            swipeHelper.setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("filter")) {
            filterHelper.setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("watchstate")) {
            watchstateHelper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the tutorial, so it is not shown again when the user
        // returns.
        finish();
    }
}
