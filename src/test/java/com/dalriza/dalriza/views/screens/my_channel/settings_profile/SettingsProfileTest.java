/*
 * Each test runs with Alice logged in before it starts. It opens the settings screen, either from
 * the main screen's menu or directly, fills or clears fields, taps Save and waits for the success
 * snackbar before checking the stored User. Images are generated PNGs handed over by pick. The
 * crop library's activity is started by hand from the intent the screen queued, and its result is
 * passed back to the screen the same way. Tests that change or keep the password log out and log
 * in again, and that login is the proof of which credentials now work.
 */
package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dalriza.dalriza.PickedFiles;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile settings: the side menu's Settings opens SettingsProfileActivity, whose fields, avatar
 * and family filter go to /profile/update; its channel header opens EditChannelHeaderActivity,
 * which crops a picked image, uploads it at the recommended width and sends the crop.
 */
public class SettingsProfileTest extends ScreenTestBase {

    /**
     * Runs before every test, so each one starts from Alice's session.
     */
    @Before
    public void logIn() {
        loginAs("alice@example.com", "secret1");
    }

    private static void type(SettingsProfileActivity settings, int field, String text) {
        ((EditText) settings.findViewById(field)).setText(text);
    }

    /** The colour at the middle of the view as drawn. */
    private static int middleColour(View view) {
        // Draws the view into an ARGB bitmap of the view's own size; a view with zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The centre pixel; for a 300 by 200 view this is (150, 100).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void profileIsUpdatedWithACroppedAvatar() throws Exception {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.menu_settings).performClick();
        SettingsProfileActivity settings = start(shadowOf(main).getNextStartedActivity());
        type(settings, R.id.etChannelName, "Alice Chords");
        type(settings, R.id.etChannelDescription, "Chords every week.");
        // Types Norw and picks Norway from the suggestions; the User later holds the code NO.
        choose((AutoCompleteTextView) settings.findViewById(R.id.etCountry), "Norw", "Norway");
        type(settings, R.id.etCity, "Bergen");
        settings.findViewById(R.id.etBirthDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May, and the stored birth date reads
        // 1991-05-02.
        date.updateDate(1991, 4, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View familyFilter = settings.findViewById(R.id.switch_family_control);
        // A down and an up touch at (10, 10) toggle the switch the way a finger does. The looper
        // is then idled so the confirmation dialog is shown, and its positive button accepts.
        familyFilter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        familyFilter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        settings.findViewById(R.id.ivAvatar).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.gallery).performClick();
        // The avatar tap opened a bottom sheet whose gallery item leads to this pick of a 300 by
        // 200 PNG. After the pick the screen queues the cropper, which is read next.
        pick(settings, PickedFiles.png("me.png", 300, 200));
        Intent cropping = shadowOf(settings).getNextStartedActivity();
        CropImageActivity crop = start(cropping);
        // The second child of the first child of the cropper's content view is clicked to end the
        // crop, after which the cropper holds a result code and intent.
        ViewGroup cropScreen = (ViewGroup) crop.findViewById(android.R.id.content);
        ((ViewGroup) cropScreen.getChildAt(0)).getChildAt(1).performClick();
        // Hands the cropper's result back to the settings screen with the same intent that started
        // it, as the system would on return.
        shadowOf(settings).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        View avatar = settings.findViewById(R.id.ivAvatar);
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque blue centre pixel 0xFF0000FF
        // compares equal to 0x0000FF.
        idleUntil(() -> (middleColour(avatar) & 0xFFFFFF) == 0x0000FF);

        settings.findViewById(R.id.btnSave).performClick();
        // The success snackbar is awaited, and the channel name is awaited as well, before the
        // other User fields are read.
        idleUntil(() -> settings.getString(R.string.profile_successfully_updated).equals(snackbar(settings)));
        idleUntil(() -> "Alice Chords".equals(User.getInstance().getChannelName()));
        assertEquals("Chords every week.", User.getInstance().getAboutUser());
        assertEquals("NO", User.getInstance().getCountry());
        assertEquals("Bergen", User.getInstance().getCity());
        assertEquals("1991-05-02", User.getInstance().getBirthDate());
        // The assertion message is the avatar URL itself, so a failure shows which URL lacked
        // /files/.
        assertTrue(User.getInstance().getAvatar(), User.getInstance().getAvatar().contains("/files/"));
        assertFalse(User.getInstance().isAdultFilter());
    }

    @Test
    public void missingCountryAndFieldErrorsOfTheServerAreShown() {
        // Started directly, without the main screen, because only the screen's own messages are
        // checked.
        SettingsProfileActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class));
        type(settings, R.id.etCountry, "");
        settings.findViewById(R.id.btnSave).performClick();
        // Checked without idling, so the empty-country message must appear on Save without waiting
        // for anything.
        assertEquals("Country field must be filled", snackbar(settings));

