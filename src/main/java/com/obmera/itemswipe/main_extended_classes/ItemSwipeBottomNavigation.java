/*
 * Drives the item screen's bottom navigation bar and the three bottom sheets it opens: rating,
 * watch state, and filter/sort. init wires the bar, and a tap on one of its items opens the
 * matching sheet. Each sheet reads its current values from the default SharedPreferences, keyed by
 * mItemId for the per-item rating and watch state, and by the static mCurrentView for the per-view
 * filters. The static setRating and setWatchState take a tap index, store the new value and
 * request a backup through BackupManager, and each sheet's dismiss listener then repaints the bar
 * through setBottomNavigationButtons. initBottomSheetDialog fills the filter sheet and saves every
 * seek bar change at once, clearFiltersActual writes default values and refills the sheet, and
 * closing the filter sheet refreshes the item list when "filter_changed" is set.
 */
package com.obmera.itemswipe.main_extended_classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.custom_android_components.MultiSelectionSpinner;
import com.obmera.itemswipe.listeners.ItemSwipeOnTouchListener;

import java.util.ArrayList;

/**
 * Works on state inherited from ItemViewActivity (mItemId, mCurrentView, mCurrentItemListPlace,
 * csvParser, mItemSwipeFAB and others), so the instance methods act on whichever item that state
 * currently points to.
 */
