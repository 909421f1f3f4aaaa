/*
 * Robolectric tests of the bottom bar's Rate, Watch and Filter sheets on the started app. Each
 * test opens a sheet by its button's text, acts on its views, and then checks the saved
 * preferences, the button titles, the shown card and the number of items left in the static
 * ItemViewActivity.csvParser.
 */
package com.obmera.itemswipe;

import static com.obmera.showseek.StartedApp.findText;
import static com.obmera.showseek.StartedApp.idle;
import static com.obmera.showseek.StartedApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.obmera.showseek.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The bottom bar's Rate, Watch and Filter sheets, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {

    private ItemViewActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        activity = StartedApp.start().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The button is found by its current title, so after a change the test must pass the new
     * title, such as "3/5".
     */
    private Dialog openSheet(String button) {
        findText(activity.findViewById(R.id.bottom_navigation), button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private CharSequence buttonTitle(int id) {
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu().findItem(id).getTitle();
    }

    private String card() {
        return ((TextView) activity.findViewById(R.id.item)).getText().toString();
    }

    @Test
    public void rateStoresAndClearsTheRating() {
        Dialog sheet = openSheet("Rate");
        touch(sheet.findViewById(R.id.item_rate3));
        // Key suffix 1 belongs to the first card, and the same suffix appears in watch_state_1
        // below.
        assertEquals(3, prefs.getInt("your_rating_1", 0));
        assertFalse(sheet.isShowing());
        assertEquals("3/5", buttonTitle(R.id.action_rate));

        // Tapping the star that is already set clears the rating. The default of -1 proves that 0
        // was written, not that the key was removed.
        sheet = openSheet("3/5");
        touch(sheet.findViewById(R.id.item_rate3));
        assertEquals(0, prefs.getInt("your_rating_1", -1));
    }

    @Test
    public void watchStateStoresAndWatchedMovesOn() {
        Dialog sheet = openSheet("Watch");
        touch(sheet.findViewById(R.id.item_watch_state_1_title));
        assertEquals(1, prefs.getInt("watch_state_1", 0));
        // The Watch button's title becomes the label of the chosen state from
        // R.array.filter_watch.
        assertEquals(activity.getResources().getStringArray(R.array.filter_watch)[1], buttonTitle(R.id.action_watch));

        sheet = openSheet(buttonTitle(R.id.action_watch).toString());
        touch(sheet.findViewById(R.id.item_watch_state_1));
        assertEquals(0, prefs.getInt("watch_state_1", -1));
        // Clearing the state leaves the card in place.
        assertEquals("Harbor Lights", card());

        touch(sheet.findViewById(R.id.item_watch_state_3_button));
        // State 3 is unchecked by default for the "all" view in MultiSelectionSpinner.setItems, so
        // the watched card leaves the list and the next one shows.
        assertEquals(3, prefs.getInt("watch_state_1", 0));
        assertEquals("Pixel Patrol", card());
    }

    @Test
    public void closingTheFilterSheetAfterAChangeRefreshesTheCards() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("", toolbar.getSubtitle().toString());

        Dialog sheet = openSheet("Filter");
        ((SeekBar) sheet.findViewById(R.id.seekbar_imdb)).setProgress(3);
        sheet.dismiss();
        idle();

        assertEquals(8, prefs.getInt("all-filter-imdb", 0));
        assertEquals(5, ItemViewActivity.csvParser.getSize());
        assertEquals(activity.getString(R.string.filtered), toolbar.getSubtitle().toString());

        // More filters: each tap shows the other state, and the sheet opens as last shown.
        sheet = openSheet("Filter");
        assertEquals(View.GONE, sheet.findViewById(R.id.more_filters_container).getVisibility());
        sheet.findViewById(R.id.more_icon).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.more_filters_container).getVisibility());
        sheet.dismiss();
        // The opened state of the extra filters survives closing and reopening the sheet.
        assertEquals(View.VISIBLE, openSheet("Filter").findViewById(R.id.more_filters_container).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // A category unchecked in its spinner is stored and its shows leave.
        sheet = openSheet("Filter");
        sheet.findViewById(R.id.spinner_categories).performClick();
        idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Entry 5 is Drama. It is saved under "<view>-filter-checkbox-<key>", and the spinner's
        // line lists the categories still checked.
        choices.performItemClick(choices.getChildAt(5), 5, 5);
        assertFalse(prefs.getBoolean("all-filter-checkbox-Drama", true));
        assertEquals("Action, Animation, Comedy, Crime, Documentary, Fantasy, Sci/Fi",
                ((Spinner) sheet.findViewById(R.id.spinner_categories)).getSelectedItem());
        sheet.dismiss();
        idle();
        assertEquals(4, ItemViewActivity.csvParser.getSize());
        assertEquals("The Late Shift", card());

        // Clearing the filters asks first, then brings every card back.
        sheet = openSheet("Filter");
        sheet.findViewById(R.id.clear_filters).performClick();
        idle();
        // button1 is the positive button of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        sheet.dismiss();
        idle();
        assertEquals(10, ItemViewActivity.csvParser.getSize());
        assertEquals("", toolbar.getSubtitle().toString());
        // The default of false proves that clearing wrote true for Drama, not that it removed the
        // key.
        assertTrue(prefs.getBoolean("all-filter-checkbox-Drama", false));
    }
}
