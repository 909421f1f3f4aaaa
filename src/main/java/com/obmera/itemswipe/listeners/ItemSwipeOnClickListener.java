/*
 * Handles clicks in two modes, chosen by which constructor built the listener. Built with the
 * item-view constructor, the radio-button text stays null, and a click opens the numbered sub-FAB
 * for the item currently shown, through ItemSwipeFAB.openSubFab. Built with the next-feature
 * constructor, a click saves the chosen text, closes the dialog and logs an analytics event.
 */
package com.obmera.itemswipe.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.csv.CSVParser;
import com.obmera.itemswipe.main_extended_classes.ItemSwipeFAB;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ItemSwipeOnClickListener implements View.OnClickListener {
    private int mSubFabCounter;
    private int[] mSubFabButtonServiceIDs;
    private CSVParser mCsvParser;
    private Context mContext;
    private int mCurrentItemListPlace;
    private String mCurrentView;
    private WebView mWebView;
    private String mRadioButtonText;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Dialog mDialog;

    //Constructor1 = item view
    public ItemSwipeOnClickListener (int subFabCounter,
                                     int[] subFabButtonServiceIDs,
                                     CSVParser csvParser,
                                     Context context,
                                     int currentItemListPlace,
                                     String currentView,
                                     WebView webView) {
        // currentView and currentItemListPlace are overwritten on each click before use, so the
        // values passed here never reach openSubFab.
        mSubFabCounter = subFabCounter;
        mSubFabButtonServiceIDs = subFabButtonServiceIDs;
        mCsvParser = csvParser;
        mContext = context;
        mCurrentItemListPlace = currentItemListPlace;
        mCurrentView = currentView;
        mWebView = webView;
    }

    //Constructor2 = popup next feature
    public ItemSwipeOnClickListener (Context context,
                                     String radioButtonText,
                                     FirebaseAnalytics firebaseAnalytics,
                                     Dialog dialog) {
        // This constructor leaves the sub-FAB fields unset, and the text must be non-null for
        // clicks to take the feature branch.
        mContext = context;
        mRadioButtonText = radioButtonText;
        mFirebaseAnalytics = firebaseAnalytics;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (mRadioButtonText == null) {
                // The current view and its stored position replace the ones given at construction,
                // so clicks use the item currently shown; 0 if none is stored.
                mCurrentView = ItemViewActivity.mCurrentView;
                // The position is read from the key "current_item_" plus the view name, so each
                // view keeps its own stored place.
                mCurrentItemListPlace = prefs.getInt("current_item_" + mCurrentView, 0);
                Log.v("fabbug1", "mCurrentView: " + mCurrentView + " | mCurrentItemListPlace: " + mCurrentItemListPlace);
                ItemSwipeFAB.openSubFab(mSubFabCounter, mCurrentItemListPlace, mSubFabButtonServiceIDs, mCsvParser, mContext, mWebView);
        } else {
                SharedPreferences.Editor editor = prefs.edit();
                // Only the latest choice is kept; a later click replaces the stored text.
                editor.putString("next_feature_requested", mRadioButtonText);
                editor.apply();
                mDialog.dismiss();

                //Firebase request_feature event
                Utils.logEvent(mFirebaseAnalytics, "104", mRadioButtonText, "nextFeatureRequested", null, null);
        }
    }
}