        choose((AutoCompleteTextView) settings.findViewById(R.id.etCountry), "Port", "Portugal");
        type(settings, R.id.etChannelName, "Al");
        settings.findViewById(R.id.btnSave).performClick();
        // A two-letter channel name is sent to the server, and the field error it returns is shown
        // as the field name followed by the message.
        idleUntil(() -> "Channel Name: Must be 5 to 20 characters".equals(snackbar(settings)));
    }

    @Test
    public void newEmailAndPasswordAreTheNewLogin() {
        SettingsProfileActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class));
        // secret0 is not Alice's password, so the first Save is refused with the wrong-password
        // message, which is checked without idling.
        type(settings, R.id.etCurrentPassword, "secret0");
        type(settings, R.id.etNewPassword, "secret9");
        type(settings, R.id.etNewPasswordConfirmation, "secret9");
        type(settings, R.id.etNewEmail, "alice@mail.example.com");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals(settings.getString(R.string.the_current_password_is_entrered_incorrectly), snackbar(settings));

        type(settings, R.id.etCurrentPassword, "secret1");
        settings.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> settings.getString(R.string.profile_successfully_updated).equals(snackbar(settings)));
        assertEquals("alice@mail.example.com", User.getInstance().getMail());
        // Logging out and logging in with the new address and the new password shows that both
        // changes were saved.
        User.logout();
        loginAs("alice@mail.example.com", "secret9");
    }

    @Test
    public void aClearedPasswordFieldChangesNoPassword() {
        SettingsProfileActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class));
        // Typing a new password and then clearing it must leave the password unchanged; logging in
        // again with secret1 after saving proves that.
        type(settings, R.id.etNewPassword, "secret9");
        type(settings, R.id.etNewPassword, "");
        settings.findViewById(R.id.btnSave).performClick();
        idleUntil(() -> settings.getString(R.string.profile_successfully_updated).equals(snackbar(settings)));
        User.logout();
        loginAs("alice@example.com", "secret1");
    }

    @Test
    public void croppedHeaderIsUploadedAndBecomesTheChannelHeader() throws Exception {
        SettingsProfileActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class));
        settings.findViewById(R.id.ivLoadHeader).performClick();
        // Starts the header editor from the intent that the ivLoadHeader tap queued.
        EditChannelHeaderActivity header = start(shadowOf(settings).getNextStartedActivity());
        header.findViewById(R.id.btnUpload).performClick();
        // A 2364 by 800 PNG is picked for the header before Save.
        pick(header, PickedFiles.png("wide.png", 2364, 800));
        header.findViewById(R.id.btnSave).performClick();

        idleUntil(() -> header.getString(R.string.profile_successfully_updated).equals(snackbar(header)));
        idleUntil(() -> User.getInstance().getHeaderImage().getLarge().contains("/files/"));
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight without
        // allocating pixels; the stream is read from the large header URL the server gave.
        uploaded.inJustDecodeBounds = true;
        try (InputStream in = new URL(User.getInstance().getHeaderImage().getLarge()).openStream()) {
            BitmapFactory.decodeStream(in, null, uploaded);
        }
        assertEquals(EditChannelHeaderActivity.RECOMMENDED_WIDTH, uploaded.outWidth);
        assertEquals(400, uploaded.outHeight);
    }
}
