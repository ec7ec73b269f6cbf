/*
 * Loads a category's videos into a video block one page at a time. getNext runs the base getNext
 * and builds the request. It goes on only when the request exists and its action is
 * category/videos. It then logs, shows progress and asks CategoryViewModel for that category's
 * videos from the given offset. A successful page toggles the chevron by whether it was empty,
 * appends the videos and sets the adapter's init size to the new total. A failure runs the base
 * failure handling and shows the chevron.
 */
package com.dalriza.dalriza.views.controllers.categories;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.CategoryViewModel;
import com.dalriza.dalriza.views.controllers.BlockBuilder;
import com.dalriza.dalriza.views.controllers.realization.VideoBlockController;

import java.util.List;

public class CategoriesVideoBlock extends VideoBlockController {

    public CategoriesVideoBlock(Context context, BlockBuilder blockBuilder) {
        super(context, blockBuilder);
    }

    public static CategoriesVideoBlock create(Context context, BlockBuilder blockBuilder) {
        return new CategoriesVideoBlock(context, blockBuilder);
    }

    @Override
    public void getNext(final int offset, int limit) {
        super.getNext(offset, limit);

        ReqAction reqAction = getRequestBuilder().build();

        // A null request or any other action leaves only the base getNext's effect, so this block
        // loads only for category video requests.
        if (reqAction != null && reqAction.getAction().equals("category/videos")) {
            Log.d("FullVideoBlock", "FullVideoBlock category/videos " + offset + " " + limit);

            showProgress();

            CategoryViewModel.categoryVideos((Integer) reqAction.getParams("id"), offset, new CallbackResult()
                    .done(new DoneCallback<ListResult<List<Video>>>() {
                        @Override
                        public void onDone(ListResult<List<Video>> result) {
                            if (result.getData().size() == 0) hideChevron();
                            else showChevron();

                            mAdapter.addData(result.getData());
                            // For example, 10 videos already present plus a page of 10 sets the
                            // init size to 20.
                            mAdapter.setInitSize(mAdapter.getCount());
                        }
                    })
                    .fail(new FailCallback() {
                        @Override
                        public void onFail(Exception e, Object data) {
                            super.onFail(e, data);
                            showChevron();
                        }
                    }));
        }
    }
}
