/*
 * onCreate picks the mode from whether EXTRA_ID is present and sets up one adapter whose Image
 * list feeds the counts, the cover and the save request. Images enter through addImage, either the
 * start URI or one from the picker, and each gets a file id when its upload returns. updateCounts
 * reads those ids both to show progress and to decide whether saving may go ahead. Saving builds
 * one JSON body from the form, CategoriesTagsHelper and the adapter; the same helper supplies the
 * failure and result callbacks for every request here.
 */
package com.dalriza.dalriza.views.screens.upload.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.interfaces.OnDisplayAdditionalButtons;
import com.dalriza.dalriza.api.interfaces.OnFileLoadedListener;
import com.dalriza.dalriza.api.interfaces.OnItemAdapterClickListener;
import com.dalriza.dalriza.api.interfaces.OnUriLoadedListener;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.CategoriesTagsHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PhotoPickerHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.dalriza.dalriza.views.widgets.FlowLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Title, description, categories, tags and adult flag of a gallery, with its images: each added
 * image is uploaded at once (one not larger than 400 x 400 stays as an error row), images are
 * reordered by dragging, described and one is starred as the cover. Create mode starts with the
 * image picked on the upload screen and sends /gallery/create; edit mode loads /gallery/info and
 * sends /gallery/update.
 */
public class GalleryEditActivity extends BaseActivity implements OnDisplayAdditionalButtons, OnItemAdapterClickListener {

