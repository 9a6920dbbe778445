/*
 * Event object carrying one night-mode flag, enabled, set at construction.
 */
package com.pb.book.common.utils;

public class NightModeChangeEvent {
    public boolean enabled;

    public NightModeChangeEvent(boolean enabled){
        this.enabled = enabled;
    }
}
