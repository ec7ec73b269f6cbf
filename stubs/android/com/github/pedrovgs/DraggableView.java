// Stand-in for the draggable panel library's DraggableView (no published version fits): a top view that shrinks into a corner over a bottom view.
package com.github.pedrovgs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical panel of two children: the top (drag) view and the bottom view under it. The position
 * runs from 0 (maximised: top view at full size, bottom view shown) to 1 (minimised: top view
 * scaled to half into the bottom-right corner, above the bottom margin; bottom view hidden).
 * Dragging the top view moves it between the two; a tap on the minimised view maximises it and a
 * sideways drag of it by more than half its width closes the panel.
 */
public class DraggableView extends LinearLayout {

    /** Told the position, 0 maximised to 1 minimised, whenever it changes. */
    public interface OnVerticalPositionListener {
        void onChangePosition(float position);
    }

    public interface DraggableListener {
        void onMaximized();

        void onMinimized();

        void onClosed();
    }

    private static final float MIN_SCALE = 0.5f;

    private final int mTouchSlop;
    private final int mMargin;
    private View mTop;
    private View mBottom;
    private float mPosition;
    private float mDragX;
    private int mMarginBottom;
    private DraggableListener mListener;
    private OnVerticalPositionListener mPositionListener;

    private float mDownX;
    private float mDownY;
    private float mDownPosition;
    private boolean mTouchOnTop;
    private boolean mDragging;
    private boolean mHorizontal;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMargin = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mBottom = getChildAt(1);
    }

    public void setDraggableListener(DraggableListener listener) {
        mListener = listener;
    }

    public void setOnVerticalPositionListener(OnVerticalPositionListener listener) {
        mPositionListener = listener;
    }

    /** Space kept free under the minimised top view, e.g. for a banner. */
    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
        applyPosition();
    }

    /**
     * Here maximize, minimize and closeToRight move the view at once; the library slides it there.
     */
    public void maximize() {
        mDragX = 0;
        setPosition(0);
        if (mListener != null) mListener.onMaximized();
    }

    public void minimize() {
        mDragX = 0;
        setPosition(1);
        if (mListener != null) mListener.onMinimized();
    }

    public boolean isMinimized() {
        return mPosition == 1;
    }

    public void closeToRight() {
        mDragX = getWidth();
        applyPosition();
        if (mListener != null) mListener.onClosed();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyPosition();
    }

    private void setPosition(float position) {
        boolean changed = position != mPosition;
        mPosition = position;
        applyPosition();
        if (changed && mPositionListener != null) mPositionListener.onChangePosition(position);
    }

    /** Top of the minimised top view, which is also how far it travels. */
    private float getMinimizedTop() {
        return getHeight() - mMarginBottom - mMargin - mTop.getHeight() * MIN_SCALE;
    }

    private void applyPosition() {
        float scale = 1 - mPosition * (1 - MIN_SCALE);
        mTop.setPivotX(0);
        mTop.setPivotY(0);
        mTop.setScaleX(scale);
        mTop.setScaleY(scale);
        mTop.setTranslationX(mPosition * (getWidth() - mMargin - mTop.getWidth() * MIN_SCALE) + mDragX);
        mTop.setTranslationY(mPosition * getMinimizedTop());
        mBottom.setTranslationY(mTop.getTranslationY());
        mBottom.setAlpha(1 - mPosition);
        // A hidden bottom view takes no touches, so the screen under a minimised panel stays usable.
        if (mBottom.getVisibility() != GONE) mBottom.setVisibility(mPosition < 1 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = mPosition;
            mDragging = false;
            mTouchOnTop = ev.getX() >= mTop.getX() && ev.getX() < mTop.getX() + mTop.getWidth() * mTop.getScaleX()
                    && ev.getY() >= mTop.getY() && ev.getY() < mTop.getY() + mTop.getHeight() * mTop.getScaleY();
            // The minimised view takes all its touches itself; a maximised one only vertical drags.
            return mTouchOnTop && isMinimized();
        }
        float dy = Math.abs(ev.getY() - mDownY);
        return mTouchOnTop && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    mHorizontal = isMinimized() && Math.abs(dx) > Math.abs(dy);
                }
                if (mDragging && mHorizontal) {
                    mDragX = dx;
                    applyPosition();
                } else if (mDragging) {
                    setPosition(Math.max(0, Math.min(1, mDownPosition + dy / getMinimizedTop())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    if (isMinimized() && mTouchOnTop) maximize();
                } else if (!mHorizontal) {
                    if (mPosition > 0.5f) minimize();
                    else maximize();
                } else if (Math.abs(dx) > mTop.getWidth() * MIN_SCALE / 2) {
                    closeToRight();
                } else {
                    mDragX = 0;
                    applyPosition();
                }
                break;
        }
        return mTouchOnTop;
    }
}
