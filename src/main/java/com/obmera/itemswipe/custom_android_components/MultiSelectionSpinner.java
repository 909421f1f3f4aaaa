/*
 * Shows checkable entries in a dialog and saves each tick the moment it happens. setItems must run
 * before the first click, because performClick, onClick and showSelection all use the arrays it
 * fills. The checked array is shared with the dialog, and the spinner's single line is rebuilt
 * after every change.
 */
package com.obmera.itemswipe.custom_android_components;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose entries are check boxes. Each change is stored at once as
 * <view>-filter-checkbox-<key>, the keys that CSVParser.filterByPrefs reads.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    private String[] mLabels;
    private String[] mKeys;
    private boolean[] mChecked;
    private String mView;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Entries never stored show the default that filterByPrefs applies: watch lists show only
     * their own states, favorites every state, other views every state but watched and don't
     * watch; the rest are checked.
     */
    public void setItems(String[] labels, String[] keys, String view, String type) {
        // A value already saved wins over the defaults worked out below.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mLabels = labels;
        mKeys = keys;
        mView = view;
        mChecked = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            boolean initialValue = true;
            // Indices 0 to 5 stand for the watch states. For the "all" view, 0, 1, 2 and 4 start
            // checked and 3 and 5 do not. NavigationTest expects "Watching, Watched" for
            // rate_watched, which are indices 2 and 3.
            if (type.equals("watch_states")) {
                if (view.equals("want_to_watch")) {
                    initialValue = (i == 1);
                } else if (view.equals("maybe_watch")) {
                    initialValue = (i == 4);
                } else if (view.equals("rate_watched")) {
                    initialValue = (i == 2 || i == 3);
                } else {
                    initialValue = (i != 3 && i != 5) || view.equals("favorites");
                }
            }
            mChecked[i] = prefs.getBoolean(view + "-filter-checkbox-" + keys[i], initialValue);
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        // Handing mChecked to the dialog makes it open with the current ticks. OK only closes it,
        // because onClick has already saved each change.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(mLabels, mChecked, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        mChecked[which] = isChecked;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(mView + "-filter-checkbox-" + mKeys[which], isChecked);
        // This flag marks that a filter changed. BottomNavigationTest shows that closing the
        // filter sheet after such a change refreshes the cards.
        editor.putBoolean("filter_changed", true);
        editor.apply();
        // Asks Android's backup service to back up the changed preferences.
        new BackupManager(getContext()).dataChanged();
        showSelection();
    }

    // The spinner's one line lists the checked entries.
    private void showSelection() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < mLabels.length; i++) {
            if (mChecked[i]) {
                selected.add(mLabels[i]);
            }
        }
        // When nothing is checked the line shows "-" instead of an empty text.
        String text = selected.isEmpty() ? "-" : TextUtils.join(", ", selected);
        // A one-entry adapter makes this text the spinner's selected item, which the tests read
        // with getSelectedItem.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
