package com.obmera.itemswipe;

import android.widget.ImageView;

/**
 * The app's settings. InitApp assigns them all at start; the rest of the app only reads them.
 */
public class Init {

    // general
    public static boolean DEBUG_MODE;
    /**
     * Monetization counts the app as pro when this is set or when the stored PURCHASED.<SKU_PRO>
     * flag is true.
     */
    public static boolean IS_PRO;
    public static String APP_EMAIL;
    public static String SKU_PRO;
    public static String SKU_PRO_TEST;
    public static String AD_BANNER_ID;
    public static String AD_INTERSTITIAL_ID;
    public static boolean IS_ENABLE_EXTRA_ITEM_PACK;
    public static String LINK_ADDITION;
    public static int[] CATEGORY_ICONS;
    public static int NUMBER_OF_ITEMS_BEFORE_ASK_FOR_RATING;
    /**
     * When set, the Image column holds a drawable resource name instead of an address or a storage
     * path.
     */
    public static boolean IS_IMAGES_OFFLINE;
    public static boolean IS_SHARE_ALWAYS_ON_ACTIOBAR;
    public static String[] VIEWS;
    public static String ADDITIONAL_SEARCH_ENGINE_URL;

    // settings
    public static boolean IS_SHOW_COMMENT;
    public static boolean IS_ENABLE_EXTRA_INFO_SECTION;
    public static boolean IS_ENABLE_WATCH_AND_RATE;
    public static boolean IS_ENABLE_GO_TO_ITEM;
    public static boolean IS_SHOW_WANT_TO_WATCH_MENUITEM;
    public static boolean IS_SHOW_KIDS_MENUITEM;
    public static boolean IS_SHOW_WIZARD;
    public static boolean IS_SHOW_ITEM_ICONS;

    // video section
    public static boolean IS_VIDEO_MENU_FAB;
    public static boolean IS_VIDEO_MENU_TVSHOWS;
    public static boolean IS_SHOW_VIDEO_AS_SEPARATE_ITEM;
    public static boolean IS_YOUTUBE_VIDEOS_EMBEDDED;

    // layout settings
    public static boolean IS_FAVORITES_FLOATING_BUTTON;
    public static boolean IS_USE_SELECTED;
    public static boolean IS_DARK_THEME;
    public static boolean IS_ALIGN_CENTER;
    public static boolean IS_SHOW_ITEM_LINK_BUTTON;
    public static boolean IS_SHOW_COMMENT_ON_BOTTOM;
    /**
     * ImagePagerAdapter applies this to the image on every page.
     */
    public static ImageView.ScaleType SCALE_TYPE;
    /**
     * ShareItem joins the enabled parts, one per line, always in the order title, comment, link.
     */
    public static boolean IS_SHARE_ITEM_TEXT;
    public static boolean IS_SHARE_COMMENT;
    public static boolean IS_SHARE_LINK;

    // per service: name, price, filter mode, a boolean flag and the regions
    public static String[][][] SERVICES;

    // Set once BuyProScreen.init has opened the screen in this process.
    public static boolean isOpenedBuyProScreen = false;
}
