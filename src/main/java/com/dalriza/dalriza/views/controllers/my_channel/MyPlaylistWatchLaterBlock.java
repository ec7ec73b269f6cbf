/*
 * Fetches the next page from ChannelViewModel.myPlaylistsWatchLater and appends it to a video
 * playlist block's adapter. getNext runs the parent's paging step, shows progress, then issues the
 * request. The done callback hides the chevron for an empty page, shows it otherwise, and appends
 * the items, while the fail callback runs the default handling and shows the chevron.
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

public class MyPlaylistWatchLaterBlock extends VideoPlayListBlockController {

    public MyPlaylistWatchLaterBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    /**
     * Static factory taking the same arguments as the constructor.
     */
    public static MyPlaylistWatchLaterBlock create(Context context, BlockBuilder builder) {
        return new MyPlaylistWatchLaterBlock(context, builder);
    }

    @Override
    public void getNext(int offset, int limit) {
        super.getNext(offset, limit);
        showProgress();
        // Only offset is passed to the request; limit is handed to the parent call alone.
        ChannelViewModel.myPlaylistsWatchLater(offset, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        // A page with zero items hides the chevron; a page with at least one item
                        // shows it.
                        if (result.getData().size() == 0) {
                            hideChevron();
                        } else {
                            showChevron();
                        }
                        mAdapter.addData(result.getData());
                        // The size is taken after appending, so 5 held items plus 3 new ones
                        // record 8.
                        mAdapter.setInitSize(mAdapter.getCount());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception exception, Object data) {
                        super.onFail(exception, data);
                        // After the default failure handling the chevron is shown, matching the
                        // non-empty-page state.
                        showChevron();
                    }
                }));

    }
}
