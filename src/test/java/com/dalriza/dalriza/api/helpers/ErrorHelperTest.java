package com.dalriza.dalriza.api.helpers;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

public class ErrorHelperTest extends ServerTestBase {

    private static CallbackResult failInto(final AtomicReference<Object> failure) {
        return new CallbackResult().fail(new FailCallback() {
            @Override
            public void onFail(Exception ex, Object data) {
                failure.set(data);
            }
        });
    }

    @Test
    public void guestErrorKeepsTheDeviceToken() {
        String token = authorizeDevice();
        AtomicReference<Object> failure = new AtomicReference<>();
        AuthViewModel.profile(failInto(failure));

        idleUntil(() -> failure.get() != null);
        assertEquals("Not logged in", ErrorHelper.getError(((BaseResponse) failure.get()).getError()));
        assertEquals(token, User.getInstance().getToken());
    }
}
