/*
 * Builds and fills a scrolling profile screen for the user's own channel. onCreate stacks blocks
 * into one RecyclerViewAdapter, separated by coloured divider rows: channel info, an optional
 * report, popular videos, popular galleries and recommended channels. Once the view exists,
 * loadData sends one batched request with three tagged "/block" actions through
 * HomeViewModel.getHomeData. It parses the keyed replies on an io thread into the three ListResult
 * fields, then hands them to the block controllers on the main thread. The isLoad flag decides
 * whether onViewCreated loads again and whether pull-to-refresh is enabled. Chevron taps page
 * further videos or galleries from each block's offset, and an UpdateProfileInfo event refreshes
 * the channel info block.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_profile;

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
import com.dalriza.dalriza.api.events.UpdateProfileInfo;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.channel.ChannelInfoAdapter;
import com.dalriza.dalriza.views.controllers.channel.ChannelReportAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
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
 * Acts as the adapter's try-again target: the click listener built in onCreate and tryAgain both
 * end in a full, non-refresh loadData.
 */
public class MyChannelProfileFragment extends Fragment implements ViewController.ITryAgainListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in onCreate rather than onCreateView, so it lives as long as the fragment instance
     * and is reattached to each new RecyclerView in onViewCreated.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Block handles that loadData's success path fills with the parsed lists.
     */
    RecyclerViewAdapter.Block mPopularVideoBlockController, mRecommendedBlockController, mPopularGalleryBlockController;
    /**
     * Stays false until a batched load succeeds. onViewCreated reads it both to skip reloading and
     * to decide whether pull-to-refresh starts enabled.
     */
    private boolean isLoad;

    ChannelInfoAdapter mChannelInfoAdapter;
    /**
     * These three fields carry parsed data from the io-thread map step to the main-thread
     * subscriber, because that map step returns null instead of passing the lists along.
     */
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;

    public MyChannelProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever in the adapter fires this listener gets a full reload through tryAgain.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Kept in a field so onMessageEvent can call updateController on this same instance later.
        mChannelInfoAdapter = new ChannelInfoAdapter(getContext(), null);
        // The order of the addBlock and addHorisontalView calls below is the on-screen order:
        // info, divider, optional report and divider, videos, divider, galleries, divider,
        // recommended.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(null, mChannelInfoAdapter);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The report block is added only when User.isShowReport() is true at the moment the
        // fragment is created.
        if(User.getInstance().isShowReport()) {
             mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(null, new ChannelReportAdapter(getContext()));
            mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        }
        // A chevron tap on the videos block requests one more page. The request key
        // "most_popular_videos" is the same key used to read the reply back out of the result map.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // The loading flag is cleared in both onDone and onFail, so a failed page request
                // does not leave the block stuck in its loading state.
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder()
                                        .action("/block")
                                        .addParams("tag", "most_popular_videos")
                                        .addParams("offset", block.getOffset())
                                        .build())
                                .build().getJson(),
                        new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // This local list shadows the field of the same name. A paged
                                // result goes straight into the block and never touches the field
                                // that loadData uses.
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(),mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                super.onFail(e, f);
                            }
                        })
                );
            }
        },R.color.white);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);


           // The request is keyed "most_popular_galleries", but the server tag sent is
           // "most_popular_albums". onDone looks the reply up by the key, not by the tag.
           mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock                   ("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()),new RecyclerViewAdapter.OnChevronClickListener() {
              @Override
              public void onChevronClick(final RecyclerViewAdapter.Block block) {
                  block.setLoading(true);
                  HomeViewModel.getHomeData(new Request.Builder()
                                  .add("most_popular_galleries", new ReqAction.Builder()
                                          .action("/block")
                                          .addParams("tag", "most_popular_albums")
                                          .addParams("offset", block.getOffset())
                                          .build())
                                  .build().getJson(),
                          new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                              @Override
                              public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                  ResponseHelper responseHelper = new ResponseHelper();
                                  ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                                  block.addData(mostPopularGalleriesList.getData(),mostPopularGalleriesList.getTotal());
                                  block.setLoading(false);
                              }
                          }).fail(new FailCallback() {
                              @Override
                              public void onFail(Exception e, Object f) {
                                  block.setLoading(false);
                                  super.onFail(e, f);
                              }
                          })

                  );
              }
          },R.color.white);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Added without a chevron listener, so this block gets no paging of its own. It is filled
        // only by loadData.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds recyclerView and refreshLayout here. Both are null until then, which
        // is why the callbacks null-check refreshLayout.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh starts disabled until a first load has succeeded.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe runs loadData(true). That skips the adapter's load state and, on
                // failure, skips its retry view.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // When the view is recreated after a successful load, the adapter already holds the data,
        // so no request is sent.
        if (!isLoad) {
            loadData();
        }
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * isRefresh separates a swipe refresh (true) from a first load or retry (false). It decides
     * whether the adapter shows its load and retry states.
     */
    private void loadData(final boolean isRefresh) {
        if(!isRefresh) {
            // A refresh leaves the adapter untouched until the reply arrives and relies on the
            // swipe spinner instead.
            mRecyclerViewAdapter.load();
        }
        // Called on every load and refresh, separately from the batched block request below.
        User.getProfileInfo(false);

        // All three actions go out in one request. Each key here must match a result.get call in
        // onDone; a key that is missing from the reply comes back as null.
        Request request = new Request.Builder()
                .add("recommended_channel",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag","recomended_channels")
                                .build())
                .add("most_popular_videos", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_videos")
                        .build())

                .add("most_popular_galleries",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag","most_popular_albums")
                                .build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                        // Chain: wrap the reply, pick the three responses in a fixed order, parse
                        // them into fields on the io scheduler, then update the adapter on the
                        // main thread.
                        Observable.just(result)
                                .subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                            @Override
                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                // The list order fixes the indexes used in the next step: 0 is
                                // channels, 1 is videos, 2 is galleries.
                                list.add(result.get("recommended_channel"));
                                list.add(result.get("most_popular_videos"));
                                list.add(result.get("most_popular_galleries"));
                                return list;
                            }
                        }).subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        int i = 0;
                                        // i runs 0, 1, 2 to match that order. The parsed lists are
                                        // stored in fields, and the null return means the
                                        // subscriber reads those fields rather than its argument.
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i));
                                        i++;
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i));
                                        i++;
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i));
                                        return null;
                                    }
                                }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                    // observeOn(mainThread) above ensures this runs on the UI
                                    // thread, where the adapter and refreshLayout may be touched.
                                    @Override
                                    public void call(List<ListResult<List<Object>>> listResults) {
                                        // Clearing first makes a refresh replace the blocks'
                                        // contents instead of appending to them.
                                        mRecyclerViewAdapter.clearAll();
                                        mRecommendedBlockController.addData(recommendedChannelList.getData(),recommendedChannelList.getTotal());
                                        mPopularVideoBlockController.addData(mostPopularVideosList.getData(),mostPopularVideosList.getTotal());
                                        mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(),mostPopularGalleriesList.getTotal());

                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            // After any successful load, pull-to-refresh becomes
                                            // available even if it started disabled.
                                            refreshLayout.setEnabled(true);
                                        }

                                        mRecyclerViewAdapter.data();
                                        // Marking the load done stops onViewCreated from loading
                                        // again for this fragment instance.
                                        isLoad = true;

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A reply that can't be parsed or shown fails as the
                                        // request does.
                                        if (!isRefresh) {
                                            // Only a first load or retry swaps the adapter to its
                                            // retry view. A failed refresh leaves the rows already
                                            // shown.
                                            mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                        }
                                        if (refreshLayout != null) {
                                            refreshLayout.setRefreshing(false);
                                            refreshLayout.setEnabled(isRefresh);
                                        }
                                    }
                                });
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // Mirrors the parse-error path, but takes the error from the failure
                        // object f rather than from a Throwable.
                        super.onFail(e, f);
                        if (!isRefresh) {
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // A failed refresh keeps pulling on; a failed first load leaves it off.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));

    }

    /**
     * onStart can run many times while the fragment lives. The isRegistered check avoids a second
     * register, which EventBus rejects with an exception.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the info adapter can redraw directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateProfileInfo event) {
        Log.d("MyChannelProfile", "UpdateProfileInfo");
        mChannelInfoAdapter.updateController();
    }

    /**
     * Unregistering here rather than in onStop keeps profile updates arriving while the fragment
     * is stopped but not destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs a non-refresh load, so the adapter shows its load state and, on failure, its retry view
     * again.
     */
    @Override
    public void tryAgain() {
        loadData();
    }
}
