package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.CategoryViewModel;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.List;

/**
 * Block of full video rows, filled page by page from the category/videos request.
 */
public class FullVideoBlockController extends AbstractBlockController<FullVideoBlockController> {

    public FullVideoBlockController(Context context, BlockBuilder blockBuilder) {
        super(context, FullVideoBlockController.class, blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_videos_to_display);
    }

    public static FullVideoBlockController create(Context context, BlockBuilder blockBuilder) {
        return new FullVideoBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<Video, FullVideoAdapter.Holder> getAdapter() {
        return new FullVideoAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        // Anything other than a category/videos action is silently ignored and no request is made.
        ReqAction reqAction = getRequestBuilder().build();
        if (reqAction != null) {
            if (reqAction.getAction().equals("category/videos")) {
                Log.d("FullVideoBlock", "FullVideoBlock category/videos " + offset + " " + limit);
                showProgress();
                // Only offset goes to the request; limit is used just in the log line.
                CategoryViewModel.categoryVideos((Integer)reqAction.getParams("id"), offset, new CallbackResult().done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> listResult) {
                        // An empty page hides the chevron; any non-empty page, or a failure, shows
                        // it.
                        if(listResult.getData().size() == 0) {
                            hideChevron();
                        } else {
                            showChevron();
                        }
                        mAdapter.addData(listResult.getData());
                        // The initial size is reset to the current item count after each append.
                        mAdapter.setInitSize(mAdapter.getCount());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception error, Object rawResult) {
                        super.onFail(error, rawResult);
                        showChevron();
                    }
                }));
            }
        }
    }

    @Override
    public boolean isHasMore() {
        return true;
    }
}
