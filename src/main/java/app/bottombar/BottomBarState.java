package app.bottombar;

import app.shape.EdgeShape;

/**
 * Every field is public and mutable, and each starts at 0f.
 */
public final class BottomBarState extends EdgeShape implements Cloneable {

    public float endValue;
    public float startValue;
    public float cradleOffset;
    public float endCorner;
    public float startCorner;
}
