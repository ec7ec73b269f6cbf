/*
 * Shows one channel's page as a vertical list of four blocks: this channel's popular videos, most
 * popular videos, most popular galleries and recommended channels. The blocks are built once in
 * onCreate on a shared RecyclerViewAdapter. onViewCreated attaches that adapter and starts a first
 * load unless one has already succeeded. That load sends one batched request for all four lists by
 * key, parses the reply on an io thread into four result fields, then fills the blocks on the main
 * thread. The first three blocks also page on their own through chevron listeners.
 * Swipe-to-refresh reruns the batch.
 */
package com.dalriza.dalriza.views.screens.channel.videos;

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
import com.dalriza.dalriza.views.controllers.realization.ChannelVideoAdapter;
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
 * Implements ITryAgainListener so a failed first load can be started again; the adapter's own
 * click listener also calls tryAgain.
 */
public class ChannelVideosFragment extends Fragment implements ViewController.ITryAgainListener {

    /**
     * Argument keys that onCreate reads back; in this file only newInstance writes them.
     */
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_EXTRA_DISPLAY_NAME = "channel_extra_display_name";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;


    /**
     * Stays false until a batch load succeeds on the main thread. While it is false, the swipe
     * layout starts disabled and each onViewCreated starts a load. Once it is true, a recreated
     * view reuses the filled adapter and sends no new request.
     */
    private boolean isLoad;

    /**
     * Parsed results of the last batch load. The second map step writes them on an io thread, and
     * subscribe reads them afterwards on the main thread; the chevron paging never touches them.
     */
    ListResult<List<Video>> channelVideoLists;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    /**
     * Handles returned by addBlock and addHorizontalBlock; loadData fills the blocks through these
     * references after a batch succeeds.
     */
    RecyclerViewAdapter.Block mChannelVideos;
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    RecyclerViewAdapter.Block recommendedBlock;

