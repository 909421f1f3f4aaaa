package com.obmera.itemswipe.main_extended_classes;

import static org.junit.Assert.assertEquals;

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.showseek.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCreditsLinkTest {

    private static String linkForId(String id) {
        ItemViewActivity.mCurrentItemListPlace = ItemViewActivity.csvParser.publicData.get("ID").indexOf(id);
        return ItemSwipeActionBar.getImageCreditsLink();
    }

    @Test
    public void wikimediaFlickrAndOtherImages() throws Exception {
        StartedApp.start();
        int place = ItemViewActivity.mCurrentItemListPlace;
        try {
            // upload.wikimedia.org/.../thumb/a/ab/Deep_Blue_Planet.png/220px-Deep_Blue_Planet.png
            assertEquals("https://en.wikipedia.org/wiki/File:Deep_Blue_Planet.png", linkForId("5"));
            // farm1.staticflickr.com/123/4567890_abcdef.jpg
            assertEquals("https://www.flickr.com/photos/sampleuser/4567890/", linkForId("6"));
            assertEquals("https://showseek.example.com/credits/harbor-lights", linkForId("1"));
            // images/show7.png, an image in storage
            assertEquals("https://showseek.example.com/credits/starlane", linkForId("7"));
        } finally {
            ItemViewActivity.mCurrentItemListPlace = place;
        }
    }
}
