// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseAnimation (3.x is not on Maven Central).
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] animators(View view);
}
