/*
 * Shows a gallery detail page as blocks of one RecyclerViewAdapter: description rows, related and
 * popular galleries and videos, and recommended channels. onCreate reads the album id from the
 * arguments and gives four titled blocks a chevron listener that fetches their next page.
 * onViewCreated attaches the adapter and an ad banner, and calls loadData unless data is already
 * held. loadData sends one batched request of five named actions, parses it on an io thread into
 * fields, then fills the blocks on the main thread. While started, EventBus events update the
 * description, turn block ads off and pass media tags to the banner and adapter.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.DescriptionEvent;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.SubscribeEvent;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.HomeViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.RecyclerViewAdapter;
import com.dalriza.dalriza.views.controllers.media.DetailGalleryDescriptionAdapter;
import com.dalriza.dalriza.views.controllers.media.MediaDescriptionAdapter;
import com.dalriza.dalriza.views.controllers.realization.GalleriesAdapter;
import com.dalriza.dalriza.views.controllers.realization.ReccomendedAdapter;
import com.dalriza.dalriza.views.controllers.realization.VideoAdapter;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.main.MainActivity;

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
 * Implementing ITryAgainListener lets tryAgain rerun the full batched load, and the adapter's
 * click listener built in onCreate calls the same method.
 */
public class WatchGalleryDetailFragment extends BaseFragment implements ViewController.ITryAgainListener {

    /**
     * This key is shared by the activity's Intent extra and this fragment's argument Bundle, so
     * the factories, onCreate and the activity must all use it.
     */
    public static final String GALLERY_EXTRA = "gallery_extra";
    public static final String FAV_CONTENT_EXTRA = "fav_content_extra";
    private static final int PHOTO_REQUEST_CODE = 1;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Owns every section of the list, and the Block fields below are the handles its addBlock
     * calls return, used to push data, loading state and ad flags into each section.
     */
    RecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * Gets the text from onDescriptionEvent, which refreshes adapter position 0 for it, so this
     * block must stay the first one added.
     */
    RecyclerViewAdapter.Block mGalleryDescriptionController;

    RecyclerViewAdapter.Block mPopularVideoBlockController;
    RecyclerViewAdapter.Block mRelatedGalleryBlockController;
    RecyclerViewAdapter.Block mPopularGalleryBlockController;
    RecyclerViewAdapter.Block mRecommendedBlockController;
    RecyclerViewAdapter.Block mRelatedVideoBlockController;

    /**
     * Album id sent as gallery_id in every related request, first load and chevron pages alike; if
     * both arguments were present, the favourite entry would win because it is read second.
     */
    String mediaId;

    /**
     * These fields are written by loadData's parsing step on an io thread and read afterwards on
     * the main thread, while chevron pages use local variables and leave them untouched.
     */
    ListResult<List<Gallery>> relatedGalleriesList;
    ListResult<List<Video>> mostPopularVideosList;
    ListResult<List<Video>> relatedVideosList;
    ListResult<List<Channel>> recommendedChannelList;
    ListResult<List<Gallery>> mostPopularGalleriesList;

    /**
     * Set only after a successful first load, so a view rebuilt on the same instance reuses the
     * filled blocks instead of fetching again; a failed load leaves it false.
     */
    private boolean isLoad;
    private boolean isFirstStart = true;
    /**
     * Last DetailMedia received over EventBus, null until one arrives, which is why the filter
     * handler and loadAds check it before use.
     */
    private DetailMedia mDetailMedia;

    AdView adView;
    Gallery mGallery;
    FavContentData mFavContentData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each getInstance factory puts exactly one of these two keys, so one branch sets mGallery
        // or mFavContentData and mediaId.
        if (getArguments() != null) {

            if (getArguments().containsKey(GALLERY_EXTRA)) {
                mGallery = getArguments().getParcelable(GALLERY_EXTRA);
                mediaId = mGallery.getAlbum_id();
            }

            if (getArguments().containsKey(FAV_CONTENT_EXTRA)) {
                mFavContentData = getArguments().getParcelable(FAV_CONTENT_EXTRA);
                mediaId = mFavContentData.getAlbumId();
            }

        }

