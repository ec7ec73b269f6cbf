/*
 * Shows one category as a vertical list of blocks: the category's latest videos, the most popular
 * videos, the most popular galleries, and a horizontal row of recommended channels. onCreate
 * builds the adapter and its blocks once. Each chevron listener fetches the next page of just its
 * own block, starting from that block's current offset. onViewCreated attaches the adapter and, on
 * first display, calls loadData, which sends one combined request with four keyed actions. The
 * result is parsed on an io thread into the four list fields and pushed into the blocks on the
 * main thread, while isLoad gates both the first fetch and swipe-to-refresh.
 */
package com.dalriza.dalriza.views.screens.categories.videos;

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
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter.Block;
import com.dalriza.dalriza.views.controllers.realization.CategoryFullVideoAdapter;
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

public class CategoriesVideoFragment extends Fragment implements ViewController.ITryAgainListener {
    /**
     * Argument key written by newInstance and read back in onCreate; both sides must use this same
     * constant.
     */
    public static final String CATEGORY_EXTRA = "category_extra";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Taken from the fragment arguments. Its title and id are read without a null check in the
     * first block's title and in every category request.
     */
    private Categories mCategories;
    RecyclerViewAdapter mRecyclerViewAdapter;
    Block mPopularVideos;
    Block mPopularGalleries;
    Block mCategoryVideos;

    Block recommendedBlock;

    /**
     * The four list fields are written only by the full load, in the second map stage on an io
     * thread, and read in the subscriber on the main thread. The chevron handlers declare
     * same-named locals, so paging never touches these fields.
     */
    ListResult<List<Video>> categoryVideosList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Gallery>> mostPopularGalleriesList;
    /**
     * Becomes true only at the end of a successful full load. It lives on the fragment, not the
     * view, so a recreated view sees it and skips reloading.
     */
    private boolean isLoad;

    public static Fragment newInstance(Categories categories) {
        Fragment fragment = new CategoriesVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CATEGORY_EXTRA, categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(CATEGORY_EXTRA)) {
            mCategories = getArguments().getParcelable(CATEGORY_EXTRA);
        }

        // Stays an empty array when no category was passed; otherwise holds the category title as
        // the single tag handed to the adapter.
        String[] tags = new String[]{};
        if (mCategories != null) {
            tags = new String[]{mCategories.getTitle()};
        }

        // The adapter's retry click goes through tryAgain, the same path as the ITryAgainListener
        // callback, so both run a full non-refresh load.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        }, tags);

