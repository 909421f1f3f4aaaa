/*
 * Starts the app through StartedApp, which runs the splash and then the item screen, and reads the
 * first screen's views by id. It reads the toolbar's title and subtitle, the four text views
 * printed as Card, Extra info, Rating and Comment, and the bottom bar's menu titles joined with "
 * | ". It also reads the drawer menu, with submenu items indented one level further. Nothing is
 * asserted; the printed lines are the whole result.
 */
package com.obmera.showseek;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toolbar;

import com.obmera.itemswipe.ItemViewActivity;
import com.obmera.itemswipe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher and prints what the first screen shows.
 * Not part of the test suite (surefire excludes it unless it is named with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // start() returns the controller after setup and an idle main looper, so the splash intent
        // has already been delivered and the layout is built.
        ItemViewActivity activity = StartedApp.start().get();
        // This is the framework Toolbar; the stub support Toolbar extends it, so a support Toolbar
        // in the layout passes this cast.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        System.out.println("== TV Shows ==");
        System.out.println("Title:      " + toolbar.getTitle());
        System.out.println("Subtitle:   " + toolbar.getSubtitle());
        System.out.println("Card:       " + text(activity, R.id.item));
        System.out.println("Extra info: " + text(activity, R.id.item_extra_info_section));
        System.out.println("Rating:     " + text(activity, R.id.item_rating));
        System.out.println("Comment:    " + text(activity, R.id.item_comment_bottom));

        // Titles come from the Menu rather than from the buttons, so items hidden on screen are
        // printed too.
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < bottom.size(); i++) {
            buttons.append(i > 0 ? " | " : "").append(bottom.getItem(i).getTitle());
        }
        System.out.println("Bottom bar: " + buttons);

        System.out.println("Drawer:");
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            MenuItem item = drawer.getItem(i);
            System.out.println("  " + item.getTitle());
            // Only one submenu level is walked; deeper items would not be printed.
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    System.out.println("    " + item.getSubMenu().getItem(j).getTitle());
                }
            }
        }
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static CharSequence text(ItemViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
