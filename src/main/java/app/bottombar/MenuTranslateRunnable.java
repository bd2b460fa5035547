package app.bottombar;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Sets the menu's X translation from bottomBar.z using values captured at construction. It may run
 * at once or be posted to menuView.
 */
public final class MenuTranslateRunnable implements Runnable {

    public final BottomAppBar bottomBar;
    public final ActionMenuView menuView;
    public final int offset;
    public final boolean animate;

    public MenuTranslateRunnable(BottomAppBar bottomBar, ActionMenuView menuView, int offset, boolean animate) {
        this.bottomBar = bottomBar;
        this.menuView = menuView;
        this.offset = offset;
        this.animate = animate;
    }

    @Override
    public final void run() {
        menuView.setTranslationX(bottomBar.z(menuView, offset, animate));
    }
}
