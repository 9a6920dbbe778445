/*
 * Runnable posted on NoticeView's handler that starts the automatic upward dismissal when its
 * delay expires.
 */
package cn.zalretro.adsuyi.swipe;

class AutoDismissTask implements Runnable {
    final NoticeView owner;

    AutoDismissTask(final NoticeView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.beginAutoDismiss();
    }
}
