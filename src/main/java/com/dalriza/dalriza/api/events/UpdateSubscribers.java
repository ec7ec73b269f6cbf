/*
 * Empty marker event with no data; only its type is meaningful.
 */
package com.dalriza.dalriza.api.events;

public class UpdateSubscribers {

    public UpdateSubscribers() {
    }
}
