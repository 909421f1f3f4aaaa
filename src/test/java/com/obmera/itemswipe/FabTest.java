/*
 * Robolectric tests of the floating play menu and the favourite button, on an app started with its
 * tutorials skipped. Each tap is followed by idle(), and each started intent is taken from the
 * activity's queue in order, so each assertion reads the intent of the tap just made.
 */
package com.obmera.itemswipe;

import static com.obmera.showseek.StartedApp.findText;
import static com.obmera.showseek.StartedApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.obmera.showseek.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The play button's floating menu and the favourite button. */
@RunWith(RobolectricTestRunner.class)
public class FabTest {

    private ItemViewActivity activity;

    @Before
    public void start() throws Exception {
        activity = StartedApp.skipTutorials(StartedApp.start().get());
    }

    private String opened() {
        // getNextStartedActivity takes the intent off the queue, so every call returns a later
        // one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private void tapSub(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void floatingMenuOpensTrailerSearchAndServices() {
        tapSub(R.id.fab_play);
        // Trailer, search, then ABC and Netflix.
        assertTrue(ItemViewActivity.mItemSwipeFAB.subFabsExpanded[3]);
        assertFalse(ItemViewActivity.mItemSwipeFAB.subFabsExpanded[4]);
        // Opening the menu itself starts an intent carrying a "fab" extra. Reading it here keeps
        // it from being read in place of the trailer link.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("fab"));

        tapSub(R.id.layoutSubFab1);
        assertEquals("https://www.youtube.com/watch?v=hL1ghtsTrl1", opened());

        // The online search is explained once, then runs.
        tapSub(R.id.layoutSubFab2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The first search runs only after its dialog is accepted and adds an episode suffix to
        // the title. The second tap shows no dialog.
        assertTrue(opened().startsWith("https://www.google.com/search?q=Harbor%20Lights+s01e01"));
        tapSub(R.id.layoutSubFab2);
        assertTrue(opened().startsWith("https://www.google.com/search?q=Harbor%20Lights"));

        tapSub(R.id.layoutSubFab3);
        assertEquals("https://abc.com/shows/harbor-lights", opened());
        tapSub(R.id.layoutSubFab4);
        assertTrue(opened().startsWith("https://www.netflix.com/"));
    }

    @Test
    public void floatingMenuFollowsTheCardOfTheCurrentView() {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        findText(activity.findViewById(R.id.nav_view), "Sci/Fi").performClick();
        idle();
        tapSub(R.id.fab_play);
        // Takes the intent started by opening the menu, as in the test above.
        shadowOf(activity).getNextStartedActivity();

        // Starlane is the only free Sci/Fi show; the place in "all" no longer counts.
        assertEquals("Starlane", ItemViewActivity.csvParser.getRecord(0).get("Item"));
        tapSub(R.id.layoutSubFab1);
        assertEquals(ItemViewActivity.csvParser.getRecord(0).get("Trailer"), opened());

        // Hulu is offered in this user's country, one of its several.
        tapSub(R.id.layoutSubFab5);
        // The user's country is one of the regions of the service under sub button 5, so its link
        // opens directly.
        assertEquals(ItemViewActivity.csvParser.getRecord(0).get("hulu"), opened());

        // Elsewhere a service first offers a VPN; once one was accepted, Tubi reminds to turn it
        // on, once, and then opens directly.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        tapSub(R.id.layoutSubFab5);
        AlertDialog vpn = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(vpn).getTitle().toString().startsWith("Hulu"));
        vpn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the first offer opens a store page.
        assertTrue(opened().startsWith("https://play.google.com/store/apps/details?id="));
        tapSub(R.id.layoutSubFab3);
        // Once an offer has been accepted, the service under sub button 3 shows a reminder. Its
        // neutral button opens the service, and the next tap below opens it with no dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(ItemViewActivity.csvParser.getRecord(0).get("tubi"), opened());
        tapSub(R.id.layoutSubFab3);
        assertEquals(ItemViewActivity.csvParser.getRecord(0).get("tubi"), opened());
    }

    @Test
    public void favouriteButtonTogglesTheShow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The favourite button stands in for watch and rate when they are off.
        Init.IS_ENABLE_WATCH_AND_RATE = false;
        try {
            // The menu is rebuilt so that the changed flag takes effect before the button is
            // checked.
            activity.invalidateOptionsMenu();
            idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_favorite).getVisibility());
            activity.findViewById(R.id.fab_favorite).performClick();
            idle();
            assertTrue(prefs.getBoolean("favorite_1", false));
            assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
            // After the toggle the plain button hides, and the test taps the selected variant to
            // undo it.
            assertEquals(View.GONE, activity.findViewById(R.id.fab_favorite).getVisibility());

            activity.findViewById(R.id.fab_favorite_selected).performClick();
            idle();
            assertFalse(prefs.getBoolean("favorite_1", true));
            assertEquals(activity.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        } finally {
            Init.IS_ENABLE_WATCH_AND_RATE = true;
        }
    }
}
