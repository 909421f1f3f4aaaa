// Stand-in for the support library's android.support.v4.view.MenuCompat: hands on to Menu.
package android.support.v4.view;

import android.view.Menu;

public class MenuCompat {

    public static void setGroupDividerEnabled(Menu menu, boolean enabled) {
        menu.setGroupDividerEnabled(enabled);
    }
}
