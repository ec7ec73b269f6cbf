package com.dalriza.dalriza.views.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalriza.dalriza.api.interfaces.OnFileLoadedListener;
import com.dalriza.dalriza.api.interfaces.OnUriLoadedListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks photos with the system picker or the camera and hands the Uri to a listener; the avatar
 * variants then open the crop screen, whose result the activity gets under
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. Also turns content Uris into local files.
 */
public class PhotoPickerHelper {

    public static void getPhotoFileFromGallery(Context context, OnUriLoadedListener listener) {
        pick(context, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), listener);
    }

    public static void getPhotoAvatarFromGallery(Activity activity, OnUriLoadedListener listener) {
        // The listener gets the picked Uri first, then the crop screen opens on it.
        getPhotoFileFromGallery(activity, cropAfter(activity, listener));
    }

    /**
     * Without EXTRA_OUTPUT the camera returns a small bitmap in the result, which is saved to a cache
     * file before cropping.
     */
    public static void getPhotoAvatarFromCamera(Activity activity, OnUriLoadedListener listener) {
        pick(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cropAfter(activity, listener));
    }

    /**
     * Copies the content behind the Uri into a new cache file; the listener is not called when it
     * cannot be read.
     */
    public static void getPhotoFileFromUri(Context context, Uri uri, OnFileLoadedListener listener) {
        File file = copyToCache(context, uri);
        if (file != null) listener.onFileLoaded(file);
    }

    /**
     * The file path of a picked file: its own path for file:// Uris, the media store's path where the
     * provider has one, else a copy in the cache.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for. A provider without it gives null or throws, and
            // both fall through to the copy.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Also reached when the query threw. Each call makes a fresh copy.
        return copyToCache(context, uri).getPath();
    }

    private static OnUriLoadedListener cropAfter(final Activity activity, final OnUriLoadedListener listener) {
        return new OnUriLoadedListener() {
            @Override
            public void onUriLoaded(Uri uri) {
                // Runs before the crop screen starts, so the caller also sees the uncropped Uri.
                listener.onUriLoaded(uri);
                CropImage.activity(uri).start(activity);
            }
        };
    }

    private static File copyToCache(Context context, Uri uri) {
        try {
            // With a null suffix the name is "photo" plus a unique part plus ".tmp", so copies
            // never overwrite each other.
            File file = File.createTempFile("photo", null, context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
            in.close();
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a headless fragment that starts the intent and delivers the result.
     */
    private static void pick(Context context, Intent intent, OnUriLoadedListener listener) {
        // The fragment has no view and only owns the activity result. commitNow adds it
        // synchronously, so the intent starts before pick returns. The context must be a
        // FragmentActivity.
        PickerFragment fragment = new PickerFragment();
        fragment.mIntent = intent;
        fragment.mListener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, PickerFragment.TAG).commitNow();
    }

    /**
     * Retained, so a rotation keeps the listener; after the process was killed the result has no
     * listener and is dropped.
     */
    public static class PickerFragment extends Fragment {
        /**
         * Every picker fragment is added under this one tag.
         */
        static final String TAG = "photo_picker";
        Intent mIntent;
        OnUriLoadedListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // Only on first creation. A recreated fragment is already waiting for the result and
            // would otherwise open the picker a second time.
            if (savedInstanceState == null) startActivityForResult(mIntent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed first, so the fragment goes away on every outcome, including cancel.
            getFragmentManager().beginTransaction().remove(this).commit();
            // mListener is null after process death because these fields are not saved.
            if (resultCode != Activity.RESULT_OK || data == null || mListener == null) return;
            Uri uri = data.getData();
            // A camera result without EXTRA_OUTPUT carries no Uri, only a Bitmap in the "data"
            // extra.
            if (uri == null) {
                try {
                    // The name is fixed, so each camera shot overwrites the previous one.
                    File file = new File(getContext().getCacheDir(), "camera.jpg");
                    // JPEG at quality 90 of 100.
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    uri = Uri.fromFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            mListener.onUriLoaded(uri);
        }
    }
}
