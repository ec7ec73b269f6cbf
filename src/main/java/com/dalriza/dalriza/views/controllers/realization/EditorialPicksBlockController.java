/*
 * Provides the editorial-picks block on top of AbstractBlockController. getAdapter builds a new
 * EditorialPicksAdapter on each call, and the constructor sets the no-videos empty text. getNext
 * makes each page locally, sets the has-more flag from the offset, and passes the page to setData.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Block controller for editorial picks; it fills every page locally with ten blank FavContentData
 * objects instead of loading data.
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
        // The log tag is the adapter's name, but this message comes from the controller.
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        List<FavContentData> picks = new ArrayList<>();
        // The page always has ten items whatever limit is passed.
        for (int i = 0; i < 10; i++) {
            picks.add(new FavContentData());
        }
        // More pages are reported while the offset is at most 40. For example, offset 40 keeps
        // has-more true, and offset 50 turns it false.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        setData(picks);
    }
}
