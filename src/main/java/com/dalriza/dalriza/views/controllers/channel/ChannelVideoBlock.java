/*
 * Loads a channel's videos page by page into the inherited video block. getNext reads the channel
 * name from the "name" parameter of the built request. It then calls
 * ChannelViewModel.channelVideos with skip, appends the returned page to mAdapter, and resets the
 * init size to the adapter's total. An empty page hides the chevron, while a non-empty page or a
 * failure shows it.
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
import com.dalriza.dalriza.views.controllers.realization.VideoBlockController;

import java.util.List;

public class ChannelVideoBlock extends VideoBlockController {

    public static ChannelVideoBlock create(Context context, BlockBuilder builder) {
        return new ChannelVideoBlock(context, builder);
    }

    public ChannelVideoBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    @Override
    public void getNext(int skip, int limit) {
        super.getNext(skip, limit);
        ReqAction action = getRequestBuilder().build();

        showProgress();
        // Here skip comes before the name, the reverse of the gallery and playlist calls, and
        // limit is not passed.
        ChannelViewModel.channelVideos(skip, (String)action.getParams("name"), new CallbackResult().done(new DoneCallback<ListResult<List<Video>>>() {
            @Override
            public void onDone(ListResult<List<Video>> res) {
                if (res.getData().size() == 0){
                    hideChevron();
                } else {
                    showChevron();
                }
                mAdapter.addData(res.getData());
                // The init size tracks the total after each append, e.g. 12 existing plus 12 new
                // items gives 24.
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
