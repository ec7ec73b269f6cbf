package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame kept at a width/height ratio: in resize mode 1 (the default) the width is kept and the
 * height follows, in mode 2 the height is kept and the width follows. A ratio of 0 leaves the
 * measurement as FrameLayout makes it.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIXED_WIDTH;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        aspectRatio = widthHeightRatio;
        requestLayout();
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    /**
     * The first pass measures as FrameLayout would. The second pass forces the derived size
     * exactly, so children are measured against the adjusted frame, even when that exceeds the
     * parent's limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Any mode other than 2 keeps the width. Example: width 1080 at ratio 16/9 gives height
        // round(607.5) = 608.
        if (resizeMode == RESIZE_MODE_FIXED_HEIGHT) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
