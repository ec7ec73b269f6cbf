/*
 * Constructing this event calls init on the shared User instance, so creating it has that side
 * effect before anyone receives it.
 */
package com.dalriza.dalriza.api.events;

import com.dalriza.dalriza.models.User;

public class UpdateProfileInfo {

    public UpdateProfileInfo() {
        User.getInstance().init();
    }
}
