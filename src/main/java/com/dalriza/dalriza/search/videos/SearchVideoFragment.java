/*
 * Shows a search tab as one vertical list built from a sectioned adapter: video search results,
 * then most-popular videos, most-popular galleries and a horizontal row of recommended channels.
 * onCreate builds the blocks and chevron handlers that page more rows in. onViewCreated wires the
 * list and swipe refresh, reads the category from the parent tab, then calls loadData, which
 * fetches the three home blocks in one batched request and runs the search. Later queries arrive
 * as SearchEvent posts on the default EventBus, received only between onStart and onStop. The last
 * query, category mode and adult flag sit in fields shared by doSearch and the paging handler.
 */
package com.dalriza.dalriza.search.videos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * The adapter's retry click and the try-again interface both reach loadData through tryAgain, so
 * they share one reload path.
 */
public class SearchVideoFragment extends BaseFragment implements ViewController.ITryAgainListener {
    /**
     * Argument keys read in onCreate: the first query string and the starting state of the adult
     * filter.
     */
    public final static String EXTRA_SEARCH = "extra_search";
    public final static String IS_ADULT = "data_adult";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Adult filter state, sent as ffilter "on" or "off" and passed to each block's setAds.
     */
    boolean isAdult;
    /**
     * Set only after a batch load succeeds. Until then swipe refresh stays disabled and
     * onViewCreated starts a load, so a view rebuilt after a success does not load again.
     */
    private boolean isLoad;
    RecyclerViewAdapter.Block recommendedBlock;
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    RecyclerViewAdapter.Block mSearchVideos;
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * These four are written by the background map step in loadData and read on the main thread
     * when its subscriber runs.
     */
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> searchVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Video>> mostPopularVideosList;
    /**
     * Filled in setup from the parent tab; doSearch treats empty or "0" as no category.
     */
    String mCategoryId;
    String mQuery;
    /**
     * Chooses whether doSearch and paging send the tab's category or the saved filter category as
     * cid.
     */
    boolean isCategorySearch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuery = getArguments().getString(EXTRA_SEARCH);
            isAdult = getArguments().getBoolean(IS_ADULT);
        }
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        // Search results block; its chevron loads the next page with the terms stored by the last
        // doSearch.
        mSearchVideos = mRecyclerViewAdapter.addBlock("SEARCH VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Loading is switched on before the request and off in both the done and fail
                // paths, so the block never stays stuck loading.
                block.setLoading(true);
                HashMap<String, String> queryMap = new HashMap<>();
                queryMap.put("query", mQuery);
                queryMap.put("ffilter", isAdult ? "on" : "off");
                // The paging request builds its map like doSearch (the tab's category only for a
                // category search), and it always adds an offset so the next page follows the
                // rows already loaded.
                if (FilterPrefHelpers.load().getCategory() > 0 && !isCategorySearch) {
                    queryMap.put("cid", String.valueOf(FilterPrefHelpers.load().getCategory()));
                } else if (!TextUtils.isEmpty(mCategoryId) && isCategorySearch) {
                    queryMap.put("cid", mCategoryId);
                }
                if (!TextUtils.isEmpty(FilterPrefHelpers.load().getSort())) {
                    queryMap.put("sort", FilterPrefHelpers.load().getSort());
                }

                queryMap.put("offset", String.valueOf(block.getOffset()));

                SearchViewModel.doSearchVideo(queryMap, new CallbackResult()
                        .done(new DoneCallback<ListResult<List<Video>>>() {
                            @Override
                            public void onDone(ListResult<List<Video>> result) {
                                // With null data nothing is added, but loading is still cleared
                                // below.
                                if (result.getData() != null) {
                                    searchVideosList = result;
                                    // No clearData here, unlike doSearch, so the new page goes
                                    // after the rows already shown.
                                    mSearchVideos.addData(searchVideosList.getData(), searchVideosList.getTotal());
                                    mRecyclerViewAdapter.data();
                                }
                                block.setLoading(false);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                                block.setLoading(false);
                            }
                        }));
            }
        }, R.color.white, -104, getString(R.string.no_videos_to_display));
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Pages popular videos with a one-action request whose key, most_popular_videos,
                // is the key read back from the response map.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_videos", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_videos")
                                .addParams("offset", block.getOffset())
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                ResponseHelper responseHelper = new ResponseHelper();

                                // This local shares the field's name, so the field filled by
                                // loadData is left unchanged by paging.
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
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The action key is most_popular_galleries while the server tag is
                // most_popular_albums; the response is read by the key.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_galleries", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_albums")
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();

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

        // The channel row has no chevron handler; only loadData fills it.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swipe is available only once a first load has succeeded, as isLoad records.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current rows and shows only the swipe spinner, not the
                // adapter's loading state.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is switched off, so the list does not pass its scrolling on to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // setup must run before loadData so mCategoryId is set when doSearch decides whether it is
        // a category search.
        setup();
        if (!isLoad)
            loadData();
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * When isRefresh is false, the adapter shows its loading state and a failure shows its retry
     * state; a refresh only drives the spinner.
     */
    private void loadData(boolean isRefresh) {
        if (!isRefresh)
            mRecyclerViewAdapter.load();

        // All three blocks go in one batched request; the keys given to add are the keys used to
        // pull each response out of the result map.
        Request request = new Request.Builder()
                .add("most_popular_videos", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_videos")
                        .build())
                .add("most_popular_galleries", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_albums")
                        .build())
                .add("recommended_channel", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "recomended_channels")
                        .build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // Parsing runs on the io scheduler and the results reach the blocks on the
                        // main thread via observeOn.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
                                        // Order is fixed as videos, galleries, channels; the next
                                        // step reads them by index, e.g. i = 0 videos, ++i = 1
                                        // galleries, ++i = 2 channels.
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
                                        // Parsed lists are kept in fields; the emitted value is not used.
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        int i = 0;
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));

                                        return null;
                                    }
                                })

                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                    @Override
                                    public void call(List<ListResult<List<Object>>> listResults) {
                                        // Blocks are cleared before adding, so a refresh replaces
                                        // rows instead of appending duplicates.
                                        mPopularVideos.clearData();
                                        mPopularGalleries.clearData();
                                        recommendedBlock.clearData();
                                        mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                        mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                        recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            // From the first success on, swipe refresh stays
                                            // enabled.
                                            refreshLayout.setEnabled(true);
                                        }
                                        mRecyclerViewAdapter.data();
                                        isLoad = true;
                                        // With a query present, the search runs again here after
                                        // the home blocks are placed. Since doSearch clears its
                                        // block before adding, this result replaces the one
                                        // started at the end of loadData.
                                        if (!TextUtils.isEmpty(mQuery)) {
                                            doSearch(mQuery, !TextUtils.isEmpty(mCategoryId), isAdult);
                                        }
                                    }
                                });
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                        // The adapter's retry state is shown only for a first load; a failed
                        // refresh leaves the existing rows in place.
                        if (!isRefresh)
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh, swipe stays enabled over the rows still
                            // shown; after a failed first load it stays disabled, alongside the
                            // retry state shown by the adapter.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
        // The search starts at once, alongside the home request, so results can appear before the
        // other blocks arrive.
        if (!TextUtils.isEmpty(mQuery)) {
            doSearch(mQuery, !TextUtils.isEmpty(mCategoryId), isAdult);
        }
    }

    private void setup() {
        // The cast assumes the parent is a SearchTabFragment; any other parent type throws
        // ClassCastException, while no parent leaves mCategoryId as it was.
        SearchTabFragment parentFragment = (SearchTabFragment) getParentFragment();
        if (parentFragment != null) {
            mCategoryId = parentFragment.getCategoryId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop keep events from reaching a stopped
        // fragment; they must stay paired, as registering twice is an error in EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        mSearchVideos.clearData();
        if (event.search != null) {
            // Only queries of 3 to 255 characters are searched, e.g. "ab" (length 2) is rejected.
            // Then the previous mQuery runs again with the stored category mode, and a snackbar
            // explains the length rule.
            if (event.search.length() > 2 && event.search.length() < 256) {
                doSearch(event.search, event.isCategorySearch, event.isFilterEnable);
            } else {
                doSearch(mQuery, isCategorySearch, event.isFilterEnable);
                showSnackBarMessage(getString(R.string.search_length), 0);
            }
        } else {
            // A null search text re-runs the stored query, taking the category mode and filter
            // from the event, for example after a filter change.
            doSearch(mQuery, event.isCategorySearch, event.isFilterEnable);
        }
    }

    /**
     * Stores the terms, sets the ad state of the three adult-sensitive blocks, builds the query
     * map and replaces the search block with the first page of results.
     */
    private void doSearch(String query, boolean isCategorySearch, boolean isAdult) {
        // The query, category mode and adult flag are kept so the chevron handler loads further
        // pages with the same terms.
        this.mQuery = query;
        this.isCategorySearch = isCategorySearch;
        this.isAdult = isAdult;
        HashMap<String, String> queryMap = new HashMap<>();
        mPopularVideos.setAds(isAdult);
        mSearchVideos.setAds(isAdult);
        mPopularGalleries.setAds(isAdult);
        queryMap.put("query", mQuery);
        queryMap.put("ffilter", isAdult ? "on" : "off");

        // The saved filter category is sent only for a non-category search; a category search
        // sends the tab's id unless it is empty or "0". E.g. saved 5 and not a category search
        // gives cid=5; a category search with mCategoryId "12" gives cid=12; with "0" no cid is
        // sent.
        if (FilterPrefHelpers.load().getCategory() > 0 && !isCategorySearch
                && FilterPrefHelpers.load().getCategory() != 0) {
            queryMap.put("cid", String.valueOf(FilterPrefHelpers.load().getCategory()));
        } else if (!TextUtils.isEmpty(mCategoryId) && !mCategoryId.equals("0") && isCategorySearch) {
            queryMap.put("cid", mCategoryId);
        }
        // Sort is added only when the saved filter holds a non-empty value; otherwise the server's
        // default order applies.
        if (!TextUtils.isEmpty(FilterPrefHelpers.load().getSort())) {
            queryMap.put("sort", FilterPrefHelpers.load().getSort());
        }
        SearchViewModel.doSearchVideo(queryMap, new CallbackResult()
                .done(new DoneCallback<ListResult<List<Video>>>() {
                    @Override
                    public void onDone(ListResult<List<Video>> result) {
                        // With null data the block is left as is; after a SearchEvent it was
                        // already cleared, so it stays empty.
                        if (result.getData() != null) {
                            searchVideosList = result;
                            // Clearing first makes each new search replace earlier results; only
                            // the chevron handler appends pages.
                            mSearchVideos.clearData();
                            mSearchVideos.addData(searchVideosList.getData(), searchVideosList.getTotal());
                            mRecyclerViewAdapter.data();
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // A failed search only runs the base handling; the block keeps whatever it
                        // held.
                        super.onFail(e, f);
                    }
                }));
    }

    @Override
    public void tryAgain() {
        loadData();
    }
}
