package com.dalriza.dalriza;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of tests that reach the stand-in API server (stubs/server) through the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Starts the shared server if needed, reloads its seed, and logs the app's user out (no token).
     * Also empties the support library's static snackbar queue (Robolectric drops its pending
     * timeouts between tests, so a message left up by an earlier test would hold back later ones)
     * and starts a new default event bus, so screens of earlier tests receive no events.
     */
    @Before
    public void resetServerAndUser() throws Exception {
        ApiServer.reset();
        User.logout();
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper (where HTTP callbacks arrive) until the condition holds; fails after 30 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) LockSupport.parkNanos(10_000_000L);
        }
        assertTrue("condition not met within 30 s", condition.getAsBoolean());
    }

    /** Gets a device token from the server and stores it as the splash screen does; returns it. */
    protected static String authorizeDevice() {
        final AtomicReference<AuthResult> result = new AtomicReference<>();
        AuthViewModel.auth("test-device", new CallbackResult().done(new DoneCallback<AuthResult>() {
            @Override
            public void onDone(AuthResult data) {
                result.set(data);
            }
        }));
        idleUntil(() -> result.get() != null);
        User.getInstance().auth(result.get().token, result.get().allowAdultContent);
        return result.get().token;
    }

    /** Authorizes the device and logs in as LoginFragment does, then waits for the profile to load. */
    protected static void loginAs(String email, String password) {
        authorizeDevice();
        final AtomicReference<Object> done = new AtomicReference<>();
        AuthViewModel.login(email, password, new CallbackResult().done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object data) {
                done.set(data);
            }
        }));
        idleUntil(() -> done.get() != null);
        User.getInstance().login(email, password);
        User.getProfileInfo(true);
        idleUntil(() -> User.getInstance().getUsername() != null && !User.getInstance().getUsername().isEmpty());
    }

    private static boolean serverDown;

    /**
     * Points the app's API client at a local port where nothing listens (the server can't be
     * reached) or, with false, back at the stand-in server.
     */
    protected static void setServerDown(boolean down) throws Exception {
        String url = ApiServer.start();
        if (down) {
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort();
            }
        }
        System.setProperty("dalriza.api.url", url);
        Field instance = HttpHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        serverDown = down;
    }

    /** Reloads the server with a copy of stubs/server/seed.json changed by the edit, for this test only. */
    protected static void seedWith(Consumer<JsonObject> edit) throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", file.getPath());
        ApiServer.reset();
    }

    /** Starts MainActivity as the splash screen does. */
    protected MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** Hands the MainActivity intent the app started last to the running MainActivity (it is singleTask). */
    protected Intent followIntent() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Closes the main screen (its fragments leave the event bus) and brings the plain server back. */
    @After
    public void serverBackUp() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (serverDown) setServerDown(false);
        System.clearProperty("stub.seed");
    }

    /** The shown view of the main screen whose text is the given text; null if none. */
    protected TextView findText(String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView under the view with exactly this text, or null. */
    protected static TextView shownText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list of the popup window shown last (a dropdown or a ⋮ menu). */
    protected static ListView popupList() {
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        return (ListView) view;
    }

    /**
     * Drags down across the pull-to-refresh layout as a user does; when the layout takes the
     * gesture (it is enabled and its list is at the top), calls its listener as the end of the
     * spinner's animation does (animations don't run here).
     */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int y = 50; y <= 600; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 600, 0));
        if (layout.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }
}
