// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose
// layout_gravity="start" child is the drawer, GONE while closed and VISIBLE while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View drawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findDrawer();
    }

    private View findDrawer() {
        if (drawer == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    int h = ((FrameLayout.LayoutParams) lp).gravity
                            & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                    if (h == Gravity.START || h == Gravity.LEFT) {
                        drawer = child;
                        drawer.setVisibility(GONE);
                        break;
                    }
                }
            }
        }
        return drawer;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen(int gravity) {
        View d = findDrawer();
        return d != null && d.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View d = findDrawer();
        // With no start drawer this returns quietly and gravity is ignored, while the support
        // library throws IllegalArgumentException when no drawer has that gravity.
        if (d == null) {
            return;
        }
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            // State is always reported as 0 and onDrawerOpened follows at once with no
            // onDrawerSlide, whereas the support library animates and reports settling first.
            listener.onDrawerStateChanged(0);
        }
        d.setVisibility(VISIBLE);
        d.bringToFront();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerOpened(d);
        }
    }

    public void closeDrawers() {
        View d = findDrawer();
        if (d == null || d.getVisibility() != VISIBLE) {
            return;
        }
        d.setVisibility(GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerStateChanged(0);
        }
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(d);
        }
    }
}
