/*
 * Base for a titled list block. It inflates a header, a RecyclerView, and empty and progress
 * widgets, binds them, and wires the list to a subclass-supplied adapter. attachTo stores the
 * container and calls createView, which binds the views and runs setup; attachView later adds the
 * root to the container. Subclasses provide the adapter and, as IDataProvider, getNext.
 * showIfNeeded turns a ListResult into one of three outcomes: hide the block, append the data, or
 * show the empty state. The chevron raises the visible item count and, for endless blocks,
 * requests the next page.
 */
package com.dalriza.dalriza.views.controllers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.views.helpers.InflateHelper;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;
import com.dalriza.dalriza.views.screens.upload.UploadTabFragment;

import java.util.List;

/**
 * C is the concrete subclass. attachTo casts this to C so chained calls keep the subclass type.
 */
public abstract class AbstractBlockController<C extends AbstractBlockController> implements IDataProvider {
    /**
     * Values for showEmpty's emptyType. The two upload types show the upload button, the
     * description type shows the playlist description, and any other value hides both.
     */
    public static final int EMPTY_TYPE = 0;
    public static final int EMPTY_TYPE_WITH_UPLOAD = 1;
    public static final int EMPTY_TYPE_WITH_UPLOAD_GALLERY = 2;
    public static final int EMPTY_TYPE_WITH_DESCRIPTION = 3;

    private static final String TAG = "AbstractBlockController";

