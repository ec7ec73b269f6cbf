/*
 * Lets a logged-in user pick one video and starts its upload. A tap on the choose button checks
 * storage permission and asks for it if it is missing; getFile then opens the system picker unless
 * FileUploadService is already running. onActivityResult checks the picked document's name and
 * size with checkVideoMetaData, then starts FileUploadService with the Uri and opens
 * VideoEditActivity. A denied permission can lead to a snackbar that opens the app's settings
 * screen, and coming back from settings runs getFile again.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.CTextView;

import java.util.Locale;

public class UploadVideoFragment extends BaseFragment {

    /**
     * Request codes for the two picker variants; onActivityResult reads the Uri the same way for
     * both.
     */
    public static final int GALLERY_INTENT_CALLED = 1;
    public static final int GALLERY_KITKAT_INTENT_CALLED = 2;

    /**
     * Used both for the permission request and for launching the settings screen, so
     * onRequestPermissionsResult and onActivityResult each key on it.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;

    @BindView(R.id.upload_description)
    CTextView mDescription;
    @BindView(R.id.choose_file)
    CButton mChooseFile;

    /**
     * Limit in bytes; a file passes only if its size is strictly smaller.
     */
    public static final long FILE_SIZE_LIMIT = 1932735283L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_media, container, false);
        // Binding must come before setup, which uses the bound views.
        ButterKnife.bind(this, view);
        setup();
        return view;
    }

    private void setup() {
        mDescription.setText(R.string.upload_video_description);

        mChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermissions()) getFile();
                else requestPermissionWithRationale();
            }
        });
    }


    public void requestPermissionWithRationale() {
        // When the system says a rationale should be shown, the request waits until the snackbar's
        // GRANT action is tapped; otherwise it is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(getActivity().findViewById(R.id.root), "Storage permission is needed to show files count",
                    Snackbar.LENGTH_LONG).setAction("GRANT", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPerms();
                }
            }).show();
        } else {
            requestPerms();
        }
    }

    /**
     * Returns false at the first permission in the array that is not granted.
     */
    private boolean hasPermissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

        for (String perms : PERMISSIONS) {
            int res = getActivity().checkCallingOrSelfPermission(perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    private void getFile() {
        // The checks run in order: login first, then a running upload (one at a time), then the
        // picker chosen by API level.
        if (User.getInstance().isLogged()) {
            if (!isLoadingServiceRunning(FileUploadService.class)) {
                // Below KitKat, ACTION_GET_CONTENT is shown through a chooser; from KitKat on,
                // ACTION_OPEN_DOCUMENT limits the pick to openable documents.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), GALLERY_INTENT_CALLED);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("video/*");
                    startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
                }
            } else {
                showSnackBarMessage(getString(R.string.you_already_uploading_a_file), Toast.LENGTH_SHORT);
            }
        } else {
            showSnackBarMessage(getString(R.string.to_continue_you_must_be_registered), Toast.LENGTH_SHORT);
        }
    }

    private void requestPerms() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23 nothing is requested, so no permission result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        boolean allowed = true;
        // Every grant result must be granted for allowed to stay true; any other request code
        // counts as denied.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                allowed = false;
                break;
        }
        if (allowed) {
            getFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the system would still show a rationale, only a toast appears; otherwise the
            // snackbar leads the user to the settings screen.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "Storage Permissions denied.", Toast.LENGTH_SHORT).show();
            } else {
                showNoStoragePermissionSnackbar();
            }
        }
    }

    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(getActivity().findViewById(R.id.root), "Storage permission isn't granted", Snackbar.LENGTH_LONG)
                .setAction("SETTINGS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplicationSettings();
                        // The FacebookSdk application context is used here only as a Context for
                        // the toast.
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Open Permissions and grant the Storage permission", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName()));
        // Launched with PERMISSION_REQUEST_CODE so the return from settings reaches the retry in
        // onActivityResult.
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UploadVideoFrag", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Uri originalUri = null;
        // A Uri is taken only when the pick succeeded and returned data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == GALLERY_INTENT_CALLED) {
                originalUri = data.getData();
            } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
                originalUri = data.getData();
            }
            if (checkVideoMetaData(originalUri)) {
                // The service starts before the edit screen opens; the screen later gets progress
                // and the result through the EventBus events that the service posts.
                Intent intent = new Intent(getContext(), FileUploadService.class);
                intent.putExtra(FileUploadService.EXTRA_URI, originalUri);
                getContext().startService(intent);
                VideoEditActivity.openWithCreate(getContext());

            }
        }
        // Returning from app settings retries the pick, whatever the result (settings return no
        // data).
        if (requestCode == PERMISSION_REQUEST_CODE) getFile();
    }

    /**
     * Reads the display name and size from the first row the content resolver returns. No cursor
     * or no row leaves the name null, which gives "File not found.". The name must then end in a
     * listed extension, and the size must be under FILE_SIZE_LIMIT. For example, "clip.mp4" with
     * size "2000000000" has a valid extension, but 2000000000 >= 1932735283, so the size message
     * is shown and false is returned.
     */
    public boolean checkVideoMetaData(Uri uri) {
        String displayName = null;
        String size = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {

                // "if there's anything to look at, look at it" conditionals.

                displayName = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                Log.i("UploadVideoFragment", "Display Name: " + displayName);

                //If the size is unknown, the value stored is null.  But since an
                //int can't be null in Java, the behavior is implementation-specific,
                //which is just a fancy term for "unpredictable".  So as
                //a rule, check if it's null before assigning to an int.  This will
                //happen often:  The storage API allows for remote files, whose
                //size might not be locally known.
                if (!cursor.isNull(cursor.getColumnIndex(OpenableColumns.SIZE))) {
                    // Technically the column stores an int, but cursor.getString()
                    // will do the conversion automatically.
                    size = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                } else size = "Unknown";
                Log.i("UploadVideoFragment", "Size: " + size);
            }
        } finally {
            // Runs in finally, so the cursor is closed even if reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Order does not matter; the loop checks every entry and does not stop at the first match.
        final String[] formatsArray = {"3gp", "mp4", "mov", "asf", "flv", "mpg", "avi", "mpeg", "wmv", "rm", "dat", "mkv", "vob", "m2v", "f4v", "m4v", "m2t", "mts", "webm", "ts", "divx"};

        boolean isExtensionTrue = false;

        if (displayName == null) {
            showSnackBarMessage("File not found.", Toast.LENGTH_SHORT);
            return false;
        } else {
            for (int i = 0; i < formatsArray.length; i++) {
                // The extension after the last dot is matched in any case, so "clip.MP4" passes and
                // a name merely ending in "ts" (such as "shorts") fails.
                if (displayName.toLowerCase(Locale.US).endsWith("." + formatsArray[i])) {
                    isExtensionTrue = true;
                }
            }

            if (isExtensionTrue) {
                // A size the provider doesn't know ("Unknown") can't be checked here, so the file
                // is taken.
                long fileSize = "Unknown".equals(size) ? 0 : Long.parseLong(size);
                if (fileSize < FILE_SIZE_LIMIT) return true;
                else
                    showSnackBarMessage("The maximum file size must not exceed 1.8GB", Toast.LENGTH_SHORT);
            } else
                showSnackBarMessage("The file must have one of the following extensions: 3gp, mp4, mov, asf, flv, mpg, avi, mpeg, wmv, rm, dat, mkv, vob, m2v, f4v, m4v, m2t, mts, webm, ts, divx.", Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * Matches the service's class name against each running service that ActivityManager reports,
     * with no cap on the count.
     */
    public boolean isLoadingServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
