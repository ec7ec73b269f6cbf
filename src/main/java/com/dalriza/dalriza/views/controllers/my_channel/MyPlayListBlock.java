/*
 * Fetches the next page from ChannelViewModel.myPlaylists and appends it to a video playlist
 * block's adapter. getNext runs the parent's paging step, calls build on the request builder,
 * shows progress, then issues the request. On success the chevron follows the page size and the
 * items are appended; on failure the default handling runs and the chevron is shown.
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
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListBlockController;

import java.util.List;

public class MyPlayListBlock extends VideoPlayListBlockController {

    public MyPlayListBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    /**
     * Static factory taking the same arguments as the constructor.
     */
    public static MyPlayListBlock create(Context context, BlockBuilder builder) {
        return new MyPlayListBlock(context, builder);
    }

    @Override
    public void getNext(int offset, int limit) {
        super.getNext(offset, limit);
        // Runs after the parent's getNext and before progress appears; the value returned by build
        // is not kept here.
        getRequestBuilder().build();
        showProgress();
        ChannelViewModel.myPlaylists(offset, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        // An empty page hides the chevron and any non-empty page shows it, so its
                        // state reflects only the latest response.
                        if (result.getData().size() == 0) {
                            hideChevron();
                        } else {
                            showChevron();
                        }
                        mAdapter.addData(result.getData());
                        // Counted after addData, so the init size covers the earlier pages too: 10
                        // held plus 10 new records 20.
                        mAdapter.setInitSize(mAdapter.getCount());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception exception, Object data) {
                        super.onFail(exception, data);
                        // The default failure handling runs before the chevron is shown again.
                        showChevron();
                    }
                }));
    }
}
