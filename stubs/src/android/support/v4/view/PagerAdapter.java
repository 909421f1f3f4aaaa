// Stand-in for the support library's android.support.v4.view.PagerAdapter:
// supplies pages to the stand-in ViewPager, one page at a time.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem not implemented");
    }

    /**
     * The support adapter throws here unless this method is overridden.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
