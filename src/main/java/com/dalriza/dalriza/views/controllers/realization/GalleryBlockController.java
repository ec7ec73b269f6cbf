package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.util.Log;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

public class GalleryBlockController extends AbstractBlockController<GalleryBlockController> {

    private static final String TAG = "GalleryBlock";

    /**
     * The no-galleries text is applied only when mEmptyTxt is already set by the base class; a
     * null value stays null.
     */
    public GalleryBlockController(Context context, BlockBuilder blockBuilder) {
        super(context, GalleryBlockController.class, blockBuilder);
        if (mEmptyTxt != null){
            mEmptyTxt = getContext().getString(R.string.no_galleries_to_display);
        }
    }

    public static GalleryBlockController create(Context context, BlockBuilder blockBuilder){
        return new GalleryBlockController(context, blockBuilder);
    }

    @Override
    public GalleriesAdapter getAdapter() {
        return new GalleriesAdapter(getContext());
    }

    @Override
    public void getNext(int offset, int limit) {
        Log.d(TAG, "getNext offset: " + offset + " limit: " + limit);
        List<Gallery> galleries = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            galleries.add(new Gallery());
        }
        // Paging stops once offset passes 40; with pages of ten this allows offsets 0 through 40,
        // five more pages after the first.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        mAdapter.addData(galleries);
    }

}
