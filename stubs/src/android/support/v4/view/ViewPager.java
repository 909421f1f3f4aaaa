// Stand-in for the support library's android.support.v4.view.ViewPager: a FrameLayout showing
// one adapter page at a time; a horizontal swipe moves one page (no animation). Like the support
// library's pager it takes the space its parent offers and gives each page all of it.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static final float SWIPE_THRESHOLD = 50;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;
    private Object shownObject;
    private int shownPosition;
    private float downX;
    private boolean tracking;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            removeShownPage();
            adapter.pager = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.pager = this;
            // The current page is kept if it fits, unlike the support library's pager, which goes
            // back to page 0 when an adapter replaces another.
            if (current >= adapter.getCount()) {
                current = 0;
            }
            showCurrentPage();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && shownObject != null) {
            return;
        }
        boolean changed = item != current;
        current = item;
        showCurrentPage();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                // onPageScrolled and onPageScrollStateChanged are never called here, unlike the
                // support library's pager.
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    void dataSetChanged() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        // The shown page is always destroyed and instantiated again, whereas the support library
        // asks getItemPosition, whose default keeps it.
        showCurrentPage();
    }

    private void removeShownPage() {
        if (shownObject != null) {
            Object object = shownObject;
            shownObject = null;
            adapter.destroyItem(this, shownPosition, object);
        }
    }

    private void showCurrentPage() {
        removeShownPage();
        if (adapter.getCount() > 0) {
            shownPosition = current;
            // Only the current page exists, while the support library's pager also keeps the
            // neighbouring pages instantiated.
            shownObject = adapter.instantiateItem(this, current);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        // Take the gesture away from a child once it is clearly a horizontal drag.
        return tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > SWIPE_THRESHOLD;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    private void trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > SWIPE_THRESHOLD) {
                        setCurrentItem(dx < 0 ? current + 1 : current - 1);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
    }
}
