/*
 * An event that turns volume control on or off.
 */
package com.pb.book.reader.event;

public class VolumeControlEvent {
    public boolean enabled;

    public VolumeControlEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
