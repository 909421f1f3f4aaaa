// Stand-in for the design library's android.support.design.widget.BottomNavigationView:
// a horizontal LinearLayout with one text+icon button per item of the menu named by app:menu.
package android.support.design.widget;

import android.content.Context;
import android.os.Parcelable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.MenuPresenter;
import com.android.internal.view.menu.MenuView;
import com.android.internal.view.menu.SubMenuBuilder;

public class BottomNavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        // Only app:menu is read here; item colours and other design-library attributes in the
        // layout are ignored.
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "menu", 0);
        if (menuRes != 0) {
            // Any number of items is inflated, while the design library's bottom menu throws once
            // a sixth item is added.
            new MenuInflater(context).inflate(menuRes, menu);
        }
        ((MenuBuilder) menu).addMenuPresenter(presenter);
        refreshButtons();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    // Told by the menu whenever an item's title, icon or visibility changes.
    private final MenuPresenter presenter = new MenuPresenter() {
        public void initForMenu(Context context, MenuBuilder menu) {}
        public MenuView getMenuView(ViewGroup root) { return null; }
        public void updateMenuView(boolean cleared) { refreshButtons(); }
        public void setCallback(Callback callback) {}
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) { return false; }
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}
        public boolean flagActionItems() { return false; }
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
        public int getId() { return 0; }
        public Parcelable onSaveInstanceState() { return null; }
        public void onRestoreInstanceState(Parcelable state) {}
    };

    // Brings the buttons in line with the menu items' current titles, icons and visibility.
    private void refreshButtons() {
        if (getChildCount() != menu.size()) {
            removeAllViews();
            for (int i = 0; i < menu.size(); i++) {
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setTextSize(12);
                button.setOnClickListener(v -> {
                    int index = indexOfChild(v);
                    // The listener's return value is ignored and no item gets checked, unlike the
                    // design library, which marks the clicked item selected when the listener
                    // returns true.
                    if (listener != null && index >= 0 && index < menu.size()) {
                        listener.onNavigationItemSelected(menu.getItem(index));
                    }
                });
                addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView button = (TextView) getChildAt(i);
            CharSequence title = item.getTitle() == null ? "" : item.getTitle();
            if (!TextUtils.equals(button.getText(), title)) {
                button.setText(title);
            }
            Drawable icon = item.getIcon();
            if (button.getCompoundDrawables()[1] != icon) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            int visibility = item.isVisible() ? VISIBLE : GONE;
            if (button.getVisibility() != visibility) {
                button.setVisibility(visibility);
            }
        }
    }
}