public class ItemSwipeBottomNavigation extends ItemViewActivity {
    /**
     * Wires the bottom navigation only when Init.IS_ENABLE_WATCH_AND_RATE is on; otherwise the bar
     * is left untouched, including its visibility.
     */
    public void init(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor prefEditor = preferences.edit();

        if (Init.IS_ENABLE_WATCH_AND_RATE) {
            BottomNavigationView mBottomNav = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);

            // Disable check of items
            Menu menu = mBottomNav.getMenu();
            // The menu must hold at least three items, because items 0 to 2 are indexed directly
            // and getItem throws past the end.
            menu.setGroupCheckable(0, false, false);
            menu.getItem(0).setChecked(true);
            menu.getItem(1).setChecked(true);
            menu.getItem(2).setChecked(true);

            // Set amount of ratings and watch state in buttons
            setBottomNavigationButtons(menu, activity);

            // Show bottom navigation
            mBottomNav.setVisibility(View.VISIBLE);

            mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() // Bottom
            // navigation
            {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // Disable double clicks
                    if (preferences.getBoolean("is_touched_bottom_nav_button", false)) {
                        // Returning false tells BottomNavigationView not to treat the tap as a
                        // selection, and no sheet is opened.
                        return false;
                    }

                    prefEditor.putBoolean("is_touched_bottom_nav_button", true);

                    // Open dialogs
                    if (item.getItemId() == R.id.action_rate) {
                        openBottomSheetRateDialog(activity);
                        Utils.logEvent(ItemViewActivity.mFirebaseAnalytics, "15", "rate", "bottomNavigation", null, null);
                    } else if (item.getItemId() == R.id.action_filtersort) {
                        openBottomSheetFilterDialog(activity);
                        Utils.logEvent(ItemViewActivity.mFirebaseAnalytics, "16", "filter", "bottomNavigation", null, null);
                    } else if (item.getItemId() == R.id.action_watch) {
                        openBottomSheetWatchDialog(activity);
                        Utils.logEvent(ItemViewActivity.mFirebaseAnalytics, "17", "watch", "bottomNavigation", null, null);
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Builds the watch and rate buttons from stored values. Drawables are looked up by name, so
     * watch state 2 loads "ic_watch_state_2" and rating 4 loads "ic_your_rating_4", and a drawable
     * must exist for every value that can be stored.
     */
    public void setBottomNavigationButtons(Menu menu, Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        Resources resources = activity.getResources();
        final MenuItem itemWatch = menu.findItem(R.id.action_watch);
        final MenuItem itemRate = menu.findItem(R.id.action_rate);
        // Both values default to 0 for an item that was never rated or marked, which selects the
        // unset titles and the "_0" drawables.
        int watchState = preferences.getInt("watch_state_" + mItemId, 0);

        // Watch buttons
        itemWatch.setIcon(resources.getIdentifier("ic_watch_state_" + watchState, "drawable", activity.getPackageName()));
        // Watch state 0 shows the unset label; any other state indexes R.array.filter_watch, so
        // that array needs an entry for every state up to 5.
        if (watchState == 0) {
            itemWatch.setTitle(resources.getString(R.string.watch_unset_navigation));
        } else {
            itemWatch.setTitle(resources.getStringArray(R.array.filter_watch)[watchState]);
        }

        // Rate button
        int yourRating = preferences.getInt("your_rating_" + mItemId, 0);
        itemRate.setIcon(resources.getIdentifier("ic_your_rating_" + yourRating, "drawable", activity.getPackageName()));
        // A nonzero rating is shown as a fraction, so 4 becomes "4/5"; 0 shows the plain rate
        // label.
        if (yourRating != 0) {
            itemRate.setTitle(yourRating + "/5");
        } else {
            itemRate.setTitle(activity.getString(R.string.rate));
        }
    }

    /**
     * Opens the rating sheet for the current item. The stored rating paints the five stars, and
     * each star gets a touch listener that carries its index from 0 to 4, the same form as
     * setRating's i parameter, which it turns into rating index+1. Closing the sheet repaints the
     * navigation buttons so the rate icon shows the current value.
     */
    public void openBottomSheetRateDialog(final Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor prefEditor = preferences.edit();
        // The floating button's sub-menus are closed before the sheet appears, but only when that
        // menu style is enabled.
        if (Init.IS_VIDEO_MENU_FAB) mItemSwipeFAB.closeSubMenusFab();

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        final View sheetView = activity.getLayoutInflater().inflate(R.layout.bottomsheet_rate, null);
        mBottomSheetDialog.setContentView(sheetView);
        // The sheet is shown before its listener and views are set up; the lookups below still
        // work because setContentView has already attached the inflated layout.
        mBottomSheetDialog.show();

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The bar is looked up again from the activity when the sheet closes, so the
                // repaint uses whatever rating or watch state was stored while the sheet was open.
                BottomNavigationView mBottomNav = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
                Menu menu = mBottomNav.getMenu();
                setBottomNavigationButtons(menu, activity);

                // Enable again bottom navigation menu buttons
                prefEditor.putBoolean("is_touched_bottom_nav_button", false);
            }
        });

        ImageView itemRate = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate);
        ImageView itemRate2 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate2);
        ImageView itemRate3 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate3);
        ImageView itemRate4 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate4);
        ImageView itemRate5 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate5);
        ImageView[] itemRateStars = {itemRate,itemRate2,itemRate3,itemRate4,itemRate5};

        TextView sectionFilterExplanation = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter_explanation);
        // The explanation line appends the "Item" column of the CSV record at
        // mCurrentItemListPlace, so it names the item being shown.
        sectionFilterExplanation.setText(activity.getString(R.string.your_rating_explanation) + " " + csvParser.getRecord(mCurrentItemListPlace).get("Item"));

        // Paint stars
        int yourRating = preferences.getInt("your_rating_" + mItemId, 0);
        // Fills the stars up to the rating: with rating 3, stars 0, 1 and 2 get the selected image
        // while stars 3 and 4 keep the layout image. Any nonzero rating tints all five with
        // colorPrimary, and a rating of 0 leaves every star as the layout draws it.
        for (int i=0; i<itemRateStars.length; i++)
        {
            if (yourRating > i)
                itemRateStars[i].setImageResource(R.drawable.ic_your_rating_selected);
            if (yourRating > 0)
                itemRateStars[i].setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

            // Every star, filled or not, gets a listener with its own index, the "rate" type, and
            // the current view and list place.
            itemRateStars[i].setOnTouchListener(new ItemSwipeOnTouchListener(mBottomSheetDialog, i, mItemId, activity, "rate", mCurrentView, mCurrentItemListPlace));
        }
    }

    /**
     * Opens the watch-state sheet, built from six parallel arrays (icon, title, info text and
     * row), each indexed by state 0 to 5. Only the row of the stored state gets the selected
     * background. All four views of each row carry a "watchstate" listener with that row's index,
     * so a tap anywhere in the row passes the same state.
     */
    public void openBottomSheetWatchDialog(final Activity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor prefEditor = defaultSharedPreferences.edit();
        if (Init.IS_VIDEO_MENU_FAB) mItemSwipeFAB.closeSubMenusFab();

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        final View sheetView = activity.getLayoutInflater().inflate(R.layout.bottomsheet_watch, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BottomNavigationView mBottomNav = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
                Menu menu = mBottomNav.getMenu();
                setBottomNavigationButtons(menu, activity);

                // Enable again bottom navigation menu buttons
                prefEditor.putBoolean("is_touched_bottom_nav_button", false);
            }
        });

        ImageView itemWatchState0 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_0);
        ImageView itemWatchState1 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_1);
        ImageView itemWatchState2 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_2);
        ImageView itemWatchState3 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_3);
        ImageView itemWatchState4 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_4);
        ImageView itemWatchState5 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_watch_state_5);
        ImageView[] itemWatchStates = {itemWatchState0,itemWatchState1,itemWatchState2,itemWatchState3,itemWatchState4,itemWatchState5};

        TextView itemWatchStateTitle0 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_0_title);
        TextView itemWatchStateTitle1 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_1_title);
        TextView itemWatchStateTitle2 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_2_title);
        TextView itemWatchStateTitle3 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_3_title);
        TextView itemWatchStateTitle4 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_4_title);
        TextView itemWatchStateTitle5 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_5_title);
        TextView[] itemWatchStateTitles = {itemWatchStateTitle0,itemWatchStateTitle1,itemWatchStateTitle2,itemWatchStateTitle3,itemWatchStateTitle4,itemWatchStateTitle5};

        TextView itemWatchStateInfo0 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_0_info);
        TextView itemWatchStateInfo1 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_1_info);
        TextView itemWatchStateInfo2 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_2_info);
        TextView itemWatchStateInfo3 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_3_info);
        TextView itemWatchStateInfo4 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_4_info);
        TextView itemWatchStateInfo5 = (TextView) mBottomSheetDialog.findViewById(R.id.item_watch_state_5_info);
        TextView[] itemWatchStatesInfo = {itemWatchStateInfo0,itemWatchStateInfo1,itemWatchStateInfo2,itemWatchStateInfo3,itemWatchStateInfo4,itemWatchStateInfo5};

        LinearLayout itemWatchStateButton0 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_0_button);
        LinearLayout itemWatchStateButton1 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_1_button);
        LinearLayout itemWatchStateButton2 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_2_button);
        LinearLayout itemWatchStateButton3 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_3_button);
        LinearLayout itemWatchStateButton4 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_4_button);
        LinearLayout itemWatchStateButton5 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_5_button);
        LinearLayout[] itemWatchStatesButton = {itemWatchStateButton0,itemWatchStateButton1,itemWatchStateButton2,itemWatchStateButton3,itemWatchStateButton4,itemWatchStateButton5};

        TextView sectionFilterExplanation = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter_explanation);
        sectionFilterExplanation.setText(activity.getString(R.string.watch_state_explanation) + " " + csvParser.getRecord(mCurrentItemListPlace).get("Item"));

        // Paint selected watch state
        int watchState = defaultSharedPreferences.getInt("watch_state_" + mItemId, 0);
        // The bound 5 is written out rather than taken from an array length, so the layout must
        // define all six ids of each kind; otherwise the arrays hold null and the calls here
        // throw. For example, with stored state 3, only row 3 gets the selected background.
        for (int i=0; i<=5; i++)
        {
            if (watchState == i)
                itemWatchStatesButton[i].setBackgroundResource(R.drawable.watch_state_button_background_selected);

            itemWatchStatesButton[i].setOnTouchListener(new ItemSwipeOnTouchListener(mBottomSheetDialog, i, mItemId, activity, "watchstate", mCurrentView, mCurrentItemListPlace));
            itemWatchStates[i].setOnTouchListener(new ItemSwipeOnTouchListener(mBottomSheetDialog, i, mItemId, activity, "watchstate", mCurrentView, mCurrentItemListPlace));
            itemWatchStateTitles[i].setOnTouchListener(new ItemSwipeOnTouchListener(mBottomSheetDialog, i, mItemId, activity, "watchstate", mCurrentView, mCurrentItemListPlace));
            itemWatchStatesInfo[i].setOnTouchListener(new ItemSwipeOnTouchListener(mBottomSheetDialog, i, mItemId, activity, "watchstate", mCurrentView, mCurrentItemListPlace));
        }
    }

    /**
     * Applies a tap on star i (0 to 4) for itemId; the tapped star stands for rating i+1. If that
     * differs from the stored rating, the new rating is stored and the sheet is dismissed. If it
     * equals the stored rating, the rating is cleared to 0, all stars are grayed and the sheet
     * stays open.
     */
    public static void setRating(BottomSheetDialog mBottomSheetDialog, int i, int itemId, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = defaultSharedPreferences.edit();

        ImageView itemRate = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate);
        ImageView itemRate2 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate2);
        ImageView itemRate3 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate3);
        ImageView itemRate4 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate4);
        ImageView itemRate5 = (ImageView) mBottomSheetDialog.findViewById(R.id.item_rate5);

        ImageView[] itemRateStars = {itemRate,itemRate2,itemRate3,itemRate4,itemRate5};

        int ratingBefore = defaultSharedPreferences.getInt("your_rating_" + itemId, 0);
        int rating = i+1;

        // i is reused as the loop counter, so the tap's index survives only in rating. When the
        // ratings differ, the first pass already meets i <= rating-1, because rating is at least
        // 1, so the loop stores, dismisses and returns at i=0. Example: stored 3, tap the fifth
        // star (i=4): rating is 5, the first star is repainted, 5 is stored and the sheet closes.
        // Stored 3, tap the third star: the ratings are equal, all five passes gray their star and
        // the loop ends.
        for (i=0; i<itemRateStars.length; i++)
        {
            if (ratingBefore == rating)
            {
                itemRateStars[i].setColorFilter(ContextCompat.getColor(context, R.color.colorGrayDark), PorterDuff.Mode.MULTIPLY);
                itemRateStars[i].setImageResource(R.drawable.ic_your_rating_unselected);
            }
            else if(i<=rating-1)
            {
                itemRateStars[i].setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                itemRateStars[i].setImageResource(R.drawable.ic_your_rating_selected);

                // apply updates the in-memory preferences at once and runs before the dismiss
                // below, so the sheet's dismiss listener, which repaints the navigation icon,
                // reads the new rating.
                prefEditor.putInt("your_rating_" + itemId, rating);
                prefEditor.apply();
                mBottomSheetDialog.dismiss();

                // A new BackupManager is put in the shared static field each time and told that
                // the data changed, which asks Android to schedule a backup of the app's data.
                ItemViewActivity.backupManager = new BackupManager(context);
                ItemViewActivity.backupManager.dataChanged();
                return;
            }
        }

        // Same rating selected again: clear it
        prefEditor.putInt("your_rating_" + itemId, 0);
        prefEditor.apply();

        Utils.logEvent(mFirebaseAnalytics, "18", "userRate", "userInput", null, null);

        ItemViewActivity.backupManager = new BackupManager(context);
        ItemViewActivity.backupManager.dataChanged();
    }

    /**
     * Applies a tap on watch state i (0 to 5) for itemId. Picking a state other than the stored
     * one highlights its row, stores it and dismisses the sheet. Tapping the stored state again
     * clears all highlights and stores 0, leaving the sheet open. A newly chosen state 3 or 5 also
     * moves the pager to the next item.
     */
    public static void setWatchState(BottomSheetDialog mBottomSheetDialog, int i, int itemId, Context context, String mCurrentView, int mCurrentItemListPlace) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = defaultSharedPreferences.edit();

        LinearLayout itemWatchStateButton0 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_0_button);
        LinearLayout itemWatchStateButton1 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_1_button);
        LinearLayout itemWatchStateButton2 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_2_button);
        LinearLayout itemWatchStateButton3 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_3_button);
        LinearLayout itemWatchStateButton4 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_4_button);
        LinearLayout itemWatchStateButton5 = (LinearLayout) mBottomSheetDialog.findViewById(R.id.item_watch_state_5_button);
        LinearLayout[] itemWatchStatesButton = {itemWatchStateButton0,itemWatchStateButton1,itemWatchStateButton2,itemWatchStateButton3,itemWatchStateButton4,itemWatchStateButton5};

        // Every getInt in this method reads the value stored before this tap, because the editor
        // is applied only at the end. Example: stored 0, tap 2: row 2 gets the selected background
        // and the other five get the plain one. Stored 2, tap 2: all six get the plain one.
        for (int j=0; j<=5; j++)
        {
            if ((i==j) && (defaultSharedPreferences.getInt("watch_state_" + itemId, 0)) != i)
            {
                itemWatchStatesButton[j].setBackgroundResource(R.drawable.watch_state_button_background_selected);
            }
            else
            {
                itemWatchStatesButton[j].setBackgroundResource(R.drawable.watch_state_button_background);
            }
        }

        if ((defaultSharedPreferences.getInt("watch_state_" + itemId, 0)) != i)
        {
            mBottomSheetDialog.dismiss();
            prefEditor.putInt("watch_state_" + itemId, i);
        }
        else
        {
            // Rewriting i to 0 means the check below cannot match, so clearing a state does not
            // advance the pager.
            i = 0;
            prefEditor.putInt("watch_state_" + itemId, i);
        }

        // Still compares against the old stored value, so it holds only when the tap switches to
        // state 3 or 5 from a different state. Example: stored 1, tap 5: the view's current_item
        // is set to place+1, the pager adapter is notified, and the pager moves to place+1.
        if (((i == 3) && (defaultSharedPreferences.getInt("watch_state_" + itemId, 0)) != 3) ||
                ((i == 5) && (defaultSharedPreferences.getInt("watch_state_" + itemId, 0)) != 5))
        {
            // The saved place for this view is set to the next list position, the same page the
            // pager is moved to below.
            prefEditor.putInt("current_item_" + mCurrentView, mCurrentItemListPlace + 1);
            // context must be an Activity here, because both the cast and the view_pager lookup
            // depend on it.
            ViewPager mPager = (ViewPager) ((Activity) context).findViewById(R.id.view_pager);
            mPager.getAdapter().notifyDataSetChanged();

            mPager.setCurrentItem(mCurrentItemListPlace + 1);
        }

        // One apply covers the state write and the current_item write together. Every call,
        // including a clearing tap, then requests a backup and logs event "19".
        prefEditor.apply();

        ItemViewActivity.backupManager = new BackupManager(context);
        ItemViewActivity.backupManager.dataChanged();

        Utils.logEvent(mFirebaseAnalytics, "19", "watchState", "userInput", "unlock_achievement", null);
    }

    /**
     * Opens the filter and sort sheet for the current view. The title line is set per view, the
     * controls are filled by initBottomSheetDialog, and a clear button, the "more" toggle and a
     * dismiss listener are wired. On close, the item list is refreshed only if some control stored
     * "filter_changed", and that flag is reset so the next close without edits skips the refresh.
     */
    public void openBottomSheetFilterDialog(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor prefEditor = preferences.edit();
        if (Init.IS_VIDEO_MENU_FAB) mItemSwipeFAB.closeSubMenusFab();

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        final View sheetView = activity.getLayoutInflater().inflate(R.layout.bottomsheet_filtersort, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        Log.v("filtertitle", "mCurrentView2: " + mCurrentView);

        // Show correct fiter title
        if(mCurrentView.equals("category")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.title_categories);
            TextView sectionFilter = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            MultiSelectionSpinner itemCategoriesSpinner = (MultiSelectionSpinner) mBottomSheetDialog.findViewById(R.id.spinner_categories);

            sectionFilterSort.setVisibility(View.GONE);
            itemCategoriesSpinner.setVisibility(View.GONE);
            sectionFilter.setText(mCategory + " " + activity.getString(R.string.filter));
        }
        else if(mCurrentView.equals("favorites")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            sectionFilterSort.setText(activity.getString(R.string.favorites) + " " + activity.getString(R.string.filter));
        }
        else if(mCurrentView.equals("kids")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            sectionFilterSort.setText(activity.getString(R.string.kids_and_families) + " " + activity.getString(R.string.filter));
        }
        else if(mCurrentView.equals("want_to_watch")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            sectionFilterSort.setText(activity.getString(R.string.want_to_watch) + " " + activity.getString(R.string.filter));
        }
        else if(mCurrentView.equals("maybe_watch")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            sectionFilterSort.setText(activity.getString(R.string.maybe_watch) + " " + activity.getString(R.string.filter));
        }
        else if(mCurrentView.equals("rate_watched")) {
            TextView sectionFilterSort = (TextView) mBottomSheetDialog.findViewById(R.id.section_filter);
            sectionFilterSort.setText(activity.getString(R.string.rate_watched_items) + " " + activity.getString(R.string.filter));
        }

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // "filter_changed" is set by the seek bars and by clearFiltersActual, and it is
                // applied as false before refreshItems runs.
                if (preferences.getBoolean("filter_changed", false)) {
                    Utils.logEvent(ItemViewActivity.mFirebaseAnalytics, "20", "filter", "userInput", "unlock_achievement", null);
                    prefEditor.putBoolean("filter_changed", false);
                    prefEditor.apply();
                    ((ItemViewActivity) activity).refreshItems(activity); // Refresh items if filter changed
                }

                // Enable again bottom navigation menu buttons
                prefEditor.putBoolean("is_touched_bottom_nav_button", false);
            }
        });

        // The controls are filled after the dismiss listener is set, while the sheet is already
        // showing.
        initBottomSheetDialog(mBottomSheetDialog, activity);

        Button clearFilters = (Button) mBottomSheetDialog.findViewById(R.id.clear_filters);
        clearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the confirmation dialog in clearFilters rather than resetting
                // directly.
                clearFilters(mBottomSheetDialog, activity);
            }
        });

        // Click on more filter container
        final View moreFiltersContainer = mBottomSheetDialog.findViewById(R.id.more_filters_container);
        final TextView moreText = (TextView) mBottomSheetDialog.findViewById(R.id.more_text);
        final ImageView moreFilterIcon = (ImageView) mBottomSheetDialog.findViewById(R.id.more_icon);
        moreText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickMoreFilters(mBottomSheetDialog, activity);

                return false;
            }
        });
        // The plus or minus icon toggles the extra filters through clickMoreFilters, which also
        // stores the new state.
        moreFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMoreFilters(mBottomSheetDialog, activity);
            }
        });
        // Restores the extra-filters section from "more_filters", the flag clickMoreFilters
        // stores, so the section reopens as it was left.
        if (preferences.getBoolean("more_filters", false))
        {
            moreFiltersContainer.setVisibility(View.VISIBLE);
            moreFilterIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_minus));
        }
        else
        {
            moreFiltersContainer.setVisibility(View.GONE);
            moreFilterIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_plus));
        }
    }

    /**
     * Fills the filter sheet's controls from the stored per-view values and attaches listeners
     * that store every change at once, under keys built from mCurrentView such as
     * "category-filter-year". clearFiltersActual also calls it after writing the defaults, so an
     * open sheet shows them. Each call marks "filtersort_opened" true.
     */
    public static void initBottomSheetDialog(final BottomSheetDialog mBottomSheetDialog, final Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("filtersort_opened", true);
        prefEditor.apply();

        // Categories
        MultiSelectionSpinner itemCategoriesSpinner = (MultiSelectionSpinner) mBottomSheetDialog.findViewById(R.id.spinner_categories);
        Resources res = context.getResources();
        String[] categories = res.getStringArray(R.array.categories);
        // Categories use the same array for labels and keys; clearFiltersActual resets one
        // checkbox key for each entry of this array.
        itemCategoriesSpinner.setItems(categories, categories, mCurrentView, "categories");

        // Services selector
        MultiSelectionSpinner itemServicesSpinner = (MultiSelectionSpinner) mBottomSheetDialog.findViewById(R.id.spinner_services);

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();

        // Index i lines up with the services string array, so R.array.services must have the same
        // order and length as Init.SERVICES. labels gets the label and keys gets the matching id,
        // and the two lists stay parallel.
        for (int i=0; i< Init.SERVICES.length; i++)
        {
            // Each Init.SERVICES row is read as string arrays: [0][0] is the service key, [2][0]
            // its tag, and the entries of [4] are joined into the label's suffix.
            if (Init.SERVICES[i][2][0] == "filter") // Only display services tagged with "filter"
            {
                StringBuilder builder = new StringBuilder();
                for (String s : Init.SERVICES[i][4]) {
                    builder.append(s);
                    builder.append(", ");
                }
                // Drops the trailing ", ". Example: entries {"A", "B"} give "A, B" and the label
                // "<service> (A, B)". A single entry "many" gives an empty suffix, so the label
                // ends with the service name and a space. Row [4] needs at least one entry;
                // otherwise the end index is -2 and substring throws.
                String streamingServices = builder.substring(0, builder.length() - 2);
                if(streamingServices.equals("many")) streamingServices = "";
                else streamingServices = "(" + streamingServices + ")";

                labels.add(res.getStringArray(R.array.services)[i] + " " + streamingServices);
                keys.add(Init.SERVICES[i][0][0]);
            }
        }
        // Add free service string and free service class
        labels.add(context.getString(R.string.free_services));
        keys.add("watchfree");

        // Add other service string
        labels.add(context.getString(R.string.other_services));
        keys.add("otherservices");

        itemServicesSpinner.setItems(labels.toArray(new String[0]), keys.toArray(new String[0]), mCurrentView, "services");

        // Watch state selector
        MultiSelectionSpinner itemWatchSpinner = (MultiSelectionSpinner) mBottomSheetDialog.findViewById(R.id.spinner_watch);
        // Watch states use R.array.filter_watch as labels and the inherited watchStates array as
        // keys, so the two must have the same length and order.
        itemWatchSpinner.setItems(res.getStringArray(R.array.filter_watch), watchStates, mCurrentView, "watch_states");

        // SeekBar for Year
        final TextView year = (TextView) mBottomSheetDialog.findViewById(R.id.years);
        // 1969 is the all-years end of the scale, at progress 0. Otherwise the text shows the
        // chosen start year up to 2019: stored 2000 gives progress 31 and "2000-2019", and stored
        // 2019 gives just "2019".
        final int start_year = 1969;
        int selected_year = preferences.getInt(mCurrentView + "-filter-year", start_year);
        if(selected_year == start_year)
            year.setText(context.getString(R.string.all_years));
        else if(selected_year == 2019)
            year.setText("2019");
        else
            year.setText(selected_year + "-2019");
        final SeekBar seekBarYears = (SeekBar) mBottomSheetDialog.findViewById(R.id.seekbar_years);
        // The progress is restored before the listener is attached, so setting it here neither
        // writes prefs nor marks filter_changed.
        seekBarYears.setProgress(selected_year - start_year);

        seekBarYears.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to a year: progress 50 is 2019 and is shown alone, progress 0
                // shows the all-years label, and anything else shows a range. Each move stores the
                // year, sets filter_changed, applies, and requests a backup, once for every
                // progress step while dragging.
                int selected_year = progress + start_year;

                if(progress == 0)
                    year.setText(context.getString(R.string.all_years));
                else if(progress == 2019 - start_year)
                    year.setText("2019");
                else
                    year.setText((selected_year) + "-2019");

                prefEditor.putInt(mCurrentView + "-filter-year", selected_year);
                prefEditor.putBoolean("filter_changed", true);
                prefEditor.apply();

                ItemViewActivity.backupManager = new BackupManager(context);
                ItemViewActivity.backupManager.dataChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // SeekBar for IMDB rating
        final int start_imdb = 5;
        // The IMDb rating is offset by 5 in the same way: stored 7 gives progress 2 and "7-10★",
        // and the default 5 (progress 0) shows "5-10★".
        final TextView imdb_rating = (TextView) mBottomSheetDialog.findViewById(R.id.imdb_rating);
        int selected_imdb = preferences.getInt(mCurrentView + "-filter-imdb", start_imdb);
        imdb_rating.setText(selected_imdb + "-10★");
        final SeekBar seekBarImdb = (SeekBar) mBottomSheetDialog.findViewById(R.id.seekbar_imdb);
        seekBarImdb.setProgress(selected_imdb - start_imdb);

        seekBarImdb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 stores 8 and shows "8-10★"; the writes follow the same pattern as the
                // year bar.
                int selected_imdb = progress + start_imdb;
                imdb_rating.setText((selected_imdb) + "-10★");

                prefEditor.putInt(mCurrentView + "-filter-imdb", selected_imdb);
                prefEditor.putBoolean("filter_changed", true);
                prefEditor.apply();

                ItemViewActivity.backupManager = new BackupManager(context);
                ItemViewActivity.backupManager.dataChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // SeekBar for your rating
        final int start_rating = (mCurrentView == "favorites") ? 4 : 0;
        // Unlike the year and IMDb bars, progress here is the rating itself, with no offset, and
        // the default start is 4 or 0 depending on the view check above. Values above 4 show "5★"
        // and the others show a range, so 3 gives "3-5★".
        final TextView your_rating = (TextView) mBottomSheetDialog.findViewById(R.id.your_rating);
        int selected_your_rating = preferences.getInt(mCurrentView + "-filter-your-rating", start_rating);
        if(selected_your_rating > 4)
            your_rating.setText("5★");
        else
            your_rating.setText(selected_your_rating + "-5★");
        final SeekBar seekBarYourRating = (SeekBar) mBottomSheetDialog.findViewById(R.id.seekbar_your_rating);
        seekBarYourRating.setProgress(selected_your_rating);

        seekBarYourRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress > 4)
                    your_rating.setText("5★");
                else
                    your_rating.setText(progress + "-5★");

                prefEditor.putInt(mCurrentView + "-filter-your-rating", progress);
                prefEditor.putBoolean("filter_changed", true);
                // Besides filter_changed, this bar marks a per-view "-filter-your-rating-changed"
                // flag, which clearFiltersActual does not reset.
                prefEditor.putBoolean(mCurrentView + "-filter-your-rating-changed", true);
                prefEditor.apply();

                ItemViewActivity.backupManager = new BackupManager(context);
                ItemViewActivity.backupManager.dataChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // SeekBar for age rating max
        final int start_age_rating = (mCurrentView == "kids") ? 13 : 17;
        // Age progress is also the value itself, with a default of 13 or 17 depending on the view.
        // 17 shows the all-ages label, 0 shows "0", and any other value shows a range, so 13 gives
        // "0-13".
        final TextView age_rating = (TextView) mBottomSheetDialog.findViewById(R.id.age_rating);
        age_rating.setText(context.getString(R.string.all_ages));
        int selected_age_rating = preferences.getInt(mCurrentView + "-filter-age-rating", start_age_rating);
        if(selected_age_rating == 17)
            age_rating.setText(context.getString(R.string.all_ages));
        else if(selected_age_rating == 0)
            age_rating.setText(String.valueOf(selected_age_rating));
        else
            age_rating.setText("0-" + selected_age_rating);

        final SeekBar seekBarAgeRating = (SeekBar) mBottomSheetDialog.findViewById(R.id.seekbar_age_rating);
        seekBarAgeRating.setProgress(selected_age_rating);

        seekBarAgeRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress == 17)
                    age_rating.setText(context.getString(R.string.all_ages));
                else if(progress == 0)
                    age_rating.setText(String.valueOf(progress));
                else
                    age_rating.setText("0-" + progress);

                prefEditor.putInt(mCurrentView + "-filter-age-rating", progress);
                // The age bar sets three flags: the global "filter_age_rating_changed",
                // filter_changed, and a per-view "-filter-age-changed".
                prefEditor.putBoolean("filter_age_rating_changed", true);
                prefEditor.putBoolean("filter_changed", true);
                prefEditor.putBoolean(mCurrentView + "-filter-age-changed", true);
                prefEditor.apply();

                ItemViewActivity.backupManager = new BackupManager(context);
                ItemViewActivity.backupManager.dataChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Asks for confirmation before resetting. Only "yes" calls clearFiltersActual; "no" cancels
     * the alert and leaves the filters as they are.
     */
    public static void clearFilters(final BottomSheetDialog mBottomSheetDialog, final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.would_you_like_to_clear_filters));

        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearFiltersActual(mBottomSheetDialog, context);
            }
        });

        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Writes default filter values for the current view and sets filter_changed, so the next close
     * of the filter sheet refreshes the items. Every category, filter-tagged service, watchfree
     * and otherservices checkbox is set true.
     */
    public static void clearFiltersActual(final BottomSheetDialog mBottomSheetDialog, final Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = defaultSharedPreferences.edit();
        prefEditor.putBoolean("filter_changed", true);

        // Set categories
        Resources res = context.getResources();
        String[] categories = res.getStringArray(R.array.categories);
        for (int i = 0; i < categories.length; i++) {
            prefEditor.putBoolean(mCurrentView + "-filter-checkbox-" + categories[i], true);
        }

        // Set free and other services
        prefEditor.putBoolean(mCurrentView + "-filter-checkbox-watchfree", true);
        prefEditor.putBoolean(mCurrentView + "-filter-checkbox-otherservices", true);

        // Set services
        for(int x = 0; x < Init.SERVICES.length; x++){
            if (Init.SERVICES[x][2][0].equals("filter")) {
                prefEditor.putBoolean(mCurrentView + "-filter-checkbox-" + Init.SERVICES[x][0][0], true);
            }
        }

        // Set watch states
        for(int b = 0; b< watchStates.length; b++) {
            // Each watch-state checkbox starts true; when a view check matches, it stays true only
            // for the listed indices: 1 for want_to_watch, 4 for maybe_watch, and 2 and 3 for
            // rate_watched.
            boolean set = true;
            if ((mCurrentView == "want_to_watch") && (b != 1)){
                set = false;
            }
            if ((mCurrentView == "maybe_watch") && (b != 4)){
                set = false;
            }
            if ((mCurrentView == "rate_watched") && ((b != 2) && (b != 3))){
                set = false;
            }
            prefEditor.putBoolean(mCurrentView + "-filter-checkbox-" + watchStates[b], set);
        }

        // These defaults match the start values in initBottomSheetDialog: year 1969, IMDb 5, your
        // rating 4 or 0, and age 13 or 17. The global "sort" goes back to 0.
        prefEditor.putInt(mCurrentView + "-filter-year", 1969);
        prefEditor.putInt(mCurrentView + "-filter-imdb", 5);
        prefEditor.putInt(mCurrentView + "-filter-your-rating", (mCurrentView == "favorites") ? 4 : 0);
        prefEditor.putInt(mCurrentView + "-filter-age-rating", (mCurrentView == "kids") ? 13 : 17);

        prefEditor.putInt("sort", 0);
        // All writes go out in one apply before the sheet is refilled, so initBottomSheetDialog
        // reads the defaults.
        prefEditor.apply();

        // null is accepted when no sheet is open, and then only the prefs change.
        if (mBottomSheetDialog != null) { // Refresh dialog views if one is open
            initBottomSheetDialog(mBottomSheetDialog, context);
        }

        ItemViewActivity.backupManager = new BackupManager(context);
        ItemViewActivity.backupManager.dataChanged();

        Utils.logEvent(mFirebaseAnalytics, "21", "clearFilter", "userInput", null, null);
    }

    /**
     * Toggles the extra-filters section and its plus or minus icon, and stores in "more_filters"
     * whether it is now shown.
     */
    private void clickMoreFilters(BottomSheetDialog mBottomSheetDialog, final Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor prefEditor = defaultSharedPreferences.edit();

        final ImageView moreFilterIcon = (ImageView) mBottomSheetDialog.findViewById(R.id.more_icon);
        final View moreFiltersContainer = mBottomSheetDialog.findViewById(R.id.more_filters_container);
        // The stored flag, not the view's current visibility, decides which way to toggle, so the
        // section and the flag stay in step across sheet openings.
        if (defaultSharedPreferences.getBoolean("more_filters", false)) {
            moreFiltersContainer.setVisibility(View.GONE);
            moreFilterIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plus));
            prefEditor.putBoolean("more_filters", false);
        } else {
            moreFiltersContainer.setVisibility(View.VISIBLE);
            moreFilterIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_minus));
            prefEditor.putBoolean("more_filters", true);
        }

        prefEditor.apply();
    }
}
