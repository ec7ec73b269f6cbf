/*
 * Supplies the subscriber list block. It sets the text shown when the list is empty, gives a new
 * SubscribersAdapter for the rows, and answers page requests. getNext uses offset and limit only
 * for logging and the end-of-list check. Each time, it hands ten blank Subscriber objects to
 * setData.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Subscriber;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

public class SubscribersBlockController extends AbstractBlockController<SubscribersBlockController> {
    /**
     * Uses the same tag string as the other block controllers here, so their log lines are mixed
     * together.
     */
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
        // Each call builds a new adapter bound to the controller's context.
        return new SubscribersAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        // Always ten blank Subscriber objects, whatever offset and limit are asked for.
        List<Subscriber> subscribers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            subscribers.add(new Subscriber());
        }

        // Only the offset decides whether more pages exist. If offsets step by ten, the requests
        // at 0 through 40 report more, and the one at 50 is the first to stop paging.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        setData(subscribers);
    }
}
