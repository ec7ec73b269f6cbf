/*
 * Fetches a channel's playlists page by page into the inherited playlist block, where each page
 * arrives as a list of Video items. getNext reads the channel name from the request's "name"
 * parameter and calls ChannelViewModel with that name and skip. It then appends the page to
 * mAdapter. An empty page hides the chevron, while a non-empty page or a failure shows it.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.content.Context;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.BlockBuilder;
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListBlockController;

import java.util.List;

/**
 * Playlist block for one channel, named by the request builder's "name" parameter.
 */
public class ChannelPlaylistsBlock extends VideoPlayListBlockController {

    public static ChannelPlaylistsBlock create(Context context, BlockBuilder builder) {
        return new ChannelPlaylistsBlock(context, builder);
    }

    public ChannelPlaylistsBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    @Override
    public void getNext(int skip, int limit) {
        super.getNext(skip,limit);
        ReqAction action = getRequestBuilder().build();

        showProgress();
        // The name comes before skip here, and limit is not forwarded, so the view model decides
        // the page size.
        ChannelViewModel.channelPlaylists((String)action.getParams("name"), skip, new CallbackResult().done(new DoneCallback<ListResult<List<Video>>>() {
            @Override
            public void onDone(ListResult<List<Video>> res) {
                if (res.getData().size() == 0){
                    hideChevron();
                } else {
                    showChevron();
                }
                mAdapter.addData(res.getData());
                // After appending, the init size becomes the adapter's total, e.g. 5 items plus 5
                // more gives 10.
                mAdapter.setInitSize(mAdapter.getCount());
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                showChevron();
            }
        }));

    }

}
