package com.dalriza.dalriza.views.screens.menu;

import android.content.Intent;
import android.view.View;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;
import com.dalriza.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends ServerTestBase {

    @Test
    public void logoutClearsTheUserAndSignsInAsADeviceAgain() {
        loginAs("bob@example.com", "secret2");
        String token = User.getInstance().getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish loading, so no request of it is left to answer after logout.
        idleUntil(() -> AppHost.feedShown(main.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_logout).getVisibility());
        main.findViewById(R.id.menu_logout).performClick();
        AtomicReference<Intent> restart = new AtomicReference<>();
        idleUntil(() -> restart.updateAndGet(i -> i != null ? i : shadowOf(MCApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), restart.get().getComponent().getClassName());
        assertFalse(User.getInstance().isLogged());
        assertNull(User.getInstance().getToken());
        Robolectric.buildActivity(SplashActivity.class, restart.get()).setup();
        idleUntil(() -> User.getInstance().getToken() != null);
        assertNotEquals(token, User.getInstance().getToken());
    }
}
