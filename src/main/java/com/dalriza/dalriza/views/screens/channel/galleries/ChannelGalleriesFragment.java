/*
 * Builds a channel screen as one vertical list of blocks and fills them from a single batched
 * request. The blocks are the channel's galleries, the most popular galleries, the most popular
 * videos and recommended channels. onCreate builds the adapter and its blocks once; each paged
 * block gets a chevron handler that asks for the next page at the block's offset and appends it.
 * onViewCreated wires up the list and pull-to-refresh, then loadData sends a four-part request,
 * parses the keyed replies off the main thread into fields, and on the main thread clears and
 * refills every block. The isLoad flag links these steps: it skips the first load when the view is
 * created again and decides whether swipe-to-refresh is on.
 */
package com.dalriza.dalriza.views.screens.channel.galleries;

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
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.OnChevronClickListener;
import com.dalriza.dalriza.views.controllers.realization.FullGalleriesAdapter;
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

public class ChannelGalleriesFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_EXTRA_DISPLAY_NAME = "channel_extra_display_name";

    /**
     * Sent as the "name" param of every channel/galleries request. The display name is prefixed to
     * the first block's title, so a missing argument shows as "null GALLERIES".
     */
    String mChannel;
    String mChannelDisplayName;

    /**
     * Created once in onCreate and kept for the fragment's life; loadData refills them after every
     * clearAll.
     */
    Block mChannelGalleries;
    Block mPopularGalleries;
    Block mPopularVideos;

    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Stays false until a full load succeeds. Because it lives on the fragment, not the view, a
     * view built again over the same instance reuses the filled adapter instead of loading again.
     */
    private boolean isLoad;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Written by loadData's parsing step and read by its main-thread subscriber; they hold the
     * latest reply that parsed.
     */
    ListResult<List<Gallery>> channelGalleriesLists;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;

    Block recommendedBlock;


    /**
     * Keeps both strings in the arguments Bundle, so they are still there when the system creates
     * the fragment again.
     */
    public static Fragment newInstance(String channel, String channelDisplayName) {
        Fragment fragment = new ChannelGalleriesFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_EXTRA, channel);
        args.putString(CHANNEL_EXTRA_DISPLAY_NAME, channelDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either key may be absent; the matching field then stays null.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_EXTRA)) {
                mChannel = getArguments().getString(CHANNEL_EXTRA);
            }
            if (getArguments().containsKey(CHANNEL_EXTRA_DISPLAY_NAME)) {
                mChannelDisplayName = getArguments().getString(CHANNEL_EXTRA_DISPLAY_NAME);
            }
        }
        // This listener is what the adapter's retry view calls; it restarts the full first load.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        // The list shows blocks in the order they are added: channel galleries, divider, popular
        // galleries, divider, popular videos, divider, recommended. Only this block passes the two
        // extra arguments, -103 and an empty-state text.
        mChannelGalleries = mRecyclerViewAdapter.addBlock(mChannelDisplayName+" GALLERIES", new FullGalleriesAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                // The loading flag is set before the request and cleared in both done and fail, so
                // the block's spinner ends either way.
                block.setLoading(true);
                // The next page uses the same action, ffilter, name and sort as loadData, plus the
                // block's current offset. ffilter is "on" when the user does not allow adult
                // content and "off" otherwise. "channel_videos" is only the key under which done
                // looks up the reply.
                HomeViewModel.getHomeData(new Request.Builder().add("channel_videos", new ReqAction.Builder().action("channel/galleries").addParams("ffilter", !(User.getInstance().isAllowAdultContent()) ? "on" : "off").addParams("name", mChannel).addParams("sort", "popular").addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<Gallery>> channelGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("channel_videos"));
                        // Appends the page together with the server's total.
                        block.addData(channelGalleriesList.getData(), channelGalleriesList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        block.setLoading(false);
                        // The block's spinner is cleared before the base failure handling runs.
                        super.onFail(e, f);
                    }
                }));
            }
        },R.color.white,-103,getString(R.string.no_galleries_to_display));
        mChannelGalleries.setIsMy(false);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // Pages the "/block" action with tag most_popular_albums from the block's offset;
                // no channel name is sent, so this block does not depend on the channel.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // Same paging pattern as the block above, for tag most_popular_videos, parsed as
                // videos.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
        // Has no chevron handler, so it shows only what loadData supplies.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds recyclerView and refreshLayout from this layout, so neither field can
        // be used before this point.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh stays off until a first load succeeds, so there is nothing to refresh
        // over an empty screen.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Passes true so the adapter is not switched to its loading state and the current
                // content stays visible while reloading.
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(mRecyclerViewAdapter);
        // Loads only when no load has succeeded yet; otherwise the adapter already holds the
        // blocks' data.
        if (!isLoad)
            loadData();
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * isRefresh is true only for swipe-to-refresh; it skips the adapter's loading and retry states
     * and decides whether the swipe stays on after a failure.
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // One request carries four keyed actions, and the reply map uses the same keys. No offset
        // is sent here, so each block gets its first page.
        Request request = new Request.Builder().add("channel_galleries", new ReqAction.Builder().action("channel/galleries").addParams("name", mChannel).addParams("ffilter", !(User.getInstance().isAllowAdultContent()) ? "on" : "off").addParams("sort", "popular").build()).add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build()).add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build()).add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build()).build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                // In RxJava the subscribeOn nearest the source sets the thread, so both map steps
                // run on the IO scheduler. observeOn then moves delivery to the main thread.
                Observable.just(result).subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                    @Override
                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        // Fixed order: 0 channel galleries, 1 recommended, 2 videos, 3 popular
                        // galleries. The next step reads by these indices, so the two must change
                        // together. A key missing from the reply adds null.
                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                        list.add(result.get("channel_galleries"));
                        list.add(result.get("recommended_channel"));
                        list.add(result.get("most_popular_videos"));
                        list.add(result.get("most_popular_galleries"));
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                    @Override
                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                        // parsed results are kept in fields; the emitted value is not used
                        ResponseHelper responseHelper = new ResponseHelper();
                        channelGalleriesLists = responseHelper.toGalleryListResult(baseResponses.get(0));
                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(1));
                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(2));
                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(3));
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                    @Override
                    public void call(List<ListResult<List<Object>>> listResults) {
                        // Empties every block first, so a refresh replaces pages that chevron
                        // clicks added instead of appending to them.
                        mRecyclerViewAdapter.clearAll();
                        mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                        mChannelGalleries.addData(channelGalleriesLists.getData(), channelGalleriesLists.getTotal());
                        mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                        recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                        // After a success, swipe-to-refresh is turned on and stays usable from
                        // then on.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setEnabled(true);
                        }
                        // Switches the adapter from its loading or retry state to showing the
                        // blocks. isLoad is set last, so only a full success skips later loads.
                        mRecyclerViewAdapter.data();
                        isLoad = true;
                    }
                }, new Action1<Throwable>() {
                    // Runs on the main thread because of observeOn, so the adapter and views can
                    // be touched here.
                    @Override
                    public void call(Throwable throwable) {
                        // A reply that fails to parse ends as a failed request does.
                        if (!isRefresh)
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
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
                // Base handling runs first. The retry view takes its error from f, not e, and
                // appears only on a first load; on a refresh the existing content stays.
                super.onFail(e, f);
                if (!isRefresh) {
                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // After a failed refresh the swipe gesture stays on over the content still
                    // shown; after a failed first load it stays off and the retry view shows.
                    refreshLayout.setEnabled(isRefresh);
                }
            }
        }));
    }


    @Override
    public void tryAgain() {
        // Called through ITryAgainListener. It always runs a full non-refresh load, so the adapter
        // shows loading, then data or the retry view.
        loadData();
    }
}
