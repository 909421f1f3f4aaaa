package com.obmera.showseek;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.basic_components.Monetization;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a phone does: the launcher InitApp fills Init, and after its splash the
 * ItemViewActivity it opens runs its own onCreate.
 */
public final class StartedApp {

    private StartedApp() {
    }

    /** The ItemViewActivity intent that the splash started, waiting for its timer thread. */
    public static Intent splash() throws InterruptedException {
        // Robolectric keeps the app's static state between tests of one run: begin afresh.
        ItemViewActivity.mCurrentView = "all";
        ItemViewActivity.mPreviousView = "";
        ItemViewActivity.mSearchString = "";
        ItemViewActivity.mCategory = "";
        ItemViewActivity.mCurrentItemListPlace = 0;
        Init.isOpenedBuyProScreen = false;
        Monetization.mNumberOfViewedItemsForInterstitials = 0;

        InitApp initApp = Robolectric.buildActivity(InitApp.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(initApp).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return next;
    }

    /** Runs the splash, then the item screen it opens; returns the item screen. */
    public static ActivityController<ItemViewActivity> start() throws InterruptedException {
        ActivityController<ItemViewActivity> controller = Robolectric.buildActivity(ItemViewActivity.class, splash()).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
