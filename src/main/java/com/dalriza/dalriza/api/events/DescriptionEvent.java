/*
 * Event object carrying a single description string, set once at construction.
 */
package com.dalriza.dalriza.api.events;

public class DescriptionEvent {
    public String description;

    public DescriptionEvent(String description) {
        this.description = description;
    }
}
