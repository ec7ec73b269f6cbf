/*
 * Provides the full-gallery block on top of AbstractBlockController. It supplies a new
 * FullGalleriesAdapter from each getAdapter call and the no-galleries empty text. getNext makes
 * each page locally and passes it to setData after setting the has-more flag.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.controllers.AbstractBlockController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.controllers.BlockBuilder;

import java.util.ArrayList;
import java.util.List;

public class FullGalleryBlockController extends AbstractBlockController<FullGalleryBlockController> {
    private static final String TAG = "GalleryBlock";

    public FullGalleryBlockController(Context context, BlockBuilder blockBuilder) {
        super(context, FullGalleryBlockController.class, blockBuilder);
        mEmptyTxt = getContext().getString(R.string.no_galleries_to_display);
    }

    public static FullGalleryBlockController create(Context context, BlockBuilder blockBuilder) {
        return new FullGalleryBlockController(context, blockBuilder);
    }

    @Override
    public AbstractRecyclerAdapter<Gallery, FullGalleriesAdapter.Holder> getAdapter() {
        return new FullGalleriesAdapter(getContext());
    }

    /**
     * Lets a caller replace the empty text that the constructor set.
     */
    public void setEmptyTxt(String mEmptyTxt) {
        this.mEmptyTxt = mEmptyTxt;
    }

    @Override
    public void getNext(int offset, int limit) {
        List<Gallery> galleries = new ArrayList<>();
        // Each page is ten blank Gallery objects, whatever limit is passed.
        for (int i = 0; i < 10; i++) {
            galleries.add(new Gallery());
        }
        // Has-more stays true up to offset 40. For example, offset 40 keeps it true, and offset 50
        // ends paging.
        if (offset > 40) {
            setIsHasMore(false);
        } else {
            setIsHasMore(true);
        }
        setData(galleries);
    }
}