        // Blocks show in the order they are added. On a chevron click the block is marked loading
        // and only the "full_videos" action is requested from block.getOffset(). The page and its
        // total are then appended to the block. Loading is cleared in both done and fail, so a
        // failed page does not leave the block stuck in its loading state.
        mCategoryVideos = mRecyclerViewAdapter.addBlock("TOP " + mCategories.getTitle() + " VIDEOS", new CategoryFullVideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("full_videos", new ReqAction.Builder().action("category/videos").addParams("id", mCategories.getId()).addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("sort", "latest").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<Video>> categoryVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("full_videos"));
                        block.addData(categoryVideosList.getData(), categoryVideosList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object fail) {
                        block.setLoading(false);
                        super.onFail(e, fail);
                    }
                }));
            }
        }, R.color.white);
        // Separator row between blocks; one follows each of the three vertical blocks.
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularVideos = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // Uses the same request key as the full load, so the key passed to add and the key
                // read back from the result map match.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<Video>> mostPopularVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("most_popular_videos"));
                        block.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object fail) {
                        block.setLoading(false);
                        super.onFail(e, fail);
                    }
                }));
            }
        }, R.color.white);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleries = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final Block block) {
                block.setLoading(true);
                // The map key "most_popular_galleries" differs from the server tag
                // "most_popular_albums". Only the key given to add has to match the lookup in
                // onDone.
                HomeViewModel.getHomeData(new Request.Builder()
                        .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").addParams("offset", block.getOffset()).build())
                        .build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<Gallery>> mostPopularGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("most_popular_galleries"));
                        block.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object fail) {
                        block.setLoading(false);
                        super.onFail(e, fail);
                    }
                }));

            }
        }, R.color.white);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // Added without a chevron listener, so this row is filled only by a full load or refresh.
        recommendedBlock = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home, container, false);
        // Binds recyclerView and refreshLayout to the inflated view; onViewCreated relies on both
        // being set.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swipe-to-refresh stays off until a first load has succeeded, because isLoad is still
        // false before that.
        refreshLayout.setEnabled(isLoad);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Passes true so the adapter is not switched to its loading state and the current
                // content stays on screen during the refresh.
                loadData(true);

            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);
        // When isLoad is already true, the adapter still holds the earlier data, so no new request
        // is sent.
        if (!isLoad)
            loadData();
    }

    private void loadData() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Only a first load or a retry puts the adapter into its loading state; a refresh skips
        // this.
        if (!isRefresh)
            mRecyclerViewAdapter.load();

        // Four actions go in one request. Each key passed to add is the key used to pull that
        // action's response out of the result map below.
        Request request = new Request.Builder()
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .add("full_videos", new ReqAction.Builder().action("category/videos").addParams("id", mCategories.getId()).addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("sort", "latest").build())
                .build();

        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                // Parsing runs off the main thread; only the final subscriber touches views and
                // the adapter, after observeOn switches back to the main thread.
                Observable.just(result)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                            @Override
                            public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                                // The order here is fixed: channels, popular videos, galleries,
                                // category videos. The next stage reads them by index 0 to 3 in
                                // that same order.
                                List<BaseResponse<JsonObject>> list = new ArrayList<>();
                                list.add(result.get("recommended_channel"));
                                list.add(result.get("most_popular_videos"));
                                list.add(result.get("most_popular_galleries"));
                                list.add(result.get("full_videos"));
                                return list;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                            @Override
                            public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                                ResponseHelper responseHelper = new ResponseHelper();
                                // Results are stored in the fields instead of being returned, so
                                // the subscriber reads the fields and ignores its argument.
                                recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(0));
                                mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(1));
                                mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(2));
                                categoryVideosList = responseHelper.toVideoListResult(baseResponses.get(3));
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ListResult<List<Object>>>>() {
                            @Override
                            public void call(List<ListResult<List<Object>>> listResults) {
                                // Cleared first because the addData calls below are the same calls
                                // the chevron handlers use to append pages. A refresh must start
                                // from empty blocks.
                                mRecyclerViewAdapter.clearAll();
                                mPopularVideos.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                                mCategoryVideos.addData(categoryVideosList.getData(), categoryVideosList.getTotal());
                                mPopularGalleries.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                                recommendedBlock.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                                // Guarded, like the same step in onFail, before touching the
                                // refresh control. The swipe is enabled here for the first time
                                // after the initial load.
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(true);
                                }
                                // The adapter moves to its content state only after all four
                                // blocks have data; isLoad is set last.
                                mRecyclerViewAdapter.data();
                                isLoad = true;
                            }
                        });
            }
        }).fail(new FailCallback() {

            @Override
            public void onFail(Exception e, Object fail) {
                // Runs the base failure handling before this screen updates its own views.
                super.onFail(e, fail);
                // A failed refresh keeps the old content visible; only a failed first load or
                // retry swaps in the retry view, with the error text from ErrorHelper.
                if (!isRefresh)
                    mRecyclerViewAdapter.retry(ErrorHelper.getError(fail));
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // After a failed refresh the swipe stays enabled over the old content; after
                    // a failed first load it stays disabled and the retry view shows.
                    refreshLayout.setEnabled(isRefresh);
                }

            }
        }));

    }

    /**
     * Always a full non-refresh load, so the adapter shows its loading state again while the
     * request runs.
     */
    @Override
    public void tryAgain() {
        loadData();
    }
}
