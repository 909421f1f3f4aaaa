/*
 * Robolectric tests of the app start and the card screen. They cover the splash leading to the
 * item screen, the cards showing CSV row fields and keeping their place in a new activity, and a
 * first start opening the wizard and tutorial screens. A long session is also checked to bring a
 * feature dialog, a rating dialog, interstitial ads and analytics events. The helpers read a
 * TextView's text by id and dispatch a two-event horizontal drag, then idle the main looper so
 * page changes settle before anything is asserted.
 */
package com.obmera.itemswipe;

import static com.obmera.showseek.StartedApp.idle;
import static com.obmera.showseek.StartedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmera.itemswipe.full_screen_activities.Helper;
import com.obmera.itemswipe.full_screen_activities.Wizard;
import com.obmera.showseek.InitApp;
import com.obmera.showseek.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash, the cards and what a first start and a long session bring up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String text(ItemViewActivity activity, int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Only a down at fromX and an up at toX 100 ms later are sent, on the same y with no moves
        // between; 400 to 100 is a leftward drag that the pager is expected to take as a move to
        // the next card.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        idle();
    }

    @Test
    public void splashFillsTheSettingsAndOpensTheCards() throws Exception {
        // splash() returns the intent the splash started, which must target the item screen.
        Intent next = StartedApp.splash();
        assertEquals(ItemViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(InitApp.class).setup().get().findViewById(com.obmera.showseek.R.id.splash_title) != null);
    }

    @Test
    public void cardsShowTheRowsAndRememberThePlace() throws Exception {
        ItemViewActivity activity = StartedApp.start().get();
        assertEquals("Harbor Lights", text(activity, R.id.item));
        assertEquals("Drama | 2011-2016 | English | Age: 14+", text(activity, R.id.item_extra_info_section));
        assertEquals("8.4", text(activity, R.id.item_rating));
        assertEquals("A lighthouse keeper's family guards a small town's oldest secret.", text(activity, R.id.item_comment_bottom));
        assertEquals("All items", activity.getTitle().toString());

        // A leftward drag moves from the first card to the second.
        swipe(activity.findViewById(R.id.view_pager), 400, 100);
        assertEquals("Pixel Patrol", text(activity, R.id.item));
        assertEquals("Animation | 2018 | English | Age: 7+", text(activity, R.id.item_extra_info_section));

        // The static place is zeroed, yet the new activity is still expected to open on the second
        // card, so the remembered place must not depend on this field.
        ItemViewActivity.mCurrentItemListPlace = 0;
        ItemViewActivity again = Robolectric.buildActivity(ItemViewActivity.class).setup().get();
        assertEquals("Pixel Patrol", text(again, R.id.item));
        again.viewPager.setCurrentItem(3);
        assertEquals("Crime | 2015\u2013   | English | Age: 17+", text(again, R.id.item_extra_info_section));

        // A storage path is shown through Firebase Storage, and preloaded one card ahead.
        again.viewPager.setCurrentItem(5);
        assertNotNull(((ImageView) again.findViewById(R.id.tempImage)).getDrawable());
        again.viewPager.setCurrentItem(6);
        // After moving on, the pager's first child is expected to hold its drawable already.
        assertNotNull(((ImageView) again.viewPager.getChildAt(0)).getDrawable());
    }

    @Test
    public void firstStartShowsTheWizardAndTheTutorials() throws Exception {
        ItemViewActivity activity = StartedApp.start().get();
        // Robolectric hands the started screens back newest first.
        Intent swipeHelper = shadowOf(activity).getNextStartedActivity();
        // The swipe tutorial is told apart by its "swipe" extra, not by its class.
        assertTrue(swipeHelper.hasExtra("swipe"));
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(Wizard.class.getName(), wizard.getComponent().getClassName());

        Wizard wizardScreen = Robolectric.buildActivity(Wizard.class, wizard).setup().get();
        // Tapping the wizard's fab_helper is expected to finish it.
        touch(wizardScreen.findViewById(R.id.fab_helper));
        assertTrue(wizardScreen.isFinishing());

        Helper helper = Robolectric.buildActivity(Helper.class, swipeHelper).setup().get();
        // Started with the "swipe" extra, Helper shows the swipe hint and hides the fab hint.
        assertEquals(View.VISIBLE, helper.findViewById(R.id.swipe_helper).getVisibility());
        assertEquals(View.GONE, helper.findViewById(R.id.fab_helper).getVisibility());
        touch(helper.findViewById(R.id.swipe_helper));
        assertTrue(helper.isFinishing());

        // The filter tutorial follows the third card, the watch-state one the sixth.
        for (int place = 1; place <= 6; place++) {
            activity.viewPager.setCurrentItem(place);
        }
        // Newest first again: the watch-state tutorial, started at the later card, is read before
        // the filter one.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("watchstate"));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("filter"));

        // Not again on the next start, which only offers pro.
        ItemViewActivity second = StartedApp.start().get();
        // The offer is expected to be the only screen started, with nothing queued after it.
        assertTrue(shadowOf(second).getNextStartedActivity().getComponent().getClassName().endsWith("BuyProScreen"));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void longSessionsBringPromptsAdsAndAnalytics() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(null);
        // The events are cleared so only this test's events are searched, and the static ad count
        // is noted for the same reason.
        analytics.loggedEvents.clear();
        int adsBefore = InterstitialAd.timesShown;
        ItemViewActivity activity = StartedApp.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The first card counts as one; each swipe adds one.
        for (int viewed = 2; viewed <= 15; viewed++) {
            // Fourteen alternating page changes bring the count to 15; by then one ad is expected,
            // a view_item event mentioning swipeItem is logged, and the feature dialog is the
            // latest dialog.
            activity.viewPager.setCurrentItem((viewed - 1) % 2);
        }
        assertEquals(adsBefore + 1, InterstitialAd.timesShown);
        assertTrue(analytics.loggedEvents.stream().anyMatch(e -> e.startsWith("view_item") && e.contains("swipeItem")));

        Dialog feature = ShadowDialog.getLatestDialog();
        RadioGroup choices = feature.findViewById(R.id.whatFeatureDialogRadioGroup);
        // Picking the first choice stores its label as next_feature_requested and marks the dialog
        // as shown.
        choices.getChildAt(0).performClick();
        assertEquals(((TextView) choices.getChildAt(0)).getText().toString(), prefs.getString("next_feature_requested", null));
        assertTrue(prefs.getBoolean("is_showed_feature_dialog", false));

        for (int viewed = 16; viewed <= 30; viewed++) {
            // Fifteen more changes take the count to 30, by which point the rating dialog is up
            // and two more ads have been shown, three in all.
            activity.viewPager.setCurrentItem((viewed - 1) % 2);
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.button3));
        // button3 moves the rating prompt threshold to 130.
        rating.findViewById(R.id.button3).performClick();
        assertEquals(130, prefs.getInt("show_give_us_5_stars_dialog_at_id", 0));
        assertEquals(adsBefore + 3, InterstitialAd.timesShown);
    }
}
