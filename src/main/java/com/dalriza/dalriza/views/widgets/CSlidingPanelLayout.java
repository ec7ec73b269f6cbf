/*
 * Extends the sliding pane so that, while it is closed, only a touch that starts near the left
 * edge is taken by the pane. Other touches are left to the children. Two flags remember how the
 * current gesture started and are reset on up or cancel. With drag disabled, no touch is
 * intercepted at all.
 */
package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CSlidingPanelLayout extends SlidingPaneLayout {
    /**
     * A pixel distance from the left edge, compared with the raw x from MotionEvent.getX.
     */
    private static final int START_TO_LEFT_MARGIN = 50;

    /**
     * Set on down and cleared on up or cancel, so it holds for every event of a single gesture.
     */
    private boolean mTouchedDown = false;
    private boolean mForwardTouchesToChildren = false;

    private boolean mEnableDrag = true;

    public CSlidingPanelLayout(Context context) {
        super(context);
    }

    public CSlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean isConsumed = false;
        // When drag is disabled, isConsumed stays false and every touch passes to the children.
        if (isEnableDrag()) {
            if (isSlideable() && !isOpen()) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchedDown = true;

                        // Touches starting away from the left edge go to the children
                        if (e.getX() > START_TO_LEFT_MARGIN) {
                            mForwardTouchesToChildren = true;
                        } else {
                            mForwardTouchesToChildren = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Both flags are reset, so this final event falls through to the superclass
                    // and the next gesture is judged afresh.
                    case MotionEvent.ACTION_UP:
                        mTouchedDown = false;
                        mForwardTouchesToChildren = false;
                        break;
                }

                // For example, a down at x=120 sets the forward flag and returns false, so the
                // children keep the gesture. A down at x=30 returns true, and the layout takes the
                // rest of the gesture.
                if (mTouchedDown && mForwardTouchesToChildren) {
                    isConsumed = false;
                } else if (mTouchedDown) {
                    isConsumed = true;
                } else {
                    isConsumed = super.onInterceptTouchEvent(e);
                }

            } else {
                // When the pane is open or cannot slide, the default interception applies
                // unchanged.
                isConsumed = super.onInterceptTouchEvent(e);
            }
        }
        return isConsumed;
    }

    public boolean isEnableDrag() {
        return mEnableDrag;
    }

    public void setEnableDrag(boolean enableDrag) {
        mEnableDrag = enableDrag;
    }
}
