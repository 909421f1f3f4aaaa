/*
 * Checks the pro upgrade path of the item screen under Robolectric. A first start is run through
 * the tutorials, and a second start then opens the buy screen. On that screen, tapping buy leaves
 * the purchase flag unset and continuing free finishes the screen. A purchase handed straight to
 * the billing manager's update callback then sets the flag, and a pause and resume grows the card
 * list from 10 to 12 rows. The same controller is then paged eleven more times to check that the
 * static interstitial counter does not move.
 */
package com.obmera.itemswipe;

import static com.obmera.showseek.StartedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;
import com.obmera.itemswipe.full_screen_activities.BuyProScreen;
import com.obmera.showseek.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The pro upgrade: the offer, the unpaid purchase flow, and what a purchase unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ProUpgradeTest {

    @Test
    public void returningUserIsOfferedProAndOnlyABuyUnlocksTheItemPack() throws Exception {
        // The first start is spent on the tutorials so that the second start counts as a returning
        // user's, which is the start that gets the offer.
        StartedApp.skipTutorials(StartedApp.start().get());
        ActivityController<ItemViewActivity> controller = StartedApp.start();
        ItemViewActivity activity = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(10, ItemViewActivity.csvParser.getSize());

        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyProScreen.class.getName(), offer.getComponent().getClassName());
        BuyProScreen screen = Robolectric.buildActivity(BuyProScreen.class, offer).setup().get();
        touch(screen.findViewById(R.id.buttonBuyNowImage));
        // Tapping buy must not set the flag by itself; only a purchase reported through the update
        // callback does.
        assertFalse(prefs.getBoolean("PURCHASED." + Init.SKU_PRO, false));
        touch(screen.findViewById(R.id.buttonContinueFreeImage));
        assertTrue(screen.isFinishing());

        // A purchase the store reports (only a test's own call can make it) unlocks the pack.
        ItemViewActivity.billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase(Init.SKU_PRO)));
        assertTrue(prefs.getBoolean("PURCHASED." + Init.SKU_PRO, false));
        // The test relies on pause, resume and idle to reload the cards: afterwards purchased_now
        // reads false and the list holds the two pack rows as well.
        controller.pause().resume();
        StartedApp.idle();
        assertFalse(prefs.getBoolean("purchased_now", true));
        assertEquals(12, ItemViewActivity.csvParser.getSize());

        // No ads for a buyer.
        int adsBefore = InterstitialAd.timesShown;
        ItemViewActivity recreated = controller.get();
        for (int viewed = 2; viewed <= 12; viewed++) {
            // (viewed - 1) % 2 alternates between places 1 and 0, so every call changes the page:
            // viewed 2 gives 1, 3 gives 0, and so on up to 12, which makes eleven changes.
            recreated.viewPager.setCurrentItem((viewed - 1) % 2);
        }
        assertEquals(adsBefore, InterstitialAd.timesShown);
    }
}
