/*
 * Hosts the app's main screen: a sliding menu pane, the main tab fragment, a banner ad and a
 * draggable content overlay, and routes navigation requests through intents. Static helpers such
 * as open, openChannel and openTab build an intent with an action and extras and start this
 * activity. onNewIntent reads the action and either loads the overlay or swaps a screen into
 * fragment_container while hiding the main tabs. The overlay fragment is shared state: hasOverlay
 * re-fetches it by tag before use, and openOverlay reuses it when present. Back presses first
 * shrink or leave the overlay, then unwind screens and show the main tabs again, and banner
 * visibility changes re-lay the overlay's panel.
 */
package com.dalriza.dalriza.views.screens.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.search.SearchTabFragment;
import com.dalriza.dalriza.search.dialog_helper.UploadDialogFragment;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.categories.CategoriesTabFragment;
import com.dalriza.dalriza.views.screens.categorieslist.CategoriesListFragment;
import com.dalriza.dalriza.views.screens.channel.ChannelTabFragment;
import com.dalriza.dalriza.views.screens.menu.MenuFragment;
import com.dalriza.dalriza.views.screens.my_channel.MyChannelTabAdapter;
import com.dalriza.dalriza.views.screens.my_channel.MyChannelTabFragment;
import com.dalriza.dalriza.views.widgets.CSlidingPanelLayout;
import com.dalriza.dalriza.views.widgets.CTextView;

import java.util.List;

public class MainActivity extends BaseActivity {


