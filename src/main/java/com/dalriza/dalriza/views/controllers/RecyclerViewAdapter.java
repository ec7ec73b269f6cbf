package com.dalriza.dalriza.views.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.helpers.InflateHelper;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;
import com.dalriza.dalriza.views.screens.upload.UploadTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One vertical list made of blocks, in the order they are added. A titled block is a header row
 * (base_list_block: title, chevron or small progress, empty box) followed by the rows of its own
 * adapter; a horizontal block shows its adapter in the header row's own horizontal list; a block
 * without title is just its adapter's rows (ad row, spacer, page header). A titled block stays
 * hidden until its first addData, and also when it has no items and no empty text.
 * load() and retry() replace the whole list by a progress row or an error row; data() shows the
 * blocks again.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty types of addBlock: -101 and -102 add an upload button (video, gallery) under the
     * empty text; -103 and -104 show the text only.
     */
    public static final int EMPTY_TYPE_UPLOAD_VIDEO = -101;
    public static final int EMPTY_TYPE_UPLOAD_GALLERY = -102;

    /**
     * View type AbstractRecyclerAdapter gives its ad slots.
     */
    static final int CHILD_TYPE_ADS = -14;

    // Rows of a block's adapter use the block's index as view type.
    private static final int TYPE_PROGRESS = -1;
    private static final int TYPE_RETRY = -2;
    private static final int TYPE_HEADER = -3;
    private static final int TYPE_HORIZONTAL = -4;
    /**
     * All own types are negative, so they never clash with a block index, which starts at 0;
     * onViewRecycled relies on this.
     */
    private static final int TYPE_ADS = -5;

    /**
     * Only STATE_DATA shows the blocks; the other two states show exactly one row.
     */
    private static final int STATE_DATA = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;

    public interface OnChevronClickListener {
        void onChevronClick(Block block);
    }

    private final Context mContext;
    private final View.OnClickListener mRetryListener;
    private final List<Block> mBlocks = new ArrayList<>();
    /**
     * Empty until tags come from the constructor or setTags.
     */
    private String[] mTags = new String[0];
    private int mState = STATE_DATA;
    private String mError;

    /**
     * The listener runs when the error row's button or the row itself is clicked.
     */
    public RecyclerViewAdapter(Context context, View.OnClickListener retryListener) {
        this.mContext = context;
        this.mRetryListener = retryListener;
    }

    /**
     * The tags are the keywords of the ads shown inside the blocks.
     */
    public RecyclerViewAdapter(Context context, View.OnClickListener retryListener, String[] tags) {
        this(context, retryListener);
        this.mTags = tags;
    }

    /**
     * A null title gives a block of the adapter's rows only.
     */
    public Block addBlock(String title, AbstractRecyclerAdapter adapter) {
        return addBlock(title, adapter, null);
    }

    public Block addBlock(String title, AbstractRecyclerAdapter adapter, OnChevronClickListener listener) {
        return addBlock(title, adapter, listener, 0);
    }

    /**
     * The colour resource (0 = the layout's own) is the header row's background.
     */
    public Block addBlock(String title, AbstractRecyclerAdapter adapter, OnChevronClickListener listener, int colorRes) {
        Block block = new Block(title, adapter, listener, colorRes);
        mBlocks.add(block);
        // Lets the child adapter reach this list, as ChannelInfoAdapter.updateController does.
        adapter.setRecyclerViewAdapter(this);
        // Only onChanged is forwarded; range notifications such as notifyItemInserted in the child
        // adapter do not reach this list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        return block;
    }

    /**
     * withAds puts an ad slot among the block's rows (see AbstractRecyclerAdapter).
     */
    public Block addBlock(String title, AbstractRecyclerAdapter adapter, OnChevronClickListener listener, int colorRes, boolean withAds) {
        Block block = addBlock(title, adapter, listener, colorRes);
        adapter.setAds(withAds);
        return block;
    }

    /**
     * A block that shows emptyText when it has no items; the types -101/-102 are the user's own
     * videos and galleries: their items count as the user's own and the empty state has an upload
     * button.
     */
    public Block addBlock(String title, AbstractRecyclerAdapter adapter, OnChevronClickListener listener, int colorRes, int emptyType, String emptyText) {
        Block block = addBlock(title, adapter, listener, colorRes);
        block.mEmptyType = emptyType;
        block.mEmptyText = emptyText;
        // The items count as the user's own only for the two upload types.
        adapter.isMy(emptyType == EMPTY_TYPE_UPLOAD_VIDEO || emptyType == EMPTY_TYPE_UPLOAD_GALLERY);
        return block;
    }

    /**
     * A block whose items scroll sideways in one row under the title; it has no chevron.
     */
    public Block addHorizontalBlock(String title, AbstractRecyclerAdapter adapter, int colorRes) {
        // With no listener the chevron never shows, since hasMore needs one.
        Block block = addBlock(title, adapter, null, colorRes);
        block.mHorizontal = true;
        return block;
    }

    /**
     * A 10dp spacer row in the given colour resource.
     */
    public void addHorisontalView(int colorRes) {
        // Untitled, so its rows always count, whether or not it was ever filled.
        addBlock(null, new HorizontalViewAdapter(mContext, ContextCompat.getColor(mContext, colorRes), 0));
    }

    /**
     * The blocks keep their data while the progress row or error row replaces them.
     */
    public void load() {
        mState = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void data() {
        mState = STATE_DATA;
        notifyDataSetChanged();
    }

    public void retry(String error) {
        mState = STATE_ERROR;
        mError = error;
        notifyDataSetChanged();
    }

    /**
     * Empties every titled block, which hides it until its next addData.
     */
    public void clearAll() {
        // Untitled blocks (ads, spacers, page header) keep their rows.
        for (Block block : mBlocks) {
            if (block.mTitle != null) {
                block.clearData();
            }
        }
    }

    /**
     * Keywords for the ad slots created from now on.
     */
    public void setTags(String[] tags) {
        this.mTags = tags;
    }

    /**
     * Titled vertical block with 3 items: 4 rows. Horizontal block: 1 row, because the header row
     * holds the list. Untitled: the adapter's own count.
     */
    private int rowCount(Block block) {
        if (block.mTitle == null) {
            return block.mAdapter.getItemCount();
        }
        // A filled block with no items still shows its header row when it has an empty text, so
        // the empty box appears.
        if (!block.mFilled || (block.getOffset() == 0 && block.mEmptyText == null)) {
            return 0;
        }
        return block.mHorizontal ? 1 : 1 + block.mAdapter.getItemCount();
    }

    /**
     * Index of the block holding the position, and the position inside the block's adapter
     * (-1 for the header row).
     */
    private int[] find(int position) {
        // Rows 4, 0 and 3 with titled blocks: position 4 is block 2's header (-1), and position 5
        // is its item 0.
        for (int i = 0; i < mBlocks.size(); i++) {
            Block block = mBlocks.get(i);
            int rows = rowCount(block);
            if (position < rows) {
                return new int[]{i, block.mTitle == null ? position : position - 1};
            }
            position -= rows;
        }
        // Reached only for a position at or past getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        if (mState != STATE_DATA) {
            return 1;
        }
        int count = 0;
        for (Block block : mBlocks) {
            count += rowCount(block);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (mState == STATE_LOADING) {
            return TYPE_PROGRESS;
        }
        if (mState == STATE_ERROR) {
            return TYPE_RETRY;
        }
        int[] found = find(position);
        Block block = mBlocks.get(found[0]);
        if (found[1] < 0) {
            return block.mHorizontal ? TYPE_HORIZONTAL : TYPE_HEADER;
        }
        // Ad slots get TYPE_ADS so this list makes them. Every other row of a block shares the
        // block's index as type, and its holder is created with view type 0.
        return block.mAdapter.getItemViewType(found[1]) == CHILD_TYPE_ADS ? TYPE_ADS : found[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PROGRESS:
                return new SimpleHolder(InflateHelper.inflate(mContext, R.layout.progress, parent));
            case TYPE_RETRY:
                View retry = InflateHelper.inflate(mContext, R.layout.list_retry, parent);
                retry.setOnClickListener(mRetryListener);
                retry.findViewById(R.id.try_again).setOnClickListener(mRetryListener);
                return new SimpleHolder(retry);
            case TYPE_HEADER:
            // Horizontal and vertical headers share a layout but keep separate recycle pools, so a
            // horizontal header is reused with its list.
            case TYPE_HORIZONTAL:
                HeaderHolder holder = new HeaderHolder(InflateHelper.inflate(mContext, R.layout.base_list_block, parent));
                // Every header gets a horizontal list, even a vertical block's, whose data view
                // stays hidden.
                holder.list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                return holder;
            case TYPE_ADS:
                // The banner stays GONE until an ad arrives; the frame then takes no height.
                AdView adView = AdsHelper.createAds(mContext, new AdSize(AdSize.FULL_WIDTH, 50));
                // The ad loads once, when the holder is made, with the tags current at that
                // moment.
                AdsHelper.loadAds(adView, false, mTags);
                FrameLayout frame = new FrameLayout(mContext);
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                frame.addView(adView);
                return new SimpleHolder(frame);
            default:
                return mBlocks.get(viewType).mAdapter.onCreateViewHolder(parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mState == STATE_ERROR) {
            ((TextView) holder.itemView.findViewById(R.id.retry_message)).setText(mError);
            return;
        }
        if (mState == STATE_LOADING) {
            return;
        }
        int[] found = find(position);
        Block block = mBlocks.get(found[0]);
        if (found[1] < 0) {
            ((HeaderHolder) holder).bind(block);
        } else if (holder.getItemViewType() != TYPE_ADS) {
            block.mAdapter.onBindViewHolder(holder, found[1]);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only block rows (type 0 or more) go back to their block's adapter; header, ad and state
        // rows do not.
        if (holder.getItemViewType() >= 0) {
            mBlocks.get(holder.getItemViewType()).mAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Inner class, so its setters can redraw the outer list.
     */
    public class Block {
        private final String mTitle;
        private final AbstractRecyclerAdapter mAdapter;
        private final OnChevronClickListener mListener;
        private final int mColorRes;
        private boolean mHorizontal;
        private int mEmptyType;
        private String mEmptyText;
        private boolean mFilled;
        private boolean mLoading;
        private int mTotal;

        Block(String title, AbstractRecyclerAdapter adapter, OnChevronClickListener listener, int colorRes) {
            this.mTitle = title;
            this.mAdapter = adapter;
            this.mListener = listener;
            this.mColorRes = colorRes;
        }

        /**
         * While loading, the header shows a small progress instead of the chevron.
         */
        public void setLoading(boolean loading) {
            mLoading = loading;
            // Redraws the whole list, not just this header.
            notifyDataSetChanged();
        }

        /**
         * Number of items loaded so far: the offset of the next page.
         */
        public int getOffset() {
            return mAdapter.getCount();
        }

        /**
         * Appends a page; total is the server's count of all items, and the chevron shows while
         * fewer are loaded.
         */
        public void addData(List data, int total) {
            mTotal = total;
            // Set even when data is null, so an empty block with empty text still appears.
            mFilled = true;
            if (data != null) {
                mAdapter.addData(data);
            }
            notifyDataSetChanged();
        }

        public void clearData() {
            // From here rowCount gives this titled block 0 rows until the next addData.
            mFilled = false;
            mTotal = 0;
            mAdapter.clearData();
        }

        public void setAds(boolean hasAds) {
            mAdapter.setAds(hasAds);
            notifyDataSetChanged();
        }

        public void setIsMy(boolean isMy) {
            mAdapter.isMy(isMy);
        }

        /**
         * Replaces the items; the caller redraws the rows it needs.
         */
        public void setDataWitoutNotifi(List data) {
            // Writes the child's list directly with no notification, so the outer rows stay stale
            // until the caller redraws them.
            mAdapter.mData.clear();
            mAdapter.mData.addAll(data);
        }
    }

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        final View root;
        final Drawable background;
        final TextView header;
        final ImageView chevron;
        final View progress;
        final View empty;
        final TextView emptyText;
        final View upload;
        final View data;
        final RecyclerView list;

        HeaderHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            // Kept so that a reused header can get the layout's background back after a block
            // coloured it.
            background = root.getBackground();
            header = itemView.findViewById(R.id.header);
            chevron = itemView.findViewById(R.id.ivChevron);
            progress = itemView.findViewById(R.id.small_progress);
            empty = itemView.findViewById(R.id.empty);
            emptyText = itemView.findViewById(R.id.tvEmptyDescription);
            upload = itemView.findViewById(R.id.upload);
            data = itemView.findViewById(R.id.data);
            list = itemView.findViewById(R.id.recycler_view);
        }

        void bind(final Block block) {
            header.setText(block.mTitle);
            // colorRes 0 restores the saved drawable, so a holder coloured by an earlier block is
            // reset.
            if (block.mColorRes != 0) {
                root.setBackgroundColor(ContextCompat.getColor(mContext, block.mColorRes));
            } else {
                root.setBackground(background);
            }
            // With a listener, 20 loaded of a total of 45 shows the chevron; at 45 of 45 it is
            // hidden.
            boolean hasMore = block.mListener != null && block.getOffset() < block.mTotal;
            progress.setVisibility(block.mLoading ? View.VISIBLE : View.GONE);
            chevron.setVisibility(hasMore && !block.mLoading ? View.VISIBLE : View.GONE);
            // Set even while the chevron is hidden; it can only be clicked when visible, which
            // needs a non-null listener.
            chevron.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    block.mListener.onChevronClick(block);
                }
            });

            // No items loaded shows the empty box and hides a horizontal block's list.
            boolean isEmpty = block.getOffset() == 0;
            empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            emptyText.setText(block.mEmptyText);
            upload.setVisibility(block.mEmptyType == EMPTY_TYPE_UPLOAD_VIDEO
                    || block.mEmptyType == EMPTY_TYPE_UPLOAD_GALLERY ? View.VISIBLE : View.GONE);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UploadActivity.class);
                    if (block.mEmptyType == EMPTY_TYPE_UPLOAD_GALLERY) {
                        // UploadActivity opens its gallery tab.
                        intent.putExtra(UploadTabFragment.TAB_EXTRA, 1);
                    }
                    mContext.startActivity(intent);
                }
            });

            data.setVisibility(block.mHorizontal && !isEmpty ? View.VISIBLE : View.GONE);
            // Setting the same adapter again would drop and rebuild the horizontal list's views.
            if (block.mHorizontal && list.getAdapter() != block.mAdapter) {
                list.setAdapter(block.mAdapter);
            }
        }
    }
}
