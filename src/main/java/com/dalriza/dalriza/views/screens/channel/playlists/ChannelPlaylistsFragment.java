/*
 * Shows a channel's playlists together with most popular videos, most popular galleries and
 * recommended channels as stacked blocks inside one RecyclerView. onCreate builds the shared
 * adapter and its blocks, and onCreateView binds the views and starts the first load. loadData
 * sends all four lists as keyed actions in one request, parses the replies off the main thread
 * into the four ListResult fields, then refills every block on the main thread. Each block's
 * chevron fetches further pages from the block's own offset and appends them, and isLoad decides
 * whether a recreated view loads again and whether swipe-to-refresh is enabled.
 */
package com.dalriza.dalriza.views.screens.channel.playlists;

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
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListAdapter;
import com.dalriza.dalriza.views.widgets.FixedNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChannelPlaylistsFragment extends Fragment {
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_EXTRA_DISPLAY_NAME = "channel_extra_display_name";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private int lastY;
    FixedNestedScrollView scrollView;
    String mChannel;
    String mChannelDisplayName;

    /**
     * Puts both strings into the arguments bundle, where onCreate reads them back, so they survive
     * the framework recreating the fragment.
     */
    public static Fragment newInstance(String channel, String channelDisplayName) {
        Fragment fragment = new ChannelPlaylistsFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_EXTRA, channel);
        args.putString(CHANNEL_EXTRA_DISPLAY_NAME, channelDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerViewAdapter.Block mChannelPlaylists;

    RecyclerViewAdapter.Block mMostPopularVideos;

    RecyclerViewAdapter.Block mMostPopularGalleries;

    RecyclerViewAdapter.Block mRecommended;

    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Filled by the background parsing step in loadData and read by the main-thread subscriber
     * that follows it, so they pass parsed results between the two threads.
     */
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<PlayList>> channelPlayLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a missing argument leaves the field null rather
        // than failing.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_EXTRA))
                mChannel = getArguments().getString(CHANNEL_EXTRA);
            if (getArguments().containsKey(CHANNEL_EXTRA_DISPLAY_NAME)) mChannelDisplayName = getArguments().getString(CHANNEL_EXTRA_DISPLAY_NAME);
        }

        // The click listener reruns a full, non-refresh load, which calls load() on the adapter
        // again before the request goes out.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // The block title uses mChannelDisplayName, so the arguments above must be read before
        // this block is built.
        mChannelPlaylists = mRecyclerViewAdapter.addBlock(mChannelDisplayName + " Playlists", new VideoPlayListAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(RecyclerViewAdapter.Block block) {
                // setLoading(true) is undone in both onDone and onFail, so the block's loading
                // state ends whether the page arrives or the request fails.
                block.setLoading(true);
                // Repeats the playlists action from loadData with the same name and sort and adds
                // the block's current offset. The reply is looked up under the same
                // "channel_playlists" key the request was built with.
                HomeViewModel.getHomeData(new Request.Builder().add("channel_playlists", new ReqAction.Builder().action("channel/playlists").addParams("name", mChannel).addParams("sort","popular").addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<PlayList>> result = responseHelper.toPlayListListResult(stringBaseResponseHashMap.get("channel_playlists"));
                        // Appends the next page to the rows already in the block and passes the
                        // total along with it.
                        block.addData(result.getData(), result.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        block.setLoading(false);
                        super.onFail(e,f);
                    }
                }));
            }
        }, 0, -103, getString(R.string.no_playlists_to_display));

        mChannelPlaylists.setIsMy(false);

        // Blocks appear in the order they are added, and these coloured horizontal views are
        // placed between them.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mMostPopularVideos = mRecyclerViewAdapter.addBlock("Most Popular Videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(RecyclerViewAdapter.Block block) {
                block.setLoading(true);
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
                        super.onFail(e,f);
                    }
                }));
            }
        });

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mMostPopularGalleries = mRecyclerViewAdapter.addBlock("Most Popular Galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The request key is "most_popular_galleries" while the tag sent is
                // "most_popular_albums". The reply is found by the request key, so the lookup
                // below must use the key and not the tag.
                HomeViewModel.getHomeData(new Request.Builder().add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").addParams("offset",block.getOffset()).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
                        super.onFail(e,f);
                    }
                }));

            }
        });

        // This horizontal block gets no chevron listener, so its rows come only from the full load
        // in loadData.
        mRecommended = mRecyclerViewAdapter.addHorizontalBlock("Recommended channels", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        // Swipe-to-refresh stays disabled until a full load has succeeded once, because isLoad is
        // set only in the success path of loadData.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true so loadData skips the adapter's load() call and shows the swipe
                // spinner in its place.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);


        // The adapter and isLoad belong to the fragment instance and not to the view, so a view
        // recreated after a successful load reattaches the filled adapter without fetching again.
        if (!isLoad) loadData();
        return v;
    }

    /**
     * Set to true only after all four blocks have been filled. Both onCreateView and the refresh
     * failure path depend on it.
     */
    private boolean isLoad;

    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only a first load or a retry calls load() on the adapter, while a pull-to-refresh leaves
        // the adapter's state as it is.
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // All four lists go in one request, each under its own key, and the reply map comes back
        // under those same keys.
        Request request = new Request.Builder()
                .add("channel_playlists", new ReqAction.Builder().action("channel/playlists").addParams("name", mChannel).addParams("sort","popular").build())
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .build();
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                // Both map steps run on the io scheduler, and observeOn moves the final subscriber
                // to the main thread, where the adapter and views can be touched.
                Observable.just(result).subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                    @Override
                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        // The order here must match the index order in the next step. Index 0 is
                        // playlists, 1 is recommended channels, 2 is videos and 3 is galleries, so
                        // swapping two add calls would send a reply to the wrong parser.
                        List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
                        list.add(result.get("channel_playlists"));
                        list.add(result.get("recommended_channel"));
                        list.add(result.get("most_popular_videos"));
                        list.add(result.get("most_popular_galleries"));
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                    @Override
                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        int i = 0;
                        // Each ++i moves to the next slot, giving indices 0, 1, 2 and 3 in turn.
                        // The parsed lists are stored in fields instead of being returned, and the
                        // subscriber reads them from there.
                        channelPlayLists = responseHelper.toPlayListListResult(baseResponses.get(i));
                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));
                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                    @Override
                    public void call(List<ListResult<List<Object>>> listResults) {
                        // The chevron handlers use addData to append pages, so clearing first
                        // keeps a refresh from stacking new rows on top of the old ones.
                        mRecyclerViewAdapter.clearAll();
                        mChannelPlaylists.addData(channelPlayLists.getData(), channelPlayLists.getTotal());
                        mMostPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                        mMostPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                        mRecommended.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());

                        // The swipe layout is touched only when it has been bound. After the first
                        // success it is enabled, so later loads can be started by swiping.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setEnabled(true);
                        }
                        // The adapter's data() call comes after all four blocks are filled, and
                        // isLoad is set only after that.
                        mRecyclerViewAdapter.data();
                        isLoad = true;
                    }
                });
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                // On a failed first load or retry, the adapter shows a retry row with the message
                // from ErrorHelper. Clicking it goes back through the listener given to the
                // adapter in onCreate.
                super.onFail(e, f);
                if (!isRefresh)
                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // After a failed refresh the swipe gesture stays on over the rows still shown;
                    // after a failed first load it stays off and the retry row shows.
                    refreshLayout.setEnabled(isRefresh);
                }
            }
        }));
    }

}
