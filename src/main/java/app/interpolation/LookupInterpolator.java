/*
 * Turns an animation fraction into an output by linear interpolation between evenly spaced samples
 * in a table that subclasses supply.
 */
package app.interpolation;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // Clamping to length minus two keeps position + 1 in range. For example, with five values
        // and input 0.6, 0.6 * 4 = 2.4 gives position 2, diff 0.1 and weight 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float quantizedCurrentCount = position * step;

        float diff = input - quantizedCurrentCount;

        float weight = diff / step;

        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
