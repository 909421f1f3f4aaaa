/*
 * Checks that the image-credits link follows the current item. The test starts the app, then for
 * each expected link points the current place at an item chosen by its ID column and reads the
 * link. It restores the place afterwards.
 */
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
        // getImageCreditsLink takes no argument, so the item is chosen only through this static
        // place. indexOf gives -1 for an ID that is not in the ID column.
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
            // farm1.staticflickr.com/123/4567890_abcdef_b.jpg: the page is named by the part
            // before the first "_"
            assertEquals("https://www.flickr.com/photos/sampleuser/4567890/", linkForId("6"));
            // images/show1.png, an image in storage
            assertEquals("https://example.com/credits/harbor-lights", linkForId("1"));
        } finally {
            // Static state outlives a test within one run, so the start's place is put back even
            // when an assertion fails.
            ItemViewActivity.mCurrentItemListPlace = place;
        }
    }
}