        // A click on the adapter's retry view reruns the whole batched load through tryAgain.
        mRecyclerViewAdapter = new RecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        mGalleryDescriptionController = mRecyclerViewAdapter.addBlock(null, new DetailGalleryDescriptionAdapter(getContext()));

        // The id comes from the Gallery argument when there is one, and otherwise from the
        // favourite entry's getAlbumId().
        MediaDescriptionAdapter adapter = new MediaDescriptionAdapter(getContext(), DetailMedia.GALLERY_TYPE, mGallery != null ? mGallery.getAlbum_id() : mFavContentData.getAlbumId());
        adapter.setupMedia(null);

        mRelatedGalleryBlockController = mRecyclerViewAdapter.addBlock(null, adapter);

        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);
        mRelatedGalleryBlockController = mRecyclerViewAdapter.addBlock("RELATED GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                // Loading is switched on before the request and off in both the done and fail
                // paths, so a failed page does not leave the block stuck loading.
                block.setLoading(true);
                // Asks for the next page with the same action and filters as loadData, plus the
                // block's current offset, so each chevron tap continues from where the block's
                // data ends.
                HomeViewModel.getHomeData(new Request.Builder().add("related_galleries", new ReqAction.Builder().action("gallery/related").addParams("sort", "latest").addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("offset", block.getOffset()).addParams("gallery_id", mediaId).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        // The map is read with the same key that was passed to add() above, so the
                        // two strings must stay equal.
                        ListResult<List<Gallery>> relatedGalleriesList = responseHelper.toGalleryListResult(stringBaseResponseHashMap.get("related_galleries"));
                        // The new page goes to the same block together with the total the server
                        // reports for the whole list.
                        block.addData(relatedGalleriesList.getData(), relatedGalleriesList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception throwable, Object error) {
                        block.setLoading(false);
                        super.onFail(throwable, error);
                    }
                }));

            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mRelatedVideoBlockController = mRecyclerViewAdapter.addBlock("RELATED VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Same action and params as loadData's related_videos entry, plus the offset, with
                // the album id sent as gallery_id.
                HomeViewModel.getHomeData(new Request.Builder().add("related_videos", new ReqAction.Builder().action("video/related").addParams("sort", "latest").addParams("offset", block.getOffset()).addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("gallery_id", mediaId).build()).build().getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
                    @Override
                    public void onDone(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        ResponseHelper responseHelper = new ResponseHelper();
                        ListResult<List<Video>> relatedVideosList = responseHelper.toVideoListResult(stringBaseResponseHashMap.get("related_videos"));
                        block.addData(relatedVideosList.getData(), relatedVideosList.getTotal());
                        block.setLoading(false);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception throwable, Object error) {
                        block.setLoading(false);
                        super.onFail(throwable, error);
                    }
                }));

            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularGalleryBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR GALLERIES", new GalleriesAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // The most popular blocks query the /block action by tag and, unlike the related
                // blocks, send no ffilter param, both here and in loadData.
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
                    public void onFail(Exception throwable, Object error) {
                        block.setLoading(false);
                        super.onFail(throwable, error);
                    }
                }));

            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        mPopularVideoBlockController = mRecyclerViewAdapter.addBlock("MOST POPULAR VIDEOS", new VideoAdapter(getContext()), new RecyclerViewAdapter.OnChevronClickListener() {
            @Override
            public void onChevronClick(final RecyclerViewAdapter.Block block) {
                block.setLoading(true);
                // Uses the same tag as loadData's most_popular_videos action, so page two
                // continues the list loaded first.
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
                    public void onFail(Exception throwable, Object error) {
                        block.setLoading(false);
                        super.onFail(throwable, error);
                    }
                }));

            }
        }, R.color.white, true);
        mRecyclerViewAdapter.addHorisontalView(R.color.mc_whiteF1);

        // The recommended strip gets no chevron listener, so it only ever shows the page from
        // loadData, and the ad handlers never change its ad flag.
        mRecommendedBlockController = mRecyclerViewAdapter.addHorizontalBlock("RECOMMENDED CHANNEL", new ReccomendedAdapter(getContext()), R.color.mc_whiteF1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.data_home_with_ads, container, false);
        // Binds recyclerView from the inflated layout, which onViewCreated then needs before it
        // can attach the adapter.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All blocks live in one vertical list with a fixed size and nested scrolling turned off.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mRecyclerViewAdapter);


        // The banner is appended as the last child of R.id.root; in landscape it stays in the
        // layout but is hidden.
        LinearLayout linearLayout = view.findViewById(R.id.root);
        adView = AdsHelper.createAds(getContext(), AdSize.SMART_BANNER);
        linearLayout.addView(adView);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView.setVisibility(View.GONE);
        }

        // Skips the fetch when this instance already holds loaded blocks and only its view was
        // rebuilt.
        if (!isLoad) {
            loadData();
        }

    }

    private void loadData() {
        // load() runs on the adapter before the request; success ends with data(), and failure
        // ends with retry() given the message from ErrorHelper.
        mRecyclerViewAdapter.load();

        // The five named actions travel in one request, and the response map comes back keyed by
        // the same names.
        Request request = new Request.Builder()
                .add("related_galleries", new ReqAction.Builder().action("gallery/related").addParams("sort", "latest").addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("gallery_id", mediaId).build())
                .add("related_videos", new ReqAction.Builder().action("video/related").addParams("sort", "latest").addParams("ffilter", User.getInstance().isAdultFilterApply()).addParams("gallery_id", mediaId).build())
                .add("recommended_channel", new ReqAction.Builder().action("/block").addParams("tag", "recomended_channels").build())
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .add("most_popular_galleries", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_albums").build())
                .build();
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(final HashMap<String, BaseResponse<JsonObject>> result) {
                // Parsing runs on an io thread, and observeOn moves only the block updates back to
                // the main thread.
                Observable.just(result).subscribeOn(Schedulers.io()).map(new Func1<HashMap<String, BaseResponse<JsonObject>>, List<BaseResponse<JsonObject>>>() {
                    @Override
                    public List<BaseResponse<JsonObject>> call(HashMap<String, BaseResponse<JsonObject>> stringBaseResponseHashMap) {
                        // This list order must match the index order of the next step: related
                        // galleries 0, related videos 1, recommended channels 2, popular videos 3,
                        // popular galleries 4. Swapping either side hands a response to the wrong
                        // converter.
                        List<BaseResponse<JsonObject>> list = new ArrayList<>();
                        list.add(result.get("related_galleries"));
                        list.add(result.get("related_videos"));
                        list.add(result.get("recommended_channel"));
                        list.add(result.get("most_popular_videos"));
                        list.add(result.get("most_popular_galleries"));
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).map(new Func1<List<BaseResponse<JsonObject>>, List<ListResult<List<Object>>>>() {
                    @Override
                    public List<ListResult<List<Object>>> call(List<BaseResponse<JsonObject>> baseResponses) {
                        // i grows after each read, so the five conversions take positions 0 to 4
                        // in turn; the parsed lists reach the subscriber through the fields rather
                        // than the emitted value.
                        int i = 0;
                        ResponseHelper responseHelper = new ResponseHelper();
                        relatedGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                        relatedVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                        recommendedChannelList = responseHelper.toChannelListResult(baseResponses.get(i++));
                        mostPopularVideosList = responseHelper.toVideoListResult(baseResponses.get(i++));
                        mostPopularGalleriesList = responseHelper.toGalleryListResult(baseResponses.get(i++));
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ListResult<List<Object>>>>() {
                    @Override
                    public void call(List<ListResult<List<Object>>> listResults) {
                        // All five blocks get their data before data() is called and isLoad is
                        // set, so the list switches over only once it is complete.
                        mRecommendedBlockController.addData(recommendedChannelList.getData(), recommendedChannelList.getTotal());
                        mPopularVideoBlockController.addData(mostPopularVideosList.getData(), mostPopularVideosList.getTotal());
                        mPopularGalleryBlockController.addData(mostPopularGalleriesList.getData(), mostPopularGalleriesList.getTotal());
                        mRelatedVideoBlockController.addData(relatedVideosList.getData(), relatedVideosList.getTotal());
                        mRelatedGalleryBlockController.addData(relatedGalleriesList.getData(), relatedGalleriesList.getTotal());
                        mRecyclerViewAdapter.data();
                        isLoad = true;
                    }
                });

            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception throwable, Object error) {
                super.onFail(throwable, error);
                // isLoad stays false on this path, so both a retry and a rebuilt view load again.
                mRecyclerViewAdapter.retry(ErrorHelper.getError(error));
            }
        }));
    }

    /**
     * The Gallery goes into the argument Bundle, which the framework keeps across recreation, so
     * onCreate can read it again each time.
     */
    public static Fragment getInstance(Gallery gallery) {
        Fragment fragment = new WatchGalleryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GALLERY_EXTRA, gallery);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Variant for a favourite entry; onCreate then takes the album id from its getAlbumId().
     */
    public static Fragment getInstance(FavContentData favContentData) {
        Fragment fragment = new WatchGalleryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FAV_CONTENT_EXTRA, favContentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void tryAgain() {
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop, and handlers without sticky delivery
        // never see events posted while the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeEvent event){
        // The event's content is not read; the handler only calls data() on the adapter.
        mRecyclerViewAdapter.data();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDescriptionEvent(DescriptionEvent event){
        if(mGalleryDescriptionController != null){
            // The description is wrapped in a one-element list and stored without the block's own
            // notify, then only position 0 is refreshed instead of the whole adapter.
            ArrayList arrayList = new ArrayList<>();
            arrayList.add(event.description);
            mGalleryDescriptionController.setDataWitoutNotifi(arrayList);
            mRecyclerViewAdapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetailMedia event){
        // Cached for the filter handler and for orientation changes.
        mDetailMedia = event;
        // Adult media with the user's local filter off turns ads off in the four content blocks,
        // adult media with that filter on changes nothing, and any other media loads ads keyed by
        // its tags.
        if(event.is18(getContext())){
            if(!User.getInstance().isLocalFilter()) {
                Log.d("update", "new request");
                mPopularVideoBlockController.setAds(false);
                mRelatedVideoBlockController.setAds(false);
                mRelatedGalleryBlockController.setAds(false);
                mPopularGalleryBlockController.setAds(false);
                mRecyclerViewAdapter.notifyDataSetChanged();
            }
        }else{
            loadAds(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event){
        // A false filter turns ads off in the same four blocks as adult media does; a true filter
        // closes the overlay only if the cached media is adult.
        if(!event.isFilterTrue){
            mPopularVideoBlockController.setAds(false);
            mRelatedVideoBlockController.setAds(false);
            mRelatedGalleryBlockController.setAds(false);
            mPopularGalleryBlockController.setAds(false);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }else {
            // Before any DetailMedia event nothing is known to be adult.
            if(mDetailMedia != null &&
            mDetailMedia.is18(getContext())){
                // Under any host other than MainActivity nothing happens here.
                if(getActivity() != null && getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).closeOverlay();
            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to portrait reloads ads from the cached media; loadAds itself checks the
        // orientation again and ignores a null media.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadAds(mDetailMedia);
        }
    }

    private void loadAds(@Nullable DetailMedia detailMedia) {
        // Needs media with tags and portrait orientation; the tag list becomes a String[] for both
        // the banner request and the adapter, and each of the two is null-checked separately.
        if(detailMedia != null && detailMedia.getTags() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if (adView != null) {
                AdsHelper.loadAds(adView, false, detailMedia.getTags().toArray(new String[detailMedia.getTags().size()]));
            }
            if(mRecyclerViewAdapter != null){
                mRecyclerViewAdapter.setTags(detailMedia.getTags().toArray(new String[detailMedia.getTags().size()]));
            }
        }
    }

}
