/*
 * Builds a plain-text share from the card on screen, using the static parser and position in
 * ItemViewActivity, and opens the system chooser.
 */
package com.obmera.itemswipe.features;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shares the item on screen as text: its title, comment and link, as the Init.IS_SHARE_* settings
 * allow.
 */
public class ShareItem {

    public void shareItem(Activity activity) {
        HashMap<String, String> record = ItemViewActivity.csvParser.getRecord(ItemViewActivity.mCurrentItemListPlace);
        // The parts always go in the order title, comment, link, each on its own line, as
        // NavigationTest checks with "Harbor Lights\nA lighthouse keeper". If all three settings
        // are off, the shared text is empty.
        List<String> parts = new ArrayList<>();
        if (Init.IS_SHARE_ITEM_TEXT) {
            parts.add(record.get("Item"));
        }
        if (Init.IS_SHARE_COMMENT) {
            parts.add(record.get("Comment"));
        }
        if (Init.IS_SHARE_LINK) {
            parts.add(record.get("Link"));
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", parts));
        activity.startActivity(Intent.createChooser(sendIntent, "Choose one"));
    }
}
