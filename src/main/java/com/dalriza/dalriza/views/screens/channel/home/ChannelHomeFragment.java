/*
 * Shows one channel's home page as a vertical list of titled blocks: a header, the channel's top
 * videos, galleries and playlists, the site-wide most popular videos and galleries, and
 * recommended channels. onCreate builds every block once on a RecyclerViewAdapter, and
 * onViewCreated attaches that adapter and starts the first load. loadData sends all six list
 * requests in one batched Request, converts the keyed responses on an io thread into fields, then
 * fills every block on the main thread. Each paged block's chevron fetches its next page on its
 * own, starting from the block's offset, and appends it. The isLoad flag ties these together: it
 * gates pull-to-refresh and stops a recreated view from loading again.
 */
package com.dalriza.dalriza.views.screens.channel.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.channel.ChannelHeaderHomeAdapter;
import com.dalriza.dalriza.views.controllers.realization.FullGalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.FullVideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoPlayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ITryAgainListener so the adapter's retry view can restart the initial load. The
 * adapter, the block handles and the last results are fields set up in onCreate, so they stay with
 * the fragment instance when only its view is rebuilt.
 */
public class ChannelHomeFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Argument keys read back in onCreate; the channel value is sent as the name parameter of
     * every channel request.
     */
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_EXTRA_DISPLAY_NAME = "channel_extra_display_name";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Handles returned by addBlock and addHorizontalBlock; loadData fills the blocks through them
     * after each full load.
     */
    RecyclerViewAdapter.Block mVideoPlayListBlockController;
    RecyclerViewAdapter.Block mFullVideoBlockController;
    RecyclerViewAdapter.Block mFullGalleryBlockController;
    RecyclerViewAdapter.Block mRecommendedBlockController;

    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;

    /**
     * Latest first-page results, written on an io thread by loadData's second map step and read on
     * the main thread by its subscriber. The chevron handlers declare locals with the same names,
     * so paging never changes these fields.
     */
    ListResult<List<PlayList>> channelPlayLists;
    ListResult<List<Channel>> recommendedChannelList;

    ListResult<List<Video>> channelVideosList;
    ListResult<List<Gallery>> channelGalleriesList;

    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    RecyclerViewAdapter mRecyclerViewAdapter;
    String mChannel;
    String mChannelDisplayName;

    /**
     * Becomes true only after a full load succeeds. Until then pull-to-refresh stays disabled, and
     * onViewCreated checks it to skip loading again when the view is recreated on the same
     * fragment instance.
     */
    private boolean isLoad = false;

    /**
     * Empty public constructor that the framework uses to recreate the fragment; the values come
     * from the arguments bundle instead.
     */
    public ChannelHomeFragment() {
    }

    /**
     * Passes both values as arguments rather than constructor parameters so they survive
     * recreation of the fragment; onCreate reads them back.
     */
    public static Fragment newInstance(String channel, String channelDisplayName) {

        Fragment fragment = new ChannelHomeFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_EXTRA, channel);
        args.putString(CHANNEL_EXTRA_DISPLAY_NAME, channelDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either key may be missing, which leaves its field null.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_EXTRA)) {
                mChannel = getArguments().getString(CHANNEL_EXTRA);
                Log.d("ChannelHome", mChannel);
            }
            if (getArguments().containsKey(CHANNEL_EXTRA_DISPLAY_NAME)) {
                mChannelDisplayName = getArguments().getString(CHANNEL_EXTRA_DISPLAY_NAME);
                Log.d("ChannelHome", mChannelDisplayName);
            }
        }

        // Falls back to the channel name when the display name is null or empty, so a channel foo
        // with no display name gets the titles TOP foo VIDEOS and foo PLAYLISTS.
        if (TextUtils.isEmpty(mChannelDisplayName))
            mChannelDisplayName = mChannel;

        // This listener belongs to the adapter's retry view, which is shown after a failed initial
        // load; clicking it reruns the load through tryAgain.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // Untitled block for the channel header, built from the channel name, with no chevron
        // listener.
        mFullVideoBlockController = mRecyclerViewAdapter.addBlock(
                null,
                new ChannelHeaderHomeAdapter(getContext(), mChannel, false));

        // Every paged block follows the same pattern. It marks the block as loading, requests one
        // action from the block's current offset and reads the keyed response. It then appends the
        // page with addData and clears loading in both outcomes, so the chevron works again.
        mFullVideoBlockController = mRecyclerViewAdapter.addBlock(
                "TOP " + mChannelDisplayName + " VIDEOS",
                new FullVideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // ffilter is on when the user does not allow adult content and off when
                        // they do. Only the channel video and gallery requests send it; the
                        // playlist and site-wide block requests don't.
                        HomeViewModel.getHomeData(new Request.Builder().add("channel_videos", new ReqAction.Builder().action("channel/videos")
                                .addParams("ffilter", !User.getInstance().isAllowAdultContent() ? "on" : "off")
                                .addParams("name", mChannel)
                                .addParams("sort", "popular")
                                .addParams("offset", block.getOffset()).build()).build().getJson(), new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // The response is read back under the same key the action
                                        // was added with. This local shadows the field, so only
                                        // the block receives the page.
                                        ListResult<List<Video>> channelVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_videos"));
                                        block.addData(channelVideosList.getData(), channelVideosList.getTotal());
                                        block.setLoading(false);
                                    }
                                }).fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        // Loading is cleared before the shared failure handling,
                                        // so a failed page doesn't leave the block in its loading
                                        // state.
                                        block.setLoading(false);
                                        super.onFail(e, f);
                                    }
                                }));
                    }
                },
                R.color.white);
        // Adds a horizontal view in mc_whiteF1 between this block and the next; the same call
        // follows each paged block.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mFullGalleryBlockController = mRecyclerViewAdapter.addBlock(
                "TOP " + mChannelDisplayName + " GALLERIES",
                new FullGalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // Same paging flow as the video block, using the channel_galleries key and
                        // the gallery converter.
                        HomeViewModel.getHomeData(new Request.Builder().add("channel_galleries", new ReqAction.Builder()
                                .action("channel/galleries")
                                .addParams("name", mChannel)
                                .addParams("ffilter", !User.getInstance().isAllowAdultContent() ? "on" : "off")
                                .addParams("offset", block.getOffset())
                                .addParams("sort", "popular")
                                .build()).build().getJson()
                                , new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Gallery>> channelGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("channel_galleries"));
                                        block.addData(channelGalleriesList.getData(), channelGalleriesList.getTotal());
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
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mVideoPlayListBlockController = mRecyclerViewAdapter.addBlock(
                mChannelDisplayName + " PLAYLISTS",
                new VideoPlayListAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // Playlist paging sends no ffilter parameter, matching the playlist action
                        // in loadData.
                        HomeViewModel.getHomeData(new Request.Builder()
                                .add("channel_playlists", new ReqAction.Builder()
                                        .action("channel/playlists")
                                        .addParams("name", mChannel)
                                        .addParams("sort", "popular")
                                        .addParams("offset", block.getOffset()).build()).build().getJson()
                                , new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<PlayList>> channelPlayLists = responseHelper.toPlayListListResult(stringBaseResponseHashMap.get("channel_playlists"));
                                        block.addData(channelPlayLists.getData(), channelPlayLists.getTotal());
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

        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR VIDEOS",
                new VideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // The /block action picks a site-wide list by its tag and takes no channel
                        // name, so this block and the galleries block ask for the same lists on
                        // every channel.
                        HomeViewModel.getHomeData(new Request.Builder()
                                .add("most_popular_videos", new ReqAction.Builder()
                                        .action("/block")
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

        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR GALLERIES",
                new GalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // The request key most_popular_galleries differs from the tag
                        // most_popular_albums. The response is looked up by key, so only the key
                        // here and the one passed to get in onDone have to match.
                        HomeViewModel.getHomeData(new Request.Builder().add("most_popular_galleries", new ReqAction.Builder()
                                .action("/block")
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

        // The recommended channels block is horizontal and has no chevron listener, so it shows
        // only what loadData returns.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL",
                new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds recyclerView and refreshLayout from this layout; both are null until
        // bind runs.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is allowed only after a load has succeeded; before that, the adapter's
        // loading or retry state stands in for the blocks.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the current blocks on screen and shows the swipe spinner instead
                // of the adapter's loading state.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        // setHasFixedSize tells RecyclerView that adapter changes won't alter its own size; nested
        // scrolling is turned off for the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // When the view is recreated after a successful load, the adapter still holds its filled
        // blocks, so no request is sent.
        if (!isLoad)
            loadData();
    }

    /**
     * Initial load, also used by tryAgain; it shows the adapter's loading state and, on failure,
     * its retry view.
     */
    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only an initial load puts the adapter into its loading state; a refresh leaves the
        // blocks visible until the new data arrives.
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // All six lists go out in one batched request, each under its own key, and these keys are
        // how the result map is read back. No offset is sent, because each block starts again from
        // its first page.
        Request request = new Request.Builder()
                .add("channel_playlists", new ReqAction.Builder()
                        .action("channel/playlists")
                        .addParams("name", mChannel)
                        .addParams("sort", "popular").build())
                .add("recommended_channel", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder()
                        .action("/block")
                        .addParams("tag", "most_popular_albums").build())
                .add("channel_videos", new ReqAction.Builder()
                        .action("channel/videos")
                        .addParams("name", mChannel)
                        .addParams("ffilter", !User.getInstance().isAllowAdultContent() ? "on" : "off")
                        .addParams("sort", "popular").build())
                .add("channel_galleries", new ReqAction.Builder()
                        .action("channel/galleries")
                        .addParams("name", mChannel)
                        .addParams("ffilter", !User.getInstance().isAllowAdultContent() ? "on" : "off")
                        .addParams("sort", "popular").build())
                .build();
        // The done callback receives a map keyed by the same names used to build the request.
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                // Conversion runs on an io thread. Only the block updates move to the main thread
                // through observeOn, because the adapter works with views.
                Observable.just(result).subscribeOn(Schedulers.io())
                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                    @Override
                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        // This order fixes the index of each response, and the next step reads
                        // them back by position, so both must change together. For example, adding
                        // a key before channel_playlists would shift every later converter onto
                        // the wrong response.
                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                        list.add(result.get("channel_playlists"));
                        list.add(result.get("recommended_channel"));
                        list.add(result.get("most_popular_videos"));
                        list.add(result.get("most_popular_galleries"));
                        list.add(result.get("channel_videos"));
                        list.add(result.get("channel_galleries"));
                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                    @Override
                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                        // The converted results go into fields rather than into the returned
                        // value, and the subscriber reads those fields.
                        ResponseHelper responseHelper = new ResponseHelper();
                        int i = 0;
                        // i advances once per converter, from 0 to 5, so each converter reads one
                        // of the six responses added above, in the same order.
                        channelPlayLists = responseHelper.toPlayListListResult(baseResponses.get(i++));
                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                        channelVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                        channelGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                    @Override
                    public void call(List<ListResult<List<Object>>> listResults) {

                        // clearAll comes first because addData is also how the chevron handlers
                        // append later pages. Without it, a refresh would add the new first pages
                        // after the items already shown.
                        mRecyclerViewAdapter.clearAll();
                        // Blocks are filled in an order unrelated to where they appear; each
                        // receives its items and the total reported with them.
                        mFullGalleryBlockController.addData(channelGalleriesList.getData(), channelGalleriesList.getTotal());
                        mFullVideoBlockController.addData(channelVideosList.getData(), channelVideosList.getTotal());

                        mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());

                        mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                        mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());

                        mVideoPlayListBlockController.addData(channelPlayLists.getData(), channelPlayLists.getTotal());
                        // refreshLayout is checked for null before use, as in the failure path.
                        // Success always stops the spinner and allows pull-to-refresh from then
                        // on.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setEnabled(true);
                        }

                        // data() is the counterpart of load() and retry() and is called once every
                        // block holds its results. isLoad is set last, so onViewCreated skips
                        // loading only after a complete success.
                        mRecyclerViewAdapter.data();
                        isLoad = true;
                    }
                });

            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                // The shared failure handling runs first. Only a failed initial load replaces the
                // list with the retry view, which carries the error from ErrorHelper and whose
                // click reaches tryAgain.
                super.onFail(e, f);
                if (!isRefresh)
                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // After a failed refresh the swipe gesture stays on over the blocks still
                    // shown. After a failed initial load it stays off, and the retry view shows.
                    refreshLayout.setEnabled(isRefresh);
                }
            }
        }));

    }

    /**
     * Called from the adapter's retry view. It reloads as an initial load, so isRefresh is false
     * and the loading state shows again.
     */
    @Override
    public void tryAgain() {
        loadData();
    }
}