    /**
     * Gallery id for edit mode; its presence alone selects edit.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Start image for create mode, carried as a Parcelable Uri.
     */
    public static final String EXTRA_URI = "extra_uri";
    /**
     * Same minimum as UploadGalleryFragment: both sides must exceed it.
     */
    private static final int MIN_IMAGE_SIZE = 400;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.categories)
    AutoCompleteTextView mCategoriesAutoComplete;
    @BindView(R.id.categories_layout)
    FlowLayout mCategoriesLayout;
    @BindView(R.id.tags_layout)
    FlowLayout mTagsLayout;
    @BindView(R.id.tags)
    EditText mTags;
    @BindView(R.id.images_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    CTextView mTitle;
    @BindView(R.id.adult_container)
    View mAdultContainer;
    @BindView(R.id.cbAdultContent)
    CheckBox mAdultContent;
    @BindView(R.id.ivAdd)
    ImageView mBtnAdd;
    @BindView(R.id.ivRemove)
    ImageView mBtnRemove;
    @BindView(R.id.ivSelectAll)
    CheckBox mSelectAll;
    @BindView(R.id.main_image)
    ImageView mMainImage;
    @BindView(R.id.btnUploadGallery)
    Button mBtnUploadGallery;
    @BindView(R.id.etGalleryTitle)
    EditText mGalleryTitle;
    @BindView(R.id.etGalleryDescription)
    EditText mGalleryDescription;
    @BindView(R.id.tvUploaded)
    TextView mtvUploaded;
    @BindView(R.id.tvPhotoCount)
    TextView mtvPhotoCount;
    @BindView(R.id.btnSave)
    Button mBtnSave;

    /**
     * Null in create mode; saveGallery uses it to choose create or update.
     */
    String mGalleryId;
    /**
     * Handles category and tag input and also builds the failure and save callbacks passed to the
     * requests.
     */
    CategoriesTagsHelper mCategoriesTags;
    /**
     * Its list is the one that addImage, updateCounts, onItemClick and the save request all read.
     */
    GalleryImagesAdapter mAdapter;

    public static void openWithCreate(Context context, Uri uri) {
        context.startActivity(new Intent(context, GalleryEditActivity.class).putExtra(EXTRA_URI, uri));
    }

    public static void openWithEdit(AppCompatActivity activity, String galleryId) {
        activity.startActivity(new Intent(activity, GalleryEditActivity.class).putExtra(EXTRA_ID, galleryId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_edit);
        ButterKnife.bind(this);
        mGalleryId = getIntent().getStringExtra(EXTRA_ID);
        boolean isEdit = mGalleryId != null;
        setSupportActionBar(mToolbar);
        getActionBarTextView(mToolbar).setVisibility(View.GONE);
        addBackButton(mToolbar);
        mTitle.setText(isEdit ? R.string.edit_gallery_title : R.string.upload_gallery);
        mBtnSave.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mBtnUploadGallery.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        // Users not allowed adult content never see the checkbox, but is_adult is still sent with
        // its checked state.
        mAdultContainer.setVisibility(User.getInstance().isAllowAdultContent() ? View.VISIBLE : View.GONE);
        // Created before any request so showFailure is ready for the uploads and the info load.
        mCategoriesTags = new CategoriesTagsHelper(this, mCategoriesAutoComplete, mCategoriesLayout, mTags, mTagsLayout);

        mAdapter = new GalleryImagesAdapter(this);
        // Starts empty; addImage appends to this list directly.
        mAdapter.setData(new ArrayList<Image>());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter also removes refused images itself; the counts follow every change.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateCounts();
            }
        });
        // Dragging in all four directions reorders the grid; the swipe flags are 0, so swiping is
        // off and onSwiped stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Positions are read from the holders at the moment of the drag; the adapter's
                // return value tells the helper whether the move happened.
                return mAdapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(mRecyclerView);
        // Remove and select-all start hidden until onShowButtons is called.
        onHideButtons();
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerHelper.getPhotoFileFromGallery(GalleryEditActivity.this, new OnUriLoadedListener() {
                    @Override
                    public void onUriLoaded(Uri uri) {
                        // A picked image goes through the same size check and upload as the first
                        // one.
                        addImage(uri);
                    }
                });
            }
        });
        mBtnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the images the adapter has marked. If select-all was checked, unchecking
                // it also fires the listener below and deselects everything.
                mAdapter.onItemRemoved();
                mSelectAll.setChecked(false);
            }
        });
        mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) mAdapter.selectAllImages();
                else mAdapter.deselectAllImage();
            }
        });
        // One handler serves both buttons; only one of them is visible in each mode.
        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGallery();
            }
        };
        mBtnUploadGallery.setOnClickListener(save);
        mBtnSave.setOnClickListener(save);

        // In create mode the first image comes from the upload screen through EXTRA_URI.
        if (isEdit) loadGallery();
        else addImage(getIntent().getParcelableExtra(EXTRA_URI));
    }

    @Override
    public void onShowButtons() {
        mBtnRemove.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideButtons() {
        mBtnRemove.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.GONE);
    }

    /**
     * The image at position became the cover; GalleryImagesAdapter reports 0 also for an emptied list.
     */
    @Override
    public void onItemClick(int position) {
        // Guards the empty list, where position 0 has no image.
        if (position < mAdapter.getData().size()) {
            Image image = mAdapter.getData().get(position);
            // Images from the server carry a URL; newly added ones are shown from their local
            // file.
            if (image.getUrl() != null) ImageLoadHelper.setMediumVideoScreen(this, image.getUrl(), mMainImage);
            else ImageLoadHelper.setMediumVideoFromFile(this, image.getFile(), mMainImage);
        }
    }

    /**
     * Copies the picked image; one not larger than MIN_IMAGE_SIZE both ways is kept without its file
     * (GalleryImagesAdapter shows it as "too small"), any other is uploaded for its file id. The first
     * image becomes the cover.
     */
    private void addImage(final Uri uri) {
        PhotoPickerHelper.getPhotoFileFromUri(this, uri, new OnFileLoadedListener() {
            @Override
            public void onFileLoaded(File file) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the dimensions without decoding pixels, so a large photo costs no
                // bitmap memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                // Both sides must be above 400: 401 x 1000 passes, 400 x 1000 does not; a file
                // that cannot be decoded reports -1 and fails too.
                boolean isBigEnough = options.outWidth > MIN_IMAGE_SIZE && options.outHeight > MIN_IMAGE_SIZE;
                final Image image = new Image(uri, isBigEnough ? file : null);
                // Only an image added to an empty list starts as the cover.
                image.setPreview(mAdapter.getData().isEmpty());
                mAdapter.getData().add(image);
                // A full refresh also reaches the observer's onChanged, so the counts include the
                // new, not yet uploaded image.
                mAdapter.notifyDataSetChanged();
                // Shows the first image as cover right away, before its upload finishes.
                if (image.isPreview()) onItemClick(0);
                if (isBigEnough) {
                    MediaViewModel.uploadFile(file, new CallbackResult().done(new DoneCallback<UploadFileResult>() {
                        @Override
                        public void onDone(UploadFileResult result) {
                            // A non-null id marks the image as uploaded for updateCounts; no
                            // adapter change happens here, so the counts are refreshed directly.
                            image.setId(result.FileId);
                            updateCounts();
                        }
                    }).fail(mCategoriesTags.showFailure()));
                }
            }
        });
    }

    /**
     * Shows uploaded / all images and the image count; true when every image is uploaded.
     */
    private boolean updateCounts() {
        // Counts images that have a file id; a too-small image never gets one.
        int uploaded = 0;
        for (Image image : mAdapter.getData()) {
            if (image.getId() != null) uploaded++;
        }
        mtvUploaded.setText(getString(R.string.photo_count, uploaded, mAdapter.getData().size()));
        mtvPhotoCount.setText(String.valueOf(mAdapter.getData().size()));
        // With 3 of 4 uploaded this returns false; an empty list returns true, since 0 equals 0.
        return uploaded == mAdapter.getData().size();
    }

    private void loadGallery() {
        // Hidden again in onDone; a failure goes to the helper's callback.
        showProgressBar();
        MediaViewModel.galleryInfo(mGalleryId, new CallbackResult().done(new DoneCallback<DetailMedia>() {
            @Override
            public void onDone(DetailMedia media) {
                hideProgressBar();
                mGalleryTitle.setText(media.getTitle());
                mGalleryDescription.setText(media.getDescription());
                mCategoriesTags.show(media);
                mAdultContent.setChecked(media.is18(GalleryEditActivity.this));
                // Replaces the empty starting list with the gallery's images.
                mAdapter.setData(media.getListImages());
                // The cover comes from the gallery's preview URL rather than through onItemClick.
                ImageLoadHelper.setMediumVideoScreen(GalleryEditActivity.this, media.getPreview(), mMainImage);
            }
        }).fail(mCategoriesTags.showFailure()));
    }

    /**
     * Needs every image uploaded. Create opens my galleries with the thank-you dialog; edit stays.
     */
    private void saveGallery() {
        // Also refreshes the labels; any image still without an id stops the save with a message.
        if (!updateCounts()) {
            showSnackBarMessage(getString(R.string.gallery_images_not_uploaded), 0);
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("title", mGalleryTitle.getText().toString());
        request.addProperty("description", mGalleryDescription.getText().toString());
        mCategoriesTags.addTo(request);
        request.addProperty("is_adult", mAdultContent.isChecked());
        // Image order, descriptions and cover are taken from the adapter as it stands.
        request.add("images", mAdapter.getImageRequest());
        // Built before the progress bar shows; the boolean tells the helper whether this is an
        // edit, so it knows whether to stay or move on.
        CallbackResult callbackResult = mCategoriesTags.saveResult(mGalleryId != null, 2, R.string.gallery_upload_thank_you);
        showProgressBar();
        if (mGalleryId == null) {
            MediaViewModel.createGallery(request, callbackResult);
        } else {
            // The id is added to the body only for an update.
            request.addProperty("id", mGalleryId);
            MediaViewModel.galleryUpdate(request, callbackResult);
        }
    }
}
