package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.dalriza.dalriza.PickedFiles;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel header: settings open EditChannelHeaderActivity, which crops a picked image, uploads it
 * at the recommended width and sends the crop to /profile/update.
 */
public class EditChannelHeaderTest extends ScreenTestBase {

    @Test
    public void croppedHeaderIsUploadedAndBecomesTheChannelHeader() throws Exception {
        loginAs("alice@example.com", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsProfileActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class));
        settings.findViewById(R.id.ivLoadHeader).performClick();
        EditChannelHeaderActivity header = start(shadowOf(settings).getNextStartedActivity());
        header.findViewById(R.id.btnUpload).performClick();
        pick(header, PickedFiles.png("wide.png", 2364, 800));
        header.findViewById(R.id.btnSave).performClick();

        idleUntil(() -> header.getString(R.string.profile_successfully_updated).equals(snackbar(header)));
        idleUntil(() -> User.getInstance().getHeaderImage().getLarge().contains("/files/"));
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        uploaded.inJustDecodeBounds = true;
        try (InputStream in = new URL(User.getInstance().getHeaderImage().getLarge()).openStream()) {
            BitmapFactory.decodeStream(in, null, uploaded);
        }
        assertEquals(EditChannelHeaderActivity.RECOMMENDED_WIDTH, uploaded.outWidth);
        assertEquals(400, uploaded.outHeight);
    }
}
