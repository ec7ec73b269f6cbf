/*
 * Tests AuthActivity against the test server from ServerTestBase. The screen is reached either
 * from the guest's side menu or, when no test has opened it yet, built directly by page after
 * authorizeDevice. page switches the ViewPager to login (0) or signup (1) and idles the main
 * looper so the current fragment's view exists. fill and fillSignup type into that view and return
 * it so a click can follow. The tests cover local validation toasts and error labels, the server's
 * own error texts, and that a successful login or signup does not leave the typed password in
 * pref_main.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login and signup screen: the jobs through the menu, then the checks of its forms.
 */
public class AuthActivityTest extends ServerTestBase {

    /**
     * Set by openFromMenu or lazily by page, then shared by the helpers and the assertions.
     */
    private AuthActivity auth;

    /** Opens the login screen from the guest's side menu. */
    private void openFromMenu() {
        MainActivity main = startMain();
        // Checks that the guest menu shows the login entry before clicking it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_login).getVisibility());
        main.findViewById(R.id.menu_login).performClick();
        // Builds AuthActivity from the intent the main screen started, so any extras it sent are
        // kept.
        auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Shows the tab at the position (0 login, 1 signup) and returns its page. */
    private View page(int position) {
        // With no screen yet, the device is authorized first and the activity is built without an
        // intent.
        if (auth == null) {
            authorizeDevice();
            auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        }
        AuthTabFragment tabs = (AuthTabFragment) auth.getSupportFragmentManager().findFragmentById(R.id.container);
        // Passing false skips the page animation; idling then lets the fragment attach before
        // getCurrentFragment is read.
        tabs.mViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.getCurrentFragment().getView();
    }

    private static View fill(View page, String email, String password) {
        ((TextView) page.findViewById(R.id.etEmail)).setText(email);
        ((TextView) page.findViewById(R.id.etPassword)).setText(password);
        return page;
    }

    private static View fillSignup(String email, String password, String confirm, String channel, View page) {
        fill(page, email, password);
        ((TextView) page.findViewById(R.id.etConfirmPassword)).setText(confirm);
        ((TextView) page.findViewById(R.id.etChannelName)).setText(channel);
        return page;
    }

    /** Clicks the page's submit button and returns the toast it showed. */
    private static String toastOnSubmit(View page) {
        // Counting toasts before and after stops an earlier toast from passing the check; exactly
        // one new toast must appear.
        int shown = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // A hidden label returns null, so callers can assert that an error is absent with
        // assertNull.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** True when the app's stored settings hold this password as it was typed. */
    private boolean keepsPassword(String password) {
        // Looks for the raw password among all values stored in pref_main, whatever their keys.
        return auth.getSharedPreferences("pref_main", Context.MODE_PRIVATE).getAll().containsValue(password);
    }

    @Test
    public void loginFromTheMenu() {
        openFromMenu();
        fill(page(0), "alice@example.com", "secret1").findViewById(R.id.btn_login).performClick();
        idleUntil(() -> auth.isFinishing() && "alice".equals(User.getInstance().getUsername()));
        assertTrue(User.getInstance().isLogged());
        assertFalse(keepsPassword("secret1"));
    }

    @Test
    public void loginSendsThePasswordInTheBodyNotTheUrl() throws Exception {
        View login = fill(page(0), "alice@example.com", "secret1");
        // The request is pointed through the dalriza.api.url property at a local ServerSocket;
        // port 0 lets the system pick a free port. This way the raw first line of the request can
        // be read.
        setServerDown(true);
        try (ServerSocket server = new ServerSocket(0)) {
            // A 30-second accept timeout keeps the test from hanging if no request arrives.
            server.setSoTimeout(30_000);
            System.setProperty("dalriza.api.url", "http://127.0.0.1:" + server.getLocalPort());
            login.findViewById(R.id.btn_login).performClick();
            try (Socket request = server.accept()) {
                // A POST whose path ends at /authentication/login shows the credentials are not in
                // the query string.
                assertEquals("POST /authentication/login HTTP/1.1",
                        new BufferedReader(new InputStreamReader(request.getInputStream())).readLine());
            }
        }
    }

    @Test
    public void closingWhileTheLoginIsSentStillLogsIn() {
        authorizeDevice();
        ActivityController<AuthActivity> screen = Robolectric.buildActivity(AuthActivity.class).setup();
        auth = screen.get();
        View login = fill(page(0), "alice@example.com", "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Closing and destroying the screen right after sending must not cancel the login; the
        // user still ends up logged in once the reply is handled.
        login.findViewById(R.id.btn_close).performClick();
        screen.pause().stop().destroy();
        idleUntil(() -> "alice".equals(User.getInstance().getUsername()));
        assertTrue(User.getInstance().isLogged());
    }

    @Test
    public void signupOpensTheSuccessScreen() {
        openFromMenu();
        View signup = fillSignup("erin@example.com", "secret5", "secret5", "Erin Films", page(1));
        signup.findViewById(R.id.etBirthDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March, giving 1990-03-07 in the field.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-03-07", text(signup, R.id.etBirthDate));
        signup.findViewById(R.id.btn_login).performClick();
        idleUntil(auth::isFinishing);
        // Signup finishes the screen and starts SuccessLoggedActivity. That screen is set up next,
        // and the wait for the username follows it.
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(SuccessLoggedActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SuccessLoggedActivity.class, next).setup();
        // The expected username is the channel name Erin Films lower-cased with its space removed.
        idleUntil(() -> "erinfilms".equals(User.getInstance().getUsername()));
        assertTrue(User.getInstance().isLogged());
        assertFalse(keepsPassword("secret5"));
    }

    @Test
    public void facebookLoginSendsTheToken() {
        openFromMenu();
        // Setting a current access token lets the button send it; finally clears it so later tests
        // start without one.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1"));
        try {
            page(0).findViewById(R.id.btnFacebook).performClick();
            idleUntil(() -> auth.isFinishing() && !User.getInstance().getUsername().isEmpty());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
        assertTrue(User.getInstance().isLogged());
        assertTrue(User.getInstance().getChannelName().startsWith("Facebook user"));
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        View login = page(0);
        assertEquals(auth.getString(R.string.register_fill_all_fields), toastOnSubmit(login));
        assertEquals(auth.getString(R.string.register_invalid_email), toastOnSubmit(fill(login, "alice", "secret1")));
        // Both abcd (4 characters) and a 21-character password give register_pass_incorrect, so an
        // accepted length lies between them.
        assertEquals(auth.getString(R.string.register_pass_incorrect), toastOnSubmit(fill(login, "alice@example.com", "abcd")));
        assertEquals(auth.getString(R.string.register_pass_incorrect),
                toastOnSubmit(fill(login, "alice@example.com", "abcdefghijklmnopqrstu")));
        // No dialog was shown for any of the four rejected attempts.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // Spaces around the email are accepted, and the server's message appears in tvError while
        // the screen stays open and the user stays logged out.
        View login = fill(page(0), " alice@example.com ", "secret2");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> text(login, R.id.tvError) != null);
        assertEquals("Wrong email or password", text(login, R.id.tvError));
        assertFalse(auth.isFinishing());
        assertFalse(User.getInstance().isLogged());
    }

    @Test
    public void signupChecksConfirmationAndChannelName() {
        View signup = fillSignup("erin@example.com", "secret5", "secret6", "Erin Films", page(1));
        signup.findViewById(R.id.btn_login).performClick();
        // A mismatched confirmation is caught on the form itself and shown under the password.
        assertEquals(auth.getString(R.string.password_and_confirmPassword_are_different), text(signup, R.id.tvPasswordError));
        // Erin is too short for a channel name; the earlier password error is hidden once the two
        // passwords match.
        fillSignup("erin@example.com", "secret5", "secret5", "Erin", signup).findViewById(R.id.btn_login).performClick();
        assertNull(text(signup, R.id.tvPasswordError));
        assertEquals(auth.getString(R.string.channelname_length_hint), text(signup, R.id.tvChannelNameError));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signupShowsTheServersFieldErrors() {
        // Alice's email is already taken and no birth date was picked, so both server errors show
        // under their fields, the channel name has none, and no next screen starts.
        View signup = fillSignup("alice@example.com", "secret5", "secret5", "Alice Again", page(1));
        signup.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> text(signup, R.id.tvEmailError) != null);
        assertEquals("Email already taken", text(signup, R.id.tvEmailError));
        assertEquals("Enter the birth date", text(signup, R.id.tvBirthDateError));
        assertNull(text(signup, R.id.tvChannelNameError));
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void facebookCancelStaysOnTheLoginPage() {
        // With no access token set, the Facebook button ends as a cancel: no dialog appears, the
        // screen stays open and the user remains a guest.
        page(0).findViewById(R.id.btnFacebook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(auth.isFinishing());
        assertFalse(User.getInstance().isLogged());
    }
}
