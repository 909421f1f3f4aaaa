/*
 * Runs the expandable menu around the play button of the item view, plus the two favorite buttons.
 * populate fills subFabButtonServiceIDs for the current CSV record, and openSubMenusFab reads that
 * array to label the nine sub buttons and slide them up. The click listeners built in init get the
 * same array object, so later refills by populate reach them too. openSubFab takes a 1-based slot
 * and that array: slot 1 opens the trailer, slot 2 a web video search, and slots 3 to 9 a service
 * link, sometimes after a one-time VPN dialog. One-time hints are tracked with flags in the
 * default SharedPreferences.
 */
package com.obmera.itemswipe.main_extended_classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.csv.CSVParser;
import com.obmera.itemswipe.full_screen_activities.Helper;
import com.obmera.itemswipe.listeners.ItemSwipeAnimatorListener;
import com.obmera.itemswipe.listeners.ItemSwipeOnClickListener;

/**
 * Adds the sub button menu and favorite button wiring to the item view activity. init must run
 * before the menu is opened or closed, because it fills the view arrays that those methods read.
 */
public class ItemSwipeFAB extends ItemViewActivity {

    // Fab expanded controls
    public boolean[] subFabsExpanded = {false, false, false, false, false, false, false, false, false};

    // Main floating button
    private FloatingActionButton fabParent;

    // Layout holders
    private RelativeLayout[] layoutSubFabs = new RelativeLayout[9];
    /**
     * Entries hold the text cards beside the sub buttons, indexed like layoutSubFabs; closing the
     * menu hides all of them.
     */
    private CardView[] layoutSubFabCards = new CardView[9];

    // Data sources and storage
    public int[] subFabButtonServiceIDs = new int[9]; // mapping of the subFabs in their correct order according to the position of the services in Init.SERVICES
    /**
     * Used as the loop variable of openSubMenusFab. Because it is a field, after the loop it holds
     * the slot where the loop stopped: 10 when all nine slots were filled, or the first empty
     * slot.
     */
    int subFabButtonCounter;

