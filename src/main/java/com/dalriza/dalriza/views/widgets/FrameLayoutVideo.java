package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the player (or gallery) in the video overlay; VideoDescriptionBehavior knows the
 * description panel's dependency by this type.
 */
public class FrameLayoutVideo extends FrameLayout {

    /**
     * Only the two-argument constructor exists, so the view comes from layout inflation.
     */
    public FrameLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
