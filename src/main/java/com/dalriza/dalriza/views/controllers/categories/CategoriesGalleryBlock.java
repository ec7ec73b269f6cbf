/*
 * Loads a category's galleries into a gallery block one page at a time. getNext runs the base
 * getNext, builds the request to read the category id, shows progress and asks CategoryViewModel
 * for galleries from the given offset. On success an empty page hides the chevron and a non-empty
 * one shows it, then the galleries are appended. On failure the base failure handling runs and the
 * chevron is shown again.
 */
package com.dalriza.dalriza.views.controllers.categories;

import android.content.Context;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.viewmodels.CategoryViewModel;
import com.dalriza.dalriza.views.controllers.BlockBuilder;
import com.dalriza.dalriza.views.controllers.realization.GalleryBlockController;

import java.util.List;

public class CategoriesGalleryBlock extends GalleryBlockController {

    public CategoriesGalleryBlock(Context context, BlockBuilder blockBuilder) {
        super(context, blockBuilder);
    }

    public static CategoriesGalleryBlock create(Context context, BlockBuilder blockBuilder) {
        return new CategoriesGalleryBlock(context, blockBuilder);
    }

    @Override
    public void getNext(int offset, int limit) {
        super.getNext(offset, limit);

        ReqAction reqAction = getRequestBuilder().build();

        showProgress();

        // The cast throws ClassCastException if the request's id parameter holds a type other than
        // Integer.
        CategoryViewModel.categoryGalleries((Integer) reqAction.getParams("id"), offset, new CallbackResult()
            .done(new DoneCallback<ListResult<List<Gallery>>>() {
                @Override
                public void onDone(ListResult<List<Gallery>> result) {
                    if (result.getData().size() == 0) hideChevron();
                    else showChevron();

                    mAdapter.addData(result.getData());
                    // The count is read after appending, so a block with 10 galleries that
                    // receives 5 more gets an init size of 15, not 5.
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
