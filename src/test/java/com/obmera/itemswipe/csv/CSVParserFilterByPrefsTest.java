/*
 * Tests CSVParser.filterByPrefs against the bundled data.csv. Each call filters by a view name, an
 * extra value and the default shared preferences, and the IDs left in publicData show which rows
 * pass. Preferences written in one step stay set for later calls in the same test unless they are
 * removed. The cases cover category, year and IMDb floors, own-rating and age limits, the paid
 * item pack and the watch-state defaults of each view.
 */
package com.obmera.itemswipe.csv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.R;
import com.obmera.showseek.StartedApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** data.csv: rows 10 and 12 are Item Pack 2, row 9 has no AgeRating, row 4 runs since 2015. */
@RunWith(RobolectricTestRunner.class)
public class CSVParserFilterByPrefsTest {

    private Context context;
    private SharedPreferences prefs;
    private CSVParser parser;

    @Before
    public void setUp() throws Exception {
        // The splash fills the settings the filters read, so it runs before any filtering.
        StartedApp.splash();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        parser = new CSVParser();
        parser.parse(context.getResources().openRawResource(R.raw.data));
    }

    private List<String> shown(String view, String extra) {
        parser.filterByPrefs(context, view, extra);
        List<String> ids = parser.publicData.get("ID");
        // The IDs are copied so that later filtering cannot change a list already compared; an
        // absent ID column gives an empty list.
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    private static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    @Test
    public void categoryYearAndImdbJudgeTheRowValues() {
        // With no preferences stored, the all view leaves out 10 and 12, the unbought pack.
        assertEquals(ids("1", "2", "3", "4", "5", "6", "7", "8", "9", "11"), shown("all", ""));
        assertEquals(ids("2", "8"), shown("category", "Animation"));
        assertEquals(ids("7"), shown("category", "Sci/Fi"));

        // 2011-2016 counts as 2016, 2015- as 2019
        prefs.edit().putInt("all-filter-year", 2016).commit();
        assertEquals(ids("1", "2", "4", "5", "6", "7", "11"), shown("all", ""));
        prefs.edit().putInt("all-filter-year", 2019).commit();
        // At 2019, row 4 stays because 2015- counts as 2019; Animation still gives 2 and 8, so the
        // all- year key does not apply to the category view.
        assertEquals(ids("4", "5"), shown("all", ""));
        assertEquals(ids("2", "8"), shown("category", "Animation"));

        prefs.edit().remove("all-filter-year").putInt("all-filter-imdb", 7).commit(); // 7.0 is kept, 6.4 is not
        // Only row 9 falls below the floor of 7.
        assertEquals(ids("1", "2", "3", "4", "5", "6", "7", "8", "11"), shown("all", ""));
    }

    @Test
    public void ownRatingFloorAndAgeCeiling() {
        // Favorites is empty until own ratings exist; with the default floor, ratings 4 and 5 are
        // kept and 3 is not.
        assertEquals(ids(), shown("favorites", ""));
        prefs.edit().putInt("your_rating_3", 4).putInt("your_rating_5", 5).putInt("your_rating_6", 3).commit();
        assertEquals(ids("3", "5"), shown("favorites", ""));
        // Own ratings do not narrow the all view.
        assertEquals(10, shown("all", "").size());
        prefs.edit().putInt("favorites-filter-your-rating", 3).commit();
        assertEquals(ids("3", "5", "6"), shown("favorites", ""));

        // row 9 has an empty AgeRating
        prefs.edit().putInt("all-filter-age-rating", 13).commit();
        // With a ceiling of 13, row 9 without an AgeRating is kept until filter_age_rating_changed
        // is set.
        assertEquals(ids("2", "5", "8", "9", "11"), shown("all", ""));
        prefs.edit().putBoolean("filter_age_rating_changed", true).commit();
        assertEquals(ids("2", "5", "8", "11"), shown("all", ""));
        prefs.edit().putInt("all-filter-age-rating", 17).commit();
        assertEquals(ids("1", "2", "3", "4", "5", "6", "7", "8", "9", "11"), shown("all", ""));
    }

    @Test
    public void itemPackAndWatchStateDefaultsPerView() {
        prefs.edit().putBoolean("PURCHASED." + Init.SKU_PRO, true).commit();
        // A stored purchase flag for the pro SKU adds the two pack rows.
        assertEquals(12, shown("all", "").size());
        prefs.edit().remove("PURCHASED." + Init.SKU_PRO).commit();

        prefs.edit().putInt("watch_state_1", 3).putInt("watch_state_2", 5).putInt("watch_state_3", 1)
                .putInt("watch_state_4", 4).putInt("watch_state_5", 2).commit();
        // Rows 1 and 2, with states 3 and 5, are hidden from all by default; want_to_watch shows
        // the state-1 row, maybe_watch the state-4 row, and rate_watched the rows with states 3
        // and 2.
        assertEquals(ids("3", "4", "5", "6", "7", "8", "9", "11"), shown("all", ""));
        assertEquals(ids("3"), shown("want_to_watch", ""));
        assertEquals(ids("4"), shown("maybe_watch", ""));
        assertEquals(ids("1", "5"), shown("rate_watched", ""));
        prefs.edit().putBoolean("all-filter-checkbox-watched", true)
                .putBoolean("want_to_watch-filter-checkbox-maybe", true).commit();
        // Row 1 returns once the watched box is on, so state 3 falls under that box; state 4 falls
        // under want_to_watch's maybe box, which adds row 4.
        assertEquals(ids("1", "3", "4", "5", "6", "7", "8", "9", "11"), shown("all", ""));
        assertEquals(ids("3", "4"), shown("want_to_watch", ""));
    }
}
