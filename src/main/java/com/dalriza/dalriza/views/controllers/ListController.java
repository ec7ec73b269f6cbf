/*
 * Drives paged loading for a list through a builder-style chain that stores a RecyclerView and an
 * IDataProvider. load() asks the provider for ten items from offset 0. The scroll listener asks
 * for the next ten, starting at the current item count, once the last item is on screen and the
 * provider reports more data. Both read the stored provider, so addDataProvider must run before
 * either does.
 */
package com.dalriza.dalriza.views.controllers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ListController {

    private IDataProvider mDataProvider;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private boolean mIsEndless;

    public ListController(Context context) {
        mContext = context;
    }

    public static ListController getInstance(Context context) {
        return new ListController(context);
    }

    public ListController addRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    public ListController addDataProvider(IDataProvider dataProvider) {
        mDataProvider = dataProvider;
        return this;
    }

    public ListController create() {
        setup();
        return this;
    }

    private void setup() {
    }

    public void load() {
        mDataProvider.getNext(0,10);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        int visibleItemCount, totalItemCount, pastVisiblesItems;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


            // The cast requires the list to use a LinearLayoutManager; any other manager throws
            // ClassCastException here.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            visibleItemCount = layoutManager.getChildCount();


            totalItemCount = layoutManager.getItemCount();
            pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


            // Load the next page once the last item comes into view
            if(mDataProvider.isHasMore()) {
                // With 3 children visible from position 7 and 10 items in all, 3 + 7 >= 10, so
                // getNext(10, 10) requests the page after the last loaded item.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    mDataProvider.getNext(totalItemCount,10);
                }
            }
        }
    };

    public ListController setEndless(boolean isEndless) {
        return this;
    }

}
