/*
 * Runnable that acts directly on the package-visible state of one StateController when run.
 */
package cn.zalretro.adsuyi.internal.ad;

/**
 * Clears the owner's pending flag, then updates it with {@code true}.
 */
class ResetTask implements Runnable {

    final StateController owner;

    ResetTask(StateController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cleared first so that update(true) already sees pending as false.
        owner.pending = false;
        owner.update(true);
    }
}
