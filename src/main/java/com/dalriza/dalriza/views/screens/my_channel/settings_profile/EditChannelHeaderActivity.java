/*
 * Keeps the picked image's full size, the resized size and their ratios in fields, because each
 * step runs in a nested callback and needs values set by an earlier step. The upload button checks
 * READ_EXTERNAL_STORAGE, asks for it if missing, and then opens the gallery picker, which fills
 * mLoadImage and reveals the save button. Save resolves the stored Uri to a File and decodes it
 * once for its dimensions. Glide then resizes it to RECOMMENDED_WIDTH, and the copy is written to
 * the cache as PNG and uploaded. Once uploaded, the on-screen crop is rescaled and sent with the
 * new file id to ChannelViewModel.profileUpdate.
 */
package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.interfaces.OnFileLoadedListener;
import com.dalriza.dalriza.api.interfaces.OnUriLoadedListener;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PhotoPickerHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user pick a gallery image, crop it in mLoadImage, upload it, and send the crop
 * rectangle as the channel header, scaled to the uploaded image's pixels.
 */
public class EditChannelHeaderActivity extends BaseActivity {

    /**
     * Target width, in pixels, of the uploaded copy; its height follows the picked image's aspect
     * ratio through needHeigth.
     */
    public static final int RECOMMENDED_WIDTH = 1182;
    /**
     * Shared by the runtime permission request and the app-settings launch, so both
     * onRequestPermissionsResult and onActivityResult react to this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    CTextView mTitle;
    @BindView(R.id.ivHeader)
    ImageView mHeader;
    @BindView(R.id.ivLoadImage)
    CropImageView mLoadImage;
    @BindView(R.id.btnUpload)
    Button mBtnUpload;
    @BindView(R.id.btnSave)
    Button mBtnSave;
    /**
     * Last Uri chosen in getFile; save uploads whatever is stored here, and each new pick
     * overwrites it.
     */
    Uri mUri;
    /**
     * Full decoded size of the picked file, set in onFileLoaded and read later by the Glide and
     * upload callbacks.
     */
    int imageWidth;
    int imageHeigth;
    /**
     * Height that keeps the aspect ratio at RECOMMENDED_WIDTH, truncated by integer division; a
     * 3000x2000 image gives 2000*1182/3000 = 788.
     */
    int needHeigth;
    /**
     * Ratio of full-size to resized pixels, set when Glide delivers the resized bitmap; a
     * 3000-wide image shrunk to 1182 gives coefX ≈ 2.538.
     */
    double coefX;
    double coefY;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage may touch
     * mHeader; it ignores the message and reloads the header from the User singleton's large
     * image.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageLoadHelper.setHeader(EditChannelHeaderActivity.this, User.getInstance().getHeaderImage().getLarge(), mHeader);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_channel_header);
        ButterKnife.bind(this);
        setupToolbar();

        // Prefers the large header image and falls back to the small one; with neither, mHeader is
        // left as the layout sets it.
        if (User.getInstance().getHeaderImage() != null && !TextUtils.isEmpty(User.getInstance().getHeaderImage().getLarge())) {
            ImageLoadHelper.setHeader(this, User.getInstance().getHeaderImage().getLarge(), mHeader);
        } else if (User.getInstance().getHeaderImage() != null && !TextUtils.isEmpty(User.getInstance().getHeaderImage().getSmall())) {
            ImageLoadHelper.setHeader(this, User.getInstance().getHeaderImage().getSmall(), mHeader);
        }

        mBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission missing, the picker is opened later from
                // onRequestPermissionsResult instead of here.
                if (hasPermissions()) {
                    getFile();
                } else {
                    requestPermissionWithRationale();
                }
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUri is assigned in the same picker callback that makes this button visible.
                uploadFile(mUri);
            }
        });
    }

    private void getFile() {
        // The listener shows the crop view, loads the picked image into it asynchronously,
        // relabels the upload button, reveals save and keeps the Uri for it.
        PhotoPickerHelper.getPhotoFileFromGallery(this, new OnUriLoadedListener() {
            @Override
            public void onUriLoaded(Uri uri) {
                mLoadImage.setVisibility(View.VISIBLE);
                mLoadImage.setImageUriAsync(uri);
                mBtnUpload.setText(R.string.upload_another_image);
                mBtnSave.setVisibility(View.VISIBLE);
                mUri = uri;
            }
        });
    }

    public void requestPermissionWithRationale() {
        // True when the user has denied before; the snackbar then explains first and requestPerms
        // runs only if GRANT is tapped, otherwise the system dialog is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.root),
                    "Storage permission is needed to show files count",
                    Snackbar.LENGTH_LONG);
            snackbar.setAction("GRANT", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPerms();
                }
            });
            snackbar.show();
        } else {
            requestPerms();
        }
    }

    private void requestPerms() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Runtime requests exist only from Android M on; on older versions nothing is requested
        // and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns false at the first permission not granted; with the single entry this is just a
     * READ_EXTERNAL_STORAGE check.
     */
    private boolean hasPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        for (String perms : permissions) {
            if (checkCallingOrSelfPermission(perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean allowed = true;

        // allowed ends true only for PERMISSION_REQUEST_CODE with every result granted; an empty
        // grantResults leaves it true, and any other code forces false.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int res : grantResults) {
                    // if user granted all necessary permissions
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
            // A permission that can still be asked again gets a short toast; one that can no
            // longer be asked gets a snackbar leading to the app settings.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Storage Permissions denied.", Toast.LENGTH_SHORT).show();
            } else {
                showNoStoragePermissionSnackbar();
            }

        }
    }

    public void showNoStoragePermissionSnackbar() {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.root), "Storage permission isn't granted", Snackbar.LENGTH_LONG);
        snackbar.setAction("SETTINGS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApplicationSettings();
                Toast.makeText(getApplicationContext(),
                        "Open Permissions and grant the Storage permission",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the picked image to PhotoPickerHelper's fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by openApplicationSettings arrives with this
        // code, and the picker opens without rechecking the permission.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            getFile();
        }
    }

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        // Started for a result so that onActivityResult runs when the user comes back.
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        // Hides the toolbar's own title text; mTitle shows the screen title instead.
        getActionBarTextView(mToolbar).setVisibility(View.GONE);
        addBackButton(mToolbar);
        mTitle.setText(R.string.profile_settings);
    }

    private void uploadFile(Uri uri) {
        // Stays visible until profileUpdate finishes or a failure path hides it.
        showProgressBar();
        PhotoPickerHelper.getPhotoFileFromUri(this, uri, new OnFileLoadedListener() {
            @Override
            public void onFileLoaded(File file) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decoded at full size only to read its dimensions; the pixels sent to the server
                // come from the Glide copy below.
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(file), options);

                imageWidth = bitmap.getWidth();
                imageHeigth = bitmap.getHeight();
                needHeigth = (imageHeigth * RECOMMENDED_WIDTH) / imageWidth;
                // Everything from here on, including the upload and the profile update, runs
                // inside this callback once Glide has the resized bitmap.
                SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        Log.d("EditChannelHeader", "bitmap(width): " + bitmap.getWidth());
                        Log.d("EditChannelHeader", "bitmap(heigth): " + bitmap.getHeight());

                        // Uses the size Glide actually delivered rather than needHeigth, so any
                        // rounding in the resize shows up in the ratios.
                        coefX = (double) imageWidth / (double) bitmap.getWidth();
                        coefY = (double) imageHeigth / (double) bitmap.getHeight();

                        // Every save reuses this one cache file name, so each upload overwrites
                        // the previous copy.
                        File f = new File(getCacheDir(), "test");
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 0 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                        byte[] bitmapdata = bos.toByteArray();

                        try {
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unwritten file is not uploaded as the header.
                            hideProgressBar();
                            showSnackBarMessage(getString(R.string.profile_was_not_updated), 0);
                            return;
                        }

                        // The crop is read and the profile updated only after a successful upload,
                        // so the returned file id refers to this copy.
                        MediaViewModel.uploadFile(f, new CallbackResult().done(new DoneCallback<UploadFileResult>() {
                            @Override
                            public void onDone(UploadFileResult result) {
                                // Read now, after the upload returns, so it reflects the rectangle
                                // on screen at that moment rather than when save was tapped.
                                Bitmap cropped = mLoadImage.getCroppedImage();

                                Log.d("EditChannelHeader", "imageWidth: " + imageWidth);
                                Log.d("EditChannelHeader", "imageHeigth: " + imageHeigth);
                                Log.d("EditChannelHeader", "needHeigth: " + needHeigth);
                                Log.d("EditChannelHeader", "RECOMMENDED_WIDTH: " + RECOMMENDED_WIDTH);
                                Log.d("EditChannelHeader", "coefX: " + coefX);
                                Log.d("EditChannelHeader", "coefY: " + coefY);
                                Log.d("EditChannelHeader", "cropped.getWidth(): " + cropped.getWidth());
                                Log.d("EditChannelHeader", "cropped.getWidth()*coefX: " + (cropped.getWidth()*coefX));
                                Log.d("EditChannelHeader", "cropped.getHeight(): " + cropped.getHeight());
                                Log.d("EditChannelHeader", "mLoadImage.getCropPoints()x: " + mLoadImage.getCropPoints()[0]);
                                Log.d("EditChannelHeader", "mLoadImage.getCropPoints()y: " + mLoadImage.getCropPoints()[1]);

                                // Indexes 0 and 1 are used as the crop's left and top and get the
                                // same ratios as the width; with coefX ≈ 2.538, x = 600 becomes
                                // 236.
                                float[] cropPoints = mLoadImage.getCropPoints();

                                int croppedWidth;
                                int croppedX;
                                int croppedY;

                                JsonObject header = new JsonObject();
                                header.addProperty("file_id", result.FileId);
                                // The crop is divided by coefX/coefY into the uploaded file's
                                // pixels, so a 1690-wide crop with coefX ≈ 1.69 becomes about 1000.
                                croppedWidth = (int) (cropped.getWidth() / coefX);
                                croppedX = (int) (cropPoints[0] / coefX);
                                croppedY = (int) (cropPoints[1] / coefY);
                                Log.d("EditChannelHeader", "croppedWidth: " + croppedWidth);
                                Log.d("EditChannelHeader", "croppedX: " + croppedX);
                                Log.d("EditChannelHeader", "croppedY: " + croppedY);
                                // The header object carries width, x and y of the crop but no
                                // height.
                                header.addProperty("width", croppedWidth);
                                header.addProperty("x", croppedX);
                                header.addProperty("y", croppedY);

                                // Sent as {"header": {...}} to profileUpdate.
                                JsonObject userInfo = new JsonObject();
                                userInfo.add("header", header);

                                profileUpdate(userInfo);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception exception, Object message) {
                                // An upload failure only hides the progress bar; unlike
                                // profileUpdate's failure, no message is shown.
                                super.onFail(exception, message);
                                hideProgressBar();
                            }
                        }));
                    }
                };

                // Requests a resize to RECOMMENDED_WIDTH by needHeigth in RGB_565 and hands the
                // result to simpleTarget, which starts the rest of the chain.
                Glide.with(EditChannelHeaderActivity.this).load(file).asBitmap().format(DecodeFormat.PREFER_RGB_565).override(RECOMMENDED_WIDTH, needHeigth).into(simpleTarget);
            }
        });
    }

    private void profileUpdate(JsonObject userInfo) {
        // On success refreshes the User profile, hides the progress bar, reports success and
        // schedules mHandler to redraw mHeader 1500 ms later; on failure it hides the progress bar
        // and reports the failure.
        ChannelViewModel.profileUpdate(userInfo, new CallbackResult().done(new DoneCallback<UploadFileResult>() {
            @Override
            public void onDone(UploadFileResult result) {
                User.getProfileInfo(false);
                hideProgressBar();
                mHandler.sendEmptyMessageDelayed(1, 1500);
                showSnackBarMessage(getString(R.string.profile_successfully_updated), 1);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception exception, Object message) {
                super.onFail(exception, message);
                hideProgressBar();
                showSnackBarMessage(getString(R.string.profile_was_not_updated), 0);
            }
        }));
    }
}
