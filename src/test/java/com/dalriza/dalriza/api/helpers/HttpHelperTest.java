/*
 * Checks that after the stored token is swapped for a stale one, starting the main screen ends
 * logged out at the splash screen.
 */
package com.dalriza.dalriza.api.helpers;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;

import org.junit.Test;

public class HttpHelperTest extends ServerTestBase {

    @Test
    public void badTokenLogsOutAndRestartsAtTheSplash() {
        loginAs("carol@example.com", "secret3");
        User.getInstance().auth("stale", true);
        startMain();
        restartAtSplash();
    }
}
