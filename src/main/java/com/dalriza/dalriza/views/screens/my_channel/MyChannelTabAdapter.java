/*
 * Turns each TabEntity into a new page fragment, chosen by its id, and uses its title as the tab
 * label. Page order is the list's order, not the order of the ids.
 */
package com.dalriza.dalriza.views.screens.my_channel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.my_channel.home.MyChannelHomeFragment;
import com.dalriza.dalriza.views.screens.my_channel.my_galleries.MyChannelGalleriesFragment;
import com.dalriza.dalriza.views.screens.my_channel.my_playlists.MyChannelPlaylistsFragment;
import com.dalriza.dalriza.views.screens.my_channel.my_profile.MyChannelProfileFragment;
import com.dalriza.dalriza.views.screens.my_channel.my_subcriptions.MyChannelSubscriptionsFragment;
import com.dalriza.dalriza.views.screens.my_channel.my_videos.MyChannelVideosFragment;

import java.util.List;

/**
 * Pages of the signed-in user's channel, chosen by the tab's id; they read the user themselves.
 */
public class MyChannelTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab ids; MyChannelTabFragment lists them in this order, so there a tab's position equals its
     * id.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_VIDEOS = 1;
    public static final int TAB_GALLERIES = 2;
    public static final int TAB_PLAYLISTS = 3;
    public static final int TAB_SUBSCRIPTIONS = 4;
    public static final int TAB_PROFILE = 5;

    /**
     * Kept by reference; the page count and titles follow whatever list was passed in.
     */
    private List<TabEntity> tabEntityList;

    MyChannelTabAdapter(FragmentManager fm, List<TabEntity> tabEntityList) {
        super(fm);
        this.tabEntityList = tabEntityList;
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
        // FragmentStatePagerAdapter calls this whenever it needs a page it does not hold, so each
        // call builds a new fragment rather than reusing one.
        switch (tabEntityList.get(position).getId()) {
            case TAB_HOME:
                return new MyChannelHomeFragment();
            case TAB_VIDEOS:
                return new MyChannelVideosFragment();
            case TAB_GALLERIES:
                return new MyChannelGalleriesFragment();
            case TAB_PLAYLISTS:
                return new MyChannelPlaylistsFragment();
            case TAB_SUBSCRIPTIONS:
                return new MyChannelSubscriptionsFragment();
            // Any id other than 0 to 4 lands here: TAB_PROFILE, but also e.g. an id of 9 would
            // show the profile.
            default:
                return new MyChannelProfileFragment();
        }
    }
}