    /**
     * Created in onCreate rather than onCreateView, so it and its blocks outlive view recreation
     * for as long as this fragment instance lives.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;


    String mChannel;
    String mChannelDisplayName;

    public ChannelVideosFragment() {
    }


    /**
     * Both values go into the argument bundle so they survive fragment recreation. channel becomes
     * the "name" request parameter and channelDisplayName the first block's title.
     */
    public static Fragment newInstance(String channel, String channelDisplayName) {
        Fragment fragment = new ChannelVideosFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_EXTRA, channel);
        args.putString(CHANNEL_EXTRA_DISPLAY_NAME, channelDisplayName);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key leaves its field null. A null display name makes the title "null VIDEOS"
        // through string concatenation, and a null channel is sent unchanged as the name
        // parameter.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_EXTRA)) {
                mChannel = getArguments().getString(CHANNEL_EXTRA);
            }
            if (getArguments().containsKey(CHANNEL_EXTRA_DISPLAY_NAME)) {
                mChannelDisplayName = getArguments().getString(CHANNEL_EXTRA_DISPLAY_NAME);
            }
        }

        // The retry listener given to the adapter calls tryAgain, the same path that
        // ITryAgainListener uses.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // First block. Its chevron fetches the next page of this channel's videos with the same
        // filter, name and sort as loadData, adds the block's current offset, and appends the
        // result to the block.
        mChannelVideos =
                mRecyclerViewAdapter.addBlock(
                        mChannelDisplayName + " VIDEOS"
                        , new ChannelVideoAdapter(getContext())
                        , new RecyclerViewAdapter.OnChevronClickListener() {
                            @Override
                            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                                // Loading is turned on before the request and turned off in both
                                // the done and fail branches, so the block does not stay in its
                                // loading state after either outcome.
                                block.setLoading(true);
                                // ffilter is "off" when the user allows adult content and "on"
                                // otherwise, the same rule loadData uses. The request holds a
                                // single key, and onDone reads the reply map back by that same
                                // key.
                                HomeViewModel.getHomeData(
                                        new Request
                                                .Builder()
                                                .add("channel_videos", new ReqAction.Builder()
                                                        .action("channel/videos")
                                                        .addParams("ffilter", User.getInstance().isAllowAdultContent() ? "off" : "on")
                                                        .addParams("name", mChannel)
                                                        .addParams("sort", "popular")
                                                        .addParams("offset", block.getOffset())
                                                        .build())
                                                .build()
                                                .getJson(),
                                        new CallbackResult()
                                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                                    @Override
                                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                        ResponseHelper responseHelper = new ResponseHelper();
                                                        // ResponseHelper turns the raw response under
                                                        // "channel_videos" into data plus a total. addData
                                                        // receives both, so the block gets the reported
                                                        // total along with the new page.
                                                        ListResult<List<Video>> channelVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("channel_videos"));
                                                        block.addData(channelVideosList.getData(), channelVideosList.getTotal());
                                                        block.setLoading(false);
                                                    }
                                                })
                                                .fail(new FailCallback() {
                                                    @Override
                                                    public void onFail(Exception e, Object f) {
                                                        block.setLoading(false);
                                                        super.onFail(e, f);
                                                    }
                                                })
                                );
                            }
                        }
                        , R.color.white
                        , -103
                        , getString(R.string.no_videos_to_display)
                );

        mChannelVideos.setIsMy(false);
        // addHorisontalView calls are interleaved with the block calls, so the adapter receives
        // them in this order: channel videos, view, popular videos, view, galleries, view,
        // recommended.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Pages the same way as the first block, but uses the "/block" action with tag
        // "most_popular_videos" and sends no filter or channel parameters.
        mPopularVideos =
                mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS"
                        , new VideoAdapter(getContext())
                        , new RecyclerViewAdapter.OnChevronClickListener() {
                            @Override
                            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                                block.setLoading(true);
                                HomeViewModel.getHomeData(
                                        new Request
                                                .Builder()
                                                .add("most_popular_videos", new ReqAction.Builder()
                                                        .action("/block")
                                                        .addParams("tag", "most_popular_videos")
                                                        .addParams("offset", block.getOffset())
                                                        .build())
                                                .build()
                                                .getJson(),
                                        new CallbackResult()
                                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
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
                                                })
                                );
                            }
                        }
                        , R.color.white
                );

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // Galleries page through the "most_popular_albums" tag while the request and reply key is
        // "most_popular_galleries". The key only has to match between add and the map lookup in
        // onDone.
        mPopularGalleries =
                mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES"
                        , new GalleriesAdapter(getContext())
                        , new RecyclerViewAdapter.OnChevronClickListener() {
                            @Override
                            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                                block.setLoading(true);
                                HomeViewModel.getHomeData(
                                        new Request
                                                .Builder()
                                                .add("most_popular_galleries", new ReqAction.Builder()
                                                        .action("/block")
                                                        .addParams("tag", "most_popular_albums")
                                                        .addParams("offset", block.getOffset())
                                                        .build())
                                                .build()
                                                .getJson(),
                                        new CallbackResult()
                                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                                    @Override
                                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                        ResponseHelper responseHelper = new ResponseHelper();
                                                        // Uses toGalleryListResult rather than
                                                        // toVideoListResult, to match the GalleriesAdapter
                                                        // this block was built with.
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
                                                })
                                );
                            }
                        }
                        , R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // The recommended block is horizontal and gets no chevron listener, so only a batch load
        // changes its contents.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL"
                , new ReccomendedAdapter(getContext())
                , R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates data_home. ButterKnife.bind then sets recyclerView and refreshLayout from their
        // ids, so neither field can be used before this method returns.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swipe is enabled only after a successful load; the first successful batch turns it on
        // inside subscribe.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData(true) skips adapter.load(), so the existing rows stay visible while the
                // spinner runs.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The same adapter instance from onCreate is attached to every new view, so blocks that
        // were already filled keep their data.
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // A load starts here only while no batch has succeeded. After a success, returning to this
        // view does not fetch the data again.
        if (!isLoad)
            loadData();
    }

    /**
     * Non-refresh load, used for the first load and for tryAgain; it puts the adapter into its
     * loading state before sending the request.
     */
    private void loadData() {
        loadData(false);
    }

    /**
     * isRefresh controls three things: whether adapter.load() runs first, whether a failure calls
     * adapter.retry, and whether swipe stays enabled after a failure.
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // Four actions go into one request, each under its own key. Unlike the chevron requests,
        // none of them carries an offset, so each block gets its first page.
        Request request =
                new Request
                        .Builder()
                        .add("channel_videos", new ReqAction.Builder()
                                .action("channel/videos")
                                .addParams("ffilter", User.getInstance().isAllowAdultContent() ? "off" : "on")
                                .addParams("name", mChannel)
                                .addParams("sort", "popular")
                                .build())
                        .add("recommended_channel", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "recomended_channels")
                                .build())
                        .add("most_popular_videos", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_videos")
                                .build())
                        .add("most_popular_galleries", new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_albums")
                                .build())
                        .build();

        // The done callback receives a map keyed by the names given to add above, and the code
        // below reads each value back by those names.
        HomeViewModel.getHomeData(request.getJson()
                , new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                                // Parse the responses off the main thread, then fill the blocks on it
                                Observable
                                        .just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            // Reads the captured result map directly. The list
                                            // order matters: 0 is channel videos, 1 recommended, 2
                                            // popular videos, 3 galleries, and the next step
                                            // indexes by these positions.
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                                list.add(result.get("channel_videos"));
                                                list.add(result.get("recommended_channel"));
                                                list.add(result.get("most_popular_videos"));
                                                list.add(result.get("most_popular_galleries"));
                                                return list;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                            // Parses each entry by position. For example, index 1
                                            // goes through toChannelListResult into
                                            // recommendedChannelList. The parsed results reach
                                            // subscribe through the four fields, not through the
                                            // returned value.
                                            @Override
                                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                channelVideoLists = responseHelper.toVideoListResult(baseResponses.get(0));
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(1));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(2));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(3));
                                                // The emitted value is null, and subscribe never
                                                // reads its argument.
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // Runs on the adapter before the blocks are filled,
                                                // on the first load and on refresh alike. The four
                                                // addData calls that follow each pass a list and its
                                                // total.
                                                mRecyclerViewAdapter.clearAll();
                                                mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mChannelVideos.addData(channelVideoLists.getData(), channelVideoLists.getTotal());
                                                mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                // Skips the swipe layout when it has not been bound,
                                                // so this callback does not touch a missing view.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }
                                                // Called after all four blocks are filled; it pairs
                                                // with the load() call made at the start of a
                                                // non-refresh load.
                                                mRecyclerViewAdapter.data();
                                                // Set last, on the main thread, and only once the
                                                // blocks hold data. From then on onViewCreated skips
                                                // the load and enables swipe.
                                                isLoad = true;

                                            }
                                        });
                            }
                        })
                        .fail(new FailCallback() {
                            // A failure covers the whole batch, so none of the four blocks is
                            // filled.
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                                // Only a non-refresh load passes the error to retry. A failed
                                // refresh leaves the rows from the last success on screen.
                                if (!isRefresh)
                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    // After a failed refresh, swipe stays on over the rows still
                                    // shown. After a failed first load, it stays off and the retry
                                    // row shows.
                                    refreshLayout.setEnabled(isRefresh);
                                }
                            }
                        })
        );

    }

    /**
     * Starts a non-refresh load again, so adapter.load() runs before the request just as it does
     * on the first load.
     */
    @Override
    public void tryAgain() {
        loadData();
    }

}
