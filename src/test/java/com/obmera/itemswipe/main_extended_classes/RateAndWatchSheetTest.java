package com.obmera.itemswipe.main_extended_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.showseek.StartedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAndWatchSheetTest {

    private ItemViewActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        activity = StartedApp.start().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private BottomSheetDialog sheet(int layout) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(activity.getLayoutInflater().inflate(layout, null));
        dialog.show();
        return dialog;
    }

    @Test
    public void watchStateStoresTogglesAndSkipsWatchedOrDontWatch() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        int place = pager.getCurrentItem();
        int saved = prefs.getInt("current_item_all", -1);

        BottomSheetDialog sheet = sheet(R.layout.bottomsheet_watch);
        ItemSwipeBottomNavigation.setWatchState(sheet, 1, 4, activity, "all", place);
        assertEquals(1, prefs.getInt("watch_state_4", -1));
        assertFalse(sheet.isShowing());
        assertEquals(place, pager.getCurrentItem());
        assertEquals(saved, prefs.getInt("current_item_all", -1));

        sheet = sheet(R.layout.bottomsheet_watch);
        ItemSwipeBottomNavigation.setWatchState(sheet, 1, 4, activity, "all", place);
        assertEquals(0, prefs.getInt("watch_state_4", -1));
        assertTrue(sheet.isShowing());

        ItemSwipeBottomNavigation.setWatchState(sheet, 3, 4, activity, "all", place);
        assertEquals(3, prefs.getInt("watch_state_4", -1));
        assertEquals(place + 1, pager.getCurrentItem());
        assertEquals(place + 1, prefs.getInt("current_item_all", -1));

        sheet = sheet(R.layout.bottomsheet_watch);
        ItemSwipeBottomNavigation.setWatchState(sheet, 5, 6, activity, "favorites", place + 1);
        assertEquals(5, prefs.getInt("watch_state_6", -1));
        assertEquals(place + 2, pager.getCurrentItem());
        assertEquals(place + 2, prefs.getInt("current_item_favorites", -1));

        // the same state again resets and stays on the card
        sheet = sheet(R.layout.bottomsheet_watch);
        ItemSwipeBottomNavigation.setWatchState(sheet, 3, 4, activity, "all", place + 2);
        assertEquals(0, prefs.getInt("watch_state_4", -1));
        assertEquals(place + 2, pager.getCurrentItem());
        assertEquals(place + 2, prefs.getInt("current_item_all", -1));
        assertTrue(sheet.isShowing());
    }
}
