/*
 * Supplies the search screen's pager with one page per TabEntity. For each page it builds a video
 * or gallery results fragment whose arguments carry the current query and adult flag. getCount and
 * getPageTitle read straight from the list passed in, so that list alone fixes the order and
 * titles of the pages.
 */
package com.dalriza.dalriza.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.search.galleries.SearchGalleriesFragment;
import com.dalriza.dalriza.search.videos.SearchVideoFragment;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.base.TabEntity;

import java.util.List;

public class SearchTabAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_VIDEOS        = 1;
    public static final int TAB_GALLERIES     = 2;
    protected           int mScrollY;

    /**
     * Held as passed in; every position the pager asks about is an index into this list.
     */
    private List<TabEntity> tabEntityList;
    private String        mSearch;
    private boolean       isAdult;

    public SearchTabAdapter(FragmentManager fm, List<TabEntity> tabEntityList, String search,
                            boolean isAdult) {
        super(fm);
        this.tabEntityList = tabEntityList;
        mSearch = search;
        this.isAdult = isAdult;
    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    /**
     * Affects only pages built after the call, because getItem copies isAdult into each new
     * fragment's arguments and fragments already created keep the arguments they were given.
     */
    public void setAdult(boolean adult) {
        this.isAdult = adult;
    }

    @Override
    public int getCount() {
        return tabEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabEntityList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // The page type follows the tab's id, not its position. Id 1 yields the video page, while
        // 2 or any other id falls through to the gallery page. Both pages get the query under
        // EXTRA_SEARCH and the flag under the key "data_adult".
        switch (tabEntityList.get(position).getId()) {
            case TAB_VIDEOS:
                fragment = new SearchVideoFragment();
                Bundle arguments = new Bundle();
                arguments.putString(SearchTabFragment.EXTRA_SEARCH, mSearch);
                arguments.putBoolean("data_adult", isAdult);
                fragment.setArguments(arguments);
                break;
            case TAB_GALLERIES:
            default:
                fragment = new SearchGalleriesFragment();
                Bundle arg = new Bundle();
                arg.putString(SearchTabFragment.EXTRA_SEARCH, mSearch);
                arg.putBoolean("data_adult", isAdult);

                fragment.setArguments(arg);
        }
        return fragment;
    }
}
