/*
 * Sets up the video list block. The constructor chooses the no-videos text as the empty message.
 * create is a static shortcut to the constructor. getAdapter gives each caller a new VideoAdapter
 * built on the controller's context.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

public class VideoBlockController extends AbstractBlockController<VideoBlockController> {
    private static final String TAG = "VideoBlock";

    public VideoBlockController(Context context,BlockBuilder blockBuilder) {
        super(context,VideoBlockController.class,blockBuilder);
        // Read through getContext after super, which relies on the base constructor having already
        // stored the context passed to it.
        mEmptyTxt = getContext().getString(R.string.no_videos_to_display);
    }

    public static VideoBlockController create(Context context,BlockBuilder blockBuilder) {
        return new VideoBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<Video, VideoAdapter.Holder> getAdapter() {
        return new VideoAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
    }
}
