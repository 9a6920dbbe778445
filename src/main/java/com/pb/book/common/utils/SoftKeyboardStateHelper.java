/*
 * Infers whether the soft keyboard is showing from layout passes. The constructor registers the
 * helper as a global layout listener on the given root view. Each pass compares the window's
 * visible frame with the root view's height. A change of state notifies the registered listeners;
 * on show it passes the hidden height, which getKeyboardHeight then reports.
 */
package com.pb.book.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<OnSoftKeyboardListener> listeners = new LinkedList<OnSoftKeyboardListener>();

    private final View rootView;
    private int keyboardHeight;
    /**
     * Starts from the constructor's isOpen value and changes only in onGlobalLayout or
     * setKeyboardVisible.
     */
    private boolean keyboardVisible;

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    public SoftKeyboardStateHelper(View activityRootView, boolean isOpen) {
        rootView = activityRootView;
        keyboardVisible = isOpen;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // For example, a root height of 1920 and a visible frame from 0 to 1000 give a difference
        // of 920, which is above 640, so a hidden keyboard is reported as shown with height 920. A
        // difference of exactly 640 changes nothing in either direction.
        Rect r = new Rect();
        // get screen frame rectangle
        rootView.getWindowVisibleDisplayFrame(r);
        // get screen height
        int screenHeight = rootView.getRootView().getHeight();
        // calculate the height hidden by the keyboard
        int heightDifference = screenHeight - (r.bottom - r.top);

        // If more than 1/3 of the height is hidden, the keypad pops up.
        if (!keyboardVisible && heightDifference > screenHeight / 3) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDifference);
        } else if (keyboardVisible && heightDifference < screenHeight / 3) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    public void setKeyboardVisible(boolean visible) {
        // Changes the state without notifying listeners, so the next layout pass compares against
        // this value.
        keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int height) {
        // Kept after the keyboard hides, so getKeyboardHeight returns the last shown height.
        keyboardHeight = height;
        // Listeners must not add or remove listeners from inside a notification, because changing
        // the LinkedList while iterating makes its iterator throw ConcurrentModificationException.
        for (OnSoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (OnSoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface OnSoftKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

}
