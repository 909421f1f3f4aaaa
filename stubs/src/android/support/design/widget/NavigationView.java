// Stand-in for the design library's android.support.design.widget.NavigationView: a FrameLayout
// with exactly one child (a ScrollView) listing its framework Menu as rows of text and icon.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;
    private ColorStateList textColor;
    private ColorStateList iconTint;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The menu starts empty because app:menu and app:headerLayout are not read, unlike the
        // design library, which inflates both from the layout.
        menu = new PopupMenu(context, this).getMenu();
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        addView(scroll);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setClickable(true);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        rebuildRows();
    }

    public void setItemIconTintList(ColorStateList tint) {
        this.iconTint = tint;
        rebuildRows();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rebuildRows();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            rebuildRows();
        }
    }

    /**
     * Rows follow the menu only when rebuilt here (on attach, on becoming visible, or from a
     * colour setter), not on every menu change as in the design library.
     */
    private void rebuildRows() {
        if (rows == null) {
            return; // called from the superclass constructor
        }
        rows.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            rows.addView(row(item, !item.hasSubMenu()));
            if (item.hasSubMenu()) {
                SubMenu sub = item.getSubMenu();
                for (int j = 0; j < sub.size(); j++) {
                    if (sub.getItem(j).isVisible()) {
                        rows.addView(row(sub.getItem(j), true));
                    }
                }
            }
        }
    }

    private TextView row(MenuItem item, boolean selectable) {
        TextView row = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setMinHeight(pad * 3);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(pad);
        row.setText(item.getTitle());
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
        int[] state = item.isChecked()
                ? new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}
                : new int[] {android.R.attr.state_enabled};
        if (textColor != null) {
            row.setTextColor(textColor.getColorForState(state, textColor.getDefaultColor()));
        }
        if (iconTint != null) {
            row.setCompoundDrawableTintList(ColorStateList.valueOf(
                    iconTint.getColorForState(state, iconTint.getDefaultColor())));
        }
        if (selectable) {
            row.setOnClickListener(v -> {
                // The return value is ignored and the item stays unchecked, whereas the design
                // library checks a checkable item when the listener returns true.
                if (listener != null) {
                    listener.onNavigationItemSelected(item);
                }
            });
        }
        return row;
    }
}
