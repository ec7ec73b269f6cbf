package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView under the app's own name, the type of a field of ChannelPlaylistsFragment.
 */
public class FixedNestedScrollView extends NestedScrollView {

    /**
     * Only the two-argument constructor exists, so the view comes from layout inflation.
     */
    public FixedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
