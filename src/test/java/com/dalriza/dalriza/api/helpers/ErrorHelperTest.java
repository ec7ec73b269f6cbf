/*
 * Checks that a device authorized as a guest, asking for the profile, gets an error that
 * ErrorHelper shows as "Not logged in", while its device token stays stored.
 */
package com.dalriza.dalriza.api.helpers;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ErrorHelperTest extends ServerTestBase {

    @Test
    public void guestErrorKeepsTheDeviceToken() {
        String token = authorizeDevice();
        // answer keeps the failure's data, so the server's error reply comes back here as a
        // BaseResponse.
        BaseResponse failure = (BaseResponse) answer(AuthViewModel::profile);
        assertEquals("Not logged in", ErrorHelper.getError(failure.getError()));
        assertEquals(token, User.getInstance().getToken());
    }
}
