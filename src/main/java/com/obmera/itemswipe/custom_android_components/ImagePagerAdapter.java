package com.obmera.itemswipe.custom_android_components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.obmera.itemswipe.Init;
import com.obmera.itemswipe.Utils;
import com.obmera.itemswipe.csv.CSVParser;

/**
 * One page per row of the parser's current data, each showing the row's image.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final CSVParser mCsvParser;

    public ImagePagerAdapter(Context context, CSVParser csvParser) {
        mContext = context;
        mCsvParser = csvParser;
    }

    @Override
    public int getCount() {
        // This reads the parser live. A count that changes without notifyDataSetChanged makes
        // ViewPager throw.
        return mCsvParser.getSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself.
        return view == object;
    }

    /**
     * Offline images are drawables named by the Image column; http addresses load through AQuery
     * and any other value is a Firebase Storage path, as setItem preloads them.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(Init.SCALE_TYPE);
        // Every row needs an Image value; a null value would throw at startsWith below.
        String image = mCsvParser.getRecord(position).get("Image");

        if (Init.IS_IMAGES_OFFLINE) {
            // getIdentifier gives 0 for an unknown name.
            imageView.setImageResource(mContext.getResources().getIdentifier(image, "drawable", mContext.getPackageName()));
        } else if (image.startsWith("http")) {
            // AQuery's two flags turn on memory and file caching.
            new AQuery(mContext).id(imageView).image(image, true, true);
        } else {
            Utils.loadImageFromFirebase(mContext, imageView, image);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
