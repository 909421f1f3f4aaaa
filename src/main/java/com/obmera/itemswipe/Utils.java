package com.obmera.itemswipe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;

import java.util.Locale;

/**
 * Small helpers shared by the screens: analytics events, sizes, age ratings, links and images.
 */
public class Utils {

    // Images larger than this are not fetched from storage.
    private static final long MAX_IMAGE_BYTES = 5 * 1024 * 1024;

    public boolean isRTL(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Logs one event with the given values; without an event name it counts as a selected content.
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String id, String name, String contentType, String event, String term) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("content_type", contentType);
        // The search term is added only when given, so other events carry just the three item
        // values.
        if (term != null) {
            bundle.putString("search_term", term);
        }
        firebaseAnalytics.logEvent(event != null ? event : "select_content", bundle);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density: 16 dp at density 2.0 gives 32 px, and 3 dp at 1.5
        // rounds 4.5 up to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Looks the rating up in ItemViewActivity.ageRatings; an unknown or empty rating is 0.
     */
    public static int convertAgeRatingToInt(String ageRating) {
        // Each entry pairs a name with a number held as text. The first match wins, and its number
        // must parse as an int. A null rating matches nothing and gives 0.
        for (String[] rating : ItemViewActivity.ageRatings) {
            if (rating[0].equals(ageRating)) {
                return Integer.parseInt(rating[1]);
            }
        }
        return 0;
    }

    /**
     * Shows the image stored under path in Firebase Storage once its bytes have arrived.
     */
    public static void loadImageFromFirebase(Context context, final ImageView imageView, String path) {
        // getBytes fails for a file larger than MAX_IMAGE_BYTES. Only success is handled, so a
        // failed fetch leaves the view unchanged.
        FirebaseStorage.getInstance().getReference().child(path).getBytes(MAX_IMAGE_BYTES)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // Bytes that do not decode give a null bitmap, which clears the view.
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }
                });
    }

    /**
     * Opens the address in a viewer; the new-task flag lets an application context start it.
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app that can view the address, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }

    /**
     * The SIM's country, else the network's, else the locale's; never null.
     */
    public static String getUserCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simCountry = tm.getSimCountryIso();
            // Only a two-letter code is taken; an empty or other value falls through.
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry;
            }
            // On CDMA phones the network's country is never used, so the locale decides.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry;
                }
            }
        }
        // This may be an empty string. The telephony codes are lower case, such as "de", while the
        // locale's are upper case, such as "DE".
        return Locale.getDefault().getCountry();
    }
}
