/*
 * Shows a splash screen for about 1.5 seconds, then opens ItemViewActivity and closes itself.
 * While the delay runs, onCreate fills the static configuration fields of Init: general settings,
 * feature switches, layout choices and a table of streaming services. The last step swaps the
 * purchase SKU for its test value when DEBUG_MODE is on, so it must stay after both SKU fields are
 * set.
 */
package com.obmera.showseek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;

/**
 * Entry screen whose only jobs are the timed hand-off to ItemViewActivity and writing the Init
 * settings below.
 */
public class InitApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash layout stays visible for as long as the timer thread sleeps.
        setContentView(R.layout.splash);

        // The wait runs on its own thread because sleeping on the main thread would block drawing
        // of the splash layout.
        Thread timer = new Thread(){
            public void run(){

                try {
                    // The delay is 1500 milliseconds.
                    sleep(1500);
                } catch (InterruptedException ex){
                    // An interruption is only logged; the finally block below still starts the
                    // next screen, just earlier.
                    ex.printStackTrace();
                } finally {
                    // Because this sits in finally, the hand-off happens whether the sleep
                    // completes or is interrupted.
                    Intent openItemViewActivity = new Intent(InitApp.this, ItemViewActivity.class);
                    InitApp.this.startActivity(openItemViewActivity);
                    // Finishing removes the splash from the back stack, so pressing Back in the
                    // item view does not return here.
                    InitApp.this.finish();
                }
            }
        };
        // The thread starts before any Init field is set. The new activity is still created on the
        // main thread, which is busy until this onCreate returns, so it sees every value assigned
        // below.
        timer.start();

        //general
        Init.DEBUG_MODE             = false;
        Init.IS_PRO                 = false;
        // While DEBUG_MODE is false, IS_PRO ends up false whatever the first assignment sets. Only in debug
        // mode does the earlier assignment decide it.
        if(!Init.DEBUG_MODE) {
            Init.IS_PRO             = false;
        }
        Init.APP_EMAIL              = "support@app.example";
        // SKU_PRO is the product id used by default; the check at the end replaces it with
        // SKU_PRO_TEST in debug mode.
        Init.SKU_PRO                = "showseek.pro";
        Init.SKU_PRO_TEST           = "showseek.pro.test";
        Init.AD_BANNER_ID           = ""; //banner
        Init.AD_INTERSTITIAL_ID     = "YOUR_AD_INTERSTITIAL_ID";
        Init.IS_ENABLE_EXTRA_ITEM_PACK = false;
        Init.LINK_ADDITION          = "";
        // Eight category icons, in a fixed order; any code that indexes this array depends on that
        // order.
        Init.CATEGORY_ICONS = new int[]{R.drawable.ic_category_action, R.drawable.ic_category_animation,
                R.drawable.ic_category_comedy, R.drawable.ic_category_crime, R.drawable.ic_category_documentary,
                R.drawable.ic_category_drama, R.drawable.ic_category_fantasy, R.drawable.ic_category_scifi};
        // Thirty items is the count set before the rating prompt.
        Init.NUMBER_OF_ITEMS_BEFORE_ASK_FOR_RATING = 30;
        Init.IS_IMAGES_OFFLINE      = false;
        Init.IS_SHARE_ALWAYS_ON_ACTIOBAR = false;
        // Six view keys given as plain strings; their order and spelling are part of the
        // configuration.
        Init.VIEWS                  = new String[]{"all", "want_to_watch", "maybe_watch", "rate_watched", "favorites", "category"};
        Init.ADDITIONAL_SEARCH_ENGINE_URL = "";

        // settings
        Init.IS_SHOW_COMMENT        = true;
        Init.IS_ENABLE_EXTRA_INFO_SECTION = true;
        Init.IS_ENABLE_WATCH_AND_RATE = true;
        // Of the settings switches, only this one and IS_SHOW_ITEM_ICONS are turned off.
        Init.IS_ENABLE_GO_TO_ITEM   = false;
        Init.IS_SHOW_WANT_TO_WATCH_MENUITEM = true;
        Init.IS_SHOW_KIDS_MENUITEM  = true;
        Init.IS_SHOW_WIZARD         = true;
        Init.IS_SHOW_ITEM_ICONS     = false;

        // video section
        Init.IS_VIDEO_MENU_FAB      = true;
        Init.IS_VIDEO_MENU_TVSHOWS  = true;
        // Videos are not shown as separate items and YouTube videos are not embedded in this
        // configuration.
        Init.IS_SHOW_VIDEO_AS_SEPARATE_ITEM = false;
        Init.IS_YOUTUBE_VIDEOS_EMBEDDED = false;

        // layout settings
        Init.IS_FAVORITES_FLOATING_BUTTON = true;
        Init.IS_USE_SELECTED        = false;
        // The dark theme is selected and centre alignment is off.
        Init.IS_DARK_THEME          = true;
        Init.IS_ALIGN_CENTER        = false;
        Init.IS_SHOW_ITEM_LINK_BUTTON = true;
        Init.IS_SHOW_COMMENT_ON_BOTTOM = true;
        // FIT_CENTER scales each image to fit inside its view, keeping its aspect ratio, and
        // centres it, so no part is cropped.
        Init.SCALE_TYPE             = ImageView.ScaleType.FIT_CENTER;
        // The three sharing switches let item text, comment and link all be included when sharing.
        Init.IS_SHARE_ITEM_TEXT     = true;
        Init.IS_SHARE_COMMENT       = true;
        Init.IS_SHARE_LINK          = true;


        // per service: name, price, filter mode, a boolean flag and the regions
        Init.SERVICES = new String[][][] {
                {
                    {"abc"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"cbs"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"hbo"},
                    {"subscription"},
                    {"no_filter"},
                    {"false"},
                    {"US"},
                },{
                    {"nbc"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"adultswim"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"tubi"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"crunchyroll"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"yahoo"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"fox"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"fxnow"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"epix"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"usanetwork"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"cwtv"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"netflix"},
                    {"subscription"},
                    {"filter"},
                    {"true"},
                    {"many"},
                },{
                    {"amazon"},
                    {"subscription"},
                    {"filter"},
                    {"true"},
                    {"many"},
                },{
                    {"itunes"},
                    {"$0.99+"},
                    {"filter"},
                    {"false"},
                    {"many"},
                },{
                    {"cc"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"many"},
                },{
                    {"google"},
                    {"$1.99+"},
                    {"filter"},
                    {"false"},
                    {"US", "UK", "CA", "AU", "AT", "FR", "DE", "JP", "SW"},
                },{
                    {"paramount"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US", "UK", "CA", "ES"},
                },{
                    {"hulu"},
                    {"subscription"},
                    {"filter"},
                    {"false"},
                    {"US", "JP"},
                },{
                    {"sonycrackle"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US", "AU"},
                },{
                    {"maxgo"},
                    {"subscription"},
                    {"no_filter"},
                    {"false"},
                    {"US"},
                },{
                    {"vudu"},
                    {"$1.99"},
                    {"no_filter"},
                    {"false"},
                    {"US"},
                },{
                    {"youtube"},
                    {"$1.99+"},
                    {"filter"},
                    {"false"},
                    {"US"},
                },{
                    {"disneynow"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"showtime"},
                    {"subscription"},
                    {"filter"},
                    {"false"},
                    {"US"},
                },{
                    {"starz"},
                    {"subscription"},
                    {"filter"},
                    {"false"},
                    {"US"},
                },{
                    {"tvland"},
                    {"free"},
                    {"no_filter"},
                    {"true"},
                    {"US"},
                },{
                    {"sling"},
                    {"subscription"},
                    {"no_filter"},
                    {"false"},
                    {"US"},
                },{
                    {"verizon"},
                    {"$1.99"},
                    {"no_filter"},
                    {"false"},
                    {"US"},
                },
        };
        // Runs last so it overrides the value set earlier for SKU_PRO. With DEBUG_MODE true,
        // SKU_PRO would become "showseek.pro.test". With the false value assigned above, it stays
        // "showseek.pro".
        if(Init.DEBUG_MODE) {
            // Only the SKU is switched here; SKU_PRO_TEST itself keeps its value.
            Init.SKU_PRO = Init.SKU_PRO_TEST;
        }
    }
}
