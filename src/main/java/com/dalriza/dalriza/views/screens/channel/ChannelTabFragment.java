/*
 * Hosts one channel's screen: a sliding tab bar over a pager of channel sections, plus a search
 * box in the toolbar. newInstance packs the channel name and display name into arguments, and
 * onCreate reads them back. onCreateView then sets the toolbar title and builds a
 * ChannelTabAdapter with five tabs, using the child fragment manager. Submitting a search opens
 * the search screen only when the query length is in range; otherwise a snackbar explains the
 * limit.
 */
package com.dalriza.dalriza.views.screens.channel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.categories.CategoriesTabFragment;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChannelTabFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String CHANNEL_NAME_EXTRA = "channel_name_extra";
    public static final String CHANNEL_DISPLAY_NAME_EXTRA = "channel_display_name_extra";
    private static final String TAG = CategoriesTabFragment.class.getSimpleName();
    /**
     * A value above zero picks a starting page in init; the default of 0 leaves the pager on the
     * first tab.
     */
    public int mInitPosition;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    String search;
    String mChannel;
    String mChannelDisplayName;
    SearchView searchView;
    private ChannelTabAdapter mAdapter;

    /**
     * Passing the values as arguments rather than fields lets the system restore them when it
     * recreates the fragment.
     */
    public static Fragment newInstance(String userName, String displayName) {

        Fragment f = new ChannelTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_NAME_EXTRA, userName);
        bundle.putString(CHANNEL_DISPLAY_NAME_EXTRA, displayName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is checked on its own. A missing key leaves that field null, and the null then
        // reaches the toolbar title or the child fragments.
        if (getArguments() != null) {
            if (getArguments().containsKey(CHANNEL_NAME_EXTRA))
                mChannel = getArguments().getString(CHANNEL_NAME_EXTRA);

            if (getArguments().containsKey(CHANNEL_DISPLAY_NAME_EXTRA))
                mChannelDisplayName = getArguments().getString(CHANNEL_DISPLAY_NAME_EXTRA);
        }
        // The instance is retained across configuration changes, so the channel fields keep their
        // values, while onCreateView still runs again and rebuilds the views and adapter.
        setRetainInstance(true);
        setHasOptionsMenu(true);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        // The toolbar is set before init. Both read fields filled in onCreate, which runs before
        // onCreateView.
        setupToolbar();
        init();

        return v;
    }


    private void init() {
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        // Tabs take the width of their text instead of sharing the bar equally.
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        List<TabEntity> tabEntityList = getTabs();
        // The child fragment manager makes the page fragments nested in this fragment, so they
        // follow its lifecycle.
        mAdapter = new ChannelTabAdapter(getChildFragmentManager(), tabEntityList, mChannel, mChannelDisplayName);
        mViewPager.setAdapter(mAdapter);
        // This must follow setAdapter, because the tab layout builds its tabs from the pager's
        // adapter and page titles.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // For example, mInitPosition 1 selects TAB_GALLERIES, whose value 2 is also its page
        // index, because getTabs adds galleries third.
        if (mInitPosition > 0) {
            if (mInitPosition == 1) {
                mViewPager.setCurrentItem(ChannelTabAdapter.TAB_GALLERIES, true);
            } else if (mInitPosition == 2) {
                mViewPager.setCurrentItem(5, true);
            }
        }
    }

    public Fragment getCurrentFragment() {
        // For the current page, instantiateItem returns the fragment the pager already holds, or
        // creates one. The check returns null if the result is not a Fragment.
        Object object = mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        return object instanceof Fragment ? (Fragment) object : null;
    }

    private List<TabEntity> getTabs() {
        // List order is page order: home 0, videos 1, galleries 2, playlists 3, info 4. Here each
        // page index equals its tab id.
        List<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.menu_title_home), ChannelTabAdapter.TAB_HOME));
        tabEntities.add(new TabEntity(getString(R.string.videos), ChannelTabAdapter.TAB_VIDEOS));
        tabEntities.add(new TabEntity(getString(R.string.galleries), ChannelTabAdapter.TAB_GALLERIES));
        tabEntities.add(new TabEntity(getString(R.string.playlists), ChannelTabAdapter.TAB_PLAYLISTS));
        tabEntities.add(new TabEntity(getString(R.string.info), ChannelTabAdapter.TAB_PROFILE));
        return tabEntities;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getCurrentPosition() {
        // Returns -1 when no view has been created yet.
        return (mViewPager != null) ? mViewPager.getCurrentItem() : -1;
    }

    private void setupToolbar() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawerLayout();
            ((MainActivity) getActivity()).clearToolbar();
            ((MainActivity) getActivity()).setSupportActionBar(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).addBackButton(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).setToolbarTitle(mChannelDisplayName);

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            TextView textView = searchView.findViewById(R.id.search_src_text);
            // Lifting the width cap lets the expanded search box use the full toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            textView.setTextColor(Color.WHITE);
            try {
                // Reflection writes TextView's private cursor drawable field so that the cursor
                // uses R.drawable.cursor. Any exception is ignored and the default cursor remains.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(textView, R.drawable.cursor);
            } catch (Exception ignored) {
            }
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search = query;
        // Lengths from 3 to 255 are accepted. For example, "ab" (2) shows the snackbar, while
        // "abc" (3) opens the search screen.
        if (search.length() > 2 && search.length() < 256)
            MainActivity.openSearch(getContext(), search);
        else
            showSnackBarMessage(getString(R.string.search_length), Snackbar.LENGTH_LONG);

        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; only a submitted query is acted on.
        return false;
    }
}
