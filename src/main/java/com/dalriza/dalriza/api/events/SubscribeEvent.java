/*
 * Event carrying one user name string, assigned once by its constructor.
 */
package com.dalriza.dalriza.api.events;

public class SubscribeEvent {
   public String userName;

    public SubscribeEvent(String userName) {
        this.userName = userName;
    }

}
