package com.obmera.showseek;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

        // setup runs the splash through create, start and resume, which starts its timer thread.
        InitApp initApp = Robolectric.buildActivity(InitApp.class).setup().get();
        // Gives up after 10 s and then returns null.
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(initApp).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            // The intent is started from the splash thread, not the main looper, so idling the
            // looper cannot bring it; this polls instead.
            Thread.sleep(20);
        }
        return next;
    }

    /** Runs the splash, then the item screen it opens; returns the item screen. */
    public static ActivityController<ItemViewActivity> start() throws InterruptedException {
        ActivityController<ItemViewActivity> controller = Robolectric.buildActivity(ItemViewActivity.class, splash()).setup();
        // Runs the tasks that onCreate posted to the main looper, so the first screen is filled
        // in.
        idle();
        return controller;
    }

    /** Started on the first start, before the user acts: the wizard and the tutorials. */
    public static ItemViewActivity skipTutorials(ItemViewActivity activity) {
        // Each call removes one started intent, so this loop drains every queued activity.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press on the view, as the touch listeners of the sheets and overlays expect. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only a DOWN at (1, 1) is sent, with no UP, so this reaches touch listeners but not click
        // listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /** The text view below root that shows text, e.g. a drawer row or a bottom-bar button. */
    public static TextView findText(View root, String text) {
        // contentEquals also matches styled text. The root is tested first, then children depth
        // first. Null means no match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
