/*
 * Loads one page of a channel's galleries into the inherited gallery block. getNext takes the
 * channel name from the "name" parameter of the block's built request and asks ChannelViewModel
 * for galleries from offset skip. The returned items are appended to mAdapter. The chevron is
 * hidden after an empty page and shown after a non-empty page or a failed request.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.content.Context;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.BlockBuilder;
import com.dalriza.dalriza.views.controllers.realization.GalleryBlockController;

import java.util.List;

public class ChannelGalleryBlock extends GalleryBlockController {

    public static ChannelGalleryBlock create(Context context, BlockBuilder builder) {
        return new ChannelGalleryBlock(context, builder);
    }

    public ChannelGalleryBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    @Override
    public void getNext(int skip, int limit) {
        super.getNext(skip, limit);
        ReqAction action = getRequestBuilder().build();

        showProgress();
        // Only skip reaches the view model; limit goes to super.getNext alone, so the page size is
        // set by channelGalleries itself.
        ChannelViewModel.channelGalleries((String)action.getParams("name"), skip, new CallbackResult().done(new DoneCallback<ListResult<List<Gallery>>>() {
            @Override
            public void onDone(ListResult<List<Gallery>> res) {
                if (res.getData().size() == 0){
                    hideChevron();
                } else {
                    showChevron();
                }
                mAdapter.addData(res.getData());
                // The initial size is reset to the full count after each append, e.g. 10 existing
                // plus 8 new items gives 18.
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