    private Context mContext;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.header)
    TextView mTvHeader;

    @BindView(R.id.ivChevron)
    ImageView mIvChevron;

    @BindView(R.id.empty)
    LinearLayout mBoxEmpty;

    @BindView(R.id.upload)
    Button mUpload;

    @BindView(R.id.tvEmptyDescription)
    TextView mEmptyDescription;

    @BindView(R.id.tvPlayListDescription)
    TextView mPlayListDescription;

    @BindView(R.id.data)
    View mBoxData;

    @BindView(R.id.small_progress)
    ProgressBar mProgress;

    @BindView(R.id.root)
    LinearLayout mRoot;

    private RecyclerView.LayoutManager mLayoutManager;
    private ListController listController;
    private ReqAction.Builder mRequestBuilder;
    private boolean mIsInfinity;
    private boolean mIsMy;

    public AbstractRecyclerAdapter mAdapter;

    private int mInitSize;
    /**
     * Also the step by which each chevron tap raises mInitSize.
     */
    private int DEFAULT_INIT_SIZE = 10;

    /**
     * Shown by showIfNeeded when the result list is empty.
     */
    protected String mEmptyTxt = "No records";

    private View root;
    private ViewGroup container;

    private String mTitleBlock;

    /**
     * Set only through setIsHasMore and returned from isHasMore.
     */
    private boolean mIsHasMore;

    /**
     * Class token used by attachTo to return this as C.
     */
    private Class<C> type;

    public AbstractBlockController(Context context, Class<C> clazz, BlockBuilder builder) {
        this.mContext = context;
        this.type = clazz;
        this.mTitleBlock = builder.titleBlock;
        this.mIsInfinity = builder.isInfinity;
        this.mIsMy = builder.isMy;
        // A zero initSize from the builder falls back to the default. For example, initSize 0
        // gives 10 and initSize 5 gives 5.
        this.mInitSize = builder.initSize != 0 ? builder.initSize : DEFAULT_INIT_SIZE;
    }

    public C attachTo(ViewGroup container) {
        this.container = container;
        this.createView();
        // cast throws ClassCastException if clazz is neither this object's class nor a supertype
        // of it.
        return this.type.cast(this);
    }

    public void createView() {
        root = InflateHelper.inflate(mContext, R.layout.base_list_block);
        // Binding must come before setup, because setup reads the bound view fields.
        ButterKnife.bind(this, root);
        setup();
    }

    public void attachView() {
        container.addView(root);
    }

    protected void setup() {
        mTvHeader.setText(getTitleBlock());

        // Passes this block as the IDataProvider, so the list controller can reach its getNext and
        // isHasMore.
        listController = new ListController(mContext)
                                    .addRecyclerView(mRecyclerView)
                                    .setEndless(mIsInfinity)
                .addDataProvider(this)
                        .create();

        // getAdapter is called once here and the result is kept in mAdapter. A subclass can
        // therefore build a new adapter inside getAdapter.
        mAdapter = getAdapter();
        mAdapter.setInitSize(mInitSize);
        mAdapter.isMy(mIsMy);

        mLayoutManager = getLayoutManager();

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Turning off nested scrolling lets an enclosing scrolling parent handle the list's
        // scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);

        mIvChevron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap shows DEFAULT_INIT_SIZE more items: 10 becomes 20, then 30.
                mInitSize += DEFAULT_INIT_SIZE;

                mAdapter.setInitSize(mInitSize);

                if (mIsInfinity) {
                    // The current item count is used as the offset for the next page.
                    getNext(mAdapter.getItemCount(), -1);
                }

                // Redraws so getItemCount picks up the larger initSize even when no fetch is made.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }

    public String getTitleBlock() {
        return this.mTitleBlock;
    }

    @Override
    public boolean isHasMore() {
        return this.mIsHasMore;
    }

    public Context getContext() {
        return  mContext;
    }

    public void setIsHasMore(boolean hasMore) {
        this.mIsHasMore = hasMore;
    }

    /**
     * Appends instead of replacing. If setup has not yet created the adapter, the data is dropped.
     */
    public AbstractBlockController setData(List data) {
        if (mAdapter != null) {
            this.mAdapter.addData(data);
        }
        return this;
    }

    public abstract AbstractRecyclerAdapter getAdapter();

    public void changeHeaderBackgroundColor(int backgroundColor) {
        mRoot.setBackgroundColor(ContextCompat.getColor(mContext, backgroundColor));
    }

    public void hideController() {
        // Hides the whole container passed to attachTo, not only this block's root.
        container.setVisibility(View.GONE);
    }

    public void showData() {
        if (mBoxEmpty != null) {
            mBoxEmpty.setVisibility(View.GONE);
        }
        if (mBoxData != null) {
            mBoxData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires bound views (createView already run), because these fields are used without the
     * null checks that showData has.
     */
    public void showEmpty(String emptyTxt, final int emptyType) {
        this.mEmptyDescription.setText(emptyTxt);

        mBoxEmpty.setVisibility(View.VISIBLE);
        mBoxData.setVisibility(View.GONE);

        if (EMPTY_TYPE_WITH_UPLOAD == emptyType || EMPTY_TYPE_WITH_UPLOAD_GALLERY == emptyType) {
            mUpload.setVisibility(View.VISIBLE);
            mPlayListDescription.setVisibility(View.GONE);
        } else if (EMPTY_TYPE_WITH_DESCRIPTION == emptyType) {
            mUpload.setVisibility(View.GONE);
            mPlayListDescription.setVisibility(View.VISIBLE);
        } else {
            mUpload.setVisibility(View.GONE);
            mPlayListDescription.setVisibility(View.GONE);
        }

        // Each call replaces the previous listener, which captures this call's emptyType.
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Test", "emptyType: " + emptyType);
                // Only the gallery upload type passes TAB_EXTRA with value 1. Every other type
                // starts UploadActivity with no extra.
                if (EMPTY_TYPE_WITH_UPLOAD_GALLERY == emptyType) {
                    Intent intent = new Intent(mContext, UploadActivity.class);
                    intent.putExtra(UploadTabFragment.TAB_EXTRA, 1);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UploadActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Null result or null list hides the container. A non-empty list is appended and shown. An
     * empty list shows mEmptyTxt with the given emptyType.
     */
    public void showIfNeeded(ListResult<? extends List> data, int emptyType) {
        if (null == data || null == data.getData()) {
            hideController();
        } else if (data.getData().size() > 0) {
            setData(data.getData());
            showData();
        } else {
            showEmpty(mEmptyTxt, emptyType);
        }
    }

    /**
     * This class only stores and returns the builder; it does not read it.
     */
    public void setRequestBuilder(ReqAction.Builder requestBuilder) {
        this.mRequestBuilder = requestBuilder;
    }

    public ReqAction.Builder getRequestBuilder() {
        return this.mRequestBuilder;
    }

    /**
     * Progress and chevron share one slot. showProgress and showChevron each show one and hide the
     * other, and hideChevron hides both.
     */
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mIvChevron.setVisibility(View.GONE);
    }

    public void showChevron() {
        mProgress.setVisibility(View.GONE);
        mIvChevron.setVisibility(View.VISIBLE);
    }

    public void hideChevron() {
        mProgress.setVisibility(View.GONE);
        mIvChevron.setVisibility(View.GONE);
    }
}
