/*
 * Fetches the next page from ChannelViewModel.myVideos and appends it to a video block's adapter.
 * getNext runs the parent's paging step, shows progress, then issues the request. On success the
 * chevron follows the page size and the videos are appended, with the adapter's init size updated
 * to the new total. On failure the default handling runs and the chevron is shown.
 */
package com.dalriza.dalriza.views.controllers.my_channel;

import android.content.Context;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.BlockBuilder;
import com.dalriza.dalriza.views.controllers.realization.VideoBlockController;

import java.util.List;

public class MyVideoBlock extends VideoBlockController {

    public MyVideoBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    /**
     * Static factory taking the same arguments as the constructor.
     */
    public static MyVideoBlock create(Context context, BlockBuilder builder) {
        return new MyVideoBlock(context, builder);
    }

    @Override
    public void getNext(int offset, int limit) {
        super.getNext(offset, limit);
        showProgress();
        // Only offset reaches myVideos; limit is used by the parent call alone.
        ChannelViewModel.myVideos(offset, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        // Zero returned videos hides the chevron; any other count shows it.
                        if (result.getData().size() == 0) {
                            hideChevron();
                        } else {
                            showChevron();
                        }
                        mAdapter.addData(result.getData());
                        // Recorded after addData, so it includes every page: 20 held plus 4 new
                        // gives 24.
                        mAdapter.setInitSize(mAdapter.getCount());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception exception, Object data) {
                        super.onFail(exception, data);
                        // The chevron is shown after the default failure handling runs.
                        showChevron();
                    }
                }));

    }
}
