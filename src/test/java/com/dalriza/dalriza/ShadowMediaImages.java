package com.dalriza.dalriza;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked image for real, as a device does; Robolectric's own shadow of
 * MediaStore.Images.Media.getBitmap answers a fixed 100 x 100 bitmap in native graphics.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * Replaces the static getBitmap for tests run with this shadow, as ScreenTestBase configures.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed after decoding; data BitmapFactory can't decode makes getBitmap
        // answer null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
