/*
 * Shows a screen of six stacked content blocks built around the user's subscriptions: the
 * subscriptions themselves, newest and most popular videos and galleries, and recommended
 * channels. The adapter and all blocks are created once in onCreate, so they outlive view
 * recreation. onCreateView attaches that adapter and starts the first load unless one has already
 * succeeded. loadData sends one batched request for all six lists, parses the responses off the
 * main thread into fields, then fills every block on the main thread and marks the screen loaded.
 * The five blocks built with addBlock each page further items on their own through a chevron
 * listener, and an UpdateSubscribers event received between onStart and onStop reloads the
 * subscriptions block.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_subcriptions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dalriza.dalriza.api.events.UpdateSubscribers;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Subscriber;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.SubscribersAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;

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
 * Adapter, blocks, parsed lists and isLoad are held by the fragment, not the view, so a recreated
 * view reuses content that has already been loaded.
 */
public class MyChannelSubscriptionsFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Swipe-to-refresh wrapper. It stays disabled until the first full load succeeds.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * A single adapter holds every block and separator in insertion order. Its click listener
     * reruns the full load, and loadData's failure path puts it into retry with an error message.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Handles returned when the blocks are registered. The full load and the event handler fill
     * blocks through these, while chevron listeners use the block passed to them.
     */
    RecyclerViewAdapter.Block mMySubscribers;
    RecyclerViewAdapter.Block mNewestVideos;
    RecyclerViewAdapter.Block mNewestGalleries;
    RecyclerViewAdapter.Block mMostPopularVideos;
    RecyclerViewAdapter.Block mMostPopularGalleries;
    RecyclerViewAdapter.Block mRecommendedChannels;


    /**
     * Lists parsed by the last full load. They are written in the io-thread map of loadData and
     * read afterwards by the main-thread subscriber.
     */
    ListResult<List<Video>> newestVideosList;
    ListResult<List<Gallery>> newestGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Subscriber>> subscribtionsList;


    BaseResponse<JsonObject> subscriptionsResponse;


    /**
     * Becomes true only after a full load has filled every block. It decides whether onCreateView
     * starts a load, whether swipe is enabled on a new view, and whether the UpdateSubscribers
     * handler switches the adapter to its data state.
     */
    private boolean isLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Blocks are registered here rather than in onCreateView, so they are built once per
        // fragment instance. The order of addBlock and addHorisontalView calls is the order rows
        // appear, with an mc_whiteF1 horizontal view between neighbouring blocks.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The subscriptions block pages through getSubscribers with limit 10, the same action and
        // limit as the subscription entry of the full load. Only this block receives the trailing
        // arguments 0, -103 and the empty-state text.
        mMySubscribers = mRecyclerViewAdapter.addBlock("MY SUBSCRIPTIONS",
                new SubscribersAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {

                        // The loading flag is set before the request and cleared in both done and
                        // fail, so a failed page does not leave the block stuck loading.
                        block.setLoading(true);

                        // The key "subscription" given to add is the key onDone reads the response
                        // map by, so the two must match. block.getOffset() tells the server where
                        // this page starts.
                        HomeViewModel.getSubscribers(new Request.Builder()
                                        .add("subscription", new ReqAction.Builder()
                                                .action("profile/subscriptions")
                                                .addParams("limit", 10)
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        ).build().getJson(),
                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                ResponseHelper responseHelper =  new ResponseHelper();

                                                ListResult<List<Subscriber>> result = responseHelper.toSubscribtionsListResult(stringBaseResponseHashMap.get("subscription"));

                                                // Unlike onMessageEvent, no clearData comes before
                                                // this call, so the new page is added to what the
                                                // block already holds.
                                                block.addData(result.getData(), result.getTotal());
                                                block.setLoading(false);
                                            }
                                        }).fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {

                                        block.setLoading(false);

                                        // Base failure handling runs after the loading flag has
                                        // been reset.
                                        super.onFail(e, f);
                                    }
                                }));

                    }
                }, 0, -103, getString(R.string.no_subscribers_to_display));


        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);


        // Newest videos page through profile/subscriptionVideos without a limit and without the
        // sort=popular parameter that the full load sends.
        mNewestVideos = mRecyclerViewAdapter.addBlock("NEWEST VIDEOS",
                new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {

                        block.setLoading(true);

                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_videos", new ReqAction.Builder()
                                                .action("profile/subscriptionVideos")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        ).build().getJson(),
                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                ResponseHelper responseHelper =  new ResponseHelper();

                                                // This local shadows the field of the same name, so
                                                // paging leaves the lists stored by the full load
                                                // untouched.
                                                ListResult<List<Video>> newestVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_videos"));

                                                block.addData(newestVideosList.getData(), newestVideosList.getTotal());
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
                });


        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);


        // Same paging pattern as the newest videos block, using profile/subscriptionGalleries and
        // reading the response under channel_galleries.
        mNewestGalleries = mRecyclerViewAdapter.addBlock("NEWEST GALLERIES",
                new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {

                        block.setLoading(true);

                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("channel_galleries", new ReqAction.Builder()
                                                .action("profile/subscriptionGalleries")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        ).build().getJson(),
                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                ResponseHelper responseHelper =  new ResponseHelper();

                                                // Also a local that shadows the field, as in the
                                                // videos block.
                                                ListResult<List<Gallery>> newestGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("channel_galleries"));

                                                block.addData(newestGalleriesList.getData(), newestGalleriesList.getTotal());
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
                });


        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Most popular blocks use the generic /block action and are selected by the tag parameter.
        // The response is still looked up by the key passed to add.
        mMostPopularVideos = mRecyclerViewAdapter.addBlock("Most Popular Videos",
                new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {

                        block.setLoading(true);

                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_videos", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_videos")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        ).build().getJson(),
                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                ResponseHelper responseHelper =  new ResponseHelper();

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
                });


        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mMostPopularGalleries = mRecyclerViewAdapter.addBlock("Most Popular Galleries",
                new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {

                        block.setLoading(true);

                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_galleries", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_albums")
                                                .addParams("offset", block.getOffset())
                                                .build()
                                        ).build().getJson(),
                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                ResponseHelper responseHelper =  new ResponseHelper();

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
                }
        );


        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Recommended channels are added with addHorizontalBlock and get no chevron listener, so
        // only the full load fills this block.
        mRecommendedChannels = mRecyclerViewAdapter.addHorizontalBlock("Recommended channels",
                new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated again each time, while the adapter and isLoad survive from
        // onCreate. After a successful load, a recreated view reattaches the filled adapter and
        // sends no request.
        View v = inflater.inflate(R.layout.data_home, container, false);

        ButterKnife.bind(this, v);

        // Swipe is off until a first load has succeeded, so a user can swipe only once content has
        // been shown.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes true, so loadData skips the adapter's load state and the current
                // content stays visible while the spinner runs.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        if (!isLoad) {
            loadData();
        }

        return v;
    }


    /**
     * Initial load and retry path. The adapter is put into its load state before the request is
     * sent.
     */
    private void loadData() {
        loadData(false);
    }


    /**
     * isRefresh decides whether the adapter enters its load state first, and on failure whether it
     * switches to retry and whether swipe stays enabled.
     */
    private void loadData(final boolean isRefresh) {

        if (!isRefresh) {
            mRecyclerViewAdapter.load();
        }

        // All six lists go out in one batched request, each under its own key. These keys must
        // match the ones read back in the first map below, since HashMap.get returns null for a
        // key that is absent. The subscription entry uses limit 10, like the chevron and event
        // reloads.
        Request request = new Request.Builder()
                .add("channel_videos",
                        new ReqAction.Builder()
                                .action("profile/subscriptionVideos")
                                .addParams("sort", "popular")
                                .build()
                )
                .add("channel_galleries",
                        new ReqAction.Builder()
                                .action("profile/subscriptionGalleries")
                                .addParams("sort", "popular")
                                .build()
                )
                .add("recommended_channel",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "recomended_channels")
                                .build()
                )
                .add("most_popular_videos",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_videos")
                                .build()
                )
                .add("most_popular_galleries",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_albums")
                                .build()
                )
                .add("subscription", new ReqAction.Builder()
                        .action("profile/subscriptions")
                        .addParams("limit", 10)
                        .build()
                )
                .build();


        HomeViewModel.getHomeData(
                request.getJson(),
                new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                                // Parsing runs on an io scheduler thread, and observeOn hands the
                                // result back to the main thread before any block or view is
                                // touched.
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                                // The order of the adds fixes each response's index:
                                                // 0 videos, 1 galleries, 2 recommended, 3 popular
                                                // videos, 4 popular galleries, 5 subscription. The
                                                // next map reads by the same order, so reordering
                                                // either side would pair a response with the wrong
                                                // parser. The reads use the captured result, which
                                                // is the same map that was emitted.
                                                List<BaseResponse<JsonObject>> list = new ArrayList<>();

                                                list.add(result.get("channel_videos"));
                                                list.add(result.get("channel_galleries"));
                                                list.add(result.get("recommended_channel"));
                                                list.add(result.get("most_popular_videos"));
                                                list.add(result.get("most_popular_galleries"));
                                                list.add(result.get("subscription"));

                                                return list;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                            @Override
                                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {

                                                ResponseHelper responseHelper = new ResponseHelper();

                                                // i starts at 0 and is pre-incremented before each
                                                // later read, so the six reads take indexes 0 to 5
                                                // in turn. For example, the third read moves ++i
                                                // from 1 to 2 and gets recommended_channel, which
                                                // toChannelListResult parses.
                                                int i = 0;

                                                // Parsed results are kept in fields; the emitted value is not used
                                                newestVideosList = responseHelper.toVideoListResult(baseResponses.get(i));
                                                newestGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                                subscribtionsList = responseHelper.toSubscribtionsListResult(baseResponses.get(++i));

                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {

                                                // clearAll empties the blocks first, so a refresh
                                                // replaces their content instead of adding each list
                                                // a second time.
                                                mRecyclerViewAdapter.clearAll();

                                                mMostPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mNewestVideos.addData(newestVideosList.getData(), newestVideosList.getTotal());
                                                mNewestGalleries.addData(newestGalleriesList.getData(), newestGalleriesList.getTotal());
                                                mMostPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                mRecommendedChannels.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                mMySubscribers.addData(subscribtionsList.getData(), subscribtionsList.getTotal());

                                                // This callback runs asynchronously, so the bound
                                                // view field is checked before use. Enabling swipe
                                                // here is what turns refresh on after the first
                                                // success.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }

                                                // The adapter is switched to its data state only
                                                // after every block has been filled.
                                                mRecyclerViewAdapter.data();


                                                // Set last, so isLoad becomes true only once every
                                                // block has data.
                                                isLoad = true;
                                            }
                                        });


                            }


                        }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);

                        // Only an initial load or a retry replaces the screen with the retry
                        // state, using the error text that ErrorHelper derives from f.
                        if (!isRefresh) {
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh, swipe stays enabled over the content still
                            // shown. After a failed initial load it stays off and the retry view
                            // shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                })


        );
    }


    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only while started, so it misses UpdateSubscribers events
        // posted while it is stopped. onStop unregisters it, keeping each register paired with an
        // unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. It reloads only the first page of subscriptions, with limit 10 and
     * no offset, just like the full load's subscription entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateSubscribers event){

        Log.d("MyChannelSubs", "onMessageEvent");

        HomeViewModel.getSubscribers(new Request.Builder()
                        .add("subscription", new ReqAction.Builder()
                                .action("profile/subscriptions")
                                .addParams("limit", 10)
                                .build()
                        ).build().getJson(),
                new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {

                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {

                                // clearData before addData makes the reload replace the block's
                                // items instead of appending to them. This happens only on
                                // success, so a failed reload keeps the old list.
                                mMySubscribers.clearData();

                                ResponseHelper responseHelper =  new ResponseHelper();

                                ListResult<List<Subscriber>> result = responseHelper.toSubscribtionsListResult(stringBaseResponseHashMap.get("subscription"));

                                mMySubscribers.addData(result.getData(), result.getTotal());
                            }
                        }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {

                        // Failure only runs the base handling. The block's contents and loading
                        // flag are left as they were.
                        super.onFail(e, f);
                    }
                })
        );


        // This runs right away, before the request above completes. Only a loaded screen is
        // switched to its data state; a first load still running or failed keeps its own state.
        if (isLoad) {
            mRecyclerViewAdapter.data();
        }
    }

}
