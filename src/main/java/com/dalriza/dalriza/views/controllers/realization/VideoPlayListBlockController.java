package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the playlist block. It names the no-playlists empty text and gives a new
 * VideoPlayListAdapter for the rows. getNext logs the request and then hands ten blank PlayList
 * objects to setData each time, whatever limit is asked.
 */
public class VideoPlayListBlockController extends AbstractBlockController<VideoPlayListBlockController> {
    private static final String TAG = "VideoBlock";

    public VideoPlayListBlockController(Context context,BlockBuilder blockBuilder) {
        super(context,VideoPlayListBlockController.class,blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_playlists_to_display);
    }

    public static VideoPlayListBlockController create(Context context,BlockBuilder blockBuilder) {
        return new VideoPlayListBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<PlayList, VideoPlayListAdapter.Holder> getAdapter() {
        return new VideoPlayListAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        List<PlayList> playLists = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            playLists.add(new PlayList());
        }

        // Paging ends only above offset 40. With steps of ten, offsets 0 through 40 report more
        // pages, and offset 50 reports none. Ten items are still delivered at 50.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        setData(playLists);
    }
}
