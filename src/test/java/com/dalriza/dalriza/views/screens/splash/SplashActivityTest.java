/*
 * Starts the splash screen under four conditions: no stored token, a stored token, no network, and
 * a server that is down and then back. Each test checks whether the splash signs the device in,
 * opens the main screen or shows an error block. mainScreenOpened waits for the splash to finish,
 * checks that its next started intent names MainActivity, and returns that intent so the main
 * screen can be built from it.
 */
package com.dalriza.dalriza.views.screens.splash;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTestBase {

    /** Waits until the splash has opened its next screen and checks that it is the main screen. */
    private static Intent mainScreenOpened(SplashActivity splash) {
        // The splash finishes once it has started its next screen, so after this wait the started
        // intent can be read.
        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A fixed phone-sized screen and native graphics give the layout known sizes, which the check
     * on the title row's position relies on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startSignsInTheDeviceAndShowsTheHomeFeed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = mainScreenOpened(splash);
        assertNotNull(User.getInstance().getToken());

        // The main screen is built from the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View screen = main.getWindow().getDecorView();
        idleUntil(() -> shownText(screen, "First guitar chords") != null);
        // The feed stays at its top (no block below takes the focus and scrolls it): the first
        // block's title row is wholly in view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text's grandparent is taken as the block's title row; a top of 0 or more means the
        // row starts inside its parent, not above it.
        assertTrue(((View) shownText(screen, "EDITORIAL PICKS").getParent().getParent()).getTop() >= 0);
        // The categories must also have been loaded and saved during start-up.
        idleUntil(() -> !CategoriesPrefHelper.load().getCategories().isEmpty());
    }

    @Test
    public void storedTokenOpensTheMainScreenWithoutSigningInAgain() {
        // A token is stored before the splash starts. The splash is already finishing right after
        // setup, with no idling, and the token it leaves is the stored one.
        String token = authorizeDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        mainScreenOpened(splash);
        assertEquals(token, User.getInstance().getToken());
    }

    @Test
    public void offlineShowsTheNoConnectionBlockWithoutCallingTheServer() {
        ConnectivityManager connectivity = (ConnectivityManager) MCApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a disconnected Wi-Fi network, so the device appears offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.no_connection).getVisibility());
        // Pull to refresh stays enabled while the no-connection block is shown.
        assertTrue(splash.findViewById(R.id.refreshLayout).isEnabled());
        assertFalse(splash.isFinishing());
        // A null token shows that no sign-in took place.
        assertNull(User.getInstance().getToken());
    }

    @Test
    public void unreachableServerShowsTheErrorBlockAndPullRetries() throws Exception {
        // With the server down, the splash must show the server error block and not the
        // no-connection block.
        setServerDown(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = splash.findViewById(R.id.no_connect_server);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.no_connection).getVisibility());
        assertFalse(splash.isFinishing());

        setServerDown(false);
        // With the server back, a single pull makes the splash retry and open the main screen.
        pull((SwipeRefreshLayout) splash.findViewById(R.id.refreshLayout));
        mainScreenOpened(splash);
        assertNotNull(User.getInstance().getToken());
    }
}
