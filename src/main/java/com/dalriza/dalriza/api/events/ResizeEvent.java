package com.dalriza.dalriza.api.events;

/**
 * @class ResizeEvent
 * @brief Resize Event
 */
public class ResizeEvent {
    /**
     * Height carried by the resize event.
     */
    public int h = 0;

    public ResizeEvent(int h) {
        this.h = h;
    }
}
