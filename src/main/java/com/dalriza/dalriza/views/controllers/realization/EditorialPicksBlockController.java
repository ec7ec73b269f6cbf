package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.HashMap;

/**
 * Block controller for editorial picks, loaded page by page from the editorial_picks block.
 */
public class EditorialPicksBlockController extends AbstractBlockController<EditorialPicksBlockController> {
    private static final String TAG = "EditorialPicksAdapter";

    public EditorialPicksBlockController(Context context, BlockBuilder blockBuilder) {
        super(context, EditorialPicksBlockController.class, blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_videos_to_display);
    }

    public static EditorialPicksBlockController create(Context context, BlockBuilder blockBuilder) {
        return new EditorialPicksBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<FavContentData, EditorialPicksAdapter.Holder> getAdapter() {
        return new EditorialPicksAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        // The next page of editorial picks from the offset.
        HomeViewModel.getHomeData(new Request.Builder()
                .add("editorial_picks", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "editorial_picks")
                        .addParams("offset", offset)
                        .build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(HashMap<String, BaseResponse<JsonObject>> result) {
                setData(new ResponseHelper().toFavContentDataListResult(result.get("editorial_picks")).getData());
            }
        }));
        // Paging stops once the offset passes 40. For example, offsets 0, 10, … 40 report more
        // data, and 50 does not.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
    }
}
