/*
 * Shows a channel's profile as a vertical list of blocks: a channel info header, most popular
 * videos, most popular galleries and a horizontal block of recommended channels, with colored
 * divider rows between them. The adapter and its blocks are built once in onCreate from the
 * fragment arguments and reattached each time the view is recreated. loadData sends one combined
 * request for the three content blocks. It parses the reply on an io thread into three fields and
 * fills the blocks on the main thread. The isLoad flag records a successful load, so later views
 * skip loading again and start with swipe refresh enabled, while each list block's chevron pages
 * more items by requesting its own tag at the block's current offset.
 */
package com.dalriza.dalriza.views.screens.channel.profile;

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
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.channel.ChannelInfoAdapter;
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

public class ChannelProfileFragment extends Fragment implements ViewController.ITryAgainListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in onCreate rather than with the view, so the blocks and any data they hold outlive
     * a destroyed view and are attached again in onViewCreated.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Handles returned by addBlock and addHorizontalBlock; loadData pushes parsed lists into the
     * video, gallery and recommended blocks through them.
     */
    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;
    RecyclerViewAdapter.Block mRecommendedBlockController;

//result
    ListResult<List<Channel>> recommendedChannelList;
    /**
     * Written by the parsing step on an io thread and read by the subscriber on the main thread;
     * the chevron paging handlers use locals of the same names and leave these fields untouched.
     */
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String CHANNEL_EXTRA_DISPLAY_NAME = "channel_extra_display_name";
    /**
     * Stay null when the arguments lack the matching key; mChannel is handed to the channel info
     * adapter.
     */
    String mChannel;
    String mChannelDisplayName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates data_home and binds the annotated views; onViewCreated relies on recyclerView
        // and refreshLayout being set here.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swipe refresh starts off until a load succeeds. On the first view isLoad is false, so
        // the swipe gesture stays off and loadData runs. On a later view isLoad is true, so the
        // gesture is on and the reused adapter keeps its data without a new request.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Passing true keeps the adapter out of its loading state, so the current content
                // stays shown while the request runs.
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
    }

    /**
     * Stores the channel and its display name as arguments, so they are restored with the fragment
     * and read back in onCreate.
     */
    public static Fragment newInstance(String channel, String channelDisplayName) {
        Fragment fragment = new ChannelProfileFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_EXTRA, channel);
        args.putString(CHANNEL_EXTRA_DISPLAY_NAME, channelDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent or only partly set; any missing key leaves its field null.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_EXTRA)) {
                mChannel = getArguments().getString(CHANNEL_EXTRA);
            }
            if (getArguments().containsKey(CHANNEL_EXTRA_DISPLAY_NAME)) {
                mChannelDisplayName = getArguments().getString(CHANNEL_EXTRA_DISPLAY_NAME);
            }
        }
        // The click listener given to the adapter runs tryAgain when its retry view is clicked,
        // which is a full reload that shows the loading state.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        // The header block has no title and is built with mChannel, so the arguments must be read
        // above before it is created.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(null, new ChannelInfoAdapter(getContext(), mChannel));
        // Divider row between blocks, drawn in the mc_whiteF1 color.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        // Blocks appear in the order they are added: header, divider, videos, divider, galleries,
        // divider, recommended.
        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR VIDEOS",
                new VideoAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        // The loading flag is set before the request and cleared in both the done
                        // and fail paths, so a failed page does not leave the block stuck in its
                        // loading state.
                        block.setLoading(true);
                        // Requests one more page of the videos tag, starting at the block's
                        // current offset, under the key that onDone reads back.
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_videos", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_videos")
                                                .addParams("offset", block.getOffset())
                                                .build())
                                        .build().getJson(),

                                new CallbackResult()
                                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                            @Override
                                            public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                // The reply map is keyed by the name given to add(),
                                                // not by the tag. This local shadows the field of
                                                // the same name, so paging leaves loadData's fields
                                                // unchanged.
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
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock(
                "MOST POPULAR GALLERIES",
                new GalleriesAdapter(getContext()),
                new RecyclerViewAdapter.OnChevronClickListener() {
                    @Override
                    public void onChevronClick(final RecyclerViewAdapter.Block block) {
                        block.setLoading(true);
                        // Same paging flow as the videos block. Here the request key
                        // most_popular_galleries carries the tag most_popular_albums, and onDone
                        // looks up the reply by the key.
                        HomeViewModel.getHomeData(new Request.Builder()
                                        .add("most_popular_galleries", new ReqAction.Builder()
                                                .action("/block")
                                                .addParams("tag", "most_popular_albums")
                                                .addParams("offset", block.getOffset())
                                                .build())
                                        .build().getJson(),

                                new CallbackResult()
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
                },
                R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Added without a chevron listener, so only loadData fills the recommended block.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock(
                "RECOMMENDED CHANNEL",
                new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }


    /**
     * Runs a non-refresh load, which puts the adapter back into its loading state first; it is
     * also reached from the adapter's retry click.
     */
    @Override
    public void tryAgain() {
        loadData();
    }

    /**
     * Set to true only by a successful load. onViewCreated uses it to decide whether to load again
     * and whether swipe refresh starts enabled.
     */
    private boolean isLoad;

    /**
     * A first load or a retry, which shows the adapter's loading state.
     */
    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only a non-refresh load switches the adapter to its loading view; a refresh relies on
        // the swipe indicator instead.
        if (!isRefresh)
            mRecyclerViewAdapter.load();
        // One request carries three named actions, and the reply map uses these names as keys,
        // which onDone reads back.
        Request request = new Request.Builder()
                .add("recommended_channel",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "recomended_channels")
                                .build())
                .add("most_popular_videos",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_videos")
                                .build())
                .add("most_popular_galleries",
                        new ReqAction.Builder()
                                .action("/block")
                                .addParams("tag", "most_popular_albums")
                                .build())
                .build();
        HomeViewModel.getHomeData(request.getJson(),
                new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                                // Parsing moves off the main thread. Work before observeOn runs on
                                // an io scheduler thread, and the subscriber that touches views
                                // runs on the main thread.
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                                // The list order is fixed as recommended, videos,
                                                // galleries. The next step reads by position, so the
                                                // two steps must stay in step.
                                                List<BaseResponse<JsonObject>> list = new ArrayList<BaseResponse<JsonObject>>();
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
                                                // index walks 0, 1, 2 to pick the recommended
                                                // channels, videos and galleries from the list built
                                                // above.
                                                int index = 0;
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(index++));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(index++));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(index++));
                                                // Results travel through the three fields rather
                                                // than the emitted value, so the subscriber ignores
                                                // its argument and reads the fields.
                                                return null;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // This runs on both a first load and a refresh, so
                                                // each successful reply starts from a cleared
                                                // adapter before the blocks receive their lists and
                                                // totals.
                                                mRecyclerViewAdapter.clearAll();

                                                mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                                mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());

                                                // The reply arrives asynchronously; the null check
                                                // skips the swipe layout when the field holds none.
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }
                                                mRecyclerViewAdapter.data();
                                                // Marking the load done keeps swipe refresh enabled
                                                // and stops onViewCreated from loading again for a
                                                // new view.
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
                                                    refreshLayout.setEnabled(isRefresh);
                                                }
                                            }
                                        });
                            }
                        }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // Request failures land here rather than in the Rx error handler; the
                        // message for the retry view is built from f, not from e.
                        super.onFail(e, f);
                        if (!isRefresh)
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh the swipe gesture stays on over the content
                            // still shown; after a failed first load it stays off and the retry
                            // state shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                })
        );
    }
}
