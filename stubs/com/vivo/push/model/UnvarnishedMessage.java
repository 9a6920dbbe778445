// Stand-in for the vivo push SDK's pass-through message (vendor AAR, not on Maven Central).
package com.vivo.push.model;

public class UnvarnishedMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
