package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.sliding.IIconTabListener;

/**
 * Scrollable row of tabs for a ViewPager: one custom tab view per page, an indicator line under
 * the selected tab that follows the pager while it scrolls, and the selected tab kept in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private final int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip fill the whole width when the tabs are narrower, so evenly distributed
        // tabs share the full width.
        setFillViewport(true);
        // Tabs after the first stop 24dp past the left edge when scrolled to. At density 2.625
        // that is 63px.
        mTitleOffset = Math.round(24 * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        // The strip is the scroll view's only child, and all tabs live inside it.
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Indicator colour per tab position, repeating when there are fewer colours than tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // The array must not be empty, or the modulo in dispatchDraw divides by zero.
        mTabStrip.mColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * When true every tab gets an equal share of the width; must be set before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Layout inflated for each tab, and the id of the TextView in it that shows the page title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Receives the pager's page events after the tab strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's current adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first makes a repeat call rebuild the tabs instead of appending to them.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflated against the strip but not attached, so the LayoutParams are LinearLayout
            // ones, which the cast below relies on. setCustomTabView must be called first.
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Width 0 with weight 1 gives every tab an equal share of the strip.
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Sets the initial selected state. onPageSelected keeps it in step afterwards.
            tabView.setSelected(i == viewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        // Places the indicator on the current page before any scroll event arrives.
        mTabStrip.onPageChanged(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Hands each tab's ImageView (R.id.tab_icon) and the tab view itself to the listener, which
     * decides the icon per position.
     */
    public void setupIcons(IIconTabListener listener) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            // Every tab layout must contain R.id.tab_icon; a layout without it hands null to the
            // listener.
            listener.setIcon(i, (ImageView) tabView.findViewById(R.id.tab_icon), tabView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0f);
        }
    }

    /**
     * Scrolls so the tab (moved on by the pager's offset) starts a little after the left edge.
     */
    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild == null) {
            return;
        }
        // Example: a tab with left 300 and width 200 at offset 0.5 gives 400, and after the 63px
        // offset the target is 337.
        int targetScrollX = selectedChild.getLeft() + Math.round(positionOffset * selectedChild.getWidth());
        // The first tab at rest scrolls to its own left edge, with no offset.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, which is SCROLL_STATE_IDLE, so selections before any drag move the
         * indicator at once.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the two visible, and positionOffset runs from 0 towards
            // 1 as the next page comes in.
            mTabStrip.onPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection without a drag (tab click, setCurrentItem) moves the indicator at once.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // During a drag, onPageScrolled has already moved the indicator.
                mTabStrip.onPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Exactly one tab is left selected.
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is recorded before forwarding, so onPageSelected sees the current drag
            // state.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row holding the tab views; draws the selected-tab indicator over their bottom edge.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mThickness;
        private int[] mColors = {Color.WHITE};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // Converts 3dp to pixels for the indicator thickness.
            mThickness = Math.round(3 * getResources().getDisplayMetrics().density);
        }

        void onPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Null when there are no tabs or the position is past the last one; nothing is drawn
            // then.
            View selected = getChildAt(mSelectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            // Between two pages the line slides and stretches from one tab towards the next.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // Example: a tab spanning 0–200 with the next at 200–500, at offset 0.25, gives a
                // line from 50 to 275.
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            // The colours repeat by position: with two colours, tab 3 uses the second one.
            mPaint.setColor(mColors[mSelectedPosition % mColors.length]);
            // Drawn after the children so it sits on top, over the bottom mThickness pixels.
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
