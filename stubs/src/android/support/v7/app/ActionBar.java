// Stand-in for the support library's android.support.v7.app.ActionBar:
// a thin wrapper handing calls on to a framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public CharSequence getSubtitle() {
        return bar.getSubtitle();
    }
}
