/*
 * Runs the main screen, which shows one CSV record at a time in a swipeable pager along with its
 * title, comment, rating and extra info, and prefetches the next record's icon and image. onCreate
 * parses the bundled data, filters it for the current view and restores the last record by its
 * saved ID. After that, each page change goes through the page listener into setItem, which
 * redraws the fields and writes the position and ID back to preferences. The view mode, search
 * text, category, list index and item ID are static, so they outlive an activity instance and are
 * visible to the static toggleFavorite. Search, the back key and menu actions rebuild the pager
 * adapter and re-sync through refreshItems, setItemPosition or setItem.
 */
package com.obmera.itemswipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obmera.itemswipe.basic_components.Monetization;
import com.obmera.itemswipe.billing.BillingManager;
import com.obmera.itemswipe.billing.MyBillingUpdateListener;
import com.obmera.itemswipe.csv.CSVParser;
import com.obmera.itemswipe.custom_android_components.ImagePagerAdapter;
import com.obmera.itemswipe.features.ShareItem;
import com.obmera.itemswipe.features.VideoPlayer;
import com.obmera.itemswipe.full_screen_activities.BuyProScreen;
import com.obmera.itemswipe.full_screen_activities.Helper;
import com.obmera.itemswipe.full_screen_activities.Wizard;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeActionBar;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeBottomNavigation;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeDialogs;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeFAB;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeNavigationDrawer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/*
In this class there is the main code which controls the app functions.
ItemSwipe takes as input a data file in CSV format
The app then parses the CSV and display each item as a card.
Common variables are also located in this class

*/

public class ItemViewActivity extends AppCompatActivity {

    /**
     * Shared with static code such as toggleFavorite, which logs through it; it is assigned in
     * onCreate, so analytics calls depend on an instance having been created.
     */
    public static FirebaseAnalytics    mFirebaseAnalytics;
    private StorageReference mStorageRef;
    public static BackupManager        backupManager;
    /**
     * Holds the parsed records and their current filtered view; onCreate builds it, and
     * refreshItems, performSearch and the page listener all read and refilter this one instance.
     */
    public static CSVParser csvParser;
    public static BillingManager billingManager;
    /**
     * Names the active listing; the values used here are "all" at start and "search" while results
     * are shown. It is part of the preference keys for the saved position, so each view remembers
     * its own place.
     */
    public static String mCurrentView  = "all";
    /**
     * The view to return to when the back key leaves search; showSearchDialog overwrites it only
     * when the current view is not already "search", so a second search still returns to the
     * original listing.
     */
    public static String mPreviousView = "";
    /**
     * Search text read by the delayed filter in performSearch.
     */
    public static String mSearchString = ""; 
    public static String mCategory     = "";
    /**
     * Zero-based index of the shown record within the filtered list. Because it is static it
     * survives recreate() and new instances, which is why onCreate checks it against the data size
     * before use.
     */
    public static int    mCurrentItemListPlace = 0; 
    /**
     * One-based number shown in the subtitle; taken from the static index when the instance is
     * constructed and updated by setItem, e.g. index 4 gives 5.
     */
    public int    mCurrentItemDisplayId = mCurrentItemListPlace + 1; 
    /**
     * ID column value of the record last drawn by setItem; toggleFavorite builds its "favorite_"
     * key from it, so a record must have been drawn before a favorite can be toggled.
     */
    public static int    mItemId; 
    public static String mVideoUrl;
    public static String[] watchStates     = {"watch_unset", "watch", "watching", "watched", "maybe", "dont_watch"};
    /**
     * Each entry pairs a rating label with a number held as a string.
     */
    public static String[][] ageRatings    = {{"TV-Y", "0"}, {"TV-Y7", "7"}, {"TV-Y7-FV", "7"}, {"TV-G", "0"}, {"TV-PG", "13"}, {"PG-13", "13"}, {"TV-14", "14"}, {"TV-MA", "17"}};

    /**
     * Set to this in onCreate; setItem falls back to it when called with a null context.
     */
    public Context mainActivity;
    public SharedPreferences.Editor prefEditor;
    public SharedPreferences preferences;
    /**
     * Counts setItem calls in this instance; setItem compares it with the thresholds for the
     * rating and feature prompts.
     */
    int mNumberOfViewedItems = 0;
    int mShowItemsPackDialogNoCount = 0;

    public ViewPager viewPager;
    Utils       utils;
    Intent      intent;
    ImageView   imageView;
    TextView    textView;
    RelativeLayout relativeLayout;
    /**
     * Bound to this activity at construction; setItem uses it for the item icon and the hidden
     * prefetch views, loading by URL with memory and file caching enabled.
     */
    AQuery aq = new AQuery(this);

