package com.obmera.itemswipe.main_extended_classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;

import java.util.HashMap;

/**
 * Static helpers that read state inherited from ItemViewActivity (mCurrentView, csvParser,
 * mCurrentItemListPlace) and apply it to the title, the subtitle and the options menu.
 */
public class ItemSwipeActionBar extends ItemViewActivity {

	/******************************************************************
	 * 
	 * This method sets the toolbar title depending on the current view.
	 * 
	 ******************************************************************/
	public static void setActionBarTitle(Activity activity) {
		// "All items" is the fallback title for any view not matched below.
		String title = activity.getString(R.string.all_items);

		if (mCurrentView == "search")
			title = activity.getString(R.string.search) + " " + "\""
					+ mSearchString + "\"";

		else if (mCurrentView == "favorites")
			title = (Init.IS_USE_SELECTED) ? activity.getString(R.string.selected): activity.getString(R.string.favorites);
		
		else if (mCurrentView == "category")
			title = mCategory;
		
		else if (mCurrentView == "kids")
			title = activity.getString(R.string.kids_and_families);
		
		else if (mCurrentView == "want_to_watch")
			title = activity.getString(R.string.want_to_watch);
		
		else if (mCurrentView == "maybe_watch")
			title = activity.getString(R.string.maybe_watch);
		
		else if (mCurrentView == "rate_watched")
			title = activity.getString(R.string.rate_watched_items);

		activity.setTitle(title);
	}

	/******************************************************************
	 * 
	 * This method sets the actionbar subtitle text depending on
	 * the amount of filtering settings.
	 * 
	 ******************************************************************/
	public static void setActionBarSubtitle(Activity activity, ActionBar actionBar, int currentItemPlace) {
		Resources res = activity.getResources();
		
		// A place of -1 means a search is still running, so filter counting is skipped and the
		// subtitle only says it is searching.
		if (currentItemPlace == -1) {
	    	actionBar.setSubtitle(res.getString(R.string.searching)); // indicate  we are currently searching
	    	return;
	    }

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// Which categories are active?
    	String[] categories = res.getStringArray(R.array.categories);	    	
    	int no_of_active_categories = 0;    	
		for (int i = 0; i < categories.length; i++) {
			// Filter keys are prefixed with the current view, so each view keeps its own checkbox
			// state. A key that was never written counts as active because the default is true.
			boolean is_cat_active = sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + categories[i], true);
			if (is_cat_active) no_of_active_categories++;
		}
		
