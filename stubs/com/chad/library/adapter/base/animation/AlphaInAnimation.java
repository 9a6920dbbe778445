// Stand-in for BaseRecyclerViewAdapterHelper 3.x's AlphaInAnimation (3.x is not on Maven Central):
// an item fades in when it first appears.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AlphaInAnimation implements BaseAnimation {
    private static final float DEFAULT_ALPHA_FROM = 0f;
    private final float from;

    public AlphaInAnimation() {
        this(DEFAULT_ALPHA_FROM);
    }

    public AlphaInAnimation(float from) {
        this.from = from;
    }

    @Override
    public Animator[] animators(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, 1f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return new Animator[]{animator};
    }
}
