/*
 * Builds and runs the app's navigation drawer on top of the item-view activity. init fills a fixed
 * array of eight menu descriptors, trims it by purchase state, adds what remains to the
 * NavigationView menu, and installs a tap listener. That listener maps each tap back to an index
 * in the same trimmed array, so the array order and the menu order must stay in step. A tap either
 * opens a URL, starts a purchase, shares the app, or switches the shared mCurrentView and
 * mCategory fields and refreshes the activity. The check marks are then rebuilt to match,
 * including on every drawer state change.
 */
package com.obmera.itemswipe.main_extended_classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.csv.CSVParser;
import com.obmera.itemswipe.custom_android_components.MenuItem;

public class ItemSwipeNavigationDrawer extends ItemViewActivity {

    /**
     * Each position serves as both the menu order and the tap index. Trimming with
     * removeSkuMenuItems or removeMenuItem shifts every later entry down by one.
     */
    private MenuItem[] menuItems = new MenuItem[]{
        new MenuItem(),new MenuItem(),new MenuItem(),
        new MenuItem(),new MenuItem(),new MenuItem(),
        new MenuItem(),new MenuItem()
    };

    /**
     * This field is read by the tap listener so that it can close the drawer after acting.
     */
    public DrawerLayout mDrawerLayout;

    /**
     * The call order matters here. setMenuItems must run before the removals, because they test
     * the action SKU it sets. populateMenuItems must run after trimming, because the tap listener
     * indexes the trimmed array.
     */
    public void init(final Context context, final ActionBar actionBar) {
        final Activity activity = (Activity) context;

        // This assigns a preferences field declared outside this class. It is read just below for
        // the purchase flag.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        final NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        mDrawerLayout = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerSlide(View navigationView, float slideOffset) {}
            public void onDrawerOpened(View navigationView) {}
            // Every drawer state change rebuilds the top-level checks from mCurrentView, with no
            // tapped item passed in. The highlight therefore follows the current view even when it
            // was changed elsewhere.
            public void onDrawerStateChanged(int state) {
                selectActiveNavigationDrawerItem(context, null, -1);
            }
            public void onDrawerClosed(View navigationView) {}
        });

        setMenuItems(context);

        // If the pro SKU is stored as purchased under "PURCHASED." plus the SKU, or the build is
        // pro, every entry with an action SKU is dropped; only index 1 sets one. Otherwise index 1
        // is dropped only when the extra pack is disabled. In either case eight entries can become
        // seven.
        if (preferences.getBoolean("PURCHASED." + Init.SKU_PRO, false) || Init.IS_PRO) {
            removeSkuMenuItems();
        } else if (!Init.IS_ENABLE_EXTRA_ITEM_PACK) {
            removeMenuItem(1);
        }

        populateMenuItems(activity);

        navigationView.setNavigationItemSelectedListener(
            new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull android.view.MenuItem menuItem) {
                Activity activity = (Activity) context;

                // Index of the menu item holding the category sub menu
                int subMenuItemId = -1;
                // Only the categories entry is given sub menu items. It sits at index 6, or at
                // index 5 once index 1 has been removed, so its index has to be searched for.
                for (int i = 0; i < menuItems.length; i ++) {
                    if (menuItems[i].getSubMenuItems() != null) {
                        subMenuItemId = i;
                        break;
                    }
                }

                // Sub menu entries have order 0, so map them to the categories item
                int itemId = menuItem.getOrder();
                // Top-level entries get order equal to their array index, so the first entry also
                // has order 0. The title check tells that first entry apart from a category, whose
                // order is 0 by default.
                if (itemId == 0 && menuItem.getTitle() != menuItems[0].getName()) {
                    itemId = subMenuItemId;
                }

                // Click Tracking
                String clickPreference = menuItems[itemId].getIsClickedPreference();
                if (clickPreference != null) {
                    SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(
                        context.getApplicationContext()
                    );
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(clickPreference, true);
                    editor.apply();
                }

                String title = null;
                String url = null;
                String sku = null;
                String view = null;
                // A null value means the entry is not a share action.
                Boolean isShare = null;

                // A category tap carries the tapped category's name and the pseudo-view
                // "category". Any other tap copies its actions from the descriptor at itemId.
                if (itemId == subMenuItemId) {
                    // The tapped category's name.
                    title = menuItem.getTitle().toString();
                    view = "category";
                } else {
                    title = menuItems[itemId].getName();
                    url = menuItems[itemId].getActionUrl();
                    sku = menuItems[itemId].getActionSku();
                    view = menuItems[itemId].getView();
                    isShare = menuItems[itemId].getActionIsShare();
                }

                // Every tap is logged with its title before any action runs. This includes taps
                // that later end in a toast and an early return.
                Utils.logEvent(mFirebaseAnalytics, "30", title, "mainMenu",
                    null,null);

                // Actions are tried in a fixed order: URL first, then SKU, then a view change. The
                // purchase always starts for Init.SKU_PRO, whatever SKU the entry holds.
                if (url != null) {
                    Utils.openUrl(url, context.getApplicationContext());
                    mDrawerLayout.closeDrawers();
                    return true;
                } else if (sku != null) {
                    billingManager.initiatePurchaseFlow(Init.SKU_PRO,
                        null, "inapp", context.getApplicationContext());
                    mDrawerLayout.closeDrawers();
                    return true;
                } else {
                    // The view is switched only when it differs from the current one, or, for
                    // categories, when a different category was tapped. Re-tapping the current
                    // item skips straight to re-checking, refreshing and closing.
                    if (((view != null && view != mCurrentView) ||
                        (view == "category" && mCategory != menuItem.getTitle().toString()))) {
                        // For the four list views, the bundled raw data is parsed again on each
                        // tap. The view switches only if the matching list has entries. Otherwise
                        // a toast shows and the method returns before closing, so the drawer stays
                        // open and mCurrentView is unchanged.
                        if (view == "want_to_watch") {
                            CSVParser csvParser = new CSVParser();
                            csvParser.parse(context.getResources()
                                .openRawResource(R.raw.data));
                            if (csvParser.hasWantToWatch(context)) {
                                mCurrentView = "want_to_watch";
                            } else {
                                Toast.makeText(context,
                                    context.getString(R.string.no_items_to_watch),
                                    Toast.LENGTH_SHORT)
                                    .show();
                                return true;
                            }
                        } else if (view == "maybe_watch") {
                            CSVParser csvParser = new CSVParser();
                            csvParser.parse(context.getResources()
                                .openRawResource(R.raw.data));
                            if (csvParser.hasMaybeWatch(context)) {
                                mCurrentView = "maybe_watch";
                            } else {
                                Toast.makeText(context,
                                    context.getString(R.string.no_items_to_maybe_watch),
                                    Toast.LENGTH_SHORT)
                                    .show();
                                return true;
                            }
                        } else if (view == "rate_watched") {
                            CSVParser csvParser = new CSVParser();
                            csvParser.parse(context.getResources()
                                .openRawResource(R.raw.data));
                            if (csvParser.hasWatched(context)) {
                                mCurrentView = "rate_watched";
                            } else {
                                Toast.makeText(context,
                                    context.getString(R.string.no_items_to_rate),
                                    Toast.LENGTH_SHORT)
                                    .show();
                                return true;
                            }
                        } else if (view == "favorites") {
                            CSVParser csvParser = new CSVParser();
                            csvParser.parse(context.getResources()
                                .openRawResource(R.raw.data));
                            if (csvParser.hasFavorites(context)) {
                                mCurrentView = "favorites";
                            } else {
                                Toast.makeText(context,
                                    context.getString(R.string.selected_items_will_show_here),
                                    Toast.LENGTH_SHORT)
                                    .show();
                                return true;
                            }
                        } else if (isShare != null) {
                            shareApp();
                            mDrawerLayout.closeDrawers();
                            return true;
                        } else {
                            // This covers views without a content check, such as "all" and
                            // "category". mCategory changes only when the tapped title matches a
                            // name in the categories array.
                            mCurrentView = view;
                            if (isCategory(menuItem, context)) {
                                mCategory = menuItem.getTitle().toString();
                            }
                        }
                    }

                    // The checks are applied after any view change. The early returns above skip
                    // this step, so the old check marks stay.
                    selectActiveNavigationDrawerItem(context, menuItem, itemId);

                    // Set Action Bar Title and Subtitle
                    ItemSwipeActionBar.setActionBarTitle(activity);
                    // The title and subtitle are derived from the activity's state.
                    // mCurrentItemDisplayId is declared outside this class.
                    ItemSwipeActionBar.setActionBarSubtitle(activity, actionBar,
                        mCurrentItemDisplayId);

                    // Refresh Items of the running activity
                    ((ItemViewActivity) activity).refreshItems(context);

                    // Close Drawers
                    mDrawerLayout.closeDrawers();

                    return true;
                }
                }
            });
    }

    /**
     * Sets indices 0 to 7. Group ids 1 to 4 split the drawer into sections. Only index 1 has a
     * SKU, only index 6 has sub menu items, and only index 7 has a URL and a click preference.
     */
    private void setMenuItems(Context context) {
        Activity activity = (Activity) context;
        // 0 - All
        menuItems[0].setName(activity.getString(R.string.all_items));
        menuItems[0].setIcon(R.drawable.ic_all);
        menuItems[0].setView("all");
        menuItems[0].setGroupId(1);

        // 1 - Extras pack
        menuItems[1].setName(activity.getString(R.string.extra_items_pack));
        menuItems[1].setIcon(R.drawable.ic_items_pack);
        menuItems[1].setActionSku(Init.SKU_PRO);
        menuItems[1].setGroupId(1);

        // 2 - Want to watch
        menuItems[2].setName(activity.getString(R.string.want_to_watch));
        menuItems[2].setIcon(R.drawable.ic_watch_state_1);
        menuItems[2].setView("want_to_watch");
        menuItems[2].setGroupId(2);

        // 3 - Maybe watch
        menuItems[3].setName(activity.getString(R.string.maybe_watch));
        menuItems[3].setIcon(R.drawable.ic_watch_state_4);
        menuItems[3].setView("maybe_watch");
        menuItems[3].setGroupId(2);

        // 4 - Rate watched items
        menuItems[4].setName(activity.getString(R.string.rate_watched_items));
        menuItems[4].setIcon(R.drawable.ic_your_rating_3);
        menuItems[4].setView("rate_watched");
        menuItems[4].setGroupId(2);

        // 5 - Selected / Favorites
        if (Init.IS_USE_SELECTED) {
            menuItems[5].setName(activity.getString(R.string.selected_items));
            menuItems[5].setIcon(R.drawable.ic_selected);
        } else {
            menuItems[5].setName(activity.getString(R.string.favorites));
            menuItems[5].setIcon(R.drawable.ic_favorites_selected);
        }
        menuItems[5].setView("favorites");
        menuItems[5].setGroupId(2);

        // 6 - Categories
        menuItems[6].setName(activity.getString(R.string.categories));
        menuItems[6].setIcon(R.drawable.ic_categories);
        menuItems[6].setSubMenuItems(activity.getResources().getStringArray(R.array.categories));
        menuItems[6].setGroupId(3);

        // 7 - Give Us 5 Stars
        menuItems[7].setName(activity.getString(R.string.give_us_5_stars));
        menuItems[7].setIcon(R.drawable.ic_give_us_5_stars);
        // The store link is built from the application's package name and points at the reviews
        // section.
        menuItems[7].setActionUrl("https://play.google.com/store/apps/details?id=" +
            activity.getApplication().getPackageName() + "#details-reviews");
        menuItems[7].setIsClickedPreference("is_clicked_rate_menu_button");
        menuItems[7].setGroupId(4);
    }

    /**
     * Works in two passes. The first counts entries without a SKU; the second copies them in their
     * original order into an array of exactly that size. With the entries set above, only index 1
     * is removed, leaving seven.
     */
    private void removeSkuMenuItems() {
        int count = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if(menuItems[i].getActionSku() == null) {
                count++;
            }
        }

        MenuItem[] tempArray = new MenuItem[count];

        int j = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if(menuItems[i].getActionSku() == null) {
                tempArray[j] = menuItems[i];
                j++;
            }
        }

        menuItems = tempArray;
    }

    /**
     * Uses the same two passes. For example, index 1 on eight entries gives seven, and the old
     * index 2 becomes index 1. An index outside the array removes nothing and copies all entries.
     */
    private void removeMenuItem(int index) {
        int count = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if(i != index) {
                count++;
            }
        }

        MenuItem[] tempArray = new MenuItem[count];

        int j = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if(i != index) {
                tempArray[j] = menuItems[i];
                j++;
            }
        }

        menuItems = tempArray;
    }

    // ================================================================================
    // Share
    // ================================================================================
    private void shareApp() {
        // Any exception while building the intent or launching the chooser is only logged. The
        // user sees no message.
        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The body is a newline, the recommendation text, the app name and "!", then a blank
            // line. The website follows on the next line.
            String shareBody = "\n" + getString(R.string.recommend_to_you) + " " +
                    getString(R.string.app_name) + "!" +"\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT,  shareBody + getString(R.string.app_website) + "\n\n");
            startActivity(Intent.createChooser(sendIntent, "Choose one"));
        } catch(Exception e) {
            Log.e("shareApp", "Error Sharing App");
        }
    }

    // ================================================================================
    // Menu
    // ================================================================================

    // Populate drawer menu items
    public void populateMenuItems(Activity activity) {
        // Without category icons, nothing is added at all, not even plain entries, and the item
        // colors are not set.
        if (Init.CATEGORY_ICONS == null || Init.CATEGORY_ICONS.length == 0) {
            return;
        }

        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        // The first matching state wins, so pressed takes precedence over checked. The empty state
        // set is the default and must come last.
        ColorStateList colorStateList = new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // default
            },
            new int[] {
                activity.getResources().getColor(R.color.colorPrimary), // pressed
                activity.getResources().getColor(R.color.colorAccent), // checked
                activity.getResources().getColor(R.color.colorGrayDark) // default
            }
        );

        navigationView.setItemTextColor(colorStateList);
        navigationView.setItemIconTintList(colorStateList);

        Menu menu = navigationView.getMenu();
        // The index runs from 1, but i - 1 is used throughout, so each entry's order equals its
        // array index, which the tap listener reads back with getOrder. Plain entries all get id
        // 0. The categories header gets id 1, which findItem(1) relies on.
        for (int i = 1; i <= menuItems.length; i++) {
            if (menuItems[i - 1].getSubMenuItems() == null) {
                String name = menuItems[i - 1].getName();
                menu
                        .add(menuItems[i - 1].getGroupId(), 0, i - 1, name)
                        .setIcon(menuItems[i - 1].getIcon());
            } else {
                SubMenu subMenu = menu
                        .addSubMenu(menuItems[i - 1].getGroupId(), 1, i - 1, menuItems[i - 1].getName());
                String[] subMenuItems = menuItems[i - 1].getSubMenuItems();
                for (int j = 1; j <= subMenuItems.length; j++) {
                    // Entries are added by title only, so they keep the default order 0, which the
                    // tap listener uses to detect them. Icons are taken by category position, so
                    // there must be at least as many icons as categories.
                    subMenu.add(subMenuItems[j - 1]).setIcon(Init.CATEGORY_ICONS[j - 1]);
                }
            }
        }
    }

    // Select
    public void selectActiveNavigationDrawerItem(Context context, android.view.MenuItem menuItem, int itemId) {
        // With a tapped item, this checks either the top-level item at itemId or the matching
        // category. With null, it checks the item for mCurrentView.
        Activity activity = (Activity) context;
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);

        // Selected menu item
        if (menuItem != null) {
            if (!isCategory(menuItem, context)) {
                uncheckNavigationMenuItem(navigationView, context);
                // Top-level menu items by position; the tapped one is checked.
                for (int i = 0; i < navigationView.getMenu().size(); i++) {
                    // itemId is an index into the trimmed array, and it is compared here with the
                    // top-level menu position.
                    if (itemId == i) {
                        navigationView.getMenu().getItem(i).setChecked(true);
                    } else {
                        navigationView.getMenu().getItem(i).setChecked(false);
                    }
                }
            } else {
                uncheckNavigationMenuItem(navigationView, context);
                // The i-th sub menu entry matches the i-th category, because populateMenuItems
                // added them in array order. Only an exact title match is checked.
                String[] categories = context.getResources().getStringArray(R.array.categories);
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i].equals(menuItem.getTitle())) {
                        // The category sub menu is the menu item with id 1, wherever it stands.
                        navigationView.getMenu().findItem(1).getSubMenu().getItem(i).setChecked(true);
                    } else {
                        navigationView.getMenu().findItem(1).getSubMenu().getItem(i).setChecked(false);
                    }
                }
            }
        }

        // No menu item
        else {
            // Position i in Init.VIEWS is taken as top-level item i. "category" is never checked
            // here, and sub menu entries are left untouched, so a category check made earlier
            // survives drawer state changes.
            for (int i = 0; i < Init.VIEWS.length; i++) {
                if (mCurrentView == Init.VIEWS[i] && Init.VIEWS[i] != "category") {
                    navigationView.getMenu().getItem(i).setChecked(true);
                } else {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
            }
        }
    }

    /**
     * Clears the top-level items first, then each sub menu entry. This needs the sub menu to hold
     * at least as many entries as the categories array.
     */
    private void uncheckNavigationMenuItem(NavigationView navigationView, Context context) {
        // Uncheck all items, before checking the selected one
        String[] categories = context.getResources().getStringArray(R.array.categories);
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
        for (int i = 0; i < categories.length; i++) {
            navigationView.getMenu().findItem(1).getSubMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Returns true when the title equals any category name. A top-level entry that shares a
     * category's name would also count as a category.
     */
    private boolean isCategory(android.view.MenuItem menuItem, Context context) {
        String[] categories = context.getResources().getStringArray(R.array.categories);
        for (int i = 0; i < categories.length; i++) {
            if (categories[i].equals(menuItem.getTitle())) {
                return true;
            }
        }
        return false;
    }
}
