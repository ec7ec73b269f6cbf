/*
 * Shows one category's screen as a vertical list of four content blocks: the category's latest
 * galleries, most popular galleries, most popular videos and recommended channels, with a colored
 * row added between each. onCreate builds the adapter and its blocks once per fragment instance,
 * and each of the first three blocks loads further results on its own chevron click, starting from
 * the block's current offset. onViewCreated attaches that adapter to the list and calls loadData
 * only until a first load has succeeded, so a recreated view reuses the data already held.
 * loadData sends all four actions in one keyed request, parses the replies off the main thread
 * into shared fields, then fills the blocks on the main thread. Swipe-to-refresh and the adapter's
 * retry view both lead back into loadData.
 */
package com.dalriza.dalriza.views.screens.categories.galleries;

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
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.realization.CategoryFullGalleryAdapter;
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

public class CategoriesGalleriesFragment extends Fragment implements ViewController.ITryAgainListener {

    /**
     * Argument key under which newInstance stores the category and onCreate reads it back.
     */
    public static final String CATEGORY_EXTRA = "category_extra";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;
    /**
     * Built in onCreate rather than with the view, so it and its blocks outlive a destroyed view
     * and are attached again in onViewCreated.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Block handles returned by addBlock. loadData fills the blocks through these fields, while
     * chevron paging uses the block passed to the listener.
     */
    RecyclerViewAdapter.Block mCategoryGalleries;
    RecyclerViewAdapter.Block mPopularVideos;
    RecyclerViewAdapter.Block mPopularGalleries;
    /**
     * Category read from the arguments. Its id and title feed every category request and the first
     * block's heading.
     */
    private Categories mCategories;
    /**
     * False until a full load succeeds. It gates both the automatic load in onViewCreated and
     * whether swiping to refresh is enabled.
     */
    private boolean isLoad;

    RecyclerViewAdapter.Block recommendedBlock;
    /**
     * Parsed replies are written on the io thread by loadData's second map step and read on the
     * main thread by its subscriber, which is how the four results reach the blocks.
     */
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    ListResult<List<Gallery>> categoryGalleriesList;

