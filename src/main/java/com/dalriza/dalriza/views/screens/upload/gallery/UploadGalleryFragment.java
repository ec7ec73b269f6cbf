/*
 * Runs the image upload start screen: a button that checks storage permission, opens the photo
 * picker and passes a valid pick on to GalleryEditActivity. A click goes through hasPermissions to
 * getFile, or through requestPermissionWithRationale and requestPerms to
 * onRequestPermissionsResult, which calls getFile once the permission is granted.
 * checkImageMetaData validates a picked uri in a fixed order: name, extension, byte size and then
 * pixel size, showing a snackbar for the first failure. When the user is sent to the app settings,
 * the same request code brings control back through onActivityResult to getFile.
 */
package com.dalriza.dalriza.views.screens.upload.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.OnUriLoadedListener;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.helpers.PhotoPickerHelper;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.CTextView;

import java.io.IOException;
import java.util.Locale;

public class UploadGalleryFragment extends BaseFragment {

    /**
     * Used both for the runtime permission request and for the settings screen started with
     * startActivityForResult. Either path ends in getFile.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;


    @BindView(R.id.upload_description)
    CTextView mDescription;

    @BindView(R.id.choose_file)
    CButton mChooseFile;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upload_media, container, false);

        // Must run before setup(), which uses the bound mDescription and mChooseFile.
        ButterKnife.bind(this, view);

        setup();

        return view;
    }

    private void setup() {
        mDescription.setText(R.string.upload_images_description);

        mChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasPermissions()) {
                    getFile();
                } else {
                    requestPermissionWithRationale();
                }
            }
        });
    }

    public void requestPermissionWithRationale() {

        // A snackbar with a GRANT action is shown when the system asks for a rationale. Otherwise
        // the request is made straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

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
     * Checks only READ_EXTERNAL_STORAGE, and returns false on the first permission not granted.
     */
    private boolean hasPermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perms : permissions) {
            if (getActivity().checkCallingOrSelfPermission(perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void getFile() {

        // Guests get a message instead of the picker.
        if (User.getInstance().isLogged()) {
            PhotoPickerHelper.getPhotoFileFromGallery(getContext(), new OnUriLoadedListener() {
                @Override
                public void onUriLoaded(Uri uri) {
                    // GalleryEditActivity opens only after every metadata and dimension check
                    // passes. A failed check has already shown its own message.
                    if (UploadGalleryFragment.this.checkImageMetaData(uri)) {
                        GalleryEditActivity.openWithCreate(getContext(), uri);
                    }
                }
            });
        } else {
            showSnackBarMessage(getString(R.string.to_continue_you_must_be_registered), Snackbar.LENGTH_LONG);
        }
    }


    /**
     * Reads DISPLAY_NAME and SIZE from the first row of the provider's answer and closes the
     * cursor in all cases.
     */
    public boolean checkImageMetaData(Uri uri) {

        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null, null);
        String displayName = null;

        String size = null;

        try {
            // A null or empty cursor leaves displayName null, which leads to "File not found."
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A provider may leave SIZE null; the image is then taken as "Unknown" size.
                if (!cursor.isNull(sizeIndex)) {
                    size = cursor.getString(sizeIndex);
                } else {
                    size = "Unknown";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean isFormatTrue = false;
        String[] formatsArray = {"jpeg", "jpg", "png", "gif"};
        // The extension after the last dot is matched in any case.
        if (displayName == null) {
            showSnackBarMessage("File not found.", Snackbar.LENGTH_LONG);

            return false;
        } else {
            for (int i = 0; i < formatsArray.length; i++) {
                // The name is lowercased with Locale.US before matching. For example, "Photo.JPG"
                // becomes "photo.jpg" and matches ".jpg".
                if (displayName.toLowerCase(Locale.US).endsWith("." + formatsArray[i])) {
                    isFormatTrue = true;
                }
            }
            if (isFormatTrue) {
                // Sizes are in bytes: 4000000 is the limit, so a 4,000,000 byte file is already
                // rejected. A size the provider doesn't know can't be checked here.
                if ("Unknown".equals(size) || Long.parseLong(size) < 4000000) {

                    // isImageSizeSatisfy shows its own message when the image is too small.
                    if (isImageSizeSatisfy(uri)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    showSnackBarMessage("The maximum file size must not exceed 4MB", Snackbar.LENGTH_LONG);

                    return false;
                }
            } else {
                showSnackBarMessage("The file must have one of the following extensions: jpeg, jpg, png, gif.", Snackbar.LENGTH_LONG);
                return false;
            }
        }
    }

    private void requestPerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Below API 23 nothing is requested, so onRequestPermissionsResult is never called and
        // getFile is not reached from here. Note that this requests WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Decodes the full bitmap just to read its width and height.
     */
    private boolean isImageSizeSatisfy(Uri uri) {
        Bitmap image = null;
        try {
            image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image != null) {
            float srcWidth = image.getWidth();
            float srcHeight = image.getHeight();
            // Both sides must be strictly greater than 400. A 400 x 600 image is rejected, and 401
            // x 401 passes.
            if (srcWidth > 400 && srcHeight > 400) {
                return true;
            } else {
                showSnackBarMessage("The uploaded file is too small. 400 x 400 is the minimum allowed.", Snackbar.LENGTH_LONG);
                return false;
            }
        }
        // Reached when decoding threw IOException or gave null. The pick is rejected without a
        // message.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Starts true and is ANDed with each result, so any single denial makes it false. An empty
        // grantResults array leaves it true.
        boolean allowed = true;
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
        if (allowed) { //Granted

            getFile();
        } else { //Not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // While the system would still show a rationale, only a toast is shown. Otherwise
                // the snackbar offers a way to the app settings.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), "Storage Permissions denied.", Toast.LENGTH_SHORT).show();
                } else {
                    showNoStoragePermissionSnackbar();
                }
            }
        }
    }

    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(getActivity().findViewById(R.id.root), "Storage permission isn't granted", Snackbar.LENGTH_LONG)
                .setAction("SETTINGS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplicationSettings();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Open Permissions and grant the Storage permission",
                                Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName()));
        // Started for a result with the shared request code, so returning from settings goes
        // through onActivityResult.
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getFile is called on any return from settings. It does not check the permission again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            getFile();
        }
    }
}
