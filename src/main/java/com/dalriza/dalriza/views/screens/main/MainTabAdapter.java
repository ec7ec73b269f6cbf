/*
 * Supplies the main screen's pager with one fragment per TabEntity in the list given at
 * construction: page count and titles come from that list, and each page's fragment type is picked
 * by the entity's id, not its position. getItem builds a new fragment on each call, and setIcon
 * makes the tab at position 0 show an icon instead of text.
 */
package com.dalriza.dalriza.views.screens.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.main.home.HomeFragment;
import com.dalriza.dalriza.views.screens.main.latest.LatestFragment;
import com.dalriza.dalriza.views.screens.main.popular.PopularFragment;
import com.dalriza.dalriza.views.screens.main.trending.TrendingFragment;
import com.dalriza.dalriza.views.widgets.sliding.IIconTabListener;

import java.util.List;

public class MainTabAdapter extends FragmentStatePagerAdapter implements IIconTabListener {


    /**
     * Tab ids matched against TabEntity ids; MainActivity's menu sends the last three through
     * openTab.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LATEST = 1;
    public static final int TAB_POPULAR = 2;
    public static final int TAB_TRENDING = 3;

    private List<TabEntity> tabEntityList;

    public MainTabAdapter(FragmentManager fm,List<TabEntity> tabs) {
        super(fm);
        tabEntityList=tabs;
    }

    protected int mScrollY;

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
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
        switch (tabEntityList.get(position).getId()) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_LATEST:
                return new LatestFragment();
            case TAB_POPULAR:
                return new PopularFragment();
            default:
                // Any id other than the first three yields TrendingFragment, for example id 3 or
                // an unknown 7.
                return new TrendingFragment();
        }

    }

    @Override
    public void setIcon(int position, ImageView v, View root) {
        // Compares the position, not the entity id, with TAB_HOME, so only the tab at position 0
        // shows its icon with the text label hidden; other tabs keep their titles.
        if (position == TAB_HOME){
            v.setImageDrawable(ContextCompat.getDrawable(MCApplication.getInstance(), tabEntityList.get(position).getIcon()));
            v.setVisibility(View.VISIBLE);
            root.findViewById(android.R.id.text1).setVisibility(View.GONE);
        }
    }
}
