package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Menu;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Animator calls onAnimationEnd even after onAnimationCancel. The cancelled flag makes a cancelled
 * run skip the menu rebuild and the translation.
 */
public final class MenuAnimationListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomBar;
    public final ActionMenuView menuView;
    public final int offset;
    public final boolean animate;
    public boolean cancelled;

    public MenuAnimationListener(BottomAppBar bottomBar, ActionMenuView menuView, int offset, boolean animate) {
        super();
        this.bottomBar = bottomBar;
        this.menuView = menuView;
        this.offset = offset;
        this.animate = animate;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!cancelled) {

            boolean menuCleared = false;

            final int n = bottomBar.W;

            // W is reset to 0 before rebuilding, so a pending value is used only once.
            if (n != 0) {
                bottomBar.W = 0;
                final Menu menu = bottomBar.getMenu();
                menu.clear();
                bottomBar.n(n);
                menuCleared = true;
            }

            Runnable runnable = new MenuTranslateRunnable(bottomBar, menuView, offset, animate);

            // After the menu is rebuilt, the translation is posted to a later main-thread turn
            // instead of running inside this callback.
            if (menuCleared) {
                menuView.post(runnable);
            }
            else {
                runnable.run();
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }
}
