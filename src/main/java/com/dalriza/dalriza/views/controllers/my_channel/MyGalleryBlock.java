/*
 * Fetches the next page from ChannelViewModel.myGalleries and appends it to the gallery block's
 * adapter. getNext runs the parent's paging step, shows progress, then issues the request. The
 * done callback sets the chevron from the page size and appends the items, while the fail callback
 * runs the default failure handling and then shows the chevron.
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
import com.dalriza.dalriza.views.controllers.realization.GalleryBlockController;

import java.util.List;

public class MyGalleryBlock extends GalleryBlockController {

    public MyGalleryBlock(Context context, BlockBuilder builder) {
        super(context, builder);
    }

    /**
     * Static factory taking the same arguments as the constructor; it holds no state of its own.
     */
    public static MyGalleryBlock create(Context context, BlockBuilder builder) {
        return new MyGalleryBlock(context, builder);
    }

    @Override
    public void getNext(int offset, int limit) {
        super.getNext(offset, limit);
        showProgress();
        // Only offset reaches myGalleries; limit goes to the parent call but not to this request.
        ChannelViewModel.myGalleries(offset, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        if (result.getData().size() == 0) {
                            hideChevron();
                        } else {
                            showChevron();
                        }
                        mAdapter.addData(result.getData());
                        // Init size is read after appending, so it counts every loaded item: 12
                        // already held plus 8 new records 20.
                        mAdapter.setInitSize(mAdapter.getCount());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception exception, Object data) {
                        // The default failure handling runs first; showing the chevron afterwards
                        // leaves it in the same state as after a non-empty page.
                        super.onFail(exception, data);
                        showChevron();
                    }
                }));

    }
}
