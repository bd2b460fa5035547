package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import j0.f_2;

/**
 * Moves the bottom sheet to the given state when performed.
 */
public final class SheetStateClickListener implements f_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetStateClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean a(View view) {
        // Passes the state fixed at construction every time, then always returns true for any
        // state value.
        behavior.B(state);
        return true;
    }
}
