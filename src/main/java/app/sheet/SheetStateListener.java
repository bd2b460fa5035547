package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import i3.x;

/**
 * Keeps the bottom sheet behavior and its hideable flag, both fixed at construction.
 */
public final class SheetStateListener implements x.a_2 {
    public final BottomSheetBehavior behavior;
    public final boolean hideable;

    public SheetStateListener(BottomSheetBehavior behavior, boolean hideable) {
        this.behavior = behavior;
        this.hideable = hideable;
    }
}
