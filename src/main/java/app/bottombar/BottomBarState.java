/*
 * Extends Material's edge treatment with five public float fields, none of which the shown code
 * reads or writes.
 */
package app.bottombar;

import com.google.android.material.shape.EdgeTreatment;

public final class BottomBarState extends EdgeTreatment implements Cloneable {

    public float endValue;
    public float startValue;
    public float cradleOffset;
    public float endCorner;
    public float startCorner;
}
