/*
 * Shows a scrolling feed with four paged sections (popular and most popular videos and galleries),
 * a horizontal strip of recommended channels and two ad slots, all held in one RecyclerViewAdapter
 * built in onCreate. onCreateView binds the views and attaches that adapter, and onViewCreated
 * starts the first combined load unless one has already succeeded. loadData sends one batched
 * request keyed by five names, parses each reply into a field on an io thread, then on the main
 * thread clears the adapter and fills every block. Each section's chevron instead fetches one more
 * page for that section alone, using the block's offset. A swipe refresh, or the click listener
 * handed to the adapter, reruns the combined load.
 */
package com.dalriza.dalriza.views.screens.main.popular;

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

import com.google.android.gms.ads.AdSize;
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
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.helpers.AdsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ITryAgainListener so that tryAgain can restart a full, non-refresh load of every
 * section.
 */
public class PopularFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Created in onCreate, which runs before onCreateView, so the adapter and its blocks already
     * exist when the RecyclerView is attached. It belongs to the fragment rather than to the view.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * These five fields hold the parsed result of the latest combined load. They are written in
     * the io-thread map step and read in the main-thread subscriber. Chevron page loads use locals
     * with the same names and never touch these fields.
     */
    ListResult<List<Video>> popularVideosList;
    ListResult<List<Gallery>> popularGalleriesList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;
    /**
     * Handles returned by addBlock in onCreate. Data reaches each section through these handles,
     * never through a child adapter directly.
     */
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    RecyclerViewAdapter.Block mMostPopularVideos;
    RecyclerViewAdapter.Block mMostPopularGalleries;
    RecyclerViewAdapter.Block recommendedBlock;

    /**
     * Bound by ButterKnife.bind in onCreateView, so both views are only usable after that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);

        // Pull-to-refresh is enabled only once a combined load has finished, so a view created
        // before any data arrived cannot start a refresh.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true keeps the adapter's current content: loadData skips load(), and a
                // failure does not switch the adapter to retry.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not pass its scroll on to any
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The same adapter instance, built once in onCreate, is attached on every view creation.
        recyclerView.setAdapter(mRecyclerViewAdapter);

        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup has an empty body, so nothing happens here before the first load starts.
        setup();
        // After a successful load the adapter already holds data. A recreated view therefore shows
        // it again without a new request.
        if (!isLoad)
            loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click listener handed to the adapter calls tryAgain, which runs a full non-refresh
        // load.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // The first row is an untitled block wrapping an ad adapter, sized full width by 50 dp.
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 50)));
        // Each chevron click loads one more page for this section alone, starting from the block's
        // current offset.
        mPopularVideos = mRecyclerViewAdapter.addBlock("Popular videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Loading is set before the request, and both the done and fail paths clear it, so
                // the block never stays stuck in loading after a reply or an error.
                block.setLoading(true);
                // The request carries a single action under the key "popular_videos". onDone reads
                // the reply back under that same key, so the two strings must match.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("popular_videos", new ReqAction.Builder().action("/block")
                                        .addParams("tag", "popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build()
                                ).build()
                                .getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // This local shadows the field of the same name, so the
                                        // field keeps the last combined-load result.
                                        ListResult<List<Video>> popularVideosList = responseHelper
                                                .toVideoListResult(responseMap.get("popular_videos"));
                                        // Only this block receives the page and its total; the
                                        // other sections are unchanged.
                                        block.addData(popularVideosList.getData(),
                                                popularVideosList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object error) {
                                        block.setLoading(false);
                                        // The default FailCallback handling runs after the block
                                        // has left its loading state.
                                        super.onFail(e, error);
                                    }
                                }));
            }
        }, R.color.white, true);
        // A horizontal row in mc_whiteF1 separates this section from the next, and the same
        // separator follows each of the four sections.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // The reply key "popular_galleries" differs from the server tag "popular_albums". The key
        // only needs to match the lookup in onDone.
        mPopularGalleries = mRecyclerViewAdapter.addBlock("Popular galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // This is the same single-action page request as the video section, but its reply
                // is parsed with toGalleryListResult.
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("popular_galleries", new ReqAction.Builder().action("/block")
                                        .addParams("tag", "popular_albums")
                                        .addParams("offset", block.getOffset())
                                        .build()
                                ).build()
                                .getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Gallery>> popularGalleriesList = responseHelper
                                                .toGalleryListResult(responseMap.get("popular_galleries"));
                                        block.addData(popularGalleriesList.getData(),
                                                popularGalleriesList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object error) {
                                        block.setLoading(false);
                                        super.onFail(e, error);
                                    }
                                }));
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // This section repeats the popular-videos chevron flow, with key and tag both set to
        // "most_popular_videos".
        mMostPopularVideos = mRecyclerViewAdapter.addBlock("Most popular videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder().action("/block")
                                        .addParams("tag", "most_popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build()
                                ).build()
                                .getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Video>> mostPopularVideosList = responseHelper
                                                .toVideoListResult(responseMap.get("most_popular_videos"));
                                        block.addData(mostPopularVideosList.getData(),
                                                mostPopularVideosList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object error) {
                                        block.setLoading(false);
                                        super.onFail(e, error);
                                    }
                                }));
            }
        }, R.color.white, true);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // This section repeats the gallery chevron flow, with reply key "most_popular_galleries"
        // and server tag "most_popular_albums".
        mMostPopularGalleries = mRecyclerViewAdapter.addBlock("Most popular galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_galleries", new ReqAction.Builder().action("/block")
                                        .addParams("tag", "most_popular_albums")
                                        .addParams("offset", block.getOffset())
                                        .build()
                                ).build()
                                .getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper
                                                .toGalleryListResult(responseMap.get("most_popular_galleries"));
                                        block.addData(mostPopularGalleriesList.getData(),
                                                mostPopularGalleriesList.getTotal());
                                        block.setLoading(false);
                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object error) {
                                        block.setLoading(false);
                                        super.onFail(e, error);
                                    }
                                }));
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The horizontal recommended block has no chevron listener, so it receives data only from
        // the combined load.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("Recommended channel", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

        // The last row is another untitled ad block, full width by 250 dp.
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 250)));
    }

    private void setup() {
    }

    /**
     * This is the non-refresh form of the load, used by onViewCreated and tryAgain.
     */
    private void loadData() {
        loadData(false);
    }

    /**
     * Set to true only in the success subscriber, and never reset in this class. It decides
     * whether onViewCreated loads and whether swipe starts enabled.
     */
    private boolean isLoad;

    /**
     * isRefresh is true only when the load comes from a swipe. It skips the adapter's load() call
     * and any retry on failure, and it leaves swipe enabled after an error.
     */
    private void loadData(final boolean isRefresh) {
        // A swipe refresh skips this call and relies on the spinner turned on in onRefresh.
        if (!isRefresh)
            mRecyclerViewAdapter.load();

        // One request batches five actions, none with an offset, so each section is fetched from
        // its start. The five keys here must match the lookups in the first map step.
        Request reqBuilder = new Request.Builder()
                .add("popular_videos", new ReqAction.Builder().action("/block")
                        .addParams("tag", "popular_videos")
                        .build()
                )
                .add("popular_galleries", new ReqAction.Builder().action("/block")
                        .addParams("tag", "popular_albums")
                        .build()
                )
                .add("most_popular_videos", new ReqAction.Builder().action("/block")
                        .addParams("tag", "most_popular_videos")
                        .build()
                )
                .add("most_popular_galleries", new ReqAction.Builder().action("/block")
                        .addParams("tag", "most_popular_albums")
                        .build()
                )
                .add("recommended_channel", new ReqAction.Builder().action("/block")
                        .addParams("tag", "recomended_channels")
                        .build()
                ).build();

        // The done callback receives a map from each request key to its own response.
        HomeViewModel
                .getHomeData(reqBuilder.getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                                // Responses are parsed off the main thread into fields, then shown on the main thread
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> responseMap) {
                                                List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
                                                // The list order fixes which parser handles each
                                                // reply in the next step. It reads the captured
                                                // result, which is the same map that Observable.just
                                                // emits.
                                                list.add(result.get("popular_videos"));
                                                list.add(result.get("popular_galleries"));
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
                                                // The index advances in the same order the list was
                                                // built. Swapping two adds above would make a
                                                // gallery reply go through toVideoListResult.
                                                int i = 0;
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                popularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                popularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                                // The emitted value is null. The subscriber ignores
                                                // its argument and reads the five fields set just
                                                // above.
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // Clearing first makes a refresh replace the earlier
                                                // items instead of adding to them.
                                                mRecyclerViewAdapter.clearAll();
                                                mPopularVideos.addData(popularVideosList.getData(), popularVideosList.getTotal());
                                                mPopularGalleries.addData(popularGalleriesList.getData(), popularGalleriesList.getTotal());
                                                mMostPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mMostPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());

                                                // Only the combined load fills the recommended
                                                // strip, using its total as reported in this reply.
                                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                // The null check covers the case where the view was
                                                // never bound when the reply arrives.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }
                                                // data() runs after every block has been filled.
                                                // isLoad then lets later views skip the load and
                                                // enables swipe.
                                                mRecyclerViewAdapter.data();
                                                isLoad = true;
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A reply that fails to parse ends as a failed
                                                // request does.
                                                if (!isRefresh)
                                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    // Swipe remains usable only if the failed load was
                                                    // itself a refresh.
                                                    refreshLayout.setEnabled(isRefresh);
                                                }
                                            }
                                        });
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object error) {
                                // The default failure handling runs before the adapter and swipe
                                // state are updated.
                                super.onFail(e, error);
                                // A refresh that fails leaves the current items in place rather
                                // than showing the retry state.
                                if (!isRefresh)
                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(error));
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    // After a failed refresh swipe stays on over the items still
                                    // shown; after a failed initial load it stays off.
                                    refreshLayout.setEnabled(isRefresh);
                                }
                            }
                        }));
    }

    @Override
    public void tryAgain() {
        // The retry path always reloads every section from its start through the non-refresh path,
        // so the adapter goes back through load().
        loadData();
    }


}
