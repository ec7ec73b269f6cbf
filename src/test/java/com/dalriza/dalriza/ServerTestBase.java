package com.dalriza.dalriza;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;
import com.dalriza.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // Reloads the seed and any stub.seed set so far; serverBackUp clears that property after
        // each test.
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
        // Up to 3000 rounds with a 10 ms pause each: 3000 × 10 ms = 30 s.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Real time passes here so OkHttp's threads can answer; no pause once the condition
            // holds.
            if (!condition.getAsBoolean()) LockSupport.parkNanos(10_000_000L);
        }
        // A last check, so a condition met in the final round still passes.
        assertTrue("condition not met within 30 s", condition.getAsBoolean());
    }

    /** Calls a view model with a callback whose done and fail both keep their data ("failed" for none); waits and returns it. */
    protected static Object answer(Consumer<CallbackResult> call) {
        // Stays null until a callback sets it; a done with null data is never seen, and the wait
        // fails after 30 s.
        final AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new CallbackResult().done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object data) {
                answer.set(data);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object data) {
                // "failed" lets a failure without data still end the wait.
                answer.set(data != null ? data : "failed");
            }
        }));
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** Gets a device token from the server and stores it as the splash screen does; returns it. */
    protected static String authorizeDevice() {
        // A failed auth answers its data or "failed", so this cast fails rather than storing a
        // token.
        AuthResult result = (AuthResult) answer(callback -> AuthViewModel.auth("test-device", callback));
        User.getInstance().auth(result.token, result.allowAdultContent);
        return result.token;
    }

    /** Authorizes the device and logs in as LoginFragment does, then waits for the profile to load. */
    protected static void loginAs(String email, String password) {
        authorizeDevice();
        // The login answer is not checked; its credentials are stored next.
        answer(callback -> AuthViewModel.login(email, password, callback));
        User.getInstance().login(email, password);
        User.getProfileInfo(true);
        // Waits for a non-empty username, the sign that the profile answer has arrived.
        idleUntil(() -> User.getInstance().getUsername() != null && !User.getInstance().getUsername().isEmpty());
    }

    /**
     * Static, as setServerDown is; serverBackUp restores the URL only when a test took the server
     * down.
     */
    private static boolean serverDown;

    /**
     * Points the app's API client at a local port where nothing listens (the server can't be
     * reached) or, with false, back at the stand-in server.
     */
    protected static void setServerDown(boolean down) throws Exception {
        String url = ApiServer.start();
        if (down) {
            // Port 0 gets a free port; closing the socket before use leaves nothing listening
            // there, so connections are refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort();
            }
        }
        System.setProperty("dalriza.api.url", url);
        // The cached HttpHelper would keep the old URL; clearing it lets the next call build a
        // client against the property set above.
        Field instance = HttpHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        serverDown = down;
    }

    /** Reloads the server with a copy of stubs/server/seed.json changed by the edit, for this test only. */
    protected static void seedWith(Consumer<JsonObject> edit) throws Exception {
        // A relative path, so tests must run from the module folder that holds stubs/.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        // The copy lasts until the JVM exits; the property pointing at it is cleared after each
        // test.
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Set before reset so the reload reads the edited copy.
        System.setProperty("stub.seed", file.getPath());
        ApiServer.reset();
    }

    /** Starts MainActivity as the splash screen does, authorizing the device first unless it has a token. */
    protected MainActivity startMain() {
        if (User.getInstance().getToken() == null) authorizeDevice();
        // setup creates, starts and resumes the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** Hands the MainActivity intent the app started last to the running MainActivity (it is singleTask). */
    protected Intent followIntent() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Delivers the intent to the running activity instead of starting another, as singleTask
        // does.
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Waits for the app to restart at the splash screen, logged out and without a token; returns that intent. */
    protected static Intent restartAtSplash() {
        AtomicReference<Intent> restart = new AtomicReference<>();
        // updateAndGet keeps the first intent found, since getNextStartedActivity removes what it
        // answers. The restart is read from the application's own shadow.
        idleUntil(() -> restart.updateAndGet(i -> i != null ? i : shadowOf(MCApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), restart.get().getComponent().getClassName());
        assertFalse(User.getInstance().isLogged());
        assertNull(User.getInstance().getToken());
        return restart.get();
    }

    /** The screen pushed over the main tabs (channel, categories, search...), or null. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the pushed screen's selected tab page. */
    protected View page() {
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        // The fragment's view is null until the page is built; clickTab waits for that.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Selects a tab of the pushed screen by clicking its title; waits for its page. */
    protected void clickTab(String title) {
        click(shownText(screen().getView().findViewById(R.id.tab_layout), title));
        // The tab title must be shown, or click is handed null.
        idleUntil(() -> page() != null);
    }

    /** Clicks the view, or the nearest view around it that takes clicks. */
    protected static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Waits until the app's HTTP client has no call running and the main looper has delivered
     * every answer, so that no answer of this test lands in the next one; then closes the main
     * screen (its fragments leave the event bus) and brings the plain server back.
     */
    @After
    public void serverBackUp() throws Exception {
        Field instance = HttpHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        HttpHelper helper = (HttpHelper) instance.get(null);
        if (helper != null) {
            Field retrofit = HttpHelper.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            // The Retrofit call factory is the OkHttpClient whose dispatcher counts running calls.
            OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(helper)).callFactory();
            // Both are needed: a finished call may still have its answer waiting on the looper.
            idleUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        }
        // controller is null when the test never called startMain.
        if (controller != null) controller.pause().stop().destroy();
        if (serverDown) setServerDown(false);
        // Without this, the next test's reset would load this test's edited seed.
        System.clearProperty("stub.seed");
    }

    /** The shown view of the main screen whose text is the given text; null if none. */
    protected TextView findText(String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView under the view with exactly this text, or null. */
    protected static TextView shownText(View view, String text) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) return null;
        // Exact text only; contentEquals compares characters, so spans in the shown text don't
        // matter.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // Depth-first, so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The list of the popup window shown last (a dropdown or a ⋮ menu). */
    protected static ListView popupList() {
        // Follows first children down to a ListView; a content view without one on that path ends
        // in a failed cast.
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        return (ListView) view;
    }

    /** The titles of the items of the popup menu shown last. */
    protected static List<String> popupTitles() {
        List<String> titles = new ArrayList<>();
        // Items must be MenuItems, so this works on ⋮ menus but not on dropdowns.
        for (int i = 0; i < popupList().getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) popupList().getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** The ⋮ (ivMenu on video cards, menu on gallery cards) of the smallest shown group with this title; null if none. */
    protected static View menuOf(View view, String title) {
        // Children are searched first, so the innermost group holding both a ⋮ and the title wins.
        if (!view.isShown() || !(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuOf(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        // ivMenu is taken over menu when a group has both.
        View menu = view.findViewById(R.id.ivMenu) != null ? view.findViewById(R.id.ivMenu) : view.findViewById(R.id.menu);
        return menu != null && shownText(view, title) != null ? menu : null;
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
        // Twelve moves 50 px apart, ending 600 px below the touch-down point.
        for (int y = 50; y <= 600; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 600, 0));
        // Refreshing is on only when the layout took the gesture; otherwise the listener is not
        // called.
        if (layout.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }

    /** Pulls to refresh while the server can't be reached; checks that pulling stays on after the failure. */
    protected static void pullFailsAndStaysOn(SwipeRefreshLayout layout) throws Exception {
        setServerDown(true);
        pull(layout);
        // The failed refresh must end the spinner before the enabled state is checked.
        idleUntil(() -> !layout.isRefreshing());
        assertTrue("pull-to-refresh turned off by a failed refresh", layout.isEnabled());
        setServerDown(false);
    }
}
