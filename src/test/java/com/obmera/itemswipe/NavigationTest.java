/*
 * Robolectric tests of the drawer's views, search, the options menu and the back key, mostly on an
 * app started with its tutorials skipped. The helpers below open the drawer from the home item,
 * run a search through its dialog, or read the filter sheet's watch line. Results are checked on
 * the activity's title and subtitle, the card text, preferences, toasts and the static
 * ItemViewActivity.csvParser and mCurrentView.
 */
package com.obmera.itemswipe;

import static com.obmera.showseek.StartedApp.findText;
import static com.obmera.showseek.StartedApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmera.showseek.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer's views, search, the options menu and the back key, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private ItemViewActivity activity;

    @Before
    public void start() throws Exception {
        activity = StartedApp.skipTutorials(StartedApp.start().get());
    }

    private String card() {
        return ((TextView) activity.findViewById(R.id.item)).getText().toString();
    }

    private CharSequence subtitle() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle();
    }

    /**
     * The drawer must be open before an entry can be found by its text, which is why that is
     * asserted first.
     */
    private void tapDrawer(String entry) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        findText(activity.findViewById(R.id.nav_view), entry).performClick();
        idle();
    }

    /** The watch states that the filter sheet shows checked. */
    private Object watchFilter() {
        findText(activity.findViewById(R.id.bottom_navigation), "Filter").performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.dismiss();
        return ((Spinner) sheet.findViewById(R.id.spinner_watch)).getSelectedItem();
    }

    private void search(String term) {
        shadowOf(activity).clickMenuItem(R.id.search_items);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(term);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper by 400 ms so that work posted with that delay runs before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void drawerSwitchesViews() {
        // The logged events are cleared so the check below sees only this tap's event.
        // Utils.logEvent stores the entry's name as item_name.
        FirebaseAnalytics.getInstance(null).loggedEvents.clear();
        tapDrawer("Comedy");
        assertTrue(FirebaseAnalytics.getInstance(null).loggedEvents.stream().anyMatch(e -> e.contains("item_name=Comedy")));
        assertEquals("Comedy", activity.getTitle().toString());
        assertEquals("The Late Shift", card());
        assertEquals(2, ItemViewActivity.csvParser.getSize());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // An empty watch list keeps the view and says so.
        tapDrawer("Want to watch");
        assertEquals(activity.getString(R.string.no_items_to_watch), ShadowToast.getTextOfLatestToast());
        assertEquals("Comedy", activity.getTitle().toString());

        tapDrawer("All items");
        assertEquals("All items", activity.getTitle().toString());
        assertEquals(10, ItemViewActivity.csvParser.getSize());

        // Favorites are the shows rated 4 or more, watched or not; rate watched lists the
        // watching and the watched.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("your_rating_5", 4).putInt("watch_state_5", 3).apply();
        tapDrawer("Favorites");
        assertEquals("Favorites", activity.getTitle().toString());
        assertEquals("Deep Blue Planet", card());
        assertEquals(1, ItemViewActivity.csvParser.getSize());
        assertEquals(String.join(", ", activity.getResources().getStringArray(R.array.filter_watch)), watchFilter());
        tapDrawer("Rate watched shows");
        assertEquals("Rate watched shows", activity.getTitle().toString());
        assertEquals(1, ItemViewActivity.csvParser.getSize());
        assertEquals("Watching, Watched", watchFilter());

        tapDrawer("Give us 5 stars");
        // The store page is started through the application, not the activity, so it is read from
        // the application's queue.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void drawerWithTheItemPackEntryChecksWhatIsTapped() throws Exception {
        // The flag is set before the activity is built, so the drawer is created with the pack
        // entry.
        Intent itemView = StartedApp.splash();
        Init.IS_ENABLE_EXTRA_ITEM_PACK = true;
        try {
            activity = StartedApp.skipTutorials(Robolectric.buildActivity(ItemViewActivity.class, itemView).setup().get());
            idle();
            Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            tapDrawer("Drama");
            assertEquals("Drama", activity.getTitle().toString());
            // Item 6's sub-entry 5 is Drama. Its check mark follows the current view.
            assertTrue(menu.getItem(6).getSubMenu().getItem(5).isChecked());
            tapDrawer("All items");
            assertFalse(menu.getItem(6).getSubMenu().getItem(5).isChecked());
            // The pack entry starts the purchase, which ends unpaid here.
            tapDrawer(activity.getString(R.string.extra_items_pack));
            // The purchase ends with no payment, so no purchase flag is written.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PURCHASED." + Init.SKU_PRO, false));
            // The tapped top-level entry is the checked one.
            ItemViewActivity.mItemSwipeNavigationDrawer.selectActiveNavigationDrawerItem(activity, menu.getItem(3), 3);
            assertTrue(menu.getItem(3).isChecked());
            assertFalse(menu.getItem(0).isChecked());
        } finally {
            Init.IS_ENABLE_EXTRA_ITEM_PACK = false;
        }
    }

    @Test
    public void searchShowsMatchesAndBackReturns() {
        search("city");
        assertEquals("Search \"city\"", activity.getTitle().toString());
        assertEquals("Pixel Patrol", card());
        assertEquals(2, ItemViewActivity.csvParser.getSize());
        // One swipe counts one card.
        int viewed = PreferenceManager.getDefaultSharedPreferences(activity).getInt("number_of_viewed_items", 0);
        // Swiping to the second match raises number_of_viewed_items by exactly one and updates the
        // subtitle to the position, "Show 2 of 2".
        activity.viewPager.setCurrentItem(1);
        assertEquals("Cold Ledger", card());
        assertEquals(viewed + 1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("number_of_viewed_items", 0));
        assertEquals("Show 2 of 2", subtitle().toString());

        search("zebra");
        assertEquals(activity.getString(R.string.no_items_found), card());
        // With no matches, the card shows the "no items" text and the subtitle is empty.
        assertEquals("", subtitle().toString());

        // An empty term does nothing.
        search("");
        // An empty term changes nothing: the view stays "search".
        assertEquals("search", ItemViewActivity.mCurrentView);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from a search returns to "all", its title and its first card.
        assertEquals("all", ItemViewActivity.mCurrentView);
        assertEquals("All items", activity.getTitle().toString());
        assertEquals("Harbor Lights", card());
    }

    @Test
    public void optionsMenuActsOnTheCard() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent comes wrapped in a chooser, and its text begins with the title and then
        // the comment, as ShareItem orders them.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Lights\nA lighthouse keeper"));

        shadowOf(activity).clickMenuItem(R.id.action_link);
        assertEquals("https://www.imdb.com/find?q=Harbor+Lights", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_google_the_item);
        assertEquals("https://www.google.com/search?q=Harbor%20Lights", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_image_credits);
        assertEquals("https://example.com/credits/harbor-lights", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the go-to dialog off, "go to" returns to the first card.
        activity.viewPager.setCurrentItem(3);
        assertEquals("Cold Ledger", card());
        shadowOf(activity).clickMenuItem(R.id.action_go_to_item);
        assertEquals("Harbor Lights", card());

        // With it on, a dialog picks the card by number.
        Init.IS_ENABLE_GO_TO_ITEM = true;
        try {
            shadowOf(activity).clickMenuItem(R.id.action_go_to_item);
            Dialog goTo = ShadowDialog.getLatestDialog();
            ((NumberPicker) goTo.findViewById(R.id.goToItemNumberPicker)).setValue(5);
            goTo.findViewById(R.id.button1).performClick();
            assertEquals("Deep Blue Planet", card());
        } finally {
            // Restores the static flag for the tests that follow.
            Init.IS_ENABLE_GO_TO_ITEM = false;
        }
    }

    @Test
    public void backClosesWebViewThenFloatingMenu() {
        WebView webView = activity.findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.fab_play).performClick();
        idle();
        assertTrue(ItemViewActivity.mItemSwipeFAB.subFabsExpanded[0]);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only hides the web view and leaves the menu open. Both presses return
        // false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(ItemViewActivity.mItemSwipeFAB.subFabsExpanded[0]);

        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The second back closes the floating menu. The subtitle is still set, so the activity is
        // still showing.
        assertFalse(ItemViewActivity.mItemSwipeFAB.subFabsExpanded[0]);
        assertNotNull(subtitle());
    }
}
