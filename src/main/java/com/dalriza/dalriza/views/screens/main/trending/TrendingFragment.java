/*
 * Shows trending and most popular videos and galleries, plus recommended channels, as titled
 * sections of one RecyclerView, fetched from the API as one batched request. onCreate builds the
 * RecyclerViewAdapter and all its sections once, with ad banners at the top and bottom, and keeps
 * a Block handle for each section. onCreateView only binds the views and attaches that adapter.
 * loadData sends five "/block" actions together, parses each response on an IO thread into the
 * fragment's list fields, then fills the blocks on the main thread. Each of the four video and
 * gallery sections can also fetch a further page on its own through its chevron listener, and the
 * isLoad flag decides whether a recreated view loads again and whether pull-to-refresh is on.
 */
package com.dalriza.dalriza.views.screens.main.trending;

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
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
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

public class TrendingFragment extends Fragment{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in onCreate rather than onCreateView, so the sections and their data belong to the
     * fragment instance and are reattached unchanged when only the view is rebuilt.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Becomes true only after a full load has filled every block; until then onCreateView starts a
     * load and keeps pull-to-refresh disabled.
     */
    private boolean isLoad;
    /**
     * Latest results of a full load; written by the background parsing step and read in the
     * main-thread subscriber that follows it.
     */
    ListResult<List<Video>> trendingVideosList, mostPopularVideosList;
    ListResult<List<Gallery>> trendingGalleriesList, mostPopularGalleriesList;
    ListResult<List<Channel>> recommendedChannelList;

