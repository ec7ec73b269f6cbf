/*
 * Supplies the pages of a channel's tab pager, one per TabEntity, in the order of the given list.
 * Page titles come from each entity's title. The entity's id, not its position, decides which
 * channel fragment is built, and every fragment receives the same channel and display name.
 */
package com.dalriza.dalriza.views.screens.channel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.channel.galleries.ChannelGalleriesFragment;
import com.dalriza.dalriza.views.screens.channel.home.ChannelHomeFragment;
import com.dalriza.dalriza.views.screens.channel.playlists.ChannelPlaylistsFragment;
import com.dalriza.dalriza.views.screens.channel.profile.ChannelProfileFragment;
import com.dalriza.dalriza.views.screens.channel.videos.ChannelVideosFragment;

import java.util.List;

public class ChannelTabAdapter extends FragmentStatePagerAdapter {

    /**
     * These ids are compared with TabEntity ids in getItem. Page positions come only from the
     * order of the list.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_VIDEOS = 1;
    public static final int TAB_GALLERIES = 2;
    public static final int TAB_PLAYLISTS = 3;
    public static final int TAB_PROFILE = 4;

    protected int mScrollY;
    private List<TabEntity> tabEntityList;
    private String mChannel;
    private String mDisplayName;

    ChannelTabAdapter(FragmentManager fm, List<TabEntity> tabEntityList, String channel, String displayName) {
        super(fm);
        this.tabEntityList = tabEntityList;
        this.mChannel = channel;
        this.mDisplayName = displayName;

    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    public int getCount() {
        // There is one page per entry, so an empty list gives a pager with no pages.
        return tabEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabEntityList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Switching on the entity id lets the list reorder tabs without changing the mapping. For
        // example, a list holding only a TAB_PROFILE entity yields a ChannelProfileFragment at
        // position 0.
        switch (tabEntityList.get(position).getId()) {
            case TAB_HOME:
                fragment = ChannelHomeFragment.newInstance(mChannel, mDisplayName);
                break;
            case TAB_VIDEOS:
                fragment = ChannelVideosFragment.newInstance(mChannel, mDisplayName);
                break;
            case TAB_GALLERIES:
                fragment = ChannelGalleriesFragment.newInstance(mChannel, mDisplayName);
                break;
            case TAB_PLAYLISTS:
                fragment = ChannelPlaylistsFragment.newInstance(mChannel, mDisplayName);
                break;
            case TAB_PROFILE:
                fragment = ChannelProfileFragment.newInstance(mChannel, mDisplayName);
                break;
            // Ids outside 0 to 4 fall back to the profile page.
            default:
                fragment = ChannelProfileFragment.newInstance(mChannel, mDisplayName);
        }
        return fragment;
    }
}
