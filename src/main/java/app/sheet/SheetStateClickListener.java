/*
 * Accessibility command that moves a BottomSheetBehavior to one fixed state each time it is
 * performed and always reports the action as handled.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Moves the bottom sheet to the given state when performed.
 */
public final class SheetStateClickListener implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    /**
     * Passed straight to setState, so it must be one of BottomSheetBehavior's state constants.
     */
    public final int state;

    public SheetStateClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view, CommandArguments arguments) {
        behavior.setState(state);
        // Returning true tells the accessibility framework the action was handled.
        return true;
    }
}
