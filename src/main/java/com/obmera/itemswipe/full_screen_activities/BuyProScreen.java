/*
 * Decides whether to show a full-screen offer to buy the pro version, and when shown, displays it
 * and passes a tap on the buy image to the billing manager. Another screen calls init on an
 * instance, passing its own Activity. init checks a static flag in Init, stored preferences and
 * today's date, then launches this class as a new activity and records the day. The launched
 * screen loads its images in onCreate and closes on "continue free" or whenever it pauses.
 */
package com.obmera.itemswipe.full_screen_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BuyProScreen extends AppCompatActivity {

    public void init(final Context context) {
        // The context must be an Activity, because it is cast here and then used to start the new
        // screen; any other context throws ClassCastException.
        Activity activity = (Activity)context;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        String formattedDate = format.format(date);
        // Day, month and year digits are joined and read as one number, so a leading zero in the
        // day is dropped. The result is only compared for equality with the stored value, never
        // ordered, and eight digits fit in an int.
        int formattedDateInt = Integer.parseInt(formattedDate);

        // Show at most once per day, unless debugging; never to first-time users or owners of the pro version
        if (!Init.isOpenedBuyProScreen &&
                (Init.DEBUG_MODE || (prefs.getInt("last_day_shown_buy_now_screen_int", 0) != formattedDateInt && !prefs.getBoolean("PURCHASED." + Init.SKU_PRO, false))) &&
                !prefs.getBoolean("is_first_time_user", true)) {
            // The static flag allows one showing per process even in debug mode, where the
            // purchase check is skipped as well. A missing "is_first_time_user" key counts as a
            // first-time user, so nothing is shown until that key is stored as false.
            Intent buyProScreen = new Intent(context, BuyProScreen.class);
            activity.startActivity(buyProScreen);

            Init.isOpenedBuyProScreen = true;
            editor.putInt("last_day_shown_buy_now_screen_int", Integer.parseInt(formattedDate));
            editor.apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buypro);

        ImageView backgroundView = (ImageView) findViewById(R.id.buyNowBackground);
        Glide.with(this).load(R.drawable.buy_pro_screen_background).into(backgroundView);

        ImageView contentView = (ImageView) findViewById(R.id.buyNowContent);
        Glide.with(this).load(R.drawable.buy_pro_screen).into(contentView);

        ImageView buyNowOkButton = (ImageView) findViewById(R.id.buttonBuyNowImage);
        buyNowOkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts the purchase flow, with this screen as the activity;
                // returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BuyProScreen.this);
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.apply();
                    ItemViewActivity.billingManager.initiatePurchaseFlow(Init.SKU_PRO, null, "inapp", BuyProScreen.this);
                }
                return true;
            }
        });

        ImageView continueFreeButton = (ImageView) findViewById(R.id.buttonContinueFreeImage);
        continueFreeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as another activity coming to the front, closes this screen, so the user
        // never returns to it.
        finish();
    }
}
