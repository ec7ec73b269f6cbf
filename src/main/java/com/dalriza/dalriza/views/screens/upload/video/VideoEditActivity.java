/*
 * Form for publishing a newly uploaded video or editing an existing one; the mode depends only on
 * whether an id extra was passed. In create mode it listens on EventBus for FileUploadService's
 * events: ProgressEvent updates the progress text, UploadEvent stores the server file id and shows
 * the local file's preview and metadata, and CancelEvents closes the screen. In edit mode it
 * fetches the video's info, then fills the form and the thumbnail list. Both buttons call
 * saveVideo, which sends either a create with the file id or an update with the chosen thumbnail.
 * CategoriesTagsHelper supplies the category and tag fields, the failure handler and the save
 * result callback.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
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
import com.dalriza.dalriza.views.screens.upload.video.events.CancelEvents;
import com.dalriza.dalriza.views.screens.upload.video.events.ProgressEvent;
import com.dalriza.dalriza.views.screens.upload.video.events.UploadEvent;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.dalriza.dalriza.views.widgets.FlowLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title, description, categories, tags and adult flag of a video. Create mode (rlCreateView) follows
 * the upload of FileUploadService (progress, then the file's frame, resolution and duration) and
 * sends /video/create with the uploaded file id; edit mode loads /video/info and sends /video/update
 * with the thumbnail selected among the video's ones (cvThumbnailsEdit) or uploaded
 * (cvThumbnailsCreate).
 */
public class VideoEditActivity extends BaseActivity implements OnItemAdapterClickListener {

