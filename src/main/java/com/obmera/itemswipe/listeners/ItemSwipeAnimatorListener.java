/*
 * Hides one sub-FAB card while an animation runs, and at the end shows it again only if that card
 * is still marked as expanded.
 */
package com.obmera.itemswipe.listeners;

import android.animation.Animator;
import android.support.v7.widget.CardView;
import android.view.View;

public class ItemSwipeAnimatorListener implements Animator.AnimatorListener {
    private boolean[] isSubFabExpanded;
    private CardView[] layoutSubFabCards;
    int subFabButtonCounter;

    public ItemSwipeAnimatorListener (boolean[] isSubFabExpanded,
                                      CardView[] layoutSubFabCards,
                                      int subFabButtonCounter) {
        // Both arrays are kept by reference, so any change the caller makes to the expanded flags
        // during the animation is seen at the end.
        this.isSubFabExpanded = isSubFabExpanded;
        this.layoutSubFabCards = layoutSubFabCards;
        // The counter is 1-based: card n sits at index n - 1, so the counter must be at least 1
        // and no larger than either array's length.
        this.subFabButtonCounter = subFabButtonCounter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layoutSubFabCards[subFabButtonCounter - 1].setVisibility (View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (isSubFabExpanded [subFabButtonCounter - 1]) {
            layoutSubFabCards[subFabButtonCounter - 1].setVisibility (View.VISIBLE);
        }
    }

    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}
}
