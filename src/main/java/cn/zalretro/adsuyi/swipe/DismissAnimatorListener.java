/*
 * Finishes a dismiss animation by turning touch handling back on and telling the view's listener
 * how the dismissal happened.
 */
package cn.zalretro.adsuyi.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissAnimatorListener extends AnimatorListenerAdapter {
    final NoticeView owner;
    final boolean autoDismiss;

    DismissAnimatorListener(final NoticeView owner, final boolean autoDismiss) {
        this.owner = owner;
        this.autoDismiss = autoDismiss;
    }

    @Override public void onAnimationEnd(final Animator animation) {
        // Re-enables the touch handling that startDismissAnimation turned off before the animation
        // started.
        owner.touchEnabled = true;
        if (owner.getNotificationListener() != null) {
            // autoDismiss is true when the ten-second timer started the swipe and false when the
            // user dragged the view past the threshold.
            if (autoDismiss) {
                owner.getNotificationListener().onAutoDismiss();
            } else {
                owner.getNotificationListener().onManuallyDismiss();
            }
        }
    }
}
