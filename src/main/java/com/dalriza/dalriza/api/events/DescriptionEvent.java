package com.dalriza.dalriza.api.events;

/**
 * Event carrying a description text.
 */
public class DescriptionEvent {
    public String string;

    public DescriptionEvent(String string) {
        this.string = string;
    }
}
