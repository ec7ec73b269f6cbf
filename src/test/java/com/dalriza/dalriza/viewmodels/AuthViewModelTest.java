package com.dalriza.dalriza.viewmodels;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.response.AuthResult;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AuthViewModelTest extends ServerTestBase {

    @Test
    public void deviceAuthBringsBackAToken() {
        final AtomicReference<AuthResult> result = new AtomicReference<>();
        AuthViewModel.auth("device-42", new CallbackResult().done(new DoneCallback<AuthResult>() {
            @Override
            public void onDone(AuthResult data) {
                result.set(data);
            }
        }));

        idleUntil(() -> result.get() != null);
        assertTrue(result.get().token.length() > 0);
        assertNull(result.get().error);
    }
}
