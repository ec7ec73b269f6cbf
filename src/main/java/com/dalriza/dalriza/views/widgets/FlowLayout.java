/*
 * Measures and places children in rows, wrapping when the next child would pass the available
 * width, with a density-scaled gap between children. onMeasure and onLayout apply the same
 * wrapping rule: the first checks against the measure spec's width and the second against the
 * view's actual bounds. The rows therefore match when the final width equals the measured limit.
 */
package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the next one does not fit, with
 * a 4dp gap between children and between rows (used for tag bubbles).
 */
public class FlowLayout extends ViewGroup {

    /**
     * 4dp converted to pixels: 4 on a density-1 screen, 12 at density 3.
     */
    private final int mSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every child stays on a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check puts a child alone on its own row even when it is wider than
            // maxWidth. Example: with maxWidth 100, spacing 4 and widths 60 then 50, x is 64 after
            // the first child, and 64 + 50 exceeds 100, so the second child starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Width is recorded before the gap is added, so a row's trailing spacing never widens
            // the view.
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            x += mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the sum of all finished rows plus the current one; resolveSize then fits both
        // sizes to the parent's spec.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrapping rule as onMeasure, but counted from the left padding instead of from
            // 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + mSpacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