    /**
     * Key of optional text passed with OpenMyChannel; when present it is shown once in an
     * UploadDialogFragment and then removed from the stored intent.
     */
    public static final String TEXT_EXTRA = "text_extra";
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.drawer_layout)
    CSlidingPanelLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_image)
    ImageView toolbarImage;
    @BindView(R.id.title)
    CTextView toolbarTitle;
    /**
     * Fragment tag under which the overlay is added; hasOverlay finds it again by this tag after
     * the activity is recreated.
     */
    private static final String TAG_OVERLAY = "Overlay";
    AdView mAdView;
    /**
     * Cached overlay that may be null or stale, so code goes through hasOverlay, which refreshes
     * it from the fragment manager.
     */
    VideoOverlayFragment overlayFragment;
    /**
     * Action for showing content in the overlay; which of four extras the intent carries decides
     * the content type.
     */
    private static final String ACTION_OPEN_OVERLAY = "OpenOverlay";
    /**
     * Extra holding a tab index: a MyChannelTabAdapter tab for the channel actions, a
     * MainTabAdapter tab for OpenTab.
     */
    public static final String TAB_EXTRA = "tab_extra";
    private static final String ACTION_OPEN_CATEGORIES = "OpenCategories";
    private static final String ACTION_OPEN_CATEGORIES_LIST = "OpenCategoriesList";
    private static final String ACTION_OPEN_SEARCH = "OpenSearch";
    private static final String ACTION_OPEN_SEARCH_WITH_CATEGORIES = "OpenSearchWithCategories";
    private static final String ACTION_OPEN_CHANNEL = "OpenChannel";
    private static final String ACTION_OPEN_MY_CHANNEL = "OpenMyChannel";
    private static final String ACTION_OPEN_TABS = "OpenTab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        CategoriesPrefHelper.loadCategories();
        User.getProfileInfo(true);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and adding them again would put duplicates in the containers.
        if (savedInstanceState == null) {
            addFragment(R.id.menu_container, new MenuFragment());
            addFragment(R.id.main_container, MainTabFragment.getInstance());
        }
        setupToolbar();
        setupDrawerLayout();
        // The banner is appended as the last child of main_layout, below the content.
        mAdView = AdsHelper.createAds(this, AdSize.SMART_BANNER);
        mainLayout.addView(mAdView);
        AdsHelper.loadAds(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Either outcome changes the height the banner takes, so the overlay's draggable
                // panel is set up again to fit.
                if (mAdView != null)
                    mAdView.setVisibility(View.GONE);
                updateOverlayMarging();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mAdView != null)
                    mAdView.setVisibility(View.VISIBLE);
                updateOverlayMarging();
            }
        });
        // Handle the launch intent shortly after setup
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delivers the launch intent through the same dispatcher used for later intents,
                // so a cold start with an action opens the requested screen after the views and
                // fragments created above exist. On recreation the fragment manager has restored
                // the screens the intent opened, so it is not delivered again.
                if (savedInstanceState == null)
                    onNewIntent(getIntent());
            }
        }, 10);
    }


    /**
     * Re-lays the overlay panel after the banner shows or hides; does nothing when no overlay is
     * attached.
     */
    private void updateOverlayMarging() {
        if (hasOverlay()) {
            overlayFragment.setupDraggablePanel();
        }
    }

    /**
     * Public toggles for other screens; each re-lays the overlay, since getAdHeight switches
     * between the banner's height and 0.
     */
    public void showAd() {
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
            updateOverlayMarging();
        }
    }

    public void hideAd() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            updateOverlayMarging();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void setupDrawerLayout() {
        mDrawerLayout.setSliderFadeColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Disables dragging and closes the menu pane if open; unlockDrawerLayout only re-enables
     * dragging and leaves the pane closed.
     */
    public void lockDrawerLayout() {
        mDrawerLayout.setEnableDrag(false);
        mDrawerLayout.closePane();
    }

    public void unlockDrawerLayout() {
        mDrawerLayout.setEnableDrag(true);
    }

    public void setToolbarImageVisibility(int visibility) {
        toolbarImage.setVisibility(visibility);
    }

    public void setToolbarTitleVisibility(int visibility) {
        toolbarTitle.setVisibility(visibility);
    }

    /**
     * Title text and logo image are mutually exclusive: null shows the image, any other text, even
     * an empty one, shows the title instead.
     */
    public void setToolbarTitle(@Nullable String text) {
        if (text == null) {
            toolbarTitle.setText("");
            setToolbarTitleVisibility(View.GONE);
            setToolbarImageVisibility(View.VISIBLE);
        } else {
            toolbarTitle.setText(text);
            setToolbarTitleVisibility(View.VISIBLE);
            setToolbarImageVisibility(View.GONE);
        }
    }

    /**
     * Restores the default toolbar: clearToolbar resets title and colour, then the menu icon is
     * put back, tapping it opens the menu pane, and dragging is re-enabled. onBackPressed calls
     * this so a screen that changed the toolbar leaves it in the default state.
     */
    void setupToolbar() {
        clearToolbar();
        unlockDrawerLayout();
        mToolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        setSupportActionBar(mToolbar);
        // The text view used for the action bar title is hidden; titles are shown through
        // toolbarTitle instead.
        TextView title = getActionBarTextView(mToolbar);
        title.setVisibility(View.GONE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openPane();
            }
        });

    }

    /**
     * Removes the navigation icon and shows the logo image on a colorPrimary background.
     * setSupportActionBar is called again so the background goes onto the current action bar.
     */
    public void clearToolbar() {
        mToolbar.setNavigationIcon(null);
        setToolbarTitle(null);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        toolbarImage.setVisibility(View.VISIBLE);
        TextView title = getActionBarTextView(mToolbar);
        title.setVisibility(View.GONE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openPane();
            }
        });
    }

    // The view's tag holds the index of the clicked menu item
    public void OnMenuClick(View view) {
        // Indexes 0 to 5 open the user's own channel on a given tab, 6 to 8 switch the main tabs
        // and 9 opens the category list; other values do nothing. For example tag 7 sends an
        // OpenTab intent with TAB_POPULAR (2), which onNewIntent passes to
        // MainTabFragment.selectTab. Only the main-tab cases close the pane here. A tag that is
        // not an Integer fails the cast.
        int tabId = (int) view.getTag();
        switch (tabId) {
            case 0:
                openMyChannel(this);
                break;
            case 1:
                openMyChannel(this, MyChannelTabAdapter.TAB_VIDEOS);
                break;
            case 2:
                openMyChannel(this, MyChannelTabAdapter.TAB_GALLERIES);
                break;
            case 3:
                openMyChannel(this, MyChannelTabAdapter.TAB_PLAYLISTS);
                break;
            case 4:
                openMyChannel(this, MyChannelTabAdapter.TAB_SUBSCRIPTIONS);
                break;
            case 5:
                openMyChannel(this, MyChannelTabAdapter.TAB_PROFILE);
                break;
            case 6:
                openTab(this, MainTabAdapter.TAB_LATEST);
                mDrawerLayout.closePane();
                break;
            case 7:
                openTab(this, MainTabAdapter.TAB_POPULAR);
                mDrawerLayout.closePane();
                break;
            case 8:
                openTab(this, MainTabAdapter.TAB_TRENDING);
                mDrawerLayout.closePane();
                break;
            case 9:
                openCategoriesList(this);
                break;

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only logs when the current intent carries upload text; the text itself is shown in
        // onNewIntent.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(TEXT_EXTRA))) {
            Log.d("MainActivity", "onStart");
        }
    }

    public void onStub(View view) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MainActivity", "onNewIntent");


        // Dispatches on the intent's action; an intent without an action, or with one not listed,
        // is ignored. The launch intent also comes here from onCreate's delayed task. Screen
        // actions replace fragment_container and hide the main tabs, and most of them also
        // minimise an open overlay so the new screen is visible.
        String action = intent.getAction();
        if (action != null)
            switch (action) {
                case ACTION_OPEN_OVERLAY:
                    // The first extra found decides the overlay content, checked in the order
                    // video, favourite, gallery, playlist; an intent with none of them does
                    // nothing.
                    if (intent.hasExtra("video_extra")) {
                        openOverlay((Video) intent.getParcelableExtra("video_extra"));
                    } else if (intent.hasExtra("fav_content_extra")) {
                        openOverlay((FavContentData) intent.getParcelableExtra("fav_content_extra"));
                    } else if (intent.hasExtra("gallery_extra")) {
                        openOverlay((Gallery) intent.getParcelableExtra("gallery_extra"));
                    } else if (intent.hasExtra("playlist_extra")) {
                        PlayList playList = intent.getParcelableExtra("playlist_extra");
                        // A playlist whose total is 0 or less leaves the overlay untouched.
                        if (playList.getTotalVideos() > 0)
                            openOverlay((PlayList) intent.getParcelableExtra("playlist_extra"));
                    }
                    break;

                case ACTION_OPEN_CATEGORIES:
                    // Without a category extra nothing happens and the main tabs stay visible.
                    if (intent.hasExtra("category_extra")) {
                        replaceFragmentWithHistory(R.id.fragment_container, CategoriesTabFragment.newInstance((Categories) intent.getParcelableExtra("category_extra")));
                        hideMain();
                        if (hasOverlay())
                            overlayFragment.setMinimaze();
                    }
                    break;
                case ACTION_OPEN_CATEGORIES_LIST:
                    // Unlike the other screen actions, the category list leaves an open overlay as
                    // it is.
                    replaceFragmentWithHistory(R.id.fragment_container, new CategoriesListFragment());
                    hideMain();
                    break;
                case ACTION_OPEN_SEARCH:
                    // Either extra may be absent (openSearch sets no category id), in which case
                    // null is passed to SearchTabFragment.
                    replaceFragmentWithHistory(R.id.fragment_container, SearchTabFragment.getInstance(intent.getStringExtra("extra_category_id"), intent.getStringExtra("extra_search")));
                    hideMain();
                    if (hasOverlay())
                        overlayFragment.setMinimaze();
                    break;
                case ACTION_OPEN_CHANNEL:
                    // If the named channel is the signed-in user's own, the own-channel screen
                    // opens on the tab from TAB_EXTRA (0 when absent) instead of the public view;
                    // any other name opens ChannelTabFragment, and an intent without the name
                    // extra does nothing.
                    if (User.getInstance().getUsername().equals(intent.getStringExtra("channel_name_extra"))) {
                        replaceFragmentWithHistory(R.id.fragment_container,
                                MyChannelTabFragment.newInstance(intent.getIntExtra(TAB_EXTRA, 0)));
                        hideMain();
                        if (hasOverlay())
                            overlayFragment.setMinimaze();
                        // Upload text is read from the activity's stored intent and removed once
                        // shown, so the dialog does not appear again for the same intent.
                        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(TEXT_EXTRA))) {
                            UploadDialogFragment.newInstance(getIntent().getStringExtra(TEXT_EXTRA)).show(getFragmentManager(), "frag");
                            getIntent().removeExtra(TEXT_EXTRA);
                        }
                    } else if (intent.hasExtra("channel_name_extra")) {
                        replaceFragmentWithHistory(R.id.fragment_container, ChannelTabFragment.newInstance(intent.getStringExtra("channel_name_extra"), intent.getStringExtra("channel_display_name_extra")));
                        hideMain();

                        if (hasOverlay())
                            overlayFragment.setMinimaze();
                    }
                    break;
                case ACTION_OPEN_MY_CHANNEL:
                    // The thank-you text below is read from getIntent(), so it must be this intent.
                    setIntent(intent);
                    replaceFragmentWithHistory(R.id.fragment_container,
                            MyChannelTabFragment.newInstance(intent.getIntExtra(TAB_EXTRA, 0)));
                    hideMain();
                    if (hasOverlay())
                        overlayFragment.setMinimaze();
                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(TEXT_EXTRA))) {
                        // The dialog goes through the platform fragment manager, while the screens
                        // use the support one.
                        UploadDialogFragment.newInstance(getIntent().getStringExtra(TEXT_EXTRA)).show(getFragmentManager(), "frag");
                        getIntent().removeExtra(TEXT_EXTRA);
                    }
                    break;
                case ACTION_OPEN_TABS:
                    // Only acts when main_container holds MainTabFragment; a missing TAB_EXTRA
                    // gives -1, which is passed to selectTab unchanged.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                    if (fragment != null && fragment instanceof MainTabFragment) {
                        int tabId = intent.getIntExtra(TAB_EXTRA, -1);
                        ((MainTabFragment) fragment).selectTab(tabId);
                    }
                    break;
            }
    }

    /**
     * Each open overload builds an OpenOverlay intent whose extra key must match the one
     * onNewIntent checks; the content reaches openOverlay through that intent, not by a direct
     * call.
     */
    public static void open(Context context, @NonNull Video video) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_OVERLAY);
        intent.putExtra("video_extra", video);
        context.startActivity(intent);
    }

    public static void open(Context context, @NonNull PlayList playList) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_OVERLAY);
        intent.putExtra("playlist_extra", playList);
        context.startActivity(intent);
    }

    public static void open(Context context, @NonNull FavContentData favContentData) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_OVERLAY);
        intent.putExtra("fav_content_extra", favContentData);
        context.startActivity(intent);
    }

    public static void open(Context context, @NonNull Gallery gallery) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_OVERLAY);
        intent.putExtra("gallery_extra", gallery);
        context.startActivity(intent);
    }


    /**
     * With an overlay attached, its content is swapped and it is reopened, re-laid and maximised
     * in place; otherwise a new overlay is created and put into videoOverlay under TAG_OVERLAY so
     * hasOverlay can find it. The current ad height is passed both times so the panel can allow
     * for the banner.
     */
    public void openOverlay(@NonNull Video video) {
        if (hasOverlay()) {
            overlayFragment.updateContent(VideoOverlayFragment.BundleVideo(video, getAdHeight()));
            overlayFragment.open();
            overlayFragment.updateFragments();
            overlayFragment.setupDraggablePanel();
            overlayFragment.setMaximize();
            return;
        }
        overlayFragment = VideoOverlayFragment.newInstance(video, getAdHeight());
        replaceFragmentWithTag(R.id.videoOverlay, overlayFragment, TAG_OVERLAY);
    }

    /**
     * Same steps as the Video overload, for a favourite entry.
     */
    public void openOverlay(@NonNull FavContentData favContentData) {
        if (hasOverlay()) {
            overlayFragment.updateContent(VideoOverlayFragment.BundleFavContentData(favContentData, getAdHeight()));
            overlayFragment.open();
            overlayFragment.updateFragments();
            overlayFragment.setupDraggablePanel();
            overlayFragment.setMaximize();
            return;
        }
        overlayFragment = VideoOverlayFragment.newInstance(favContentData, getAdHeight());
        replaceFragmentWithTag(R.id.videoOverlay, overlayFragment, TAG_OVERLAY);
    }

    /**
     * Same steps as the Video overload, for a gallery.
     */
    public void openOverlay(@NonNull Gallery gallery) {
        if (hasOverlay()) {
            overlayFragment.updateContent(VideoOverlayFragment.BundleGallery(gallery, getAdHeight()));
            overlayFragment.open();
            overlayFragment.updateFragments();
            overlayFragment.setupDraggablePanel();
            overlayFragment.setMaximize();
            return;
        }
        overlayFragment = VideoOverlayFragment.newInstance(gallery, getAdHeight());
        replaceFragmentWithTag(R.id.videoOverlay, overlayFragment, TAG_OVERLAY);
    }

    /**
     * Private, reached only from onNewIntent after the playlist's video count is checked.
     */
    private void openOverlay(PlayList playList) {

        if (hasOverlay()) {
            overlayFragment.updateContent(VideoOverlayFragment.BundlePlayList(playList, getAdHeight()));
            overlayFragment.open();
            overlayFragment.updateFragments();
            overlayFragment.setupDraggablePanel();
            overlayFragment.setMaximize();
            return;
        }

        overlayFragment = VideoOverlayFragment.newInstance(playList, getAdHeight());
        replaceFragmentWithTag(R.id.videoOverlay, overlayFragment, TAG_OVERLAY);
    }

    public int getAdHeight() {
        // Banner height in pixels, or 0 when there is no banner or it is GONE; an INVISIBLE banner
        // still counts, and before layout getHeight gives 0.
        return mAdView != null && mAdView.getVisibility() != View.GONE ? mAdView.getHeight() : 0;
    }

    /**
     * Re-binds the field to the fragment the manager holds under TAG_OVERLAY; if none is found,
     * the old value is kept.
     */
    private void updateOverLayFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_OVERLAY);
        if (fragment != null && fragment instanceof VideoOverlayFragment) {
            overlayFragment = (VideoOverlayFragment) getSupportFragmentManager().findFragmentByTag(TAG_OVERLAY);
        }
    }

    @Override
    public void onBackPressed() {
        // With an overlay attached, back goes to it first: in landscape it toggles full screen, in
        // portrait it minimises an expanded overlay; a minimised overlay lets back fall through.
        if (hasOverlay()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                overlayFragment.toggleFullScreen();
                return;
            } else if (!overlayFragment.isMinimaze()) {
                overlayFragment.setMinimaze();
                return;
            }
        }
        setupToolbar();
        // With one back-stack entry left, popping it returns to the main tabs that the screen
        // actions hid, so they are shown first and the pop is done here; otherwise default
        // handling runs, which finishes the activity when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            showMain();
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides rather than removes MainTabFragment, so it keeps its state while another screen is
     * shown; commitAllowingStateLoss lets this run even after state has been saved, and then the
     * change can be lost on restore.
     */
    private void hideMain() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof MainTabFragment) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void showMain() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof MainTabFragment) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to the cached overlay, if any, without refreshing it first.
        if (overlayFragment != null)
            overlayFragment.onWindowFocusChanged(hasFocus);
    }

    /**
     * Refreshes the field first, so after recreation the restored overlay is found; isAdded rules
     * out one not currently attached to the activity.
     */
    public boolean hasOverlay() {
        updateOverLayFragment();
        return overlayFragment != null && overlayFragment.isAdded();
    }

    /**
     * Asks the overlay to slide away; destroyOverlay is the call that removes the fragment.
     */
    public void closeOverlay() {
        if (hasOverlay()) {
            overlayFragment.closeToRight();
        }
    }

    /**
     * Removes the overlay at once with commitNow so a following hasOverlay no longer finds it by
     * tag, then drops the cached reference.
     */
    public void destroyOverlay() {
        if (overlayFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commitNowAllowingStateLoss();
        }
        overlayFragment = null;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public static void openCategories(@NonNull Context context, Categories category) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_CATEGORIES);
        intent.putExtra("category_extra", category);
        context.startActivity(intent);
    }

    public static void openCategoriesList(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_CATEGORIES_LIST);
        context.startActivity(intent);
    }

    /**
     * openSearch and openSearchWithCategoriy both use the OpenSearch action; the second adds the
     * category id that SearchTabFragment receives.
     */
    public static void openSearch(@NonNull Context context, String value) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_SEARCH);
        intent.putExtra("extra_search", value);
        context.startActivity(intent);
    }

    public static void openSearchWithCategoriy(@NonNull Context context, String value, String category) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_SEARCH);
        intent.putExtra("extra_search", value);
        intent.putExtra("extra_category_id", category);
        context.startActivity(intent);
    }

    /**
     * onNewIntent compares userName with the signed-in user to choose between the own and the
     * public channel screen.
     */
    public static void openChannel(@NonNull Context context, String userName, String displayName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_CHANNEL);
        intent.putExtra("channel_name_extra", userName);
        intent.putExtra("channel_display_name_extra", displayName);
        context.startActivity(intent);
    }

    /**
     * The overloads chain down with TAB_HOME and no upload text; a non-null url travels as
     * TEXT_EXTRA and is shown in the upload dialog.
     */
    public static void openMyChannel(@NonNull Context context) {
        openMyChannel(context, MyChannelTabAdapter.TAB_HOME);
    }

    public static void openMyChannel(@NonNull Context context, int defaultTabPosition) {
        openMyChannel(context, defaultTabPosition, null);
    }

    public static void openMyChannel(@NonNull Context context, int defaultTabPosition, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_MY_CHANNEL);
        intent.putExtra(TAB_EXTRA, defaultTabPosition);
        if (url != null)
            intent.putExtra(TEXT_EXTRA, url);
        context.startActivity(intent);
    }

    /**
     * tabId is a MainTabAdapter tab id that reaches MainTabFragment.selectTab.
     */
    public static void openTab(@NonNull Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_OPEN_TABS);
        intent.putExtra(TAB_EXTRA, tabId);
        context.startActivity(intent);
    }
}
