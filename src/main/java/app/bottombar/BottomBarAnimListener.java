package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Animator also calls onAnimationEnd after a cancel. So S is cleared whether the animation
 * finishes or is cancelled.
 */
public final class BottomBarAnimListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomBar;

    public BottomBarAnimListener(BottomAppBar bottomBar) {
        super();
        this.bottomBar = bottomBar;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Nothing to do when the animation starts.
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        bottomBar.S = null;
    }
}
