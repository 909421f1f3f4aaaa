/*
 * Tests when BuyProScreen.init opens the buy screen from the item screen. It should open once a
 * day, only for a user who is neither new nor a buyer, and once per process through the static
 * Init.isOpenedBuyProScreen flag. The day is stored as a ddMMyyyy integer under
 * last_day_shown_buy_now_screen_int. The finally block clears the static flag so that later tests
 * can open the screen again.
 */
package com.obmera.itemswipe.full_screen_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.showseek.StartedApp;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyProScreenTest {

    /**
     * Drains every started intent and reports whether any of them targeted BuyProScreen, which
     * leaves the queue empty for the next check.
     */
    private static boolean startedBuyPro(ItemViewActivity activity) {
        boolean found = false;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            found |= BuyProScreen.class.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    private static boolean opens(ItemViewActivity activity, boolean resetFlag) {
        // Earlier intents are drained first so that only this init call's intents are seen.
        startedBuyPro(activity);
        if (resetFlag) {
            Init.isOpenedBuyProScreen = false;
        }
        new BuyProScreen().init(activity);
        return startedBuyPro(activity);
    }

    @Test
    public void opensOnceADayForReturningUsersOnly() throws Exception {
        ItemViewActivity activity = StartedApp.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read as an int, the format drops a leading zero on days 1 to 9; only equality is
        // compared, so that does not matter here.
        int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy")));
        int yesterday = Integer.parseInt(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("ddMMyyyy")));
        try {
            // the first start itself is a first-time user's
            assertFalse(startedBuyPro(activity));
            assertFalse(prefs.getBoolean("is_first_time_user", true));

            assertTrue(opens(activity, true));
            // Opening stores today's day, so a second call on the same day opens nothing.
            assertEquals(today, prefs.getInt("last_day_shown_buy_now_screen_int", 0));
            assertFalse(opens(activity, true));

            prefs.edit().putInt("last_day_shown_buy_now_screen_int", yesterday).commit();
            assertTrue(opens(activity, true));
            prefs.edit().putInt("last_day_shown_buy_now_screen_int", yesterday).commit();
            // Even on a new day, the flag set by the previous open blocks another one.
            assertFalse(opens(activity, false)); // already opened in this process

            prefs.edit().putInt("last_day_shown_buy_now_screen_int", yesterday)
                    .putBoolean("is_first_time_user", true).commit();
            // A first-time user gets no offer, and neither does a buyer.
            assertFalse(opens(activity, true));
            prefs.edit().putBoolean("is_first_time_user", false)
                    .putBoolean("PURCHASED." + Init.SKU_PRO, true).commit();
            assertFalse(opens(activity, true));
            // The stored day is not rewritten when the screen is not shown.
            assertEquals(yesterday, prefs.getInt("last_day_shown_buy_now_screen_int", 0));
        } finally {
            Init.isOpenedBuyProScreen = false;
        }
    }
}
