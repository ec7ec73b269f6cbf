package com.dalriza.dalriza.api.helpers;

import android.content.Intent;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HttpHelperTest extends ServerTestBase {

    @Test
    public void badTokenLogsOutAndRestartsAtTheSplash() {
        loginAs("carol@example.com", "secret3");
        User.getInstance().auth("stale", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> restart = new AtomicReference<>();
        idleUntil(() -> restart.updateAndGet(i -> i != null ? i : shadowOf(MCApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), restart.get().getComponent().getClassName());
        assertFalse(User.getInstance().isLogged());
        assertNull(User.getInstance().getToken());
    }
}
