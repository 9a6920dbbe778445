/*
 * Event object that carries updated intro text in a public field.
 */
package com.pb.book.personalcenter.event;

public class IntroUpdateEvent {
    public String text;

    public IntroUpdateEvent(String text) {
        this.text = text;
    }
}
