/*
 * Checks that the side menu's logout drops the signed-in user's token and that a splash screen
 * started afterwards signs the device in again with a different token. The order matters: log in,
 * wait for the main screen to load, log out, then start the splash.
 */
package com.dalriza.dalriza.views.screens.menu;

import android.view.View;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class MenuFragmentTest extends ServerTestBase {

    @Test
    public void logoutClearsTheUserAndSignsInAsADeviceAgain() {
        loginAs("bob@example.com", "secret2");
        // Kept for the last assertion, which needs the token after logout to differ from this one.
        String token = User.getInstance().getToken();
        startMain();
        // Lets the main screen finish loading, so no request of it is left to answer after logout.
        idleUntil(() -> findText("First guitar chords") != null);
        // The logout item must be visible for the logged-in user before it is tapped.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_logout).getVisibility());
        activity.findViewById(R.id.menu_logout).performClick();
        // Starts the splash with the intent built by restartAtSplash, as the app would restart
        // after logout.
        Robolectric.buildActivity(SplashActivity.class, restartAtSplash()).setup();
        // Waits until a token is set again before the two tokens are compared.
        idleUntil(() -> User.getInstance().getToken() != null);
        assertNotEquals(token, User.getInstance().getToken());
    }
}