    /**
     * The context must be an Activity, since it is cast and used for every findViewById call. The
     * video menu is wired only when Init.IS_VIDEO_MENU_FAB is set, and the favorite buttons only
     * when Init.IS_FAVORITES_FLOATING_BUTTON is set.
     */
    public void init(Context context) {
        Activity activity = (Activity) context;
        // Get the view pager of the activity
        viewPager = activity.findViewById(R.id.view_pager);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is shared by the listener closures below, which write through it later, when
        // the parent button is clicked.
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        /** COLLAPSE OPEN FABS ON CLICK OUTSIDE THE FABS */
        if (Init.IS_VIDEO_MENU_FAB) {
            RelativeLayout itemSection = activity.findViewById(R.id.item_section);
            // A tap on the item area outside the buttons closes an open menu. closeSubMenusFab
            // returns at once when nothing is open, so extra taps do nothing.
            itemSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSubMenusFab();
                }
            });
            // Returning false leaves the event unconsumed, so the pager still gets the touch and
            // can swipe. The menu closes on ACTION_DOWN only, at the start of a gesture.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        closeSubMenusFab();
                    }
                    return false;
                }
            });
        }
        /** VIDEO FAB INITIALIZATION */
        if (Init.IS_VIDEO_MENU_FAB) {

            // The nine layout and card lookups must finish before any listener fires, because
            // closeSubMenusFab and openSubMenusFab index these arrays directly.
            fabParent = activity.findViewById(R.id.fab_play);
            layoutSubFabs[0] = activity.findViewById(R.id.layoutSubFab1);
            layoutSubFabs[1] = activity.findViewById(R.id.layoutSubFab2);
            layoutSubFabs[2] = activity.findViewById(R.id.layoutSubFab3);
            layoutSubFabs[3] = activity.findViewById(R.id.layoutSubFab4);
            layoutSubFabs[4] = activity.findViewById(R.id.layoutSubFab5);
            layoutSubFabs[5] = activity.findViewById(R.id.layoutSubFab6);
            layoutSubFabs[6] = activity.findViewById(R.id.layoutSubFab7);
            layoutSubFabs[7] = activity.findViewById(R.id.layoutSubFab8);
            layoutSubFabs[8] = activity.findViewById(R.id.layoutSubFab9);

            layoutSubFabCards[0] = activity.findViewById(R.id.layoutSubFabCard1);
            layoutSubFabCards[1] = activity.findViewById(R.id.layoutSubFabCard2);
            layoutSubFabCards[2] = activity.findViewById(R.id.layoutSubFabCard3);
            layoutSubFabCards[3] = activity.findViewById(R.id.layoutSubFabCard4);
            layoutSubFabCards[4] = activity.findViewById(R.id.layoutSubFabCard5);
            layoutSubFabCards[5] = activity.findViewById(R.id.layoutSubFabCard6);
            layoutSubFabCards[6] = activity.findViewById(R.id.layoutSubFabCard7);
            layoutSubFabCards[7] = activity.findViewById(R.id.layoutSubFabCard8);
            layoutSubFabCards[8] = activity.findViewById(R.id.layoutSubFabCard9);

            /** CLICK LISTENER for fabParent (fab_play) */
            fabParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slot 0 stands for the whole menu. openSubMenusFab always sets it first,
                    // since slot 1 is the trailer and is never empty, and closeSubMenusFab clears
                    // it, so it tells whether the menu is open.
                    if (subFabsExpanded[0]) {
                        closeSubMenusFab();
                    } else {
                        openSubMenusFab(activity);
                        // Set on first usage the FAB text helper
                        if (!sharedPref.getBoolean("showed_helper_fab", false)) {
                            sharedPrefEditor.putBoolean("showed_helper_fab", true);
                            sharedPrefEditor.apply();

                            Intent intent = new Intent(context, Helper.class);
                            intent.putExtra("fab", true);

                            context.startActivity(intent);

                            Utils.logEvent(mFirebaseAnalytics, "102", "tutorial_fab", "filter", null, null);
                        }
                    }
                }
            });

            /* Grab the WebView */
            WebView webView = (WebView) activity.findViewById(R.id.webview);

            // The loop counts from 1 because the listeners take 1-based slots. The button and its
            // text card get listeners with the same slot, so tapping either one runs the same
            // action.
            for (int i = 1; i <= 9; i++) {

                /** CLICK LISTENER FOR THE ICONS */
                layoutSubFabs[i - 1].setOnClickListener(new ItemSwipeOnClickListener(i, subFabButtonServiceIDs, csvParser, context, mCurrentItemListPlace, mCurrentView, webView));

                /** CLICK LISTENER FOR THE HELPER TEXTS */
                layoutSubFabCards[i - 1].setOnClickListener(new ItemSwipeOnClickListener(i, subFabButtonServiceIDs, csvParser, context, mCurrentItemListPlace, mCurrentView, webView));
            }
        }

        /// FAVORITES FLOATING BUTTON ///
        if (Init.IS_FAVORITES_FLOATING_BUTTON) {
            /** CLICK LISTENER for fab_favorite */
            FloatingActionButton fab = activity.findViewById(R.id.fab_favorite);
            // Both favorite buttons call the same toggleFavorite, one in each state of the
            // favorite.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite(context);
                }
            });

            /** CLICK LISTENER for fab_favorite_selected */
            FloatingActionButton fabSelected = activity.findViewById(R.id.fab_favorite_selected);
            fabSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite(context);
                }
            });
        }
    }

    /**
     * Stops at once when the video menu is off, since the view arrays are then never filled.
     * Otherwise it resets every flag, hides every card and slides all nine buttons back to offset
     * 0, including slots that were never opened.
     */
    public void closeSubMenusFab() {
        if (!Init.IS_VIDEO_MENU_FAB)
            return;

        // There is not even one layout with the card visible, so no need to close anything
        if (!subFabsExpanded[0])
            return;

        for (int i = 1; i <= 9; i++) {
            subFabsExpanded[i - 1] = false;
            layoutSubFabCards[i - 1].setVisibility(View.GONE);
            layoutSubFabs[i - 1].animate().translationY(0);
        }

        // Puts back the resting play icon, which openSubMenusFab replaced with ic_play_clicked.
        fabParent.setImageResource(R.drawable.ic_play);
    }

    /**
     * All nine sub buttons share one visibility: hidden when the current record is empty, shown
     * otherwise. This looks the views up again by id instead of using layoutSubFabs, so it works
     * even when init skipped the video menu.
     */
    public void toggleSubFabs(Activity activity) {
        int visibility = csvParser.getRecord(mCurrentItemListPlace).isEmpty() ? View.GONE : View.VISIBLE;

        activity.findViewById(R.id.layoutSubFab1).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab2).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab3).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab4).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab5).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab6).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab7).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab8).setVisibility(visibility);
        activity.findViewById(R.id.layoutSubFab9).setVisibility(visibility);
    }

    private void openSubMenusFab(Activity activity) {
        // The services string array gives display names. It is indexed by the same service ID as
        // Init.SERVICES, so the two must list services in the same order.
        String[] services = activity.getResources().getStringArray(R.array.services);

        TextView[] fabCardTexts = new TextView[]{
                activity.findViewById(R.id.layoutSubFabCardText1),
                activity.findViewById(R.id.layoutSubFabCardText2),
                activity.findViewById(R.id.layoutSubFabCardText3),
                activity.findViewById(R.id.layoutSubFabCardText4),
                activity.findViewById(R.id.layoutSubFabCardText5),
                activity.findViewById(R.id.layoutSubFabCardText6),
                activity.findViewById(R.id.layoutSubFabCardText7),
                activity.findViewById(R.id.layoutSubFabCardText8),
                activity.findViewById(R.id.layoutSubFabCardText9)
        };

        FloatingActionButton[] subFabButtons = new FloatingActionButton[]{
                activity.findViewById(R.id.layoutSubFabButton1),
                activity.findViewById(R.id.layoutSubFabButton2),
                activity.findViewById(R.id.layoutSubFabButton3),
                activity.findViewById(R.id.layoutSubFabButton4),
                activity.findViewById(R.id.layoutSubFabButton5),
                activity.findViewById(R.id.layoutSubFabButton6),
                activity.findViewById(R.id.layoutSubFabButton7),
                activity.findViewById(R.id.layoutSubFabButton8),
                activity.findViewById(R.id.layoutSubFabButton9)
        };

        // Set the base icons and texts for the watch trailer and search online actions.
        subFabButtons[1].setImageResource(R.drawable.ic_watch_trailer);
        // These defaults go on the second and third buttons. The loop below writes over them
        // whenever it reaches those slots with content.
        fabCardTexts[1].setText(R.string.watch_trailer);

        subFabButtons[2].setImageResource(R.drawable.ic_search_online);
        fabCardTexts[2].setText(R.string.search_online_to_watch_free);

        // Change the off icon to the on icon for the main fab button.
        fabParent.setImageResource(R.drawable.ic_play_clicked);


        /// Set FAB jobs for all of the services ///

        int top = 50;
        // Each filled slot is placed 42 dp above the one before it, starting at 50 dp. Slot 1 goes
        // to -50 dp, slot 2 to -92 dp, slot 3 to -134 dp, and a ninth slot to -(50 + 8 × 42) =
        // -386 dp.
        for (subFabButtonCounter = 1; subFabButtonCounter <= 9; subFabButtonCounter++) {
            // An empty slot (-2) ends the menu, so services placed after a gap would never be shown.
            if (subFabButtonServiceIDs[subFabButtonCounter-1] == -2) break;

            String icon = "";
            String text = "";

            // The first two slots always hold the fixed actions; populate stores -1 in them. The
            // other slots resolve their service ID into a name, an icon and a type.
            if (subFabButtonCounter == 1) {
                icon = "ic_watch_trailer";
                text = activity.getString(R.string.watch_trailer);
            } else if (subFabButtonCounter == 2) {
                icon = "ic_search";
                text = activity.getString(R.string.search_online_to_watch_free);
            } else {
                // Only slots 3 and up reach this line, and populate puts either -2 or a real index
                // there. The -2 case already ended the loop, so the index is valid here.
                text = services[subFabButtonServiceIDs[subFabButtonCounter-1]];
                if (subFabButtonServiceIDs[subFabButtonCounter-1] != -1) {
                    // The icon name comes from the service key, lowercased, so each service needs
                    // a matching drawable resource with that name.
                    icon = "ic_watch_on_" + Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter-1]][0][0].toLowerCase();
                    String service_type = Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter-1]][1][0];
                    // The service type from the second entry is added in parentheses. The known
                    // types "free" and "subscription" use localized strings, and any other type is
                    // shown as it stands.
                    if (service_type == "free")
                        text += " (" + activity.getString(R.string.free) + ")";
                    else if (service_type == "subscription")
                        text += " (" + activity.getString(R.string.subscription) + ")";
                    else
                        text += " (" + service_type + ")";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Set the background for some specific subFabs
                        if (subFabButtonCounter == 3)
                            activity.findViewById(R.id.layoutSubFabButton3).setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorWhite)));
                    }
                }
            }

            // Set the icon of the sub buttons for service menu
            subFabButtons[subFabButtonCounter-1].setImageResource(activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName()));

            // Set the text of the sub buttons for service menu
            fabCardTexts[subFabButtonCounter-1].setText(text);

            // Mark the sub fab as expanded and slide it up
            subFabsExpanded[subFabButtonCounter-1] = true;
            // The counter is passed by value here, so each listener keeps the slot it was created
            // for, even though the field changes on the next turn of the loop.
            layoutSubFabs[subFabButtonCounter-1]
                    .animate()
                    .translationY(Utils.dpToPx(-top))
                    .setListener(new ItemSwipeAnimatorListener(subFabsExpanded, layoutSubFabCards, subFabButtonCounter));

            top += 42;
        }

        // Logs the name of the current item from the "Item" column of its record.
        Utils.logEvent(mFirebaseAnalytics, "26", "open", "floatingButton", null, csvParser.getRecord(mCurrentItemListPlace).get("Item"));
    }

    /// Performs the action of the clicked sub fab
    public static void openSubFab(int subFabButtonCounter, int mCurrentItemListPlace, int[] subFabButtonServiceIDs, CSVParser csvParser, Context context, WebView webView) {
        // Static so that the listeners can call it without an instance. Every input comes in
        // through parameters: the 1-based slot, the record position, the slot-to-service array,
        // the parser, the context and the WebView.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        // On click for specific actions, such as the trailer for the video or online search
        if (subFabButtonCounter == 1) {
            // The trailer URL is read straight from the "Trailer" column of the current record and
            // opened in any app that handles ACTION_VIEW.
            String trailerUrl = csvParser.getRecord(mCurrentItemListPlace).get("Trailer");
            Intent openTrailerUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl));
            context.startActivity(openTrailerUrl);

            Utils.logEvent(mFirebaseAnalytics, "26", "trailer", "floatingButton", null, null);
        } else if (subFabButtonCounter == 2) {
            // Show online search to watch helper after clicking the first time on line search
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // After the first time, the search opens at once with no dialog. The analytics event
            // below is skipped on this path, because of the early return.
            if (sharedPref.getBoolean("showedSearchOnlineDialog", false)) {
                doGoogleSearch(context, csvParser, mCurrentItemListPlace);
                return;
            } else {

                builder.setMessage(context.getString(R.string.helper_dialog_online_search));
                builder.setPositiveButton(
                        context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                doGoogleSearch(context, csvParser, mCurrentItemListPlace);
                            }
                        });
                builder.setNegativeButton(
                        context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();

                // The flag is saved as soon as the dialog is shown, before the user answers, so
                // pressing Cancel also stops the dialog from coming back.
                sharedPrefEditor.putBoolean("showedSearchOnlineDialog", true);
                sharedPrefEditor.apply();
            }
            Utils.logEvent(mFirebaseAnalytics, "27", "searchToWatchOnline", "floatingButton", null, null);
        } else {
            // Check if the service is available in the user's country and if not show a helper to help the users discover new opportunities
            Boolean found = false;

            // Set the users country code
            String user_country = Utils.getUserCountry(context).toUpperCase();

            // Loop through the service's countries and find if we have this service in the users country with no need to use a VPN
            if ("many".equals(Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][4][0]) || user_country.equals(Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][4][0]))
                found = true;
            else {
                // Reached only when the first country entry is neither "many" nor the user's code.
                // The scan starts again at index 0, so a list such as {"US", "DE"} with user
                // country "DE" matches at i = 1.
                for (int i = 0; i < Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][4].length; i++) {
                    if (user_country.equals(Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][4][i])) {
                        found = true;
                        break;
                    }
                }
            }

            // Open the link of the service assigned to this sub fab
            String service = Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][0][0];

            if (found) {
                String linkPage = csvParser.getRecord(mCurrentItemListPlace).get(service);
                Intent openServiceUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPage));
                context.startActivity(openServiceUrl);
            } else {
                // After the download-VPN dialog or the enable-VPN reminder has been shown once for
                // this service, the link opens directly with no further prompt.
                if (sharedPref.getBoolean("showed_download_vpn_dialog_" + service, false) || sharedPref.getBoolean("showed_enable_vpn_dialog_" + service, false)) {
                    String linkPage = csvParser.getRecord(mCurrentItemListPlace).get(service);
                    Intent openServiceUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPage));
                    context.startActivity(openServiceUrl);
                } else {
                    String[] servicesArray = context.getResources().getStringArray(R.array.services);
                    String currentSubFabservice = servicesArray[subFabButtonServiceIDs[subFabButtonCounter - 1]];

                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // Reaching here means neither flag is set for this service, so this branch or
                    // the enable branch always runs, and the builder shown below always has
                    // content. "clicked_download_vpn" is global: once the user has gone to the
                    // download page, later services show only the enable reminder.
                    if (!sharedPref.getBoolean("clicked_download_vpn", false)) {
                        builder.setTitle(currentSubFabservice + " " + context.getString(R.string.helper_dialog_non_supported_service));
                        builder.setMessage(context.getString(R.string.helper_dialog_download_vpn));
                        builder.setPositiveButton(
                                context.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    // Yes records that the user chose to download and opens the
                                    // store page. It does not open the service link.
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Download now a free VPN
                                        sharedPrefEditor.putBoolean("clicked_download_vpn", true);
                                        sharedPrefEditor.apply();

                                        String linkPage = "https://play.google.com/store/apps/details?id=free.vpn.unblock.proxy.turbovpn";
                                        Intent openServiceUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPage));
                                        context.startActivity(openServiceUrl);


                                        dialog.cancel();
                                    }
                                });
                        builder.setNegativeButton(
                                context.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    // No skips the download and opens the service link anyway,
                                    // looking the service key up again from the slot.
                                    public void onClick(DialogInterface dialog, int which) {
                                        String service = Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][0][0];
                                        String linkPage = csvParser.getRecord(mCurrentItemListPlace).get(service);
                                        Intent openServiceUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPage));
                                        context.startActivity(openServiceUrl);
                                        dialog.cancel();
                                    }
                                });
                        // Stored when the dialog is built, not when the user answers. Closing the
                        // dialog without picking a button still counts as shown.
                        sharedPrefEditor.putBoolean("showed_download_vpn_dialog_" + service, true);
                        sharedPrefEditor.apply();
                    } else if (!sharedPref.getBoolean("showed_enable_vpn_dialog_" + service, false)) {
                        builder.setTitle(currentSubFabservice + " " + context.getString(R.string.helper_dialog_non_supported_service));
                        builder.setMessage(context.getString(R.string.helper_dialog_enable_vpn));
                        // The reminder has a single OK button, and it opens the service link.
                        builder.setNeutralButton(
                                context.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Take the user to the service page
                                        String service = Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][0][0];
                                        String linkPage = csvParser.getRecord(mCurrentItemListPlace).get(service);

                                        Intent openServiceUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkPage));
                                        context.startActivity(openServiceUrl);
                                        dialog.cancel();
                                    }
                                });

                        sharedPrefEditor.putBoolean("showed_enable_vpn_dialog_" + service, true);
                        sharedPrefEditor.apply();
                    }

                    builder.show();
                }
            }

            // The event label is the service key, so the logs tell which service was tapped,
            // whatever path was taken.
            Utils.logEvent(mFirebaseAnalytics, "29", Init.SERVICES[subFabButtonServiceIDs[subFabButtonCounter - 1]][0][0], "floatingButton", null, null);
        }
    }

    /**
     * The search text is the URL-encoded item name. TV shows add "+s01e01" and other items add the
     * release year from the "Year" column, to narrow the results to that title.
     */
    private static void doGoogleSearch(Context context, CSVParser csvParser, int mCurrentItemListPlace) {
        // Video search for long videos, excluding sites that don't offer the full item
        String url = "https://www.google.com/search?q=" + Uri.encode(csvParser.getRecord(mCurrentItemListPlace).get("Item"));
        if (Init.IS_VIDEO_MENU_TVSHOWS)
            url += "+s01e01";
        else
            url += "+" + csvParser.getRecord(mCurrentItemListPlace).get("Year");
        url += "+-youtube -dailymotion -vudu -pippa -rakuten -hulu -vimeo -trakt -icheckmovies -cinemur -cineday -\"english-with-fun\" -onlinelife -socialzon -amctheatres -zaq2 -twitch -igdb -themoviedb -filmgator -aparat -movizland&tbm=vid&tbs=dur:l";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Must run for the current record before the menu opens, because openSubMenusFab and
     * openSubFab read the array this fills. Nothing happens when the video menu is off.
     */
    public void populate(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        if (!Init.IS_VIDEO_MENU_FAB)
            return;

        // Slots 3 to 9 are cleared first, so services from the previous item do not carry over.
        // Empty is -2, since 0 is the first service's ID.
        for (int i = 3; i <= 9; i++) {
            // After this, slots 3 to 9 hold -2 until a service takes them; populate never fills
            // slots 1 and 2 with a service.
            subFabButtonServiceIDs[i-1] = -2;
        }

        subFabButtonServiceIDs[0] = -1; // Assign always -1 to the 'watch trailer'
        subFabButtonServiceIDs[1] = -1; // Assign always -1 to the 'watch online'

        // Loop through the services
        for (int i = 0; i < Init.SERVICES.length; i++) {

            // Check if the service has link
            if (!TextUtils.isEmpty(csvParser.getRecord(mCurrentItemListPlace).get(Init.SERVICES[i][0][0]))) {

                // Find which subFab button is free to be assigned a service ID
                for (int slot = 3; slot <= 9; slot++) {
                    // The search stops at the first -2, so slots fill from 3 upward with no gaps.
                    // The menu loop relies on this when it stops at the first -2.
                    if (subFabButtonServiceIDs[slot-1] == -2) {
                        subFabButtonServiceIDs[slot-1] = i;
                        break;
                    }
                }
            }
        }

        // If it is the 3 time the user has seen a movie then show the additional help, for the filter drawer
        if (sharedPref.getInt("number_of_viewed_items", 0) == 3 && (!sharedPref.getBoolean("showed_helper_filter", false))) {
            sharedPrefEditor.putBoolean("showed_helper_filter", true);
            sharedPrefEditor.apply();

            Intent intent = new Intent(context, Helper.class);
            intent.putExtra("filter", true);

            Utils.logEvent(mFirebaseAnalytics, "100", "tutorial_filter", "filter", null, null);
            context.startActivity(intent);
        }

        // If it is the 6 time the user has seen a movie then show the additional help, for the watch state
        if (sharedPref.getInt("number_of_viewed_items", 0) == 6 && (!sharedPref.getBoolean("showed_helper_watchstate", false))) {
            sharedPrefEditor.putBoolean("showed_helper_watchstate", true);
            sharedPrefEditor.apply();

            Intent intent = new Intent(context, Helper.class);
            intent.putExtra("watchstate", true);

            Utils.logEvent(mFirebaseAnalytics, "101", "tutorial_watchstate", "filter", null, null);
            context.startActivity(intent);
        }
    }
}
