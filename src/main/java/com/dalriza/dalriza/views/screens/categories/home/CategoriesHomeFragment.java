/*
 * Shows one category's home screen as a vertical list of titled content blocks, filled from a
 * single batched server request. onCreate builds the adapter and registers every block and
 * separator in display order, keeping a handle to each block it fills later. onViewCreated binds
 * the views and starts the first load unless isLoad is already set. loadData sends six named
 * actions, parses each response into its ListResult field on an io thread, then clears the adapter
 * and fills each block on the main thread. Each chevron listener fetches one further page for its
 * own block, using the block's offset, and appends it.
 */
package com.dalriza.dalriza.views.screens.categories.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.categories.CategoriesHeaderAdapter;
import com.dalriza.dalriza.views.controllers.realization.CategoryFullGalleryAdapter;
import com.dalriza.dalriza.views.controllers.realization.CategoryFullVideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ITryAgainListener so that the adapter's retry click and any other caller can start a
 * full reload through tryAgain.
 */
public class CategoriesHomeFragment extends Fragment implements ViewController.ITryAgainListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * The adapter owns every block; the Block fields are handles returned when each block is
     * added, and loadData uses them to push parsed data into the right block.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    RecyclerViewAdapter.Block recommendedBlock;
    RecyclerViewAdapter.Block mTopCategoryChannel;
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    RecyclerViewAdapter.Block mCategoryVideos;
    RecyclerViewAdapter.Block mCategoryGalleries;

    /**
     * These ListResult fields are written on an io thread by the second map in loadData and read
     * on the main thread in its subscriber. They hold the latest parse of a full load and are not
     * touched by chevron paging.
     */
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Channel>> topChannelList;

    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    ListResult<List<Video>> mostPopularVideosCategoryList;
    ListResult<List<Gallery>> mostPopularCategoryGalleriesList;


    /**
     * Stays false until a full load succeeds. When only the view is recreated, onCreate does not
     * run again, so the adapter and this flag keep their state and onViewCreated skips the fetch.
     */
    private boolean isLoad;

    private Categories mCategories;
    public static final String CATEGORY_EXTRA = "category_extra";

    /**
     * The category travels as a Parcelable in the arguments under CATEGORY_EXTRA, so the framework
     * can restore it when it recreates the fragment.
     */
    public static Fragment newInstance(Categories data) {
        Fragment fragment = new CategoriesHomeFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(CATEGORY_EXTRA, data);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category is read only when the key is present; otherwise mCategories stays null.
        if (getArguments() != null && getArguments().containsKey(CATEGORY_EXTRA))
            mCategories = getArguments().getParcelable(CATEGORY_EXTRA);

        // Tags for the adapter: empty when there is no category, otherwise one element holding the
        // category title.
        String[] tags = new String[0];
        if (mCategories != null)
            tags = new String[]{mCategories.getTitle()};

        // The adapter's click listener calls tryAgain, which runs a non-refresh load and so shows
        // the loading state again.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        }, tags);

        // First block in the list: the category header, added with a null title.
        mCategoryVideos = mRecyclerViewAdapter.addBlock(null, new CategoriesHeaderAdapter(getContext(), mCategories));

        // A separator in the given colour. Blocks and separators appear on screen in the order
        // these add calls run.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Horizontal block of top channels for this category. It is added without a chevron
        // listener, so only loadData fills it.
        mTopCategoryChannel = mRecyclerViewAdapter.addHorizontalBlock("TOP " + mCategories.getTitle() + " CHANNELS", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // When the chevron is pressed, the block is marked loading, the next page of category
        // videos is requested from the block's current offset, and the page is appended with
        // addData along with the server's total. The id, sort and ffilter params match the ones
        // used by the initial load.
        mCategoryVideos = mRecyclerViewAdapter.addBlock("TOP " + mCategories.getTitle() + " VIDEOS", new CategoryFullVideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The action is sent under the key "full_videos", and onDone reads the result back
                // by that same key.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("full_videos", new ReqAction.Builder().action("category/videos")
                                .addParams("id", mCategories.getId())
                                .addParams("sort", "popular")
                                .addParams("ffilter", User.getInstance().isAdultFilterApply())
                                .addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> categoryVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("full_videos"));

                                block.addData(categoryVideosList.getData(), categoryVideosList.getTotal());
                                block.setLoading(false);
                            }

                        }).fail(new FailCallback() {
                            // Loading is cleared on failure too, so the block does not stay in its
                            // loading state, before the base failure handling runs.
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Galleries counterpart of the videos block above: the same paging flow against
        // category/galleries under the key "full_galleries".
        mCategoryGalleries = mRecyclerViewAdapter.addBlock("TOP " + mCategories.getTitle() + " GALLERIES", new CategoryFullGalleryAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("full_galleries", new ReqAction.Builder().action("category/galleries")
                                .addParams("id", mCategories.getId())
                                .addParams("sort", "popular")
                                .addParams("ffilter", User.getInstance().isAdultFilterApply())
                                .addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> categoryGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("full_galleries"));

                                block.addData(categoryGalleriesList.getData(), categoryGalleriesList.getTotal());
                                block.setLoading(false);
                            }

                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Popular videos page through the "/block" action with tag most_popular_videos plus the
        // block's offset, without the category id or ffilter.
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);

                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_videos",
                        new ReqAction.Builder().action("/block")
                                .addParams("tag", "most_popular_videos")
                                .addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }

                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);

                // The result key is "most_popular_galleries" while the tag sent is
                // "most_popular_albums". The response is read back by the key, not the tag.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_galleries",
                        new ReqAction.Builder().action("/block")
                                .addParams("tag", "most_popular_albums")
                                .addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                                block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                block.setLoading(false);
                            }

                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Recommended channels form the last block, horizontal and without paging.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds recyclerView and refreshLayout from this inflated layout. Both fields
        // are used only after this point.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View parent, @Nullable Bundle savedInstance) {
        super.onViewCreated(parent, savedInstance);

        // Swipe-to-refresh stays disabled until the first load succeeds. If isLoad is already true
        // from an earlier view, it is enabled at once.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh calls loadData(true), which leaves the current content visible and
                // skips the adapter's loading state.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled and the adapter is reattached as it is, keeping any blocks
        // already filled.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // Skipped when isLoad is true, because the adapter already holds data from the earlier
        // load.
        if (!isLoad)
            loadData();
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * With isRefresh false the adapter is first put into its loading state. With true, the old
     * content stays visible under the refresh spinner, and failure handling differs (see onFail).
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // Six actions are batched into one request, each under a key that onDone uses to read its
        // result. The top channels tag is built from the category id, so id 7 gives
        // "top_channels_in_category_7".
        Request request = new Request.Builder()
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build())
                .add("top_category_channel", new ReqAction.Builder().action("/block").addParams("tag", "top_channels_in_category_" + mCategories.getId()).build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .add("full_videos", new ReqAction.Builder().action("category/videos")
                        .addParams("id", mCategories.getId())
                        .addParams("sort", "popular")
                        .addParams("ffilter", User.getInstance().isAdultFilterApply()).build())
                .add("full_galleries", new ReqAction.Builder().action("category/galleries")
                        .addParams("id", mCategories.getId())
                        .addParams("sort", "popular")
                        .addParams("ffilter", User.getInstance().isAdultFilterApply()).build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                        // The first map pulls the six responses out of the map in a fixed order.
                        // The second map reads them back by position with i++, so index 0 is
                        // recommended_channel and index 2 is most_popular_videos. The key list and
                        // the parse order must change together.
                        Observable.just(result).subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                            @Override
                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                list.add(result.get("recommended_channel"));
                                list.add(result.get("top_category_channel"));
                                list.add(result.get("most_popular_videos"));
                                list.add(result.get("most_popular_galleries"));
                                list.add(result.get("full_videos"));
                                list.add(result.get("full_galleries"));
                                return list;
                            }
                        }).subscribeOn(Schedulers.io()).map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                            @Override
                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                int i = 0;
                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                topChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                mostPopularVideosCategoryList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                mostPopularCategoryGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                return null;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                            @Override
                            public void call(List<ListResult<List<Object>>> listResults) {
                                // The adapter is cleared, then every block gets its first page and
                                // total from its parsed list, for both an initial load and a
                                // refresh.
                                mRecyclerViewAdapter.clearAll();
                                mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                mCategoryVideos.addData(mostPopularVideosCategoryList.getData(), mostPopularVideosCategoryList.getTotal());
                                mCategoryGalleries.addData(mostPopularCategoryGalleriesList.getData(), mostPopularCategoryGalleriesList.getTotal());
                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                mTopCategoryChannel.addData(topChannelList.getData(), topChannelList.getTotal());
                                // refreshLayout is checked for null before use. After a success,
                                // the spinner stops and swipe is enabled from then on.
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(true);
                                }
                                // data() is called only after every block is filled. Setting
                                // isLoad means a recreated view reuses this content instead of
                                // fetching again.
                                mRecyclerViewAdapter.data();
                                isLoad = true;
                            }
                        });
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // The retry view, with the error text built from f, replaces the content
                        // only on an initial load; a failed refresh keeps what is already shown.
                        super.onFail(e, f);
                        if (!isRefresh)
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh, swipe stays on over the content still
                            // shown. After a failed initial load it stays off, and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }

    /**
     * Called from the adapter's retry click: a full load that is not a refresh, so the loading
     * state shows before the request goes out.
     */
    @Override
    public void tryAgain() {
        loadData();
    }
}
