/*
 * Reads the starting tab from its arguments, builds the six channel tabs into a pager with a
 * sliding tab strip, and turns the host's toolbar into a back-button bar titled with the channel
 * name. The host must be MainActivity. The instance is retained across configuration changes, so
 * mInitPosition survives while onCreateView rebuilds the views each time.
 */
package com.dalriza.dalriza.views.screens.my_channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's channel: Home, Videos, Galleries, Playlists, Subscriptions and Profile
 * tabs, opened at the tab given to newInstance.
 */
public class MyChannelTabFragment extends BaseFragment {
    /**
     * Argument key for the starting tab position.
     */
    public static final String TAB_EXTRA = "tab_extra";
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Index into the tab list; 0 when no argument was given.
     */
    int mInitPosition;

    /**
     * The drawer's items 0 to 5 pass the tab positions 0 to 5.
     */
    public static Fragment newInstance(int tab) {
        // Passed as arguments rather than through a constructor so the value survives the system
        // re-creating the fragment.
        Fragment f = new MyChannelTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_EXTRA, tab);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            mInitPosition = getArguments().getInt(TAB_EXTRA, 0);
        // A retained fragment does not repeat onCreate after a configuration change, so the
        // position read above persists while the views are rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        // setupToolbar works on the activity; init needs the tab strip and pager found just above.
        setupToolbar();
        init();
        return v;
    }

    private void init() {
        // getContext is non-null here because the fragment is attached during onCreateView.
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // The child fragment manager ties the tab pages to this fragment, so they are removed
        // along with it.
        mViewPager.setAdapter(new MyChannelTabAdapter(getChildFragmentManager(), getTabs()));
        // The strip reads titles from the pager's adapter, so the adapter must be set first.
        mTabLayout.setViewPager(mViewPager);
        // Set after linking the strip so the strip also marks the start tab; ViewPager clamps a
        // value above 5 to the last tab.
        mViewPager.setCurrentItem(mInitPosition);
    }

    /**
     * The order here is the order on screen; the ids tell the adapter which fragment to build.
     */
    private List<TabEntity> getTabs() {
        List<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.menu_title_home), MyChannelTabAdapter.TAB_HOME));
        tabEntities.add(new TabEntity(getString(R.string.videos), MyChannelTabAdapter.TAB_VIDEOS));
        tabEntities.add(new TabEntity(getString(R.string.galleries), MyChannelTabAdapter.TAB_GALLERIES));
        tabEntities.add(new TabEntity(getString(R.string.playlists), MyChannelTabAdapter.TAB_PLAYLISTS));
        tabEntities.add(new TabEntity(getString(R.string.subscriptions), MyChannelTabAdapter.TAB_SUBSCRIPTIONS));
        tabEntities.add(new TabEntity(getString(R.string.profile), MyChannelTabAdapter.TAB_PROFILE));
        return tabEntities;
    }

    private void setupToolbar() {
        // Skipped when detached. Each call casts to MainActivity, locks the drawer and rebuilds
        // the toolbar with a back button and the user's channel name as title.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawerLayout();
            ((MainActivity) getActivity()).clearToolbar();
            ((MainActivity) getActivity()).setSupportActionBar(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).addBackButton(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).setToolbarTitle(User.getInstance().getChannelName());
        }
    }
}