    /**
     * Public static helpers. Only the drawer and FAB helpers are created here, in onCreate, and
     * setItem, onKeyDown and onOptionsItemSelected use mItemSwipeFAB, so those calls rely on
     * onCreate having run first.
     */
    public static ItemSwipeActionBar mItemSwipeActionBar;
    public static ItemSwipeNavigationDrawer mItemSwipeNavigationDrawer;
    public static ItemSwipeFAB mItemSwipeFAB;
    ItemSwipeBottomNavigation mItemSwipeBottomNavigation;
    Wizard mWizard;
    BuyProScreen mBuyProScreen;
    Helper mHelper;


    /**
     * Builds the screen in a fixed order: toolbar, data, helper components, billing and ads, then
     * filtering, position restore and the pager. The helpers, above all mItemSwipeFAB, must exist
     * before setItem runs, because setItem closes and repopulates the FAB menus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);

        mainActivity = this;
        preferences  = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor   = preferences.edit();
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        // Runs before the data is parsed, so the subtitle uses mCurrentItemDisplayId as it stood
        // when the instance was built; setItem updates it later.
        initActionbar();

        mStorageRef = FirebaseStorage.getInstance().getReference();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        csvParser = new CSVParser();
        // The whole CSV is read from the bundled raw resource on each onCreate; parse fills the
        // parser, and the filters below then narrow it.
        InputStream inputStream = getResources().openRawResource(R.raw.data);
        csvParser.parse(inputStream);

        // init common objects
        mItemSwipeNavigationDrawer = new ItemSwipeNavigationDrawer();
        mItemSwipeNavigationDrawer.init(this, actionBar);

        mItemSwipeFAB = new ItemSwipeFAB();
        mItemSwipeFAB.init(this);

        mBuyProScreen = new BuyProScreen();
        mBuyProScreen.init(this);

        mWizard = new Wizard();
        mWizard.init(this);

        mHelper = new Helper();
        mHelper.init(this);

        utils = new Utils();


        // The Monetization singleton is touched here only when a banner ad ID is configured;
        // Monetization.init below runs in either case.
        if(!Init.AD_BANNER_ID.isEmpty())
        {
            Monetization.getInstance();
        }

        billingManager = new BillingManager(this, new MyBillingUpdateListener());

        Monetization.init(this);

        // In search mode the data starts out empty, because the search filter runs from
        // performSearch; setItem below then draws the empty search state.
        if(mCurrentView == "search")
        {
            csvParser.clearData();
        }
        else
        {
            csvParser.filterByPrefs(this, mCurrentView, mCategory);
        }

        // The ID column of the filtered data, one string per record in pager order, used to map
        // the saved item ID back to an index.
        ArrayList<String> displayIdsList = csvParser.publicData.get("ID");

        // A saved index beyond the filtered size resets to the first record, e.g. index 40 after a
        // filter leaves 12 records; search mode also starts at 0.
        if (mCurrentItemListPlace >= csvParser.getSize() || mCurrentView == "search") 
        {
            mCurrentItemListPlace = 0; 
        }
        else
        {
            // Matching by ID rather than by index keeps the same record when filters change. There
            // is no break, so if an ID appears more than once the last match wins; if none
            // matches, the static index from before stays.
            for(int i=0; i < displayIdsList.size(); i++) 
            {
                // The saved ID is read on each pass; the key holds the ID that setItem wrote for
                // this view, and 105 is returned when nothing is stored.
                int id = preferences.getInt("current_item_id_"+mCurrentView, 105); 
                if (id == Integer.parseInt(displayIdsList.get(i)))
                { 
                    mCurrentItemListPlace = i; 
                }
            }
        }

        // setItem runs before the adapter is set, so the fields are drawn for the restored record;
        // setCurrentItem below then moves the pager to the same index.
        setItem(csvParser, mCurrentItemListPlace, this); 
        viewPager.setAdapter(new ImagePagerAdapter(this, csvParser));
        viewPager.addOnPageChangeListener(new DetailOnPageChangeListener());
        viewPager.setCurrentItem(mCurrentItemListPlace); 
        prefEditor.putBoolean("is_first_time_user", false);
        prefEditor.apply();

        initStyling();
    }

    /**
     * Draws the record at position into the item screen and records it as the current place.
     * onCreate, the page listener, refreshItems and performSearch call it; a null context falls
     * back to mainActivity and then to this instance. Each drawn record also resets the FAB menus,
     * prefetches the next icon and image, saves the index and ID for mCurrentView, bumps the view
     * counters, may trigger prompts and requests an interstitial.
     */
    public void setItem(CSVParser csvParser, int position, Context context)
    {
        if(context == null)
        {
            context  = mainActivity != null ? mainActivity : this;
        }
        Activity activity            = (Activity) context;

        // With no category icons configured, nothing is drawn or saved on this call, and the view
        // count is not incremented.
        if(Init.CATEGORY_ICONS == null || Init.CATEGORY_ICONS.length == 0) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Called before the empty check, so the sub menus are closed on both the empty and the
        // filled path.
        mItemSwipeFAB.closeSubMenusFab();

        // An empty record means the filtered list has nothing at this position, e.g. a cleared
        // parser during a search or a filter with no matches.
        boolean empty = csvParser.getRecord(position).isEmpty();

        mItemSwipeFAB.toggleSubFabs(activity);

        if(empty)
        {
            Utils.logEvent(mFirebaseAnalytics, "105", "no_items_to_display", "state_change", null, null);
            if(mCurrentView == "search")
            {
                activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                textView = ((TextView)activity.findViewById(R.id.item));
                textView.setText(getString(R.string.loading_search_results));
            }
            else
            {
                // Outside search, an empty result resets the bottom navigation filters instead of
                // leaving the user on a blank card.
                ItemSwipeBottomNavigation.clearFilters(null, context);
            }

            // Hides the comment, extra info, rating and category sections; the filled path below
            // shows them again, so the next real record is drawn in full.
            activity.findViewById(R.id.item_comment_bottom).setVisibility(View.GONE);
            activity.findViewById(R.id.item_extra_info_section).setVisibility(View.GONE);
            activity.findViewById(R.id.item_rating_section).     setVisibility(View.GONE);
            activity.findViewById(R.id.category_section).        setVisibility(View.GONE);

            // Returns before the index, item ID, saved position and view counters change, so the
            // last real record stays the saved one.
            return;
        }
        else {
            activity.findViewById(R.id.item_comment_bottom).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.item_extra_info_section).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.item_rating_section).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.category_section).setVisibility(View.VISIBLE);
        }

        // preload icon
        final int nextPosition = position + 1 == csvParser.getSize() ? 0 : position + 1;

        // nextPosition, computed just above, wraps to the first record at the end of the list:
        // with 10 records, position 9 prefetches record 0. The one-based display id is position +
        // 1.
        mCurrentItemDisplayId  = position + 1;
        // The ID column must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        mItemId = Integer.parseInt(csvParser.getRecord(position).get("ID"));

        String title    = csvParser.getRecord(position).get("Item");
        String comment  = csvParser.getRecord(position).get("Comment");
        String rating   = csvParser.getRecord(position).get("Rating");
        String year     = csvParser.getRecord(position).get("Year");
        String language = csvParser.getRecord(position).get("Language");
        String icon     = csvParser.getRecord(position).get("Icon");
        String category = csvParser.getRecord(position).get("Category");
        String ageRating= csvParser.getRecord(position).get("AgeRating");
        final String link     = csvParser.getRecord(position).get("Link");

        mItemSwipeFAB.populate(context);

        textView      = (TextView)activity.findViewById(R.id.category);
        imageView     = (ImageView) activity.findViewById(R.id.category_icon);

        // With the extra info section off, the category goes into its own label with an icon;
        // otherwise it is folded into the info line further down.
        if(!Init.IS_ENABLE_EXTRA_INFO_SECTION)
        {
            textView.setText(category);
            imageView = (ImageView) activity.findViewById(R.id.category_icon);

            // The drawable name is the category in lower case with slashes removed, e.g. "Sci/Fi"
            // becomes "scifi"; getIdentifier returns 0 when no such drawable exists, and the
            // previous icon is then left in place.
            String categoryName = csvParser.getRecord(position).get("Category").toLowerCase().replace("/", "");
            int iconId = activity.getResources().getIdentifier(categoryName,"drawable" ,activity.getApplication().getPackageName());
            if(iconId>0){
                imageView.setImageResource(iconId);
            }
        }

        relativeLayout = (RelativeLayout) activity.findViewById(R.id.item_title_section);
        textView = (TextView)activity.findViewById(R.id.item);
        imageView     = (ImageView) activity.findViewById(R.id.item_icon);
        // Records with an icon get a bold title in a 48 dp bar aligned to the start edge; the next
        // record's icon is first loaded into a hidden view so that it is cached before the swipe.
        if (icon != null)
        {
            // preload icon
            String iconNext     = csvParser.getRecord(nextPosition).get("Icon");
            aq.id(R.id.temp_item_icon).image(iconNext, true, true);

            aq.id(R.id.item_icon).image(icon, true, true);

            textView = (TextView)activity.findViewById(R.id.item);
            textView.setTypeface(null, Typeface.BOLD);

            int h = Utils.dpToPx(48);
            relativeLayout = (RelativeLayout) activity.findViewById(R.id.item_title_section);
            relativeLayout.getLayoutParams().height = Math.round(h);
            relativeLayout.setGravity(Gravity.START);
        }


        // The year joins the title only when there is no extra info line to carry it, e.g. "Alien"
        // and "1979" give "Alien (1979)".
        if (year != null && !Init.IS_ENABLE_EXTRA_INFO_SECTION) {
            title += " (" + year + ")";
        }
        textView.setText(title);

        // The comment is drawn either in the bottom view or under the title; in both cases the
        // title and its bar switch to wrap_content height, overriding the 48 dp set above for
        // records with an icon.
        if(Init.IS_SHOW_COMMENT && comment != null)
        {
            if(Init.IS_SHOW_COMMENT_ON_BOTTOM)
            {
                // New layout params anchor the pager between the title section and the bottom
                // comment, so the images shrink to make room for the comment; these params replace
                // any earlier rules on the pager.
                ViewPager viewPager1 = (ViewPager) activity.findViewById(R.id.view_pager);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.item_comment_bottom);
                relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_title_section);
                viewPager1.setLayoutParams(relativeLayoutParams);

                // The play button container is shown and placed 5 dp above the bottom comment so
                // that it sits clear of the text.
                RelativeLayout relativeLayout1 = (RelativeLayout) activity.findViewById(R.id.fabContainerPlay);
                relativeLayout1.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams1.setMargins(0, 0, 0, Utils.dpToPx(5));
                relativeLayoutParams1.addRule(RelativeLayout.ABOVE, R.id.item_comment_bottom);
                relativeLayout1.setLayoutParams(relativeLayoutParams1);

                textView = (TextView) activity.findViewById(R.id.item_comment_bottom);

                textView.setText(comment);
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                textView = (TextView) activity.findViewById(R.id.item_comment);
                textView.setText(comment);
                textView.setVisibility(View.VISIBLE);
            }

            // adjust title if comment exists
            textView = (TextView)activity.findViewById(R.id.item);
            textView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            textView.setTypeface(null, Typeface.BOLD);
            relativeLayout = (RelativeLayout) activity.findViewById(R.id.item_title_section);
            relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        textView = (TextView)activity.findViewById(R.id.item_rating);
        textView.setText(rating);
        // Touching the rating text opens the record's link with LINK_ADDITION prefixed. The action
        // fires on ACTION_DOWN, and the listener consumes every event, so no click handling
        // reaches the view.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Init.LINK_ADDITION + link)));
                }
                return true;
            }
        });


        // The rating icon gets the same link behaviour as the rating text.
        imageView = (ImageView) activity.findViewById(R.id.item_rating_icon);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Init.LINK_ADDITION + link)));
                }
                return true;
            }
        });

        textView      = (TextView)activity.findViewById(R.id.item_extra_info_section);
        // The info line joins category, year, language and age rating with " | ", e.g. "Drama |
        // 1999 | English" followed by the age label, a colon and "14+" when the rating resolves to
        // 14, or by the all ages text when it resolves to 0.
        if(Init.IS_ENABLE_EXTRA_INFO_SECTION && (category != null || year != null || language != null))
        {
            // replace year separator (-) with clean one
            if(year != null && !year.isEmpty() && year.substring(year.length() -1, year.length()).equals("-")) {
                // An open-ended year ending in "-" has its hyphens replaced by an en dash and two
                // spaces, so "2010-" becomes "2010–  " before it is joined.
                year = year.replace("-", "\u2013  ");
            }

            if(year != null && !year.isEmpty())
            {
                category += " | " + year;
            }

            if(language != null && !language.isEmpty())
            {
                category += " | " + language;
            }

            if(ageRating != null && !ageRating.isEmpty())
            {
                // The rating text is converted by Utils.convertAgeRatingToInt; this code only
                // separates 0 from every other value.
                int age  = Utils.convertAgeRatingToInt(ageRating);
                if(age == 0)
                {
                    category += " | " + activity.getString(R.string.all_ages);
                }
                else
                {
                    category += " | " + activity.getString(R.string.age) + ": " + age + "+";
                }
            }

            textView.setText(category);
            textView.setVisibility(View.VISIBLE);
        }
        // With online images, the next record's image is prefetched into a hidden view: addresses
        // starting with "http" go through AQuery, and anything else is treated as a Firebase
        // storage path.
        if(!Init.IS_IMAGES_OFFLINE) {
            String nextItemImageAddress = csvParser.getRecord(nextPosition).get("Image");
            if(nextItemImageAddress.startsWith("http")) {
                aq.id(R.id.tempImage).image(nextItemImageAddress, true, true) ;
            } else {
                final ImageView img = (ImageView) activity.findViewById(R.id.tempImage);
                Utils.loadImageFromFirebase(context, img, nextItemImageAddress);
            }
        }

        // Rebuilds the options menu so that onPrepareOptionsMenu can reflect the new record, for
        // example its favorite state.
        activity.invalidateOptionsMenu();

        // Both the index and the ID are saved per view; onCreate and refreshItems restore by the
        // ID, because the index shifts when filters change.
        editor.putInt("current_item_" + mCurrentView, mCurrentItemListPlace);
        editor.putInt("current_item_id_" + mCurrentView, mItemId);

        // The count starts from 0 on each activity instance, so prompts compare against views in
        // this session, while the stored total is overwritten. Each call adds one, including the
        // empty-search placeholder calls made by performSearch.
        mNumberOfViewedItems++;
        Monetization.mNumberOfViewedItemsForInterstitials++;
        editor.putInt("number_of_viewed_items", mNumberOfViewedItems);
        editor.apply();

        // The check uses equality, not >=, so the prompt can fire only when the session count hits
        // the threshold exactly. The "show_give_us_5_stars_dialog_at_id" preference can override
        // the threshold, and the prompt is skipped once the rate menu button has been used.
        if(mNumberOfViewedItems == prefs.getInt("show_give_us_5_stars_dialog_at_id", Init.NUMBER_OF_ITEMS_BEFORE_ASK_FOR_RATING) && !prefs.getBoolean("is_clicked_rate_menu_button", false))
        {
            ItemSwipeDialogs.giveUs5StarsDialog(context);
        }
        // The feature request dialog is tied to the 15th view in this session and is suppressed
        // once "is_showed_feature_dialog" is set.
        if(mNumberOfViewedItems == 15 && !prefs.getBoolean("is_showed_feature_dialog", false)) {
            ItemSwipeDialogs.requestFeatureDialog(context);
        }

        // A new bottom navigation helper is created and initialised for each drawn record,
        // replacing the previous instance in the field.
        mItemSwipeBottomNavigation = new ItemSwipeBottomNavigation();
        mItemSwipeBottomNavigation.init(activity);

        // Failures while setting the subtitle are logged and ignored, so drawing the record still
        // completes and the interstitial request below still runs.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            try {
                ActionBar actionBar = getSupportActionBar();
                ItemSwipeActionBar.setActionBarSubtitle(activity, actionBar, mCurrentItemDisplayId);
            } catch(Exception e)
            {
                Log.e("Init Actionbar", "Error setting actionbar subtitle3");
            }
        }


        // interstitials
        Monetization.showInterstitialAd(context);

    }

    /**
     * Rebuilds the filtered list from scratch for mCurrentView and mCategory, gives the pager a
     * new adapter, then returns to the record whose ID was last saved for this view. Leaving
     * search and the go-to menu entry both use it.
     */
    public void refreshItems(Context context)
    {
        Activity activity            = (Activity) context;
        SharedPreferences prefs      = PreferenceManager.getDefaultSharedPreferences(context);
        // Clearing and unfiltering before filterByPrefs makes the result independent of any
        // earlier search or filter.
        csvParser.clearData();
        csvParser.unfilter();
        csvParser.filterByPrefs(context, mCurrentView, mCategory);

        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(activity, csvParser));
        viewPager.refreshDrawableState();

        int position = 0;
        ArrayList<String> displayIdsList = csvParser.publicData.get("ID");
        // With no records, the index is reset to 0 without a direct setItem call.
        if(displayIdsList == null || displayIdsList.isEmpty())
        {
            setItemPosition(0, context);
        }
        else
        {
            // Unlike onCreate, this search stops at the first matching ID; if none matches,
            // position stays 0.
            for (int i = 0; i < displayIdsList.size(); i++)
            {
                int id = prefs.getInt("current_item_id_"+mCurrentView, 105); 

                if (id == Integer.parseInt(displayIdsList.get(i)))
                { 
                    position = i;
                    break;
                }
            }
            mCurrentItemListPlace = position;
            // setItem draws the record first, then setItemPosition moves the pager; if the page
            // actually changes, the page listener draws it again through setItem.
            setItem(csvParser, mCurrentItemListPlace, context);
            setItemPosition(mCurrentItemListPlace, context);
        }

    }

    /**
     * Saves position as the current place for this view and moves the pager there; a null context
     * means this activity. The pager must already have an adapter, which callers set beforehand.
     */
    public void setItemPosition(int position, Context context)
    {
        if(context == null)
        {
            context  = this;
        }
        Activity activity = (Activity) context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("current_item_" + mCurrentView, position);
        editor.apply();
        mCurrentItemListPlace = position;

        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Notifying the adapter first lets the pager recount its pages before setCurrentItem, so
        // the target index is checked against the current data.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    /**
     * Applies theme and alignment settings from Init once, at the end of onCreate; setItem later
     * changes only content, visibility and some layout sizes.
     */
    private void initStyling()
    {
        // The progress indicator is shown while images come from the network and hidden when they
        // are bundled; performSearch hides it after a search.
        if(Init.IS_IMAGES_OFFLINE) {
            findViewById(R.id.progress).setVisibility(View.GONE);
        } else {
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        textView      = (TextView)findViewById(R.id.category);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
        // In RelativeLayout an anchor id of 0 removes the rule, so the category label drops its
        // RIGHT_OF anchor in right-to-left locales and its LEFT_OF anchor otherwise.
        if(utils.isRTL(Locale.getDefault())) {
            lp.addRule(RelativeLayout.RIGHT_OF, 0);
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, 0);
        }
        // light theme styling
        if(!Init.IS_DARK_THEME)
        {
            // In the light theme, the title and category bars get the light primary background,
            // the title and comment text turn black, and the category label and icon take the
            // primary colour.
            relativeLayout = (RelativeLayout) findViewById(R.id.item_title_section);
            relativeLayout.setBackgroundResource(R.color.colorPrimaryLight);

            relativeLayout = (RelativeLayout) findViewById(R.id.category_section);
            relativeLayout.setBackgroundResource(R.color.colorPrimaryLight);

            textView = (TextView)findViewById(R.id.item);
            textView.setTextColor(getResources().getColor(R.color.colorBlack));

            textView = (TextView)findViewById(R.id.item_comment);
            textView.setTextColor(getResources().getColor(R.color.colorBlack));

            textView = (TextView)findViewById(R.id.category);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageView = (ImageView)findViewById(R.id.category_icon);
            imageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

        // The ad area follows the theme: black with no padding when dark, light primary with 5 dp
        // bottom padding when light. The left-aligned branch below may replace this colour.
        View ad_section = findViewById(R.id.ad_section_outer);

        if(Init.IS_DARK_THEME)
        {
            ad_section.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            ad_section.setPadding(0, 0, 0, 0);
        }
        else
        {
            ad_section.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
            ad_section.setPadding(0, 0, 0, Utils.dpToPx(5));
        }


        // show items left aligned
        if(!Init.IS_ALIGN_CENTER || Init.IS_SHOW_ITEM_ICONS)
        {
            // Left alignment applies when centering is off or item icons are shown; the title and
            // whichever comment view is in use shrink to the width of their content.
            textView = (TextView)findViewById(R.id.item);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            TextView c;
            if(Init.IS_SHOW_COMMENT_ON_BOTTOM)
            {
                c = (TextView) findViewById(R.id.item_comment_bottom);
            }
            else
            {
                c = (TextView) findViewById(R.id.item_comment);

            }
            c.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            // Without icons, the title and comment get 15 dp side padding, and the title bar,
            // text, comment, category section and ad area all take the darker primary colour,
            // replacing the theme colours set above. The comment's gravity and padding change only
            // when the extra info section is off.
            if(!Init.IS_SHOW_ITEM_ICONS) {
                int np = Utils.dpToPx(15);
                int pb = Utils.dpToPx(5);

                textView.setPadding(np, pb, np, 0);

                if(!Init.IS_ENABLE_EXTRA_INFO_SECTION) {
                    c.setGravity(Gravity.CENTER_VERTICAL);
                    c.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    c.setPadding(np, 0, np, pb);
                }

                findViewById(R.id.item_title_section).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarker));

                textView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarker));
                c.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarker));
                findViewById(R.id.category_section).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarker));
                ad_section.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarker));
            }
        }
    }

    /**
     * On a first back press (not an auto-repeat), one layer is closed per press in this order: the
     * web view, the FAB sub menus, then search mode, which returns to the previous view and
     * reloads its items. In those three cases false is returned without calling the superclass;
     * otherwise the press goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WebView webView = (WebView) findViewById(R.id.webview);
            if(webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);

                return false;
            } else if(mItemSwipeFAB.subFabsExpanded[0]) {
                mItemSwipeFAB.closeSubMenusFab();

                return false;
            } else if(mCurrentView == "search") {
                mCurrentView = mPreviousView;
                ItemSwipeActionBar.setActionBarTitle(this);
                refreshItems(this);

                return false;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When a purchase has set "purchased_now", the flag is cleared and applied before recreate(),
     * so the recreated activity's own onResume reads false and does not recreate again. Static
     * state such as the current view and index carries over to the new instance.
     */
    @Override
    protected void onResume()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        super.onResume();
        if(prefs.getBoolean("purchased_now", false))
        {
            editor.putBoolean("purchased_now", false);
            editor.apply();
            recreate();
        }
    }

    /**
     * Asks for a single-line search term. Confirming a non-empty term switches to search mode and
     * runs performSearch; cancelling can finish the activity when it was started with the
     * "SearchDialog" extra.
     */
    public void showSearchDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.enter_search_term));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine(true);
        input.setLines(1);
        input.setMaxLines(1);

        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.cancel();
                input.setFocusable(false);
                input.setFocusableInTouchMode(true);
                String searchString = input.getText().toString();
                // matches("") is true only for an empty string, so an empty entry just closes the
                // dialog, while text made only of spaces still counts as a term.
                if(!searchString.matches(""))
                {
                    Utils.logEvent(mFirebaseAnalytics, "25", "search", "userInput", "view_search_results", searchString);
                    if(mCurrentView != "search")
                    {
                        mPreviousView = mCurrentView;
                    }
                    mCurrentView    = "search";
                    mSearchString   = searchString;
                    ItemSwipeActionBar.setActionBarTitle(ItemViewActivity.this);
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                    {
                        try {
                            ActionBar actionBar = getSupportActionBar();
                            // The subtitle gets -1 while results are pending; performSearch later
                            // passes 0 when nothing is found.
                            ItemSwipeActionBar.setActionBarSubtitle(ItemViewActivity.this, actionBar, -1);
                        } catch(Exception e)
                        {
                            Log.e("Init Actionbar", "Error setting actionbar subtitle4");
                        }
                    }
                    performSearch();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ItemViewActivity.this);

                // When "startedSearch" is set, the handler returns before its own cancel and
                // finish steps.
                if(prefs.getBoolean("startedSearch", false))
                {
                    return;
                }
                dialog.cancel();
                // An activity started with the "SearchDialog" extra set to true is finished on
                // cancel, which returns the user to whatever launched it.
                boolean searchStart = getIntent().getBooleanExtra("SearchDialog", false);
                if(searchStart)
                {
                    finish();
                }
            }
        });

        builder.show();
    }

    /**
     * Clears the data and shows the empty-search loading state first, then filters after 300 ms so
     * the loading text can be drawn before the search runs on the main thread. The page listener
     * added in onCreate stays through each new adapter.
     */
    private void performSearch() {
        // Clears the data and installs an adapter over the empty parser; setItem at index 0 then
        // takes its empty path, which in search mode shows the progress bar and the loading text.
        csvParser.clearData();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, csvParser));
        viewPager.refreshDrawableState();
        setItem(csvParser, 0, this);
        // The Handler is created on the main thread here, so the runnable also runs on the main
        // thread, 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                csvParser.filterBySearch(mSearchString);
                // A null context makes both calls fall back to this activity. The adapter still
                // set at this point wraps the same parser, so notifyDataSetChanged already sees
                // the filtered records.
                setItemPosition(0, null);
                setItem(csvParser, 0, null);

                ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
                // A second new adapter replaces the first so that the pager rebuilds its pages
                // from the filtered results.
                viewPager.setAdapter(new ImagePagerAdapter(ItemViewActivity.this, csvParser));
                viewPager.refreshDrawableState();

                // After filtering, a search with no match replaces the title text with the
                // not-found message and clears the "searching" subtitle, which setItem leaves.
                if (csvParser.isEmpty()) {
                    TextView textView = (TextView) findViewById(R.id.item);
                    textView.setText(getString(R.string.no_items_found));
                    ItemSwipeActionBar.setActionBarSubtitle(ItemViewActivity.this, getSupportActionBar(), 0);
                }
                // Hides the progress bar shown by the empty-state setItem call, whether or not
                // anything matched.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * Flips the favorite flag stored under "favorite_" plus the current item ID and shows a toast
     * worded as favorite or selected, depending on IS_USE_SELECTED. It then asks the backup
     * service to back up the changed preferences and rebuilds the options menu so the favorite
     * action shows the new state. Because it is static, it depends on mItemId and
     * mFirebaseAnalytics having been set by a running instance.
     */
    public static void toggleFavorite(Context context) {
        Activity activity   = (Activity) context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // An ID with no stored flag counts as not a favorite, so the first toggle sets it to true.
        boolean isFavoriteCurrent = prefs.getBoolean("favorite_"+mItemId, false);

        if(isFavoriteCurrent)
        {
            editor.putBoolean("favorite_"+mItemId, false);

            if(!Init.IS_USE_SELECTED) {
                Toast.makeText(activity.getBaseContext(), context.getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getBaseContext(), context.getString(R.string.item_unselected), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            editor.putBoolean("favorite_"+mItemId, true);

            if(!Init.IS_USE_SELECTED) {
                Toast.makeText(activity.getBaseContext(), context.getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getBaseContext(), context.getString(R.string.item_selected), Toast.LENGTH_SHORT).show();
            }
        }

        editor.apply();

        // A new BackupManager is created on each toggle; dataChanged only schedules a backup
        // request with the system.
        backupManager = new BackupManager(context);
        backupManager.dataChanged();

        Utils.logEvent(mFirebaseAnalytics, "19b", "favorites", "userInput", "unlock_achievement", null);

        activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only inflates the actions; which of them show for the current record is decided in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // ItemSwipeActionBar adjusts the items for the current record; returning true keeps the
        // menu displayed.
        ItemSwipeActionBar.onPrepareOptionsMenuActual(menu, this);
        return true;
    }

    /**
     * Handles each action for the record at mCurrentItemListPlace. The drawer, favorite, link and
     * video branches return true directly; the other branches fall through to the superclass call
     * at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerLayout mDrawerLayout;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if(Init.IS_VIDEO_MENU_FAB)
        {
            mItemSwipeFAB.closeSubMenusFab();
        }

        // The video field is read before dispatch, so the current record is looked up on every
        // selection, whichever item was chosen.
        String video  = csvParser.getRecord(mCurrentItemListPlace).get("Video");

        if (item.getItemId() == android.R.id.home) 
        {
            mDrawerLayout.openDrawer(Gravity.START);
            Utils.logEvent(mFirebaseAnalytics, "2", "mainMenu", "actionbar", null, null);
            return true;
        }
        else if (item.getItemId() == R.id.action_favorite || item.getItemId() == R.id.action_favorite_selected) 
        {
            toggleFavorite(this);
            Utils.logEvent(mFirebaseAnalytics, "3", "toggleFavorite", "actionbar", null, null);
            return true;
        } 

        else if(item.getItemId() == R.id.action_link)
        {
            String link = csvParser.getRecord(mCurrentItemListPlace).get("Link");
            if(!link.startsWith("http"))
            {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Init.LINK_ADDITION + link)));
                }
            }
            else
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
            Utils.logEvent(mFirebaseAnalytics, "4", "itemLink", "actionbar", null, null);
            return true;

        }
        else if(item.getItemId() == R.id.action_video)
        {

            if(video.startsWith("https://youtu.be/") && Init.IS_YOUTUBE_VIDEOS_EMBEDDED)
            {
                Intent intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("VideoURL", video);
                startActivity(intent);
            }
            else
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video)));
            }
            Utils.logEvent(mFirebaseAnalytics, "5", "itemVideo", "actionbar", null, null);

            return true;
        }
        else if (item.getItemId() == R.id.action_share) 
        {
            ShareItem shareItem = new ShareItem();
            shareItem.shareItem(this);
            Utils.logEvent(mFirebaseAnalytics, "6", "itemShare", "actionbar", "share", null);
        }
        else if (item.getItemId() == R.id.search_items)
        {
            Utils.logEvent(mFirebaseAnalytics, "7", "search", "actionbarOverflow", null, null);
            showSearchDialog();
        }
        else if(item.getItemId() == R.id.action_additional_search)
        {
            // The title is URL-encoded and substituted for every "%S" in the configured search
            // URL, so "Star Wars" becomes "Star%20Wars".
            Intent intent     = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(Init.ADDITIONAL_SEARCH_ENGINE_URL.replace("%S", Uri.encode(csvParser.getRecord(mCurrentItemListPlace).get("Item")))));

            Utils.logEvent(mFirebaseAnalytics, "8", "additionalSearch", "actionbarOverflow", null, null);
            startActivity(intent);
        }
        else if(item.getItemId() == R.id.action_google_the_item)
        {
            Intent intent     = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
                    "https://www.google.com/search?q="+Uri.encode(csvParser.getRecord(mCurrentItemListPlace).get("Item"))
            ));

            Utils.logEvent(mFirebaseAnalytics, "9", "googleSearch", "actionbarOverflow", null, null);
            startActivity(intent);
        }
        else if(item.getItemId() == R.id.action_go_to_item)
        {
            Utils.logEvent(mFirebaseAnalytics, "10", "goToItem", "actionbarOverflow", null, null);
            // With go-to disabled, the menu entry reloads the current view and jumps to its first
            // record.
            if(Init.IS_ENABLE_GO_TO_ITEM)
            {
                ItemSwipeDialogs.showGoToItemsDialog(this);
            }
            else
            {
                refreshItems(this);
                setItemPosition(0, this);
            }
        }
        else if(item.getItemId() == R.id.action_image_credits)
        {
            String url = ItemSwipeActionBar.getImageCreditsLink();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            Utils.logEvent(mFirebaseAnalytics, "14", "imageCredits", "actionbarOverflow", null, null);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title for mCurrentView and a subtitle from mCurrentItemDisplayId; onCreate calls it
     * before any record is drawn.
     */
    public void initActionbar()
    {
        ItemSwipeActionBar.setActionBarTitle(this);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            ItemSwipeActionBar.setActionBarSubtitle(this, getSupportActionBar(), mCurrentItemDisplayId);
        }
    }

    /**
     * Keeps the static index and the drawn fields in step with swipes: each selected page is
     * mapped into the data range and drawn with a null context, so setItem falls back to the
     * activity.
     */
    private class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            // The modulo folds a page index past the end back into the data, e.g. page 12 with 10
            // records gives 2; an index already below the size is unchanged.
            mCurrentItemListPlace = position % csvParser.getSize();
            setItem(csvParser, mCurrentItemListPlace, null);

            Utils.logEvent(mFirebaseAnalytics,  "1", "swipeItem", "swipe", "view_item", null);
        }
    }
}
