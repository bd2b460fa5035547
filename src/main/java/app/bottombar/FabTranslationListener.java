package app.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The offset is fixed when this listener is made. Each callback sets the button's X translation
 * from bottomBar.A for that same offset.
 */
public final class FabTranslationListener extends FloatingActionButton.a_2 {

    public final BottomAppBar bottomBar;
    public final int offset;

    public FabTranslationListener(BottomAppBar bottomBar, int offset) {
        super();
        this.bottomBar = bottomBar;
        this.offset = offset;
    }

    @Override
    public final void a(FloatingActionButton fab) {

        fab.setTranslationX(bottomBar.A(offset));

        // Passes an empty callback together with true.
        fab.m(new FloatingActionButton.a_2() {

            @Override
            public final void b() {
                // Nothing to do once the button is shown again.
            }

        }, true);
    }
}