    /**
     * Packs the category as a parcelable argument so it comes back when the system recreates the
     * fragment, which a constructor parameter would not.
     */
    public static Fragment newInstance(Categories categories) {
        Fragment fragment = new CategoriesGalleriesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CATEGORY_EXTRA, categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    //region Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks keep onCreate from reading a missing bundle or key when the fragment was
        // created without this argument.
        if (getArguments() != null && getArguments().containsKey(CATEGORY_EXTRA)) {
            mCategories = getArguments().getParcelable(CATEGORY_EXTRA);
        }
        // The adapter receives the category title as its only tag, or an empty array when no
        // category was read.
        String[] tags = new String[]{};
        if (mCategories != null)
            tags = new String[]{mCategories.getTitle()};
        // This click listener is how the adapter's retry view restarts loading. It delegates to
        // tryAgain, so a retry takes the non-refresh path.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        }, tags);
        // Added first, so this block heads the list. Its title is built from the category; for
        // example, a category titled Cars gives "TOP Cars GALLERIES". The chevron listener loads
        // the next results for this block alone.
        mCategoryGalleries = mRecyclerViewAdapter.addBlock("TOP " + mCategories.getTitle() + " GALLERIES", new CategoryFullGalleryAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Marks the block busy before the request is sent. Both the done and fail paths
                // clear the flag, so it does not stay set after a reply.
                block.setLoading(true);

                // Sends the same action and parameters as the full_galleries entry in loadData,
                // plus the block's offset, so the server is asked for results from that offset
                // onward. The key passed to add is the one read back from the result map.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("full_galleries", new ReqAction.Builder()
                                .action("category/galleries")
                                .addParams("id", mCategories.getId())
                                .addParams("ffilter", User.getInstance().isAdultFilterApply())
                                .addParams("sort", "latest")
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> resultMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> categoryGalleriesList = responseHelper.toGalleryListResult(resultMap.get("full_galleries"));
                                // Hands the new page and the server's total count to this block
                                // only.
                                block.addData(categoryGalleriesList.getData(), categoryGalleriesList.getTotal());
                                block.setLoading(false);
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                block.setLoading(false);
                                // Clears the block's loading state before the shared failure
                                // handling in FailCallback runs.
                                super.onFail(e, f);
                            }
                        }));
            }
        }, R.color.white);

        // Colored row between blocks. The same call follows each of the first three blocks.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Pages the popular-galleries block with the server tag most_popular_albums, the
                // same tag loadData uses for its first page. Only the tag and the offset are sent.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_galleries", new ReqAction.Builder().action("/block")
                                .addParams("tag", "most_popular_albums")
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> resultMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(resultMap.get("most_popular_galleries"));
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

        // Same paging scheme for videos, but the reply goes through toVideoListResult instead of
        // the gallery parser.
        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);

                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_videos", new ReqAction.Builder().action("/block")
                                .addParams("tag", "most_popular_videos")
                                .addParams("offset", block.getOffset())
                                .build())
                        .build().getJson(), new CallbackResult()
                        .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                            @Override
                            public void onDone(HashMap<String, BaseResponse<JsonObject>> resultMap) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(resultMap.get("most_popular_videos"));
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

        // Recommended channels go into a horizontal block with no chevron listener, so this block
        // is only filled by loadData and never paged.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates the data_home layout. Binding sets recyclerView and refreshLayout, which
        // onViewCreated uses straight away.
        View v = inflater.inflate(R.layout.data_home, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swiping stays disabled until a first load has succeeded, so before then the only way to
        // reload is the adapter's retry view.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData(true) skips the adapter's loading state, so the swipe layout's spinner
                // is the only progress shown.
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls on its own instead of passing scroll events
        // to a parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // Only a fragment that has never finished a load fetches here. After the view is
        // recreated, the adapter built in onCreate already holds the data.
        if (!isLoad) {
            loadData();
        }
    }
    //endregion

    //region Methods
    private void loadData() {
        // A plain load is a non-refresh load, which uses the adapter's own loading and retry
        // states.
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // The full-list loading state is only for first loads and retries. A refresh leaves the
        // current content visible.
        if (!isRefresh) {
            mRecyclerViewAdapter.load();
        }

        // One request carries four named actions. Each name is the key later read from the result
        // map, so renaming one here means renaming it in the map step too. Unlike chevron paging,
        // no offset is sent.
        Request request = new Request.Builder()
                .add("recommended_channel", new ReqAction.Builder().action("/block")
                        .addParams("tag", "recomended_channels")
                        .build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block")
                        .addParams("tag", "most_popular_videos")
                        .build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block")
                        .addParams("tag", "most_popular_albums")
                        .build())
                .add("full_galleries", new ReqAction.Builder().action("category/galleries")
                        .addParams("ffilter", User.getInstance().isAdultFilterApply())
                        .addParams("id", mCategories.getId())
                        .addParams("sort", "latest")
                        .build())
                .build();

        // The done callback receives the whole reply as a map keyed by those four names.
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult()
                .done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {

                        // Parsing runs on an io scheduler and the blocks are filled back on the
                        // main thread, because adapter changes must happen on the main thread.
                        Observable
                                .just(result)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                                    @Override
                                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> resultMap) {
                                        // The order of these four entries fixes the order the next
                                        // step reads with index, from recommended channels to
                                        // category galleries. Reordering one without the other
                                        // hands a reply to the wrong parser.
                                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                        list.add(result.get("recommended_channel"));
                                        list.add(result.get("most_popular_videos"));
                                        list.add(result.get("most_popular_galleries"));
                                        list.add(result.get("full_galleries"));
                                        return list;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                                    @Override
                                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                        ResponseHelper responseHelper = new ResponseHelper();
                                        // index advances once per read, so the four reads take
                                        // positions 0 to 3 of the list built above.
                                        int index = 0;
                                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(index++));
                                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(index++));
                                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(index++));
                                        categoryGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(index++));

                                        // The parsed lists travel in the fields just set, so the
                                        // subscriber reads those fields rather than the emitted
                                        // value.
                                        return null;
                                    }
                                }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                                               @Override
                                               public void call(List<ListResult<List<Object>>> listResults) {
                                                   // Runs before any addData, so the four first pages
                                                   // go into an emptied adapter. On a refresh, this
                                                   // also drops results that chevron clicks added
                                                   // earlier.
                                                   mRecyclerViewAdapter.clearAll();

                                                   mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                                   // The "full_galleries" response fills the top
                                                   // category galleries block created first in
                                                   // onCreate.
                                                   mCategoryGalleries.addData(categoryGalleriesList.getData(), categoryGalleriesList.getTotal());
                                                   mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                                   recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());

                                                   // The null check keeps this callback from touching
                                                   // the swipe layout when the field is unset.
                                                   if (refreshLayout != null) {
                                                       refreshLayout.setRefreshing(false);
                                                       refreshLayout.setEnabled(true);
                                                   }
                                                   // Switches the adapter out of its loading or retry
                                                   // state. Setting isLoad then lets a recreated view
                                                   // skip loading and keeps swiping enabled.
                                                   mRecyclerViewAdapter.data();
                                                   isLoad = true;
                                               }
                                           }, new Action1<Throwable>() {
                                               @Override
                                               public void call(Throwable throwable) {
                                                   // A reply that fails to parse ends as a failed
                                                   // request does.
                                                   if (!isRefresh) {
                                                       // Only a first load or a retry replaces the list
                                                       // with the retry view. A failed refresh leaves the
                                                       // loaded blocks in place.
                                                       mRecyclerViewAdapter.retry(ErrorHelper.getError(throwable));
                                                   }
                                                   if (refreshLayout != null) {
                                                       refreshLayout.setRefreshing(false);
                                                       refreshLayout.setEnabled(isRefresh);
                                                   }
                                               }
                                           }
                                );

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        // The shared failure handling in FailCallback runs before this screen's
                        // own.
                        super.onFail(e, f);
                        if (!isRefresh) {
                            // The error text comes from the failure object f, not from the
                            // exception e.
                            mRecyclerViewAdapter.retry(ErrorHelper.getError(f));
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            // After a failed refresh, swiping stays enabled over the previous
                            // content. After a failed first load it stays disabled and the retry
                            // view shows.
                            refreshLayout.setEnabled(isRefresh);
                        }
                    }
                }));
    }
    //endregion

    //region Interface ITryAgainListener
    @Override
    public void tryAgain() {
        // Runs the non-refresh path, so the adapter shows its loading state again and, if this
        // attempt also fails, its retry view.
        loadData();
    }
    //endregion

}
