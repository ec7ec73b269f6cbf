/*
 * Shows a search results screen as one vertical list of blocks: gallery results for the current
 * query, most popular galleries, most popular videos and recommended channels. All of them live in
 * one RecyclerViewAdapter built in onCreate. onViewCreated binds the views and reads the category
 * id from the parent SearchTabFragment. It then calls loadData, which fetches the three popular
 * blocks in one combined request, parses them on an io thread and fills the blocks on the main
 * thread before running the stored query through doSearch. SearchEvent messages from EventBus,
 * received only between onStart and onStop, rerun doSearch. Each chevron listener loads a further
 * page for its own block, and the gallery one reuses the query, category flag and adult flag that
 * doSearch stored in fields.
 */
package com.dalriza.dalriza.search.galleries;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.dalriza.dalriza.api.events.SearchEvent;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.search.SearchTabFragment;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.viewmodels.SearchViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.OnChevronClickListener;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.helpers.FilterPrefHelpers;
import com.dalriza.dalriza.views.screens.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter's click listener calls tryAgain, so a failed first load can be retried through the
 * same path as the initial load.
 */
public class SearchGalleriesFragment extends BaseFragment implements ViewController.ITryAgainListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Handles returned by the adapter, created once in onCreate; later code clears them, appends
     * data to them and sets their ad flag through these references.
     */
    Block mPopularVideos;
    Block mSearchGalleries;
    Block mPopularGalleries;
    Block recommendedBlock;
    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Last parsed results. The three popular lists are written on an io thread inside loadData and
     * read back on the main thread after observeOn; searchGalleryList is replaced by every
     * successful search or gallery page.
     */
    ListResult<List<Video>> searchGalleryList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    /**
     * Stays false until loadData first succeeds; it keeps the swipe gesture off and makes
     * onViewCreated skip reloading when the view is recreated for a fragment that already holds
     * data.
     */
    private boolean isLoad;
    /**
     * Starts from the EXTRA_SEARCH argument and is replaced by every doSearch call; chevron paging
     * and rejected SearchEvent queries both reuse it.
     */
    String mQuery;

    public static final String EXTRA_SEARCH = "extra_search";
    public static final String IS_ADULT = "data_adult";

    /**
     * mCategoryId comes from the parent fragment in setup; isCategorySearch is written only by
     * doSearch and read by the gallery chevron paging.
     */
    String mCategoryId;
    boolean isCategorySearch;
    boolean isAdult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and its blocks are created here rather than in onCreateView, so their
        // contents outlive a recreated view while the fragment instance survives.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Without arguments mQuery stays null, so the search after loadData is skipped until a
        // SearchEvent supplies a query.
        if (getArguments() != null) {
            mQuery = getArguments().getString(EXTRA_SEARCH);
            isAdult = getArguments().getBoolean(IS_ADULT);
        }

        //Search galleries block
        mSearchGalleries = mRecyclerViewAdapter.addBlock("SEARCH GALLERIES", new GalleriesAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                // Paging for the gallery results: the query map mirrors doSearch's filters and
                // adds the block's offset, and the returned page is appended instead of replacing
                // the block.
                block.setLoading(true);
                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("query", mQuery);
                queryMap.put("ffilter", isAdult ? "on" : "off");
                // Same category rule as doSearch, so later pages continue the same results. Both
                // checks reload the filter preferences each time.
                if (FilterPrefHelpers.load().getCategory() > 0 && !isCategorySearch) {
                    queryMap.put("cid", String.valueOf(FilterPrefHelpers.load().getCategory()));
                } else if (!TextUtils.isEmpty(mCategoryId) && isCategorySearch) {
                    queryMap.put("cid", mCategoryId);
                }
                if (!TextUtils.isEmpty(FilterPrefHelpers.load().getSort())) {
                    queryMap.put("sort", FilterPrefHelpers.load().getSort());
                }
                // The offset is taken from the block, so the block itself keeps track of the
                // paging position.
                queryMap.put("offset", String.valueOf(block.getOffset()));
                SearchViewModel.doSearchGallery(queryMap, new CallbackResult()
                        .done(new DoneCallback<ListResult<List<Video>>>() {
                            @Override
                            public void onDone(ListResult<List<Video>> result) {
                                // When data is null nothing is appended, but the loading state is
                                // still cleared below; block here is the same object as
                                // mSearchGalleries.
                                if (result.getData() != null) {
                                    searchGalleryList = result;
                                    mSearchGalleries.addData(searchGalleryList.getData(), searchGalleryList.getTotal());
                                }
                                block.setLoading(false);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                                // Loading is cleared on failure too, so the chevron is not left in
                                // its loading state.
                                block.setLoading(false);
                            }
                        }));
            }
        }, R.color.white, -104, getString(R.string.no_galleries_to_display));

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        //Popular galleries block
        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // A one-action request keyed "most_popular_galleries" with tag
                // most_popular_albums; the response is read back from the map under that same key,
                // so the two strings must match.
                HomeViewModel.getHomeData(
                        new Request.Builder().add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").addParams("offset", block.getOffset()).build()).build().getJson(),
                        new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // This local variable hides the field of the same name, so paging
                                // never changes the list held in the field.
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                                block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                block.setLoading(false);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        //Popular videos block
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // Same pattern as the galleries chevron, with the videos tag and key; the local
                // list again hides the field.
                HomeViewModel.getHomeData(
                        new Request.Builder().add("most_popular_videos", new ReqAction.Builder()
                                .action("/block").addParams("tag", "most_popular_videos").addParams("offset", block.getOffset()).build()).build().getJson(),
                        new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        // The recommended block added next gets no chevron listener, so only loadData fills it.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        //Reccomended block
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds recyclerView and refreshLayout from this layout; onViewCreated relies
        // on both already being bound.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh stays disabled until a first load has succeeded, because isLoad is still
        // false before then.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Passing true skips the adapter's load() call and, on failure, the retry view,
                // leaving only the swipe spinner to show progress.
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // setup runs before loadData so mCategoryId is already set when the search after a
        // successful load reads it.
        setup();
        // After a successful load the adapter already holds data, so a recreated view reuses it
        // instead of fetching again.
        if (!isLoad) {
            loadData();
        }
    }

    private void setup() {
        // The cast requires the parent to be a SearchTabFragment or null; any other parent type
        // throws ClassCastException here.
        SearchTabFragment parentFragment = (SearchTabFragment) getParentFragment();
        if (parentFragment != null) {
            mCategoryId = parentFragment.getCategoryId();
        }
    }

    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        if (!isRefresh) {
            mRecyclerViewAdapter.load();
        }
        // Three actions travel in one request, and each key later pulls its own response out of
        // the result map.
        Request request = new Request.Builder()
                .add("most_popular_videos", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder()
                        .action("/block").addParams("tag", "most_popular_albums").build())
                .add("recommended_channel", new ReqAction.Builder()
                        .action("/block").addParams("tag", "recomended_channels").build()).build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // Parsing is moved onto Schedulers.io; only the subscriber at the end
                        // touches views, after observeOn switches back to the main thread.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        // This fixes the order as videos, galleries, channels; the
                                        // next map reads the entries back by position with i++, so
                                        // both steps must keep the same order.
                                        List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
                                        list.add(result.get("most_popular_videos"));
                                        list.add(result.get("most_popular_galleries"));
                                        list.add(result.get("recommended_channel"));

                                        return list;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        int i = 0;

                                        // Results are passed through the fields rather than the
                                        // emitted value, which is null; RxJava 1 permits null
                                        // items, and the subscriber ignores its argument.
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                    @Override
                                    public void call(List<ListResult<List<Object>>> listResults) {
                                        // Clearing before adding makes a refresh replace each
                                        // block's contents instead of appending a second copy.
                                        mPopularVideos.clearData();
                                        mPopularGalleries.clearData();
                                        recommendedBlock.clearData();

                                        mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                        mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                        recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            refreshLayout.setEnabled(true);
                                        }
                                        // isLoad is set only here, after the blocks are filled,
                                        // which is also when the refresh gesture is first enabled.
                                        mRecyclerViewAdapter.data();
                                        isLoad = true;
                                        // The category flag is derived from mCategoryId. For
                                        // example, with parent category "5" and query "cats" the
                                        // call is doSearch("cats", true, isAdult), which sends
                                        // cid=5.
                                        if (!TextUtils.isEmpty(mQuery)) {
                                            doSearch(mQuery, !TextUtils.isEmpty(mCategoryId), isAdult);
                                        }
                                    }
                                });
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                        // Only a failed first load switches the adapter to its retry state with
                        // the server error; a failed refresh leaves the items on screen.
                        if (!isRefresh) {
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh the swipe gesture stays on over the items
                            // still shown. After a failed first load it stays off and the retry
                            // view shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so non-sticky SearchEvents posted while the
        // fragment is stopped never reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch the blocks directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        Log.d("SearchGalleries", "onMessageEvent");
        // The gallery block is cleared before the query is checked; a rejected query reruns the
        // previous one, so its results come back.
        mSearchGalleries.clearData();
        if (event.search != null) {
            // Only queries of 3 to 255 characters are searched. For example, "ab" fails the check
            // and the previous mQuery is rerun with the stored category flag, while the snackbar
            // explains the length rule.
            if (event.search.length() > 2 && event.search.length() < 256) {
                doSearch(event.search, event.isCategorySearch, event.isFilterEnable);
            } else {
                doSearch(mQuery, isCategorySearch, event.isFilterEnable);
                showSnackBarMessage(getString(R.string.search_length), 0);
            }
        } else {
            // A null search text, for example when only the filter changed, reruns the stored
            // query with the event's category and filter flags.
            doSearch(mQuery, event.isCategorySearch, event.isFilterEnable);
        }
    }

    /**
     * Stores the query, category flag and adult flag so that later chevron page loads of the
     * gallery block reuse the same search.
     */
    private void doSearch(final String query, boolean isCategorySearch, boolean isAdult) {
        mQuery = query;
        this.isCategorySearch = isCategorySearch;
        this.isAdult = isAdult;
        // The adult flag goes to three blocks; the recommended block is left as it is.
        mPopularVideos.setAds(isAdult);
        mSearchGalleries.setAds(isAdult);
        mPopularGalleries.setAds(isAdult);
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("query", mQuery);
        queryMap.put("ffilter", isAdult ? "on" : "off");
        // The saved filter category wins when this is not a category search. For example,
        // preference category 3 with isCategorySearch false sends cid=3, while a category search
        // with mCategoryId "0" sends no cid at all.
        if (FilterPrefHelpers.load().getCategory() > 0 && !isCategorySearch && FilterPrefHelpers.load().getCategory() != 0) {
            queryMap.put("cid", String.valueOf(FilterPrefHelpers.load().getCategory()));
        } else if (!TextUtils.isEmpty(mCategoryId) && !mCategoryId.equals("0") && isCategorySearch) {
            queryMap.put("cid", mCategoryId);
        }
        // Sort is sent only when the saved preference is non-empty; each FilterPrefHelpers.load()
        // call reads the preferences again.
        if (!TextUtils.isEmpty(FilterPrefHelpers.load().getSort())) {
            queryMap.put("sort", FilterPrefHelpers.load().getSort());
        }
        // No offset is sent, so this fetches the first page; on success the block is cleared again
        // before adding, so a result never appends to an earlier one.
        SearchViewModel.doSearchGallery(queryMap, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        if (result.getData() != null) {
                            searchGalleryList = result;
                            mSearchGalleries.clearData();
                            mSearchGalleries.addData(searchGalleryList.getData(), searchGalleryList.getTotal());
                            mRecyclerViewAdapter.data();
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // On failure the gallery block keeps whatever it held, which is nothing
                        // when onMessageEvent cleared it first.
                        super.onFail(e, f);
                    }
                }));
    }

    @Override
    public void tryAgain() {
        // A full non-refresh load, which also reruns the stored query once the popular blocks
        // arrive.
        loadData();
    }
}
