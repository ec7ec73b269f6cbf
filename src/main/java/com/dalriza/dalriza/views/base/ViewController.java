/*
 * Switches one container between progress, empty, error and data views so that the chosen one is
 * shown. attachTo must run first: it inflates the three state views, registers them and adds them
 * to the container. data or setDataView then registers the content view. progress, empty, error
 * and data all go through show, which walks every registered view. The error box forwards clicks
 * to an optional ITryAgainListener.
 */
package com.dalriza.dalriza.views.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.helpers.InflateHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewController {
    private Context mContext;
    private List<View> mViews;

    private View container;

    private View mErrorBox;
    private View mProgressView;
    private View mEmpty;
    private View mData;

    private ITryAgainListener mITryAgainListener;


    public ViewController(Context context) {
        this.mContext = context;
        this.mViews = new ArrayList<>();
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params; the caller adds
     * the view itself.
     */
    private View inflateView(int res, ViewGroup container) {
        return LayoutInflater.from(mContext).inflate(res, container, false);
    }

    public void clear() {
        this.mViews.clear();
    }

    public void add(View v) {
        this.mViews.add(v);
    }

    /**
     * Views are matched by getId, not by reference. The passed view is set VISIBLE and every
     * registered view with a different id is set GONE, so views sharing an id count as one.
     */
    public void show(View v) {
        for (View view : this.mViews) {
            if (v.getId() == view.getId()) {
                v.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by the whole error box and its try_again button, so a click on either triggers a
     * retry. Nothing happens until a listener is set.
     */
    private View.OnClickListener mRetryBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mITryAgainListener != null) {
                mITryAgainListener.tryAgain();
            }
        }
    };

    public static ViewController getInstance(Context context) {
        return new ViewController(context);
    }


    public ViewController attachTo(ViewGroup container) {

        this.container = container;

        this.mProgressView = inflateView(R.layout.progress, container);
        this.mEmpty = inflateView(R.layout.empty, container);
        this.mErrorBox = inflateView(R.layout.retry_alpha_bg, container);

        this.mViews.add(mProgressView);
        this.mViews.add(mEmpty);
        this.mViews.add(mErrorBox);

        if (container instanceof ViewGroup) {
            container.addView(mProgressView);
            container.addView(mEmpty);
            container.addView(mErrorBox);
        }

        mErrorBox.setOnClickListener(mRetryBtnListener);
        // Requires the retry layout to contain a view with id try_again; otherwise findViewById
        // returns null here.
        mErrorBox.findViewById(R.id.try_again).setOnClickListener(mRetryBtnListener);

        return this;
    }

    public ViewController data(int resourceId) {
        mData = InflateHelper.inflate(mContext, resourceId, (ViewGroup) this.container);
        mViews.add(mData);

        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(mData);
        }

        return this;
    }

    /**
     * Unlike data(int), this only registers the view and does not add it to the container, so the
     * caller must place it.
     */
    public ViewController setDataView(View view) {
        mData = view;
        mViews.add(mData);
        return this;
    }

    public View getData() {
        return mData;
    }

    public void progress() {
        show(this.mProgressView);
    }

    public void error() {
        show(this.mErrorBox);
    }

    public void empty() {
        show(this.mEmpty);
    }

    public void data() {
        show(this.mData);
    }

    public void setITryAgainListener(ITryAgainListener tryAgainListener) {
        this.mITryAgainListener = tryAgainListener;
    }

    public interface ITryAgainListener {
        void tryAgain();
    }
}