    /**
     * Handles returned by addBlock and addHorizontalBlock, used after a load to fill the matching
     * section.
     */
    Block mTrendingVideos;
    Block mTrendingGalleries;
    Block mPopularVideos;
    Block mPopularGalleries;
    Block recommendedBlock;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listener calls loadData(), which is loadData(false), so it restarts a first
        // load in the adapter's loading state rather than a refresh.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadData();
            }
        });
        // Untitled block holding a full-width banner 50 high; sections appear in the order they
        // are added here, ending with a 250-high banner.
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 50)));

        mTrendingVideos = mRecyclerViewAdapter.addBlock("Trending videos", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override public void onChevronClick(final Block block) {
                // The block is marked loading before the request and unmarked in both onDone and
                // onFail, so neither outcome leaves it stuck in that state.
                block.setLoading(true);
                // Asks for this one tag only, passing the block's current offset, so the reply
                // holds the next slice of this section and leaves the others untouched.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("trending_videos", new ReqAction.Builder().action("/block").addParams("tag", "trending_videos").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // This local shadows the field of the same name, so a page fetched
                                // here never replaces the list kept from the last full load.
                                ListResult<List<Video>> trendingVideosList = responseHelper.toVideoListResult(responses.get("trending_videos"));
                                block.addData(trendingVideosList.getData(),trendingVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object error) {
                                block.setLoading(false);
                                super.onFail(e, error);
                            }
                        })
                );
            }
        }, R.color.white, true);

        // Adds a horizontal view in the mc_whiteF1 colour between consecutive sections.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mTrendingGalleries = mRecyclerViewAdapter.addBlock("Trending Galleries", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override public void onChevronClick(final Block block) {
                block.setLoading(true);
                // The request key "trending_galleries" is what the reply map is read with below,
                // while the server tag sent is "trending_albums"; the two must not be confused.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("trending_galleries", new ReqAction.Builder().action("/block").addParams("tag", "trending_albums").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // toGalleryListResult is used because this block was given a
                                // GalleriesAdapter; a video parser here would give the adapter the
                                // wrong item type.
                                ListResult<List<Gallery>> galleriesList = responseHelper.toGalleryListResult(responses.get("trending_galleries"));
                                block.addData(galleriesList.getData(),galleriesList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object error) {
                                block.setLoading(false);
                                super.onFail(e, error);
                            }
                        })
                );
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override public void onChevronClick(final Block block) {
                block.setLoading(true);
                // Same paging path as the other chevrons, keyed "most_popular_videos" with the tag
                // of the same name.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(responses.get("most_popular_videos"));
                                block.addData(mostPopularVideosList.getData(),mostPopularVideosList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object error) {
                                block.setLoading(false);
                                super.onFail(e, error);
                            }
                        })
                );
            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override public void onChevronClick(final Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> responses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> galleriesList = responseHelper.toGalleryListResult(responses.get("most_popular_galleries"));
                                block.addData(galleriesList.getData(),galleriesList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object error) {
                                block.setLoading(false);
                                super.onFail(e, error);
                            }
                        })
                );
            }
        }, R.color.white, true);
        // Added through addHorizontalBlock with no chevron listener, so recommended channels are
        // filled only by a full load and never page on their own.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("Recommended channels", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
        mRecyclerViewAdapter.addBlock(null, AdsHelper.createAdsAdapter(getContext(), new AdSize(AdSize.FULL_WIDTH, 250)));
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        // Pull-to-refresh stays off while isLoad is false, so no refresh can start before a first
        // load has succeeded.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh passes true, so loadData skips the adapter's load state and the swipe
                // spinner alone shows progress while the current content stays on screen.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        // The adapter's content changes do not change the RecyclerView's own size, which lets it
        // skip relayout of itself on each update.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        setup();
        // A view rebuilt after a successful load reuses the adapter's filled blocks instead of
        // asking the server again.
        if(!isLoad) loadData();
        return v;
    }

    private void setup() {
    }



    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh){
        // Only a first load or a retry puts the adapter into its load state; a refresh leaves the
        // current sections visible until the reply arrives.
        if(!isRefresh) mRecyclerViewAdapter.load();
        // Five "/block" actions in one request, each under a key that onDone reads back; the
        // channel tag is sent spelt exactly as the server is given it here.
        Request request = new Request.Builder()
                .add("trending_videos", new ReqAction.Builder().action("/block").addParams("tag", "trending_videos").build())
                .add("trending_galleries", new ReqAction.Builder().action("/block").addParams("tag", "trending_albums").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build()).build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                          @Override public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                              // Both map steps run on the IO scheduler, so parsing happens off the
                              // main thread; only the subscriber below is moved back to it.
                              Observable.just(result).subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                  @Override public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> results) {
                                      // The list order fixes the indices read in the next step: 0
                                      // trending videos, 1 trending galleries, 2 popular videos, 3
                                      // popular galleries, 4 channels.
                                      List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                      list.add(result.get("trending_videos"));
                                      list.add(result.get("trending_galleries"));
                                      list.add(result.get("most_popular_videos"));
                                      list.add(result.get("most_popular_galleries"));
                                      list.add(result.get("recommended_channel"));
                                      return list;
                                  }
                              }).subscribeOn(Schedulers.io()).map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                  // Parsed results are stored in the fragment's fields; the emitted value is unused
                                  @Override public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                      ResponseHelper responseHelper = new ResponseHelper();
                                      // Reading with i++ walks indices 0 to 4 in the order built
                                      // above; reordering either step would, for example, hand a
                                      // gallery response to toVideoListResult.
                                      int i = 0;
                                      trendingVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                      trendingGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                      mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                                      mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                                      recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                                      return null;
                                  }
                              }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                  @Override public void call(List<ListResult<List<Object>>> listResults) {
                                      // Blocks are cleared first because addData is also how the
                                      // chevron path adds pages, so a refresh would otherwise pile
                                      // new results onto the old ones.
                                      mRecyclerViewAdapter.clearAll();
                                      mTrendingVideos.addData(trendingVideosList.getData(), trendingVideosList.getTotal());
                                      mTrendingGalleries.addData(trendingGalleriesList.getData(),trendingGalleriesList.getTotal());
                                      recommendedBlock.addData(recommendedChannelList.getData(),recommendedChannelList.getTotal());
                                      mPopularVideos.addData(mostPopularVideosList.getData(),mostPopularVideosList.getTotal());
                                      mPopularGalleries.addData(mostPopularGalleriesList.getData(),mostPopularGalleriesList.getTotal());
                                      // Skips the spinner update when no view has been bound to
                                      // refreshLayout.
                                      if(refreshLayout!=null){
                                          refreshLayout.setRefreshing(false);
                                          // Enabling here is what turns pull-to-refresh on after
                                          // the first successful load.
                                          refreshLayout.setEnabled(true);
                                      }
                                      // data() is the counterpart of load() and retry(), called
                                      // only once every block has been filled.
                                      mRecyclerViewAdapter.data();
                                      // Set last, so a failure anywhere above reaches the error
                                      // handler with isLoad still false.
                                      isLoad=true;
                                  }
                              }, new Action1<Throwable>() {
                                  // Errors while parsing or filling blocks end as a failed
                                  // request does; isLoad stays false.
                                  @Override public void call(Throwable throwable) {
                                      // A failed refresh shows no retry state, since the earlier
                                      // sections remain on screen.
                                      if(!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                      if(refreshLayout!=null){
                                          refreshLayout.setRefreshing(false);
                                          refreshLayout.setEnabled(isRefresh);
                                      }
                                  }
                              });
                          }
                      }).fail(new FailCallback() {
                    @Override public void onFail(Exception e, Object error) {
                        // The base handling runs before the screen state is updated, whichever way
                        // the load was started.
                        super.onFail(e, error);
                        // Uses the error object from the callback, whereas the parsing path builds
                        // its message from the thrown Throwable.
                        if(!isRefresh) mRecyclerViewAdapter.retry(ErrorHelper.getError(error));
                        if(refreshLayout!=null){
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh pull-to-refresh stays on over the content
                            // still shown; after a failed first load it stays off.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                })
        );
    }

}
