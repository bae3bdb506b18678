/*
 * An Animation that sets the view's layout height on each frame, moving linearly from the height
 * at construction to the target, and requests layout so parents reflow around it.
 */
package com.veldedor.store.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from its present height to the given one (1 px to collapse).
 */
public class ExpandAnimation extends Animation {

    private View view;
    private int startHeight;
    private int targetHeight;

    public ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        // Read at construction, so the view must already be laid out; before layout getHeight() is
        // 0.
        this.startHeight = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