    /**
     * Carries the video id; its presence alone switches the screen into edit mode.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Set by FileUploadService's "uploaded" notification; the upload's UploadEvent is then read back
     * as a sticky event.
     */
    public static final String EXTRA_FILE = "extra_file";
    /**
     * True while the screen is in front; FileUploadService then skips its "uploaded" notification.
     */
    public static boolean isFragmentUploadOpen;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btnUpload)
    Button mUploadThumbnails;
    @BindView(R.id.categories_layout)
    FlowLayout mCategoriesLayout;
    @BindView(R.id.adult_container)
    View mAdultContainer;
    @BindView(R.id.cbAdultContent)
    CheckBox mAdultContent;
    @BindView(R.id.tags_layout)
    FlowLayout mTagsLayout;
    @BindView(R.id.tags)
    EditText mTags;
    @BindView(R.id.title)
    CTextView mTitle;
    @BindView(R.id.rvThumbnails)
    RecyclerView mRecyclerView;
    @BindView(R.id.ivScreen)
    ImageView mImageView;
    @BindView(R.id.categories)
    AutoCompleteTextView mCategoriesAutoComplete;
    @BindView(R.id.videoTitle)
    EditText mVideoTitle;
    @BindView(R.id.videoDescription)
    EditText mVideodescription;
    @BindView(R.id.btnUploadVideo)
    Button mbtnUploadVideo;
    @BindView(R.id.cvThumbnailsEdit)
    CardView mThumbnailsEdit;
    @BindView(R.id.cvThumbnailsCreate)
    CardView mThumbnailsCreate;
    @BindView(R.id.rlCreateView)
    RelativeLayout mRlCreateView;
    @BindView(R.id.tvUploaded)
    TextView mtvUploaded;
    @BindView(R.id.tvResolution)
    TextView mtvResolution;
    @BindView(R.id.tvTimeDuration)
    TextView mtvTimeDuration;
    @BindView(R.id.btnSave)
    Button mBtnSave;

    /**
     * Null in create mode; saveVideo and the cancel handler both branch on it.
     */
    String mVideoId;
    /**
     * Server id of the uploaded video file, null until an UploadEvent arrives; saveVideo refuses
     * to create while it is null.
     */
    String mFileId;
    CategoriesTagsHelper mCategoriesTags;
    ThumbnailsAdapter mThumbnailsAdapter;

    /**
     * Starts without EXTRA_ID, so the screen opens in create mode and waits for upload events.
     */
    public static void openWithCreate(Context context) {
        context.startActivity(new Intent(context, VideoEditActivity.class));
    }

    public static void openWithEdit(AppCompatActivity activity, String videoId) {
        activity.startActivity(new Intent(activity, VideoEditActivity.class).putExtra(EXTRA_ID, videoId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        ButterKnife.bind(this);
        mVideoId = getIntent().getStringExtra(EXTRA_ID);
        // Edit mode depends only on a non-null EXTRA_ID, and every visibility toggle below follows
        // from it.
        boolean isEdit = mVideoId != null;
        setSupportActionBar(mToolbar);
        getActionBarTextView(mToolbar).setVisibility(View.GONE);
        addBackButton(mToolbar);
        mTitle.setText(isEdit ? R.string.edit_video_title : R.string.upload_video);
        mRlCreateView.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        mThumbnailsEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mThumbnailsCreate.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mBtnSave.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mbtnUploadVideo.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        // Hidden for users who do not allow adult content. The checkbox still feeds is_adult, so
        // it sends false unless a loaded video checked it.
        mAdultContainer.setVisibility(User.getInstance().isAllowAdultContent() ? View.VISIBLE : View.GONE);
        mCategoriesTags = new CategoriesTagsHelper(this, mCategoriesAutoComplete, mCategoriesLayout, mTags, mTagsLayout);

        // Starts empty; loadVideo and uploadThumbnail fill it, and saveVideo reads each item's
        // preview flag from it.
        mThumbnailsAdapter = new ThumbnailsAdapter(this, new ArrayList<Image>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mThumbnailsAdapter);
        mUploadThumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadThumbnail();
            }
        });
        // Both buttons share one listener because saveVideo branches on mVideoId itself; only
        // their visibility differs between modes.
        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        };
        mbtnUploadVideo.setOnClickListener(save);
        mBtnSave.setOnClickListener(save);

        // Registered before the sticky read below so that later ProgressEvent, UploadEvent and
        // CancelEvents also reach this screen. None of the subscribers is sticky, so an
        // UploadEvent posted before the screen existed has to be fetched by hand.
        EventBus.getDefault().register(this);
        if (isEdit) {
            loadVideo();
        } else if (getIntent().hasExtra(EXTRA_FILE) && EventBus.getDefault().getStickyEvent(UploadEvent.class) != null) {
            onMessageEvent(EventBus.getDefault().getStickyEvent(UploadEvent.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag shared with FileUploadService. It is set here and cleared in onPause, so it
        // holds only while the screen is in the foreground.
        isFragmentUploadOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFragmentUploadOpen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressEvent event) {
        mtvUploaded.setText(event.uploadProgress);
    }

    /**
     * The file is on the server: keeps its id for /video/create and shows its frame, resolution and
     * duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEvent event) {
        // Stored for saveVideo, which will not send a create until this is set.
        mFileId = event.fileId;
        ImageLoadHelper.setMediumVideoFromFile(this, event.file, mImageView);
        try {
            // Reads metadata from the local copy of the uploaded file, not from the server.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(event.file.getPath());
            mtvResolution.setText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    + " x " + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Duration metadata is in milliseconds, so it is divided by 1000 before formatting:
            // 125000 ms becomes 125 s, shown as 02:05. A missing value makes parseLong throw, and
            // the catch swallows it after the resolution text has already been set.
            mtvTimeDuration.setText(DateUtils.formatElapsedTime(
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelEvents event) {
        // Only create mode closes on cancel; an edit screen for an existing video stays open.
        if (mVideoId == null) finish();
    }

    /**
     * ThumbnailsAdapter has already moved the preview mark to the tapped thumbnail.
     */
    @Override
    public void onItemClick(int position) {
    }

    private void loadVideo() {
        showProgressBar();
        // Failures go to the helper's shared handler; the success path hides the progress bar
        // itself.
        MediaViewModel.videoInfo(mVideoId, new CallbackResult().done(new DoneCallback<DetailMedia>() {
            @Override
            public void onDone(DetailMedia media) {
                hideProgressBar();
                mVideoTitle.setText(media.getTitle());
                mVideodescription.setText(media.getDescription());
                mCategoriesTags.show(media);
                mAdultContent.setChecked(media.is18(VideoEditActivity.this));
                // A null image list leaves the adapter empty; the adapter is refreshed either way.
                if (media.getListImages() != null) mThumbnailsAdapter.getData().addAll(media.getListImages());
                mThumbnailsAdapter.notifyDataSetChanged();
            }
        }).fail(mCategoriesTags.showFailure()));
    }

    /**
     * Picks an image and uploads it; it takes the place of the selected thumbnail, or is added as the
     * selected one when none is.
     */
    private void uploadThumbnail() {
        // The callbacks chain a gallery pick, then Uri to File, then the server upload. The
        // progress bar appears only once the file is resolved, and the Uri and File are kept for
        // the local image.
        PhotoPickerHelper.getPhotoFileFromGallery(this, new OnUriLoadedListener() {
            @Override
            public void onUriLoaded(final Uri uri) {
                PhotoPickerHelper.getPhotoFileFromUri(VideoEditActivity.this, uri, new OnFileLoadedListener() {
                    @Override
                    public void onFileLoaded(final File file) {
                        showProgressBar();
                        MediaViewModel.uploadFile(file, new CallbackResult().done(new DoneCallback<UploadFileResult>() {
                            @Override
                            public void onDone(UploadFileResult result) {
                                hideProgressBar();
                                // The image displays from the local Uri and File but carries the
                                // server's file id, which saveVideo later sends as the thumbnail.
                                Image image = new Image(uri, file);
                                image.setId(result.FileId);
                                image.setPreview(true);
                                // Replacing the selected item keeps a single selected thumbnail.
                                // The image is appended only when nothing is selected, and it is
                                // marked as preview in both cases.
                                if (mThumbnailsAdapter.isThumbnailSelected()) {
                                    mThumbnailsAdapter.changeSelectedItem(image);
                                } else {
                                    mThumbnailsAdapter.getData().add(image);
                                    mThumbnailsAdapter.notifyDataSetChanged();
                                }
                            }
                        }).fail(mCategoriesTags.showFailure()));
                    }
                });
            }
        });
    }

    /**
     * Create: needs the uploaded file id, then opens my videos with the thank-you dialog. Edit: sends
     * the selected thumbnail's id and stays.
     */
    private void saveVideo() {
        // In create mode the file upload must have finished; edit mode never needs a file id.
        if (mVideoId == null && mFileId == null) {
            showSnackBarMessage(getString(R.string.video_file_is_uploading), 0);
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("title", mVideoTitle.getText().toString());
        request.addProperty("description", mVideodescription.getText().toString());
        // The helper writes the selected categories and tags into the same request.
        mCategoriesTags.addTo(request);
        request.addProperty("is_adult", mAdultContent.isChecked());
        // One callback serves both create and update; the helper is told whether this is an edit.
        CallbackResult callbackResult = mCategoriesTags.saveResult(mVideoId != null, 1, R.string.video_upload_thank_you);
        showProgressBar();
        if (mVideoId == null) {
            // Create sends the uploaded file id, while update sends the video id and the thumbnail
            // instead.
            request.addProperty("file_id", mFileId);
            MediaViewModel.createVideo(request, callbackResult);
        } else {
            // Each image flagged as preview overwrites the property, so with several flagged the
            // last one wins, and with none no thumbnail is sent.
            for (Image image : mThumbnailsAdapter.getData()) {
                if (image.isPreview()) request.addProperty("thumbnail", image.getId());
            }
            request.addProperty("id", mVideoId);
            MediaViewModel.updateVideo(request, callbackResult);
        }
    }
}
