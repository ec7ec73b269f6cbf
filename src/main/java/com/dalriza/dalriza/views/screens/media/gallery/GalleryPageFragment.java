/*
 * Shows a single album image as one page of the gallery pager. newInstance stores the image id,
 * position, count and album id, name and URL as arguments, onCreate reads them back, and
 * onCreateView finds the views, fills the photo counter and starts the content request. When the
 * request succeeds the result is loaded into the image view and the share and report menu is
 * prepared. GalleryFragment calls hideControlls and showControlls on the visible page while its
 * container is dragged.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class GalleryPageFragment extends BaseFragment {
    static final String ARGUMENT_PAGE_IMAGE_ID = "arg_page_image_id";
    static final String ARGUMENT_PAGE_POSITION = "arg_page_position";
    static final String ARGUMENT_PAGE_SIZE = "arg_page_size";
    static final String ARGUMENT_PAGE_GALLERY_ID = "arg_page_gallery_id";
    static final String ARGUMENT_PAGE_GALLERYNAME = "arg_page_gallery_name";
    static final String ARGUMENT_PAGE_GALLERY_URL = "arg_page_gallery_url";
    /**
     * Zero-based page position; the counter shows it plus one.
     */
    int mPosition;
    int mSize;
    ImageView ivImage;
    TextView tvPhotoCount;
    ProgressBar mProgressBar;
    String imageId;
    String galleryId;
    String galleryName;
    String galleryURL;
    /**
     * These control views stay null until onCreateView, which is why hideControlls and
     * showControlls test each one.
     */
    ImageView mBtnBack, mBtnMenu;
    View gr1,gr2;

    static GalleryPageFragment newInstance(String imageId,int page, int size,String galleryId,String galleryName,String galleryUrl) {
        GalleryPageFragment pageFragment = new GalleryPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_PAGE_IMAGE_ID, imageId);
        arguments.putInt(ARGUMENT_PAGE_POSITION, page);
        arguments.putInt(ARGUMENT_PAGE_SIZE, size);
        arguments.putString(ARGUMENT_PAGE_GALLERY_ID, galleryId);
        arguments.putString(ARGUMENT_PAGE_GALLERYNAME, galleryName);
        arguments.putString(ARGUMENT_PAGE_GALLERY_URL, galleryUrl);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment must be created through
        // newInstance.
        imageId = getArguments().getString(ARGUMENT_PAGE_IMAGE_ID);
        mPosition = getArguments().getInt(ARGUMENT_PAGE_POSITION);
        mSize = getArguments().getInt(ARGUMENT_PAGE_SIZE);
        galleryId = getArguments().getString(ARGUMENT_PAGE_GALLERY_ID);
        galleryName = getArguments().getString(ARGUMENT_PAGE_GALLERYNAME);
        galleryURL = getArguments().getString(ARGUMENT_PAGE_GALLERY_URL);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_item_view_pager, null);

        ivImage = view.findViewById(R.id.ivImage);
        tvPhotoCount = view.findViewById(R.id.tvPhotoCount);
        mProgressBar = view.findViewById(R.id.progressBar);
        gr1 = view.findViewById(R.id.gr1);
        gr2 = view.findViewById(R.id.gr2);
        // Example: position 2 in a gallery of 10 passes 3 and 10 to the photo_count string.
        tvPhotoCount.setText(getString(R.string.photo_count, mPosition + 1, mSize));

        mBtnMenu = view.findViewById(R.id.btn_menu);
        mBtnBack = view.findViewById(R.id.btn_back);
        // Back acts only when hosted by MainActivity, and then hands off to that activity's back
        // handling.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    if (getActivity() instanceof MainActivity) {
                        getActivity().onBackPressed();
                    }
            }
        });
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The popup is anchored on the menu button; the context and activity are cast to
     * AppCompatActivity, so the host must be one.
     */
    public void showPopup(String mediaId) {
        if (getContext() != null) {
            PopupMenu popupMenu = PopupMenuHelper.showPopup((AppCompatActivity) getContext(), mBtnMenu);
            PopupMenuHelper.setShareReport((AppCompatActivity) getActivity(), DetailMedia.GALLERY_TYPE, mediaId, galleryURL, galleryName, popupMenu);
        }
    }

    /**
     * Each of the five overlay controls is set GONE; the null checks let the parent call this
     * before this page's view exists.
     */
    void hideControlls() {
        if (tvPhotoCount != null)
            tvPhotoCount.setVisibility(View.GONE);
        if (mBtnMenu != null)
            mBtnMenu.setVisibility(View.GONE);
        if (mBtnBack != null)
            mBtnBack.setVisibility(View.GONE);
        if (gr1 != null)
            gr1.setVisibility(View.GONE);
        if (gr2 != null)
            gr2.setVisibility(View.GONE);
    }

    void showControlls() {
        if (tvPhotoCount != null)
            tvPhotoCount.setVisibility(View.VISIBLE);
        if (mBtnMenu != null)
            mBtnMenu.setVisibility(View.VISIBLE);
        if (mBtnBack != null)
            mBtnBack.setVisibility(View.VISIBLE);
        if (gr1 != null)
            gr1.setVisibility(View.VISIBLE);
        if (gr2 != null)
            gr2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Glide.clear cancels any pending load into ivImage before the view is destroyed, so a
        // late result does not reach a destroyed view.
        if (ivImage != null)
            Glide.clear(ivImage);
        super.onDestroyView();
    }

    private void loadData() {
        // The progress bar stays visible until one of the two callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        MediaViewModel.galleryContent(galleryId, imageId, new CallbackResult()
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        // The share and report menu is set up only after the content loads, with
                        // the gallery id as the media to report.
                        showPopup(galleryId);
                        // The result string is handed to ImageLoadHelper with ivImage as the
                        // target.
                        ImageLoadHelper.setMediumVideoFromUrl(getContext(), result, ivImage);
                        mProgressBar.setVisibility(View.GONE);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object failure) {
                        super.onFail(e, failure);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }));
    }
}
