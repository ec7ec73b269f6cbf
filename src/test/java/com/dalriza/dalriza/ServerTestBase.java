package com.dalriza.dalriza;

import android.os.Looper;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.stub.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of tests that reach the stand-in API server (stubs/server) through the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /** Starts the shared server if needed, reloads its seed, and logs the app's user out (no token). */
    @Before
    public void resetServerAndUser() {
        ApiServer.reset();
        User.logout();
    }

    /** Runs the main looper (where HTTP callbacks arrive) until the condition holds; fails after 10 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) LockSupport.parkNanos(10_000_000L);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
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
}
