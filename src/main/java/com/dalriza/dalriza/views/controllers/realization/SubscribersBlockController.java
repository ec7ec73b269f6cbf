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
import com.dalriza.dalriza.models.Subscriber;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.HashMap;

/**
 * Block showing subscribers, with its own empty-list text.
 */
public class SubscribersBlockController extends AbstractBlockController<SubscribersBlockController> {
    private static final String TAG = "VideoBlock";

    public SubscribersBlockController(Context context,BlockBuilder blockBuilder) {
        super(context,SubscribersBlockController.class,blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_subscribers_to_display);
    }

    public static SubscribersBlockController create(Context context,BlockBuilder blockBuilder) {
        return new SubscribersBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<Subscriber, SubscribersAdapter.Holder> getAdapter() {
        return new SubscribersAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        // A page of ten of the user's subscriptions from the offset, whatever limit is asked for.
        HomeViewModel.getSubscribers(new Request.Builder()
                .add("subscription", new ReqAction.Builder()
                        .action("profile/subscriptions")
                        .addParams("limit", 10)
                        .addParams("offset", offset)
                        .build()
                ).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(HashMap<String, BaseResponse<JsonObject>> result) {
                setData(new ResponseHelper().toSubscribtionsListResult(result.get("subscription")).getData());
            }
        }));

        // Offsets 0 to 40 report more pages; any offset above 40 ends paging, so with pages of ten
        // the last request is at offset 50.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
    }
}
