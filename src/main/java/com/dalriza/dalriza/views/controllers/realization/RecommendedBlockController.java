package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of recommended channels with no chevron and a custom header colour.
 */
public class RecommendedBlockController extends AbstractBlockController<RecommendedBlockController> {

    private static final String TAG = "Recommended";

    public RecommendedBlockController(Context context, BlockBuilder blockBuilder) {
        super(context, RecommendedBlockController.class, blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_recommended_to_display);
    }

    public static RecommendedBlockController create(Context context, BlockBuilder blockBuilder) {
        return new RecommendedBlockController(context, blockBuilder);
    }

    @Override
    public ReccomendedAdapter getAdapter() {
        return new ReccomendedAdapter(getContext());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void setup() {
        super.setup();
        hideChevron();
        changeHeaderBackgroundColor(R.color.bg_auth);
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            channels.add(new Channel());
        }
        // Paging stops once offset passes 40, so offsets up to and including 40 still report more
        // pages.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        mAdapter.addData(channels);
    }
}
