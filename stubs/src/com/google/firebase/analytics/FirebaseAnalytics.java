// Stand-in for Firebase Analytics: keeps each logged event in memory and writes it to the log; it
// sends nothing over the network.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> loggedEvents = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // No event-name checks here, unlike real Firebase Analytics.
        String event = name + " " + params;
        loggedEvents.add(event);
        Log.i("FirebaseAnalytics", event);
    }
}
