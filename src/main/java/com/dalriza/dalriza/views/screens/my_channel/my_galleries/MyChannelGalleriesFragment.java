/*
 * Shows galleries from the profile/galleries action alongside most-popular videos, most-popular
 * galleries and recommended channels, as stacked blocks in one vertical list. The adapter and its
 * blocks are built once in onCreate, so they outlive the view; onViewCreated wires the list and
 * swipe-to-refresh and starts the first load only while isLoad is false. loadData sends one
 * batched request with four keyed actions, parses the four responses on an io thread into the list
 * fields, then refills every block on the main thread. Each paged block has its own chevron
 * listener that fetches the next page for that block alone, using the block's current offset.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_galleries;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
import com.dalriza.dalriza.views.controllers.realization.FullGalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;
import com.dalriza.dalriza.views.screens.upload.UploadTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyChannelGalleriesFragment extends BaseFragment {


    @BindView(R.id.btnUpload)
    FloatingActionButton btnUpload;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Becomes true only after a full load has been bound to the blocks. While it is false,
     * onViewCreated starts a load and swipe-to-refresh starts disabled. The fragment instance
     * keeps it when only the view is destroyed, so a rebuilt view reuses the adapter's data
     * instead of loading again.
     */
    private boolean isLoad;

    /**
     * Created in onCreate rather than onCreateView, so its blocks and their loaded items stay with
     * the fragment when the view is rebuilt.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;


    /**
     * Each list field holds the parsed result of the last full load for the block declared beside
     * it. loadData writes them on an io thread and reads them on the main thread after observeOn.
     * Chevron paging never updates them.
     */
    ListResult<List<Gallery>> myGalleriesList;
    Block mMyGalleries;

    ListResult<List<Video>> mostPopularVideosList;
    Block mPopularVideos;


    ListResult<List<Gallery>> mostPopularGalleriesList;
    Block mPopularGalleries;

    ListResult<List<Channel>> recommendedChannelList;
    Block recommendedBlock;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter's click listener reruns the full non-refresh load, so the adapter goes back
        // to its load state before the request is sent.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The order of the add calls fixes the order in the list: My Galleries, a separator,
        // popular videos, a separator, popular galleries, then recommended channels. Only this
        // block also passes an empty type and the no-galleries text to the adapter.
        mMyGalleries = mRecyclerViewAdapter.addBlock("My Galleries", new FullGalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                // The block is marked as loading before the request and cleared in both the done
                // and the fail callback, so it never stays in the loading state after either
                // outcome.
                block.setLoading(true);

                // Same action and sort as the channel_galleries entry in loadData, plus the
                // block's current offset, so the request asks for the items after the ones the
                // block already holds.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("channel_galleries", new ReqAction.Builder()
                                .action("profile/galleries")
                                .addParams("sort", "latest")
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(),
                        new CallbackResult()
                                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                                    @Override
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // The response is read back by the key given to add, not
                                        // by the action. This local shadows the field, so a
                                        // fetched page reaches only the block, and myGalleriesList
                                        // keeps the result of the last full load.
                                        ListResult<List<Gallery>> myGalleriesList = responseHelper.toGalleryListResult(responses.get("channel_galleries"));
                                        block.addData(myGalleriesList.getData(), myGalleriesList.getTotal());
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
        }, R.color.white, RecyclerViewAdapter.EMPTY_TYPE_UPLOAD_GALLERY, getString(R.string.no_galleries_to_display));

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);

                // Sends the "/block" action with the most_popular_videos tag, as loadData does,
                // plus the offset for paging.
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
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(responses.get("most_popular_videos"));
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
        }, R.color.white);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);

                // The server tag is most_popular_albums while the response key is
                // most_popular_galleries. The key must match the get in onDone below. The tag must
                // match the one loadData sends for this block.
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
                                    public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(responses.get("most_popular_galleries"));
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
        }, R.color.white);

        // Added without a chevron listener, so only loadData fills this block. It uses the
        // separator colour as its background, not white.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home_with_action_button, container, false);
        ButterKnife.bind(this, v);

        // Hidden until a full load finds at least one gallery in the My Galleries result.
        btnUpload.setVisibility(View.GONE);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UploadActivity.class);
                intent.putExtra(UploadTabFragment.TAB_EXTRA, 1);
                getContext().startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swipe stays disabled until the first load succeeds, so it is off while the retry view of
        // a failed first load is showing. When the view is rebuilt after data has loaded, swipe is
        // enabled at once.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshLayout.setRefreshing(true);
                // loadData(true) skips adapter.load(), so the current content stays visible under
                // the swipe spinner while the request runs.
                loadData(true);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // Only the first view starts a load. A rebuilt view shows the items the adapter already
        // holds.
        if (!isLoad)
            loadData();

    }

    /**
     * The plain load, used for the first display and for the adapter's retry click.
     */
    private void loadData() {
        loadData(false);
    }

    /**
     * isRefresh decides how progress and failure show. When false, the adapter shows its load
     * state, and on failure its retry view with swipe disabled. When true, the current content
     * stays visible, only the swipe spinner shows progress, and swipe stays enabled after a
     * failure.
     */
    private void loadData(final boolean isRefresh) {
        if (!isRefresh)
            mRecyclerViewAdapter.load();


        // The four keyed actions go out in one request, and these keys are how the responses are
        // read back. None sends an offset, so each block receives its first page, and later
        // chevron requests continue from there.
        Request request = new Request.Builder()
                .add("channel_galleries", new ReqAction.Builder()
                        .action("profile/galleries")
                        .addParams("sort", "latest")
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
        HomeViewModel.getHomeData(request.getJson(),
                new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                                // Parsing runs on an io thread and binding on the main thread, so
                                // onDone returns at once. The field writes in the second map
                                // finish before the subscriber reads those fields on the main
                                // thread.
                                Observable.just(result)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                            @Override
                                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> responses) {
                                                // The order here must match the indexes read in the
                                                // next map: 0 channel_galleries, 1
                                                // recommended_channel, 2 most_popular_videos, 3
                                                // most_popular_galleries. It reads the captured
                                                // result, which is the same map that Observable.just
                                                // emits.
                                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                                list.add(result.get("channel_galleries"));
                                                list.add(result.get("recommended_channel"));
                                                list.add(result.get("most_popular_videos"));
                                                list.add(result.get("most_popular_galleries"));
                                                return list;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                            @Override
                                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                                ResponseHelper responseHelper = new ResponseHelper();
                                                int i = 0;

                                                // parsed results are kept in fields; the emitted value is unused
                                                myGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i));
                                                // ++i advances before each get, so the four parser
                                                // calls read indexes 0, 1, 2 and 3 in turn. A key
                                                // added to the list above without a matching change
                                                // here would send a response to the wrong parser.
                                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(++i));
                                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(++i));
                                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(++i));
                                                return null;
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                            @Override
                                            public void call(List<ListResult<List<Object>>> listResults) {
                                                // clearAll runs before any addData, so each block
                                                // receives the new first page on an emptied adapter
                                                // rather than on top of the previous load's items.
                                                mRecyclerViewAdapter.clearAll();
                                                mMyGalleries.addData(myGalleriesList.getData(), myGalleriesList.getTotal());
                                                mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());

                                                // For example, a result holding 3 galleries shows
                                                // the upload button, while a missing result, missing
                                                // data or an empty list hides it.
                                                if (myGalleriesList != null && myGalleriesList.getData() != null && myGalleriesList.getData().size() > 0) {
                                                    btnUpload.setVisibility(View.VISIBLE);
                                                } else {
                                                    btnUpload.setVisibility(View.GONE);
                                                }

                                                // Set only on success and only after the blocks are
                                                // bound, so the next onViewCreated skips loading and
                                                // swipe-to-refresh becomes available.
                                                isLoad = true;
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    refreshLayout.setEnabled(true);
                                                }
                                                // Called last, after every block and the upload
                                                // button have been updated from the new results.
                                                mRecyclerViewAdapter.data();
                                            }
                                        }, new Action1<Throwable>() {
                                            // Errors from parsing or binding fail as the request
                                            // does.
                                            @Override
                                            public void call(Throwable throwable) {
                                                // On a refresh the retry view is not shown, so the
                                                // content from the previous successful load stays on
                                                // screen.
                                                if (!isRefresh)
                                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                                if (refreshLayout != null) {
                                                    refreshLayout.setRefreshing(false);
                                                    // A failed refresh keeps swipe enabled so the user
                                                    // can try again by swiping. A failed first load
                                                    // turns it off, leaving the adapter's retry view as
                                                    // the way back.
                                                    refreshLayout.setEnabled(isRefresh);
                                                }
                                            }
                                        });

                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                // This path reads the error from f through ErrorHelper, while the
                                // Rx error path above passes the Throwable. Both reach the same
                                // retry and swipe handling.
                                super.onFail(e, f);
                                if (!isRefresh)
                                    mRecyclerViewAdapter.retry(ErrorHelper.getError(f));

                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    // After a failed refresh swipe stays enabled over the content
                                    // still shown. After a failed initial load it stays off and the
                                    // retry view shows.
                                    refreshLayout.setEnabled(isRefresh);
                                }
                            }
                        }));

    }


}
