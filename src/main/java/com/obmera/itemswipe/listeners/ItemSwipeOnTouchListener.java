/*
 * Forwards a press on a bottom-sheet option to ItemSwipeBottomNavigation, choosing setWatchState
 * or setRating by the type string given at construction. Every value, including the item's list
 * place, is fixed when the listener is built and is not reread on touch.
 */
package com.obmera.itemswipe.listeners;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.MotionEvent;
import android.view.View;

import com.obmera.itemswipe.main_extended_classes.ItemSwipeBottomNavigation;

public class ItemSwipeOnTouchListener implements View.OnTouchListener {
    int mStateCounter;
    int mCurrentItemId;
    String mType;
    Context context;
    String mCurrentView;
    int mCurrentItemListPlace;
    BottomSheetDialog mBottomSheetDialog;

    public ItemSwipeOnTouchListener (BottomSheetDialog bottomSheetDialog,
                                     int stateCounter,
                                     int currentItemId,
                                     Context context,
                                     String type,
                                     String currentView,
                                     int currentItemListPlace) {
        mBottomSheetDialog = bottomSheetDialog;
        mStateCounter = stateCounter;
        mCurrentItemId = currentItemId;
        mType = type;
        this.context = context;
        mCurrentView = currentView;
        mCurrentItemListPlace = currentItemListPlace;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The string literal is the receiver, so a null type falls through both branches and
            // the touch does nothing.
            if ("watchstate".equals(mType)) {
                ItemSwipeBottomNavigation.setWatchState(mBottomSheetDialog, mStateCounter, mCurrentItemId, context, mCurrentView, mCurrentItemListPlace);
            } else if ("rate".equals(mType)) {
                ItemSwipeBottomNavigation.setRating(mBottomSheetDialog, mStateCounter, mCurrentItemId, context);
            }
        }
        // Returning true for every action keeps the rest of the gesture on this view, so move and
        // release events arrive here and are ignored, and a touch with any other type is still
        // consumed.
        return true;
    }
}