		// Which Services are active?
		int no_of_active_services = 0;
    	for (int i = 0; i < Init.SERVICES.length; i++) {
    		// Each service is keyed by its first element, SERVICES[i][0][0].
    		boolean is_service_active = sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + Init.SERVICES[i][0][0], true);
    		if (is_service_active) no_of_active_services++;
    	}
    	
    	// Which watch_states are active?
    	int no_of_active_watch_states = 0;
    	for (int i = 0; i < watchStates.length; i++) {
    		boolean is_state_active = sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[i], true);	       
    	    if (is_state_active) no_of_active_watch_states++;
    	}
    	
    	 // Any exception while reading the parser or preferences is only logged, and the subtitle
    	 // keeps whatever text it had before.
    	 try {
	    	if (mCurrentView.equals("search")) {
	    		// Search always shows the position, whatever filters are set. An empty result
	    		// clears the subtitle.
	    		int total_number_of_items = csvParser.getSize();
		    	if (total_number_of_items != 0) {
		    		// we always show at search to show the total number of items
		    		String items = activity.getString(R.string.item_type);
		            String of = activity.getString(R.string.of);
		            String many = activity.getString(R.string.many);

		            // Totals up to 99 are shown as numbers, e.g. "<item> 5 of 42". Larger totals
		            // show the "many" string instead, e.g. "<item> 5 of <many>".
		            if (total_number_of_items <= 99) {
		            	String number_of_items = items + " " + currentItemPlace + " " + of + " " + total_number_of_items;
		            	actionBar.setSubtitle(number_of_items);
		            }
		            else {
		            	String number_of_items = items + " " + currentItemPlace + " " + of + " " + many;
		            	actionBar.setSubtitle(number_of_items);
		            }
		    	}
		    	else actionBar.setSubtitle("");
	    	}

	    	else if (
	    		(no_of_active_categories == categories.length) &&
	    		(no_of_active_services == Init.SERVICES.length) &&
		    	(
		    	 (no_of_active_watch_states == watchStates.length) ||
		    	 (
		    	  (mCurrentView == "want_to_watch") &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[0], false) == false) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[1], true) == true) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[2], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[3], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[4], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[5], false) == false) 
				 ) ||
				 (
				  (mCurrentView == "maybe_watch") &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[0], false) == false) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[1], false) == false) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[2], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[3], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[4], true) == true) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[5], false) == false) 
				 ) ||
				 (
				  (mCurrentView == "rate_watched") &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[0], false) == false) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[1], false) == false) &&
		    	  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[2], true) == true) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[3], true) == true) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[4], false) == false) &&
				  (sharedPref.getBoolean(mCurrentView + "-filter-checkbox-" + watchStates[5], false) == false) 
				 )
		    	) &&
		    	  
		    	(sharedPref.getBoolean(mCurrentView + "-filter-checkbox-watchfree", true) == true) &&
				(sharedPref.getBoolean(mCurrentView + "-filter-checkbox-otherservices", true) == true) &&
				(sharedPref.getInt(mCurrentView + "-filter-year", 1969) == 1969) &&
				(sharedPref.getInt(mCurrentView + "-filter-imdb", 5) == 5) &&
				((sharedPref.getInt(mCurrentView + "-filter-your-rating", 0) == 0) || (mCurrentView == "favorites" && sharedPref.getInt(mCurrentView + "-filter-your-rating", 4) == 4 ) ) &&
				(sharedPref.getInt(mCurrentView + "-filter-age-rating", 17) == 17)
				)   {
	    		// The subtitle is blank only when every filter equals its default. That means all
	    		// categories and services are on, and the watch states are either all on or
	    		// exactly the view's own preset: want_to_watch has only state 1 on, maybe_watch
	    		// only state 4, and rate_watched states 2 and 3. It also needs watchfree and other
	    		// services on, year 1969, IMDb 5, your-rating 0 (or 4 in favorites) and age rating
	    		// 17. Any other stored value shows "filtered".
	    		actionBar.setSubtitle("");
	    	}
	    	else {
	    		actionBar.setSubtitle(activity.getString(R.string.filtered)); // indicate we have filtering settings active
	    	}
    	 }
    	 catch (Exception e) {
    		 Log.e("Init Actionbar", "Error setting actionbar subtitle2");
    	 }
    }

	/******************************************************************
	 * 
	 * This method updates the options of the options menu
	 * just before it is displayed. 
	 * 
	 ******************************************************************/
	public static void onPrepareOptionsMenuActual(Menu menu, Context context) {
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity)context;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// Assign video and link menu items (and buttons) before enabling/disabling     	
    	MenuItem menuAction_link = menu.findItem(R.id.action_link);
    	MenuItem menuAction_video = menu.findItem(R.id.action_video);
    	MenuItem menuAction_video_disabled = menu.findItem(R.id.action_video_disabled);
		MenuItem menuAction_share = menu.findItem(R.id.action_share);
		MenuItem menuAction_go_to_item = menu.findItem(R.id.action_go_to_item);
		
    	// Set dividers (works only with support lib)
    	MenuCompat.setGroupDividerEnabled(menu, true);
    	
    	// Get the record of the current item
    	HashMap<String, String> record = csvParser.getRecord( mCurrentItemListPlace );
    	
    	// Get the name of the current item
    	String thisItemName = csvParser.getRecord(mCurrentItemListPlace).get("Item");

    	// Unless the share item is always on the action bar,
		// show it there only if there is room
		if (!Init.IS_SHARE_ALWAYS_ON_ACTIOBAR) {
			// Without the flag, share goes on the action bar only when there is room. With the
			// flag, the placement from the menu resource is kept.
			menuAction_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		// Link visibility is set first. The branches below may hide it again, so this must stay
		// before them.
		if (Init.IS_SHOW_ITEM_LINK_BUTTON && !record.isEmpty()) {
			menuAction_link.setVisible(true);
		}
		else menuAction_link.setVisible(false);
		
		// An empty record means the page is not an item, so every item action is hidden.
		if (record.isEmpty()) { // Don't show on pages that are not items
			menuAction_go_to_item.setVisible(false);
			menuAction_video.setVisible(false);
			menuAction_video_disabled.setVisible(false);
			menuAction_link.setVisible(false);
			menuAction_share.setVisible(false);
		}
		else {
			menuAction_go_to_item.setVisible(true);
			
			// If the current item has a video...
			if (!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.startsWith("http") && !Init.IS_VIDEO_MENU_FAB) {
			    // The video item appears in the menu only for an http URL and only when video is
			    // not handled by the FAB.
			    menuAction_video.setVisible(true);
			    menuAction_video_disabled.setVisible(false);

			    // But if the link button is not supposed
        		// to show, then also hide it here:
			    if (!Init.IS_SHOW_VIDEO_AS_SEPARATE_ITEM) menuAction_link.setVisible(false);
				
			// If the current item has no video or if video is set for FAB 
		    } 
		    else {
				menuAction_video.setVisible(false);
				// The disabled video placeholder shows only when video is a separate item and is
				// not on the FAB.
				if (Init.IS_SHOW_VIDEO_AS_SEPARATE_ITEM) {
					if (!Init.IS_VIDEO_MENU_FAB) menuAction_video_disabled.setVisible(true);
				}
			}
		}
    	
    	// Favorite controls are managed here only when watch-and-rate is off.
    	if (!Init.IS_ENABLE_WATCH_AND_RATE) {
    		
    		// Get the current item id:
    		csvParser.translateToAbsoluteID(mCurrentItemListPlace); // refresh mItemId variable!   
    		
    		// If the 'Selected' function is turned on 
    		// change the heart icon to a select icon:
			if (Init.IS_USE_SELECTED) {
				// The icons are swapped before visibility is decided, so the menu items and the
				// FABs both show select icons whichever one ends up visible.
				menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_select);
				menu.findItem(R.id.action_favorite_selected).setIcon(R.drawable.ic_selected);
				((FloatingActionButton)activity.findViewById(R.id.fab_favorite)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_select));
				((FloatingActionButton)activity.findViewById(R.id.fab_favorite_selected)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_selected));
			}
			
			if (record.isEmpty()) {
				menu.findItem(R.id.action_favorite).setVisible(false);
				menu.findItem(R.id.action_favorite_selected).setVisible(false);
				activity.findViewById(R.id.fab_favorite).setVisibility(View.GONE);    				
				activity.findViewById(R.id.fab_favorite_selected).setVisibility(View.GONE);				
			}

    		// FAVORITES as FLOATING BUTTON
    		else if (Init.IS_FAVORITES_FLOATING_BUTTON) {
				// don't show the store/unstore menu item in the action/options menu
				menu.findItem(R.id.action_favorite).setVisible(false);
				menu.findItem(R.id.action_favorite_selected).setVisible(false);

				// show the store/unstore in the FAB instead 
				if (sharedPref.getBoolean("favorite_" + mItemId, false)) {
					// Favorite state is stored under "favorite_" + mItemId, which is refreshed by
					// translateToAbsoluteID above. Exactly one of the two FABs is left visible.
					activity.findViewById(R.id.fab_favorite).setVisibility(View.GONE);    				
					activity.findViewById(R.id.fab_favorite_selected).setVisibility(View.VISIBLE);
				} else {
					activity.findViewById(R.id.fab_favorite).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.fab_favorite_selected).setVisibility(View.GONE);
			    }			
			}

			// FAVORITES as MENU ACTION
			else {
				// hide the fabs
				activity.findViewById(R.id.fab_favorite).setVisibility(View.GONE);    				
				activity.findViewById(R.id.fab_favorite_selected).setVisibility(View.GONE);    				
				// show the store/unstore option in options/actions menu
				if (sharedPref.getBoolean("favorite_" + mItemId, false)) {
					// Exactly one of the two favorite menu items is left visible, matching the
					// stored state.
					menu.findItem(R.id.action_favorite).setVisible(false);
					menu.findItem(R.id.action_favorite_selected).setVisible(true);
				} else {
					menu.findItem(R.id.action_favorite).setVisible(true);
					menu.findItem(R.id.action_favorite_selected).setVisible(false);
			    }
			}
    	}
    	
    	// If Image credits link not available 
    	// don't show the image credits menu item.
    	if (getImageCreditsLink().startsWith("http") && !record.isEmpty()) {
    		// The image credits item shows only when the credits link is an http URL and the page
    		// is an item.
    		menu.findItem(R.id.action_image_credits).setVisible(true);
    	}
    	else menu.findItem(R.id.action_image_credits).setVisible(false);
    	
    	// if additional search engine not available 
    	// (= blank) don't show the additional search engine menu item.
    	if ((Init.ADDITIONAL_SEARCH_ENGINE_URL != "") && !record.isEmpty()) {
    		// A blank additional search engine URL hides its menu item.
    		menu.findItem(R.id.action_additional_search).setVisible(true);
    	}
    	else menu.findItem(R.id.action_additional_search).setVisible(false);
    	
    	// Cut the item name if needed 
    	if (!record.isEmpty() && thisItemName.length() > 20 && thisItemName != thisItemName.substring(0,18)) {
    		// Names longer than 20 characters are cut to 18 plus "...". For example, a
    		// 25-character name becomes 21 characters. Names of 19 or 20 characters stay whole.
    		thisItemName = thisItemName.substring(0,18) + "...";
    	}
    	// The title is built even on non-item pages and is then hidden below.
    	menu.findItem(R.id.action_google_the_item).setTitle(activity.getString(R.string.google) + " " + "\"" + thisItemName+ "\"");
    	if (record.isEmpty()) menu.findItem(R.id.action_google_the_item).setVisible(false); 
    	else menu.findItem(R.id.action_google_the_item).setVisible(true); 
    	
    	if (!Init.IS_ENABLE_GO_TO_ITEM) {
    		// When go-to-item is disabled, this action is relabelled to jump to the first item.
    		menuAction_go_to_item.setTitle(R.string.go_to_first_item);
    	}
	}

	/******************************************************************
	 * 
	 * This method returns the correct link to the item file. 
	 * This also works with Wikimedia and Flickr Images.
	 * 
	 ******************************************************************/
	public static String getImageCreditsLink() {	
		// The first record is checked, not the current one. An empty first record means these
		// pages are not items.
		if (csvParser.getRecord(0).isEmpty() ) return ""; // don't show credits link on pages that are not items
		String image_name = csvParser.getRecord(mCurrentItemListPlace).get("Image");
		// lastSlash is the index just after the last "/", or 0 if there is none.
		int lastSlash = image_name.lastIndexOf("/") + 1;
		String file_name;
		if (image_name.contains("upload.wikimedia.org")) { // Archived filename: /wikipedia/commons/thumb/0/0e/Heroes.png/220px-Heroes.png
			if (image_name.contains("/thumb/")) {
				// For a thumbnail, the last segment is a sized copy (220px-Heroes.png). Stepping
				// back one directory yields the real file name, Heroes.png.
				lastSlash = lastSlash - 1;
				String tempStr = image_name.substring(0, lastSlash);
				lastSlash = tempStr.lastIndexOf("/") + 1;
				file_name = tempStr.substring(lastSlash, tempStr.length());
			}
			else file_name = image_name.substring(lastSlash, image_name.length());
			return "https://en.wikipedia.org/wiki/File:" + file_name;
		}
		else if (image_name.contains("staticflickr.com")) { // link to the photo page, named by the part before the first "_"
			file_name = image_name.substring(lastSlash, image_name.length());
			lastSlash = file_name.indexOf("_")+1;
			// The part before the first "_" is kept, e.g. "12345_abcd_b.jpg" gives "12345".
			file_name = file_name.substring(0, lastSlash - 1);
			return "https://www.flickr.com/photos/sampleuser/" + file_name + "/";
		}
		else return "" + csvParser.getRecord(mCurrentItemListPlace).get("Image Credits");	// Otherwise return the normal link
	}

}
