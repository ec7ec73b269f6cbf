/*
 * Hosts the main screen's tabbed pager and the toolbar search box. onCreate retains the fragment
 * and turns on its options menu. Each onCreateView inflates the layout, builds a MainTabAdapter
 * from the four tabs in getTabs, asks the host MainActivity to set up its toolbar, and then init
 * wires the pager to the SlidingTabLayout. The SearchView from the options menu reports submitted
 * queries back here, which either open a search through MainActivity or show a length warning.
 * getCurrentPosition, selectTab and getCurrentFragment read or change the visible page once the
 * view exists.
 */
package com.dalriza.dalriza.views.screens.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Log;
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
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    public static final String TAB_EXTRA = "tab_extra";
    private static final String TAG = MainTabFragment.class.getSimpleName();

    SlidingTabLayout mTabLayout;

    ViewPager mViewPager;

    private MainTabAdapter mAdapter;
    public int mTabPosition;
    /**
     * Holds the page to show when init runs; -1 means no page is chosen there.
     */
    public int mInitPosition;
    private boolean isLoaded;
    SearchView searchView;
    String search;

    /**
     * Arguments start as an empty bundle, so nothing in the fragment depends on them.
     */
    public static Fragment getInstance() {
        Fragment tabFragment = new MainTabFragment();
        Bundle bundle = new Bundle();
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The fragment instance outlives configuration changes, while onCreateView and init run
        // again for each new view hierarchy.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        if (searchMenuItem != null) {
            // The SearchView is kept in a field so it stays reachable after the menu is built.
            searchView = (SearchView) searchMenuItem.getActionView();

            TextView searchTextView = searchView.findViewById(R.id.search_src_text);
            // An unlimited max width lets the expanded search box fill the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchTextView.setTextColor(Color.WHITE);
            // Cursor colour has no public setter, so the private field is set via reflection
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
            } catch (Exception e) {
            }

            searchView.setOnQueryTextListener(this);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        // Pages are held by the child fragment manager, so they belong to this fragment rather
        // than the activity. A retained fragment gets a new one each time it is attached, so the
        // adapter is built with each view.
        mAdapter = new MainTabAdapter(getChildFragmentManager(), getTabs());
        ((MainActivity) getActivity()).setupToolbar();
        init();
        return v;
    }

    private void init() {

        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        mTabLayout.setDistributeEvenly(false);
        // Each tab is inflated from tab_indicator, and its title goes into the android.R.id.text1
        // view.
        mTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        // The adapter is set on the pager before the tab strip is bound, so the strip can build
        // one tab per page.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setupIcons(mAdapter);

        mTabLayout.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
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

        // With the default field value of 0, this selects the first tab, the home tab.
        if(mTabPosition != -1) {
            mViewPager.setCurrentItem(mTabPosition);
            Fragment selectedFragment = mAdapter.getItem(mTabPosition);
            View tab = mTabLayout.getChildAt(mTabPosition);
        }

    }

    public Fragment getCurrentFragment(){

        // Asks the adapter for the object at the current position through instantiateItem rather
        // than getItem. Anything that is not a Fragment yields null.
        Object object = mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());

        if (object instanceof Fragment) {
            return (Fragment) object;
        } else {
            return null;
        }

    }

    private List<TabEntity> getTabs() {

        // List order fixes page positions: home is 0, then latest at 1, popular at 2 and trending
        // at 3.
        List<TabEntity> tabEntities = new ArrayList<>();

        // The home tab has an empty title and is shown by its icon.
        TabEntity tabEntity = new TabEntity("", MainTabAdapter.TAB_HOME);
        tabEntity.setIcon(R.drawable.ic_tab_home_03);
        tabEntities.add(tabEntity);

        tabEntities.add(new TabEntity(getString(R.string.menu_title_latest), MainTabAdapter.TAB_LATEST));
        tabEntities.add(new TabEntity(getString(R.string.menu_title_popular), MainTabAdapter.TAB_POPULAR));
        tabEntities.add(new TabEntity(getString(R.string.menu_title_trending), MainTabAdapter.TAB_TRENDING));

        return tabEntities;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public int getCurrentPosition() {

        // Returns -1 before the view exists, the same value that selectTab and init treat as no
        // tab.
        return mViewPager!=null ? mViewPager.getCurrentItem() : -1;
    }


    public void selectTab(int tabPosition) {

        // Reads mViewPager, so it must run after onCreateView. Asking for -1 or the page already
        // showing does nothing.
        if(tabPosition!=-1 && tabPosition!=mViewPager.getCurrentItem()) {

            mViewPager.setCurrentItem(tabPosition);
            Fragment selectedFragment = mAdapter.getItem(tabPosition);
            View tab = mTabLayout.getChildAt(tabPosition);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Log.d(TAG, "onQueryTextSubmit " + query);

        search = query;

        // Accepts 3 to 255 characters. For example, "ab" (length 2) shows the snackbar, while
        // "abc" opens the search.
        if(search.length() > 2 && search.length() < 256) {
            MainActivity.openSearch(getContext(), search);
        } else {
            showSnackBarMessage(getString(R.string.search_length), 0);
        }
        // Returning false leaves the query unmarked as handled, so the SearchView still runs its
        // default submit behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        Log.d(TAG, "onQueryTextChange " + newText);

        // Typing only logs the text; nothing is searched until the query is submitted.
        return false;
    }
}
