package com.obmera.itemswipe.main_extended_classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.listeners.ItemSwipeOnClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static dialog builders that read and write state inherited from ItemViewActivity.
 */
public class ItemSwipeDialogs extends ItemViewActivity {

	/******************************************************************
	 * 
	 * This method shows a dialog for selecting
	 * what feature one would want to have next.
	 * 
	 ******************************************************************/
	public static void requestFeatureDialog(Context context) {
		// remember that the feature dialog has been shown
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag is written before the dialog is built, so it counts as shown even if the dialog
		// is dismissed without a choice.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("is_showed_feature_dialog", true);
		editor.apply();
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_request_next_feature);
		RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.whatFeatureDialogRadioGroup);
		// The list from Arrays.asList is fixed-size, but shuffle only swaps elements, so it works
		// here. The features appear in a random order each time.
		List<String> featuresList = Arrays.asList(context.getResources().getStringArray(R.array.features));
		Collections.shuffle(featuresList);
		String[] features = featuresList.toArray(new String[featuresList.size()]);
		for (int i=0; i<features.length; i++) {
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText(features[i]);

			// Create respective listener
			// Each radio button gets its own listener carrying that feature's text and the dialog
			// to close.
			View.OnClickListener listener = new ItemSwipeOnClickListener(context, features[i], mFirebaseAnalytics, dialog);

			radioButton.setOnClickListener(listener);
			radioGroup.addView(radioButton);
		}
		dialog.show();
	} 

	/******************************************************************
	 * 
	 * Dialog for asking for rating your app
	 * 
	 ******************************************************************/
	public static void giveUs5StarsDialog(final Context context) {
		// The context must be an Activity. It is needed to read the package name for the store
		// link.
		final Activity activity = (Activity)context;
		// Prepare access to preferences:
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPref.edit();

		final Dialog alertDialog = new Dialog(context);

		// Create elements
		alertDialog.setTitle(R.string.give_us_5_stars_dialog_title);
		alertDialog.setContentView(R.layout.dialog_giveus5stars);

		Button bttnYes = (Button) alertDialog.findViewById(R.id.button1);
		Button bttnNo = (Button) alertDialog.findViewById(R.id.button2);
		Button bttnLater = (Button) alertDialog.findViewById(R.id.button3);

		// Events
		bttnYes.setOnClickListener(new View.OnClickListener() { 						
			@Override
			public void onClick(View v) {
				// A threshold of -1 stops any further rating prompts.
				editor.putInt("show_give_us_5_stars_dialog_at_id", -1); // user will not be asked anymore to rate your APP!
				editor.apply();
				// Open the Google Play-app directly in the reviews-section
				// to let user write a review and to rate the APP with 5 stars
				Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id="
						+ activity.getApplication().getPackageName()
						+ "#details-reviews"));
				context.startActivity(intent);
				alertDialog.dismiss();
				Utils.logEvent(mFirebaseAnalytics, "22", "yes", "ratingDialog", null, null);
			}
		});

		bttnNo.setOnClickListener(new View.OnClickListener() { 							
			@Override
			public void onClick(View v) {
				editor.putInt("show_give_us_5_stars_dialog_at_id", -1); // user will not be asked anymore to rate your APP!
				editor.apply();
				alertDialog.dismiss();
				Utils.logEvent(mFirebaseAnalytics, "23", "no", "ratingDialog", null, null);				
			}
		});

		// "Later" moves the threshold 100 items past the stored value, or past
		// NUMBER_OF_ITEMS_BEFORE_ASK_FOR_RATING if nothing is stored yet. For example, 50 becomes
		// 150.
		bttnLater.setOnClickListener(new View.OnClickListener() { 							
			@Override
			public void onClick(View v) {
				// Ask again 100 items later than the currently stored item id
				editor.putInt("show_give_us_5_stars_dialog_at_id", sharedPref.getInt("show_give_us_5_stars_dialog_at_id", Init.NUMBER_OF_ITEMS_BEFORE_ASK_FOR_RATING) + 100 );
				editor.apply();
				alertDialog.dismiss();
				Utils.logEvent(mFirebaseAnalytics, "24", "later", "ratingDialog", null, null);
			}
		});

		// Show the Alert Dialog box
		alertDialog.show();
	} 

	/******************************************************************
	 * 
	 * This method shows a Dialog for entering the item the currentView
	 * want to show item for.
	 * 
	 ******************************************************************/
	public static void showGoToItemsDialog(final Context context) {
		// Get activity for accessing after dialog is dismissed
		final Activity activity = (Activity)context;
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		// This generic title is used for every view not matched below.
		String title = context.getString(R.string.item_type) + " #";

		if (mCurrentView == "favorites")
			title = context.getString(R.string.favorite_items) + " #";

		else if (mCurrentView == "search")
			title = mSearchString + " " + context.getString(R.string.item_type) + " #";

		else if (mCurrentView == "category")
			title = mCategory + " " + context.getString(R.string.item_type) + " #";

		final Dialog alertDialog = new Dialog(context);

		// Create elements
		alertDialog.setTitle(title);
		alertDialog.setContentView(R.layout.dialog_gotoitem);

		Button bttnGo = (Button) alertDialog.findViewById(R.id.button1);
		Button bttnCancel = (Button) alertDialog.findViewById(R.id.button2);
		// The go-PRO button is set invisible unless the PRO purchase flag is stored as true.
		Button bttnGoPro = (Button) alertDialog.findViewById(R.id.button3);
		final NumberPicker numberPicker = (NumberPicker) alertDialog.findViewById(R.id.goToItemNumberPicker);
		numberPicker.setMinValue(1);
		// The picker is 1-based and runs from 1 to the item count.
		numberPicker.setMaxValue(csvParser.getSize());
		numberPicker.setWrapSelectorWheel(true);

		// No PRO version? Hide "go PRO" button:
		if (!sharedPref.getBoolean("PURCHASED." + Init.SKU_PRO, false)) 
			bttnGoPro.setVisibility(View.INVISIBLE);

		// Events
		bttnGo.setOnClickListener(new View.OnClickListener() { 						
			// The picker value minus one gives the zero-based place. The static place is set
			// before notifyDataSetChanged, so the adapter rebuilds around the new position.
			@Override
			public void onClick(View v) {

				// Set the new current item place 
				mCurrentItemListPlace = numberPicker.getValue() - 1;  // Compensate for human intuitiveness in numbering

				// Update ViewPager and itemView
				ViewPager viewPager = (ViewPager)activity.findViewById(R.id.view_pager);
				viewPager.getAdapter().notifyDataSetChanged();  					
				viewPager.setCurrentItem(numberPicker.getValue() - 1); // Compensate for human intuitiveness in numbering
				alertDialog.dismiss();
			}
		});
		bttnCancel.setOnClickListener(new View.OnClickListener() { 							
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		bttnGoPro.setOnClickListener(new View.OnClickListener() { 							
			@Override
			public void onClick(View v) {
				// This starts an in-app purchase of the PRO SKU with the dialog's context.
				billingManager.initiatePurchaseFlow(Init.SKU_PRO, null, "inapp", context);
			}
		});

		// Show the Alert Dialog box
		alertDialog.show();
	}
	
}
