/*
 * Tests ItemSwipeActionBar.setActionBarSubtitle. The subtitle should be empty while every filter
 * preference of the current view is at that view's default. It should show the filtered text once
 * any one preference differs, and the searching text for place -1. Each check sets the static
 * ItemViewActivity.mCurrentView, and tearDown puts it back to "all" so other tests see the default
 * view.
 */
package com.obmera.itemswipe.main_extended_classes;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.showseek.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarSubtitleTest {

    private ItemViewActivity activity;
    private SharedPreferences prefs;
    private String filtered;

    @Before
    public void setUp() throws Exception {
        activity = StartedApp.start().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        filtered = activity.getString(R.string.filtered);
    }

    @After
    public void tearDown() {
        ItemViewActivity.mCurrentView = "all";
    }

    /** view must be a literal: the app compares view names with ==. */
    private String subtitle(String view, int place) {
        ItemViewActivity.mCurrentView = view;
        ItemSwipeActionBar.setActionBarSubtitle(activity, activity.getSupportActionBar(), place);
        // String.valueOf turns a null subtitle into "null", so an unset subtitle fails the ""
        // checks instead of passing them.
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    private String with(String view, String key, Object value) {
        // Writes one Boolean or Integer preference, reads the subtitle at place 1, then removes
        // the key so each check starts from defaults; any other value type fails the Integer cast.
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
        editor.commit();
        String text = subtitle(view, 1);
        prefs.edit().remove(key).commit();
        return text;
    }

    @Test
    public void anyFilterAwayFromItsDefaultShowsFiltered() {
        // With nothing stored, the all view reads as unfiltered.
        assertEquals("", subtitle("all", 1));
        // Unchecking any one of these boxes, or setting any one of the number filters, counts as
        // filtered.
        assertEquals(filtered, with("all", "all-filter-checkbox-Comedy", false));
        assertEquals(filtered, with("all", "all-filter-checkbox-netflix", false));
        assertEquals(filtered, with("all", "all-filter-checkbox-watchfree", false));
        assertEquals(filtered, with("all", "all-filter-checkbox-otherservices", false));
        assertEquals(filtered, with("all", "all-filter-checkbox-watch", false));
        assertEquals(filtered, with("all", "all-filter-year", 2000));
        assertEquals(filtered, with("all", "all-filter-imdb", 6));
        assertEquals(filtered, with("all", "all-filter-your-rating", 4));
        assertEquals(filtered, with("all", "all-filter-age-rating", 13));
        // A place of -1 gives the searching text.
        assertEquals(activity.getString(R.string.searching), subtitle("all", -1));
    }

    @Test
    public void watchListPresetsAndFavoritesFloorAreDefaults() {
        assertEquals("", subtitle("want_to_watch", 1));
        // the view's own preset, stored, is its default too
        prefs.edit().putBoolean("want_to_watch-filter-checkbox-watch_unset", false)
                .putBoolean("want_to_watch-filter-checkbox-watch", true)
                .putBoolean("want_to_watch-filter-checkbox-watched", false).commit();
        // Stored values equal to want_to_watch's preset (watch on, watch_unset and watched off)
        // still read as unfiltered.
        assertEquals("", subtitle("want_to_watch", 1));
        // Turning that view's watch box off departs from its preset.
        assertEquals(filtered, with("want_to_watch", "want_to_watch-filter-checkbox-watch", false));

        assertEquals("", subtitle("maybe_watch", 1));
        assertEquals(filtered, with("maybe_watch", "maybe_watch-filter-checkbox-maybe", false));

        assertEquals("", subtitle("rate_watched", 1));
        assertEquals(filtered, with("rate_watched", "rate_watched-filter-checkbox-watching", false));

        assertEquals("", subtitle("favorites", 1));
        // A favorites floor of 3 differs from that view's default, so it shows as filtered.
        assertEquals(filtered, with("favorites", "favorites-filter-your-rating", 3));
    }
}
